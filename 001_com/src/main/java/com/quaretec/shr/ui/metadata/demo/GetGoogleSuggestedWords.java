/*
 * Fills a dropdown with word suggestions fetched over plain HTTP from Google's completion endpoint
 * for the form widget's current text. The whole response body is read, and the part after the
 * first "new Array" is split on commas. Each cleaned token goes into both the values and the
 * labels lists. The parent's execute then runs on those lists whether or not the request
 * succeeded.
 */
package com.quaretec.shr.ui.metadata.demo;

import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;

public class GetGoogleSuggestedWords extends AttributeDomainExtensionBase
{
  protected int execute(DropdownContentsContext context, List values, List labels)
    throws EpiException
  {
        HttpConnection connection = new HttpConnection("www.google.com",80);
        GetMethod method = new GetMethod("/complete/search");
        HttpState hstate = new HttpState();
        hstate.setCookiePolicy(CookiePolicy.COMPATIBILITY);
     
        // HashMap order decides the parameter order in the query string; the widget value goes
        // through toString outside the try, so a null value throws a NullPointerException to the
        // caller.
        HashMap arrayContents = new HashMap();
        arrayContents.put("hl","en");
        arrayContents.put("js","true");
        arrayContents.put("qu",context.getFormWidget().getValue().toString());
    
        NameValuePair[] nvArr = new NameValuePair[arrayContents.size()];
        int counter = 0;
        for(Iterator iterator = arrayContents.keySet().iterator(); iterator.hasNext();)
        {
          String key = (String) iterator.next();
          String  value = (String) arrayContents.get(key);
          nvArr[counter] = new NameValuePair(key,value);
          counter++;
        }


        method.setQueryString(nvArr);
        CookiePolicy.setDefaultPolicy(CookiePolicy.COMPATIBILITY);

        try
        {
          method.execute(hstate,connection);

          InputStream responseStream = method.getResponseBodyAsStream();
          BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));

          StringBuffer buf = new StringBuffer(20000);
          String in=null;
          while((in=reader.readLine())!=null)
          {
            // Each line is prefixed by a newline, so the text starts with one and line breaks are
            // kept.
            buf.append("\n");
            buf.append(in);
          }
          String googleResponse = buf.toString();
          int firstIndex = googleResponse.indexOf("new Array");
          
          // The slice starts 10 characters after the marker (9 for "new Array", 1 for the bracket
          // after it) and ends at the first ")" in the text.
          if (firstIndex!=-1)
          {
              //chop the last part off
              googleResponse = googleResponse.substring(firstIndex+10,
                                                        googleResponse.indexOf(")"));
              StringTokenizer st = new StringTokenizer(googleResponse,",");
              while(st.hasMoreTokens())
              {
                String t = st.nextToken().trim();
                // Drops the first character and the last two of each trimmed token; a token
                // shorter than three characters throws, which ends the parse through the catch
                // below.
                String stripped =t.substring(1,t.length()-2);
                values.add(stripped);
                labels.add(stripped);
              }
          }
          
        
        }
        catch(Exception ex)
        {
          // Failures in the request, reading or parsing are only printed; entries already added
          // stay in both lists.
          ex.printStackTrace();
        }
    return super.execute(context, values, labels);
  }
}

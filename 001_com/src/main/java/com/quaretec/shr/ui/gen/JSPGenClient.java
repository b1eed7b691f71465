package com.quaretec.shr.ui.gen;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Sends a "makejsp" command request to the running application server.
 */
public class JSPGenClient {
  
  public void doMain(String [] args) throws IOException, HttpException
  {
    // The parsed value is discarded. A missing or non-numeric app.port throws
    // NumberFormatException before any request is sent.
    String portStr = System.getProperty("app.port");
    Integer.parseInt(portStr); 
    String    localIP = System.getProperty("app.server");
    
    HttpClient client = new  HttpClient();
         
    // Any *.ctrl path reaches the controller (the host's /app/* is its static content).
    GetMethod method = new GetMethod("http://"+localIP+":"+portStr+"/a.ctrl");
    
    ArrayList nvList = new ArrayList();
    nvList.add(new NameValuePair("COMMAND_REQUEST", Boolean.TRUE.toString())); // indicates that this is a command request
    nvList.add(new NameValuePair("CMD",             "makejsp"));
    
    // args[0] is not sent. The remaining arguments become PARAM0, PARAM1 and so on; {x, a, b}
    // gives PARAM0=a and PARAM1=b.
    for (int i = 1; i < args.length; ++i)
    {
      nvList.add(new NameValuePair("PARAM"+(i-1), args[i]));  
    }
    NameValuePair rgnv[] = new NameValuePair[nvList.size()];
    nvList.toArray(rgnv);
    method.setQueryString(rgnv);
    
    int status = client.executeMethod(method);
    // The controller answers 200 when the command has run; anything else is its failure.
    String body = new String(method.getResponseBody());
    if (status != 200)
    {
      throw new IOException("makejsp failed: " + status + " " + method.getStatusText() + " " + body);
    }
  }

  public static void main(String[] args)
  {
    JSPGenClient jgc = new JSPGenClient();
    try
    {
      jgc.doMain(args);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(1);
    }
  }
}

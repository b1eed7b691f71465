package com.quaretec.shr.util.algorithm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import junit.framework.TestCase;

/**
 * JavaScriptUtil writes Java objects as JavaScript for the pages; its strings go through
 * HTMLEncoder, so a value cannot end its literal, its script element or its HTML attribute.
 */
public class JavaScriptUtilTest extends TestCase
{
   private Map party()
   {
      Map map = new TreeMap();
      List list = new ArrayList();
      list.add("it's \"</script>\"\n");
      list.add(new Integer(3));
      map.put("a\\b", list);
      return map;
   }

   public void testScriptFormEscapesTheLiteral()
   {
      assertEquals("var p=new Object;p[\"a\\\\b\"]=new Array;"
            + "p[\"a\\\\b\"][0]=\"it\\'s \\\"\\x3C/script\\x3E\\\"\\n\";p[\"a\\\\b\"][1]=3;",
            JavaScriptUtil.javaObjectToJavaScriptConstructorInScript("p", party()));
   }

   public void testHtmlFormAlsoEncodesForTheAttribute()
   {
      assertEquals("var p=new Object;p['a\\\\b']=new Array;"
            + "p['a\\\\b'][0]='it\\&#39;s \\&quot;&lt;/script&gt;\\&quot;\\n';p['a\\\\b'][1]=3;",
            JavaScriptUtil.javaObjectToJavaScriptConstructorInHtml("p", party()));
   }
}

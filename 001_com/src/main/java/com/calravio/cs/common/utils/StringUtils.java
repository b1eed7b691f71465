/*
 * Static string helpers for splitting text into an ArrayList, joining a list with a delimiter,
 * parsing numbers and booleans leniently, turning objects into text without a null check, and
 * trimming whitespace around separators. The parsers map null or blank text to 0 or false instead
 * of throwing.
 */
package com.calravio.cs.common.utils;

import java.util.ArrayList;

public class StringUtils {
	public static ArrayList stringToArrayList(String string, String delimiter) {
		ArrayList arrayList = new ArrayList();
		// String.split treats the delimiter as a regex, so "." or "|" must be escaped, and
		// trailing empty pieces are dropped: "a,b,," gives [a, b].
		String[] stringArray = string.split(delimiter);
		for (int i = 0; i < stringArray.length; i++) {
			arrayList.add(stringArray[i]);
		}
		return arrayList;
	}

	public static String arrayListToString(ArrayList arrayList, String delimiter) {
		String string = "";
		for (int i = 0, len = arrayList.size(); i < len; i++) {
			// The delimiter goes after every element but the last: [a, b, c] with "," gives
			// "a,b,c". An empty list gives "", and a null element throws NullPointerException.
			string = string + (arrayList.get(i)).toString() + (i == len - 1 ? "" : delimiter);
		}
		return string;
	}
  
    public static int getIntFromString(String sText) {
          
          int i = 0;
          
          // == matches only an identical empty-string reference; other empty or blank strings are
          // caught by the trim check below and give 0. The untrimmed text is parsed, so " 5" or
          // "x" throws NumberFormatException.
          if (sText == null || sText == "")
              return 0;
                
          if (!sText.trim().equals(""))
              i = Integer.parseInt(sText);
          return i;
	}
    
    public static long getLongFromString(String sText) {
        
        long l = 0;
        
        if (sText == null || sText == "")
            return 0;
              
        if (!sText.trim().equals(""))
            l = Long.parseLong(sText);
        return l;
    }
    
    public static double getDoubleFromString(String sText) {
        
        double dbl = 0;
        
        if (sText == null || sText == "")
            return 0;
              
        if (!sText.trim().equals(""))
            dbl = Double.parseDouble(sText);
        return dbl;
    }
    
    public static boolean getBooleanFromString(String sText) {
        
        boolean bool = false;
        
        if (sText == null || sText == "")
            return false;
              
        if (!sText.trim().equals(""))
            bool = Boolean.valueOf(sText).booleanValue();
        return bool;
    }
    
    public static String getStringFromObject(Object obj) {
    
        if(obj != null)
            return obj.toString(); 
        else
            return "";           
    }
    
    /**
    * @param sourceStr contains the value from which the spaces  
    * has to be removed, exp array has the 
    * pattern expression which has to be 
    * removed with the spaces in the returned strings
    * @return returns the String without spaces
    */
    public static String removeSpaces(String sourceStr, String exp[]) {

        int expCount;
        String val[];
        
        if( sourceStr != null && sourceStr.trim().length()!=0) {
          if( exp != null && exp.length!=0) {
              for(expCount = 0;expCount<exp.length;expCount++) {
                  // Each pattern is applied in turn to the previous result: split on the regex,
                  // trim each piece, and rejoin with the pattern text itself. For example, "a , b"
                  // with {","} becomes "a,b".
                  val = sourceStr.split(exp[expCount]);
                  sourceStr ="";
                  for(int i=0;i<val.length;i++) {
                      if(i==val.length-1)
                        sourceStr += val[i].trim();
                      else
                        sourceStr += val[i].trim()+exp[expCount];
                  }
              }
          }
          return sourceStr;
        }
        // Null or blank source text gives "".
        return "";
    }
}

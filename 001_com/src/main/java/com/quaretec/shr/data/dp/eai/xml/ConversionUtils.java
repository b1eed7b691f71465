package com.quaretec.shr.data.dp.eai.xml;

public class ConversionUtils {

    /**
     * Strips the leading and trailing quotes from an eai xml string,
     * if both of them are present.
     *
     * @param inStr
     * @return outStr
     */
    public static String removeLeadingTrailingQuotes( String inStr ){

        // catch null or zero length case
        if ( inStr == null || inStr.length() == 0 )
        {
            return inStr;
        }
        else if(inStr.length() < 2 || (!inStr.startsWith("\"") || (!inStr.endsWith("\""))))
        {
       	    return inStr;
        }

        // For example, "\"abc\"" becomes "abc"; a string with a quote at only one end comes back
        // unchanged.
        int strLen = inStr.length();

        // strip first character and last character
        return inStr.substring(1, strLen - 1);
    }

    
}

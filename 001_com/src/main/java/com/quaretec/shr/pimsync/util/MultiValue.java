package com.quaretec.shr.pimsync.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Class to generate "multi-valued" string. It accepts a list of objects,
 * and returns a delimited string that represents all of the objects.
 * It has an inverse routine which parses a string representation and
 * returns an object vector.
 * The list passed in should all be of a single type, and must be one of
 * String, Double, Integer, or Date.
 *
 * The string representation has a prefix of MULTIxxxx, followed by a space.
 * 'xxxx' is the type being stored.  'DATE', 'STRING', 'INT', and 'FLOAT'
 * are supported.
 * Each object is enclosed in single quotes, and the quoted objects are
 * separated by commas.
 *
 * An embedded quote or backslash is escaped by preceding it with a backslash.
 * Thus, 'str\'ing1','string2\\' is legal.
 */
public class MultiValue
{
    public static final String SIMPLE_DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
    public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING);

    private static String prefix = "MULTI";
    private static char quote = '\'';
    private static char delim = ',';

    /////////////////////////////////////////////////////////////////////////
    /**
     * @param vec
     * @return String - the multi-valued string
     */
    /////////////////////////////////////////////////////////////////////////
    public static String multiValueToString(Vector vec)
    {
        // do bounds check
        if (vec.size() == 0)
            return "";

        StringBuffer sb = new StringBuffer();
        sb.append(prefix);
        // The type tag comes from the first element only. When it is a Date, every element is
        // formatted as a date. Otherwise each element's toString is used.
        Object first = vec.elementAt(0);
        if (first instanceof Double)
            sb.append("FLOAT");
        else if (first instanceof Integer)
            sb.append("INT");
        else if (first instanceof Date)
            sb.append("DATE");
        else
            sb.append("STRING");
        sb.append(" ");
        for (int i=0;i<vec.size();i++)
        {
            sb.append(quote);
            String text;
            if (first instanceof Date)
            {
                text = simpleDateFormat.format(vec.elementAt(i));
            }
            else
                text = vec.elementAt(i).toString();
            
            // go through, and escape any embedded backslashes and quotes
            text = text.replaceAll("\\\\", "\\\\\\\\");
            int idx = 0;
            int endIdx = text.indexOf(quote, idx);
            while (endIdx != -1)
            {
                // Each quote gains a backslash before it. The values a'b and c encode as
                // MULTISTRING 'a\'b','c'.
                sb.append(text.substring(idx, endIdx));
                sb.append('\\');
                sb.append(quote);
                
                idx = endIdx + 1;
                endIdx = text.indexOf(quote, idx);
            }
            sb.append(text.substring(idx));
            sb.append(quote);
            if (i != (vec.size()- 1))
                sb.append(delim);
        }
        return sb.toString();
    }

    /**
     * Parse a multi valued string, and return objects of the specified type.
     * If the string does not begin with the prefix identifying it as a multiple
     * valued string, then a vector of single object (a String) is returned.
     * @param multiValue
     * @return vector of objects, which may be a strings, integers, doubles, or dates.
     */
    public static Vector stringToMultiValue(String multiValue)
    {
        // Input without the prefix is returned as a single String value, unparsed.
        if (!multiValue.startsWith(prefix))
        {
            Vector vec = new Vector(1);
            vec.addElement(multiValue);
            return vec;
        }
        int endIdx = prefix.length();
        char objectType = multiValue.charAt(prefix.length());
        int  beginIdx = 0;
        Vector vec = new Vector();
        while (true)
        {
            beginIdx = multiValue.indexOf(quote, endIdx);
            if (beginIdx == -1)
                return vec;
            beginIdx = beginIdx + 1;
            endIdx = multiValue.indexOf(quote, beginIdx);
            if (endIdx == -1)
                return vec;
            // get the string without the escapes in it
            StringBuffer sb = new StringBuffer();
            // An odd run of backslashes just before a quote marks an escaped quote. The escaping
            // backslash is dropped, each escaped backslash is kept once, the quote is kept, and the
            // scan continues to the next quote.
            while (isEscaped(multiValue, beginIdx, endIdx))
            {
                sb.append(unescape(multiValue.substring(beginIdx,endIdx-1)));
                sb.append(quote);
                beginIdx = endIdx+1;
                endIdx = multiValue.indexOf(quote, beginIdx);
            }
            sb.append(unescape(multiValue.substring(beginIdx,endIdx)));
            String value = sb.toString();
            try
            {
                Object obj;
                switch (objectType)
                {
                    case 'S':
                        obj = value;
                        break;
                    case 'F':
                        // Only date parse failures are caught and dropped. A malformed number
                        // throws NumberFormatException out of this method.
                        obj = new Double(value);
                        break;
                    case 'I':
                        obj = new Integer(value);
                        break;
                    case 'D':
                        obj = simpleDateFormat.parse(value);
                        break;
                    default:
                        obj = value;
                        break;
                }
                vec.addElement(obj);
            }
            catch (ParseException e)
            {
                // just ignore it, keep processing....
            }
            // keep on going... we should be on the delimiter, refresh the
            // endIdx with the next quoted string
            endIdx = multiValue.indexOf(delim, endIdx+1);
            if (endIdx == -1)
                return vec;
            // Text between the delimiter and the next opening quote is ignored.
            endIdx = multiValue.indexOf(quote, endIdx+1);
            // return if no more quotes
            if (endIdx == -1)
                return vec;
        }
    }

    /** Whether the quote at quoteIdx follows an odd run of backslashes that starts at or after beginIdx. */
    private static boolean isEscaped(String multiValue, int beginIdx, int quoteIdx)
    {
        int idx = quoteIdx;
        while (idx > beginIdx && multiValue.charAt(idx-1) == '\\')
            idx--;
        return (quoteIdx - idx) % 2 == 1;
    }

    /** Turns each escaped backslash pair back into one backslash. */
    private static String unescape(String text)
    {
        return text.replaceAll("\\\\\\\\", "\\\\");
    }

    /**
     * Transform a Domino style address (CN=...&#47;O=...@...) into the form
     * CN=cn/O=org. Returns null if either the CN= or the O= part is missing.
     */
    public static String parseDominoEmailAddress(String dominoEmailAddress)
    {
        Vector vec = new Vector();
        int idx = dominoEmailAddress.indexOf("CN=");
        if (idx == -1)
            return null;
        // get the string following the "CN="
        idx += 3;
        int endIdx = dominoEmailAddress.indexOf("/",idx);
        if (endIdx == -1)
            endIdx = dominoEmailAddress.length();
        String cn = dominoEmailAddress.substring(idx,endIdx);
        // O= is searched from the start of the whole string. For CN=Sales/OU=East/O=Corp@Mail this
        // yields CN=Sales/O=Corp.
        idx = dominoEmailAddress.indexOf("O=");
        if (idx == -1)
            return null;
        idx += 2;
        endIdx = dominoEmailAddress.indexOf("@", idx);
        if (endIdx == -1)
            endIdx = dominoEmailAddress.length();
        String org = dominoEmailAddress.substring(idx,endIdx);
        String emailAddress = "CN=" + cn + "/O=" + org;
        return emailAddress;
    }

    // parses the first argument, prints the values, converts them back and parses again

    public static void main(String []args)
    {
        // Expects exactly one argument: the string to parse, print, re-encode and parse again.
        Vector vec = stringToMultiValue(args[0]);
        for (int i=0;i<vec.size();i++)
        {
            Object element = vec.elementAt(i);
            System.out.println(element);
        }
        String value = multiValueToString(vec);
        System.out.println(value);
        vec = stringToMultiValue(value);
        for (int i=0;i<vec.size();i++)
        {
            Object element = vec.elementAt(i);
            System.out.println(element);
        }
    }
}

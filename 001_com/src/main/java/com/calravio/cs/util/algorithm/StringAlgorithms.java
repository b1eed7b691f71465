package com.calravio.cs.util.algorithm;

import java.util.ArrayList;
import java.util.Properties;

/**
 * String helpers: ${name} substitution and splitting at a literal delimiter.
 */
public class StringAlgorithms {

    private StringAlgorithms() {
    }

    /**
     * Replaces every delimStart+name+delimStop in value with the system property
     * of that name. A name that has no value is left as written.
     *
     * @param delimStart the opening delimiter, e.g. "${"
     * @param delimStop the closing character, e.g. '}'
     * @param value the text to substitute, may be null
     * @return the substituted text, or null for a null value
     */
    public static String doPropertySubstitution(String delimStart, char delimStop, String value) {
        return doPropertySubstitution(delimStart, delimStop, value, null);
    }

    /**
     * Replaces every delimStart+name+delimStop in value with the value of that
     * name in props, or when props has none (or props is null) with the system
     * property of that name. A name that has no value anywhere is left as written,
     * so a later pass can still resolve it; an opening delimiter with no closing
     * one is kept as it is.
     *
     * @param delimStart the opening delimiter, e.g. "${"
     * @param delimStop the closing character, e.g. '}'
     * @param value the text to substitute, may be null
     * @param props the properties to look names up in, may be null
     * @return the substituted text, or null for a null value
     */
    public static String doPropertySubstitution(String delimStart, char delimStop, String value,
            Properties props) {
        if (value == null) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        int from = 0;
        while (true) {
            int start = value.indexOf(delimStart, from);
            if (start == -1) {
                break;
            }
            int stop = value.indexOf(delimStop, start + delimStart.length());
            if (stop == -1) {
                break;
            }
            String name = value.substring(start + delimStart.length(), stop);
            String replacement = null;
            if (props != null) {
                replacement = props.getProperty(name);
            }
            if (replacement == null) {
                replacement = System.getProperty(name);
            }
            result.append(value.substring(from, start));
            if (replacement == null) {
                result.append(value.substring(start, stop + 1));
            } else {
                result.append(replacement);
            }
            from = stop + 1;
        }
        result.append(value.substring(from));
        return result.toString();
    }

    /**
     * Splits s at each occurrence of the literal delimiter (no regular
     * expression). Empty pieces are kept: "a||b" with "|" gives {"a", "", "b"}.
     *
     * @param s the text to split, may be null
     * @param delimiter the literal delimiter
     * @return the pieces, or null for a null text
     */
    public static String[] simpleSplit(String s, String delimiter) {
        if (s == null) {
            return null;
        }
        ArrayList pieces = new ArrayList();
        int from = 0;
        int at;
        while ((at = s.indexOf(delimiter, from)) != -1) {
            pieces.add(s.substring(from, at));
            from = at + delimiter.length();
        }
        pieces.add(s.substring(from));
        return (String[]) pieces.toArray(new String[pieces.size()]);
    }
}

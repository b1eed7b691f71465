/*
 * Percent-encodes text by turning the string into bytes in a given charset. Each byte found in an
 * allowed-character BitSet is copied as a character, and every other byte becomes '%' plus two
 * uppercase hex digits. The static block builds two ready-made sets once: a narrow one for a
 * single component and a wider one for a whole URI.
 */
package com.quaretec.shr.util.conversion;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class URIEncoder
{
    /**
     * Holds letters, digits and -_.!~*'(); every other byte, space included, is escaped.
     */
    public static BitSet unescapedSetURIComponent = new BitSet(256);
    public static BitSet unescapedSetURI;

    static {
        int i;
        for (i = 'a'; i <= 'z'; i++) {
            unescapedSetURIComponent.set(i);
        }
        for (i = 'A'; i <= 'Z'; i++) {
            unescapedSetURIComponent.set(i);
        }
        for (i = '0' ; i <= '9'; i++) {
            unescapedSetURIComponent.set(i);
        }
        unescapedSetURIComponent.set('-');
        unescapedSetURIComponent.set('_');
        unescapedSetURIComponent.set('.');
        unescapedSetURIComponent.set('!');
        unescapedSetURIComponent.set('~');
        unescapedSetURIComponent.set('*');
        unescapedSetURIComponent.set('\'');
        unescapedSetURIComponent.set('(');
        unescapedSetURIComponent.set(')');

        // The URI set starts as a copy of the component set and adds the reserved delimiters, so
        // encodeURI keeps characters such as '/' and '?' that encodeURIComponent escapes.
        unescapedSetURI = (BitSet)unescapedSetURIComponent.clone();
        unescapedSetURI.set(';');
        unescapedSetURI.set('/');
        unescapedSetURI.set('?');
        unescapedSetURI.set(':');
        unescapedSetURI.set('@');
        unescapedSetURI.set('&');
        unescapedSetURI.set('=');
        unescapedSetURI.set('+');
        unescapedSetURI.set('$');
        unescapedSetURI.set(',');
        unescapedSetURI.set('#');
    }

    protected static final int MAX_TYPICAL_INCREASE = 50;
    protected static char[] hexes = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private URIEncoder()
    {
    }

    public static String encodeURIComponent(String input) {
        try {
            return encode(input, "UTF8", unescapedSetURIComponent);
        }
        catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String encodeURI(String input) {
        try {
            return encode(input, "UTF8", unescapedSetURI);
        }
        catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String encode(String input, String enc, BitSet unescapedSet) throws UnsupportedEncodingException
    {
        if (input == null) return null;
        
        byte[] bytes = input.getBytes(enc);
        // The capacity is only a first guess; the buffer grows when more than 50 extra characters
        // are needed.
        StringBuffer sb = new StringBuffer(bytes.length + MAX_TYPICAL_INCREASE);

        for (int i = 0; i < bytes.length; i++)
        {
            int c;
            // Bytes are signed, so 0xC3 reads as -61, and adding 256 gives 195, a valid BitSet
            // index and hex input. Only ASCII entries are set, so bytes of 128 and above are
            // always escaped.
            if (bytes[i] < 0) c = bytes[i] + 256;
            else c = bytes[i];

            if (unescapedSet.get(c)) sb.append((char) c);
            else {
                sb.append('%');
                // For 195, 195 >> 4 is 12 and 195 & 0xF is 3, which gives "%C3"; a space (32)
                // gives "%20".
                sb.append(hexes[(c >> 4) & 0xF]);
                sb.append(hexes[c & 0xF]);
            }
        }

        return sb.toString();
    }
}

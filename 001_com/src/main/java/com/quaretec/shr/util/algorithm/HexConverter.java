package com.quaretec.shr.util.algorithm;

/**
 * Turns bytes into text of two upper-case hex digits per byte and back, for values that must
 * travel as strings (such as serialized objects kept in a form field).
 */
public class HexConverter
{
    /**
     * {0x0A, (byte) 0xFF} gives "0AFF"; null gives null.
     */
    public static String encode(byte[] bytes)
    {
        char[] chars = Algorithms.binHex(bytes);
        return (chars == null) ? null : new String(chars);
    }

    /**
     * The bytes of a string made by encode, either letter case. Null, or a string with a
     * character that is not a hex digit, gives null.
     */
    public static byte[] decode(String hex)
    {
        if (hex == null || hex.length() % 2 != 0)
            return null;
        return Algorithms.deBinHex(hex);
    }
}

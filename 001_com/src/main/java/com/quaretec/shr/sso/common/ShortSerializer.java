/*
 * Encodes a 16-bit short as four ASCII letters, one per nibble with A for 0 through P for 15, and
 * decodes them back; main checks that convertToShort inverts convertShort.
 */
package com.quaretec.shr.sso.common;

/**
 * A class for serializing short integer.
 *
 */
public class ShortSerializer {
    /**
     * Every encoded short occupies exactly this many bytes.
     */
    public static final int STREAMED_LENGTH = 4;

    private static byte [] MapB2A = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P'};

    /**
     * Convert short to byte array, one letter per 4 bit nibble, most significant nibble first
     *
     * @param Value
     * @return  array of byte represent the short value
     */
    public static byte [] convertShort(short Value) {
        byte [] Ret = new byte [STREAMED_LENGTH];

        short Temp = 0;

        Temp = Value;
        Temp>>=12;
        // Masking with 0x0F keeps one nibble even though negatives shift in sign bits; 300
        // (0x012C) encodes as ABCM and -1 as PPPP.
        Ret[0] = MapB2A[Temp & 0x0F];


        Temp = Value;
        Temp>>=8;
        Ret[1] = MapB2A[Temp & 0x0F];


        Temp = Value;
        Temp>>=4;
        Ret[2] = MapB2A[Temp & 0x0F];


        Temp = Value;
        Ret[3] = MapB2A[Temp & 0x0F];

        return Ret;
    }

    public static short convertToShort(byte [] Value) {
        return convertToShort(Value,0);
    }

    public static short convertToShort(byte [] Value, int Start) {
        short Ret = 0;

        byte Base = MapB2A[0]; //'A'

        // Needs four bytes from Start; each letter minus A yields a nibble, and compound
        // assignment wraps back to short, so PPPP decodes to -1.
        Ret += Value[Start++] - Base;
        Ret <<= 4;

        Ret += Value[Start++] - Base;
        Ret <<= 4;

        Ret += Value[Start++] - Base;
        Ret <<= 4;

        Ret += Value[Start++] - Base;

        return Ret;
    }


    public static void main(String [] args) throws Exception {
        byte [] S2B;
        short S2BL;

        displayMessage ("Testing convertion of short to text");

        for (int i = Short.MIN_VALUE; i < Short.MAX_VALUE; i++) {
            short s = (short)i;
            S2B = convertShort (s);
            S2BL = convertToShort(S2B);

            // Prints every mapping only when some argument is given; mismatches always print.
            if (args.length >= 1)
                displayMessage ("Short " + s + " = " + new String(S2B,"UTF-8"));

            if (S2BL != s)
                displayMessage (s + " Reverse Mapping UnSuccessful=======================================================>");
        }
    }

    public static void displayMessage (
        String  msg
    ) {
        System.out.println (msg);
    }
}

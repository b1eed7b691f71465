/*
 * Turns a long into sixteen ASCII letters and back, one letter per 4-bit nibble, with 'A' for 0
 * through 'P' for 15 and the most significant nibble first. convertToLong undoes convertLong, and
 * main checks random round trips.
 */
package com.quaretec.shr.sso.common;

import java.util.Random;

public class LongSerializer {

	public static final int STREAMED_LENGTH = 16;

	private static byte[] MapB2A = new byte[] { 'A','B','C','D','E','F','G',
			'H','I','J','K','L','M','N','O','P' };

    public static byte[] convertLong( long value )
    {
         byte[] b = new byte[ STREAMED_LENGTH ];

         // Shifting by 60, 56, ... 0 bits fills b[0] with the top nibble; for example, 1L becomes
         // fifteen 'A's followed by 'B', and -1L becomes sixteen 'P's.
         for (int i = 15; i >= 0; i--) {
         	long s = value;
         	s >>= (i * 4);
         	b[15 - i] = MapB2A[ (int) (s & 0xF) ];
		 }
         return b;
    }

    public static long convertToLong( byte[] b )
    {
        return convertToLong( b, 0 );
    }

    public static long convertToLong( byte[] b, int Start )
    {
		long s = 0;
		byte base = MapB2A[0];
        for (int i = 0; i < 16; i++)
        {
            s <<= 4;
            // Needs b to hold at least Start+16 bytes, and does not check that they lie in
            // 'A'..'P'. The top nibble shifts out of the long and wraps, which brings negative
            // values back intact.
            s += (b[Start++] - base);
		}
        return s;
    }

    public static void main( String[] args ) throws Exception
    {
        displayMessage( "Testing convertion of long to text" );
		int LoopCount = 100000;
		if( args.length >= 1 )
		{
			LoopCount = Integer.valueOf( args[0] ).intValue();
		}
        Random rd = new Random();
        for( int i = 0; i < LoopCount; i++ )
        {
			long s = rd.nextLong();

            byte[] S2B = convertLong( s );
            long B2S = convertToLong( S2B );
			if( args.length >= 1 )
			{
				 displayMessage( "Long "+s+" = "+new String( S2B, "UTF-8" ) );
			}

            if( B2S != s )
            {
                displayMessage( s+" Reverse Mapping UnSuccessful===========================>"+B2S );
            }
		}
    }

    /**
     * Displays message on the standard output.
     *
     * @param a_Msg a <code>String</code> object.
     */
	public static void displayMessage( String a_Msg )
	{
        System.out.println( a_Msg );
    }
}

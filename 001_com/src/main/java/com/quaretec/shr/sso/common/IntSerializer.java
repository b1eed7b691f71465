/*
 * Turns an int into eight ASCII letters and back, one letter per 4-bit nibble, with 'A' for 0
 * through 'P' for 15 and the most significant nibble first. convertToInt undoes convertInt, and
 * main runs random round trips to check this.
 */
package com.quaretec.shr.sso.common;

import java.util.Random;

public class IntSerializer {

	public static final int STREAMED_LENGTH = 8;

	private static byte[] MapB2A = new byte[] { 'A','B','C','D','E','F','G',
			'H','I','J','K','L','M','N','O','P' };

    public static byte[] convertInt( int value )
    {
         byte[] b = new byte[ STREAMED_LENGTH ];

         // Shifting by 28, 24, ... 0 bits puts the top nibble in b[0]; for example, 255
         // (0x000000FF) becomes "AAAAAAPP" and -1 becomes "PPPPPPPP".
         for (int i = 7; i >= 0; i--) {
         	long s = (long) value;
         	s >>= (i * 4);
         	b[7 - i] = MapB2A[ (int) (s & 0xF) ];
		 }
         return b;
    }

    public static int convertToInt( byte[] b )
    {
        return convertToInt( b, 0 );
    }

    public static int convertToInt( byte[] b, int Start )
    {
		int s = 0;
		byte base = MapB2A[0];
        for (int i = 0; i < 8; i++)
        {
            s <<= 4;
            // Reads b[Start] to b[Start+7] and does not check that they lie in 'A'..'P'. The top
            // nibble shifts out of the int and wraps, which restores negatives: eight 'P's give
            // -1.
            s += (b[Start++] - base);
		}
        return s;
    }

    public static void main( String[] args ) throws Exception
    {
        displayMessage( "Testing convertion of int to text" );
		int LoopCount = 100000;
		if( args.length >= 1 )
		{
			LoopCount = Integer.valueOf( args[0] ).intValue();
		}
        Random rd = new Random();
        for( int i = 0; i < LoopCount; i++ )
        {
			int s = rd.nextInt();

            byte[] S2B = convertInt( s );
            int B2S = convertToInt( S2B );
			if( args.length >= 1 )
			{
				 displayMessage( "Int "+s+" = "+new String( S2B, "UTF-8" ) );
			}

            if( B2S != s )
            {
                displayMessage( s+" Reverse Mapping UnSuccessful=======================================================>" );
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

/*
 * Computes a keyed MD5 digest by hashing the data and then a shared secret. The 16-byte digest
 * goes into the last 16 bytes of a 24-byte buffer, and that buffer is passed to Base64.encode. The
 * buffer is returned as bytes or as a UTF-8 String. getHashLength reports the 24-byte buffer size
 * rather than the digest size, and main times the byte-array form on random inputs.
 */
package com.quaretec.shr.sso.common;

import java.io.UnsupportedEncodingException;
import java.security.DigestException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class MD5SecureHash implements ISecureHash
{
	private static final String digestAlgorithm = "MD5";
	private static final int hashLength = 16;
	private static final int totalHashLength = 24;
	/**
	 * 24 - 16 = 8, so the digest fills RetVal[8..23] and RetVal[0..7] start as zeros.
	 */
	private static final int resultStartIndex = totalHashLength - hashLength;

	public MD5SecureHash()
	{
	}

	public int getHashLength()
	{
		return totalHashLength;
	}

	public byte[] secureHash( byte[] Incoming, int Offset, int Length, byte[] SharedSecret ) throws GeneralSecurityException
	{
        try
        {
		        MessageDigest md = MessageDigest.getInstance( digestAlgorithm );

				md.update( Incoming, Offset, Length );
				// The secret is hashed after the data, so the digest covers
				// Incoming[Offset..Offset+Length-1] followed by every byte of SharedSecret.
				md.update( SharedSecret );
				byte[] RetVal = new byte[ totalHashLength ];
				// digest writes its result at offset 8 and resets md. It would throw
				// DigestException only if fewer than 16 bytes were left, and here 8 + 16 = 24
				// leaves exactly enough.
				int HashLen = md.digest( RetVal, resultStartIndex, hashLength );

				if( HashLen != hashLength )
				{
					throw new Error( "MD5 Implementation returns non standard hash length"+HashLen );
				}

				// The return value is ignored, so the result is whatever this call leaves in
				// RetVal.
				Base64.encode( RetVal, resultStartIndex );

				// Return it
				return RetVal;
		}
		catch( NoSuchAlgorithmException e )
		{
			throw new GeneralSecurityException();
		}
		catch( DigestException e )
		{
			throw new GeneralSecurityException();
		}
	}

	public String secureHash( String[] args, byte[] sharedsecret ) throws GeneralSecurityException
	{

		// A null element inside args gets past this check and throws NullPointerException at
		// getBytes.
		if( args==null || sharedsecret==null)
			throw new GeneralSecurityException();

		try
		{
		        MessageDigest md = MessageDigest.getInstance( digestAlgorithm );

				for( int i=0; i < args.length; i++)
					md.update( args[i].getBytes( "UTF-8" ) );

				md.update( sharedsecret );
				byte[] RetVal = new byte[ totalHashLength ];
				int HashLen = md.digest( RetVal, resultStartIndex, hashLength );

				if( HashLen != hashLength )
				{
					throw new Error( "MD5 Implementation returns non standard hash length"+HashLen );
				}

				Base64.encode( RetVal, resultStartIndex );

				// Return it
				return new String( RetVal, "UTF-8" );
		}
		catch( NoSuchAlgorithmException e )
		{
			throw new GeneralSecurityException();
		}
		catch (UnsupportedEncodingException enc)
		{
			throw new GeneralSecurityException();
		}
		catch( DigestException e )
		{
			throw new GeneralSecurityException();
		}

	}


    public static void main( String[] args ) throws Exception
    {
		int LoopCount = 100;
		if( args.length >= 1 )
		{
			LoopCount = Integer.valueOf( args[0] ).intValue();
		}
		int MaxBytes = LoopCount;

		String SharedSecretStr = "This is a shared secret";
		// getBytes() uses the platform default charset here, unlike the UTF-8 used for args in
		// secureHash.
		byte[] SharedSecret = SharedSecretStr.getBytes();

		Random rd = new Random();
        long TotalTime = 0;
      	for( int i = 0; i < LoopCount; i++ )
      	{
         	// nextInt(MaxBytes) needs MaxBytes > 0, so an argument of 0 or less makes it throw
         	// IllegalArgumentException. Input sizes run from 0 to LoopCount-1.
         	int InputSize = rd.nextInt( MaxBytes );
         	byte[] InputArray = new byte[ InputSize ];
         	rd.nextBytes( InputArray );

         	long StartTime = System.currentTimeMillis();
         	MD5SecureHash md = new MD5SecureHash();
         	md.secureHash( InputArray, 0, InputSize, SharedSecret );
         	long EndTime = System.currentTimeMillis();

         	TotalTime += (EndTime - StartTime ) ;
      	}

        displayMessage( "TotalTime for "+LoopCount+" securehashes of random sine upto "+LoopCount+" bytes = "+TotalTime );
        displayMessage( "Time per hash(ms) = "+(((double)TotalTime)/((double)LoopCount)) );
        // If every hash finished within one millisecond, TotalTime is 0 and the double division
        // prints Infinity.
        displayMessage( "Hashes per second = "+(((double)(LoopCount*1000))/((double)TotalTime)) );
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

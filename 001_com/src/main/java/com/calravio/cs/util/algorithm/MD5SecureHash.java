package com.calravio.cs.util.algorithm;

import java.io.UnsupportedEncodingException;
import java.security.DigestException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Class implements the MD5 algorithm to generate a secure hash
 *
 */
public class MD5SecureHash implements ISecureHash{
	
	private static final String digestAlgorithm = "MD5";
	private static final int hashLength = 16;
	private static final int totalHashLength = 24;
	private static final int resultStartIndex = 8;
	/**
	 * Default Constructor
	 */
	public MD5SecureHash()
	{		
	}
	
	/**
	 * Returns the length of the hash generated 
	 * by this MD5SecureHash.
	 */
	public int getHashLength()
	{
		return totalHashLength;
	}
	
	 /** 
	  * Generates base 64 encoded Hash for the company namespace. (MD5)
	  * 
	  * @param a_Input the contents for which the hash need to be generated
	  * @param a_SharedSecret the shared secret which is used in the Hash
	  *	generation
	  */
	public byte[] secureHash(byte[] a_Input, int a_offset, int a_len, byte[] a_SharedSecret) throws GeneralSecurityException
	{
		try 
		{			
			// Creating the Message Digest instance.
			MessageDigest msgDigester = MessageDigest.getInstance(digestAlgorithm);					
			msgDigester.update(a_Input, a_offset, a_len);
			msgDigester.update(a_SharedSecret);
			
			byte[] RetVal = new byte[totalHashLength];
	       	//Getting byte array from the Message Digest
			int HashLen = msgDigester.digest(RetVal, resultStartIndex, hashLength);
			if (HashLen != hashLength)
				throw new Error("MD5 Implementation returns non standard hash length" + HashLen);

			Base64.encode(RetVal,resultStartIndex);
		   	return RetVal;
		} 
		catch (NoSuchAlgorithmException Exp) 
		{
			throw new GeneralSecurityException();
		}
		catch (java.security.DigestException Exp)
		{
			throw new GeneralSecurityException();
		}
	}

	/** 
	  * Generates base 64 encoded Hash for the company namespace. (MD5)
	  * NOTE: Every String in the StringList Array is UTF-8 encoded before hash is calculated
	  * 
	  * @param a_StringList The list of strings need to be Hashed
	  * @param a_SharedSecret the shared secret which is used in the Hash
	  *	generation
	  */
	public String secureHash(String[] a_StringList, byte[] a_SharedSecret) throws GeneralSecurityException
	{
		if ((a_StringList == null) || (a_SharedSecret == null))
			throw new GeneralSecurityException(); 
		
		try 
		{			
			// Creating the Message Digest instance.
			MessageDigest msgDigester = MessageDigest.getInstance(digestAlgorithm);					
			
			for (int i = 0; i < a_StringList.length; i++)
			{
				msgDigester.update(a_StringList[i].getBytes("UTF-8"));
			}
			
			msgDigester.update(a_SharedSecret);
			
			byte[] RetVal = new byte[totalHashLength];
	       	//Getting byte array from the Message Digest
			int HashLen = msgDigester.digest(RetVal, resultStartIndex, hashLength);
			if (HashLen != hashLength)
				throw new Error("MD5 Implementation returns non standard hash length" + HashLen);

			Base64.encode(RetVal,8);
		   	return new String(RetVal, "UTF-8");
		} 
		catch (NoSuchAlgorithmException Exp) 
		{
			throw new GeneralSecurityException();
		}
		catch (UnsupportedEncodingException enc){
			throw new GeneralSecurityException();
		}
		catch (java.security.DigestException Exp)
		{
			throw new GeneralSecurityException();
		}
	}

	/**
	 * Test code. Very crude testing of the MD5SecureHash implementation 
	 */
	public static void main(String[] args)
	throws Exception
	{
		int LoopCount = 100;
		if (args.length >= 1)
			LoopCount = Integer.valueOf(args[0]).intValue();
		int MaxBytes = LoopCount;
		
		String SharedSecretStr = "This is a shared secret";
		byte [] SharedSecret = SharedSecretStr.getBytes();
		
		Random rd = new Random();
		
		long TotalTime = 0;
		for (int i = 0; i < LoopCount; i++)
		{
			int InputSize = rd.nextInt(MaxBytes);
			byte[] InputArray = new byte[InputSize];
			rd.nextBytes(InputArray);
			long StartTime = System.currentTimeMillis();
			com.quaretec.shr.sso.common.MD5SecureHash md = new com.quaretec.shr.sso.common.MD5SecureHash();
			md.secureHash(InputArray, 0, InputSize, SharedSecret);
			long EndTime = System.currentTimeMillis();

			TotalTime += EndTime - StartTime;
		}
		displayMessage("TotalTime for " + LoopCount + " securehashes of random sine upto " + LoopCount + " bytes = "  + TotalTime);
		displayMessage("Time per hash(ms) = " + ((double) TotalTime )/LoopCount);
		displayMessage("Hashes per second = " + ((double) (LoopCount * 1000)) / TotalTime);
	}
	
	public static void displayMessage(String a_Msg)
	{
		System.out.println(a_Msg);
	}
}

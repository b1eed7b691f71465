/*
 * Encrypts and decrypts byte arrays with DES in CFB mode without padding, using one fixed IV, and
 * carries the ciphertext as base64. On the way out, encrypt enciphers and then base64-encodes. On
 * the way in, decrypt base64-decodes and then deciphers. The two Hashtable overloads walk the keys
 * that end in ".encrypted". The encrypting overload replaces each value under the same key. The
 * decrypting overload writes the plaintext under the key with that suffix stripped. Every crypto
 * failure is logged and rethrown as an SSAException.
 */
package com.calravio.cs.util.algorithm;

import com.calravio.cs.util.exception.SSAException;
import com.calravio.cs.util.logging.ILoggerCategory;
import com.calravio.cs.util.logging.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Cipher is a class that will encrypt and decrypt Strings based on the DES Cipher class.
 * 
 */
public class Cipher 
{
	/**
	 * One logger shared by all methods: each crypto failure is logged here before the wrapping
	 * exception is thrown to the caller.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(Cipher.class);
	
	// Placeholder key material; supply the real 1024 key bytes here.
	public static final byte[] id1024 = new byte[1024];
	
	/**
	 * encrypt and decrypt both use this IV; in CFB mode data only deciphers correctly with the IV
	 * it was enciphered with.
	 */
	private final static byte[] ivbytes = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};
	private final static IvParameterSpec iv = new IvParameterSpec(ivbytes);
	/**
	 * Charset used by the Hashtable overloads to turn String values into bytes and back.
	 */
	public final static String defaultEncoding = "UTF-8";
	
	/**
	 * Builds a DES key from keyBytes (DESKeySpec reads its first eight bytes) and enciphers. With
	 * NoPadding in CFB mode the ciphertext is as long as the message, e.g. 5 bytes in, 5 bytes
	 * out, before base64 grows it. A null keyBytes fails at the length check with a
	 * NullPointerException.
	 */
	public static byte[] encrypt(byte [] message, byte[] keyBytes) throws SSAException
	{
		if (keyBytes.length < 8)
		{
			// A DES key is eight bytes: a shorter one is refused, not taken to leave the message only
			// base64-encoded (decrypt still reads values stored that way)
			SSAException ee = new SSAException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, new InvalidKeyException("Key shorter than 8 bytes"));
			_log.error(ee);
			throw ee;
		}
		try 
		{
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
	        SecretKeyFactory kg;
			kg = SecretKeyFactory.getInstance("DES");
	        SecretKey key = kg.generateSecret(keySpec);
		// Create the cipher 
			javax.crypto.Cipher c1 = javax.crypto.Cipher.getInstance("DES/CFB/NoPadding");

			// Initialize the cipher for encryption
			c1.init(javax.crypto.Cipher.ENCRYPT_MODE, key, iv);

			// Our encrypted text
			byte[] ret = c1.doFinal(message);
			// The raw ciphertext is base64-encoded, so callers can store the result as text.
			return base64Encode(ret);
		} 
		catch (NoSuchAlgorithmException Ex)
		{
			// Every checked exception from key building, cipher setup and doFinal is wrapped with
			// the same code and message, keeping the original as the cause.
			SSAException ee = new SSAException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		} 
		catch (InvalidKeyException Ex) 
		{
			SSAException ee = new SSAException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		} 
		catch (IllegalBlockSizeException Ex) 
		{
			SSAException ee = new SSAException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		} 
		catch (NoSuchPaddingException Ex) 
		{
			SSAException ee = new SSAException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		} 
		catch (BadPaddingException Ex) 
		{
			SSAException ee = new SSAException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		} catch (InvalidAlgorithmParameterException Ex) {
			SSAException ee = new SSAException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		} catch (InvalidKeySpecException Ex) {
			SSAException ee = new SSAException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		}
	}
	
	/**
	 * Mirrors encrypt in reverse order. The input is expected to be base64 text produced by
	 * encrypt with the same first eight key bytes.
	 */
	public static byte[] decrypt(byte[] message, byte[] keyBytes) throws SSAException
	{
		if (keyBytes.length < 8)
		{
			// With a short key the result is just the base64-decoded bytes, with no DES step.
			return base64Decode(message);
		}
		try 
		{
			// Base64 must be undone before deciphering, because encrypt encoded after enciphering.
			message = base64Decode(message);
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
	        SecretKeyFactory kg = SecretKeyFactory.getInstance("DES");
	        SecretKey key = kg.generateSecret(keySpec);
		// Create the cipher 
			javax.crypto.Cipher c1 = javax.crypto.Cipher.getInstance("DES/CFB/NoPadding");

			// Initialize the cipher for decryption
			c1.init(javax.crypto.Cipher.DECRYPT_MODE, key, iv);

			// Our decrypted text
			byte[] ret = c1.doFinal(message);
			return ret;
		} 
		catch (NoSuchAlgorithmException Ex)
		{
			SSAException ee = new SSAException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		} 
		catch (InvalidKeyException Ex) 
		{
			SSAException ee = new SSAException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		} 
		catch (IllegalBlockSizeException Ex) 
		{
			SSAException ee = new SSAException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		} 
		catch (NoSuchPaddingException Ex) 
		{
			SSAException ee = new SSAException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		} 
		catch (BadPaddingException Ex) 
		{
			SSAException ee = new SSAException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		} catch (InvalidAlgorithmParameterException Ex) {
			SSAException ee = new SSAException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		} catch (InvalidKeySpecException Ex) {
			SSAException ee = new SSAException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
			_log.error(ee);
			throw ee;
		}
	}

	/**
	 * 
	 *  This routine will automatically encrypt the value of any ASCIIData.encrypted
	 *  entry and store the result back under the same ASCIIData.encrypted key.
	 * @param AuthData
	 * @param key
	 * @throws SSAException
	 */
	public static void encrypt(Hashtable AuthData, byte[] key) throws SSAException
	{
        try 
        {
        	// Each match is put back under its own key, so no key is added while this live
        	// enumeration runs.
        	Enumeration e = AuthData.keys();
        	while (e.hasMoreElements())
        	{
        		String name = (String) e.nextElement();
        		if (name.endsWith(".encrypted"))
        		{
        			int index = name.lastIndexOf(".encrypted");
        			String newName = name;
        			String value = (String) AuthData.get(name);
        			// The value must be a String, or the cast above throws ClassCastException. The
        			// base64 result is stored as a UTF-8 string.
        			byte[] encodedvalue = encrypt(value.getBytes(defaultEncoding), key);
        			AuthData.put(newName, new String(encodedvalue, defaultEncoding));
        		}
        	}
        } 
        catch(UnsupportedEncodingException Ex) 
        {
        }
		
	}
	
	/**
	 * This routine will automatically decrypt any ASCIIData.encrypted and create
	 * an ASCIIData entry holding the decrypted value, leaving the ASCIIData.encrypted field alone.
	 * @param AuthData
	 * @param key
	 * @throws SSAException
	 */
	public static void decrypt(Hashtable AuthData, byte[] key) throws SSAException
	{
        try 
        {
        	// Walk a copy of the keys: the decrypted entries put below may resize the table
        	Enumeration e = ((Hashtable) AuthData.clone()).keys();
        	while (e.hasMoreElements())
        	{
        		String name = (String) e.nextElement();
        		if (name.endsWith(".encrypted"))
        		{
        			int index = name.lastIndexOf(".encrypted");
        			// Strips the last ".encrypted", e.g. "password.encrypted" becomes "password".
        			// "a.encrypted.encrypted" becomes "a.encrypted", which this walk never
        			// revisits because it iterates the clone.
        			String newName = name.substring(0, index);
        			String value = (String) AuthData.get(name);
        			byte[] decodedvalue = decrypt(value.getBytes(defaultEncoding), key);
        			// Any existing entry under the stripped name is overwritten with the decrypted
        			// text.
        			AuthData.put(newName, new String(decodedvalue, defaultEncoding));
        		}
        	}
        } 
        catch(UnsupportedEncodingException Ex) 
        {
        }
	}

	/**
	 * Copies the input right-aligned into a buffer of the encoded size, at offset start = retlen -
	 * bytes.length. Base64.encode is then given that offset and works on the same buffer, which is
	 * returned as the result.
	 */
	public static byte[] base64Encode(byte[] bytes)
	{
		int retlen = Base64.getBase64Size(bytes.length);

		byte[] ret = new byte[retlen];
		int start = retlen - bytes.length;
		for (int i = 0; i < bytes.length; i++)
		{
			ret[start + i] = bytes[i];
		}
		
		Base64.encode(ret, start);
		return ret;
	}
	public static byte[] base64Decode(byte[] bytes) throws SSAException
	{
		// Decodes from offset 0, and any SSAException from Base64.decode goes straight to the
		// caller.
		return Base64.decode(bytes, 0);
	}

}

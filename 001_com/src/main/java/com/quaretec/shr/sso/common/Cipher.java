/*
 * Encrypts and decrypts byte messages with DES in CFB mode without padding under one fixed IV, and
 * carries the ciphertext as base64; keys shorter than 8 bytes skip the cipher and only base64
 * encode or decode. encrypt and decrypt are inverses for the same key because both build the DES
 * key the same way and share the IV. The Hashtable variants act only on entries whose key ends in
 * ".encrypted": encrypt replaces such a value in place, while decrypt adds a new entry without the
 * suffix. Checked JCE exceptions are logged as an EpiException and rethrown unchecked as
 * SSORuntimeException.
 */
package com.quaretec.shr.sso.common;

import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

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

public class Cipher {
    private static ILoggerCategory _log = LoggerFactory.getInstance(Cipher.class);
    /**
     * Both directions use this one IV, so a message decrypts only with the same IV it was
     * encrypted with.
     */
    private static final byte[] ivbytes = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};
    /**
     * Built once and shared by every call of encrypt and decrypt.
     */
    private static final IvParameterSpec iv = new IvParameterSpec(Cipher.ivbytes);
    // Seed hashed to derive the key protecting the client private key (placeholder value)
    public static final byte[] id1024 = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    // DES/CFB encrypts the message and base64 encodes the result;
    // keys shorter than 8 bytes only base64 encode the message
    public static byte[] encrypt(byte[] message, byte[] keyBytes) {
	// DESKeySpec needs at least 8 bytes and uses only the first 8, so shorter keys take the
	// base64-only path and longer keys act like their 8-byte prefix.
	if(keyBytes.length < 8)     {
	    return base64Encode(message);
	}     else    {
	    try {
		// Get the secret key
		DESKeySpec keySpec = new DESKeySpec(keyBytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(keySpec);

		// Get the cipher
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CFB/NoPadding");
		// CFB with NoPadding works like a stream mode, so the ciphertext has the same length as
		// the message and no block alignment is needed.
		cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, Cipher.iv);

		// Encrypt the message
		byte[] ret = cipher.doFinal(message);
		// Do base64 encoding
		return base64Encode(ret);
	    } catch(NoSuchAlgorithmException Ex) {
		// Each checked exception is handled the same way: it is wrapped, logged, and rethrown as
		// an unchecked SSORuntimeException, so callers never see a checked crypto exception.
		EpiException ee = new EpiException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    } catch(InvalidKeyException Ex) {
		EpiException ee = new EpiException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    } catch(IllegalBlockSizeException Ex) {
		EpiException ee = new EpiException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    } catch(NoSuchPaddingException Ex) {
		EpiException ee = new EpiException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    } catch(BadPaddingException Ex) {
		EpiException ee = new EpiException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    } catch(InvalidAlgorithmParameterException Ex) {
		EpiException ee = new EpiException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    } catch(InvalidKeySpecException Ex) {
		EpiException ee = new EpiException("EXP_ENCRYPT_MSG", "Exception encrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    }
	}
    }

    /**
     * Undoes encrypt: it base64-decodes the input, then DES-decrypts it with the same key
     * derivation and IV; the raw plaintext is returned without base64. InvalidData thrown by the
     * base64 decoding is not caught here and reaches the caller.
     */
    public static byte[] decrypt(byte[] message, byte[] keyBytes) throws InvalidData {
	if (keyBytes.length < 8)    {
	    return base64Decode(message);
	} else  {
	    try {
		// Do base64 decoding
		message = base64Decode(message);
		// Get the secret key
		DESKeySpec keySpec = new DESKeySpec(keyBytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(keySpec);

		// Get the cipher
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CFB/NoPadding");
		// The mode, padding and IV must match those used in encrypt, or doFinal yields wrong bytes
		// without raising an error.
		cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, Cipher.iv);

		// Decrypt the message
		byte[] ret = cipher.doFinal(message);
		return ret;
	    } catch(NoSuchAlgorithmException Ex) {
		EpiException ee = new EpiException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    } catch(InvalidKeyException Ex) {
		EpiException ee = new EpiException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    } catch(IllegalBlockSizeException Ex) {
		EpiException ee = new EpiException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    } catch(NoSuchPaddingException Ex) {
		EpiException ee = new EpiException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    } catch(BadPaddingException Ex) {
		EpiException ee = new EpiException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    } catch(InvalidAlgorithmParameterException Ex) {
		EpiException ee = new EpiException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    } catch(InvalidKeySpecException Ex) {
		EpiException ee = new EpiException("EXP_DECRYPT_MSG", "Exception decrypting message", 562949953421312L, Ex);
		_log.error(ee);
		throw new SSORuntimeException(ee);
	    }
	}
    }

    /**
     * For each key ending in ".encrypted", encrypts the String value as UTF-8 and stores the
     * base64 text back under the same key. Other entries are untouched, and a value that is not a
     * String raises ClassCastException.
     */
    public static void encrypt(Hashtable AuthData, byte[] key)	{
	try {
	    Enumeration e = AuthData.keys();
	    while (e.hasMoreElements()) {
		String name = (String) e.nextElement();
		// If this should be encoded
		if (name.endsWith(".encrypted")) {
		    name.lastIndexOf(".encrypted");
		    // newName equals name, so the encrypted value replaces the plaintext and the key keeps
		    // its suffix, which the Hashtable decrypt looks for.
		    String newName = name;
		    // Get the value
		    String value = (String)AuthData.get(name);

		    // Encode the value
		    byte[] encodedvalue = encrypt(value.getBytes("UTF-8"), key);
		    // Put the encoded value with the original name
		    AuthData.put(newName, new String(encodedvalue, "UTF-8"));
		}
	    }
	} catch (UnsupportedEncodingException Ex) {
	    // Encoding not Supported, can never happen
	}
    }

    /**
     * For each key ending in ".encrypted", stores the decrypted value under the key with the
     * suffix removed; the encrypted entry itself stays in the table. If the shortened key already
     * exists, its value is overwritten.
     */
    public static void decrypt(Hashtable AuthData, byte[] key) throws InvalidData {
	try {
	    // Walk a copy of the keys: the decrypted entries put below may resize the table
	    Enumeration e = ((Hashtable) AuthData.clone()).keys();
	    while (e.hasMoreElements()) {
		String name = (String) e.nextElement();
		// If this should be decoded
		if(name.endsWith(".encrypted")) {
		    // Get the name without the encoded extension
		    int index = name.lastIndexOf(".encrypted");
		    // lastIndexOf removes only the final suffix; for example, "user.pwd.encrypted" gives
		    // index 8 and newName "user.pwd".
		    String newName = name.substring(0, index);
		    // Get the value
		    String value = (String)AuthData.get(name);

		    // Decode the value
		    byte[] decodedvalue = decrypt(value.getBytes("UTF-8"), key);
		    // Put the decoded value with the name without the extension
		    AuthData.put(newName, new String(decodedvalue, "UTF-8"));
		}
	    }
	} catch (UnsupportedEncodingException Ex) {
	    // Encoding not Supported, can never happen
	}
    }

    /**
     * Copies the raw bytes to the tail of a buffer of the encoded size, then passes the buffer and
     * that offset to Base64.encode, which works on it in place. If the size returned for 6 input
     * bytes is 8, start is 2 and the input fills ret[2..7] before encoding.
     */
    public static byte[] base64Encode(byte[] bytes) {
	int retlen = Base64.getBase64Size(bytes.length);
	byte[] ret = new byte[retlen];
	// Shift the text to the end
	int start = retlen - bytes.length;
	for (int i = 0; i < bytes.length; i++) {
	    ret[start+i] = bytes[i];
	}
	// Encode the text
	Base64.encode(ret, start);

	return ret;
    }

    /**
     * Decodes the whole array from offset 0; any InvalidData from Base64.decode propagates.
     */
    public static byte[] base64Decode(byte[] bytes) throws InvalidData {
	return Base64.decode(bytes,0);
    }
}

package com.quaretec.shr.util.algorithm;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.Security;
import java.util.Properties;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * This class is both a command line program and a library for cryptography.
 * The command line usage is as follows:
 *
 *   java com.quaretec.shr.util.algorithm.Cipher
 *                     [-outputFile OutputPropertiesFile] [-configKey|-key Key] -encrypt|-decrypt|-encode|-decode Message
 *
 *     The key is optional. If not specified then a newly generated key is used.
 *     A key can be generated using the generateKey method.
 *     If outputFile is specified an additional properties output file will be created
 *     when encrypting or decrypting. The result is always sent to standard out.
 */
public class Cipher {

	private static final String PREFIX_DES="{DES}";
	private static final String PREFIX_3DES="";
	private static final byte[] ivbytes = { 1,2,3,4,5,6,7,8 };
	private static final IvParameterSpec iv = new IvParameterSpec(ivbytes);
	private static ILoggerCategory log = LoggerFactory.getInstance( Cipher.class);


	/**
	 * This array is a lookup table that translates 6-bit positive integer
	 * index values into their "Base64 Alphabet" equivalents as specified
	 * in Table 1 of RFC 2045.
	 */
	protected static final byte[] base64Chars = { 
		(byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F',
		(byte)'G', (byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L',
		(byte)'M', (byte)'N', (byte)'O', (byte)'P', (byte)'Q', (byte)'R',
		(byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W', (byte)'X',
		(byte)'Y', (byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d',
		(byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i', (byte)'j',
		(byte)'k', (byte)'l', (byte)'m', (byte)'n', (byte)'o', (byte)'p',
		(byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v',
		(byte)'w', (byte)'x', (byte)'y', (byte)'z',
		(byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5',
		(byte)'6', (byte)'7', (byte)'8', (byte)'9',
		(byte)'+', (byte)'/'
	};

	/**
	 * This array is a lookup table that translates Unicode characters
	 * drawn from the "Base64 Alphabet" (as specified in Table 1 of RFC 2045)
	 * into their 6-bit positive integer equivalents. Characters that
	 * are not in the Base64 alphabet but fall within the bounds of the
	 * array are translated to -1.
	 */
	protected static final byte[] reverseBase64Chars = new byte[255];
	/**
	 * Static constructor
	 */
	static {
		for (int i=0; i<reverseBase64Chars.length; i++) {
			reverseBase64Chars[i] = -1;
		}
		for (byte i=0; i<base64Chars.length; i++) {
			reverseBase64Chars[base64Chars[i]] = i;
		}
	}

	/**
	 * When the server runs in mobile mode the com.sun.crypto.provider.SunJCE
	 * security provider is added dynamically at this point.
	 */
	static {
		try {
			boolean isMobile = false;
			String serverMode = System.getProperty("server.mode");
			if (serverMode != null && serverMode.toUpperCase().indexOf("MOBILE") != -1)
				isMobile = true;
 
			if (isMobile == true) {
				log.info("LOG_CIPHER_ADDSUNJCE", "Adding com.sun.crypto.provider.SunJCE security provider", 0L);
				// The JDK's own SunJCE provider is no longer exported; it is added by name (a
				// no-op where it is already installed).
				Security.addProvider(Security.getProvider("SunJCE"));
			}
		} catch (Throwable Ex) {

			Ex.printStackTrace();
			log.error("LOG_CIPHER_ADDSUNJCEERROR", "Failed to add com.sun.crypto.provider.SunJCE security provider.  Check if it is in the classpath.", Ex);
		}
	}

	/**
	 * Generate a 3DES key and return it in its encrypted, Base64 encoded form,
	 * to be used for encrypt/decrypt.
	 */
	public static String generateKey() throws Exception {
		KeyGenerator kg = KeyGenerator.getInstance("DESede");
		kg.init(112);
		SecretKey key = kg.generateKey();
		// get encoded key format
		byte[] enc = key.getEncoded();
		return encodeKey(enc);
	}

	/**
	 * Private module to create a DES key object from an encoded key string
	 */
	private static SecretKey materializeKey(String enc) throws Exception {
		byte[] encBytes = decodeKey(enc);
		DESKeySpec keySpec = new DESKeySpec(encBytes);
		SecretKeyFactory kg = SecretKeyFactory.getInstance("DES");
		SecretKey key = kg.generateSecret(keySpec);
		return key;
	}

	/**
	 * Private module to create a 3DES key object from an encoded key string
	 */
	private static SecretKey materialize3DESKey(String enc) throws Exception {
		byte[] encBytes = decodeKey(enc);
		DESedeKeySpec keySpec = new DESedeKeySpec(encBytes);
		SecretKeyFactory kg = SecretKeyFactory.getInstance("DESede");
		SecretKey key = kg.generateSecret(keySpec);
		return key;
	}
	
	private static final byte[] TripleDESByteArr = "".getBytes();
	
	/**
	 * id1024 is the byte array whose digest is used as the DES key
	 * that protects the encoded keys
	 */
	private static final byte[] id1024 = {};

	private static String encodeKey(byte[] key) throws Exception {
		MessageDigest md = MessageDigest.getInstance("");
		md.update(id1024);
		byte[] hash = md.digest();
		DESKeySpec keySpec = new DESKeySpec(hash);
		SecretKeyFactory kg = SecretKeyFactory.getInstance("DES");
		SecretKey secKey = kg.generateSecret(keySpec);
		javax.crypto.Cipher c1 = javax.crypto.Cipher.getInstance("DES/CFB/NoPadding");
		c1.init(javax.crypto.Cipher.ENCRYPT_MODE, secKey, iv);
		byte[] enc = c1.doFinal(key);
		byte[] enc64 = encode(enc);
		return new String(enc64,"UTF-8");
	}

	private static byte[] decodeKey(String key) throws Exception {
		byte keyBytes64[] = key.getBytes("UTF-8");
		byte[] keyBytes = decode(keyBytes64);
		
		MessageDigest md = MessageDigest.getInstance("");
		md.update(id1024);
		byte[] hash = md.digest();
		DESKeySpec keySpec = new DESKeySpec(hash);
		SecretKeyFactory kg = SecretKeyFactory.getInstance("DES");
		SecretKey secKey = kg.generateSecret(keySpec);
		javax.crypto.Cipher c1 = javax.crypto.Cipher.getInstance("DES/CFB/NoPadding");
		c1.init(javax.crypto.Cipher.DECRYPT_MODE, secKey, iv);
		byte[] enc = c1.doFinal(keyBytes);
		return enc;
	}

	/**
	 * Encrypt the message given the key supplied for encryption and return
	 * the result Base64 encoded, prefixed with the scheme used.
	 */
	public static String encrypt(String message,String key) throws Exception {
		if (key == null)
			throw new Exception("Key specified is null");
		boolean is3DES = false;
		boolean isDES = false;
		SecretKey secKey = null;
		javax.crypto.Cipher c1 = null;
 		if (key.length() < 32) {
			//If the key is shorter than 32 characters DES is used
			secKey = materializeKey(key);
			c1 = javax.crypto.Cipher.getInstance("DES/CFB/NoPadding");
			isDES = true;
		} else {
			//If the key provided is at least 32 characters long then we provide the encryption object
			//for 3DES
			secKey = materialize3DESKey(key);
			c1 = javax.crypto.Cipher.getInstance("DESede/CFB/NoPadding");
			is3DES = true;
		}
		//Encode the message into UTF-8
		byte messageBytes[] = message.getBytes("UTF-8");		
		
		c1.init(javax.crypto.Cipher.ENCRYPT_MODE, secKey, iv);
 		byte enc[] = c1.doFinal(messageBytes);
		byte enc64[] = encode(enc);
		
		String encodedStr = new String(enc64,"UTF-8");
 		
		//Prefix the result with the scheme that was used
		if (is3DES)
			return (PREFIX_3DES + encodedStr);
		else
			return (PREFIX_DES + encodedStr);
	}

	/**
	 * Decrypt the message given the key supplied for the decryption
	 */
	public static String decrypt(String message,String key) throws Exception {
		if ((key == null) || (message == null))
			throw new Exception("Key or the message specified is null");

		SecretKey secKey = null;
		javax.crypto.Cipher c2 = null;

		//While decrypting we look for a prefix at the beginning of the encrypted string
		//to determine the scheme used
		if (message.startsWith(""))
		 {
			secKey = materialize3DESKey(key);
			c2 = javax.crypto.Cipher.getInstance("DESede/CFB/NoPadding");
			message = message.substring(5);			
			//If the key is shorter than 32 characters it is not a 3DES key
			if (key.length() < 32)
				throw new Exception("The message seems to be encrypted with 3DES while the specified Key is not a 3DES decryption key. The key size is not sufficient");
 		}
		else {
			//What we have is the DES prefix
			if (message.startsWith(PREFIX_DES)) {
				message = message.substring(4);
			}
			
			secKey = materializeKey(key);
			c2 = javax.crypto.Cipher.getInstance("DES/CFB/NoPadding");
 		}
		
 		// The UTF-8 encoding is used to represent the String as a byte[]
		byte[] messageBytes64 = message.getBytes("UTF-8");
		byte messageBytes[] = decode(messageBytes64);
		c2.init(javax.crypto.Cipher.DECRYPT_MODE,secKey,iv);
		byte[] dec = c2.doFinal(messageBytes);
		return new String(dec,"UTF-8");
 	}
	
	/**
	 * Returns the Base64 encoding of the given bytes.
	 */
	public static byte[] encode(byte[] bytes) throws Exception
	{
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);

		// estimate size of output
		int length = bytes.length;
		int mod;
		if ((mod = length % 3) != 0) {
			length += (3 - mod);
		}
		length = length * 4 / 3;
		ByteArrayOutputStream out = new ByteArrayOutputStream(length);

		try {
			encode(in, out, false);
		}
		/*
		 * Since we are only dealing with ByteArrayInputStreams, we're
		 * not expecting any IOExceptions
		 */
		catch (IOException x) {
			return out.toByteArray();
		}
		
		return out.toByteArray();
	}

	
	/**
	 * Reads bytes from <code>in</code> and writes its Base64-encoded
	 * representation to <code>out</code>, breaking the output with a
	 * '\n' after every 76 chars if <code>lineBreaks</code> is
	 * <code>true</code>. Returns as soon as EOF is read from
	 * <code>in</code>, padding the output with '=' chars if necessary
	 * to make its length a multiple of 4.
	 */
	public static void encode(InputStream in, OutputStream out, boolean lineBreaks)
		throws Exception
	{
		int[] inBuffer = new int[3];
		int lineCount = 0;
		boolean done = false;

		while (!done && (inBuffer[0] = in.read()) != -1) {
			inBuffer[1] = in.read();
			inBuffer[2] = in.read();
			out.write((int) base64Chars[inBuffer[0] >> 2]);
			if (inBuffer[1] != -1) {
				out.write((int) base64Chars[((inBuffer[0] << 4) & 0x30)
								| (inBuffer[1] >> 4)]);
				if (inBuffer[2] != -1) {
					out.write((int) base64Chars[((inBuffer[1] << 2) & 0x3C)
									| (inBuffer[2] >> 6)]);
					out.write((int) base64Chars[inBuffer[2] & 0x3F]);
				}
				else { // inBuffer[2] == -1
					out.write((int) base64Chars[(inBuffer[1] << 2) & 0x3C]);
					out.write((int) '=');
					done = true;
				}
			}
			else { // inBuffer[1] == -1
				out.write((int) base64Chars[(inBuffer[0] << 4) & 0x30]);
				out.write((int) '=');
				out.write((int) '=');
				done = true;
			}
			lineCount += 4;
			if (lineBreaks && (lineCount >= 76)) {
				out.write((int) '\n');
				lineCount = 0;
			}
		}
	}


	public static byte[] decode(byte[] bytes) throws Exception
	{
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);

		// estimate size of output
		int length = bytes.length;
		int mod;
		if ((mod = length % 4) != 0) {
			length += (4 - mod);
		}
		length = length * 3 / 4;
		ByteArrayOutputStream out = new ByteArrayOutputStream(length);

		try {
			decode(in, out, false);
		}
		/*
		 * Since we are only dealing with ByteArrayInputStreams we're not
		 * expecting any IOExceptions.
		 */

		catch (IOException x) {
			return out.toByteArray();
		}
		return out.toByteArray();
	}


	/**
	 * Utility function used by <code>decode</code> to obtain the next
	 * char from its <code>InputStream</code> argument that is an actual
	 * Base64 char. Whitespace and '=' are skipped. Returns -1 when
	 * EOF is read.
	 */
	private static final int readBase64(InputStream in, boolean throwExceptions)
		throws Exception
	{
		int read;
		do {
			read = in.read();
			if (read == -1) {
				return -1;
			}
			if (throwExceptions && (reverseBase64Chars[(byte) read] == -1)
					&& (read != (int) ' ') &&
					(read != (int) '\n') && (read != (int) '\r') &&
					(read != (int) '\t') && (read != (int) '\f') &&
					(read != (int) '=')) {
				throw new Exception("Unexpected Base64 character: "
						+ read);
			}
			read = reverseBase64Chars[(byte) read];
		} while (read == -1);
		return read;
	}


	/**
	 * Reads bytes from <code>in</code>, decodes them from Base64 notation
	 * into 8 bit format and appends the result to <code>out</code>.
	 * Returns as soon as EOF is read from <code>in</code>.
	 * 
	 * If <code>throwExceptions</code> is <code>true</code> then
	 * non-Base64 chars other than whitespace and '=' result in an
	 * <code>Exception</code>. Otherwise they are ignored.
	 */
	public static void decode(InputStream in, OutputStream out,
			boolean throwExceptions)
		throws Exception
	{
		int[] inBuffer = new int[4];
		boolean done = false;

		while (!done && (inBuffer[0] = readBase64(in, throwExceptions))
				!= -1
				&& (inBuffer[1] = readBase64(in, throwExceptions)) != -1) {
			inBuffer[2] = readBase64(in, throwExceptions);
			inBuffer[3] = readBase64(in, throwExceptions);
			out.write((inBuffer[0] << 2) | (inBuffer[1] >> 4));
			if (inBuffer[2] != -1) {
				out.write((inBuffer[1] << 4) | (inBuffer[2] >> 2));
				if (inBuffer[3] != -1) {
					out.write((inBuffer[2] << 6) | (inBuffer[3]));
				}
				else { // inBuffer[3] == -1
					done = true;
				}
			}
			else { // inBuffer[2] == -1
				done = true;
			}
		}
	}
	
	/**
	 * Command line entry point for encrypting, decrypting, encoding and decoding of messages.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("Usage: Cipher [-key Key] -encrypt|-decrypt Message");
			return ;
		}
		int i = 0;
		String key =  generateKey();
		boolean isOutputFile = false;
		String outputFileName = "pwd.properties";
		if (args[i].equalsIgnoreCase("-outputFile")) {
			i++;
			isOutputFile = true;
			outputFileName = args[i];
			i++;
		}
		if (args[i].equalsIgnoreCase("-configKey")) {
			i++;
			String configKey = null;
			ConfigService cs =  ConfigService.getInstance();
			configKey = cs.safeGetProperty("Value_Lookup", "value");
			
			if (configKey == null)
				System.out.println("No config key available, using generated key:"+key);
			else
				key = configKey;
		} else if (args[i].equalsIgnoreCase("-key")) {
			i++;
			key = args[i];
			i++;
		}
		else
			System.out.println("Generated Key:"+key);

		boolean encode = false;
 		boolean encrypt = true;

		//Determine the mode of transformation
		String modearg = args[i++];
		String message = args[i];
		
		if (modearg.equalsIgnoreCase("-encode")) {
			byte[] b = message.getBytes("UTF-8");
			byte[] r = encode(b);
			String ret = new String(r, "UTF-8");
			System.out.println(ret);
		}
		else if (modearg.equalsIgnoreCase("-decode")) {
			byte[] b = message.getBytes("UTF-8");
			byte[] r = decode(b);
			String ret = new String(r, "UTF-8");
			System.out.println(ret);
		}
		else if (modearg.equalsIgnoreCase("-decrypt")) {
			String dec = decrypt(message,key);
			System.out.println(dec);
			if (isOutputFile) {
				// Write to properties
				OutputStream os = null;
				try {
					Properties p = new Properties();
					p.put("key",key);
					p.put("name",message);
					p.put("value",dec);
					
					os = new FileOutputStream(new File(outputFileName));
					p.store(os,"Key and Values");
					
				} catch (Exception Ex) {
					Ex.printStackTrace();
				} finally {
					try {
						if (os != null)
							os.close();
					} catch (Exception Ex) { 
						//Try to close it forget it happens
					}
				}
	
			}
		} else {
				String enc = encrypt(message,key);
				System.out.println(enc);
				if (isOutputFile) {
					OutputStream os = null;
					try {
						Properties p = new Properties();
						p.put("key",key);
						p.put("name",message);
						p.put("value",enc);
						
						os = new FileOutputStream(new File(outputFileName));
						p.store(os,"Key and Values");
						
					} catch (Exception Ex) {
						Ex.printStackTrace();
					} finally {
						try {
							if (os != null)
								os.close();
						} catch (Exception Ex) { 
							//Try to close it forget it happens
						}
					}
				}
 		}
	}
}

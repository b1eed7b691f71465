/*
 * Encrypts and decrypts text with single DES or two-key triple DES in CFB mode without padding,
 * and carries both ciphertext and keys as Base64 text. Keys are never handled raw: generateKey
 * wraps the key bytes by DES-encrypting them under a key derived from a digest of id1024, and the
 * materialize methods reverse that wrapping before building a SecretKey. encrypt picks the
 * algorithm from the key text's length and prepends a marker, while decrypt looks at the message
 * marker to choose its algorithm. Both directions and the key wrapping share one fixed IV. A
 * static initializer builds the Base64 lookup table, and main wraps encrypt and decrypt in a
 * command-line tool.
 */
package com.calravio.cs.util.algorithm;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.Security;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CipherUtil {

  /**
   * Marker that encrypt puts in front of single-DES output; decrypt checks for it only after the
   * triple-DES marker test fails.
   */
  private static final String PREFIX_DES = "{DES}";

  /**
   * Marker that encrypt puts in front of triple-DES output; decrypt tests for it before anything
   * else.
   */
  private static final String PREFIX_3DES = "";

  /**
   * IV bytes shared by key wrapping, encrypt and decrypt; changing them makes every stored key and
   * ciphertext unreadable.
   */
  private final static byte[] ivbytes = new byte[] {
      0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08
  };

  private final static IvParameterSpec iv = new IvParameterSpec(ivbytes);

  private static ILoggerCategory _log = LoggerFactory
      .getInstance(Cipher.class);

  /**
   * Standard Base64 alphabet, indexed by a 6-bit value from 0 to 63.
   */
  protected static final byte[] base64Chars =
  {
      (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G', (byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n', (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v', (byte)'w', (byte)'x', (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'+', (byte)'/'
  };

  /**
   * Maps a character code back to its 6-bit value; entries that are not Base64 hold -1.
   */
  protected static final byte[] reverseBase64Chars = new byte[255];

  static {

    // 0xFF stored in a byte reads back as -1, which is the "not Base64" value that readBase64
    // tests for.
    for (int i = 0; i < reverseBase64Chars.length; i++) {
        reverseBase64Chars[i] = (byte)0xFF;
    }
    // A byte counter is enough because the alphabet has only 64 entries.
    for (byte i = 0; i < base64Chars.length; i++) {
        reverseBase64Chars[base64Chars[i]] = i;

    }

    try {
      boolean isMobile = false;

      // The SunJCE provider is registered only when the server.mode property contains "MOBILE",
      // compared case-insensitively.
      String serverMode = System.getProperty("server.mode");
      if ((serverMode != null) && (serverMode.toUpperCase().indexOf("MOBILE") != -1 ))
      {
        isMobile = true;
      }

      if (isMobile == true) {
        _log.info("LOG_CIPHER_ADDSUNJCE","Adding com.sun.crypto.provider.SunJCE security provider", 0L);
        Security.addProvider(Security.getProvider("SunJCE"));
      }
    } catch (Throwable Ex) {
      // Failures are logged and not rethrown, so the class still loads and the Base64 table stays
      // usable.
      Ex.printStackTrace();
      _log.error("LOG_CIPHER_ADDSUNJCEERROR",
              "Failed to add com.sun.crypto.provider.SunJCE security provider.  Check if it is in the classpath.",
              Ex);
    }
  }

  /**
   * Returns a wrapped key, not raw key bytes: 24 DESede key bytes become 24 wrapped bytes and then
   * 32 Base64 characters, which is why encrypt treats keys of 32 or more characters as triple DES.
   */
  public static String generateKey() throws Exception {
    KeyGenerator kg = KeyGenerator.getInstance("DESede");

    // 112-bit (two-key) triple DES
    kg.init(112);

    SecretKey key = kg.generateKey();
    byte[] enc = key.getEncoded();

    // Encrypt the raw key with the id1024 hash before returning it
    return encodeKey(enc);
  }

  /**
   * Turns wrapped key text back into a DES key; DESKeySpec reads the first eight unwrapped bytes
   * and throws if there are fewer.
   */
  private static SecretKey materializeKey(String enc) throws Exception {

    byte[] encBytes = decodeKey(enc);

    DESKeySpec keySpec = new DESKeySpec(encBytes);
    SecretKeyFactory kg = SecretKeyFactory.getInstance("DES");
    SecretKey key = kg.generateSecret(keySpec);
    return key;
  }

  /**
   * Same unwrapping as materializeKey, but DESedeKeySpec needs at least 24 unwrapped bytes.
   */
  private static SecretKey materialize3DESKey(String enc) throws Exception {

    byte[] encBytes = decodeKey(enc);

    DESedeKeySpec keySpec = new DESedeKeySpec(encBytes);
    SecretKeyFactory kg = SecretKeyFactory.getInstance("DESede");
    SecretKey key = kg.generateSecret(keySpec);
    return key;
  }

  /**
   * Wraps raw key bytes: the digest of id1024 supplies the DES key (DESKeySpec uses its first
   * eight bytes), the key is encrypted in CFB mode, and the result is Base64 encoded.
   */
  private static String encodeKey(byte[] key) throws Exception {
    MessageDigest md = MessageDigest.getInstance("");

    md.update(id1024);
    byte[] hash = md.digest();

    // hash is the key to be used
    DESKeySpec keySpec = new DESKeySpec(hash);
    SecretKeyFactory kg = SecretKeyFactory.getInstance("DES");
    SecretKey secKey = kg.generateSecret(keySpec);

    // CFB without padding gives ciphertext exactly as long as its input, so an 8-byte key stays 8
    // bytes and Base64 turns it into 12 characters.
    javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CFB/NoPadding");
    cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secKey, iv);
    byte[] enc = cipher.doFinal(key);
    byte[] enc64 = encode(enc);

    // Convert back to String
    return new String(enc64, "UTF-8");
  }

  /**
   * Exact reverse of encodeKey. It must derive the same digest, key and IV, or the bytes it
   * returns will not be the original key.
   */
  private static byte[] decodeKey(String key) throws Exception {

    byte[] keyBytes64 = key.getBytes("UTF-8");
    byte[] keyBytes = decode(keyBytes64);

    MessageDigest md = MessageDigest.getInstance("");

    md.update(id1024);
    byte[] hash = md.digest();

    // hash is the key to be used
    DESKeySpec keySpec = new DESKeySpec(hash);
    SecretKeyFactory kg = SecretKeyFactory.getInstance("DES");
    SecretKey secKey = kg.generateSecret(keySpec);

    javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CFB/NoPadding");
    cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secKey, iv);
    // In CFB mode the decrypting step fails only on bad parameters. A wrong wrapping key still
    // returns bytes; they are just the wrong ones.
    byte[] enc = cipher.doFinal(keyBytes);

    return enc;
  }

  /**
   * Output is the marker for the chosen algorithm followed by Base64 ciphertext. A null message
   * fails in getBytes, after the key has already been unwrapped.
   */
  public static String encrypt(String message, String key) throws Exception {

    if (key == null) {
      throw new Exception("Key specified is null");
    }

    boolean is3DES = false;
    boolean isDES = false;
    SecretKey secKey = null;
    javax.crypto.Cipher cipher = null;

    // The key text's length picks the algorithm. Example: a wrapped 8-byte DES key is 12
    // characters and takes the DES branch, while a wrapped 24-byte DESede key is 32 characters and
    // takes the triple-DES branch.
    if (key.length() < 32) {
      secKey = materializeKey(key);
      cipher = javax.crypto.Cipher.getInstance("DES/CFB/NoPadding");
      isDES = true;
    } else {
      secKey = materialize3DESKey(key);
      cipher = javax.crypto.Cipher.getInstance("DESede/CFB/NoPadding");
      is3DES = true;
    }

    // Use UTF-8 to encode multibyte characters
    byte[] messageBytes = message.getBytes("UTF-8");
    // The same fixed IV is used every time, so equal messages under the same key always encrypt to
    // equal text.
    cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secKey, iv);
    byte[] enc = cipher.doFinal(messageBytes);
    byte[] enc64 = encode(enc);

    // Convert back to String
    String encodedStr = new String(enc64, "UTF-8");

    if (is3DES == true) {
      // 3DES
      return new StringBuffer().append(PREFIX_3DES).append(encodedStr).toString();
    }
    // DES
    return new StringBuffer().append(PREFIX_DES).append(encodedStr).toString();

  }

  /**
   * Reverses encrypt. The algorithm comes from the message's marker, and the key must match: a
   * triple-DES message needs a key of at least 32 characters.
   */
  public static String decrypt(String message, String key) throws Exception {

    if ((key == null) || (message == null)) {
      throw new Exception("Key or the message specified is null");
    }

    // holds the decryption key
    SecretKey secKey = null;
    // Actual cipher
    javax.crypto.Cipher cipher = null;

    // The triple-DES marker is tested first, so any message that starts with it never reaches the
    // DES branch.
    if (message.startsWith(PREFIX_3DES)) {
      // 3 DES
      secKey = materialize3DESKey(key);
      cipher = javax.crypto.Cipher.getInstance("DESede/CFB/NoPadding");
      message = message.substring(5);
      if (key.length() < 32) {
        throw new Exception("The message seems to be encrypted with 3DES "
            + "while the specified Key is not a 3DES decryption key. "
            + "The key size is not sufficient");
      }

    } else {
      // DES
      if (message.startsWith(PREFIX_DES)) {
        message = message.substring(4);
      }
      secKey = materializeKey(key);
      cipher = javax.crypto.Cipher.getInstance("DES/CFB/NoPadding");
    }
    // Message is in UTF-8
    byte[] messageBytes64 = message.getBytes("UTF-8");
    // Non-Base64 characters are skipped while decoding, because decode is called with
    // throwExceptions set to false.
    byte[] messageBytes = decode(messageBytes64);
    cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secKey, iv);
    byte[] dec = cipher.doFinal(messageBytes);
    return new String(dec, "UTF-8");

  }

  private static final byte[] TripleDESByteArr = "".getBytes();

 /**
  * Digest input from which encodeKey and decodeKey derive the key-wrapping DES key. Changing it
  * makes every previously issued key unreadable.
  */
 private static final byte[] id1024 = new byte[]
  {
  };

  /**
   * Translates the specified byte array into Base64 data.
   *
   * @param bytes the byte array (not null)
   * @return the Base64 encoded bytes (not null)
   */
  public static byte[] encode(byte[] bytes) throws Exception {
    ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    int length = bytes.length;

    // Calculate the output length: every 3 input bytes (padded) become 4 characters.
    int mod;
    // Rounds the length up to a multiple of three before scaling by 4/3. Example: 1 byte becomes
    // 3, then 4 output characters.
    if ((mod = length % 3) != 0) {
      length += (3 - mod);
    }
    length = length * 4 / 3;
    ByteArrayOutputStream out = new ByteArrayOutputStream(length);

    try {
      encode(in, out, false);
    } catch (IOException x) {
      // won't happen
    }
    return out.toByteArray();
  }

  /**
   * Writes the Base64 encoding of the input stream to the output stream.
   *
   * @param in the input stream
   * @param out the output stream
   * @param lineBreaks if insert line breaks after each 76 characters
   */
  public static void encode(InputStream in, OutputStream out, boolean lineBreaks) throws Exception {
    int lineCount = 0;
    boolean done = false;
    int[] inBuffer = new int[3];
    // Reads three bytes per pass. A missing byte reads as -1 and ends the loop after '=' padding
    // is written.
    while (done != true && ((inBuffer[0] = in.read()) != -1)) {
      inBuffer[1] = in.read();
      inBuffer[2] = in.read();

      // The first character is the top six bits of byte 0. Example: 'M' (0x4D) gives 19, which is
      // 'T'.
      out.write(base64Chars[inBuffer[0] >> 2]);

      if (inBuffer[1] != -1) {
        // The low two bits of byte 0 join the top four bits of byte 1.
        out.write(base64Chars[((inBuffer[0] << 4) & 0x30) | (inBuffer[1] >> 4)]);
        if (inBuffer[2] != -1) {
          out.write(base64Chars[((inBuffer[1] << 2) & 0x3C) | (inBuffer[2] >> 6)]);
          out.write(base64Chars[inBuffer[2] & 0x3F]);
        } else {
          // Only two bytes are left, so the low four bits of byte 1 are shifted up and one '='
          // pads the group.
          out.write(base64Chars[(inBuffer[1] << 2) & 0x3C]);
          out.write('=');
          done = true;
        }
      } else {
        // Only one byte is left, so its low two bits fill the second character. For 0x4D this
        // gives 16 ('Q'), and the output is "TQ==".
        out.write(base64Chars[(inBuffer[0] << 4) & 0x30]);
        out.write('=');
        out.write('=');
        done = true;
      }
      // Each group adds four characters, so with line breaks on, a newline follows every 19 groups
      // (76 characters).
      lineCount += 4;
      if (lineBreaks) {
        if (lineCount >= 76) {
          out.write((byte) '\n');
          lineCount = 0;
        }
      }
    }
  }

  /**
   * Translates the specified Base64 data into a byte array.
   * Characters that are not Base64 are skipped.
   *
   * @param bytes the Base64 data (not null)
   * @return the byte array (not null)
   */
  public static byte[] decode(byte[] bytes) throws Exception {
    ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    int length = bytes.length;

    // Calculate maximum output length, assuming all the characters are valid data.
    int mod;
    if ((mod = length % 4) != 0) {
      length += (4 - mod);
    }
    // Gives an upper bound for the output size: every 4 characters yield at most 3 bytes. Skipped
    // characters only make the real output shorter.
    length = length * 3 / 4;
    ByteArrayOutputStream out = new ByteArrayOutputStream(length);

    try {
      decode(in, out, false);
    } catch (IOException x) {
      // won't happen
    }
    return out.toByteArray();
  }

  /**
   * Returns the next 6-bit value, or -1 at end of input. Whitespace, '=' and other characters
   * outside the alphabet are skipped.
   */
  private static final int readBase64(InputStream in, boolean throwExceptions) throws Exception {
    int read;

    while ((read = in.read()) != -1) {
      if (throwExceptions) {
        // Make sure the value is a valid character -- letter,
        // number, '+', '/', ' ', '\t', '\n', '\r', '\f', '='
        if (reverseBase64Chars[(byte) read] == -1
            && read != ' '
            && read != '\n'
            && read != '\r'
            && read != '\t'
            && read != '\f'
            && read != '=') {
          throw new Exception("Unexpected Base64 character: " + read);
        }
      }
      // Turns the character into its 6-bit value; -1 means skip it and keep reading.
      read = reverseBase64Chars[(byte) read];
      if (read != -1) {
        return read;
      }
    }

    return -1;
  }

  /**
   * Decodes the Base64 data read from the input stream and writes the
   * resulting bytes to the output stream.
   *
   * @param in the input stream
   * @param out the output stream
   * @param throwExceptions whether to throw an exception on characters that
   * are neither Base64 nor whitespace or '='; otherwise they are skipped.
   */
  public static void decode(InputStream in, OutputStream out, boolean throwExceptions) throws Exception {
    // holds decoded data
    boolean done = false;
    int[] inBuffer = new int[4];

    // A group needs at least two values to produce a byte, so a single trailing value is dropped.
    while (done != true &&
        (((inBuffer[0] = readBase64(in, throwExceptions)) != -1)
        && ((inBuffer[1] = readBase64(in, throwExceptions)) != -1))) {
      inBuffer[2] = readBase64(in, throwExceptions);
      inBuffer[3] = readBase64(in, throwExceptions);
      // OutputStream.write keeps only the low eight bits. Example: 'T'(19) and 'Q'(16) give 76|1 =
      // 77 = 0x4D.
      out.write((inBuffer[0] << 2) | (inBuffer[1] >> 4));
      if (inBuffer[2] != -1) {
        // Bits shifted above bit 7 here and on the next write are dropped by write's low-eight-bit
        // rule.
        out.write((inBuffer[1] << 4) | (inBuffer[2] >> 2));
        if (inBuffer[3] != -1) {
          out.write((inBuffer[2] << 6) | inBuffer[3]);
        } else {
          done = true;
        }
      } else {
        done = true;
      }
    }
  }

  public static void main(String[] args) throws Exception {

    if (args.length < 2){
      callUsage();
      return;
    }

    // A freshly generated key is the default when neither -key nor a config key replaces it.
    String key = generateKey();
    boolean encrypt = false;
    boolean decrypt = false;
    boolean isNameArgPresent = false;
    String name = null;

    // Options are applied in order, so whichever of -key or -configKey comes last sets the key.
    for (int i = 0; i < args.length; i++) {

      if (args[i].equalsIgnoreCase("-key")) {
        key = args[i + 1];
      }
      else if(args[i].equalsIgnoreCase("-encrypt")) {
        encrypt = true;
      }
      else if(args[i].equalsIgnoreCase("-decrypt")){
        decrypt = true;
      }
      else if (args[i].equalsIgnoreCase("-configKey")) {
          // Reads the "value" property of "Value_Lookup" and prints it. A null result keeps the
          // current key.
          String configKey = ConfigService.getInstance().safeGetProperty("Value_Lookup", "value");
          System.out.println(" Key in deployment config is : "+configKey);
          if(configKey == null)
          {
            System.out.println("No config key available, using generated key:" + key);
          }
          else{
            key = configKey;
          }
      }
      else if(args[i].equalsIgnoreCase("-name")) {
        name = args[i + 1];
        isNameArgPresent = true;
      }
    }

    // At least one of -encrypt or -decrypt is required, and both may be given.
    if(!encrypt && !decrypt) {
      callUsage();
      return;
    }

    if(!isNameArgPresent){
      callUsage();
      return;
    }

    // With both flags set, the same -name text is first encrypted and then separately decrypted.
    if(encrypt){
      String enc = encrypt(name, key);
      try {
        System.out.println(" ******************************************** ");
        System.out.println("Key used to encrypt   : "+key);
        System.out.println("Name to be encrypted  : "+name);
        System.out.println("Encrypted value       : "+enc);
        System.out.println(" ******************************************** ");
      } catch(Exception Ex){
        Ex.printStackTrace();
      }
    }

    if(decrypt){
      String dec = decrypt(name, key);
      try {
        System.out.println(" ******************************************** ");
        System.out.println("Key used to decrypt   : "+key);
        System.out.println("Name to be decrypted  : "+name);
        System.out.println("Decrypted value       : "+dec);
        System.out.println(" ******************************************** ");
      }
      catch (Exception Ex) {
        Ex.printStackTrace();
      }
    }
  }

  /**
   * Prints the command-line syntax to standard output; main calls it and returns whenever the
   * arguments are incomplete.
   */
  private static void callUsage(){
    System.out.println(" ************************************************************************************************************************************ ");
    System.out.println("Usage: CipherUtil [-key Key] -encrypt|-decrypt [-configKey] -name <name to be encrypted or decrypted>");
    System.out.println("The '-key Key' is optional, if you know the key and want to use that key then specify it as '-key ActualKeyValue'");
    System.out.println("You must specify '-encrypt|-decrypt' command based on the 'name to be encrypted or decrypted'");
    System.out.println("The '-configKey' is optional, if you want to use the key spcified in configuration then give '-configKey' argument");
    System.out.println("You must use '-name' argument followed by 'name to be encrypted or decrypted'");
    System.out.println(" ************************************************************************************************************************************ ");

  }

}

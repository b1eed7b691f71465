/*
 * Builds 32-character uppercase hexadecimal identifiers. getGUID joins four 8-digit parts: the low
 * 32 bits of the current time, the local host's address bytes, this instance's hash code, and the
 * next int from the instance's Random. setMidVal rebuilds the address and hash parts into the
 * _midValue field on every getGUID call, so that field is only filled after a call. The static
 * helpers turn longs, ints and byte arrays into fixed-width hex by left-padding with zeros or
 * dropping leading digits.
 */
package com.quaretec.shr.util.bulkslice;

import java.net.InetAddress;
import java.util.Random;

public class BuildInputUtil {
  /**
   * Indexed by a 4-bit value, so each index 0 to 15 maps to its uppercase hex digit.
   */
  private static final char[] digits = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
    'A', 'B', 'C', 'D', 'E', 'F'
  };
  private String _midValue;
  /**
   * Source of padding characters, so a pad can be at most 32 zeros long.
   */
  private static final String zeros =
    "00000000000000000000000000000000";

  private final Random _seeder;
  {
    // Each instance has its own Random; getGUID draws one int for the last part, and setMidVal
    // draws and discards another.
    _seeder = new Random();
  }


  public static char[] binHex(byte[] bytes) {
    if (bytes == null) {
      return null;
    }

    return binHex(bytes, bytes.length);
  }


  private static char[] binHex(byte[] bytes, int length) {
    if (bytes == null) {
      return null;
    }

    char[] chars = new char[length * 2];

    return binHex(bytes, length, chars);
  }


  private static char[] binHex(byte[] bytes, int length, char[] chars) {
    if (bytes == null) {
      return null;
    }

    // Each byte becomes two characters, high nibble first, so 0x3C becomes "3C".
    for (int i = 0, j = 0; i < length; i++, j += 2) {
      byte b = bytes[i];
      chars[j + 1] = digits[b & 0x0F];
      // The byte is widened with its sign, shifted and narrowed again; masking with 0x0F
      // afterwards still leaves the original high nibble, so 0xAB yields A.
      b                >>>= 4;
      chars[j]         = digits[b & 0x0F];
    }

    return chars;
  }


  /**
   * Big-endian order: 0x1234 gives six zero bytes followed by 0x12 and 0x34.
   */
  public static byte[] getBytes(long longValue) {
    byte[] bytes = new byte[8];
    try {
      bytes[ 7] = (byte) ((longValue      ) & 0xff);
      bytes[ 6] = (byte) ((longValue >>  8) & 0xff);
      bytes[ 5] = (byte) ((longValue >> 16) & 0xff);
      bytes[ 4] = (byte) ((longValue >> 24) & 0xff);
      bytes[ 3] = (byte) ((longValue >> 32) & 0xff);
      bytes[ 2] = (byte) ((longValue >> 40) & 0xff);
      bytes[ 1] = (byte) ((longValue >> 48) & 0xff);
      bytes[ 0] = (byte) ((longValue >> 56) & 0xff);
      return bytes;
    } catch (RuntimeException re) {
      throw re;
    }
  }


  /**
   * The long always gives 16 hex digits before trimming; an int of 0x1234 becomes
   * "0000000000001234", and a length of 8 keeps "00001234". A negative int is sign-extended to F
   * digits in the upper half, which that trim removes.
   */
  private static String longToHexString(long in, int length) {
    String hex = new String(binHex(getBytes(in)));
    String result = pruneOrPadString(hex, length);
    return result.toUpperCase();
  }


  private static String pruneOrPadString(String s, int length) {
    try {
      final int sLen = s.length();
      // Positive drops leading characters, zero returns the string as is, negative left-pads with
      // zeros.
      final int extraCharacters = sLen - length;

      if(extraCharacters > 0) {
        return s.substring(extraCharacters); //prune only
      }
      else if(extraCharacters >= 0) {
        return s; //else, string is just right
      }
      else {
        return new StringBuffer(zeros.substring(0, -1 * extraCharacters)).
          append(s).toString();  //pad only
        }
    }
    catch(StringIndexOutOfBoundsException ex) { //should never get here!
      zeros.substring(2);
      throw ex;
    }
  }


  private String byteArrayToHexString(byte[] bytes, int maxLength) {
    StringBuffer  hexDump = new StringBuffer();
    for (int i = 0; i < bytes.length; i++){
      // 256 minus the magnitude is the unsigned byte value, so -64 becomes 192 and then "C0".
      if (bytes[i] < 0) {
        hexDump.append(
         getDoubleHexValue(
          Integer.toHexString(256 - Math.abs(bytes[i]))).toUpperCase());
      }
      else {
        hexDump.append(
          getDoubleHexValue(Integer.toHexString(bytes[i])).toUpperCase());
        }
    }
    // An IPv4 address has 4 bytes and gives exactly 8 digits; a 16-byte IPv6 address keeps only
    // its first 8.
    if (hexDump.length() > maxLength) {
      return hexDump.substring(0, maxLength);
    }
    return hexDump.toString();
  }


  private static String getDoubleHexValue(String hexNumber) {
    if (hexNumber.length() == 1) {
      return new StringBuffer("0").append(hexNumber).toString();
    }
    return hexNumber;
  }


  private static String integerToHexString(int in, int length) {
    // toHexString treats the int as unsigned, so it has at most 8 digits; with a length of 8, 0x1F
    // becomes "0000001F".
    String hex =  Integer.toHexString(in);
    if (hex.length() > length) { //should never get here
      hex = hex.substring(hex.length() - length);
    }
    else if (hex.length() < length) {
      hex =
        new StringBuffer(zeros.substring(0,length-hex.length())).
                append(hex).toString();
    }
    return hex.toUpperCase();
  }


  private void setMidVal() throws Exception {
    StringBuffer tmpBuffer = new StringBuffer();
    long timeNow     = System.currentTimeMillis();
    int timeLow      = (int) timeNow & 0xFFFFFFFF;
    _seeder.nextInt();
    // getLocalHost can throw UnknownHostException, which propagates out of getGUID.
    InetAddress inet = InetAddress.getLocalHost();
    byte[] bytes = inet.getAddress();
    String hexInetAddress = byteArrayToHexString(bytes, 8);
    String thisHashCode = integerToHexString(this.hashCode(), 8);
    // The four appends rejoin into 16 digits: the address digits, then the hash code digits.
    tmpBuffer.append(hexInetAddress.substring(0,4));
    tmpBuffer.append(hexInetAddress.substring(4));
    tmpBuffer.append(thisHashCode.substring(0,4));
    tmpBuffer.append(thisHashCode.substring(4));
    _midValue = tmpBuffer.toString();
  }


  public String getGUID() throws Exception {
    long timeNow = System.currentTimeMillis();
    int timeLow  = (int) timeNow & 0xFFFFFFFF;
    int node     = _seeder.nextInt();
    // Must run before _midValue is read in the return below.
    setMidVal();
    return new StringBuffer(longToHexString(timeLow, 8)).
            append(_midValue).
            append(longToHexString(node, 8)).toString();
  }

}

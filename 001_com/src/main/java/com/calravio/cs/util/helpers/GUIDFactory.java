package com.calravio.cs.util.helpers;

import com.calravio.cs.util.algorithm.Algorithms;
import com.calravio.cs.util.config.ConfigService;
import com.calravio.cs.util.exception.SSARuntimeException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Singleton factory producing GUID values.
 * */

public class GUIDFactory
{
  /**
   * Padding is cut from this string, so at most 32 zeros can be added.
   */
  private final static String zeros = "00000000000000000000000000000000";
  /**
   * 'A' - 'a' is -32, which turns 'a'..'f' into 'A'..'F'.
   */
  private final static int TO_UPPER = 'A' - 'a'; // number to add to upper case a lower case letter to get upper case
  private final String _midValue;
  private final int[] _midValueInts;
  private final long[] _midValueLongs;
  private final Random _seeder;

  private static GUIDFactory _instance;
  static 
  {
    try {
      // A failed local host lookup aborts class initialization, so the first use of GUIDFactory
      // fails with ExceptionInInitializerError.
      createInstance();
    } catch( UnknownHostException ex ) {
      throw new SSARuntimeException("EXP_GUIDFACTORY, FAILED TO CREATE.", "Failed to create GUIDFactory", ex);
    }
  }

  /**
   * "5" becomes "05".
   */
  private static String getDoubleHexValue(String hexNumber)
  {
    //Pad out to avoid errors with hex string = '5', notation format.
    if (hexNumber.length() == 1)
      return "0" + hexNumber;

    return hexNumber;
  }

  /**
   * Convert the given integer into a character based hex string of the given length.
   * If the converted hex string does not equal length passed in
   * it will be padded (if less) or truncated (if more) to match
   * @param in
   * @param length
   * @return
   */
  private static String integerToHexString(int in, int length)
  {
    String hex = Integer.toHexString(in);

    // Truncation keeps the low-order digits: 0x12345 at length 4 gives "2345", and 0xAB at length
    // 8 gives "000000AB". Negative values start as eight two's-complement digits.
    if (hex.length() > length) {
      hex = hex.substring(hex.length() - length);
    }
    else if (hex.length() < length) {
      hex = zeros.substring(0, length - hex.length()) + hex;
    }

    return hex.toUpperCase();
  }

  private static String longToHexString( long in, int length )
  {
    String hex = new String(Algorithms.binHex((Algorithms.getBytes(in))));
    String result = pruneOrPadString(hex, length);
    return result.toUpperCase();
  }


  private static String pruneOrPadString(String s, int length) {
    // this method takes a string and prunes it (by chopping of
    // the head) or it pads it (by filling in with zeros)
    // to make the result size the same and the length given
    try {
      int sLen = s.length();
      // "ABCDEF" at length 4 gives "CDEF"; "AB" gives "00AB".
      int extraCharacters = sLen - length;
      if (extraCharacters > 0) {
        return s.substring(extraCharacters);
      }
      else if (extraCharacters < 0) {
        return zeros.substring(0, -1 * extraCharacters) + s;
      }
      
      return s;
    }
    catch (StringIndexOutOfBoundsException ex) {
       zeros.substring(2);
       throw (ex);
    }    
  }

  /**
   * Convert the given byte array into a character based hex string of the given length.
   * @param bytes
   * @param maxLength
   * @return
   */
  private String byteArrayToHexString(byte[] bytes, int maxLength)
  {
    StringBuffer hexDump = new StringBuffer();

    // A negative byte is shifted to its unsigned value: -64 gives 192, "C0", and -128 gives 128,
    // "80".
    for (int i = 0; i < bytes.length; i++) {
      //quick fix for integers bigger than 127 that should also be in the hashstring.
      if( bytes[i] < 0 )
        hexDump.append( getDoubleHexValue(Integer.toHexString( 256 - Math.abs(bytes[i])) ).toUpperCase() );
      else
      	hexDump.append( getDoubleHexValue(Integer.toHexString( bytes[i] )).toUpperCase() );
    }
                
    // Unlike pruneOrPadString, this keeps the leading characters. An IPv4 address gives exactly 8;
    // an IPv6 address contributes only its first four bytes.
    if( hexDump.length() > maxLength ){
      return hexDump.substring( 0, maxLength );
    } else
      return hexDump.toString();
  }


  public static String getGUIDStatic() {
    return getInstance().getGUID();
  }

  /**
   * Builds the GUID parts from the current time, the node values and a random number.
   * @return int [] of 4 items: time, the two node values and a random number
   */
  protected int[] getGUIDInts()
  {
    // standard use of high 32 bits and low 32 bits of a long when you deconstruct
    final int HIGH_BITS = 0; 

    long timeNow = System.currentTimeMillis();
    // ~HIGH_BITS is all ones, so timeLow is simply the low 32 bits of the millisecond clock. These
    // repeat every 2^32 ms, about 49.7 days.
    int timeLow = ((int)timeNow) & ~HIGH_BITS;

     int[] retvals = new int[] { timeLow, _midValueInts[0] , _midValueInts[1], _seeder.nextInt() };
    
     return retvals;
  }

  public static int[] getGUIDIntsStatic(){
    return getInstance().getGUIDInts();
  }

  /**
   * Builds the GUID parts from the current time, the node values and a random number.
   * @return long [] of 4 items, each holding 8 hex characters as bytes
   */
  protected long[] getGUIDLongs()
  {
    // standard use of high 32 bits and low 32 bits of a long when you deconstruct
    final int HIGH_BITS = 0; 

    long timeNow = System.currentTimeMillis();
    int timeLow = ((int)timeNow) & ~HIGH_BITS;
    
    // These fill _LL, _LH, _HL and _HH in turn: 8 hex digits each of the time, the address hash,
    // the factory hash and a random int. The middle differs from the _midValue used by getGUID.
    long[] retvals = new long[] {
      getBinHexCharLongFromInt( timeLow ), _midValueLongs[0], _midValueLongs[1], getBinHexCharLongFromInt( _seeder.nextInt() )
    };

    return retvals;
  }

    public static long[] getGUIDLongsStatic(){
      return getInstance().getGUIDLongs();
  }

    /**
     * Converts the integer passed in to a long where each byte is the binary for one hex character
     * of the integer.  This is just so we can have the guid as binary.
     * @param n
     * @return
     */
    private long getBinHexCharLongFromInt( int n ){
        // Digits are stored most significant first from byte 0, which GUID reads first: 0x1A2B3C4D
        // reads back as "1A2B3C4D".
        long retval = 0;
          for (int i = 0; i < 8; i++) {
            char hexChar = Character.forDigit(n & 0xF, 16);
            if (hexChar > '9') hexChar += TO_UPPER;
            retval |= hexChar;
            // Shifting only before the last digit fills exactly 64 bits without pushing the first
            // digit out.
            if (i < 7) retval <<= 8;
            n >>=4;
          }
          return retval;
    }

    
  public String getGUID()
  {
  // standard use of high 32 bits and low 32 bits of a long when you deconstruct
      final int HIGH_BITS = 0; 

      long timeNow = System.currentTimeMillis();
      int timeLow = ((int)timeNow) & ~HIGH_BITS;
      int node = _seeder.nextInt();

    // The last 8 characters come from the random generator. With an IPv4 address the result is 32
    // characters.
    return longToHexString( timeLow, 8 ) + _midValue + longToHexString( node, 8 );
  }

  public static GUIDFactory getInstance() {
    return _instance;
  }

  /**
   * Called only from the static initializer; getInstance relies on that having set _instance.
   */
  private static synchronized GUIDFactory createInstance() throws UnknownHostException
  {
    if( _instance == null )
      _instance = new GUIDFactory();

    return _instance;
  }

  /**
   * Constructor init the mid value that is always the same (because it is based upon the local host address and this instance's hash code)
   * This way we have a value to build from whenever we need a guid.
   */
  protected GUIDFactory() throws UnknownHostException
  {

    StringBuffer tmpBuffer = new StringBuffer();

    boolean nonSecure = ConfigService.getInstance().isComponentFlagSet("non_secure_guid");
    // SecureRandom is used unless the non_secure_guid component flag is set.
    _seeder = nonSecure? new Random(): new SecureRandom();

    InetAddress inet = InetAddress.getLocalHost();
    byte[] bytes = inet.getAddress();
    String hexInetAddress = byteArrayToHexString(bytes, 8);
    // This object's hashCode adds a value tied to this instance to the host address.
    String thisHashCode = integerToHexString( hashCode(), 8 );

    //first 4 characters of the address
    tmpBuffer.append(hexInetAddress.substring( 0, 4 )); //0 - 3
    //rest of the address
    tmpBuffer.append(hexInetAddress.substring( 4 ));
    tmpBuffer.append(thisHashCode.substring( 0, 4 ));
    tmpBuffer.append(thisHashCode.substring( 4 ));

   _midValue = tmpBuffer.toString();
   
   _midValueInts = new int[]{ inet.hashCode(), hashCode() };
   _midValueLongs = new long[]{
     getBinHexCharLongFromInt( _midValueInts[0] ),
     getBinHexCharLongFromInt( _midValueInts[1] )
   };

   _seeder.nextInt(); //advance the generator once
  }

}

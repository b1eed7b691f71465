package com.quaretec.shr.util;

import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.qa.Assert;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Creates GUIDs, either as hex strings or as arrays of four ints or four longs.
 */

public class GUIDFactory {

    /**
     * 32 zeros. Padding by more than 32 characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private static final String zeros = "00000000000000000000000000000000"; // Sample string to pad and prune length of return String.

    /**
     * Adding this (-32) to a lowercase letter gives its uppercase form.
     */
    private static final int TO_UPPER = 'A' - 'a';

    private final String _midValue;
    private final int _midValueInts[];
    private final long _midValueLongs[];
    private final Random _seeder;

    /**
     * Created by the static block, so getInstance does not see null once the class is initialised.
     * If the local host cannot be resolved, class initialisation fails and the class cannot be
     * used.
     */
    private static GUIDFactory _instance;

    static {
        try {
            createInstance();
        } catch (UnknownHostException ex) {
            throw new EpiRuntimeException("EXP_GUIDFACTORY, FAILED TO CREATE.", "Failed to create GUIDFactory", ex);
        }
    }

    /** Pads a single hex digit to two digits.
     *
     * @param hexNumber Hex Value as a string.
     * @return Double Digit Hex Value, e.g. 01 as a string.
     */
    private static String getDoubleHexValue(String hexNumber) {
        if (hexNumber.length() == 1) {
            return "0" + hexNumber;
        } else {
            return hexNumber;
        }
    }

    /** Converts an Integer to a 'length' length Hex Representation with uppercase Characters.
     *
     * @param in The Integer to be converted.
     * @param length The length of the converted Integer as a String.
     * @return 'length'-length HEX Representation of in, with uppercase characters.
     */
    private static String integerToHexString(int in, int length) {
        String hex = Integer.toHexString(in);
        if (hex.length() > length) {
            hex = hex.substring(hex.length() - length);
        } else if (hex.length() < length) {
            // Keeps the low-order digits when too long and pads with leading zeros when too short.
            // For example, 0xAB with length 8 gives "000000AB".
            hex = zeros.substring(0, length - hex.length()) + hex;
        }
        return hex.toUpperCase();
    }

    /** <p>Converts an long to a HEX String representation of 'length' length.</p>
     *
     * @param in The long to be converted.
     * @param length The length of the converted String.
     * @return 'length'-length HEX Representation of in, with uppercase characters.
     */
    private static String longToHexString(long in, int length) {
        // Called here with an int, which is widened to long. pruneOrPadString keeps the last
        // length characters.
        String hex = new String(Algorithms.binHex( Algorithms.getBytes(in) ) );
        String result = pruneOrPadString(hex, length);
        return result.toUpperCase();
    }

    /** Prune or Pad 'String s' to 'length' length using zeros.
     *
     * @param s The String to Prune or Pad.
     * @param length The length of the final String
     * @return Returns an String length 'length' in length.
     */
    private static String pruneOrPadString(String s, int length) {
        String tryString;
        try {
            int sLen = s.length();
            int extraCharacters =  sLen - length;
            if(extraCharacters > 0) {
                return s.substring(extraCharacters);
            } else {
                if(extraCharacters < 0) {
                    tryString = zeros.substring(0, -1 * extraCharacters);
                    tryString +=s;
                } else {
                    tryString = s;
                }
            }

            return tryString;
        } catch (StringIndexOutOfBoundsException ex) {
            zeros.substring(2);
            throw ex;
        }
    }

    /** Used for generating a HEX String representation of an byte[].
     *
     * @param bytes Byte array to generate HEX String from.
     * @param maxLength The maximum length of the String returned.
     * @return a HEX representation of the Byte array as a String, '0' prepended for single digits.
     */
    private String byteArrayToHexString(byte[] bytes, int maxLength) {
        StringBuffer hexDump = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // For a negative byte, 256 - |b| is its unsigned value, e.g. -1 gives "FF" and -128
            // gives "80".
            if(bytes[i] < 0)
            { //negative value
               hexDump.append(getDoubleHexValue(
                    Integer.toHexString(256 - Math.abs(bytes[i])))
                    .toUpperCase());
            }
            else {
                hexDump.append(getDoubleHexValue(
                    Integer.toHexString(bytes[i]))
                    .toUpperCase());               
            }
        }
        // An IPv4 address gives exactly 8 hex characters. A 16-byte IPv6 address gives 32, and
        // only the first 8 are kept.
        if(hexDump.length() > maxLength) {
            return hexDump.substring(0, maxLength);
        } else {
            return hexDump.toString();
        }
    }

    /** Returns a GUID of with fixed style. Format is 32 chars long, uppercase the following order:<br />
     * [Timestamp][Machine IP][System HashCode][Random Integer]
     *
     * @return a GUID.
     */
    public static String getGUIDStatic() {
        return getInstance().getGUID();
    }

    protected int[] getGUIDInts() {
        // The int and long forms use inet.hashCode() for the middle part, not the IP hex used by
        // getGUID. Their middle characters therefore differ from those of getGUID strings.
        return new int[] {(int)System.currentTimeMillis() & 0xffffffff, _midValueInts[0], _midValueInts[1], _seeder.nextInt() };
    }

    /**
     * Performs getGUIDInts() using the current system time in milliseconds, 
     * the hashCode() of the local host address, the hashCode() of this factory
     * and an Integer generated from a Random Number Generator instance. 
     * This method uses GUIDFactory.getInstance() to invoke.
     * @return An array of 4 ints, conforming to the GUID format.
     */
    public static int[] getGUIDIntsStatic() {
        return getInstance().getGUIDInts();
    }

    protected long[] getGUIDLongs() {
        // Each long packs 8 hex characters in GUID's byte layout, so new GUID() prints 32
        // uppercase hex characters: time, address hash, factory hash, random.
        return new long[] { getBinHexCharLongFromInt( (int)System.currentTimeMillis() & 0xffffffff ),
            _midValueLongs[0], _midValueLongs[1], getBinHexCharLongFromInt( _seeder.nextInt() ) };
    }

    public static long[] getGUIDLongsStatic() {
        return getInstance().getGUIDLongs();
    }

    // Packs the 8 uppercase hex characters of n into a long, one character per byte.
    private long getBinHexCharLongFromInt(int n) {
        long retval = 0;
        for (int i = 0; i < 8; ++i) {
            // forDigit yields lowercase for 10-15, hence the TO_UPPER shift. The lowest nibble is
            // taken first and shifted up 7 times, so byte 0 ends up holding the highest digit.
            // 0x1234ABCD reads "1234ABCD" from byte 0 upwards.
            char hexChar = Character.forDigit(n & 0xf, 16);
            if (hexChar > '9') {
                hexChar += TO_UPPER;
            }
            retval |= hexChar;
            if (i < 7) {
                retval = retval << 8;
            }
            n = n >> 4;
        }

        return retval;
    }

     /**
     * Returns a GUID of fixed style. Format is 32 chars long, uppercase the following order:<br />
     * [Timestamp][Machine IP][System HashCode][Random Integer]
     *
     * @return GUID String
     */
    public String getGUID() {
        // time in milliseconds
        long timeNow = System.currentTimeMillis();
        // Only the low 32 bits of the time are used, so this part repeats every 2^32 ms, about
        // 49.7 days.
        int timeLow = (int) timeNow & 0xFFFFFFFF;

        // System random
        int node = _seeder.nextInt();

        return longToHexString(timeLow, 8) + 
            _midValue + 
            longToHexString(node, 8);
    }

    public static GUIDFactory getInstance() {
        Assert.assertCondition(_instance != null, "Instance must be created before getInstance() can be called");
        return _instance;
    }

    private static synchronized GUIDFactory createInstance()
        throws UnknownHostException
    {
        // Synchronised and idempotent, so a second call returns the existing instance.
        if (_instance == null) {
            _instance = new GUIDFactory();
        }
        return _instance;
    }

     /** Not public; the single instance is created by createInstance().
     *
     */
    protected GUIDFactory()
        throws UnknownHostException
    {
        StringBuffer tmpBuffer = new StringBuffer();
        ConfigService cnfSvc = ConfigService.getInstance();
        // The non_secure_guid flag swaps SecureRandom for Random. _midValue is computed once, so
        // only the time and random parts change between GUIDs from one instance.
        final boolean nonSecure = cnfSvc.isComponentFlagSet("non_secure_guid");
        _seeder = nonSecure ? new Random() : new SecureRandom();

        /** Generate GUID MIDVALUE BEGIN **/
        InetAddress inet = InetAddress.getLocalHost();
        byte[] bytes = inet.getAddress();

        // Returns this localhost's IP address in 8-digit Hex format
        String hexInetAddress = byteArrayToHexString(bytes, 8);

        // Returns this system's hashcode in 8-digit Hex format
        String thisHashCode= integerToHexString(this.hashCode(),8);

        // Appends the IP address hex followed by the hashcode hex
        tmpBuffer.append(hexInetAddress.substring(0,4));
        tmpBuffer.append(hexInetAddress.substring(4));
        tmpBuffer.append(thisHashCode.substring(0,4));
        tmpBuffer.append(thisHashCode.substring(4));
        _midValue = tmpBuffer.toString();

        _midValueInts = new int[] { inet.hashCode(), this.hashCode() };
        _midValueLongs = new long[] { getBinHexCharLongFromInt(_midValueInts[0]), getBinHexCharLongFromInt(_midValueInts[1]) };
        /** Generate GUID MIDVALUE END **/

        // Discards the first random value
        _seeder.nextInt();
    }

}

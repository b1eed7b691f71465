/*
 * Builds identifier strings of 32 uppercase hex characters from one process-wide instance that the
 * static initializer creates. Each string joins the low 32 bits of the current time, a middle part
 * fixed at construction from the local host address and the instance hash code, and one random
 * int. The middle part and the random source live on the instance, so every call through
 * getGUIDStatic shares them.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Random;

class GUIDFactory{
    private static final String zeros="00000000000000000000000000000000";
    // do secure random unless system property epi_fast_load is defined as true
    private static final boolean DO_SECURE_RANDOM = !"true".equals(System.getProperty("epi_fast_load"));
    private final String _midValue;
    private final Random _seeder;

    /**
     * Stays null when the local host lookup fails in the static initializer; getInstance then
     * returns null and getGUIDStatic throws a NullPointerException.
     */
    private static GUIDFactory _instance;

    static{
        try {
            createInstance();
        } catch (UnknownHostException ex) {
            ex.printStackTrace(); 
            System.err.println(" Failed to create GUIDFactory");
        }
    }

    private static String getDoubleHexValue(String hexNumber){
        if (hexNumber.length()==1) return "0"+hexNumber;
        return hexNumber;
    }

    /**
     * Left-pads with zeros or keeps only the rightmost length digits, then uppercases; for example
     * 26 with length 8 gives 0000001A.
     */
    private static String integerToHexString(int in,int length){
        String hex=Integer.toHexString(in);
        if (hex.length()>length)
            hex=hex.substring(hex.length()-length);
        else if (hex.length()<length)
            hex=zeros.substring(0,length-hex.length())+hex;
        return hex.toUpperCase();
    }
    /**
     * Works like integerToHexString but for a long; a negative int widened here gives sixteen
     * digits, and only the last eight, the original 32 bits, are kept.
     */
    private static String longToHexString(long in,int length){
        String hex=Long.toHexString(in);
        if (hex.length()>length)
            hex=hex.substring(hex.length()-length);
        else if (hex.length()<length)
            hex=zeros.substring(0,length-hex.length())+hex;
        return hex.toUpperCase();
    }


    /**
     * gets inet address in human readable form, cut to maxLength characters.
     */
    private String byteArrayToHexString(byte[] bytes,int maxLength){
        StringBuffer hexDump = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Negative bytes are mapped to their unsigned value, so -1 becomes 256-1=255 and is
            // written FF; every byte gives two digits.
            if (bytes[i]<0)
                hexDump.append(getDoubleHexValue(Integer.toHexString(256-Math.abs(bytes[i]))).toUpperCase());
            else
                hexDump.append(getDoubleHexValue(Integer.toHexString(bytes[i])).toUpperCase());
        }
        // An IPv4 address gives exactly eight digits; longer addresses are cut to maxLength.
        if (hexDump.length()>maxLength)
            return hexDump.toString().substring(0,maxLength);
        else
            return hexDump.toString();
    }

    public static String getGUIDStatic(){
        return getInstance().getGUID();
    }

    public String getGUID(){
        long timeNow=System.currentTimeMillis();
        // The int cast keeps only the low 32 bits of the milliseconds, so this part of the string
        // repeats about every 2^32 ms, roughly 49.7 days.
        int timeLow=(int)(timeNow & 0xFFFFFFFF);
        int node=_seeder.nextInt();
        return longToHexString(timeLow,8)+_midValue+
            longToHexString(node,8);
    }

    public static GUIDFactory getInstance(){
        return _instance;
    }

    /**
     * Only the static initializer calls this; the null check makes any further call return the
     * same instance.
     */
    private static synchronized GUIDFactory createInstance() throws UnknownHostException{
        if (_instance==null) _instance=new GUIDFactory();
        return _instance;
    }

    private GUIDFactory() throws UnknownHostException {
        StringBuffer tmpBuffer=new StringBuffer();
        _seeder = DO_SECURE_RANDOM ? new SecureRandom() : new Random();
        /** getting inet address in hex, as string */
        InetAddress inet = InetAddress.getLocalHost();
        byte[] bytes=inet.getAddress();
        String hexInetAddress=byteArrayToHexString(bytes,8);

        /** getting hashcode in hex, as string */
        int thisHashCode=this.hashCode();
        String thisHashCodeStr=integerToHexString(thisHashCode,8);

        // Together the first two appends add the whole address string and the next two the whole
        // hash string, giving sixteen digits.
        tmpBuffer.append(hexInetAddress.substring(0,4));
        tmpBuffer.append(hexInetAddress.substring(4));
        tmpBuffer.append(thisHashCodeStr.substring(0,4));
        tmpBuffer.append(thisHashCodeStr.substring(4));
        _midValue=tmpBuffer.toString();
        _seeder.nextInt(); // quick warm up
    }
}

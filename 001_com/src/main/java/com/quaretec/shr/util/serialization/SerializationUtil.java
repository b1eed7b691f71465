package com.quaretec.shr.util.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Utility class for serializing objects
 *
 */
public class SerializationUtil {

    /**
     *  Serializes an object to a byte array
     *
     * @param val object to serialize
     * @return An array of byte
     */

    public static byte[] serialize(Object val) {
        return serialize(val, false);
    }

    /**
     * Serializes an object to a byte array
     *
     * @param val      object to serialize
     * @param compress true sets up a compressed serialization, else not
     * @return An array of byte
     */
    public static byte[] serialize(Object val, boolean compress) {

        ByteArrayOutputStream baostream = new ByteArrayOutputStream(32000);
        OutputStream ostream = baostream;
        try {
            if (compress) {
                ostream = new GZIPOutputStream(baostream);
            }
            ObjectOutputStream p = new ObjectOutputStream(ostream);
            p.writeObject(val);
            p.flush();
            if (compress) ((GZIPOutputStream)ostream).finish();
            byte[] serialarr = baostream.toByteArray();
            baostream.close();
            return serialarr;
        } catch (IOException ioe) {
            System.out.println("IO Exception while serializing Bean Manager");
            ioe.printStackTrace();
        }

        return null;
    }

    /**
     * Converts from an uncompressed byte array to an object
     *
     * @param obj byte[] with encoded object
     * @return the object, or null on failure
     */
    public static Object deserialize (byte[] obj) {
        return deserialize(obj,false);
    }
     /**
     * Converts from a byte array to an object
     * @param obj  byte[] with encoded object
     * @param compress decompress it or not
     * @return the object, or null on failure
     */
    public static Object deserialize (byte[] obj, boolean compress) {
        long starttime = System.currentTimeMillis();
        byte[] bytearr = obj;
        ObjectInputStream inStream = null;
        InputStream iStream = null;
        try {
            if (compress) {

                iStream = new GZIPInputStream(new ByteArrayInputStream(bytearr));
            }
            else {
                iStream = new ByteArrayInputStream(bytearr);
            }
             inStream = new ObjectInputStream(iStream);
            Object o = inStream.readObject();
            inStream.close();
            return o;
        }
        catch (StreamCorruptedException sce) {
            System.out.println("Stream corrupted -- Cannot deserialize");
            sce.printStackTrace();
        }
        catch (IOException e) {
            System.out.println("IO Exception while converting byte array to object");
            e.printStackTrace();
        }
        catch (ClassNotFoundException ce) {

            System.out.println("Class definition not found " +
                               "while converting byte array to object");
            ce.printStackTrace();
        }
        return null;
    }

}

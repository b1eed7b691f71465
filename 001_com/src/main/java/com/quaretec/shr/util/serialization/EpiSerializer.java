/*
 * Round-trips values through an ObjectOutput and ObjectInput pair, and readObject must meet the
 * tags in the same order writeObject produced them. Strings, exact ArrayList and HashMap instances
 * and the Integer, Long, Float, Double and Short wrappers get their own layouts. Lists and maps
 * recurse through writeObject and readObject element by element. Any other class is tagged
 * TYPE_UNKNOWN and handed whole to the stream's own serialization. A known class gets its tag from
 * its position in CLASSES, found through _classToIndex, and main compares stream sizes with and
 * without interned strings.
 */
package com.quaretec.shr.util.serialization;

import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.qa.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * EpiSerializer.java is a class for serializing custom data objects as efficiently as possible.
 * Each value is written as a one-byte type tag followed by a compact encoding of the value.
 */
public class EpiSerializer {
    protected final static short READ_TYPE_FROM_STREAM = -1;

	/**
	 * Tag values double as indexes into CLASSES, so each constant from TYPE_STRING to TYPE_SHORT
	 * must equal the position of its class there; TYPE_UNKNOWN marks values sent through plain
	 * Java serialization.
	 */
	public static final byte TYPE_UNKNOWN = -1;
	public static final byte TYPE_NULL = 0;
	public static final byte TYPE_STRING = 1;
	public static final byte TYPE_ARRAYLIST = 2;
	public static final byte TYPE_HASHMAP = 3;
	public static final byte TYPE_INTEGER = 4;
	public static final byte TYPE_LONG = 5;
	public static final byte TYPE_FLOAT = 6;
	public static final byte TYPE_DOUBLE = 7;
	public static final byte TYPE_SHORT = 8;

    static Class CLASS_java_lang_String = String.class;
    static Class CLASS_java_util_ArrayList = ArrayList.class;
    static Class CLASS_java_util_HashMap = HashMap.class;
    static Class CLASS_java_lang_Integer = Integer.class;
    static Class CLASS_java_lang_Long = Long.class;
    static Class CLASS_java_lang_Float = Float.class;
    static Class CLASS_java_lang_Double = Double.class;
    static Class CLASS_java_lang_Short = Short.class;

    /**
     * Position i holds the class whose tag is i, and slot 0 stays null for TYPE_NULL, so inserting
     * or reordering entries shifts the wire tag of every later class.
     */
    private final static Object[] CLASSES = new Object[] {
        null, // TYPE_NULL
        CLASS_java_lang_String, // TYPE_STRING
        CLASS_java_util_ArrayList, // TYPE_ARRAYLIST
        CLASS_java_util_HashMap, // TYPE_HASHMAP
		CLASS_java_lang_Integer,
		CLASS_java_lang_Long,
		CLASS_java_lang_Float,
		CLASS_java_lang_Double,
		CLASS_java_lang_Short};

	/**
	 * Maps an exact runtime class to its tag as an Integer; a capacity of 2*9+1 = 19 keeps the
	 * eight entries under the default load factor.
	 */
	private static final HashMap _classToIndex = new HashMap(CLASSES.length * 2 + 1);
    static {
        // Starts at 1 to skip the null placeholder; null values are handled before any lookup.
        for (int i = 1; i < CLASSES.length; i++) {
            _classToIndex.put(CLASSES[i], IntegerConstants.getInteger(i));
        }
    }

	private static final ThreadLocal _stringPool = new ThreadLocal();
	private static final ThreadLocal _stringPoolKeys = new ThreadLocal();

	/**
	 * Returns the Map in the calling thread's _stringPool slot, or null when that thread has
	 * stored none.
	 */
	public static Map getStringPool() {
		return (Map)_stringPool.get();
	}

	/**
	 * Writes one tag byte and then the body chosen by that tag; null is written as TYPE_NULL
	 * alone, with no body.
	 */
	public static void writeObject(ObjectOutput out, Object o) throws java.io.IOException {
        if (o == null) {
            out.writeByte(TYPE_NULL);
        } else {
            // getClass() matches only the exact class, so a subclass such as LinkedHashMap finds
            // no entry and is written as TYPE_UNKNOWN.
            Integer index = (Integer)_classToIndex.get(o.getClass());
            int indexInt = index == null ? TYPE_UNKNOWN : index.intValue();
            // The tag precedes the body so readObject can pick the decoder; -1 goes out as the
            // byte 0xFF, and readByte turns it back into -1.
            out.writeByte(indexInt);
            switch (indexInt) {
            // Interning gives equal strings one instance, so when out is an ObjectOutputStream a
            // repeat of the same text is written as a back-reference instead of a full copy.
            case TYPE_STRING:
                // pool all strings
                out.writeObject((((String)o).intern()));
                break;

            case TYPE_ARRAYLIST:
                ArrayList al = (ArrayList) o;
                int size = al.size();
                // The count comes before the elements, and each element recurses with its own tag,
                // so lists may nest and hold nulls; for example ["a", 5] becomes tag 2, int 2, tag
                // 1 with the string, then tag 4 with int 5.
                out.writeInt(size);
                for (int i=0; i < size; i++) {
                    writeObject(out, al.get(i));
                }
                break;

            case TYPE_HASHMAP:
                HashMap map = (HashMap)o;
                // The count comes first, then each key and its value in iteration order;
                // readObject reads them back in pairs in that same order.
                out.writeInt(map.size());
                for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry)it.next();
                    writeObject(out, e.getKey());
                    writeObject(out, e.getValue());
                }
                break;

            case TYPE_INTEGER:
                out.writeInt(((Integer)o).intValue());
                break;

            case TYPE_LONG:
                out.writeLong(((Long)o).longValue());
                break;

            case TYPE_FLOAT:
                out.writeFloat(((Float)o).floatValue());
                break;

            case TYPE_DOUBLE:
                out.writeDouble(((Double)o).doubleValue());
                break;

            case TYPE_SHORT:
                out.writeShort(((Short)o).shortValue());
                break;

            case TYPE_UNKNOWN:
                // Fallback for every untagged class; when out is an ObjectOutputStream, the value
                // must be Serializable or the write throws.
                out.writeObject(o);
                break;
            }
        }

	}

	/**
	 * Reads a tag byte and decodes the body in the layout writeObject used; stream IOExceptions
	 * propagate to the caller.
	 */
	public static Object readObject(ObjectInput in) throws java.io.IOException {
        int typeIndex = (int)in.readByte();
        switch (typeIndex) {
        case TYPE_UNKNOWN:
            try {
                // A ClassNotFoundException goes to Assert.assertNoException, and if that call
                // returns, the value decodes as null.
                return in.readObject();
            } catch (ClassNotFoundException ex) {
                Assert.assertNoException(ex);
                return null;
            }

        case TYPE_STRING:
            try {
                return (String) in.readObject();
            } catch (ClassNotFoundException ex) {
                Assert.assertNoException(ex);
                return null;
            }

        case TYPE_ARRAYLIST:
            int alSize = in.readInt();
            // The capacity is ten slots beyond the count read, and the loop adds exactly alSize
            // elements, recursing for each one.
            ArrayList al = new ArrayList(alSize + 10);
            for (int i = 0; i < alSize; i++) {
                al.add(readObject(in));
            }
            return al;

        case TYPE_HASHMAP:
            int mapSize = in.readInt();
            // A capacity of 2n+1 keeps n entries under the default load factor; for 10 entries
            // that is 21.
            HashMap map = new HashMap( + mapSize * 2 + 1);
            for (int i = 0; i < mapSize; i++) {
                Object key = readObject(in);
                Object value = readObject(in);
                map.put(key, value);
            }
            return map;

        case TYPE_INTEGER:
            // Each wrapper is rebuilt as a new instance from the fixed-width value.
            return new Integer(in.readInt());

        case TYPE_LONG:
            return new Long(in.readLong());

        case TYPE_FLOAT:
            return new Float(in.readFloat());

        case TYPE_DOUBLE:
            return new Double(in.readDouble());

        case TYPE_SHORT:
            return new Short(in.readShort());

        case TYPE_NULL:
            return null;
        }
        // Reached only for a tag that no case matches; the method returns null if notImplemented
        // returns.
        Assert.notImplemented();
        return null;

    }

	/**
	 * Prints the ObjectOutputStream byte length for strings written as fresh instances and then as
	 * interned ones.
	 */
	public static void main(String[] args) throws Exception {
        // unique sets how many distinct texts are made, repeat how often each is written, and
        // repeatObj how often the single string o is appended.
        int unique = 1000; // number of unique items to serialize
        int repeat = 1; // number of times to repeat each same item
        int repeatObj = 0; // number of times to repeat an object

        String prefix = "oooooooooooooooooooooooooooooooooooooooooooooooooo";

        String o = prefix + "1";

        Serializable galoot = new Serializable() {
                int a1 = 20,a2 = 20,a3 = 20,a4 = 20,a5 = 20,a6 = 20,a7 = 20,a8 = 20,a9 = 20,a0 = 20;
                int a11 = 20,a12 = 20,a13 = 20,a14 = 20,a15 = 20,a16 = 20,a17 = 20,a18 = 20,a19 = 20,a10 = 20;
                int a21 = 20,a22 = 20,a23 = 20,a24 = 20,a25 = 20,a26 = 20,a27 = 20,a28 = 20,a29 = 20,a20 = 20;
                int a31 = 20,a32 = 20,a33 = 20,a34 = 20,a35 = 20,a36 = 20,a37 = 20,a38 = 20,a39 = 20,a30 = 20;
                int a41 = 20,a42 = 20,a43 = 20,a44 = 20,a45 = 20,a46 = 20,a47 = 20,a48 = 20,a49 = 20,a40 = 20;
            };
        ByteArrayOutputStream ostream = new ByteArrayOutputStream(30000);
        ObjectOutputStream p = new ObjectOutputStream(ostream);
        for (int i = 0; i < unique;++i) {
            for (int j = 0; j < repeat; ++j) {
                // A new String for each write means the stream sees distinct objects and writes
                // every copy in full.
                p.writeObject(new String(prefix + Integer.toString(i))); // make a new string each time
            }
        }
        for (int k = 0;k < repeatObj;++k) {
            p.writeObject(o);
        }

        p.flush();
        p.close();
        System.out.println("Normal length for n strings is " + (ostream.toByteArray()).length);
        ostream.close();

        // now try with interned strings
        ByteArrayOutputStream ostream1 = new ByteArrayOutputStream(30000);
        ObjectOutputStream p1 = new ObjectOutputStream(ostream1);

        Set strings = new HashSet();
        Set uniqueStrings = new HashSet();
        for (int i=0;i<unique;++i) {
            for (int j=0;j<repeat;++j) {
                String s = new String(prefix + Integer.toString(i)); //make a new string, add to hashset
                strings.add(s);
                uniqueStrings.add(s.intern());
                // Interned strings with equal text are one object, so repeats within this stream
                // become back-references.
                p1.writeObject(s.intern());
            }
        }
        for (int k = 0;k < repeatObj;++k) {
            p1.writeObject(o);
        }
        p1.flush();
        p1.close();
        System.out.println("Using intern length for n strings is " + (ostream1.toByteArray()).length);

        // Both sets compare by content, so each holds one entry per distinct text and they report
        // the same size.
        System.out.println("string size = " + strings.size() + " unique strings size = " + uniqueStrings.size());

        ostream1.close();

    }


}

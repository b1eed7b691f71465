package com.quaretec.shr.slice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A wrapper for a byte array that makes comparing to another byte
 * array very easy. It does a MEANINGFUL (not C-library meaningful)
 * comparison of the arrays.
 *
 * Two ByteArrays compare as equal if all bytes are equal.
 */
class ByteArray
{
	/**
	 * Byte array being wrapped.
	 */
	private byte[] data;

	/**
	 * Creates a new ByteArray out of the supplied array.
	 */
	ByteArray(byte[] bytes)
	{
		// The array is wrapped without copying, so later changes to the caller's array show
		// through.
		data = bytes;
	}

	/**
	 * Retrieves the byte array.
	 */
	byte[] byteValue()
	{
		return data;
	}

	/**
	 * Compares this byte array to another given byte
	 * array lexicographically: if both are equal,
	 * 0 is returned. Returns 1 if this array is
	 * lexicographically after the other; returns -1
	 * if it's lexicographically before the other.
	 */
	int compareTo(ByteArray other)
	{
		int a;
		int b;
		int len = data.length;
		int lenb = other.data.length;
		int i=0;
		while (i<len || i<lenb)
		{
			// Bytes compare unsigned, so 0x80 sorts after 0x7F. The shorter array is padded with
			// zeros, so {1} and {1,0} compare equal.
			a = i<len ? (data[i] & 0xFF) : 0;
			b = i<lenb ? (other.data[i] & 0xFF) : 0;
			if (a>b)
				return 1;
			else if (b>a)
				return -1;
			i++;
		}
		return 0;
	}

	/**
	 * Static utility method to serialize an object
	 * to a byte array that can then be used as a
	 * wrapper for the byte array providing object
	 * deserialization.
	 */
	static byte[] serialize(Object object)
	throws Exception
	{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(bo);
		os.writeObject(object);
		return bo.toByteArray();
	}

	/**
	 * Deserializes the stored byte array to
	 * an object.
	 */
	Object deserialize()
	throws Exception
	{
		ByteArrayInputStream bi = new ByteArrayInputStream(data);
		ObjectInputStream is = new ObjectInputStream(bi);
		// The bytes must hold one object written by serialize, or readObject throws.
		return is.readObject();
	}

	public int hashCode()
	{
		return data.hashCode();
	}
}

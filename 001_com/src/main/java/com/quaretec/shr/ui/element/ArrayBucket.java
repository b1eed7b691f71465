package com.quaretec.shr.ui.element;

import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.regex.Pattern;

/**
 * <p>
 * This class is the base class for all array buckets, e.g. StringArrayBucket.
 * ArrayBuckets must always be of the same datatype and cannot be type agnostic.
 * Therefore, if StringArrayBuckets are used, the caller should be able to
 * guarantee that any other objects in this bucket are also of the same type.
 * </p>
 * <p>
 * This object always stores object values, irrespective of the underlying value
 * type. They are always kept in an ArrayList of Objects, so if int[] or
 * long[] etc values are set, they are converted into Object equivalents.
 * getArrayValue() converts the object values back into a typed array.
 * </p>
 */
public abstract class ArrayBucket extends Bucket {

	/**
	 * Shared by serialize and deserializeValue, so changing it changes the stored string format,
	 * e.g. "2;;;abc;;;xyz".
	 */
	private static String VALUE_SEPARATOR = ";;;"; //$NON-NLS-1$
	/**
	 * Object value. This is always an ArrayList of Objects
	 */
	private ArrayList value = null;
	
	/**
	 * String value. Cached list of the string forms of the object values
	 */
	private ArrayList stringValue = null;
	/**
	 * Constructs an ArrayBucket using an ArrayList of values
	 * 
	 * @param type
	 *            The bucket type (session or request)
	 * @param value
	 *            The ArrayList containing the values
	 */
	public ArrayBucket(final int type, final ArrayList value) {
		super(type);
		this.value = value;
		
	}

	/**
	 * Constructs an ArrayBucket without an initial value.
	 * 
	 * @param type
	 *            The bucket type (session or request)
	 */
	public ArrayBucket(final int type) {
		super(type);
	}

	/**
	 * Provides read external logic to subclasses
	 * 
	 * @param in
	 *            The ObjectInputStream to read values from
	 * @throws IOException
	 *             if there was a problem reading values
	 * @throws ClassNotFoundException
	 *             If a class could not be loaded
	 */
	@Override
	protected void readExternalInternal(final ObjectInput in)
			throws IOException, ClassNotFoundException {
			// The string cache is derived from value, so it is dropped whenever value is replaced.
			value = (ArrayList) EpiSerializer.readObject(in);
			stringValue = null;
		
	}


	/**
	 * Provides write external logic to subclasses
	 * 
	 * @param out
	 *            The ObjectOutputStream to write values to
	 * @throws IOException
	 *             if there was a problem writing values
	 */
	@Override
	protected void writeExternalInternal(final ObjectOutput out)
			throws IOException {
		EpiSerializer.writeObject(out, value);
		// The cache is dropped here too. getValue rebuilds it on its next call.
		stringValue = null;
	}


	/**
	 * Gets the ArrayList from the object value. This is an internal method
	 * - no external class should call it.
	 * 
	 * @return The ArrayList from the object value
	 */
	protected ArrayList getObjectValue() {
		return value;
	}

	/**
	 * Sets the ArrayList as the object value. This is an internal method -
	 * no external class should call it.
	 * 
	 * @param value
	 *            The ArrayList to set the object value
	 */
	protected void setObjectValue(final ArrayList value) {
		this.value = value;
		// Every write of value should pass through here so the cached string list never goes
		// stale.
		stringValue = null;
	}

	/**
	 * Gets the size of this bucket
	 * 
	 * @return The size of this bucket
	 */
	public final int getSize() {
		// Needs a list to be set. A bucket built without an initial value throws
		// NullPointerException here.
		return getObjectValue().size();
	}



	/**
	 * Adds an Object value to this array. If the given index is > -1 and less
	 * than the current size, then the object is added to that index,
	 * effectively inserting it, shunting other objects up. Otherwise, the
	 * object is added to the end of the array.
	 * 
	 * @param index
	 *            The index in the array to add the value
	 * @param value
	 *            The value to add
	 */	
	protected void addValue(final int index, final Object value) {
		
		ArrayList myList = getObjectValue();		
		
		// Index -1, or any index at or past the size, appends. E.g. with size 3, index 1 inserts
		// before the old element 1, and index 3 appends.
		if (index > -1 && index < getSize()) {
			myList.add(index, value);
		} else {
			myList.add(value);
		}
		
		// The same list is set back only to clear the string cache.
		setObjectValue(myList);
	}

	/**
	 * Sets a value at a given index within the bucket
	 * 
	 * @param index
	 *            The index to set the value
	 * @param value
	 *            The value to set
	 */
	protected void setValue(final int index, final Object value) {
		ArrayList myList = getObjectValue();
		// Only the upper bound is checked here. A negative index reaches ArrayList.set, which
		// throws IndexOutOfBoundsException.
		if (index < getSize()) {
			myList.set(index, value);
			setObjectValue(myList);
		} else {
			throw new BucketRuntimeException(
					"EXP_ARRAYBUCKET.OUTOFBOUNDSEXCEPTION", "The index {0} is outside the range of the bucket array", new Object[] { IntegerConstants.getInteger(index) }); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Gets a copy of the string forms of the values in the bucket. This
	 * method ignores the parameter.
	 * 
	 * @param attribute
	 *            The attribute name. (Not used)
	 * @return The string values in this bucket.
	 */
	@Override
	public final Object getValue(final String attribute) {
		// Built lazily from toString() of each element and reused until value changes. A null
		// value yields an empty list.
		if(stringValue == null) {
			stringValue = new ArrayList();
			if (getObjectValue() != null){
				ListIterator listIterator = getObjectValue().listIterator();
				
				while(listIterator.hasNext()) {
					stringValue.add(listIterator.next().toString());
				}
			}			
		}
		
		// A clone is returned so callers cannot alter the cached list.
		return stringValue.clone();
	}


	@Override
	public final void setValue(final String attribute, final Object value) {
		Object valueObject = value;
		// Any Java array, primitive or not, is boxed into an ArrayList. Any other non-null value
		// must already be an ArrayList, or the cast throws ClassCastException.
		if (value != null && value.getClass().isArray()) {
			valueObject = getArrayListFromPrimitiveArray(value);
		}
		setObjectValue((ArrayList) valueObject);
	}

	/**
	 * Gets the primitive array from the object array for this bucket.
	 * 
	 * @return The primitive array
	 */
	public final Object getArrayValue() {
		// Yields null both when no list is set and when the list is empty.
		if (getObjectValue() != null ) {
			return getPrimitiveArrayFromArrayList(getObjectValue());
		}
		return null;
	}

	/**
	 * Gets an array list from a primitive array. The array list has the same
	 * elements as the primitive array, except they are Objects. This is used
	 * for setting and getting values to and from the object array. It is a
	 * static utility method.
	 * 
	 * @param val
	 *            The primitive array from which to construct the list
	 * @return The ArrayList, or null
	 */
	public static ArrayList getArrayListFromPrimitiveArray(final Object val) {
		if (val == null)  { return null; }
		
		ArrayList v = new ArrayList();
		for (int i = 0; i < Array.getLength(val); i++) {
			// Array.get boxes primitives, so int[]{1, 2} becomes a list of Integer 1 and Integer
			// 2.
			v.add(Array.get(val, i));
		}
		return v;
	}

	/**
	 * Gets a typed array from an ArrayList. The element type is taken from
	 * the first element.
	 * 
	 * @param value
	 *            The ArrayList to convert into a typed array
	 * @return The typed array, or null if the list is null or empty
	 */
	public static Object getPrimitiveArrayFromArrayList(final ArrayList value) {
		if (value == null || value.isEmpty()) { return null; }
		
		// The element type comes from element 0 only. A list of Integers gives Integer[], not
		// int[]. A later element of another type makes Array.set throw IllegalArgumentException,
		// and a null first element throws NullPointerException.
		Class clazz = value.get(0).getClass();
		Object array = Array.newInstance(clazz, value.size());
		
		for (int i = 0; i < value.size(); i++) {
			Array.set(array, i, value.get(i));
		}

		return array;
	}

	/**
	 * Throws a BucketRuntimeException. If a string value is to be added to an
	 * array bucket, one of the String array methods should be used.
	 * 
	 * @param parameterName
	 *            The parameter Name
	 * @param value
	 *            The String value
	 */
	public void setStringValue(final String parameterName, final String value) {
		throw new BucketRuntimeException(
				"EXP_ARRAYBUCKET.SETTOREXCEPTION", "A string cannot be used to set an array bucket value"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Sets the given list of string values as the value of this bucket.
	 * 
	 * @param attribute
	 *            The attribute name
	 * @param values
	 *            The list of string values
	 */
	public void setStringValues(final String attribute, final ArrayList values) {
			// Sets the field directly but clears the cache just as setObjectValue does. The
			// strings are stored as given, without getObjectFromString.
			value = values;
			stringValue = null;		
	}

	/**
	 * Gets an object given a String. This should be implemented by any
	 * subclasses of ArrayBucket so their own tweaked toString() can be
	 * de-serialized.
	 * 
	 * @param str String to convert to an object
	 * @return Object
	 */
	protected abstract Object getObjectFromString(String str);


	/**
	 * Gets a serialized String value from the object array. Arrays are
	 * serialized using a count of the number. This is followed by a delimiter
	 * then the value. The delimiter is followed by the next value. E.g. 2;;;abc;;;xyz
	 * 
	 * @return The serialized string array
	 */
	@Override
	public String getSerializedValue() {
		return serialize(value);
	}
	

	/**
	 * Serialize a value to a string
	 * 
	 * @param val The value to serialize
	 * @return The serialized value
	 */
	@Override
	protected String serialize(final Object val) {
		ArrayList value = (ArrayList) val;
		// A null list serializes as "0".
		int size = (value == null ? 0 : value.size());
		StringBuffer serializedValue = new StringBuffer(64);
		// The count comes first, then each value after the separator, e.g. [abc, xyz] gives
		// "2;;;abc;;;xyz".
		serializedValue.append(size);
		for (int i = 0; i < size; i++) {
			serializedValue.append(VALUE_SEPARATOR);
			serializedValue.append(value.get(i).toString());
		}
		return serializedValue.toString();
	}
	/**
	 * Deserializes a string into the values of this bucket.
	 * 
	 * @param value
	 *            The serialized value
	 */
	@Override
	public void deserializeValue(final String value) {

		String[] tokens = value.split(Pattern.quote(VALUE_SEPARATOR), -1);
		// The first token is the count. The count is discarded, so the number of values comes
		// from the tokens themselves.

		ArrayList values = new ArrayList();

		for (int i = 1; i < tokens.length; i++) {
			values.add(getObjectFromString(tokens[i]));
		}

		// Each value is converted with getObjectFromString before it is stored.
		setStringValues(null, values);
	}
}

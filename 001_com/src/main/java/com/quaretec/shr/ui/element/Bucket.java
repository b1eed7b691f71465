package com.quaretec.shr.ui.element;

import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * <p>
 * This class is used to hold values, either in a request (page) or a session
 * (all pages).
 * </p>
 * <p>
 * Buckets are externalizeable so they can be stored within serializable objects
 * within the client and server tiers. Therefore, all subclasses must implement
 * the getSerializedValue() and deserializeValue() methods.
 * </p>
 * The readExternal and writeExternal methods are final so subclasses must
 * override the protected readExternalInternal and writeExternalInternal
 * methods.
 * <p>
 * <p>
 * Buckets may be locked together so that one can listen to changes of another.
 * For example, if a drop down in bucket A must show a certain value depending
 * on the value of a bucket B, you can lock bucket A to only show one of the
 * drop down values. In this way, bucket A's value is changed depending on the
 * value of the bucket B. This only works for session scoped buckets. To lock
 * two or more buckets together, use the lock method on the subservient buckets.
 * </p>
 */
public abstract class Bucket implements Externalizable {

	/** The session bucket identifier */
	public static String SESSION = "session"; //$NON-NLS-1$

	/** The request bucket identifier */
	public static String REQUEST = "request"; //$NON-NLS-1$

	/**
	 * Integer scope codes. setScope maps the string REQUEST to REQUEST_TYPE. Every other string
	 * leaves the scope unchanged.
	 */
	public static int SESSION_TYPE = 0;

	public static int REQUEST_TYPE = 1;

	private String lockBucketName = null;
	private String lockVal = null;
	private ArrayList lockedBuckets = null;

	/** The scope: either a session bucket or a request bucket */
	private int scope = SESSION_TYPE;
	
	/** A Serialized id */
	private String serializedId = null;

	/**
	 * Creates a <b>Bucket</b> object.
	 * 
	 * @param type
	 *            The type identifier (not used)
	 */
	public Bucket(final int type) {
		// The type argument is ignored. Scope starts as SESSION_TYPE, and lockedBuckets starts
		// empty.
		super();
		lockedBuckets = new ArrayList();
	}

	/**
	 * Constructs a bucket using a serialized string as an initial value.
	 * 
	 * @param serializedString
	 *            The string to construct the bucket value from
	 */
	public Bucket(final String serializedString) {
		super();
		// This constructor creates an empty lockedBuckets. deserializeValue runs here before any
		// subclass field initializers.
		lockedBuckets = new ArrayList();
		deserializeValue(serializedString);
	}

	/**
	 * De-Serialize the object when it is reconstructed.
	 * 
	 * @param in
	 *            The input stream to read from
	 * @throws IOException
	 *             If a problem occurred while reading from the stream
	 * @throws ClassNotFoundException
	 *             If a class could not be initialized
	 */
	public final void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The read order must match writeExternal: lock bucket name, lock value, serialized id,
		// locked bucket count, locked buckets, then subclass data.
		this.lockBucketName = (String)EpiSerializer.readObject(in);
		this.lockVal = (String)EpiSerializer.readObject(in);
		// Always session
		this.scope = SESSION_TYPE;
		this.serializedId =  (String)EpiSerializer.readObject(in);
		
		int size = in.readInt();
		
		// A new list gets 10 spare slots beyond the count. Otherwise the entries read are appended
		// after any already in the list.
		if (lockedBuckets == null) {
			lockedBuckets = new ArrayList(size + 10);
		} 
		else
		{
			lockedBuckets.ensureCapacity(size);
		}
		
		for(int i = 0; i < size; i++) {
			// Read with in.readObject, not EpiSerializer, to match the out.writeObject calls in
			// writeExternal.
			lockedBuckets.add(in.readObject());
		}

		// Subclass data is always last, matching writeExternal.
		readExternalInternal(in);
	}

	/**
	 * A method for subclasses to implement custom read external logic
	 * 
	 * @param in The input stream to read from
	 * @throws IOException If a problem occurred
	 * @throws ClassNotFoundException if a class could not be found
	 */
	protected abstract void readExternalInternal(final ObjectInput in)
			throws IOException, ClassNotFoundException;

	/**
	 * A method for subclasses to implement custom write external logic
	 * 
	 * @param out The output stream to write to
	 * @throws IOException if a probelm occurred
	 */
	protected abstract void writeExternalInternal(final ObjectOutput out)
			throws IOException;

	/**
	 * Serialize the object.
	 * 
	 * @param out
	 *            The output stream to write to
	 * @throws IOException
	 *             if a problem occurred
	 */
	public final void writeExternal(ObjectOutput out) throws IOException {
		
		// Scope is not written. readExternal always restores SESSION_TYPE.
		EpiSerializer.writeObject(out, lockBucketName);
		EpiSerializer.writeObject(out, lockVal);
		EpiSerializer.writeObject(out, serializedId);
		
		// A null list is written as count 0.
		int size = (lockedBuckets == null ? 0 : lockedBuckets.size());
		
		out.writeInt(size);
		
		for (int i = 0; i < size; i++) {
			// Each locked bucket is written through its own writeExternal, so the chain of
			// dependent buckets is serialized along with this one.
			out.writeObject(lockedBuckets.get(i));
		}
		
		writeExternalInternal(out);
	}


	/**
	 * Sets the scope of this bucket. This is one of either "session" or
	 * "request". If the String is not "request", then the scope remains
	 * unchanged.
	 * 
	 * @param scope
	 *            The scope to change to
	 */
	public void setScope(final String scope) {
		// A null scope throws NullPointerException. Only "request" changes the scope, and nothing
		// here sets it back to session.
		if (scope.equals(REQUEST)) {
			this.scope = REQUEST_TYPE;
		}
	}

	
	/**
	 * Returns the scope of this bucket. This is one of either SESSION_TYPE or
	 * REQUEST_TYPE.
	 * 
	 * @return the scope of this bucket
	 */
	public int getScope() {
		return scope;
	}


	/**
	 * Gets the type of this object, as registered for its class in the
	 * BucketFactory.
	 * 
	 * @return The type identifier
	 */
	public int getType() {

		// The class must be registered in BucketFactory._classToIndex. For an unregistered class,
		// unboxing the null lookup result throws NullPointerException.
		return ((Integer)BucketFactory._classToIndex.get(this.getClass())).intValue();
	}

	/** 
	 * Sets the type of this object. 
	 * @param type The new type
	 */
	protected void setType(final int type) {
		// Do nothing..
	}

	/**
	 * Gets a value from an index. This should be implemented by subclasses. If
	 * this is an array based bucket, the index is parsed from attributeName.
	 * 
	 * @param attribute
	 *            The attribute name
	 * @return The value in the bucket
	 */
	public abstract Object getValue(String attribute);

	/**
	 * Gets the bucket value
	 * 
	 * @return The bucket value
	 */
	public final Object getValue() {
		// A null attribute stands for the whole bucket value.
		return getValue(null);
	}

	/**
	 * Sets a value on this bucket. This should be implemented by subclasses. If
	 * this is an array based bucket, the index is parsed from attributeName.
	 * 
	 * @param attribute
	 *            The attribute name
	 * @param value
	 *            The value to set
	 */
	public abstract void setValue(String attribute, Object value);

	/**
	 * Sets the bucket value
	 * 
	 * @param value The value
	 */
	public final void setValue(final Object value) {
		setValue(null, value);
		// Only this final setter notifies locked buckets. The attribute-based setValue and the
		// setStringValue methods do not call changed().
		changed();
	}

	/**
	 * Sets a string value for a given parameter. This should be implemented by
	 * subclasses. If this is an array based bucket, the index is parsed from
	 * attributeName.
	 * 
	 * @param attribute
	 *            The attribute name
	 * @param value
	 *            The value to set
	 */
	public abstract void setStringValue(final String attribute,
			final String value);

	/**
	 * Sets a string value for a given index. This should be implemented by
	 * subclasses. If this is an array based bucket, the index is parsed from
	 * attributeName.
	 * 
	 * @param attribute
	 *            The attribute name
	 * @param value
	 *            The value to set
	 * @param oldValue 
	 * 				Old value 
	 */
	public void setStringValue(final String parameterName,
			final String value, final String oldValue) {
		// The old value is ignored unless a subclass overrides this.
		setStringValue(parameterName, value);
	}

	/**
	 * Sets a list of string values on this bucket.
	 * 
	 * @param attribute The attribute name
	 * @param values The string values
	 */
	public abstract void setStringValues(String attribute,
			final ArrayList values);

	/**
	 * Gets a serialized version of this bucket. This must be parsable into this
	 * same bucket.
	 * 
	 * @return A sting value for the entire bucket, or null if nothing parseable
	 */
	public abstract String getSerializedValue();

	/**
	 * Deserializes this object given a serialized string. This should
	 * deserialize a string created in getSerializedValue().
	 * 
	 * @param serializedValue
	 *            The serialized value
	 */
	public abstract void deserializeValue(String serializedValue);

	/**
	 * 
	 * @return true if serialized id is set, else false.
	 */
	public boolean isSerialized() {
		if (serializedId == null) {
			return false;
		} else {
			return true;
		}		
	}
	
	/**
	 * Sets a serialized id 
	 * @param id 
	 */
	public void setSerializedId(String id){
		serializedId = id;
	}
	
	/**
	 * Gets a serialized id 
	 * @return id.
	 */
	public String getSerializedId(){
		return serializedId;
	}	
	
	/**
	 * Locks the bucket onto another bucket. If the other bucket's value changes through setValue(),
	 * this bucket's value is updated through deserializeValue.
	 * 
	 * @param lockBucket
	 * @param lockBucketName
	 * @param lockVal
	 */
	public void lock(final Bucket lockBucket, final String lockBucketName, final Object lockVal) {
		// Both buckets must be in session scope
		if (lockBucket.scope == SESSION_TYPE && scope == SESSION_TYPE) {
		
			// Registers this bucket with the other one, whose changed() will then call this
			// bucket's onChange().
			lockBucket.lockedBuckets.add(this);
			this.lockBucketName = lockBucketName;
			if (lockVal != null) {
				// Stored in this bucket's own serialized form so onChange can feed it straight to
				// deserializeValue. A null lockVal keeps any earlier lock value.
				this.lockVal = serialize(lockVal);
			}
		} 
		else {
			// Thrown when either bucket is request scoped.
			throw new BucketRuntimeException("EXP_INVALIDBUCKETLOCK", "Cannot lock a request scoped bucket"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Called when the bucket this bucket is locked onto changes; applies the
	 * lock value to this bucket.
	 */
	protected void onChange() {
		// Each change of the source bucket resets this bucket to the lock value. With no lock
		// value, this bucket is left unchanged.
		if (lockVal != null) {
			deserializeValue(lockVal);
		}
		else
		{
			lockVal = null;
		}
	}

	/**
	 * Fires an update on any other buckets locking onto this bucket
	 */
	protected void changed() {
		// Each locked bucket's onChange runs in the order the locks were made.
		for (int i = 0; i < lockedBuckets.size(); i++) {
			Bucket b = (Bucket)lockedBuckets.get(i);
			b.onChange();
		}
	}

	/**
	 * @return Returns the lockBucketName.
	 */
	public String getLockBucketName() {
		return lockBucketName;
	}

	/**
	 * @return Returns the lockVal.
	 */
	public String getLockValue() {
		return lockVal;
	}

	public void setLockValue(final String lockVal) {
		this.lockVal = lockVal;
	}
	
	/**
	 * Serialize a value to a string
	 * 
	 * @param value The value to serialize
	 * @return The serialized value
	 */
	protected abstract String serialize(Object value);
}

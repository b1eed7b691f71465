package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.NotFetchedObject;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeError;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.error.RecordNotFoundException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.math.IntegerConstants;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Represents a Record that is immutable.
 */
public class ImmutableRecord extends Record implements Serializable {
	protected RecordSetType _recordSetType;

	/**
	 * One slot per field index of _recordSetType. A slot holding the NotFetchedObject singleton
	 * means the value was never fetched, which is distinct from a fetched null.
	 */
	protected Object[] _values; // Immutable, so plain old array -- no need for
	// more complicated key-value-maps

	/*
	 * This field indicates the state of this record.
	 */
	protected int _recordState;

	/*
	 * The time stamp when this record was created. A unit is a second, meaning
	 * this is in UNIX time which is basically the number of seconds since
	 * 1970 casted into an int.
	 */
	protected final int _creationTimestamp;

	/*
	 * A timestamp that is updated whenever the record is accessed.
	 */
	protected int _accessTimestamp;

	/**
	 * -1 means no old revision is stored. writeObject does not write it, so a record read back
	 * from a stream starts at -1 again.
	 */
	protected transient int _oldRevisionNum = -1;

	/**
	 * Create a Record with the type and fieldIndexes. Creates field objects for
	 * each index and sets the state of the fields to "Not Fetched"
	 * 
	 * @param rst
	 *                the RecordSetType that this record is
	 * @param primaryKey
	 *                the RecordKey that represents this Record, or null if
	 *                record is to be a non-keyed object
	 */
	public ImmutableRecord(RecordSetType rst, DPRecordKey primaryKey) {
		// New keyed records start in state 1. Any later setField call resets the state to 0.
		this(rst, primaryKey, RECORD_STATE_HOLLOW);
	}

	/**
	 * Create a Record with the type and fieldIndexes. Creates field objects for
	 * each index and sets the state of the fields to "Not Fetched"
	 * 
	 * @param rst
	 *                the RecordSetType that this record is
	 * @param primaryKey
	 *                the RecordKey that represents this Record, or null if
	 *                record is to be a non-keyed object
	 * @param recordState
	 *                the initial recordState of the Record
	 */
	protected ImmutableRecord(RecordSetType rst, DPRecordKey primaryKey,
			int recordState) {
		// create an array of fields for the entity
		_recordSetType = rst;
		// Every slot starts as not fetched, so the primary key assignments below pass setField's
		// not-fetched check and are actually stored.
		_values = new Object[ _recordSetType.getNumFields() ];
		for (int i = 0; i < _values.length; ++i) {
			_values[i] = NotFetchedObject.getInstance();
		}
		// set the primary key fields
		if (primaryKey != null) {
			Object[] primaryKeyValues = primaryKey.getKeyValues();
			String[] primaryKeyFieldNames = rst.getPrimaryKeyFieldSet()
					.getFieldNames();
			// Key values are matched to the primary key field names by position, so getKeyValues
			// must return them in the same order and at least as many.
			for (int i = 0; i < primaryKeyFieldNames.length; i++) {
				setField(primaryKeyFieldNames[ i ], primaryKeyValues[ i ]);
			}
		}
		// The state is assigned after the key fields because each setField call resets it to 0.
		_recordState = recordState;
		//
		// set the time stamps
		_accessTimestamp = _creationTimestamp = (int) (System
				.currentTimeMillis() / 1000);
	}

	/**
	 * Just does a value copy of a ModifiedRecord. Does not copy the unsaved set
	 * of fields.
	 */
	protected ImmutableRecord(ModifiedRecord record) {
		// create an array of fields for the entity
		_recordSetType = record.getRecordSetType();
		_values = new Object[_recordSetType.getNumFields()];
		for (int i = 0; i < _values.length; ++i) {
			// Artificial fields of the modified record are not copied; they become not fetched in
			// the copy.
			_values[i] = record.isValueRecordArtificialField(i) ? NotFetchedObject
					.getInstance()
					: record.getField(i);
		}
		// A copy always starts in state 0, so it exists even if its source was marked not found.
		_recordState = RECORD_STATE_CLEAN;
		// A new record has no original to inherit from, so it gets fresh timestamps in seconds,
		// e.g. 1234567890123 ms becomes 1234567890. Otherwise the copy keeps the original's
		// timestamps.
		if (record.isNew()) {
			_accessTimestamp = _creationTimestamp = (int) (System
					.currentTimeMillis() / 1000);
		} else {
			_accessTimestamp = record.getOriginalRecord().getAccessTimestamp();
			_creationTimestamp = record.getOriginalRecord()
					.getCreationTimestamp();
		}
	}

	@Override
	public Object getField(int fieldIndex) {
		return _values[fieldIndex];
	}

	/**
	 * Special method for setting fields to previous field old values. The
	 * value is cast to the field's data type.
	 */
	public final void setFieldOldValue(int fieldIndex, Object val)
			throws EpiDataIllegalTypeException {
		// Unlike setField, this overwrites even a fetched value and leaves the record state
		// untouched. A failed cast is thrown to the caller.
		Field field = getRecordSetType().getField(fieldIndex);
		_values[fieldIndex] = BioImpl.typeCast(val, field.getDataType(),
				null, field);
	}

	@Override
	public final void setField(int fieldIndex, Object val) {
		// The state becomes 0 on every call, even when the value below is not stored.
		_recordState = RECORD_STATE_CLEAN;
		// A fetched value is only replaced for a session-cache record. Otherwise the call has no
		// effect on the value, which keeps fetched values fixed.
		if (_values[fieldIndex] instanceof NotFetchedObject
				|| isFromSessionCache()) {
			// setting a field when "not fetched" just creates the main record
			// entry. It does NOT say the field has been modified.
			Field field = getRecordSetType().getField(fieldIndex);
			Object newVal = null;
			try {
				// If the cast fails or yields null for a non-null value, newVal stays null and the
				// check below throws. A null val stores null.
				newVal = BioImpl.typeCast(val, field.getDataType(), null, null);
			} catch (EpiDataIllegalTypeException ex) {
				Assert.assertNoException(ex);
			}
			if (newVal == null && val != null) {
				throw new EpiDataIllegalTypeError(getRecordSetType()
						.getRecordSetName(), field.getName(), val.getClass()
						.getName(), field.getDataType());
			}
			_values[fieldIndex] = newVal;
		}
	}

	/**
	 * @see Record
	 */
	@Override
	public boolean hasFieldChanged(int fieldIndex) {
		// always false: this is an immutable Record
		return false;
	}

	public boolean fieldFetched(int fieldIndex) {
		return !(_values[fieldIndex] instanceof NotFetchedObject);
	}

	/**
	 * Stores the old revision number; ignored for the non-existent record
	 * singleton.
	 */
	protected void setOldRevisionNum(int oldRev) {
		// The shared non-existent instance is handed to every caller, so it must never carry a
		// per-record revision.
		if (this != _NEInstance) {
			_oldRevisionNum = oldRev;
		}
	}

	protected int getOldRevisionNum() {
		return _oldRevisionNum;
	}

	/**
	 * Move the old revision number into the revision field.
	 */
	protected void setRevisionNumToOldRev() throws EpiDataIllegalTypeException {
		// Nothing happens when no old revision was stored, or when the record set type does not
		// lock by revision.
		if (_oldRevisionNum != -1) {
			RecordSetType rst = getRecordSetType();
			if (rst.isLockingRevisionBased()) {
				// Move the OldVal to the REV field
				int revisionFieldIndex = rst.getRevisionFieldIndex();
				setFieldOldValue(revisionFieldIndex, IntegerConstants
						.getInteger(_oldRevisionNum));
			}
		}
	}

	/**
	 * Return as a String.
	 * 
	 * @return the string description of the object.
	 */
	@Override
	public String toString() {
		// The shared non-existent instance has null _values and yields an empty string.
		StringBuffer buf = new StringBuffer();
		if (_values != null) {
			for (int i = 0; i < _values.length; i++) {
				String key = _recordSetType.getField(i).getName();
				Object value = _values[i];
				buf.append("\tField: ").append(key).append(" Value: ").append(
						value).append("\r\n");
			}
		}
		return buf.toString();
	}

	/**
	 * Utility method to return the record set type for this record.
	 */
	public final RecordSetType getRecordSetType() {
		return _recordSetType;
	}

	/**
	 * Utility method to return the primary key for the data in this record.
	 */
	@Override
	public final DPRecordKey getPrimaryKey() {
		// Key number 0 is the primary key; other numbers address alternate keys.
		return getRecordKey(0);
	}

	/**
	 * Utility method to return the primary key for this record from the
	 * database. An immutable record never changes, so this is the current
	 * primary key.
	 */
	@Override
	public final DPRecordKey getOriginalPrimaryKey() {
		return getPrimaryKey();
	}

	/**
	 * Return the original version of the Record.
	 * 
	 * @return this Record
	 */
	@Override
	public final ImmutableRecord getOriginalRecord() {
		return this;
	}

	/**
	 * Retrieves the specified fields values from the database.
	 */
	@Override
	public final void fetchFields(Field[] fields, UnitOfWorkImpl uow)
			throws EpiDataException {
		// Fetching requires an existing record. The fetch uses the primary key, and a missing row
		// raises RecordNotFoundException.
		Assert.assertCondition(exists());
		Record fetchedRecord = BioDescriptor.internalFetch(uow,
				getRecordSetType(), getRecordKey(0),
				this, fields);
		if (!fetchedRecord.exists()) {
			throw new RecordNotFoundException(getRecordSetType()
					.getRecordSetName(), getRecordKey(0)
					.toString());
		}
	}

	public int getRecordState() {
		return _recordState;
	}

	/**
	 * Returns true if the given entity has been modified.
	 * 
	 * @return always false for an immutable record.
	 */
	@Override
	public boolean isModified() {
		return false;
	}

	@Override
	public final boolean isDeleted() {
		return !exists();
	}

	/**
	 * Returns true if the given entity has been recently created and has not
	 * been saved in the database.
	 * @return always false for an immutable record.
	 */
	@Override
	public final boolean isNew() {
		return false;
	}

	/**
	 * Returns true if the given entity has been recently created, deleted and
	 * has not been saved in the database.
	 * 
	 * @return always false for an immutable record.
	 */
	@Override
	public final boolean isNewDeleted() {
		return false;
	}

	/**
	 * Returns true if the record does not exist or, when logical deletion is
	 * considered and supported, its logical delete field is set.
	 * 
	 * @param isLogical
	 *                if true then the logical delete field is checked
	 * @return true if the record is deleted
	 */
	@Override
	public final boolean isMarkedDeleted(boolean isLogical) {
		if (!exists()) {
			return true;
		}
		if (isLogical
				&& getRecordSetType().allowsLogicalDelete()) {
			int fieldIndex = getRecordSetType().getLogicalDeleteFieldIndex();
			Field field = getRecordSetType().getField(fieldIndex);
			try {
				// An unfetched logical-delete field counts as not deleted, as does a value that
				// cannot be cast. Any non-zero value means deleted.
				return fieldFetched(fieldIndex)
						&& ((Integer) BioImpl.typeCast(getField(fieldIndex),
								2, null, field)).intValue() != 0;
			} catch (EpiDataIllegalTypeException ex) {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean exists() {
		// State 7 marks a record as non-existent. It is set by setNotFound and by the constructor
		// of the shared non-existent instance.
		return _recordState != RECORD_STATE_NOT_FOUND;
	}

	/**
	 * @return Whether this record is a non-keyed object.
	 */
	public boolean isNonKeyedObject() {
		// Only the no-argument constructor leaves the record set type null, so only the shared
		// non-existent instance reports true.
		return _recordSetType == null;
	}

	/**
	 * Marks this record as not existing.
	 */
	protected void setNotFound() {
		_recordState = RECORD_STATE_NOT_FOUND;
	}

	@Override
	public int getCreationTimestamp() {
		return _creationTimestamp;
	}

	@Override
	public int getAccessTimestamp() {
		return _accessTimestamp;
	}

	/**
	 * Updates the access time stamp of the record.
	 */
	public void updateAccessTimestamp() {
		_accessTimestamp = (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * Creates a NonExistentEntity. Should only be called once in its lifetime
	 * -- to set up the singleton INSTANCE.
	 */
	protected ImmutableRecord() {
		// The shared instance has no type and no fields, and its state marks it as non-existent.
		_recordSetType = null;
		_values = null;
		_recordState = RECORD_STATE_NOT_FOUND;
		_creationTimestamp = (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * Built once when the class loads and returned to every caller of
	 * getNonExistentRecordInstance.
	 */
	private static ImmutableRecord _NEInstance = new ImmutableRecord();

	/**
	 * Returns a NonExistentEntity -- used for a non-keyed or non-existent
	 * ImmutableRecord (the two cases are not distinguishable).
	 */
	public final static ImmutableRecord getNonExistentRecordInstance() {
		return _NEInstance;
	}

	/**
	 * Client constructor for serialized objects, for use where the objects are
	 * being fetched from the session cache.
	 * 
	 * @param in
	 *                the input stream to fetch the object from
	 * @param meta
	 *                metadata instance to use for resolving the types
	 * @param fromSessionCache
	 *                true if the object is cached
	 */
	protected ImmutableRecord(ObjectInputStream in, Metadata meta,
			boolean fromSessionCache) throws IOException,
			ClassNotFoundException {
		this(in, meta);
		// Set after the stream is read. The flag lets setField overwrite fetched values of this
		// record.
		_fromSessionCache = fromSessionCache;
	}

	/**
	 * Client constructor for serialized objects.
	 * 
	 * @param in
	 *                the input stream to fetch the object from
	 * @param meta
	 *                metadata instance to use for resolving the types
	 */
	protected ImmutableRecord(ObjectInputStream in, Metadata meta)
			throws IOException, ClassNotFoundException {
		// read the record set type first...
		String recordSetName = (String) in.readObject();
		// The type is resolved by name against the given metadata, and its field count must match
		// the count in the stream.
		_recordSetType = meta.getRecordSetType(recordSetName);
		// read the time stamps...
		_creationTimestamp = in.readInt();
		_accessTimestamp = in.readInt();
		// number of fields...
		int numFields = in.readInt();
		// validate the record set type...
		Assert.assertCondition(_recordSetType != null
				&& _recordSetType.getNumFields() == numFields);
		// which fields have been fetched?
		boolean[] fieldFetched = new boolean[numFields];
		for (int i = 0; i < numFields; i++) {
			fieldFetched[i] = in.readBoolean();
		}
		// and read in the fetched fields...
		_values = new Object[numFields];
		// Unfetched slots were never written, so they are restored as not fetched instead of being
		// read.
		for (int i = 0; i < numFields; i++) {
			if (fieldFetched[i])
				_values[i] = in.readObject();
			else
				_values[i] = NotFetchedObject.getInstance();
		}
	}

	/**
	 * Stream layout, read back in the same order by the stream constructor: type name, creation
	 * and access timestamps, field count, one fetched flag per field, then only the fetched values
	 * in field order. For 3 fields with only field 1 fetched, that means flags false, true, false
	 * followed by one object.
	 */
	protected void writeObject(ObjectOutputStream out) throws IOException,
			ClassNotFoundException {
		// Only existing records can be written; the shared non-existent instance has no type name
		// or values.
		Assert.assertCondition(exists(),
				"Trying to serialize a non-existent record");
		// write the record set type name (and resolve when read)
		out.writeObject(_recordSetType.getRecordSetName());
		// write the time stamps
		out.writeInt(_creationTimestamp);
		out.writeInt(_accessTimestamp);
		// write the number of fields...
		out.writeInt(_values.length);
		// and which fields have been fetched....
		for (int i = 0; i < _values.length; i++) {
			out.writeBoolean(fieldFetched(i));
		}
		// and write out the fetched fields...
		for (int i = 0; i < _values.length; i++) {
			if (fieldFetched(i))
				out.writeObject(_values[i]);
		}
	}
}

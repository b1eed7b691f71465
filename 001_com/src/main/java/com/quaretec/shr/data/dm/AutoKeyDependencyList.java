package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IndexedCollection;
import com.quaretec.shr.data.util.IndexedObject;
import com.quaretec.shr.metadata.objects.dm.Field;

import java.util.Set;

/**
 * This class keeps track of a list of <i>dependent AutoKeyReferenceField</i>s not yet resolved  (where an AutoKeyReferenceField is considered 'resolved' once the corresponding AutoKeyValue has been resolved).
 * It allows access by artificial key and field, by record and dependent field, or by record.  The class also allows for inserting or removing <i>dependencies</i>.
 */
public class AutoKeyDependencyList extends IndexedCollection {

	/**
	 * These index numbers must match what AutoKeyDependency.getKey returns for each one, and they
	 * must stay below NUM_KEYS.
	 */
	public static final int AUTOKEY_INDEX = 0;
	public static final int RECORD_FIELD_INDEX = 1;
	public static final int RECORD_INDEX = 2;
	private static final int NUM_KEYS = 3; 

	/**
	 * The FieldKey class is used to index the IndexedCollection by artificial key and field (Index 0).
	 */
	protected static class FieldKey implements IConstants {
		ArtificialKeyField _artificialKeyValue;
		Field _field;
		FieldKey (ArtificialKeyField artificialKeyValue, Field f) { _artificialKeyValue = artificialKeyValue; _field = f; }

		public boolean equals(Object o)
		{
			if (!(o instanceof FieldKey))
				return false;
			FieldKey f = (FieldKey)o;
			return(_field.equals(f._field) && _artificialKeyValue.equals(f._artificialKeyValue));
		}
		public int hashCode()
		{
			// Example: a field hash of 32750 and a key value of 7 give 32750 % 32749 = 1, then 1 *
			// 21763 + 7 = 21770. Negative remainders and int overflow only change the spread, and
			// equal keys still hash alike.
			return _field.hashCode() % 32749 * 21763 + _artificialKeyValue.hashCode();
		}
	}

	/**
		* The RecordKey class is used to index the IndexedCollection by Record and Dependent field (Index 1). Also allows indexing by Record (Index 2).
		*/
	protected static class RecordKey implements IConstants  {
		ModifiedRecord _record;
		int _dependentFieldIndex;
		RecordKey (ModifiedRecord record, int dependentFieldIndex) { _record = record; _dependentFieldIndex = dependentFieldIndex;}

		public boolean equals(Object o)
		{
			if (!(o instanceof RecordKey))
				return false;
			RecordKey r = (RecordKey)o;
			return (_dependentFieldIndex == r._dependentFieldIndex &&
			_record.equals(r._record));
		}
		public int hashCode()
		{
			// Uses the same mixing as FieldKey. Equal records with the same dependent field index
			// always give the same hash.
			return _record.hashCode() % 32749 * 21763 + _dependentFieldIndex;
		}
	}

	/**
	 * The AutoKeyDependency class defines an individual autokey dependency.
	 */
	public static class AutoKeyDependency implements IndexedObject, IConstants {
		FieldKey _fkey;
		RecordKey _rkey;

		AutoKeyDependency(ModifiedRecord r, int dependentFieldIndex, ArtificialKeyField artificialKeyValue, Field f) {
			_fkey = new FieldKey(artificialKeyValue, f);
			_rkey = new RecordKey(r,dependentFieldIndex);
		}
		
		/*
		 * @see com.quaretec.shr.data.util.IndexedObject#getKey(int)
		 */
		public Object getKey(int keyNum) {			
			// Index 2 uses the record itself as the key, so getDependencies(record) finds every
			// dependent field of that record. A key number outside 0 to 2 returns the dependency
			// itself.
			return keyNum==RECORD_FIELD_INDEX ? _rkey : keyNum==RECORD_INDEX ? _rkey._record : keyNum==AUTOKEY_INDEX? _fkey : this;
		}

    /*
     * @see com.quaretec.shr.data.util.IndexedObject#getNumKeys()
     */
	public int getNumKeys() {
		return NUM_KEYS;
	}
		
	public ModifiedRecord getRecord() {
		return _rkey._record;
	}
	public int getDependentFieldIndex() {
		return _rkey._dependentFieldIndex;
	}
	
	public Field getField() {
		return _fkey._field;
	}
	public ArtificialKeyField getArtificialKeyValue() {
		return _fkey._artificialKeyValue;
	}
	
	public boolean isNonKeyedObject() {
		return false;
	}
	
	public boolean equals(Object o)
	{
		if (o==null || !(o instanceof AutoKeyDependency))
			return false;
		
		AutoKeyDependency a = (AutoKeyDependency)o;
		// Both the record/field pair and the artificial key/field pair take part, so one record
		// field waiting on two different artificial keys gives two distinct entries.
		return (_rkey.equals(a._rkey) && _fkey.equals(a._fkey));
	}
	
	public int hashCode()
	{
		return _rkey.hashCode() % 32749 * 21763 + _fkey.hashCode();		
	}

	}
	
	public AutoKeyDependencyList() {
		super(NUM_KEYS);
	}
	
	public void addDependency(ModifiedRecord r, int dependentFieldIndex, ArtificialKeyField artificialKeyValue, Field f)
	{
		add(new AutoKeyDependency(r,dependentFieldIndex, artificialKeyValue, f));
	}
	
	public void removeDependencies(ArtificialKeyField artificialKeyValue, Field f)
	{
		// Removes every dependency waiting on this artificial key for this field, across all
		// records.
		remove(AUTOKEY_INDEX,new FieldKey(artificialKeyValue, f));
	}
	
	public void removeDependencies(ModifiedRecord r, int dependentFieldIndex)
	{
		// Removes only the entries for this one field of the record. Dependencies on the record's
		// other fields stay.
		remove(RECORD_FIELD_INDEX,new RecordKey(r,dependentFieldIndex));
	}
	
	public Set getDependencies(ArtificialKeyField artificialKeyValue, Field f)
	{
		return get(AUTOKEY_INDEX,new FieldKey(artificialKeyValue, f));
	}
	
	public Set getDependencies(ModifiedRecord r, int dependentFieldIndex)
	{
		return get(RECORD_FIELD_INDEX,new RecordKey(r, dependentFieldIndex));
	}
	
	public Set getDependencies(ModifiedRecord r)
	{
		// Looks up by the plain record, matching the value getKey returns for RECORD_INDEX.
		return get(RECORD_INDEX, r);
	}

}

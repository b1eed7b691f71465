package com.quaretec.shr.data.dm;

import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.qa.Assert;

/**
 * The singleton class, which stores Records against <code>RecordKey</code>s 
 * at the <code>RecordSetType</code> level. 
 */
public final class GlobalCache {
	
	/**
	 * The method allows access to the singleton instance of this class.
	 *
	 * @return the singleton instance of the <code>GlobalCache</code>.
	 */
	protected static GlobalCache getInstance () {
		// The instance is created during class initialization, so no locking is needed to obtain
		// it.
		return _instance;
	}
	
	
	/**
	 * Returns the <code>Record</code> that is identified by the specified <code>RecordKey</code> in the
	 * global cache of the specified <code>RecordSetType</code>.
	 *
	 * @param rst the <code>RecordSetType</code>
	 *
	 * @param key the <code>RecordKey</code> that identifies the record.
	 *
	 * @param keyNum the keyNumber of the record if it is non-primary key query. Otherwise, it is 0 for primary key query.
	 *
	 * @return the <code>Record</code>, or <code>null</code> if none is cached. 
	 */
	public Record getRecord (RecordSetType rst, RecordKey key, int keyNum) {
		// The per-type cache lives on the RecordSetType; this object holds no state and only
		// forwards calls. keyNum 0 means the primary key.
		return (Record)rst.getGlobalCache().get(keyNum, key);
	}


	/**
	 * Adds the <code>Record</code> to its <code>RecordSetType</code>/globalcache.
	 */
	public void addRecord (RecordSetType rst, Record record) {
		// Only immutable records may enter the global cache; each add method asserts the same
		// condition.
		com.quaretec.shr.qa.Assert.assertCondition(record instanceof ImmutableRecord);
	
		rst.getGlobalCache().add(record);
	}


	/**
	 * Adds the key with the given number of an already cached <code>Record</code>. Can be used for records,
	 * whose secondary key is identified at a later time (not at <code>addRecord</code>).
	 */
	public void addKeyToRecord (RecordSetType rst, Record record, int keyNum) {
		com.quaretec.shr.qa.Assert.assertCondition(record instanceof ImmutableRecord);
		
		rst.getGlobalCache().addKeyToObject(record, keyNum);
	}


	/**
	 * Adds the <code>Record</code> to the cache under the given key and key number.
	 */
	public void addNonExistentRecord (RecordSetType rst, Record record, RecordKey key, int keyNum) {
		com.quaretec.shr.qa.Assert.assertCondition(record instanceof ImmutableRecord);

		// Unlike addRecord, the key and key number come from the caller rather than from the
		// record.
		rst.getGlobalCache().add(record, keyNum, key);
	}


	/**
	 * Checks if a <code>Record</code> exists in the Global Cache of the given <code>RecordSetType</code>
	 * under the given primary <code>RecordKey</code>.
	 *
	 * @param rst the <code>RecordSetType</code> in which the <code>Record</code> is searched for .
	 * @param key the <code>RecordKey</code> identifying the <code>Record</code> in the cache.
	 *
	 * @return <code>true</code> if the given <code>Record</code> exists in the cache.
	 */	
	public boolean hasRecord (RecordSetType rst, RecordKey key) {
		return hasRecord(rst, key, 0);
	}


	public boolean hasRecord (RecordSetType rst, RecordKey key, int keyNum) {
		return rst.getGlobalCache().containsKey(keyNum, key);
	}

	
	/**
	 * Removes record from the cache
	 */
	public void removeRecord (RecordSetType rst, Record record) {
		// Removal does not check the record's type.
		rst.getGlobalCache().remove(record);
	}
	

	/**
	 * Removes the Record that originates from a mapping operation from the 
	 * Global Cache.
	 */
	public void purgeConvertedRecord (RecordSetType rst, Record record) {
		removeRecord(rst, record);
	}
	
	
	/**
	 * Singleton instance
	 */
	private static final GlobalCache _instance = new GlobalCache ();
}

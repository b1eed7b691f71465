package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.KeyedCollection;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.qa.Assert;

import java.util.Map;

/**
 * UnitOfWorkImpl / Transaction specific local cache for all Record types.
 * Essentially this maintains a map of RecordKey-s to Record-s whose data has
 * been fetched in this transaction/UOW. Note this does store non-existent
 * Records.
 */

public final class LocalCache implements IConstants {

	/**
	 * Records are looked up by key number, key and record set type. Further keys are attached per
	 * record with addKeyToRecord.
	 */
	protected KeyedCollection _records;

	/**
	 * Local reference to the UnitOfWorkImpl for which this instance was
	 * created. We hold this local reference to be able to reach the
	 * supplemental global cache.
	 */
	protected UnitOfWorkImpl _uow;

	public LocalCache(UnitOfWorkImpl uow) {
		_uow = uow;
		// the record collection is created with a single key
		_records = new KeyedCollection(1);
	}

	/**
	 * Retrieves the given Record from the local cache, returns null if not
	 * found.
	 * 
	 * @param rst
	 *                The associated RecordSetType.
	 * @param key
	 *                The key of the Record.
	 * @param keyNum
	 *                The number of the key.
	 * @return The Record, or null of not found.
	 */
	public Record getRecord(RecordSetType rst, RecordKey key, int keyNum) {
		// Try and get this record the local UOW cache
		Record record = (Record) _records.get(keyNum, key, rst);
		// If not found and this RST is global cache-able, then try and get
		// the Record from the supplemental global cache
		if (record == null && rst.globalCacheEnabled()) {
			// A global cache hit is copied into the local cache without being written back to the
			// global cache, which already has it.
			record = _uow.getGlobalCache().getRecord(rst, key, keyNum);
			if (record != null)
				addRecord(rst, record, false);
		}
		return record;
	}
	
	/**
	 * Retrieves the given Record by its primary key.
	 * 
	 * @param rst
	 * @param key
	 * @return The Record, or null of not found.
	 */
	public Record getRecord(RecordSetType rst, RecordKey key) {
		return getRecord(rst, key, 0);
	}

	/**
	 * Adds a new Record. NOTE: If this Record corresponds to a non-existent
	 * Record, use the addNonExistentRecord() method.
	 * 
	 * @param rst
	 *                The RecordSetType for which the Record is to be added.
	 * @param record
	 *                The Record to be added to the store.
	 */
	public void addRecord(RecordSetType rst, Record record) {
		addRecord(rst, record, true);
	}

	/**
	 * Method for internal use.
	 * 
	 * @see #addRecord(RecordSetType, Record)
	 */
	protected void addRecord(RecordSetType rst, Record record,
			boolean addToGlobalCache) {

		_records.add(record, rst);
		// If there is global cache-ing, then add this record in the global
		// cache
		if (rst.globalCacheEnabled() && addToGlobalCache) {
			_uow.getGlobalCache().addRecord(rst, record);
		}
	}
	
	/**
	 * Use to add multiple keys to a Record.
	 * 
	 * @param rst
	 * @param record
	 * @param keyNum
	 * @param addToGlobalCache
	 */
	public void addKeyToRecord(RecordSetType rst, Record record, int keyNum,
			boolean addToGlobalCache) {
		_records.addKeyToObject(record, keyNum, rst);
		// If there is global cache-ing, then add this record in the global
		// cache
		if (rst.globalCacheEnabled() && addToGlobalCache) {
			_uow.getGlobalCache().addKeyToRecord(rst, record, keyNum);
		}
	}

	/**
	 * Adds a non-existent entity currently being fetched in this transaction.
	 * 
	 * @param rst
	 *                The associated RecordSetType.
	 * @param record
	 *                The Record to represent the new non-existent record.
	 * @param key
	 *                The key of the non-existent Record.
	 */
	public void addNonExistentRecord(RecordSetType rst, Record record,
			RecordKey key, int keyNum, boolean addToGlobalCache) {
		// This lookup also consults the global cache and may copy a hit into the local cache. An
		// existing non-keyed object is kept; any other existing record for this key fails the
		// assertion.
		Record oldRecord = getRecord(rst, key, keyNum);
		Assert
				.assertCondition(
						oldRecord == null || oldRecord.isNonKeyedObject(),
						new StringBuffer()
								.append(
										"Adding a non existent record when one already exists:RecordSetType = ")
								.append(rst.getRecordSetName()).append(
										", key=[").append(key).append("]")
								.toString());

		// Do not replace an old non-keyed object, if one exists.
		if (oldRecord != null && oldRecord.isNonKeyedObject())
			return;

		// Stored under the given key and key number, unlike addRecord, which passes only the
		// record.
		_records.add(record, keyNum, key, rst);
		// If there is global cache-ing, then add this record in the global
		// cache
		if (rst.globalCacheEnabled() && addToGlobalCache) {
			_uow.getGlobalCache().addNonExistentRecord(rst, record, key, keyNum);
		}
	}

	/**
	 * Returns true if a Data record for the given RecordSetType with the
	 * specified primary key is currently being fetched in this transaction.
	 * Note that this includes non-existent records also.
	 * 
	 * @param rst
	 *                The RecordSetType of the Record being searched.
	 * @param key
	 *                The primary key if the Record being searched.
	 * @return true if found, else false.
	 */
	public boolean hasRecord(RecordSetType rst, RecordKey key) {
		return hasRecord(rst, key, 0);
	}

	/**
	 * Variant to search for alternate keys.
	 * 
	 * @param rst
	 * @param key
	 * @param keyNum
	 * @return true if found, else false.
	 */
	public boolean hasRecord(RecordSetType rst, RecordKey key, int keyNum) {
		return _records.containsKey(keyNum, key, rst)
				|| (rst.globalCacheEnabled() && _uow.getGlobalCache()
						.hasRecord(rst, key, keyNum));
	}

	/**
	 * Adds the record to the store and removes the oldRecord from the store.
	 * 
	 * @param rst
	 *                The associated RecordSetType.
	 * @param record
	 *                The new Record.
	 * @param oldRecord
	 *                The old Record.
	 */
	public void replaceRecord(RecordSetType rst, Record record, Record oldRecord) {
		// The old record is removed before the new one is added. Neither step touches the global
		// cache.
		removeRecord(rst, oldRecord, false);
		addRecord(rst, record, false);
	}

	/**
	 * Removes the given Record from the store.
	 * 
	 * @param rst
	 *                The RecordSetType of the Record being removed.
	 * @param record
	 *                The Record being removed.
	 * @param removeFromGlobalCache
	 *                Whether to remove it from the global cache as well.
	 */
	public void removeRecord(RecordSetType rst, Record record,
			boolean removeFromGlobalCache) {

		_records.remove(record, rst);
		// If there is global cache-ing, then remove this record from the
		// global cache
		if (rst.globalCacheEnabled() && removeFromGlobalCache) {
			_uow.getGlobalCache().removeRecord(rst, record);
		}
	}

	/**
	 * Similar to removeRecord, but just removes the specified ModifiedRecord
	 * from the local store.
	 * 
	 * @param rst
	 *                The RecordSetType of the ModifiedRecord being removed.
	 * @param record
	 *                The ModifiedRecord being removed.
	 */
	public void removeModifiedRecord(RecordSetType rst, ModifiedRecord record) {
		// Never touches the global cache, whatever the record set type's setting.
		_records.remove(record, rst);
	}

	/**
	 * Returns a view of all the Records in the store as a Map, keyed on the
	 * primary key value of the Records.
	 */
	public Map primaryMap() {
		// Covers only the local collection, including global cache hits that getRecord copied in.
		return _records.primaryMap();
	}

	UnitOfWorkImpl getUnitOfWorkImpl() {
		return _uow;
	}
}

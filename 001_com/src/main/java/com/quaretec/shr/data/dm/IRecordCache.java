package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

/**
 * The interface to represent a <code>Record</code> cache. Clients can add
 * or verify existence of a <code>Record</code> in the cache.
 */
public interface IRecordCache extends IConstants {

	/**
	 * Returns <code>Record</code> corresponding to a particular <code>RecordKey</code>
	 *
	 * @param rst is <code>RecordSetType</code>
	 * @param key is <code>RecordKey</code>
	 * @return <code>Record</code> corresponding to a particular <code>RecordKey</code>; can be null
	 */
	public Record getRecord (RecordSetType rst, RecordKey key);

	
	/**
	 * Adds <code>Record</code> and <code>RecordKey</code> to the caches
	 *
	 * @param rst is <code>RecordSetType</code>
	 * @param key is <code>RecordKey</code>
	 * @param record is <code>Record</code>
	 */
	public void addRecord (RecordSetType rst, RecordKey key, Record record);

	
	/**
	 * Checks if a <code>Record</code> is cached for the <code>RecordKey</code>
	 *
	 * @param rst is <code>RecordSetType</code>
	 * @param key is <code>RecordKey</code>
	 * @return whether a record exists for the key
	 */
	public boolean hasRecord (RecordSetType rst, RecordKey key);
}

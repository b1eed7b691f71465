/*
 * Describes the cache settings for one record set type: time-to-live in seconds, maximum rows, an
 * eviction policy code, and whether broadcast changes are acknowledged. LoadMetadata reads every
 * record_cache_def row, resolves its record set by id, and builds an immutable definition named
 * after that record set. It then passes the definition to the record set type through
 * setGlobalCacheDef.
 */
package com.quaretec.shr.metadata.objects.dm;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

public class RecordCacheDef extends Table {

	private final RecordSetType _rst;
	private final int _ttlSeconds;
	private final int _maxSize;
	private final int _evictionPolicy;
	private final boolean _acksOnBroadcastChanges;

	protected RecordCacheDef(Metadata metadata, GUID cacheDefID, RecordSetType rst, int ttlSeconds, int maxSize, int evictionPolicy, boolean acksOnBroadcastChanges) {
		// The definition takes the record set's name, so rst must not be null.
		super(metadata, cacheDefID, rst.getName());
		_rst = rst;
		_ttlSeconds = ttlSeconds;
		_maxSize = maxSize;
		_evictionPolicy = evictionPolicy;
		_acksOnBroadcastChanges = acksOnBroadcastChanges;
	}

	protected int getTTLSeconds() {
		return _ttlSeconds;
	}

	/**
	 * Returns -1 when the max_rows column was null.
	 */
	protected int getMaxSize() {
		return _maxSize;
	}

	protected int getEvictionPolicy() {
		return _evictionPolicy;
	}

	protected boolean getAcksOnBroadcastChanges() {
		return _acksOnBroadcastChanges;
	}

	protected RecordSetType getRecordSetType() {
		return _rst;
	}

	/**
	 * Matches exactly, so "LRU" gives 1 and "NONE" gives 0. Any other string, including a
	 * different case, throws with the policy and the cache def id.
	 */
	private static int evictionPolicyStringToInt(String polStr, GUID guid) {
		if (polStr.equals("LRU")) {
			return 1;
		} else if (polStr.equals("NONE")) {
			return 0;
		}
		throw new MetadataException("EXP_META_INVALID_EVICTION_POLICY", "Invalid eviction policy {0} for cache def ID={1}",
									new Object[] { polStr, guid });
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException {

		// Load cache description info
		Assert.assertCondition(loader != null && metadata != null);
		List rows = loader.loadMetadata(
			new String[] { "record_cache_def_id", "data_recordset_id", "ttl_seconds", "max_rows", "eviction_policy_lkp", "acks_on_changes_flag" },
			new int[] { 6, 6, 2, 130, 1, 131 },
			"record_cache_def");
		for (int i = 0; i < rows.size(); i++) {
			List row = (List) rows.get(i);
			GUID cacheDefId = (GUID) row.get(0);
			GUID rstID = (GUID) row.get(1);
			int ttlSeconds = ((Integer) row.get(2)).intValue();
			Integer maxRows = (Integer) row.get(3);
			String evicPolStr = (String) row.get(4);
			Boolean bcastAcks = (Boolean)row.get(5);
			// The record set type must already be loaded. An unknown id throws and stops the load.
			RecordSetType rst = (RecordSetType) metadata.getObjectByID(rstID);
			if (rst == null) {
				throw new MetadataException("EXP_META_INVALID_RECORD_IN_CACHE_DEF", "Invalid data_recordset_id ''{0}'' in cache def", new Object[] { rstID });
			}
			// A null max_rows becomes -1, and a null acks flag counts as false.
			RecordCacheDef cacheDef = new RecordCacheDef(metadata, cacheDefId, rst, ttlSeconds, 
				 maxRows != null ? maxRows.intValue() : -1, evictionPolicyStringToInt(evicPolStr, cacheDefId),
				 bcastAcks != null && bcastAcks.booleanValue());
			rst.setGlobalCacheDef(cacheDef);
		}
		
	}
}

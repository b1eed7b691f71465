/*
 * Read-only view of one tsy_dbsync row, holding master and replica transaction ids, last up and
 * down sync times, a version and a mask. Each getter casts a slot of the inherited row array at a
 * position constant from TsyDbsyncFactory, so the result types depend on that factory's convert.
 * getAppModule loads the parent App Module lazily through MetaFactory and caches it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

/**
 * Sync table.
 *
 */
public class TsyDbsyncBase extends BaseMetaObject {
	/**
	* DATABASE_ID
	*
	*/
	public String getID() {
		return (String) row[TsyDbsyncFactory.DATABASE_ID];
	}

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// getAppModule uses slot 0 of parentObjs. The factory registers no child relation for this
		// table.
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}

	/**
	 * Returns the parent App Module.
	 *
	*/
	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {
		if (row[TsyDbsyncFactory.APP_MODULE_ID] == null) {
			return null;
		}
		// The cached value may be a WeakReference, since the factory asks for weak references. A
		// cleared reference reads as null and leads to a reload below.
		Object retValue = parentObjs[TsyDbsyncFactory.APP_MODULE_OBJ];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}
		// NULL_PARENT is a stored marker that makes the getter return null without a new lookup.
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().
				getById((String) row[TsyDbsyncFactory.APP_MODULE_ID]);
			parentObjs[TsyDbsyncFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
	}

	/**
	 * Database ID
	 *
	 * database_id
	 *
	*/
	public String getDatabaseId() {
		return (String) row[TsyDbsyncFactory.DATABASE_ID];
	}

	/**
	 * DB version
	 *
	 * db_ver
	 *
	*/
	public Integer getDbVer() {
		// This is an Integer because convert passes db_ver through DBConvert.getInteger. The same
		// holds for the other Integer getters.
		return (Integer) row[TsyDbsyncFactory.DB_VER];
	}

	/**
	 * Last sync datetime down
	 *
	 * dt_last_sync_dn
	 *
	*/
	public java.util.Date getDtLastSyncDn() {
		// Date values come from DBConvert.getDate in convert.
		return (java.util.Date) row[TsyDbsyncFactory.DT_LAST_SYNC_DN];
	}

	/**
	 * Last sync datetime up
	 *
	 * dt_last_sync_up
	 *
	*/
	public java.util.Date getDtLastSyncUp() {
		return (java.util.Date) row[TsyDbsyncFactory.DT_LAST_SYNC_UP];
	}

	/**
	 * Event transaction ID
	 *
	 * event_trans_id
	 *
	*/
	public Integer getEventTransId() {
		return (Integer) row[TsyDbsyncFactory.EVENT_TRANS_ID];
	}

	/**
	 * Mask attributes
	 *
	 * mask_attrs
	 *
	*/
	public Integer getMaskAttrs() {
		return (Integer) row[TsyDbsyncFactory.MASK_ATTRS];
	}

	/**
	 * Master ID
	 *
	 * master_id
	 *
	*/
	public String getMasterId() {
		return (String) row[TsyDbsyncFactory.MASTER_ID];
	}

	/**
	 * Master transaction ID
	 *
	 * master_trans_id
	 *
	*/
	public Integer getMasterTransId() {
		return (Integer) row[TsyDbsyncFactory.MASTER_TRANS_ID];
	}

	/**
	 * Replica transaction ID
	 *
	 * replica_trans_id
	 *
	*/
	public Integer getReplicaTransId() {
		return (Integer) row[TsyDbsyncFactory.REPLICA_TRANS_ID];
	}

	public void init() {
	}

}

/*
 * Gives the data-provider layer a view of one record-set type, backed by the unit of work's local
 * cache, and returns records wrapped in DPRecordWrapper. Lookups go through findRecord, which
 * hides records that no longer exist and picks either the original or the uncommitted version. The
 * creation methods add new records to the cache and return them wrapped.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.data.dp.util.DPRelatedRecordSet;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.qa.Assert;

import java.util.ArrayList;

class RecordSet implements DPRecordSet {

    protected LocalCache _cache;
    protected RecordSetType _recordSetType;

    protected RecordSet(RecordSetType recordSetType, LocalCache cache) {
        Assert.assertCondition(recordSetType != null);
        _recordSetType = recordSetType;
        _cache = cache;
    }

    public DPRecord getRecord(DPRecordKey key) {
        Record record = findRecord(key, false);
        // The committed view is the original record, cast to ImmutableRecord.
        return record != null ? new DPRecordWrapper((ImmutableRecord) record, _cache.getUnitOfWorkImpl()) : null;
    }

    public DPRecord getUncommittedRecord(DPRecordKey key) {
        Record record = findRecord(key, true);
        return record != null ? new DPRecordWrapper(record, _cache.getUnitOfWorkImpl()) : null;
    }

    private void setRecord(DPRecordKey key, Record row) {
        _cache.addRecord(_recordSetType, row);
    }

    /** Creation methods **/
    public DPRecordKey createNewKey(Object[] keyValues) {
        return new RecordKey(keyValues, _recordSetType.getPrimaryKeyFieldSet());
    }

    public DPRecord createNewRecord(DPRecordKey primaryKey) {
        DPRecord record = null;
        // An existing committed record is returned instead of creating a second one.
        record = getRecord(primaryKey);
        if (record != null) 
            return record;
        
        ImmutableRecord newRecord = new ImmutableRecord(_recordSetType, primaryKey, Record.RECORD_STATE_CLEAN);
        
        boolean isPKValid = true;
        for(int i = 0; i < primaryKey.getKeyValues().length; i++) {
            Object value = primaryKey.getKeyValues()[i];
            if(value == null) {
                isPKValid = false;
                break;
            }
        }
        // Only keys with no null component are cached; otherwise the record is returned wrapped
        // but not cached.
        if(isPKValid) {
            setRecord(primaryKey, newRecord);
        }
        return new DPRecordWrapper(newRecord, this._cache.getUnitOfWorkImpl());
    }

    public DPRecord createNewRecordWithoutPK() {
        PKLessRecord newRecord = new PKLessRecord(_recordSetType);
        // The key-less record is added to the cache like a keyed one.
        setRecord(newRecord.getRecordKey(0), newRecord);
        return new DPRecordWrapper(newRecord, _cache.getUnitOfWorkImpl());
    }

    public boolean keyExists(DPRecordKey key) {
        Record record = findRecord(key, false);
        return record != null;
    }

    // includes newly created records:
    private final Record findRecord(DPRecordKey key, boolean returnUncommittedRecord) {
        // The key is cast to RecordKey, so callers must pass keys of that type, such as those from
        // createNewKey.
        Record record = _cache.getRecord(_recordSetType, (RecordKey) key);
        return (record != null && record.exists()) ? (returnUncommittedRecord ? record : record.getOriginalRecord())
                : null;
    }

    public RecordSetType getRecordSetType() {
        return _recordSetType;
    }

    public DPRecordSet getRecordSet(RecordSetType recordSetType) {
        if (recordSetType == null) {
            throw new EpiDataError("EXP_DATA_NULL_RECORDSET", "Recordset passed was null", null);
        }
        // The same type returns this view; any other type gets a new view sharing the same cache.
        return _recordSetType.equals(recordSetType) ? this : new RecordSet(recordSetType, _cache);
    }

    public DPRelatedRecordSet getRelatedRecordSet(DPRecord record, ArrayList rtes) throws DPException {
        return FetchSpecification.getRelatedRecordSet(record, rtes, _cache._uow);
    }
}

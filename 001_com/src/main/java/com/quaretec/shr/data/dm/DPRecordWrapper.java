package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.NotFetchedObject;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.qa.Assert;

/**
  * Wraps a record, and provides functionality tied to UOWImpls. For now,
  * makes sure that key fields are written to UOW cache when the are fetched
  * for an object.
  */
class DPRecordWrapper implements DPRecord  {

    //
    // Member variables
    //
    private Record _record;
    private UnitOfWorkImpl _uow;  // may be null

    /**
     * record must not be null, as the assert enforces. uow may be null, and then no key is ever
     * written to the unit of work cache.
     */
    DPRecordWrapper (Record record, UnitOfWorkImpl uow) {
        Assert.assertCondition(record != null);
        _record = record;
        _uow = uow; 
    }

    DPRecordWrapper (Record record) {
        this(record, null);      
    }

    public Object getField(String fieldName) {
        return _record.getField(fieldName);
    }

    public Object getField (int fieldIndex) {
        return _record.getField(fieldIndex);
    }

    public Object getFieldOldValue(String fieldName) {
        return _record.getFieldOldValue(fieldName);
    }

    public Object getFieldOldValue (int fieldIndex) {
        return _record.getFieldOldValue(fieldIndex);
    }

    public void setField (String fieldName, Object value) {
        setField(_record.getFieldIndex(fieldName), value);
    }

    /**
     * Make sure that any key information is stored with the records.
     */
    public void setField (int fieldIndex, Object value) {
        // If this field has already been fetched and the record is not from
        // the session cache, then drop this value
        if (_record.getField(fieldIndex) != NotFetchedObject.getInstance() 
         && !_record.isFromSessionCache()) {
            // The first fetched value wins. A field that is already fetched is only overwritten
            // when the record came from the session cache. A dropped value also skips the key
            // bookkeeping below.
            return;
        }
        _record.setField(fieldIndex, value);

        if (_uow != null) {
            // Handle key value storage entry into UOW
            Field field = _record.getRecordSetType().getField(fieldIndex);
            if (field.isPartOfPrimaryOrAlternateKey()) {
                // Field is part of key. If the entire key has been fetched, write info
                // to cache.
                FieldSet[] keys = field.getPrimaryAndAlternateKeyFieldSets();
                for (int i = 0; i < keys.length; i++) {
                    FieldSet key = keys[i];
                    boolean allSet = true;
                    // Stops at the first key field not yet fetched. The key goes to the cache only
                    // once all of its fields are fetched.
                    for (int j = 0; j < key.getNumFields() && allSet; j++) {
                        if (!_record.fieldFetched(key.getFieldAt(j).getFieldIndex())) {
                            allSet = false;
                        }
                    }
                    if (allSet) {
                        // A field can belong to several keys, so one call may add several keys.
                        // Setting a key field again after its key is complete adds that key again.
                        _uow.addKeyToRecordInCache(_record.getRecordSetType(), _record, key.getKeyNum());
                    }
                }
            }
        }

    }

    public boolean hasFieldChanged (String fieldName) {
        return _record.hasFieldChanged(fieldName);
    }

    public boolean hasFieldChanged (int fieldIndex) {
        return _record.hasFieldChanged(fieldIndex);
    }
        
    public RecordSetType getRecordSetType () {
        return _record.getRecordSetType();
    }
    public DPRecordKey getPrimaryKey() {
        return _record.getPrimaryKey();
    }

    /**
     * Unwraps to the underlying Record and maps null to null. Any other DPRecord implementation
     * throws EpiDataError.
     */
    protected static Record getRecord(DPRecord record) {
        if (record instanceof DPRecordWrapper) {
            return ((DPRecordWrapper) record)._record;
        } else if (record instanceof Record) {
            return (Record) record;
        } else if (record == null) {
            return null;
        } else {
            throw new EpiDataError(
                "EXP_DATA_DP_UNEXPECTED_CLASS_FOR_RECORD", 
                "Unexpected impl class ''{0}'' found for DPRecord", 
                new Object[] {record.getClass().getName() });
        }
    }

}

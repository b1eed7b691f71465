package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.util.NotFetchedObject;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.math.IntegerConstants;

/**
 * This is a version of ImmutableRecord for record sets that do not have a primary key.
 * Record sets without a primary key have only one key which is this numeric counter value.
 */
public class PKLessRecord extends ImmutableRecord {

    /**
     * One counter shared by every instance and every record set type. Keys are 0, 1, 2… in
     * creation order and wrap to negative after Integer.MAX_VALUE.
     */
    protected static int _keyInt = 0;
    protected RecordKey _key;
    
    public PKLessRecord(RecordSetType rst) {
        Assert.assertCondition(!rst.hasPrimaryKey());
        _recordSetType = rst;
        _values = new Object[_recordSetType.getNumFields()];
        for (int i = 0; i < _values.length; i++) {
            // Fields start as the not-fetched marker, not null, so an unloaded value can be told
            // apart from a real null.
            _values[i] = NotFetchedObject.getInstance();
        }
        _key = newArtificialKey();
        // Seconds since the epoch, narrowed to int.
        _accessTimestamp = (int)(System.currentTimeMillis() / 1000);
    }
    
    protected static synchronized RecordKey newArtificialKey() {
        // Post-increment: the first call yields 0 and leaves the counter at 1. The method is
        // synchronized, so two records never get the same number.
        return new RecordKey(new Object[] { IntegerConstants.getInteger(_keyInt++) }, null);
    }

    /**
     * Since this is a PKLessRecord the key number can only ever be 0.  If it is anything
     * else the assertion fails.
     */
    public RecordKey getRecordKey(int keyNum) {
        Assert.assertCondition( keyNum == 0 ); // ASSERTION: if !hasPrimaryKey(...) then only keyNum 0 is valid
        return _key;
    }
    
    /**
     *  Since this is a PKLessRecord then it has only one key.  getNumKeys() should
     *  not be called, but if it is this will make sure it returns the correct number.
     */
    public final int getNumKeys() {return 1;}
    
    /**
     * Returns the artificial record key.
     */
    @Override
    public Object getKey(int keyNum) {
        return getRecordKey(keyNum);
    }
}

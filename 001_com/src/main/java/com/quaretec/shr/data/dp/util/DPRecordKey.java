package com.quaretec.shr.data.dp.util;

/**
 * A DPRecordKey represents a unique identifier of a DPRecord. DPRecordKeys are
 * typically the primary keys for the DPRecord.
 */
public interface DPRecordKey {
/**
 * Use this for indexed access to values in the key.
 * @return The value related to the requested field.
 */
public Object getValueForField(int index);
/**
 * Use this method to determine the number of fields composing
 * this key.
 * @return The number of fields composing this key.
 */
public int getNumFields();
/**
 * @return A pointer to the underlying key value array.
 */
public Object[] getKeyValues();
}

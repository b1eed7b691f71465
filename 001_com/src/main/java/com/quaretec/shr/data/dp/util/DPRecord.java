package com.quaretec.shr.data.dp.util;

import com.quaretec.shr.metadata.objects.dm.RecordSetType;

/**
 * A DPRecord is a structure for transmitting field values back and forth across
 * the Bio/OCI/DP interfaces.
 *
 * <p>A DPRecord is a mix of a general array of fields and a map of field
 * names to field indices. The array structure is more optimal for storage,
 * but a unique name->field map is simpler for everyone to deal with. Access by
 * index is preferred, since that data structure is faster and lighter weight.</p>
 *
 * @see DPRecordKey
 * @see DPRecordSet
 * @see RecordSetType
 */
public interface DPRecord {

  /** An indicator object telling the caller that the given field has not been fetched. */
  public static Object FIELD_NOT_FETCHED=NotFetchedObject.getInstance();
/**
 * Named getter
 *
 * @param fieldName The name of the field.
 * @return The value of the specified field.
 */
public Object getField(String fieldName);
/**
 * Indexed getter
 * Returns the value of the field at the given index.
 * @param fieldIndex The index of the desired field.
 * @return The value of the specified field.
 */
public Object getField(int fieldIndex);
/**
 * Named getter for old stored value.<br>
 * Returns the old, persisted value of the specified field if the field's current
 * value has been changed since it was fetched.  If the field's value was not changed,
 * then the current value is returned.
 * @param fieldName The name of the field.
 * @return The old value of the specified field.
 */
public Object getFieldOldValue(String fieldName);
/**
 * Indexed getter for old stored value.<br>
 * Returns the old, persisted value of the field at the given index if the field's 
 * current value has been changed since it was fetched.  If the field's value was 
 * not changed, then the current value is returned.
 * @param fieldIndex The index of the desired field.
 * @return The old value of the specified field if it has changed, otherwise the 
 * current ("new") value.
 */
public Object getFieldOldValue(int fieldIndex);
/**
 * Named setter.
 *
 * @param fieldName The name of the field.
 * @param fieldValue The value to put in the specified field.
 */
public void setField(String fieldName, Object fieldValue);
/**
 * Indexed setter.
 *
 * @param fieldIndex The index of the desired field.
 * @param fieldValue The value to put in the specified field.
 */
public void setField(int fieldIndex, Object fieldValue);
/**
 * Reports whether the value of the specified field is different than the field's
 * old, persisted value.
 *
 * @param fieldName The name of the field.
 * @return A boolean indicating whether the value of the specified field is different 
 * than the field's old value.
 */
public boolean hasFieldChanged(String fieldName);
/**
 * Reports whether the value of the specified field is different than the field's
 * old, persisted value.
 *
 * @param fieldIndex The index of the desired field.
 * @return A boolean indicating whether the value of the specified field is different 
 * than the field's old value.
 */
public boolean hasFieldChanged(int fieldIndex);
/**
 * Access method.
 * @return The type of this record.
 */
public RecordSetType getRecordSetType();
/**
 * Access method.
 * @return The primary key of this record.
 */
public DPRecordKey getPrimaryKey();
}

package com.quaretec.shr.data.dp.util;

import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

/*******************************************************************************
 * A field set hint is simply a hint to a DP to include extra field data when the DP returns records.
 * This is an optional service that DPs can provide for performance tuning.
 **************************************************************************** */

public interface DPFieldSetHint {

  /**
   * Returns the ith field.
   *
   * @param index Index of the field to return.
   *
   * @return The field at the specified index.
   */
  public Field getFieldAt(int index);

  /**
   * Returns the number of fields in this hint.
   *
   * @return The number of fields in this hint.
   */
  public int getNumFields();

  /**
   * Returns an array of this hint's field names, in the correct order.
   *
   * @return An array of field names comprising this hint.
   */
  public String[] getFieldNames();

  /**
   * Record set type that this hint's fields belong to. getFieldAt is expected to take indices from
   * 0 to getNumFields() - 1, in the same order as getFieldNames.
   */
  public RecordSetType getRecordSetType();
}

package com.quaretec.shr.ui.element;

import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;

/**
 * Simple carrier of a float array.
 */

public class FloatArrayBucket extends ArrayBucket {

  public FloatArrayBucket(ArrayList val) {
    super(1027, val);
  }

  public FloatArrayBucket() {
    super(1027);
  }

  /**
   * Converts a string value to the object value.
   */
  protected Object getObjectFromString(String strValue) {
    // Text that Float.valueOf rejects throws NumberFormatException.
    return Float.valueOf(strValue);
  }
  
  /**
   * Returns a float value at some location in the float array.
   * If the index is outside the bounds we throw BucketRuntimeException.
   *
   * @param val the index
   * @throws BucketRuntimeException
   */
  public float getFloatValue(int val) {

    // Valid indexes run from 0 to getSize()-1. For example, with 2 elements both -1 and 2 throw
    // instead of reaching the list.
    if (val > -1 && val < getSize()) {
      return ((Float) getObjectValue().get(val)).floatValue();
    } else {
      // This uses its own message key, separate from the one in the double array bucket.
      throw new BucketRuntimeException("EXP_FLOATARRAYBUCKET.OUTOFBOUNDSEXCEPTION",
          "The index {0} is outside the range of the float array bucket",
            new Object[] {IntegerConstants.getInteger(val)});
    }
  }

  /**
   * Adds an float at some location in the float array list.
   *
   * @param index the index
   * @param val the value
   */
  public void addValue(int index, float val) {
    // The value is boxed as a Float so the cast in getFloatValue succeeds.
    super.addValue(index, new Float(val));
  }

  /**
   * Sets a float at some location in the float array.
   *
   * @param index the index
   * @param val the value
   */
  public void setValue(int index, float val) {
    super.setValue(index, new Float(val));
  }


}

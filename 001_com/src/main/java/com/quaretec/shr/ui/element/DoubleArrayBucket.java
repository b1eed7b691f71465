package com.quaretec.shr.ui.element;

import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;

/**
 * Simple carrier of a double array.
 */

public class DoubleArrayBucket extends ArrayBucket {

  public DoubleArrayBucket(ArrayList val) {
    super(1026, val);
  }

  public DoubleArrayBucket() {
    super(1026);
  }

  /**
   * Returns a double value at some location in the double array.
   * If the index is outside the bounds we throw BucketRuntimeException.
   *
   * @param val the index
   * @throws BucketRuntimeException
   */
  public double getDoubleValue(int val) {

    // Valid indexes run from 0 to getSize()-1. For example, with 3 elements both -1 and 3 throw
    // here instead of reaching the list.
    if (val > -1 && val < getSize()) {
      // Stored elements must be Doubles, or this cast fails.
      return ((Double) getObjectValue().get(val)).doubleValue();
    } else {
      throw new BucketRuntimeException("EXP_ARRAYBUCKET.OUTOFBOUNDSEXCEPTION",
          "The index {0} is outside the range of the bucket array",
            new Object[] {IntegerConstants.getInteger(val)});
    }
  }

  /**
   * Adds an double at some location in the double array list.
   *
   * @param index the index
   * @param val the value
   */
  public void addValue(int index, double val) {
    // The value is boxed before delegating, so the list holds Double objects as getDoubleValue
    // expects.
    super.addValue(index, new Double(val));
  }

  /**
   * Sets a double at some location in the double array.
   *
   * @param index the index
   * @param val the value
   */
  public void setValue(int index, double val) {
    super.setValue(index, new Double(val));
  }

    /**
     * Converts the string to and object used for the typed
     * bucket.
     */
    protected Object getObjectFromString(String str) {
	// Text that Double.valueOf rejects throws NumberFormatException.
	return Double.valueOf(str);
    }


}

package com.quaretec.shr.ui.element;

/**
 * Simple carrier of a double.
 */

public class DoubleBucket extends SimpleBucket {

  public DoubleBucket(Double val) {
    super(2, val);
  }
  
  public DoubleBucket() {
    super(2);
  }

  /**
   * Utility function that manipulates a double values to return
   * an Double.
   * @param val The double to set the bucket value to.
   */
  public static Double getObjectFromNativeType(double val) {
      return new Double(val);
  }

    /**
     * Converts the string to and object used for the typed
     * bucket.
     */
    protected Object getObjectFromString(String str) {
	return Double.valueOf(str);
    }

  /**
   * Returns the primitive double value of this bucket.
   */
  public double getDoubleValue() {
    // If the bucket holds no value, unboxing the null throws NullPointerException.
    return ((Double)getObjectValue()).doubleValue();
  }

  /**
   * Sets the value for the bucket, boxing the given value
   * as a Double.
   *
   * @param val  The value to set the bucket value to.
   */
  public void setDoubleValue(double val) {
    // The value is stored as a Double, matching the cast in getDoubleValue.
    setValue(getObjectFromNativeType(val));
  }



}

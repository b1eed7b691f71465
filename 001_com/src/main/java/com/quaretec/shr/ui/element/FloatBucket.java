package com.quaretec.shr.ui.element;

/**
 * Simple carrier of a float.
 */

public class FloatBucket extends SimpleBucket {

  public FloatBucket(Float val) {
    super(3, val);
  }

  public FloatBucket() {
    super(3);
  }

  /**
   * Utility function that manipulates a float values to return
   * an Float.
   * @param val The float to set the bucket value to.
   */
  public static Float getObjectFromNativeType(float val) {
      return new Float(val);
  }

    /**
     * Converts the string to an object used for the typed
     * bucket.
     */
    protected Object getObjectFromString(String str) {
	// Text that Float.valueOf rejects throws NumberFormatException.
	return Float.valueOf(str);
    }

  /**
   * Returns the primitive float value of this bucket.
   */
  public float getFloatValue() {
    // If the bucket holds no value, unboxing the null throws NullPointerException.
    return ((Float)getObjectValue()).floatValue();
  }

  /**
   * Sets the value for the bucket, boxing the given
   * primitive float.
   *
   * @param val  The float to set the bucket value to.
   */
  public void setFloatValue(float val) {
    // The value is stored as a Float, matching the cast in getFloatValue.
    setValue(getObjectFromNativeType(val));
  }


}

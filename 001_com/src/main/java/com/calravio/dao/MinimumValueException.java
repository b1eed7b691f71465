package com.calravio.dao;

/**
 * Thrown when the minimum allowed value for a property is not reached.
 * 
 */
public class MinimumValueException extends PropertyException {

        /**
         * Filled in after super, so both stay null only if the constructor throws.
         */
        Number minimum = null;
        Number value = null;
	/**
	 * Constructor.  
	 * @param object - The entity to which the property belongs.
	 * @param property - Display name of the property or null if none.
	 * @param value - Number amount
	 * @param minimum 
	 *
	 */
	public MinimumValueException(Object object, String property, Number value, Number minimum) {
		// object must not be null, since its class name is read while the message is built.
		super(
			object,
			property,
			"Value "
				+ value
				+ " for property "
				+ property
				+ " in class "
				+ object.getClass().getName()
				+ " is less than minimum ("
				+ minimum
				+ ")");
	this.minimum = minimum;
	this.value = value;
	}

      /**
       * Get the minimum allowed
       * @return <code>Number</code>
       */
    public Number getMinimum () { return minimum; }

      /**
       * Get the value that is below the minimum
       * @return <code>Number</code>
       */
    public Number getValue () { return value; }
}

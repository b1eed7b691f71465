package com.calravio.dao;

/**
 * Thrown when the maximum allowed value for a property is exceeded.
 */
public class MaximumValueException extends PropertyException {
	
	/**
	 * Filled in after super; the message uses each Number's toString.
	 */
	Number maximum = null;
	Number value = null;
	/**
	 * Constructor.  
	 * @param object - The entity to which the property belongs.
	 * @param property - Display name of the property or null if none.
	 * @param value - the value that exceeds the maximum.
	 * @param maximum - specifies the maximum value allowed for the property.
	 *
	 */
	public MaximumValueException(Object object, String property, Number value, Number maximum) {
		// object must not be null, since its class name is read while the message is built.
		super(
			object,
			property, 
			"Value " + value + " for property "  
			+ property + " in class " + object.getClass().getName() 
			+ " is greater than maximum (" + maximum + ")");
		this.maximum = maximum;
		this.value = value;
	}
	
	/**
	 * Get the maximum allowed 
	 * @return <code>Number</code> - Maximum value allowed that should be contained in the object property
	 */
	public Number getMaximum () { return maximum; }

	/**
	 * Get the value that exceeds the maximum
	 * @return <code>Number</code> - Value contained in the object property
	 */
	public Number getValue () { return value; }
}

package com.calravio.dao;

/**
 * Thrown when a property exceeds the maximum allowed length.
 * 
 */
public class PropertyLengthException extends PropertyException {

	private int length;

	/**
	 * Constructor.  
	 * @param object - The entity to which the property belongs.
	 * @param property - Display name of the property or null if none.
	 * @param length - specifies the maximum length for the property.
	 *
	 */
	public PropertyLengthException(Object object, String property, int length) {
		// object must not be null. The length is the allowed limit, not the actual length; for
		// numeric properties it is a digit count.
		super(
			object,
			property,
			"The maximum length for property " + property + " in class " + object.getClass().getName() + " is " + length
		);
		this.length = length;
	}
	/**
	 * Get the maximum length of the property
	 * @return <code>int</code> - maximum length value allowed.
	 */
	public int getLength() {
		return this.length;
	}
}

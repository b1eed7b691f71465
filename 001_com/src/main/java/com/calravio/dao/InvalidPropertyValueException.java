package com.calravio.dao;

/**
 * Thrown when the value of a property is invalid.
 * 
 */
public class InvalidPropertyValueException extends PropertyException {

	/**
	 * Constructor.  
	 * @param object - The entity to which the property belongs.
	 * @param property - Display name of the property or null if none.
	 *
	 */
	public InvalidPropertyValueException(Object object, String property) {
		// With a null object the message ends after the property name, without the class name or
		// "is invalid".
		super(
			object,
			property,
			"Value for property " + property + (object == null ? "" : " in class " + object.getClass().getName() + " is invalid"));
	}
}

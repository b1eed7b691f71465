package com.calravio.dao;

/**
 * Thrown when embedded spaces are not allowed in the property value.
 */
public class EmbeddedSpacesException extends PropertyException {

	/**
	 * Constructor.  
	 * @param object - The entity to which the property belongs.
	 * @param property - Display name of the property or null if none.
	 */
	public EmbeddedSpacesException(Object object, String property) {
		// object must not be null, since its class name is read while the message is built.
		super(
			object, 
			property, 
			"Value cannot contain embedded spaces property " + property + " in class " + object.getClass().getName());
	}
}

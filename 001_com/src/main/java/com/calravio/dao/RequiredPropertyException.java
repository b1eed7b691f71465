package com.calravio.dao;

/**
 * Thrown when a required property is missing.
 */
public class RequiredPropertyException extends PropertyException {

    /**
     * Constructor.
     * @param object - The entity to which the property belongs.
     * @param property - Display name of the property or null if none.
     */
    public RequiredPropertyException(Object object, String property) {
        // object must not be null, since its class name is read while the message is built.
        super(
                object,
                property,
                "Value required for property " + property + " in class " + object.getClass().getName());
    }
}

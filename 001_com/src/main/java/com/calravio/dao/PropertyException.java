package com.calravio.dao;

/**
 * Base class for all property related exceptions.
 */
public class PropertyException extends Exception {
    protected String property;
    protected String clazz;

    /**
     * Constructor.
     * @param object - The entity to which the property belongs.
     * @param property - Display name of the property or null if none.
     * @param message <code>String</code> - Exception message.
     */
    public PropertyException(Object object, String property, String message) {
        // A null object leaves clazz null; a null property appears as "null" in the messages of
        // subclasses.
        super(message);
        this.property = property;
        if (object != null) {
            // Only the class name is stored, not a reference to the object.
            this.clazz = object.getClass().getName();
        }
    }

    /**
     *
     * @return <code>String</code> -The display name of the property that caused
     * the exception.
     */
    public String getProperty() {
        return property;
    }
}

package com.quaretec.shr.ecs.components.runtime;

/**
 * This <code>Parameter</code> class represents a parameter for a method call.
 * The parameter has two properties : <code>Value</code> and
 * <code>JavaType</code>.
 *
 */
public class Parameter
{
    /**
     * If value is an array type, then getClass() returns the array type class.
     */
    private Object value = null;
    /**
     * This stays null for a null value because there is no object to ask for its class. For a
     * value of 5 it is Integer.class, never int.class.
     */
    private Class javaType = null;

    /**
     * Constructor a new parameter with a value. This constructor will set the
     * <code>Value</code> and <code>JavaType</code> properties of the instance.
     *
     * @param paramValue the value of the parameter
     */
    public Parameter(Object paramValue)
    {
        value = paramValue;

        if (value != null)
        {
            javaType = value.getClass();
        }
    }

    /**
     * Return the value of the parameter.
     *
     * @return value of the parameter
     */
    public Object getValue()
    {
        return value;
    }
    
}

package com.calravio.cs.service;

/**
 * A named value passed to or returned from a call, with the Java type it is
 * written as and an optional encoding style of its own.
 */
public class Parameter
{
    private String name;
    private Class type;
    private Object value;
    private String encodingStyleURI;

    /**
     * The type is the value's class, or Object for a null value.
     */
    public Parameter(String name, Object value)
    {
        this(name, (value == null) ? Object.class : value.getClass(), value, null);
    }

    public Parameter(String name, Class type, Object value, String encodingStyleURI)
    {
        this.name = name;
        this.type = type;
        this.value = value;
        this.encodingStyleURI = encodingStyleURI;
    }

    public String getName()
    {
        return name;
    }

    public Class getType()
    {
        return type;
    }

    public Object getValue()
    {
        return value;
    }

    public String getEncodingStyleURI()
    {
        return encodingStyleURI;
    }

    public String toString()
    {
        return "[name=" + name + "] [type=" + type + "] [value=" + value
            + "] [encodingStyleURI=" + encodingStyleURI + "]";
    }
}

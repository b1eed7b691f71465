package com.calravio.cs.service;

/**
 * A value together with the Java type it is to be treated as. Deserializers
 * return their results in a Bean.
 */
public class Bean
{
    public Class type;
    public Object value;

    public Bean(Class type, Object value)
    {
        this.type = type;
        this.value = value;
    }
}

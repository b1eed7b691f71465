package com.quaretec.shr.ecs.components.type;

/**
 * The Type class describes a data type used by a service operation. This is an
 * important part of operation signature.
 *
 */

public class Type
{
    protected String xml; // the xml name of this Type, can be dotted
    protected Class javaClass; // java.lang.String, int (this is java.lang.Integer.TYPE)
    protected String soapDeserializer; // The fully qualified class name of the SOAP Deserializer
                                     // Factory for this class.

    public Type(String xml, Class c, String ds)
    {
        // The values are stored as passed, with no check, so null names or a null class are kept.
        this.xml = xml;
        this.javaClass = c;
        this.soapDeserializer = ds;
    }
    
}

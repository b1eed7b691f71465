package com.quaretec.shr.ecs.components.type;

import java.util.HashMap;

/**
 * Registry of the XML schema types an ECS SOAP service description may name, each with its Java
 * class and the Apache SOAP deserializer that decodes it. Type names are looked up without their
 * namespace prefix ("xsd:string" and "string" are the same type).
 */
public class TypeManager
{
    private static final String SOAPENC = "org.apache.soap.encoding.soapenc.";

    private static final HashMap types = new HashMap();

    static
    {
        register(new Type("string", String.class, SOAPENC + "StringDeserializer"));
        register(new Type("boolean", Boolean.TYPE, SOAPENC + "BooleanDeserializer"));
        register(new Type("int", Integer.TYPE, SOAPENC + "IntDeserializer"));
        register(new Type("integer", java.math.BigDecimal.class, SOAPENC + "DecimalDeserializer"));
        register(new Type("long", Long.TYPE, SOAPENC + "LongDeserializer"));
        register(new Type("short", Short.TYPE, SOAPENC + "ShortDeserializer"));
        register(new Type("byte", Byte.TYPE, SOAPENC + "ByteDeserializer"));
        register(new Type("float", Float.TYPE, SOAPENC + "FloatDeserializer"));
        register(new Type("double", Double.TYPE, SOAPENC + "DoubleDeserializer"));
        register(new Type("decimal", java.math.BigDecimal.class, SOAPENC + "DecimalDeserializer"));
        register(new Type("dateTime", java.util.Date.class, SOAPENC + "DateSerializer"));
        register(new Type("timeInstant", java.util.Date.class, SOAPENC + "DateSerializer"));
        register(new Type("date", java.util.GregorianCalendar.class, SOAPENC + "CalendarSerializer"));
        register(new Type("base64Binary", byte[].class, SOAPENC + "Base64Serializer"));
        register(new Type("base64", byte[].class, SOAPENC + "Base64Serializer"));
        register(new Type("hexBinary", byte[].class, SOAPENC + "HexDeserializer"));
        register(new Type("QName", org.apache.soap.util.xml.QName.class, SOAPENC + "QNameSerializer"));
        register(new Type("anyType", Object.class, SOAPENC + "UrTypeDeserializer"));
        register(new Type("ur-type", Object.class, SOAPENC + "UrTypeDeserializer"));
        register(new Type("Array", Object[].class, SOAPENC + "ArraySerializer"));
        register(new Type("Vector", java.util.Vector.class, SOAPENC + "VectorSerializer"));
        register(new Type("Map", java.util.Hashtable.class, SOAPENC + "HashtableSerializer"));
    }

    /**
     * Adds (or replaces) a type under its XML name.
     */
    public static synchronized void register(Type type)
    {
        types.put(type.xml, type);
    }

    /**
     * The type registered under xmlType (with or without a namespace prefix), or null.
     */
    public static synchronized Type getType(String xmlType)
    {
        if (xmlType == null)
            return null;
        int colon = xmlType.lastIndexOf(':');
        String localName = colon >= 0 ? xmlType.substring(colon + 1) : xmlType;
        return (Type) types.get(localName);
    }

    /**
     * The class name of the deserializer for xmlType, or null when the type is unknown.
     */
    public static String getXMLDeserializer(String xmlType)
    {
        Type type = getType(xmlType);
        return type == null ? null : type.soapDeserializer;
    }

    /**
     * The Java class of xmlType, or null when the type is unknown.
     */
    public static Class getJavaClass(String xmlType)
    {
        Type type = getType(xmlType);
        return type == null ? null : type.javaClass;
    }
}

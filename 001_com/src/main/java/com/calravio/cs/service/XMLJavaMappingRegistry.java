package com.calravio.cs.service;

import com.calravio.cs.service.xml.QName;

import java.io.IOException;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Maps Java types to XML types and to the serializers and deserializers that
 * convert between them, per encoding style. A lookup that finds nothing under
 * the given encoding style tries the mappings of every style.
 */
public class XMLJavaMappingRegistry
{
    private static final String ANY_STYLE = "";

    /** encoding style + Java class name -> Serializer */
    private Hashtable sReg = new Hashtable();
    /** encoding style + element type -> DeSerializer */
    private Hashtable dsReg = new Hashtable();
    /** encoding style + element type -> Java class */
    private Hashtable xml2JavaReg = new Hashtable();
    /** encoding style + Java class name -> element type */
    private Hashtable java2XMLReg = new Hashtable();

    private static String key(String encStyle, Object type)
    {
        String t = (type instanceof Class) ? ((Class)type).getName() : String.valueOf(type);
        return ((encStyle == null) ? ANY_STYLE : encStyle) + '~' + t;
    }

    private static Object lookup(Hashtable table, String encStyle, Object type)
    {
        Object found = table.get(key(encStyle, type));
        if (found == null)
        {
            found = table.get(key(ANY_STYLE, type));
        }
        return found;
    }

    /**
     * Registers a mapping. The serializer, deserializer and element type may each
     * be null when only one direction is needed; the mapping is also recorded for
     * lookups made without a matching encoding style. An XML type mapped to several
     * Java types (xsd:int to Integer and int) is read back as the first one.
     */
    public void mapTypes(String encStyle, QName elementType, Class javaType,
                         Serializer s, DeSerializer ds)
    {
        String[] styles = { encStyle == null ? ANY_STYLE : encStyle, ANY_STYLE };
        for (int i = 0; i < styles.length; i++)
        {
            if (javaType != null && s != null)
                sReg.put(key(styles[i], javaType), s);
            if (elementType != null && ds != null)
                dsReg.put(key(styles[i], elementType), ds);
            if (elementType != null && javaType != null)
            {
                // the first Java type mapped to an XML type is the one it is read back as
                if (!xml2JavaReg.containsKey(key(styles[i], elementType)))
                    xml2JavaReg.put(key(styles[i], elementType), javaType);
                if (i == 0 || !java2XMLReg.containsKey(key(styles[i], javaType)))
                    java2XMLReg.put(key(styles[i], javaType), elementType);
            }
        }
    }

    /**
     * Finds the serializer for the type, trying its superclasses and interfaces
     * when the type itself is not mapped.
     * @throws IllegalArgumentException when none is found
     */
    public Serializer querySerializer(Class javaType, String encStyle) throws IllegalArgumentException
    {
        for (Class c = javaType; c != null; c = c.getSuperclass())
        {
            Serializer s = (Serializer)lookup(sReg, encStyle, c);
            if (s != null)
                return s;
            Class[] interfaces = c.getInterfaces();
            for (int i = 0; i < interfaces.length; i++)
            {
                s = (Serializer)lookup(sReg, encStyle, interfaces[i]);
                if (s != null)
                    return s;
            }
        }
        throw new IllegalArgumentException("No Serializer found to serialize a '"
            + (javaType == null ? "null" : javaType.getName()) + "' using encoding style '" + encStyle + "'.");
    }

    /**
     * @throws IllegalArgumentException when no deserializer is mapped to the type
     */
    public DeSerializer queryDeserializer(QName elementType, String encStyle) throws IllegalArgumentException
    {
        DeSerializer ds = (DeSerializer)lookup(dsReg, encStyle, elementType);
        if (ds == null)
            throw new IllegalArgumentException("No Deserializer found to deserialize a '"
                + elementType + "' using encoding style '" + encStyle + "'.");
        return ds;
    }

    /**
     * Finds the XML type the Java type is written as, trying its superclasses and
     * interfaces when the type itself is not mapped.
     * @throws IllegalArgumentException when none is found
     */
    public QName queryElementType(Class javaType, String encStyle) throws IllegalArgumentException
    {
        for (Class c = javaType; c != null; c = c.getSuperclass())
        {
            QName q = (QName)lookup(java2XMLReg, encStyle, c);
            if (q != null)
                return q;
            Class[] interfaces = c.getInterfaces();
            for (int i = 0; i < interfaces.length; i++)
            {
                q = (QName)lookup(java2XMLReg, encStyle, interfaces[i]);
                if (q != null)
                    return q;
            }
        }
        throw new IllegalArgumentException("No mapping found for '"
            + (javaType == null ? "null" : javaType.getName()) + "' using encoding style '" + encStyle + "'.");
    }

    /**
     * @throws IllegalArgumentException when no Java type is mapped to the XML type
     */
    public Class queryJavaType(QName elementType, String encStyle) throws IllegalArgumentException
    {
        Class c = (Class)lookup(xml2JavaReg, encStyle, elementType);
        if (c == null)
            throw new IllegalArgumentException("No mapping found for '" + elementType
                + "' using encoding style '" + encStyle + "'.");
        return c;
    }

    /**
     * Writes the value with the serializer found for javaType.
     */
    public void marshall(String encStyle, Class javaType, Object src, Object context,
                         Node sink, NameSpaceStack nsStack)
        throws IllegalArgumentException, IOException
    {
        Serializer s = querySerializer(javaType, encStyle);
        s.marshall(encStyle, javaType, src, context, sink, nsStack, this);
    }

    /**
     * Reads the value with the deserializer found for elementType.
     */
    public Bean unmarshall(String encStyle, QName elementType, Node src)
        throws IllegalArgumentException
    {
        DeSerializer ds = queryDeserializer(elementType, encStyle);
        return ds.unmarshall(encStyle, elementType, src, this);
    }
}

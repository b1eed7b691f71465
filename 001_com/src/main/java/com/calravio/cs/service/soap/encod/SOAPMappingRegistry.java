/*
 * Builds the SOAP-encoding registry by pairing XML type names with Java classes and their
 * serializers and deserializers in the constructor. It then intercepts the lookups and conversions
 * that need special handling before delegating to XMLJavaMappingRegistry. Every array class is
 * routed to one shared array serializer and the array type name. Null values are written as
 * xsi:nil structures, and xsi:nil elements are read back as null Beans before any deserializer is
 * consulted.
 */
package com.calravio.cs.service.soap.encod;

import com.calravio.cs.service.Bean;
import com.calravio.cs.service.DeSerializer;
import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Parameter;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.soap.Constants;
import com.calravio.cs.service.xml.QName;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The default mappings of the SOAP 1.2 encoding: strings, numbers, booleans,
 * dates, maps, arrays and Parameters. Null values are written as xsi:nil
 * elements and read back as null without a deserializer.
 */
public class SOAPMappingRegistry extends XMLJavaMappingRegistry
{
    /**
     * One shared instance serves both the Object[] mapping and every array class that
     * querySerializer intercepts.
     */
    private static final ArraySerializer ms_arraySerializer = new ArraySerializer();

    public SOAPMappingRegistry()
    {
        String enc = Constants.NS_URI_SOAP_ENC;
        mapSimple(enc, Constants.string2001QName, String.class, null);
        // Each simple type is mapped for its wrapper and again for its primitive, so an int and an
        // Integer are written the same way.
        mapSimple(enc, Constants.int2001QName, Integer.class, Integer.TYPE);
        mapSimple(enc, Constants.long2001QName, Long.class, Long.TYPE);
        mapSimple(enc, Constants.short2001QName, Short.class, Short.TYPE);
        mapSimple(enc, Constants.byte2001QName, Byte.class, Byte.TYPE);
        mapSimple(enc, Constants.boolean2001QName, Boolean.class, Boolean.TYPE);
        mapSimple(enc, Constants.double2001QName, Double.class, Double.TYPE);
        mapSimple(enc, Constants.float2001QName, Float.class, Float.TYPE);
        DateSerializer dateSer = new DateSerializer();
        mapTypes(enc, Constants.dateTime2001QName, Date.class, dateSer, dateSer);
        MapSerializer mapSer = new MapSerializer();
        mapTypes(enc, Constants.mapQName, Map.class, mapSer, mapSer);
        ParameterSerializer paramSer = new ParameterSerializer();
        mapTypes(enc, Constants.Q_ELEM_PARAMETER, Parameter.class, paramSer, paramSer);
        mapTypes(enc, Constants.arrayQName, Object[].class, ms_arraySerializer, ms_arraySerializer);
        // Only the Object/anyType name pair is registered here; it has neither a serializer nor a
        // deserializer.
        mapTypes(enc, Constants.anyType2001QName, Object.class, null, null);
    }

    /**
     * One SimpleTypeSerializer per wrapper serves both directions for that wrapper. The primitive
     * gets the same serializer but a null deserializer, so it is registered for writing only;
     * String passes no primitive.
     */
    private void mapSimple(String enc, QName qname, Class wrapper, Class primitive)
    {
        SimpleTypeSerializer ser = new SimpleTypeSerializer(wrapper);
        mapTypes(enc, qname, wrapper, ser, ser);
        if (primitive != null)
        {
            mapTypes(enc, qname, primitive, ser, null);
        }
    }

    /**
     * Arrays of any component type use the array serializer.
     */
    public Serializer querySerializer(Class javaType, String encStyle) throws IllegalArgumentException
    {
        // Checked before the base lookup so that every array class, e.g. int[] or String[][], gets
        // the array serializer, not only Object[].class.
        if (javaType != null && javaType.isArray())
        {
            return ms_arraySerializer;
        }
        return super.querySerializer(javaType, encStyle);
    }

    public QName queryElementType(Class javaType, String encStyle) throws IllegalArgumentException
    {
        // Mirrors querySerializer, so every array class is written with the array type name.
        if (javaType != null && javaType.isArray())
        {
            return Constants.arrayQName;
        }
        return super.queryElementType(javaType, encStyle);
    }

    /**
     * A null value is written as an xsi:nil element.
     */
    public void marshall(String encStyle, Class javaType, Object src, Object context,
                         Node sink, NameSpaceStack nsStack)
        throws IllegalArgumentException, IOException
    {
        // Nulls never reach a serializer. The null structure takes its xsi:type from
        // queryElementType, or anyType when the type is unmapped, and adds xsi:nil="true".
        if (src == null)
        {
            SoapEncUtils.generateNullStructure(encStyle, javaType, context, sink, nsStack, this);
        }
        else
        {
            super.marshall(encStyle, javaType, src, context, sink, nsStack);
        }
    }

    /**
     * An xsi:nil element is read as null, typed by its xsi:type where that is mapped.
     */
    public Bean unmarshall(String encStyle, QName elementType, Node src)
        throws IllegalArgumentException
    {
        // Only an Element whose xsi:nil is "true" or "1" short-circuits here; any other node goes
        // to the base registry's deserializer lookup.
        if (src instanceof Element && SoapEncUtils.isNull((Element)src))
        {
            Class type = Object.class;
            if (elementType != null)
            {
                // An unmapped type name is not an error for a nil value; the Bean then still
                // carries null, typed as Object.
                try
                {
                    type = queryJavaType(elementType, encStyle);
                }
                catch (IllegalArgumentException e)
                {
                    type = Object.class;
                }
            }
            return new Bean(type, null);
        }
        return super.unmarshall(encStyle, elementType, src);
    }
}

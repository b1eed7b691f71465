package com.quaretec.shr.eai.bio.weblogicserializer;

import java.util.Iterator;

import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.DeserializerFactory;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.SerializerFactory;

import org.apache.axis.Constants;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;

/**
 * Codec of the any-type arrays (ArrayOf_xsd_anyType) of the bio web services.
 * Registered as both the serializer and the deserializer factory of its array type in a
 * JAX-RPC type mapping; it writes and reads the array as a SOAP-encoded array.
 */
public class AnyTypeArrayCodec implements SerializerFactory, DeserializerFactory
{
    private final SerializerFactory _serializerFactory = new ArraySerializerFactory(Constants.XSD_ANYTYPE, null);
    private final DeserializerFactory _deserializerFactory = new ArrayDeserializerFactory(Constants.XSD_ANYTYPE);

    public Serializer getSerializerAs(String mechanismType)
    {
        return _serializerFactory.getSerializerAs(mechanismType);
    }

    public Deserializer getDeserializerAs(String mechanismType)
    {
        return _deserializerFactory.getDeserializerAs(mechanismType);
    }

    public Iterator getSupportedMechanismTypes()
    {
        return _serializerFactory.getSupportedMechanismTypes();
    }
}

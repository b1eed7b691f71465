/*
 * Holds the URIs and names that the envelope, fault and encoding classes use to build and match
 * SOAP 1.2 elements and attributes, so that reading and writing agree on them; it has no behaviour
 * of its own.
 */
package com.calravio.cs.service.soap;

import com.calravio.cs.service.xml.QName;

/**
 * Namespace URIs and qualified names of the SOAP 1.2 envelope and encoding and
 * of the XML Schema types values are written as.
 */
public class Constants
{
    /**
     * Namespace of xmlns declarations: AttributeHandler writes each declaration under it and, when
     * reading, treats any attribute in it as a declaration rather than an ordinary attribute.
     */
    public static final String NS_URI_XMLNS = "http://www.w3.org/2000/xmlns/";
    public static final String NS_URI_SOAP_ENV = "http://www.w3.org/2003/05/soap-envelope";
    public static final String NS_URI_SOAP_ENC = "http://www.w3.org/2003/05/soap-encoding";
    public static final String NS_URI_2001_SCHEMA_XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String NS_URI_2001_SCHEMA_XSI = "http://www.w3.org/2001/XMLSchema-instance";
    /** Namespace of the Map type, as other SOAP toolkits write it. */
    public static final String NS_URI_XML_SOAP = "http://xml.apache.org/xml-soap";

    /**
     * Local names only; Envelope and Fault add the prefix found for the envelope namespace when
     * they write, so an element can come out as env:Fault or, when env was already taken,
     * env1:Envelope.
     */
    public static final String ELEM_ENVELOPE = "Envelope";
    public static final String ELEM_HEADER = "Header";
    public static final String ELEM_BODY = "Body";
    public static final String ELEM_FAULT = "Fault";
    public static final String ELEM_CODE = "Code";
    public static final String ELEM_VALUE = "Value";
    public static final String ELEM_REASON = "Reason";
    public static final String ELEM_TEXT = "Text";
    public static final String ELEM_ROLE = "Role";
    /**
     * ArraySerializer writes itemType and arraySize in the encoding namespace; encodingStyle is
     * paired with the envelope namespace in Q_ATTR_ENCODING_STYLE.
     */
    public static final String ATTR_ENCODING_STYLE = "encodingStyle";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_NIL = "nil";
    public static final String ATTR_ITEM_TYPE = "itemType";
    public static final String ATTR_ARRAY_SIZE = "arraySize";

    public static final QName Q_ELEM_ENVELOPE = new QName(NS_URI_SOAP_ENV, ELEM_ENVELOPE);
    public static final QName Q_ELEM_HEADER = new QName(NS_URI_SOAP_ENV, ELEM_HEADER);
    public static final QName Q_ELEM_BODY = new QName(NS_URI_SOAP_ENV, ELEM_BODY);
    public static final QName Q_ELEM_FAULT = new QName(NS_URI_SOAP_ENV, ELEM_FAULT);
    public static final QName Q_ATTR_ENCODING_STYLE = new QName(NS_URI_SOAP_ENV, ATTR_ENCODING_STYLE);

    /** The element type a Parameter is written as. */
    public static final QName Q_ELEM_PARAMETER = new QName("", "Parameter");

    /**
     * XML Schema types in the 2001 namespace; anyType is the item type ArraySerializer falls back
     * to when the registry has no element type for an array's component type.
     */
    public static final QName string2001QName = new QName(NS_URI_2001_SCHEMA_XSD, "string");
    public static final QName int2001QName = new QName(NS_URI_2001_SCHEMA_XSD, "int");
    public static final QName long2001QName = new QName(NS_URI_2001_SCHEMA_XSD, "long");
    public static final QName short2001QName = new QName(NS_URI_2001_SCHEMA_XSD, "short");
    public static final QName byte2001QName = new QName(NS_URI_2001_SCHEMA_XSD, "byte");
    public static final QName boolean2001QName = new QName(NS_URI_2001_SCHEMA_XSD, "boolean");
    public static final QName double2001QName = new QName(NS_URI_2001_SCHEMA_XSD, "double");
    public static final QName float2001QName = new QName(NS_URI_2001_SCHEMA_XSD, "float");
    public static final QName dateTime2001QName = new QName(NS_URI_2001_SCHEMA_XSD, "dateTime");
    public static final QName anyType2001QName = new QName(NS_URI_2001_SCHEMA_XSD, "anyType");
    public static final QName arrayQName = new QName(NS_URI_SOAP_ENC, "Array");
    public static final QName mapQName = new QName(NS_URI_XML_SOAP, "Map");
}

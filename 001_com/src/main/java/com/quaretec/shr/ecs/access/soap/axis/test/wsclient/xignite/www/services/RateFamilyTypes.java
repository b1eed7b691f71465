/*
 * Values are interned in a static table: the constructor stores each instance under its string,
 * and fromValue either finds it there or constructs it, which stores it too. The table starts
 * empty since no family is declared here, so each instance is created by the first fromValue that
 * reads its string.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

/**
 * A family of related interest rates. An enumeration of the rate service's strings; a value not declared here is kept as
 * read, so a reply with a newer value still deserializes.
 */
public class RateFamilyTypes implements java.io.Serializable {
    private java.lang.String _value_;
    private static java.util.HashMap _table_ = new java.util.HashMap();

    protected RateFamilyTypes(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }


    public java.lang.String getValue() { return _value_; }

    public static synchronized RateFamilyTypes fromValue(java.lang.String value) {
        RateFamilyTypes enumeration = (RateFamilyTypes) _table_.get(value);
        if (enumeration == null)
            enumeration = new RateFamilyTypes(value);
        return enumeration;
    }

    public static RateFamilyTypes fromString(java.lang.String value) {
        return fromValue(value);
    }

    /**
     * Two instances are equal only if they are the same object, which interning makes true for
     * equal strings; hashCode uses the string.
     */
    public boolean equals(java.lang.Object obj) { return (obj == this); }
    public int hashCode() { return toString().hashCode(); }
    public java.lang.String toString() { return _value_; }
    public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_); }

    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.EnumSerializer(_javaType, _xmlType);
    }

    /**
     * Axis's enumeration deserializer for the Java and XML type it passes in; mechType is not
     * read.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.EnumDeserializer(_javaType, _xmlType);
    }
}

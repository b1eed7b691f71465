/*
 * Keeps one instance per string: the constructor records each new instance in the static table,
 * and fromValue returns the recorded instance or creates one, which also records it. Because of
 * that, equals can compare by identity while hashCode follows the string, readResolve swaps a
 * Java-deserialized copy for the recorded instance, and the two static factories give Axis its
 * enumeration serializer and deserializer.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

/**
 * Kind of a London fixing (e.g. the silver fixing). An enumeration of the rate service's strings; a value not declared here is kept as
 * read, so a reply with a newer value still deserializes.
 */
public class FixingTypes implements java.io.Serializable {
    private java.lang.String _value_;
    /**
     * Declared above LondonSilver on purpose: static fields initialize in text order, and that
     * constant's constructor already writes into this table.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    protected FixingTypes(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }

    public static final java.lang.String _LondonSilver = "LondonSilver";
    public static final FixingTypes LondonSilver = new FixingTypes(_LondonSilver);

    public java.lang.String getValue() { return _value_; }

    /**
     * Synchronized so two threads meeting a new string at once can't each register their own
     * instance and break identity comparison.
     */
    public static synchronized FixingTypes fromValue(java.lang.String value) {
        FixingTypes enumeration = (FixingTypes) _table_.get(value);
        if (enumeration == null)
            enumeration = new FixingTypes(value);
        return enumeration;
    }

    public static FixingTypes fromString(java.lang.String value) {
        return fromValue(value);
    }

    public boolean equals(java.lang.Object obj) { return (obj == this); }
    public int hashCode() { return toString().hashCode(); }
    public java.lang.String toString() { return _value_; }
    public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_); }

    public static org.apache.axis.encoding.Serializer getSerializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.EnumSerializer(_javaType, _xmlType);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(java.lang.String mechType, java.lang.Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.EnumDeserializer(_javaType, _xmlType);
    }
}

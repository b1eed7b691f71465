/*
 * Value wrapper for one string. equals and hashCode use only that string, with null treated as a
 * value of its own, and toString exposes the string unchanged.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication.phone._2003;

/**
 * Country calling code of a phone number. A simple (string) schema type: the value is held as given.
 */
public class CountryCallingCode_Type {
    private java.lang.String value;

    public CountryCallingCode_Type() {
    }

    public CountryCallingCode_Type(java.lang.String value) {
        this.value = value;
    }

    public java.lang.String getValue() {
        return value;
    }

    public void setValue(java.lang.String value) {
        this.value = value;
    }

    public java.lang.String toString() {
        return value;
    }

    public boolean equals(java.lang.Object obj) {
        // The instanceof check rejects null and any other class; the ternary keeps a null value
        // from calling equals.
        if (!(obj instanceof CountryCallingCode_Type)) return false;
        java.lang.String other = ((CountryCallingCode_Type) obj).value;
        return value == null ? other == null : value.equals(other);
    }

    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}

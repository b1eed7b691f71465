package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.PlannedContactService_pkg;

/**
 * Accounting unit number. A simple (string) schema type: the value is held as given.
 */
public class AUNumber_Type implements java.io.Serializable {
    private java.lang.String value;

    public AUNumber_Type() {
    }

    public AUNumber_Type(java.lang.String value) {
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
        if (!(obj instanceof AUNumber_Type)) return false;
        java.lang.String other = ((AUNumber_Type) obj).value;
        return value == null ? other == null : value.equals(other);
    }

    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}

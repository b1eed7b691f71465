package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.entity.communication.phone._2003;

/**
 * Subscriber number of a phone number. A simple (string) schema type: the value is held as given.
 */
public class SubscriberNumber_Type implements java.io.Serializable {
    private java.lang.String value;

    public SubscriberNumber_Type() {
    }

    public SubscriberNumber_Type(java.lang.String value) {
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
        if (!(obj instanceof SubscriberNumber_Type)) return false;
        java.lang.String other = ((SubscriberNumber_Type) obj).value;
        return value == null ? other == null : value.equals(other);
    }

    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}

/*
 * Stores a subcode value and an optional nested subcode of the same type. Subcodes therefore form
 * a chain that ends where faultSubcode is null.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.message._2003;

public class FaultSubcode_Type  {
    private String value;

    private FaultSubcode_Type faultSubcode;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FaultSubcode_Type getFaultSubcode() {
        return faultSubcode;
    }

    public void setFaultSubcode(FaultSubcode_Type faultSubcode) {
        this.faultSubcode = faultSubcode;
    }

}

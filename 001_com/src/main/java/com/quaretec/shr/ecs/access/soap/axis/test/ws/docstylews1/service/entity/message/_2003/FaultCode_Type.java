package com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.message._2003;

/**
 * Fault Codes.  Any undeclared fault codes can be thrown using
 * the FaultCode.value and FaultCode.faultSubcode.
 */
public class FaultCode_Type  {
    /**
     * Free-form code string, so codes outside any enum can still be carried.
     */
    private String value;

    /**
     * Head of an optional chain of subcodes. Null means there are none.
     */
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

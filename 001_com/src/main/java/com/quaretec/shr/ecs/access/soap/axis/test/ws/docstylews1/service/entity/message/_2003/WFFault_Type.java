/*
 * Describes one fault: its code, whether it is an application or a system fault, a brief reason,
 * the actor, and a detail record with severity and diagnostic text. Each accessor stores or
 * returns its field as given.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.message._2003;

public class WFFault_Type  {
    /**
     * Holds a code value plus a chain of nested subcodes through FaultSubcode_Type.
     */
    private FaultCode_Type faultCode;

    private FaultType_Enum faultType;

    /**
     * The user presentable brief fault reason message.
     */
    private String faultReasonText;

    /**
     * The actor from which the fault was originated.
     */
    private String faultActor;

    /**
     * This stays null until setFaultDetail is called, because no default instance is created.
     */
    private FaultDetail_Type faultDetail;

    public FaultCode_Type getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(FaultCode_Type faultCode) {
        this.faultCode = faultCode;
    }

    public FaultType_Enum getFaultType() {
        return faultType;
    }

    public void setFaultType(FaultType_Enum faultType) {
        this.faultType = faultType;
    }

    public String getFaultReasonText() {
        return faultReasonText;
    }

    public void setFaultReasonText(String faultReasonText) {
        this.faultReasonText = faultReasonText;
    }

    public String getFaultActor() {
        return faultActor;
    }

    public void setFaultActor(String faultActor) {
        this.faultActor = faultActor;
    }

    public FaultDetail_Type getFaultDetail() {
        return faultDetail;
    }

    public void setFaultDetail(FaultDetail_Type faultDetail) {
        this.faultDetail = faultDetail;
    }

}

package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.entity.contact._2003;

/**
 * Pairs an initiator id with the type that qualifies it. Both are free text, and neither is
 * checked here.
 */
public class InitiatorKey_Type implements java.io.Serializable  {
    private String initiatorId;
    private String initiatorIdType;

    public String getInitiatorId() {
        return initiatorId;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
    }

    public String getInitiatorIdType() {
        return initiatorIdType;
    }

    public void setInitiatorIdType(String initiatorIdType) {
        this.initiatorIdType = initiatorIdType;
    }

}

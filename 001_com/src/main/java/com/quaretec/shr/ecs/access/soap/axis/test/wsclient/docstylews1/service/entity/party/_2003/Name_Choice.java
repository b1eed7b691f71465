package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.entity.party._2003;

/**
 * Both names can be set together or both left null; setting one does not clear the other, so
 * readers must decide which applies.
 */
public class Name_Choice implements java.io.Serializable  {
    private com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.base._2003.IndividualName_Type individualName;
    private com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.base._2003.BusinessName_Type businessName;

    public Name_Choice() {
    }

    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.base._2003.IndividualName_Type getIndividualName() {
        return individualName;
    }

    public void setIndividualName(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.base._2003.IndividualName_Type individualName) {
        this.individualName = individualName;
    }

    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.base._2003.BusinessName_Type getBusinessName() {
        return businessName;
    }

    public void setBusinessName(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.base._2003.BusinessName_Type businessName) {
        this.businessName = businessName;
    }

}

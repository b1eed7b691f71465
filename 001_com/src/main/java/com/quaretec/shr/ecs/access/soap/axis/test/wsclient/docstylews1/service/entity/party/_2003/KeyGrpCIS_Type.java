package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.entity.party._2003;

/**
 * CIS Customer key group
 */
public class KeyGrpCIS_Type implements java.io.Serializable  {
    /**
     * CIS Customer Id
     */
    private java.lang.String CISCustId;

    /**
     * CISCustId starts null, and the setter accepts any string without checks.
     */
    public KeyGrpCIS_Type() {
    }

    public java.lang.String getCISCustId() {
        return CISCustId;
    }

    public void setCISCustId(java.lang.String CISCustId) {
        this.CISCustId = CISCustId;
    }
}

package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.entity.party._2003;

/**
 * Key Group Number key group
 */
public class KeyGrpNbr_Type implements java.io.Serializable  {
    /**
     *  CustNbr
     */
    private java.lang.String custNbr;
    /**
     * Company Number
     */
    private com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.base._2003.CompanyNumber_Type companyNumber;

    /**
     * Both fields start null; the setters store what they are given without checks, so either may
     * be null when read.
     */
    public KeyGrpNbr_Type() {
    }

    public java.lang.String getCustNbr() {
        return custNbr;
    }

    public void setCustNbr(java.lang.String custNbr) {
        this.custNbr = custNbr;
    }

    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.base._2003.CompanyNumber_Type getCompanyNumber() {
        return companyNumber;
    }

    public void setCompanyNumber(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.base._2003.CompanyNumber_Type companyNumber) {
        this.companyNumber = companyNumber;
    }

}

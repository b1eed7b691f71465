package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

/**
 * The historical rates of a rate family. No caller reads its fields, so none are declared.
 */
public class FamilyRates implements java.io.Serializable {

    public FamilyRates() {
    }
}

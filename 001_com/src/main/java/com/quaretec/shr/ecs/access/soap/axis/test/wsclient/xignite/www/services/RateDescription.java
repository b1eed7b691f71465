package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

/**
 * The description of a rate. No caller reads its fields, so none are declared.
 */
public class RateDescription implements java.io.Serializable {

    public RateDescription() {
    }
}

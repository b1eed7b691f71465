package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

/**
 * The rate statistics the rate service returns. No caller reads its fields, so none are declared.
 */
public class ArrayOfRateStatistics implements java.io.Serializable {

    public ArrayOfRateStatistics() {
    }
}

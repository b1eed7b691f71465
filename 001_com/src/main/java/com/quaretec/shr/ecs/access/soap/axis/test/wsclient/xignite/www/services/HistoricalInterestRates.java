package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

/**
 * An interest rate series the rate service returns. No caller reads its fields, so none are declared.
 */
public class HistoricalInterestRates implements java.io.Serializable {

    public HistoricalInterestRates() {
    }
}

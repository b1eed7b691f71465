package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

/**
 * A LIBOR rate series the rate service returns. No caller reads its fields, so none are declared.
 */
public class HistoricalLIBORRates implements java.io.Serializable {

    public HistoricalLIBORRates() {
    }
}

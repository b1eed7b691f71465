/*
 * Remote interface for the rates SOAP port. Each method is one remote operation: it takes the
 * service's enumeration types or plain strings and returns a generated result type. Every call
 * declares RemoteException, so callers must handle transport and fault errors on each operation.
 * Implementations are obtained from the service locator as Axis stubs rather than constructed
 * directly.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

public interface XigniteRatesSoap extends java.rmi.Remote {

    /**
     * Takes three inputs: a LIBOR type, a currency enumeration and a free-form symbol string.
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.LIBORRate getLIBOR(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.LIBORTypes liborType, com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.LIBORCurrencyTypes currency, java.lang.String symbol) throws java.rmi.RemoteException;

    /**
     * The start and end dates are untyped strings, so the Java types enforce no date format or
     * ordering.
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.HistoricalLIBORRates getHistoricalLIBOR(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.LIBORTypes liborType, com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.LIBORCurrencyTypes currency, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException;

    /**
     * Unlike the LIBOR calls, this one takes no symbol, only a fixing type and a fixing currency.
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.LondonFixing getLastLondonFixing(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.FixingTypes fixingType, com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.FixingCurrencyTypes currency) throws java.rmi.RemoteException;

    /**
     * Selects the rate through a RateTypes instance such as RateTypes.Prime, together with a
     * symbol string. The enumeration restricts rateType to the registered names.
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.InterestRate getRate(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.RateTypes rateType, java.lang.String symbol) throws java.rmi.RemoteException;

    /**
     * Works on a whole family of rates chosen by RateFamilyTypes. The result is an array wrapper
     * type rather than a single InterestRate.
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.ArrayOfInterestRate getRateFamily(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.RateFamilyTypes rateFamilyType, java.lang.String symbol) throws java.rmi.RemoteException;

    /**
     * Takes only the rate type: there is no symbol or time argument.
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.InterestRate getTodaysRate(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.RateTypes rateType) throws java.rmi.RemoteException;

    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.InterestRate getLatestRate(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.RateTypes rateType) throws java.rmi.RemoteException;

    /**
     * The family counterpart of getLatestRate, returning the same array wrapper type as
     * getRateFamily.
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.ArrayOfInterestRate getLatestRateFamily(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.RateFamilyTypes rateFamilyType) throws java.rmi.RemoteException;

    /**
     * The point in time is passed as a plain string, so the Java type checks nothing about its
     * format.
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.InterestRate getRateAsOfTime(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.RateTypes rateType, java.lang.String asOfTime) throws java.rmi.RemoteException;

    /**
     * Adds a PeriodTypes argument to the date range, and the result comes back as a single
     * HistoricalInterestRates object.
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.HistoricalInterestRates getHistoricalRates(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.RateTypes rateType, com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.PeriodTypes periodType, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException;

    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.FamilyRates getHistoricalRateFamily(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.RateFamilyTypes rateFamilyType, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException;

    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.RateDescription getRateDescription(com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.RateTypes rateType) throws java.rmi.RemoteException;

    /**
     * Takes no arguments and returns the statistics wrapped in an array type.
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.ArrayOfRateStatistics getRateStatistics() throws java.rmi.RemoteException;
}

/*
 * Builds each SOAP call at run time instead of from fixed operation descriptions. The constructor
 * records a QName, class and serializer and deserializer factories for each enumeration and bean
 * type; createCall copies the stub's settings and those mappings onto a fresh Axis Call; invoke
 * describes the operation from the arguments' runtime classes and sends it. Each public method
 * only names its operation and parameters, then passes the reply through result, which converts it
 * when Axis returned another class. Every operation needs the endpoint given to the constructor.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

/**
 * Axis client stub of the rate service (document/literal, wrapped). Each operation Op sends the
 * element Op with one child a parameter, named as in the service (first letter upper case), and
 * reads OpResult from OpResponse.
 */
public class XigniteRatesSoapStub extends org.apache.axis.client.Stub implements XigniteRatesSoap {

    /**
     * Four parallel lists: the entries at index i in each describe one type, so they are always
     * added together and read by the same index in createCall.
     */
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    /**
     * Namespace of every registered type, parameter, operation and result element, and the prefix
     * of every SOAPAction.
     */
    private static final String NS = "http://www.xignite.com/services/";

    /**
     * Mapped with Axis's enumeration factories under the QName made of NS and the simple class
     * name, the same QName invoke gives an argument of that class.
     */
    private static final Class[] ENUMS = { RateTypes.class, FixingTypes.class, FixingCurrencyTypes.class, PeriodType.class,
        PeriodTypes.class, LIBORTypes.class, LIBORCurrencyTypes.class, RateFamilyTypes.class };
    /**
     * Mapped with Axis's bean factories, which build an instance through its public no-argument
     * constructor and fill it through its setters.
     */
    private static final Class[] BEANS = { LondonFixing.class, InterestRate.class, LIBORRate.class, HistoricalLIBORRates.class,
        HistoricalInterestRates.class, FamilyRates.class, RateDescription.class, ArrayOfInterestRate.class, ArrayOfRateStatistics.class };

    public XigniteRatesSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // Without a service a new Axis Service is created, so the stub can be built from a URL
        // alone; a null endpointURL is stored as is and makes every operation throw
        // NoEndPointException.
        if (service == null)
            super.service = new org.apache.axis.client.Service();
        else
            super.service = service;
        super.cachedEndpoint = endpointURL;
        // The factories are created once here and shared by every Call that createCall builds
        // later.
        for (int i = 0; i < ENUMS.length; i++) {
            javax.xml.namespace.QName qName = new javax.xml.namespace.QName(NS, shortName(ENUMS[i]));
            cachedSerQNames.add(qName);
            cachedSerClasses.add(ENUMS[i]);
            cachedSerFactories.add(org.apache.axis.encoding.ser.BaseSerializerFactory.createFactory(org.apache.axis.encoding.ser.EnumSerializerFactory.class, ENUMS[i], qName));
            cachedDeserFactories.add(org.apache.axis.encoding.ser.BaseDeserializerFactory.createFactory(org.apache.axis.encoding.ser.EnumDeserializerFactory.class, ENUMS[i], qName));
        }
        for (int i = 0; i < BEANS.length; i++) {
            javax.xml.namespace.QName qName = new javax.xml.namespace.QName(NS, shortName(BEANS[i]));
            cachedSerQNames.add(qName);
            cachedSerClasses.add(BEANS[i]);
            cachedSerFactories.add(org.apache.axis.encoding.ser.BaseSerializerFactory.createFactory(org.apache.axis.encoding.ser.BeanSerializerFactory.class, BEANS[i], qName));
            cachedDeserFactories.add(org.apache.axis.encoding.ser.BaseDeserializerFactory.createFactory(org.apache.axis.encoding.ser.BeanDeserializerFactory.class, BEANS[i], qName));
        }
    }

    /**
     * Example: a.b.LIBORTypes gives LIBORTypes; a name without a dot comes back whole, since
     * lastIndexOf returns -1 and the substring starts at 0.
     */
    private static String shortName(Class cls) {
        String name = cls.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Called once per operation, so each Call takes the stub's settings as they are at that
     * moment; only settings that were set are copied, and an unset one leaves the Call's default.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            if (super.maintainSessionSet)
                _call.setMaintainSession(super.maintainSession);
            if (super.cachedUsername != null)
                _call.setUsername(super.cachedUsername);
            if (super.cachedPassword != null)
                _call.setPassword(super.cachedPassword);
            if (super.cachedEndpoint != null)
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            if (super.cachedTimeout != null)
                _call.setTimeout(super.cachedTimeout);
            if (super.cachedPortName != null)
                _call.setPortName(super.cachedPortName);
            // Without these mappings the Call could not write the enumeration and bean arguments
            // or read the bean results.
            for (int i = 0; i < cachedSerFactories.size(); ++i) {
                _call.registerTypeMapping((Class) cachedSerClasses.get(i), (javax.xml.namespace.QName) cachedSerQNames.get(i),
                    (org.apache.axis.encoding.SerializerFactory) cachedSerFactories.get(i),
                    (org.apache.axis.encoding.DeserializerFactory) cachedDeserFactories.get(i), false);
            }
            return _call;
        }
        catch (java.lang.Throwable _t) {
            // Any failure, checked or not, reaches the caller as an AxisFault, a RemoteException,
            // with the original kept as its cause.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Calls the operation with the parameters (names and values in order) and returns its result
     * as returnClass.
     */
    private java.lang.Object invoke(String operation, String[] paramNames, java.lang.Object[] args, Class returnClass) throws java.rmi.RemoteException {
        // Checked before anything is built, so a stub without an endpoint fails fast for every
        // operation.
        if (super.cachedEndpoint == null)
            throw new org.apache.axis.NoEndPointException();
        org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
        oper.setName(operation);
        for (int i = 0; i < paramNames.length; i++) {
            // The declared type follows the argument's runtime class; a null argument is declared
            // as a string, so getLIBOR(null, c, s) declares LiborType as xsd:string instead of
            // LIBORTypes.
            Class type = args[i] == null ? java.lang.String.class : args[i].getClass();
            // A non-string argument gets NS plus its simple class name, the QName the constructor
            // registered, so the Call finds the matching serializer.
            javax.xml.namespace.QName xmlType = type == java.lang.String.class
                ? new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string")
                : new javax.xml.namespace.QName(NS, shortName(type));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(NS, paramNames[i]),
                org.apache.axis.description.ParameterDesc.IN, xmlType, type, false, false));
        }
        oper.setReturnType(new javax.xml.namespace.QName(NS, shortName(returnClass)));
        oper.setReturnClass(returnClass);
        // Example: GetRate with InterestRate.class expects the element GetRateResult of type
        // InterestRate in NS.
        oper.setReturnQName(new javax.xml.namespace.QName(NS, operation + "Result"));
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);

        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(oper);
        _call.setUseSOAPAction(true);
        // The SOAPAction header is NS followed by the operation name, e.g. NS plus GetLIBOR.
        _call.setSOAPActionURI(NS + operation);
        // No encoding style, no xsi:type attributes and no multi-ref values, as literal use needs:
        // each value is written inline as plain XML.
        _call.setEncodingStyle(null);
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(NS, operation));
        // Headers and attachments set on the stub go on this call; attachments of the reply are
        // collected only after it returns without error.
        setRequestHeaders(_call);
        setAttachments(_call);
        java.lang.Object _resp = _call.invoke(args);
        // A RemoteException handed back as the reply value is thrown instead of being returned as
        // a result.
        if (_resp instanceof java.rmi.RemoteException)
            throw (java.rmi.RemoteException) _resp;
        extractAttachments(_call);
        return _resp;
    }

    /**
     * Null and values already of returnClass pass unchanged; anything else goes through Axis's
     * JavaUtils.convert, and the caller's cast then checks the outcome.
     */
    private java.lang.Object result(java.lang.Object resp, Class returnClass) {
        if (resp == null || returnClass.isInstance(resp))
            return resp;
        return org.apache.axis.utils.JavaUtils.convert(resp, returnClass);
    }

    public LIBORRate getLIBOR(LIBORTypes liborType, LIBORCurrencyTypes currency, java.lang.String symbol) throws java.rmi.RemoteException {
        // Sends GetLIBOR with children LiborType, Currency and Symbol in that order and returns
        // GetLIBORResult as a LIBORRate; names and values are paired by index.
        return (LIBORRate) result(invoke("GetLIBOR", new String[] {"LiborType", "Currency", "Symbol"}, new Object[] {liborType, currency, symbol}, LIBORRate.class), LIBORRate.class);
    }

    public HistoricalLIBORRates getHistoricalLIBOR(LIBORTypes liborType, LIBORCurrencyTypes currency, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException {
        // Both dates go out as the caller's strings; nothing here formats or checks them.
        return (HistoricalLIBORRates) result(invoke("GetHistoricalLIBOR", new String[] {"LiborType", "Currency", "StartDate", "EndDate"}, new Object[] {liborType, currency, startDate, endDate}, HistoricalLIBORRates.class), HistoricalLIBORRates.class);
    }

    public LondonFixing getLastLondonFixing(FixingTypes fixingType, FixingCurrencyTypes currency) throws java.rmi.RemoteException {
        return (LondonFixing) result(invoke("GetLastLondonFixing", new String[] {"FixingType", "Currency"}, new Object[] {fixingType, currency}, LondonFixing.class), LondonFixing.class);
    }

    public InterestRate getRate(RateTypes rateType, java.lang.String symbol) throws java.rmi.RemoteException {
        return (InterestRate) result(invoke("GetRate", new String[] {"RateType", "Symbol"}, new Object[] {rateType, symbol}, InterestRate.class), InterestRate.class);
    }

    public ArrayOfInterestRate getRateFamily(RateFamilyTypes rateFamilyType, java.lang.String symbol) throws java.rmi.RemoteException {
        return (ArrayOfInterestRate) result(invoke("GetRateFamily", new String[] {"RateFamilyType", "Symbol"}, new Object[] {rateFamilyType, symbol}, ArrayOfInterestRate.class), ArrayOfInterestRate.class);
    }

    public InterestRate getTodaysRate(RateTypes rateType) throws java.rmi.RemoteException {
        return (InterestRate) result(invoke("GetTodaysRate", new String[] {"RateType"}, new Object[] {rateType}, InterestRate.class), InterestRate.class);
    }

    public InterestRate getLatestRate(RateTypes rateType) throws java.rmi.RemoteException {
        return (InterestRate) result(invoke("GetLatestRate", new String[] {"RateType"}, new Object[] {rateType}, InterestRate.class), InterestRate.class);
    }

    public ArrayOfInterestRate getLatestRateFamily(RateFamilyTypes rateFamilyType) throws java.rmi.RemoteException {
        return (ArrayOfInterestRate) result(invoke("GetLatestRateFamily", new String[] {"RateFamilyType"}, new Object[] {rateFamilyType}, ArrayOfInterestRate.class), ArrayOfInterestRate.class);
    }

    public InterestRate getRateAsOfTime(RateTypes rateType, java.lang.String asOfTime) throws java.rmi.RemoteException {
        return (InterestRate) result(invoke("GetRateAsOfTime", new String[] {"RateType", "AsOfTime"}, new Object[] {rateType, asOfTime}, InterestRate.class), InterestRate.class);
    }

    public HistoricalInterestRates getHistoricalRates(RateTypes rateType, PeriodTypes periodType, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException {
        return (HistoricalInterestRates) result(invoke("GetHistoricalRates", new String[] {"RateType", "PeriodType", "StartDate", "EndDate"}, new Object[] {rateType, periodType, startDate, endDate}, HistoricalInterestRates.class), HistoricalInterestRates.class);
    }

    public FamilyRates getHistoricalRateFamily(RateFamilyTypes rateFamilyType, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException {
        return (FamilyRates) result(invoke("GetHistoricalRateFamily", new String[] {"RateFamilyType", "StartDate", "EndDate"}, new Object[] {rateFamilyType, startDate, endDate}, FamilyRates.class), FamilyRates.class);
    }

    public RateDescription getRateDescription(RateTypes rateType) throws java.rmi.RemoteException {
        return (RateDescription) result(invoke("GetRateDescription", new String[] {"RateType"}, new Object[] {rateType}, RateDescription.class), RateDescription.class);
    }

    public ArrayOfRateStatistics getRateStatistics() throws java.rmi.RemoteException {
        // Empty arrays: invoke declares no parameters, so the request element has no children.
        return (ArrayOfRateStatistics) result(invoke("GetRateStatistics", new String[0], new Object[0], ArrayOfRateStatistics.class), ArrayOfRateStatistics.class);
    }
}

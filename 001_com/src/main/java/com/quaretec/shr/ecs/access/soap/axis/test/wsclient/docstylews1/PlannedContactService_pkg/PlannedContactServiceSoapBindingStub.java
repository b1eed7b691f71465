/*
 * Client stub that sends createPlannedContact as a document/literal SOAP 1.1 call. The constructor
 * records the endpoint and service, then registerTypes loads every class named in the BEANS, ENUMS
 * and SIMPLES tables. It fills four parallel vectors with each class, its XML type and its
 * serializer and deserializer factories. createCall copies the session, credential, endpoint,
 * timeout and port settings onto a new Axis Call and registers every cached mapping.
 * createPlannedContact then sets the shared operation description on that Call and invokes it with
 * the request as its only argument.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.PlannedContactService_pkg;

/**
 * Axis client stub of the PlannedContact web service (document/literal). The bean, enumeration
 * and simple types of the request are registered under the XML types of their service packages.
 */
public class PlannedContactServiceSoapBindingStub extends org.apache.axis.client.Stub implements PlannedContactService {

    /**
     * The four vectors are parallel: index i of each describes the same type. registerTypes adds
     * to all four together, and createCall reads each of them at the indexes of
     * cachedSerFactories.
     */
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    /**
     * PKG plus a row's package and class gives the class name to load. WS is also the prefix
     * qNameOf cuts off to find a namespace package.
     */
    private static final String PKG = "com.quaretec.shr.ecs.access.soap.axis.test.";
    private static final String NS_SUFFIX = ".docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com";
    private static final String CLIENT = "wsclient.docstylews1.";
    private static final String WS = "ws.docstylews1.";

    /** XML namespace of a service package, e.g. service.base._2003 gives http://_2003.base.service... */
    private static String namespaceOf(String subPackage) {
        // The request's own package maps to the service's URN rather than to a derived namespace.
        if (subPackage.equals("PlannedContactService_pkg"))
            return "urn:PlannedContactService";
        // Otherwise the parts are split on dots, reversed and joined with dots after the scheme.
        // For example, service.entity.party._2003 gives _2003.party.entity.service, followed
        // directly by NS_SUFFIX, whose leading dot separates the two.
        String[] parts = subPackage.split("\\.");
        StringBuffer ns = new StringBuffer("http://");
        for (int i = parts.length - 1; i >= 0; i--) {
            ns.append(parts[i]);
            if (i > 0)
                ns.append('.');
        }
        return ns.append(NS_SUFFIX).toString();
    }

    /**
     * {Java package under PKG, class, XML namespace package}. The client's own classes are the
     * request and the planned contact bean; every other type is the service's class itself.
     */
    private static final String[][] BEANS = {
        {CLIENT + "PlannedContactService_pkg", "CreatePlannedContactRequest_Type", "PlannedContactService_pkg"},
        {WS + "service.entity.message._2003", "WFContext_Type", "PlannedContactService_pkg"},
        {WS + "service.entity.message._2003", "ExtensionPoint_Type", "PlannedContactService_pkg"},
        {CLIENT + "service.provider.ecpr.shared.common._2003", "PlannedContact_Type", "service.provider.ecpr.shared.common._2003"},
        {WS + "service.base._2003", "BusinessName_Type", null}, {WS + "service.base._2003", "IndividualName_Type", null},
        {WS + "service.base._2003", "LineList_Type", null},
        {WS + "service.entity.communication.phone._2003", "PhoneNumber_Type", null},
        {WS + "service.entity.contact._2003", "InitiatorKey_Type", null},
        {WS + "service.entity.party._2003", "KeyGrpCIS_Type", null}, {WS + "service.entity.party._2003", "KeyGrpNbr_Type", null},
        {WS + "service.entity.party._2003", "Name_Choice", null},
        {WS + "service.entity.teamMember._2003", "KeyGrpIdType_Type", null}};
    /**
     * Rows here get enum factory pairs and SIMPLES rows get simple ones; apart from that, each
     * table only supplies a class and its XML type. In SIMPLES, AUNumber_Type is the one row whose
     * third column puts it in the service's URN namespace.
     */
    private static final String[][] ENUMS = {
        {WS + "service.base._2003", "NameFormat_Enum", null}, {WS + "service.entity.communication._2003", "MethodType_Enum", null},
        {WS + "service.entity.communication.phone._2003", "PhoneNumberFormat_Enum", null},
        {WS + "service.entity.contact._2003", "ContactCode_Enum", null}, {WS + "service.entity.contact._2003", "StatusCode_Enum", null},
        {WS + "service.entity.party._2003", "EntityType_Enum", null}, {WS + "service.entity.party._2003", "SummarySolicitationCode_Enum", null}};
    private static final String[][] SIMPLES = {
        {WS + "service.base._2003", "AUNumber_Type", "PlannedContactService_pkg"}, {WS + "service.base._2003", "CompanyNumber_Type", null},
        {WS + "service.entity.communication.phone._2003", "AreaCityCode_Type", null},
        {WS + "service.entity.communication.phone._2003", "CountryCallingCode_Type", null},
        {WS + "service.entity.communication.phone._2003", "Extension_Type", null},
        {WS + "service.entity.communication.phone._2003", "SubscriberNumber_Type", null}};

    /** XML type of a {package, class, namespace package} row; a null namespace package is the Java package under ws.docstylews1. */
    private static javax.xml.namespace.QName qNameOf(String[] type) {
        // A null third column means the namespace comes from cutting WS.length() characters off
        // the Java package, so every CLIENT row gives its third column. Example: for the
        // CompanyNumber_Type row, the cut gives service.base._2003, which namespaceOf turns into
        // _2003.base.service plus the suffix, with CompanyNumber_Type as the local name.
        String nsPackage = type[2] != null ? type[2] : type[0].substring(WS.length());
        return new javax.xml.namespace.QName(namespaceOf(nsPackage), type[1]);
    }

    /**
     * Built once in the static block and shared by every call. It describes one input part named
     * input in the service URN, of type CreatePlannedContactRequest_Type, and a void return.
     */
    private static final org.apache.axis.description.OperationDesc CREATE_OPERATION;

    static {
        org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
        oper.setName("createPlannedContact");
        org.apache.axis.description.ParameterDesc param = new org.apache.axis.description.ParameterDesc(
            new javax.xml.namespace.QName("urn:PlannedContactService", "input"),
            org.apache.axis.description.ParameterDesc.IN,
            new javax.xml.namespace.QName("urn:PlannedContactService", "CreatePlannedContactRequest_Type"),
            CreatePlannedContactRequest_Type.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
        oper.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        CREATE_OPERATION = oper;
    }

    public PlannedContactServiceSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // A null service is replaced by a new Axis Service, so the stub always has one to create
        // calls from.
        if (service == null)
            super.service = new org.apache.axis.client.Service();
        else
            super.service = service;
        super.cachedEndpoint = endpointURL;
        // Registration runs in the constructor, so a class that cannot be loaded makes stub
        // creation fail with AxisFault instead of failing a later call.
        registerTypes();
    }

    private void registerTypes() throws org.apache.axis.AxisFault {
        try {
            for (int i = 0; i < BEANS.length; i++) {
                // Classes are loaded by name at runtime, so renaming or moving a listed class
                // without updating its table row fails here, not at compile time.
                Class cls = Class.forName(PKG + BEANS[i][0] + "." + BEANS[i][1]);
                javax.xml.namespace.QName qName = qNameOf(BEANS[i]);
                cachedSerQNames.add(qName);
                cachedSerClasses.add(cls);
                cachedSerFactories.add(org.apache.axis.encoding.ser.BaseSerializerFactory.createFactory(org.apache.axis.encoding.ser.BeanSerializerFactory.class, cls, qName));
                cachedDeserFactories.add(org.apache.axis.encoding.ser.BaseDeserializerFactory.createFactory(org.apache.axis.encoding.ser.BeanDeserializerFactory.class, cls, qName));
            }
            for (int i = 0; i < ENUMS.length; i++) {
                Class cls = Class.forName(PKG + ENUMS[i][0] + "." + ENUMS[i][1]);
                javax.xml.namespace.QName qName = qNameOf(ENUMS[i]);
                cachedSerQNames.add(qName);
                cachedSerClasses.add(cls);
                cachedSerFactories.add(org.apache.axis.encoding.ser.BaseSerializerFactory.createFactory(org.apache.axis.encoding.ser.EnumSerializerFactory.class, cls, qName));
                cachedDeserFactories.add(org.apache.axis.encoding.ser.BaseDeserializerFactory.createFactory(org.apache.axis.encoding.ser.EnumDeserializerFactory.class, cls, qName));
            }
            for (int i = 0; i < SIMPLES.length; i++) {
                Class cls = Class.forName(PKG + SIMPLES[i][0] + "." + SIMPLES[i][1]);
                javax.xml.namespace.QName qName = qNameOf(SIMPLES[i]);
                cachedSerQNames.add(qName);
                cachedSerClasses.add(cls);
                cachedSerFactories.add(org.apache.axis.encoding.ser.BaseSerializerFactory.createFactory(org.apache.axis.encoding.ser.SimpleSerializerFactory.class, cls, qName));
                cachedDeserFactories.add(org.apache.axis.encoding.ser.BaseDeserializerFactory.createFactory(org.apache.axis.encoding.ser.SimpleDeserializerFactory.class, cls, qName));
            }
        }
        catch (ClassNotFoundException e) {
            // Stops at the first class that cannot be loaded. The constructor then throws, so a
            // partly registered stub is never returned.
            throw new org.apache.axis.AxisFault("Cannot load a type of the PlannedContact service", e);
        }
    }

    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            // Each invocation gets a new Call. A setting is copied only when it has been set, so
            // unset ones keep the Call's defaults.
            org.apache.axis.client.Call _call = super._createCall();
            // maintainSession is a primitive, so a separate flag records whether it was set at
            // all.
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
            // Mappings go onto every new Call, because a Call created here starts without the
            // stub's cached types.
            for (int i = 0; i < cachedSerFactories.size(); ++i) {
                _call.registerTypeMapping((Class) cachedSerClasses.get(i), (javax.xml.namespace.QName) cachedSerQNames.get(i),
                    (org.apache.axis.encoding.SerializerFactory) cachedSerFactories.get(i),
                    (org.apache.axis.encoding.DeserializerFactory) cachedDeserFactories.get(i), false);
            }
            return _call;
        }
        catch (java.lang.Throwable _t) {
            // Any failure, unchecked ones included, is wrapped in AxisFault, which is a
            // RemoteException as the signature requires.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public void createPlannedContact(CreatePlannedContactRequest_Type input) throws java.rmi.RemoteException {
        // A stub constructed with a null URL fails here on first use, before any Call is created.
        if (super.cachedEndpoint == null)
            throw new org.apache.axis.NoEndPointException();
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(CREATE_OPERATION);
        _call.setUseSOAPAction(true);
        // The SOAPAction header is sent with an empty value.
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("urn:PlannedContactService", "createPlannedContact"));
        setRequestHeaders(_call);
        setAttachments(_call);
        // The request fills the single parameter of CREATE_OPERATION. Because the return type is
        // void, a normal reply value is ignored.
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {input});
        // A fault returned as the result instead of thrown is rethrown here.
        if (_resp instanceof java.rmi.RemoteException)
            throw (java.rmi.RemoteException) _resp;
        // Attachments of the reply are read only after invoke has returned without a fault.
        extractAttachments(_call);
    }
}

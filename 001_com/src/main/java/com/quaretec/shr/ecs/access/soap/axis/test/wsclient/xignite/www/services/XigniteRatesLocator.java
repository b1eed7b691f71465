/*
 * Implements the rates service on Apache Axis by building XigniteRatesSoapStub proxies bound
 * either to a fixed default endpoint or to a URL the caller supplies. Each accessor creates a new
 * stub and sets its port name from the mutable WSDD service name field. A rename through the
 * setter therefore affects only stubs created afterwards. The getPort overloads route generic
 * JAX-RPC lookups to the same stub construction, and getPorts lazily builds the set of known port
 * names.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

public class XigniteRatesLocator extends org.apache.axis.client.Service implements XigniteRates {

    // Use to get a proxy class for XigniteRatesSoap
    private final java.lang.String XigniteRatesSoap_address = "http://www.xignite.com/xrates.asmx";

    public java.lang.String getXigniteRatesSoapAddress() {
        return XigniteRatesSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String XigniteRatesSoapWSDDServiceName = "XigniteRatesSoap";

    public java.lang.String getXigniteRatesSoapWSDDServiceName() {
        return XigniteRatesSoapWSDDServiceName;
    }

    public void setXigniteRatesSoapWSDDServiceName(java.lang.String name) {
        XigniteRatesSoapWSDDServiceName = name;
    }

    public XigniteRatesSoap getXigniteRatesSoap() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // A malformed default address surfaces as a ServiceException that wraps the
            // MalformedURLException.
            endpoint = new java.net.URL(XigniteRatesSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getXigniteRatesSoap(endpoint);
    }

    /**
     * An AxisFault while the stub is being built is swallowed and null is returned. Callers of
     * this method and of the no-argument accessor must check the result for null.
     */
    public XigniteRatesSoap getXigniteRatesSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            XigniteRatesSoapStub _stub = new XigniteRatesSoapStub(portAddress, this);
            _stub.setPortName(getXigniteRatesSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Matches when the requested interface is XigniteRatesSoap or a subtype of it. Any
            // Throwable raised inside this block, including a bad URL, is rethrown wrapped in a
            // ServiceException.
            if (com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.XigniteRatesSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                XigniteRatesSoapStub _stub = new XigniteRatesSoapStub(new java.net.URL(XigniteRatesSoap_address), this);
                _stub.setPortName(getXigniteRatesSoapWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part of the name is compared; the namespace is ignored. A match goes to
        // the default accessor, which can return null. Any other name falls back to interface
        // matching, and the resulting stub gets the given QName as its port name.
        if ("XigniteRatesSoap".equals(inputPortName)) {
            return getXigniteRatesSoap();
        }
        else  {
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://www.xignite.com/services/", "XigniteRates");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // The set is built on the first call and reused afterwards, so every later iterator walks
        // the same one-entry set.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("XigniteRatesSoap"));
        }
        return ports.iterator();
    }

}

/*
 * Creates client stubs of the PlannedContact service. The no-argument getter turns the fixed
 * address into a URL and delegates to the URL getter. That getter builds a stub bound to this
 * locator and sets its port name to the current WSDD service name. getPort returns the same kind
 * of stub for PlannedContactService or any subinterface of it.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.PlannedContactService_pkg;

/**
 * Axis service locator of the PlannedContact web service.
 */
public class PlannedContactServiceServiceLocator extends org.apache.axis.client.Service implements PlannedContactServiceService {

    private final java.lang.String PlannedContactService_address = "http://localhost:8000/ecs/webservices/PlannedContactService";

    /**
     * Port name given to each stub created afterwards. Changing it does not rename stubs already
     * handed out.
     */
    private java.lang.String PlannedContactServiceWSDDServiceName = "PlannedContactService";

    public java.lang.String getPlannedContactServiceAddress() {
        return PlannedContactService_address;
    }

    public java.lang.String getPlannedContactServiceWSDDServiceName() {
        return PlannedContactServiceWSDDServiceName;
    }

    public void setPlannedContactServiceWSDDServiceName(java.lang.String name) {
        PlannedContactServiceWSDDServiceName = name;
    }

    public PlannedContactService getPlannedContactService() throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(PlannedContactService_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getPlannedContactService(endpoint);
    }

    public PlannedContactService getPlannedContactService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            // The stub keeps this locator as its service instead of creating a new Service of its
            // own.
            PlannedContactServiceSoapBindingStub _stub = new PlannedContactServiceSoapBindingStub(portAddress, this);
            _stub.setPortName(getPlannedContactServiceWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }

    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        if (PlannedContactService.class.isAssignableFrom(serviceEndpointInterface))
            return getPlannedContactService();
        // Any other interface, or null, is refused; the message names the class or says null.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("urn:PlannedContactService", "PlannedContactServiceService");
    }
}

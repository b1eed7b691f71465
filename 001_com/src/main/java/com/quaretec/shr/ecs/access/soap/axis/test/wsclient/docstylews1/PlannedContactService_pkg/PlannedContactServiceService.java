package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.PlannedContactService_pkg;

/**
 * The PlannedContact web service: gives the port (client stub) at its fixed or a given address.
 */
public interface PlannedContactServiceService extends javax.xml.rpc.Service {
    public java.lang.String getPlannedContactServiceAddress();

    public PlannedContactService getPlannedContactService() throws javax.xml.rpc.ServiceException;

    public PlannedContactService getPlannedContactService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

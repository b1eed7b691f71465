package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.PlannedContactService_pkg;

/**
 * Client view of the document-style PlannedContact web service.
 */
public interface PlannedContactService extends java.rmi.Remote {
    public void createPlannedContact(CreatePlannedContactRequest_Type input) throws java.rmi.RemoteException;
}

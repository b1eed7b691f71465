/*
 * Remote EJB view of the CTI service. Each method mirrors the local CtiService method but also
 * takes the caller's EpnyUserContext, and it can fail with a RemoteException or an
 * EpiSecurityException.
 */
package com.quaretec.shr.cti.ctiservice.ejb;

import com.quaretec.shr.util.exceptions.EpiSecurityException;

public interface CtiService extends javax.ejb.EJBObject {
    public void processWorkItem(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.cti.util.CtiWorkItem request) throws java.rmi.RemoteException, EpiSecurityException;
    public com.quaretec.shr.cti.util.CtiWorkItem createWorkItem(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String inName) throws java.rmi.RemoteException, EpiSecurityException;
    public com.quaretec.shr.cti.util.CtiWorkItem processWorkItemSync (com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.cti.util.CtiWorkItem request) throws java.rmi.RemoteException, EpiSecurityException;
}

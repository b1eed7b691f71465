/*
 * Remote business interface of the performance-server wrapper session bean. Each operation mirrors
 * the local PerfServerWrapper service but takes the caller's EpnyUserContext as its first argument
 * and may throw RemoteException, as methods on a javax.ejb.EJBObject must. The bean class
 * implements these calls and the client-side EJB wrapper invokes them.
 */
package com.quaretec.shr.sf.perf.impl.server.ejb;

public interface PerfServerWrapper extends javax.ejb.EJBObject
{
    public java.util.ArrayList aggregatorIsReady(com.quaretec.shr.sf.util.EpnyUserContext uc)
        throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException,
               com.quaretec.shr.util.exceptions.EpiException;

    /**
     * Declares no EpiException, so a failure here reaches the caller only as a security or remote
     * exception.
     */
    public void setSelectionList(com.quaretec.shr.sf.util.EpnyUserContext uc, 
                                 com.quaretec.shr.sf.perf.impl.SelectedObjectInfo info)
        throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException;
    
    public java.lang.String[] getCounterNames(com.quaretec.shr.sf.util.EpnyUserContext uc, 
                                                int objectType, int typeHint, int selectedType)
        throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException,
               com.quaretec.shr.util.exceptions.EpiException;

    public boolean isServerReady(com.quaretec.shr.sf.util.EpnyUserContext uc)
        throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException;
}

/*
 * EJB home the service factory uses to create PerfServerWrapper remote beans.
 */
package com.quaretec.shr.sf.perf.impl.server.ejb;

public interface PerfServerWrapperHome extends javax.ejb.EJBHome
{
    public PerfServerWrapper create()
         throws javax.ejb.CreateException, java.rmi.RemoteException,
               com.quaretec.shr.util.exceptions.EpiException;
}

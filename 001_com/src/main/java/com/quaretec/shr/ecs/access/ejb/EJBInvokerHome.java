/*
 * Home interface whose create method returns a remote EJBInvokerInterface for invoking services by
 * URI.
 */
package com.quaretec.shr.ecs.access.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EJBInvokerHome extends EJBHome {
    public EJBInvokerInterface create()
            throws CreateException, RemoteException;
}

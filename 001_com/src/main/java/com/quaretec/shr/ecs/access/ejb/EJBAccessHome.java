/*
 * Home interface whose create method returns a remote EJBAccessInterface session object.
 */
package com.quaretec.shr.ecs.access.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EJBAccessHome extends EJBHome {
    public EJBAccessInterface create()
            throws CreateException, RemoteException;
}

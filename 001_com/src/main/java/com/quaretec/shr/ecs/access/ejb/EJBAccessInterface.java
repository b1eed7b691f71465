/*
 * Remote interface of the access bean, which resolves a service URI to its JNDI name.
 */
package com.quaretec.shr.ecs.access.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface EJBAccessInterface extends EJBObject {
    public String SERVICE_URI = "EJBAccess";

    public String getJNDIName(String serviceURI) throws RemoteException;
}

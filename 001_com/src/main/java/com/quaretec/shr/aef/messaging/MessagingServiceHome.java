/*
 * EJB home whose create call yields a MessagingService, or fails with RemoteException or
 * CreateException.
 */
package com.quaretec.shr.aef.messaging;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MessagingServiceHome extends EJBHome {
    MessagingService create() throws RemoteException, CreateException;
}

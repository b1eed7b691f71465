/*
 * EJB home interface whose create method returns a SubscriptionService reference.
 */
package com.quaretec.shr.aef.subscription;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SubscriptionServiceHome extends EJBHome {
	public SubscriptionService create()
    	throws RemoteException, CreateException;
}

/*
 * EJB home interface; its create method yields the remote stub that the service factory wraps.
 */
package com.quaretec.shr.aef.subscription.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SubscriptionServiceHome extends EJBHome {

  public SubscriptionService create() throws CreateException, RemoteException, EpiException;
}

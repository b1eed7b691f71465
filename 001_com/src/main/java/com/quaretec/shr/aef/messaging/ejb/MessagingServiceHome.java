/*
 * Home interface that the factory looks up by name; create() returns the remote MessagingService
 * that the wrapper calls.
 */
package com.quaretec.shr.aef.messaging.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MessagingServiceHome extends EJBHome {

	public MessagingService create() 
	throws CreateException, RemoteException, EpiException;

}

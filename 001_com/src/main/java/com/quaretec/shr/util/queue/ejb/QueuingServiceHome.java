/*
 * EJB home interface whose create() returns a QueuingService remote reference and may also throw
 * EpiException.
 */
package com.quaretec.shr.util.queue.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface QueuingServiceHome extends EJBHome {
	public QueuingService create() throws CreateException, RemoteException, EpiException;

}

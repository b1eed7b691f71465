/*
 * EJB home interface. Its create method returns the remote inbound email bean or throws
 * CreateException, RemoteException or EpiException.
 */
package com.quaretec.shr.email.inboundemailservice.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The EmailInboundService home interface.
 * <p>
 */
public interface EmailInboundServiceHome extends EJBHome {

	public EmailInboundService create()
		throws CreateException, RemoteException, EpiException;

}

/*
 * Container home for the authentication session bean; create() returns its remote
 * EpnyAuthenticationService view.
 */
package com.quaretec.shr.authn;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EpnyAuthenticationServiceHome extends EJBHome {
	public EpnyAuthenticationService create()
		throws CreateException, RemoteException;
}

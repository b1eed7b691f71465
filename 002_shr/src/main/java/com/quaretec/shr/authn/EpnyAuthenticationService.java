package com.quaretec.shr.authn;

import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.EJBObject;

/**
 * Remote view of the authentication session bean, so every call can also fail with
 * RemoteException. JNDI_NAME is the JNDI name used for this service.
 */
public interface EpnyAuthenticationService extends EJBObject {
	
	public static final String JNDI_NAME = "EpnyAuthenticationService";
	/**
	 * generate a Epiphany Security Context
	 * logs in the user to the E.piphany server
	 * @param token String
	 * @param password String
	 */
	public EpnyUserContext getCredentials(String token, String password, HashMap userPref) throws EpiSecurityException, RemoteException;
	/**
	 * generate a Epiphany Security Context
	 * based on an already validated SSO token
	 * @return EpnyUserContext
	 * @param ssoToken - Security Handle
	 */
	public EpnyUserContext getUserContext(String ssoToken) throws RemoteException;
}

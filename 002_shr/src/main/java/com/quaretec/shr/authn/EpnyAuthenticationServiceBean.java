/*
 * Logs a user in and builds the user's security context. getCredentials first rejects the call
 * unless the server is in one of the two running states. It then validates the user name and
 * password through SSOManager to get an SSO token, passes that token to getUserContext, and copies
 * any supplied preferences onto the result. getUserContext wraps a token in a new
 * EpnyUserContextImpl and hands it to the user context manager to look up roles. The container
 * supplies the session context, and the lifecycle callbacks do nothing.
 */
package com.quaretec.shr.authn;

import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.EpnyUserContextImpl;
import com.quaretec.shr.ui.login.PasswordInvalidException;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;
import com.quaretec.shr.util.startup.ServerState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class EpnyAuthenticationServiceBean implements SessionBean {
	
	/**
	 * Set by the container through setSessionContext and only read back by getSessionContext.
	 */
	SessionContext _ejbSessionCtx;

	/**
	 * Gets the sessionContext
	 * @return Returns a SessionContext
	 */
	public SessionContext getSessionContext() {
		return _ejbSessionCtx;
	}
	/**
	 * Sets the sessionContext
	 * @param ctx The sessionContext to set
	 */
	public void setSessionContext(SessionContext ctx) {
		_ejbSessionCtx = ctx;
	}
	
	public void ejbCreate() {
	}
	public void ejbActivate() {
	}
	public void ejbPassivate() {
	}
	public void ejbRemove() {
	}
	
	public EpnyUserContext getCredentials(String username, String password, HashMap userPref) throws EpiSecurityException {
		// test if server is ready, otherwise throw an exception with error code EXP_AUTH_SERVER_NOT_READY
		if (ServerState.getInstance().getCurrentServerState() != ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS
			&& ServerState.getInstance().getCurrentServerState() != ServerState.ServerStateType.RUNNING_WITH_ERRORS) {
			// Any other server state ends the login here, before SSOManager is called.
			throw new EpiSecurityException("EXP_AUTH_SERVER_NOT_READY", "The E.piphany server is not ready yet");	
		}
		
		String ssoToken = null;
		try 
		{
			// validation errors are always logged
			boolean logErrors = true;
			ssoToken = SSOManager.validate(username, password, logErrors);
		}
		catch (PasswordInvalidException e)
		{
			// A wrong password and an unknown user map to the same code and message, so the caller
			// cannot tell which check failed.
			throw new EpiSecurityException("EXP_LOGIN_FAILED", "Unable to login. Invalid userid or password.",e);	
		}
		catch (UserDoesNotExistException e)
		{
			throw new EpiSecurityException("EXP_LOGIN_FAILED", "Unable to login. Invalid userid or password.",e);	
		}
		
		// Reached only with a token returned by validate, because both failure cases above throw.
		EpnyUserContext epnyUserCtx = getUserContext(ssoToken);

		// copying userPreferences
		if (userPref != null) {
			Set keys = userPref.keySet();
			Iterator keyItr = keys.iterator();
			while (keyItr.hasNext()) {
				Object prefKey = keyItr.next();
				Object prefValue = userPref.get(prefKey);
				// Keys and values must be Strings; any other type throws ClassCastException here,
				// partway through the copy. A null map skips copying entirely.
				epnyUserCtx.setPreference((String)prefKey, (String)prefValue);
			}
		}

		return epnyUserCtx;
	}
	
	public EpnyUserContext getUserContext(String ssoToken) {
		EpnyUserContext epnyUserCtx = new EpnyUserContextImpl();
		epnyUserCtx.setSecurityHandle(ssoToken);
		// The new context is passed to the user context manager for role lookup, and that same
		// object is returned below.
		EpnyServiceManagerServer.getInstance().getUserContextManager().getAllRolesForUserContext(epnyUserCtx);
		return epnyUserCtx;
	}
}

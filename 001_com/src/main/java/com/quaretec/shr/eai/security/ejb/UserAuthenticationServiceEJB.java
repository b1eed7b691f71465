/*
 * Remote EJB interface exposing the same four operations as UserAuthenticationService, each also
 * declaring RemoteException for failures of the remote call itself.
 */
package com.quaretec.shr.eai.security.ejb;

import com.quaretec.shr.eai.security.UserContext;
import com.quaretec.shr.sf.util.EpnySession;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiInvalidSessionException;
import com.quaretec.shr.util.exceptions.EpiSessionExpiredException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface UserAuthenticationServiceEJB extends EJBObject{
  /**
   * Returns a session holding the SSO token for these credentials.
   */
  public EpnySession getUserSession(String username, String password)
  throws EpiException, RemoteException;
  /**
   * Obtains a username/application session token based on your username/password.
   * Like getUserSession, but with the application name included in the session.
   */
  public EpnySession getEpnySession(String username, String password,
                                           String applicationName)throws EpiException, RemoteException;

  /**
   * Resolves the session into user name, security handle and profile names.
   */
  public UserContext getUserContext(EpnySession session)
  throws EpiInvalidSessionException, EpiSessionExpiredException, RemoteException;

  /**
   * Returns the session carrying the token issued on revalidation.
   */
  public EpnySession validateUserSession(EpnySession session)
  throws EpiInvalidSessionException, EpiSessionExpiredException, RemoteException;

}

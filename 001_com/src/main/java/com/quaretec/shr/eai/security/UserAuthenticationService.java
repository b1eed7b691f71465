/*
 * Defines how callers turn a username and password into a token-bearing session, optionally bound
 * to an application name, and how a session is later revalidated or resolved into a user context;
 * failures arrive as the declared checked exceptions.
 */
package com.quaretec.shr.eai.security;

import com.quaretec.shr.sf.util.EpnySession;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiInvalidSessionException;
import com.quaretec.shr.util.exceptions.EpiSessionExpiredException;

public interface UserAuthenticationService {

  public EpnySession getUserSession(
    String username,
    String password)
    throws EpiException;

  public EpnySession getEpnySession(
    String username,
    String password,
    String applicationName)
    throws EpiException;

  public UserContext getUserContext(EpnySession session)
          throws EpiInvalidSessionException, EpiSessionExpiredException;

  public EpnySession validateUserSession(EpnySession session)
      throws EpiInvalidSessionException, EpiSessionExpiredException;

}

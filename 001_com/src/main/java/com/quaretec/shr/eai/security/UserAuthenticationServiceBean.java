/*
 * Authenticates users through the SSO manager and wraps the resulting token in session objects.
 * authenticateUser first requires a running server, then maps each login failure to one
 * EpiException; the session builders only set the token and, where given, an application name.
 * Revalidation hands the token back to the SSO manager and stores the token it returns.
 * getUserContext resolves the token to a user id and merges the profiles of the user's SSO roles.
 */
package com.quaretec.shr.eai.security;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnySession;
import com.quaretec.shr.sf.util.EpnySessionImpl;
import com.quaretec.shr.ui.login.PasswordInvalidException;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiInvalidSessionException;
import com.quaretec.shr.util.exceptions.EpiSessionExpiredException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.startup.ServerState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class UserAuthenticationServiceBean
  implements UserAuthenticationService {

  public UserAuthenticationServiceBean() {
  }

  public EpnySession getUserSession(
    String username,
    String password)
    throws EpiException {

    // Authentication runs before the session exists, so a failed login throws without building
    // one; the session carries only the token.
    String ssoToken = authenticateUser(username, password);
    EpnySessionImpl session = new EpnySessionImpl();
		session.setToken(ssoToken);
		return session;
  }

    public String authenticateUser(String username, String password) throws EpiException {

      // Logins are refused unless the server reports one of the two running states, with or
      // without errors; every other state throws EXP_AUTH_SERVER_NOT_READY.
      if((ServerState.getInstance().getCurrentServerState() != ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS) &&
        (ServerState.getInstance().getCurrentServerState() != ServerState.ServerStateType.RUNNING_WITH_ERRORS))
      {
        throw new EpiException(
                "EXP_AUTH_SERVER_NOT_READY",
                "The Acme server is not ready yet",
                SuggestedCategory.APPLICATON_LAYER);
      }

      try {
        String ssoToken = null;
        // Log login errors.
        boolean logErrors = true;
        ssoToken = SSOManager.validate(username, password, logErrors);
        return ssoToken;
      } catch(PasswordInvalidException e) {
        // A wrong password and an unknown user give the same code and message, so callers cannot
        // tell them apart; the original exception stays attached as the cause.
        EpiException t = new EpiException(
                "EXP_LOGIN_FAILED",
                "Unable to login. Invalid userid or password.",
                SuggestedCategory.APPLICATON_LAYER, e);
        throw t;
      }
      catch(UserDoesNotExistException e) {
           EpiException t =  new EpiException(
                "EXP_LOGIN_FAILED",
                "Unable to login. Invalid userid or password.",
                SuggestedCategory.APPLICATON_LAYER, e);
           throw t;

      }
    }

        /**
         * Builds a session around an already issued token without contacting the SSO manager; a
         * null appName leaves the application unset.
         */
        public EpnySession getEpnySession(
          String ssoToken,
          String appName) {
          EpnySessionImpl session = new EpnySessionImpl();
              session.setToken(ssoToken);
              if ( appName != null ) {
                      session.setApplication(appName);
              }
              return session;
        }

  public EpnySession getEpnySession(
    String username,
    String password,
    String applicationName)
    throws EpiException {

    EpnySession session = getUserSession(username, password);
    // The application name is set even when null, unlike the token-based overload.
    session.setApplication(applicationName);

    return session;
  }

  public UserContext getUserContext(EpnySession session)
      throws EpiInvalidSessionException, EpiSessionExpiredException {
      return getUserContext(session, true);
    }

  public EpnySession validateUserSession(EpnySession session)
      throws EpiInvalidSessionException, EpiSessionExpiredException {

    // call into SSO manager
      String newToken = SSOManager.validateToken(session.getToken());

      // update the given session in place if possible, otherwise wrap the new token in a fresh session
      if(session instanceof EpnySessionImpl){
          ((EpnySessionImpl) session).setToken(newToken);
        }
        else{
          EpnySessionImpl newSession = new EpnySessionImpl();
          newSession.setToken(newToken);
          session = newSession;
        }

    return session;
  }

  public String validateUserSessionWithToken(String ssoToken)
      throws EpiInvalidSessionException, EpiSessionExpiredException {
      // call into SSO manager
      return SSOManager.validateToken(ssoToken);
  }

  /**
   * Always returns a new session, even when the caller holds one, because only the token string is
   * given.
   */
  public EpnySession validateUserSession(String ssoToken)
          throws EpiInvalidSessionException, EpiSessionExpiredException {
          // call into SSO manager
          String newToken = SSOManager.validateToken(ssoToken);
          EpnySessionImpl newSession = new EpnySessionImpl();
          newSession.setToken(newToken);
          return newSession;
      }

  /**
   * With checkToken true, the token returned by validation replaces the stored one and is the
   * value used for the user lookup and kept as the security handle; with false, the session's
   * token is used unchecked.
   */
  private UserContext getUserContext(EpnySession session, boolean checkToken)
      throws EpiInvalidSessionException, EpiSessionExpiredException {

    String ssoToken = session.getToken();
      if(checkToken)
          ssoToken = SSOManager.validateToken(ssoToken);
    UserContextImpl userCtx = new UserContextImpl();
    String userId = null;

    userId = SSOManager.getUserID(ssoToken);
    userCtx.setSecurityHandle(ssoToken);
    userCtx.setUserName(userId);
    userCtx.setUserProfileNames(getUserProfileNames(userId));

    return userCtx;
  }

  /**
   * Role names that resolve to no metadata role are skipped, and a null role array yields an empty
   * result. Example: roles R1 and R2 whose profiles are {A, B} and {B} produce A and B once each,
   * since the set drops duplicates.
   */
  private String[] getUserProfileNames(String userId) {
    String[] roles = EpnyServiceManagerServer.getInstance().getAllRolesForUserId(userId);
    HashSet profiles = new HashSet();
    if (roles != null){
        for (int i=0;i<roles.length;i++){
            UserRole role = Metadata.getInstance().getUserRoleForSSORole(roles[i]);
            if (role!=null){
                profiles.addAll(role.getAssociatedProfiles());
            }
        }
    }
    // The array order follows the hash set, so it is not stable between calls.
    List _userProfiles = new ArrayList(profiles);
    return (String[])(_userProfiles.toArray(new String[_userProfiles.size()]));
  }


}

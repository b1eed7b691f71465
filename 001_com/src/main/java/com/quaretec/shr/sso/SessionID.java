/*
 * Declares operations on a session ID string: validating it, reading its user, expiry and
 * immutable and mutable parts, converting to and from SessionObject, logout and renewal, plus
 * cookie settings for the session. The SessionExpired in its throws clauses is the single-type
 * import from the exception subpackage, which shadows the same-named class in this package.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.exception.SessionExpired;

import java.util.Date;

public interface SessionID
{
    public String isSessionValid(String sessionID) throws InvalidSession, SessionExpired;

    public String getSessionUserID(String sessionID) throws InvalidSession;

    public Date getSessionExpiryDate(String sessionID) throws InvalidSession;

    public String getSessionImmutablePart(String sessionID) throws InvalidSession;

    public String getSessionMutablePart(String sessionID) throws InvalidSession;

    public String serialize(SessionObject session) throws InvalidSession, SessionExpired;

    public SessionObject materialize(String sessionID) throws InvalidSession, SessionExpired;

    public String logoutSession(String sessionID) throws InvalidSession;

    public String renew(String sessionID, Date requestedExpiryDate, Date currentDate) throws InvalidSession, SessionExpired;

    public String getEpiSessionName();

    /**
     * This overload takes a callback instead of a session string and declares InvalidData rather
     * than the session exceptions.
     */
    public String isSessionValid(ISessionParamCallback sessionParamCallback) throws InvalidData;

    public long getDefaultSessionDuration();

	public boolean isEpiSessionACookie();
	public String getCookieDomain();
	public String getCookiePath();
	public int	  getCookieMaxAge();
	
}

/*
 * Forwards session-creating and session-renewing calls to a server-side helper reached through a
 * ServerAbstraction, and returns the session string that helper produces. Each method fetches its
 * target with getEJB(). A UserAuthSessionHelperEJB target gets its credentials passed through the
 * ComponentRegistry's encrypt first and is removed after one call. A plain UserAuthSessionHelper
 * gets the caller's credentials as given and is not removed. A null or blank searchOrder selects
 * the server overload without that argument, and the short overloads at the end only fill in null
 * or "" and delegate to the longer forms.
 */
package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.UserAuthSessionHelper;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperEJB;

public class UserAuthSessionHelperWrapper implements UserAuthSessionHelper
{
    /**
     * Built once in the constructor; every method asks it for a target object with getEJB() at the
     * start of the call, and on the EJB path that object is removed again before the method
     * returns.
     */
    private ServerAbstraction _s;
    /**
     * Used only on the EJB path, to pass passwords or the AuthData table through encrypt before
     * they are sent to the bean.
     */
    private ComponentRegistry _compReg;

    /**
        * Constructor to initialize UserAuthSessionHelperWrapper component
        * @param a_compReg
        * @param envVars
        */
    public UserAuthSessionHelperWrapper( ComponentRegistry  a_compReg, java.util.Vector envVars)
    {
        _compReg = a_compReg;
        // The service name and home interface class tell the ServerAbstraction which remote helper
        // to resolve; envVars is handed over as received.
        _s = new ServerAbstraction(envVars, "UserAuthSessionHelper", com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperEJBHome.class);
    }
    /**
     * Creates a session from a mechanism name plus an AuthData table. If getEJB() returns an
     * object of neither expected type, no server call is made and null is returned.
     */
    public String authenticateUserAndGenerateSessionID(java.lang.String UserID, java.util.Date ExpiryDate, java.lang.String AuthenticationMechanism, java.util.Hashtable AuthData, java.lang.String searchOrder) throws 
        com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData, com.quaretec.shr.sso.exception.AuthenticationFailed,
        NoServerAvailableException
    {
		String result = null;
		try 
		{
		    Object ejb = _s.getEJB();
            // Encryption and removal happen only in this branch; the plain-helper branch below
            // does neither.
            if (ejb instanceof UserAuthSessionHelperEJB)
            {
				//Encrypt password if sent for encryption.
				_compReg.encrypt(AuthData);
				// Null and whitespace-only values both count as absent. For example, "  " trims to
				// length 0, so the four-argument server call is used and searchOrder is not sent.
				if (searchOrder == null || searchOrder.trim().length()==0)
				{
					result = ((UserAuthSessionHelperEJB) ejb).authenticateUserAndGenerateSessionID(UserID, ExpiryDate, AuthenticationMechanism, AuthData);
				}
				else
				{
					result = ((UserAuthSessionHelperEJB) ejb).authenticateUserAndGenerateSessionID(UserID, ExpiryDate, AuthenticationMechanism, AuthData, searchOrder);
				}
				((UserAuthSessionHelperEJB) ejb).remove();
			}
            else if (ejb instanceof UserAuthSessionHelper)
            {
				if (searchOrder == null || searchOrder.trim().length()==0)
				{
					result = ((UserAuthSessionHelper) ejb).authenticateUserAndGenerateSessionID(UserID, ExpiryDate, AuthenticationMechanism, AuthData);
				}
				else
				{
					result = ((UserAuthSessionHelper) ejb).authenticateUserAndGenerateSessionID(UserID, ExpiryDate, AuthenticationMechanism, AuthData, searchOrder);
				}
			}
			
		}
		catch(NoServerAvailableException e)
		{
			throw e;
		}
        catch (java.rmi.RemoteException re)
        {
            // result is assigned before remove() runs, so a RemoteException thrown by remove()
            // after a successful call leaves result set, is dropped, and the session is still
            // returned. Only a failure that happens before any result exists is wrapped in an
            // unchecked RuntimeException.
            if (result == null)
                throw new RuntimeException(re);
        }
        catch (javax.ejb.RemoveException re)
        {
        }
        // Null here means the target matched neither type; the caught RemoveException does not
        // change the result.
        return result;
    }

	/**
	 * Creates a session from a password and expiry date. On the EJB path, EncryptedPassword is
	 * replaced by the output of encrypt, so only the bean receives the encrypted value and the
	 * plain helper gets the caller's string.
	 */
	public String authenticateUserAndGenerateSessionID(java.lang.String UserID, java.lang.String EncryptedPassword, java.util.Date ExpiryDate, java.lang.String searchOrder) throws com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData, com.quaretec.shr.sso.exception.AuthenticationFailed, NoServerAvailableException
	{
		String result = null;
		try 
		{
		    Object ejb = _s.getEJB();
            if (ejb instanceof UserAuthSessionHelperEJB)
            {
				//Encrypt password if sent for encryption.
				EncryptedPassword  = _compReg.encrypt(EncryptedPassword);
				// Same blank test as above: a null or whitespace-only searchOrder picks the
				// three-argument server call.
				if (searchOrder == null || searchOrder.trim().length()==0)
				{
					result = ((UserAuthSessionHelperEJB) ejb).authenticateUserAndGenerateSessionID(UserID, EncryptedPassword, ExpiryDate);
				}
				else
				{
					result = ((UserAuthSessionHelperEJB) ejb).authenticateUserAndGenerateSessionID(UserID, EncryptedPassword, ExpiryDate, searchOrder);
				}
				((UserAuthSessionHelperEJB) ejb).remove();
			}
            else if (ejb instanceof UserAuthSessionHelper)
            {
				if (searchOrder == null || searchOrder.trim().length()==0)
				{
					result = ((UserAuthSessionHelper) ejb).authenticateUserAndGenerateSessionID(UserID, EncryptedPassword, ExpiryDate);
				}
				else
				{
					result = ((UserAuthSessionHelper) ejb).authenticateUserAndGenerateSessionID(UserID, EncryptedPassword, ExpiryDate, searchOrder);
				}
				
			}
			
		}
		catch(NoServerAvailableException e)
		{
			throw e;
		}
        catch (java.rmi.RemoteException re)
        {
            // A RemoteException with a result already set can only come from remove(), so it is
            // ignored; otherwise it is wrapped and rethrown unchecked.
            if (result == null)
                throw new RuntimeException(re);
        }
        catch (javax.ejb.RemoveException re)
        {
        }
        return result;
	}

	/**
	 * Unlike its neighbours, this form declares RemoteException and rethrows it as is rather than
	 * wrapping it in a RuntimeException.
	 */
	public String authenticateUserAndGenerateSessionID(java.lang.String UserID, java.lang.String EncryptedPassword, java.lang.String searchOrder) throws com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData, com.quaretec.shr.sso.exception.AuthenticationFailed, NoServerAvailableException, java.rmi.RemoteException
	{
		String result = null;
		try 
		{
		    Object ejb = _s.getEJB();
            if (ejb instanceof UserAuthSessionHelperEJB)
            {
				//Encrypt password if sent for encryption.
				EncryptedPassword  = _compReg.encrypt(EncryptedPassword);
				if (searchOrder == null || searchOrder.trim().length()==0)
				{
					result = ((UserAuthSessionHelperEJB) ejb).authenticateUserAndGenerateSessionID(UserID, EncryptedPassword);
				}
				else
				{
					result = ((UserAuthSessionHelperEJB) ejb).authenticateUserAndGenerateSessionID(UserID, EncryptedPassword, searchOrder);
				}
				((UserAuthSessionHelperEJB) ejb).remove();
			}
            else if (ejb instanceof UserAuthSessionHelper)
            {
				if (searchOrder == null || searchOrder.trim().length()==0)
				{
					result = ((UserAuthSessionHelper) ejb).authenticateUserAndGenerateSessionID(UserID, EncryptedPassword);
				}
				else
				{
					result = ((UserAuthSessionHelper) ejb).authenticateUserAndGenerateSessionID(UserID, EncryptedPassword, searchOrder);
				}
			}
			
		}
		catch(NoServerAvailableException e)
		{
			throw e;
		}
        catch (java.rmi.RemoteException re)
        {
            // The original RemoteException propagates when no result was obtained; one raised by
            // remove() after a result was set is dropped.
            if (result == null)
                throw re;
        }
        catch (javax.ejb.RemoveException re)
        {
        }
        return result;
	}
	
	/**
	 * Renews an expired session (OldSession) with a new expiry and an AuthData table. It follows
	 * the same branch, encrypt and remove pattern as the session-creating forms, with the same
	 * null result for an unrecognised target.
	 */
	public java.lang.String reAuthenticateExpiredSession(java.lang.String OldSession, java.lang.String UserID, java.util.Date NewExpiryDate, java.lang.String AuthenticationMechanism, java.util.Hashtable AuthData, java.lang.String searchOrder) throws com.quaretec.shr.sso.exception.InvalidSession, com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData, com.quaretec.shr.sso.exception.AuthenticationFailed, NoServerAvailableException
	{
		String result = null;
		try 
		{
		    Object ejb = _s.getEJB();
            if (ejb instanceof UserAuthSessionHelperEJB)
            {
				//Encrypt password if sent for encryption.
				_compReg.encrypt(AuthData);
				if (searchOrder == null || searchOrder.trim().length()==0)
				{
					result = ((UserAuthSessionHelperEJB) ejb).reAuthenticateExpiredSession(OldSession, UserID, NewExpiryDate, AuthenticationMechanism, AuthData);
				}
				else
				{
					result = ((UserAuthSessionHelperEJB) ejb).reAuthenticateExpiredSession(OldSession, UserID, NewExpiryDate, AuthenticationMechanism, AuthData, searchOrder);
				}
				((UserAuthSessionHelperEJB) ejb).remove();
			}
            else if (ejb instanceof UserAuthSessionHelper)
            {
				if (searchOrder == null || searchOrder.trim().length()==0)
				{
					result = ((UserAuthSessionHelper) ejb).reAuthenticateExpiredSession(OldSession, UserID, NewExpiryDate, AuthenticationMechanism, AuthData);
				}
				else
				{
					result = ((UserAuthSessionHelper) ejb).reAuthenticateExpiredSession(OldSession, UserID, NewExpiryDate, AuthenticationMechanism, AuthData, searchOrder);
				}
			}
			
		}
		catch(NoServerAvailableException e)
		{
			throw e;
		}
        catch (java.rmi.RemoteException re)
        {
            // Wrapped as unchecked, since this method does not declare RemoteException.
            if (result == null)
                throw new RuntimeException(re);
        }
        catch (javax.ejb.RemoveException re)
        {
        }
        return result;
	}

	/**
	 * Renews a session from a password and a new expiry. The password is encrypted only on the EJB
	 * path, as in the creating form.
	 */
	public String reAuthenticateExpiredSession(java.lang.String OldSession, java.lang.String UserID, java.lang.String EncryptedPassword, java.util.Date ExpiryDate, java.lang.String searchOrder) throws com.quaretec.shr.sso.exception.InvalidSession, com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData, com.quaretec.shr.sso.exception.AuthenticationFailed, NoServerAvailableException
	{
		String result = null;
		try 
		{
		    Object ejb = _s.getEJB();
            if (ejb instanceof UserAuthSessionHelperEJB)
            {
				//Encrypt password if sent for encryption.
				EncryptedPassword  = _compReg.encrypt(EncryptedPassword);
				// For example, searchOrder "" or null selects the four-argument renewal call; any
				// non-blank value is forwarded unchanged.
				if (searchOrder == null || searchOrder.trim().length()==0)
				{
					result = ((UserAuthSessionHelperEJB) ejb).reAuthenticateExpiredSession(OldSession, UserID, EncryptedPassword, ExpiryDate);
				}
				else
				{
					result = ((UserAuthSessionHelperEJB) ejb).reAuthenticateExpiredSession(OldSession, UserID, EncryptedPassword, ExpiryDate, searchOrder);
				}
				((UserAuthSessionHelperEJB) ejb).remove();
			}
            else if (ejb instanceof UserAuthSessionHelper)
            {
				if (searchOrder == null || searchOrder.trim().length()==0)
				{
					result = ((UserAuthSessionHelper) ejb).reAuthenticateExpiredSession(OldSession, UserID, EncryptedPassword, ExpiryDate);
				}
				else
				{
					result = ((UserAuthSessionHelper) ejb).reAuthenticateExpiredSession(OldSession, UserID, EncryptedPassword, ExpiryDate, searchOrder);
				}
				
			}
			
		}
		catch(NoServerAvailableException e)
		{
			throw e;
		}
        catch (java.rmi.RemoteException re)
        {
            // A RemoteException with a result already set can only come from remove(), so it is
            // ignored; otherwise it is wrapped and rethrown unchecked.
            if (result == null)
                throw new RuntimeException(re);
        }
        catch (javax.ejb.RemoveException re)
        {
        }
        return result;
	}

	/**
	 * Renewal by password only; like the three-argument creating form, it declares RemoteException
	 * and lets it escape unwrapped when no result was obtained.
	 */
	public String reAuthenticateExpiredSession(java.lang.String OldSession, java.lang.String UserID, java.lang.String EncryptedPassword, java.lang.String searchOrder) throws com.quaretec.shr.sso.exception.InvalidSession, com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData, com.quaretec.shr.sso.exception.AuthenticationFailed, NoServerAvailableException, java.rmi.RemoteException
	{
		String result = null;
		try 
		{
		    Object ejb = _s.getEJB();
            if (ejb instanceof UserAuthSessionHelperEJB)
            {
				//Encrypt password if sent for encryption.
				EncryptedPassword  = _compReg.encrypt(EncryptedPassword);
				if (searchOrder == null || searchOrder.trim().length()==0)
				{
					result = ((UserAuthSessionHelperEJB) ejb).reAuthenticateExpiredSession(OldSession, UserID, EncryptedPassword);
				}
				else
				{
					result = ((UserAuthSessionHelperEJB) ejb).reAuthenticateExpiredSession(OldSession, UserID, EncryptedPassword, searchOrder);
				}
				((UserAuthSessionHelperEJB) ejb).remove();
			}
            else if (ejb instanceof UserAuthSessionHelper)
            {
				if (searchOrder == null || searchOrder.trim().length()==0)
				{
					result = ((UserAuthSessionHelper) ejb).reAuthenticateExpiredSession(OldSession, UserID, EncryptedPassword);
				}
				else
				{
					result = ((UserAuthSessionHelper) ejb).reAuthenticateExpiredSession(OldSession, UserID, EncryptedPassword, searchOrder);
				}
			}
			
		}
		catch(NoServerAvailableException e)
		{
			throw e;
		}
        catch (java.rmi.RemoteException re)
        {
            if (result == null)
                throw re;
        }
        catch (javax.ejb.RemoveException re)
        {
        }
        return result;
	}

	/**
	 * Passing null makes the five-argument form take its branch without searchOrder.
	 */
	public String authenticateUserAndGenerateSessionID(java.lang.String UserID, java.util.Date ExpiryDate, java.lang.String AuthenticationMechanism, java.util.Hashtable AuthData) throws com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData, com.quaretec.shr.sso.exception.AuthenticationFailed, NoServerAvailableException
	{
		return authenticateUserAndGenerateSessionID(UserID, ExpiryDate, AuthenticationMechanism, AuthData, null);
	}

	public String authenticateUserAndGenerateSessionID(java.lang.String UserID, java.lang.String EncryptedPassword, java.util.Date ExpiryDate) throws com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData, com.quaretec.shr.sso.exception.AuthenticationFailed, NoServerAvailableException
	{
		// Null routes to the three-argument server call through the blank test.
		return authenticateUserAndGenerateSessionID(UserID, EncryptedPassword, ExpiryDate, null);
	}

	public String authenticateUserAndGenerateSessionID(java.lang.String UserID, java.lang.String EncryptedPassword) throws com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData, com.quaretec.shr.sso.exception.AuthenticationFailed, NoServerAvailableException, java.rmi.RemoteException
	{
		// "" passes the same blank test as null, so this reaches the two-argument server call. Any
		// RemoteException from that target still propagates, as this form declares it.
		return authenticateUserAndGenerateSessionID(UserID, EncryptedPassword, "");
	}

	public String reAuthenticateExpiredSession(java.lang.String OldSession, java.lang.String UserID, java.util.Date NewExpiryDate, java.lang.String AuthenticationMechanism, java.util.Hashtable AuthData) throws com.quaretec.shr.sso.exception.InvalidSession, com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData, com.quaretec.shr.sso.exception.AuthenticationFailed, NoServerAvailableException
	{
		// Null selects the five-argument renewal call on the server.
		return reAuthenticateExpiredSession(OldSession, UserID, NewExpiryDate, AuthenticationMechanism, AuthData, null);
	}

	public String reAuthenticateExpiredSession(java.lang.String OldSession, java.lang.String UserID, java.lang.String EncryptedPassword, java.util.Date NewExpiryDate) throws com.quaretec.shr.sso.exception.InvalidSession, com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData, com.quaretec.shr.sso.exception.AuthenticationFailed, NoServerAvailableException
	{
		// Null selects the four-argument renewal call on the server.
		return reAuthenticateExpiredSession(OldSession, UserID, EncryptedPassword, NewExpiryDate, null);
	}

	public String reAuthenticateExpiredSession(java.lang.String OldSession, java.lang.String UserID, java.lang.String EncryptedPassword) throws com.quaretec.shr.sso.exception.InvalidSession, com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData, com.quaretec.shr.sso.exception.AuthenticationFailed, NoServerAvailableException, java.rmi.RemoteException
	{
		// "" is treated as absent, so the three-argument renewal call is used and RemoteException
		// propagates.
		return reAuthenticateExpiredSession(OldSession, UserID, EncryptedPassword, "");
	}

}

/*
 * Forwards authentication queries to a server-side UserAuth reached through a ServerAbstraction,
 * using the same dispatch as the session wrapper. A UserAuthEJB target is used for one call and
 * removed, a plain UserAuth is called directly, and any other object yields null or false. Here
 * only a null searchOrder selects the overload without it, so an empty string is still sent.
 * authenticateUser adds a local system-user check through the ComponentRegistry both before and
 * after the remote call.
 */
package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.ejb.UserAuthEJB;

public class UserAuthWrapper implements UserAuth
{
    private ServerAbstraction _s;
    private ComponentRegistry _compReg;

    /**
        * Constructor to initialize UserAuthWrapper component
        * @param a_compReg an instance of ComponentRegistry
        * @param envVars the initial property support for naming context
        */
    public UserAuthWrapper(ComponentRegistry  a_compReg, java.util.Vector envVars)
    {
        _compReg = a_compReg;
	_s = new ServerAbstraction(envVars, "UserAuth", com.quaretec.shr.sso.service.ejb.UserAuthEJBHome.class);
    }

    public String [] getAuthenticationMechanisms(java.lang.String searchOrder) throws NoServerAvailableException
    {
		String [] result = null;
		try 
		{
		    Object ejb = _s.getEJB();
			if (ejb instanceof UserAuthEJB)
			{
				// Only null counts as absent here; "" is sent to the server as a searchOrder.
				if (searchOrder == null)
				{
					result = ((UserAuthEJB) ejb).getAuthenticationMechanisms();
				}
				else
				{
					result = ((UserAuthEJB) ejb).getAuthenticationMechanisms(searchOrder);
				}
				((UserAuthEJB) ejb).remove();
			}
			else if (ejb instanceof UserAuth)
			{
				if (searchOrder == null)
				{
					result = ((UserAuth) ejb).getAuthenticationMechanisms();
				}
				else
				{
					result = ((UserAuth) ejb).getAuthenticationMechanisms(searchOrder);
				}
			}
		}
		catch(NoServerAvailableException e)
		{
			throw e;
		}
        catch (java.rmi.RemoteException re)
        {
        }
        catch (javax.ejb.RemoveException re)
        {
        }
        // Null when the target matched neither type, or when a RemoteException was caught, because
        // that exception is not rethrown; callers must handle a null array.
        return result;

    }

    public java.lang.String [] getDataRequirementsforAuthenticationMechanism(java.lang.String a_AuthenticationMechanism, java.lang.String searchOrder) throws NoServerAvailableException
    {
		String [] result = null;
		try 
		{
		    Object ejb = _s.getEJB();
            if (ejb instanceof UserAuthEJB)
            {
				if (searchOrder == null)
				{
					result = ((UserAuthEJB) ejb).getDataRequirementsforAuthenticationMechanism(a_AuthenticationMechanism);
				}
				else
				{
					result = ((UserAuthEJB) ejb).getDataRequirementsforAuthenticationMechanism(a_AuthenticationMechanism, searchOrder);
				}
				((UserAuthEJB) ejb).remove();
			}
            else if (ejb instanceof UserAuth)
            {
				if (searchOrder == null)
				{
					result = ((UserAuth) ejb).getDataRequirementsforAuthenticationMechanism(a_AuthenticationMechanism);
				}
				else
				{
					result = ((UserAuth) ejb).getDataRequirementsforAuthenticationMechanism(a_AuthenticationMechanism, searchOrder);
				}
			}
		}
		catch(NoServerAvailableException e)
		{
			throw e;
		}
        catch (java.rmi.RemoteException re)
        {
        }
        catch (javax.ejb.RemoveException re)
        {
        }
        // As above, a RemoteException leaves the result null instead of throwing.
        return result;

    }

    /**
     * Checks the local system user store first and calls the server only when that check does not
     * fully pass. A null password under "com.quaretec.User.Password" is rejected with InvalidData
     * before any lookup.
     */
    public boolean authenticateUser(java.lang.String UserID, java.lang.String AuthenticationMechanism, java.util.Hashtable AuthData, java.lang.String searchOrder) throws com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData, NoServerAvailableException
    {
        // Extract password field to be encrypted from AuthData.
        String Password = (String)AuthData.get("com.quaretec.User.Password");
        // AuthData must not be null, since get is called on it before this check.
        if (Password == null)
        {
			throw new com.quaretec.shr.sso.exception.InvalidData("EXP_PASSWORD_IS_NULL_USERAUTHWRAPPER1","Password is Null");
        }
        // STEP A) Authenticate against System User Store.
        Boolean[] retValue = _compReg.LocalAuthenticateSystemUser(UserID,Password);
        // The local check skips the server only if it returns exactly two non-null entries that
        // are both true. For example, {true, false} or a null array falls through to the remote
        // call.
        if (retValue != null && retValue.length ==2 && retValue[0] != null && retValue[0].booleanValue() && retValue[1] != null && retValue[1].booleanValue())  // Both true
        {
			// STEP B) Both local checks passed; no remote call needed.
			return true;
		}
        // Flag result will hold the Final AuthResult.
        boolean result = false;
		try 
		{
		    Object ejb = _s.getEJB();
            // Password was read before encrypt runs, so the local-store calls below use the value
            // exactly as it arrived in AuthData.
            if (ejb instanceof UserAuthEJB)
            {
				//Encrypt password if sent for encryption.
				_compReg.encrypt(AuthData);
				if (searchOrder == null)
				{
					result = ((UserAuthEJB) ejb).authenticateUser(UserID, AuthenticationMechanism, AuthData);
				}
				else
				{
					result = ((UserAuthEJB) ejb).authenticateUser(UserID, AuthenticationMechanism, AuthData, searchOrder);
				}
				((UserAuthEJB) ejb).remove();
			}
            else if (ejb instanceof UserAuth)
            {
				if (searchOrder == null)
				{
					result = ((UserAuth) ejb).authenticateUser(UserID, AuthenticationMechanism, AuthData);
				}
				else
				{
					result = ((UserAuth) ejb).authenticateUser(UserID, AuthenticationMechanism, AuthData, searchOrder);
				}
			}
		}
		catch(NoServerAvailableException e)
		{
			throw e;
		}
        catch (java.rmi.RemoteException re)
        {
			// Because result starts false, a RemoteException is wrapped and thrown unless the
			// server had already answered true, as when remove() fails after a successful call.
			if (!result)
			{
				throw new RuntimeException(re);
			}
        }
        catch (javax.ejb.RemoveException re)
        {
        }

        // STEP C) The System User store check failed but the remote
        // 	authentication succeeded.
        if (retValue != null  &&  retValue.length >=1 && retValue[0] != null && retValue[0].booleanValue() == false && result == true)
        {
			// STEP D) Populate password in System User store successfully authenticated with password.
			_compReg.LocalPopulateSystemUserPassword(UserID, Password);
        }
        // The local store is written only when retValue[0] was false and the server said true, so
        // a {true, false} local result leads to a remote call but never to a write.
        return result;

    }

    public boolean authenticateUser(java.lang.String UserID, java.lang.String AuthenticationMechanism, java.util.Hashtable AuthData) throws com.quaretec.shr.sso.exception.InvalidUser, com.quaretec.shr.sso.exception.InvalidData
    {
		// NoServerAvailableException is not declared here yet can still come from the delegate, so
		// it must be an unchecked exception type.
		return authenticateUser(UserID, AuthenticationMechanism, AuthData, null);
    }

    public String[] getAuthenticationMechanisms()
    {
		return getAuthenticationMechanisms(null);
    }

    public String[] getDataRequirementsforAuthenticationMechanism(java.lang.String a_AuthenticationMechanism)
    {
		return getDataRequirementsforAuthenticationMechanism(a_AuthenticationMechanism, null);
    }

     /**
      * Returns the given ID unchanged, with no server call.
      */
     public String getFullyQualifiedUserID(java.lang.String userId)
     {
		return userId;
     }


}

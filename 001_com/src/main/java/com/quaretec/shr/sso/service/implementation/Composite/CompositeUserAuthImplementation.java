package com.quaretec.shr.sso.service.implementation.Composite;

import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.IDirectorySpec;
import com.quaretec.shr.sso.service.implementation.NTLM.NTLMDirectorySpec;
import com.quaretec.shr.sso.service.implementation.Plugin.PluginDirectorySpec;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements the UserAuth interface method getAuthenticationMechanisms and getDataRequirementsforAuthenticationMechanism by calling
 * the equivalent methods on all of the configured underlying directories
 * Implements the UserAuth interface method authenticateUser by calling
 *	the equivalent method on all underlying directories configured for a given mechanism, to return TRUE if any one returns TRUE
 * for any directory which throws an NoServerAvailableException, this method will proceed to query the next directory,
 * if any underlying directory throws an InvalidUserException or InvalidDataException, and there are no more directories to search,
 * that exception will be re-thrown to the calling application
 */
public class CompositeUserAuthImplementation implements UserAuth
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(CompositeUserAuthImplementation.class);
	private Vector _directories = null;

	/**
	 * Keeps the caller's vector itself. Every element must be an IDirectorySpec, since each method
	 * casts it, and the vector order is the order in which directories are tried.
	 */
	public CompositeUserAuthImplementation(Vector directories)
	{
		_directories = directories;
	}
	/**
 	* returns all authentication mechanisms supported by all directories
	 */
	public String[] getAuthenticationMechanisms() throws NoServerAvailableException, RemoteException
	{
		// Mechanisms are collected in directory order. A mechanism offered by two directories
		// appears twice.
		Vector v = new Vector();
		IDirectorySpec dirElem;
		Enumeration e = _directories.elements();

		while (e.hasMoreElements())
		{
			dirElem = (IDirectorySpec)e.nextElement();
			// Disabled directories are skipped. If none is enabled, the result is an empty array.
			if (isEnabled(dirElem))
			{
				try
				{
					String[] authMech = dirElem.getUserAuthImplementation().getAuthenticationMechanisms();
					for (int i = 0; i < authMech.length; i++)
					{
						v.add(authMech[i]);
					}
				}
				catch (NoServerAvailableException ex)
				{
					//need to make sure that this is not the last directory
					if (isLastEnabled(dirElem))
					{
						// A failure is rethrown only when the failing directory is the last
						// enabled one; otherwise it is dropped and the partial list is returned.
						throw ex;
					}
				}
			}
		}

		String[] allAuthMech = new String[v.size()];
		for (int i = 0; i < v.size(); i++)
		{
			allAuthMech[i] = (String)v.elementAt(i);
		}

		return allAuthMech;
	}

	/**
	* Return the data requirements for a given authentication mechanism, by querying all underlying directories that support
	* that authentication mechanism
	 */
	public String[] getDataRequirementsforAuthenticationMechanism(String a_AuthenticationMechanism) throws NoServerAvailableException, RemoteException
	{
		Enumeration e = _directories.elements();
		while (e.hasMoreElements())
		{
			IDirectorySpec dirElem = (IDirectorySpec)e.nextElement();
			if (isEnabled(dirElem))
			{
				try
				{
					// A null answer means this directory does not know the mechanism. The first
					// non-null array wins, even an empty one, and later directories are not asked.
					String[] reqts = dirElem.getUserAuthImplementation().getDataRequirementsforAuthenticationMechanism(a_AuthenticationMechanism);
					//means that this is NOT the right directory, check the next one
					if (reqts == null)
					{
						continue;
					}
					else
					{
						return reqts;
					}
				}
				catch (NoServerAvailableException ex)
				{
					if (isLastEnabled(dirElem))
					{
						throw ex;
					}
				}
			}
		}
		// Null when no enabled directory knows the mechanism, or when the vector is empty.
		return null;
	}
	/**
	*	authenticate a user using the passed auth mechanism and auth data
	*	query all underlying directories that support this method
	 */
	public boolean authenticateUser(String UserID, String AuthenticationMechanism, Hashtable AuthData) throws InvalidUser, InvalidData, NoServerAvailableException, RemoteException
	{
		boolean authUser = false;

		Enumeration e = _directories.elements();
		while (e.hasMoreElements())
		{
			IDirectorySpec dirElem = (IDirectorySpec)e.nextElement();
			if (isEnabled(dirElem))
			{
				try
				{
					//if any one of them returns TRUE, return TRUE to the calling application
					authUser = authUser || dirElem.getUserAuthImplementation().authenticateUser(UserID, AuthenticationMechanism, AuthData);
					// The first directory that returns true ends the search. A false answer falls
					// through to the next directory.
					if (authUser)
					{
						return authUser;
					}
				}
				catch (NoServerAvailableException ex)
				{
					if (isLastEnabled(dirElem))
					{
						// NoServerAvailable is rethrown only from the last enabled directory,
						// InvalidUser and InvalidData only from the last directory in the vector.
						// From an earlier one they are
						// dropped and the search goes on, so a later false gives false rather than
						// the exception.
						throw ex;
					}
				}
				catch (InvalidUser ex)
				{
					if (!e.hasMoreElements())
					{
						throw ex;
					}
				}
				catch (InvalidData ex)
				{
					if (!e.hasMoreElements())
					{
						throw ex;
					}
				}
				catch (Exception ex)
				{
					// Any other exception, including RemoteException, is printed and treated as
					// false. It is never rethrown, even from the last directory.
					ex.printStackTrace();
				}
			}
		}
		return authUser;
	}
	/**
	 * no change in functionality for composite
	 */
	public boolean authenticateUser(String UserID, String AuthenticationMechanism, Hashtable AuthData, String searchString) throws InvalidUser, InvalidData, NoServerAvailableException, RemoteException
	{
		// The search string is ignored.
		return authenticateUser(UserID, AuthenticationMechanism, AuthData);
	}
	//these methods just call the non-specialized version
	public String[] getAuthenticationMechanisms(String searchOrder) throws NoServerAvailableException, RemoteException
	{
		return getAuthenticationMechanisms();
	}

	public String[] getDataRequirementsforAuthenticationMechanism(String a_AuthenticationMechanism, String searchOrder) throws NoServerAvailableException, RemoteException
	{
		//call the non-specialized method
		return getDataRequirementsforAuthenticationMechanism(a_AuthenticationMechanism);
	}
	/**
	 * method used by the service to get truly unique userid. for example could be LoginName+DomainName
	 */
	public String getFullyQualifiedUserID(String userId)
	{
		// Returned unchanged; the composite adds no qualification.
		return userId;
	}
	/**
	 * This method returns a flag to indicate if a particular directory is enabled. By Default all directories are enabled.
	 * For a NTLMDirectory you can disable access by setting the _onlyAuthenticate flag on that directory
	 * For a PluginDirectory you can disable access by setting the _onlyAuthenticate flag on that directory
	 */
	public boolean isEnabled(IDirectorySpec directorySpec)
	{
		//by default set this to true
		boolean enable = true;

		try
		{
			// The result is the directory's _onlyAuthenticate flag: true keeps it in use, false
			// skips it. Any other IDirectorySpec type stays enabled.
			if (java.lang.Class.forName("com.quaretec.shr.sso.service.implementation.NTLM.NTLMDirectorySpec").isInstance(directorySpec))
			{
				NTLMDirectorySpec ntlmDirSpec = (NTLMDirectorySpec)directorySpec;
				//for NTLMDirectory you can disable that directory from being used
				enable = ntlmDirSpec._onlyAuthenticate;
			}
			// Checked after the NTLM test, so the plugin flag decides for an object that matches
			// both.
			if (java.lang.Class.forName("com.quaretec.shr.sso.service.implementation.Plugin.PluginDirectorySpec").isInstance(directorySpec))
			{
				PluginDirectorySpec pluginDirSpec = (PluginDirectorySpec)directorySpec;
				//for PluginDirectory you can disable that directory from being used
				enable = pluginDirSpec._onlyAuthenticate;
			}
		}
		catch (java.lang.ClassNotFoundException cnfe)
		{
			// A class-loading failure is printed and leaves the value decided so far, true by
			// default.
			cnfe.printStackTrace();
		}
		//for XMLDirectory there is no way to disable it
		return enable;
	}

	private boolean isLastEnabled(IDirectorySpec dirElem)
	{
		for (int i = _directories.size() - 1; i >= 0; i--)
		{
			IDirectorySpec d = (IDirectorySpec)_directories.elementAt(i);
			if (isEnabled(d))
			{
				return d == dirElem;
			}
		}
		return false;
	}

}

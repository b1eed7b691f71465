package com.quaretec.shr.sso.service.implementation.Composite;

import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.IDirectorySpec;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements the UserSet interface method getAllUsers by calling
 * the equivalent method on all of the configured underlying directories, then returning a concatenation of the arrays
 * Implements the UserSet interface method doesUserExist by calling
 * the equivalent method on all of the configured underlying directories, then returning TRUE if any one returns TRUE
 * throws an NoServerAvailableException only if the last directory throws the exception back
 */
public class CompositeUserSetImplementation implements UserSet
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(CompositeUserSetImplementation.class);
	private Vector _directories = null;

	/**
	 * Keeps the caller's vector itself; every element must be an IDirectorySpec.
	 */
	public CompositeUserSetImplementation(Vector directories)
	{
		_directories = directories;
	}

	/**
	 * Every directory is queried, with no enabled check. Users are concatenated in directory order
	 * and duplicates are kept.
	 */
	public String[] getAllUsers() throws NoServerAvailableException, RemoteException
	{
		Vector v = new Vector();

		IDirectorySpec dirElem;
		Enumeration e = _directories.elements();
		while (e.hasMoreElements())
		{
			try
			{
				dirElem = (IDirectorySpec)e.nextElement();
				if (_log.isDebugEnabled())
				{
					_log.debug("LOG_SSOCOMPGETALLUSERS_TRYING",
							"Trying to get users from directory of type {0}",
							SuggestedCategory.SSO,
							dirElem.getClass().getName());
				}
				String[] users = dirElem.getUserSetImplementation().getAllUsers();
				if (_log.isDebugEnabled())
				{
					_log.debug("LOG_SSOCOMPGETALLUSERS_DONE_COUNT",
							"Got {0} users from directory of type {1}",
							SuggestedCategory.SSO,
							new Integer(users.length),
							dirElem.getClass().getName());
				}

				for (int i = 0; i < users.length; i++)
				{
					v.add(users[i]);
				}
			}
			catch (NoServerAvailableException ex)
			{
				if (!e.hasMoreElements())
				{
					// Rethrown only when the failing directory is last in the vector. Earlier
					// failures are dropped, and the users gathered so far are still returned.
					throw ex;
				}
			}
		}

		String[] allUsers = new String[v.size()];
		for (int i = 0; i < v.size(); i++)
		{
			allUsers[i] = (String)v.elementAt(i);
		}
		_log.debug("LOG_SSOCOMPGETALLUSERS_TOTAL_COUNT",
				"Returning {0} users from all directories.",
				SuggestedCategory.SSO,
				new Integer(allUsers.length));
		return allUsers;

	}


	public String[] getAllUsersBeginningWith(String substring) throws InvalidData, NoServerAvailableException, RemoteException
	{
		return null;
	}


	public boolean doesUserExist(String UserID) throws NoServerAvailableException, RemoteException
	{
		boolean exists = false;

		Enumeration e = _directories.elements();
		while (e.hasMoreElements())
		{
			try
			{
				//as soon as we find a true, return that as the result
				exists = exists || ((IDirectorySpec)e.nextElement()).getUserSetImplementation().doesUserExist(UserID);
				// Stops at the first directory that knows the user. The result is false only if
				// none does, or if the vector is empty.
				if (exists)
				{
					break;
				}
			}
			catch (NoServerAvailableException ex)
			{
				if (!e.hasMoreElements())
				{
					// Rethrown only from the last directory in the vector; an earlier failure
					// counts as not found there.
					throw ex;
				}
			}
		}

		return exists;
	}


	/**
	* Return the subset of users whose ids are given, that have been deleted/removed from the underlying directories
	 */
	public String[] getDeletedUsers(String[] UserIDs) throws NoServerAvailableException, RemoteException
	{
		//the result to return at the end
		String[] deleted = null;

		// Each directory receives only the ids the previous one reported deleted, so the result is
		// the ids every directory considers deleted. Example: ids a, b, c; the first directory
		// returns a, b; the second gets a, b and returns b; the result is b.
		String[] usersToCheck = UserIDs;

		Enumeration e = _directories.elements();
		while (e.hasMoreElements())
		{
			try
			{
				//for each directory, pass the returned values from the previous directory as the input variable
				//If any one returns a null value, break out of this loop
				deleted = ((IDirectorySpec)e.nextElement()).getUserSetImplementation().getDeletedUsers(usersToCheck);
				//should continue to next directory only if the returned string array is not null
				if (deleted == null)
				{
					// A null from any directory ends the chain, and null is returned.
					break;
				}
				usersToCheck = deleted;
			}
			catch (NoServerAvailableException ex)
			{
				if (!e.hasMoreElements())
				{
					// A failing directory that is not last is skipped. The next one gets the same
					// input, and deleted keeps the previous directory's answer.
					throw ex;
				}
			}
		}

		// Null if the vector is empty.
		return deleted;
	}
	/**
	 * no change in functionality for composite
	 */
	public boolean doesUserExist(String UserID, String searchOrder) throws NoServerAvailableException, RemoteException
	{
		//call the non-specialized method
		return doesUserExist(UserID);
	}
	//these methods just call the non-specialized version
	public String[] getAllUsers(String searchOrder) throws NoServerAvailableException, RemoteException
	{
		//call the non-specialized method
		return getAllUsers();
	}
	public String[] getAllUsersBeginningWith(String substring, String searchOrder) throws InvalidData, NoServerAvailableException, RemoteException
	{
		//call the non-specialized method
		return getAllUsersBeginningWith(substring);
	}
	public String[] getDeletedUsers(String[] UserIDs, String searchOrder) throws NoServerAvailableException, RemoteException
	{
		//call the non-specialized method
		return getDeletedUsers(UserIDs);
	}
}

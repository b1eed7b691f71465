package com.quaretec.shr.sso.service.implementation.Composite;

import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.IDirectorySpec;
import com.quaretec.shr.sso.service.implementation.NTLM.NTLMDirectorySpec;
import com.quaretec.shr.sso.service.implementation.Plugin.PluginDirectorySpec;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A <code>RoleMembershipSet</code> implementation for accessing roles across
 * directories when they are part of a <code>CompositeService</code>
 *
 */

public class CompositeRoleMembershipSetImplementation implements
		RoleMembershipSet {
	private static ILoggerCategory _log = LoggerFactory
			.getInstance(CompositeRoleMembershipSetImplementation.class);

	/**
	 * Directories are queried in Vector order. Only a failure from the last element of this Vector
	 * is passed to the caller; failures from earlier elements are dropped.
	 */
	private Vector _directories = null;

	/**
	 * Keeps the caller's Vector itself, so later changes to it are seen by every call. A null
	 * Vector fails on the first lookup with a NullPointerException.
	 */
	public CompositeRoleMembershipSetImplementation(Vector directories) {
		_directories = directories;
	}

	/**
	 * Returns all the roles for a given user id. <br>
	 * it will loop through all the Directory
	 * 
	 * @param UserID
	 *            The user id.
	 * @return All the roles that the given user belongs to.
	 * @exception InvalidUser
	 *                If a user ID is passed that does not exist.
	 * @exception NoServerAvailableException
	 *                If no directory servers are available.
	 * @exception RemoteException
	 *                For remote exceptions only.
	 *
	 */
	public String[] getAllRolesForUserID(String UserID)
			throws InvalidUser, NoServerAvailableException, RemoteException {
		// Merges the roles from every enabled directory without removing duplicates. For example,
		// if A returns {"x","y"} and B returns {"y"}, the result is {"x","y","y"}.
		Vector v = new Vector();
		for (Enumeration e = _directories.elements(); e.hasMoreElements();) {
			IDirectorySpec dirElem = (IDirectorySpec) e.nextElement();
			// A disabled directory is skipped entirely and can neither add roles nor raise an
			// exception.
			if (isEnabled(dirElem)) {
				try {
					String[] roles = dirElem
							.getRoleMembershipSetImplementation()
							.getAllRolesForUserID(UserID);
					// A null array and an empty array are treated the same: nothing is added and
					// the loop moves on to the next directory.
					if (roles != null && roles.length > 0) {
						if (_log.isDebugEnabled())
							_log.debug("LOG_COMP_ROLEMEM_REFROLE_1",
									"{0} roles were returned for userid {1} by provider of type {2}",
									SuggestedCategory.SSO,
									new Integer(roles.length), UserID,
									dirElem.getClass().getName());
						for (int j = 0; j < roles.length; j++) {
							v.add(roles[j]);
						}
					} else {
						if (_log.isDebugEnabled())
							_log.debug("LOG_COMP_ROLEMEM_REFROLE_NULLNONE",
									"No roles were returned for userid {0} by provider of type {1}",
									SuggestedCategory.SSO,
									UserID, dirElem.getClass().getName());
					}
					// If there are no other directory implementations to check
					// then
					// allow the exception to pass back to the caller so that
					// they
					// can deal with the situation appropriately.
				} catch (NoServerAvailableException ex) {
					// Only the last enabled directory raises this; an earlier one contributes no
					// roles.
					if (isLastEnabled(dirElem))
						throw ex;
				} catch (InvalidUser ex) {
					// An unknown user in one directory is not fatal, because the user may exist in
					// a later one.
					if (_log.isDebugEnabled())
						_log.debug("LOG_COMP_ROLEMEM_REFROLE_EXCEPTION",
								"An invalid user exception was thrown when retrieving roles were returned for userid {0} by provider of type {1}",
								SuggestedCategory.SSO, UserID, dirElem
										.getClass().getName());
					if (!e.hasMoreElements() && v.isEmpty())
						throw ex;
				}
			}
		}
		// With no directories, or no roles found, the result is a zero-length array, never null.
		String[] allRoles = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			allRoles[i] = (String) v.elementAt(i);
		}
		return allRoles;

	}

	/*
	 * Check a user is assigned to a given role. @param UserID The user ID. @param
	 * RoleName The role to check. @return Is the user assigned to the given
	 * role. @exception InvalidUser If a user ID is passed that does not exist.
	 * @exception InvalidRoleName If a role name is passed that does not exist.
	 * @exception NoServerAvailableException If no directory servers are
	 * available. @exception RemoteException For remote exceptions only.
	 * Returns true as soon as any enabled directory reports the membership.
	 */
	public boolean doesUserBelongtoRole(String UserID, String RoleName)
			throws InvalidUser, InvalidRoleName, NoServerAvailableException,
			RemoteException {
		boolean userRoleMembership = false;
		// Stops at the first enabled directory that reports membership. A later directory's
		// exceptions are never reached once one says true.
		for (Enumeration e = _directories.elements(); e.hasMoreElements();) {
			IDirectorySpec dirElem = (IDirectorySpec) e.nextElement();
			if (isEnabled(dirElem)) {
				try {
					// The result is true only if this directory confirms the membership, because
					// the method returns as soon as the flag is set.
					userRoleMembership = userRoleMembership
							|| dirElem.getRoleMembershipSetImplementation()
									.doesUserBelongtoRole(UserID, RoleName);
					// If the user belongs to the role in this directory, then
					// stop checking otherwise continue in case it finds the
					// role.
					// If there are no other directory implementations to check
					// then allow the exception to pass back to the caller so
					// that they can deal with the situation appropriately.
					if (userRoleMembership)
						return userRoleMembership;
				} catch (NoServerAvailableException ex) {
					if (isLastEnabled(dirElem))
						throw ex;
				} catch (InvalidUser ex) {
					if (!e.hasMoreElements())
						throw ex;
				} catch (InvalidRoleName ex) {
					// An unknown role in one directory is tolerated, since the role may be defined
					// in a later directory.
					if (!e.hasMoreElements())
						throw ex;
				}
			}
		}
		return userRoleMembership;
	}

	/*
	 * Check if a user belongs to a list of roles. The method will return null if
	 * no directory returns a result. The array contains a boolean value
	 * mapped to the same index in the RoleNames string array. @param UserID The
	 * user ID. @param RoleNames The list of role names. @return Is the user
	 * assigned to the role. @exception InvalidUser If a user ID is passed that
	 * does not exist. @exception NoServerAvailableException If no directory
	 * servers are available. @exception RemoteException For remote exceptions
	 * only.
	 */
	public boolean[] doesUserBelongtoRoles(String UserID, String[] RoleNames)
			throws InvalidUser, NoServerAvailableException, RemoteException {
		// Results are not merged: the first enabled directory that returns a non-null array
		// decides the whole answer, even if it reports all false.
		for (Enumeration e = _directories.elements(); e.hasMoreElements();) {
			IDirectorySpec dirElem = (IDirectorySpec) e.nextElement();
			if (isEnabled(dirElem)) {
				try {
					boolean[] userRoleMembership = dirElem
							.getRoleMembershipSetImplementation()
							.doesUserBelongtoRoles(UserID, RoleNames);
					// If this directory returns a result,
					// then
					// stop checking otherwise continue with the next
					// directory.
					// If there are no other directory implementations to check
					// then allow the exception to pass back to the caller so
					// that they can deal with the situation appropriately.
					if (userRoleMembership != null)
						return userRoleMembership;
				} catch (NoServerAvailableException ex) {
					if (isLastEnabled(dirElem))
						throw ex;
				} catch (InvalidUser ex) {
					if (!e.hasMoreElements())
						throw ex;
				}
			}
		}
		// Reached when the Vector is empty, every directory is disabled, or every directory
		// returned null or an exception that was swallowed.
		return null;
	}

	/**
	 * Return all the child roles for the given role name.
	 * @param RoleName The role to check. 
	 * @param IncludeReflectiveRoles If we should include reflective roles.
	 * @return All the child roles of the given role.
	 * @exception InvalidRoleName If a role name is passed that does not exist.
	 * @exception NoServerAvailableException If no directory servers are available.
	 * @exception RemoteException For remote exceptions only.
	 */
	public String[] getAllChildRoles(String RoleName,
			boolean IncludeReflectiveRoles) throws InvalidRoleName,
			NoServerAvailableException, RemoteException {
		// The first non-null child list wins. An empty array counts as a result and stops the
		// search.
		for (Enumeration e = _directories.elements(); e.hasMoreElements();) {
			IDirectorySpec dirElem = (IDirectorySpec) e.nextElement();
			if (isEnabled(dirElem)) {
				try {
					String[] childRoles = dirElem
							.getRoleMembershipSetImplementation()
							.getAllChildRoles(RoleName, IncludeReflectiveRoles);
					if (childRoles != null)
						return childRoles;
				} catch (NoServerAvailableException ex) {
					if (isLastEnabled(dirElem))
						throw ex;
				} catch (InvalidRoleName ex) {
					if (!e.hasMoreElements())
						throw ex;
				}
			}
		}
		return null;
	}

	/**
	 * Return all the users assigned to the given role. 
	 * @param RoleName 
	 * The role to check. 
	 * @return All the users of the given role. 
	 * @exception InvalidRoleName 
	 * If a role name is passed that does not exist. 
	 * @exception NoServerAvailableException 
	 *If no directory servers are available. 
	 * @exception RemoteException 
	 * For remote exceptions only.
	 */
	public String[] getAllUsersForRoleName(String RoleName)
			throws InvalidRoleName, NoServerAvailableException, RemoteException {
		for (Enumeration e = _directories.elements(); e.hasMoreElements();) {
			IDirectorySpec dirElem = (IDirectorySpec) e.nextElement();
			if (isEnabled(dirElem)) {
				try {
					String[] users = dirElem
							.getRoleMembershipSetImplementation()
							.getAllUsersForRoleName(RoleName);
					// As with the child roles, an empty user array is returned as is rather than
					// passed over.
					if (users != null)
						return users;
				} catch (NoServerAvailableException ex) {
					if (isLastEnabled(dirElem))
						throw ex;
				} catch (InvalidRoleName ex) {
					if (!e.hasMoreElements())
						throw ex;
				}
			}
		}
		return null;
	}

	/*
	 * Delegates to getAllRolesForUserID(String); the search order is not used.
	 * @param UserID 
	 *The user ID. 
	 *@param searchOrder Not used by this implementation.
	 * @return All the roles that the given user belongs to. 
	 * @exception InvalidUser 
	 * If a user ID is passed that does not exist. 
	 * @exception NoServerAvailableException 
	 * If no directory servers are available. 
	 * @exception RemoteException 
	 * For remote exceptions only.
	 */
	public String[] getAllRolesForUserID(String UserID, String searchOrder)
			throws InvalidUser, NoServerAvailableException, RemoteException {
		// The search order is ignored, and directories are always consulted in Vector order.
		return getAllRolesForUserID(UserID);
	}

	/*
	 * Delegates to doesUserBelongtoRole(String, String); the search order is
	 * not used.
	 * @param UserID 
	 * The user ID. 
	 * @param RoleName 
	 * The role to check. 
	 * @param searchOrder 
	 * Not used by this implementation.
	 * @return 
	 * Is the user assigned to the given role. @exception InvalidUser 
	 * If a user ID is passed that does not exist. 
	 * @exception InvalidRoleName 
	 * If a role name is passed that does not exist. 
	 * @exception NoServerAvailableException 
	 * If no directory servers are available. 
	 * @exception RemoteException 
	 * For remote exceptions only.
	 */
	public boolean doesUserBelongtoRole(String UserID, String RoleName,
			String searchOrder) throws InvalidUser, InvalidRoleName,
			NoServerAvailableException, RemoteException {
		return	doesUserBelongtoRole(UserID, RoleName);
	}

	/*
	 * Delegates to doesUserBelongtoRoles(String, String[]); the search order is
	 * not used.
	 * @param UserID 
	 * The user ID. 
	 * @param RoleNames 
	 * The list of role names. 
	 * @param searchOrder 
	 * Not used by this implementation.
	 * @return Is the user assigned the role. @exception InvalidUser 
	 * If a user ID is passed that does not exist. 
	 * @exception NoServerAvailableException 
	 * If no directory servers are available. 
	 * @exception RemoteException 
	 * For remote exceptions only.
	 */
	public boolean[] doesUserBelongtoRoles(String UserID, String[] RoleNames,
			String searchOrder) throws InvalidUser,
			NoServerAvailableException, RemoteException {
		return doesUserBelongtoRoles(UserID,RoleNames);
	}

	/*
	 * Delegates to getAllChildRoles(String, boolean); the search order is not
	 * used.
	 * @param RoleName 
	 * The role to check. 
	 * @param IncludeReflectiveRoles 
	 * If we should include reflective roles.
	 * @param searchOrder
	 *            Not used by this implementation.
	 * @return All the child roles of the given role.
	 * @exception InvalidRoleName
	 *                If a role name is passed that does not exist.
	 * @exception NoServerAvailableException
	 *                If no directory servers are available.
	 * @exception RemoteException
	 *                For remote exceptions only.
	 */
	public String[] getAllChildRoles(String RoleName,
			boolean IncludeReflectiveRoles, String searchOrder)
			throws InvalidRoleName, NoServerAvailableException, RemoteException {
		return getAllChildRoles(RoleName,IncludeReflectiveRoles);
	}

	/**
	 * Delegates to getAllUsersForRoleName(String); the search order is not
	 * used. Return all the users assigned to the given role. @param RoleName
	 * The role to check. @param searchOrder Not used by this implementation.
	 * @return All the users of the given role.
	 * @exception InvalidRoleName If a role name is passed that does not exist.
	 * @exception NoServerAvailableException If no directory servers are
	 *            available.
	 * @exception RemoteException For remote exceptions only.
	 */
	public String[] getAllUsersForRoleName(String RoleName, String searchOrder)
			throws InvalidRoleName, NoServerAvailableException, RemoteException {
		return getAllUsersForRoleName(RoleName);
	}

	/**
	 * This method determines the availablity or status of RoleMembershipSet
	 * objects
	 *  
	 */
	public boolean isEnabled(IDirectorySpec directorySpec) {
		// Directories of any type other than the two checked below are always enabled.
		boolean enable = true;
		try {

			// NTLM and Plugin directories take part in role lookups only when their _onlyAuthorize
			// flag is set.
			if (Class.forName(
					"com.quaretec.shr.sso.service.implementation.NTLM.NTLMDirectorySpec")
					.isInstance(directorySpec)) {
				NTLMDirectorySpec ntlmDirSpec = (NTLMDirectorySpec) directorySpec;
				enable = ntlmDirSpec._onlyAuthorize;
			}
			if (Class.forName(
					"com.quaretec.shr.sso.service.implementation.Plugin.PluginDirectorySpec")
					.isInstance(directorySpec)) {
				PluginDirectorySpec pluginDirSpec = (PluginDirectorySpec) directorySpec;
				enable = pluginDirSpec._onlyAuthorize;
			}

		} catch (ClassNotFoundException cnfe) {
			// If a class lookup fails, the value decided so far is returned: true unless the NTLM
			// check had already cleared it.
			cnfe.printStackTrace();
		}
		return enable;
	}

	private boolean isLastEnabled(IDirectorySpec dirElem) {
		for (int i = _directories.size() - 1; i >= 0; i--) {
			IDirectorySpec d = (IDirectorySpec) _directories.elementAt(i);
			if (isEnabled(d))
				return d == dirElem;
		}
		return false;
	}

}

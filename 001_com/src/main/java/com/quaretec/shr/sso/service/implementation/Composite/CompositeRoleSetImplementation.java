package com.quaretec.shr.sso.service.implementation.Composite;

import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.IDirectorySpec;
import com.quaretec.shr.sso.service.implementation.NTLM.NTLMDirectorySpec;
import com.quaretec.shr.sso.service.implementation.Plugin.PluginDirectorySpec;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A <code>RoleSet</code> implementation for accessing roles across directories
 * when they are part of a <code>CompositeService</code>
 *
 */
public class CompositeRoleSetImplementation implements RoleSet {
	private static ILoggerCategory _log = LoggerFactory.getInstance(CompositeRoleSetImplementation.class);

	private Vector _directories = null;

	public CompositeRoleSetImplementation(Vector directories) {
		_directories = directories;
	}

	/**
	 * Returns all the roles. <br>  
	 * It will loop through all the directories and calls 
	 * getAllRoles for each 
	 * @param IncludeReflectiveRoles If we should include reflective roles.
	 * @return All the roles
	 * @exception NoServerAvailableException If no directory servers are
	 *            available.
	 * @exception RemoteException
	 */
	public String[] getAllRoles(boolean IncludeReflectiveRoles) throws NoServerAvailableException, RemoteException {
		// Concatenates the roles of all enabled directories in Vector order and keeps duplicates.
		// With no directories, the result is a zero-length array.
		Vector v = new Vector();
		for (Enumeration e = _directories.elements(); e.hasMoreElements();) {
			IDirectorySpec dirElem = (IDirectorySpec) e.nextElement();
			if(isEnabled(dirElem)){
				try {
					String[] roles = dirElem.getRoleSetImplementation().getAllRoles(IncludeReflectiveRoles);
					for (int i = 0; i < roles.length; i++) {
						v.add(roles[i]);
					}
				} catch (NoServerAvailableException ex) {
					// Only the last enabled Vector element can raise this exception. An unavailable server
					// earlier in the list just contributes no roles.
					if (isLastEnabled(dirElem))
						throw ex;
				}
			}
		}
		String[] allRoles = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			allRoles[i] = (String) v.elementAt(i);
		}
		return allRoles;

	}

	/**
	 * Checks that the given role name exists . 
	 * @param RoleName
	 *            The RoleName to check.
	 * @return Does the role name exist.
	 * @exception NoServerAvailableException
	 *                If no directory servers are available.
	 * @exception RemoteException For remote exceptions only.
	 */
	public boolean doesRoleExist(String RoleName) throws NoServerAvailableException, RemoteException {
		boolean exists = false;
		for (Enumeration e = _directories.elements(); e.hasMoreElements();) {
			IDirectorySpec dirElem = (IDirectorySpec) e.nextElement();
			if(isEnabled(dirElem)){
				try {
					exists = exists || dirElem.getRoleSetImplementation().doesRoleExist(RoleName);
					// The first directory that knows the role ends the search, so later
					// directories are not contacted.
					if (exists) {
						break;
					}
				} catch (NoServerAvailableException ex) {
					if (isLastEnabled(dirElem))
						throw ex;
				}
			}
		}
		return exists;
	}

	/**
	 * Returns all the roles. <br>  
	 * It will loop through all the directories and calls 
	 * getAllRoles for each 
	 * @param IncludeReflectiveRoles If we should include reflective roles.
	 * @return All the roles
	 * @param searchOrder Not used by this implementation.
	 * @exception NoServerAvailableException If no directory servers are
	 *            available.
	 * @exception RemoteException
	 */
	public String[] getAllRoles(boolean IncludeReflectiveRoles, String searchOrder) throws NoServerAvailableException,
			RemoteException {
		// The search order is ignored, and the Vector order is used instead.
		return getAllRoles(IncludeReflectiveRoles);
	}

	/**
	 * Checks that the given role name exists . 
	 * @param RoleName
	 *            The RoleName to check.
	 * @param searchOrder
	 *            Not used by this implementation.
	 * @return Does the role name exist.
	 * @exception NoServerAvailableException
	 *                If no directory servers are available.
	 * @exception RemoteException For remote exceptions only.
	 */
	public boolean doesRoleExist(String RoleName, String searchOrder) throws NoServerAvailableException,
			RemoteException {
		return doesRoleExist(RoleName);
	}

	/**
	 * This method determines the availablity or status of roles objects
	 *  
	 */
	public boolean isEnabled(IDirectorySpec directorySpec) {
		// Defaults to true. NTLM and Plugin directories count only when their _onlyAuthorize flag
		// is set, the same rule used for role membership.
		boolean enable = true;
		try {

			if (Class.forName("com.quaretec.shr.sso.service.implementation.NTLM.NTLMDirectorySpec").isInstance(
					directorySpec)) {
				NTLMDirectorySpec ntlmDirSpec = (NTLMDirectorySpec) directorySpec;
				enable = ntlmDirSpec._onlyAuthorize;
			}
			if (Class.forName("com.quaretec.shr.sso.service.implementation.Plugin.PluginDirectorySpec").isInstance(
					directorySpec)) {
				PluginDirectorySpec pluginDirSpec = (PluginDirectorySpec) directorySpec;
				enable = pluginDirSpec._onlyAuthorize;
			}

		} catch (ClassNotFoundException cnfe) {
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

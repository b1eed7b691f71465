/*
 * Default role attributes provider, installed when the configured class fails to load. Each of the
 * three base lookups builds a PluginMethodNotImplementedException with its own error name, logs it
 * and throws it. The three searchOrder overloads drop the order and delegate to those lookups, so
 * every call ends in that exception. As a PluginInitializer it can hold parameters, though none of
 * its methods read them.
 */
package com.quaretec.shr.sso.service.implementation.Plugin;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;
import java.util.Hashtable;

public class PluginRoleAttributesImplementation
	extends PluginInitializer
	implements RoleAttributes {
	private static ILoggerCategory _log =
		LoggerFactory.getInstance(PluginRoleAttributesImplementation.class);

	/**
	 * Never returns normally; the exception is logged before it is thrown, so the error reaches
	 * this class's log even when a caller catches it.
	 */
	public String[] getRoleAttributeNames()
		throws NoServerAvailableException, RemoteException {
		PluginMethodNotImplementedException pmnie =
			new PluginMethodNotImplementedException(
				"EXP_SSO_PLUIGIN_ROLE_ATTRIBUTE_IMPLEMENTATION_1",
				"While implementing Class : PlugingRoleAttributes , Method : getRoleAttributeNames,  has not been implemented.");
		_log.error(pmnie);
		throw pmnie;
	}

	public Hashtable getAllRoleAttributes(String roleName)
		throws InvalidRoleName, NoServerAvailableException, RemoteException {
		PluginMethodNotImplementedException pmnie =
			new PluginMethodNotImplementedException(
				"EXP_SSO_PLUIGIN_ROLE_ATTRIBUTE_IMPLEMENTATION_2",
				"While implementing Class : PlugingRoleAttributes , Method : getAllRoleAttributes(String roleID),  has not been implemented.");
		_log.error(pmnie);
		throw pmnie;
	}

	public Hashtable getRoleAttributes(String roleName, String[] names)
		throws InvalidRoleName, NoServerAvailableException, RemoteException {
		PluginMethodNotImplementedException pmnie =
			new PluginMethodNotImplementedException(
				"EXP_SSO_PLUIGIN_ROLE_ATTRIBUTE_IMPLEMENTATION_3",
				"While implementing Class : PlugingRoleAttributes , Method : getRoleAttributes(String roleID, String[] names),  has not been implemented.");
		_log.error(pmnie);
		throw pmnie;
	}

	/**
	 * searchOrder is discarded; the call fails exactly as the base method does, with the same
	 * error name and message.
	 */
	public String[] getRoleAttributeNames(String searchOrder)
		throws NoServerAvailableException, RemoteException {
		return getRoleAttributeNames();
	}

	public Hashtable getAllRoleAttributes(String roleName, String searchOrder)
		throws InvalidRoleName, NoServerAvailableException, RemoteException {
		return getAllRoleAttributes(roleName);
	}

	public Hashtable getRoleAttributes(
		String roleName,
		String[] names,
		String searchOrder)
		throws InvalidRoleName, NoServerAvailableException, RemoteException {
		return getRoleAttributes(roleName, names);
	}
}

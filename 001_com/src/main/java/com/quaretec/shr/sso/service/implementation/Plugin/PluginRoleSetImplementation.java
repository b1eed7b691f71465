/*
 * Adapts a plugin to the RoleSet contract by leaving role listing and existence checks abstract
 * for subclasses, and mapping each searchOrder overload onto them with the order argument ignored.
 */
package com.quaretec.shr.sso.service.implementation.Plugin;

import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;

public abstract class PluginRoleSetImplementation extends PluginInitializer implements RoleSet {

    private static ILoggerCategory _log = LoggerFactory.getInstance(PluginRoleSetImplementation.class);

    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.RoleSet#getAllRoles(boolean)
     */
    /**
     * @param IncludeReflectiveRoles
     * @return
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public abstract String[] getAllRoles(boolean IncludeReflectiveRoles)
            throws NoServerAvailableException, RemoteException;

    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.RoleSet#doesRoleExist(java.lang.String)
     */
    /**
     * @param RoleName
     * @return
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public abstract boolean doesRoleExist(String RoleName)
            throws NoServerAvailableException, RemoteException;

	/**
	 * Delegates to the subclass's abstract getAllRoles; searchOrder has no effect on the result or
	 * on which source is asked.
	 */
	public String[] getAllRoles(boolean IncludeReflectiveRoles, String searchOrder) throws NoServerAvailableException, RemoteException {
		return this.getAllRoles(IncludeReflectiveRoles);
	}

	/**
	 * Forwards to the abstract doesRoleExist, so the answer is whatever the subclass returns for
	 * RoleName alone, whatever the order.
	 */
	public boolean doesRoleExist(String RoleName, String searchOrder) throws NoServerAvailableException, RemoteException {
		return this.doesRoleExist(RoleName);
	}

}

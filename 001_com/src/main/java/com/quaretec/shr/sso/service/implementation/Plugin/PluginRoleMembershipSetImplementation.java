/*
 * Adapts a plugin to the RoleMembershipSet contract. Subclasses supply the all-roles lookup and
 * the single-role check for a user, and this class builds the multi-role check on top of the
 * single-role one. The child-role and users-for-role queries default to building, logging and
 * throwing a PluginMethodNotImplementedException, so a subclass that needs them must override
 * them. Every overload that takes a searchOrder ignores it and forwards to the matching method
 * without it, so overriding the shorter method also changes the longer one.
 */
package com.quaretec.shr.sso.service.implementation.Plugin;

import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;

public abstract class PluginRoleMembershipSetImplementation extends PluginInitializer implements RoleMembershipSet {

    /**
     * Static and shared by all instances; it records the errors raised in this class before they
     * are thrown or swallowed.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(PluginRoleMembershipSetImplementation.class);



    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.RoleMembershipSet#getAllRolesForUserID(java.lang.String)
     */
    /**
     * @param UserID
     * @return
     * @throws com.quaretec.shr.sso.exception.InvalidUser
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public abstract String[] getAllRolesForUserID(String UserID)
            throws InvalidUser, NoServerAvailableException, RemoteException;

    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.RoleMembershipSet#doesUserBelongtoRole(java.lang.String, java.lang.String)
     */
    /**
     * @param UserID
     * @param RoleName
     * @return
     * @throws com.quaretec.shr.sso.exception.InvalidUser
     * @throws com.quaretec.shr.sso.exception.InvalidRoleName
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public abstract boolean doesUserBelongtoRole(String UserID, String RoleName)
            throws InvalidUser, InvalidRoleName, NoServerAvailableException, RemoteException;
    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.RoleMembershipSet#doesUserBelongtoRoles(java.lang.String, java.lang.String[])
     */

    public boolean[] doesUserBelongtoRoles(String UserID, String[] RoleNames)
            throws InvalidUser, NoServerAvailableException, RemoteException {
        // One flag per role, parallel to RoleNames; a null array yields an empty result.
        boolean[] ret = new boolean[RoleNames != null ? RoleNames.length : 0];
        if (RoleNames != null) {
            // Each role is checked on its own through the subclass's doesUserBelongtoRole, so n
            // role names cost n separate lookups.
            for (int i = 0; i < RoleNames.length; ++i) {
                try {
                    // InvalidUser from any lookup propagates out of the method.
                    ret[i] = doesUserBelongtoRole(UserID, RoleNames[i]);
                } catch (InvalidRoleName irn) {
                    // An unknown role counts as non-membership rather than an error. It is logged,
                    // and the loop carries on with the next role.
                    ret[i] = false;
                    // The role name comes first and the user second, to fill the message's
                    // numbered placeholders in order. For example, RoleNames {"admin", "ghost"}
                    // with ghost unknown yields {result for admin, false} plus one log entry.
                    _log.error("EXP_PLUGIN_ROLE_MEMEBESHIP_SET_IMPL_1", "Invalid role {0} while checking if user {1) belongs to roles", irn, new Object[]{RoleNames[i], UserID});
                }
            }
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.RoleMembershipSet#getAllChildRoles(java.lang.String, boolean)
     */
    /**
     * @param RoleName
     * @param IncludeReflectiveRoles
     * @return
     * @throws com.quaretec.shr.sso.exception.InvalidRoleName
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public String[] getAllChildRoles(String RoleName, boolean IncludeReflectiveRoles)
            throws InvalidRoleName, NoServerAvailableException, RemoteException {
        // Default for plugins without role-hierarchy support: the exception is built, logged, then
        // thrown, so every call leaves a log entry before the caller sees the failure.
        PluginMethodNotImplementedException pmnie = new PluginMethodNotImplementedException(
                "EXP_PLUGIN_ROLE_MEMEBESHIP_SET_IMPL_2",
                "While implementing Class : PluginRoleMembershipSetImplementation " +
                ", Method : getAllChildRoles(String RoleName, boolean IncludeReflectiveRoles)" +
                ",  has not been implemented."
        );
        _log.error(pmnie);
        throw pmnie;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.RoleMembershipSet#getAllUsersForRoleName(java.lang.String)
     */
    /**
     * @param RoleName
     * @return
     * @throws com.quaretec.shr.sso.exception.InvalidRoleName
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public String[] getAllUsersForRoleName(String RoleName)
            throws InvalidRoleName, NoServerAvailableException, RemoteException {
        // Same log-then-throw default as getAllChildRoles, under its own message code.
        PluginMethodNotImplementedException pmnie = new PluginMethodNotImplementedException(
                "EXP_PLUGIN_ROLE_MEMEBESHIP_SET_IMPL_3",
                "While implementing Class : PluginRoleMembershipSetImplementation " +
                ", Method : String[] getAllUsersForRoleName(String RoleName)" +
                ",  has not been implemented."
        );
        _log.error(pmnie);
        throw pmnie;
    }

	/**
	 * The searchOrder value is dropped, and the subclass's abstract lookup answers on its own.
	 */
	public String[] getAllRolesForUserID(String UserID, String searchOrder) throws InvalidUser, NoServerAvailableException, RemoteException {
		return this.getAllRolesForUserID(UserID);
	}

	public boolean doesUserBelongtoRole(String UserID, String RoleName, String searchOrder) throws InvalidUser, InvalidRoleName, NoServerAvailableException, RemoteException {
		return this.doesUserBelongtoRole(UserID, RoleName);
	}

	/**
	 * Goes through the two-argument version, so unknown roles still come back as false rather than
	 * as an exception.
	 */
	public boolean[] doesUserBelongtoRoles(String UserID, String[] RoleNames, String searchOrder) throws InvalidUser, NoServerAvailableException, RemoteException, NoServerAvailableException, RemoteException {
		return this.doesUserBelongtoRoles(UserID, RoleNames);
	}

	/**
	 * Because the two-argument version throws by default, this also throws unless a subclass
	 * overrides getAllChildRoles.
	 */
	public String[] getAllChildRoles(String RoleName, boolean IncludeReflectiveRoles, String searchOrder) throws InvalidRoleName, NoServerAvailableException, RemoteException {
		return this.getAllChildRoles(RoleName, IncludeReflectiveRoles);
	}

	public String[] getAllUsersForRoleName(String RoleName, String searchOrder) throws InvalidRoleName, NoServerAvailableException, RemoteException {
		return this.getAllUsersForRoleName(RoleName);
	}

}

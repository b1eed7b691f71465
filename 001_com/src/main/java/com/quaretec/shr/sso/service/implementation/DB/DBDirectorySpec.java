/*
 * Bundles the six DB-backed directory views (authentication, user set, role set, role membership,
 * user attributes, role attributes) behind IDirectorySpec. The constructor builds each view once,
 * and every getter hands back that same instance. Each searchOrder variant ignores its argument
 * and delegates to the plain getter. The user-attribute map comes from the caller; DBHashProcessor
 * supplies it from parsed configuration.
 */
package com.quaretec.shr.sso.service.implementation.DB;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.service.IDirectorySpec;

import java.util.Hashtable;

/**
 * Simple class that implements IDirectorySpec for the DB Directory
 */
public class DBDirectorySpec implements IDirectorySpec
{
	/**
	 * Set once in the constructor and never reassigned, so repeated calls to a getter share one
	 * implementation object and whatever state it holds.
	 */
	private UserAuth _theUserAuth = null;
	private UserSet _theUserSet = null;
	private RoleSet _theRoleSet = null;
	private RoleMembershipSet _theRoleMembershipSet = null;
	private UserAttributes _theUserAttributes = null;
	private RoleAttributes _theRoleAttributes = null;

	/**
	 * Only the user-attributes view receives the supplied table; the other five views are built
	 * with no arguments.
	 */
	public DBDirectorySpec(Hashtable userAttributes)
	{
		_theUserAuth = new DBUserAuthImplementation();
		_theUserSet = new DBUserSetImplementation();
		_theRoleSet = new DBRoleSetImplementation();
		_theRoleMembershipSet = new DBRoleMembershipSetImplementation();

		// The same Hashtable reference is passed on, so entries the caller adds later may be
		// visible through this view.
		_theUserAttributes = new DBUserAttributesImplementation(userAttributes);
		_theRoleAttributes = new DBRoleAttributesImplementation();
	}

	public UserAuth getUserAuthImplementation()
	{
		return _theUserAuth;
	}

	public UserSet getUserSetImplementation()
	{
		return _theUserSet;
	}

	public RoleSet getRoleSetImplementation()
	{
		return _theRoleSet;
	}

	public RoleMembershipSet getRoleMembershipSetImplementation()
	{
		return _theRoleMembershipSet;
	}

	public UserAttributes getUserAttributeImplementation()
	{
		return _theUserAttributes;
	}

	public RoleAttributes getRoleAttributeImplementation()
	{
		return _theRoleAttributes;
	}

	//searchOrder variants of the methods above
	public UserAuth getUserAuthImplementation(String searchOrder)
	{
		//call the non-specialized method
		return getUserAuthImplementation();
	}

	/**
	 * The searchOrder string is unused here; every variant returns exactly what its no-argument
	 * getter returns.
	 */
	public UserSet getUserSetImplementation(String searchOrder)
	{
		//call the non-specialized method
		return getUserSetImplementation();
	}

	public RoleSet getRoleSetImplementation(String searchOrder)
	{
		//call the non-specialized method
		return getRoleSetImplementation();
	}

	public RoleMembershipSet getRoleMembershipSetImplementation(String searchOrder)
	{
		//call the non-specialized method
		return getRoleMembershipSetImplementation();
	}

	public UserAttributes getUserAttributeImplementation(String searchOrder)
	{
		//call the non-specialized method
		return getUserAttributeImplementation();
	}

	public RoleAttributes getRoleAttributeImplementation(String searchOrder)
	{
		//call the non-specialized method
		return getRoleAttributeImplementation();
	}


}

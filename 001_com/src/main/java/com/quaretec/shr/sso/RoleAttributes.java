package com.quaretec.shr.sso;

import java.util.Hashtable;

/**
 * This interface provides the a programatic way to access information on roles
 * and attributes.  Each method defined is overloaded with the ability to
 * pass in the name of a different server, the method overloaded without the
 * server will default to the primary server.
 *
 * 
 * 
 */

public interface RoleAttributes
{
	/**
	 * This is the constant to be used as an attribute name for getting the
	 * role full name.
	 */
	public final static String ROLE_FULL_NAME = "com.quaretec.Role.FullName";
	/**
	 * This is the constant to be used as an attribute name for getting the
	 * role description.
	 */
	public final static String ROLE_DESCRIPTION = "com.quaretec.Role.Description";
	/**
	 * This method returns a String Array of all the valid Role Attribute Names
	 * @exception java.rmi.RemoteException
	 */
	public String [] getRoleAttributeNames()
		throws com.quaretec.shr.sso.exception.NoServerAvailableException,
			   java.rmi.RemoteException;
	/**
	 * Same as the overload above, but against the named server. The declared InvalidRoleName and
	 * NoServerAvailableException on these methods come from the exception subpackage, not the
	 * same-named classes in this package.
	 */
	public String [] getRoleAttributeNames(String server)
		throws com.quaretec.shr.sso.exception.NoServerAvailableException,
			   java.rmi.RemoteException;
    /**
     * getAllRoleAttributes  This method returns a String Hashtable containing
     *  key/value pairs for the role attributes
     * @param     roleName a String specifying the Role Name
     * @return    Hashtable
     * @exception InvalidRoleName thrown when an invalid role name is passed in
     * @exception NoServerAvailableException thrown when there are no available servers for login
     * @exception java.rmi.RemoteException
     */
	public Hashtable getAllRoleAttributes(String roleName)
		throws com.quaretec.shr.sso.exception.InvalidRoleName,
			   com.quaretec.shr.sso.exception.NoServerAvailableException,
			   java.rmi.RemoteException;
	/**
	 * A Hashtable cannot hold null keys or values, so attributes come back only as non-null
	 * entries. Same as getAllRoleAttributes above, but against the named server.
	 */
	public Hashtable getAllRoleAttributes(String roleName, String server)
		throws com.quaretec.shr.sso.exception.InvalidRoleName,
			   com.quaretec.shr.sso.exception.NoServerAvailableException,
			   java.rmi.RemoteException;
    /**
     * getRoleAttributes  This method returns a String Hashtable containing
     *  key/value pairs for the role attributes
     *  If the attributeName is an empty array of strings
     *    you get all attributes
     *  If the attributeName is null you only get the role full name.
     * @param     roleName a String specifying the Role Name
     * @param     attributeName a String Array specifying the Role Attributes
     * @return    Hashtable
     * @exception InvalidRoleName thrown when an invalid role name is passed in
     * @exception NoServerAvailableException thrown when there are no available servers for login
     * @exception java.rmi.RemoteException
     */
	public Hashtable getRoleAttributes(String roleName,
									   String[] attributeName)
		throws com.quaretec.shr.sso.exception.InvalidRoleName,
			   com.quaretec.shr.sso.exception.NoServerAvailableException,
			   java.rmi.RemoteException;
	/**
	 * Server-specific form of getRoleAttributes. Names to request are ROLE_FULL_NAME,
	 * ROLE_DESCRIPTION or entries from getRoleAttributeNames. The null and empty-array meanings
	 * are documented on the overload above.
	 */
	public Hashtable getRoleAttributes(String roleName, String[] attributeName,
									   String server)
		throws com.quaretec.shr.sso.exception.InvalidRoleName,
			   com.quaretec.shr.sso.exception.NoServerAvailableException,
			   java.rmi.RemoteException;
}

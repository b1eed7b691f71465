/*
 * Defines four fixed named permissions, each carrying one mask bit: DELETE 1, UPDATE 2, READ 4 and
 * SYNC 8, so OR-ing masks describes any set of them. Equality and hashing use only the name.
 */
package com.quaretec.shr.security.acl;

import java.security.Permission;

public class ACLPermission extends Permission
{

	public static final ACLPermission READ = new ACLPermission("READ", 4); 
	public static final ACLPermission UPDATE = new ACLPermission("UPDATE", 2); 
	public static final ACLPermission DELETE = new ACLPermission("DELETE", 1); 
    public static final ACLPermission SYNC	= new ACLPermission("SYNC", 8);
    
	private int _mask = 0;
	
	
	private ACLPermission(String name, int mask)
	{
		super(name);		
		_mask = mask;
	}
	
	public boolean implies(Permission permission)
	{
		return false;
	}
	public String getActions()
	{
		return null;
	}
	
	public int hashCode()
	{
		return getName().hashCode();
	}
	
	public boolean equals(Object obj)
	{
		return ((Permission)obj).getName().equals(getName());
	}


	public int getMask()
	{
		return _mask;
	}

}

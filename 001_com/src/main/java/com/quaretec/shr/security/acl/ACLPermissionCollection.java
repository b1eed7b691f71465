/*
 * Groups ACLPermission instances into three fixed named sets, VISIBLE, SYNC and VISIBLE_SYNC, and
 * keeps the OR of their masks as each permission is added. The static block fills the sets once,
 * when the class loads. ACLManager stores getPermissionMask() in entries, and ACLEntry copies
 * elements().
 */
package com.quaretec.shr.security.acl;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;

public class ACLPermissionCollection extends PermissionCollection
{
	int _permissionMask = 0;
	String name;
	HashSet permissionList = new HashSet();
    public static final ACLPermissionCollection VISIBLE	= new ACLPermissionCollection("VISIBLE");
    public static final ACLPermissionCollection SYNC	= new ACLPermissionCollection("SYNC");
    public static final ACLPermissionCollection VISIBLE_SYNC	= new ACLPermissionCollection("VISIBLE_SYNC");
    
    static
    {
    	VISIBLE.add(ACLPermission.READ);
    	VISIBLE.add(ACLPermission.UPDATE);
    	VISIBLE.add(ACLPermission.DELETE);
    	SYNC.add(ACLPermission.SYNC);
    	VISIBLE_SYNC.add(ACLPermission.SYNC);
    	VISIBLE_SYNC.add(ACLPermission.READ);
    	VISIBLE_SYNC.add(ACLPermission.UPDATE);
    	VISIBLE_SYNC.add(ACLPermission.DELETE);
    }
    
	private ACLPermissionCollection(String name)
	{
		this.name = name;
	}
	
	/**
	 * Only ACLPermission values may be added, because the mask update casts; adding one again
	 * leaves both the set and the mask unchanged.
	 */
	public void add(Permission permission)
	{
		permissionList.add(permission);
		_permissionMask |= ((ACLPermission)permission).getMask();
	}
	public boolean implies(Permission permission)
	{
		return permissionList.contains(permission);
	}
	public Enumeration elements()
	{
		return Collections.enumeration(permissionList);
	}
	
	public String toString()
	{
		return name + ": " + permissionList.toString(); 
	}

	/**
	 * Example: VISIBLE gives 4|2|1 = 7, SYNC gives 8, and VISIBLE_SYNC gives 8|4|2|1 = 15.
	 */
	public int getPermissionMask()
	{
		return _permissionMask;
	}
	
}

/*
 * Holds one principal's ACL entry: an optional id, an owner flag, a permission list and a
 * PrincipalImpl. In-memory entries are built from a principal and a PermissionCollection, whose
 * elements are copied into the list. Stored entries are rebuilt from the acl_entry_id, agent_id,
 * owner_flag and permission_mask of a bio. ACL.create reads permissions() and the principal back
 * when writing rows.
 */
package com.quaretec.shr.security.acl;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.security.PrincipalImpl;
import com.quaretec.shr.util.GUID;

import java.security.PermissionCollection;
import java.security.Principal;
import com.quaretec.shr.security.acl.jdk.AclEntry;
import com.quaretec.shr.security.acl.jdk.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

class ACLEntry implements AclEntry
{

	GUID id = null;
	boolean isOwner = false;
	List permsList = new ArrayList();
	/**
	 * Any principal stored here must be a PrincipalImpl, since setPrincipal casts and otherwise
	 * throws ClassCastException.
	 */
	PrincipalImpl principal =null;

	public ACLEntry(Principal user, PermissionCollection permcol, boolean isOwner)
	{
		// The public constructor leaves id null; only entries loaded from a bio carry an id.
		setPrincipal(user);
		addPermissionCollection(permcol);
		setIsOwner(isOwner);
		return;
	}

	protected ACLEntry(Bio bioACLEntry) throws EpiDataException
	{
		this.id = new GUID( (String)bioACLEntry.get("acl_entry_id"));
		this.principal = new PrincipalImpl
						(new GUID( (String)bioACLEntry.get("agent_id") ));
		// Only an owner_flag of exactly 1 marks an owner; both flag and mask must be stored as
		// Integer values for these casts.
		this.isOwner = ((Integer)bioACLEntry.get("owner_flag")).intValue() == 1;

		int permmask = ((Integer)bioACLEntry.get("permission_mask")).intValue();

		// derive the permissions from the stored permission mask
		if (permmask >> 3 == 1) permsList.add(ACLPermission.READ);
		if (permmask >> 2 == 1) permsList.add(ACLPermission.UPDATE);
		if (permmask>> 1 == 1) permsList.add(ACLPermission.UPDATE);
		
	}

	public boolean setPrincipal(Principal user)
	{
		this.principal = (PrincipalImpl)user;
		return true;
	}
	public Principal getPrincipal()
	{
		return this.principal;
	}
	public void setNegativePermissions()
	{
		throw new RuntimeException("Unsupported operation");
	}
	public boolean isNegative()
	{
		throw new RuntimeException("Unsupported operation");
	}
	public boolean addPermission(Permission permission)
	{
		throw new RuntimeException("Unsupported operation");
	}
	public boolean removePermission(Permission permission)
	{
		throw new RuntimeException("Unsupported operation");
	}
	public boolean checkPermission(Permission permission)
	{
		throw new RuntimeException("Unsupported operation");
	}
	public Enumeration permissions()
	{
		// The enumeration walks the live list, so it must not be used across changes to that list.
		return Collections.enumeration(permsList);
	}
	public Object clone()
	{
		return null;
	}

	public void setIsOwner(boolean isOwner)
	{
		this.isOwner=isOwner;
	}

	public boolean isOwner()
	{
		return isOwner;
	}

	/**
	 * Copies the collection's elements at call time; later additions to the collection do not
	 * reach this entry.
	 */
	public void addPermissionCollection(PermissionCollection col)
	{
		Enumeration e = col.elements();
		while (e.hasMoreElements())
		{
			permsList.add(e.nextElement());
		}
	}


}

/*
 * Models the access control list of one bio instance: its own id, the related object's id and type
 * name, and a list of ACLEntry objects. It is built either in memory from an owner principal,
 * which adds one owner entry and a fresh id, or from a stored acl_list bio whose acl_entry rows
 * are loaded by query. create() writes the list and its entries as acl_list and acl_entry bios,
 * using its own unit of work from the bio service named by the application.name system property,
 * and then saves.
 */
package com.quaretec.shr.security.acl;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.security.PrincipalImpl;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.security.Principal;
import com.quaretec.shr.security.acl.jdk.Acl;
import com.quaretec.shr.security.acl.jdk.AclEntry;
import com.quaretec.shr.security.acl.jdk.LastOwnerException;
import com.quaretec.shr.security.acl.jdk.NotOwnerException;
import com.quaretec.shr.security.acl.jdk.Permission;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Entries keep insertion order; with the public constructor, the owner entry comes first.
 */
class ACL implements Acl
{

	/**
	 * The acl_list_id under which the list bio and each of its entry rows are stored.
	 */
	GUID id = null; 
	GUID relatedObjectID = null;
	List aclEntryList = new ArrayList();
	String objectType = null;

	public ACL(GUID relatedObjectID, String objectType, Principal owner) 
	{
		this.relatedObjectID = relatedObjectID;
		this.objectType = objectType;
        
		// The owner gets READ, UPDATE and DELETE through VISIBLE; the owner must be a
		// PrincipalImpl, since ACLEntry casts it.
		ACLEntry aclEntry = new ACLEntry(owner, ACLPermissionCollection.VISIBLE, true);
		aclEntryList.add(aclEntry);
		
		// A new GUID per instance, so two in-memory lists for the same object get different ids.
		id = new GUID();
	}

	/**
	 * Loads a stored acl_list bio and its acl_entry rows through a separate unit of work from the
	 * application.name bio service. A data error is rethrown unchecked; on other failures the stack
	 * trace is printed and the object is left partly filled.
	 */
	protected ACL(Bio bioACL)
	{
		
		BioService bioService = null;
		UnitOfWork uow = null;
		
		try
		{
			// These fields are set before the service lookup, so they remain filled when an
			// EpiException ends the constructor early.
			this.id = new GUID((String)bioACL.get("acl_list_id"));
			this.relatedObjectID = new GUID((String)bioACL.get("bio_instance_id"));
			this.objectType = (String)bioACL.get("bio_name");

			// get a unit of work from the application's bio service
			bioService = BioServiceUtil.getBioService
						(System.getProperty("application.name"));
			uow = bioService.getUnitOfWork();

			// query acl entries
			Query query = new Query
					("acl_entry", "acl_entry.acl_list_id = '" + this.id + "'", null);
			BioCollection bioCollection = uow.findByQuery(query);

			// Each row becomes an ACLEntry appended to the list, which starts empty in this
			// constructor.
			for (int i=0; i < bioCollection.size(); i++)
			{
				Bio bioACLEntry = bioCollection.elementAt(i);
				ACLEntry aclEntry = new ACLEntry(bioACLEntry);
				this.aclEntryList.add( aclEntry );
			}

		} catch (EpiDataException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (EpiException e)
		{
			e.printStackTrace();
			return;
		} finally
		{
			// Cleanup runs on every exit, including the early return and the rethrow, and any
			// failure in it is ignored.
			try
			{
				if (bioService != null) bioService.cleanup();
			} catch(Exception e)
			{}
			uow = null;
		}
	}

	/**
	 * Writes one acl_list bio plus one acl_entry bio per entry, then saves and closes the unit of
	 * work; any exception, including a failed save, is printed and swallowed, so the caller gets
	 * no signal.
	 */
	public void create()
	{
		BioService bioService = null;
		UnitOfWork uow = null;
		
		try
		{
			// get a unit of work from the application's bio service
			bioService = BioServiceUtil.getBioService
						(System.getProperty("application.name"));
			uow = bioService.getUnitOfWork();
			
			Bio bio = uow.createBio("acl_list");
			bio.set("acl_list_id", this.id);
			bio.set("bio_instance_id", this.relatedObjectID);
			bio.set("bio_name", this.objectType);

			for (int entCount=0; entCount < this.aclEntryList.size(); entCount++)
			{
				ACLEntry entry = (ACLEntry)aclEntryList.get(entCount);
				// Each row written gets a freshly generated entry id.
				GUID entryID = new GUID();

				Bio bioEntry = uow.createBio("acl_entry");
				bioEntry.set("acl_list_id", this.id);
				bioEntry.set("acl_entry_id", entryID);
				// The entry's permissions are stored as the Integer mask of their bits, and the owner
				// flag as 1 or 0, as loads read them.
				int permmask = 0;
				// Example: an entry holding READ, UPDATE and DELETE stores 4 | 2 | 1 = 7.
				for (Enumeration perms = entry.permissions(); perms.hasMoreElements();)
					permmask |= ((ACLPermission)perms.nextElement()).getMask();
				bioEntry.set("permission_mask", new Integer(permmask));
				// The principal must be a PrincipalImpl; its user GUID becomes agent_id.
				bioEntry.set("agent_id", ((PrincipalImpl)entry.getPrincipal()).getUserID() );
				bioEntry.set("owner_flag", new Integer(entry.isOwner() ? 1 : 0) );
			}
			// A single save after all bios are created writes the list together with its entries.
			uow.save();
			uow.close();

		} catch (Exception e)
		{
			e.printStackTrace();
			return;
		} finally
		{
			try
			{
				if (bioService != null) bioService.cleanup();
			} catch(Exception e)
			{}
			uow = null;
		}
	}

	public void update()
	{
		
	}

	public void delete()
	{
	}

	public void setName(Principal caller, String name)
			throws NotOwnerException
	{
		throw new RuntimeException("Unsupported operation");
	}

	public String getName()
	{
		throw new RuntimeException("Unsupported operation");
	}

	/**
	 * The entry is appended only when isOwner accepts the caller; otherwise the list is unchanged
	 * and false is returned.
	 */
	public boolean addEntry(Principal caller, AclEntry entry)
			throws NotOwnerException
	{
		if (isOwner(caller) == false) {
			return false;
		}
		else
		{
			this.aclEntryList.add(entry);
			return true;
		}
	}

	public boolean removeEntry(Principal caller, AclEntry entry)
			throws NotOwnerException
	{
		return false;
	}

	public Enumeration getPermissions(Principal user)
	{
		return null;
	}

	public Enumeration entries()
	{
		return null;
	}

	public boolean checkPermission(Principal principal, Permission permission)
	{
		return false;
	}

	public boolean addOwner(Principal caller, Principal owner)
			throws NotOwnerException
	{
		return false;
	}

	public boolean deleteOwner(Principal caller, Principal owner)
			throws NotOwnerException, LastOwnerException
	{
		return false;
	}

	public boolean isOwner(Principal owner)
	{
		return false;
	}
}

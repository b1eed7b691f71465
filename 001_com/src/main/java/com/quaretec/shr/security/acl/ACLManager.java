/*
 * Stateless singleton that edits the ACLEntries collection of a bio. It can create or reuse an
 * e_acl_entry bio for everyone or for one agent, and it can delete all entries, those of one
 * agent, or the everyone entries. New entries come from the caller's unit of work, and no method
 * saves it.
 */
package com.quaretec.shr.security.acl;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiException;

public class ACLManager implements ACLConstants
{
	
	private static ACLManager _instance = new ACLManager();
	
	private ACLManager()
	{
		
	}
	
	/**
	 * Singleton
	 */
	public static ACLManager getInstance()
	{
		return _instance;
	}
	
	/**
	 * With deleteAllExisting, all entries are removed and a new one is created. Otherwise the
	 * first entry matching everyone_flag TRUE, or the agent's agent_id, is overwritten, so
	 * repeated calls rewrite one entry. Example: a call with VISIBLE and then one with
	 * VISIBLE_SYNC leave that entry at mask 15.
	 */
	public void createACL(UnitOfWork uow, Bio agentBio, Bio relatedBio, ACLPermissionCollection permissionCollection, boolean everyoneFlag, boolean deleteAllExisting) throws EpiException
	{
		Bio aclEntryBio = null;
		if (deleteAllExisting)
		{
			deleteAllACL(uow, relatedBio);
			aclEntryBio = uow.createBio(ACL_BIO_NAME);
		}
		else
		{
			BioCollection aclList = relatedBio.getBioCollection(ACL_ENTRIES_PATH);
			if (everyoneFlag)
			{
				aclList = aclList.filter(new Query(ACL_BIO_NAME, ACL_BIO_NAME + ".everyone_flag = TRUE", null));
			}
			else
			{
				// For a single agent, agentBio must be non-null, because its agent_id is read
				// here.
				aclList = aclList.filter(new Query(ACL_BIO_NAME, ACL_BIO_NAME + ".agent_id = '" + agentBio.get("agent_id") + "'", null));
			}
			if (aclList.size() > 0)
			{
				aclEntryBio = aclList.elementAt(0);
			}
			else
			{
				aclEntryBio = uow.createBio(ACL_BIO_NAME);
			}
		}
		if (everyoneFlag)
		{
			// Everyone entries must carry no agent bio; the check runs before any field is
			// written.
			Assert.assertCondition(agentBio == null);
		}
		// The primary key record set type name is looked up in Metadata from the related bio's
		// type.
		String primaryRecordSetName = Metadata.getInstance().getBioType(relatedBio.getTypeName()).getPrimaryKeyRecordSetType().getName();
		// Values follow the order of ACL_ENTRY_FIELDS: the agent bio itself (null for everyone),
		// the bio name, the everyone flag, the collection's combined mask, and the record set
		// name.
		aclEntryBio.set(ACL_ENTRY_FIELDS, new Object[] {agentBio, relatedBio.getTypeName(), new Boolean(everyoneFlag), new Integer(permissionCollection.getPermissionMask()), primaryRecordSetName});
		relatedBio.addToBioCollection(ACL_ENTRIES_PATH, aclEntryBio);
	}
	
	public void deleteAllACL(UnitOfWork uow, Bio relatedBio) throws EpiException
	{
		BioCollection col = relatedBio.getBioCollection(ACL_ENTRIES_PATH);
		// Each row from getAttributes is an Object[] whose first value is cast to the entry Bio.
		Object[] bios = col.getAttributes(new String[] {"Bio"});
		for (int i = 0; i < bios.length; i++)
		{
			Bio bio = (Bio) ((Object[])bios[i])[0];
			bio.delete();
		}
	}
	
	/**
	 * Reads the agent_id of the user bio and removes that agent's entries from acledBio.
	 */
	public void deleteACL(UnitOfWork uow, Bio relatedUserBio, Bio acledBio) throws EpiException
	{
		deleteACLForAgent(uow, acledBio, (String)relatedUserBio.get("agent_id"));
	}
	
	public void deleteACLForAgent(UnitOfWork uow, Bio acledBio, String agentId) throws EpiException
	{
		BioCollection aclList = acledBio.getBioCollection(ACL_ENTRIES_PATH);
		aclList = aclList.filter(new Query(ACL_BIO_NAME, ACL_BIO_NAME + ".agent_id = '" + agentId + "'", null));
		Object[] bios = aclList.getAttributes(new String[] {"Bio"});
		for (int i = 0; i < aclList.size(); i++)
		{
			Bio bio = (Bio) ((Object[])bios[i])[0];
			bio.delete();
		}
	}

	/**
	 * Deletes every entry of acledBio whose everyone_flag is TRUE; single-agent entries remain,
	 * and an empty collection deletes nothing.
	 */
	public void deleteACLForEveryone(UnitOfWork uow, Bio acledBio) throws EpiException
	{
		BioCollection aclList = acledBio.getBioCollection(ACL_ENTRIES_PATH);
		aclList = aclList.filter(new Query(ACL_BIO_NAME, ACL_BIO_NAME + ".everyone_flag = TRUE", null));
		Object[] bios = aclList.getAttributes(new String[] {"Bio"});
		for (int i = 0; i < aclList.size(); i++)
		{
			Bio bio = (Bio) ((Object[])bios[i])[0];
			bio.delete();
		}
	}
	
}

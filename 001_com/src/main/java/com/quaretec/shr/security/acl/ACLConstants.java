/*
 * Names the bio type, collection path and ordered field list that ACLManager uses for ACL entry
 * bios.
 */
package com.quaretec.shr.security.acl;

public interface ACLConstants
{

	public static final String ACL_ENTRIES_PATH = "ACLEntries";
	public static final String ACL_BIO_NAME = "e_acl_entry";
	public static final String[] ACL_ENTRY_FIELDS={
		"agent_user",
		"bio_name",
		"everyone_flag",
		"permission_mask",
		"primary_recordset_name"
	};
}

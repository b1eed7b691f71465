package com.quaretec.shr.sync.objects;

/**
 * Interface for an object that manages Sync Objects.
 */
public interface ISyncSystemObjectManager 
{
	/** Recordset name */
	public static final String _bioName = "e_sync_system_object";

	/** Columns for RecordSet */
	public static final String[] _bioColumns = 
	{	"sync_system_object_id",	// col - 0
		"system_object_recordset_name", // col - 1
		"system_object_instance_id", 	// col - 2
		"system_object_instance_int_id", // col - 3
		"system_object_string_id",	// col - 4
		"description",				// col - 5
		"data_type"					// col - 6
	};

}

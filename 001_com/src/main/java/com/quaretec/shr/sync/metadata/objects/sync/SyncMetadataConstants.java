/*
 * Defines the string names of sync metadata tables and columns, fixed string values for replica
 * types and target types, and two integer replica states. SyncProperty, SyncTreatmentType,
 * TargetType and TargetTypeProfile implement this interface so they can use the constants without
 * qualification. Those classes use them both to build INSERT statements and as the column lists
 * they pass to the metadata loader. The strings go into those lists and the generated SQL
 * unchanged, so changing a value here changes which database column is read or written.
 */
package com.quaretec.shr.sync.metadata.objects.sync;

/**
 * Constants for the sync metadata
 */
public interface SyncMetadataConstants {
	public static final String SIZE_FILTER = "Size";
	
    // Metadata Table Columns, Table Prefix = sync
    // (Must match metadata)
    public static final String FILTER_TYPE_ID = "sync_filter_type_id";
    public static final String FILTER_TYPE_DESC = "sync_filter_type_desc";
    public static final String FILTER_DATATYPE_ID = "sync_filter_datatype_id";
    /**
     * Unlike the neighbouring filter type columns, these three column names have no sync_ prefix.
     */
    public static final String FILTER_MAX_VALUE = "max_value";
    public static final String FILTER_MIN_VALUE = "min_value";
    public static final String FILTER_DEFAULT_VALUE = "default_value";
    public static final String FILTER_CLASS = "sync_filter_impl_class";
    public static final String FILTER_SKIP_ACTION_FLAG = "skip_action_only_flag";
    public static final String ERROR_ACTION_TYPE_ID = "sync_error_action_type_id";
    public static final String ERROR_ACTION_TYPE_DESC = "sync_error_action_type_desc";
    public static final String ACTION_TYPE_ID = "sync_action_type_id";
    public static final String ACTION_TYPE_DESC = "sync_action_type_desc";
    public static final String COMPONENT_TYPE_ID = "sync_component_type_id";
    public static final String COMPONENT_DESC = "sync_component_desc";
    public static final String REPLAY_CLASS = "replay_plugin_class_name";
    public static final String LOGGER_CLASS = "logging_plugin_class_name";
    public static final String RESOLVER_CLASS = "conflict_resolve_class_name";
    /**
     * SYNCED_FLAG is also the flag column of the sync_property table, where SyncProperty both
     * loads and writes it.
     */
    public static final String SYNCED_FLAG = "synced_flag";
    public static final String LOG_BY_DEFAULT_FLAG = "log_by_default_flag";
    public static final String PARENT_TYPE_ID = "parent_sync_component_type_id";

    public static final String FILTER_ID = "sync_filter_id";
    /**
     * FILTER_TYPE holds the same string as FILTER_TYPE_ID, so both constants name one column.
     */
    public static final String FILTER_TYPE = "sync_filter_type_id";
    public static final String FILTER_NAME = "sync_filter_name";
    public static final String FILTER_DESC = "sync_filter_desc";
    public static final String FILTER_OPERATOR = "sync_filter_operator_id";
    public static final String FILTER_VALUE = "sync_filter_value";

    public static final String COMPONENT_TYPE_FILTER_ID = "sync_component_type_filter_id";
    public static final String COMPONENT_FILTER_ID = "sync_component_filter_id";

    public static final String SYNC_COMPONENT = "sync_component";
    public static final String COMPONENT_ID = "sync_component_id";
    public static final String COMPONENT_NAME = "sync_component_name";
    public static final String COMPONENT_ROOT_KEY = "sync_component_loc_root";
    public static final String COMPONENT_INFO = "sync_component_location";
    public static final String MANDATORY_FLAG = "mandatory_flag";
    public static final String READ_ONLY_FLAG = "read_only_flag";
    public static final String LAST_MODIFIED = "last_modified";
	public static final String MASK_ATTRS = "mask_attrs";
	public static final String SERVER_RESTART_FLAG = "server_restart_flag";
	public static final String PROPERTY_SYNCED_FLAG = "property_synced_flag";
	public static final String DISABLE_CONFL_RES_FLAG = "disable_conflict_res_flag";
	public static final String DIRECTION = "sync_direction_id";
	public static final String REPLAY_LIMITATION = "sync_replay_limitation_id";

    public static final String REPLAY_REPLICA_ID = "replay_replica_id";

    public static final String OBJECT_TYPE_ID = "object_type_id";
    public static final String OBJECT_ID = "object_id";

    public static final String COMPONENT_DEPENDENCY_ID = "sync_component_dependency_id";
    public static final String PARENT_ID = "parent_id";
    public static final String CHILD_ID = "child_id";

    /**
     * Each replication position below is stored as three columns: a transaction id, a transaction
     * GUID and a date. The current replica carries up variants for last synced and last sent, plus
     * a down variant for last synced.
     */
    public static final String CURRENT_REPLICA_ID = "current_replica_id";
    public static final String PARENT_REPLICA_ID = "parent_replica_id";
    public static final String MASTER_REPLICA_ID = "master_replica_id";
    public static final String REP_LAST_SYNC_UP_TX_ID = "rep_last_sync_up_tx_id";
    public static final String REP_LAST_SYNC_UP_TX_GUID = "rep_last_sync_up_tx_guid";
    public static final String REP_LAST_SYNC_UP_DT = "rep_last_sync_up_dt";
    public static final String REP_LAST_SENT_UP_TX_ID = "rep_last_sent_up_tx_id";
    public static final String REP_LAST_SENT_UP_TX_GUID = "rep_last_sent_up_tx_guid";
    public static final String REP_LAST_SENT_UP_DT = "rep_last_sent_up_dt";
    public static final String REP_LAST_SYNC_DN_TX_ID = "rep_last_sync_dn_tx_id";
    public static final String REP_LAST_SYNC_DN_TX_GUID = "rep_last_sync_dn_tx_guid";
    public static final String REP_LAST_SYNC_DN_DT = "rep_last_sync_dn_dt";
    public static final String STATUS_RECD_FLAG = "status_received_flag";

    /**
     * The last-sent-down columns sit with the child replica id rather than with the current
     * replica columns above.
     */
    public static final String CHILD_REPLICA_ID = "child_replica_id";
    public static final String REP_LAST_SENT_DN_TX_ID = "rep_last_sent_dn_tx_id";
    public static final String REP_LAST_SENT_DN_TX_GUID = "rep_last_sent_dn_tx_guid";
    public static final String REP_LAST_SENT_DN_DT = "rep_last_sent_dn_dt";

    public static final String REPLICA_TYPE_ID = "replica_type_id";
    public static final String REPLICA_TYPE_DESC = "replica_type_desc";
    
    /**
     * TargetType uses TARGET_TYPE_TABLE as the table name and TARGET_TYPE_ID as its only column,
     * both when loading rows and in its INSERT statement.
     */
    public static final String TARGET_TYPE_TABLE = "target_type_lookup";
    public static final String TARGET_TYPE_ID = "target_type";
    
    public static final String TARGET_TYPE_PROFILE_TABLE = "target_type_profile";
    public static final String TARGET_TYPE_PROFILE_TABLE_ID = "target_type_profile_id";
    /**
     * These two profile columns hold the same strings as TARGET_TYPE_ID and REPLICA_TYPE_ID, so
     * the profile table shares those column names.
     */
    public static final String TARGET_TYPE_PROFILE_TARGET_TYPE = "target_type";
    public static final String TARGET_TYPE_PROFILE_REPLICA_TYPE_ID = "replica_type_id";
    
	//static values for replica types 
	public static final String MASTER_TYPE = "MASTER";
	/**
	 * REPLICA_TYPE holds "SYNC", not "REPLICA", so code comparing replica types must compare
	 * against that value.
	 */
	public static final String REPLICA_TYPE = "SYNC";
	public static final String MOBILE_TYPE = "MOBILE";
	public static final String STANDALONE_TYPE = "STANDALONE";
	
	//Target Types
	public static final String ANY_NODE_IN_SYNC_TOPOLOGY = "any_sync_node";
	/**
	 * Target type values are lower case, and the negated forms use a hyphen. Under a
	 * case-sensitive String.equals they never match the upper case replica type values above, even
	 * where the words agree, as with "master" and "MASTER".
	 */
	public static final String MASTER_SERVERS = "master";
	public static final String MOBILE_SERVERS = "mobile";
	public static final String NON_MOBILE_SERVERS = "non-mobile";
	public static final String NON_MASTER_SERVERS = "non-master";
	public static final String REPLICA_SERVERS = "replica";
	public static final String SPECIFIC_SERVER_ENVIRONMENT = "server_environment";
	public static final String SPECIFIC_REPLICA_NODE = "specific_replica";
	public static final String STANDALONE_SERVERS_NOT_PART_OF_SYNC = "stand_alone";

	//Treatment types
	public static final String TREAT_TYPE_ID = "sync_treatment_type_id";
	/**
	 * SyncTreatmentType loads and inserts exactly these two columns of sync_treatment_type.
	 */
	public static final String TREAT_TYPE_DESC = "sync_treatment_type_desc";
   
     // Metadata Table Columns, Table Prefix = replica
    public static final String REPLICA_ID = "replica_id";
    public static final String REPLICA_NAME = "replica_name";
    public static final String REPLICA_PREFIX = "replica_prefix";
    public static final String REPLICA_DESC = "replica_desc";
    public static final String HOST_NAME = "host_name";
    public static final String URL = "url";
    public static final String DHCP = "dhcp";
    public static final String STATUS = "status";
    public static final String VERSION = "version";
    public static final String DB_SERVER_TYPE_ID = "db_server_type_id";
    public static final String DB_SERVER_TYPE_DESC = "db_server_type_desc";
	// Sync property table constants
	public static final String SYNC_PROPERTY_NAME = "sync_property_name";
	/**
	 * SyncProperty reads and writes the name and value columns with SYNCED_FLAG as its third
	 * column; SYNC_PROPERTY_DESC is not among them.
	 */
	public static final String SYNC_PROPERTY_VALUE = "sync_property_value";
	public static final String SYNC_PROPERTY_DESC = "sync_property_description";
	
	
	//Replica states
	public static final int REPLICA_STATE_INIT = -1;
	/**
	 * Replica states are int codes, not strings; the initial state -1 sits below the installed
	 * state 0.
	 */
	public static final int REPLICA_STATE_INSTALLED = 0;
    
}  // End Sync Metadata Constants

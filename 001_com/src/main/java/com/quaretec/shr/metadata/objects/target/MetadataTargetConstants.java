package com.quaretec.shr.metadata.objects.target;

/**
 * Target names as plain strings. Mixed hyphens and underscores are part of each value, so keep
 * them exactly as written.
 */
public class MetadataTargetConstants {

	// shortcut
	public static final String ANY_NODE_IN_SYNC_TOPOLOGY = "any_sync_node";

	// specific server environment
	public static final String SPECIFIC_SERVER_ENVIRONMENT = "server_environment";

	// master servers
	public static final String MASTER_SERVERS = "master";

	// non_master servers
	public static final String NON_MASTER_SERVERS = "non-master";

	// replica servers
	public static final String REPLICA_SERVERS = "replica";

	// mobile servers
	public static final String MOBILE_SERVERS = "mobile";

	// non mobile servers
	public static final String NON_MOBILE_SERVERS = "non-mobile";

	// stand alone non-master servers
	public static final String STANDALONE_SERVERS_NOT_PART_OF_SYNC = "stand_alone";

	// specific replica node
	public static final String SPECIFIC_REPLICA_NODE = "specific_replica";

}

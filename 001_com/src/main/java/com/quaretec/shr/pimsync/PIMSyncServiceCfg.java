/*
 * Holds the configuration key names read by the PIM sync service: general settings, keys inside
 * each PIMServers entry, keys inside each SyncableBios entry, and the incremental and full sync
 * settings.
 */
package com.quaretec.shr.pimsync;

public class PIMSyncServiceCfg
{
	public static final String MIN_SYNC_PERIOD = "min_sync_period";
	public static final String LOCK_THRESHOLD_TIME = "lock_threshold_time";
	public static final String PROFILE_ENABLED = "profile_enabled";
	public static final String MAX_QUERY_WINDOW_SIZE = "max_query_window_size";
	
	public static final String PIMSERVERS = "PIMServers";
    public static final String PIMSERVERS_ECS_CONNECTOR_URI = "ecs_connector_uri";
    public static final String PIMSERVERS_SERVER_TYPE = "server_type";
    /**
     * The same string as SYNCABLEBIOS_ENABLED; the two are told apart only by the group they are
     * read from.
     */
    public static final String PIMSERVER_ENABLED = "enabled";
    
    public static final String SYNCABLEBIOS = "SyncableBios";
    public static final String SYNCABLEBIOS_ENABLED = "enabled";
    public static final String SYNCABLEBIOS_INTERNAL_BIO_TYPE = "internal_bio_type";
    public static final String SYNCABLEBIOS_EXTERNAL_BIO_TYPE = "external_bio_type";
    public static final String SYNCABLEBIOS_SYNC_LOGIC_CLASS = "sync_logic_class";
    public static final String SYNCABLEBIOS_BIO_TRANSFORM_MAP = "bio_transform_map";
    public static final String SYNCABLEBIOS_BIO_TRANSFORM_ATTENDEE_MAP = "bio_transform_attendee_map";
    public static final String SYNCABLEBIOS_WEBDAV_FOLDER_NAME = "exchange_webdav_folder_name";
    public static final String SYNCABLEBIOS_SYNC_WINDOW_LOW = "sync_window_low_days";
    public static final String SYNCABLEBIOS_PIM_SERVER_TYPE = "pim_server_type";
    public static final String SYNCABLEBIOS_GET_EXT_BIOS_FILTER = "get_ext_bios_filter";
    public static final String SYNCABLEBIOS_GET_INT_BIOS_FILTER = "get_int_bios_filter";

    /**
     * Service-side keys for incremental and forced full sync; the scheduler job form stores
     * similar settings under its own widget names.
     */
    public static final String INCR_SYNC_ENABLED = "incr_sync_enabled";
    public static final String FORCE_FULL_SYNC_PERIOD_MINS = "force_full_sync_period_mins";
    public static final String FULL_SYNC_WINDOW_LOW = "full_sync_window_low";
    public static final String FULL_SYNC_WINDOW_HIGH = "full_sync_window_high";
}

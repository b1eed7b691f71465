package com.quaretec.shr.adminconsole.userpreferences.extension.helper;

/**
 * Constants for the User Preferences Template
 *
 */
public interface IUserPreferenceTemplateConstants {

	/** Constants for ExtDevice_Device Picklist */
	public static final String EXTDEVICE_DEVICE 		= "extdevice_device";
	/**
	 * These are values of the extdevice_device picklist, not keys.
	 */
	public static final String EXTDEVICE_DEVICE_EXCHANGE 	= "exchange";
	public static final String EXTDEVICE_DEVICE_LOTUS  	= "lotus";

    /** Constants for Auto Insert Templates and Synch Attachements auto answer Picklist */
    public static final String BOOLEAN_TRUE  	= "BOOLEAN_true";
    /**
     * BOOLEAN_TRUE and BOOLEAN_FALSE are the two answers shared by the auto insert templates and
     * auto answer picklists. Comparisons need the exact "BOOLEAN_" prefix and lower-case suffix.
     */
    public static final String BOOLEAN_FALSE = "BOOLEAN_false";
    
    /** Constants for Date Format Picklist */
    public static final String DATE_FORMAT = "date_format";

    /** Constants for Language Dates Picklist */
    public static final String LANGUAGE_DATES = "language_dates";

    /** Constants for Language Sorting Picklist */
    public static final String LANGUAGE_SORTING = "language_sorting";    

    /** Constants for Number Currency Locale Picklist */
    public static final String NUMBER_CURRENCY_LOCALE = "number_currency_locale";    

    /** Constants for Time Format Picklist */
    public static final String TIME_FORMAT = "time_format";
    
    /** Constants for Time Zone Picklist */
    public static final String TIME_ZONE = "time_zone";

    /** Constants for Calendar Start Mode Picklist */
    public static final String CALENDAR_START_MODE = "calendar_start_mode";

	/** Constants for Reminder Options Picklist */
	public static final String REMINDER_OPTION = "reminder_option";
	
	/** Constants for Remember Last Filter Picklist */
	public static final String REMEMBER_LAST_FILTER = "remember_last_filter";
	
	/** Constants for Default Price List Picklist */
	public static final String DEFAULT_PRICE_LIST = "default_price_list";
	
	/** Constants for Default Sales Process Picklist */
	public static final String DEFAULT_SALES_PROCESS = "default_sales_process";
	
	/** Constants for Launch At Start Up Picklist */
	public static final String LAUNCH_AT_STARTUP = "launch_at_startup";	
	
	/** Constants for Launch Sales At Start Up Picklist */
	public static final String LAUNCH_SALES_AT_STARTUP = "launch_sales_at_startup";	
	
	/** Constants for Launch Service At Start Up Picklist */
	public static final String LAUNCH_SERVICE_AT_STARTUP = "launch_service_at_startup";	
	
	/** Constants for History Items Count Picklist */
	public static final String HISTORY_ITEMS_COUNT = "historyItemsCountPerScreenTab";	
	
	/** Constants for Main Slot Tab LabelLength Picklist */
	public static final String MAX_TAB_LABEL_LENGTH = "mainslotTabLabelMaxLength";	
	
    /** Constants for auto insert templates */
    public static final String AUTO_INSERT_TEMPLATES = "auto_insert_templates";

	/** Constants for middleware attachment auto answer Picklist */
	public static final String AUTO_ANSWER_ENABLED = "middleware_auto_answer_enabled";

	/** Constants for what to do with unresolved tracking tokens */
	public static final String UNRESOLVED_TOKEN_BEHAVIOR = "unresolved_token_behavior";

	/** Constants for always add duplicate records to external device */
	public static final String EXTDEVICE_ALWAYS_ADD_DUPLICATE = "extdevice_always_add_duplicate";
	
	/** Constants for auto add appointments to external device */
	public static final String EXTDEVICE_AUTOADD_APPOINTMENTS = "extdevice_autoadd_appointments";

	/** Constants for auto add contacts to external device */
	public static final String EXTDEVICE_AUTOADD_CONTACTS = "extdevice_autoadd_contacts";

	/** Constants for auto add tasks to external device */
	public static final String EXTDEVICE_AUTOADD_TASKS = "extdevice_autoadd_tasks";

	/** Constants for never remove deleted data from external device */
	public static final String EXTDEVICE_NEVER_REMOVE_DELETED = "extdevice_never_remove_deleted";

	/** Constants for do not sync appointments */
	public static final String EXTDEVICE_SYNC_APPOINTMENTS = "extdevice_sync_appointments";

	/** Constants for do not sync contacts */
	public static final String EXTDEVICE_SYNC_CONTACTS = "extdevice_sync_contacts";

	/** Constants for do not sync tasks */
	public static final String EXTDEVICE_SYNC_TASKS = "extdevice_sync_tasks";	
	
	/** Data Sync Parameters */
	public static final String DATASYNC_AUTO_PURGE = "datasync_auto_purge";	
	/**
	 * Every data sync key starts with "datasync_", so the group can be recognised by that prefix.
	 */
	public static final String DATASYNC_CHECK_CLOCK_SKEW = "datasync_check_clock_skew";
	public static final String DATASYNC_CLOCK_SKEW_TOLERANCE = "datasync_clock_skew_tolerance";
	public static final String DATASYNC_DISPLAY_SYNC_OPTIONS_PAGE = "datasync_display_sync_options_page";	
	public static final String DATASYNC_INCLUDE_SKIPPED_TX = "datasync_include_skipped_tx";	
	public static final String DATASYNC_NUM_TX = "datasync_num_tx";	
	public static final String DATASYNC_SKIP_ERROR_TX = "datasync_skip_error_tx";	
	public static final String DATASYNC_TX_CHUNK_SIZE = "datasync_tx_chunk_size";	

	/** PIM Sync Parameters */
	public static final String PIMSYNC_DOMINO_PASSWORD = "pimsync_domino_password";
	/**
	 * These hold preference key names such as "pimsync_domino_password", not the stored values.
	 */
	public static final String PIMSYNC_DOMINO_USERNAME = "pimsync_domino_username";
	public static final String PIMSYNC_ECS_CONNECTOR_URI = "pimsync_ecs_connector_uri";
	public static final String PIMSYNC_EMAIL = "pimsync_email";
	public static final String PIMSYNC_EXCHANGE_MAILBOX = "pimsync_exchange_mailbox";
	

	/** Sales Home Screen Parameters */
	public static final String SALES_HOME_SCREEN_SLOT_1_1 = "sales_home_screen_slot_1_1";
	/**
	 * Slot keys follow sales_home_screen_slot_<n>_<m>. The _1_3 and _2_3 keys are declared further
	 * down, and there is no _3_3 key.
	 */
	public static final String SALES_HOME_SCREEN_SLOT_1_2 = "sales_home_screen_slot_1_2";
	public static final String SALES_HOME_SCREEN_SLOT_2_1 = "sales_home_screen_slot_2_1";
	public static final String SALES_HOME_SCREEN_SLOT_2_2 = "sales_home_screen_slot_2_2";
	public static final String SALES_HOME_SCREEN_SLOT_3_1 = "sales_home_screen_slot_3_1";
	public static final String SALES_HOME_SCREEN_SLOT_3_2 = "sales_home_screen_slot_3_2"; 

	/** Screen Settings Parameters */
	public static final String EPNYLISTCOLORDER="epnylistColOrder";
	/**
	 * Unlike the snake_case keys above, screen settings keys are mixed case, and "epnylistfilter"
	 * is all lower case. Matching must use these exact strings.
	 */
	public static final String EPNYLISTCOLWIDTHS="epnylistColWidths";
	public static final String EPNYLISTFILTER="epnylistfilter";
	public static final String EPNYSHELLPREFERENCES="epnyShellPreferences";
	
	/**
	 * These keys belong with the sales home screen slot group above, even though they are declared
	 * after the screen settings keys.
	 */
	public static final String SALES_HOME_SCREEN_SLOT_1_3 = "sales_home_screen_slot_1_3";
	public static final String SALES_HOME_SCREEN_SLOT_2_3 = "sales_home_screen_slot_2_3";

	/** Common Parameters */	
	public static final String SALES_TABGROUP_SHELL = "Sales_TabGroup_Shell";
	/**
	 * The value is "user_data_detail_container", though the constant name ends in SHELL.
	 */
	public static final String USER_DATA_DETAIL_SHELL = "user_data_detail_container";
	/**
	 * The form names below keep their mixed case and underscores exactly, for example
	 * "PIM_Sync_Detail".
	 */
	public static final String GENERAL_DETAIL_FORM = "General_Detail";
	public static final String REGIONAL_DETAIL_FORM = "Regional_Detail";
	public static final String EXTERNALDEVICE_DETAIL_FORM = "ExternalDevice_Detail";
	public static final String PIMSYNC_DETAIL_FORM = "PIM_Sync_Detail";
	public static final String DATASYNC_DETAIL_FORM = "Data_Sync_Detail";
	public static final String DEVICE_SYNC_DETAIL_FORM = "Device_Sync_Detail";
	public static final String SALES_HOME_SCREEN_DETAIL_FORM = "Sales_Home_Screen_Detail";
	public static final String SCREEN_SETTINGS_DETAIL_FORM = "Screen_Settings_Detail";
	
	// Admin profile
	public static final String ADMIN_PROFILE = "CRM Administrator Tools";
	
	/** Used for navigating to a FS*/
	public static final String DEVICE_FS = "Device_FS";
	/**
	 * This is a navigation target name, like DEVICE_FS above.
	 */
	public static final String PIMSYNC_FS = "PIM_Sync_FS";

	/** Lookup Constants */
	public static final String SALES_HOME_SCREEN_LKP_VAL_HIDDEN = "hidden";
	/**
	 * These are the lower-case lookup values that a sales home screen slot can hold, alongside
	 * "hidden" above.
	 */
	public static final String SALES_HOME_SCREEN_LKP_VAL_APPOINTMENTS = "appointments";
	public static final String SALES_HOME_SCREEN_LKP_VAL_TASKS = "tasks";
	public static final String SALES_HOME_SCREEN_LKP_VAL_ALERTS = "alerts";
	public static final String SALES_HOME_SCREEN_LKP_VAL_OPPORTUNITIES = "opportunities";
	public static final String SALES_HOME_SCREEN_LKP_VAL_HOMESCREENCHART = "homescreenchart";
	public static final String SALES_HOME_SCREEN_LKP_VAL_RECENTACTIVITY = "recentactivity";
}

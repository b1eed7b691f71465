/*
 * Gathers the constants the admin deployment code shares: BIO names with their attribute keys and
 * relation paths, lookup codes, statuses and log types, event names and codes, file-type names,
 * and file-system locations. Most values are compile-time string or int literals. The rest are
 * computed once, in declaration order, while the class initializes, from the system properties
 * application.name, shared.root, install.root, source.root, dialog.root, advisors.root,
 * machine.name and webApp.name. Each derived path appends to a field declared above it.
 * Initialization also tries to create one working directory under the temporary directory taken
 * from FileUtils.
 */
package com.quaretec.shr.eai.admin;

import com.quaretec.shr.util.file.FileUtils;

import java.io.File;

/**
 * Static members only. A static final String set from a literal is a compile-time constant, so
 * other code that reads it gets the value inlined and does not initialize this class. Reading a
 * computed field such as SHARED_ROOT, WEB_DIR or TEMP_FILE_DIRECTORY does initialize it. That
 * reads the system properties at that moment and runs the directory creation in the static block.
 */
public class AdminServiceConstants {
    /**
     * Charset name as a plain string, for APIs that accept a charset name; every Java platform is
     * required to support UTF-8, so a lookup by this name does not fail for lack of the charset.
     */
    public static final String XML_AND_MODULE_ENCODING = "UTF-8";

    /**
     * JSP_MANIFEST_ENTRY_NAME joins this with JSP_MANIFEST_FILE, giving
     * "manifest/jspmanifest.xml".
     */
    public static final String MANIFEST_DIRECTORY = "manifest";
	public static final String DBL_DIRECTORY = "dbl";
	public static final String BIO_DIRECTORY = "bios";
	/**
	 * Same word as DEPLOYMENT_UNIT_FILE_PATH_PREFIX but without its trailing slash; the two are
	 * separate literals, so renaming one does not change the other.
	 */
	public static final String FILE_DIRECTORY = "files";
	/**
	 * Same text as JSP and as the "jsps" segment inside JBOSS_JSP_JAR_ELEMENT_LOCATION, each
	 * written as its own literal.
	 */
	public static final String JSP_DIRECTORY = "jsps";
	/**
	 * Read once when the class initializes; it is null if application.name is unset, and a later
	 * System.setProperty call does not change it.
	 */
	public static final String applicationName = System.getProperty("application.name");

	//Import Export Log BIO definition
	public static final String EXPORT_LOG_BIO_NAME = "e_export_log";
	/**
	 * Attribute keys of the BIO named by EXPORT_LOG_BIO_NAME. The constant prefix only groups
	 * them: a value such as "create_date" also appears in the detail and deployment unit groups,
	 * so the string alone does not tell which BIO it belongs to.
	 */
	public static final String EXPORT_LOG_BIO_ID_ATTR = "e_export_log_id";
	public static final String EXPORT_LOG_BIO_LOG_TYPE_ATTR="log_type";
	public static final String EXPORT_LOG_BIO_CREATE_DATE_ATTR="create_date";
	public static final String EXPORT_LOG_BIO_DEPLOYMENT_NAME_ATTR="deployment_name";
	public static final String EXPORT_LOG_BIO_MACHINE_NAME_ATTR="machine_name";
	public static final String EXPORT_LOG_BIO_ELEMENTS_SIZE_ATTR = "elements_size";
	public static final String EXPORT_LOG_BIO_PROCESSED_SIZE_ATTR = "processed_elements_size";
	public static final String EXPORT_LOG_BIO_LOGTYPE_LKP_ATTR = "logtype_lkp";
	public static final String EXPORT_LOG_BIO_STATUS_LKP_ATTR = "status_lkp";
	/**
	 * Both values start with LOOKUP_BIO_NAME, "e_lookup", before the double underscore, followed
	 * by the plain keys held in EXPORT_LOG_BIO_LOGTYPE_LKP_ATTR and
	 * EXPORT_LOG_BIO_STATUS_LKP_ATTR.
	 */
	public static final String EXPORT_LOG_BIO__E_LOOKUP_LOGTYPE_LKP_ATTR="e_lookup__logtype_lkp";
	public static final String EXPORT_LOG_BIO__E_LOOKUP_STATUS_LKP_ATTR="e_lookup__status_lkp";
	public static final String EXPORT_LOG_BIO_STATUS_LKP_ID_ATTR = "log_status_lkp_id";
	public static final String EXPORT_LOG_BIO_LOGTYPE_LKP_ID_ATTR = "log_logtype_lkp_id";
	/**
	 * Equals DEPLOYMENT_UNIT_STORAGE_BIO_NAME, a double underscore, then the unit id key, and has
	 * the same value as DEPLOYMENT_SERVER_E_DEPLOYMENT_UNIT_STORAGE_BIO_ATTR.
	 */
	public static final String EXPORT_LOG_BIO__E_DEPLOYMENT_UNIT_E_DEPLOYMENT_UNIT_ID="e_deployment_unit__e_deployment_unit_id";
	public static final String EXPORT_LOG_BIO_E_DEPLOYMENT_UNIT_ID_ATTR="e_deployment_unit_id";
	public static final String EXPORT_LOG_BIO_EXPORT_LOG_DETAILS="e_export_log_details";
	public static final String EXPORT_LOG_BIO_LOG_TYPE_LKP_TEXT = "log_type_lkp_txt";


	//Import Export Log Detail BIO definition
	public static final String EXPORT_LOG_DETAIL_BIO_NAME = "e_export_log_detail";
	public static final String EXPORT_LOG_DETAIL_BIO_ID_ATTR = "e_export_log_detail_id";
	/**
	 * Its value equals EXPORT_LOG_BIO_NAME, "e_export_log", so this detail key and the parent BIO
	 * name are the same string.
	 */
	public static final String EXPORT_LOG_DETAIL_BIO_LOG_ATTR="e_export_log";
	public static final String EXPORT_LOG_DETAIL_BIO_ELEMENT_NAME_ATTR="element_name";
	public static final String EXPORT_LOG_DETAIL_BIO_ELEMENT_TYPE_ATTR="element_type";
	public static final String EXPORT_LOG_DETAIL_BIO_STATUS_ATTR="status";
	public static final String EXPORT_LOG_DETAIL_BIO_EXCEPTION_ID_ATTR="exception_id";
	public static final String EXPORT_LOG_DETAIL_BIO_EXCEPTION_MSG_ATTR="exception_msg";
	public static final String EXPORT_LOG_DETAIL_BIO_EXCEPTION_STACK_TRACE_ATTR = "exception_stack_trace";
	public static final String EXPORT_LOG_DETAIL_BIO_CREATE_DATE_ATTR = "create_date";
	public static final String EXPORT_LOG_DETAIL_BIO_PROCESSED_ENTRIES_ATTR="processed_entries_in_element";
	/**
	 * These two belong to the detail group although their names drop the BIO_ part.
	 */
	public static final String EXPORT_LOG_DETAIL_TARGET_ENVIRONMENT = "target_environment";
	public static final String EXPORT_LOG_DETAIL_DESCRIPTION = "description";

	//Deployment Storage BIO definition
	public static final String DEPLOYMENT_UNIT_STORAGE_BIO_NAME = "e_deployment_unit";
	/**
	 * The same "e_deployment_unit_id" string is also the value of
	 * EXPORT_LOG_BIO_E_DEPLOYMENT_UNIT_ID_ATTR and
	 * DEPLOYMENT_SERVER_E_DEPLOYMENT_UNIT_STORAGE_ID_ATTR.
	 */
	public static final String DEPLOYMENT_UNIT_STORAGE_DEPLOYMENT_UNIT_STORAGE_ID_ATTR = "e_deployment_unit_id";
	public static final String DEPLOYMENT_UNIT_STORAGE_DEPLOYMENT_NAME_ATTR = "deployment_name";
	public static final String DEPLOYMENT_UNIT_STORAGE_DEPLOYMENT_TARGET_ATTR = "deployment_target";
	public static final String DEPLOYMENT_UNIT_STORAGE_CREATE_DATE_ATTR = "create_date";
	public static final String DEPLOYMENT_UNIT_STORAGE_SERVER_STOPPING_REQUIRED_ATTR = "server_stopping_required";
	public static final String DEPLOYMENT_UNIT_STORAGE_HAS_SHARED_IN_CLUSTER_ATTR = "has_shared_in_cluster";
	public static final String DEPLOYMENT_UNIT_STORAGE_SHARED_IN_CLUSTER_APPLIED_ATTR = "shared_in_cluster_applied";
	public static final String DEPLOYMENT_UNIT_STORAGE_APPLY_DEPLOYMENT_UNIT_ATTR = "apply_deployment_unit";
	/**
	 * The part before the double underscore is "e_deployment_servers", with a trailing s, so it is
	 * not DEPLOYMENT_SERVER_BIO_NAME and cannot be rebuilt by concatenating that constant.
	 */
	public static final String DEPLOYMENT_UNIT_STORAGE_DEPLOYMENT_SERVERS_COLLECTION_ATTR = "e_deployment_servers__e_deployment_unit_id";
	public static final String DEPLOYMENT_UNIT_STORAGE_IS_READ_ONLY_ATTR = "is_read_only";
	public static final String DEPLOYMENT_UNIT_STORAGE_META_DEPLOYMENT_UNIT_ID_ATTR = "meta_deployment_unit_id";
	public static final String DEPLOYMENT_UNIT_STORAGE_IS_CLUSTER_NODE_SPECIFIC_ATTR = "is_cluster_node_specific";
	/**
	 * Prefix is EXPORT_LOG_BIO_NAME and suffix is the unit id key, joined by a double underscore.
	 */
	public static final String DEPLOYMENT_UNIT_STORAGE__E_EXPORT_LOG_E_DEPLOYMENT_UNIT_COLLECTION_ATTR = "e_export_log__e_deployment_unit_id";
	/**
	 * Two separate relation keys for plain and streamed content, differing only by "_stream" in
	 * the part before the double underscore.
	 */
	public static final String DEPLOYMENT_UNIT_STORAGE__CONTENT_DATA_DEPLOYMENT_CONTENT_ATTR = "e_content_data__deployment_content";
	public static final String DEPLOYMENT_UNIT_STORAGE__CONTENT_DATA_STREAM_DEPLOYMENT_CONTENT_ATTR = "e_content_data_stream__deployment_content";
	public static final String DEPLOYMENT_UNIT_STORAGE__CONTENT_ATTR = "content__e_deployment_content_id";
	public static final String DEPLOYMENT_UNIT_STORAGE_IS_COMMITTED_TO_SYNC_ATTR = "is_committed_to_sync";
	public static final String DEPLOYMENT_UNIT_STORAGE_E_DEPLOYMENT_CONTENT_ID_ATTR = "e_deployment_content_id";
	/**
	 * Despite the double underscores in the constant name, the value is one plain key, and it
	 * differs from DEPLOYMENT_SERVER_IS_SUCCESS_ATTR, which is "is_success".
	 */
	public static final String DEPLOYMENT_UNIT_STORAGE__DEPLOYMENT_SERVER__IS_SUCCESS="is_success_once_for_commit";
	//  Content Data BIO definition

	public static final String CONTENT_DATA_BIO_NAME = "e_content_data";
	/**
	 * Same value as CONTENT_BIO_CONTENT_DATA_ID_ATTR.
	 */
	public static final String CONTENT_DATA_BIO_CONTENT_DATA_BIO_ID_ATTR = "content_data_id";
	public static final String CONTENT_DATA_BIO_DATA_ATTR = "data";
	public static final String CONTENT_DATA_BIO_DATA_STREAM_ATTR = "data_stream";
	/**
	 * A dotted path: DEPLOYMENT_UNIT_STORAGE__CONTENT_DATA_DEPLOYMENT_CONTENT_ATTR, a dot, then
	 * CONTENT_DATA_BIO_DATA_ATTR, giving "e_content_data__deployment_content.data".
	 */
	public static final String DEPLOYMENT_UNIT_CONTENT_DATA_DATA = "e_content_data__deployment_content.data";
	/**
	 * Built from the same plain relation key as DEPLOYMENT_UNIT_CONTENT_DATA_DATA plus
	 * ".data_stream" from CONTENT_DATA_BIO_DATA_STREAM_ATTR; it does not use the "_stream"
	 * relation key. Both paths are literals, so a renamed key must be edited here by hand.
	 */
	public static final String DEPLOYMENT_UNIT_CONTENT_DATA_DATA_STREAM = "e_content_data__deployment_content.data_stream";

	// Content Bio definition
	public static final String CONTENT_BIO_CONTENT_DATA_ATTR = "content_data";
	public static final String CONTENT_BIO_CONTENT_DATA_ID_ATTR = "content_data_id";


	//    Deployment server BIO definition
	public static final String DEPLOYMENT_SERVER_BIO_NAME = "e_deployment_server";
	/**
	 * Attribute keys of the BIO named by DEPLOYMENT_SERVER_BIO_NAME; the "machine_name" value is
	 * also held by EXPORT_LOG_BIO_MACHINE_NAME_ATTR.
	 */
	public static final String DEPLOYMENT_SERVER_DEPLOYMENT_SERVER_ID_ATTR = "e_deployment_server_id";
	public static final String DEPLOYMENT_SERVER_E_DEPLOYMENT_UNIT_STORAGE_ID_ATTR = "e_deployment_unit_id";
	public static final String DEPLOYMENT_SERVER_MACHINE_NAME_ATTR = "machine_name";
	public static final String DEPLOYMENT_SERVER_SERVER_STOPPING_APPLIED_ATTR = "server_stopping_applied";
	public static final String DEPLOYMENT_SERVER_IS_SUCCESS_ATTR = "is_success";
	/**
	 * Same value as EXPORT_LOG_BIO__E_DEPLOYMENT_UNIT_E_DEPLOYMENT_UNIT_ID.
	 */
	public static final String DEPLOYMENT_SERVER_E_DEPLOYMENT_UNIT_STORAGE_BIO_ATTR = "e_deployment_unit__e_deployment_unit_id";

	// Export Bio Info Bio
	public static final String EXPORT_INFO_BIO_NAME = "meta_export_bio_info";
	public static final String EXPORT_INFO_ID = "export_bio_info_id";
	/**
	 * This value is the second hop of the dotted path in EXPORT_BIO_ELEMENT_BIO_TYPE_ATTR.
	 */
	public static final String EXPORT_INFO_BIO_CLASS = "bio_class__bio_class_id";
	public static final String EXPORT_INFO_BIO_CLASS_ID = "bio_class_id";
	public static final String EXPORT_INFO_DISPLAY_ATTRIBUTE = "display_attribute";
	/**
	 * Same value as EXPORT_BIO_ELEMENT_FILTER_STRING.
	 */
	public static final String EXPORT_INFO_FILTER_STRING = "filter_string";	
	public static final String EXPORT_INFO_BIO_XML_CONFIG_ID = "bio_xml_config_id";
	public static final String EXPORT_INFO_BIO_XML_CONFIG = "bio_xml_config__bio_xml_config";
	public static final String EXPORT_INFO_DBL_EXPRESSION_ATTRIBUTE = "dbl_expr_attribute";
	public static final String EXPORT_INFO_DBL_STATEMENT_ATTRIBUTE = "dbl_stmnt_attribute";
	/**
	 * Same value as EXPORT_ELEMENT_MASKED_ATTRS_ATTR.
	 */
	public static final String EXPORT_INFO_MASKED_ATTRIBUTES = "masked_attrs";	

	//	Export Definition Bio definition
	public static final String EXPORT_DEFINITION_BIO_NAME = "meta_export_definition";
	public static final String EXPORT_DEFINITION_BIO_ID = "export_definition_id";
	public static final String EXPORT_DEFINITION_BIO_NAME_ATTR = "name";
	/**
	 * The part after the double underscore, "export_definition_id", equals
	 * EXPORT_DEFINITION_BIO_ID.
	 */
	public static final String EXPORT_DEFINITION_BIO_ELEMENTS_ATTR = "export_elements__export_definition_id";
	public static final String EXPORT_DEFINITION_APP_MODULE_ID_ATTR = "app_module_id";
	public static final String EXPORT_DEFINITION_APP_MODULE_ATTR = "app_module__app_module_id";
	public static final String EXPORT_DEFINITION_SERVER_SAVE_PATH_ATTR = "server_save_path";
	/**
	 * Same value as PROPERTY_VALUE_COLLECTION_ASSOCIATED_TO_PROPERTYVALUE.
	 */
	public static final String EXPORT_DEFINITION_PROPERTY_VALUES_ATTR = "property_values__object_id";

	//	Export Element BIO definition
	public static final String EXPORT_ELEMENT_BIO_NAME = "meta_export_element";
	public static final String EXPORT_ELEMENT_ID_ATTR = "export_element_id";
	/**
	 * Same key as EXPORT_FILE_ELEMENT_ACTION_LIST_ORDER_ATTR.
	 */
	public static final String EXPORT_ELEMENT_LIST_ORDER_ATTR = "list_order";
	public static final String EXPORT_ELEMENT_EXPORT_DEFINITION__EXPORT_DEFINITION_ID_ATTR = "export_definition__export_definition_id";
	public static final String EXPORT_ELEMENT_EXPORT_DEFINITION_ID_ATTR = "export_definition_id";
	public static final String EXPORT_ELEMENT_APP_MODULE__APP_MODULE_ID_ATTR = "app_module__app_module_id";
	/**
	 * These three keys all end in "__export_element_id", whose second part is
	 * EXPORT_ELEMENT_ID_ATTR, and start with the bio, module or file element kind without the
	 * "meta_" prefix used by the BIO names.
	 */
	public static final String EXPORT_ELEMENT_BIO_ELEMENT_ATTR = "export_bio_element__export_element_id";
	public static final String EXPORT_ELEMENT_MODULE_ELEMENT_ATTR = "export_module_element__export_element_id";
	public static final String EXPORT_ELEMENT_FILE_ELEMENT_ATTR = "export_file_element__export_element_id";
	public static final String EXPORT_ELEMENT_OBJECT_TARGET_MAPPINGS_ATTR = "object_target_mapping__object_id";
	public static final String EXPORT_ELEMENT_APP_MODULE_ID_ATTR = "app_module_id";
	public static final String EXPORT_ELEMENT_MASKED_ATTRS_ATTR = "masked_attrs";


	// Export File Action Target Bio 
	public static final String EXPORT_FILE_ACTION_TARGET_BIO_NAME = "meta_export_file_action_target"; 
	/**
	 * These ids have the same values as EXPORT_FILE_ELEMENT_ACTION_ID_ATTR and
	 * EXPORT_OBJECT_TARGET_MAPPING_ID_ATTR respectively.
	 */
	public static final String EXPORT_FILE_ACTION_TARGET_ID_ATTR = "export_file_action_target_id";
	public static final String EXPORT_FILE_ACTION_TARGET_EXPORT_FILE_ELEMENT_ACTION_ID_ATTR = "export_file_element_action_id";
	public static final String EXPORT_FILE_ACTION_TARGET_OBJECT_TARGET_MAPPING_ID_ATTR = "object_target_mapping_id";
	public static final String EXPORT_FILE_ACTION_TARGET_APP_MODULE_ID_ATTR = "app_module_id";


// Bio Class Bio definition
	public static final String BIO_CLASS_BIO_NAME = "meta_bio_class";
	/**
	 * BIO_CLASS_BIO_CLASS_NAME_ATTR is the last hop of EXPORT_BIO_ELEMENT_BIO_TYPE_ATTR.
	 */
	public static final String BIO_CLASS_BIO_CLASS_NAME_ATTR = "bio_class_name";
	public static final String BIO_CLASS_BIO_CLASS_ID_ATTR = "bio_class_id";
	public static final String BIO_XML_CONFIGS__BIO_CLASS_ID_ATTR = "bio_xml_configs__bio_class_id";


// Bio Attribute BIO definition
	public static final String BIO_ATTRIBUTE_BIO_NAME = "meta_bio_attribute";
	public static final String BIO_ATTRIBUTE_NAME_ATTR = "bio_attribute_name";
	public static final String BIO_ATTRIBUTE_ID_ATTR = "bio_attribute_id";
	
	
	//	App Module Bio definition
	public static final String APP_MODULE_BIO_NAME = "meta_app_module";
	/**
	 * APP_MODULE_NAME_ATTR is the final segment of EXPORT_MODULE_ELEMENT_MODULE_NAME_ATTR.
	 */
	public static final String APP_MODULE_NAME_ATTR = "app_module_name";
	/**
	 * The "app_module_id" value recurs as the module id key in the export definition, element,
	 * file action target, file element, file action, action, file element action and object target
	 * mapping groups.
	 */
	public static final String APP_MODULE_ID_ATTR = "app_module_id";
	
	//	Export Bio Element Bio definition
	public static final String EXPORT_BIO_ELEMENT_BIO_NAME = "meta_export_bio_element";
	public static final String EXPORT_BIO_ELEMENT_ID_ATTR = "export_bio_element_id";
	public static final String EXPORT_BIO_ELEMENT_ELEMENT_ID_ATTR = "export_element_id";
	/**
	 * Same text as the first hop of EXPORT_BIO_ELEMENT_BIO_TYPE_ATTR.
	 */
	public static final String EXPORT_BIO_ELEMENT_EXPORTABLE_BIO_INFO_ATTR = "export_bio_info__export_bio_info_id";
	public static final String EXPORT_BIO_ELEMENT_EXPORT_ELEMENT_ATTR = "export_element__export_element_id";
	public static final String EXPORT_BIO_ELEMENT_FILTER_STRING = "filter_string";	
	public static final String EXPORT_BIO_ELEMENT_BIOREF_STRING = "bioref_string";
	public static final String EXPORT_BIO_ELEMENT_DISPLAY_TEXT = "display_text";
	/**
	 * Dotted path of three hops, each also held elsewhere:
	 * EXPORT_BIO_ELEMENT_EXPORTABLE_BIO_INFO_ATTR, then EXPORT_INFO_BIO_CLASS, then
	 * BIO_CLASS_BIO_CLASS_NAME_ATTR. Starting from an export bio element, it reaches the bio class
	 * name. The pieces are separate literals, so a rename in one is not picked up here.
	 */
	public static final String EXPORT_BIO_ELEMENT_BIO_TYPE_ATTR = "export_bio_info__export_bio_info_id.bio_class__bio_class_id.bio_class_name";
	
	//Export Module Element constants definition
	public static final String EXPORT_MODULE_ELEMENT_MODULE_NAME_ATTR = "app_module__export_module_id.app_module_name";
	public static final String SYSTEM_IBR_MODULE = "SYSTEMIBR";
	
	//	Export File Element Bio definition
	public static final String EXPORT_FILE_ELEMENT_BIO_NAME = "meta_export_file_element";
	public static final String EXPORT_FILE_ELEMENT_ID_ATTR = "export_file_element_id";
	/**
	 * EXPORT_FILE_ELEMENT_FILE_TYPE_ID_ATTR and EXPORT_FILE_ELEMENT_EXPORT_FILE_TYPE_ID_ATTR hold
	 * the same string, so both names refer to one key.
	 */
	public static final String EXPORT_FILE_ELEMENT_FILE_TYPE_ID_ATTR = "export_file_type_id";
	public static final String EXPORT_FILE_ELEMENT_FILE_NAME_ATTR = "file_name";
	public static final String EXPORT_FILE_ELEMENT_FILE_PATH_ATTR = "file_path";
	public static final String EXPORT_FILE_ELEMENT_VERSION_ATTR = "version";
	public static final String EXPORT_FILE_ELEMENT_DATE_CREATED_ATTR = "date_created";
	/**
	 * Joins its parts with a single underscore before "export_file_action_id", unlike the
	 * double-underscore relation keys, and has the same value as
	 * EXPORT_FILE_ACTION_FILE_ELEMENTS_ATTR.
	 */
	public static final String EXPORT_FILE_ELEMENT_FILE_ACTIONS_ATTR = "export_file_element_actions_export_file_action_id";
	public static final String EXPORT_FILE_ELEMENT_EXPORT_ELEMENT_ID_ATTR = "export_element_id";
	public static final String EXPORT_FILE_ELEMENT_EXPORT_ELEMENT__EXPORT_ELEMENT_ID_ATTR = "export_element__export_element_id";
	public static final String EXPORT_FILE_ELEMENT_EXPORT_FILE_TYPE_ID_ATTR = "export_file_type_id";
	public static final String EXPORT_FILE_ELEMENT_EXPORT_FILE_TYPE__EXPORT_FILE_TYPE_ID_ATTR = "export_file_type__export_file_type_id";
	public static final String EXPORT_FILE_ELEMENT_APP_MODULE_ID_ATTR = "app_module_id";
	public static final String EXPORT_FILE_ELEMENT_APP_MODULE__APP_MODULE_ID_ATTR = "app_module__app_module_id";
	/**
	 * The part after the double underscore names a parent id, pointing from one file element to
	 * another of the same BIO.
	 */
	public static final String EXPORT_FILE_ELEMENT__PARENT_EXPORT_FILE_ELEMENT_ID_ATTR="export_file_element__parent_export_file_element_id";
	public static final String EXPORT_FILE_ELEMENT_EXPORT_FILE_TYPE_NAME = "export_file_type_name";
	
	//	Export File Action Bio definition
	public static final String EXPORT_FILE_ACTION_BIO_NAME = "meta_export_file_action";
	public static final String EXPORT_FILE_ACTION_ID_ATTR = "export_file_action_id";
	public static final String EXPORT_FILE_ACTION_EXPORT_ACTION_ID_ATTR = "export_action_id";
	public static final String EXPORT_FILE_ACTION_EXPORT_ACTION__EXPORT_ACTION_ID_ATTR = "export_action__export_action_id";
	public static final String EXPORT_FILE_ACTION_EXPORT_FILE_TYPE_ID_ATTR = "export_file_type_id";
	public static final String EXPORT_FILE_ACTION_EXPORT_FILE_TYPE__EXPORT_FILE_TYPE_ID_ATTR = "export_file_type__export_file_type_id";
	public static final String EXPORT_FILE_ACTION_FILE_ELEMENTS_ATTR = "export_file_element_actions_export_file_action_id";
	public static final String EXPORT_FILE_ACTION_APP_MODULE_ID_ATTR = "app_module_id";
	public static final String EXPORT_FILE_ACTION_APP_MODULE__APP_MODULE_ID_ATTR = "app_module__app_module_id";
	/**
	 * The value "export_action" is also the part before the double underscore in
	 * EXPORT_FILE_ACTION_EXPORT_ACTION__EXPORT_ACTION_ID_ATTR.
	 */
	public static final String EXPORT_FILE_ACTION_EXPORT_ACTION_NAME = "export_action";
	
	//	Export Action Bio definition
	public static final String EXPORT_ACTION_BIO_NAME = "meta_export_action";
	public static final String EXPORT_ACTION_ID_ATTR = "export_action_id";
	public static final String EXPORT_ACTION_ACTION_NAME_ATTR = "action_name";
	public static final String EXPORT_ACTION_APP_MODULE_ID_ATTR = "app_module_id";
	public static final String EXPORT_ACTION_EXPORT_FILE_ACTIONS_ATTR = "export_file_actions__export_action_id";
	
	
	/*
	 *  Special Action that is specified by the parameter flag so that 
	 *  this need to be an insert file.
	 */
	public static final String EXPORT_ACTION_INSERT_FILE_ACTION = "Insert File";
	
	public static final String EXPORT_ACTION__PARAMETER_LIST = "parameters__for_action"; 
	
	//	Export File Type Bio definition
	public static final String EXPORT_FILE_TYPE_BIO_NAME = "meta_export_file_type";
	public static final String EXPORT_FILE_TYPE_ID_ATTR = "export_file_type_id";
	public static final String EXPORT_FILE_TYPE_NAME_ATTR = "name";
	public static final String EXPORT_FILE_TYPE_SERVER_STOP_REQUIRED_ATTR = "server_stop_required";
	public static final String EXPORT_FILE_TYPE_IS_SHARED_ATTR = "is_shared";
	/**
	 * These three keys also join their parts with a single underscore, like
	 * EXPORT_FILE_ELEMENT_FILE_ACTIONS_ATTR.
	 */
	public static final String EXPORT_FILE_TYPE_EXPORT_FILE_ACTIONS_ATTR = "export_file_actions_export_file_type_id";
	public static final String EXPORT_FILE_TYPE_EXPORT_FILE_ELEMENTS_ATTR = "export_file_elements_export_file_type_id";
	public static final String EXPORT_FILE_TYPE_EXPORT_FILE_TYPE_EXTN_MAPPINGS_ATTR = "export_file_type_extn_mapping_export_file_type_id";
    
	//	Export File Type constants definition
	public static final String EXPORT_FILE_TYPE_FORM_TYPE = "Form"; //constant for the display forms in export file type   
	public static final String EXPORT_FILE_TYPE_NORMAL_FILE_TYPE = "NormalFiles"; //constant for the regular file type in export file type
	public static final String EXPORT_FILE_TYPE_SCRIPT_TYPE = "Scripts"; //constant for the script in export file type    
	public static final String EXPORT_FILE_TYPE_WEBAPP_TYPE = "WebApplicationFiles"; //constant for the webapp file types   
	public static final String EXPORT_FILE_TYPE_MISC_TYPE = "Misc"; //constant for the miscellaneous in export file type
	public static final String EXPORT_FILE_TYPE_ARCHIVE_TYPE = "CompressedFiles"; //constant for the archive file types
	public static final String EXPORT_FILE_TYPE_CONFIG_TYPE = "ConfigurationFiles"; //constant for the configuration file types
    /**
     * Same text as ENTRY_TYPE_MODULE.
     */
    public static final String EXPORT_FILE_TYPE_MODULE_TYPE = "Module"; //constant for the module file types
	public static final String EXPORT_FILE_TYPE_LOOKUP_TYPE = "Lookups"; //constant for the lookup file types
    public static final String EXPORT_FILE_TYPE_EXECUTABLE_TYPE = "Executables"; //constant for the executable file types
    
	
	// Export File Element Action Bio definition
	
	public static final String EXPORT_FILE_ELEMENT_ACTION_BIO_NAME = "meta_export_file_element_action";
    public static final String EXPORT_FILE_ELEMENT_ACTION_ID_ATTR = "export_file_element_action_id";
    public static final String EXPORT_FILE_ELEMENT_ACTION_EXPORT_FILE_ACTION_ID_ATTR = "export_file_action_id";
    public static final String EXPORT_FILE_ELEMENT_ACTION_EXPORT_FILE_ACTION__EXPORT_FILE_ACTION_ID_ATTR = "export_file_action__export_file_action_id";
    public static final String EXPORT_FILE_ELEMENT_ACTION_EXPORT_FILE_ELEMENT_ID_ATTR = "export_file_element_id";
    public static final String EXPORT_FILE_ELEMENT_ACTION_EXPORT_FILE_ELEMENT__EXPORT_FILE_ELEMENT_ID_ATTR = "export_file_element__export_file_element_id";
    public static final String EXPORT_FILE_ELEMENT_ACTION_LIST_ORDER_ATTR = "list_order";
    public static final String EXPORT_FILE_ELEMENT_ACTION_APP_MODULE_ID_ATTR = "app_module_id";
    public static final String EXPORT_FILE_ELEMENT_ACTION_APP_MODULE__APP_MODULE_ID_ATTR = "app_module__app_module_id";
    /**
     * The part after the double underscore equals EXPORT_FILE_ELEMENT_ACTION_ID_ATTR.
     */
    public static final String EXPORT_FILE_ELEMENT_ACTION_OBJECT_TARGET_MAPPING_ATTR = "object_target_mapping__export_file_element_action_id";
    public static final String EXPORT_FILE_ELEMENT_ACTION_FILE_ACTION_NAME_ATTR = "export_file_action_name";
    
    // Export File Extn Lookup Bio definition
	public static final String EXPORT_FILE_EXTN_LOOKUP_BIO_NAME = "meta_export_file_extn_lookup";
    public static final String EXPORT_FILE_EXTN_NAME_ATTR = "export_file_extn_name";
    /**
     * Single underscore before "export_file_extn_name", which is the value of
     * EXPORT_FILE_EXTN_NAME_ATTR.
     */
    public static final String EXPORT_FILE_EXTN_LOOKUP_EXPORT_FILE_EXTN_MAPPINGS_ATTR = "export_file_type_extn_mappings_export_file_extn_name";
    
    
    
    // Export File Type Extn Map Bio definition
  
    public static final String EXPORT_FILE_TYPE_EXTN_MAP_BIO_NAME = "meta_export_file_type_extn_map";
    public static final String EXPORT_FILE_TYPE_EXTN_MAP_ID_ATTR = "export_file_type_extn_map_id";
	/**
	 * Same value as EXPORT_FILE_EXTN_NAME_ATTR; the lookup relation key a little further down adds
	 * the prefix "export_file_extn_lookup__" to it.
	 */
	public static final String EXPORT_FILE_TYPE_EXTN_MAP_FILE_TYPE_EXTN_NAME_ATTR = "export_file_extn_name";
	public static final String EXPORT_FILE_TYPE_EXTN_MAP_FILE_TYPE_ID_ATTR = "export_file_type_id";
	public static final String EXPORT_FILE_TYPE_EXTN_MAP_FILE_TYPE_EXTN_LOOKUP_ATTR = "export_file_extn_lookup__export_file_extn_name";
	public static final String EXPORT_FILE_TYPE_EXTN_MAP_FILE_TYPE_ATTR = "export_file_type__export_file_type_id";
	
    
    // Export Object Target Mapping Bio definition
    public static final String EXPORT_OBJECT_TARGET_MAPPING_BIO_NAME = "meta_object_target_mapping";
	public static final String EXPORT_OBJECT_TARGET_MAPPING_ID_ATTR = "object_target_mapping_id";
	public static final String EXPORT_OBJECT_TARGET_MAPPING_OBJECT_ID_ATTR = "object_id";
	public static final String EXPORT_OBJECT_TARGET_MAPPING_OBJECT_TYPE_ID_ATTR = "object_type_id";
	public static final String EXPORT_OBJECT_TARGET_MAPPING_REPLICA_ID_ATTR = "replica_id";
	public static final String EXPORT_OBJECT_TARGET_MAPPING_TARGET_TYPE_ATTR = "target_type";
	/**
	 * The part after the double underscore is TARGET_TYPE_LOOKUP_TARGET_TYPE_ATTR, "target_type".
	 */
	public static final String EXPORT_OBJECT_TARGET_MAPPING_TARGET_TYPE_LOOKUP__TARGET_TYPE_ATTR = "target_type_lookup__target_type";
	public static final String EXPORT_OBJECT_TARGET_MAPPING_APP_MODULE_ID_ATTR = "app_module_id";
	public static final String EXPORT_OBJECT_TARGET_MAPPING_APP_MODULE__APP_MODULE_ID_ATTR = "app_module__app_module_id";
	public static final String EXPORT_OBJECT_TARGET_MAPPING_SERVER_ENVIRONMENT_ID_ATTR = "server_environment_id";
	public static final String EXPORT_OBJECT_TARGET_MAPPING_SERVER_ENVIRONMENT_ATTR="server_environment";
	public static final String EXPORT_OBJECT_TARGET_MAPPING_SERVER_ENVIRONMENT_NAME_ATTR="server_environment_name";
    
    //Target Type Bio definition
    
    public static final String TARGET_TYPE_LOOKUP_BIO_NAME = "meta_target_type_lookup";
    public static final String TARGET_TYPE_LOOKUP_TARGET_TYPE_ATTR = "target_type";
    
    
    
    //    Regular Lookup definition
    
    public static final String LOOKUP_BIO_NAME = "e_lookup";
	public static final String LOOKUP_BIO_LOOKUP_ID_ATTR = "lookup_id";
	public static final String LOOKUP_BIO_LOOKUP_CATEGORY_NAME_ATTR = "lookup_category_name";
	public static final String LOOKUP_BIO_CODE_STRING = "code_string";
	public static final String LOOKUP_BIO_TEXT_STRING = "text_string";
	
	/**
	 * Ends with a slash, so appending a relative name gives, for example, "files/a.txt" with no
	 * extra separator.
	 */
	public static final String DEPLOYMENT_UNIT_FILE_PATH_PREFIX = "files/";
	
	public static final String DEPLOYMENT_APP_MODULE_NAME = "deployment_app";
	/**
	 * The value is EXPORT_FILE_ELEMENT_ACTION_BIO_NAME without its "meta_" prefix; likewise
	 * EXPORT_ELEMENT_OBJECT_TYPE_ID is EXPORT_ELEMENT_BIO_NAME without it.
	 */
	public static final String EXPORT_FILE_ELEMENT_ACTION_OBJECT_TYPE_ID = "export_file_element_action";
	public static final String EXPORT_ELEMENT_OBJECT_TYPE_ID = "export_element";

	//PROPERTY RELATED CONSTANTS
	
	
	public static final String PARAMETER_BIO_NAME = "meta_prameter";
	public static final String PARAMETER_BIO_PARAMETER_ID_ATTR = "parameter_id";
	public static final String PARAMETER_BIO_PARAMETER_NAME_ATTR = "parameter_name";
	public static final String PARAMETER_BIO_OBJECT_ID_ATTR = "object_id";
	public static final String PARAMETER_BIO_OBJECT_NAME_ATTR = "object_name";
	public static final String PARAMETER_BIO_PROPERTY_VALUES_ATTR = "property_values__parameter_id";
	public static final String PARAMETER_BIO_PROPERTY_VALUE_TYPE_ATTR = "property_value_type_id";
	public static final String PARAMETER_BIO_PARAMETER_DEFAULT_VALUE_ATTR = "parameter__parameter_default_value";
	public static final String PARAMETER_PROPERTY_VALUE_TYPE_NAME_ATTR = "property_value_type_name";
	

	/**
	 * Unlike PARAMETER_BIO_NAME and PROPERTY_VALUE_BIO_NAME, this BIO name has no "meta_" prefix.
	 */
	public static final String PARAMETER_DEFAULT_VALUE_BIO_NAME = "parameter_default_value";
	public static final String PARAMETER_DEFAULT_VALUE_DEFAULT_VALUE_ID_ATTR = "parameter_default_value_id";
	public static final String PARAMETER_DEFAULT_VALUE_PARAMETER_ID_ATTR = "parameter_id";
	public static final String PARAMETER_DEFAULT_VALUE_PARAMETER_VALUE_ID_ATTR = "parameter_value_id";
	public static final String PARAMETER_DEFAULT_VALUE_PARAMETER_ATTR = "parameter__parameter_id";
	public static final String PARAMETER_DEFAULT_VALUE_PROPERTY_VALUE_ATTR = "property_value__property_value_id";

	public static final String PROPERTY_VALUE_BIO_NAME = "meta_property_value";
	
	public static final String PROPERTY_VALUE_PROPERTY_VALUE_ID_ATTR = "property_value_id";
	/**
	 * One key per kind of stored value: int, string, date, decimal and enumerated id.
	 */
	public static final String PROPERTY_VALUE_INT_VALUE_ATTR = "int_value";
	public static final String PROPERTY_VALUE_STRING_VALUE_ATTR = "string_value";
	public static final String PROPERTY_VALUE_DATE_VALUE_ATTR = "date_value";
	public static final String PROPERTY_VALUE_DECIMAL_VALUE_ATTR = "decimal_value";
	public static final String PROPERTY_VALUE_ENUMERATED_VALUE_ID_ATTR = "enumerated_value_id";
	public static final String PROPERTY_VALUE_OBJECT_ID_ATTR = "object_id";
	/**
	 * Same value as PARAMETER_DEFAULT_VALUE_PARAMETER_ATTR.
	 */
	public static final String PROPERTY_VALUE_PARAMETER_ATTR = "parameter__parameter_id";
	public static final String PROPERTY_VALUE_COLLECTION_ASSOCIATED_TO_PROPERTYVALUE = "property_values__object_id";

	/**
	 * STATUS_FAILURE, STATUS_SUCCESS and STATUS_INPROCESS hold the same text as the matching
	 * DEPLOYMENT_LOG_STATUS_ constants. LOG_TYPE_EXPORT and LOG_TYPE_IMPORT likewise match
	 * DEPLOYMENT_LOG_TYPE_EXPORT and DEPLOYMENT_LOG_TYPE_IMPORT, so comparing against either set
	 * with equals gives the same result.
	 */
	public static final String STATUS_FAILURE = "Failure";
	public static final String STATUS_SUCCESS = "Success";
	/**
	 * STATUS_COMPLETED has no counterpart among the DEPLOYMENT_LOG_STATUS_ codes.
	 */
	public static final String STATUS_COMPLETED = "Completed";
	public static final String STATUS_INPROCESS = "InProgress";
	public static final String LOG_TYPE_EXPORT = "Export";
	public static final String LOG_TYPE_IMPORT = "Import";
	
	public static final String ENTRY_TYPE_BIO = "Bio";
	public static final String ENTRY_TYPE_MODULE = "Module";
	public static final String ENTRY_TYPE_IBR = "IBR";
	public static final String ENTRY_TYPE_FILE = "File";
	public static final String ENTRY_TYPE_DEPLOYMENT = "Deployment";
	
	/**
	 * Literal text "all", lower case.
	 */
	public static final String TXT_FILTER_STRING_SELECT_ALL = "all";

	//For Export Events
	public static final String TXT_DEPLOYMENT_EVENT_CATEGORY = "Deployment Events";
	/**
	 * Keys for event type and event category BIOs; EVENT_TYPE_CATEGORY_ID and EVENT_CATEGORY_ID
	 * are distinct strings.
	 */
	public static final String EVENT_TYPE = "event_type";
	public static final String EVENT_TYPE_ID = "event_type_id";
	public static final String EVENT_TYPE_NAME = "event_type_name";
	public static final String EVENT_TYPE_CODE = "event_type_code";
	public static final String EVENT_TYPE_CATEGORY_ID = "event_type_category_id";
	public static final String EVENT_CATEGORY = "event_category";
	public static final String EVENT_CATEGORY_NAME = "event_category_name";
	public static final String EVENT_CATEGORY_ID = "event_category_id";
	public static final String EXPORT_EVENT_NAME = "Deployment_OnExport";
	public static final String IMPORT_EVENT_NAME = "Deploymnent_OnImport";
	/**
	 * The export code is 0 and the import code is 1, so the two never collide.
	 */
	public static final int EXPORT_EVENT_CODE = 0;
	public static final int IMPORT_EVENT_CODE = 1;

	// Up to Date Deployment Unit for Slice
    public static final String UP_TO_DATE_DEPLOYMENT_UNIT_FOR_SLICE = "SLICER DEPLOYMENT UNIT";

    // Up to Date Deployment Unit for Sync
    public static final String UP_TO_DATE_DEPLOYMENT_UNIT_FOR_SYNC = "UPTODATE_SYNC";
    // Up to Date Deployment Unit for Replica
    public static final String UP_TO_DATE_DEPLOYMENT_UNIT_FOR_REPLICA = "UPTODATE_REPLICA";

    // Root Macro definitions
    public static final String SHARED_ROOT_PLACEHOLDER = "[$shared_root]";
    /**
     * Each placeholder is a bracketed macro whose name matches a root declared below. SHARED_ROOT,
     * INSTALL_ROOT and SOURCE_CONTROL_ROOT come straight from properties, while DIALOGS_ROOT,
     * ADVISORS_ROOT and BASE_ROOT may be derived from SHARED_ROOT.
     */
    public static final String INSTALL_ROOT_PLACEHOLDER = "[$install_root]";
	public static final String DIALOGS_ROOT_PLACEHOLDER = "[$dialog_root]";
    public static final String ADVISORS_ROOT_PLACEHOLDER = "[$advisors_root]";
	public static final String BASE_ROOT_PLACEHOLDER = "[$base_root]";
	public static final String SOURCE_CONTROL_ROOT_PLACEHOLDER = "[$source_control_root]";

	/**
	 * Read once at class initialization; each is null when its property is unset.
	 */
	public static final String SHARED_ROOT = System.getProperty("shared.root");
    public static final String INSTALL_ROOT = System.getProperty("install.root");
    public static final String SOURCE_CONTROL_ROOT = System.getProperty("source.root");

    // Bootstrap Info Constants
    public static final int sharedIndex = (SHARED_ROOT == null) ? -1 : (SHARED_ROOT.indexOf("shared") != -1)?SHARED_ROOT.indexOf("shared"):SHARED_ROOT.indexOf("Shared");
    /**
     * Uses dialog.root when it is set. Otherwise, if sharedIndex found a match, it takes
     * SHARED_ROOT cut just before that match and appends "Dialogs", so "/opt/app/shared" gives
     * "/opt/app/Dialogs". With the property unset and no match, it takes the property value, which
     * is null.
     */
    public static final String DIALOGS_ROOT = (System.getProperty("dialog.root") == null && sharedIndex != -1)?new StringBuffer().append(SHARED_ROOT.substring(0, sharedIndex)).append("Dialogs").toString():System.getProperty("dialog.root");
    /**
     * Same rule as DIALOGS_ROOT, with advisors.root and the suffix "advisors"; "/opt/app/Shared"
     * gives "/opt/app/advisors".
     */
    public static final String ADVISORS_ROOT = (System.getProperty("advisors.root") == null && sharedIndex != -1)?new StringBuffer().append(SHARED_ROOT.substring(0, sharedIndex)).append("advisors").toString():System.getProperty("advisors.root");
	/**
	 * Prefix of SHARED_ROOT before the match, keeping the trailing separator, so "/opt/app/shared"
	 * gives "/opt/app/". It is null when sharedIndex is -1, and there is no property override
	 * here.
	 */
	public static final String BASE_ROOT = (sharedIndex != -1)? SHARED_ROOT.substring(0, sharedIndex) : null;
	/**
	 * These four are paths in the bin directory under SHARED_ROOT, for example
	 * "/opt/app/shared/bin/deployment_jvm_required". StringBuffer.append writes the text "null"
	 * for a null String, so with shared.root unset they begin with "null/bin/".
	 */
	public static final String DEPLOYMENT_JVM_FLAG_LOCATION = new StringBuffer().append(SHARED_ROOT).append("/").append("bin").append("/").append("deployment_jvm_required").toString();
	public static final String SLICE_NOT_INSTALLED_SCRIPT = new StringBuffer().append(SHARED_ROOT).append("/").append("bin").append("/").append("slice_not_installed").toString();
	public static final String MOBILE_SERVER_STARTING_LOCATION = new StringBuffer().append(SHARED_ROOT).append("/").append("bin").append("/").append("mobile_server_starting").toString();
	public static final String PATCHING_DU_REQUIRED_FLAG = new StringBuffer().append(SHARED_ROOT).append("/").append("bin").append("/").append("du_bootstrap_required").toString();
    
	// Machine name constant
	public static final String MACHINE_NAME = System.getProperty("machine.name");
	
	// Lookup Category for Deployment Log 
	public static final String DEPLOYMENT_LOG_STATUS_CATEGORY = "deployment_log_status";
	public static final String DEPLOYMENT_LOG_TYPE_CATEGORY = "deployment_log_type";
	
	// Lookup Codes for Deployment Log status and Log Types
	public static final String DEPLOYMENT_LOG_STATUS_SUCCESS = "Success";
	public static final String DEPLOYMENT_LOG_STATUS_FAILURE = "Failure";
	public static final String DEPLOYMENT_LOG_STATUS_INPROGRESS = "InProgress";
	public static final String DEPLOYMENT_LOG_TYPE_EXPORT = "Export";
	public static final String DEPLOYMENT_LOG_TYPE_IMPORT = "Import";	
	/**
	 * These extend the log type codes beyond Export and Import; "Apply While Server Stopped"
	 * contains spaces.
	 */
	public static final String DEPLOYMENT_LOG_TYPE_APPLY = "Apply";	
	public static final String DEPLOYMENT_LOG_TYPE_APPLY_WHILE_SERVER_STOPPED = "Apply While Server Stopped";	
	public static final String DEPLOYMENT_LOG_TYPE_COMMIT = "Commit";	
	
	/**
	 * Result codes 1 to 4, all distinct and none of them zero, so an int left at 0 matches none of
	 * them.
	 */
	public static final int SYNC_DEPLOYMENT_UNIT_APPLICATION_SUCCEEDED = 1;
	public static final int SYNC_DEPLOYMENT_UNIT_APPLICATION_FAILED = 2;
	public static final int SYNC_DEPLOYMENT_UNIT_APPLICATION_NEEDS_SERVER_STOPPING = 3;
	public static final int SYNC_DEPLOYMENT_UNIT_APPLICATION_DOES_NOT_NEED_SERVER_STOPPING = 4;
	
	
	public static final String DEPLOYMENT_SERVICE_NAME = "DeploymentService";

	/**
	 * INSTALL_ROOT plus "/etc/deployments.xml", so install root "/i" gives
	 * "/i/etc/deployments.xml"; as with the shared paths, a null root appends as "null".
	 */
	public static final String DEPLOYMENT_LOADER_XML_FILE_LOCATION = new StringBuffer().append(INSTALL_ROOT).append("/").append("etc").append("/").append("deployments.xml").toString();
	
	//Operating System dependent constants
	public static final String UNIX_FILE_SEPARATOR = "/";
	/**
	 * Java escape for a single backslash character.
	 */
	public static final String WINDOWS_FILE_SEPARATOR = "\\";
	
	//Global constant names
	public static final String REPLICA_TYPE_GC = "ReplicaType";
	public static final String SERVER_ENVIRONMENT_GC = "ServerEnvironmentName";
	/**
	 * INSTALL_ROOT plus "/Web", for example "/i/Web". WEB_DIR, JBOSS_JSP_JAR_ELEMENT_LOCATION and
	 * NON_MOBILE_WAR_FILE build on it, so it must stay declared above them.
	 */
	public static final String WEB_ROOT = new StringBuffer().append(INSTALL_ROOT).append("/").append("Web").toString();
	/**
	 * Falls back to "app" when webApp.name is unset, so this value is never null. It is a path
	 * segment in WEB_DIR, JBOSS_JSP_JAR_ELEMENT_LOCATION and JSP_JAR_ENTRY_RELATIVE_PATH.
	 */
	public static final String WEB_APP_NAME = System.getProperty("webApp.name", "app");

	/**
	 * With install root "/i" and webApp.name unset, this gives "/i/Web/app".
	 */
	public static final String WEB_DIR = new StringBuffer().append(WEB_ROOT).append("/").append(WEB_APP_NAME).toString();

	/**
	 * The same example gives "/i/Web/jsps/jboss/Web/app/WEB-INF/classes"; the "Web/app/" part in
	 * the middle matches JSP_JAR_ENTRY_RELATIVE_PATH.
	 */
	public static final String JBOSS_JSP_JAR_ELEMENT_LOCATION = new StringBuffer().append(WEB_ROOT).append("/").append("jsps").append("/").append("jboss").append("/").append("Web").append("/").append(WEB_APP_NAME).append("/").append("WEB-INF").append("/").append("classes").toString();
	/**
	 * Fixed path below SHARED_ROOT ending in "app.war"; unlike WEB_DIR, it does not use
	 * WEB_APP_NAME.
	 */
	public static final String JBOSS_WAR_FILE = new StringBuffer().append(SHARED_ROOT).append("/").append("servers/jboss/server/default/deploy/app.war").toString();
	public static final String JBOSS_JAR_FILE = new StringBuffer().append(SHARED_ROOT).append("/").append("lib").append("/").append("jsps.jar").toString();
	/**
	 * WEB_ROOT plus "/app.war", also fixed to the name app.war whatever webApp.name holds.
	 */
	public static final String NON_MOBILE_WAR_FILE = new StringBuffer().append(WEB_ROOT).append("/").append("app.war").toString();
	
	/**
	 * Relative form with no leading slash and a trailing slash, "Web/app/" by default, so
	 * appending a name gives "Web/app/x.jsp".
	 */
	public static final String JSP_JAR_ENTRY_RELATIVE_PATH = new StringBuffer().append("Web/").append(WEB_APP_NAME).append("/").toString();
	public static final String SOURCE_CONTROL_ROOT_PARAMETER_NAME = "path:source_root";
	
	//WebSphere 
	public static final String WEBSPHERE_DEPLOYMENT_WEB_DIR_REL_PATH = "WEB-INF/classes/jsp_servlet";
	public static final String LOAD_MODULE_IN_BULK_PARAMETER = "LoadModuleInBatch";
		
	//Deployment Unit Compression Factor 
	public static final int DEPLOYMENT_UNIT_COMPRESSION_FACTOR = 8;
	
	//Backup properties
	// Replace in the file location property.
	
	public static final String DU_NAME_MACRO = "[$DU_NAME]";
	/**
	 * Compile-time constant "deploymentunits/[$DU_NAME]/backup"; the macro text stays literally in
	 * the value.
	 */
	public static final String BACKUP_RELATIVE_DIRECTORY = "deploymentunits/"+DU_NAME_MACRO+"/backup";
    /**
     * Not final. The value is assigned from FileUtils when this class initializes, and
     * RESULTING_FILE_DIRECTORY is computed from it once, so assigning a new value here later does
     * not move RESULTING_FILE_DIRECTORY.
     */
    public static String TEMP_FILE_DIRECTORY = FileUtils.TEMP_FILE_DIRECTORY;
    /**
     * Also not final. The static block below calls File.mkdir on it during class initialization.
     * mkdir creates only the last directory and returns false without throwing when that directory
     * already exists or its parent is missing. The boolean result is discarded, so callers cannot
     * rely on the directory existing.
     */
    public static String RESULTING_FILE_DIRECTORY = TEMP_FILE_DIRECTORY + "/" + "resultingaggregateddir";
    static{
      //create the directories
        new File(RESULTING_FILE_DIRECTORY).mkdir();
        }
    
    // JSP constants
    public static final String JSP_MANIFEST_FILE = "jspmanifest.xml";
    public static final String COMPILED_JSP = "compiledjsp";
    public static final String JSP = "jsps";
    /**
     * Compile-time constant "manifest/jspmanifest.xml", joined with "/" rather than the platform
     * separator.
     */
    public static final String JSP_MANIFEST_ENTRY_NAME = MANIFEST_DIRECTORY + "/" + JSP_MANIFEST_FILE;
    /**
     * Dollar-delimited macro, unlike the bracketed root placeholders.
     */
    public static final String FILE_DIRECTORY_MANIFEST_MACRO = "$MANIFEST$";
	
    public static final String HAS_MOBILE_CLIENTS_PROPERTY="hasmobileclients";
    
    
	/**
	 * Plain phrases with spaces rather than key-style names.
	 */
	public static final String DO_NOT_COMPILE_JSPS = "do not compile jsps";
	public static final String DO_NOT_DEPLOY_APPLICATIONS = "do not deploy application";

}

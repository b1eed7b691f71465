/*
 * Declares shared string constants only, with no behaviour: the lower-case underscore ones are
 * setting names such as disable_eai, and the ones ending in _VALUE, such as localSSOServer, are
 * setting values. Code that compares against these strings depends on their exact text, so
 * changing a value changes which setting is matched.
 */
package com.quaretec.shr.util.config;

public interface ConfigConstants
{
	//Config Service constants
	public static final String TEXT_MESSAGE_CACHE = "text_message_cache";
	public static final String LABEL_CACHE = "label_cache";
    public static final String NON_SECURE_GUID = "non_secure_guid";
    public static final String FORM_WIDGET_CACHE = "form_widget_cache";
    
    public static final String DISABLE_SF_EJB_HOME_PRECREATE = "disable_sf_ejb_home_precreation";
    public static final String FAST_SSO_STARTUP = "fast_sso_startup"; 
    public static final String DISABLE_SF_CLUSTERING = "disable_sf_clustering"; 
    public static final String NO_DESIGNER_TOOL = "disable_desinger_tool";
    public static final String DISABLE_EAI = "disable_eai";
    public static final String USE_APPSVR_DATA_SOURCE = "use_appsvr_data_source";
    public static final String DISABLE_PRELOAD_EXTENSIONS = "disable_preload_extensions";
    public static final String USE_LOCAL_BIOSERVICE = "use_local_bioservice";
    public static final String USE_INMEMORY_STATE_SERVER = "use_inmemory_state_server";
    public static final String SSO_LOCAL_SERVER_MODE_VALUE = "localSSOServer";
	public static final String SSO_SERVER_MODE = "sso.server.mode";
	public static final String MOBILE_SERVER_MODE_VALUE = "mobileserver";
	public static final String USE_NATIVE_SERVICE_IMPL = "use_native_service_impl";
}

package com.calravio.cs.util.config;

/**
 * Represents some common constant keys that the SSO Services may need to use
 */
public interface ConfigConstants
{
	
	/** Key for accessing config param for the text message cache implementation class name. */
	public final static String TEXT_MESSAGE_CACHE = "text_message_cache";

	/** Key for accessing config param for the label cache implementation class name. */
	public final static String LABEL_CACHE = "label_cache";
	
	/** Key for accessing config param for the Non Secure GUID. */
	public final static String NON_SECURE_GUID = "non_secure_guid";

	/** Key for accessing config param for the form widget cache implementation class name. */
	public final static String FORM_WIDGET_CACHE = "form_widget_cache";

	/**
	 * Key for accessing config param flag for disabling the SF session bean EJB home pre-creation process.
	 */
	public final static String DISABLE_SF_EJB_HOME_PRECREATE = "disable_sf_ejb_home_precreation";

	/**
	 * Key for accessing config param flag for enabling faster startup of the SSO Servlet.
	 */
	public final static String FAST_SSO_STARTUP = "fast_sso_startup";

	/**
	 * Key for enabling using/disabling clustering between Session Factory and
	 * session bean.
	 */
	public final static String DISABLE_SF_CLUSTERING = "disable_sf_clustering";

	/**
	 * Key for accessing config param flag whether or not to disable the designer tool.
	 */
	public final static String NO_DESIGNER_TOOL = "disable_desinger_tool";

	/**
	 * Key for accessing config param flag whether or not to disable EAI.
	 */
	public final static String DISABLE_EAI = "disable_eai";

	/**
	 * Key for accessing config param flag whether or not to use the app server data source.
	 */
	public final static String USE_APPSVR_DATA_SOURCE = "use_appsvr_data_source";
	/**
	 * Key for disabling classloading all the extensions at the server startup.
	 */
	public final static String DISABLE_PRELOAD_EXTENSIONS = "disable_preload_extensions";

	/**
	 * Key for accessing config param flag whether or not to use an embedded
	 * Bioserver(InMemo Biometric Authentication Service).
	 **/
	public final static String USE_LOCAL_BIOSERVICE = "use_local_bioservice";

	/**
      * Key for accessing the config param flag whether or not to use an in-memory
      * state server.
	  **/
	public final static String USE_INMEMORY_STATE_SERVER = "use_inmemory_state_server";

	/** Value for setting SSO server mode to be Local server */
	public final static String SSO_LOCAL_SERVER_MODE_VALUE = "localSSOServer";

	/**
	 * Key for setting how SSO services communicate with server.
	 */
	public final static String SSO_SERVER_MODE = "sso.server.mode";
	
	/**
	 * This value indicates the host mode such as mobileserver.
	 */
	public final static String MOBILE_SERVER_MODE_VALUE = "mobileserver";

	/**
	 * Key for accessing config param flag whether or not to use
	 * native service implementations rather than java implementations.
	 */
	public static final String USE_NATIVE_SERVICE_IMPL = "use_native_service_impl";
}

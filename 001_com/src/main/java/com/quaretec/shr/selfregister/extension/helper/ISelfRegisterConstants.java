/*
 * Shared string constants for the self-registration extensions, which implement this interface so
 * they can use the names unqualified. They cover table, column and lookup names passed to bio and
 * lookup calls, the global constant and values that select the registration mode, user preference
 * keys, navigation targets, and the messages shown when a login is refused.
 */
package com.quaretec.shr.selfregister.extension.helper;

public interface ISelfRegisterConstants {
	/**
	 * Compared case-insensitively with a launch preference value; a match sends a newly created
	 * user to the application's blank home page instead of the default navigation.
	 */
	public static final String BLANK = "blank";

	public static final String SALES_BLANK_HOME = "sales blank home";

	public static final String SERVICE_BLANK_HOME = "service blank home";

	public static final String SALES = "sales";
	
	public static final String SERVICE = "service";

	public static final String LOGIN_USER_IS_VALID_BUT_NOT_ACTIVE = 
			"Login failed. Your ID is valid, but your rights as a user have been suspended. Contact your manager";

	public static final String RESTRICTED = "Login failed due to missing agent data";

	public static final String INITIAL_USER_LOGIN_ID_NOT_VALID = 
			"Login failed. You are not a user in the application. Contact your manager to be added as a user.";

	public static final String USER_DATA = "user_data";
	
	public static final String ACTIVE_STATUS_LKP = "active_status_lkp";

	public static final String ACTIVE = "active";

	public static final String USER_TYPE_LKP = "user_type_lkp";

	public static final String AGENT = "agent";

	public static final String AGENT_USER = "agent_user";

	public static final String E_USER = "e_user";

	public static final String USER_NAME = "user_name";

	public static final String AGENT_NAME = "agent_name";

	public static final String SSO_NAME = "sso_name";

	public static final String FULL_NAME = "full_name";

	public static final String LOCALE_ID = "locale_id";

	public static final String EMAIL_ADDRESS = "email_address";

	public static final String LOCALE_NAME = "locale_name";

	public static final String SELF_REGISTERED_FLAG = "self_registered_flag";

	/**
	 * Name of the global constant that selects the registration mode; its value is compared
	 * case-insensitively with the three REGISTRATION_ values below.
	 */
	public static final String REGISTRATIONMODE = "SelfRegisterMode";

	public static final String REGISTRATION_AUTOMATIC = "automatic";

	public static final String REGISTRATION_PROMPT = "prompt";

	public static final String REGISTRATION_RESTRICTED = "restricted";

	public static final String LAUNCH_PREFERENCE_SALES = "launch_sales_at_startup";
	
	public static final String LAUNCH_PREFERENCE_SERVICE = "launch_service_at_startup";
}

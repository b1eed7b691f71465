package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.ui.login.SSOManager;

/**
 * This abstract class defines the structure of fields that get rendered
 * into the url. All field implementations need to extend this class.
 * It has methods that should be generic across all fields and defines
 * the field abstract methods that are implemented in every field type.
 */
public abstract class Field {

	/** The rough size of the field name buffer. **/
	public static final int FIELD_NAME_BUFFER_SIZE = 64;

	/**
	 * Field names begin with one of these ids as their first pipe-separated token, as the
	 * subclasses' getName methods show. Changing a value changes every name rendered with it.
	 */
	public static final String SINGLE_VALUE_INPUT_FIELD_ID = "I";
	public static final String MULTI_VALUE_INPUT_FIELD_ID = "J";
	public static final String STATE_FIELD_ID = "S";
	public static final String SUBMIT_ACTION_FIELD_ID = "A";
	public static final String CCF_ACTION_FIELD_ID = "C";
	public static final String HYPERLINK_ACTION_FIELD_ID = "H";
	public static final String TARGET_FORM_FIELD_ID = "T";
	public static final String FORM_CONTEXT_FIELD_ID = "F";
	public static final String BUCKET_FIELD_ID = "B";
	public static final String BUCKET_REF_FIELD_ID = "R";
	/**
	 * "AT", "AE", "GL" and the other two-letter ids share a first letter with single-letter ids.
	 * Compare whole tokens, never first characters.
	 */
	public static final String ATTRIB_BUCKET_FIELD_ID = "AT";
	public static final String BEANS_FIELD_ID = "M";
	public static final String STATE_SERVER_FIELD_ID = "Q";
	public static final String TAB_ACTION_FIELD_ID = "D";
	public static final String HISTORY_ACTION_FIELD_ID = "V";
	public static final String CLOSE_SCREEN_TAB_ACTION_FIELD_ID = "X";
	public static final String DYNAMIC_MENU_FIELD_ID = "K";
	public static final String GLOBAL_PREFIX = "G";
	public static final String PAGE_ID = "P";
	public static final String SCREEN_NAME = "N";
	public static final String USER_TOKEN_NAME = "U";
	public static final String WINDOW_TYPE_FIELD_ID = "W";
	public static final String INTERACTION_FIELD_ID = "Z";
	public static final String OLD_REQUEST_FLAG = "O";
	public static final String PORTAL_REQUEST_FLAG = "Y";
	public static final String GUEST_LOGIN_FLAG = "GL";
	public static final String OPENER_SLOT_LEVEL = "L";
	public static final String ACTIVE_EDITING_FLAG = "AE";
	public static final String INTERACTION_NAME = "IN";
	public static final String OLD_INTERACTION_ID= "OIN";
	/**
	 * These ids are full words rather than letter codes.
	 */
	public static final String LOGIN_REQUEST_ID = "loginRequest";
	public static final String PORTAL_REQUEST_ID = "portalrequest";
	public static final String URL_REQUEST_FLAG = "urlrequest";
	public static final String GUEST_LOGIN_ID = "guestLogin";
	public static final String APP_NAME_VAR="appName";
	public static final String CONFIRM_SAVE_FLAG = "CS";
	public static final String NEW_INTERACTION = "VI";
	public static final String STICKY_TAB = "ST";
	public static final String PUSH_NEW_TAB  = "TN";
	public static final String LOG_LEVEL = "logLevel";
	public static final String LOG_MESSAGE = "logMsg";
	public static final String SESSION_ID = "E";
	
	/**
	 * FULL ids join their parts with '|'. For example, FULL_BUCKET_FIELD_ID is "S|B" and
	 * FULL_WINDOW_TYPE_FIELD_ID is "S|G|W".
	 */
	public static final String FULL_BUCKET_FIELD_ID = STATE_FIELD_ID + "|" + BUCKET_FIELD_ID;
	public static final String FULL_BUCKET_REF_FIELD_ID = STATE_FIELD_ID + "|" + BUCKET_REF_FIELD_ID;
	public static final String FULL_ATTRIB_BUCKET_FIELD_ID = STATE_FIELD_ID + "|" + ATTRIB_BUCKET_FIELD_ID;
	public static final String FULL_BEANS_FIELD_ID = STATE_FIELD_ID + "|" + BEANS_FIELD_ID;
	public static final String FULL_STATE_SERVER_FIELD_ID = STATE_FIELD_ID + "|" + STATE_SERVER_FIELD_ID;
	public static final String FULL_WINDOW_TYPE_FIELD_ID = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + WINDOW_TYPE_FIELD_ID;
	public static final String FULL_INTERACTION_FIELD_ID = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + INTERACTION_FIELD_ID;
	public static final String FULL_INTERACTION_FIELD_NAME = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + INTERACTION_NAME;
	public static final String FULL_STICKY_TAB_FIELD_NAME = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + STICKY_TAB;
	public static final String FULL_PUSH_TAB_FIELD_NAME = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + PUSH_NEW_TAB;
	public static final String FULL_OLD_INTERACTION_ID=STATE_FIELD_ID+"|"+GLOBAL_PREFIX+"|"+OLD_INTERACTION_ID;
	public static final String FULL_LOGIN_REQUEST_ID=STATE_FIELD_ID+"|"+GLOBAL_PREFIX+"|"+LOGIN_REQUEST_ID;
	public static final String FULL_PAGE_ID = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + PAGE_ID;
	public static final String FULL_SCREEN_NAME = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + SCREEN_NAME;

	// Do whatever it takes to determine the name for the
	// user token
	public static final String FULL_USER_TOKEN_NAME = SSOManager.getUserTokenName();

	public static final String LOGIN_PAGE_ID = "loginPage";
	public static final String LOGIN_TRIGGER_ID = "loginTriggerClicked";

	public static final String FULL_SESSION_ID = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + SESSION_ID;
    public static final String FULL_OLD_REQUEST_FLAG = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + OLD_REQUEST_FLAG;
    public static final String FULL_URL_REQUEST_FLAG = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + URL_REQUEST_FLAG;
    public static final String FULL_PORTAL_REQUEST_FLAG = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + PORTAL_REQUEST_FLAG;

    public static final String FULL_OPENER_SLOT_LEVEL =  STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + Field.OPENER_SLOT_LEVEL;
    public static final String FULL_ACTIVE_EDITING_FLAG = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + Field.ACTIVE_EDITING_FLAG;
    public static final String FULL_GUEST_LOGIN_FLAG =  STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + Field.GUEST_LOGIN_FLAG;
    public static final String FULL_CONFIRM_SAVE_FLAG = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + Field.CONFIRM_SAVE_FLAG;
    public static final String FULL_NEW_INTERACTION = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + Field.NEW_INTERACTION;
    public static final String FULL_LOG_LEVEL = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + Field.LOG_LEVEL;
    public static final String FULL_LOG_MESSAGE = STATE_FIELD_ID + "|" + GLOBAL_PREFIX + "|" + Field.LOG_MESSAGE;

    /**
     * This is written in place of a null attribute, so a name keeps its trailing separator. For
     * example, "J|s|1|b|" has no parameter name.
     */
    public static final String EMPTY_ATTRIBUTE = "";

	/**
	 * Initialize the field with the name and Object value.
	 *
	 * @param name the name of the field
	 * @param value the value (an Object)
	 */
	protected abstract void initialize(String name, Object value);

	/**
	 * Gets the name of the field (the url part)
	 *
	 * @return the name of the field
	 */
	public abstract String getName();

	/**
	 * Gets the value of the Field (the url part).
	 * The value will always make sure that any necessary
	 * urlencoding is done for the value.
	 *
	 * @return the value
	 */
	public abstract String getValue();

	/**
	 * Gets the short name (URL encoding of the name). This is
	 * needed because we cannot pass a very long name as a
	 * cookie. This is used to cache a field name's last set value.
	 *
	 * @return the short name
	 */
	public String getShortName() { return getName(); }
}

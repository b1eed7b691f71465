package com.quaretec.shr.cti.middleware.genesysail.base.provider;

/**
 * This class contains constants pertaining to errors in the AGENT.
 */
public class GenesysAilAgentErrors
{
    /**
     * Agent login was not successful
     */
    public static final String AIL_AGENT_LOGIN_ERROR_CODE = "TXT_AIL_AGENT_FAILED_LOGIN";
    /**
     * Each _CODE is the key and the matching _DESC is its default text. Both are compile-time
     * constants and are copied into calling classes, so callers keep the old text until they are
     * rebuilt.
     */
    public static final String AIL_AGENT_LOGIN_ERROR_DESC = "Agent Failed to login";

    /**
     * Agent set status was not successful
     */
    public static final String AIL_AGENT_SET_STATUS_ERROR_CODE = "TXT_AIL_AGENT_FAILED_SET_STATUS";
    public static final String AIL_AGENT_SET_STATUS_ERROR_DESC = "Failed to set Agent Status";

    /**
     * Agent logout was not successful
     */
    public static final String AIL_AGENT_LOGOUT_ERROR_CODE = "TXT_AIL_AGENT_FAILED_LOGOUT";
    public static final String AIL_AGENT_LOGOUT_ERROR_DESC = "Agent Failed to logout";

    /**
     * Party registration was not successful
     */
    public static final String AIL_PARTY_REGISTER_ERROR_CODE = "TXT_AIL_AGENT_FAILED_REGISTER";
    public static final String AIL_PARTY_REGISTER_ERROR_DESC = "Party Failed to Register";

    /**
     * Party un-registration was not successful
     */
    public static final String AIL_PARTY_UNREGISTER_ERROR_CODE = "TXT_AIL_AGENT_FAILED_UNREGISTER";
    public static final String AIL_PARTY_UNREGISTER_ERROR_DESC = "Party Failed to Unregister";

    /**
     * Call unsuccessful because other party is busy
     */
    public static final String AIL_CALL_BUSY_ERROR_CODE = "TXT_AIL_OTHER_PARTY_BUSY";
    /**
     * This pair, like the five above it, has no placeholders and needs no parameters.
     */
    public static final String AIL_CALL_BUSY_ERROR_DESC = "The Other party is busy or unavailable";

    /**
     * Login to Genesys place failed, because a different agent (with different credentials)
     * is currently logged in to that place.
     * {0} ... name of Genesys Place
     * {1} ... your loginID
     * {2} ... loginID of currently logged in agent
     */
    public static final String AIL_PLACE_LOGGEDIN_WITH_DIFFERENT_AGENT_CODE = "TXT_AIL_PLACE_LOGGEDIN_WITH_DIFFERENT_AGENT";
    /**
     * Pass the parameters in the listed order: Place name, the user's loginID, then the loginID
     * already logged in. Each piece carries its own spacing, for example "administrator." plus "
     * (Place name" gives "administrator. (Place name".
     */
    public static final String AIL_PLACE_LOGGEDIN_WITH_DIFFERENT_AGENT_DESC = "Login failed. An agent with a different loginID is currently logged into this Genesys Place. " +
                                                                              "Please verify that your Place name and loginID are correct. " +
                                                                              "Otherwise contact your administrator." +
                                                                              " (Place name, your loginID, loginID of currently logged in agent) ({0}, {1}, {2})";

    /**
     * The agent and listener objects could not be reconstructed after an agent re-assignment.
     * {0} ... username of agent whose reconstruction failed
     */
    public static final String AIL_AGENT_REASSIGNED_FAILED_RECONSTRUCTION_CODE = "TXT_AIL_AGENT_REASSIGNED_FAILED_RECONSTRUCTION";
    /**
     * Takes one parameter, the agent's username, at {0}.
     */
    public static final String AIL_AGENT_REASSIGNED_FAILED_RECONSTRUCTION_DESC = "Agent re-assignment failed. " +
                                                                                 "The node assigned to the agent failed to reconstruct the necessary agent and listener objects. " +
                                                                                 "Please contact your administrator." +
                                                                                 " (username) ({0})";

    /**
     * Could not create the necessary agent and/or listener objects.
     * {0} ... name of Genesys Place that the user is trying to login to
     * {1} ... loginID of user
     */
    public static final String AIL_AGENT_LOGIN_FAILED_CREATION_CODE = "TXT_AIL_AGENT_LOGIN_FAILED_CREATION";
    /**
     * Two parameters: Place name at {0}, then loginID at {1}.
     */
    public static final String AIL_AGENT_LOGIN_FAILED_CREATION_DESC = "Login failed. Failed to create the necessary agent and listener objects. " +
                                                                       "Please contact your administrator." +
                                                                       " (Place name, loginID) ({0}, {1})";

    /**
     * No Place with a name matching the user's Place name was found.
     * {0} ... name of Genesys Place that the user is trying to login to
     */
    public static final String AIL_PLACE_NOT_CONFIGURED_CODE = "TXT_AIL_PLACE_NOT_CONFIGURED";
    /**
     * Only the Place name is filled in, at {0}. No loginID appears in this text.
     */
    public static final String AIL_PLACE_NOT_CONFIGURED_DESC = "Login failed. Your Place name does not exist within the Genesys Configuration Management Environment. " +
                                                               "Please contact your administrator." +
                                                               " (Place name) ({0})";

    /**
     * No Dn was found within the user's Place.
     * {0} ... name of Genesys Place that the user is trying to login to
     */
    public static final String AIL_PLACE_HAS_NO_DNS_CODE = "TXT_AIL_PLACE_HAS_NO_DNS";
    /**
     * Only the Place name is filled in, at {0}.
     */
    public static final String AIL_PLACE_HAS_NO_DNS_DESC = "Login failed. No Dns are specified under your Place within the Genesys Configuration Management Environment. " +
                                                           "Please contact your administrator." +
                                                           " (Place name) ({0})";

    /**
     * Attempt to login to the Genesys Place resulted in an Exception.
     * {0} ... dn string associated with Genesys Place that user is currently trying to login to
     * {1} ... loginID of user that is currently trying to login
     * {2} ... queue name with which user is currently trying to login
     * {3} ... message of the Exception
     */
    public static final String AIL_AGENT_LOGIN_RETURNED_EXCEPTION_CODE = "TXT_AIL_AGENT_LOGIN_RETURNED_EXCEPTION";
    /**
     * Four parameters. Unlike the other login errors, {0} is the dn, not the Place name, and {3}
     * carries the exception message.
     */
    public static final String AIL_AGENT_LOGIN_RETURNED_EXCEPTION_DESC = "Login to Genesys Place failed. " +
                                                                          "If the exception message is not descriptive enough, " +
                                                                          "contact your administrator." +
                                                                          " (dn, loginID, queue, exception message) ({0}, {1}, {2}, {3})";

    /**
     * An unexpected Exception occurred during login to the Genesys Place.
     * {0} ... Genesys Place name
     * {1} ... loginID of user that is currently trying to login to the Genesys Place name
     * {2} ... exception message
     */
    public static final String AIL_AGENT_LOGIN_UNEXPECTED_EXCEPTION_CODE = "TXT_AIL_AGENT_LOGIN_UNEXPECTED_EXCEPTION";
    /**
     * Three parameters, with the exception message last at {2}.
     */
    public static final String AIL_AGENT_LOGIN_UNEXPECTED_EXCEPTION_DESC = "Login failed unexpectedly. " +
                                                                            "Please contact your administrator." +
                                                                            " (Place name, loginID, exception message) ({0}, {1}, {2})";

    /**
     * A logged-out indication was received while the telephony service shows status of disconnected.
     * {0} ... Genesys Place name
     * {1} ... loginID
     */
    public static final String AIL_AGENT_LOGGEDOUT_TELEPHONY_DISCONNECTED_CODE = "TXT_AIL_AGENT_LOGGEDOUT_TELEPHONY_DISCONNECTED";
    /**
     * Two parameters: Place name, then loginID.
     */
    public static final String AIL_AGENT_LOGGEDOUT_TELEPHONY_DISCONNECTED_DESC = "Logged-out indication received, but telephony service shows status of disconnected. " +
                                                                                 "Please contact your administrator." +
                                                                                 " (Place name, loginID) ({0}, {1})";

    /**
     * The agent's directory number is out of service.
     * {0} ... Genesys Place name
     * {1} ... dn
     * {2} ... loginID
     */
    public static final String AIL_DN_OUT_OF_SERVICE_CODE = "TXT_AIL_DN_OUT_OF_SERVICE";
    /**
     * Here the dn sits between Place name and loginID, at {1}.
     */
    public static final String AIL_DN_OUT_OF_SERVICE_DESC = "Your directory number (dn) is currently out of service.  " +
                                                            "Please contact your administrator." +
                                                            " (Place name, dn, loginID) ({0}, {1}, {2})";

    /**
     * The telephony service responsible for the agent's phone extension has gone down.
     * {0} ... Genesys Place name
     * {1} ... dn
     * {2} ... loginID
     */
    public static final String AIL_DN_OUT_OF_SERVICE_TELEPHONY_SERVICE_NOT_ON_CODE = "TXT_AIL_DN_OUT_OF_SERVICE_TELEPHONY_SERVICE_NOT_ON";
    /**
     * Same three parameters in the same order as the out-of-service error above, so one array can
     * fill both.
     */
    public static final String AIL_DN_OUT_OF_SERVICE_TELEPHONY_SERVICE_NOT_ON_DESC = "Softphone control for this phone is currently unavailable. " +
                                                                                     "The Genesys telephony service responsible for your phone extension has gone down. " +
                                                                                     "Please contact your administrator, or wait for service to be restored." +
                                                                                     " (Place name, dn, loginID) ({0}, {1}, {2})";

    /**
     * The telephony service responsible for the agent's phone extension is running again.
     * {0} ... Genesys Place name
     * {1} ... loginID
     */
    public static final String AIL_AGENT_BACK_IN_SERVICE_TELEPHONY_SERVICE_BACK_ON_CODE = "TXT_AIL_AGENT_BACK_IN_SERVICE_TELEPHONY_SERVICE_BACK_ON";
    /**
     * No space is added before the parenthesis because the previous piece already ends in ". ".
     * Two parameters: Place name and loginID.
     */
    public static final String AIL_AGENT_BACK_IN_SERVICE_TELEPHONY_SERVICE_BACK_ON_DESC = "Softphone control should now be RESTORED. " +
                                                                                          "The Genesys telephony service responsible for your phone extension is up and running again. " +
                                                                                          "(Place name, loginID) ({0}, {1})";
}

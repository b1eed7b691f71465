package com.quaretec.shr.cti.middleware.genesysail.base.provider;

/**
 * This class contains constants pertaining to errors in the Call.
 */
public class GenesysAilCallErrors
{
    /**
     * Softphone control for a call was lost because the telephony service
     * responsible for the phone extension has gone down.
     * {0} ... Genesys Place name
     * {1} ... loginID
     * {2} ... switch callID
     */
    public static final String AIL_CALL_ABANDONED_DN_OUT_OF_SERVICE_TELEPHONY_SERVICE_NOT_ON_CODE = "TXT_AIL_CALL_ABANDONED_DN_OUT_OF_SERVICE_TELEPHONY_SERVICE_NOT_ON";
    /**
     * Three parameters, in order: Place name, loginID, then the switch call ID.
     */
    public static final String AIL_CALL_ABANDONED_DN_OUT_OF_SERVICE_TELEPHONY_SERVICE_NOT_ON_DESC = "Softphone control for this call has been lost. " +
                                                                                                    "The Genesys telephony service responsible for your phone extension has gone down. " +
                                                                                                    "Please contact your administrator." +
                                                                                                    " (Place name, loginID, switch callID) ({0}, {1}, {2})";
}

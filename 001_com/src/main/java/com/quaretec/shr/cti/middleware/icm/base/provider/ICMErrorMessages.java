package com.quaretec.shr.cti.middleware.icm.base.provider;

import com.cisco.cti.ctios.cil.CtiOs_Enums;

import java.util.HashMap;

/**
 * A utility class that returns user friendly error messages about the exceptional condition in ICM provider. 
 * The goal of this class is to translate - if possible - cumbersome and geeky messages like -120 to the user-friendly ones 
 * like "Agent is not set to CTI OS session. Trying to set the agent now. Please retry". If the message has no match
 * to the user friendly message, the class returns the same description it got.  
 */
public class ICMErrorMessages implements CtiOs_Enums.CilError {
    
    public static final String CISCO_ERROR_CODE_PREFIX = "TXT_CISCO_ICM_";
    
    public static final String CISCO_ICM_MESSAGE_KEY_AGENT_NOT_SET_TO_SESSION = CISCO_ERROR_CODE_PREFIX + "AGENT_NOT_SET_TO_SESSION";
    public static final String CTI_MESSAGE_DEFAULT_DESCRIPTION_AGENT_NOT_SET_TO_SESSION = "Agent is not set to the CTI OS session. " 
        + "Trying to set the agent now. Please retry call control.";
    public static final String CISCO_ICM_MESSAGE_KEY_SESSION_NOT_CONNECTED = CISCO_ERROR_CODE_PREFIX + "-301";
    public static final String CISCO_ICM_MESSAGE_DEFAULT_DESCRIPTION_SESSION_NOT_CONNECTED = "Connection to CTI OS Server(s) is lost. Trying to reconnect now. Please retry call control.";
    public static final String CISCO_ICM_MESSAGE_KEY_CTI_OS_IN_FAILOVER = CISCO_ERROR_CODE_PREFIX + "-114";
    public static final String CISCO_ICM_MESSAGE_DEFAULT_DESCRIPTION_CTI_OS_IN_FAILOVER = "CtiOS Server is in failover. If the problem persists, please contact ICM administrator.";
    public static final String CISCO_ICM_MESSAGE_KEY_CIL_FAIL = CISCO_ERROR_CODE_PREFIX + "0";
    public static final String CISCO_ICM_MESSAGE_DEFAULT_DESCRIPTION_CIL_FAIL = "Method call failed in CIL.";
    
    //error codes and their messages, paired by index
    private int[] errorCodesArray = {-120, -301, -114, 0};
    /**
     * Paired with errorCodesArray by index; both must have the same length and order.
     */
    private String[] errorMessagesArray = {CTI_MESSAGE_DEFAULT_DESCRIPTION_AGENT_NOT_SET_TO_SESSION, CISCO_ICM_MESSAGE_DEFAULT_DESCRIPTION_SESSION_NOT_CONNECTED,
            CISCO_ICM_MESSAGE_DEFAULT_DESCRIPTION_CTI_OS_IN_FAILOVER, CISCO_ICM_MESSAGE_DEFAULT_DESCRIPTION_CIL_FAIL};
    private static HashMap errorsMap =  new HashMap();
    private static ICMErrorMessages icmErrorMessages;
    
    public static void destroy(){
        errorsMap.clear();
        icmErrorMessages = null;
    }
    
    public static void initialize(){
        if(icmErrorMessages == null){
            // The constructor fills the static errorsMap as a side effect; keeping the instance
            // makes sure that happens once.
            icmErrorMessages = new ICMErrorMessages();
        }   
    }
    
    public static String translateErrorCode(String errorCode){
        initialize();
        if (errorsMap.containsKey(errorCode)){
            return (String)errorsMap.get(errorCode);
        }
        // An unmatched code comes back unchanged, so "-999" returns "-999".
        return errorCode;
    }
    
    private ICMErrorMessages(){
        for (int i =0; i<errorCodesArray.length; i++){
            // Keys are plain decimal strings, so -120 becomes "-120". Callers must pass "-120",
            // not the prefixed key constants such as "TXT_CISCO_ICM_-301".
            errorsMap.put(Integer.toString(errorCodesArray[i]), errorMessagesArray[i]);    
        }
        // After the copy only errorsMap is read, so the arrays are dropped.
        errorCodesArray = null;
        errorMessagesArray = null;
    }
    
}

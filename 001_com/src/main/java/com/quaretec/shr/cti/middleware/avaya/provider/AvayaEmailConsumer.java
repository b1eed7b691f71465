/*
 * Receives an email event payload as a byte array through customProcess, turns it into a string
 * and uses the inherited init and parseString to get a key/value map whose EVENT_TYPE selects the
 * action. An IncomingEmail event leads to an AvayaEmailProcessor being created, and an EmailDone
 * event leads to no action. Exceptions in that path are logged and printed, not rethrown, so the
 * caller always receives the placeholder return value.
 */
package com.quaretec.shr.cti.middleware.avaya.provider;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.CustomProcessingConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Map;

//=================================================================
// AvayaEmailConsumer
//
// This class receives incoming email events from Avaya.
//=================================================================
public class AvayaEmailConsumer 
        extends AvayaUtil
        implements CustomProcessingConsumer {
   
    //-------------------------------------------------------------
    // Local Variables
    //-------------------------------------------------------------
    private static final String INCOMING_EMAIL = "IncomingEmail";
    private static final String EMAIL_DONE = "EmailDone";
    private static final String EMAIL_FIELD = "epnyParam_Email_Message";
    //-------------------------------------------------------------
    // customProcess(...)
    //-------------------------------------------------------------
    @Override
    public void customProcess(EpnyUserContext epnyUserCtx, 
        EAIDataExchange exchangedData, Object emailPayload, 
        Object inHelperData) 
    throws EAIError, EAIWarning {
        _log.info("LOG_CTI_AVAYA_EMAIL_HANDLER_CUSTOM_PROCESS",
            "Do custom processing of data from Avaya",
            SuggestedCategory.CTI);
        try {
            // init() runs again on every event, before the payload is parsed.
            init();
            // The payload must be a byte array; it is decoded with the platform default charset.
            String payload = new String((byte[])emailPayload);
            Map payloadMap = parseString(payload);
            // If EVENT_TYPE is missing, eventType is null, which matches neither constant, so
            // nothing further happens for that event.
            String eventType = (String)payloadMap.get("EVENT_TYPE");
            if (INCOMING_EMAIL.equals(eventType)) {
                new AvayaEmailProcessor();
            }
            else {
                if (EMAIL_DONE.equals(eventType)) {
                    // nothing is done for a finished email
                }
            }
        }
        catch (Exception e) {
            // A non-byte payload gives a ClassCastException and a null map from parseString gives
            // a NullPointerException on get; both end here, and execution then goes on to set the
            // return value.
            _log.info("EXP_CTI_AVAYA_EMAIL_HANDLER_CUSTOM_PROCESS",
                "Exception in custom processing",
                SuggestedCategory.CTI, e);
            e.printStackTrace();
        }
    	
        // Don't really have to return anything, so just 
        // return something.
        exchangedData.setReturnValue("foobar");
    }    
    
}

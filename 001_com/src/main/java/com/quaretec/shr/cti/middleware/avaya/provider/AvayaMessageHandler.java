/*
 * Turns a CTI event payload received as bytes into a CtiWorkItem and hands it to the CTI service.
 * customProcess converts the bytes to a string, and getWorkItemFromString parses it with the
 * inherited parseString and builds a work item of the event's type with provider source and
 * destination. It copies the agent fields and then either the email or the call fields.
 * sendWorkItem passes the item to _ctiSvc, calling init first while that service is unset.
 * Failures are logged rather than thrown.
 */
package com.quaretec.shr.cti.middleware.avaya.provider;

import com.quaretec.shr.cti.util.CtiLocationImpl;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.cti.util.CtiWorkItemImpl;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.CustomProcessingConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

/**
 * The parseString, init, _log and _ctiSvc members used below are not declared in this class and
 * come from its supertypes.
 */
public class AvayaMessageHandler 
extends AvayaUtil
implements CustomProcessingConsumer {

    //-------------------------------------------------------------
    // customProcess
    //-------------------------------------------------------------    
    @Override
    public void customProcess(EpnyUserContext epnyUserCtx, 
        EAIDataExchange exchangedData, Object dataToTranslate, 
        Object inHelperData) 
      throws EAIError, EAIWarning {
        
        //---------------------------------------------------------
        // Begin process, by creating a local CtiWorkItem object
        //---------------------------------------------------------
        try {
            CtiWorkItem lItem = null;
            
            //---------------------------------------------------------
            // Get the incoming byte array and convert to a string so that
            // it can be parsed.
            //---------------------------------------------------------
            byte[] lByteString = (byte[])dataToTranslate;
            _log.debug("LOG_CTI_AVAYA_MESSAGE_HANDLER_CUSTOM_PROCESS",
                "Custom Process data from Avaya (data) ({0})",
                SuggestedCategory.CTI, dataToTranslate);
    
            //---------------------------------------------------------
            // Convert to workitem from the String
            //---------------------------------------------------------
            lItem = getWorkItemFromString(new String(lByteString));
    
            //---------------------------------------------------------
            // Do not handle a null message
            //---------------------------------------------------------
            if (lItem == null) {
                // This path returns before setReturnValue, so no return value is set when the
                // payload cannot be turned into a work item.
                _log.error("LOG_CTI_AVAYA_MESSAGE_HANDLER_ITEM_NULL",
                    "The CtiWorkItem gotten from the string is null (String) ({0})",
                    SuggestedCategory.CTI, dataToTranslate);
            
                return;
            }
    
            //---------------------------------------------------------
            // Send the item for processing
            //---------------------------------------------------------
            sendWorkItem(lItem);
    
            // Don't really have to return anything, so just 
            // return something.
            exchangedData.setReturnValue("foobar");
        }
        catch (Throwable thr) {
            // Catching Throwable covers a non-byte payload as well; as on the null-item path, no
            // return value is set.
            _log.error(new EpiException(
                "EXP_CTI_AVAYA_MESSAGE_HANDLER",
                "Exception in the Avaya message handler",
                thr));
        }
    }

    //-------------------------------------------------------------
    // sendWorkItem
    //-------------------------------------------------------------    
    private void sendWorkItem(CtiWorkItem inItem) {
        try {
            // init() is called only while _ctiSvc is null; if the service is still null
            // afterwards, the resulting NullPointerException is caught and logged below.
            if (_ctiSvc == null) 
                init();
                
            _log.debug("LOG_CTI_AVAYA_MESSAGE_HANDLER_SENDING_WORKITEM",
                "Sending CtiWorkItem to CtiService (Type) ({0})",
                SuggestedCategory.CTI, inItem.getType());
    
            _ctiSvc.processWorkItem(inItem);
        }
        catch (Throwable thr) {
            // Send failures stop here, so customProcess still goes on to set its return value
            // after a failed send.
            _log.error(new EpiException(
                "EXP_CTI_AVAYA_SEND_WORKITEM",
                "Exception in sending workitem in customProcess",
                thr));
        }
    }

    //-------------------------------------------------------------
    // getWorkItemFromString
    //-------------------------------------------------------------    
    private CtiWorkItem getWorkItemFromString(String inData) {
        String lType = null;
        String lAgentID = null;
        String lCallID = null;
        HashMap lMap = null;
        CtiWorkItem lItem = null;
    
        //---------------------------------------------------------
        // Begin processing by parsing the string and then creating
        // a work item based upon the type of event contained
        // inside of the string.
        //---------------------------------------------------------
        try {
            // A null map is logged and turned into a null work item, which customProcess then
            // refuses to send.
            lMap = parseString(inData);
            if (lMap == null) {
                _log.error(
                    "LOG_CTI_AVAYA_MESSAGE_HANDLER_PARSE_MAP_NULL",
                    "Parsing the incoming string failed in Avaya Message consumer",
                    SuggestedCategory.CTI);
                    
                return null;
            }
    
            //---------------------------------------------------------
            // Create the message to be sent into the workitemimpl
            //---------------------------------------------------------
            lType = (String)lMap.get("EVENT_TYPE");
                
            // The source location set here by createWorkItem is what the provider name is written
            // into, so an overriding createWorkItem must also set a source.
            lItem = createWorkItem(lType);
            lItem.getSource().setProvider("AVAYA");
            // HashMap.get returns null for absent keys, so missing fields become null parameters
            // rather than errors.
            lItem.setParameter("epnyParam_Agent_ID", lMap.get("epnyParam_Agent_ID"));
            lItem.setParameter("epnyParam_Agent_Group", lMap.get("epnyParam_Agent_Group"));
            lItem.setParameter("epnyParam_Agent_Mode", lMap.get("epnyParam_Agent_Mode"));
            // This flag is always the string true, whatever the event type.
            lItem.setParameter("epnyParam_Forward_Direct_Provider", "true");
            // Only the type epnyIncomingEmail gets the email fields; any other type, for example
            // an incoming call event, is treated as a call and gets the call ID, old ID, party
            // number, ANI and DNIS. A missing EVENT_TYPE makes this check throw, and the item is
            // returned as built up to that point.
            if (lType.equals("epnyIncomingEmail")) {
                lItem.setParameter("epnyParam_Email_ID", lMap.get("epnyParam_Email_ID"));
                lItem.setParameter("epnyParam_Email_Message", lMap.get("epnyParam_Email_Message"));
            }
            else {
                lItem.setParameter("epnyParam_Call_ID", lMap.get("epnyParam_Call_ID"));
                lItem.setParameter("epnyParam_Call_OldID", lMap.get("epnyParam_Call_OldID"));
                lItem.setParameter("epnyParam_Party_Number", lMap.get("epnyParam_Party_Number"));
                lItem.setParameter("epnyParam_Call_ANI", lMap.get("epnyParam_Call_ANI"));
                lItem.setParameter("epnyParam_Call_DNIS", lMap.get("epnyParam_Call_DNIS"));
            }                
        }
        catch (Throwable thr) {
            _log.error(new EpiException(
                "EXP_CTI_AVAYA_MESSAGE_HANDLER_GET_WORKITEM",
                "Exception in Avaya Message Handler GetWorkItemFromString()",
                thr));
        }
        
        // This is null only when parsing or item creation failed before lItem was assigned; a
        // failure after that point returns a partly filled item.
        return lItem;
    }
    
    //-------------------------------------------------------------
    //  createWorkItem
    //-------------------------------------------------------------
    protected CtiWorkItem createWorkItem(String inType) {
        /* Create a new empty instance of the CtiWorkItemImpl... */
        CtiWorkItemImpl workitem = new CtiWorkItemImpl(inType);
        /* ...also create source and destination CtiLocationImpl    */
        /* objects of the provider type.                            */
        CtiLocationImpl source = new CtiLocationImpl();
        CtiLocationImpl dest   = new CtiLocationImpl();
        source.setLocationType("provider");
        // Source and destination both start with the provider location type; only the source gets
        // a provider name, in getWorkItemFromString.
        dest  .setLocationType("provider");
        workitem.setSource(source);
        workitem.setDestination(dest);
        return workitem;
    }
    
}

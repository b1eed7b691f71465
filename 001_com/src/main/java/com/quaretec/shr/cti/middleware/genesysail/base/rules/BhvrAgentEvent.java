/*
 * Handles two agent-level events: an agent logging off, and the middleware reconnecting, after
 * which an agent's stored calls are reconciled with the interactions its AIL place reports.
 * evaluate dispatches by item type to one of two handlers. The reconnect handler compares stored
 * and live call counts and, through findOriginalCallID, generateCallChangedEvent and
 * generateDisconnectedEvent, builds new work items that copy the incoming item's agent fields and
 * hands them to the data access for processing. The logoff handler removes the agent and both of
 * its listeners from the GenesysAilDataAccess. Every path returns 0.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilAgent;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilAgentListener;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilCall;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilDataAccess;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.genesyslab.ail.AilFactory;
import com.genesyslab.ail.Interaction;
import com.genesyslab.ail.InteractionVoice;
import com.genesyslab.ail.Place;

import java.util.HashMap;
import java.util.Iterator;

public class BhvrAgentEvent extends CtiRuleBehaviorCommonImpl implements
	CtiBehavior {

    private static ILoggerCategory _log = LoggerFactory
	    .getInstance(BhvrAgentEvent.class);

    /**
     * Evaluates the rule behavior.
     * 
     * @param inItem
     *            The work item.
     * @param inDataAccess
     *            The data access object which contains data the behavior will
     *            use.
     * @return result value used for the behavior action.
     */
    public int evaluate(CtiWorkItem inItem, CtiDataAccess inDataAccess) {
	// Two separate tests rather than else-if; since the type names differ at most one handler
	// runs, and any other type returns 0.
	int lResult = 0;
	try {
	    String lType = inItem.getType();
	    
	    if(lType.equals(EVENT_AGENT_LOGOFF)) 
		lResult = handleAgentLoggedOffEvent(inItem, inDataAccess);

	    if(lType.equals(EVENT_MIDDLEWARE_CONNECTED)) 
		lResult = handleMiddleWareConnectedEvent(inItem, inDataAccess);
    }catch(Throwable thr) {
	// Only the logoff handler lets exceptions out, wrapped as EpiException; they are logged here
	// and 0 is still returned.
	_log.error(new EpiException(EXP_CTI_CLASS_BHVR_AGENT_EVENT, 
	                                      "Exception in Behavior Agent Event", thr));
    }
    return lResult;
    }

    /**
     * Nothing happens unless an agent is stored and has at least one call. The live count then
     * picks the action: zero live calls disconnects every stored call, at least as many live as
     * stored maps each live call to a stored ID, and fewer live than stored maps only stored calls
     * whose ANI and DNIS both match. Exceptions are printed, not rethrown.
     */
    protected int handleMiddleWareConnectedEvent(CtiWorkItem inItem,
			CtiDataAccess inDataAccess) throws EpiException{
		int lResult = 0;
		try {
		    String lAgentID = inItem.getStringParameter(PARAM_AGENT_ID);
		    String lAgentUserID = inItem.getStringParameter(PARAM_AGENT_USER_ID);
		    String lPartyNumber = inItem.getStringParameter(PARAM_PARTY_NUMBER);
		    Place lPlace = null;
		    int lEpnyCallSize = 0;
		    int lAilCallSize = 0;
		    _log.info(LOG_MW_CONNECTED, "Handle Middleware connect event (AgentID) ({0})", SuggestedCategory.CTI, lAgentID);
	
		    GenesysAilAgent lAgent = (GenesysAilAgent)inDataAccess.getData(inItem.getParameter(PARAM_AGENT_USER_ID), DATA_AGENT);
		    if(lAgent != null) {
			    lEpnyCallSize = lAgent._callList.size();
		    	if(lEpnyCallSize > 0) {
					AilFactory lFactory = null;
		        	// The factory is fetched under DATA_AIL_FACTORY with a null key, and the place
		        	// by the item's party number.
		        	lFactory = (AilFactory)inDataAccess.getData(null, DATA_AIL_FACTORY);
		        	lPlace = lFactory.getPlace(lPartyNumber);
		        	if(lPlace.getInteractions() != null) {
		        	    //  wait briefly before reading the place's interactions
		        	    Thread.sleep(500);
		        	    // The count is read after the pause rather than at the null check, so
		        	    // interactions that appear during it are counted.
		        	    lAilCallSize = lPlace.getInteractions().size();
		        	    _log.debug(LOG_MW_CALL_SIZE_COMPARE,
		        	                "The Size of the two call size is (AgentID, EpnyCallSize, AilCallSize) ({0}, {1}, {2})",
                                        SuggestedCategory.CTI, lAgentID, new Integer(lEpnyCallSize),
                                                new Integer(lAilCallSize));
                        		        	    
                        		        	    // For example, 2 stored and 0 live yield two
                        		        	    // disconnected items; 2 stored and 3 live go to the
                        		        	    // mapping loop below; 3 stored and 1 live go to the
                        		        	    // ANI/DNIS loop.
                        		        	    if(lAilCallSize == 0) {
                        		        	        generateDisconnectedEvent(lAgent._callList, inItem, inDataAccess);
                        		        	    }else
	        	        if(lAilCallSize >= lEpnyCallSize) { //generate call ID changed events.
	        	            Iterator iter = lPlace.getInteractions().iterator();
	        	            while(iter.hasNext()) {
	        	                InteractionVoice lVoice = (InteractionVoice)iter.next();
	        	                String lANI =lVoice.getANI(); 
	        	                String lDNIS =lVoice.getDNIS(); 
	        	                String lCallID = lVoice.getId();
                        		        	                Interaction.Status lStatus = lVoice.getStatus(); 
	        	                // Each live interaction yields one call-changed item, with a null
	        	                // old ID when nothing matches; with one stored call, 2 live calls
	        	                // give two items sharing that old ID.
	        	                String lOrigCallID = findOriginalCallID(lAgent._callList, lANI, lDNIS, lStatus, inItem, inDataAccess);
	        	                generateCallChangedEvent(lOrigCallID, lCallID, inItem, inDataAccess);
	        	            }
	        	        }//end of if
	        	        else { //match the calls by ANI and DNIS.
	        	            Iterator lAilIter = lPlace.getInteractions().iterator();
	        	            Iterator lEpnyIter = lAgent._callList.keySet().iterator();
	        	            String lEpnyCallID = null;
	        	            GenesysAilCall lEpnyCall = null;
	        	            InteractionVoice lAilCall = null;
	        	        	                // A fresh live iterator is taken per stored call, and
	        	        	                // the break stops at the first match, so each stored
	        	        	                // call yields at most one call-changed item; a stored
	        	        	                // call with null ANI or DNIS never matches.
	        	        	                while(lEpnyIter.hasNext()){
	        	        	                    lEpnyCallID = (String)lEpnyIter.next();
	        	        	                    lEpnyCall = (GenesysAilCall)lAgent._callList.get(lEpnyCallID);
	        	        	                    lAilIter = lPlace.getInteractions().iterator();
	        	        	                    while(lAilIter.hasNext()){
	        	        	                    	                         lAilCall = (InteractionVoice)lAilIter.next();
	        	        	                        	                         if((lEpnyCall._ani != null && lEpnyCall._ani.equals(lAilCall.getANI())) &&
	        	            	                       	                        (lEpnyCall._dnis != null && lEpnyCall._dnis.equals(lAilCall.getDNIS())) ) {
                        		        	            	       	                        generateCallChangedEvent(lEpnyCallID, lAilCall.getId(), 
                                                                        		        	            	       	                                         inItem, inDataAccess);
                        		        	            	       	                        break;
                        		        	            	       	                    }
                        		        	            	       	            }
                        		        	            	       	        }
	        	        }//end of else
		        	}
		    	}
		    }
		    // Reached whether or not an agent was found, so the connected event itself is
		    // consumed; skipped if an exception occurred above.
		    inItem.getSource().setLocationType("discarded");
		    inItem.getDestination().setLocationType("discarded");
		}catch(Throwable thr) {
		    thr.printStackTrace();
		}
		return lResult;
    }

    /**
     * Requires the data access to be a GenesysAilDataAccess; a failed cast or removal is rethrown
     * as EpiException for evaluate to log.
     */
    protected int handleAgentLoggedOffEvent(CtiWorkItem inItem,
			CtiDataAccess inDataAccess) throws EpiException {
		int lResult = 0;
		try {
		    GenesysAilDataAccess ailDataAccess = (GenesysAilDataAccess) inDataAccess;
		    String lAgentID = inItem.getStringParameter(PARAM_AGENT_ID);
		    String lAgentUserID = inItem.getStringParameter(PARAM_AGENT_USER_ID);
		    String lPartyNumber = inItem.getStringParameter(PARAM_PARTY_NUMBER);
		    // Read before any removal, since the parameter is cleared at the end.
		    Object lListener = inItem.getParameter(PARAM_AIL_AGENT_LISTENER); 
		    _log.info(LOG_AGENT_LOGGEDOFF, "Handle Agent Logged Off Event (AgentID) ({0})", SuggestedCategory.CTI, lAgentID);
		    
		    // Order: agent and its listener by user ID first, then the posting listener carried on
		    // the item, then the item's reference to it.
		    ailDataAccess.removeAgentAndListener(lAgentUserID);
		    _log.info(LOG_AGENTLOGGEDOFF_AGENT_LISTENER_REMOVED,
			    "Removed agent and listener, during logged-off event " +
			    "(agentUserID,agentID,placeName) ({0},{1},{2})",
			    SuggestedCategory.CTI, lAgentUserID,lAgentID,lPartyNumber);
		    
		    ailDataAccess.removeListener((GenesysAilAgentListener) lListener);
		    _log.info(LOG_AGENTLOGGEDOFF_POSTING_LISTENER_REMOVED,
			    "Removed posting listener, during logged-off event " +
			    "(agentUserID,agentID,placeName) ({0},{1},{2})",
			    SuggestedCategory.CTI, lAgentUserID,lAgentID,lPartyNumber);
		    
		    // Later rules reading this item find null under this key.
		    inItem.setParameter(PARAM_AIL_AGENT_LISTENER, null);
		
		} catch (Throwable thr) {
		    throw new EpiException(EXP_HANDLE_AGENT_LOGGED_OUT_EVENT,
			    "Exception in Agent Logged Off", thr);
		}
		return lResult;
    }
    // Parameter name constants.
    private static final String PARAM_CALL_ID = "epnyParam_Call_ID";
    /**
     * PARAM_CALL_OLDID carries the replaced stored call ID on call-changed items.
     */
    private static final String PARAM_CALL_OLDID = "epnyParam_Call_OldID";
    private static final String PARAM_AGENT_ID = "epnyParam_Agent_ID";
    private static final String PARAM_AGENT_USER_ID = "epnyParam_Agent_User_ID";
    private static final String PARAM_PARTY_NUMBER = "epnyParam_Party_Number";
    private static final String PARAM_AGENT_GROUP = "epnyParam_Agent_Group";
    private static final String PARAM_AIL_AGENT_LISTENER = "ailParam_AgentListener";
    
    /**
     * Incoming types dispatched by evaluate, then the types of items this class generates.
     */
    private static final String EVENT_AGENT_LOGOFF = "epnyAgentLoggedOff";
    private static final String EVENT_MIDDLEWARE_CONNECTED = "epnyMiddlewareConnected";
    private static final String EVENT_CALL_CHANGED = "epnyCallPartyChanged";
    private static final String EVENT_CALL_DISCONNECTED = "epnyCallDisconnected";

    private static final String DATA_AGENT = "GenesysAilAgent";
    private static final String DATA_AIL_FACTORY = "GenesysAilFactory";

    /**
     * Must equal the state written into stored calls (the same value as in BhvrAdvanceCallEvent)
     * for held interactions to match.
     */
    private static final String CALL_STATE_ONHOLD = "on hold";
    
    /**
     * Builds and processes one disconnected work item per stored call ID, carrying the agent fields of the
     * connected event.
     */
    private void generateDisconnectedEvent(HashMap inCallList, CtiWorkItem inItem, CtiDataAccess inData)throws EpiException{
        CtiWorkItem lItem = null;
        Iterator lCallIDs = null;
        String lCallID = null;
                
        // Each item is processed inside the loop before the next key is read; an empty map yields
        // none.
        lCallIDs = inCallList.keySet().iterator();
        while(lCallIDs.hasNext()) {
            lCallID = (String)lCallIDs.next();
            lItem = inData.createWorkItem(EVENT_CALL_DISCONNECTED);
            lItem.setParameter(PARAM_CALL_ID, lCallID);
            copyWorkItemFields(inItem, lItem);
            _log.debug(LOG_GENERATE_DISCONNECTED_EVENT,
                "Generated disconnected event for (Agent, CallID) ({0}, {1})",
                SuggestedCategory.CTI, lItem.getParameter(PARAM_AGENT_ID), lCallID);
            inData.processWorkItem(lItem);
        }
    
    }

    /**
     * With exactly one stored call its ID is returned without comparing anything. Otherwise one
     * pass in HashMap order returns the first entry that matches both ANI and DNIS or, when the
     * live interaction is HELD, is itself on hold, so an on-hold entry met first wins over a later
     * exact match. Returns null when nothing matches, including for an empty map.
     */
    private String findOriginalCallID(HashMap inCallList, String inANI, String inDNIS, 
                                      Interaction.Status inStatus,
                                      CtiWorkItem inItem, CtiDataAccess inData)throws EpiException{
        String lRetVal = null;
        Iterator iter = null;
        String lCallID = null;
        
        iter = inCallList.keySet().iterator();
        if(inCallList.size() == 1)
            lRetVal = (String)iter.next();
        else {
            GenesysAilCall lCall;
            while(iter.hasNext()) {
                lCallID = (String)iter.next();
                lCall = (GenesysAilCall)inCallList.get(lCallID);
                if((inANI != null && inANI.equals(lCall._ani)) && (inDNIS != null && inDNIS.equals(lCall._dnis))) {
                    lRetVal = lCallID;
                    break;
                }else if(inStatus == Interaction.Status.HELD && 
                			CALL_STATE_ONHOLD.equals(lCall._callState)) {
                    lRetVal = lCallID;
                    break;
                }
            }
        }
        _log.debug(LOG_FOUND_CALL_ID, "Ail found original call and it will be replace by new call id (OrigCallID) ({0})",
                   SuggestedCategory.CTI, lRetVal);
        return lRetVal;
    }
    
    /**
     * PARAM_CALL_ID gets the live ID and PARAM_CALL_OLDID the stored ID it replaces, which may be
     * null; agent fields come from the triggering item.
     */
    private void generateCallChangedEvent(String lOrigCallID, String lNewCallID, 
                                          CtiWorkItem inItem,
                                          CtiDataAccess inData)throws EpiException {
        CtiWorkItem lItem = inData.createWorkItem(EVENT_CALL_CHANGED);
        lItem.setParameter(PARAM_CALL_ID, lNewCallID);
        lItem.setParameter(PARAM_CALL_OLDID, lOrigCallID);
        copyWorkItemFields(inItem, lItem);
        _log.debug(LOG_GEN_CALLID_CHANGED_EVENT,
                   "Generate Call ID Changed Event (AgentID, OrigID, NewCallID) ({0}, {1}, {2})",
                   SuggestedCategory.CTI, inItem.getParameter(PARAM_AGENT_ID),lOrigCallID, lNewCallID);
        inData.processWorkItem(lItem);
                                             
    }
    /**
     * Copies only the four agent identity parameters, nulls included; each caller sets the call ID
     * fields itself.
     */
    private void copyWorkItemFields(CtiWorkItem inOrigItem, CtiWorkItem inNewItem) {
        inNewItem.setParameter(PARAM_AGENT_ID, inOrigItem.getParameter(PARAM_AGENT_ID));
        inNewItem.setParameter(PARAM_AGENT_USER_ID, inOrigItem.getParameter(PARAM_AGENT_USER_ID));
        inNewItem.setParameter(PARAM_PARTY_NUMBER, inOrigItem.getParameter(PARAM_PARTY_NUMBER));
        inNewItem.setParameter(PARAM_AGENT_GROUP, inOrigItem.getParameter(PARAM_AGENT_GROUP));
    
    }
    // Log constants
    private static final String LOG_MW_CONNECTED = "LOG_CTI_AIL_HANDLE_MIDDLEWARE_CONNECTED_EVENT";
    /**
     * Message keys for the logger; the EXP keys below name EpiException codes.
     */
    private static final String LOG_AGENT_LOGGEDOFF = "LOG_CTI_AIL_HANDLE_AGENT_LOGGGED_OFF";
    private static final String LOG_AGENTLOGGEDOFF_AGENT_LISTENER_REMOVED = "LOG_CTI_AIL_AGENT_LOGGEDOFF_REMOVED_AGENT_AND_LISTENER";
    private static final String LOG_AGENTLOGGEDOFF_POSTING_LISTENER_REMOVED = "LOG_CTI_AIL_AGENT_LOGGEDOFF_REMOVED_POSTING_LISTENER";
    private static final String LOG_MW_CALL_SIZE_COMPARE	= "LOG_CTI_AIL_MIDDLEWARE_CONNECT_CALL_SIZE";
    private static final String LOG_GENERATE_DISCONNECTED_EVENT = "LOG_CTI_AIL_GENERATE_DISCONNECT_EVENT";
    private static final String LOG_FOUND_CALL_ID = "LOG_CTI_AIL_FOUND_CALL_ID";
    private static final String LOG_GEN_CALLID_CHANGED_EVENT = "LOG_CTI_AIL_GENERATE_CALL_ID_CHANGED_EVENT";
    
    // Exception constants
    private static final String EXP_HANDLE_AGENT_LOGGED_OUT_EVENT = "EXP_CTI_HANDLE_AGENT_LOGGED_OFF";
    private static final String EXP_CTI_CLASS_BHVR_AGENT_EVENT = "EXP_CTI_BHVR_AGENT_EVENT";

}

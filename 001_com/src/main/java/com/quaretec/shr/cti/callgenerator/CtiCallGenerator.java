/*
 * Relays CTI work items between a manager and a provider, and poses as a CtiManager toward the
 * provider by passing itself to the provider's initialize. Items pass through the inherited
 * work-item processor into proceedWorkItem. That method either lets the rule engine decide or
 * routes by source: manager and service items go to the provider, call-creation events are
 * recorded and dropped, and provider items are recorded and dropped. forwardWorkItem then acts on
 * the destination that was chosen. The shared state is _idCallMap, which pairs each agent's
 * manager-side call IDs with provider-side IDs: saveCallID fills it and convertCallIDs reads it to
 * rewrite IDs before the provider sees an item. Expected order is initialize, startup (worker
 * thread, then provider), initRuleEngine and finally shutdown.
 */
package com.quaretec.shr.cti.callgenerator;

import com.quaretec.shr.cti.ctimanager.CtiManager;
import com.quaretec.shr.cti.ctirules.CtiRuleEngine;
import com.quaretec.shr.cti.middleware.general.provider.CtiProvider;
import com.quaretec.shr.cti.util.CtiConfig;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.cti.util.CtiWorkItemProcessorImpl;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This General CtiCallGenerator relays CtiWorkItems received from the associated CtiManager 
 * to the CtiProvider and keeps a per-agent mapping between manager and call generator call IDs.
 */
public class CtiCallGenerator extends CtiWorkItemProcessorImpl
implements CtiManager {
	/**
	 * Keyed by the epnyParam_Agent_ID string; each value is a Vector of CallInfo for that agent,
	 * in insertion order. Stays null until initialize builds it, and removeCallMap drops an
	 * agent's whole list.
	 */
	private HashMap _idCallMap = null;

	/**
	 * One tracked call of one agent. _callState holds the creating event type until both IDs are
	 * known, then "epnyCallEstablished". saveCallID matches pending records by this state, so a
	 * record still in "epnyCallDialing" is paired with the next dialing event from the other side.
	 */
	class CallInfo {
		public String _callState = null;
		/**
		 * Filled from items whose source location type is anything but "provider", that is,
		 * manager or service.
		 */
		public String _managerCallID = null;
		/**
		 * Filled only from items whose source location type is "provider".
		 */
		public String _callGeneratorCallID = null;
		public CallInfo(){}		
	}
		
    /**
     * CtiCallGenerator-specific initialization
     */
    public void initialize(
    		CtiProvider inProvider,
    		String      inProviderName,
    		String      inProviderType,
    		String      inProviderVersion,
    		CtiManager inManager,
            CtiConfig inConfig,
            String inProviderConfigBaseKey,
            Map inProviderRequiredFields,
            CtiRuleEngine     inProviderRuleEngine,
            String      inName, 
            String inConfigBaseKey,
            Map inRequiredFields,
            CtiRuleEngine     inRuleEngine)
    throws EpiException { 
        // Throwable is caught, so every failure, the null-input exception below included, surfaces
        // as one EXP_CTI_CTICALLGENERATOR_EXCEPTION_DURING_INITIALIZE exception carrying the
        // original as its cause.
        try {	 		
	        // Check inputs
            if ((null == inProvider)  
                    || (null == inManager)
                    || (null == inProviderRuleEngine)
                    || (null == inConfig)) {
                throw new EpiException("EXP_CTI_CTICALLGENERATOR_NULLINPUTS_DURING_INITIALIZE", "Exception during CtiCallGenerator initialization. Received null reference for one or more of the following objects: provider, manager, provider rule engine, config");
            }

            // Initialize local fields and data structures
            _log.info("LOG_CTI_CTICALLGENERATOR_WILL_INITIALIZE_LOCAL",
                    "CtiCallGenerator will initialize local fields", SuggestedCategory.CTI);
            // Assigned before _provider.initialize runs, since the provider receives this object
            // as its manager and the fields must already be set.
            _manager = inManager; 
            _provider = inProvider;
	   	    _configBaseKey = inConfigBaseKey;
            _requiredFields = inRequiredFields;

			// A new map on each call, so calling initialize again forgets every tracked call.
			_idCallMap = new HashMap();

            // Initialize provider
            _log.info("LOG_CTI_CTICALLGENERATOR_WILL_INITIALIZE_PROVIDER",
                    "CtiCallGenerator will initialize provider", SuggestedCategory.CTI);
            // Passing this where a CtiManager is expected is the reason the class implements
            // CtiManager.
            _provider.initialize( 
            		inProviderName, inProviderType, inProviderVersion, 
            		this,	
					inConfig,
                    inProviderConfigBaseKey, 
                    inProviderRequiredFields,
                    inProviderRuleEngine);

            _log.info("LOG_CTI_CTICALLGENERATOR_WILL_INITIALIZE_WORKITEMPROCESSOR",
                    "CtiCallGenerator will initialize work item processor", SuggestedCategory.CTI);
            // The base processor is initialized last, after the provider, with inRuleEngine but
            // without loading its rules yet.
            super.init(inConfig,
                    null, 
                    false,
                    inName, 
                    inRuleEngine); // Note: Rule engine will be initialized when initRuleEngine() is invoked   
        } 
        // Rethrow as EpiException
        catch (Throwable exception) {
            throw new EpiException("EXP_CTI_CTICALLGENERATOR_EXCEPTION_DURING_INITIALIZE", "Exception during CtiCallGenerator initialization", exception);
        }
    }
    
    /**
     * Starts up provider and thread for this generic CtiCallGenerator
     */
    public void startup()
    throws EpiException { 
        // The worker thread starts before the provider; if starting the thread throws, the
        // provider is never started, and either failure is wrapped as a startup EpiException.
        try { 
            // Start this worker thread
            _log.info("LOG_CTI_CTICALLGENERATOR_WILL_STARTUP_WORKITEMPROCESSOR",
            "CtiCallGenerator will startup work item processor thread", SuggestedCategory.CTI);
            _workerThread.start();
                                 
            // Start provider
            _log.info("LOG_CTI_CTICALLGENERATOR_WILL_STARTUP_PROVIDER",
            "CtiCallGenerator will startup provider", SuggestedCategory.CTI);
            _provider.startup();                
        }
        // Rethrow as EpiException
        catch (Throwable exception) {
            throw new EpiException("EXP_CTI_CTICALLGENERATOR_EXCEPTION_DURING_STARTUP", "Exception during CtiCallGenerator startup", exception);
        }
    }
    
    /**
     * Shuts down the provider of this generic CtiCallGenerator
     */
    public void shutdown()
    throws EpiException {  
        // Only the provider is shut down here; the worker thread started in startup is not
        // touched.
        try {
            // Shutdown provider
            _log.info("LOG_CTI_CTICALLGENERATOR_WILL_SHUTDOWN_PROVIDER",
                    "CtiCallGenerator will shutdown provider", SuggestedCategory.CTI);
            _provider.shutdown();
        }
        // Rethrow as EpiException
        catch (Throwable exception) {
            throw new EpiException("EXP_CTI_CTICALLGENERATOR_EXCEPTION_DURING_SHUTDOWN", "Exception during CtiCallGenerator shutdown", exception);
        }                
    }
    
    /**
     * Initializes the CtiRuleEngine held by this CtiCallGenerator 
     */
    public void initRuleEngine()
    throws EpiException {
        // Initialize local rule engine after having CtiCallGenerator process a CtiWorkItem
        // for setting up the CtiCallGenerator rule engine
        if (_ruleEngine != null) {
            // Initialize rule engine
            CtiWorkItem item = createWorkItem("epnyInitializeRuleEngine");
            // The item poses as one sent from the manager to this call generator, and carries the
            // config and base key as parameters so the rule engine sets itself up while handling
            // the item.
            item.getSource().setLocationType("manager");
            item.getDestination().setLocationType("callgenerator");
            item.setParameter("epnyParam_Config", _cfg);
            item.setParameter("epnyParam_Config_Base_Key", _configBaseKey);
            
            _log.info("LOG_CTI_CTICALLGENERATOR_WILL_PROCESS_RULEENGINEINITIALIZEITEM",
                                   "CtiCallGenerator will process work item for initializing rule engine (type) ({0})", 
                                   SuggestedCategory.CTI,
                                   item.getType());
            // Goes through the same processWorkItem path as any other item; this step runs only
            // when a rule engine was given, while the provider's rule engine below is initialized
            // in every case.
            processWorkItem(item);
        }
        
        // Initialize local provider rule engine
        _log.info("LOG_CTI_CTICALLGENERATOR_WILL_INIT_PROVIDER_RULEENGINE",
                "CtiCallGenerator will have provider initialize its rule engine", SuggestedCategory.CTI);
        _provider.initRuleEngine();
    }
  
    /**
     * Creates a CtiWorkItem
     */
    public CtiWorkItem createWorkItem(String inType) {
        _log.debug("LOG_CTI_CTICALLGENERATOR_WILL_HAVE_MANAGER_CREATEWORKITEM",
                            "CtiCallGenerator will have manager create work item (type) ({0})", 
                            SuggestedCategory.CTI,
                            inType);
        // Every item this class creates, including the rule-engine setup item, comes from the
        // manager's factory, so _manager must be set first.
        return _manager.createWorkItem(inType);
    }

    /**
     * Starts processing a CtiWorkItem by handing it to the base class CtiWorkItemProcessorImpl.
     */
    public void processWorkItem(CtiWorkItem inItem) {
        _log.debug("LOG_CTI_CTICALLGENERATOR_WILL_HAVE_WORKITEMPROCESSOR_PROCESS_ITEM",
                            "CtiCallGenerator will have work item processor process work item (type,source,destination) ({0},{1},{2})",
                            SuggestedCategory.CTI,
                            inItem.getType(), 
                            inItem.getSource(), 
                            inItem.getDestination());
        // Hands the item to the base processor with null and the required-field map stored by
        // initialize.
        super.processWorkItem(inItem, 
                null,
                _requiredFields);
    }

    /**
     * Processes a CtiWorkItem received by the CtiCallGenerator
     */
    public void forwardWorkItem(CtiWorkItem inItem) {
        // Every failure, such as a null destination or type, is logged and swallowed, so callers
        // never see an exception.
        try {
            // Branch out depending on the location of destination
            if ("provider".equals(inItem.getDestination().getLocationType())) {
                _log.debug("LOG_CTI_CTICALLGENERATOR_WILL_HAVE_PROVIDER_PROCESS_ITEM",
                                    "CtiCallGenerator will have provider process work item (type,source,destination) ({0},{1},{2})",
                                    SuggestedCategory.CTI,
                                    inItem.getType(),
                                    inItem.getSource(), 
                                    inItem.getDestination());
                // Convert call ids and replace them with call generator id
                if (!inItem.getType().equals("epnyLoginAgent") && !inItem.getType().equals("epnyLogoutAgent")
                                         && !inItem.getType().equals("epnyMakeCall")) {
                	convertCallIDs(inItem);
                }
                else if (inItem.getType().equals("epnyLogoutAgent")) {
                	// Logout drops all of the agent's tracked calls before the item is sent on.
                	removeCallMap(inItem);	
                }
                // Send work item to provider
                _provider.processWorkItem(inItem);
            }
            // The location type 'discarded' should not be set by rule processing since we 
            // would have received possible error work items sent there
            else if ("discarded".equals(inItem.getDestination().getLocationType())) { 
            	// Error types are logged at warn level and all others at debug; in both cases the
            	// item goes no further.
            	if (inItem.getType().equals("epnySystemError")
            		|| inItem.getType().equals("epnyPartyError")
            		|| inItem.getType().equals("epnyCallError")){
		            _log.warn("LOG_CTI_CTICALLGENERATOR_WILL_DISCARD_ERRORITEM",
		                                "CtiCallGenerator will discard work item instead of forwarding, even though this is an error work item (type,source,destination) ({0},{1},{2})",
		                                SuggestedCategory.CTI,
		                                inItem.getType(),
		                                inItem.getSource(), 
		                                inItem.getDestination());
            	}
            	else {
                _log.debug("LOG_CTI_CTICALLGENERATOR_WILL_DISCARD_ITEM",
                                    "CtiCallGenerator will discard work item instead of forwarding (type,source,destination) ({0},{1},{2})",
                                    SuggestedCategory.CTI,
                                    inItem.getType(),
                                    inItem.getSource(), 
                                    inItem.getDestination());
            	}
            } 
            // Other destinations are not supported. Send the item back to the manager
            else {
                // Covers every location type except "provider" and "discarded", including a null
                // one, since the equals calls above are made on the constants.
                _log.warn("LOG_CTI_CTICALLGENERATOR_WILL_DISCARD_ITEMWITHUNSUPPORTEDDESTINATION",
                        "CtiCallGenerator will discard work item instead of forwarding. Destination is not supported (type,source,destination) ({0},{1},{2})",
                        SuggestedCategory.CTI,
                        inItem.getType(),
                        inItem.getSource(), 
                        inItem.getDestination());
                _manager.processWorkItem(inItem);
            }
        }
        // Catch all exceptions
        catch (Throwable exception) {
            // Log error
            _log.error(new EpiException("EXP_CTI_CTICALLGENERATOR_EXCEPTION_DURING_FORWARDWORKITEM",
                    "Exception while CtiCallGenerator was forwarding work item", 
                    exception));
        }
    }
    
    /**
     * Returns a String representing the name of the CtiProvider associated with this CtiManager
     */
    public String getProviderName() {
        return _provider.getName(); }

    /**
     * Not supported by this CtiCallGenerator; always returns null
     */
    public String[] getMgrList() { 
    	return null; }
    
    /**
     * Not supported by this CtiCallGenerator; always returns false
     */
    public boolean isAgentLoggedIn(Object agentLogin) { 
    	return false; }
  
    /**
     * Proceeds with processing the given inItem by either invoking the
     * associated CtiRuleEngine or, if none is defined, routing it by its source
     */
    protected void proceedWorkItem(CtiWorkItem inItem) 
    throws EpiException {
        // With a rule engine, routing is left entirely to its evaluate call and forwardWorkItem is
        // not called here; without one, the fallback below sets the destination and then forwards.
        // Any exception is logged, not rethrown.
        try {
            // Check if rule engine can be used for processing the work item
            if (_ruleEngine != null) {
                // Use rule engine
                _log.debug("LOG_CTI_CTICALLGENERATOR_WILL_HAVE_RULEENGINE_EVALUATE_RULES_FOR_ITEM",
                                    "CtiCallGenerator will have rule engine evaluate rules for work item (type,source,destination) ({0},{1},{2})",
                                    SuggestedCategory.CTI,
                                    inItem.getType(), 
                                    inItem.getSource(), 
                                    inItem.getDestination());
                _ruleEngine.evaluate(inItem, this);
            }
            // No rule engine. Must simulate semantics of a rule-based processing
            else {
                // Relay the CtiWorkItem to the provider or discard it
                // depending on the source of the work item
                // Check work item location types
                if ("manager".equals(inItem.getSource().getLocationType()) 
                    || "service".equals(inItem.getSource().getLocationType())) {
                    _log.debug("LOG_CTI_CTICALLGENERATOR_WILL_SET_ITEMDESTINATION_TO_PROVIDER",
                                        "CtiCallGenerator will change work item destination to PROVIDER (type,source,originalDestination) ({0},{1},{2})",
                                        SuggestedCategory.CTI,
                                        inItem.getType(), 
                                        inItem.getSource(), 
                                        inItem.getDestination());
                    // Returns false for call-creation events, which forwardWorkItemToProvider has
                    // already recorded; these are dropped instead of sent on.
                    if (forwardWorkItemToProvider(inItem)){
                    	inItem.getDestination().setLocationType("provider");
                    }
                    else {
                    	inItem.getDestination().setLocationType("discarded");
                    }
                }
                else if ("provider".equals(inItem.getSource().getLocationType())) {
                    _log.debug("LOG_CTI_CTICALLGENERATOR_WILL_SET_ITEMDESTINATION_TO_DISCARD",
                            "CtiCallGenerator will change work item destination to DISCARD (type,source,originalDestination) ({0},{1},{2})",
                            SuggestedCategory.CTI,
                            inItem.getType(), 
                            inItem.getSource(), 
                            inItem.getDestination());

                    // Provider events always end up discarded on this path, but all except agent
                    // logon and logoff first update the ID pairs.
                    if (!inItem.getType().equals("epnyAgentLoggedOn") && !inItem.getType().equals("epnyAgentLoggedOff")){
                    	saveCallID(inItem); 
                    }
                    inItem.getDestination().setLocationType("discarded");
                }
                // If source is not provider, manager or service, then discard because source is not supported
                else {
                    _log.warn("LOG_CTI_CTICALLGENERATOR_WILL_SET_ITEMDESTINATION_TO_DISCARD_FOR_ITEMWITHOUTSOURCE",
                                        "CtiCallGenerator will change work item destination to DISCARD. Source not supported (type,source,originalDestination) ({0},{1},{2})",
                                        SuggestedCategory.CTI,
                                        inItem.getType(),
                                        inItem.getSource(), 
                                        inItem.getDestination());
                    inItem.getDestination().setLocationType("discarded");
                }
                // Forward work item
                forwardWorkItem(inItem);
            } 
        }
        catch (Throwable exception) {
            // Log error
            _log.error(new EpiException("EXP_CTI_CTICALLGENERATOR_EXCEPTION_DURING_PROCEEDWORKITEM",
                    "Exception while CtiCallGenerator was proceeding work item", 
                    exception));
        }
    }
    
	/**
	 * Looks up IDs on the manager side only (last argument true), because this runs on items bound
	 * for the provider. With no agent ID an error is logged and the lookup still runs: the map
	 * lookup then finds nothing, a warning is logged and the item goes on unchanged.
	 */
	public void convertCallIDs(CtiWorkItem inWorkItem){
        String lAgentID = null;
        String lCallID = null;
        String lSecondaryCallID = null;
        String lType = null;
        CallInfo lCall = null;
		try {
			lType = inWorkItem.getType();
			lAgentID =
				inWorkItem.getStringParameter("epnyParam_Agent_ID");
			lCallID =
				inWorkItem.getStringParameter("epnyParam_Call_ID");
			lSecondaryCallID =
				inWorkItem.getStringParameter("epnyParam_Call_SecondaryID");

			if (lAgentID == null) {
				_log.error("LOG_CTI_JTAPI_NO_AGENT_FOR_CALL_GENERATOR", 
						"There is no AgentID for (type) ({0})",
						SuggestedCategory.CTI,
						lType);
			}
			lCall = findCallInfo(lAgentID, lCallID, true);
			if (lCall != null){
				inWorkItem.setParameter("epnyParam_Call_ID", lCall._callGeneratorCallID);
				
				// The secondary ID is converted only once the primary ID was found, and is left as
				// it is when it has no pair.
				if (lSecondaryCallID != null){
					lCall = findCallInfo(lAgentID, lSecondaryCallID, true);
					if (lCall != null) {
						inWorkItem.setParameter(
								"epnyParam_Call_SecondaryID", lCall._callGeneratorCallID);
					}
				}
			}				
			else {
				_log.warn("LOG_CTI_CALL_GENERATOR_CANT_FIND_CALL", 
						"Can't find call for (agent, callid)({0}, {1})",
						SuggestedCategory.CTI,
						lAgentID, lCallID);
			}
		}
		catch (Throwable thr) {
			// Logged only; the item still reaches the provider, possibly half converted.
			_log.error(new EpiException(
					"EXP_CTI_CALL_GENERATOR_CONVERT_CALL", "Exception in convert call", 
					SuggestedCategory.CTI));

		}
	}
			
	/**
	 * Returns true, meaning send to the provider, for all types but the seven call-creation ones.
	 * Those are recorded in saveCallID and return false. Example: a manager "epnyCallRinging"
	 * returns false and is discarded.
	 */
	public boolean forwardWorkItemToProvider(CtiWorkItem inWorkItem){
		boolean lRetVal = true;
		String lType = null;
		lType = inWorkItem.getType();
		if (lType.equals("epnyCallDialing") || lType.equals("epnyCallRinging") ||
		   	lType.equals("epnyCallConferenced") || lType.equals("epnyCallPartyChanged") || 
			lType.equals("epnyCallConferenceInitiated") || 
		    lType.equals("epnyCallTransferInitiated") || 
		    lType.equals("epnyCallConsultationInitiated")){
		   	lRetVal = false;
			saveCallID(inWorkItem);
		}
		return lRetVal;
	}

	/**
	 * Records or updates ID pairs from both sides; the source decides which side is touched, with
	 * "provider" updating generator IDs and any other source updating manager IDs. Types other
	 * than those handled below change nothing.
	 */
	public void saveCallID(CtiWorkItem inWorkItem){
		String lType = null;
		String lAgentID = null;
		String lCallID = null;
		String lPartyNumber = null;
		Vector lCallMap = null;
		CallInfo lCall = null;
		
		boolean isMySourceManager = true;

		if ("provider".equals(inWorkItem.getSource().getLocationType())) {
			isMySourceManager = false;
		}

		lType = inWorkItem.getType();
		// Conference and transfer setup are normalized to consultation, so a provider consultation
		// event and a manager transfer event can pair under the same state.
		if (lType.equals("epnyCallConferenceInitiated") || lType.equals("epnyCallTransferInitiated")){
			lType = "epnyCallConsultationInitiated";
		}
		lAgentID =
			inWorkItem.getStringParameter("epnyParam_Agent_ID");
		lCallID =
			inWorkItem.getStringParameter("epnyParam_Call_ID");
		lPartyNumber =
			inWorkItem.getStringParameter("epnyParam_Party_Number");

		if (lAgentID == null) {
			_log.error("LOG_CTI_CALL_GENERATOR_NO_AGENT", 
					"There is no AgentID for (type) ({0})",
					SuggestedCategory.CTI,
					lType);
		}

		// A ringing event from the manager side is recorded only when the party number equals the
		// dialed number; otherwise the method returns with the map unchanged.
		if (isMySourceManager && lType.equals("epnyCallRinging")){
			if (!lPartyNumber.equals(inWorkItem.getStringParameter("epnyParam_Call_DialedNumber"))){
				return;
			}
		}

		// Creation events pair by state. Example: manager "epnyCallDialing" for agent A, call
		// "M1", with an empty list creates {Dialing, manager M1}. Provider "epnyCallDialing" "G7"
		// then finds that record, sets generator G7 and, with both set, marks it established.
		if (lType.equals("epnyCallDialing") || lType.equals("epnyCallRinging") || 
			lType.equals("epnyCallConsultationInitiated")) {
			_log.info("LOG_CTI_CALL_GENERATOR_CREATION_EVENT", 
	  				"Call Creation Event (Type, AgentID, CallID, SecondaryCallID) ({0}, {1}, {2}, {3})",
					SuggestedCategory.CTI,
					lType, lAgentID, lCallID, 
	  				inWorkItem.getParameter("epnyParam_Call_SecondaryID"));

			// A consultation is tracked by its secondary call ID
			if (lType.equals("epnyCallConsultationInitiated")){
					// For a consultation the new call is the one under the secondary ID, so that
					// ID is stored instead of the primary.
					lCallID = inWorkItem.getStringParameter("epnyParam_Call_SecondaryID");
			}
			  
			lCallMap = (Vector) _idCallMap.get(lAgentID);

			// This is only true for the first call for a particular agent
			if ((lCallMap == null) || (lCallMap.size() == 0)) {
				lCallMap  = new Vector();
				lCall = new CallInfo();
				lCall._callState = lType;
				if (isMySourceManager) {
					lCall._managerCallID = lCallID; 
				}
				else {
					lCall._callGeneratorCallID = lCallID; 
				}
				lCallMap.add(lCall);
				_idCallMap.put(lAgentID, lCallMap);
			}
			else {
				boolean lFoundCall = false;
				for (int i = 0; i < lCallMap.size(); i++){
				    lCall = (CallInfo) lCallMap.elementAt(i);
					// Only the first record in this state is updated. A second event from the same
					// side before the other side answers overwrites the stored ID instead of
					// adding a record.
					if (lCall._callState.equals(lType)){
						if (!isMySourceManager){
							lCall._callGeneratorCallID = lCallID;
						}
						else if (isMySourceManager){
							lCall._managerCallID = lCallID;
						}
						lFoundCall = true;
						
						if ((lCall._callGeneratorCallID != null) && 
							(lCall._managerCallID != null)){
							lCall._callState = "epnyCallEstablished";
						}
						break;
					}
				}
				// No call in this state yet, add a new one
				if (!lFoundCall){
					lCall = new CallInfo();
					lCall._callState = lType;
					if (isMySourceManager) {
						lCall._managerCallID = lCallID; 
					}
					else {
						lCall._callGeneratorCallID = lCallID;					
					}
					lCallMap.add(lCall);
				}
			}
		}
		else if (lType.equals("epnyCallPartyChanged") || lType.equals("epnyCallConferenced")) {
			
			String lOldCallID =
				inWorkItem.getStringParameter("epnyParam_Call_OldID");
			String lSecondaryCallID =
			    inWorkItem.getStringParameter("epnyParam_Call_SecondaryID");
			CallInfo lSecondaryCall = null;
			boolean lFoundCallID = false;
			
    		_log.info("LOG_CTI_CALL_GENERATOR_ADVANCED_EVENT", 
					"Advanced Event for Call Generator(Type, AgentID, CallID, OldCallID, SecondaryCallID)({0}, {1}, {2}, {3}, {4})",
					SuggestedCategory.CTI,
					lType, lAgentID, lCallID, lOldCallID, lSecondaryCallID);
    		
			// search if the CalledID or secondary called id matches as is
			
			if (lCallID == null) { 
				_log.info("LOG_CTI_CALL_GENERATOR_CALLID_NULL",
						"The Call ID is null (type, AgentID) ({0}, {1})",
						SuggestedCategory.CTI,
						lType, lAgentID);
				return;
			}
		
			// The same ID with no secondary call means nothing changed.
			if ((lSecondaryCallID == null) && lCallID.equals(lOldCallID)) {
				_log.info("LOG_CTI_CALL_GENERATOR_SAME_CALL_ID",
						"Same Call ID, no Change neccessary (Type, AgentID, CallID) ({0}, {1}, {2})", 
						SuggestedCategory.CTI,
						lType, lAgentID, lCallID);
				return;
			}
			
			// No old call ID: match call ID and secondary call ID against the known calls
			if (lOldCallID == null) {
				// Without an old ID, the list is scanned on the sending side for both the call ID
				// and the secondary ID.
				lCallMap = (Vector) _idCallMap.get(lAgentID);
				for (int i = 0; i < lCallMap.size(); i++){
				    lCall = (CallInfo) lCallMap.elementAt(i);
					if (isMySourceManager) {
						if (lCallID.equals(lCall._managerCallID)) {
							lFoundCallID = true;
						}
						if ((lSecondaryCallID != null) && lSecondaryCallID.equals(lCall._managerCallID)) { 
							lSecondaryCall = lCall;
						}
					}
					else {
						if (lCallID.equals(lCall._callGeneratorCallID)) {
							lFoundCallID = true;
						}
						if ((lSecondaryCallID != null) && lSecondaryCallID.equals(lCall._callGeneratorCallID)) { 
							lSecondaryCall = lCall;
						}
					}
				}
		    	// If the call ID is already known, the record of the merged secondary call is
		    	// removed (nothing happens when none matched). Otherwise that record takes the new
		    	// ID. Example: provider Call_ID "G9", secondary "G8", no "G9" known, so the G8
		    	// record becomes G9.
		    	if (lFoundCallID){ // remove the secondary call if the call ID is already known
		    		lCallMap.remove(lSecondaryCall);
		    	}
		    	else if (lSecondaryCall != null){
		    		if (isMySourceManager) {
		    			lSecondaryCall._managerCallID = lCallID;
		    		}
		    		else {
		    			lSecondaryCall._callGeneratorCallID = lCallID;
		    		}
		    	}
			}
			else {    
				// The call kept its ID, so only the record of the secondary call merged into it is
				// removed.
				if (lOldCallID.equals(lCallID)) { // easy case
					if (lSecondaryCallID != null) {
						removeCall(lAgentID, lSecondaryCallID, isMySourceManager);
					}
				}
				else { // something changed, search for old call id
					CallInfo lOldCall = null;
					// The ID changed, so the first record holding the old ID on the sending side
					// is renamed to the new ID; an unknown old ID changes nothing.
					lOldCall = findCallInfo(lAgentID, lOldCallID, isMySourceManager);
					if (lOldCall != null) {
						if (isMySourceManager) {
							lOldCall._managerCallID = lCallID;
						}
						else {
							lOldCall._callGeneratorCallID = lCallID;
						}
					}
				}
			}
		}
		else  if (lType.equals("epnyCallDisconnected")) {
			// Removal matches generator-side IDs whatever side sent the event.
			removeCall(lAgentID, lCallID, false);
		}
		else if (lType.equals("epnyCallTransferred")){
			// A transfer ends both the primary and the secondary call, each matched by generator
			// ID.
			removeCall(lAgentID, lCallID, false);
			removeCall(lAgentID, inWorkItem.getStringParameter("epnyParam_Call_SecondaryID"), false);	
		}
	}
	
	private CallInfo findCallInfo(String inAgentID, String inCallID, boolean inIsMySourceManager){
		Vector lCallMap = null;
		CallInfo lRetVal = null;
		
		// HashMap accepts a null key, so a null agent ID simply finds no list unless one was
		// stored under null.
		lCallMap = (Vector) _idCallMap.get(inAgentID);
		lRetVal = findCallInfo(lCallMap,  inCallID, inIsMySourceManager);
		return lRetVal;
	}		

	/**
	 * Returns the first record whose ID on the chosen side equals inCallID. A null list or null ID
	 * logs a warning and returns null, and each lookup is logged at info level.
	 */
	private CallInfo findCallInfo(Vector inCallMap, String inCallID, boolean inIsMySourceManager){
		CallInfo lRetVal = null;
		CallInfo lCall = null;
		if ((inCallMap != null) && (inCallID !=null)) {  
    		_log.info("LOG_CTI_CALL_GENERATOR_FIND_CALL", 
    				"Looking for Call (CallID) {0}",
    				SuggestedCategory.CTI,
    				inCallID);
    		
			for (int i = 0; i < inCallMap.size(); i++){
			    lCall = (CallInfo) inCallMap.elementAt(i);
				if (inIsMySourceManager && inCallID.equals(lCall._managerCallID)) { 
					lRetVal = lCall;
					break;
				}
				else if (!inIsMySourceManager && inCallID.equals(lCall._callGeneratorCallID)) {
					lRetVal = lCall;
					break;
				}
			}		
			if (lRetVal != null) {
	    		_log.info("LOG_CTI_CALL_GENERATOR_FOUND_CALL", 
	    				"Found Call (CallID) {0}",
	    				SuggestedCategory.CTI,
	    				inCallID);
			}
			else {
	    		_log.info("LOG_CTI_CALL_GENERATOR_NOT_FOUND_CALL", 
	    				"Found No Call (CallID) {0}",
	    				SuggestedCategory.CTI,
	    				inCallID);
			}
		}
		else {
			_log.warn("LOG_CTI_CALL_GENERATOR_NULL_INPUT_PARAMETER", 
					"Null input parameters", SuggestedCategory.CTI);
			return null;
		}
		return lRetVal;
	}
		
	/**
	 * Errors are logged, not rethrown, so a failed removal does not stop the logout item from
	 * reaching the provider.
	 */
	private void removeCallMap(CtiWorkItem inWorkItem) {
        String lAgentID = null;
		try {
	        lAgentID =
	        	inWorkItem.getStringParameter("epnyParam_Agent_ID");
	        _idCallMap.remove(lAgentID);
		}
		catch (Throwable thr) {
			_log.error(new EpiException(
					"EXP_CTI_CALL_GENERATOR_REMOVE_MAP", 
				 	"Exception in removing call map", thr));
		}
	}
	
	private void removeCall(String inAgentID, String inCallID, boolean inIsMySourceManager){
		Vector lCallMap = null;
		
		lCallMap = (Vector) _idCallMap.get(inAgentID);
		removeCall(lCallMap, inCallID, inIsMySourceManager);
	}
	
	/**
	 * Removes only the first record whose ID on the chosen side matches, then returns; null
	 * entries are skipped, and an ID with no match leaves the list unchanged.
	 */
	private void removeCall(Vector inCallMap, String inCallID, boolean inIsMySourceManager){
		CallInfo lCall = null;
		if ((inCallMap != null) && (inCallID !=null)) {  
    		_log.info("LOG_CTI_CALL_GENERATOR_REMOVING_CALL", 
    				"Removing Call (CallID) {0}",
    				SuggestedCategory.CTI,
    				inCallID);
			for (int i = 0; i < inCallMap.size(); i++){
			    lCall = (CallInfo) inCallMap.elementAt(i);
				if (lCall != null){
					if (!inIsMySourceManager) {
						if (inCallID.equals(lCall._callGeneratorCallID)){
							inCallMap.remove(i);
							return;
						}
					}
					else {
						if (inCallID.equals(lCall._managerCallID)){
							inCallMap.remove(i);
							return;
						}
					}
				}
			}		
		}
		else {
			// A missing list or null call ID is logged as an error and nothing is removed.
			_log.error("LOG_CTI_CALL_GENERATOR_REMOVE_CALL_NULL_PARAM", 
					"Null parameter for remove call", SuggestedCategory.CTI);
			return;
		}		
	}


    /**
     * Loads any rules specific to the manager. Nothing to load here.
     */
    public void loadMgrRuleEngine() 
    throws EpiException {}
  
    /**
     * Loads any rules specific to the provider. Nothing to load here.
     */
    public void loadProviderRuleEngine() 
    throws EpiException {}
  
    /**
     * Loads any validation rules specific to the manager. Nothing to load here.
     */
    public void loadMgrValidationRules() 
    throws EpiException {}
  
    /**
     * Loads any validation rules specific to the provider. Nothing to load here.
     */
    public void loadProviderValidationRules() 
    throws EpiException {}

    // Logging component
    protected ILoggerCategory _tServerLog = LoggerFactory.getInstance(getClass());
    
    
    // CtiManager associated with this CtiCallGenerator 
    protected CtiManager    _manager;
    
    // CtiProvider used by this CtiCallGenerator 
    protected CtiProvider    _provider;
    
    // Base reference for all paramaters of this CtiCallGenerator supervised by the CtiManager
    protected String _configBaseKey;
    
    // Collection holding the keys of all parameters required by the CtiCallGenerator during initialization
    protected Map _requiredFields;
}

/*
 * Turns CTI work items into push-window UI instructions for an agent's call and email panels.
 * evaluate checks that the data access is a CtiManagerDataAccess. It then sends get/set UI-data
 * items to a per-agent key-value store; other items go either to a parameter-copying step
 * (application base version above 6.0) or to the older path that builds update maps. The older
 * path reads agent state from AgentInfo, or from work item parameters for email items, and reads
 * the previous call state from CtiCallObject. It asks prepareUIPropsUpdates for translated
 * property updates plus a page widget/value pair, and prepareUIValuesUpdates for status images and
 * text. Results go back as work item parameters, and the chosen page is also stored on the call
 * object.
 */
package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctimanager.CtiManagerDataAccess;
import com.quaretec.shr.cti.ctimanager.CtiManagerStartup;
import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiTranslator;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.push.PushProperty;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no instance fields; apart from the static logger, constants and two key sets, every value
 * travels through the CtiWorkItem, AgentInfo or CtiCallObject handed in, and results leave only as
 * work item parameters or call object updates.
 */
public class BhvrManageUIState extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
  private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrManageUIState.class);

  /**
   * Single-entry push-property arrays that set a widget's hidden property to true or false.
   */
  public static final PushProperty[] _ppHide = { new PushProperty("hidden", "true")};
  public static final PushProperty[] _ppShow = { new PushProperty("hidden", "false")};
  
  /**
   * Integration type names compared with AgentInfo.getIntegrationType(); prepareUIUpdates
   * substitutes STANDARD_INTEGRATION when that value is null, and any unlisted value behaves like
   * standard in most branches of prepareUIPropsUpdates.
   */
  public static final String STANDARD_INTEGRATION = "standard";
  public static final String CLIENT_MONITOR_INTEGRATION = "clientSideMonitor";
  public static final String NO_INTEGRATION = "noIntegration";
  
  //general widget ID constants
  public static final String WDG_ANSWER ="Answer"; 
  public static final String WDG_HOLD ="Hold";
  public static final String WDG_RETRIEVE="Retrieve";
  public static final String WDG_HANGUP="HangUp";
  public static final String WDG_DIAL="Dial";
  public static final String WDG_CANCEL="Cancel";
  public static final String WDG_ASSISTEDTRANSFER="AssistedTransfer";
  public static final String WDG_MUTETRANSFER="MuteTransfer";
  public static final String WDG_COMPLETETRANSFER="CompleteTransfer";
  public static final String WDG_CONFERENCECALL="ConferenceCall";
  public static final String WDG_COMPLETECONFERENCE="CompleteConference";
  public static final String WDG_CANCELCONSULT="CancelConsult";
  public static final String WDG_TRANSFERNUMBER="TransferNumber";
  public static final String WDG_CALLHEADING="CallHeading";
  public static final String WDG_LOGIN="Login";
  public static final String WDG_LOGOUT="Logout";
  public static final String WDG_DN="DN";
  /**
   * AgentStatus and StatusText, and their email counterparts, are the keys prepareUIValuesUpdates
   * fills with a status image and translated text; AgentAccepting and EmailAccept receive the
   * accept button in prepareUIPropsUpdates.
   */
  public static final String WDG_AGENTSTATUS="AgentStatus";
  public static final String WDG_PHONESTATUS="PhoneStatus";
  public static final String WDG_STATUSTEXT="StatusText";
  public static final String WDG_AGENTACCEPTING="AgentAccepting";
  public static final String WDG_LINE="Line";
  public static final String WDG_OUTBOUNDNUMBER="OutboundNumber";
  public static final String WDG_MAKECALL="MakeCall";
  public static final String WDG_CALLPICKUP="CallPickup";
  /**
   * CallState and EmailState are the page widgets for agent login, logoff and mode items; PageText
   * is the page widget for every call-progress item.
   */
  public static final String WDG_CALLSTATE="CallState";
  public static final String WDG_DIVIDER="Divider";
  public static final String WDG_EMAILHEADING="EmailHeading";
  public static final String WDG_EMAILLOGIN="EmailLogin";
  public static final String WDG_EMAILAGENTSTATUS="EmailAgentStatus";
  public static final String WDG_EMAILSTATUSTEXT="EmailStatusText";
  public static final String WDG_EMAILSTATUS="EmailStatus";
  public static final String WDG_EMAILACCEPT="EmailAccept";
  public static final String WDG_EMAILSTATE="EmailState";
  //event IDs
  public static final String EVT_LOGIN="login";
  public static final String EVT_LOGOUT="logout";
  public static final String EVT_CONNECT="connect";
  public static final String EVT_DISCONNECT="disconnect";
  public static final String EVT_AGENTAVAILABLE="agentAvailable";
  public static final String EVT_AGENTUNAVAILABLE="agentUnavailable";
  public static final String EVT_AGENTNEWINBOUND="newInbound";
  public static final String EVT_AGENTNEWOUTBOUND="newOutbound";
  public static final String EVT_AGENTCALLPICKUP="callPickup";
  //widget IDs
  public static final String WDG_AGENT_ANSWER ="AgentAnswer";
  public static final String WDG_AGENT_DIAL ="AgentDial";
  public static final String WDG_CALLSTATUSLABEL ="CallStatusLabel";
  //widget values
  public static final String WDG_VAL_AVAILABLE = "images/cti/available.jpg";
  public static final String WDG_VAL_NOTAVAILABLE = "images/cti/unavailable.jpg";
  public static final String WDG_VAL_BUSY = "images/cti/busy.jpg";
  public static final String WDG_VAL_WRAPUP = "images/cti/wrap_up.jpg";
    //ready state arrows
  public static final String WDG_GOTOREADY = "images/cti/go_to_ready.gif";
  public static final String WDG_GOTONOTREADY = "images/cti/not_ready.gif";
  //connection state images
  public static final String WDG_CONNECT  = "images/cti/connect.gif"; 
  public static final String WDG_DISCONNECT  = "images/cti/disconnect.gif";
  public static final String WDG_LOGGEDOFF  = "images/cti/loggedoff.gif";
  /**
   * Shown for the invalid agent state in prepareUIValuesUpdates, paired with the client-monitor
   * unknown text.
   */
  public static final String WDG_UNKNOWN  = "images/cti/unknown.jpg";
    //buttons
  public static final String WDG_BUTTON0 = "Button0";
  public static final String WDG_BUTTON1 = "Button1";
  public static final String WDG_BUTTON2 = "Button2";
  public static final String WDG_BUTTON3 = "Button3";
  public static final String WDG_BUTTON4 = "Button4";
  //call button text ID
  public static final String WDG_PAGETEXT = "PageText";
  //call page button ID  
  public static final String WDG_SWAP = "SwapCalls";
  public static final String WDG_SAVECLOSE="SaveClose";
  public static final String WDG_SAVEQUEUE="SaveQueue";
  // call page values
  public static final String agentCallPageLoggedOn="CallLoggedOn";
  /**
   * Page values for the CallState or EmailState widget: the LoggedOn* values follow the agent
   * mode, Connected is used for logged-on items outside the standard integration, Disconnected for
   * client-monitor logoff, and noIntegrationOnCall for a call mode change without integration.
   */
  public static final String agentCallPageLoggedOff="CallLoggedOff";
  public static final String agentEmailPageLoggedOn="EmailLoggedOn";
  public static final String agentEmailPageLoggedOff="EmailLoggedOff";
  public static final String agentCallPageConnected="Connected";
  public static final String agentCallPageDisconnected="Disconnected"; 
  public static final String agentLOAvailable = "LoggedOnAvailable";
  public static final String agentLOUnavailable = "LoggedOnUnavailable";
  public static final String agentLOBusy = "LoggedOnBusy";
  public static final String agentLOWrapup = "LoggedOnWrapup";
  public static final String agentPageNIOnCall ="noIntegrationOnCall";
  // button page values
  public static final String buttonPageCancel="cancel";
  /**
   * Values for the PageText widget; prepareUIUpdates also stores the chosen one on the call object
   * through setCallButtonPage.
   */
  public static final String buttonPageAnswer="answer";
  public static final String buttonPageOnCall="oncall";
  public static final String buttonPageRetrieve="retrieve";
  public static final String buttonPageHangup="hangup";
  public static final String buttonPageComplete="complete";
  public static final String buttonPageSave ="save";
  /**
   * Used only as a key set: every value is null and only containsKey is consulted. Listed types
   * skip the call object lookup, so no previous call state is read and no button page is stored
   * for them.
   */
  private static final HashMap _NO_VALID_CALL_WITEMS = new	HashMap();
  /**
   * Email item types; for these both lookups are skipped, and agent state, locale and integration
   * type are read from work item parameters instead of AgentInfo.
   */
  private static final HashMap EMAIL_WORK_ITEMS = new	HashMap();

  {
	// Filled in an instance initializer, so these puts run on each construction; putting the same
	// keys again leaves each set with the same members.
	_NO_VALID_CALL_WITEMS.put("epnyAgentLoggedOff",null);
	_NO_VALID_CALL_WITEMS.put("epnyAgentLoggedOn",null);
	_NO_VALID_CALL_WITEMS.put("epnyCallDisconnected",null);
	_NO_VALID_CALL_WITEMS.put("epnyCallTerminated",null);
	_NO_VALID_CALL_WITEMS.put("epnyAgentModeChanged",null);
	_NO_VALID_CALL_WITEMS.put("epnyCallTransferred",null);
	_NO_VALID_CALL_WITEMS.put("epnyCallConsultationTerminated",null);		
	
	EMAIL_WORK_ITEMS.put("epnyEmailAgentLoggedOn",null);
	EMAIL_WORK_ITEMS.put("epnyEmailAgentLoggedOff",null);
	EMAIL_WORK_ITEMS.put("epnyEmailAgentModeChanged",null);	
  }  	
  

  public BhvrManageUIState() {
    super();
  }
  
   /**
    * Prepares UI related data for the given work item.
    *
    * @param workItem the work item
    * @param data the data access, expected to be a CtiManagerDataAccess
    * @return an int result code
    */
  public int evaluate(CtiWorkItem workItem, CtiDataAccess data) {
    // The data access is expected to be a CtiManagerDataAccess; any other type cannot be handled here.
  	
	if (!CtiManagerDataAccess.class.isAssignableFrom(data.getClass()))  {
    	// A data access of any other type ends evaluation with -2 before anything is written to
    	// the work item; a null data argument throws at the getClass call above, which sits
    	// outside the try block.
    	_log.error("LOG_CTI_MANAGERDATAACCESS_NOT_ASSIGNABLE", 
					"The type of data access object being used to evaluate this CTI manager behavior cannot be converted to a CTI manager type data access object (itemType,behavior) ({0},{1})",
					SuggestedCategory.CTI, workItem.getType(), getClass().toString());
    	return -2;				
    }

    CtiManagerDataAccess managerData = (CtiManagerDataAccess) data;
    int retV = 0;
    // Any Throwable from the branches below is logged and swallowed; since retV is assigned only
    // after a branch returns, a failure yields 0, the same as success.
    try {
  	
    	String wiType = workItem.getType();
    	
	    // Get and set UI data items are handled the same way on every application base version.
	    if(wiType.equals("epnySetUIData") || wiType.equals("epnyGetUIData")){
    		//Set or Get UI data work items
    		retV = processGetSetUIData(workItem,managerData);
    	}
    	else{
    		_log.info("LOG_CTI_BHVR_MANAGEUI_APP_BASE", 
    			"Found application base version while preparing for UI updates (appBaseVersion,itemType) ({0},{1})",
    			SuggestedCategory.CTI, String.valueOf(CtiManagerStartup.getApplicationBaseVersion()), workItem.getType());
    		// Strictly greater than: a version of exactly 6.0 takes the legacy path, while 6.1
    		// takes the parameter-copying path.
    		if(CtiManagerStartup.getApplicationBaseVersion() > 6.0) {
    			//optimized retrieval of required agent and call data
    			retV = prepareAgentAndCallData(workItem, managerData);
    		} else {
		    	// Widget-state queries rebuild the page from the call's stored UI state instead of
		    	// from the work item type.
		    	if ((wiType.equals("epnyQueryUIWidgetState"))){
	  	    		//Workitem querying the state of the push window widgets
		    		retV = processQueryWidgetState(workItem, managerData);
		    	} else {
	    			retV = prepareUIUpdates(workItem,managerData);
		    	}
    		}
    	}
    } catch(Throwable boo) {
     _log.error(new EpiException("EXP_CTI_BHVRMANAGEUISTATE", "Exception in BhvrManageUIState.evaluate()", boo));
    }
    return retV;
  }
  
  /**
   * Copies agent and call data onto the work item as parameters instead of building update maps,
   * and always returns 0. For email items no agent parameters are written here, so whatever the
   * work item already carries under those names stays in place.
   */
  private int prepareAgentAndCallData(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
	  int retV = 0;
	boolean isEmailType = EMAIL_WORK_ITEMS.containsKey(workItem.getType());

	if (!isEmailType) {
		AgentInfo aInfo = managerData.getAgentInfo(workItem,false);
		
	    if (aInfo != null){
	    	//Store the agent info on the work item
	    	workItem.setParameter("epnyASMParam_AgentState", aInfo.getCurrentUIState());
	    	workItem.setParameter("epnyParam_IntegrationType",aInfo.getIntegrationType());
	    	workItem.setParameter("epnyParam_Agent_Locale",aInfo.getLocale());
	    }
	}
	// indicate whether this phone call tab is still open
    if (managerData.isTabClosedForCallWorkItem(workItem)) {
    	workItem.setParameter("epnyParam_CallTabOpen",Boolean.FALSE);
    } else {
    	workItem.setParameter("epnyParam_CallTabOpen",Boolean.TRUE);
    }
    CtiCallObject callObj = null;
    //  avoid looking up the call object for email work items and for work items without a valid call
    if (workItem.getType().equals("epnyQueryUIWidgetState")) {
    	// push window items - case where the callObject should always exist
    	callObj = managerData.getCallObject(workItem,true);
    } else if (!_NO_VALID_CALL_WITEMS.containsKey(workItem.getType()) && !isEmailType) {
    		callObj = managerData.getCallObject(workItem,false);
    }
    // When no call object exists none of the call parameters are touched, so the work item keeps
    // whatever values it already carried under those names.
    if (callObj != null) {
    	workItem.setParameterIfNotNull("epnyParam_Call_State",callObj.getCurrentUICallState());
    	workItem.setParameterIfNotNull("epnyParam_Call_State_Previous",callObj.getPreviousUICallState());
    	workItem.setParameterIfNotNull("epnyParam_Call_Handle_ID",callObj.getApplicationHandle());
    	workItem.setParameterIfNotNull("epnyParam_Call_IsOutbound",callObj.getParameter("epnyParam_Call_IsOutbound"));
    	workItem.setParameterIfNotNull("epnyParam_Call_DNIS",callObj.getParameter("epnyParam_Call_DNIS"));
    	workItem.setParameterIfNotNull("epnyParam_Call_DialedNumber",callObj.getParameter("epnyParam_Call_DialedNumber"));
    	workItem.setParameterIfNotNull("epnyParam_Call_ANI",callObj.getParameter("epnyParam_Call_ANI"));
    	workItem.setParameterIfNotNull("epnyParam_CallingNumber",callObj.getParameter("epnyParam_CallingNumber"));	    	
    	workItem.setParameterIfNotNull("epnyParam_ApplicationData",callObj.getApplicationData());
    }    
    return retV;
  }
  
  /**
   * Reads or writes one entry of the agent's UI data store, keyed by epnyParam_UIDataKey. Set
   * copies epnyParam_UIDataValue into AgentInfo; get writes the stored value back into
   * epnyParam_UIDataValue. Returns -1 when no AgentInfo is found, otherwise 0, including for any
   * item type other than these two.
   */
  private int processGetSetUIData(CtiWorkItem workItem, CtiManagerDataAccess managerData){
	  
	int retV = 0;
	String wiType = workItem.getType();
	String uiDataKey = workItem.getStringParameter("epnyParam_UIDataKey");
    Object auID = workItem.getParameter("epnyParam_Agent_User_ID");

    _log.info("LOG_CTI_BHVR_MANAGEUI_STATE", "CTI BhvrManageUIState (WorkItemType,AgentUserID,Key)({0},{1},{2})",
    		SuggestedCategory.CTI, wiType, auID, uiDataKey);

 	AgentInfo aInfo = managerData.getAgentInfo(workItem,false);
	if (aInfo != null){
		if(wiType.equals("epnySetUIData")){
			// The value must be a String or null; any other type throws ClassCastException in the
			// cast below, which evaluate logs while still returning 0.
			Object uiDataValue = workItem.getParameter("epnyParam_UIDataValue");
  		//do the update of the uiData
			aInfo.setUIData(uiDataKey,(String)uiDataValue);
   		}
   		else if(wiType.equals("epnyGetUIData")){
	  		//read back the uiData from the agentInfo and return it in the work item
   			workItem.setParameter("epnyParam_UIDataValue",aInfo.getUIData(uiDataKey));
   		}
   	}
    else retV = -1; //Agent info not found, error, cannot use or store KV pairs
   	return retV;
  }  


/**
 * Same steps as the CtiManagerDataAccess overload above; an argument typed CtiManagerDataAccess
 * binds to that overload, so this one is reached only through a CtiDataAccess-typed argument, and
 * its cast throws ClassCastException for any other implementation.
 */
private int processGetSetUIData(CtiWorkItem workItem, CtiDataAccess data){
	  
  	int retV = 0;
	String wiType = workItem.getType();
	String uiDataKey = workItem.getStringParameter("epnyParam_UIDataKey");
    Object auID = workItem.getParameter("epnyParam_Agent_User_ID");

    _log.info("LOG_CTI_BHVR_MANAGEUI_STATE", "CTI BhvrManageUIState (WorkItemType,AgentUserID,Key)({0},{1},{2})",
    		SuggestedCategory.CTI, wiType, auID, uiDataKey);

 	AgentInfo aInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem,false);
	if (aInfo != null){
		if(wiType.equals("epnySetUIData")){
			Object uiDataValue = workItem.getParameter("epnyParam_UIDataValue");
  		//do the update of the uiData
			aInfo.setUIData(uiDataKey,(String)uiDataValue);
   		}
   		else if(wiType.equals("epnyGetUIData")){
	  		//read back the uiData from the agentInfo and return it in the work item
   			workItem.setParameter("epnyParam_UIDataValue",aInfo.getUIData(uiDataKey));
   		}
   	}
    else retV = -1; //Agent info not found, error, cannot use or store KV pairs
   	return retV;
  }  
  
  /**
   * Legacy path for application base version 6.0 or lower. It gathers previous call state, agent
   * state, integration type and locale, derives property updates and a page entry, then value
   * updates, and stores each non-empty map in epnyParam_UIPropsUpdates or
   * epnyParam_UIValuesUpdates. It always returns 0; exceptions propagate to evaluate.
   */
  private int prepareUIUpdates(CtiWorkItem workItem,CtiManagerDataAccess managerData) throws EpiException{
	int retV = 0;
	String wiType = workItem.getType();
	String lastWIType = null;
	String agentCurUIState = null;
	CtiCallObject callObj = null;
 	String uiType = null;
 	Locale locale = null;
	// Out parameter filled by prepareUIPropsUpdates: index 0 is the page widget ID, index 1 the
	// page value; either stays null when no branch sets it.
	Object[] page = {null, null};

	boolean isEmailType = EMAIL_WORK_ITEMS.containsKey(wiType);
	
	// no UI updates once the call tab is closed
    if (managerData.isTabClosedForCallWorkItem(workItem)) {
        // Once the call's tab is closed the item gets no update parameters at all and the method
        // returns 0 before any agent or call lookup.
        _log.info("LOG_CTI_BHVR_MANAGEUI_STATE_CALL_TAB_CLOSED", 
        		"Found that the call tab is closed for this call-related item. Will not prepare UI updates ({0},{1},{2}) (itemType,itemAgentUserID,itemCallID)",
        		SuggestedCategory.CTI, workItem.getType(), workItem.getStringParameter("epnyParam_Agent_User_ID"),
                                               workItem.getStringParameter("epnyParam_Call_ID"));
        return retV;
    }

	_log.debug("LOG_CTI_BHVR_MANAGEUI_STATE_CALL_TAB_OPEN_OR_NOT_CALL_ITEM", 
				"Either the tab is still open for the call related to this work item, or the item is not call-related. It is safe to prepare UI updates ({0},{1},{2}) (itemType,itemAgentUserID,itemCallID)",
				SuggestedCategory.CTI, workItem.getType(), workItem.getStringParameter("epnyParam_Agent_User_ID"),
                                               workItem.getStringParameter("epnyParam_Call_ID"));

	
	// For item types in _NO_VALID_CALL_WITEMS, such as epnyCallDisconnected, callObj stays null,
	// so lastWIType is null and no button page is stored on a call for them.
	if (!_NO_VALID_CALL_WITEMS.containsKey(wiType) && !isEmailType) {
		// the call object is only looked up for work items with a valid call
    		callObj = managerData.getCallObject(workItem,false);
	if (callObj != null) {
			lastWIType = callObj.getPreviousUICallState();
		}
	}
	
	if (!isEmailType) {
		AgentInfo aInfo = managerData.getAgentInfo(workItem,false);
		
	    if (aInfo != null){
    		agentCurUIState = aInfo.getCurrentUIState();
    		uiType = aInfo.getIntegrationType();
    		locale = aInfo.getLocale();
		}
    } else {
	    // Email items carry their agent data as parameters; these casts throw ClassCastException
	    // if a parameter holds another type, and leave null when it is absent.
	    uiType = (String) workItem.getParameter("epnyParam_IntegrationType");
	    locale = (Locale) workItem.getParameter("epnyParam_Agent_Locale");
	    agentCurUIState = (String) workItem.getParameter("epnyASMParam_AgentState"); 
    }

	_log.info("LOG_CTI_BHVR_MANAGEUI_STATE_INTEGRATION_TYPE", "CTI BhvrManageUIState Using integrationType {0}",
			SuggestedCategory.CTI, uiType);
	//Default to the standard integration when none is set.
	if(uiType == null) uiType = STANDARD_INTEGRATION;
	//Set page depending on work item type
	Map updates = prepareUIPropsUpdates(wiType, lastWIType, agentCurUIState, locale, page,
		workItem.getStringParameter("epnyParam_Call_PushState"), uiType);

    // prepareUIPropsUpdates returns null when no branch matches the item type, for example
    // epnyAgentModeChanged under clientSideMonitor; the parameter is then left unset.
    if (updates != null && !updates.isEmpty()) {
      workItem.setParameter("epnyParam_UIPropsUpdates",updates);
    }
    
    // Must run after prepareUIPropsUpdates, which fills page; the map returned here is never null,
    // so the page entry can be added to it directly.
    updates = prepareUIValuesUpdates(wiType, lastWIType, agentCurUIState, locale, uiType);
    
    // Worked case: epnyCallRinging gives page {PageText, answer}; the value map is empty for that
    // type, so it ends as {PageText=answer}, and the call object's button page becomes answer. A
    // page with a widget but no value, as for epnyAgentLoggedOff under noIntegration, is dropped
    // here.
    if (page[0] != null && page[1] != null) {
    	// include the page value in the value updates
    	updates.put(page[0], page[1]);
    	// remember the button page on the call object
    	if (callObj != null) {
    		callObj.setCallButtonPage(page[1].toString());
    	}
    }
    
    if (updates != null && !updates.isEmpty()) {
      workItem.setParameter("epnyParam_UIValuesUpdates",updates);
    }
    return retV;
  }	
	
  /**
   * Same steps as the CtiManagerDataAccess overload above, reached only through a
   * CtiDataAccess-typed argument; the first cast, in the tab check, throws ClassCastException for
   * any other implementation.
   */
  private int prepareUIUpdates(CtiWorkItem workItem,CtiDataAccess data) throws EpiException{
	int retV = 0;
	String wiType = workItem.getType();
	String lastWIType = null;
	String agentCurUIState = null;
	CtiCallObject callObj = null;
 	String uiType = null;
 	Locale locale = null;
	Object[] page = {null, null};

	boolean isEmailType = EMAIL_WORK_ITEMS.containsKey(wiType);
	
	// no UI updates once the call tab is closed
    if (((CtiManagerDataAccess)data).isTabClosedForCallWorkItem(workItem)) {
        _log.info("LOG_CTI_BHVR_MANAGEUI_STATE_CALL_TAB_CLOSED", 
        		"Found that the call tab is closed for this call-related item. Will not prepare UI updates ({0},{1},{2}) (itemType,itemAgentUserID,itemCallID)",
        		SuggestedCategory.CTI, workItem.getType(), workItem.getStringParameter("epnyParam_Agent_User_ID"),
                                               workItem.getStringParameter("epnyParam_Call_ID"));
       return retV;
    }

	_log.debug("LOG_CTI_BHVR_MANAGEUI_STATE_CALL_TAB_OPEN_OR_NOT_CALL_ITEM", 
			"Either the tab is still open for the call related to this work item, or the item is not call-related. It is safe to prepare UI updates ({0},{1},{2}) (itemType,itemAgentUserID,itemCallID)",
			SuggestedCategory.CTI, workItem.getType(), workItem.getStringParameter("epnyParam_Agent_User_ID"),
                                               workItem.getStringParameter("epnyParam_Call_ID"));


	// As in the overload above, listed and email item types skip the lookup and keep callObj null.
	if (!_NO_VALID_CALL_WITEMS.containsKey(wiType) && !isEmailType) {
		// the call object is only looked up for work items with a valid call
    		callObj = ((CtiManagerDataAccess)data).getCallObject(workItem,false);
		if (callObj != null) {
			lastWIType = callObj.getPreviousUICallState();
		}
	}
	
	if (!isEmailType) {
		AgentInfo aInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem,false);
		
	    if (aInfo != null){
    		agentCurUIState = aInfo.getCurrentUIState();
    		uiType = aInfo.getIntegrationType();
    		locale = aInfo.getLocale();
		}
    } else {
	    uiType = (String) workItem.getParameter("epnyParam_IntegrationType");
	    locale = (Locale) workItem.getParameter("epnyParam_Agent_Locale");
	    agentCurUIState = (String) workItem.getParameter("epnyASMParam_AgentState"); 
    }

	_log.info("LOG_CTI_BHVR_MANAGEUI_STATE_INTEGRATION_TYPE", "CTI BhvrManageUIState Using integrationType {0}",
			SuggestedCategory.CTI, uiType);
	//Default to the standard integration when none is set.
	if(uiType == null) uiType = STANDARD_INTEGRATION;
	//Set page depending on work item type
	Map updates = prepareUIPropsUpdates(wiType, lastWIType, agentCurUIState, locale, page,
		workItem.getStringParameter("epnyParam_Call_PushState"), uiType);

    if (updates != null && !updates.isEmpty()) {
      workItem.setParameter("epnyParam_UIPropsUpdates",updates);
    }
    
    updates = prepareUIValuesUpdates(wiType, lastWIType, agentCurUIState, locale, uiType);
    
    // The page entry is merged only when both halves are non-null, and the button page is stored
    // only when a call object was found.
    if (page[0] != null && page[1] != null) {
    	// include the page value in the value updates
    	updates.put(page[0], page[1]);
    	// remember the button page on the call object
    	if (callObj != null) {
    		callObj.setCallButtonPage(page[1].toString());
    	}
    }
    
    if (updates != null && !updates.isEmpty()) {
      workItem.setParameter("epnyParam_UIValuesUpdates",updates);
    }
    return retV;
  }	
  
  /**
   * Chooses translated property updates for the item type through CtiTranslator and writes the
   * page widget and value into page. Returns null when no branch matches, and an empty map for an
   * agent mode change that adds no button. lastWIType is consulted only for established calls, and
   * pushState only for consultation-terminated and transfer, disconnect or terminate items.
   */
  private Map prepareUIPropsUpdates(String wiType, String lastWIType, String agentCurUIState, Locale locale, Object[] page, String pushState, String uiType) throws EpiException {
    // choose the push window properties and the page for the work item type

    HashMap updates = null;
    if (wiType.equals("epnyCallDialing")) {
        updates = CtiTranslator.getUpdates(locale, CtiTranslator.HANGUP_INDEX);
        page[0] = WDG_PAGETEXT;
        page[1] = buttonPageHangup;
    } else if (wiType.equals("epnyCallRinging")) {

      updates = CtiTranslator.getUpdates(locale, CtiTranslator.ANSWERCALL_INDEX);
      page[0]= WDG_PAGETEXT;
      page[1] = buttonPageAnswer;
    } else if (wiType.equals("epnyCallEstablished") 
   		 	|| wiType.equals("connected")) {
        // a call established right after a consultation was initiated keeps the complete page
        if ("epnyCallConsultationInitiated".equals(lastWIType)) {
        	// Checked before the integration type, so after a consultation was initiated the
        	// complete page wins even under noIntegration or clientSideMonitor; otherwise those
        	// two get their own on-call entries, and standard or any other type gets ONCALL.
        	updates  = CtiTranslator.getUpdates(locale, CtiTranslator.COMPLETE_INDEX);
        	page[0] = WDG_PAGETEXT;
        	page[1] = buttonPageComplete;
        }else if (NO_INTEGRATION.equals(uiType)){
        	updates  = CtiTranslator.getUpdates(locale, CtiTranslator.NOPROVIDER_ONCALL_INDEX);
        	page[0] = WDG_PAGETEXT;
        	page[1] = buttonPageOnCall;
        } else if (CLIENT_MONITOR_INTEGRATION.equals(uiType)){
        	updates  = CtiTranslator.getUpdates(locale, CtiTranslator.CLIENT_MONITOR_ONCALL_INDEX);
        	page[0] = WDG_PAGETEXT;
        	page[1] = buttonPageOnCall;
        }else{
        	updates = CtiTranslator.getUpdates(locale, CtiTranslator.ONCALL_INDEX);
        	page[0] = WDG_PAGETEXT;
        	page[1] = buttonPageOnCall;
        }
    } else if (wiType.equals("epnyCallHeld") || wiType.equals("on hold")) {
      updates = CtiTranslator.getUpdates(locale, CtiTranslator.RETRIEVE_INDEX);
      page[0] = WDG_PAGETEXT;
      page[1] = buttonPageRetrieve;
    } else if (wiType.equals("epnyCallConsultationTerminated")) {
      // pushState PrimaryCallDropped leads to the save page; any other value, null included,
      // returns to the retrieve page.
      if ("PrimaryCallDropped".equals(pushState)) {
        updates = CtiTranslator.getUpdates(locale, CtiTranslator.SAVE_INDEX);
        page[0] = WDG_PAGETEXT;
        page[1] = buttonPageSave;
      } else {
        updates = CtiTranslator.getUpdates(locale, CtiTranslator.RETRIEVE_INDEX);
        page[0] = WDG_PAGETEXT;
        page[1] = buttonPageRetrieve;
      }
    } else if (wiType.equals("epnyCallRetrieved") 
    	|| wiType.equals("active")) {
      updates = CtiTranslator.getUpdates(locale, CtiTranslator.ONCALL_INDEX);
      page[0]= WDG_PAGETEXT;
      page[1] = buttonPageOnCall;
    } else if (wiType.equals("epnyCallTransferred")
    		|| wiType.equals("epnyCallDisconnected")
    		|| wiType.equals("epnyCallTerminated")) {
    	// Worked case: epnyCallTerminated with pushState ConsultCallEstablished gives ONCALL and
    	// oncall; with null or any unlisted state it gives SAVE and save.
    	if ("ConsultCallDialing".equals(pushState)) {
      	updates = CtiTranslator.getUpdates(locale, CtiTranslator.HANGUP_INDEX);
      	page[0] = WDG_PAGETEXT;
      	page[1] = buttonPageHangup;
      } else if ("ConsultCallEstablished".equals(pushState)) {
	      updates = CtiTranslator.getUpdates(locale, CtiTranslator.ONCALL_INDEX);
	      page[0]= WDG_PAGETEXT;
	      page[1] = buttonPageOnCall;
      } else {
      	updates = CtiTranslator.getUpdates(locale, CtiTranslator.SAVE_INDEX);
      	page[0]= WDG_PAGETEXT;
      	page[1] = buttonPageSave;
      }
    } else if (wiType.equals("epnyCallTransferInitiated")) {
      updates = CtiTranslator.getUpdates(locale, CtiTranslator.COMPLETE_INDEX);
      page[0]= WDG_PAGETEXT;
      page[1] = buttonPageComplete;
    } else if (wiType.equals("epnyCallConferenceInitiated") 
    		|| wiType.equals("epnyCallConsultationInitiated")) {
      updates = CtiTranslator.getUpdates(locale, CtiTranslator.COMPLETE_INDEX);
      page[0]= WDG_PAGETEXT;
      page[1] = buttonPageComplete;
    } else if (wiType.equals("epnyCallConferenced")) {
      updates = CtiTranslator.getUpdates(locale, CtiTranslator.ONCALL_INDEX);
      page[0]= WDG_PAGETEXT;
      page[1] = buttonPageOnCall;
    } else if (wiType.equals("epnyAgentLoggedOn")){
    	// Standard gets LOGGEDON with CallLoggedOn, clientSideMonitor the connected entry, and
    	// every other type, noIntegration included, NOPROVIDER with Connected.
    	page[0] = WDG_CALLSTATE;
    	if(STANDARD_INTEGRATION.equals(uiType)){	
	    	updates = CtiTranslator.getUpdates(locale, CtiTranslator.LOGGEDON_INDEX);
	      	page[1] = agentCallPageLoggedOn;
    	}else if(CLIENT_MONITOR_INTEGRATION.equals(uiType)){
    		updates = CtiTranslator.getUpdates(locale, CtiTranslator.CLIENT_MONITOR_CONNECTED_INDEX);
    		page[1] = agentCallPageConnected;
    	}else {
    		updates = CtiTranslator.getUpdates(locale, CtiTranslator.NOPROVIDER_INDEX);
      		page[1] = agentCallPageConnected;
    	}
    } else if (wiType.equals("epnyAgentLoggedOff")) {
      // Only standard and clientSideMonitor set a value and updates; for other types page[0] is
      // CallState, page[1] stays null and the method returns null.
      page[0] = WDG_CALLSTATE;
      if(STANDARD_INTEGRATION.equals(uiType)){
	      updates = CtiTranslator.getUpdates(locale, CtiTranslator.LOGGEDOFF_INDEX);
        page[1] = agentCallPageLoggedOff;
      }else if(CLIENT_MONITOR_INTEGRATION.equals(uiType)){
    		updates = CtiTranslator.getUpdates(locale, CtiTranslator.CLIENT_MONITOR_DISCONNECTED_INDEX);
    		page[1] = agentCallPageDisconnected;
    	}
    } else if (wiType.equals("epnyEmailAgentLoggedOn")) {
	    updates = CtiTranslator.getUpdates(locale, CtiTranslator.EMAIL_LOGGEDON_INDEX);
        page[0] = WDG_EMAILSTATE;
        page[1] = agentEmailPageLoggedOn;
    } else if (wiType.equals("epnyEmailAgentLoggedOff")) {
	    updates = CtiTranslator.getUpdates(locale, CtiTranslator.EMAIL_LOGGEDOFF_INDEX);
        page[0] = WDG_EMAILSTATE;
        page[1] = agentEmailPageLoggedOff;
    } else if ((wiType.equals("epnyAgentModeChanged") && !CLIENT_MONITOR_INTEGRATION.equals(uiType))
    		|| wiType.equals("epnyEmailAgentModeChanged")) { 

      // A call mode change under clientSideMonitor skips this branch and gets its status only from
      // prepareUIValuesUpdates; an email mode change enters it for every integration type.
      _log.info("LOG_CTI_BHVR_MANAGEUI_STATE_NEW_AGENT_MODE",
    		  "CTI BhvrManageUIState update UI properties for agent mode ({0})", SuggestedCategory.CTI, agentCurUIState);
      boolean callModeChange = wiType.equals("epnyAgentModeChanged");
      boolean emailModeChange = wiType.equals("epnyEmailAgentModeChanged");

      String widgetName = null;
      updates = new HashMap();

      // The button widget and page widget follow the channel: AgentAccepting with CallState for
      // calls, EmailAccept with EmailState for email.
      if (callModeChange){
      	widgetName = WDG_AGENTACCEPTING;
      	page[0] =WDG_CALLSTATE;
      } else {
      	widgetName = WDG_EMAILACCEPT;
      	page[0] =WDG_EMAILSTATE;
      }
      
      // Without integration a call mode change only switches the page to noIntegrationOnCall and
      // leaves updates empty; email mode changes skip this case and are treated like standard.
      if (NO_INTEGRATION.equals(uiType) && !emailModeChange) {
      	page[1] = agentPageNIOnCall;
      } else if (STANDARD_INTEGRATION.equals(uiType) || emailModeChange) {
      	// Any of the three ready states puts the UNAVAILABLE_INDEX button and page
      	// LoggedOnAvailable; not ready and after call work put the AVAILABLE_INDEX button. An
      	// unlisted or null state leaves updates empty and page[1] null.
      	if ("ready auto in".equals(agentCurUIState) || "ready manual in".equals(agentCurUIState) || "ready".equals(agentCurUIState)) {
	        updates.put(widgetName, CtiTranslator.getButton(locale, CtiTranslator.UNAVAILABLE_INDEX));
	        page[1] = agentLOAvailable;
	      } else if ("not ready".equals(agentCurUIState)) {
	        updates.put(widgetName, CtiTranslator.getButton(locale, CtiTranslator.AVAILABLE_INDEX));
	        page[1] = agentLOUnavailable;
	      } else if ("on call".equals(agentCurUIState)) {
          // the call accepting button is hidden while on a call
          if (!callModeChange) {
	          // For an email mode change during a call the accept button still gets the
	          // AVAILABLE_INDEX button; only the call accepting button is replaced by
	          // CtiTranslator.hideButton.
	          updates.put(widgetName, CtiTranslator.getButton(locale, CtiTranslator.AVAILABLE_INDEX));
          } else {
	          updates.put(widgetName,CtiTranslator.hideButton);
          }
	        page[1] = agentLOBusy;  	
	      } else if ("after call work".equals(agentCurUIState)) {
	        updates.put(widgetName,  CtiTranslator.getButton(locale, CtiTranslator.AVAILABLE_INDEX));
	        page[1] = agentLOWrapup;    		
	      }
      }
    }
    // page[1] may be logged as null when no branch set it.
    _log.info("LOG_CTI_BHVR_MANAGEUI_STATE_UPDATE_PROPERTIES",
    		"CTI BhvrManageUIState update UI properties for workItemType {0} - setting page to {1}", SuggestedCategory.CTI,
    		wiType, page[1]);

    return updates;
  }
	
/**
 * Builds status image and status text updates for agent mode changes only; any other item type,
 * and a call mode change under noIntegration, gets an empty map. The map is never null, which
 * prepareUIUpdates depends on when adding the page entry. Worked case: epnyEmailAgentModeChanged
 * with not ready yields EmailAgentStatus=images/cti/unavailable.jpg and EmailStatusText set to the
 * TEXTUNAVAILABLE_INDEX text.
 */
private Map prepareUIValuesUpdates(String wiType, String lastWIType, String agentCurUIState, Locale inLocale, String uiType) throws EpiException{
  	HashMap updates = new HashMap();
  	
	if ((wiType.equals("epnyAgentModeChanged") && (STANDARD_INTEGRATION.equals(uiType) || CLIENT_MONITOR_INTEGRATION.equals(uiType))) 
			|| wiType.equals("epnyEmailAgentModeChanged")) {

  		String agentStatus = null;
	  	String agentText = null;
	  	
	  	if (wiType.equals("epnyAgentModeChanged")){
	  		agentStatus = WDG_AGENTSTATUS;
	  		agentText = WDG_STATUSTEXT;
	  	} else {
	  		agentStatus = WDG_EMAILAGENTSTATUS;
	  		agentText = WDG_EMAILSTATUSTEXT;
	  	}

      // An unlisted or null state adds nothing, so the map may stay empty even for a mode change.
      if ("not ready".equals(agentCurUIState)) {
      	updates.put(agentStatus, WDG_VAL_NOTAVAILABLE);
      	updates.put(agentText, CtiTranslator.getText(inLocale, CtiTranslator.TEXTUNAVAILABLE_INDEX));
      } else if ("ready auto in".equals(agentCurUIState) || "ready manual in".equals(agentCurUIState) || "ready".equals(agentCurUIState)) {
        updates.put(agentStatus, WDG_VAL_AVAILABLE);
        updates.put(agentText, CtiTranslator.getText(inLocale, CtiTranslator.TEXTAVAILABLE_INDEX));       
      } else if ("on call".equals(agentCurUIState)) {
        updates.put(agentStatus, WDG_VAL_BUSY);
        updates.put(agentText, CtiTranslator.getText(inLocale, CtiTranslator.TEXTONCALL_INDEX));
      } else if ("after call work".equals(agentCurUIState)){
      	updates.put(agentStatus, WDG_VAL_WRAPUP);
        updates.put(agentText, CtiTranslator.getText(inLocale, CtiTranslator.TEXTWRAPUP_INDEX));
      } else if ("invalid".equals(agentCurUIState)){
        // The invalid state uses the unknown image with the client-monitor unknown text on either
        // channel.
        updates.put(agentStatus,WDG_UNKNOWN);
        updates.put(agentText, CtiTranslator.getText(inLocale, CtiTranslator.CLIENT_MONITOR_UNKNOWN_INDEX));
      }
      _log.info("LOG_CTI_BHVR_MANAGEUI_STATE_UPDATE_VALUES",
    		  "CTI BhvrManageUIState update UI values for workItemType {0}", SuggestedCategory.CTI, wiType);
    }
    return updates;
  }  
	
  /**
   * Answers a widget-state query by replaying the call's current UI call state through
   * prepareUIPropsUpdates, so the window can be redrawn from stored state. With no call object or
   * no stored state it falls back to the SAVE_INDEX property set and sets no page. The value
   * update holds only the page entry. Always returns 0.
   */
  private int processQueryWidgetState(CtiWorkItem workItem, CtiManagerDataAccess managerData) throws EpiException{
    int retV = 0;
    String wiType = null;
    String lastWIType = null;
    String agentCurUIState = null;
    Map updates = null;
    Object[] page = {null, null};
	String uiType = null;
    
    // The call's current and previous UI states replace the work item type and last type in the
    // lookup of properties below.
    CtiCallObject callObj = managerData.getCallObject(workItem,true);
    if (callObj != null) {
    	wiType = callObj.getCurrentUICallState();
    	lastWIType = callObj.getPreviousUICallState();
	}	
	_log.info("LOG_CTI_BHVR_MANAGEUI_STATE_QUERY_WIDGETS",
			"CTI BhvrManageUIState processQueryWidgetState for workItemType {0}(lastWorkItemType {1}))", SuggestedCategory.CTI,
			wiType, lastWIType); 
	
	AgentInfo aInfo = managerData.getAgentInfo(workItem,false);
	
    // uiType becomes standard only when no AgentInfo is found; a null integration type from a
    // found AgentInfo is passed on as null and matches none of the named types in
    // prepareUIPropsUpdates.
    if (aInfo != null){
	    agentCurUIState = aInfo.getCurrentUIState();
	    uiType = aInfo.getIntegrationType();
    } else {
    	uiType =  STANDARD_INTEGRATION;
    }

    if (wiType != null){
	    //Set page depending on work item type
	    Locale locale = aInfo != null ? aInfo.getLocale() : (Locale) workItem.getParameter("epnyParam_Agent_Locale");
	    updates = prepareUIPropsUpdates(wiType, lastWIType, agentCurUIState, locale, page,
    			workItem.getStringParameter("epnyParam_Call_PushState"), uiType);
    	
    } else {
   		Locale locale = null;
      	
    	if (aInfo != null) {
    		locale = aInfo.getLocale();
    	} else {
    		locale = (Locale) workItem.getParameter("epnyParam_Agent_Locale");
    	}
      	
      updates = CtiTranslator.getUpdates(locale, CtiTranslator.SAVE_INDEX);
    }
    
    if (updates != null && !updates.isEmpty()) {
      workItem.setParameter("epnyParam_UIPropsUpdates",updates);
	}
    
    // Only page[0] is tested, so a page widget with a null value is still sent; status values from
    // prepareUIValuesUpdates are not added, and nothing is stored on the call object through
    // setCallButtonPage.
    if (page[0] != null) {
    	Map valueUpdates = new HashMap();
    	valueUpdates.put(page[0], page[1]);
      workItem.setParameter("epnyParam_UIValuesUpdates",valueUpdates);
    }    
  	return retV;
  }
  
  /**
   * Same steps as the CtiManagerDataAccess overload above, reached only through a
   * CtiDataAccess-typed argument; its casts throw ClassCastException for any other implementation.
   */
  private int processQueryWidgetState(CtiWorkItem workItem, CtiDataAccess data) throws EpiException{
    int retV = 0;
    String wiType = null;
    String lastWIType = null;
    String agentCurUIState = null;
    Map updates = null;
    Object[] page = {null, null};
	String uiType = null;
    
    CtiCallObject callObj = ((CtiManagerDataAccess)data).getCallObject(workItem,true);
    if (callObj != null) {
    	wiType = callObj.getCurrentUICallState();
    	lastWIType = callObj.getPreviousUICallState();
	}	
	_log.info("LOG_CTI_BHVR_MANAGEUI_STATE_QUERY_WIDGETS",
			"CTI BhvrManageUIState processQueryWidgetState for workItemType {0}(lastWorkItemType {1}))", SuggestedCategory.CTI,
			wiType, lastWIType); 
	
	AgentInfo aInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem,false);
	
    if (aInfo != null){
	    agentCurUIState = aInfo.getCurrentUIState();
	    uiType = aInfo.getIntegrationType();
    } else {
    	uiType =  STANDARD_INTEGRATION;
    }

    if (wiType != null){
	    //Set page depending on work item type
	    Locale locale = aInfo != null ? aInfo.getLocale() : (Locale) workItem.getParameter("epnyParam_Agent_Locale");
	    updates = prepareUIPropsUpdates(wiType, lastWIType, agentCurUIState, locale, page,
    			workItem.getStringParameter("epnyParam_Call_PushState"), uiType);
    	
    } else {
   		Locale locale = null;
      	
    	if (aInfo != null) {
    		locale = aInfo.getLocale();
    	} else {
    		locale = (Locale) workItem.getParameter("epnyParam_Agent_Locale");
    	}
      	
      updates = CtiTranslator.getUpdates(locale, CtiTranslator.SAVE_INDEX);
    }
    
    if (updates != null && !updates.isEmpty()) {
      workItem.setParameter("epnyParam_UIPropsUpdates",updates);
	}
    
    // As above, only page[0] decides whether the value map is sent, and the map then carries just
    // that single entry.
    if (page[0] != null) {
    	Map valueUpdates = new HashMap();
    	valueUpdates.put(page[0], page[1]);
      workItem.setParameter("epnyParam_UIValuesUpdates",valueUpdates);
    }    
  	return retV;
  }

}

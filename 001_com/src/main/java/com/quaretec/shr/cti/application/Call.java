package com.quaretec.shr.cti.application;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.cti.ctimanager.CtiManagerStartup;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Locale;

/**
 * Bean responsible for getting notified of incoming events corresponding to a
 * call and passing on the information that is received in the events to the
 * call center agent's view.
 */
public class Call extends AppObject
{

    /**
     * Event message corresponding to the event that is reflected back
     */
    private String _eventMessage;

    /**
     * Denotes the agent's session id
     */
    public String _agentSessionId;

    /**
     * Denotes the name of the agent's name
     */
    public String _userName;

    /**
     * Denotes the agent's CTI id
     */
    public String _agentCtiId;

    /**
     * Denotes the agent login id
     */
    public String _agentId;

    /**
     * Denotes the party number
     */
    public String _partyNumber;

    // Locale
    public Locale _agentLocale;

    /**
     * Denotes the call id
     */
    public String _callId;

    /**
     * Denotes the type of call
     */
    public String _callType;

    /**
     * Denotes the agent's queue
     */
    public String _queueId;

    /**
     * State of the call, say ALERTING, DIALING...
     */
    public String _callState;

    /**
     * Call handle ID or the unique identification of the call
     */
    public GUID _callHandleId;

    /**
     * Call handle primary ID or the unique identification of the parent call
     */
    public GUID _callHandlePrimaryId;

    /**
     * Call handle secondary ID or the unique identification of the
     * child call (for consult/conference)
     */
    public GUID _callHandleSecondaryId;

    /**
     * The current call event message taken from the work item
     */
    public String _callEventMessage;

    /**
     * same as above, but holds the previous call event.
     * usually used to tell the difference between an inbound (previous
     * event is ringing) and outbound call (previous event is dialing)
     */
    public String _callEventPreviousMessage;

    /**
     * Call event description taken from the work item
     */
    public String _callEventDescription;

    /**
     * Denotes the calling number through which the call is originated.
     */
    public String _callOriginatedNumber;

    /**
     * Denotes the called number of the call
     */
    public String _callDestinationNumber;

    /**
     * Denotes the DNIS
     */
    public String _callDNIS;

    /**
     * Denotes the ANI
     */
    public String _callANI;

    /**
     * First call variable
     */
    public String _callVariable1;

    /**
     * Line number
     */
    public String _lineNumber;

    /**
     * The slot definition to store the updates to the call state iformation
     */
    public static final String UPDATE_SLOT_DEF = "CtiAgentStatusSlot";

    /**
     * The other Dialed Number for a consultation
     */
    public String _otherDN;

    /**
     * Flag denotes the state of the call
     */
    private boolean _flag;

    /**
     * Flag denotes if the simulator is active or not
     */
    public boolean _isSimulatorActive;

    /**
     * Marker text for an active simulator
     */
    public final String SIMULATOR_ACTIVE = "SimulatorActive ";

    /**
     * Key to use for storing data for this call
     */
    public final String key = "PhoneNumber";

    /**
     * Customer Id
     */
    public static final String CUSTOMER_ID = "Customer_ID";

    /**
    * Navigation form name
    */
    public static final String FORM_NAME = "Navigation";

    /** Name of CTI Interaction Footer used for pushing notifications. */
    public static final String INTERACTION_FOOTER_NAME_INBOUND = "Cti Interaction Footer";

    /** Name of Outbound CTI Interaction Footer used for pushing notifications. */
    public static final String INTERACTION_FOOTER_NAME_OUTBOUND = "Cti Outbound Interaction Footer";

    /**
    * Destination (form name and slot to pass on data to the view)
    */
    public static final PushDestination _dest =
        new PushDestination("Interaction Details Form Slot",
        0,
        "Interaction Summary");

    /**
     * Used for error messages when no call handle is known, so there is no call interaction to
     * target.
     */
    public static final PushDestination _destAgent =
        new PushDestination("CtiAgentControlSlot",
        0,
        FORM_NAME);
    /**
     * Logger for this class
     */
    protected static ILoggerCategory _log =
        LoggerFactory.getInstance(Call.class);

    /**
     * Denotes the event mapping from epnyUserAgentWorkItemEvents to
     * the setup - event types in eventMap
     */
    private static HashMap eventMap;

    /**
     * BIO types searched in order when looking up a customer by id
     */
    private static final String[] _custBioTypes;

    /**
     * eventMap turns the UI action name held in _eventMessage into a work item type. Cancel and
     * CancelConsult deliberately share epnyCancelCall. _custBioTypes sets the search order for
     * customer IDs: individuals before organizations.
     */
    static
    {
        eventMap = new HashMap();
        eventMap.put("Answer", "epnyAnswerCall");
        eventMap.put("Hold", "epnyHoldCall");
        eventMap.put("HangUp", "epnyHangupCall");
        eventMap.put("Dial", "epnyMakeCall");
        eventMap.put("Retrieve", "epnyRetrieveCall");
        eventMap.put("Cancel", "epnyCancelCall");
        eventMap.put("MuteTransfer", "epnySingleStepTransfer");
        eventMap.put("AssistedTransfer", "epnyInitiateTransfer");
        eventMap.put("CompleteTransfer", "epnyCompleteTransfer");
        eventMap.put("ConferenceCall", "epnyInitiateConference");
        eventMap.put("CompleteConference", "epnyCompleteConference");
        eventMap.put("SwapCalls", "epnySwapCall");
        eventMap.put("CancelConsult", "epnyCancelCall");
        _custBioTypes = new String[] {"individual_customer", "organization"};
    }

    /**
     * Default constructor
     *
     * @throws EpiException a generic exception that is thrown
     */
    public Call() throws EpiException
    {
    }

    /**
     * Constructor for Call object contructed based on the event received.
     *
     * @param ctiEvent event carrying the CTI work item
     * @throws EpiException                  a generic exception that is
     *                                       thrown.
     */
    public Call(Event ctiEvent) throws EpiException
    {
        CtiWorkItem eventWorkItem =
            (CtiWorkItem) ctiEvent.getEventProperty("epnyParam_AEF_WorkItem");

        // initialize fills all call fields from the work item before the event-specific ones below
        // are read.
        initialize(eventWorkItem);

        // Description of the particular call event
        _callEventDescription =
            eventWorkItem.getStringParameter("epnyParam_Call_Event_Description");

        // customer id
        HashMap opt = (HashMap) eventWorkItem.
            getParameter("epnyParam_ApplicationData");

        // Set whether simulator is active
        _isSimulatorActive =
            (eventWorkItem.getParameter("epnyParam_Sim_Active") != null);

        // Update the call state
        _callHandleId =
            (GUID) eventWorkItem.getParameter("epnyParam_Call_Handle_ID");

        addOption(opt);

    }

    /**
     * Constructor for Call object contructed based on the event received.
     *
     * @throws EpiException                  a generic exception that is
     *                                       thrown.
     * @param eventMessage
     * @param Username
     * @param agentSessionId
     * @param agentCtiId
     * @param agentId
     * @param CalledNumber
     * @param queueId
     * @param callHandleId
     */

    public Call(String eventMessage,
                String Username,
                String agentSessionId,
                String agentCtiId,
                String agentId,
                String CalledNumber,
                String queueId,
                GUID callHandleId) throws EpiException
    {
        // _eventMessage must be a key of eventMap, such as "Answer" or "Dial", for handleCallEvent
        // to build a request.
        _eventMessage = eventMessage;
        _userName = Username;
        _agentSessionId = agentSessionId;
        _agentCtiId = agentCtiId;
        _agentId = agentId;
        _callDestinationNumber = CalledNumber;
        _queueId = queueId;
        _callHandleId = callHandleId;
    }

    /**
     * constructor
     *
     * @param inAgentSessionID
     * @param inAgentUserID
     * @param inAgentCtiID
     * @param inAgentQueue
     * @param inPartyNumber
     * @param inCallHandleID
     * @param inAgentLocale
     * @throws EpiException
     */
    public Call(String inAgentSessionID,
                String inAgentUserID,
                String inAgentCtiID,
                String inAgentQueue,
                String inPartyNumber,
                GUID inCallHandleID,
                Locale inAgentLocale) throws EpiException
    {
        // This form suits the popup, tab and query calls that read fields through setupWorkItem.
        // _eventMessage stays null here.
        _agentSessionId = inAgentSessionID;
        _userName = inAgentUserID;
        _agentCtiId = inAgentCtiID;
        _queueId = inAgentQueue;
        _partyNumber = inPartyNumber;
        _callHandleId = inCallHandleID;
        _agentLocale = inAgentLocale;
    }

    /**
     * Save Phone Number to UI
     *
     * @param targetDN phone number
     * @throws EpiException
     */
    public void savePhoneNumber(String targetDN) throws EpiException
    {
        try
        {
            // A null or empty number only logs the failure. No work item is created and no
            // exception is thrown.
            if (targetDN != null && targetDN.length() != 0)
            {
                CtiWorkItem callItem =
                    setupApplicationWorkItem("epnySetUIData");
                callItem.setParameter("epnyParam_Agent_ID",
                                      _agentCtiId);
                callItem.setParameter("epnyParam_Agent_User_ID",
                                      _agentId);
                callItem.setParameter("epnyParam_UIDataKey",
                                      key);
                callItem.setParameter("epnyParam_UIDataValue",
                                      targetDN);

                // UI data is kept by the CTI manager, not sent to the provider.
                callItem.getDestination().setLocationType("manager");
                _ctiSvc.processWorkItem(callItem);
                _log.info("LOG_CTI_APP_CALL_SAVE_PHONE_NUMBER_SUCESS", "Application Call Save Phone Number User Id, Phone Number: {0}, {1}",
                          SuggestedCategory.CTI, targetDN);
            }
            else
            {
                _log.info("LOG_CTI_APP_CALL_SAVE_PHONE_NUMBER_FAILED", "Application Call Save Phone Number User Id,  Phone Number: {0}, {1}", SuggestedCategory.CTI, targetDN);
            }
        }
        catch (Throwable boo)
        {

            // Any failure, including a runtime one, is rethrown as
            // EXP_CTI_CALL_SAVING_PHONE_NUMBER.
            throw new EpiException("EXP_CTI_CALL_SAVING_PHONE_NUMBER",
                                   "Exception during call dialing " +
                                   "(Phone Number)({0})",
                                   SuggestedCategory.CTI,
                                   boo,
                                   new Object[0]);

        }

    }

    /**
     * Stores the other dialed number and then handles the call event.
     *
     * @param otherDialedNumber the other dialed number, e.g. for a
     *                          consultation
     * @throws EpiException a generic exception that is thrown.
     */
    public void handleCallEvent(String otherDialedNumber)
        throws EpiException
    {
        // Stored before handling, because setupApplicationWorkItem reads _otherDN when it builds
        // the request.
        _otherDN = otherDialedNumber;
        handleCallEvent();
    }

    /**
     * Stores the call state flag and then handles the call event.
     *
     * @param flag boolean to denote the attribute of the call (set to TRUE
     *             when answer)
     * @throws EpiException a generic exception that is thrown.
     */
    public void handleCallEvent(boolean flag)
        throws EpiException
    {
        // Only consulted for Answer. TRUE closes the popup before the tab is initiated.
        _flag = flag;
        handleCallEvent();
    }

    /**
     * The call event APIs push the desired call event information to
     * the CTI provider
     *
     * @throws EpiException This is a generic exception that is thrown.
     */
    public void handleCallEvent()
        throws EpiException
    {
        CtiWorkItem callItem = null;
        boolean sync = false;
        _log.info("LOG_CTI_APP_CALL_HANDLE_EVENT",
                  "Application Call Setup WorkItem in handleCallEvent " +
                  "(Event Type, User Id, Call Handle, Destination, Origin, Other DN)" +
                  "({0}, {1}, {2}, {3}, {4})",
                  SuggestedCategory.CTI,
                  _eventMessage, _agentId, _callHandleId,
                  _callDestinationNumber, _otherDN);
        try
        {
            // An _eventMessage absent from eventMap passes null as the work item type. A null
            // _eventMessage fails at the equals below, inside the try, and so surfaces as
            // EXP_CTI_CALL_HANDLE_EVENT.
            callItem = setupApplicationWorkItem((String)eventMap.get(_eventMessage));

            if (_eventMessage.equals("Answer"))
            {
                // When the answer popup is disabled, a flagged Answer returns here, and no answer
                // work item is sent to the provider.
                if (_flag)
                {
                    if(!CtiManagerStartup._isAnswerPopupEnabled) {return;}
                   callPopupClosed();
                }
                // The tab is reported to the manager before the answer item reaches the provider.
                callTabInitiated();
                // Answer is sent synchronously, so it is processed before this method returns. All
                // other events are queued.
                sync = true;
            }
            else if(_eventMessage.equals("Dial"))
            {
                // For Dial, the other number also goes out as the ANI. setupApplicationWorkItem
                // already set it as the dialed number.
                callItem.setParameter("epnyParam_Call_ANI", _otherDN);
            }
        }
        catch (Throwable boo)
        {
            throw new EpiException("EXP_CTI_CALL_HANDLE_EVENT",
                                   "Exception while handling call event " +
                                   "(Event Type, callHandle, callingNumber, " +
                                   "calledNumber)" +
                                   "({0}, {1}, {2}, {3}, {4})",
                                   SuggestedCategory.CTI,
                                   boo,
                                   new Object[] {_eventMessage,
                                                 _callHandleId,
                                                 _callId,
                                                 _otherDN,
                                                 _callDestinationNumber});
        }

        // Every call control item built here goes to the provider, even though savePhoneNumber and
        // the popup/tab notices go to the manager.
        callItem.getDestination().setLocationType("provider");

        if(sync)
        {
            _ctiSvc.processWorkItemSync(callItem);
        }
        else
        {
            _ctiSvc.processWorkItem(callItem);
        }

        if (_eventMessage.equals("Answer"))
         {
         }
         else if (_eventMessage.equals("Dial"))
         {
         }


    }

    /**
     * sendCustomerCode
     *
     * @param inCallHandleID
     * @param inUserID
     * @param inAgentID
     * @param inPartyNumber
     * @param inCustomerCode
     * @throws EpiException
     */
    public void sendCustomerCode(GUID inCallHandleID,
                                 String inUserID,
                                 String inAgentID,
                                 String inPartyNumber,
                                 String inCustomerCode)
                          throws EpiException
     {
         CtiWorkItem lWorkItem = null;

         try
         {
             _log.info("LOG_CTI_APP_CALL_SEND_CUSTOMER_CODE",
                       "Application Sending Customer Code (AgentID, PartyNumber, Customer Code)" +
                       "({0}, {1}, {2})",
                       SuggestedCategory.CTI,
                       inAgentID, inPartyNumber, inCustomerCode);

             // Built directly rather than through the setup helpers. Only the passed-in values are
             // sent, and none of this object's fields are.
             lWorkItem = _ctiSvc.createWorkItem("epnyAssociateData");
             lWorkItem.setParameter("epnyParam_Agent_ID",
                                    inAgentID);
             lWorkItem.setParameter("epnyParam_Call_Handle_ID",
                                    inCallHandleID);
             lWorkItem.setParameter("epnyParam_Agent_User_ID",
                                    inUserID);
             lWorkItem.setParameter("epnyParam_Party_Number",
                                    inPartyNumber);

             HashMap lAppData = new HashMap();
             // Stored under the same Customer_ID key that createPushEvent reads back from
             // epnyParam_ApplicationData to look the customer up.
             lAppData.put("Customer_ID", inCustomerCode);
             lWorkItem.setParameter("epnyParam_ApplicationData", lAppData);

             lWorkItem.getDestination().setLocationType("provider");
             _ctiSvc.processWorkItem(lWorkItem);
         }
         catch (Throwable thr)
         {
             throw new EpiException("EXP_CTI_CALL_SEND_CUSTOMER_CODE",
                                    "Exception in sending customer code",
                                    thr);
         }
     }

     /**
      * queryUIWidgets
      *
      * @param callHandleID
      * @param userID
      * @param agentID
      * @param locale
      * @return
      * @throws EpiException
      */
     public CtiWorkItem queryUIWidgetsState(GUID callHandleID,
                                            String userID,
                                            String agentID,
                                            Locale locale)
                                     throws EpiException
     {
         CtiWorkItem retV = null;
         try
         {
             _log.info("LOG_CTI_APP_QUERY_UI_WIDGETS",
                       "Application queries UI widget state (callHandle,ctiagent,agentLogin)" +
                       "({0},{1},{2})",SuggestedCategory.CTI,callHandleID,agentID,userID);

             retV = _ctiSvc.createWorkItem("epnyQueryUIWidgetState");
             retV.getDestination().setLocationType("manager");
             retV.setParameter("epnyParam_Agent_ID",
                               agentID);
             retV.setParameter("epnyParam_Call_Handle_ID",
                               callHandleID);
             retV.setParameter("epnyParam_Agent_User_ID",
                               userID);
             retV.setParameter("epnyParam_Agent_Locale",
                               locale);

             // The caller gets the item returned by processWorkItemSync, not the request built
             // above.
             retV = _ctiSvc.processWorkItemSync(retV);
         }
         catch (Throwable boo)
         {

             throw new EpiException("EXP_CTI_CALL_QUERYUIWIDGETS",
                                    "Exception!", boo);

         }

         return retV;
     }

     /**
      * queryCallInfo
      *
      * @param callHandleID
      * @param userID
      * @param agentID
      * @return
      * @throws EpiException
      */
     public CtiWorkItem queryCallInfo(GUID callHandleID,
                                      String userID,
                                      String agentID)
                               throws EpiException
     {
         CtiWorkItem retV = null;
         try
         {
             _log.info("LOG_CTI_APP_QUERY_CALL_INFO",
                       "Application queries call informartion (callHandle,ctiagent,agentLogin)" +
                       "({0},{1},{2})",SuggestedCategory.CTI,callHandleID,agentID,userID);

             retV = _ctiSvc.createWorkItem("epnyRetrieveCallInformation");
             retV.getDestination().setLocationType("manager");
             retV.setParameter("epnyParam_Agent_ID",
                               agentID);
             retV.setParameter("epnyParam_Call_Handle_ID",
                               callHandleID);
             retV.setParameter("epnyParam_Agent_User_ID",
                               userID);

             // The caller gets the item returned by processWorkItemSync, not the request built
             // above.
             retV = _ctiSvc.processWorkItemSync(retV);
         }
         catch (Throwable boo)
         {

             throw new EpiException("EXP_CTI_CALL_QUERYCALLINFO",
                                    "Exception!", boo);

         }

         return retV;
     }

    /**
     * Method callPopupClosed
     *
     * @throws EpiException
     */
    public void callPopupClosed()
        throws EpiException
    {
        try
        {
            CtiWorkItem callItem = setupManagerWorkItem("epnyCallPopupClosed");
            _log.info("LOG_CTI_APP_CALL_POPUP_CLOSED",
                      "Will have service process popup closed item for CTI manager",
                      SuggestedCategory.CTI);
            _ctiSvc.processWorkItem(callItem);
        }
        catch (Throwable exception)
        {
            throw new EpiException("EXP_CTI_APP_CALL_POPUP_CLOSED",
                                   "Exception while handling popup closed notification",
                                   exception);
        }

    }

    /**
     * Called when the display of the call popup is dismissed
     *
     * @throws EpiException
     */
    public void callPopupDismissed()
        throws EpiException
    {
        try
        {
            // Goes to the provider, while the closed and initiated notices go to the manager.
            CtiWorkItem callItem = setupProviderWorkItem("epnyCallPopupDismissed");
            _log.info("LOG_CTI_APP_CALL_POPUP_DISMISSED",
                      "Will have service process popup dismissed item for CTI manager",
                      SuggestedCategory.CTI);
             _ctiSvc.processWorkItem(callItem);
        }
        catch (Throwable exception)
        {
            throw new EpiException("EXP_CTI_APP_CALL_POPUP_DISMISSED",
                                   "Exception while handling popup dismissed notification",
                                   exception);
        }

    }

    /**
     * Method callPopupInitiated
     *
     * @throws EpiException
     */
    public void callPopupInitiated()
        throws EpiException
    {
        try
        {
            CtiWorkItem callItem = setupManagerWorkItem("epnyCallPopupInitiated");
            _log.info("LOG_CTI_APP_CALL_POPUP_INITIATED",
                      "Call will have service process popup initiated item for manager",
                      SuggestedCategory.CTI);
            _ctiSvc.processWorkItem(callItem);
        }
        catch (Throwable exception)
        {
            throw new EpiException("EXP_CTI_APP_CALL_POPUP_INITIATED_ITEM",
                                   "Exception while Call was handling popup initiated notification",
                                   exception);
        }

    }

    /**
     * Called when the Tab display of the call popup is closed
     *
     * @throws EpiException
     */
    public void callTabClosed(String inDesiredAgentState)
        throws EpiException
    {
        try
        {
            CtiWorkItem callItem = setupManagerWorkItem("epnyCallTabClosed");
            // A null state asks the manager to fall back to the application preference for the
            // agent mode.
            if(inDesiredAgentState == null)
            {
                callItem.setParameter("epnyParam_Agent_Mode", "application preference");
            }
            else
            {
                callItem.setParameter("epnyParam_Agent_Mode", inDesiredAgentState);
            }
            _log.info("LOG_CTI_APP_CALL_TAB_CLOSED",
                      "Call will have service process tab closed item for manager",
                      SuggestedCategory.CTI);
             _ctiSvc.processWorkItem(callItem);
        }
        catch (Throwable exception)
        {
            throw new EpiException("EXP_CTI_APP_CALL_TAB_CLOSED_ITEM",
                                   "Exception while Call was handling tab closed notification",
                                   exception);
        }

    }

    /**
     * Called when the Tab display of the call popup is initiated
     *
     * @throws EpiException
     */
    public void callTabInitiated()
        throws EpiException
    {
        try
        {
            CtiWorkItem callItem = setupManagerWorkItem("epnyCallTabInitiated");
            _log.info("LOG_CTI_APP_CALL_TAB_INITIATED",
                      "Call will have service process tab initiated item for manager",
                      SuggestedCategory.CTI);
            _ctiSvc.processWorkItem(callItem);
        }
        catch (Throwable exception)
        {
            throw new EpiException("EXP_CTI_APP_CALL_TAB_INITIATED_ITEM",
                                   "Exception while Call was handling tab initiated notification",
                                   exception);
        }

    }

    /**
     * Called when the error message is cleared
     *
     * @throws EpiException
     */
    public void callErrorMessageCleared() throws EpiException
    {
        try
        {
            CtiWorkItem callItem = setupManagerWorkItem("epnyCallErrorMessageCleared");
            // The logged values are read back from the item, so they show what setupWorkItem
            // actually copied from the fields.
            _log.info("LOG_CTI_APP_CALL_ERROR_MESSAGE_CLEARED",
                    "Call will have service process call error cleared item for " +
                    "manager (itemAgentUserID,itemAgentID,itemCallHandleID) "+
                    "({0},{1},{2})",
                    SuggestedCategory.CTI,
                     callItem.getParameter("epnyParam_Agent_User_ID"),
                    callItem.getParameter("epnyParam_Agent_ID"),
                    callItem.getParameter("epnyParam_Call_Handle_ID"));
            _ctiSvc.processWorkItem(callItem);
        }
        catch (Throwable exception)
        {
            throw new EpiException("EXP_CTI_APP_CALL_ERROR_MESSAGE_CLEARED_ITEM",
                                   "Exception while Call was handling error message cleared notification",
                                   exception);
        }

    }

    /**
     * createPushEvent creates the event with the associated objects
     *
     * @param eventWorkItem
     * @throws EpiException This is a generic exception that is thrown.
     */
    public void createPushEvent(CtiWorkItem eventWorkItem)
        throws EpiException
    {
        BioService bioSer=null;
        UnitOfWork uow=null;

        try
        {
            String lType = eventWorkItem.getType();

            // Every call field is overwritten from this item. Parameters the item lacks become
            // null rather than keeping values from an earlier event.
            initialize(eventWorkItem);

            _log.info("LOG_CTI_CALL_CREATE_PUSH", "CTI Call creating push " +
                      "(agentID, ani, dnis, calling number, called number)" +
                      "({0},{1},{2},{3},{4})",
                      SuggestedCategory.CTI,
                      _agentCtiId,_callANI,_callDNIS,_callOriginatedNumber,
                      _callDestinationNumber);
            _log.info("LOG_CTI_CALL_MESSAGES_FOR_PUSH", "CTI Call Messages " +
                      "For Push (New Message, Old Message)" +
                      "({0},{1})",
                      SuggestedCategory.CTI,
                      _callEventMessage,_callEventPreviousMessage);
            HashMap UIWidgetUpdates = (HashMap) eventWorkItem.
                        getParameter("epnyParam_UIPropsUpdates");

            BioRef customerRef = null;
            String pushDestination = null;
            // Starts from the global answer-popup setting. Only the dialing branch turns it off.
            boolean askModal = CtiManagerStartup.
                            _isAnswerPopupEnabled;
            String custPhone = null;

            // determine if this is a consult call
            boolean isConsultCall = (_callHandleSecondaryId != null);
            // Throws if the item carries no event message. That exception is wrapped as
            // EXP_CTI_CALL_CREATE_PUSH_ITEM like any other.
            boolean justAnswered = _callEventMessage.
                                   equals("epnyCallEstablished");


            // A call counts as outbound only when the previous event was dialing. A missing
            // previous message means inbound.
            boolean isOutboundCall =
                ((_callEventPreviousMessage != null) &&
                 (_callEventPreviousMessage.equals("epnyCallDialing")));

            // Only kill popup if call is answered in the MWF or
            // browser (is null or false) (always answered in MWF if hardware phone).
            Boolean swFlag = (Boolean)eventWorkItem.
                getParameter("epnyParam_Call_AmsweredBySoftware");
            // A missing software-answer flag counts as a hardware answer. Only an explicit TRUE
            // (answered in the browser) makes this false and keeps the popup alive.
            boolean hwAnswered = ((swFlag == null) ? true : !swFlag.booleanValue());

            // The popup is replaced by a tab only for a just-established call that is inbound, not
            // a consult call, answered outside the browser, and only while answer popups are
            // enabled globally. A false on any one of these keeps the normal ringing/update path.
            boolean needToKillPopCreateTab =
            ((justAnswered) &&
             (!isOutboundCall) &&
             (!isConsultCall) &&
             hwAnswered &&
             (CtiManagerStartup._isAnswerPopupEnabled));

            Boolean callPopupOpen = (Boolean)
                eventWorkItem.getParameter("epnyParam_CallPopupOpen");

            // see whether we should try to create this customer based on
            // the customer ID
            HashMap lCustomerCode =
                (HashMap)eventWorkItem.getParameter("epnyParam_ApplicationData");

            // determine the correct call handle to use. if we are dealing
            // with a consult call, the primary is the ultimate handle ID
            if (eventWorkItem.containsParameter("epnyParam_Call_Handle_Primary_ID"))
            {
                _callHandleId =(GUID)
                       eventWorkItem.getParameter("epnyParam_Call_Handle_Primary_ID");
            }
            else
            {
                _callHandleId =(GUID)
                       eventWorkItem.getParameter("epnyParam_Call_Handle_ID");
            }

            // handle lookup of customer
            if (((lType.equals("epnyCallRinging")) || (needToKillPopCreateTab)) &&
                (lCustomerCode != null))
            {
                // we have a notion of a customer ID passed with the work item,
                // so try to find the customer in EEC based on that ID.
                String lCustomerID =
                    (String)lCustomerCode.get(CUSTOMER_ID);

                if (lCustomerID != null)
                {
                    // found a customer code, so lookup the customer in
                    // EEC with the code
                    _log.info("LOG_CTI_APP_CALL_FOUND_CUSTOMER_CODE",
                              "Found customer code "+
                              "(AgentID,HandleID,CustomerID)" +
                              "({0},{1},{2})",
                              SuggestedCategory.CTI,
                               _agentCtiId,_callHandleId.toString(),
                               lCustomerID);

                    // IDs set by the CTI provider may carry extra data
                    // after a ';', e.g. "12345;OtherID;"; keep only the
                    // part before it.
                    int scIndex = lCustomerID.indexOf(';');
                    // Only a ';' after the first character cuts the ID, so "12345;OtherID;"
                    // becomes "12345". An ID starting with ';' (index 0) or without one (-1) is
                    // kept whole.
                    if (scIndex > 0)
                       lCustomerID = lCustomerID.substring(0,scIndex);

                    // The BioService is obtained for the running application and released in the
                    // finally block.
                    bioSer = BioServiceUtil.getBioService(System.getProperty("application.name"),UnitOfWork.TRANSACTION_OPTIMISTIC);
                    uow = bioSer.getUnitOfWork();

                    // The loop stops at the first type that yields a match, so an
                    // individual_customer with this ID wins over an organization with the same ID.
                    for (short cbIndex=0;
                       ((cbIndex < _custBioTypes.length) && (customerRef == null));
                       cbIndex++)
                    {
                       // customer has been entered into eec, so lets look them up
                       HelperBio customerQBE =
                          uow.createHelperBio(_custBioTypes[cbIndex]);
                       customerQBE.set(CUSTOMER_ID, lCustomerID);

                       Query queryCustomer =
                          customerQBE.getQuery();

                       BioCollection collCustomer =
                          uow.findByQuery(queryCustomer);

                       if ((collCustomer != null) &&
                           (collCustomer.size() > 0))
                       {
                           // When several BIOs share the ID, only the first element of the
                           // collection is used.
                           Bio lCustomer = collCustomer.elementAt(0);
                           if (lCustomer != null)
                           {
                               customerRef = lCustomer.getBioRef();
                               _log.info("LOG_CTI_APP_CALL_FOUND_CUSTOMER_BIO",
                                         "Found customer BIO " +
                                         "(type,ref)" +
                                         "({0},{1})",
                                         SuggestedCategory.CTI,
                                         _custBioTypes[cbIndex],customerRef);
                           }
                       }
                    }
                }
            }


            // When the ID lookup found nobody, ANI is preferred, with the calling number used only
            // if ANI is null.
            if (_callEventMessage.equals("epnyCallRinging")||
                (needToKillPopCreateTab))
            {
                // if this is a new ring, register with the aef to get updates
                // on the calling number
                pushDestination = INTERACTION_FOOTER_NAME_INBOUND;
                if (customerRef == null)
                {
                   if (_callANI != null)
                   {
                       custPhone = _callANI;
                   }
                   else
                   {
                       if (_callOriginatedNumber != null)
                       {
                           custPhone = _callOriginatedNumber;
                       }
                   }
                }
            }
            else if (_callEventMessage.equals("epnyCallDialing"))
            {
                // epnyCallDialing means an outbound call. since the above
                // case resolves ANI/origN into the phone number, let's grab
                // that into a dialing-specific bit here
                custPhone = (String) eventWorkItem.getParameter("epnyParam_Call_DialedNumber");
                // Outbound calls never get a modal popup. They go straight to a tab on the
                // outbound footer.
                pushDestination = INTERACTION_FOOTER_NAME_OUTBOUND;
                askModal = false;
            }
            else
            {
                // ended calls cancel the interaction; other non-error
                // events are replayed as simulated requests
                if ((_callEventMessage.equals("epnyCallDisconnected"))||
                    (_callEventMessage.equals("epnyCallTerminated")))
                {

                   // With the simulator active, an ended call only cancels the non-modal
                   // interaction and returns. The return still runs the finally block, so any unit
                   // of work opened for the ID lookup is closed.
                   if (_isSimulatorActive)
                   {
                       _log.info("LOG_CTI_APP_CALL_PUSH_CANCEL",
                                 "Push cancel interaction " +
                                 "(userName,interactionID)" + "({0},{1})",
                                 SuggestedCategory.CTI,
                                  _userName,_callHandleId,_dest,_callEventMessage);
                       _pushSvc.pushCancelInteraction(_userName,
                                                      _callHandleId.toString(),
                                                      false);
                       return;
                   }
                   else if (callPopupOpen != null)
                   {
                        // Cancel modal popup if it is open
                        if (callPopupOpen)
                        {
                            // kill the existing pop up
                            callPopupClosed();

                            // this is a terminated event, so we want to send
                            // a push to cancel the incoming call popup
                            _log.info("LOG_CTI_APP_CALL_PUSH_CANCEL_MODAL",
                                      "Push cancel modal interaction " +
                                      "(userName,interactionID)" + "({0},{1})",
                                      SuggestedCategory.CTI,
                                      _userName,_callHandleId,_dest,_callEventMessage);
                            _pushSvc.pushCancelInteraction(_userName,
                                                           _callHandleId.toString(),
                                                           true);
                            return;
                        }
                   }
                }
                else if (!_callEventMessage.equals("epnyCallError"))
                {
                    // Other events, except errors, are replayed as simulated button clicks.
                    // pushSimulatedRequests pushes nothing for messages that match none of its
                    // suffixes, and its boolean result is ignored here.
                    pushSimulatedRequests(_callEventMessage, _callHandleId,
                                          _callDestinationNumber);
                }
            }

            // The phone lookup runs only when no customer was found by ID. custPhone is set only
            // on the ringing, kill-popup and dialing paths.
            if ((customerRef == null) && (custPhone != null))
            {
               // we have an ANI or origN, so lookup the customer
               // in EEC.
               if (bioSer == null)
                  bioSer = BioServiceUtil.getBioService(System.getProperty("application.name"),UnitOfWork.TRANSACTION_OPTIMISTIC);
               if (uow == null)
                  uow = bioSer.getUnitOfWork();

               _log.info("LOG_CTI_APP_CALL_LOOKUP_CUSTOMER_BY_PHONE",
                         "Looking up customer by phone " +
                         "(AgentID,HandleID,CustomerPhone)" +
                         "({0},{1},{2})",
                         SuggestedCategory.CTI,
                         _agentCtiId,_callHandleId.toString(),custPhone);

               Bio customer = CtiAppUtil.findCustomerByPhone(uow,
                                                             custPhone);

               if (customer != null)
               {
                  customerRef = customer.getBioRef();
               }
            }

            // at this point, if this is the first answered call and
            // a popp-up has been doing on, let's kill it before pushing
            // the interaction summary. this helps rid of the pop-up in
            // the case where the user has answered through the MWF
            if (needToKillPopCreateTab)
            {
               // The popup is closed at the manager and its modal interaction cancelled before the
               // same interaction id is pushed again as a non-modal tab. Pushing first would leave
               // the modal popup standing over the new tab.
               callPopupClosed();

               _log.info("LOG_CTI_APP_CALL_KILL_POP_BEFORE_PUSH_NEW_INTERACTION",
                         "Will kill popup before pushing interaction " +
                         "(UserID,InteractionID,Dest,customerBioRef) " +
                         "({0},{1},{2},{3})", SuggestedCategory.CTI, _userName,_callHandleId,_dest,customerRef);
               _pushSvc.pushCancelInteraction(_userName,
                                              _callHandleId.toString(),
                                              true);

               // set the flow off to "taking calls"
               callTabInitiated();

               _log.info("LOG_CTI_APP_CALL_PUSH_NEW_INTERACTION_AFTER_KILL_POP",
                         "Pushing interaction after killing popup " +
                         "(UserID,InteractionID,Dest,customerBioRef) " +
                         "({0},{1},{2},{3})", SuggestedCategory.CTI, _userName,_callHandleId,_dest,customerRef);
               // Pushed non-modal, since the call is already answered.
               _pushSvc.pushNewInteraction(_userName,
                                           _callHandleId.toString(),
                                           pushDestination,
                                           customerRef,
                                           false);
            }
            else if ((_callEventMessage.equals("epnyCallRinging")
                     ||(_callEventMessage.equals("epnyCallDialing"))))
            {
                _log.info("LOG_CTI_APP_CALL_PUSH_NEW_INTERACTION",
                          "Pushing interaction " +
                          "(UserID,InteractionID,Dest,customerBioRef) " +
                          "({0},{1},{2},{3})", SuggestedCategory.CTI, _userName,_callHandleId,_dest,customerRef);

                boolean doSend = true;

                // if the agent has already picked up the call,
                // do not push the modal pop up
                if (askModal)
                {
                    Boolean isPickedUp =
                        (Boolean) eventWorkItem.getParameter("epnyParam_Agent_Picked_Up_A_Call");
                    // A missing picked-up flag counts as not picked up, so the popup still fires.
                    if ((isPickedUp != null) && (isPickedUp.booleanValue()))
                    {
                        // do not fire the pop up
                        doSend = false;
                    }
                }

                if (doSend)
                {
                    // Only a ringing call with popups enabled opens the modal popup. Dialing, and
                    // ringing with popups off, start a tab instead.
                    if((askModal)&&(_callEventMessage.equals("epnyCallRinging")))
                    {
                       callPopupInitiated();
                    }
                    else
                    {
                       callTabInitiated();
                    }

                    // askModal decides whether the interaction is pushed as the modal popup or as
                    // a plain tab.
                    _pushSvc.pushNewInteraction(_userName,
                                                _callHandleId.toString(),
                                                pushDestination,
                                                customerRef,
                                                askModal);
                }
            }
            else
            {
                // just push updates to the UI properties and values if
                // they are here
                boolean pushed = false;
                boolean doSend = true;
                if ((UIWidgetUpdates != null) && (!UIWidgetUpdates.isEmpty()))
                {
                    // With answer popups enabled, widget updates on a just-answered call are held
                    // back unless it is a consult or outbound call. The same doSend also gates the
                    // value updates below.
                    if (CtiManagerStartup._isAnswerPopupEnabled)
                    {
                        // we do not want to handle the pushing of updates
                        // for when you answer a call, since we may not have
                        // a pop up open

                        // check if it's an active event (answered)
                        if (justAnswered)
                        {
                            doSend = false;
                            // Consult and outbound calls never had an answer popup, so their
                            // updates still go through.
                            if (isConsultCall || isOutboundCall)
                            {
                                doSend = true;
                            }
                        }
                    }

                    if (doSend)
                    {
                        _log.info("LOG_CTI_APP_CALL_PUSH_CALL_EVENT_TYPE_NORMAL",
                                  "Pushing Information to CTI " +
                                  "(userName,interactionID,dest,message)" +
                                  "({0},{1},{2},{3})", SuggestedCategory.CTI, _userName,
                                  _callHandleId,_dest,_callEventMessage);

                        safePushProperties(_userName,
                                           _callHandleId.toString(),
                                           _dest,
                                           UIWidgetUpdates);
                        pushed = true;
                    }
                }
                HashMap uiValUpdates = (HashMap) eventWorkItem.
                        getParameter("epnyParam_UIValuesUpdates");

                // doSend starts true and is only cleared inside the widget branch. Value updates
                // are therefore pushed even when there are no widget updates.
                if ((uiValUpdates != null) && (doSend))
                {
                     safePushValues(_userName,
                                    _callHandleId.toString(),
                                    _dest,
                                    uiValUpdates);
                     pushed = true;
                }

                // check to see if the item has the blank error message tag
                // if it does, push a blank string to clear existing
                // error messages from the call tab.
                Boolean itemCallShowingErrorMessage = (Boolean)
                                     eventWorkItem.getParameter("epnyParam_CallShowingErrorMessage");
                // A TRUE flag means the call tab still shows an error. A blank message clears it,
                // and the manager is then told so it can reset its own error state.
                if (itemCallShowingErrorMessage != null &&itemCallShowingErrorMessage.booleanValue())
                 {
                     _log.info("LOG_CTI_CALL_APP_PUSH_BLANK_ERROR_MESSAGE",
                               "Will push blank error message to clear existing " +
                               "error message from CTI call tab " +
                               "(itemType,agentID,interactionID,pushDestination) " +
                               "({0},{1},{2},{3})",
                               SuggestedCategory.CTI,
                               eventWorkItem.getType(),_agentCtiId,_callHandleId,_dest);
                     _pushSvc.pushErrorMessage(_userName,
                                               _callHandleId.toString(),
                                               _dest,
                                               "");
                     // notify the manager that we cleared the error message
                     callErrorMessageCleared();
                 }

                // push the error message for call errors
                if (_callEventMessage.equals("epnyCallError"))
                {
                   createAndPushErrorMessage(eventWorkItem);
                }

                if (_isSimulatorActive &&
                      (_callEventMessage.equals("epnyCallDisconnected")||
                       _callEventMessage.equals("epnyCallTerminated")))
                {
                      pushSimulatedRequests("SaveClose",_callHandleId,
                       _callDestinationNumber);
                }
            }
        }
        catch (Throwable boo)
        {
            // Any failure, including a runtime one, is reported as EXP_CTI_CALL_CREATE_PUSH_ITEM
            // with the call id.
            throw new EpiException("EXP_CTI_CALL_CREATE_PUSH_ITEM",
                                   "Exception during pushing event " +
                                   "(Call ID)({0})",
                                   SuggestedCategory.CTI,
                                   boo, new Object[] {_callId});
        }
        finally
        {
            // Cleanup failures are swallowed so they cannot replace the exception, or the normal
            // return, of the try block. The unit of work is closed before its BioService is
            // cleaned up.
            try
            {
                // tie up loose ends
                if (uow != null)
                {
                    uow.close();
                    uow = null;
                }

                if (bioSer != null)
                {
                    bioSer.cleanup();
                    bioSer = null;
                }
            }
            catch (Throwable boo)
            {
            }
        }
    }




    private void createAndPushErrorMessage(CtiWorkItem item)
             throws PushException
    {
         String errorMessage = CtiAppUtil.createErrorMessage(item);
         PushDestination dest = null;
         String interaction = null;

         // With no call handle there is no call tab to write to, so the error goes to the agent
         // control slot on the Navigation form under the fixed interaction id "homeInteractionId".
         if (_callHandleId != null)
         {
             dest = _dest;
             interaction = _callHandleId.toString();
         }
         else
         {
             dest = _destAgent;
             interaction = "homeInteractionId";
         }

         // A null message from createErrorMessage pushes nothing.
         if (errorMessage!=null)
         {
             _log.info("LOG_APP_CTI_CALL_PUSHERROR", "Pushing error message " +
                                           "(username,interaction,destination,message)" +
                                           "({0},{1},{2},{3})",
                                           SuggestedCategory.CTI,
                                           _userName,_callHandleId,_dest,errorMessage);
             _pushSvc.pushErrorMessage(_userName,
                                       interaction,
                                       dest,
                                       errorMessage);
         }
    }

    /**
     * Initialize
     *
     * @param item
     */
    private void initialize(CtiWorkItem item)
    {
        // grab the user name
        _userName = item.
                    getStringParameter("epnyParam_Agent_User_ID");

        // grab the event message
        _callEventMessage = item.
                            getStringParameter("epnyParam_Call_Event_Message");
        _callEventPreviousMessage = item.
                            getStringParameter("epnyParam_Call_Previous_Event_Message");

        _agentCtiId = item.
                      getStringParameter("epnyParam_Agent_ID");

        // ANI and DNIS
        _callDNIS = item.
                    getStringParameter("epnyParam_Call_DNIS");
        _callANI = item.
                   getStringParameter("epnyParam_Call_ANI");

        // Call ID and Call Type
        _callId = item.
                  getStringParameter("epnyParam_Call_ID");
        _callType = item.
                    getStringParameter("epnyParam_Call_Type");

        // State of the call
        _callState = item.
                     getStringParameter("epnyParam_Call_State");

        // Call Handles
        _callHandleId = (GUID) item.
                        getParameter("epnyParam_Call_Handle_ID");
        // A non-null secondary handle is what createPushEvent treats as a consult call. Absent
        // handles are left null.
        _callHandlePrimaryId = (GUID) item.
                        getParameter("epnyParam_Call_Handle_Primary_ID");
        _callHandleSecondaryId = (GUID) item.
                        getParameter("epnyParam_Call_Handle_Secondary_ID");

        // Calling/Called numbers
        _callDestinationNumber = item.
                                 getStringParameter("epnyParam_CalledNumber");
        _agentSessionId = item.
                          getStringParameter("epnyParam_Agent_SessionID");
        _callOriginatedNumber =
            item.getStringParameter("epnyParam_CallingNumber");
    }

    /**
     * Setup application work item
     *
     * @param requestType The work item type that needs to be created
     *                    for the class routine
     * @return CtiWorkItem the structure within which the parameters
     *         have been set up
     * @throws EpiException This is a generic exception that is thrown
     */
    private CtiWorkItem setupApplicationWorkItem(String requestType)
                       throws EpiException
    {
        CtiWorkItem callItem = null;
        // Fields never set by the chosen constructor are passed as null. The party number here
        // comes from the called number, whereas setupWorkItem uses _partyNumber.
        callItem = _ctiSvc.createWorkItem(requestType);
        callItem.setParameter("epnyParam_Agent_ID",
                              _agentCtiId);
        callItem.setParameter("epnyParam_Call_Handle_ID",
                              _callHandleId);
        callItem.setParameter("epnyParam_Agent_User_ID",
                              _userName);
        callItem.setParameter("epnyParam_Party_Number",
                              _callDestinationNumber);
        callItem.setParameter("epnyParam_Agent_Group",
                              _queueId);
        callItem.setParameter("epnyParam_Party_SelectedLine",
                              _lineNumber);
        // Carries the number stored by handleCallEvent(String), for example the consult target.
        callItem.setParameter("epnyParam_Call_DialedNumber",
                              _otherDN);
        return callItem;
    }

    /**
     * setupManagerWorkItem
     *
     * @param inItemType
     * @return
     * @throws EpiException
     */
    private CtiWorkItem setupManagerWorkItem(String inItemType)
                throws EpiException
    {
        // create a manager work item
        CtiWorkItem callItem = setupWorkItem(inItemType);
        // set the workitem to be processed within the Manager
        callItem.getDestination().setLocationType("manager");
        return callItem;
    }

    /**
     * Method setupProviderWorkItem
     *
     * @param inItemType
     * @throws EpiException
     */
    private CtiWorkItem setupProviderWorkItem(String inItemType)
                 throws EpiException
    {
        CtiWorkItem callItem = setupWorkItem(inItemType);
        // send the workitem to the provider
        callItem.getDestination().setLocationType("provider");
        return callItem;
    }

    /**
     * setupWorkItem
     *
     * @param inItemType
     * @return
     * @throws EpiException
     */
    private CtiWorkItem setupWorkItem(String inItemType)
                 throws EpiException
    {
        // These values come from whichever constructor or initialize call filled the fields. The
        // event constructor never sets _partyNumber or _queueId, so they go out as null.
        CtiWorkItem callItem = _ctiSvc.createWorkItem(inItemType);
        callItem.setParameter("epnyParam_Agent_User_ID",
                               _userName);
        callItem.setParameter("epnyParam_Agent_ID",
                               _agentCtiId);
        callItem.setParameter("epnyParam_Agent_Group",
                               _queueId);
        callItem.setParameter("epnyParam_Party_Number",
                    _partyNumber);
        callItem.setParameter("epnyParam_Call_Handle_ID",
                    _callHandleId);
        return callItem;
    }

    /**
     * pushSimulatedRequests
     *
     * @param message
     * @param callHandle
     * @param DN
     * @return
     * @throws EpiException
     */
    private boolean pushSimulatedRequests(String message, GUID callHandle, String DN)
            throws EpiException
    {
        String s;
        boolean bPushDN = false;

        // Matching is by suffix, so both the bare work item types from eventMap and longer names
        // ending in them are recognised. Answer, Hold and Retrieve all map to the same button.
        if (message.endsWith("epnyAnswerCall"))
        {
            s = "Button0";
        }
        else if (message.endsWith("epnyHoldCall"))
        {
            s = "Button0";
        }
        else if (message.endsWith("epnyRetrieveCall"))
        {
            s = "Button0";
        }
        else if (message.endsWith("epnyHangupCall"))
        {
            s = "Button4";
        }
        else if (message.endsWith("epnyInitiateTransfer"))
        {
            bPushDN = true;
            s = "Button2";
        }
        else if (message.endsWith("epnyCompleteTransfer"))
        {
            s = "Button2";
        }
        else if (message.endsWith("epnySingleStepTransfer"))
        {
            bPushDN = true;
            s = "Button1";
        }
        else if (message.endsWith("epnyInitiateConference"))
        {
            bPushDN = true;
            s = "Button3";
        }
        else if (message.endsWith("epnyCompleteConference"))
        {
            s = "Button3";
        }
        else if (message.endsWith("epnySingleStepConference"))
        {
            bPushDN = true;
            s = "SingleStepConference";
        }
        else if (message.endsWith("epnySwapCall"))
        {
            s = "SwapCalls";
        }
        else if (message.endsWith("epnyCancelCall"))
        {
            s = "Button4";
        }
        else if (message.endsWith("SaveClose"))
        {
            s = "Button1";
        }
        else
            return false;

        // For transfer and conference set-ups, the target number is written into TransferNumber
        // before the click is simulated, so the value is already in place when the button acts.
        if (bPushDN)
        {
            // This push sits outside the try below, so a failure here is not wrapped in
            // EXP_CTI_CALL_CREATE_PUSH_CLICK.
            _pushSvc.pushDirtyValue(_userName,
                                    callHandle.toString(),
                                    _dest,
                                    "TransferNumber",
                                    DN);
            _log.info("LOG_CTI_APP_AEF_PUSH_SIM_CONSULT_NUMBER",
                      "Pushing Simulated Consult Number to UserName, Interaction ID, Dest, " +
                      "Current State: {0}, {1}, {2}, {3}, {4} ",SuggestedCategory.CTI,_userName,
                      callHandle.toString(),_dest,message,DN);
        }

        try
        {
            safePushClick(_userName,
                          callHandle.toString(),
                          _dest,
                          s);
            _log.info("LOG_CTI_APP_AEF_PUSH_CALL_SIM_CLICK",
                      "Pushing Simulated Click to UserName, Interaction ID, Dest, " +
                      "Current State: {0}, {1}, {2}, {3}, {4}",SuggestedCategory.CTI,_userName,
                       callHandle.toString(),_dest,message,s);
            return true;
        }
        catch (Throwable boo)
        {

            throw new EpiException("EXP_CTI_CALL_CREATE_PUSH_CLICK",
                                   "Exception during pushing click " +
                                   "(Call ID)({0})",
                                   SuggestedCategory.CTI,
                                   boo, new Object[] {_callId});
        }

    }
}

/*
 * Routes CTI work items that describe call events to a handler for each event type. The handlers
 * create, update or remove the call object kept for an agent, and copy call data into the item.
 * evaluate first checks that the data access is a CtiManagerDataAccess, then looks up the call
 * object unless the type is in _DONT_CHECK_CALL_OBJECT, then dispatches on the type string, and
 * finally records the current and previous event message for items headed to the application.
 * Handlers share state through parameters on call objects and agent info: a pickup request stamps
 * the agent so the next ringing event can be flagged, a software answer marks the call for the
 * later established event, and a disconnect promotes a linked secondary call before removing the
 * call object. Some handlers change the item's type, which also changes what evaluate records
 * afterward, and most handlers come with a second overload taking CtiDataAccess that casts it and
 * in places does less.
 */
package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctimanager.CtiManagerDataAccess;
import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

/**
 * Handles simple call events.  Creates and removes call objects, keeps the call state
 * stored in them up to date, and returns information about calls where needed.
 **/
public class BhvrSimpleCallEvent extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
	/**
	 * Call-object parameter key. doAnswerCall sets it to true, and doCallAnswered reads it to tell
	 * the established event that the call was answered from software.
	 */
	private static final String ANSWERED_BY_SOFTWARE = "EPNY_Answered_By_Software";

	// This is needed to make agent pickup call work
	private static final String PICKING_UP_A_CALL = "EPNY_Picking_Up_A_Call";
	/**
	 * Agent-info key holding System.currentTimeMillis() at the time of the pickup request. The
	 * ringing handler copies the pickup flag into the item only when this stamp is less than 1000
	 * ms old.
	 */
	private static final String PICKING_UP_A_CALL_TIME = "EPNY_Picking_Up_A_Call_Time";  //in milliseconds.

	/**
	 * These events are processed without first requiring an existing call object.
	 **/
	private static HashMap _DONT_CHECK_CALL_OBJECT = new HashMap();

	/**
	 * These events are recorded in the call object as the last message sent to the application.
	 **/
	private static HashMap _RELEVANT_EVENT_TO_KEEP_TRACK = new HashMap();

	private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrSimpleCallEvent.class);


	/**
	 * Fills the two static lookup sets. They are HashMaps used only for key membership, with null
	 * values. Putting an existing key again leaves the contents unchanged, so constructing more
	 * instances does not change the sets that every instance shares.
	 */
	public BhvrSimpleCallEvent()
	{

		// Types listed here skip the up-front call-object check in evaluate. They create the call
		// object (dialing, ringing), look it up themselves and tolerate its absence, or work from
		// the call list or agent data instead (ID change, pickup, make call).
		_DONT_CHECK_CALL_OBJECT.put("epnyCallError",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyCallDialing",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyCallRinging",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyCallTerminated",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyCallDisconnected",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyPickupCall",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyRetrieveCallInformation",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyCallPopupInitiated",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyCallTabInitiated",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyCallPopupClosed",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyCallTabClosed",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyCallPopupDismissed",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyCallErrorMessageCleared",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyCallIDChanged",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyCallDestinationBusy",null);
		_DONT_CHECK_CALL_OBJECT.put("epnyMakeCall",null);


		// Types listed here replace the call's stored last message to the application in evaluate.
		// The stored value is later sent as the previous event message and is also returned by
		// doGetCallInformation.
		_RELEVANT_EVENT_TO_KEEP_TRACK.put("epnyCallDialing",null);
		_RELEVANT_EVENT_TO_KEEP_TRACK.put("epnyCallRinging",null);
		_RELEVANT_EVENT_TO_KEEP_TRACK.put("epnyCallEstablished",null);
		_RELEVANT_EVENT_TO_KEEP_TRACK.put("epnyCallDisconnected",null);
		_RELEVANT_EVENT_TO_KEEP_TRACK.put("epnyCallRetrieved",null);
		_RELEVANT_EVENT_TO_KEEP_TRACK.put("epnyCallHeld",null);
		_RELEVANT_EVENT_TO_KEEP_TRACK.put("epnyCallTerminated",null);

	}


	/**
	 * Passes the item to the handler for its type and, for items going to the
	 * application, records the event message.
	 **/
	public int evaluate(CtiWorkItem inWorkItem, CtiDataAccess inData)
	{
		// isAssignableFrom on the runtime class accepts CtiManagerDataAccess and any subtype. Any
		// other data access type is logged together with the item type and rejected before any
		// handler runs.
		if(!CtiManagerDataAccess.class.isAssignableFrom(inData.getClass()))
		{
			_log.error("LOG_CTI_MANAGERDATAACCESS_NOT_ASSIGNABLE",
						"The type of data access object being used to evaluate this CTI manager behavior cannot be converted to a CTI manager type data access object (itemType,behavior) ({0},{1})",
						SuggestedCategory.CTI,inWorkItem.getType(),this.getClass().toString());
			// -2 is returned here and when a required call object is missing. It is separate from
			// the 0, 1 and 2 that the handlers return.
			return -2;
		}


		// After the check above this cast cannot fail, and every handler called below receives the
		// manager type.
		CtiManagerDataAccess managerData = (CtiManagerDataAccess)inData;

		// This stays 0 if no branch matches the type, or if a handler throws before assigning,
		// because the catch below does not change it. Example: an epnyCallHeld item whose state
		// update throws returns 0, not -2.
		int lRetVal = 0;
        String lType = null;
        // This stays null for types in _DONT_CHECK_CALL_OBJECT, which later skips the
        // previous-event bookkeeping for them.
        CtiCallObject lCall = null;

        try
        {
            lType = inWorkItem.getType();

            // Every type outside the no-check set must already have a call object. Example:
            // epnyCallHeld with no call object stops here with -2, while epnyCallTerminated goes
            // on and its handler logs the missing object.
            if(!_DONT_CHECK_CALL_OBJECT.containsKey(lType))
            {
                 // The object found here is kept only for the message bookkeeping after dispatch.
                 // Handlers that need it fetch it again with the same or their own lookup.
                 lCall = managerData.getCallObject(inWorkItem,false);

                 if(lCall == null)
                 {
                	 _log.error("LOG_CTI_GETCALLOBJECT_RETURNED_NULL",
                			 		"Call to getCallObject() returned null",
                			 		SuggestedCategory.CTI);
                     // Returning here means no handler runs and no message parameters are set on
                     // the item.
                     return -2;
                 }
            }


            // Types are compared by exact string equality in this order. A type outside the
            // no-check set that matches no branch runs no handler, but it still gets the message
            // parameters below if it is headed to the application.
            if (lType.equals("epnyRetrieveCallInformation"))
                lRetVal = doGetCallInformation(inWorkItem,managerData);
            else if (lType.equals("epnyCallInformation"))
                lRetVal = doChangeCallInfoEvent(inWorkItem,managerData);
            else if (lType.equals("epnyCallIDChanged"))
                lRetVal = doChangeCallIDEvent(inWorkItem,managerData);
            else if (lType.equals("epnyCallDialing") ||
                     lType.equals("epnyCallRinging"))
                lRetVal = doDialingRingingEvent(lType,inWorkItem,managerData);
            else if (lType.equals("epnyCallEstablished"))
                lRetVal = doCallAnswered(inWorkItem,managerData);
            else if (lType.equals("epnyCallDisconnected"))
                lRetVal = doDisconnectedEvent(inWorkItem,managerData);
            else if (lType.equals("epnyCallRetrieved"))
                lRetVal = doSetCallStateEvent("active",inWorkItem,managerData);
            else if (lType.equals("epnyCallHeld"))
                lRetVal = doSetCallStateEvent("on hold",inWorkItem,managerData);
            else if (lType.equals("epnyCallDestinationBusy"))
                lRetVal = doDestinationBusyEvent(inWorkItem,managerData);
            else if (lType.equals("epnyCallError"))
                lRetVal = doCallErrorEvent(inWorkItem,managerData);
            else if (lType.equals("epnyCallErrorMessageCleared"))
                lRetVal = doCallErrorMessageClearedEvent(inWorkItem,managerData);
            else if (lType.equals("epnyCallTerminated"))
                lRetVal = doTerminatedCall(inWorkItem,managerData);
            else if (lType.equals("epnyAnswerCall"))
                lRetVal = doAnswerCall(inWorkItem,managerData);
            else if (lType.equals("epnyPickupCall"))
                lRetVal = doPickupCall(inWorkItem,managerData);
            else if (lType.equals("epnyCallPopupInitiated"))
                lRetVal = doPopupInitiatedEvent(inWorkItem,managerData);
            else if (lType.equals("epnyCallPopupClosed") ||
                     lType.equals("epnyCallPopupDismissed"))
                lRetVal = doPopupNotOpenEvent(inWorkItem,managerData);
            else if (lType.equals("epnyCallTabInitiated"))
                lRetVal = doTabInitiatedEvent(inWorkItem,managerData);
            else if (lType.equals("epnyCallTabClosed"))
                lRetVal = doTabClosedEvent(inWorkItem,managerData);
            else if (lType.equals("epnyMakeCall"))
            	lRetVal = doMakeCall(inWorkItem,managerData);




            // Set Message Param for the App
            //
            if(inWorkItem.getDestination().getLocationType()!=null && inWorkItem.getDestination().getLocationType().equals("application"))
            {
            	// getType is read after the handler has run, so a handler that retyped the item is
            	// reported under its new type. Example: epnyCallDestinationBusy with a call object
            	// leaves here as epnyCallError.
            	inWorkItem.setParameter("epnyParam_Call_Event_Message",inWorkItem.getType());

            	// lCall is set only for types outside the no-check set. Dialing, ringing,
            	// disconnected and terminated are in both sets, so among the tracked events only
            	// established, retrieved and held update the stored message here.
            	if(lCall!=null)
            	{
            		// The previous message is read before the current one is stored, so the two
            		// are reported in order. Example: a call last recorded as epnyCallEstablished
            		// that gets epnyCallHeld reports previous epnyCallEstablished, and then the
            		// call records epnyCallHeld.
            		inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message",lCall.getLastMessageToApplication());

            		// Only types in _RELEVANT_EVENT_TO_KEEP_TRACK replace the stored message.
            		// Others, such as epnyCallInformation, report the previous message without
            		// overwriting it.
            		if(_RELEVANT_EVENT_TO_KEEP_TRACK.containsKey(inWorkItem.getType()))
            			lCall.setLastMessageToApplication(inWorkItem.getType());
             	}
              }
        }
        catch(Throwable exception)
        {
        	// Any Throwable from the lookup, a handler or the bookkeeping is logged and not
        	// rethrown. evaluate then returns whatever lRetVal held at that moment.
        	_log.error(new EpiException("EXP_CTI_BHVRSIMPLECALLEVENT_EXCEPTION_DURING_EVALUATE",
                    "Exception while evaluating simple call event behavior",exception));
        }

		return lRetVal;
	}


    /**
     * Does actions appropriate to callAnswered events.
     **/
    private int doCallAnswered(CtiWorkItem   inWorkItem,
                               CtiManagerDataAccess     inManagerData)
    {
        int retV = 0;

        // Moves the call to connected and fills the handle and error-flag parameters first.
        // doSetCallStateEvent needs a call object, and evaluate has already returned -2 if the
        // same lookup found none for epnyCallEstablished.
        retV = doSetCallStateEvent("connected",inWorkItem,inManagerData);

        // Fetched again after the state change, with the same arguments evaluate used, to read the
        // answer flag and store application data.
        CtiCallObject callObj = inManagerData.getCallObject(inWorkItem,false);
        if(callObj != null)
        {
            // This is Boolean.TRUE only if doAnswerCall ran on this call object earlier. A missing
            // or false value means the answer did not come from software.
            Boolean swFlag = (Boolean)callObj.getParameter(ANSWERED_BY_SOFTWARE);
            if(swFlag != null && swFlag.booleanValue())//if this flag is found and set "true"
            {
                inWorkItem.setParameter("epnyParam_Call_AmsweredBySoftware",swFlag);
            }
            else
            {
                // The calling number stored on the call at dialing or ringing is copied in only
                // when the item carries none. A number already in the item takes precedence.
                Object callingNumber = inWorkItem.getParameter("epnyParam_CallingNumber");
                if(callingNumber==null)
                    inWorkItem.setParameter("epnyParam_CallingNumber",callObj.getParameter("epnyParam_CallingNumber"));
            }

            // Set Application data if present
            //
            HashMap applicationData = (HashMap)inWorkItem.getParameter("epnyParam_ApplicationData");

            // Application data arriving with the established event replaces the call's copy. Null
            // leaves the earlier data, such as data stored at ringing, in place.
            if(applicationData != null)
                   callObj.setApplicationData(applicationData);


        }



        return retV;
    }


    /**
     * Does actions appropriate to callAnswered events.
     **/
    private int doCallAnswered(CtiWorkItem   item,
                               CtiDataAccess     data)
    {
        // Runs the same steps as the manager-typed variant after casting the data access, except
        // that it does not copy application data from the item into the call.
        int retV = 0;

        retV = doSetCallStateEvent("connected",item,data);

        // The cast throws ClassCastException if data is not a CtiManagerDataAccess.
        CtiCallObject callObj = ((CtiManagerDataAccess)data).getCallObject(item,false);
        if(callObj != null)
        {
            Boolean swFlag = (Boolean)callObj.getParameter(ANSWERED_BY_SOFTWARE);
            if(swFlag != null && swFlag.booleanValue())//if this flag is found and set "true"
            {
                item.setParameter("epnyParam_Call_AmsweredBySoftware",swFlag);
            }
            else
            {
                Object callingNumber = item.getParameter("epnyParam_CallingNumber");
                if(callingNumber==null)
                    item.setParameter("epnyParam_CallingNumber",callObj.getParameter("epnyParam_CallingNumber"));
            }
        }

        return retV;
    }


    /**
     * Does actions appropriate to makeCall items.
     * If a call handle id was sent along with the make call, it is stored on the agent
     * as the campaign call handle to be used during dialing.
     **/
    private int doMakeCall(CtiWorkItem   inWorkItem,
                           CtiManagerDataAccess     inManagerData)
    {
        // Without a handle parameter the item passes through unchanged and 0 is returned.
        if(inWorkItem.containsParameter("epnyParam_Call_Handle_ID"))
        {
            // The parameter must be a GUID. Any other type fails this cast, and the throw ends in
            // evaluate's catch.
            GUID callHandleID = (GUID)inWorkItem.getParameter("epnyParam_Call_Handle_ID");
            // The handle is compared by its string form against one fixed value. A handle whose
            // toString matches it is logged and not stored.
            if(!callHandleID.toString().equals("homeInteractionId"))  //not the generic home interaction id?
            {
	            _log.info("LOG_CTI_BHVRSIMPLECALLEVENT_CALLHANDLE_FOR_MAKECALL",
	                      "Call handle was specified during this make-call request. Will store as campaign call handle to be used during dialing (callHandleID) ({0})",
	                      SuggestedCategory.CTI,
	                      callHandleID.toString());

	            // Looked up with false. If no agent is found the handle has already been logged,
	            // but nothing is stored.
	            AgentInfo aInfo = inManagerData.getAgentInfo(inWorkItem,false);
	            if(aInfo!=null)  //if the agent is found
	            {
	                // Dialed number, handle and dial time are stored on the agent as a set. A
	                // later make-call with a non-generic handle overwrites all three.
	                aInfo.setParameter("epnyParam_Agent_Outbound_Campaign_Call_Dialed_Number",inWorkItem.getParameter("epnyParam_Call_DialedNumber"));
	                aInfo.setParameter("epnyParam_Agent_Outbound_Campaign_Call_Handle_ID",callHandleID);
	                // Dial time in milliseconds since the epoch, boxed as a Long.
	                aInfo.setParameter("epnyParam_Agent_Outbound_Campaign_Call_Time_Of_Dial",new Long(System.currentTimeMillis()));
	            }
            }
            else
            {
           	 _log.info("LOG_CTI_BHVRSIMPLECALLEVENT_HOMEINTERACTION_CALLHANDLE_FOR_MAKECALL",
					 "Call handle was specified during this make-call request, but it was the generic home interaction ID. Will not store as campaign call handle (callHandleID) ({0})",
					 SuggestedCategory.CTI,
					 callHandleID.toString());

            }
        }

        // Returns 0 on every path, whether or not anything was stored.
        return 0;
    }



    /**
     * Does actions appropriate to answerCall events.
     * Marks the call as connected and as answered by software.
     **/
    private int doAnswerCall(CtiWorkItem   inWorkItem,
                             CtiManagerDataAccess     inManagerData)
    {
        int retV = 0;

        // epnyAnswerCall is outside the no-check set, so evaluate has already returned -2 if this
        // same lookup finds nothing.
        CtiCallObject callObj = inManagerData.getCallObject(inWorkItem,false);
        // The current UI state becomes the previous one before being replaced, in the same order
        // doSetCallStateEvent uses. The call state itself is not changed here.
        callObj.setPreviousUICallState(callObj.getCurrentUICallState());
        callObj.setCurrentUICallState("connected");
        // This flag is read by doCallAnswered when the later established event for this call
        // arrives.
        callObj.setParameter(ANSWERED_BY_SOFTWARE,new Boolean(true));

        return retV;
    }


    /**
     * Does actions appropriate to answerCall events.
     * Marks the call as connected and as answered by software.
     **/
    private int doAnswerCall(CtiWorkItem   workItem,
                             CtiDataAccess     data)
    {
        int retV = 0;

        // Same steps as the manager-typed variant after the cast.
        CtiCallObject callObj = ((CtiManagerDataAccess)data).getCallObject(workItem,false);
        callObj.setPreviousUICallState(callObj.getCurrentUICallState());
        callObj.setCurrentUICallState("connected");
        callObj.setParameter(ANSWERED_BY_SOFTWARE,new Boolean(true));

        return retV;
    }


    /**
     * Does actions appropriate to pickupCall items.
     **/
    private int doPickupCall(CtiWorkItem   inWorkItem,
                             CtiManagerDataAccess     inManagerData)
    {
        int retV = 0;


        // Pickup flags go on the agent record so the next ringing event for this agent can read
        // them. If no agent is found nothing is stored and 0 is returned.
        AgentInfo aInfo = inManagerData.getAgentInfo(inWorkItem,false);
        if(aInfo!=null)
        {
            // The flag and the time are set together. doDialingRingingEvent reads both and clears
            // both on the next ringing event.
            aInfo.setParameter(PICKING_UP_A_CALL,new Boolean(true));
            // Example: a request stamped at 10000 ms matches a ringing event at 10700 ms, because
            // 11000 > 10700. It does not match one at 11000 ms, because 11000 is not greater than
            // 11000.
            aInfo.setParameter(PICKING_UP_A_CALL_TIME,new Long(System.currentTimeMillis()));
        }

        return retV;
    }


    /**
     * Does actions appropriate to pickupCall items.
     **/
    private int doPickupCall(CtiWorkItem   workItem,
                             CtiDataAccess     data)
    {
        int retV = 0;


        // Same steps as the manager-typed variant after the cast.
        AgentInfo aInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem,false);
        if(aInfo!=null)
        {
            aInfo.setParameter(PICKING_UP_A_CALL,new Boolean(true));
            aInfo.setParameter(PICKING_UP_A_CALL_TIME,new Long(System.currentTimeMillis()));
        }

        return retV;
    }


    /**
     * Does actions appropriate to getCallInformation items.
     **/
    private int doGetCallInformation(CtiWorkItem   inWorkItem,
                                     CtiManagerDataAccess     inManagerData)
    {
        int lRetVal = 0;
        CtiCallObject lCall = null;


        // Looked up with true. With no call object the item is left unchanged and 0 is returned,
        // which evaluate allows because this type is in the no-check set.
        lCall = inManagerData.getCallObject(inWorkItem,true);

        if(lCall != null)
        {
			// Each field below is copied from the call object, whatever the item held before.
			inWorkItem.setParameter("epnyParam_CallingNumber",lCall.getParameter("epnyParam_CallingNumber"));
			inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message",lCall.getLastMessageToApplication());
			// The dialed number is taken from the call's alerting device, the field that
			// doChangeCallInfoEvent updates.
			inWorkItem.setParameter("epnyParam_Call_DialedNumber",lCall.getAlertingDevice());
			inWorkItem.setParameter("epnyParam_Call_IsOutbound",lCall.getParameter("epnyParam_Call_IsOutbound"));
			inWorkItem.setParameter("epnyParam_Call_ANI",lCall.getParameter("epnyParam_Call_ANI"));
			inWorkItem.setParameter("epnyParam_Call_DNIS",lCall.getParameter("epnyParam_Call_DNIS"));
			inWorkItem.setParameter("epnyParam_ApplicationData",lCall.getApplicationData());
			// Party number and call ID come from the call object's own fields rather than its
			// parameter map.
			inWorkItem.setParameter("epnyParam_Party_Number",lCall.getDeviceDN());
			inWorkItem.setParameter("epnyParam_Call_ID",lCall.getCallID());

			inWorkItem.setParameter("epnyParam_Call_ANIPlace",lCall.getParameter("epnyParam_Call_ANIPlace"));
			inWorkItem.setParameter("epnyParam_CallingNumberPlace",lCall.getParameter("epnyParam_CallingNumberPlace"));
        }

        return lRetVal;
    }


    /**
     * Does actions appropriate to getCallInformation items.
     **/
    private int doGetCallInformation(CtiWorkItem   inWorkItem,
                                     CtiDataAccess     inData)
    {
        int lRetVal = 0;
        CtiCallObject lCall = null;


        // Copies the same fields as the manager-typed variant except party number, call ID and the
        // two place parameters.
        lCall = ((CtiManagerDataAccess)inData).getCallObject(inWorkItem,true);

        if(lCall != null)
        {
			inWorkItem.setParameter("epnyParam_CallingNumber",lCall.getParameter("epnyParam_CallingNumber"));
			inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message",lCall.getLastMessageToApplication());
			inWorkItem.setParameter("epnyParam_Call_DialedNumber",lCall.getAlertingDevice());
			inWorkItem.setParameter("epnyParam_Call_IsOutbound",lCall.getParameter("epnyParam_Call_IsOutbound"));
			inWorkItem.setParameter("epnyParam_Call_ANI",lCall.getParameter("epnyParam_Call_ANI"));
			inWorkItem.setParameter("epnyParam_Call_DNIS",lCall.getParameter("epnyParam_Call_DNIS"));
			inWorkItem.setParameter("epnyParam_ApplicationData",lCall.getApplicationData());
        }

        return lRetVal;
    }


    /**
     * Does actions appropriate to callInformationChanged items.
	 **/
    private int doChangeCallInfoEvent(CtiWorkItem   inWorkItem,
                                      CtiManagerDataAccess     inManagerData)
    {

        int lRetVal = 0;

        CtiCallObject lCall = null;


        // epnyCallInformation is outside the no-check set, so evaluate has already returned -2 if
        // this same lookup found nothing.
        lCall = inManagerData.getCallObject(inWorkItem,false);



        // Invoked in case we update the application data
        //
        if(inWorkItem.containsParameter("epnyParam_ApplicationData"))
        {
            // An item carrying application data is handled only as a data update. DNIS, ANI and
            // dialed number in the same item are not applied.
            HashMap lAppData = (HashMap)inWorkItem.getParameter("epnyParam_ApplicationData");
            lCall.setApplicationData(lAppData);
            // After the update, the call's error-message flag is copied back into the item.
            inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lCall.getShowingErrorMessage());
        }
        else
        {

            // Each of the three values is optional. Null keeps the call's current value, and each
            // value applied is logged with its old and new form.
            Object Dnis = inWorkItem.getParameter("epnyParam_Call_DNIS");
            Object Ani = inWorkItem.getParameter("epnyParam_Call_ANI");
            Object DialedNumber = inWorkItem.getParameter("epnyParam_Call_DialedNumber");


            if(Dnis != null)
            {
                _log.info("LOG_CTI_UPDATECALLINFO_DNIS","(Old DNIS, new DNIS) ({0}, {1})",
                        SuggestedCategory.CTI,
                        lCall.getParameter("epnyParam_Call_DNIS"),
                        Dnis);
                lCall.setParameter("epnyParam_Call_DNIS",Dnis);
            }
            if(Ani != null)
            {
                _log.info("LOG_CTI_UPDATECALLINFO_ANI","(Old ANI, new ANI) ({0}, {1})",
                        SuggestedCategory.CTI,
                        lCall.getParameter("epnyParam_Call_ANI"),
                        Ani);
                lCall.setParameter("epnyParam_Call_ANI",Ani);
            }
            if(DialedNumber != null)
            {
                _log.info("LOG_CTI_UPDATECALLINFO_DIALEDNUMBER","(Old Dialed Number, new Dialed Number) ({0}, {1})",
                        SuggestedCategory.CTI,
                        lCall.getParameter("epnyParam_Call_DialedNumber"),
                        DialedNumber);
                // The dialed number is stored as a string in the call's alerting device.
                // doGetCallInformation and doDisconnectedEvent read it back from there as the
                // dialed number.
                lCall.setAlertingDevice(DialedNumber.toString());
            }
        }

        return lRetVal;

    }


    /**
     * Does actions appropriate to callInformationChanged items.
     **/
    private int doChangeCallInfoEvent(CtiWorkItem   inWorkItem,
                                      CtiDataAccess     inData)
    {

        int lRetVal = 0;

        CtiCallObject lCall = null;


        // This variant handles only application-data updates.
        lCall = ((CtiManagerDataAccess)inData).getCallObject(inWorkItem,false);



        // Without application data it logs at debug level and returns 2, leaving the call
        // unchanged.
        if(!inWorkItem.containsParameter("epnyParam_ApplicationData"))
        {
           _log.debug("LOG_CTI_CANNOT_GET_APPLICATION_DATA",
                    "Can't get the application data from WorkItem",
                    SuggestedCategory.CTI);

            return 2;
        }

        HashMap lAppData = (HashMap)inWorkItem.getParameter("epnyParam_ApplicationData");
        lCall.setApplicationData(lAppData);
        inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lCall.getShowingErrorMessage());


        return lRetVal;

    }


    /**
     * Does actions appropriate to callIDChanged items.
	 **/
    private int doChangeCallIDEvent(CtiWorkItem   inWorkItem,
                                      CtiManagerDataAccess     inManagerData)
    {
        int lRetVal = 0;

        // Agent ID, old ID and new ID are read here. Only the IDs are used afterward, and the call
        // list is found by the agent user ID instead.
        String lAgentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
        String lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");
        String lOldCallID = inWorkItem.getStringParameter("epnyParam_Call_OldID");

        _log.info("LOG_CTI_CALL_ID_CHANGED_EVENT","Call ID Changed Event (Agent, OrigID, NewID) ({0}, {1}, {2})",
                                          SuggestedCategory.CTI,
                                          lAgentID,
                                          lOldCallID,
                                          lCallID);

        // Call lists are stored per agent login under the key CallList. The call is found in the
        // list by its old ID, not through the item lookup.
        Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
        CallList lList =
                (CallList)inManagerData.getData(agentLogin,"CallList");

        // With no list for this agent, the method logs and returns 2 without changing any call.
        if(lList == null)
        {
            _log.error("LOG_CTI_FAILED_TO_UPDATE_CALLID",
                            "Failed to change call ID from OldCall{0} to new call{1}",
                            SuggestedCategory.CTI,
                            lOldCallID,
                            lCallID);

            return 2;
        }

        // The call is found by its old ID and renamed in place, so its handles, flags and
        // application data stay on the same object.
        CtiCallObject lCall =
                  lList.getCallObjectFromCallID(lOldCallID);

        lCall.setCallID(lCallID);

        return lRetVal;
    }


    /**
     * Does actions appropriate to callIDChanged items.
     **/
    private int doChangeCallIDEvent(CtiWorkItem   inWorkItem,
                                     CtiDataAccess     inData)
    {
        int lRetVal = 0;

        // This variant looks the call up through the item, then removes any list entry under the
        // new ID and stores the looked-up object again. The old ID is used only for logging.
        CtiCallObject lCall =
                ((CtiManagerDataAccess)inData).getCallObject(inWorkItem,false);

        String lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");
        String lOldCallID = inWorkItem.getStringParameter("epnyParam_Call_OldID");

        Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
        CallList lList =
              (CallList)inData.getData(agentLogin,"CallList");

        if(lList == null)
        {
            _log.error("LOG_CTI_FAILED_TO_UPDATE_CALLID",
                                "Failed to change call ID from OldCall{0} to new call{1}",
                                SuggestedCategory.CTI,
                                lOldCallID,
                                lCallID);

                return 2;
        }

        lList.removeCallObject(lCallID);
        lList.setCallObject(lCall);

        return lRetVal;
	}


    /**
     * Does actions appropriate to dialing and ringing calls.
	 **/
    private int doDialingRingingEvent(String        inCallState,
                                      CtiWorkItem   inWorkItem,
                                      CtiManagerDataAccess     inManagerData)
    {
        int lRetVal = 0;

        CtiCallObject lCall = null;
        HashMap  applicationData = null;

        // Dialing and ringing create the call object, which is why both types are in the no-check
        // set.
        lCall = inManagerData.createCallObject(inWorkItem);
        if(lCall == null)
        {
            _log.error("LOG_CTI_FAILED_CREATE_CALL",
                       "Cti Failed to Create Call",
                       SuggestedCategory.CTI);

            // If creation fails, the method logs and returns 2. evaluate still sets the event
            // message for application-bound items, with no previous message because lCall is null
            // for this type.
            return 2;
        }

        inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lCall.getShowingErrorMessage());//set the flag "Is error message showing" in the item

        // inCallState is the item type, so it is one of the two event names, and this branch runs
        // only for ringing.
        if(inCallState.equals("epnyCallRinging"))
        {
            //a ringing call that follows a recent pickup-call request is
            //flagged in the item as picked up by the agent.
            AgentInfo aInfo = inManagerData.getAgentInfo(inWorkItem,false);
            if(aInfo!=null)  //if the agent is found, then we know whether or not we are currently picking up.
            {
                //clear the pickup flags so that they only apply to this ringing event.
                Boolean isPickingUp = (Boolean)aInfo.getParameter(PICKING_UP_A_CALL);
                // Both values are read before being cleared, so the pickup request's values are
                // still available for the time test below.
                Long puRqTime = (Long)aInfo.getParameter(PICKING_UP_A_CALL_TIME);
                // They are cleared even when the request is too old, so a stale pickup does not
                // carry over to a later call.
                aInfo.setParameter(PICKING_UP_A_CALL,null);
                aInfo.setParameter(PICKING_UP_A_CALL_TIME,null);

                // A missing time skips the copy. The flag is copied as stored, so it is the
                // Boolean.TRUE that doPickupCall set.
                if(puRqTime!=null && (puRqTime.longValue()+1000) > System.currentTimeMillis()) //if this request was recent (<1 seconds ago)
                {
                    inWorkItem.setParameter("epnyParam_Agent_Picked_Up_A_Call",isPickingUp);
                }
            }

        }

        // The UI state is set to the event name itself, epnyCallDialing or epnyCallRinging.
        // doDisconnectedEvent also stores epnyCallDialing and epnyCallDisconnected as UI states.
        lCall.setCurrentUICallState(inCallState);

        // The calling number kept on the call is the fallback doCallAnswered uses when the
        // established item lacks one, and it is what doGetCallInformation reports.
        lCall.setParameter("epnyParam_CallingNumber",inWorkItem.getParameter("epnyParam_CallingNumber"));

        // Get Application Data ...
        //
        applicationData = (HashMap)inWorkItem.getParameter("epnyParam_ApplicationData");
        // Only non-null application data is stored, so a ringing item without data leaves the new
        // call's data as createCallObject set it.
        if(applicationData != null)
        {
               lCall.setApplicationData(applicationData);
        }


         _log.info("LOG_CTI_CREATED_CALL",
                   "Cti Created Call Object (agent, callid)({0}, {1})",
                   SuggestedCategory.CTI,
                   inWorkItem.getStringParameter("epnyParam_Agent_ID"),
                   inWorkItem.getStringParameter("epnyParam_Call_ID"));



        // Returns 0 once the call object exists.
        return lRetVal;
    }


    /**
     * Does actions appropriate to dialing and ringing calls.
     **/
    private int doDialingRingingEvent(String        inCallState,
                                      CtiWorkItem   inWorkItem,
                                      CtiDataAccess     inData)
    {
        int lRetVal = 0;

        CtiCallObject lCall = null;
        HashMap  applicationData = null;

        // Matches the manager-typed variant step for step after casting the data access.
        lCall = ((CtiManagerDataAccess)inData).createCallObject(inWorkItem);
        if(lCall == null)
        {
            _log.error("LOG_CTI_FAILED_CREATE_CALL",
                       "Cti Failed to Create Call",
                       SuggestedCategory.CTI);

            return 2;
        }

        inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lCall.getShowingErrorMessage());//set the flag "Is error message showing" in the item

        if(inCallState.equals("epnyCallRinging"))
        {
            //a ringing call that follows a recent pickup-call request is
            //flagged in the item as picked up by the agent.
            AgentInfo aInfo = ((CtiManagerDataAccess)inData).getAgentInfo(inWorkItem,false);
            if(aInfo!=null)  //if the agent is found, then we know whether or not we are currently picking up.
            {
                //clear the pickup flags so that they only apply to this ringing event.
                Boolean isPickingUp = (Boolean)aInfo.getParameter(PICKING_UP_A_CALL);
                Long puRqTime = (Long)aInfo.getParameter(PICKING_UP_A_CALL_TIME);
                aInfo.setParameter(PICKING_UP_A_CALL,null);
                aInfo.setParameter(PICKING_UP_A_CALL_TIME,null);

                if(puRqTime!=null && (puRqTime.longValue()+1000) > System.currentTimeMillis()) //if this request was recent (<1 seconds ago)
                {
                    inWorkItem.setParameter("epnyParam_Agent_Picked_Up_A_Call",isPickingUp);
                }
            }

        }

        lCall.setCurrentUICallState(inCallState);

        lCall.setParameter("epnyParam_CallingNumber",inWorkItem.getParameter("epnyParam_CallingNumber"));


        // Get Application Data ...
        //
        applicationData = (HashMap)inWorkItem.getParameter("epnyParam_ApplicationData");
        if(applicationData != null)
            lCall.setApplicationData(applicationData);


         _log.info("LOG_CTI_CREATED_CALL",
                   "Cti Created Call Object (agent, callid)({0}, {1})",
                   SuggestedCategory.CTI,
                   inWorkItem.getStringParameter("epnyParam_Agent_ID"),
                   inWorkItem.getStringParameter("epnyParam_Call_ID"));


        return lRetVal;
    }


	/**
	 * Does actions appropriate to destination busy events.
	 * The item is turned into a call error event, or into a party
	 * error event when no call object exists.
	 ************************************************************************/
	private int doDestinationBusyEvent(CtiWorkItem   inWorkItem,
									   CtiManagerDataAccess     inManagerData)
	{
		// Looked up with true. Because epnyCallDestinationBusy is in the no-check set, it may
		// arrive with no call object, and the result of this lookup chooses which error the item
		// becomes.
		CtiCallObject callObject =
			inManagerData.getCallObject(inWorkItem,true);

		if(callObject!=null)
		{
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_DESTINATION_BUSY_CALL_ERROR",
					  "Call destination is busy. Will send call error message to application (itemAgentUserID,itemPartyNumber,itemCallID,itemSecondaryCallID,itemDialedNumber) ({0},{1},{2},{3},{4})",
					  SuggestedCategory.CTI,
										inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
										inWorkItem.getStringParameter("epnyParam_Call_ID"),
										inWorkItem.getStringParameter("epnyParam_Call_SecondaryID"),
										inWorkItem.getStringParameter("epnyParam_Call_DialedNumber"));

			// The item is retyped in place, so evaluate's event message and all later processing
			// see epnyCallError.
			inWorkItem.setType("epnyCallError");
			inWorkItem.setParameter("epnyParam_Error_Code","TXT_CALL_DESTINATION_BUSY");
			inWorkItem.setParameter("epnyParam_Error_Description",
									"Destination busy, or invalid for this phone switch.");
		}
		else
		{
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_DESTINATION_BUSY_PARTY_ERROR",
					  "Call destination is busy, but no call object exists. Will send party error message to application (itemAgentUserID,itemPartyNumber,itemCallID,itemSecondaryCallID,itemDialedNumber) ({0},{1},{2},{3},{4})",
					  SuggestedCategory.CTI,
									inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
									inWorkItem.getStringParameter("epnyParam_Party_Number"),
									inWorkItem.getStringParameter("epnyParam_Call_ID"),
									inWorkItem.getStringParameter("epnyParam_Call_SecondaryID"),
									inWorkItem.getStringParameter("epnyParam_Call_DialedNumber"));

			// Without a call object the item becomes a party-level error whose code asks for a
			// manual hangup.
			inWorkItem.setType("epnyPartyError");
			inWorkItem.setParameter("epnyParam_Error_Code","TXT_CALL_DESTINATION_BUSY_HANGUP_MANUALLY");
			inWorkItem.setParameter("epnyParam_Error_Description",
									"Destination busy, or invalid for this phone switch. Please hangup phone manually using handset.");
		}

		// Returns 1 on both paths, unlike the 0 that most other handlers return.
		return 1;
	}


	/**
	 * Does actions appropriate to destination busy events.
	 * The item is turned into a call error event.
	 ***********************************************************************/
	private int doDestinationBusyEvent(CtiWorkItem   inWorkItem)
	{
		// Runs the call-error branch unconditionally, without looking up a call object.
		_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_DESTINATION_BUSY",
				  "Call destination is busy. Will send error message to application (itemAgentUserID,itemPartyNumber,itemCallID,itemSecondaryCallID,itemDialedNumber) ({0},{1},{2},{3},{4})",
				  SuggestedCategory.CTI,
									inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
									inWorkItem.getStringParameter("epnyParam_Party_Number"),
									inWorkItem.getStringParameter("epnyParam_Call_ID"),
									inWorkItem.getStringParameter("epnyParam_Call_SecondaryID"),
									inWorkItem.getStringParameter("epnyParam_Call_DialedNumber"));

		inWorkItem.setType("epnyCallError");
		inWorkItem.setParameter("epnyParam_Error_Code","TXT_CALL_DESTINATION_BUSY");
		inWorkItem.setParameter("epnyParam_Error_Description",
								"Destination busy, or invalid for this phone switch.");


		// Returns 1, the same as the two-argument variant.
		return 1;
	}



    /**
     * Does actions appropriate to call errors.
     **/
    private int doCallErrorEvent(CtiWorkItem   inWorkItem,
                                 CtiManagerDataAccess     inManagerData)
    {
        _log.info("LOG_CTI_BHVRSIMPLECALLEVENT_ERROR",
                  "A call error has occurred (itemAgentUserID,itemPartyNumber,itemCallID,itemErrorCode,itemErrorDescription) ({0},{1},{2},{3},{4})",
                  SuggestedCategory.CTI,
                                    inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                    inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                    inWorkItem.getStringParameter("epnyParam_Call_ID"),
                                    inWorkItem.getStringParameter("epnyParam_Error_Code"),
                                    inWorkItem.getStringParameter("epnyParam_Error_Description"));

        // The agent's locale is added to the error only when the agent is found. Otherwise the
        // item's locale parameter is left as it was.
        AgentInfo agentInfo = inManagerData.getAgentInfo(inWorkItem,false);

        if(agentInfo!=null)
        {
            //pass the agent's locale along with the error
            inWorkItem.setParameter("epnyParam_Agent_Locale",agentInfo.getLocale());
        }

        // Looked up with true. With no call object, the error is only logged and the locale added.
        CtiCallObject callObject = inManagerData.getCallObject(inWorkItem,true);


        if(callObject!=null)
        {
            // A handle already in the item is kept. Only a missing one is filled from the call.
            if(!inWorkItem.containsParameter("epnyParam_Call_Handle_ID"))
            {
                // A generic consult call supplies its other application handle, the handle
                // doSetCallStateEvent reports as primary for such a call while its primary is
                // connected. Example: own handle B and other handle A gives A.
                if(callObject.getCallType().equals("generic consult call"))
                    inWorkItem.setParameter("epnyParam_Call_Handle_ID",callObject.getOtherApplicationHandle());
                else
                    inWorkItem.setParameter("epnyParam_Call_Handle_ID",callObject.getApplicationHandle());
                _log.info("LOG_CTI_BHVRSIMPLECALLEVENT_ERROR_WILL_SET_CALLHANDLEID",
                      "This call error item does not contain callHandleID. Will set callHandleID from call object (itemAgentUserID,itemPartyNumber,itemCallID,itemCallHandleID) ({0},{1},{2},{3})",
                      SuggestedCategory.CTI,
                                        inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                        inWorkItem.getStringParameter("epnyParam_Call_ID"),
                                        inWorkItem.getParameter("epnyParam_Call_Handle_ID"));

            }

            _log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_ERROR_MESSAGE_SHOWING",
                  "Will store the indication that an error message has been sent to the call control tab (itemAgentUserID,itemPartyNumber,itemCallID,itemCallHandleID) ({0},{1},{2},{3})",
                  SuggestedCategory.CTI,
                                    inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                    inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                    inWorkItem.getStringParameter("epnyParam_Call_ID"),
                                    inWorkItem.getParameter("epnyParam_Call_Handle_ID"));


            // Set after the handle is filled. doCallErrorMessageClearedEvent clears it, and the
            // state, terminate and disconnect handlers copy it into their items.
            callObject.setShowingErrorMessage(Boolean.TRUE);
        }


        // Returns 0 whether or not a call object was found.
        return 0;
    }


    /**
     * Does actions appropriate to call errors.
     **/
    private int doCallErrorEvent(CtiWorkItem   inWorkItem,
                                 CtiDataAccess     inDataAccess)
    {
        _log.info("LOG_CTI_BHVRSIMPLECALLEVENT_ERROR",
                  "A call error has occurred (itemAgentUserID,itemPartyNumber,itemCallID,itemErrorCode,itemErrorDescription) ({0},{1},{2},{3},{4})",
                  SuggestedCategory.CTI,
                                    inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                    inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                    inWorkItem.getStringParameter("epnyParam_Call_ID"),
                                    inWorkItem.getStringParameter("epnyParam_Error_Code"),
                                    inWorkItem.getStringParameter("epnyParam_Error_Description"));

        AgentInfo agentInfo = ((CtiManagerDataAccess)inDataAccess).getAgentInfo(inWorkItem,false);

        if(agentInfo!=null)
        {
            //pass the agent's locale along with the error
            inWorkItem.setParameter("epnyParam_Agent_Locale",agentInfo.getLocale());
        }

        CtiCallObject callObject = ((CtiManagerDataAccess)inDataAccess).getCallObject(inWorkItem,true);


        if(callObject!=null)
        {
            if(!inWorkItem.containsParameter("epnyParam_Call_Handle_ID"))
            {
                // This variant fills a missing handle with the call's own application handle,
                // whatever the call type.
                inWorkItem.setParameter("epnyParam_Call_Handle_ID",callObject.getApplicationHandle());
                _log.info("LOG_CTI_BHVRSIMPLECALLEVENT_ERROR_WILL_SET_CALLHANDLEID",
                      "This call error item does not contain callHandleID. Will set callHandleID from call object (itemAgentUserID,itemPartyNumber,itemCallID,itemCallHandleID) ({0},{1},{2},{3})",
                      SuggestedCategory.CTI,
                                        inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                        inWorkItem.getStringParameter("epnyParam_Call_ID"),
                                        inWorkItem.getParameter("epnyParam_Call_Handle_ID"));

            }

            _log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_ERROR_MESSAGE_SHOWING",
                  "Will store the indication that an error message has been sent to the call control tab (itemAgentUserID,itemPartyNumber,itemCallID,itemCallHandleID) ({0},{1},{2},{3})",
                  SuggestedCategory.CTI,
                                    inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                    inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                    inWorkItem.getStringParameter("epnyParam_Call_ID"),
                                    inWorkItem.getParameter("epnyParam_Call_Handle_ID"));


            callObject.setShowingErrorMessage(Boolean.TRUE);
        }


        return 0;
    }

    /**
     * Does actions appropriate to events that change call state.
     **/
    private int doSetCallStateEvent(String        inCallState,
                                    CtiWorkItem   inWorkItem,
                                    CtiManagerDataAccess     inManagerData)
    {
        int lRetVal = 0;

        CtiCallObject lCall = null;

        // Used for retrieved, held and established items, all outside the no-check set. evaluate
        // has already returned -2 if this same lookup found nothing.
        lCall = inManagerData.getCallObject(inWorkItem,false);


        // The call state and the UI state take the same word, such as active, on hold or
        // connected. doDisconnectedEvent compares a secondary call's state against initialed and
        // connected.
        lCall.setCallState(inCallState);
        // The current UI state is saved as previous before being replaced. Swapping the next two
        // calls would store the new state as previous.
        String oldUICallState = lCall.getCurrentUICallState();
        lCall.setPreviousUICallState(oldUICallState);
        lCall.setCurrentUICallState(inCallState);

        // The call's own handle is written as the handle ID, separately from the primary and
        // secondary pair below.
        inWorkItem.setParameter("epnyParam_Call_Handle_ID",lCall.getApplicationHandle());
        inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lCall.getShowingErrorMessage());//set the flag "Is error message showing" in the item

        // Example: a generic consult call with own handle B and other handle A, whose primary is
        // still up, yields primary A and secondary B. After setPrimaryDisconnected, or for any
        // other type, it yields primary B and secondary A, where A may be null.
        if(lCall.getCallType().equals("generic consult call") && !lCall.getPrimaryDisconnected())
        {
            inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID",lCall.getOtherApplicationHandle());
            inWorkItem.setParameter("epnyParam_Call_Handle_Secondary_ID",lCall.getApplicationHandle());
        }
        else
        {
            inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID",lCall.getApplicationHandle());
            inWorkItem.setParameter("epnyParam_Call_Handle_Secondary_ID",lCall.getOtherApplicationHandle());
        }

        return lRetVal;

    }

     /**
     * Does actions appropriate to events that change call state.
     **/
    private int doSetCallStateEvent(String        inCallState,
                                    CtiWorkItem   inWorkItem,
                                    CtiDataAccess     inData)
    {
        int lRetVal = 0;

        CtiCallObject lCall = null;

        // Identical to the manager-typed variant after the cast.
        lCall = ((CtiManagerDataAccess)inData).getCallObject(inWorkItem,false);


        lCall.setCallState(inCallState);

        String oldUICallState = lCall.getCurrentUICallState();
        lCall.setPreviousUICallState(oldUICallState);
        lCall.setCurrentUICallState(inCallState);

        inWorkItem.setParameter("epnyParam_Call_Handle_ID",lCall.getApplicationHandle());
        inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lCall.getShowingErrorMessage());//set the flag "Is error message showing" in the item

        if(lCall.getCallType().equals("generic consult call") && !lCall.getPrimaryDisconnected())
        {
            inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID",lCall.getOtherApplicationHandle());
            inWorkItem.setParameter("epnyParam_Call_Handle_Secondary_ID",lCall.getApplicationHandle());
        }
        else
        {
            inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID",lCall.getApplicationHandle());
            inWorkItem.setParameter("epnyParam_Call_Handle_Secondary_ID",lCall.getOtherApplicationHandle());
        }

        return lRetVal;

    }

    /**
     * Does actions appropriate to call terminations.
     **/
    private int doTerminatedCall(CtiWorkItem   inWorkItem,
                                 CtiManagerDataAccess     inManagerData)
    {
        // The result is 2 on both paths, whether or not a call object is found.
        int lRetVal = 2;

        CtiCallObject lCall = null;

        // Looked up with true. The call object is only read here. It is removed by
        // doDisconnectedEvent, not by this handler.
        lCall = inManagerData.getCallObject(inWorkItem,true);

        // Store whether a call tab or popup is open
        //
        if(lCall == null)
        {
        	_log.debug("LOG_CTI_BHVRSIMPLECALLEVENT_NO_CALL_OBJECT_DURING_CALL_TERMINATED",
					  "No call object found. Cannot act on indication that call has been terminated (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
					  SuggestedCategory.CTI,
					  				inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
									inWorkItem.getStringParameter("epnyParam_Agent_ID"),
									inWorkItem.getStringParameter("epnyParam_Party_Number"),
									inWorkItem.getStringParameter("epnyParam_Call_ID"));

            // With no call object, the item goes on without popup, tab or error flags.
            return 2;
        }
        else
        {
            _log.debug("LOG_CTI_BHVRSIMPLECALLEVENT_SETTING_POPUP_AND_TAB_INDICATIONS_DURING_CALL_TERMINATED",
            		"Found call object for this terminated call event. Will store indications within this work item of whether a call popup or a call tab are open. This info may be helpful during further processing (itemAgentUserID,itemPartyNumber,callPopupOpen,callTabOpen) ({0},{1},{2},{3})",
            		  SuggestedCategory.CTI,
                             	inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
            					inWorkItem.getStringParameter("epnyParam_Party_Number"),
          					inWorkItem.getStringParameter("epnyParam_Call_ID"),
          					((lCall.getCallPopupOpen()).toString()),
          					((lCall.getCallTabOpen()).toString()));

          	// toString is called on both flags for the debug line above, so a null flag throws
          	// before these parameters are set, and the throw ends in evaluate's catch.
          	inWorkItem.setParameter("epnyParam_CallPopupOpen",lCall.getCallPopupOpen());
            inWorkItem.setParameter("epnyParam_CallTabOpen",lCall.getCallTabOpen());
            inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lCall.getShowingErrorMessage());
        }


        return lRetVal;
    }


    /**
     * Does actions appropriate to call terminations.
     **/
    private int doTerminatedCall(CtiWorkItem   inWorkItem,
                                 CtiDataAccess     inData)
    {
        // Same as the manager-typed variant after the cast.
        int lRetVal = 2;

        CtiCallObject lCall = null;

        lCall = ((CtiManagerDataAccess)inData).getCallObject(inWorkItem,true);

        // Store whether a call tab or popup is open
        //
        if(lCall == null)
        {
        	_log.debug("LOG_CTI_BHVRSIMPLECALLEVENT_NO_CALL_OBJECT_DURING_CALL_TERMINATED",
					  "No call object found. Cannot act on indication that call has been terminated (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
					  SuggestedCategory.CTI,
					  				inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
									inWorkItem.getStringParameter("epnyParam_Agent_ID"),
									inWorkItem.getStringParameter("epnyParam_Party_Number"),
									inWorkItem.getStringParameter("epnyParam_Call_ID"));

            return 2;
        }
        else
        {
            _log.debug("LOG_CTI_BHVRSIMPLECALLEVENT_SETTING_POPUP_AND_TAB_INDICATIONS_DURING_CALL_TERMINATED",
            		"Found call object for this terminated call event. Will store indications within this work item of whether a call popup or a call tab are open. This info may be helpful during further processing (itemAgentUserID,itemPartyNumber,callPopupOpen,callTabOpen) ({0},{1},{2},{3})",
            		  SuggestedCategory.CTI,
                             	inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
            					inWorkItem.getStringParameter("epnyParam_Party_Number"),
          					inWorkItem.getStringParameter("epnyParam_Call_ID"),
          					((lCall.getCallPopupOpen()).toString()),
          					((lCall.getCallTabOpen()).toString()));

          	inWorkItem.setParameter("epnyParam_CallPopupOpen",lCall.getCallPopupOpen());
            inWorkItem.setParameter("epnyParam_CallTabOpen",lCall.getCallTabOpen());
            inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lCall.getShowingErrorMessage());
        }


        return lRetVal;
    }


    /**
     * Does actions appropriate to call disconnections.
     * WILL DESTROY CALL OBJECT.
     **/
    private int doDisconnectedEvent(CtiWorkItem   inWorkItem,
                                    CtiManagerDataAccess     inManagerData)
    {
        // Returns 0 once a call object is found and 2 when none is found. The call object is
        // removed from the agent's list as the last step.
        int lRetVal = 0;

        CtiCallObject lCall = null;
        String lCallType = null;
        Object agentLogin = null;
        CallList lList = null;


        // Looked up with true. epnyCallDisconnected is in the no-check set, so a missing call
        // object reaches this point and is only logged.
        lCall = inManagerData.getCallObject(inWorkItem,true);

        if(lCall == null)
        {
           _log.info("LOG_CTI_FAIL_GET_CALL_DISCONNECTED",
                    "Failed to get call info in disconnected event call{0}",
                    SuggestedCategory.CTI,
                    inWorkItem.getStringParameter("epnyParam_Call_ID"));

            return 2;

        }

        // The UI state becomes epnyCallDisconnected before the follow-up item is processed, so
        // anything that reads this call during the follow-up sees it as disconnected.
        String oldUICallState = lCall.getCurrentUICallState();
        lCall.setPreviousUICallState(oldUICallState);  //set our previous uistate
        lCall.setCurrentUICallState("epnyCallDisconnected"); //flag this call as disconnected.

        // The call type is captured here and decides below whether this call is treated as a
        // consultation leg or as a primary call.
        lCallType = lCall.getCallType();
        inWorkItem.setParameter("epnyParam_Call_Handle_ID",lCall.getApplicationHandle());

        //A follow-up item attached to the disconnected item gets this call's handle and is processed by the manager.
        CtiWorkItem followupItem = null;
        try
        {
            // An optional follow-up item is carried inside the disconnected item. A parameter of
            // another type fails the cast and is caught below.
            followupItem = (CtiWorkItem)inWorkItem.getParameter("epnyParam_FollowupItemToCallDisconnected");
            if(followupItem!=null)
            {
                followupItem.setParameter("epnyParam_Call_Handle_ID",lCall.getApplicationHandle());
                // The follow-up gets this call's handle and is passed to the manager while the
                // call object is still in the list, before the removal at the end.
                inManagerData.processWorkItem(followupItem);
            }
        }
        catch(Throwable exception)
        {
            // A failing follow-up is logged and not rethrown, so the rest of the disconnect still
            // runs and the call object is still removed.
            _log.error(new EpiException("EXP_CTI_BHVRSIMPLECALLEVENT_EXCEPTION_DURING_DISCONNECTED_FOLLOWUPITEM",
                                        "Exception while trying to have manager process followup-item to call-disconnected item",exception));
        }


        // The agent's call list is used below to reach the partner call by its application handle.
        agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
        lList =
                  (CallList)inManagerData.getData(agentLogin,"CallList");

      // The three consultation types are treated as the secondary leg. The item is retyped, and
      // the other handle is named as primary.
      if (lCallType.equals("consult conference call") ||
                lCallType.equals("generic consult call") ||
                lCallType.equals("consult transfer call") )
            {
                // Because of this retyping, evaluate reports the item as
                // epnyCallConsultationTerminated, a type that is not in the tracking set.
                inWorkItem.setType("epnyCallConsultationTerminated");
                inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID",lCall.getOtherApplicationHandle());
                inWorkItem.setParameter("epnyParam_Call_Handle_Secondary_ID",lCall.getApplicationHandle());

                //locate the primary call

                CtiCallObject lPrimaryCall = lList.getCallObjectFromApplicationID(lCall.getOtherApplicationHandle());
                // Example: consult call B linked to primary A. If A is still in the list, A's link
                // to B is cleared and A remains as a call on its own.
                if(lPrimaryCall != null)
                {
                    // good, a primary still exists, just clear out consultation related data ...
                    //
                    lPrimaryCall.setOtherApplicationHandle(null); //clear our item to show that we're not connected to anyone else.
                    // The primary's error flag is reported first and replaced by the consult
                    // call's flag only when that flag is true. Example: primary false and consult
                    // true gives true. Primary true and consult false gives true.
                    inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lPrimaryCall.getShowingErrorMessage());//set the flag "Is error message showing" in the item
                    if(lCall.getShowingErrorMessage()){ //call error came for second call
                    inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lCall.getShowingErrorMessage());}
                }
                else
                {
                    // With the primary no longer listed, the push state reports the primary as
                    // dropped, and the consult call's own error flag is reported.
                    inWorkItem.setParameter("epnyParam_Call_PushState","PrimaryCallDropped");
                    inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lCall.getShowingErrorMessage());//set the flag "Is error message showing" in the item
                }
            }


        else
         {
            // For any other call type this call is the primary. Its own handle is primary and its
            // partner handle, possibly null, is secondary.
            GUID otherID = lCall.getOtherApplicationHandle();
            inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID",lCall.getApplicationHandle());
            inWorkItem.setParameter("epnyParam_Call_Handle_Secondary_ID",otherID);
            inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lCall.getShowingErrorMessage());//set the flag "Is error message showing" in the item


            // if there is a secondary call, store needed information from this call
            // to secondary call, and update state of this call on secondary side
            //
            if(otherID != null)
            {

                 // The partner is found by application handle in the agent's list. If it is not
                 // listed, nothing is promoted and no push state is set.
                 CtiCallObject secondaryCallObject = lList.getCallObjectFromApplicationID(otherID);
                 // The secondary's call state is read before promotion. The promotion steps do not
                 // change it, and it chooses the push state below.
                 String secondaryCallState = (secondaryCallObject != null ? secondaryCallObject.getCallState() : null);

                //secondary call object may be missing
                 if(secondaryCallObject != null)
                 {
                    //secondary call object becomes the primary call ...
                    //
                    secondaryCallObject.setCallType("regular call");
                    // The secondary becomes a regular call that takes over this call's application
                    // handle and loses its link. Example: primary handle A and secondary handle B
                    // leave one call in the list carrying A and no other handle.
                    secondaryCallObject.setApplicationHandle(lCall.getApplicationHandle());
                    secondaryCallObject.setOtherApplicationHandle(null);

                    //a secondary call that is still being dialed is shown as dialing
                    if("initialed".equals(secondaryCallState))
                    {
                        // A secondary still in the initialed state is shown as dialing. A
                        // connected one is reported as established. Any other state sets no push
                        // state.
                        secondaryCallObject.setCurrentUICallState("epnyCallDialing");
                        inWorkItem.setParameter("epnyParam_Call_PushState","ConsultCallDialing");
                    }
                    else if("connected".equals(secondaryCallState))
                        inWorkItem.setParameter("epnyParam_Call_PushState","ConsultCallEstablished");

                    // Marks the promoted call as having lost its primary. doSetCallStateEvent
                    // checks this mark when it decides how to order handles for a generic consult
                    // call.
                    secondaryCallObject.setPrimaryDisconnected();
                 }
            }
        }

        //store whether a call popup or a call tab is open
        _log.debug("LOG_CTI_BHVRSIMPLECALLEVENT_SETTING_POPUP_AND_TAB_INDICATIONS_DURING_CALL_DISCONNECTED",
        "Will store indications within this disconnected work item of whether a call popup or a call tab are open. This info may be helpful during further processing (itemAgentUserID,itemPartyNumber,callPopupOpen,callTabOpen) ({0},{1},{2},{3})",
        SuggestedCategory.CTI,
                inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                inWorkItem.getStringParameter("epnyParam_Party_Number"),
                inWorkItem.getStringParameter("epnyParam_Call_ID"),
                ((lCall.getCallPopupOpen()).toString()),
                ((lCall.getCallTabOpen()).toString()));

        // The popup and tab flags come from this call object whatever the call type, after the
        // consult or primary branch has run.
        inWorkItem.setParameter("epnyParam_CallPopupOpen",lCall.getCallPopupOpen());
        inWorkItem.setParameter("epnyParam_CallTabOpen",lCall.getCallTabOpen());

        // pass outbound flag, DNIS and dialed number along with the item
        //
        inWorkItem.setParameter("epnyParam_Call_IsOutbound",lCall.getParameter("epnyParam_Call_IsOutbound"));
        // The dialed number is reported from the call's alerting device, the same field
        // doChangeCallInfoEvent updates.
        inWorkItem.setParameter("epnyParam_Call_DNIS",lCall.getParameter("epnyParam_Call_DNIS"));
        inWorkItem.setParameter("epnyParam_Call_DialedNumber",lCall.getAlertingDevice());

        //remove the call object from the call list
        inManagerData.removeCallObject(inWorkItem);

        // Returns 0 after the call object has been removed through the data access.
        return lRetVal;
    }


    /**
     * Does actions appropriate to call disconnections.
     * WILL DESTROY CALL OBJECT.
     **/
    private int doDisconnectedEvent(CtiWorkItem   inWorkItem,
                                    CtiDataAccess     inData)
    {
        // Differs from the manager-typed variant in three ways: no follow-up item is processed,
        // the primary's error flag is not overridden by the consult call's, and outbound, DNIS and
        // dialed number are not copied.
        int lRetVal = 0;

        CtiCallObject lCall = null;
        String lCallType = null;
        Object agentLogin = null;
        CallList lList = null;


        lCall = ((CtiManagerDataAccess)inData).getCallObject(inWorkItem,true);

        if(lCall == null)
        {
           _log.info("LOG_CTI_FAIL_GET_CALL_DISCONNECTED",
                    "Failed to get call info in disconnected event call{0}",
                    SuggestedCategory.CTI,
                    inWorkItem.getStringParameter("epnyParam_Call_ID"));

            return 2;

        }

        String oldUICallState = lCall.getCurrentUICallState();
        lCall.setPreviousUICallState(oldUICallState);  //set our previous uistate
        lCall.setCurrentUICallState("epnyCallDisconnected"); //flag this call as disconnected.

        lCallType = lCall.getCallType();
        inWorkItem.setParameter("epnyParam_Call_Handle_ID",lCall.getApplicationHandle());


        // The call list is found by agent user ID, the same way as in the manager-typed variant.
        agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
        lList =
                  (CallList)inData.getData(agentLogin,"CallList");

      if (lCallType.equals("consult conference call") ||
                lCallType.equals("generic consult call") ||
                lCallType.equals("consult transfer call") )
            {
                inWorkItem.setType("epnyCallConsultationTerminated");
                inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID",lCall.getOtherApplicationHandle());
                inWorkItem.setParameter("epnyParam_Call_Handle_Secondary_ID",lCall.getApplicationHandle());

                //locate the primary call

                CtiCallObject lPrimaryCall = lList.getCallObjectFromApplicationID(lCall.getOtherApplicationHandle());
                if(lPrimaryCall != null)
                {
                    // good, a primary still exists, just clear out consultation related data ...
                    //
                    lPrimaryCall.setOtherApplicationHandle(null); //clear our item to show that we're not connected to anyone else.
                    inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lPrimaryCall.getShowingErrorMessage());//set the flag "Is error message showing" in the item
                }
                else
                {
                    inWorkItem.setParameter("epnyParam_Call_PushState","PrimaryCallDropped");
                    inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lCall.getShowingErrorMessage());//set the flag "Is error message showing" in the item
                }
            }


        else
         {
            GUID otherID = lCall.getOtherApplicationHandle();
            inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID",lCall.getApplicationHandle());
            inWorkItem.setParameter("epnyParam_Call_Handle_Secondary_ID",otherID);
            inWorkItem.setParameter("epnyParam_CallShowingErrorMessage",lCall.getShowingErrorMessage());//set the flag "Is error message showing" in the item


            // if there is a secondary call, store needed information from this call
            // to secondary call, and update state of this call on secondary side
            //
            if(otherID != null)
            {

                 // The partner is promoted exactly as in the manager-typed variant.
                 CtiCallObject secondaryCallObject = lList.getCallObjectFromApplicationID(otherID);
                 String secondaryCallState = (secondaryCallObject != null ? secondaryCallObject.getCallState() : null);

                //secondary call object may be missing
                 if(secondaryCallObject != null)
                 {
                    //secondary call object becomes the primary call ...
                    //
                    secondaryCallObject.setCallType("regular call");
                    secondaryCallObject.setApplicationHandle(lCall.getApplicationHandle());
                    secondaryCallObject.setOtherApplicationHandle(null);

                    //a secondary call that is still being dialed is shown as dialing
                    if("initialed".equals(secondaryCallState))
                    {
                        secondaryCallObject.setCurrentUICallState("epnyCallDialing");
                        inWorkItem.setParameter("epnyParam_Call_PushState","ConsultCallDialing");
                    }
                    else if("connected".equals(secondaryCallState))
                        inWorkItem.setParameter("epnyParam_Call_PushState","ConsultCallEstablished");

                    secondaryCallObject.setPrimaryDisconnected();
                 }
            }
        }

        //store whether a call popup or a call tab is open
        _log.debug("LOG_CTI_BHVRSIMPLECALLEVENT_SETTING_POPUP_AND_TAB_INDICATIONS_DURING_CALL_DISCONNECTED",
        "Will store indications within this disconnected work item of whether a call popup or a call tab are open. This info may be helpful during further processing (itemAgentUserID,itemPartyNumber,callPopupOpen,callTabOpen) ({0},{1},{2},{3})",
        SuggestedCategory.CTI,
                inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                inWorkItem.getStringParameter("epnyParam_Party_Number"),
                inWorkItem.getStringParameter("epnyParam_Call_ID"),
                ((lCall.getCallPopupOpen()).toString()),
                ((lCall.getCallTabOpen()).toString()));

        // Only the popup and tab flags are copied before the call object is removed.
        inWorkItem.setParameter("epnyParam_CallPopupOpen",lCall.getCallPopupOpen());
        inWorkItem.setParameter("epnyParam_CallTabOpen",lCall.getCallTabOpen());

        //remove the call object from the call list
        ((CtiManagerDataAccess)inData).removeCallObject(inWorkItem);

        // Returns 0 after removal.
        return lRetVal;
    }



    /**
     * Does actions appropriate to call popup initiation
     **/
    private int doPopupInitiatedEvent(CtiWorkItem   inWorkItem,
                                      CtiManagerDataAccess     inManagerData)
    {
        // Looked up with true. This type is in the no-check set, so a missing call object only
        // produces a warning and no change.
        CtiCallObject callObject = inManagerData.getCallObject(inWorkItem,true);

        if(callObject==null)
        {
            _log.warn("LOG_CTI_BHVRSIMPLECALLEVENT_NO_CALL_OBJECT_FOR_POPUP_OPEN",
                      "Cannot store the indication that a call popup is open. No call object found (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
                      SuggestedCategory.CTI,
                                        inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Agent_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                        inWorkItem.getStringParameter("epnyParam_Call_ID"));

        }
        else
        {
            _log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_POPUP_OPEN",
                      "Will store the indication that a call popup is open (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
                      SuggestedCategory.CTI,
                                        inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Agent_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                        inWorkItem.getStringParameter("epnyParam_Call_ID"));

            // This flag is what doTerminatedCall and doDisconnectedEvent report as the popup-open
            // parameter.
            callObject.setCallPopupOpen(Boolean.TRUE);
        }

        // Returns 0 on both paths.
        return 0;
    }


    /**
     * Does actions appropriate to call popup initiation
     **/
    private int doPopupInitiatedEvent(CtiWorkItem   inWorkItem,
                                      CtiDataAccess     inDataAccess)
    {
        // Same as the manager-typed variant after the cast.
        CtiCallObject callObject = ((CtiManagerDataAccess)inDataAccess).getCallObject(inWorkItem,true);

        if(callObject==null)
        {
            _log.warn("LOG_CTI_BHVRSIMPLECALLEVENT_NO_CALL_OBJECT_FOR_POPUP_OPEN",
                      "Cannot store the indication that a call popup is open. No call object found (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
                      SuggestedCategory.CTI,
                                        inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Agent_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                        inWorkItem.getStringParameter("epnyParam_Call_ID"));

        }
        else
        {
            _log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_POPUP_OPEN",
                      "Will store the indication that a call popup is open (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
                      SuggestedCategory.CTI,
                                        inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Agent_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                        inWorkItem.getStringParameter("epnyParam_Call_ID"));

            callObject.setCallPopupOpen(Boolean.TRUE);
        }

        return 0;
    }



    /**
     * Does actions appropriate to a call popup being closed or dismissed
     **/
    private int doPopupNotOpenEvent(CtiWorkItem   inWorkItem,
                                    CtiManagerDataAccess     inManagerData)
    {
        // Closing and dismissing a popup both arrive here and clear the same flag.
        CtiCallObject callObject = inManagerData.getCallObject(inWorkItem,true);

        if(callObject==null)
        {
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_NO_CALL_OBJECT_FOR_POPUP_NOT_OPEN",
					  "Cannot store the indication that a call popup is no longer open. No call object found (itemType,itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID) ({0},{1},{2},{3},{4})",
					  SuggestedCategory.CTI,
					  					inWorkItem.getType(),
				  						inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
										inWorkItem.getStringParameter("epnyParam_Call_ID"));

        }
        else
        {
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_POPUP_NOT_OPEN",
					  "Will store the indication that a call popup is no longer open (itemType,itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID) ({0},{1},{2},{3},{4})",
					  SuggestedCategory.CTI,
					  					inWorkItem.getType(),
				  						inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
										inWorkItem.getStringParameter("epnyParam_Call_ID"));

			// doTabClosedEvent also clears this flag, together with the tab flag.
			callObject.setCallPopupOpen(Boolean.FALSE);
        }

        return 0;
    }


    /**
     * Does actions appropriate to a call popup being closed or dismissed
     **/
    private int doPopupNotOpenEvent(CtiWorkItem   inWorkItem,
                                    CtiDataAccess     inDataAccess)
    {
        // Same as the manager-typed variant after the cast.
        CtiCallObject callObject = ((CtiManagerDataAccess)inDataAccess).getCallObject(inWorkItem,true);

        if(callObject==null)
        {
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_NO_CALL_OBJECT_FOR_POPUP_NOT_OPEN",
					  "Cannot store the indication that a call popup is no longer open. No call object found (itemType,itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID) ({0},{1},{2},{3},{4})",
					  SuggestedCategory.CTI,
					  					inWorkItem.getType(),
				  						inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
										inWorkItem.getStringParameter("epnyParam_Call_ID"));

        }
        else
        {
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_POPUP_NOT_OPEN",
					  "Will store the indication that a call popup is no longer open (itemType,itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID) ({0},{1},{2},{3},{4})",
					  SuggestedCategory.CTI,
					  					inWorkItem.getType(),
				  						inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
										inWorkItem.getStringParameter("epnyParam_Call_ID"));

			callObject.setCallPopupOpen(Boolean.FALSE);
        }

        return 0;
    }





    /**
     * Does actions appropriate to call tab initiation
     **/
    private int doTabInitiatedEvent(CtiWorkItem   inWorkItem,
                                      CtiManagerDataAccess     inManagerData)
    {
        // Looked up with true. A missing call object is logged as a warning and nothing is stored.
        CtiCallObject callObject = inManagerData.getCallObject(inWorkItem,true);

        if(callObject==null)
        {
            _log.warn("LOG_CTI_BHVRSIMPLECALLEVENT_NO_CALL_OBJECT_FOR_TAB_OPEN",
                      "Cannot store the indication that a call tab is open. No call object found (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
                      SuggestedCategory.CTI,
                                        inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Agent_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                        inWorkItem.getStringParameter("epnyParam_Call_ID"));

        }
        else
        {
            _log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_TAB_OPEN",
                      "Will store the indication that a call tab is open (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
                      SuggestedCategory.CTI,
                                        inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Agent_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                        inWorkItem.getStringParameter("epnyParam_Call_ID"));

            // Sets only this call's tab flag. The linked call is not changed here, unlike when the
            // tab is closed.
            callObject.setCallTabOpen(Boolean.TRUE);
        }

        return 0;
    }


    /**
     * Does actions appropriate to call tab initiation
     **/
    private int doTabInitiatedEvent(CtiWorkItem   inWorkItem,
                                      CtiDataAccess     inDataAccess)
    {
        // Same as the manager-typed variant after the cast.
        CtiCallObject callObject = ((CtiManagerDataAccess)inDataAccess).getCallObject(inWorkItem,true);

        if(callObject==null)
        {
            _log.warn("LOG_CTI_BHVRSIMPLECALLEVENT_NO_CALL_OBJECT_FOR_TAB_OPEN",
                      "Cannot store the indication that a call tab is open. No call object found (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
                      SuggestedCategory.CTI,
                                        inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Agent_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                        inWorkItem.getStringParameter("epnyParam_Call_ID"));

        }
        else
        {
            _log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_TAB_OPEN",
                      "Will store the indication that a call tab is open (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
                      SuggestedCategory.CTI,
                                        inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Agent_ID"),
                                        inWorkItem.getStringParameter("epnyParam_Party_Number"),
                                        inWorkItem.getStringParameter("epnyParam_Call_ID"));

            callObject.setCallTabOpen(Boolean.TRUE);
        }

        return 0;
    }



    /**
     * Does actions appropriate to a call tab being closed
     **/
    private int doTabClosedEvent(CtiWorkItem   inWorkItem,
                                   CtiManagerDataAccess     inManagerData) throws EpiException
    {
        // Even with no call object found here, the agent status step at the end of the method
        // still runs.
        CtiCallObject callObject = inManagerData.getCallObject(inWorkItem,true);

        if(callObject==null)
        {
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_NO_CALL_OBJECT_FOR_TAB_CLOSED",
					  "Cannot store the indication that a call tab has been closed. No call object found (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
					  SuggestedCategory.CTI,
			                            inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
								        inWorkItem.getStringParameter("epnyParam_Agent_ID"),
								        inWorkItem.getStringParameter("epnyParam_Party_Number"),
								        inWorkItem.getStringParameter("epnyParam_Call_ID"));

        }
        else
        {
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_TAB_CLOSED",
					  "Will store the indication that a call tab has been closed (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
					  SuggestedCategory.CTI,
				                        inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
				                        inWorkItem.getStringParameter("epnyParam_Party_Number"),
								        inWorkItem.getStringParameter("epnyParam_Call_ID"));

			// Closing the tab clears both the tab flag and the popup flag of this call.
			callObject.setCallTabOpen(Boolean.FALSE);

			_log.debug("LOG_CTI_BHVRSIMPLECALLEVENT_TAB_CLOSED_INDICATE_POPUP_NOT_OPEN",
					  "Will store the indication that a call popup is no longer open, since call tab has been closed (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
							SuggestedCategory.CTI,
						    inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
								        inWorkItem.getStringParameter("epnyParam_Call_ID"));

			callObject.setCallPopupOpen(Boolean.FALSE);


			// The linked call, found by the other application handle, also has its tab flag
			// cleared, but not its popup flag.
			GUID otherCallHandleID = callObject.getOtherApplicationHandle();

			if(otherCallHandleID==null)
			{
				_log.debug("LOG_CTI_BHVRSIMPLECALLEVENT_NO_OTHER_CALL_HANDLE_FOR_TAB_CLOSED",
						   "No other-call handle associated with this call whose tab has been closed (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
						   SuggestedCategory.CTI,
										inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
										inWorkItem.getStringParameter("epnyParam_Call_ID"));
			}
			else
			{
				// The call list comes from the item's agent user ID, like the other list lookups
				// in this class.
				CallList callList = (CallList)inManagerData.getData(inWorkItem.getParameter("epnyParam_Agent_User_ID"),"CallList");
				CtiCallObject otherCallObject = callList.getCallObjectFromApplicationID(otherCallHandleID);

				if(otherCallObject==null)
				{
					_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_NO_OTHER_CALL_OBJECT_FOR_TAB_CLOSED",
							  "Cannot store (inside the other-call) the indication that a call tab has been closed. Call list does not contain other-call object for this other-call handle (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID,otherCallHandleID)({0},{1},{2},{3},{4})",
							  SuggestedCategory.CTI,
										inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
										inWorkItem.getStringParameter("epnyParam_Call_ID"),
										otherCallHandleID.toString());
				}
				else
				{
					_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_TAB_CLOSED_FOR_OTHER_CALL",
						  "Will store (inside the other-call) the indication that a call tab has been closed (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID,otherCallID)({0},{1},{2},{3},{4})",
						  SuggestedCategory.CTI,
									inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
									inWorkItem.getStringParameter("epnyParam_Agent_ID"),
									inWorkItem.getStringParameter("epnyParam_Party_Number"),
									inWorkItem.getStringParameter("epnyParam_Call_ID"),
									otherCallObject.getCallID());

					otherCallObject.setCallTabOpen(Boolean.FALSE);
				}
			}
        }


		//  Set Agent Status
		//
        AgentInfo agentInfo = inManagerData.getAgentInfo(inWorkItem,false);
        // The requested mode must be present and must not equal the literal invalid before a
        // status change is sent.
        String desiredState = inWorkItem.getStringParameter("epnyParam_Agent_Mode");
        // A status item is sent only when the agent's integration type is not clientSideMonitor,
        // no calls are in progress for the item, and the mode check passes. Example: closing the
        // tab of the last call with a valid mode sends the item. If another call is still in
        // progress, nothing is sent.
        if (!"clientSideMonitor".equals(agentInfo.getIntegrationType()) &&
            !inManagerData.areAnyCallsInProgress(inWorkItem) &&
            desiredState != null && !desiredState.equals("invalid"))
        {
        	// The new item is addressed to the provider side and carries the agent's user ID,
        	// agent ID, queue info, instrument and the requested mode.
        	CtiWorkItem agentItem = inManagerData.createWorkItem("epnySetAgentStatus");

			agentItem.getDestination().setLocationType("provider");

			agentItem.setParameter("epnyParam_Agent_User_ID",agentInfo.getUserID());
			agentItem.setParameter("epnyParam_Agent_ID",agentInfo.getID());
			agentItem.setParameter("epnyParam_Agent_Group",agentInfo.getQueueInfo());
			agentItem.setParameter("epnyParam_Party_Number",agentInfo.getInstrument());
			agentItem.setParameter("epnyParam_Agent_Mode",inWorkItem.getParameter("epnyParam_Agent_Mode"));

			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_TAB_CLOSED_NO_CALLS_IN_PROGRESS",
					  "Call tab has been closed and no other calls are in progress . Will have manager process work item for setting agent state to current preference (itemAgentUserID,itemAgentID,itemAgentGroup,itemPartyNumber) ({0},{1},{2},{3})",
					  SuggestedCategory.CTI,
										inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_Group"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"));


			// Passed straight to the manager. The method declares EpiException, and evaluate's
			// catch handles anything thrown here.
			inManagerData.processWorkItem(agentItem);
        }

        // Returns 0 whether or not a status item was sent.
        return 0;
    }



    /**
     * Does actions appropriate to a call tab being closed
     **/
    private int doTabClosedEvent(CtiWorkItem   inWorkItem,
                                   CtiDataAccess     inDataAccess) throws EpiException
    {
        // Matches the manager-typed variant except for the checks made before the status item is
        // sent.
        CtiCallObject callObject = ((CtiManagerDataAccess)inDataAccess).getCallObject(inWorkItem,true);

        if(callObject==null)
        {
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_NO_CALL_OBJECT_FOR_TAB_CLOSED",
					  "Cannot store the indication that a call tab has been closed. No call object found (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
					  SuggestedCategory.CTI,
			                            inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
								        inWorkItem.getStringParameter("epnyParam_Agent_ID"),
								        inWorkItem.getStringParameter("epnyParam_Party_Number"),
								        inWorkItem.getStringParameter("epnyParam_Call_ID"));

        }
        else
        {
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_TAB_CLOSED",
					  "Will store the indication that a call tab has been closed (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
					  SuggestedCategory.CTI,
				                        inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
				                        inWorkItem.getStringParameter("epnyParam_Party_Number"),
								        inWorkItem.getStringParameter("epnyParam_Call_ID"));

			callObject.setCallTabOpen(Boolean.FALSE);

			_log.debug("LOG_CTI_BHVRSIMPLECALLEVENT_TAB_CLOSED_INDICATE_POPUP_NOT_OPEN",
					  "Will store the indication that a call popup is no longer open, since call tab has been closed (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
							SuggestedCategory.CTI,
						    inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
								        inWorkItem.getStringParameter("epnyParam_Call_ID"));

			callObject.setCallPopupOpen(Boolean.FALSE);


			GUID otherCallHandleID = callObject.getOtherApplicationHandle();

			if(otherCallHandleID==null)
			{
				_log.debug("LOG_CTI_BHVRSIMPLECALLEVENT_NO_OTHER_CALL_HANDLE_FOR_TAB_CLOSED",
						   "No other-call handle associated with this call whose tab has been closed (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID)({0},{1},{2},{3})",
						   SuggestedCategory.CTI,
										inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
										inWorkItem.getStringParameter("epnyParam_Call_ID"));
			}
			else
			{
				CallList callList = (CallList)
				inDataAccess.getData(inWorkItem.getParameter("epnyParam_Agent_User_ID"),"CallList");

				CtiCallObject otherCallObject = callList.getCallObjectFromApplicationID(otherCallHandleID);

				if(otherCallObject==null)
				{
					_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_NO_OTHER_CALL_OBJECT_FOR_TAB_CLOSED",
							  "Cannot store (inside the other-call) the indication that a call tab has been closed. Call list does not contain other-call object for this other-call handle (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID,otherCallHandleID)({0},{1},{2},{3},{4})",
							  SuggestedCategory.CTI,
										inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
										inWorkItem.getStringParameter("epnyParam_Call_ID"),
										otherCallHandleID.toString());
				}
				else
				{
					_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_TAB_CLOSED_FOR_OTHER_CALL",
						  "Will store (inside the other-call) the indication that a call tab has been closed (itemAgentUserID,itemAgentID,itemPartyNumber,itemCallID,otherCallID)({0},{1},{2},{3},{4})",
						  SuggestedCategory.CTI,
									inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
									inWorkItem.getStringParameter("epnyParam_Agent_ID"),
									inWorkItem.getStringParameter("epnyParam_Party_Number"),
									inWorkItem.getStringParameter("epnyParam_Call_ID"),
									otherCallObject.getCallID());

					otherCallObject.setCallTabOpen(Boolean.FALSE);
				}
			}
        }


		//  Set Agent Status
		//
        AgentInfo agentInfo = ((CtiManagerDataAccess)inDataAccess).getAgentInfo(inWorkItem,false);
        // Here the status item is built whenever the integration type and calls-in-progress tests
        // pass. The mode parameter is copied as it stands, even when it is null or invalid.
        if (!"clientSideMonitor".equals(agentInfo.getIntegrationType()) &&
            !((CtiManagerDataAccess)inDataAccess).areAnyCallsInProgress(inWorkItem))
        {
        	CtiWorkItem agentItem = inDataAccess.createWorkItem("epnySetAgentStatus");

			agentItem.getDestination().setLocationType("provider");

			agentItem.setParameter("epnyParam_Agent_User_ID",agentInfo.getUserID());
			agentItem.setParameter("epnyParam_Agent_ID",agentInfo.getID());
			agentItem.setParameter("epnyParam_Agent_Group",agentInfo.getQueueInfo());
			agentItem.setParameter("epnyParam_Party_Number",agentInfo.getInstrument());
			agentItem.setParameter("epnyParam_Agent_Mode",inWorkItem.getParameter("epnyParam_Agent_Mode"));

			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_TAB_CLOSED_NO_CALLS_IN_PROGRESS",
					  "Call tab has been closed and no other calls are in progress . Will have manager process work item for setting agent state to current preference (itemAgentUserID,itemAgentID,itemAgentGroup,itemPartyNumber) ({0},{1},{2},{3})",
					  SuggestedCategory.CTI,
										inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_ID"),
										inWorkItem.getStringParameter("epnyParam_Agent_Group"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"));

			inDataAccess.processWorkItem(agentItem);
        }

        return 0;
    }





    /**
     * Does actions appropriate to a call error message being cleared.
     **/
    private int doCallErrorMessageClearedEvent(CtiWorkItem   inWorkItem,
                                               CtiManagerDataAccess     inManagerData)
    {

        // Looked up with true. With no call object, only an info line is logged.
        CtiCallObject callObject = inManagerData.getCallObject(inWorkItem,true);

        if(callObject==null)
        {
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_NO_CALL_OBJECT_FOR_ERROR_MESSAGE_CLEARED",
					  "Cannot store the indication that an error message has been cleared from the call tab. No call object found (itemType,itemAgentUserID,itemPartyNumber,itemCallID,itemCallHandleID) ({0},{1},{2},{3},{4})",
					  SuggestedCategory.CTI,
										inWorkItem.getType(),
										inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
										inWorkItem.getStringParameter("epnyParam_Call_ID"),
										inWorkItem.getParameter("epnyParam_Call_Handle_ID"));

        }
        else
        {
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_ERROR_MESSAGE_CLEARED",
					  "Will store the indication that an error message has been cleared from the call tab (itemType,itemAgentUserID,itemPartyNumber,itemCallID,itemCallHandleID) ({0},{1},{2},{3},{4})",
					  SuggestedCategory.CTI,
										inWorkItem.getType(),
										inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
										inWorkItem.getStringParameter("epnyParam_Call_ID"),
										inWorkItem.getParameter("epnyParam_Call_Handle_ID"));

			// Clears the flag that doCallErrorEvent set, so later state, terminate and disconnect
			// items report no error message showing.
			callObject.setShowingErrorMessage(Boolean.FALSE);
        }

        return 0;
    }


    /**
     * Does actions appropriate to a call error message being cleared.
     **/
    private int doCallErrorMessageClearedEvent(CtiWorkItem   inWorkItem,
                                               CtiDataAccess     inDataAccess)
    {

        // Same as the manager-typed variant after the cast.
        CtiCallObject callObject = ((CtiManagerDataAccess)inDataAccess).getCallObject(inWorkItem,true);

        if(callObject==null)
        {
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_NO_CALL_OBJECT_FOR_ERROR_MESSAGE_CLEARED",
					  "Cannot store the indication that an error message has been cleared from the call tab. No call object found (itemType,itemAgentUserID,itemPartyNumber,itemCallID,itemCallHandleID) ({0},{1},{2},{3},{4})",
					  SuggestedCategory.CTI,
										inWorkItem.getType(),
										inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
										inWorkItem.getStringParameter("epnyParam_Call_ID"),
										inWorkItem.getParameter("epnyParam_Call_Handle_ID"));

        }
        else
        {
			_log.info("LOG_CTI_BHVRSIMPLECALLEVENT_INDICATE_ERROR_MESSAGE_CLEARED",
					  "Will store the indication that an error message has been cleared from the call tab (itemType,itemAgentUserID,itemPartyNumber,itemCallID,itemCallHandleID) ({0},{1},{2},{3},{4})",
					  SuggestedCategory.CTI,
										inWorkItem.getType(),
										inWorkItem.getStringParameter("epnyParam_Agent_User_ID"),
										inWorkItem.getStringParameter("epnyParam_Party_Number"),
										inWorkItem.getStringParameter("epnyParam_Call_ID"),
										inWorkItem.getParameter("epnyParam_Call_Handle_ID"));

			callObject.setShowingErrorMessage(Boolean.FALSE);
        }

        return 0;
    }



}

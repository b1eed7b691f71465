/*
 * Keeps a per-agent table of calls up to date from incoming call events and rewrites, tags or
 * discards each event's work item to match that table. evaluate dispatches on the item type to one
 * handler per event kind. Each handler looks up the GenesysAilAgent by the item's agent user ID
 * and reads or changes the GenesysAilCall stored under the call ID. A result of 0 lets the item
 * continue and 2 marks it discarded. Disconnects of linked primary and consult calls are parked as
 * pending items on the agent and settled later through a clean-up item passed to the pending
 * processor.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilVersion;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilAgent;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilCall;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilDataAccess;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.cti.util.CtiWorkItemPendingProcessor;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.genesyslab.ail.Agent;
import com.genesyslab.ail.AilFactory;
import com.genesyslab.ail.Dn;
import com.genesyslab.ail.InteractionVoice;
import com.genesyslab.ail.Place;
import com.genesyslab.ail.ServiceStatus;
import com.genesyslab.ail.event.InteractionEvent;

import java.util.HashMap;

/**
 * Shared behaviour with no per-call fields of its own; all call state lives in the agent and call
 * objects fetched from the data access layer, so one instance can serve every event.
 */
public class BhvrBasicCallEvent extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrBasicCallEvent.class);

	/** Parameters copied from the disconnected item into a call error item */
	public String[] _itemsToCopy = new String[]{"epnyParam_Agent_ID","epnyParam_Agent_User_ID","epnyParam_Call_ID","epnyParam_Party_Number"};

	public BhvrBasicCallEvent()
	{
	}

	// Called from the rule
	public int evaluate(CtiWorkItem inItem,CtiDataAccess inDataAccess)
	{
		// Stays 0 unless a handler returns another value; a handler that throws leaves it at 0, so
		// a failed event is logged and passed on rather than discarded.
		int lResult = 0;

		try
		{
			GenesysAilCall lCall = null;

			// The type is compared once, so a type that a handler rewrites, such as PartyChanged
			// or Conferenced, is not dispatched again here.
			String lType = inItem.getType();
			if ((lType.equals("epnyCallDialing")) ||
				(lType.equals("epnyCallRinging")))
			{
				lResult = this.handleCreationCallEvent(inDataAccess,inItem);
			}
			// Held
			else if (lType.equals("epnyCallHeld"))
			{
				lResult = this.handleHoldEvent(inDataAccess,inItem);
			}
			// Retrieved
			else if (lType.equals("epnyCallRetrieved"))
			{
				lResult = this.handleRetrievedEvent(inDataAccess,inItem);
			}
			// Established	answer
			else if (lType.equals("epnyCallEstablished"))
			{
				lResult = this.handleAnswerEvent(inDataAccess,inItem);
			}
			// Disconnected	hangup
			else if (lType.equals(("epnyCallDisconnected")))
			{
				lResult = this.handleDisconnectedEvent(inDataAccess,inItem);
			}
			// Party changed
			else if (lType.equals("epnyCallPartyChanged"))
			{
				lResult = this.handleCallIDChangedEvent(inDataAccess,inItem);
			}
			else if (lType.equals("epnyCallDestinationBusy"))
			{
				// Report the busy party through the error parameters of the work item
				inItem.setParameter("epnyParam_Error_Code","TXT_AIL_OTHER_PARTY_BUSY");
				inItem.setParameter("epnyParam_Error_Description","The Other party is busy or unavailable");
			}

		}
		catch (Throwable thr)
		{
			// Any Throwable from a handler is logged and swallowed; evaluate itself never throws.
			_log.error(new EpiException("EXP_CTI_AIL_BASIC_CALL_EVENT", "Exception in Basic Call Event",
				SuggestedCategory.CTI,thr));
		}
		// For a busy destination only the two error parameters are added and 0 is returned, so the
		// item goes on carrying the error text.
		return lResult;
	}


	/***********************************************************************
	 * Method:      handleCreationCallEvent()
	 *
	 * Description: This routine is to handle dialing and ringing events.
	 *
	 * Parameters:
	 *	inDataAccess - DataAccess object
	 *  inItem - universal work item
	 *
	 * Returns:     0 - continue
	 *              2 - discard item
	 ************************************************************************/
	protected int handleCreationCallEvent(CtiDataAccess inDataAccess,CtiWorkItem inItem) throws EpiException
	{
		// Handles the first event of a call: it either creates the call in the agent's table or,
		// when the call is already known, turns the event into another kind.
		try
		{
			GenesysAilAgent lAgent = null;
			GenesysAilCall	lCall = null;
			String lCallID = null;
			String lType = null;

			lType = inItem.getType();

			// The agent table is keyed by the agent user ID parameter, while log lines print the
			// agent ID parameter.
			lAgent = (GenesysAilAgent)inDataAccess.getData(inItem.getParameter("epnyParam_Agent_User_ID"),"GenesysAilAgent");
			if (lAgent == null)
			{
				_log.warn("LOG_CTI_AIL_FAILED_TO_GET_AGENT",
					"Failed to get Agent information for Agent (AgentID) ({0})", SuggestedCategory.CTI,
					inItem.getStringParameter("epnyParam_Agent_ID"));
				// Without an agent nothing is recorded and the item continues unchanged.
				return 0;
			}

			lCallID = inItem.getStringParameter("epnyParam_Call_ID");
			_log.info("LOG_CTI_AIL_RECEIVED_INIT_CALL_EVENT",
				"Received Initial Call Event (AgentID, CallID, Type) ({0}, {1}, {2})", SuggestedCategory.CTI,
				lAgent._agentID,lCallID,inItem.getType());

			lCall = lAgent.getCall(lCallID);
			if (lCall !=  null)
			{
				// Only a call still in the "initialed" state triggers the rewrite; a known call in
				// any other state is forgotten here and created afresh below, replacing the old
				// entry under the same ID.
				if ("initialed".equals(lCall._callState))
				{
					// The call already exists: change the event into a conferenced or party changed event
					if (inItem.containsParameter("epnyParam_Call_Type") &&
					    inItem.getParameter("epnyParam_Call_Type").equals("conference call"))
					{
						_log.info("LOG_CTI_AIL_EVENT_CHANGED_TO_CONFERENCED",
							"Initial Event changed to Conferenced Event (Agent, CallID, OrigType, NewType)({0}, {1}, {2}, {3})", SuggestedCategory.CTI,
							lAgent._agentID,lCallID,inItem.getType(),
							"epnyCallConferenced");

						// The old ID is set to the current call ID, so both ID parameters name the
						// same call.
						inItem.setType("epnyCallConferenced");
						inItem.setParameter("epnyParam_Call_OldID",lCallID);
					}
					else if (lType.equals("epnyCallDialing"))
					{
						// discard the dialing event of a call that already exists
						inItem.getDestination().setLocationType("discarded");
						// Only the destination is marked discarded here, unlike discardAtBothEnds.
						return 2;
					}
					else
					{
						_log.info("LOG_CTI_AIL_EVENT_CHANGED_TO_PARTY_CHANGED",
							"Initial Event changed to PartyChanged Event (Agent, CallID, OrigType, NewType)({0}, {1}, {2}, {3})", SuggestedCategory.CTI,
							lAgent._agentID,lCallID,inItem.getType(),
							"epnyCallPartyChanged");

						inItem.setType("epnyCallPartyChanged");
						inItem.setParameter("epnyParam_Call_OldID",lCallID);
					}
				}
				else lCall = null;
			}
			// An existing call that was rewritten above needs no new call object.
			if (lCall != null) return 0;

			// filter pickup events
			if (!lAgent._isPickup)
			{
				// create call
				lCall = new GenesysAilCall();
				// The new call is keyed by the same call ID parameter that was used for the lookup
				// above.
				lCall._callID = inItem.getStringParameter("epnyParam_Call_ID");
				lCall._ani = inItem.getStringParameter("epnyParam_Call_ANI");
				lCall._dnis = inItem.getStringParameter("epnyParam_Call_DNIS");
				// "initialed" is what lets a later dialing or ringing event for this ID be
				// recognised as a repeat.
				lCall._callState = "initialed";
				lCall._callType = "regular call";

				// History starts with the creating event type, for example "epnyCallRinging".
				lCall.addHistory(inItem.getType());

				lAgent.setCall(lCall._callID,lCall);

				// Add the calling place parameters to ringing calls
				if(lType.equals("epnyCallRinging"))setCallingPlaceParameters(inItem,inDataAccess);
			}
			else
			{
				// The pickup flag is cleared after a single discarded event, so each time it is
				// set it swallows one creation event.
				lAgent._isPickup = false;
				_log.info("LOG_CTI_AIL_DISCARD_EVENT_DUE_TO_PICKUP",
					"Discarding extra pickup events (Type, Agent, CallID)({0}, {1}, {2})", SuggestedCategory.CTI,
					inItem.getType(),lAgent._agentID,lCallID);

				return discardAtBothEnds(inItem);
			}
		}
		catch (Throwable thr)
		{
			// Wraps any failure so evaluate logs it and returns 0.
			throw new EpiException("EXP_CTI_AIL_HANDLE_CREATION_CALL_EVENT",
				"Exception in handleCreationCallEvent",thr);
		}
		return 0;
	}


	/**
	 * Discards the event at both ends; returns 2. Used for the extra events of a pickup and for
	 * hold, retrieve, answer and disconnect events on a call the agent does not track.
	 */
	private int discardAtBothEnds(CtiWorkItem inItem)
	{
		// Marking both the source and the destination keeps the event from being delivered at
		// either end.
		inItem.getSource().setLocationType("discarded");
		inItem.getDestination().setLocationType("discarded");
		return 2;
	}


	/**
	 * Description: This method is to handle Hold Event
	 * Parameters:
	 *	inData - DataAccess object
	 *  inItem - universal work item
	 */
	protected int handleHoldEvent (CtiDataAccess inData,CtiWorkItem inItem) throws EpiException
	{
		try
		{
			GenesysAilAgent lAgent = null;
			GenesysAilCall lCall = null;
			String lCallID = null;

			// A missing agent only logs a warning and returns 0.
			lAgent = (GenesysAilAgent)inData.getData(inItem.getParameter("epnyParam_Agent_User_ID"),"GenesysAilAgent");
			if (lAgent != null)
			{
				lCallID = inItem.getStringParameter("epnyParam_Call_ID");
				_log.info("LOG_CTI_AIL_HOLD_EVENT",
					"Received Holding Event (AgentID, CallID) ({0}, {1})", SuggestedCategory.CTI,
					lAgent._agentID,lCallID);

				lCall = lAgent.getCall(lCallID);
				// A hold on an unknown call is dropped entirely.
				if (lCall == null) return discardAtBothEnds(inItem);
				// A second hold in a row is a repeat: it is dropped at the destination and the
				// state and history stay as they were.
				if (lCall._callState.equals("on hold"))
				{
					_log.info("LOG_CTI_AIL_HOLD_EVENT_DISCARDED",
						"Discarding the Hold Event, Previous event the same (AgentID, CallID) ({0}, {1})", SuggestedCategory.CTI,
						lAgent._agentID,lCallID);

					inItem.getDestination().setLocationType("discarded");
					return 2;
				}
				// The state must be set before any later hold arrives so that the repeat check
				// above can match.
				lCall._callState = "on hold";
				lCall.addHistory(inItem.getType());
			}
			else
			{
				_log.warn("LOG_CTI_AIL_FAILED_TO_GET_AGENT",
					"Failed to get Agent information for Agent (AgentID) ({0})", SuggestedCategory.CTI,
					inItem.getStringParameter("epnyParam_Agent_ID"));
			}
		}
		catch (Throwable thr)
		{
			throw new EpiException("EXP_CTI_AIL_HANDLE_HOLD_EVENT",
				"Exception in handleHoldEvent",thr);
		}
		return 0;
	}


	/**
	 * Description: This method is to handle Retrieved Event
	 * Parameters:
	 *	inData - DataAccess object
	 *  inItem - universal work item
	 */
	protected int handleRetrievedEvent(CtiDataAccess inData,CtiWorkItem inItem) throws EpiException
	{
		try
		{
			GenesysAilAgent lAgent = null;
			GenesysAilCall lCall = null;
			String lCallID = null;

			lAgent = (GenesysAilAgent)inData.getData(inItem.getParameter("epnyParam_Agent_User_ID"),"GenesysAilAgent");
			if (lAgent != null)
			{
				lCallID = inItem.getStringParameter("epnyParam_Call_ID");
				_log.info("LOG_CTI_AIL_RETRIEVED_EVENT",
					"Received Retrieved Event (AgentID, CallID) ({0}, {1})", SuggestedCategory.CTI,
					lAgent._agentID,lCallID);

				// A retrieve on an unknown call is dropped at both ends.
				lCall = lAgent.getCall(lCallID);
				if (lCall == null) return discardAtBothEnds(inItem);
				// Unlike hold, a retrieve is never treated as a duplicate; the state of a tracked
				// call is set to active every time.
				lCall._callState = "active";
				lCall.addHistory(inItem.getType());
			}
			else
			{
				_log.warn("LOG_CTI_AIL_FAILED_TO_GET_AGENT",
					"Failed to get Agent information for Agent (AgentID) ({0})", SuggestedCategory.CTI,
					inItem.getStringParameter("epnyParam_Agent_ID"));
			}
		}
		catch (Throwable thr)
		{
			throw new EpiException("EXP_CTI_AIL_HANDLE_RETRIEVED_EVENT",
				"Exception in handleRetrievedEvent",thr);
		}
		return 0;
	}


	/**
	 * Description: This method is to handle answer event.
	 * Parameters:
	 *	inData - DataAccess object
	 *  inItem - universal work item
	 */
	protected int handleAnswerEvent(CtiDataAccess inData,CtiWorkItem inItem) throws EpiException
	{
		try
		{
			GenesysAilAgent lAgent = null;
			GenesysAilCall lCall = null;
			String lCallID = null;
			String lOtherParty = null;

			// Read before the agent lookup; a null dialed number leaves the stored other party
			// untouched.
			lOtherParty = inItem.getStringParameter("epnyParam_Call_DialedNumber");
			lCallID = inItem.getStringParameter("epnyParam_Call_ID");
			lAgent = (GenesysAilAgent)inData.getData(inItem.getParameter("epnyParam_Agent_User_ID"),"GenesysAilAgent");
			if (lAgent != null)
			{
				lCall = lAgent.getCall(lCallID);
				// An answer on an untracked call is dropped at both ends.
				if (lCall == null) return discardAtBothEnds(inItem);
				if (lOtherParty != null)
				{
					// The first dialed number seen is only stored; only a later, different number
					// turns the answer into a party change.
					if (lCall._otherParty == null)
					{
						lCall._otherParty = lOtherParty;
					}
					else if (lCall._otherParty != null && !lOtherParty.equals(lCall._otherParty))
					{
						lCall._otherParty = lOtherParty;
						// Example: stored party "100", event dialed number "200": the party
						// becomes "200", the type becomes PartyChanged and the old ID is set to
						// the unchanged call ID.
						inItem.setType("epnyCallPartyChanged");
						lCall.addHistory("epnyCallPartyChanged");
						inItem.setParameter("epnyParam_Call_OldID",lCall._callID);
					}
				}
				// Every answer on a tracked call sets it active, rewritten or not, but only a
				// party change adds a history entry.
				lCall._callState = "active";
			}
			else
			{
				_log.warn("LOG_CTI_AIL_FAILED_TO_GET_AGENT",
					"Failed to get Agent information for Agent (AgentID) ({0})", SuggestedCategory.CTI,
					inItem.getStringParameter("epnyParam_Agent_ID"));
			}
		}
		catch (Throwable thr)
		{
			throw new EpiException("EXP_CTI_AIL_HANDLE_ANSWER_EVENT", "Exception in the handleAnswerEvent()",thr);
		}
		return 0;
	}


	/**
	 * Description: This method is to handle disconnect event.
	 * Parameters:
	 *	inDataAccess - DataAccess object
	 *  inItem - universal work item
	 */
	protected int handleDisconnectedEvent(CtiDataAccess inDataAccess,CtiWorkItem inItem) throws EpiException
	{
		try
		{
			GenesysAilAgent lAgent = null;
			GenesysAilCall lCall = null;
			String lCallID = null;

			// If the call was dropped because the telephony service of the DN is not on,
			// attach a call error item to be processed after the disconnected item
			InteractionEvent disconnectedEvent = (InteractionEvent)inItem.getParameter("ailParam_InteractionEvent");
			// The event reason and DN status are compared as raw integer codes taken from the
			// library's enum objects.
			if (disconnectedEvent != null && disconnectedEvent.getEventReason().toInt() == 2)
			{
				Dn dn = disconnectedEvent.getDn();
				if (dn != null && dn.getStatus().toInt() == 0)
				{
					// Assumes the data access layer is a GenesysAilDataAccess; any other kind
					// throws and the disconnect is not handled.
					HashMap telephonyService = ((GenesysAilDataAccess)inDataAccess).getTelephonyServiceInfoForDn(dn);
					if (telephonyService != null)
					{
						ServiceStatus.Status serviceStatus = (ServiceStatus.Status)telephonyService.get("ailParam_ServiceStatus");
						// The error item is built only when the stored service status code is not
						// 0.
						if (serviceStatus != null && serviceStatus.toInt() != 0)
						{
							CtiWorkItem callErrorItem = inDataAccess.createWorkItem("epnyCallError");
							// Copies agent, user, call and party parameters, so the error item
							// names the same agent and call as the disconnect.
							callErrorItem.copyParameters(inItem,_itemsToCopy);

							// The switch call ID is added only when a version object is present
							// and its base number is at least SEVEN_DOT_ONE; otherwise the third
							// argument is null.
							AilVersion ailVersion = (AilVersion)inDataAccess.getData(null,"GenesysAilVersion");
							// the switch call ID is only available from AIL 7.1 on
							Object[] parameters = new Object[]{
								inItem.getStringParameter("epnyParam_Party_Number"),
								inItem.getStringParameter("epnyParam_Agent_ID"),
								ailVersion != null && ailVersion.getBaseNumber().doubleValue() >= AilVersion.SEVEN_DOT_ONE.doubleValue() ?
									String.valueOf(((InteractionVoice)disconnectedEvent.getInteraction()).getTCallId()) : null};
							callErrorItem.setParameter("epnyParam_Error_Code",
								"TXT_AIL_CALL_ABANDONED_DN_OUT_OF_SERVICE_TELEPHONY_SERVICE_NOT_ON");
							callErrorItem.setParameter("epnyParam_Error_Description",
								"Softphone control for this call has been lost. The Genesys telephony service responsible for your phone extension has gone down. Please contact your administrator. (Place name, loginID, switch callID) ({0}, {1}, {2})");
							// The arguments fill the {0}, {1} and {2} slots of the description in
							// order: place name, login ID, switch call ID.
							callErrorItem.setParameter("epnyParam_Error_Description_Arguments",parameters);

							_log.error("LOG_CTI_AIL_REPORT_CALL_ERROR_TO_APP",
								"Reporting call error to application (originalItemType, errorItem:agentUserID, partyNumber, callId, errorDescription) ({0}, {1}, {2}, {3}, {4})",
								SuggestedCategory.CTI, inItem.getType(),
								callErrorItem.getStringParameter("epnyParam_Agent_User_ID"),
								callErrorItem.getStringParameter("epnyParam_Party_Number"),
								callErrorItem.getStringParameter("epnyParam_Call_ID"),
								callErrorItem.getParameter("epnyParam_Error_Description"));

							// Attached to the disconnect item rather than sent on its own, so it
							// travels with that item.
							inItem.setParameter("epnyParam_FollowupItemToCallDisconnected",callErrorItem);
						}
					}
				}
			}

			// The error report above does not depend on the agent; it is built even when the call
			// handling below finds no agent.
			lAgent = (GenesysAilAgent)inDataAccess.getData(inItem.getParameter("epnyParam_Agent_User_ID"),"GenesysAilAgent");
			if (lAgent != null)
			{
			   	lCallID = inItem.getStringParameter("epnyParam_Call_ID");
				lCall = lAgent.getCall(lCallID);
				if (lCall == null)
				{
					_log.info("LOG_CTI_AIL_DISCONNECT_NO_CALL",
						"Can't find call in the disconnected event, discard item (AgentID, CallID) ({0}, {1})", SuggestedCategory.CTI,
						lAgent._agentID,lCallID);

					// A disconnect for a call the agent does not track is dropped at both ends,
					// though any error item attached above stays on it.
					return discardAtBothEnds(inItem);
				}

				_log.info("LOG_CTI_AIL_RECEIVED_DISCONNECT_EVENT",
					"Received Disconnected Event (AgentID, CallID) ({0}, {1})", SuggestedCategory.CTI,
					lAgent._agentID,lCall._callID);

				// Call types other than consult and regular calls fall through, and the item
				// continues with the call left in the table.
				if ("generic consult call".equals(lCall._callType))
				{
					// Set when the linked regular call disconnected first and parked its own item,
					// so this second disconnect completes a transfer.
					if (lCall._checkPending == true)
					{
						// Drops the primary call's parked disconnect item, so only this rewritten
						// item reports the transfer.
						lAgent.removePendingItem(lCall._otherCallID);
						inItem.setType("epnyCallTransferred");
						// Both the call ID and the old ID become the primary call's ID, and the
						// consult ID moves to the secondary ID.
						inItem.setParameter("epnyParam_Call_ID",lCall._otherCallID);
						inItem.setParameter("epnyParam_Call_OldID",lCall._otherCallID);
						inItem.setParameter("epnyParam_Call_SecondaryID",lCall._callID);

						// Both calls leave the table; the log below still reads from the call
						// object held locally.
						lAgent.removeCall(lCall._callID);
						lAgent.removeCall(lCall._otherCallID);

						_log.info("LOG_CTI_AIL_DISCONNECT_CHANGE_TO_TRANSFER",
							"Consult Call Disconnected event changed to Transfer (Agent, PrimaryCallID, SecondaryCallID) ({0}, {1}, {2})", SuggestedCategory.CTI,
							lAgent._agentID,lCall._otherCallID,lCall._callID);
					}
					else
					{
						if (lCall._otherCallID != null)
						{
							// The consult disconnect is held back rather than passed on: discarded
							// at the destination and parked on the agent under its own call ID.
							inItem.getDestination().setLocationType("discarded");

							lAgent.setPendingItem(lCall._callID,inItem);
							// Runs after setPendingItem so the pending item exists when the
							// clean-up item is handled.
							createAndProcessPendingWorkItem(inDataAccess,lAgent,lCall);
						}
						else
						{
							_log.warn("LOG_CTI_AIL_CONSULT_CALL_NO_PRIMARY",
								"Consult call doesn't have a primary call (AgentID, ConsultCallID) ({0}, {1})", SuggestedCategory.CTI,
								lAgent._agentID,lCall._callID);

							// A consult call with no linked primary is simply forgotten and its
							// disconnect continues.
							lAgent.removeCall(lCall._callID);
						}
					}
				}
				else if ("regular call".equals(lCall._callType))
				{
					if (lCall._otherCallID != null)
					{
						GenesysAilCall lOtherCall = lAgent.getCall(lCall._otherCallID);
						if (lOtherCall != null)
						{
							// Flags the linked consult call so that its own disconnect is later
							// reported as a transfer.
							lOtherCall._checkPending = true;
						}
						// Parked the same way as the consult case, even when the linked call is no
						// longer in the table.
						inItem.getDestination().setLocationType("discarded");
						lAgent.setPendingItem(lCall._callID,inItem);
						createAndProcessPendingWorkItem(inDataAccess,lAgent,lCall);
					}
					else
					{
						// A regular call with no linked call is removed and its disconnect passes
						// on unchanged.
						lAgent.removeCall(lCall._callID);
					}
				}
			}
			else
			{
				_log.warn("LOG_CTI_AIL_FAILED_TO_GET_AGENT",
					"Failed to get Agent information for Agent (AgentID) ({0})", SuggestedCategory.CTI,
					inItem.getStringParameter("epnyParam_Agent_ID"));
			}
		}
		catch (Throwable thr)
		{
			throw new EpiException("EXP_CTI_AIL_HANDLE_DISCONNECTED_EVENT","Exception in Ail Disconnected Event",thr);
		}
		return 0;
	}


	/**
	 * Moves the call object kept under the old call ID ("epnyParam_Call_OldID")
	 * to the new call ID ("epnyParam_Call_ID").
	 *
	 * Param:
	 *   inData - CtiDataAccess object
	 *   inItem - universal work item
	 */
	protected int handleCallIDChangedEvent (CtiDataAccess inData,CtiWorkItem inItem)
	{
		int lResult = 0;

		try
		{
			GenesysAilAgent lAgent = null;
			GenesysAilCall lCall = null;
			String lCallID = null;
			String lOrigCallID = null;
			String lAgentID = null;

			lAgentID = inItem.getStringParameter("epnyParam_Agent_ID");
			// The old ID is the key the call is currently stored under; the call ID parameter is
			// the new key.
			lOrigCallID = inItem.getStringParameter("epnyParam_Call_OldID");
			lCallID = inItem.getStringParameter("epnyParam_Call_ID");

			_log.info("LOG_CTI_AIL_CALL_PARTY_CHANGED",
				"Call PARTY Changed (Agent, OrigCallID, NewCallID) ({0}, {1}, {2})", SuggestedCategory.CTI,
				lAgentID,lOrigCallID,lCallID);

			lAgent = (GenesysAilAgent)inData.getData(inItem.getParameter("epnyParam_Agent_User_ID"),"GenesysAilAgent");
			if (lAgent != null)
			{
				lCall = lAgent.getCall(lOrigCallID);
				// replace lCall._callID and id of lCall object in lAgent._call map
				lCall._callID = lCallID;
				lAgent.removeCall(lOrigCallID);
				lAgent.setCall(lCallID,lCall);
			}
		}
		catch (Throwable thr)
		{
			// Failures are logged, not thrown, and the item continues with result 0.
			_log.error(new EpiException("EXP_CTI_AIL_CALL_ID_CHANGED","Exception in Call ID Changed",
				SuggestedCategory.CTI,thr));
		}
		return lResult;
	}

    public void createAndProcessPendingWorkItem(CtiDataAccess inData,GenesysAilAgent inAgent,GenesysAilCall inCall)
	{
		CtiWorkItem lItem = null;

		// Builds the clean-up item that lets the pending processor settle the parked item stored
		// under this call ID.
		lItem = inData.createWorkItem("epnyCleanPendingAgentItem");
		// Source and destination are both "provider", so the item is routed within the provider.
		lItem.getSource().setLocationType("provider");
		lItem.getDestination().setLocationType("provider");

		lItem.setParameter("epnyParam_Agent_ID",inAgent._agentID);
		lItem.setParameter("epnyParam_Agent_User_ID",inAgent._agentUserID);
		// The call ID matches the key used by setPendingItem, linking this item to the parked one.
		lItem.setParameter("epnyParam_Call_ID",inCall._callID);

		_log.info("LOG_CTI_AIL_CREATE_PENDING_WORKITEM",
			"Creating Pending CtiWorkItem (Agent, CallID) ({0}, {1})", SuggestedCategory.CTI,
			inAgent._agentID,inCall._callID);

		// The processor is fetched from the data access layer on every call.
		CtiWorkItemPendingProcessor lProcess = (CtiWorkItemPendingProcessor)inData.getData(null,"GenesysAilPendingProcessor");
		lProcess.processWorkItem(lItem);
	}


	/**
	 * This method attempts to set the calling place infomation of the ANI and of the
	 * calling number in the given work item, using the AilFactory held by the data access layer.
	 *
	 * <pre><code>
	 *
	 * Parameters:
	 *   inItem - A CtiWorkItem object
	 *   inDataAccess - A CtiDataAccess object.
	 *
	 * Returns:
	 *
	 * Throws: None.
	 *
	 * </code></pre>
	 *
	 */
	public void setCallingPlaceParameters(CtiWorkItem inItem,CtiDataAccess inDataAccess)
	{
		try
		{
			_log.info("LOG_CTI_AIL_SET_CALLINGPLACE",
				"Will try to set calling place parameters (ani,callingNumber) ({0},{1})", SuggestedCategory.CTI,
				inItem.getStringParameter("epnyParam_Call_ANI"),inItem.getStringParameter("epnyParam_CallingNumber"));
			// If no factory is stored, getPlaceFromDN returns null and neither place parameter is
			// set.
			AilFactory factory = (AilFactory)inDataAccess.getData(null,"GenesysAilFactory");
			String aniPlace = getPlaceFromDN(inItem.getStringParameter("epnyParam_Call_ANI"),inDataAccess,factory);
			// Each place parameter is set only when a place is found; a missing one leaves any
			// existing value in place.
			if(aniPlace!=null)inItem.setParameter("epnyParam_Call_ANIPlace",aniPlace);
			String callingNumberPlace = getPlaceFromDN(inItem.getStringParameter("epnyParam_CallingNumber"),inDataAccess,factory);
			if(callingNumberPlace!=null)inItem.setParameter("epnyParam_CallingNumberPlace",callingNumberPlace);
		}
		catch(Throwable throwable)
		{
			_log.error(new EpiException("EXP_CTI_AIL_CALLING_PLACE",
				"Exception while trying to set calling place parameters",SuggestedCategory.CTI,throwable));
		}
	}


	/**
	 * This method returns a place from a given DN.
	 *
	 * <pre><code>
	 *
	 * Parameters:
	 *   inDN - A string representing a DN.
	 *   inDataAccess - A CtiDataAccess object.
	 *   inFactory - The AilFactory used to look up the DN.
	 *
	 * Returns: the place associated with this DN.
	 * Null if DN or place not found.
	 *
	 * Throws: None.
	 *
	 * </code></pre>
	 *
	 */
	public String getPlaceFromDN(String inDN,CtiDataAccess inDataAccess,AilFactory inFactory)
	{
		// Any null input gives null at once, without a lookup.
		if(inDN==null||inDataAccess==null||inFactory==null)
		{
			return null;
		}
		String placeID = null;
		try
		{
			// Walks DN, then agent, then place; a null at any step leaves the result null.
			com.genesyslab.ail.Dn dn = inFactory.getDn(inDN);
			if(dn!=null)
			{
				_log.info("LOG_CTI_AIL_GET_CALLINGPLACE_DN",
					"Found dn object (number) ({0})", SuggestedCategory.CTI,inDN);
				Agent agent = dn.getAgent();
				if(agent!=null)
				{
					_log.info("LOG_CTI_AIL_GET_CALLINGPLACE_AGENT",
						"Found agent object (number) ({0})", SuggestedCategory.CTI,inDN);
					Place place = agent.getPlace();
					if(place!=null)
					{
						_log.info("LOG_CTI_AIL_GET_CALLINGPLACE_PLACE",
							"Found place object (number,placeID) ({0},{1})", SuggestedCategory.CTI,
							inDN,place.getId());
						// Only the place ID string is returned, not the Place object.
						placeID=place.getId();
					}
				}
			}
		}
		catch(Throwable throwable)
		{
			// A lookup failure is logged and null is returned, so the caller skips that parameter.
			_log.error(new EpiException("EXP_CTI_AIL_PLACE_FROM_DN",
				"Exception while trying to get place from DN",SuggestedCategory.CTI,throwable));
		}
		return placeID;
	}
}

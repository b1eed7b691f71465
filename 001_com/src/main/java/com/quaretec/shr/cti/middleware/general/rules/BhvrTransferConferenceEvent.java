/*
 * Handles CTI manager transfer, conference, consultation, party-change and conference-info work
 * items by updating the call objects they refer to and copying call handles and state back onto
 * the work item. evaluate checks that the data access is a CtiManagerDataAccess and then routes on
 * the work item's type string to one handler. Each handler is overloaded, and because evaluate
 * passes the cast CtiManagerDataAccess reference, Java overload resolution picks the overload
 * declared with that type. Four kinds of handler look up a CallList stored per agent login; the
 * consult and conference-info handlers reach the call through the data access directly. Every
 * handler that finds its call copies the call's last message to the application into the work item
 * before overwriting it with the current event type.
 */
package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctimanager.CtiManagerDataAccess;
import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Holds no instance fields, only the static logger. All per-call state lives in the work item and
 * in the call objects reached through the data access.
 */
public class BhvrTransferConferenceEvent extends CtiRuleBehaviorCommonImpl implements CtiBehavior {

/**
 * Shared by all instances. Each log call passes a message key, default text, a category and the
 * values for the numbered placeholders.
 */
private static ILoggerCategory	 _log = LoggerFactory.getInstance(BhvrTransferConferenceEvent.class);


/*
 ** -------------------------------------------------------------------------
 **   Evaluate
 **
 **	Determine the CTI manager transfer and conferenced events
 **
 ** -------------------------------------------------------------------------
 */
public int evaluate(CtiWorkItem inWorkItem,
						CtiDataAccess	inData) {

	// Tests the runtime class rather than the declared type, so any subclass or implementation of
	// CtiManagerDataAccess passes. Any other data access is logged and -2 is returned before the
	// work item is touched. This check sits outside the try block, so a null inData would throw
	// from getClass() rather than being logged below.
	if(!CtiManagerDataAccess.class.isAssignableFrom(inData.getClass()))
	{
	_log.error("LOG_CTI_MANAGERDATAACCESS_NOT_ASSIGNABLE",
					"The type of data access object being used to evaluate this CTI manager behavior cannot be converted to a CTI manager type data access object (itemType,behavior) ({0},{1})",
					SuggestedCategory.CTI,
					inWorkItem.getType(), 
					this.getClass().toString());
	return(-2);
	}

	// Cannot fail after the check above. Passing this typed reference to the handlers is what
	// selects their CtiManagerDataAccess overloads.
	CtiManagerDataAccess managerData = (CtiManagerDataAccess)inData;

	// Starts at 0, so a type matching no branch, or an exception thrown inside a handler before it
	// returns, leaves 0 as the result.
	int	lRetVal = 0;
	String	lType = null;

	try
	{
		// Matching is exact and case-sensitive. Three types (conference initiated, transfer
		// initiated, consultation initiated) share the consult handler. A type matching none of
		// the eight strings skips straight to the application check. A null type throws
		// NullPointerException, which the catch below logs.
		lType = inWorkItem.getType();
		if ( lType.equals("epnyCallConferenceInitiated") )
		{
		// Conference initiation is handled like a consultation: a new consult call object is
		// created for the second leg.
		lRetVal = doInitConsultCallEvent(inWorkItem, managerData);
		}
	else if ( lType.equals("epnyCallConferenced") )
		{
		lRetVal = doConferencedEvent(inWorkItem, managerData);
		}
	else if ( lType.equals("epnyCallConferencePartyRemoved") )
		{
		// doConferenceRemoveEvent may retype the work item to epnyCallPartyChanged. The
		// application check after this chain calls getType() again, so an application destination
		// then receives epnyCallPartyChanged as its event message, not the original removal type.
		// That check also runs when a handler has returned 2.
		lRetVal = doConferenceRemoveEvent(inWorkItem, managerData);
		}
	else if ( lType.equals("epnyCallTransferInitiated") )
		{
		lRetVal = doInitConsultCallEvent(inWorkItem, managerData);
		}
	else if ( lType.equals("epnyCallTransferred") )
		{
		lRetVal = doTransferCompletedEvent(inWorkItem, managerData);
		}
	else if ( lType.equals("epnyCallPartyChanged") )
		{
		lRetVal = doPartyChangedEvent(inWorkItem, managerData);
		}
	else if ( lType.equals("epnyCallConsultationInitiated") )
		{
		lRetVal = doInitConsultCallEvent(inWorkItem, managerData);
		}
	else if ( lType.equals("epnyConferenceInfo") )
		{
		lRetVal = doConferenceInfoEvent(inWorkItem, managerData);
		}
	// pass the event type on to the application
	if ( "application".equals(inWorkItem.getDestination().getLocationType()) )
		inWorkItem.setParameter("epnyParam_Call_Event_Message", inWorkItem.getType());
	}
	catch (Throwable thr)
	{
	// Any Throwable from a handler or from the destination check is logged wrapped in an
	// EpiException and not rethrown. Examples are a NullPointerException from a missing parameter
	// or a ClassCastException from a wrongly typed one. Changes already made to the work item or
	// call objects before the failure stay in place.
	_log.error( new EpiException("EXP_CTI_TRANSFER_CONFERENCE_EVENT", 
				"Exception in the Transfer and conference event", 
				thr) );
	}

	// The result is 0 on success or when no handler matched, and 2 when a handler could not find
	// its list or call. If the exception came after the handler returned, for example from
	// getDestination(), the handler's own value is returned.
	return(lRetVal);
}	// evaluate

/**
 * InitConsultCallEvent
 */
private int doInitConsultCallEvent(CtiWorkItem inWorkItem, 
										CtiManagerDataAccess inManagerData)
{
// Builds a call object from the work item through createCallObject, marks it as a consult call and
// rolls its last-message and UI-state fields forward. It returns 2 only when no call object is
// produced, and then no call field is changed.
int	lRetVal = 0;
String	lAgentID = null;
String	lCallID = null;
CtiCallObject	lCall = null;

// The agent and call IDs are read only for the log messages below; the call itself is produced
// from the whole work item.
lAgentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");

lCall = inManagerData.createCallObject(inWorkItem);

if (null == lCall)
	{
	_log.error("LOG_CTI_FAILED_CREATE_CALL_INIT_CONSULT",
					"Cti Failed to Create Call in InitConsult(): (agent, callid, event) ({0},{1},{2})",
					SuggestedCategory.CTI,
					lAgentID,
					lCallID,
					inWorkItem.getType());
	// No message or state field is written on this path, so the work item carries no
	// previous-event parameter.
	return (2);
	}
	
// Logged at info level on every successful creation, for all three initiated event types.
_log.info("LOG_CTI_CREATED_CALL_INIT_CONSULT",
				"Cti Created Call Object in InitConsult (agent, callid, event)({0}, {1}, {2})",
				SuggestedCategory.CTI,
				lAgentID,
				lCallID,
				inWorkItem.getType());

// consult calls get a generic call type
lCall.setCallType("generic consult call");

 // store in workitem lastmessage sent to application
 inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message", 
	 			lCall.getLastMessageToApplication());
 // The old value is copied into the work item before being overwritten, so the application sees
 // both. Example: if the call last sent X and this event is epnyCallTransferInitiated, the work
 // item gets X as its previous event and the call now holds epnyCallTransferInitiated.
 lCall.setLastMessageToApplication(inWorkItem.getType());	

 // The current UI state is saved as the previous one before being replaced, so one step of UI
 // history is kept on the call.
 String oldUICallState = lCall.getCurrentUICallState();
 lCall.setPreviousUICallState(oldUICallState);
 // This overload stores the event type itself. A transfer-initiated event leaves
 // epnyCallTransferInitiated and a conference-initiated one leaves epnyCallConferenceInitiated as
 // the current UI state.
 lCall.setCurrentUICallState(inWorkItem.getType());

return(lRetVal);
}

/**
 * InitConsultCallEvent
 */
private int doInitConsultCallEvent(CtiWorkItem inWorkItem, 
										CtiDataAccess inData)
{
// Same steps as the overload above, except that inData is cast to CtiManagerDataAccess at the
// createCallObject call. Any other data-access type throws ClassCastException there.
int	lRetVal = 0;
String	lAgentID = null;
String	lCallID = null;
CtiCallObject	lCall = null;

lAgentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");

lCall = ((CtiManagerDataAccess)inData).createCallObject(inWorkItem);

if (null == lCall)
	{
	_log.error("LOG_CTI_FAILED_CREATE_CALL_INIT_CONSULT",
					"Cti Failed to Create Call in InitConsult(): (agent, callid, event) ({0},{1},{2})",
					SuggestedCategory.CTI,
					lAgentID,
					lCallID,
					inWorkItem.getType());
	return (2);
	}
	
_log.info("LOG_CTI_CREATED_CALL_INIT_CONSULT",
				"Cti Created Call Object in InitConsult (agent, callid, event)({0}, {1}, {2})",
				SuggestedCategory.CTI,
				lAgentID,
				lCallID,
				inWorkItem.getType());

// consult calls get a generic call type
lCall.setCallType("generic consult call");

 // store in workitem lastmessage sent to application
 inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message", 
	 			lCall.getLastMessageToApplication());
 lCall.setLastMessageToApplication(inWorkItem.getType());	

 String oldUICallState = lCall.getCurrentUICallState();
 lCall.setPreviousUICallState(oldUICallState);
 // Unlike the other overload, the current UI state is always epnyCallConsultationInitiated.
 // Example: a transfer-initiated event here stores epnyCallConsultationInitiated, where the other
 // overload would store epnyCallTransferInitiated.
 lCall.setCurrentUICallState("epnyCallConsultationInitiated");

return(lRetVal);
}

/*
** -----------------------------------------------------------------------
**	TransferCompletedEvent
** -----------------------------------------------------------------------
*/
private int doTransferCompletedEvent(CtiWorkItem inWorkItem, 
										CtiManagerDataAccess inManagerData)
{
// Completes a transfer. It copies handles from whichever of the primary or consult call is still
// listed, removes both IDs from the agent's CallList, then marks the surviving object's UI state
// as consultation terminated. It returns 2 when the agent's list is missing or neither call is
// found.
int	lRetVal = 0;
String	lAgentID = null;
String	lConsultCallID = null;
String	lPrimaryCallID = null;
CtiCallObject	lCall = null;
CtiCallObject	lConsultCall = null;

lAgentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
lPrimaryCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");
// The secondary ID names the consult call created when the transfer was initiated.
lConsultCallID = inWorkItem.getStringParameter("epnyParam_Call_SecondaryID");

// The CallList is keyed by the agent's user ID, not by the agent ID read above, under the data
// name "CallList". The cast throws if some other object is stored there.
Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
CallList	lList = (CallList) inManagerData.getData(agentLogin,"CallList");

if ( null == lList )
	{
	_log.error("LOG_CTI_FAIL_GET_AGENT_TRANSFER_COMPLETE",
					"Failed to get the agent information in TransferComplete(): (agent, callid) ({0}, {1})",
					SuggestedCategory.CTI,
					lAgentID,
					lPrimaryCallID);
	return (2);
	}
	
// Both lookups run before any removal, so each call object is captured while it is still listed.
lCall = lList.getCallObjectFromCallID(lPrimaryCallID);
lConsultCall = lList.getCallObjectFromCallID(lConsultCallID);

/*
The primary call may not be in the call list, so the
primary call id given in the TransferComplete event can not
be assumed to be the call object to populate the workitem
with call parameters; the consult call's parameters are
used instead.
*/
if( lCall != null )
	{
	// When the primary call is found, its own handle fills both the main and the primary slot, and
	// its other handle becomes the secondary.
	inWorkItem.setParameter("epnyParam_Call_Handle_ID", lCall.getApplicationHandle() );
	inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID", lCall.getApplicationHandle() );
	inWorkItem.setParameter("epnyParam_Call_Handle_Secondary_ID", lCall.getOtherApplicationHandle() );
	inWorkItem.setParameter( "epnyParam_CallPopupOpen" , lCall.getCallPopupOpen() );
	inWorkItem.setParameter( "epnyParam_CallTabOpen" , lCall.getCallTabOpen() );
	}
else
	{
	// Only when both lookups fail does the transfer end with an error and a return of 2, before
	// anything is removed from the list.
	if( lConsultCall == null )
		{
		_log.error( "LOG_CTI_FAIL_FIND_CALL_TRANSFER" , 
					"Failed to find call object in Transfer (AgentID, PrimaryCallID, ConsultCallID), {(0), {1}, {2}",
					SuggestedCategory.CTI ,
					lAgentID,
					lPrimaryCallID,
					lConsultCallID);
		return( 2 );
		}
	// From the consult side the roles swap. The consult call's other handle fills the main and
	// primary slots and its own handle becomes the secondary. Example: a consult call with handle
	// H2 and other handle H1 gives Handle_ID H1, Primary H1 and Secondary H2.
	inWorkItem.setParameter("epnyParam_Call_Handle_ID", lConsultCall.getOtherApplicationHandle() );
	inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID", lConsultCall.getOtherApplicationHandle() );
	inWorkItem.setParameter("epnyParam_Call_Handle_Secondary_ID", lConsultCall.getApplicationHandle() );
	inWorkItem.setParameter( "epnyParam_CallPopupOpen" , lConsultCall.getCallPopupOpen() );
	inWorkItem.setParameter( "epnyParam_CallTabOpen" , lConsultCall.getCallTabOpen() );
	}

// Removal happens only after the handles and popup and tab flags are copied. Both IDs are passed
// to removal whether or not their lookups found a call, and the local references stay usable
// afterwards.
lList.removeCallObject(lConsultCallID);
lList.removeCallObject(lPrimaryCallID);

// fall back to the consult call when the primary call was not found
if (lCall == null)
	lCall = lConsultCall;

// lCall is non-null here: it is either the primary call or, when the primary was missing, the
// consult call, since the branch above returned if both were missing.
String oldUICallState = lCall.getCurrentUICallState();
lCall.setPreviousUICallState(oldUICallState);
lCall.setCurrentUICallState("epnyCallConsultationTerminated");

_log.info("LOG_CTI_TRANSFER_COMPLETE",
				"Transfer completed for call (agent, callid) ({0},{1})",
				SuggestedCategory.CTI,
				lAgentID,
				lPrimaryCallID);
				
// store in workitem the previous message sent by the CTI manager to the application
inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message", lCall.getLastMessageToApplication());
// The last-message fields are updated on an object that is no longer in the agent's CallList.
lCall.setLastMessageToApplication(inWorkItem.getType());

return(lRetVal);
}	// TransferCompletedEvent

/*
** -----------------------------------------------------------------------
**	TransferCompletedEvent
** -----------------------------------------------------------------------
*/
private int doTransferCompletedEvent(CtiWorkItem inWorkItem, 
										CtiDataAccess inData)
{
// Same logic as the overload above. The CallList is read through CtiDataAccess.getData directly,
// so no cast to CtiManagerDataAccess is needed.
int	lRetVal = 0;
String	lAgentID = null;
String	lConsultCallID = null;
String	lPrimaryCallID = null;
CtiCallObject	lCall = null;
CtiCallObject	lConsultCall = null;

lAgentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
lPrimaryCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");
lConsultCallID = inWorkItem.getStringParameter("epnyParam_Call_SecondaryID");

Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
CallList	lList = (CallList) inData.getData(agentLogin,"CallList");

if ( null == lList )
	{
	_log.error("LOG_CTI_FAIL_GET_AGENT_TRANSFER_COMPLETE",
					"Failed to get the agent information in TransferComplete(): (agent, callid) ({0}, {1})",
					SuggestedCategory.CTI,
					lAgentID,
					lPrimaryCallID);
	return (2);
	}
	
lCall = lList.getCallObjectFromCallID(lPrimaryCallID);
lConsultCall = lList.getCallObjectFromCallID(lConsultCallID);

/*
The primary call may not be in the call list, so the
primary call id given in the TransferComplete event can not
be assumed to be the call object to populate the workitem
with call parameters; the consult call's parameters are
used instead.
*/
if( lCall != null )
	{
	inWorkItem.setParameter("epnyParam_Call_Handle_ID", lCall.getApplicationHandle() );
	inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID", lCall.getApplicationHandle() );
	inWorkItem.setParameter("epnyParam_Call_Handle_Secondary_ID", lCall.getOtherApplicationHandle() );
	inWorkItem.setParameter( "epnyParam_CallPopupOpen" , lCall.getCallPopupOpen() );
	inWorkItem.setParameter( "epnyParam_CallTabOpen" , lCall.getCallTabOpen() );
	}
else
	{
	if( lConsultCall == null )
		{
		_log.error( "LOG_CTI_FAIL_FIND_CALL_TRANSFER" , 
					"Failed to find call object in Transfer (AgentID, PrimaryCallID, ConsultCallID), {(0), {1}, {2}",
					SuggestedCategory.CTI ,
					lAgentID,
					lPrimaryCallID,
					lConsultCallID);
		return( 2 );
		}
	// The same role swap as the other overload: the consult call's other handle fills the primary
	// slot.
	inWorkItem.setParameter("epnyParam_Call_Handle_ID", lConsultCall.getOtherApplicationHandle() );
	inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID", lConsultCall.getOtherApplicationHandle() );
	inWorkItem.setParameter("epnyParam_Call_Handle_Secondary_ID", lConsultCall.getApplicationHandle() );
	inWorkItem.setParameter( "epnyParam_CallPopupOpen" , lConsultCall.getCallPopupOpen() );
	inWorkItem.setParameter( "epnyParam_CallTabOpen" , lConsultCall.getCallTabOpen() );
	}

lList.removeCallObject(lConsultCallID);
lList.removeCallObject(lPrimaryCallID);

// fall back to the consult call when the primary call was not found
if (lCall == null)
	lCall = lConsultCall;

// Reached only with a non-null call, the primary or the consult call standing in for it.
String oldUICallState = lCall.getCurrentUICallState();
lCall.setPreviousUICallState(oldUICallState);
lCall.setCurrentUICallState("epnyCallConsultationTerminated");

_log.info("LOG_CTI_TRANSFER_COMPLETE",
				"Transfer completed for call (agent, callid) ({0},{1})",
				SuggestedCategory.CTI,
				lAgentID,
				lPrimaryCallID);
				
// store in workitem the previous message sent by the CTI manager to the application
inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message", lCall.getLastMessageToApplication());
lCall.setLastMessageToApplication(inWorkItem.getType());

return(lRetVal);
}	// TransferCompletedEvent

/*
** -----------------------------------------------------------------------
**	PartyChangedEvent
** -----------------------------------------------------------------------
*/
private int doPartyChangedEvent(CtiWorkItem inWorkItem, 
									CtiManagerDataAccess inManagerData)
{
// Re-binds a listed call to the call ID in the event and marks it an active regular call. The call
// is found by the old ID when one is given, otherwise by the current ID. It returns 2 when the
// agent's list or the call is missing.
int				lRetVal = 0;
String				lAgentID = null;
String				lOldCallID = null;
String				lCallID = null;
CtiCallObject		lCall = null;


lAgentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
// The old ID is read through a cast of getParameter rather than getStringParameter. A non-String
// value throws ClassCastException, which evaluate catches.
lOldCallID = (String)inWorkItem.getParameter("epnyParam_Call_OldID");
lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");

Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
CallList	lList = (CallList) inManagerData.getData(agentLogin,"CallList");

if ( null == lList )
	{
	_log.error("LOG_CTI_FAIL_GET_AGENT_PARTY_CHANGED",
					"Failed to get Agent Information in PartyChanged() (agent, callid) ({0}, {1})",
					SuggestedCategory.CTI,
					lAgentID,
					lCallID);
	return (2);
	}
	
// Example: old ID C1 and current ID C2 look up C1. With no old ID, the lookup uses C2.
if (null != lOldCallID)
	{
	lCall = lList.getCallObjectFromCallID(lOldCallID);
	}	// old call ID given
else
	{
	// no old call ID, look up the call by its current ID
	lCall = lList.getCallObjectFromCallID(lCallID);
	}

if (null == lCall)
	{
	_log.error("LOG_CTI_FAIL_GET_CALL_PARTY_CHANGED",
						"Failed to get Call in PartyChanged() (agent, callid) ({0}, {1})",
						SuggestedCategory.CTI,
						lAgentID,
						(null != lOldCallID) ? lOldCallID : lCallID);
	return (2);
	} // call not found in call cache

// When lOldCallID is null, equals(null) is false, so setCallID runs with the same ID the call was
// found by. Example: old C1 and new C2 give a call found under C1 and renamed C2. Old C2 and new
// C2 give no rename. A null lCallID throws here.
if (!lCallID.equals(lOldCallID))
	{
	lCall.setCallID(lCallID);
	}

// Whatever type the call had before, including the consult type set by the initiated handlers, it
// becomes a regular, active call.
lCall.setCallType("regular call");

lCall.setCallState("active");

// Only the main and primary handles are written. Any secondary-handle parameter already on the
// work item is left as it was.
inWorkItem.setParameter("epnyParam_Call_Handle_ID", lCall.getApplicationHandle() );
inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID", lCall.getApplicationHandle() );

// store in workitem lastmessage sent to application
inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message", lCall.getLastMessageToApplication());
lCall.setLastMessageToApplication(inWorkItem.getType());

_log.info("LOG_CTI_PARTY_CHANGED",
				"Party Changed event (agent, callid) ({0},{1})",
				SuggestedCategory.CTI,
				lAgentID,
				lCallID);

return(lRetVal);
}	// End PartyChangedEvent

/*
** -----------------------------------------------------------------------
**	PartyChangedEvent
** -----------------------------------------------------------------------
*/
private int doPartyChangedEvent(CtiWorkItem inWorkItem, 
									CtiDataAccess inData)
{
// Same flow as the CtiManagerDataAccess overload, reading the CallList through
// CtiDataAccess.getData.
int				lRetVal = 0;
String				lAgentID = null;
String				lOldCallID = null;
String				lCallID = null;
CtiCallObject		lCall = null;


lAgentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
lOldCallID = (String)inWorkItem.getParameter("epnyParam_Call_OldID");
lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");

Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
CallList	lList = (CallList) inData.getData(agentLogin,"CallList");

if ( null == lList )
	{
	_log.error("LOG_CTI_FAIL_GET_AGENT_PARTY_CHANGED",
					"Failed to get Agent Information in PartyChanged() (agent, callid) ({0}, {1})",
					SuggestedCategory.CTI,
					lAgentID,
					lCallID);
	return (2);
	}
	
if (null != lOldCallID)
	{
	lCall = lList.getCallObjectFromCallID(lOldCallID);

	// Logs the old ID, the one used for the lookup, and returns 2 before any call field changes.
	if (null == lCall)
		{
		_log.error("LOG_CTI_FAIL_GET_CALL_PARTY_CHANGED",
							"Failed to get Call in PartyChanged() (agent, callid) ({0}, {1})",
							SuggestedCategory.CTI,
							lAgentID,
							lOldCallID);
		return (2);
		} // call not found in call cache
	}	// old call ID given
else
	{
	// no old call ID, look up the call by its current ID
	lCall = lList.getCallObjectFromCallID(lCallID);
	}

if (!lCallID.equals(lOldCallID))
	{
	lCall.setCallID(lCallID);
	}

lCall.setCallType("regular call");

lCall.setCallState("active");

inWorkItem.setParameter("epnyParam_Call_Handle_ID", lCall.getApplicationHandle() );
inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID", lCall.getApplicationHandle() );

// store in workitem lastmessage sent to application
inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message", lCall.getLastMessageToApplication());
lCall.setLastMessageToApplication(inWorkItem.getType());

_log.info("LOG_CTI_PARTY_CHANGED",
				"Party Changed event (agent, callid) ({0},{1})",
				SuggestedCategory.CTI,
				lAgentID,
				lCallID);

return(lRetVal);
}	// End PartyChangedEvent

/*
** -----------------------------------------------------------------------
**	ConferencedEvent
** -----------------------------------------------------------------------
*/
private int doConferencedEvent(CtiWorkItem inWorkItem, 
									CtiManagerDataAccess inManagerData)
{
// Merges a conference into one call object. It drops the secondary call from the agent's CallList,
// finds the surviving call by old or current ID, renames it to the current ID if needed, marks it
// connected, clears its other handle and adds the listed parties. Unlike the other list-based
// handlers, a missing call only produces a warning and 0 is still returned; only a missing list
// returns 2.
int		lRetVal = 0;
Integer	lNumOfParties = null;
String		lPrimaryCallID = null;
String		lCallID = null;
String		lSecondaryCallID = null;
CtiCallObject lCall = null;
boolean		lUpdateCallID = false;

lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");
// Here the old call ID is treated as the primary call's ID.
lPrimaryCallID = inWorkItem.getStringParameter("epnyParam_Call_OldID");
lSecondaryCallID = inWorkItem.getStringParameter("epnyParam_Call_SecondaryID");
// May be null; then no parties are added to the call.
lNumOfParties = inWorkItem.getIntegerParameter("epnyParam_Call_NumberOfParties");

// Kept as an Object and used only for logging.
Object lAgentID = inWorkItem.getParameter("epnyParam_Agent_ID");
Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
CallList	lList = (CallList) inManagerData.getData(agentLogin,"CallList");

if ( null == lList )
	{
	_log.error("LOG_CTI_FAIL_GET_AGENT_CONFERENCE",
					"Failed to get agent information in conferenced event (agent) ({0})",
					SuggestedCategory.CTI,
					inWorkItem.getStringParameter("epnyParam_Agent_ID") );
	return (2);
	}

/*
** Remove the secondary call object, it is no longer referenced.
*/
if(lSecondaryCallID != null && !lSecondaryCallID.equals(lPrimaryCallID))
	{
	lList.removeCallObject(lSecondaryCallID);
	}

 /*
 ** The call is still marked with the old call ID
 ** Get the call based off of the old id instead.
 ** The call ID needs to be updated on the call object
 */
if(null != lPrimaryCallID && !lCallID.equals(lPrimaryCallID) && !lPrimaryCallID.equals(lSecondaryCallID))
	{
	lCall = lList.getCallObjectFromCallID(lPrimaryCallID);
	lUpdateCallID = true;
	}
else
	{
	lCall = lList.getCallObjectFromCallID(lCallID);

	// Find the call that was not assigned 
	if ( null == lCall )
		{
		// Fallback when the current ID is not listed: the call is looked up under the old ID and
		// renamed. Example: old C1 equal to secondary C1 skips the removal; if C3 is absent, C1 is
		// found and renamed to C3.
		lCall = lList.getCallObjectFromCallID(lPrimaryCallID);
		lUpdateCallID = true;
		}
	}

if ( null != lCall )
	{
	/*
	 ** Set the new call ID to conferenced call object
	 ** Reset the primary and other application handles within the workitem
	 */
	lCall.setCallState("connected");
	// Clearing the other handle drops the call's link to a second leg. This happens before the
	// handles are copied, so the work item gets no secondary handle from this call.
	lCall.setOtherApplicationHandle(null);
	if (lUpdateCallID)
		lCall.setCallID(lCallID);
	// Parties are added after the rename, using the indexed party parameters counted by the number
	// of parties.
	if ( null != lNumOfParties )
		addPartyToCallObject(lCall, inWorkItem, lNumOfParties.intValue() );
	inWorkItem.setParameter("epnyParam_Call_Handle_ID", lCall.getApplicationHandle() );
	inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID", lCall.getApplicationHandle() );
	}
else
	{
	_log.warn("LOG_CTI_FAIL_GET_CALL_CONFERENCE",
					"Failed to get call object in ConferencedEvent() (agentid, callid, primarycallid), ({0}, {1}, {2})",
					SuggestedCategory.CTI,
					lAgentID,
					lCallID,
					lPrimaryCallID);
	}

// Written whether or not a call was found.
_log.info("LOG_CTI_CONFERENCE_EVENT",
				"Conference Event for (agent, callid, primarycallid, secondarycallid) ({0},{1})",
				SuggestedCategory.CTI,
				lAgentID,
				lCallID,
				lPrimaryCallID,
				lSecondaryCallID);

// store in workitem lastmessage sent to application
if ( null != lCall )
	{
	// Skipped when no call was found, so the work item then carries no previous-event parameter
	// from this handler.
	inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message", lCall.getLastMessageToApplication());
	lCall.setLastMessageToApplication(inWorkItem.getType());
	}

return(lRetVal);
}	// End ConferencedEvent


/*
** -----------------------------------------------------------------------
**	ConferencedEvent
** -----------------------------------------------------------------------
*/
private int doConferencedEvent(CtiWorkItem inWorkItem, 
									CtiDataAccess inData)
{
// Same flow as the CtiManagerDataAccess overload, reading the CallList through
// CtiDataAccess.getData.
int		lRetVal = 0;
Integer	lNumOfParties = null;
String		lPrimaryCallID = null;
String		lCallID = null;
String		lSecondaryCallID = null;
CtiCallObject lCall = null;
boolean		lUpdateCallID = false;

lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");
lPrimaryCallID = inWorkItem.getStringParameter("epnyParam_Call_OldID");
lSecondaryCallID = inWorkItem.getStringParameter("epnyParam_Call_SecondaryID");
lNumOfParties = inWorkItem.getIntegerParameter("epnyParam_Call_NumberOfParties");

Object lAgentID = inWorkItem.getParameter("epnyParam_Agent_ID");
Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
CallList	lList = (CallList) inData.getData(agentLogin,"CallList");

if ( null == lList )
	{
	_log.error("LOG_CTI_FAIL_GET_AGENT_CONFERENCE",
					"Failed to get agent information in conferenced event (agent) ({0})",
					SuggestedCategory.CTI,
					inWorkItem.getStringParameter("epnyParam_Agent_ID") );
	return (2);
	}

/*
** Remove the secondary call object, it is no longer referenced.
*/
if(lSecondaryCallID != null && !lSecondaryCallID.equals(lPrimaryCallID))
	{
	lList.removeCallObject(lSecondaryCallID);
	}

 /*
 ** The call is still marked with the old call ID
 ** Get the call based off of the old id instead.
 ** The call ID needs to be updated on the call object
 */
if(null != lPrimaryCallID && !lCallID.equals(lPrimaryCallID) && !lPrimaryCallID.equals(lSecondaryCallID))
	{
	lCall = lList.getCallObjectFromCallID(lPrimaryCallID);
	lUpdateCallID = true;
	}
else
	{
	lCall = lList.getCallObjectFromCallID(lCallID);

	// Find the call that was not assigned 
	if ( null == lCall )
		{
		// As in the other overload, a call found only under the old ID is renamed to the current
		// ID below.
		lCall = lList.getCallObjectFromCallID(lPrimaryCallID);
		lUpdateCallID = true;
		}
	}

if ( null != lCall )
	{
	/*
	 ** Set the new call ID to conferenced call object
	 ** Reset the primary and other application handles within the workitem
	 */
	lCall.setCallState("connected");
	lCall.setOtherApplicationHandle(null);
	if (lUpdateCallID)
		lCall.setCallID(lCallID);
	if ( null != lNumOfParties )
		addPartyToCallObject(lCall, inWorkItem, lNumOfParties.intValue() );
	inWorkItem.setParameter("epnyParam_Call_Handle_ID", lCall.getApplicationHandle() );
	inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID", lCall.getApplicationHandle() );
	}
else
	{
	_log.warn("LOG_CTI_FAIL_GET_CALL_CONFERENCE",
					"Failed to get call object in ConferencedEvent() (agentid, callid, primarycallid), ({0}, {1}, {2})",
					SuggestedCategory.CTI,
					lAgentID,
					lCallID,
					lPrimaryCallID);
	}

_log.info("LOG_CTI_CONFERENCE_EVENT",
				"Conference Event for (agent, callid, primarycallid, secondarycallid) ({0},{1})",
				SuggestedCategory.CTI,
				lAgentID,
				lCallID,
				lPrimaryCallID,
				lSecondaryCallID);

// store in workitem lastmessage sent to application
if ( null != lCall )
	{
	inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message", lCall.getLastMessageToApplication());
	lCall.setLastMessageToApplication(inWorkItem.getType());
	}

return(lRetVal);
}	// End ConferencedEvent

/*
** -----------------------------------------------------------------------
**	ConferenceRemoveEvent
** -----------------------------------------------------------------------
*/
private int doConferenceRemoveEvent(CtiWorkItem inWorkItem, 
										CtiManagerDataAccess inManagerData)
{
// Updates handles and the party set of a conference after a party leaves. The work item is retyped
// to epnyCallPartyChanged when the reported count is 2 or fewer. It returns 2 when the list or the
// call is missing. Only the type string changes; doPartyChangedEvent is not run from here.
int		lRetVal = 0;
String		lCallID = null;
String		lPartyRemoved = null;
CtiCallObject lCall = null;
Integer	lNumOfParties = null;

lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");
lNumOfParties = inWorkItem.getIntegerParameter("epnyParam_Call_NumberOfParties");
// Number of the party that left. When it is null, the call's party set is left unchanged.
lPartyRemoved = inWorkItem.getStringParameter("epnyParam_Call_ConferencePartyNumberRemoved");

Object lAgentID = inWorkItem.getParameter("epnyParam_Agent_ID");
Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
CallList lList = (CallList) inManagerData.getData(agentLogin,"CallList");

if ( null == lList )
	{
	_log.error("LOG_CTI_FAIL_GET_AGENT_CONFERENCE_REMOVE", 
					"Failed to get agent information in conference remove event (agent) ({0})",
					SuggestedCategory.CTI,
					inWorkItem.getStringParameter("epnyParam_Agent_ID") );
	return (2);
	}

/*
** If 2 or fewer parties remain, the behavior is changed
** to the party changed behavior.
*/

if (null != lNumOfParties && lNumOfParties.intValue() <= 2)
	{
	// Process as a party changed event
	inWorkItem.setType("epnyCallPartyChanged");
	}

// The retype above happens before this lookup, so it stays even when the call is missing and 2 is
// returned. It also comes before setLastMessageToApplication, so the call records
// epnyCallPartyChanged as its last message. Example: a three-party conference that reports 2
// parties after one leaves is retyped. A null count leaves the type unchanged.
lCall = lList.getCallObjectFromCallID(lCallID);

if (null == lCall)
	{
	_log.error("LOG_CTI_FAIL_GET_CALL_CONFERENCE_REMOVE",
					"Failed to get call from call ID in conference remove event (agent,callID) ({0},{1})",
					SuggestedCategory.CTI,
					lAgentID,
					lCallID);
	return (2);
	}

// The handles come from the call found under the current ID; the secondary handle is not written
// here.
inWorkItem.setParameter("epnyParam_Call_Handle_ID", lCall.getApplicationHandle() );
inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID", lCall.getApplicationHandle() );

// store in workitem lastmessage sent to application
inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message", lCall.getLastMessageToApplication());
lCall.setLastMessageToApplication(inWorkItem.getType());

/* 
 ** Remove the party from the in conference hastable
 */
if (null != lPartyRemoved)
	lCall.removeParty(lPartyRemoved);

_log.info("LOG_CTI_CONFERENCE_REMOVE",
				"Conference Removed Event for (agent, callid) ({0},{1})",
				SuggestedCategory.CTI,
				lAgentID,
				lCallID);

return(lRetVal);
}	//  end ConferenceRemoveEvent

/*
** -----------------------------------------------------------------------
**	ConferenceRemoveEvent
** -----------------------------------------------------------------------
*/
private int doConferenceRemoveEvent(CtiWorkItem inWorkItem, 
										CtiDataAccess inData)
{
// Same flow as the CtiManagerDataAccess overload, reading the CallList through
// CtiDataAccess.getData.
int		lRetVal = 0;
String		lCallID = null;
String		lPartyRemoved = null;
CtiCallObject lCall = null;
Integer	lNumOfParties = null;

lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");
lNumOfParties = inWorkItem.getIntegerParameter("epnyParam_Call_NumberOfParties");
lPartyRemoved = inWorkItem.getStringParameter("epnyParam_Call_ConferencePartyNumberRemoved");

Object lAgentID = inWorkItem.getParameter("epnyParam_Agent_ID");
Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
CallList lList = (CallList) inData.getData(agentLogin,"CallList");

if ( null == lList )
	{
	_log.error("LOG_CTI_FAIL_GET_AGENT_CONFERENCE_REMOVE", 
					"Failed to get agent information in conference remove event (agent) ({0})",
					SuggestedCategory.CTI,
					inWorkItem.getStringParameter("epnyParam_Agent_ID") );
	return (2);
	}

/*
** If 2 or fewer parties remain, the behavior is changed
** to the party changed behavior.
*/

if (null != lNumOfParties && lNumOfParties.intValue() <= 2)
	{
	// Process as a party changed event
	inWorkItem.setType("epnyCallPartyChanged");
	}

// As in the other overload, a retype applied above stays in place even when this lookup finds
// nothing and 2 is returned.
lCall = lList.getCallObjectFromCallID(lCallID);

if (null == lCall)
	{
	_log.error("LOG_CTI_FAIL_GET_CALL_CONFERENCE_REMOVE",
					"Failed to get call from call ID in conference remove event (agent,callID) ({0},{1})",
					SuggestedCategory.CTI,
					lAgentID,
					lCallID);
	return (2);
	}

inWorkItem.setParameter("epnyParam_Call_Handle_ID", lCall.getApplicationHandle() );
inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID", lCall.getApplicationHandle() );

// store in workitem lastmessage sent to application
inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message", lCall.getLastMessageToApplication());
lCall.setLastMessageToApplication(inWorkItem.getType());

/* 
 ** Remove the party from the in conference hastable
 */
if (null != lPartyRemoved)
	lCall.removeParty(lPartyRemoved);

_log.info("LOG_CTI_CONFERENCE_REMOVE",
				"Conference Removed Event for (agent, callid) ({0},{1})",
				SuggestedCategory.CTI,
				lAgentID,
				lCallID);

return(lRetVal);
}	//  end ConferenceRemoveEvent

/*
** -----------------------------------------------------------------------
**  ConferenceInfoEvent
** -----------------------------------------------------------------------
*/
private int doConferenceInfoEvent(CtiWorkItem inWorkItem, 
									CtiManagerDataAccess inManagerData)
{
// Refreshes the party set of an existing call from a conference-info event and copies its handle
// onto the work item. The call comes from getCallObject with false as the second argument, not
// from the CallList, and 2 is returned when none is found.
int			lRetVal = 0;
CtiCallObject lCall = null;
String		lAgentID = null;
String		lCallID = null;
Integer		lNumOfParties = null;

lAgentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");
lNumOfParties = inWorkItem.getIntegerParameter("epnyParam_Call_NumberOfParties");

lCall = inManagerData.getCallObject(inWorkItem, false);

if( null == lCall )
	{
	_log.error("LOG_CTI_FAIL_GET_CALL_CONFERENCE_INFO",
					"Failed to get Call in ConferenceInfo() (agent, callid) ({0}, {1})",
					SuggestedCategory.CTI,
					lAgentID,
					lCallID);
	return (2);
	}
    
// Parties are only added here, never removed, so a party missing from this event stays in the
// call's set.
if ( null != lNumOfParties )
	addPartyToCallObject(lCall, inWorkItem, lNumOfParties.intValue() );

inWorkItem.setParameter("epnyParam_Call_Handle_ID" , lCall.getApplicationHandle());
inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID" , lCall.getApplicationHandle());

// store in workitem lastmessage sent to application
inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message", lCall.getLastMessageToApplication());
lCall.setLastMessageToApplication(inWorkItem.getType());

return(lRetVal);
}

/*
** -----------------------------------------------------------------------
**  ConferenceInfoEvent
** -----------------------------------------------------------------------
*/
private int doConferenceInfoEvent(CtiWorkItem inWorkItem, 
									CtiDataAccess inData)
{
// Same steps as the overload above, except that inData is cast to CtiManagerDataAccess at the
// getCallObject call, so any other data-access type throws ClassCastException.
int			lRetVal = 0;
CtiCallObject lCall = null;
String		lAgentID = null;
String		lCallID = null;
Integer		lNumOfParties = null;

lAgentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");
lNumOfParties = inWorkItem.getIntegerParameter("epnyParam_Call_NumberOfParties");

lCall = ((CtiManagerDataAccess)inData).getCallObject(inWorkItem, false);

if( null == lCall )
	{
	_log.error("LOG_CTI_FAIL_GET_CALL_CONFERENCE_INFO",
					"Failed to get Call in ConferenceInfo() (agent, callid) ({0}, {1})",
					SuggestedCategory.CTI,
					lAgentID,
					lCallID);
	return (2);
	}
    
if ( null != lNumOfParties )
	addPartyToCallObject(lCall, inWorkItem, lNumOfParties.intValue() );

inWorkItem.setParameter("epnyParam_Call_Handle_ID" , lCall.getApplicationHandle());
inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID" , lCall.getApplicationHandle());

// store in workitem lastmessage sent to application
inWorkItem.setParameter("epnyParam_Call_Previous_Event_Message", lCall.getLastMessageToApplication());
lCall.setLastMessageToApplication(inWorkItem.getType());

return(lRetVal);
}

/*
** ------------------------------------------------------
**  addPartyToCallObject
** ------------------------------------------------------
*/
private void addPartyToCallObject(CtiCallObject inCall, 
                                  CtiWorkItem inWorkItem,
                                  int inPartyNumber) {

// Reads parties from the indexed parameters epnyParam_Call_ConferencePartyNumber_0 up to index
// inPartyNumber minus one. Each non-null party not already in the call's conference set is added.
// Example: inPartyNumber 3 reads _0, _1 and _2; if _1 is absent and _0 is already a member, only
// _2 is added. A count of zero or less reads nothing.
String    lConferencedParty = null;

for (int i=0; i < inPartyNumber; i++) {
	    
    lConferencedParty = inWorkItem.getStringParameter("epnyParam_Call_ConferencePartyNumber_" + i);
    
    // Parties that isPartyInConference already reports are skipped, so repeated events for the
    // same conference, such as a conferenced event followed by conference info, do not call
    // addParty for them again.
    if (null != lConferencedParty && !inCall.isPartyInConference(lConferencedParty)) {
	    inCall.addParty(lConferencedParty);
    }
}
}  // addPartyToCallObject

}

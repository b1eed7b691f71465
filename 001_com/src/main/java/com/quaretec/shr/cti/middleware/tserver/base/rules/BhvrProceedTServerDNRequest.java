/*
 * Carries out agent and extension work items against a TServer DN object. evaluate looks up the
 * TServerDN stored for the item's agent user ID, and proceedWorkItem picks one handler by the item
 * type: link, unlink, register, unregister, agent login, logout, status or query. Each handler
 * copies item parameters onto the DN and then either makes a real request through
 * makeReferencedTServerRequest, which stores the returned reference ID with the item, or posts a
 * simulated event when the DN is already in the target state. Register depends on an earlier link:
 * without a stored link reference ID it first sends a link work item. Failures go through
 * TServerProvider.bounceWorkItem with a message key and default text.
 */
package com.quaretec.shr.cti.middleware.tserver.base.rules;

import Genesys.JTele.TeleAddrStatus;
import Genesys.JTele.TeleAddressException;
import Genesys.JTele.TeleAddressInfoType;
import Genesys.JTele.TeleAgentWorkMode;
import Genesys.JTele.TeleCallException;
import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventType;
import Genesys.JTele.TeleLineException;
import Genesys.JTele.TeleTKVListException;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerDN;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerProvider;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerRequest;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerTraceByExtension;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Vector;

/**
 * Rule behavior with no state of its own beyond the two loggers, so every piece of request state
 * lives on the TServerDN passed into each handler.
 */
public class BhvrProceedTServerDNRequest extends CtiRuleBehaviorCommonImpl implements CtiBehavior {
    /**
     * Shared by all instances; used for the class's normal info, debug and error output.
     */
    private static ILoggerCategory	_log	= LoggerFactory.getInstance(BhvrProceedTServerDNRequest.class);
    /**
     * Per-instance extension tracer, written to only when a TServer request returns a reference ID
     * that is not positive.
     */
    private TServerTraceByExtension _traceByExtension = new TServerTraceByExtension();

	/**
	*  Method called by rules engine to evaluate behavior for the given work item. <br>
	*
	* @param    inItem The work item being evaluated.
	* @param    inTServerDataAccess The work item is included in TServer object.
	* @return   The result code of the evaluation for the rules engine.
	*/
	public int evaluate( CtiWorkItem inItem, CtiDataAccess inTServerDataAccess ) {
        // Stays -2 only when no DN is found for a non-unregister item, which is bounced below. The
        // success path sets 0 and the tolerated or failing paths set 2.
        int result = -2;
		try {
			// The agent user ID is the lookup key into the "TServerDNs" data, so each agent user
			// maps to at most one DN object here.
			Object itemAgentUserID = inItem.getParameter( "epnyParam_Agent_User_ID" ); //$NON-NLS-1$
			TServerDN responsibleTServerDN = (TServerDN) inTServerDataAccess.getData( itemAgentUserID, "TServerDNs" ); //$NON-NLS-1$
			// A missing DN is handled in two ways: for unregister it is expected and ends quietly
			// with result 2, and for any other type the item is bounced with "TXT_NO_DN_OBJECT".
			if (responsibleTServerDN == null) {
				if (inItem.getType().equals( "epnyUnregisterParty" )) { //$NON-NLS-1$
					// Note: It possible to get a null reference for responsibleTServerDN when unregistering the party
					//       TxBeanCloseSession may erase the TServerDN reference from the collection before the unregister request is processed here.
					//       In such a case there is nothing left to proceed for the workitem.
					_log.info( "LOG_CTI_BHVRPROCEEDTSERVERDNREQUEST_NO_NEED_TO_PROCEED_UNREGISTERITEM_NULLTSERVERDN", //$NON-NLS-1$
						"BhvrProceedTServerDNRequest no need to proceed unregister work item. Found null reference for responsible TServerDN " + //$NON-NLS-1$
						"(itemType,itemPartyNumber,itemAgentID,itemAgentGroup,itemAgentMode) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
						SuggestedCategory.CTI,
						inItem.getType(),
						inItem.getParameter( "epnyParam_Party_Number" ), //$NON-NLS-1$
						inItem.getParameter( "epnyParam_Agent_ID" ), //$NON-NLS-1$
						inItem.getParameter( "epnyParam_Agent_Group" ), //$NON-NLS-1$
						inItem.getParameter( "epnyParam_Agent_Mode" ) ); //$NON-NLS-1$
					// Treated as the same result code as an exception, but logged as info, because
					// there is nothing left to undo for this party.
					result = 2;
				} else {
					_log.error( "LOG_CTI_BHVRPROCEEDTSERVERDNREQUEST_COULD_NOT_PROCEED_ITEM_NULLTSERVERDN", //$NON-NLS-1$
								"BhvrProceedTServerDNRequest could not proceed work item. Found null reference for responsible TServerDN " + //$NON-NLS-1$
								"(itemType,itemPartyNumber,itemAgentID,itemAgentGroup,itemAgentMode) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
								SuggestedCategory.CTI,
								inItem.getType(),
								inItem.getParameter( "epnyParam_Party_Number" ), //$NON-NLS-1$
								inItem.getParameter( "epnyParam_Agent_ID" ), //$NON-NLS-1$
								inItem.getParameter( "epnyParam_Agent_Group" ), //$NON-NLS-1$
								inItem.getParameter( "epnyParam_Agent_Mode" ) ); //$NON-NLS-1$
					// The null passed last leaves that bounceWorkItem argument unused here. result
					// is not reassigned afterwards, so evaluate returns -2 for this case.
					TServerProvider.bounceWorkItem( inTServerDataAccess,
													inItem,
													"TXT_NO_DN_OBJECT", //$NON-NLS-1$
													"No phone extension object", //$NON-NLS-1$
													null );
				}
			} else {
				// Logs the DN's getter values before and after dispatch so the effect of the
				// request on the DN's state can be compared in the logs.
				responsibleTServerDN.logGetMethods( "before proceeding " + inItem.getType() ); //$NON-NLS-1$
				_log.info( "LOG_CTI_BHVRPROCEEDTSERVERDNREQUEST_WILL_PROCEED_ITEM", //$NON-NLS-1$
					"BhvrProceedTServerDNRequest will proceed work item via TServerDN " + //$NON-NLS-1$
					"(itemType,itemPartyNumber,itemAgentID,itemAgentGroup,itemAgentMode) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
					SuggestedCategory.CTI,
					inItem.getType(),
					inItem.getParameter( "epnyParam_Party_Number" ), //$NON-NLS-1$
					inItem.getParameter( "epnyParam_Agent_ID" ), //$NON-NLS-1$
					inItem.getParameter( "epnyParam_Agent_Group" ), //$NON-NLS-1$
					inItem.getParameter( "epnyParam_Agent_Mode" ) ); //$NON-NLS-1$
				// Exceptions declared by the handlers, such as TeleAddressException from a
				// register call, are not caught here but in the Throwable catch below.
				proceedWorkItem( inTServerDataAccess, inItem, responsibleTServerDN );
				if (inItem.getType().equals( "epnyUnregisterParty" ) == false) { //$NON-NLS-1$
                	// Skip this logGetMethods call after an unregister request:
                	// the connection of the TServerDN may already be closed then, which may cause
                	// a failure when trying to call any method on it.
					responsibleTServerDN.logGetMethods( "after proceeding " + inItem.getType() ); //$NON-NLS-1$
				}
				// Reached even when proceedWorkItem matched no type, so an unknown item type still
				// yields 0 without any request being made.
				result = 0;
			}
		} catch (Throwable exception) {
	        // Catches Throwable, not just the Tele exceptions, so runtime errors from a handler
	        // also become result 2 instead of escaping the rules engine.
	        _log.error( new EpiException( "EXP_CTI_BHVRPROCEEDTSERVERDNREQUEST_EXCEPTION_DURING_EVALUATE", //$NON-NLS-1$
	                						"Exception while BhvrProceedTServerDNRequest was evaluating",  //$NON-NLS-1$
	                						exception ) );
	        result = 2;
		}
		return result;
	} // evaluate()

    /**
     * Compares the item type against eight fixed type strings in order and runs the first match. A
     * type outside this list falls through with no action and no log.
     */
    protected void proceedWorkItem( CtiDataAccess inTServerDataAccess,
						   			CtiWorkItem inItem,
							 		TServerDN inTServerDN )
		throws TeleLineException, TeleAddressException, TeleCallException, TeleTKVListException, EpiException {
		if (inItem.getType().equals( "epnyLinkParty" )) { //$NON-NLS-1$
			proceedRequestLinkParty( inTServerDataAccess, inItem, inTServerDN );
		} else if (inItem.getType().equals( "epnyUnlinkParty" )) { //$NON-NLS-1$
			proceedRequestUnlinkParty( inTServerDataAccess, inItem, inTServerDN );	
		} else if (inItem.getType().equals( "epnyRegisterParty" )) { //$NON-NLS-1$
			proceedRequestRegisterParty( inTServerDataAccess, inItem, inTServerDN );
		} else if (inItem.getType().equals( "epnyUnregisterParty" )) { //$NON-NLS-1$
			proceedRequestUnregisterParty( inTServerDataAccess, inItem, inTServerDN );
		} else if (inItem.getType().equals( "epnyLoginAgent" )) { //$NON-NLS-1$
			proceedRequestAgentLogin( inTServerDataAccess, inItem, inTServerDN );
		} else if (inItem.getType().equals( "epnyLogoutAgent" )) { //$NON-NLS-1$
			proceedRequestAgentLogout( inTServerDataAccess, inItem, inTServerDN );
		} else if (inItem.getType().equals( "epnySetAgentStatus" )) { //$NON-NLS-1$
			proceedRequestSetAgentStatus( inTServerDataAccess, inItem, inTServerDN );
		} else if (inItem.getType().equals( "epnyQueryParty" )) { //$NON-NLS-1$
			proceedRequestQueryParty( inTServerDataAccess, inItem, inTServerDN );
		}
	}
	
	/**
	 * Reserves a simulated reference ID for the item and stores it on the DN as the link ID.
	 * proceedRequestRegisterParty later reads it back to decide whether a link already took place.
	 */
	protected void proceedRequestLinkParty( CtiDataAccess inTServerDataAccess,
								   			CtiWorkItem inItem,
									 		TServerDN inTServerDN )
		throws EpiException {
		try {
			// The ID is obtained and stored before link() runs, so it is recorded even when link()
			// throws.
			int	SimulatedReferenceID = inTServerDN.setTServerRequestWithSimulatedReferenceID( inTServerDataAccess, inItem );
			inTServerDN.setSimulatedReferenceIDForLinkDN( SimulatedReferenceID );
			inTServerDN.setAgentUserID( inItem.getStringParameter( "epnyParam_Agent_User_ID" ) ); //$NON-NLS-1$
			inTServerDN.setAgentID( inItem.getStringParameter( "epnyParam_Agent_ID" ) ); //$NON-NLS-1$
			// Only TeleLineException from this call is handled here; anything else propagates out
			// to evaluate.
			inTServerDN.link();
		} catch (TeleLineException teleLineException) {
			// Marks the DN inactive so that a later unregister sees "inactive" and posts a
			// simulated EventUnregistered instead of calling the TServer.
			inTServerDN.setActivationState( "inactive" ); //$NON-NLS-1$
			_log.error( "LOG_CTI_BHVRPROCEEDTSERVERDNREQUEST_TELELINEEXCEPTION_DURING_LINKREQUEST", //$NON-NLS-1$
					    "BhvrProceedTServerDNRequest got a TeleLineException while " + //$NON-NLS-1$
					    "trying to proceed link request. Will report error " + //$NON-NLS-1$
					    "(itemType,itemPartyNumber,itemAgentUserID) ({0},{1},{2})", //$NON-NLS-1$
					    SuggestedCategory.CTI, inItem.getType(), inItem.getParameter( "epnyParam_Party_Number" ), inItem.getParameter( "epnyParam_Agent_User_ID" ) ); //$NON-NLS-1$ //$NON-NLS-2$
			TServerProvider.bounceWorkItem( inTServerDataAccess,
											inItem,
											"TXT_TSERVER_BOUNCE_MESSAGE_EXCEPTION_DURING_LINK_REQUEST", //$NON-NLS-1$
											"Login failed. Could not link DN to TServer", //$NON-NLS-1$
											null );
		}
	}

	/**
	 * Mirrors the link handler: it stores a fresh simulated reference ID as the unlink ID before
	 * calling unlink().
	 */
	protected void proceedRequestUnlinkParty( CtiDataAccess inTServerDataAccess,
								   			  CtiWorkItem inItem,
									 		  TServerDN inTServerDN )
		throws EpiException {
		try {
			int	SimulatedReferenceID = inTServerDN.setTServerRequestWithSimulatedReferenceID( inTServerDataAccess, inItem );
			inTServerDN.setSimulatedReferenceIDForUnlinkDN( SimulatedReferenceID );
			inTServerDN.unlink();
		} catch (TeleLineException teleLineException) {
			// As with link, a line failure leaves the DN inactive; the bounce text says the link
			// is then taken as already closed.
			inTServerDN.setActivationState( "inactive" ); //$NON-NLS-1$
			_log.error( "LOG_CTI_BHVRPROCEEDTSERVERDNREQUEST_TELELINEEXCEPTION_DURING_UNLINKREQUEST", //$NON-NLS-1$
					    "BhvrProceedTServerDNRequest got a TeleLineException while " + //$NON-NLS-1$
					    "trying to proceed unlink request. Will report error " + //$NON-NLS-1$
					    "(itemType,itemPartyNumber,itemAgentUserID) ({0},{1},{2})", //$NON-NLS-1$
					    SuggestedCategory.CTI, inItem.getType(), inItem.getParameter( "epnyParam_Party_Number" ), inItem.getParameter( "epnyParam_Agent_User_ID" ) ); //$NON-NLS-1$ //$NON-NLS-2$
			TServerProvider.bounceWorkItem( inTServerDataAccess,
											inItem,
											"TXT_TSERVER_BOUNCE_MESSAGE_EXCEPTION_DURING_UNLINK_REQUEST", //$NON-NLS-1$
											"Problem encountered trying to unlink DN from TServer. Will assume DN link is already closed", //$NON-NLS-1$
											null );
		}
	}

	/**
	 * Registers the DN's address if a link reference ID is on record; otherwise it defers by
	 * sending a link item that carries this register item as follow-up.
	 */
	protected void proceedRequestRegisterParty( CtiDataAccess inTServerDataAccess, 
										 		CtiWorkItem inItem,
										 		TServerDN inTServerDN )
		throws TeleAddressException, TeleCallException, EpiException {
		// Sets "activation pending" on both branches, before either the register request or the
		// deferred link is sent.
		if (inTServerDN.getActivationState().equals( "activation pending" ) == false) { //$NON-NLS-1$
			inTServerDN.setActivationState( "activation pending" ); //$NON-NLS-1$
		}
		int simulatedReferenceIDForLinkDN = inTServerDN.getSimulatedReferenceIDForLinkDN();
		// The stored link ID decides the branch. For example, -2 or -7 proceeds straight to
		// RequestRegisterAddress, while -1 or 0 (no link ID recorded) leads to creating a link
		// item first.
		if (simulatedReferenceIDForLinkDN <= -2) {
			// previous link request found referenceID
			_log.debug( "LOG_CTI_BHVRPROCEEDTSERVERDNREQUEST_FOUND_PREVIOUSLINKREFERENCEID_WILL_PROCEED_REGISTERREQUEST", //$NON-NLS-1$
						"BhvrProceedTServerDNRequest found referenceID from a previous link request. " + //$NON-NLS-1$
						"Will proceed register request " + //$NON-NLS-1$
						"(itemType,itemDN,itemAgentUserID) ({0},{1},{2})", //$NON-NLS-1$
						SuggestedCategory.CTI, inItem.getType(), inItem.getParameter( "epnyParam_Party_Number" ), inItem.getParameter( "epnyParam_Agent_User_ID" ) ); //$NON-NLS-1$ //$NON-NLS-2$
			// Clears the call connection IDs remembered from earlier calls before the agent IDs
			// are refreshed and the new registration is requested.
			inTServerDN.clearPreviousCallConnIDs();
			inTServerDN.setAgentUserID( inItem.getStringParameter( "epnyParam_Agent_User_ID" ) ); //$NON-NLS-1$
            inTServerDN.setAgentID( inItem.getStringParameter( "epnyParam_Agent_ID" ) ); //$NON-NLS-1$
			makeReferencedTServerRequest( inTServerDataAccess, inItem, TeleEventType.RequestRegisterAddress, inTServerDN );
		} else {
			// no referenceID from previous link request; process a link work item first
			CtiWorkItem linkDNItem = inTServerDN.createWorkItem( inItem, // original Work item
													 		   	 "epnyLinkParty", // new type of admin item //$NON-NLS-1$
													 		   	 true
													 			 );
			// Attaches the original register item as follow-up work of the link item, so that
			// registration can happen after the link has been made.
			TServerProvider.setParameterFollowupWorkItems( linkDNItem, inItem );
			// Flags the generated link item with "tServerParam_Ignore_Fulfillment" set to TRUE,
			// marking it as an internal step and not a request the caller made.
			linkDNItem.setParameter( "tServerParam_Ignore_Fulfillment", Boolean.TRUE ); //$NON-NLS-1$
			_log.debug( "LOG_CTI_BHVRPROCEEDTSERVERDNREQUEST_WILL_PROCESS_LINKITEM_DURING_REGISTERREQUEST_NO_PREVLINKREFID", //$NON-NLS-1$
						"BhvrProceedTServerDNRequest will process link work item during register request. " + //$NON-NLS-1$
						"Found no referenceID from a previous link request " + //$NON-NLS-1$
						"(itemType,itemDN,itemAgentUserID) ({0},{1},{2})", //$NON-NLS-1$
						SuggestedCategory.CTI, inItem.getType(), inItem.getParameter( "epnyParam_Party_Number" ), inItem.getParameter( "epnyParam_Agent_User_ID" ) ); //$NON-NLS-1$ //$NON-NLS-2$
			// The link item goes back through the data access's processWorkItem, not through a
			// direct call to proceedRequestLinkParty.
			inTServerDataAccess.processWorkItem( linkDNItem );
		}
	}

	/**
	 * Unregisters the DN's address, or simulates the result when the DN is already inactive, and
	 * then marks it as being deactivated.
	 */
	protected void proceedRequestUnregisterParty( CtiDataAccess inTServerDataAccess, 
										   		  CtiWorkItem inItem,
										   		  TServerDN inTServerDN )
		throws TeleAddressException, EpiException {
		// An inactive DN, for example after a failed link or unlink, gets no real TServer call; a
		// simulated EventUnregistered is posted under the RequestUnregisterAddress type instead.
		if (inTServerDN.getActivationState().equals( "inactive" )) { //$NON-NLS-1$
			_log.info( "LOG_CTI_BHVRPROCEEDTSERVERDNREQUEST_WILL_POST_SIMULATEDEVENTUNREGISTERED_ALREADY_INACTIVE", //$NON-NLS-1$
					   "BhvrProceedTServerDNRequest will post simulated EventUnregistered. Activation state is already INACTIVE " + //$NON-NLS-1$
				    	"(itemType,itemPartyNumber,itemAgentID,itemAgentGroup,itemAgentMode) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
				    	SuggestedCategory.CTI,
				    	inItem.getType(),
				    	inItem.getParameter( "epnyParam_Party_Number" ), //$NON-NLS-1$
				    	inItem.getParameter( "epnyParam_Agent_ID" ), //$NON-NLS-1$
				    	inItem.getParameter( "epnyParam_Agent_Group" ), //$NON-NLS-1$
				    	inItem.getParameter( "epnyParam_Agent_Mode" ) ); //$NON-NLS-1$
			TeleEvent simulatedTeleEvent = inTServerDN.createSimulatedTeleEvent( TeleEventType.EventUnregistered, null, inItem, null );
			TServerProvider.postReferencedSimulatedRawWorkItem( inTServerDataAccess, simulatedTeleEvent, TeleEventType.RequestUnregisterAddress, inItem, inTServerDN );
		} else { 
			makeReferencedTServerRequest( inTServerDataAccess, inItem, TeleEventType.RequestUnregisterAddress, inTServerDN );
		}
		// Applied on both branches and after the request, so the state is "deactiviation pending"
		// even when the event was only simulated. The string is compared exactly as written here.
		if (inTServerDN.getActivationState().equals( "deactiviation pending" ) == false) { //$NON-NLS-1$
			inTServerDN.setActivationState( "deactiviation pending" ); //$NON-NLS-1$
		}
	}

	/**
	 * Logs the agent in once per agent group, or posts a simulated EventAgentLogin when the DN
	 * status is already LOGGEDIN.
	 */
	protected void proceedRequestAgentLogin( CtiDataAccess inTServerDataAccess, 
											 CtiWorkItem inItem,
											 TServerDN inTServerDN )
		throws TeleLineException, TeleAddressException, TeleTKVListException, EpiException {
		if (inTServerDN.getTeleAddrStatus().equals( TeleAddrStatus.LOGGEDIN )) {
			_log.info( "LOG_CTI_BHVRPROCEEDTSERVERDNREQUEST_WILL_POST_SIMULATEDEVENTAGENTLOGIN_DNSTATUS_ALREADY_LOGGEDIN", //$NON-NLS-1$
					   "BhvrProceedTServerDNRequest will post simulated EventAgentLogin. DN status is already LOGGEDIN " + //$NON-NLS-1$
				    	"(itemType,itemPartyNumber,itemAgentID,itemAgentGroup,itemAgentMode) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
				    	SuggestedCategory.CTI,
				    	inItem.getType(),
				    	inItem.getParameter( "epnyParam_Party_Number" ), //$NON-NLS-1$
				    	inItem.getParameter( "epnyParam_Agent_ID" ), //$NON-NLS-1$
				    	inItem.getParameter( "epnyParam_Agent_Group" ), //$NON-NLS-1$
				    	inItem.getParameter( "epnyParam_Agent_Mode" ) ); //$NON-NLS-1$

			TeleEvent simulatedTeleEvent = inTServerDN.createSimulatedTeleEvent( TeleEventType.EventAgentLogin, null, inItem, null );
			TServerProvider.postReferencedSimulatedRawWorkItem( inTServerDataAccess, simulatedTeleEvent, TeleEventType.RequestAgentLogin, inItem, inTServerDN );
		} else { 
            // If the item carries a group vector, one login request is made per element. For
            // example, a vector of [G1, G2] makes two RequestAgentLogin calls, with the item's
            // group set to G1 and then to G2.
            Vector queueVec = (Vector) inItem.getParameter("epnyParam_Agent_Group_Vector"); //$NON-NLS-1$
			if (queueVec != null) {
			    // The item's single "epnyParam_Agent_Group" value is borrowed as the current group
			    // for each pass, so it is saved here and put back after the loop.
			    Object oldQueue = inItem.getParameter("epnyParam_Agent_Group"); //$NON-NLS-1$
			    for (int i = 0; i < queueVec.size(); i++) {
				inItem.setParameter("epnyParam_Agent_Group", queueVec.elementAt(i)); //$NON-NLS-1$
				proceedRequestAgentLoginOneQueue(inTServerDataAccess,inItem,inTServerDN);
			    }
			    // Restores the original group so that later readers of the item see the value it
			    // arrived with, not the last vector element.
			    inItem.setParameter("epnyParam_Agent_Group", oldQueue); //$NON-NLS-1$
			} else {
			    proceedRequestAgentLoginOneQueue(inTServerDataAccess,inItem,inTServerDN);
			}
		}
	}
 
    /**
     * Copies the agent ID, password from "epnyParam_Agent_Data", queue and reasons onto the DN for
     * the current group. These must be set before the login request reads them from the DN.
     */
    private void proceedRequestAgentLoginOneQueue( CtiDataAccess inTServerDataAccess,
					       CtiWorkItem inItem,
					       TServerDN inTServerDN)
	throws TeleLineException, TeleAddressException, TeleTKVListException, EpiException {
        inTServerDN.setAgentID( inItem.getStringParameter( "epnyParam_Agent_ID" ) ); //$NON-NLS-1$
		inTServerDN.setAgentPassword( inItem.getStringParameter( "epnyParam_Agent_Data" ) ); //$NON-NLS-1$
		inTServerDN.setQueue( inItem );
		inTServerDN.setReasons( inItem );
		makeReferencedTServerRequest( inTServerDataAccess, inItem, TeleEventType.RequestAgentLogin, inTServerDN );
	}

	/**
	 * Reverse of agent login: a real logout is made per group only while the DN is LOGGEDIN;
	 * otherwise a simulated EventAgentLogout is posted.
	 */
	protected void proceedRequestAgentLogout( CtiDataAccess inTServerDataAccess, 
											  CtiWorkItem inItem,
											  TServerDN inTServerDN )
		throws TeleLineException, TeleAddressException, TeleTKVListException, EpiException {
	        if (inTServerDN.getTeleAddrStatus().equals( TeleAddrStatus.LOGGEDIN )) {
				// Same group-vector handling as login: one logout request per element, with the
				// item's single group value saved first and restored afterwards.
				Vector queueVec = (Vector) inItem.getParameter("epnyParam_Agent_Group_Vector"); //$NON-NLS-1$
				if (queueVec != null) {
				    Object oldQueue = inItem.getParameter("epnyParam_Agent_Group"); //$NON-NLS-1$
				    for (int i = 0; i < queueVec.size(); i++) {
					inItem.setParameter("epnyParam_Agent_Group", queueVec.elementAt(i)); //$NON-NLS-1$
					proceedRequestAgentLogoutOneQueue(inTServerDataAccess,inItem,inTServerDN);
				    }
				    inItem.setParameter("epnyParam_Agent_Group", oldQueue); //$NON-NLS-1$
				} else {
				    proceedRequestAgentLogoutOneQueue(inTServerDataAccess,inItem,inTServerDN);
				}
			} else {
				_log.info( "LOG_CTI_BHVRPROCEEDTSERVERDNREQUEST_WILL_POST_SIMULATEDEVENTAGENTLOGOUT_DNSTATUS_ALREADY_NOT_LOGIN", //$NON-NLS-1$
						   "BhvrProceedTServerDNRequest will post simulated EventAgentLogout. DN status is already not LOGGEDIN " + //$NON-NLS-1$
					    	"(itemType,itemPartyNumber,itemAgentID,itemAgentGroup,itemAgentMode) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
					    	SuggestedCategory.CTI,
					    	inItem.getType(),
					    	inItem.getParameter( "epnyParam_Party_Number" ), //$NON-NLS-1$
					    	inItem.getParameter( "epnyParam_Agent_ID" ), //$NON-NLS-1$
					    	inItem.getParameter( "epnyParam_Agent_Group" ), //$NON-NLS-1$
					    	inItem.getParameter( "epnyParam_Agent_Mode" ) ); //$NON-NLS-1$
				// Posting a simulated event lets the item be answered as though the TServer had
				// reported the logout, although no request was sent.
				TeleEvent simulatedTeleEvent = inTServerDN.createSimulatedTeleEvent( TeleEventType.EventAgentLogout, null, inItem, null );
				TServerProvider.postReferencedSimulatedRawWorkItem( inTServerDataAccess, simulatedTeleEvent, TeleEventType.RequestAgentLogout, inItem, inTServerDN );
			}
	}

	/**
	 * Sets queue and reasons for the current group, then requests logout. Unlike login, it does
	 * not reset the agent ID or password.
	 */
	protected void proceedRequestAgentLogoutOneQueue( CtiDataAccess inTServerDataAccess,
							  CtiWorkItem inItem,
							  TServerDN inTServerDN)
		throws TeleLineException, TeleAddressException, TeleTKVListException, EpiException {
		inTServerDN.setQueue( inItem );
		inTServerDN.setReasons( inItem );
		makeReferencedTServerRequest( inTServerDataAccess, inItem, TeleEventType.RequestAgentLogout, inTServerDN );
	}

	/**
	 * Maps the item's agent mode onto a work mode on the DN and a ready or not-ready request, but
	 * only while the DN is LOGGEDIN.
	 */
	protected void proceedRequestSetAgentStatus( CtiDataAccess inTServerDataAccess, 
									  			 CtiWorkItem inItem,
												 TServerDN inTServerDN )
		throws TeleLineException, TeleAddressException, TeleTKVListException, EpiException {
	        if (inTServerDN.getTeleAddrStatus().equals( TeleAddrStatus.LOGGEDIN )) {
	    			inTServerDN.setQueue( inItem );
			        inTServerDN.setReasons( inItem );
					// Modes map as follows: "ready auto in" and "ready" both become AgentAutoIn
					// with RequestAgentReady, and "ready manual in" becomes AgentManualIn. "not
					// ready" and "other work" both become AgentAuxWork, and "after call work"
					// becomes AgentAfterCallWork, all three with RequestAgentNotReady.
					String itemAgentMode = inItem.getStringParameter( "epnyParam_Agent_Mode" ); //$NON-NLS-1$
					// A mode matching none of the six strings leaves queue and reasons set on the
					// DN but sends no request and bounces nothing.
					if (itemAgentMode.equals("ready auto in")) { //$NON-NLS-1$
						inTServerDN.setTeleAgentWorkMode( TeleAgentWorkMode.AgentAutoIn );
						makeReferencedTServerRequest( inTServerDataAccess, inItem, TeleEventType.RequestAgentReady, inTServerDN );
					} else if (itemAgentMode.equals("ready manual in")) { //$NON-NLS-1$
						inTServerDN.setTeleAgentWorkMode( TeleAgentWorkMode.AgentManualIn );
						makeReferencedTServerRequest( inTServerDataAccess, inItem, TeleEventType.RequestAgentReady, inTServerDN );
					} else if (itemAgentMode.equals("ready")) { //$NON-NLS-1$
						inTServerDN.setTeleAgentWorkMode( TeleAgentWorkMode.AgentAutoIn );
						makeReferencedTServerRequest( inTServerDataAccess, inItem, TeleEventType.RequestAgentReady, inTServerDN );
					} else if (itemAgentMode.equals("not ready")) { //$NON-NLS-1$
						inTServerDN.setTeleAgentWorkMode( TeleAgentWorkMode.AgentAuxWork );
						makeReferencedTServerRequest( inTServerDataAccess, inItem, TeleEventType.RequestAgentNotReady, inTServerDN );
					} else if (itemAgentMode.equals("other work")) { //$NON-NLS-1$
						inTServerDN.setTeleAgentWorkMode( TeleAgentWorkMode.AgentAuxWork );
						makeReferencedTServerRequest( inTServerDataAccess, inItem, TeleEventType.RequestAgentNotReady, inTServerDN );
					} else if (itemAgentMode.equals("after call work")) { //$NON-NLS-1$
						inTServerDN.setTeleAgentWorkMode( TeleAgentWorkMode.AgentAfterCallWork );
						makeReferencedTServerRequest( inTServerDataAccess, inItem, TeleEventType.RequestAgentNotReady, inTServerDN );
					}
			} else {
				// This is the only state check in this class that bounces the item; login and
				// logout post simulated events instead.
				_log.error( "LOG_CTI_BHVRPROCEEDTSERVERDNREQUEST_NOT_PROCEED_SETAGENTSTATUSREQUEST_DNSTATUS_MUST_BE_LOGGEDIN", //$NON-NLS-1$
							"BhvrProceedTServerDNRequest could not proceed request to set agent status. DN status must at least be LOGGEDIN " + //$NON-NLS-1$
					    	"(itemType,itemPartyNumber,itemAgentID,itemAgentGroup,itemAgentMode) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
					    	SuggestedCategory.CTI,
					    	inItem.getType(),
					    	inItem.getParameter( "epnyParam_Party_Number" ), //$NON-NLS-1$
					    	inItem.getParameter( "epnyParam_Agent_ID" ), //$NON-NLS-1$
					    	inItem.getParameter( "epnyParam_Agent_Group" ), //$NON-NLS-1$
					    	inItem.getParameter( "epnyParam_Agent_Mode" ) ); //$NON-NLS-1$
				TServerProvider.bounceWorkItem( inTServerDataAccess,
												inItem,
												"TXT_AGENT_NOT_LOGGED_IN", //$NON-NLS-1$
												"Agent not logged into CTI middleware", //$NON-NLS-1$
												null );
			}
	}
	
	/**
	 * Converts the item's info-type string into a TeleAddressInfoType by matching each of four
	 * enum constants' toString() value, then sends RequestQueryAddress.
	 */
	protected void proceedRequestQueryParty( CtiDataAccess inTServerDataAccess, 
											 CtiWorkItem inItem,
											 TServerDN inTServerDN )
		throws TeleLineException, TeleAddressException, EpiException {
			TeleAddressInfoType infoTypeForQuery = null;
			String itemInfoTypeForQuery = inItem.getStringParameter( "epnyParam_InfoType_For_PartyInfoQuery" ); //$NON-NLS-1$
			if (itemInfoTypeForQuery.equals( TeleAddressInfoType.AddressInfoAgentStatus.toString() )) {
				infoTypeForQuery = TeleAddressInfoType.AddressInfoAgentStatus;
			} else if (itemInfoTypeForQuery.equals( TeleAddressInfoType.AddressInfoCallsQuery.toString() )) {
				infoTypeForQuery = TeleAddressInfoType.AddressInfoCallsQuery;
			} else if (itemInfoTypeForQuery.equals( TeleAddressInfoType.AddressInfoDNStatus.toString() )) {
				infoTypeForQuery = TeleAddressInfoType.AddressInfoDNStatus;
			} else if (itemInfoTypeForQuery.equals( TeleAddressInfoType.AddressInfoSendAllCallsStatus.toString() )) {
				infoTypeForQuery = TeleAddressInfoType.AddressInfoSendAllCallsStatus;
			}
			// If the string matched none of the four constants, infoTypeForQuery is still null and
			// is set on the DN as null before the query is made.
			inTServerDN.setTeleAddressInfoType( infoTypeForQuery );
			makeReferencedTServerRequest( inTServerDataAccess, inItem, TeleEventType.RequestQueryAddress, inTServerDN );
	}

	/**
	 * Makes the TServer call that matches inTeleRequestType and checks its reference ID. A
	 * positive ID is stored with the item through setTServerRequest; a zero or negative ID is
	 * traced, logged and bounced.
	 */
	protected void makeReferencedTServerRequest( CtiDataAccess inTServerDataAccess,
										  		 CtiWorkItem inItem,
											 	 TeleEventType inTeleRequestType,
											 	 TServerDN inTServerDN )
	throws TeleAddressException, EpiException {
		// Starts at 0, so a request type not listed below leaves 0 and goes down the failure path
		// without any TServer call.
		int referenceID = 0;
		// Request types are compared by getEnumValue() integers instead of object identity. Ready
		// and not-ready share ready(), with the boolean telling which one.
		if (inTeleRequestType.getEnumValue() == TeleEventType.RequestRegisterAddress.getEnumValue()) {
			referenceID = inTServerDN.register();
		} else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestUnregisterAddress.getEnumValue()) {
			referenceID = inTServerDN.unRegister();
		} else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestAgentLogin.getEnumValue()) {
			referenceID = inTServerDN.login( inItem.getStringParameter( "epnyParam_Agent_ID" ) ); //$NON-NLS-1$
		} else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestAgentLogout.getEnumValue()) {
			referenceID = inTServerDN.logout();
		} else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestAgentReady.getEnumValue()) {
			referenceID = inTServerDN.ready( true );
		} else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestAgentNotReady.getEnumValue()) {
			referenceID = inTServerDN.ready( false );
		} else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestQueryAddress.getEnumValue()) {
			referenceID = inTServerDN.queryAddress();
		}
		// Only positive IDs count as success. For example, register() returning 42 leads to
		// setTServerRequest(…, 42, …), while 0 or -1 leads to the trace, error log and bounce
		// below.
		if (referenceID > 0) {
			_log.info( "LOG_CTI_BHVRPROCEEDTSERVERDNREQUEST_MADE_REQUEST_TO_TSERVER_WITH_REFERENCEID", //$NON-NLS-1$
						"BhvrProceedTServerDNRequest made request to TServer. " + //$NON-NLS-1$
						"Will set TServerRequest for future reference " + //$NON-NLS-1$
						"(referenceID,teleRequestType,originalItemType,originalPartyNumber,originalItemAgentID) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
						SuggestedCategory.CTI,
						String.valueOf( referenceID ), 
						inTeleRequestType,
						inItem.getType(), 
						inItem.getParameter( "epnyParam_Party_Number" ), //$NON-NLS-1$
						inItem.getParameter( "epnyParam_Agent_ID" ) ); //$NON-NLS-1$
			// Stores the request under its reference ID together with the item and request type,
			// so that a later response carrying that ID can be matched back to this work item.
			TServerProvider.setTServerRequest( inTServerDataAccess, referenceID, inItem, inTeleRequestType, inTServerDN );
		} else {
                        // The trace is keyed by the item's party number and records a
                        // TServerRequest built from the failed reference ID, request type, item
                        // and DN.
                        _traceByExtension.info(inItem.getParameter( "epnyParam_Party_Number" ), //$NON-NLS-1$
                                "LOG_CTI_BHVRTSDNREQUEST_TRACE_FAILED_REQUEST", //$NON-NLS-1$
                                "BhvrProceedTServerDNRequest failed to make request {0}", //$NON-NLS-1$
                                SuggestedCategory.CTI,
                                new TServerRequest(referenceID,inTeleRequestType,inItem,inTServerDN));
		        _log.error( "LOG_CTI_BHVRPROCEEDTSERVERDNREQUEST_FAILED_TO_MAKE_REQUEST_TO_TSERVER_BADREFERENCEID", //$NON-NLS-1$
						"BhvrProceedTServerDNRequest failed to make request to TServer. " + //$NON-NLS-1$
						"Received bad referenceID return value " + //$NON-NLS-1$
						"(referenceID,teleRequestType,originalItemType,originalPartyNumber,originalItemAgentID) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
						SuggestedCategory.CTI,
						String.valueOf( referenceID ), 
						inTeleRequestType,
						inItem.getType(), 
						inItem.getParameter( "epnyParam_Party_Number" ), //$NON-NLS-1$
						inItem.getParameter( "epnyParam_Agent_ID" ) ); //$NON-NLS-1$
			// Bounced with "TXT_BAD_RETURN_CODE_FROM_TSERVER"; no exception is thrown, so evaluate
			// still returns 0 for this item.
			TServerProvider.bounceWorkItem( inTServerDataAccess,
											inItem,
											"TXT_BAD_RETURN_CODE_FROM_TSERVER", //$NON-NLS-1$
											"Received bad return code from TServer", //$NON-NLS-1$
											null );
		}
	}

}

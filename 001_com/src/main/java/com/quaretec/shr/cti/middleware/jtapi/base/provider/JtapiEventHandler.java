package com.quaretec.shr.cti.middleware.jtapi.base.provider;

import com.cisco.jtapi.extensions.CiscoCallEv;
import com.cisco.jtapi.extensions.CiscoTransferEndEv;
import com.quaretec.shr.cti.middleware.jtapi.base.provider.JtapiProvider.AgentInfo;
import com.quaretec.shr.cti.middleware.jtapi.base.provider.JtapiProvider.CallInfo;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Iterator;

import javax.telephony.Address;
import javax.telephony.Connection;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.events.CallCtlCallEv;
import javax.telephony.callcontrol.events.CallCtlConnEv;
import javax.telephony.callcontrol.events.CallCtlTermConnEv;
import javax.telephony.events.TermConnEv;

/**
 * Turns JTAPI terminal-connection, call-connection and Cisco events into per-agent CallInfo state
 * changes and CTI work items. An agent is found in two steps: address name to agent ID through the
 * DN map, then agent ID to AgentInfo through the agents map. States set by the code: 1 on dialing,
 * 2 on ringing, 3 on talking, 4 on held, 5 on disconnected.
 */
public class JtapiEventHandler
{
	private HashMap	_agentsMap					=	null;
	private HashMap	_dnAgentIDMap				=	null;
	private JtapiProvider _jtapiProvider		=	null;
	/**
	 * Call IDs come from pre-incrementing this counter, so the first ID is "1", then "2". It is
	 * static and public, so all handler instances share one sequence and other classes can read or
	 * change it.
	 */
	public  static long		_callIDCounter		=	0;

	/**
	 * Blocks construction without the maps and provider that every handler method dereferences.
	 */
	private JtapiEventHandler(){}

	/**
	 * Both maps are kept by reference, so entries the caller adds or removes later are seen here.
	 */
	public JtapiEventHandler(HashMap inAgentsMap, HashMap inDNAgentIDMap, JtapiProvider inProvider)
	{
		_agentsMap				=	inAgentsMap;
		_dnAgentIDMap			=	inDNAgentIDMap;
		_jtapiProvider			=	inProvider;
	}

	/**
	 * Every branch logs before acting. Any Throwable, including one from an address with no mapped
	 * agent, is logged by the catch below and not rethrown, so the caller's event delivery goes
	 * on.
	 */
	public void handleTerminalConnectionEvents(CallCtlTermConnEv inTermConnEv)
	{
		JtapiProvider.CallInfo lCallInfo	=	null;
		JtapiProvider.AgentInfo lAgentInfo	=	null;
		TerminalConnection      lTermConn   =   null;
		Terminal                lTerm       =   null;
		Connection              lConn       =   null;
		Address                 lAddress    =   null;
		String					lTermName	=	null;

		try
		{
			//Extract some of the properties from the term event
			//to make detailed logging and for matching
			lTermConn	=	((TermConnEv)inTermConnEv).getTerminalConnection();
			lTerm		=	lTermConn.getTerminal();
			lConn		=	lTermConn.getConnection();
			lAddress	=	lConn.getAddress();
			lTermName	=	lTerm.getName();

			// Term Connection Ringing Event
			if (inTermConnEv.getID() == 218)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_TERMINAL_EVENT",
					"Terminal Connection  (terminal, state) ({0}, {1})",
					SuggestedCategory.CTI,
					lTermName,
					"RINGING"
				);

				String lCallID                  =   null;

				
						// Make the callid
						lCallID	=	Long.toString(++_callIDCounter);
		
						// Make a callinfo object in ringing state
						lCallInfo				=	_jtapiProvider.new CallInfo(lAddress, lTermConn, lConn);
						lCallInfo._callState	=	2;
		
						// Put a callinfo object in the map
						lAgentInfo	=	(AgentInfo)_agentsMap.get(_dnAgentIDMap.get(lAddress.getName()));
						lAgentInfo._callInfoMap.put(lCallID, lCallInfo);
		
						// Generate CTI work item
						if ( lAgentInfo._isAgentInConsult )
						{
							/* An agent in consult gets no ringing work item
							 */ 
						}
						else
						{	
							generateCTIWorkItem
							(
								"epnyCallRinging",
								lAgentInfo._agentID,
								lAgentInfo._agentUserID,
								lCallID,
								lAddress.getName(),
								null
							);
						}
							
				return;
			}
			// Term Connection Talking Event
			else if (inTermConnEv.getID() == 219)
			{
			    StringBuffer lBuffCallID = new StringBuffer();

				_log.info
				(
					"LOG_CTI_JTAPI_TERMINAL_EVENT",
					"Terminal Connection  (terminal, state) ({0}, {1})",
					SuggestedCategory.CTI,
					lTermName,
					"TALKING"
				);

				// Get the call reference
				lAgentInfo	=	(AgentInfo)_agentsMap.get(_dnAgentIDMap.get(lAddress.getName()));

				// An empty map returns with nothing tracked. In consult, the talking leg is stored
				// as a new call already in state 3 and no work item is sent; the
				// terminal-connection lookup below is skipped.
				if (lAgentInfo._callInfoMap.size() == 0 || lAgentInfo._isAgentInConsult)
				{
					/* No call for the agent, or the agent is in consult
					 */ 
					 
					if (lAgentInfo._isAgentInConsult == true)
					{
						//Track the consult call in talking state
						String lCallID					=	null;
						lCallID	= Long.toString(++_callIDCounter);
						lCallInfo						=	_jtapiProvider.new CallInfo(lAddress, lTermConn, lConn);
						lCallInfo._callState			=	3;
		
						// Put a callinfo object in the map
						lAgentInfo._callInfoMap.put(lCallID, lCallInfo);

						//No WorkItem to generate
					}
					return;
				}			    
					
			  
				//Otherwise get the call info object
				lCallInfo	=	getCallInfoWithTerminalConnection(lAgentInfo, lTermConn, lBuffCallID);			    
			    if (lCallInfo != null)
			    {
			        //If the call state is ringing. The new state is talking
			        // Generate a work item
					if (lCallInfo._callState == 2)
					{
					    CallInfo    lOtherCall          =   null;
					    StringBuffer lBuffOtherCallID   =   new StringBuffer();
					    Address      lCallingAddress    =   null;
					    CallControlCall lCall           =   null;
					    AgentInfo       lOtherAgent     =   null;
					    
						lCallInfo._callState	=	3;

						generateCTIWorkItem
						(
							"epnyCallEstablished",
							lAgentInfo._agentID,
							lAgentInfo._agentUserID,
							lBuffCallID.toString(),
							lAddress.getName(),
							null
						);
						
						//Also move the calling party's call to talking,
						//found through the calling address of the call
						lCall 				=	(CallControlCall)lConn.getCall();
						lCallingAddress		=	lCall.getCallingAddress();
						lOtherAgent			=	(AgentInfo)_agentsMap.get(_dnAgentIDMap.get(lCallingAddress.getName()));

						
						// A calling address not in the DN map gives null here, and only the local
						// side is reported.
						if (lOtherAgent != null)
						{
						    //Get the call info object for this agent
						        //which is expected in dialing state
						        lOtherCall =	getCallInfoWithCallState
						                    (
						                    lOtherAgent,
						                    1, 
						                    lBuffOtherCallID		                    
						                    );
						     if (lOtherCall != null)
						         lOtherCall._callState = 3;

						     generateCTIWorkItem
						    (
								"epnyCallEstablished",
								lOtherAgent._agentID,
								lOtherAgent._agentUserID,
								lBuffOtherCallID.toString(),
								lCallingAddress.getName(),
								null
							);						     						        
						}	
					}

					// If its a hold connection, to be retrieved
					else if (lCallInfo._callState == 4)
					{
					    lCallInfo._callState =	3;
					    generateCTIWorkItem
					    (
							"epnyCallRetrieved",
							lAgentInfo._agentID,
							lAgentInfo._agentUserID,
							lBuffCallID.toString(),
							lAddress.getName(),
							null
						);		    
					}
					return;
			    }			
			}
			// Term Connection Held Event
			else if (inTermConnEv.getID() == 216)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_TERMINAL_EVENT",
					"Terminal Connection  (terminal, state) ({0}, {1})",
					SuggestedCategory.CTI,
					lTermName,
					"HELD"
				);

			    StringBuffer lBuffCallID = new StringBuffer();
				    
				/* Update the call object to held
				 */
				
				// Get the call reference
				lAgentInfo	=	(AgentInfo)_agentsMap.get(_dnAgentIDMap.get(lAddress.getName()));

				lCallInfo	=	getCallInfoWithTerminalConnection(lAgentInfo, lTermConn, lBuffCallID);
			    if (lCallInfo != null)
			    {
			        lCallInfo._callState = 4;
			        generateCTIWorkItem
				    (
						"epnyCallHeld",
						lAgentInfo._agentID,
						lAgentInfo._agentUserID,
						lBuffCallID.toString(),
						lAddress.getName(),
						null
					);
			    }
				return;
			}
			
			// Term Connection Dropped Event
			else if (inTermConnEv.getID() == 117)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_TERMINAL_EVENT",
					"Terminal Connection  (terminal, state) ({0}, {1})",
					SuggestedCategory.CTI,
					lTermName,
					"DROPPED"
				);

				
			
				return;
			}	

			//Term Connection Unknown
			else if (inTermConnEv.getID() == 120)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_TERMINAL_EVENT",
					"Terminal Connection  (terminal, state) ({0}, {1})",
					SuggestedCategory.CTI,
					lTermName,
					"UNKNOWN"
				);
				
			}
		}
		catch (Throwable thr)
		{
			_log.error
			(
				new EpiException
				(
					"EXP_CTI_JTAPI_TERMINAL_EVENT",
					"Exception in handle terminal events",
					thr
				)
			);
		}
	}

	/**
	 * Only dialing (204) creates a call and disconnected (205) updates one; every other ID just
	 * logs. Errors are logged and not rethrown.
	 */
	public void handleCallConnectionEvents(CallCtlConnEv inCallConnEv)
	{
    
		AgentInfo						lAgentInfo 				= 	null;
		CallInfo    					lCallInfo				=	null;
		Address							lAddress				=	null;
		Address							lCallingAddress			=	null;
		Address							lCalledAddress			=	null;
		Connection    					lConnection				=	null;
		TerminalConnection				lTermConn				=	null;

		
		//OK so best effort should be made to execute the code below without
		//exception. This function should not 'crash' if there is an exception
		//It should log it
		
		try
		{
			// Extract the calling, called and local addresses
			lCallingAddress	=	((CallCtlCallEv)inCallConnEv).getCallingAddress();
			lCalledAddress	=	((CallCtlCallEv)inCallConnEv).getCalledAddress();
			lConnection		=	inCallConnEv.getConnection();
			lAddress    	=	lConnection.getAddress();
		
			 //Handle call alerting event
			if (inCallConnEv.getID() == 203)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CALL_EVENT",
					"Call Event (MyAddress, Calling, Called, state)({0}, {1}, {2}, {3})",
					SuggestedCategory.CTI,
					lAddress.getName(), 
					lCallingAddress,
					lCalledAddress,
					"ALERTING"
				);

				// Do nothing

				
			}

			// This is a call dialing event
			else if (inCallConnEv.getID() == 204)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CALL_EVENT",
					"Call Event (MyAddress, Calling, Called, state)({0}, {1}, {2}, {3})",
					SuggestedCategory.CTI,
					lAddress.getName(), 
					lCallingAddress,
					lCalledAddress,
					"DIALING"
				);



				/* Do the following
					create a callid;
					create a callinfo object;
					insert it in the map for the dialing guys address;
					Generate a work item.
				**/

				String lCallID      =   null;
				boolean     lGeneratedWorkItem  =   false;
				
			    // Get terminal connection from the connection object by query
			    lTermConn		=	lConnection.getTerminalConnections()[0];


				// Create a new call-id
				lCallID	=	Long.toString(++_callIDCounter);

				// Make a client side object for this call in dialing state
				lCallInfo				=	_jtapiProvider.new CallInfo(lAddress, lTermConn, lConnection);
				lCallInfo._callState	=	1;

				// Put callinfo object into the map
				lAgentInfo	=	(AgentInfo)_agentsMap.get(_dnAgentIDMap.get(lAddress.getName()));
				lAgentInfo._callInfoMap.put(lCallID, lCallInfo);				
								
															
				//If another call of the agent has started a consult,
				//this dialing is the consultation call
				if (lAgentInfo._callInfoMap.size() > 1)
				{
				    Iterator lIter = lAgentInfo._callInfoMap.keySet().iterator();
				    String              	lTempCallID;
				    CallInfo				lTempCallInfo;

				    while (lIter.hasNext())
				    {
				        lTempCallID  		=	(String) lIter.next();
				        lTempCallInfo    	=	(CallInfo) lAgentInfo._callInfoMap.get(lTempCallID);
				        if (lTempCallInfo._startedConsult == true)
				        {
							_log.info
							(
								"LOG_CTI_JTAPI_CHANGE_INIT_CONSULT",
								"The dialing event is a new consult call (AgentID, PrimaryCallID, ConsultCallID) ({0}, {1}, {2})",
								SuggestedCategory.CTI,
								lAgentInfo._agentID,
								lTempCallID,
								lCallID
							);				            

				            generateAdvancedCTIWorkItem
				            (
								"epnyCallConsultationInitiated",
								lAgentInfo._agentID,
								lAgentInfo._agentUserID,
								lTempCallID,
								null,
								lCallID,
								lAddress.getName(),
								null
							);    
							lGeneratedWorkItem  =   true;
							break;
				        }
				    }									
				}

				// A plain dialing item is sent only when no consult-started call was found above.
				if (lGeneratedWorkItem == false)
				{
					// Generate a call dialing work item
					generateCTIWorkItem
					(
						"epnyCallDialing",
						lAgentInfo._agentID,
						lAgentInfo._agentUserID,
						lCallID,
						lAddress.getName(),
						(lCalledAddress == null) ? null : lCalledAddress.getName()
					);
				}
	
			}
			// This event is fired when call is disconnected
			else if (inCallConnEv.getID() == 205)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CALL_EVENT",
					"Call Event (MyAddress, Calling, Called, state)({0}, {1}, {2}, {3})",
					SuggestedCategory.CTI,
					lAddress.getName(), 
					lCallingAddress,
					lCalledAddress,
					"DISCONNECTED"
				);

				StringBuffer lBuffCallID = new StringBuffer();

				// Get the call reference
				lAgentInfo	=	(AgentInfo)_agentsMap.get(_dnAgentIDMap.get(lAddress.getName()));

				// On a match the call ID is written into lBuffCallID, and that string is used for
				// both the remove and the work item.
				lCallInfo	=	getCallInfoWithConnection(lAgentInfo, lConnection, lBuffCallID);
				
				if (lCallInfo != null)
                {
                    // Change the call object's state to disconnected
                    lCallInfo._callState = 5;

                    // If the agent is in a consult state
                    // wait for a transferEnded/ConferenceEnded
                    // event. Will remove the call info object there
                    if (lAgentInfo._isAgentInConsult == true)
                    {
                        /* Dont do anything. Wait for the cisco transfer ended
                         */
                    }
                    else
                    {
                        // Remove the call information
                        lAgentInfo._callInfoMap.remove(lBuffCallID.toString());
    
                        // Generate a call disconnected work item
                        generateCTIWorkItem
                        (
                            "epnyCallDisconnected",
                            lAgentInfo._agentID,
                            lAgentInfo._agentUserID,
                            lBuffCallID.toString(),
                            lAddress.getName(),
                            null
                        );
    
                    }
                }
					
				return;
			}
			// This event is fired when call is established
			else if (inCallConnEv.getID() == 206)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CALL_EVENT",
					"Call Event (MyAddress, Calling, Called, state)({0}, {1}, {2}, {3})",
					SuggestedCategory.CTI,
					lAddress.getName(), 
					lCallingAddress,
					lCalledAddress,
					"ESTABLISHED"
				);

			}
			// This event is fired when call is failed
			else if (inCallConnEv.getID() == 207)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CALL_EVENT",
					"Call Event (MyAddress, Calling, Called, state)({0}, {1}, {2}, {3})",
					SuggestedCategory.CTI,
					lAddress.getName(), 
					lCallingAddress,
					lCalledAddress,
					"FAILED"
				);
			}
			// This event is fired when call is initiated
			else if (inCallConnEv.getID() == 208)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CALL_EVENT",
					"Call Event (MyAddress, Calling, Called, state)({0}, {1}, {2}, {3})",
					SuggestedCategory.CTI,
					lAddress.getName(), 
					lCallingAddress,
					lCalledAddress,
					"INITIATED"
				);
			}
			// This event is fired when call is network alerting
			else if (inCallConnEv.getID() == 209)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CALL_EVENT",
					"Call Event (MyAddress, Calling, Called, state)({0}, {1}, {2}, {3})",
					SuggestedCategory.CTI,
					lAddress.getName(), 
					lCallingAddress,
					lCalledAddress,
					"NETWORK ALERTING"
				);
			}
			// This event is fired when call is network reached
			else if (inCallConnEv.getID() == 210)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CALL_EVENT",
					"Call Event (MyAddress, Calling, Called, state)({0}, {1}, {2}, {3})",
					SuggestedCategory.CTI,
					lAddress.getName(), 
					lCallingAddress,
					lCalledAddress,
					"NETWORK REACHED"
				);
			}
			// This event is fired when call is offered
			else if (inCallConnEv.getID() == 211)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CALL_EVENT",
					"Call Event (MyAddress, Calling, Called, state)({0}, {1}, {2}, {3})",
					SuggestedCategory.CTI,
					lAddress.getName(), 
					lCallingAddress,
					lCalledAddress,
					"OFFERED"
				);
			}
			// This event is fired when call is queued
			else if (inCallConnEv.getID() == 212)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CALL_EVENT",
					"Call Event (MyAddress, Calling, Called, state)({0}, {1}, {2}, {3})",
					SuggestedCategory.CTI,
					lAddress.getName(), 
					lCallingAddress,
					lCalledAddress,
					"QUEUED"
				);
			}
			// This event is fired when call is unknown
			else if (inCallConnEv.getID() == 213)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CALL_EVENT",
					"Call Event (MyAddress, Calling, Called, state)({0}, {1}, {2}, {3})",
					SuggestedCategory.CTI,
					lAddress.getName(), 
					lCallingAddress,
					lCalledAddress,
					"UNKNOWN"
				);
			}
		}

		catch (Throwable thr)
		{
			_log.error
			(
				new EpiException
				(
					"EXP_CTI_JTAPI_HANDLE_CALL_EVENT",
					"Exception in Handle call event",
					thr
				)
			);
		}
	}

	/**
	 * inDN is the agent's address name and the DN map key. Events 601 and 604 set the in-consult
	 * flag, 602 and 605 clear it, and 603 flags the primary call. Errors are logged and not
	 * rethrown.
	 */
	public void handleCiscoCallEvents(String inDN, CiscoCallEv inCiscoEv)
	{
		String              lCallID			=	null;
		AgentInfo			lAgentInfo		=	null;
		CallInfo            lCallInfo		=	null;

		try
		{
			// Consult active event
			if (inCiscoEv.getID() == 603)
			{
				_log.info
				
				(	"LOG_CTI_JTAPI_CISCO_EVENT",
					"Cisco Event (dn, state)({0}, {1})",
					SuggestedCategory.CTI,
					inDN,
					"CONSULT_ACTIVE"
				);
				
				/* Flag the held primary call as the one that started the consult,
				 * so the next dialing event becomes a consultation work item */
				

				// Get the agentInfo, callInfo primary call
				lAgentInfo				=	(AgentInfo)_agentsMap.get(_dnAgentIDMap.get(inDN));
				//Choose the first call that is in held state
				if (lAgentInfo._callInfoMap.size() != 0)
				{
					// The first held (state 4) call in map order is flagged. With several held
					// calls the choice is not fixed, since HashMap order is unspecified.
					Iterator lIter	=	lAgentInfo._callInfoMap.keySet().iterator();

					while (lIter.hasNext())
					{
						lCallID			=	(String) lIter.next();

						_log.info
						(
							"LOG_CTI_JTAPI_GETTING_CALL",
							"Getting CallInfo Object for (AgentID, CallID) ({0}, {1})",
							SuggestedCategory.CTI,
							lAgentInfo._agentID,
							lCallID
						);

						lCallInfo	=	(CallInfo) lAgentInfo._callInfoMap.get(lCallID);

						if (lCallInfo._callState == 4)
						{
							lCallInfo._startedConsult = true;
							break;
						}
					}
				}
				else
				{
					_log.info
					(
						"LOG_CTI_JTAPI_NO_CALL_INFO",
						"No Call Info object for (AgentID)({0})",
						SuggestedCategory.CTI,
						lAgentInfo._agentID
					);
				}

				return;
			}

			// Transfer event started
			else if (inCiscoEv.getID() == 601)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CISCO_EVENT",
					"Cisco Event (dn, state)({0}, {1})",
					SuggestedCategory.CTI,
					inDN,
					"TRANSFER_STARTED"
				);

				//Set the in consult flag true for the agent
				lAgentInfo		=	(AgentInfo) _agentsMap.get(_dnAgentIDMap.get(inDN));
				lAgentInfo._isAgentInConsult  = true;
			}

			// Transfer event ended
			else if (inCiscoEv.getID() == 602)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CISCO_EVENT",
					"Cisco Event (dn, state)({0}, {1})",
					SuggestedCategory.CTI,
					inDN,
					"TRANSFER_ENDED"
				);

				//Find the address of the transfer controller to find out whether
				//this agent was initiating the consult
				//So get the address of the transfer controller
				Address     lAddress =   ((CiscoTransferEndEv)inCiscoEv).getTransferControllerAddress();

				//Set the agent's in consult flag to false
				lAgentInfo				=	(AgentInfo)_agentsMap.get(_dnAgentIDMap.get(inDN));
				// The flag is cleared before ID selection. Disconnects seen while it was set left
				// their calls in the map for the code below.
				lAgentInfo._isAgentInConsult  = false;

				//If this is the agent who initiated the transfer
				if (inDN.equals(lAddress.getName()) )
				{
				    //This is an agent who initiated the call
				    //Generate 'transferred' work item
				    String      lPrimaryCallID =   null;
				    String      lSecondaryCallID =  null;

					if (lAgentInfo._callInfoMap.size() != 0)
					{
						Iterator lIter	=	lAgentInfo._callInfoMap.keySet().iterator();

						while (lIter.hasNext())
						{
							lCallID			=	(String) lIter.next();
		
							_log.info
							(
								"LOG_CTI_JTAPI_GETTING_CALL",
								"Getting CallInfo Object for (AgentID, CallID) ({0}, {1})",
								SuggestedCategory.CTI,
								lAgentInfo._agentID,
								lCallID
							);
		
							lCallInfo	=	(CallInfo) lAgentInfo._callInfoMap.get(lCallID);
		
							//Only disconnected calls take part; the one that
							//started the consult is the primary call
							if (lCallInfo._callState == 5)
							{
								if (	  lCallInfo._startedConsult == true)	
								{
									lPrimaryCallID = lCallID;
								}
								else if (lSecondaryCallID == null)
								{
									lSecondaryCallID = lCallID;
								}
								else if (lPrimaryCallID == null)
								{
									lPrimaryCallID = lCallID;
								}
							}
						}
	
						lAgentInfo._callInfoMap.remove(lPrimaryCallID);
                        lAgentInfo._callInfoMap.remove(lSecondaryCallID);
					}
					else
					{
						_log.info
						(
							"LOG_CTI_JTAPI_NO_CALL_INFO",
							"No Call Info object for (AgentID)({0})",
							SuggestedCategory.CTI,
							lAgentInfo._agentID
						);
					}

					//Generate transfered work item type
			        generateAdvancedCTIWorkItem
			        (
						"epnyCallTransferred",
						lAgentInfo._agentID,
						lAgentInfo._agentUserID,
						lPrimaryCallID,
						null,
						lSecondaryCallID,
						inDN,
						null
					);
				}
				
				//This dn is not the transferring address
				//So we are on other end sharing the same connection
				//Generate party changed work item
				else
				{
					String                lNewCallID                     =   null;
					String                lOldCallID                     =   null;
					TerminalConnection    lTermConn                      =   null;
					int                   lCallSize                      =   0;
					
				
					// The receiving side of a transfer. With one call, new and old ID are the
					// same. With several calls, the last talking (3) call seen is new and the last
					// disconnected (5) call seen is old and is removed. Zero calls is logged as an
					// error but still reaches the else branch over an empty map, so the item goes
					// out with both IDs null.
					lCallSize	= 	lAgentInfo._callInfoMap.size();
					
					if (lCallSize == 0)
					{
						_log.error
						(
							"LOG_CTI_JTAPI_NO_CALL_INFO",
							"No Call Info object for (AgentID)({0})",
							SuggestedCategory.CTI,
							lAgentInfo._agentID
						);
					}
					if (lCallSize == 1)
					{
						//All events are on the same call
						//So the new and old call ids have to be the same
						lNewCallID	=	(String) lAgentInfo._callInfoMap.keySet().toArray()[0];
						lOldCallID	=	lNewCallID;
					}
					else
					{

						// Find out the new and old callids;
						Iterator lIter      =   lAgentInfo._callInfoMap.keySet().iterator();
						while (lIter.hasNext())
						{
							lCallID			=	(String) lIter.next();
		
							lCallInfo	=	(CallInfo) lAgentInfo._callInfoMap.get(lCallID);

							//The talking call is the new call and the
							//disconnected call is the old call
							if (lCallInfo._callState == 3)
							{
								lNewCallID   =  lCallID;
							}
							else if (lCallInfo._callState == 5)
							{
								lOldCallID      =   lCallID;
							}																
						}
							
						// With no disconnected leg, the transfer kept the same call, so old and
						// new IDs match.
						if (lOldCallID == null)
						{
							lOldCallID = lNewCallID;
						}
						else
						{
							lAgentInfo._callInfoMap.remove(lOldCallID);
						}
					}
					
					//Now the newcallid and oldcallid
					//are available. lets fire the event
 					generateAdvancedCTIWorkItem
					(
						"epnyCallPartyChanged",
						lAgentInfo._agentID,
						lAgentInfo._agentUserID,
						lNewCallID,
						lOldCallID,
						null,
						inDN,
						null
					);
				}
							
							

				return;
			}
			//Conference start event
			else if (inCiscoEv.getID() == 604)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CISCO_EVENT",
					"Cisco Event (dn, state)({0}, {1})",
					SuggestedCategory.CTI,
					inDN,
					"CONFERENCE_STARTED"
				);

				//Set the in consult flag true for the agent
				lAgentInfo		=	(AgentInfo) _agentsMap.get(_dnAgentIDMap.get(inDN));
				lAgentInfo._isAgentInConsult  = true;
				

			}
			//Conference ended event
			else if (inCiscoEv.getID() == 605)
			{
				_log.info
				(
					"LOG_CTI_JTAPI_CISCO_EVENT",
					"Cisco Event (dn, state)({0}, {1})",
					SuggestedCategory.CTI,
					inDN,
					"CONFERENCE_ENDED"
				);

				String              lNewCallID                     =   null;
			    String                lSecondaryCallID               =    null;
			    String                lOldCallID					 = null;

				lAgentInfo				=	(AgentInfo)_agentsMap.get(_dnAgentIDMap.get(inDN));
				lAgentInfo._isAgentInConsult  = false;

				int lCallSize = lAgentInfo._callInfoMap.size();
					
				if (lCallSize == 0)
				{
					_log.error
					(
						"LOG_CTI_JTAPI_NO_CALL_INFO",
						"No Call Info object for (AgentID)({0})",
						SuggestedCategory.CTI,
						lAgentInfo._agentID
					);
				}
				else if (lCallSize == 1)
				{
					//Only one call; it is the new call
					lNewCallID	=	(String) lAgentInfo._callInfoMap.keySet().toArray()[0];
					lSecondaryCallID	=   null;
				}
				else
				{
					
					// Find out the new and secondary callids;
					Iterator lIter      =   lAgentInfo._callInfoMap.keySet().iterator();
					while (lIter.hasNext())
					{
						lCallID			=	(String) lIter.next();
	
						lCallInfo	=	(CallInfo) lAgentInfo._callInfoMap.get(lCallID);

						//A ringing call is the new call, otherwise the first
						//talking call; a disconnected call is the secondary call
						if (lCallInfo._callState == 2)
						{
						    lNewCallID = lCallID;
						}
						else if (lCallInfo._callState == 3)
						{
						    if (lNewCallID == null)
						        lNewCallID = lCallID;						    
						}
						else if (lCallInfo._callState == 5)
						{
						    lSecondaryCallID      =   lCallID;
							
						}													
					}
						
					lAgentInfo._callInfoMap.remove(lSecondaryCallID);
				}
								
				
			     generateAdvancedCTIWorkItem
			    (
					"epnyCallConferenced",
					lAgentInfo._agentID,
					lAgentInfo._agentUserID,
					lNewCallID,
					lOldCallID,
					lSecondaryCallID,
					inDN,
					null
				);
			}

			return;
		
		}
		catch (Throwable thr)
		{
			_log.error
			(
				new EpiException
				(
					"EXP_CTI_JTAPI_CISCO_EVENT",
					"Exception in handle cisco event",
					thr
				)
			);
		}
	}
   


	//Used by the handleTerminalConnectionEvents method
	private JtapiProvider.CallInfo getCallInfoWithTerminalConnection(JtapiProvider.AgentInfo inAgent,
																	TerminalConnection  inTerm,
	                                                                StringBuffer outCallID)

	{
	    // Returns the first call whose terminal connection is inTerm, or null. The error line is
	    // logged whenever nothing is found, including for an empty map.
	    CallInfo    lCallInfo   =   null;
	    CallInfo    lRetVal     =   null;
	    String      lCallID     =   null;


		if (inAgent._callInfoMap.size() != 0)
		{

			Iterator lIter = inAgent._callInfoMap.keySet().iterator();
			while(lIter.hasNext())
			{
				lCallID 	= (String)lIter.next();
				lCallInfo	= (CallInfo) inAgent._callInfoMap.get(lCallID);

				// The match is by reference (==), so it needs the same TerminalConnection object
				// stored when the call was created, not an equal one. The first match wins, and
				// its ID is appended, so callers pass an empty buffer.
				if (lCallInfo._termConn == inTerm)
				{
					_log.info
					(
						"LOG_CTI_JTAPI_GETTING_CALL",
						"Getting CallInfo Object for (AgentID, CallID) ({0}, {1})",
						SuggestedCategory.CTI,
						inAgent._agentID,
						lCallID
					);
	                outCallID.append(lCallID);
	                lRetVal = lCallInfo;
					break;
				}
			}
		}
		else
		{
			_log.info
			(
				"LOG_CTI_JTAPI_NO_CALL_INFO",
				"No Call Info object for (AgentID)({0})",
				SuggestedCategory.CTI,
				inAgent._agentID
			);
		}

		if ( lRetVal == null)
		{
		    _log.error
		    (
		        "LOG_CTI_JTAPI_FOUND_NO_CALL_INFO",
		        "NOT Found any call object for (AgentID)({0})",
		        SuggestedCategory.CTI,
		        inAgent._agentID
		        
		    );
		}
		
	    return lRetVal;	
	}

	//Used by the handleCallConnectionEvents method
	private JtapiProvider.CallInfo getCallInfoWithConnection(JtapiProvider.AgentInfo inAgent,
											Connection  inConnection,
											StringBuffer outCallID)
	{
	    CallInfo    lCallInfo   =   null;	    
	    CallInfo    lRetVal     =   null;
	    String      lCallID     =   null;
	    
		if (inAgent._callInfoMap.size() != 0)
		{

			Iterator lIter = inAgent._callInfoMap.keySet().iterator();
			while (lIter.hasNext())
			{
				lCallID 	= (String)lIter.next();
				lCallInfo 	= (CallInfo) inAgent._callInfoMap.get(lCallID);

				// The match is by Connection reference, not by terminal connection. With an empty
				// map only the info line is logged, not the error.
				if (lCallInfo._conn == inConnection)
				{
					_log.info
					(
						"LOG_CTI_JTAPI_GETTING_CALL",
						"Getting CallInfo Object for (AgentID, CallID) ({0}, {1})",
						SuggestedCategory.CTI,
						inAgent._agentID,
						lCallID
					);

					outCallID.append(lCallID);
					lRetVal = lCallInfo;
					break;
				}
			}
			
			if (lRetVal == null)
			{
			    _log.error
       		    (
		        		"LOG_CTI_JTAPI_FOUND_NO_CALL_INFO",
		        		"NOT Found any call object for (AgentID)({0})",
		        		SuggestedCategory.CTI,
		        		inAgent._agentID
		        	)
				;
			}		
		}
		else
		{
			_log.info
			(
				"LOG_CTI_JTAPI_NO_CALL_INFO",
				"No Call Info object for (AgentID)({0})",
				SuggestedCategory.CTI,
				inAgent._agentID
			);
		}
		return lRetVal;
	}

	//Used by the handleTerminalConnectionEvents method; only dialing (1) or ringing (2) states are allowed
	private JtapiProvider.CallInfo getCallInfoWithCallState(JtapiProvider.AgentInfo inAgent,
											int inCallState,
											StringBuffer outCallID)
	{
	    CallInfo    lCallInfo   =   null;
	    CallInfo    lRetVal     =   null;
	    String      lCallID     =   null;

	    // Only states 1 and 2 are accepted. Any other state logs an error and returns null without
	    // touching outCallID.
	    if ((inCallState != 1) && (inCallState != 2))
	    {
	        _log.error
	        (
	            "LOG_CTI_JTAPI_BAD_CALL_STATE",
	            "Wrong call state for calling this method. (state) ({0})",
	            SuggestedCategory.CTI,
	            Integer.toString(inCallState)
	        );
			return null;	        
	    }
	    
		if (inAgent._callInfoMap.size() != 0)
		{

			Iterator lIter = inAgent._callInfoMap.keySet().iterator();
			while(lIter.hasNext())
			{
				lCallID 	= 	(String)lIter.next();
				lCallInfo 	= 	(CallInfo) inAgent._callInfoMap.get(lCallID);


				//Pick the first call in the requested state
				if (lCallInfo._callState == inCallState)
				{
					_log.info
					(
						"LOG_CTI_JTAPI_GETTING_CALL",
						"Getting CallInfo Object for (AgentID, CallID) ({0}, {1})",
						SuggestedCategory.CTI,
						inAgent._agentID,
						lCallID
					);

					outCallID.append(lCallID);
					lRetVal = lCallInfo;
					break;
				}
			}

			if (lRetVal == null)
			{
	            _log.error
	            (
	                "LOG_CTI_JTAPI_FOUND_NO_CALL_INFO",
	                "NOT Found any call object for (AgentID)({0})",
	                SuggestedCategory.CTI,
	                inAgent._agentID
	            );
			}
		}
		else
		{
			_log.info
			(
				"LOG_CTI_JTAPI_NO_CALL_INFO",
				"No Call Info object for (AgentID)({0})",
				SuggestedCategory.CTI,
				inAgent._agentID
			);
		}
		return lRetVal;		
	}


	//Used by the handleTerminal.... & handleCallConnnection...
	//methods
    private void	generateCTIWorkItem
					(
						String inEventType,
						String inAgentID,
						String inAgentUserID,
						String inCallID,
						String inDN,
						String inOtherDN
					)
    {
		// Every parameter is set before processWorkItem, so the item is complete when handed to
		// the provider. inOtherDN fills the dialed-number parameter.
		_log.info
		(
			"LOG_CTI_JTAPI_GENERATE_WORKITEM",
			"CTI WorkItem (Event, AgentID, CallID, DN)({0}, {1}, {2}, {3})",
			SuggestedCategory.CTI,
			inEventType,
			inAgentID,
			inCallID,
			inDN
		);
			
        CtiWorkItem     lWorkItem   =   null;
        lWorkItem                   =   _jtapiProvider.createWorkItem(inEventType);

		lWorkItem.setParameter("epnyParam_Agent_ID", inAgentID);
		lWorkItem.setParameter("epnyParam_Agent_User_ID", inAgentUserID);
        lWorkItem.setParameter("epnyParam_Call_ID", inCallID);
		lWorkItem.setParameter("epnyParam_Party_Number", inDN);
		lWorkItem.setParameter("epnyParam_Call_DialedNumber", inOtherDN);

		_jtapiProvider.processWorkItem(lWorkItem);
    }


	//Used by the handleCallConnection..., handleCiscoCall...methods
    private void	generateAdvancedCTIWorkItem
    				(
						String inEventType,
						String inAgentID,
						String inAgentUserID,
						String inCallID,
						String inOldCallID,
						String inSecondaryCallID,
						String inDN,
						String inOtherDN
					)
    {
		// The template has five placeholders, so the secondary ID, DN and other DN are joined into
		// the fifth argument as one comma-separated string. StringBuffer.append writes a null
		// argument as "null".
		_log.info
		(
			"LOG_CTI_JTAPI_GENERATE_ADVANCED_WORKITEM",
			"Advanced CTI WorkItem "
			+ "(Event, AgentID, CallID, OldCallID, "
			+ " SecondaryCallID, DN, OtherDN) "
			+ "({0}, {1}, {2}, {3}, {4})",
			SuggestedCategory.CTI,
			inEventType,
			inAgentID,
			inCallID,
			inOldCallID,
			(new StringBuffer())
			.append(inSecondaryCallID).append(", ").append(inDN).append(", ").append(inOtherDN)
			.toString()
		);

			
        CtiWorkItem     lWorkItem   =   null;
        lWorkItem                   =   _jtapiProvider.createWorkItem(inEventType);

		lWorkItem.setParameter("epnyParam_Agent_ID", inAgentID);
		lWorkItem.setParameter("epnyParam_Agent_User_ID", inAgentUserID);
        lWorkItem.setParameter("epnyParam_Call_ID", inCallID);
	    lWorkItem.setParameter("epnyParam_Call_OldID", inOldCallID);
	    lWorkItem.setParameter("epnyParam_Call_SecondaryID", inSecondaryCallID);
	    lWorkItem.setParameter("epnyParam_Party_Number", inDN);
	    lWorkItem.setParameter("epnyParam_Call_DialedNumber", inOtherDN);
		_jtapiProvider.processWorkItem(lWorkItem);
    }


	protected static ILoggerCategory _log 	= 	LoggerFactory.getInstance(JtapiEventHandler.class);
	
	
}

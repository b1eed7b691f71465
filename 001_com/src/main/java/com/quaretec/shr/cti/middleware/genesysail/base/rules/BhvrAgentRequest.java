/*
 * Handles agent-related CTI work items for a Genesys AIL provider: logging an agent into a place
 * for one or more queues, logging out, changing agent status and unregistering a party. evaluate
 * logs the request and hands it to proceedWorkItem, which dispatches on the item's type string to
 * one private handler per request; register-party and query-party requests are only logged, and
 * agent-reassigned needs no action. Each AIL handler casts the data access to
 * GenesysAilDataAccess, finds the place by the party number through the stored AIL factory, and
 * runs the AIL request synchronously with a shared place-based tracer. Login failures go back to
 * the application as error items, while logout and status failures become a new party-error work
 * item built by reportErrorToManager. No handler lets an exception escape to the caller.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilMethodArgNames;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilMethodArgTypes;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilMethodName;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilVersion;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilAgent;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilDataAccess;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilTraceByPlace;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.methodcall.MethodCallInfo;
import com.genesyslab.ail.Agent;
import com.genesyslab.ail.AilFactory;
import com.genesyslab.ail.Dn;
import com.genesyslab.ail.Place;
import com.genesyslab.ail.exception.RequestFailedException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Behavior handling agent requests (login, logout, agent status, party registration) for the AIL provider.
*/

public class BhvrAgentRequest extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
	/**
	 * One logger shared by every instance of this behavior.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrAgentRequest.class);
	/**
	 * A single tracer shared by all instances and passed into every MethodCallInfo built here,
	 * together with the place name or DN the call targets.
	 */
	private static GenesysAilTraceByPlace _traceByPlace = new GenesysAilTraceByPlace();

	/**
	 * Standard constructor.
	 */
	public BhvrAgentRequest()
	{
	}

	/**
	 * Standard evaluate function required by CtiRuleEngine and all Behaviors
	 * @param inRequest The work item request to process.
	 * @return The result code, always 0.
	 */
	public int evaluate(CtiWorkItem inRequest, CtiDataAccess inDataAccess)
	{
        // Stays 0 on every path, including when the handler throws, so callers cannot tell success
        // from failure by this value; failures surface only through logs and error items.
        int result = 0;

        try
        {
			// Log some stuff
			String lType = inRequest.getType();
			// Read only for the log entry below; the handlers read their own parameters again from
			// the item.
			String lAgentID = inRequest.getStringParameter("epnyParam_Agent_ID");
			_log.info("LOG_CTI_AIL_BHVR_AGENT_REQUEST", "Evaluating Request in BhvrAgentRequest (Type, AgentID)({0}, {1})", SuggestedCategory.CTI, lType, lAgentID);

			// The parameters of the item are sufficient to delegate to the
			// default method.

			this.proceedWorkItem(inDataAccess, inRequest);
		}
		catch (Throwable thr)
		{
			// Catching Throwable keeps any failure, including a failed cast of the data access
			// inside a handler, from propagating into the rule engine.
			_log.error(new EpiException("EXP_CTI_AIL_BHVR_AGENT_REQUEST", "Exception in BhvrAgentRequest", thr));
		}

		return result;
	}


	// Dispatches the work item based on its type.
	protected void proceedWorkItem(CtiDataAccess inDataAccess, CtiWorkItem inItem) throws EpiException
	{
		// Type names are matched exactly and case-sensitively; a type that matches none of the
		// branches is ignored without any log entry.
		if (inItem.getType().equals("epnyRegisterParty"))
		{
			// Registration is not performed for this provider, so the request is only logged at
			// error level and no error item is sent back; the fourth logged value is the party
			// number, which login uses as the place name.
			_log.error("LOG_CTI_AIL_PARTY_REGISTER_UNSUPPORTED", "The Register Party request is unsupported and unnecessary for the AIL provider (item:type,agentUserID,agentID,placeName) ({0},{1},{2},{3})",
				SuggestedCategory.CTI,
				inItem.getType(),
				inItem.getStringParameter("epnyParam_Agent_User_ID"),
				inItem.getStringParameter("epnyParam_Agent_ID"),
				inItem.getStringParameter("epnyParam_Party_Number"));
		}
		else if (inItem.getType().equals("epnyUnregisterParty"))
		{
			// Unregistering drops this user's agent and listener objects held by the data access.
			proceedUnregisterParty(inDataAccess, inItem);
		}
		else if (inItem.getType().equals("epnyLoginAgent"))
		{
			proceedAgentLogin(inDataAccess, inItem);
		}
		else if (inItem.getType().equals("epnyLogoutAgent"))
		{
            proceedAgentLogout(inDataAccess, inItem);
		}
		else if (inItem.getType().equals("epnySetAgentStatus"))
		{
			proceedSetAgentStatus(inDataAccess, inItem);
		}
		else if (inItem.getType().equals("epnyAgentReassigned"))
		{
			// Nothing is done here because, per the message, the agent and listener were rebuilt
			// before any rule ran.
			_log.info("LOG_CTI_AIL_AGENT_REASSIGNED_NOTHING_ELSE", "The Agent Reassigned notification does not require any further processing, since agent and listener were reconstructed prior to any rules and behaviors executing (item:type,agentUserID,agentID,placeName) ({0},{1},{2},{3})",
				SuggestedCategory.CTI,
				inItem.getType(),
				inItem.getStringParameter("epnyParam_Agent_User_ID"),
				inItem.getStringParameter("epnyParam_Agent_ID"),
				inItem.getStringParameter("epnyParam_Party_Number"));
		}
		else if (inItem.getType().equals("epnyQueryParty"))
		{
			// Like register-party, this request is answered only by an error-level log entry.
			_log.error("LOG_CTI_AIL_QUERY_PARTY_UNSUPPORTED", "The Query Party request is unsupported and unnecessary for the AIL provider (item:type,agentUserID,agentID,placeName) ({0},{1},{2},{3})",
				SuggestedCategory.CTI,
				inItem.getType(),
				inItem.getStringParameter("epnyParam_Agent_User_ID"),
				inItem.getStringParameter("epnyParam_Agent_ID"),
				inItem.getStringParameter("epnyParam_Party_Number"));
		}

	}

	/**
	 * Uses getParameter rather than getStringParameter, so the user ID reaches
	 * removeAgentAndListener as the stored object.
	 */
	private void proceedUnregisterParty(CtiDataAccess inDataAccess, CtiWorkItem inItem) throws EpiException
	{
		// Failures are only logged; unlike logout and status changes, no party-error item is
		// produced here.
		try
			{
				((GenesysAilDataAccess)inDataAccess).removeAgentAndListener(inItem.getParameter("epnyParam_Agent_User_ID"));

				_log.info("LOG_CTI_AIL_UNREGISTER_PARTY_REMOVED_AGENT_AND_LISTENER", "Removed agent and listener, during unregister-party request (itemAgentUserID) ({0})",
					SuggestedCategory.CTI,
					inItem.getStringParameter("epnyParam_Agent_User_ID"));
			}
		catch (Throwable thr)
		{
			_log.error(new EpiException("EXP_CTI_AIL_UNREGISTER_PARTY", "Exception in Unregister Party", thr));
		}
	}


	/**
	 * Login runs in a fixed order: find the place, refuse it if a different login ID holds any of
	 * its DNs, clear this user's old agent and listener, create new ones, then log in once per
	 * queue. Each failure exit sends one error item to the application and returns.
	 */
	private void proceedAgentLogin(CtiDataAccess inDataAccess, CtiWorkItem inItem) throws EpiException
	{
		try
		{
			GenesysAilDataAccess ailDataAccess = (GenesysAilDataAccess)inDataAccess;
			Place place = null;

			final String placeName = inItem.getStringParameter("epnyParam_Party_Number");
			final String agentUserID = inItem.getStringParameter("epnyParam_Agent_User_ID");
			final String agentID = inItem.getStringParameter("epnyParam_Agent_ID");
			// The password travels in the generic agent-data parameter and is passed unchanged
			// into the AIL login call.
			final String agentPassword = inItem.getStringParameter("epnyParam_Agent_Data"); // password
			String agentGroup = inItem.getStringParameter("epnyParam_Agent_Group"); // queue

			// Several queues may be supplied as a vector; otherwise use the single group
			Vector agentGroupVector = (Vector)inItem.getParameter("epnyParam_Agent_Group_Vector");
			// Without a vector the single group is wrapped into a one-element vector, so the login
			// loop runs exactly once; for example group "Sales" gives the vector ["Sales"]. If the
			// group parameter is also absent, that one element is null.
			if(agentGroupVector == null)
			{
				agentGroupVector = new Vector();
				agentGroupVector.addElement(agentGroup);
			}

			// Optional AIL-specific values: each is null unless the item carries the parameter; a
			// null workmode is replaced by AUX_WORK in the login call.
			Dn.Workmode workmode = (inItem.containsParameter("ailParam_Workmode")) ?
				(Dn.Workmode) inItem.getParameter("ailParam_Workmode") : null;
			Map reasons = (inItem.containsParameter("ailParam_Reasons")) ?
				(Map) inItem.getParameter("ailParam_Reasons") : null;
			Map tExtensions = (inItem.containsParameter("ailParam_TExtensions")) ?
				(Map) inItem.getParameter("ailParam_TExtensions") : null;

			// Get an AIL factory, which is used to search for place objects.
			AilFactory lFactory = (AilFactory) inDataAccess.getData(null, "GenesysAilFactory");
			if (lFactory != null)
			{
				// Get the place object with the specified name.
				place = lFactory.getPlace(placeName);
				// An unknown place name ends the request before any agent or listener is touched,
				// so nothing needs removing on this path.
				if(place == null)
				{
					ailDataAccess.sendErrorItemToApplication(
						inItem,
						"TXT_AIL_PLACE_NOT_CONFIGURED",
						"Login failed. Your Place name does not exist within the Genesys Configuration Management Environment. Please contact your administrator. (Place name) ({0})",
						new Object[] { placeName });
					_log.error("LOG_CTI_AIL_PLACE_NOT_CONFIGURED", "GenesysAilProvider could not proceed with Agent Login request. Found that Place does not exist within Genesys Configuration Management Environment (item:type,agentUserID,agentID,placeName) ({0},{1},{2},{3})",
						SuggestedCategory.CTI,
						inItem.getType(),
						agentUserID,
						agentID,
						placeName);
					return;
				}
				else
					_log.debug("LOG_CTI_AIL_AGENT_LOGIN_GOT_PLACE", "Found place object during CTI login request (placeID) ({0})", SuggestedCategory.CTI, place.getId());
			}

			// Iterate through the place's DNs looking for anything that is already logged in
			Collection dnCollection = place.getDns();					
			// A null or empty DN collection goes to the else branch at the end, which rejects the
			// login because the place has no DNs.
			if(dnCollection != null && dnCollection.size() > 0)
			{
				_log.debug("LOG_CTI_AIL_AGENT_LOGIN_GOT_DNS", "Found collection of dn objects during CTI login request (size) ({0})", SuggestedCategory.CTI, String.valueOf(dnCollection.size()));
				//Iterate through the collection of Dns
				Iterator dnCollectionIterator = dnCollection.iterator();
				while(dnCollectionIterator.hasNext())
				{
					//Check the DN's agent
					Dn currentDN = (Dn)dnCollectionIterator.next();
					if(currentDN != null)
					{
						_log.debug("LOG_CTI_AIL_AGENT_LOGIN_GOT_DN", "Found dn object during CTI login request (objectID) ({0})", SuggestedCategory.CTI, currentDN.getId());
						Agent agent = currentDN.getAgent();
						if(agent != null)
						{
							// Asks the agent which login ID it uses on this particular DN, since
							// the check below works per DN.
							String loginIDOfLoggedInAgent = agent.getLoginId(currentDN);
							_log.info("LOG_CTI_AIL_AGENT_LOGIN_GOT_LOGGEDIN_AGENT", "Found logged-in agent object during CTI login request (objectID,loginIDOfLoggedInAgent) ({0},{1})", SuggestedCategory.CTI, agent.getId(), loginIDOfLoggedInAgent);					
							// A DN with an agent but no login ID is not treated as a conflict, and
							// the scan moves on.
							if(loginIDOfLoggedInAgent != null)
							{		
								// Only a different login ID blocks the request; when the same
								// agent ID is already logged in, the scan continues and login
								// proceeds. Example: requested "5001", DN reports "5002",
								// rejected; DN reports "5001", accepted.
								if(!loginIDOfLoggedInAgent.equals(agentID))
								{
									ailDataAccess.sendErrorItemToApplication(
										inItem,
										"TXT_AIL_PLACE_LOGGEDIN_WITH_DIFFERENT_AGENT",
										"Login failed. An agent with a different loginID is currently logged into this Genesys Place. Please verify that your Place name and loginID are correct. Otherwise contact your administrator. (Place name, your loginID, loginID of currently logged in agent) ({0}, {1}, {2})",
										new Object[] {
										placeName,
										agentID,
										loginIDOfLoggedInAgent });
									_log.error("LOG_CTI_AIL_PLACE_LOGGEDIN_WITH_DIFFERENT_AGENT", "GenesysAilProvider could not proceed with Agent Login request. Found that an agent with a different loginID is currently logged into this Genesys Place (loginIDOfLoggedInAgent,item:type,agentUserID,agentID,placeName) ({0},{1},{2},{3},{4})",
										SuggestedCategory.CTI,
										loginIDOfLoggedInAgent,
										inItem.getType(),
										agentUserID,
										agentID,
										placeName);
									return;
								}
							}
						}
					}
				}			

				// Now remove all other listeners and agents for this user
				ailDataAccess.removeAgentAndListener(agentUserID);

				// Allright, let's have a go at loggin this agent in.
				if(ailDataAccess.createAgentAndListener(inItem) != null)
				{
					///////////////////////////////////////////
					// Manage a list of queues for this agent //
					///////////////////////////////////////////

					for(int currentQueueIndex = 0; currentQueueIndex < agentGroupVector.size(); currentQueueIndex++)
					{
						// Reuses agentGroup for the current queue so the log and error messages
						// below name the queue being tried.
						agentGroup = (String)agentGroupVector.elementAt(currentQueueIndex);

						// Attempt to login
						_log.info("LOG_CTI_AIL_AGENT_LOGIN_REQUEST", "Agent is logging in (AgentID, AgentUserID, Group, PlaceName) ({0}, {1}, {2}, {3})", SuggestedCategory.CTI, agentID, agentUserID, agentGroup, placeName);
						// Check returnValue to see if call was successful
						Map retVal = (Map)ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(
							Place.class,
							place,
							AilMethodName.LOGIN.toString(),
							AilMethodArgNames.LOGINID_PASSWORD_QUEUE_WORKMODE_REASONS_TEXTENSIONS,
							new Object[] { agentID, agentPassword, agentGroup, workmode!=null ? workmode : Dn.Workmode.AUX_WORK, reasons, tExtensions },
							AilMethodArgTypes.STRING_STRING_STRING_DNWORKMODE_MAP_MAP,
							_traceByPlace,
							placeName,
							(AilVersion) ailDataAccess.getData(null, "GenesysAilVersion"),
							null)); // no wrap up caller id

						// The result maps each DN name to null on success or to the exception for
						// that DN; a null or empty map means nothing failed.
						if(retVal != null && retVal.size()>0)
						{
							// Device trouble(s)
							Set key = retVal.keySet();
							Iterator lIter = key.iterator();
							while(lIter.hasNext())
							{
								// Keys are taken as DN name strings; non-null values are cast to
								// RequestFailedException below.
								String dn = (String)lIter.next();
								Object object = retVal.get(dn);
								_log.debug("LOG_CTI_AIL_LOGIN_AGENT_RESULT", "Result from login for Agent (item:agentID,agentGroup,partyNumber-placeName,result:dn,success) ({0},{1},{2},{3},{4})", SuggestedCategory.CTI, agentID, agentGroup, placeName, dn, (object==null ? String.valueOf(true) : String.valueOf(false)));
								// The first failed DN aborts the whole login: the agent and
								// listener are removed, one error item is sent and the method
								// returns, so later queues are never tried. Example: queues
								// ["Q1","Q2"] with Q1 failing on DN "1001" yields one error naming
								// "1001" and "Q1", and no login to Q2.
								if(object != null)
								{
									// Removal comes before the error item so the application, once
									// it sees the failure, is not left with a half-registered
									// agent.
									ailDataAccess.removeAgentAndListener(agentUserID);
									ailDataAccess.sendErrorItemToApplication(
										inItem,
										"TXT_AIL_AGENT_LOGIN_RETURNED_EXCEPTION",
										"Login to Genesys Place failed. If the exception message is not descriptive enough, contact your administrator. (dn, loginID, queue, exception message) ({0}, {1}, {2}, {3})",
										new Object[] {
										dn,
										agentID,
										agentGroup,
										((RequestFailedException)object).getMessage() });
									_log.error("LOG_CTI_AIL_LOGIN_RETURNED_EXCEPTION", "GenesysAilProvider received back an exception from this Agent Login request (item:agentUserID,agentID,agentGroup,placeName,dn) ({0},{1},{2},{3},{4})",
										SuggestedCategory.CTI,
										agentUserID,
										agentID,
										agentGroup,
										placeName,
										dn);
									return;
								}
							}
						}
					}
				}
				else
				{
					// Reached when createAgentAndListener returns null; no login call has been
					// made yet, so there is nothing to undo.
					ailDataAccess.sendErrorItemToApplication(
						inItem,
						"TXT_AIL_AGENT_LOGIN_FAILED_CREATION",
						"Login failed. Failed to create the necessary agent and listener objects. Please contact your administrator. (Place name, loginID) ({0}, {1})",
						new Object[] {
						placeName,
						agentID });
					_log.error("LOG_CTI_AIL_LOGIN_FAILED_CREATION", "GenesysAilProvider failed to create the necessary agent and listener objects during this Agent Login request (item:type,agentUserID,agentID,placeName) ({0},{1},{2},{3})",
						SuggestedCategory.CTI,
						inItem.getType(),
						agentUserID,
						agentID,
						placeName);
					return;
				}
			}
			else
			{
				// Also covers a place whose getDns returns null.
				ailDataAccess.sendErrorItemToApplication(
					inItem,
					"TXT_AIL_PLACE_HAS_NO_DNS",
					"Login failed. No Dns are specified under your Place within the Genesys Configuration Management Environment. Please contact your administrator. (Place name) ({0})",
					new Object[] { placeName });
				_log.error("LOG_CTI_AIL_PLACE_HAS_NO_DNS", "GenesysAilProvider could not proceed with Agent Login request. Found that Place does not contain a single Dn within Genesys Configuration Management Environment (item:type,agentUserID,agentID,placeName) ({0},{1},{2},{3})",
					SuggestedCategory.CTI,
					inItem.getType(),
					agentUserID,
					agentID,
					placeName);
				return;
			}
		}
		catch (Throwable throwable)
		{
			//Something went pretty wrong. Attempt to cleanup and exit gracefully.
			((GenesysAilDataAccess)inDataAccess).removeAgentAndListener(inItem.getParameter("epnyParam_Agent_User_ID"));

			((GenesysAilDataAccess)inDataAccess).sendErrorItemToApplication(
				inItem,
				"TXT_AIL_AGENT_LOGIN_UNEXPECTED_EXCEPTION",
				"Login failed unexpectedly. Please contact your administrator. (Place name, loginID, exception message) ({0}, {1}, {2})",
				new Object[] {
				inItem.getStringParameter("epnyParam_Party_Number"), // place name
				inItem.getStringParameter("epnyParam_Agent_ID"), // loginID
				throwable.getMessage() });

			// The catch first removes any agent and listener for the user and sends a generic
			// failure item with the exception message, so a login that failed partway leaves no
			// objects registered; reportErrorToManager is not used for login.
			_log.error(new EpiException("EXP_CTI_AIL_AGENT_LOGIN", "Unexpected exception occurred while processing Agent Login request", throwable));
		}
	}

	private void proceedAgentLogout(CtiDataAccess inDataAccess, CtiWorkItem inItem) throws EpiException
	{
		// Declared outside the try; the catch block does not read them, since reportErrorToManager
		// takes its values from the item.
		String lAgentID = null;
		String lAgentUserID = null;
		String lAgentGroup = null;
		String lDN = null;
		Place lPlace = null;
			Map lRetVal = null;

		try
		{
			GenesysAilDataAccess ailDataAccess = (GenesysAilDataAccess)inDataAccess;
			AilFactory lFactory = null;

			// Get a factory from the data source.
			lFactory = (AilFactory) inDataAccess.getData(null, "GenesysAilFactory");
		
			lAgentID = inItem.getStringParameter("epnyParam_Agent_ID");
			lAgentUserID = inItem.getStringParameter("epnyParam_Agent_User_ID");
			lAgentGroup = inItem.getStringParameter("epnyParam_Agent_Group");
			lDN = inItem.getStringParameter("epnyParam_Party_Number");
			Map reasons = (inItem.containsParameter("ailParam_Reasons")) ?
				(Map) inItem.getParameter("ailParam_Reasons") : null;
			Map tExtensions = (inItem.containsParameter("ailParam_TExtensions")) ?
				(Map) inItem.getParameter("ailParam_TExtensions") : null;

			// The party number is used as the place name, as in login.
			lPlace = lFactory.getPlace(lDN);

			//  Logout
			_log.info("LOG_CTI_AIL_AGENT_LOGOUT", "Agent Logging out (AgentUserID, AgentID, AgentGroup, DN) ({0}, {1}, {2}, {3})", SuggestedCategory.CTI, lAgentUserID, lAgentID, lAgentGroup, lDN);
			// Only the single group parameter is sent as the queue; the group vector that login
			// may use is not read here.
			lRetVal = (Map) ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(
				Place.class,
				lPlace,
				AilMethodName.LOGOUT.toString(),
				AilMethodArgNames.QUEUE_REASONS_TEXTENSIONS,
				new Object[] {lAgentGroup, reasons, tExtensions},
				AilMethodArgTypes.STRING_MAP_MAP,
				_traceByPlace,
				lDN,
				(AilVersion) inDataAccess.getData(null, "GenesysAilVersion"),
				null)); // no wrap up caller id
			// Same result shape as login: DN name to null on success or to an exception on
			// failure.
			if(lRetVal != null && lRetVal.size()>0)
			{
				// Something went wrong for at least one DN(s)
				Set lKey = lRetVal.keySet();
				Iterator lIter = lKey.iterator();
				// Collects only the DNs whose value is non-null. Example: {"1001": null, "1002":
				// exception} gives ["1002"], and one party-error item carrying that vector is
				// sent.
				Vector lFailedDNs = new Vector();
				while(lIter.hasNext())
				{
					String lDn = (String)lIter.next();
					if(lRetVal.get(lDn) != null)
						lFailedDNs.add(lDn);
				}
				// A map whose entries are all null means success and produces no error item.
				if(lFailedDNs.size()>0)
				{
					reportErrorToManager(inDataAccess, inItem, lFailedDNs);
				}
			}
		}
		catch (Throwable thr)
		{
			// A thrown exception produces a party-error item with no DN list, then the exception
			// is logged.
			reportErrorToManager(inDataAccess, inItem, null);
			_log.error(new EpiException("EXP_CTI_AIL_AGENT_LOGOUT", "Exception in Agent Logout", thr));
		}
	}

	private void proceedSetAgentStatus(CtiDataAccess inDataAccess, CtiWorkItem inItem) throws EpiException
	{
		String lAgentID = null;
		String lDN = null;
		String lAgentUserID = null;
		Place lPlace = null;
		String lAgentGroup = null;

		try
		{
				GenesysAilDataAccess ailDataAccess = (GenesysAilDataAccess)inDataAccess;
			AilFactory lFactory = null;

			// The null test that follows only decides whether the debug entry is written.
			lFactory = (AilFactory) inDataAccess.getData(null, "GenesysAilFactory"); // Get the factory

			if (lFactory != null)
				_log.debug("LOG_CTI_AIL_SET_AGENT_STATUS_AILFACTORY", "Found AIL factory during set agent status (itemType) ({0})", SuggestedCategory.CTI, inItem.getType());

			lAgentUserID = inItem.getStringParameter("epnyParam_Agent_User_ID");
			lAgentID = inItem.getStringParameter("epnyParam_Agent_ID");
			lDN = inItem.getStringParameter("epnyParam_Party_Number");

			// The group is optional here; when absent it stays null, and only the auto-in and
			// manual-in branches substitute the agent's stored skill group.
			lAgentGroup = inItem.containsParameter("epnyParam_Agent_Group") ? inItem.getStringParameter("epnyParam_Agent_Group") : null;
			Dn.Workmode workmode = (inItem.containsParameter("ailParam_Workmode")) ?
				(Dn.Workmode) inItem.getParameter("ailParam_Workmode") : null;
			Map reasons = (inItem.containsParameter("ailParam_Reasons")) ?
				(Map) inItem.getParameter("ailParam_Reasons") : null;
			Map tExtensions = (inItem.containsParameter("ailParam_TExtensions")) ?
				(Map) inItem.getParameter("ailParam_TExtensions") : null;

			// As with the factory and agent lookups, the null test after this only decides whether
			// a debug entry is written.
			lPlace = lFactory.getPlace(lDN);
			if (lPlace != null)
				_log.debug("LOG_CTI_AIL_SET_AGENT_STATUS_PLACE", "Found place during set agent status (itemType,itemAgentUserID,itemAgentID,itemDN) ({0},{1},{2},{3})", 
					SuggestedCategory.CTI,
					inItem.getType(),
					lAgentUserID,
					lAgentID,
					lDN);

			// The stored agent object is looked up by user ID; its _skillGroup supplies the queue
			// for auto-in and manual-in when the item has no group.
			GenesysAilAgent lAilAgent = (GenesysAilAgent) inDataAccess.getData(lAgentUserID, "GenesysAilAgent");
			if (lAilAgent != null)
				_log.debug("LOG_CTI_AIL_SET_AGENT_STATUS_AILAGENT", "Found AIL agent during set agent status (itemType,itemAgentUserID,itemAgentID,itemDN) ({0},{1},{2},{3})", 
					SuggestedCategory.CTI,
					inItem.getType(),
					lAgentUserID,
					lAgentID,
					lDN);

			AilVersion ailVersion = (AilVersion) inDataAccess.getData(null, "GenesysAilVersion");
			// The mode string picks which AIL request is sent. The three ready variants and "not
			// ready" are compared ignoring case, while "other work" and "after call work" must
			// match exactly; for example "Ready" selects the plain ready branch, but "After Call
			// Work" falls through to the unmatched branch.
			String itemAgentMode = inItem.getStringParameter("epnyParam_Agent_Mode");
			if(itemAgentMode.equalsIgnoreCase("ready auto in"))
			{
				// Set to ready auto in
				_log.info("LOG_CTI_AIL_AGENT_READY_AUTO_IN", "Setting the Agent to Ready Auto In (AgentID) ({0})", SuggestedCategory.CTI, lAgentID);
				// Auto-in forces the AUTO_IN workmode regardless of any workmode parameter on the
				// item.
				ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(
					Place.class,
					lPlace,
					AilMethodName.READY.toString(),
					AilMethodArgNames.QUEUE_WORKMODE_REASONS_TEXTENSIONS,
					new Object[] {lAgentGroup!=null ? lAgentGroup : lAilAgent._skillGroup, Dn.Workmode.AUTO_IN, reasons, tExtensions},
					AilMethodArgTypes.STRING_DNWORKMODE_MAP_MAP,
					_traceByPlace,
					lDN,
					ailVersion,
					null)); // no wrap up caller id
			}
			else if(itemAgentMode.equalsIgnoreCase("ready manual in"))
			{
				// Set to ready manual in
				_log.info("LOG_CTI_AIL_AGENT_READY_MANUAL_IN", "Setting the Agent to Ready Manual In (AgentID) ({0})", SuggestedCategory.CTI, lAgentID);
				// Manual-in likewise forces MANUAL_IN and falls back to the agent's stored skill
				// group when no group was given.
				ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(
					Place.class,
					lPlace,
					AilMethodName.READY.toString(),
					AilMethodArgNames.QUEUE_WORKMODE_REASONS_TEXTENSIONS,
					new Object[] {lAgentGroup!=null ? lAgentGroup : lAilAgent._skillGroup, Dn.Workmode.MANUAL_IN, reasons, tExtensions},
					AilMethodArgTypes.STRING_DNWORKMODE_MAP_MAP,
					_traceByPlace,
					lDN,
					ailVersion,
					null)); // no wrap up caller id
			}
			else if(itemAgentMode.equalsIgnoreCase("ready"))
			{
				// Set to ready (normal)
				_log.info("LOG_CTI_AIL_AGENT_READY", "Setting the Agent to Ready (AgentID) ({0})", SuggestedCategory.CTI, lAgentID);
				// Plain ready passes the item's group and workmode as given, either of which may
				// be null.
				ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(
					Place.class,
					lPlace,
					AilMethodName.READY.toString(),
					AilMethodArgNames.QUEUE_WORKMODE_REASONS_TEXTENSIONS,
					new Object[] {lAgentGroup, workmode, reasons, tExtensions},
					AilMethodArgTypes.STRING_DNWORKMODE_MAP_MAP,
					_traceByPlace,
					lDN,
					ailVersion,
					null)); // no wrap up caller id
			}
			else if(itemAgentMode.equalsIgnoreCase("not ready") ||
				itemAgentMode.equals("other work"))
			{
				// Set to not ready (normal)
				_log.info("LOG_CTI_AIL_AGENT_NOT_READY", "Setting the Agent to Not Ready (AgentID) ({0})", SuggestedCategory.CTI, lAgentID);
				// "other work" is sent as the same not-ready request as "not ready".
				ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(
					Place.class,
					lPlace,
					AilMethodName.NOT_READY.toString(),
					AilMethodArgNames.QUEUE_WORKMODE_REASONS_TEXTENSIONS,
					new Object[] {lAgentGroup, workmode, reasons, tExtensions},
					AilMethodArgTypes.STRING_DNWORKMODE_MAP_MAP,
					_traceByPlace,
					lDN,
					ailVersion,
					null));  // no wrap up caller id
			}
			else if(itemAgentMode.equals("after call work"))
			{
				// Set to ACW
				_log.info("LOG_CTI_AIL_AGENT_AFTER_CALL_WORK", "Setting the Agent to After Call Work (AgentID) ({0})", SuggestedCategory.CTI, lAgentID);
				// After-call work takes no workmode, so the shorter queue, reasons and extensions
				// argument set is used.
				ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(
					Place.class,
					lPlace,
					AilMethodName.AFTER_CALL_WORK.toString(),
					AilMethodArgNames.QUEUE_REASONS_TEXTENSIONS,
					new Object[] {lAgentGroup, reasons, tExtensions},
					AilMethodArgTypes.STRING_MAP_MAP,
					_traceByPlace,
					lDN,
					ailVersion,
					null));
			}

			else
			{
				// An unknown mode is only logged at info level; no AIL call and no error item
				// result.
				_log.info("LOG_CTI_AIL_AGENT_NOT_MATCH", "Agent Status is not matched (AgentID, AgentMode) ({0}, {1})", SuggestedCategory.CTI, lAgentID, itemAgentMode);
			}
				}
		catch (Throwable thr)
		{
			// The results of the status calls above are not inspected, so only an exception thrown
			// in this method produces the party-error item.
			reportErrorToManager(inDataAccess, inItem, null);
			_log.error(new EpiException("EXP_CTI_AIL_AGENT_STATUS", "Exception in setting Agent Status", thr));
		}
	}


	// Sends a party error work item describing the failed request.
	private void reportErrorToManager(CtiDataAccess inDataAccess, CtiWorkItem inWorkItem, Vector inErrorDN)
	{
		try
		{
			// Builds a new work item and feeds it back through processWorkItem, so the error
			// reaches whatever handles party-error items rather than going straight to the
			// application.
			CtiWorkItem lWorkItem = inDataAccess.createWorkItem("epnyPartyError");
			String lType = inWorkItem.getType();
			// Copies agent ID, user ID and party number from the original request so the error can
			// be matched to it.
			lWorkItem.setParameter("epnyParam_Agent_ID", inWorkItem.getParameter("epnyParam_Agent_ID"));
			lWorkItem.setParameter("epnyParam_Agent_User_ID", inWorkItem.getParameter("epnyParam_Agent_User_ID"));
			lWorkItem.setParameter("epnyParam_Party_Number", inWorkItem.getParameter("epnyParam_Party_Number"));

			// Only the five listed request types get a code and description; for any other type
			// both stay null and are still set on the error item.
			String lErrCode = null;
			String lErrDesc = null;
			if (lType.equals("epnyLoginAgent"))
			{
				lErrCode = "TXT_AIL_AGENT_FAILED_LOGIN";
				lErrDesc = "Agent Failed to login";
			}
			else if (lType.equals("epnyLogoutAgent"))
			{
				lErrCode = "TXT_AIL_AGENT_FAILED_LOGOUT";
				lErrDesc = "Agent Failed to logout";
			}
			else if (lType.equals("epnySetAgentStatus"))
			{
				lErrCode = "TXT_AIL_AGENT_FAILED_SET_STATUS";
				lErrDesc = "Failed to set Agent Status";
			}
			else if (lType.equals("epnyRegisterParty"))
			{
				lErrCode = "TXT_AIL_AGENT_FAILED_REGISTER";
				lErrDesc = "Party Failed to Register";
			}
			else if (lType.equals("epnyUnregisterParty"))
			{
				lErrCode = "TXT_AIL_AGENT_FAILED_UNREGISTER";
				lErrDesc = "Party Failed to Unregister";
			}

			// Logged before the parameters are set, so the entry appears even if building or
			// processing the item fails afterwards.
			_log.error("LOG_CTI_AIL_REPORT_AGENT_ERROR", "Reporting error (code, description, request)({0},{1},{2})", SuggestedCategory.CTI, lErrCode, lErrDesc, lType);
			lWorkItem.setParameter("epnyParam_Error_Code", lErrCode);
			lWorkItem.setParameter("epnyParam_Error_Description", lErrDesc);
			// Carries the vector of failed DN names from logout, or null when the failure was an
			// exception.
			lWorkItem.setParameter("epnyParam_Error_Data", inErrorDN);
			inDataAccess.processWorkItem(lWorkItem);
		}
		catch (Throwable boo)
		{
			// Failures while reporting are only logged, so an error here cannot escape the
			// handlers' own catch blocks.
			_log.error(new EpiException("EXP_CTI_AIL_REPORT_ERROR_TO_MANAGER", "Exception in reportErrorToManager()", boo));
		}
	}
}

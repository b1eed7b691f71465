/*
 * Dispatches CTI work items and keeps per-agent call state for a rule engine. Items enter through
 * processWorkItem or processWorkItemSync, which pass them to the inherited processor along with
 * the required-field map. The protected proceed hooks run the rule engine and pass it this object,
 * so the evaluation can reach the agent-info, call-object and routing methods here.
 * forwardWorkItem sends an item on, chosen by its destination location type, to a middleware
 * provider, the call generator, the testing-framework adapter or the UI update manager. Agent info
 * and call lists are kept in inherited per-agent data under "AgentInfo" and "CallList", and error
 * items for the application are built here and fed back through processWorkItem.
 */
package com.quaretec.shr.cti.ctimanager;

import com.quaretec.shr.cti.callgenerator.CtiCallGenerator;
import com.quaretec.shr.cti.ctirules.CtiRuleEngine;
import com.quaretec.shr.cti.middleware.general.provider.CtiProvider;
import com.quaretec.shr.cti.middleware.general.rules.AgentInfo;
import com.quaretec.shr.cti.middleware.general.rules.CallList;
import com.quaretec.shr.cti.middleware.general.rules.CtiCallObject;
import com.quaretec.shr.cti.uiupdate.UIUpdateManager;
import com.quaretec.shr.cti.util.CtiConfig;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiLocation;
import com.quaretec.shr.cti.util.CtiLocationImpl;
import com.quaretec.shr.cti.util.CtiParameters;
import com.quaretec.shr.cti.util.CtiProviderDetails;
import com.quaretec.shr.cti.util.CtiProviderInfo;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.cti.util.CtiWorkItemImpl;
import com.quaretec.shr.cti.util.CtiWorkItemProcessorImpl;
import com.quaretec.shr.cti.util.CtiWorkItemTypes;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.tf.adapters.cti.CtiWorkItemParameterAdapter;
import com.quaretec.shr.tf.service.TestingFrameworkService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Manager instance that holds the loaded providers by name, the optional call generator and the
 * required-field rules, and also serves as the data-access object the rule engine works against.
 */
public class CtiManagerImpl
	extends CtiWorkItemProcessorImpl
	implements
		CtiManagerInstance,
		CtiWorkItemTypes,
		CtiParameters,
		CtiManagerDataAccess
{

	/**
	 * The providers map is keyed by provider name, and each value must be a CtiProviderDetails,
	 * because the loop below casts it that way. getProviderInfoForAgent later casts the same
	 * values to CtiProviderInfo. For example, {"A"->detailsA, "B"->detailsB} yields
	 * _providersByName {"A"->detailsA.getProvider(), "B"->detailsB.getProvider()} and a
	 * two-element _providers view. With a null or empty map, _providers stays null, and
	 * getResponsibleProvider then reports that no providers are loaded.
	 */
	public CtiManagerImpl(
		CtiConfig cfg,
		CtiRuleEngine ruleEngine,
		Map providers,
		Object newID,
		CtiCallGenerator callGenerator,
		Map RequiredFields
	)
	{
		this._componentId = "CtiManager";
		this._traceByUsername = new CtiManagerTraceByUsername();
		// The UI update manager is fetched before init, so it is already set for anything init
		// triggers; forwardWorkItem, doProceedWorkItem and getAgentInfo all use it.
		this.um = UIUpdateManager.getUIUpdateManagerInstance();
		// newID is passed both as an object and as its string form. init runs before any provider
		// field below is assigned, so at this point _providersByName, _providers and
		// _callGenerator are still null.
		init(
			cfg
			, newID
			, true
			, newID.toString()
			, ruleEngine
		);
		_providersByName = new HashMap();
		// The caller's map is kept by reference, not rebuilt. getProviderInfoForAgent reads it
		// later, using the responsible provider's name as the key.
		_providerDetailsByName = providers;
		if (
			_providerDetailsByName != null
				&&
			_providerDetailsByName.size() > 0
		)
		{
			Set hmSet = _providerDetailsByName.entrySet();
			if (hmSet != null)
			{
				Iterator hmIter = hmSet.iterator();
				while (hmIter.hasNext())
				{
					Map.Entry nextProviderDetailsEntry = (Map.Entry) hmIter.next();
					String name = (String) nextProviderDetailsEntry.getKey();
					CtiProviderDetails providerDetails = (CtiProviderDetails) nextProviderDetailsEntry.getValue();
					// Only the provider object is kept in _providersByName. The details stay
					// reachable through _providerDetailsByName under the same key.
					CtiProvider provider = providerDetails.getProvider();
					_providersByName.put(
						name
						, provider
					);
				}
			}
			// HashMap.values() is a live view of the map, so _providers always has exactly the
			// same providers as _providersByName. Iterating it follows HashMap order, not
			// insertion order.
			_providers = _providersByName.values();
		}
		_callGenerator = callGenerator;
		// This is the map passed as the third argument on every processWorkItem and
		// processWorkItemSync call. setValidationRules replaces it later.
		_requiredFields = RequiredFields;
	}

	/**
	 * Asynchronous entry point. It records a trace under the item's agent user ID, then delegates,
	 * with no second argument and the current required-field map.
	 */
	public void processWorkItem (
		CtiWorkItem item
	)
	{
		_traceByUsername.info(
			item.getStringParameter("epnyParam_Agent_User_ID")
			, "LOG_CTIMGR_TRACE_WILL_PROCESS_ITEM"
			, "CtiManagerImpl will process item {0}"
			, SuggestedCategory.CTI
			, item
		);
		// This reads _requiredFields at the moment of the call, so a setValidationRules call made
		// in between affects only items submitted after it.
		super.processWorkItem(
			item
			, null
			, _requiredFields
		);
	}

	/**
	 * Synchronous variant of processWorkItem. EpiException from the inherited processing goes to
	 * the caller instead of being handled here.
	 */
	public void processWorkItemSync (
		CtiWorkItem item
	) throws EpiException
	{
		_traceByUsername.info(
			item.getStringParameter("epnyParam_Agent_User_ID")
			, "LOG_CTIMGR_TRACE_WILL_PROCESS_SYNC_ITEM"
			, "CtiManagerImpl will process item sync {0}"
			, SuggestedCategory.CTI
			, item
		);
		super.processWorkItemSync(
			item
			, null
			, _requiredFields
		);
	}

	/**
	 * Routes an item by its destination location type: "provider", "callgenerator", "application",
	 * "manager", "service" or "discarded". Each branch catches its own failures and logs them, so
	 * no exception leaves this method. A null or unrecognised type only produces the warning in
	 * the final branch.
	 */
	public void forwardWorkItem(
		CtiWorkItem item
	)
	{
		_log.debug(
			"LOG_CTI_FORWARD_ITEM"
			, "Will attempt to forward work item (type)({0})"
			, SuggestedCategory.CTI
			, item.getType()
		);

		CtiLocation dest = item.getDestination();

		if (
			dest.getLocationType() != null
				&& dest.getLocationType().equals("provider")
		)
		{
			try
			{
				// Resolves the provider and may write the chosen name into the item's destination.
				// A null result means an error item has already been sent to the application, so
				// nothing more is done here.
				CtiProvider tProvd = getResponsibleProvider(item);
				if (tProvd != null)
				{ // NOTE: Null case is handled within getResponsibleProvider() by sending back an error item
					// This marker is set by doProceedWorkItem when the item is being processed
					// synchronously.
					Boolean syncProcessing = (Boolean) item.getParameter("epnyParam_Sync_Processing");
					if (
						syncProcessing != null
							&& syncProcessing.booleanValue() == true
					)
					{
						// Only the local variable is reassigned here. The synchronous caller keeps
						// its own reference, and the provider gets the object returned by
						// shallowCopy.
						item = item.shallowCopy();
					}
					_traceByUsername.info(
						item.getStringParameter("epnyParam_Agent_User_ID")
						, "LOG_CTIMGR_TRACE_WILL_HAVE_PROVIDER_PROCESS_ITEM"
						, "CtiManagerImpl will have provider process item {0}"
						, SuggestedCategory.CTI
						, item
					);
					tProvd.processWorkItem(item);
				}
			}
			catch (EpiException boo)
			{
				_log.error(boo);
			}
		}
		else if (
			dest.getLocationType() != null
				&& dest.getLocationType().equals("callgenerator")
		)
		{
			try
			{
			    // The call generator is optional; without one, the item is logged as an error and
			    // dropped.
			    if (_callGenerator != null)
					_callGenerator.processWorkItem(item);
				else
					_log.error(
						"LOG_CTI_NO_CALLGENERATOR"
						, "No call generator (type)({0})"
						, SuggestedCategory.CTI
						, item.getType()
					);
			}
			catch (Throwable boo)
			{
				_log.error
				(
					new EpiException(
						"EXP_FAILED_TO_FORWARD_EVENT_CALLGENERATOR"
						, "Failed to forward event to call generator (type)({0})"
						, boo
						, new Object[] {item.getType()}
					)
				);
			}
		}
		else if (
			dest.getLocationType() != null
				&& dest.getLocationType().equals("application")
		)
		{
			try
			{
				String type = item.getType();
				// The testing-framework service is looked up lazily. The unlocked test skips the
				// lock once the service is found or the attempts are used up. The counter is
				// checked again under the lock, so two threads cannot both spend the last attempt.
				// Each attempt decrements _iGetTfService, so with its initial value of 10 this
				// path tries at most ten lookups. A failed lookup leaves _tfService null and is
				// ignored.
				if ((_tfService == null)&&(_iGetTfService > 0))
				{
					synchronized(this)
					{
						if (_iGetTfService > 0)
						{
							_iGetTfService--;
							// A super-user context is set on the service manager before
							// getLocalService is called.
							EpnyServiceManager serviceMgr = EpnyServiceManagerFactory.getInstance();
							((EpnyServiceManagerServer) serviceMgr).setSuperUserContext();
							try
							{
								_tfService =
									(TestingFrameworkService) serviceMgr.getLocalService(
										"TestingFrameworkService"
									);
							}
							catch(Exception e)
							{}
						}
					}
				}

				try
				{
					// The item goes to the testing-framework adapter instead of the UI when the
					// service is active for ctiService clientSide. It also goes there when the
					// item is an ASM agent login or logout and the service is active for
					// ctiApplication clientSide. For example, "epnyASMAgentLogin" with only
					// ctiApplication active is posted, but "epnyCallDialing" in that same setup
					// falls through to the UI update manager.
					if (
						((_tfService != null)
								&& (_tfService.isActive("cti", "ctiService", "clientSide")
						))
							||
						(
							(
								(type.equals("epnyASMAgentLogin"))
									||
								(type.equals("epnyASMAgentLogout"))
							)
								&&
							(_tfService != null)
								&&
							(_tfService.isActive("cti", "ctiApplication", "clientSide"))
						)
					)
					{
						CtiWorkItemParameterAdapter.post(item, type, _tfService);
						// Returning here keeps a posted item from also reaching the UI update
						// manager.
						return;
					}
				}
				catch(Exception e1)
				{
					// If the activity check or the post throws, the service is looked up again
					// without consulting the attempt counter, and the same test is run once more.
					// An exception in this retry is caught by the outer catch, and the item is
					// then not delivered to the UI.
					EpnyServiceManager serviceMgr = EpnyServiceManagerFactory.getInstance();
					((EpnyServiceManagerServer) serviceMgr).setSuperUserContext();
					try
					{
						_tfService =
							(TestingFrameworkService) serviceMgr.getLocalService(
								"TestingFrameworkService"
							);
					}
					catch(Exception e)
					{}

					if (
						((_tfService != null)
								&& (_tfService.isActive("cti", "ctiService", "clientSide")
						))
							||
						(
							(
								(type.equals("epnyASMAgentLogin"))
									||
								(type.equals("epnyASMAgentLogout"))
							)
								&&
							(_tfService != null)
								&&
							(_tfService.isActive("cti", "ctiApplication", "clientSide"))
						)
					)
					{
						CtiWorkItemParameterAdapter.post(item, type, _tfService);
						return;
					}
				}

				_log.info(
					"LOG_CTI_UIUPDATEMGR_WILL_PROCESS_ITEM"
					, "About to have ui update manager process workitem (item:type,agentUserID)({0},{1})"
					, SuggestedCategory.CTI
					, item.getType(), item.getStringParameter("epnyParam_Agent_User_ID")
				);
				_traceByUsername.info(
					item.getStringParameter("epnyParam_Agent_User_ID")
					, "LOG_CTIMGR_TRACE_WILL_HAVE_UIUPDATEMGR_PROCESS_ITEM"
					, "CtiManagerImpl will have ui update manager process item {0}"
					, SuggestedCategory.CTI
					, item
				);
				// This is the normal path for application items when no testing-framework route
				// applies.
				um.processWorkItem(item);
				return;
			}
			catch (Throwable boo)
			{
				_log.error
				(
					new EpiException(
						"EXP_FAILED_TO_FORWARD_EVENT_APPLICATION"
						, "Failed to forward event to application (type)({0})"
						, boo
						, new Object[] {item.getType()}
					)
				);
				return;
			}
		}
		else if (
			dest.getLocationType() != null
				&& dest.getLocationType().equals("manager")
		)
		{
			// Items addressed to the manager are only logged. The one exception is an ASM agent
			// logout, which also removes that agent's UI update queue.
			try
			{
				_log.info(
					"LOG_CTI_DEST_MANAGER"
					, "In forward work item with a destination type of manager (type)({0})"
					, SuggestedCategory.CTI
					, item.getType()
				);
				// Implicit Process to manager behaviors
				String type = item.getType();
				String agentUserId = item.getStringParameter("epnyParam_Agent_User_ID");

				if ("epnyASMAgentLogout".equals(type))
				{
				_log.info(
						"LOG_CTI_MANAGERIMPL_CTI_AGENT_LOGOUT"
						, "Agent {0} Agent is logging out. Removing Agent Queue. Item {1}"
						, SuggestedCategory.CTI
						,agentUserId
						,item
					);
					// The queue is removed by agent user ID. This mirrors the addAgentQueue calls
					// in doProceedWorkItem and getAgentInfo.
					um.removeAgentQueue(agentUserId);
				}
			}
			catch (Throwable boo)
			{
				_log.error
				(
					new EpiException(
						"EXP_FAILED_TO_FORWARD_EVENT_MANAGER"
						, "Failed to forward event to manager (type)({0})"
						, boo
						, new Object[] {item.getType()}
					)
				);
			}
		}
		else if (
			dest.getLocationType() != null
				&& dest.getLocationType().equals("service")
		)
		{
			try
			{
				// Items addressed to the service are only logged; this branch does nothing else
				// with them.
				_log.info(
					"LOG_CTI_DEST_SERVICE"
					, "Now Destination is service (type)({0})"
					, SuggestedCategory.CTI
					, item.getType()
				);
			}
			catch (Throwable boo)
			{
				_log.error
				(
					new EpiException(
						"EXP_FAILED_TO_FORWARD_EVENT_SERVICE"
						, "Failed to forward event to service (type)({0})"
						, boo
						, new Object[] {item.getType()}
					)
				);
			}
		}
		else if (
			dest.getLocationType() != null
				&& dest.getLocationType().equals("discarded")
		)
		{
			_log.debug(
				"LOG_CTI_DEST_DISCARD"
				, "Workitem discarded (type)({0})"
				, SuggestedCategory.CTI
				, item.getType()
			);
		}
		else
		{
			// This is reached when the location type is null or is none of the recognised values.
			_log.warn(
				"LOG_CTI_NO_DESTINATION_ASSIGNED"
				, "No destination assigned (type)({0})"
				, SuggestedCategory.CTI
				, item.getType()
			);
		}
	}

	// Finds the provider responsible for the item; sends an error item to the application if none is found
	private CtiProvider getResponsibleProvider(
		CtiWorkItem inItem
	)
	{
		// Chooses a provider in this order: the provider named in the item's destination, if it is
		// loaded; the only provider, if exactly one is loaded; otherwise the first provider whose
		// isValidAgentID accepts the item's agent ID. When no provider is chosen, an error item is
		// sent and null is returned, so callers must not send another error for that case.
		if (
			_providersByName == null
				|| _providersByName.isEmpty()
				|| _providers == null
				|| _providers.isEmpty()
		)
		{
			// The error is sent with no description arguments and with call IDs not ignored, so it
			// becomes a call error or a party error depending on the item's parameters.
			sendErrorItemToApplication(
				inItem
				, CtiManagerImpl.CTI_MESSAGE_KEY_NO_PROVIDERS_LOADED
				, CtiManagerImpl.CTI_MESSAGE_DEFAULT_DESCRIPTION_NO_PROVIDERS_LOADED
				, null
				, false
			);
			_log.error(
				"LOG_CTI_NO_PROVIDERS_LOADED"
				, "Could not find responsible provider. No providers are loaded (itemType)({0})"
				, SuggestedCategory.CTI
				, inItem.getType()
			);
			return null;
		}
		else
		{
			CtiProvider responsibleProvider = null;
			// Preferential route:  If the Item specified a destination provider, and if we have a provider loaded with that name, then we just send to that
			String itemDestinationProviderName = inItem.getDestination().getProvider();
			// A named provider that is not loaded is not treated as an error. The search goes on
			// by provider count and agent ID.
			if (itemDestinationProviderName != null)
			{
				responsibleProvider = (CtiProvider) _providersByName.get(
					itemDestinationProviderName
				);
				if (responsibleProvider != null)
				{
					_log.debug(
						"LOG_CTI_NAMED_PROVIDER_LOADED"
						, "Found a loaded provider which matches the provider named as the destination for this work item. Will designate this provider to be responsible for the work item (itemType,itemDestinationProviderName)({0},{1})"
						, SuggestedCategory.CTI
						, inItem.getType(), itemDestinationProviderName
					);
					return responsibleProvider;
				}
				else
				{
					_log.warn(
						"LOG_CTI_NAMED_PROVIDER_NOT_LOADED"
						, "Found that this work item named a provider as its destination. But named provider is not loaded. Will continue search for responsible provider (itemType,itemDestinationProviderName)({0},{1})"
						, SuggestedCategory.CTI
						, inItem.getType(), itemDestinationProviderName
					);
				}
			}

			// Only one provider loaded:  Just default to that one provider
			if (_providers.size() == 1)
			{
				Iterator providerObjectsIterator = _providers.iterator();
				responsibleProvider = (CtiProvider) providerObjectsIterator.next();
				// The chosen name is written into the item's destination. A later lookup for this
				// same item then succeeds on the named-provider path.
				inItem.getDestination().setProvider(responsibleProvider.getName());
				_log.debug(
					"LOG_CTI_ONLY_ONE_PROVIDER_LOADED"
					, "Will designate the only loaded provider as the provider responsible for this work item (itemType,providerName)({0},{1})"
					, SuggestedCategory.CTI
					, inItem.getType(), responsibleProvider.getName()
				);
				return responsibleProvider;
			}
			else
			// More than one provider loaded:  Look for a provider assigned to this agentID
			{
				// The agent ID can be null if the item does not carry one. It is passed to each
				// provider's isValidAgentID unchanged.
				Object itemAgentID = inItem.getParameter("epnyParam_Agent_ID");
				// Look for the one responsible for this agentID. If more than one provider is responsible for the same agentID, then the first found will be assigned
				Iterator providerObjectsIterator = _providers.iterator();
				// Providers are checked in HashMap order. If two providers accept the same agent
				// ID, which one wins depends on that order, not on configuration order.
				while (providerObjectsIterator.hasNext())
				{
					CtiProvider currentProvider = (CtiProvider) providerObjectsIterator.next();

					if (currentProvider.isValidAgentID(itemAgentID))
					{
						responsibleProvider = currentProvider;
						inItem.getDestination().setProvider(responsibleProvider.getName());
						_log.debug(
							"LOG_CTI_FOUND_PROVIDER_ASSIGNED_TO_AGENTID"
							, "Found a loaded provider assigned to the agentID in this work item. Will designate this provider to be responsible for the work item (itemType,itemAgentID,providerName)({0},{1},{2})"
							, SuggestedCategory.CTI
							, inItem.getType(), itemAgentID, responsibleProvider.getName()
						);
						break;
					}
				}
				if (responsibleProvider == null)
				{
					// The agent ID is passed as the single argument for the {0} in the default
					// description.
					sendErrorItemToApplication(
						inItem
						, CtiManagerImpl.CTI_MESSAGE_KEY_NO_PROVIDER_ASSIGNED
						, CtiManagerImpl.CTI_MESSAGE_DEFAULT_DESCRIPTION_NO_PROVIDER_ASSIGNED
						, new Object[] {itemAgentID}
						, false
					);
					_log.error(
						"LOG_CTI_NO_PROVIDERS_ASSIGNED_TO_AGENTID"
						, "Could not find responsible provider. None of the loaded providers are assigned to this agentID (itemType,itemAgentID)({0},{1})"
						, SuggestedCategory.CTI
						, inItem.getType(), itemAgentID
					);
				}
				return responsibleProvider;
			}
		}
	}

	// Checks whether a loaded provider is responsible for the agent of the specified item
	public boolean isAgentAssignedToProvider(
		CtiWorkItem inItem
	)
	{
		// Returns false for a null item, false when the item has no agent ID, and otherwise
		// whether getResponsibleProvider finds a provider. Every false result except the null case
		// comes with an error item sent to the application. A true result leaves the chosen
		// provider's name in the item's destination.
		if (inItem == null)
		{
			_log.error(
				"LOG_CTI_NO_WORKITEM_FOR_DETERMINING_ASSIGNED_PROVIDER"
				, "Could not determine if agent is assigned to a provider. Received null reference to CTI work item"
				, SuggestedCategory.CTI
			);
			return false;
		}
		if (inItem.containsParameter("epnyParam_Agent_ID"))
		{
			CtiProvider responsibleProvider = getResponsibleProvider(inItem);
			if (responsibleProvider != null)
				return true;
			else
				return false;
		}
		else
		{
			// Unlike getProviderInfoForAgent, a missing agent ID here is also reported to the
			// application as an error item.
			sendErrorItemToApplication(
				inItem
				, CtiManagerImpl.CTI_MESSAGE_KEY_NO_AGENTID_FOR_DETERMINING_ASSIGNED_PROVIDER
				, CtiManagerImpl.CTI_MESSAGE_DEFAULT_DESCRIPTION_NO_AGENTID_FOR_DETERMINING_ASSIGNED_PROVIDER
				, null
				, false
			);
			_log.error(
				"LOG_CTI_NO_AGENTID_FOR_DETERMINING_ASSIGNED_PROVIDER"
				, "Could not determine if agent is assigned to a provider. Work item does not contain agentID (itemType,itemAgentUserID,itemAgentID,itemPartyNumber)({0},{1},{2},{3})"
				, SuggestedCategory.CTI
				, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"), inItem.getParameter("epnyParam_Agent_ID"), inItem.getParameter("epnyParam_Party_Number")
			);
			return false;
		}
	}


	// Returns the provider info of the provider responsible for the agent of the specified item
	public CtiProviderInfo getProviderInfoForAgent(
		CtiWorkItem inItem
	)
	{
		// Resolves the responsible provider with the same rules as getResponsibleProvider, then
		// returns that provider's entry from the constructor's details map. It returns null for a
		// null item, a missing agent ID, a provider with no name or no provider found. Only the
		// last case also sends an error item.
		if (inItem == null)
		{
			_log.error(
				"LOG_CTI_NO_WORKITEM_FOR_GETTING_PROVIDERINFO"
				, "Could not get provider info for agent. Received null reference to CTI work item"
				, SuggestedCategory.CTI
			);
			return null;
		}
		if (inItem.containsParameter("epnyParam_Agent_ID"))
		{
			CtiProviderInfo responsibleProviderInfo = null;
			CtiProvider responsibleProvider = getResponsibleProvider(inItem);
			if (responsibleProvider != null)
			{
				if (responsibleProvider.getName() != null)
				{
					_log.debug(
						"LOG_CTI_RESPONSIBLEPROVIDER_FOUND_WILL_GET_PROVIDERINFO"
						, "Found provider responsible for the agent specified in this work item. Will get corresponding provider info (itemType,responsibleProviderName)({0},{1})"
						, SuggestedCategory.CTI
						, inItem.getType(), responsibleProvider.getName()
					);
					// The lookup key is the provider's own getName(). If that differs from the key
					// the provider was registered under, the lookup returns null.
					responsibleProviderInfo = (CtiProviderInfo) _providerDetailsByName.get(
						responsibleProvider.getName()
					);
					return responsibleProviderInfo;
				}
				else
				{
					_log.error(
						"LOG_CTI_NO_NAME_FOR_RESPONSIBLE_PROVIDER"
						, "Could not get provider info for agent. No name for responsible provider (itemType,itemAgentUserID,itemAgentID,itemPartyNumber)({0},{1},{2},{3})"
						, SuggestedCategory.CTI
						, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"), inItem.getParameter("epnyParam_Agent_ID"), inItem.getParameter("epnyParam_Party_Number")
					);
					return null;
				}
			}
			return null; // getResponsibleProvider has already sent an error item to the application
		}
		else
		{
			_log.error(
				"LOG_CTI_NO_AGENTID_FOR_GETTING_PROVIDERINFO"
				, "Could not get provider info for agent. Work item does not contain agentID (itemType,itemAgentUserID,itemAgentID,itemPartyNumber)({0},{1},{2},{3})"
				, SuggestedCategory.CTI
				, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"), inItem.getParameter("epnyParam_Agent_ID"), inItem.getParameter("epnyParam_Party_Number")
			);
			return null;
		}
	}

	/**
	 * Builds an item whose source has location type "manager" and whose destination is an empty
	 * location that the caller fills in. A null type is allowed; sendErrorItemToApplication sets
	 * the type afterwards.
	 */
	public CtiWorkItem createWorkItem(
		String type
	)
	{
		CtiWorkItemImpl workitem = new CtiWorkItemImpl(type);
		CtiLocationImpl source = new CtiLocationImpl();
		source.setLocationType("manager");
		workitem.setSource(source);
		CtiLocationImpl dest = new CtiLocationImpl();
		workitem.setDestination(dest);
		return workitem;
	}

	/**
	 * Queues an "epnyInitializeRuleEngine" item addressed to the manager itself, with this
	 * manager's unique ID as the source. It goes through the asynchronous processWorkItem path.
	 */
	public void initRuleEngine()
		throws EpiException
	{
		CtiWorkItem item = createWorkItem("epnyInitializeRuleEngine");
		item.getSource().setManager(getUniqueID());
		item.getDestination().setLocationType("manager");
		processWorkItem(item);
	}

	/**
	 * Synchronous hook; it differs from proceedWorkItem only in that the sync marker is set on the
	 * item before rule evaluation.
	 */
	protected void proceedWorkItemSync(
		CtiWorkItem item
	)
	throws EpiException
	{
		doProceedWorkItem(item, true);
	}

	protected void proceedWorkItem(
		CtiWorkItem item
	)
	throws EpiException
	{
		doProceedWorkItem(item, false);
	}

	/**
	 * Steps run in this order: agent reassignment handling, the sync marker, rule evaluation,
	 * agent cleanup, then saving the agent's updates. Any Throwable from these steps is logged
	 * with the item's details and not rethrown.
	 */
	private void doProceedWorkItem (
		CtiWorkItem item
		, boolean syncFlag
	)
	throws EpiException
	{
		try
		{
			Object agentLogin = item.getParameter("epnyParam_Agent_User_ID");
			_log.info(
				"LOG_CTIMANAGER_PROCEED_WI"
				, "CTI Manager proceed work item (type, agent, sync)({0},{1})"
				, SuggestedCategory.CTI
				, item.getType(), agentLogin, new Boolean(syncFlag)
			);

			// A reassigned agent's state is rebuilt from the state server first. If
			// queryAgentState then returns false, the method returns before rule evaluation and
			// before saveUpdates.
			if (item.getType().equals("epnyAgentReassigned"))
			{
				createFromStateServer(agentLogin);
				if(! queryAgentState(agentLogin))
				{
					return ;
				}
				// The UI queue is added only after the agent state has been confirmed.
				um.addAgentQueue(agentLogin.toString());
			}

			// This marker also makes forwardWorkItem pass a shallow copy to the provider.
			if (syncFlag)
			{
				// Set a marker within the item to denote that it is being procesed synchronously.
				// Then, the ruleEngine evaluation that follows will know how to process the item.
				item.setParameter("epnyParam_Sync_Processing", Boolean.TRUE);
			}

			// The rule engine receives this manager, so rule behaviours triggered by the item can
			// call the data-access methods here, such as getAgentInfo and createCallObject.
			_ruleEngine.evaluate(item, this);

			// Cleanup runs after evaluation, so the rules for "epnyAgentCleanup" still see the
			// agent's state and queue before both are removed.
			if (item.getType().equals("epnyAgentCleanup"))
			{
				removeAgentState(agentLogin);
				um.removeAgentQueue(agentLogin.toString());
			}

			// Saving runs for every item that reaches this point, including cleanup items whose
			// state was just removed.
			saveUpdates(agentLogin);
		}
		catch (Throwable excpt)
		{
			_log.error(
				"LOG_CTIMANAGER_CRITICAL_ERROR"
				, "Unhandled exception in CtiManager thread {0}"
				, SuggestedCategory.CTI
				, Thread.currentThread().getName()
			);
			// The detail logging has its own try block, so a failure while collecting parameters
			// cannot stop the main error below from being logged.
			try
			{
				// Grab information to provide useful error logging
				Object itemASMAgentID = item.getParameter("epnyParam_Agent_User_ID");
				Object itemCTIAgentUserID = item.getParameter("epnyParam_Agent_User_ID");
				Object itemCTICallID = item.getParameter("epnyParam_Call_ID");
				Object itemCTICallHandleID = item.getParameter("epnyParam_Call_Handle_ID");
				_log.error(
					"LOG_CTIMANAGER_PROCESSWI_INFO"
					, "Workitem details: (Type, ASM Agent ID, CTI Agent user ID, CTI Call ID, CTI Call Handle ID) = ({0}, {1}, {2}, {3}, {4})"
					, SuggestedCategory.CTI
					, item.getType(), itemASMAgentID, itemCTIAgentUserID, itemCTICallID, itemCTICallHandleID
				);
			}
			catch (Throwable boo)
			{
				_log.error(
					new EpiException(
						"EXP_CTIMANAGER_PROCEED_WORK_ITEM_LOGGING"
						, "Exception while trying to collect information about the workitem"
						, SuggestedCategory.CTI
						, boo
					)
				);
			}

			_log.error(
				new EpiException(
					"EXP_CTIMANAGER_PROCEED_WORK_ITEM"
					, "Exception in CtiManager"
					, excpt
				)
			);
		}
	}



	/**
	 * Returns the log name held by the inherited processor.
	 */
	public String toString()
	{
		return _logName;
	}

	/**
	 * For each entry whose key matches a loaded provider name, that provider's validation rules
	 * are replaced by the entry's value, which must be a Map. Entries for unknown names are
	 * skipped without a log message.
	 */
	public void setProviderValidationRules(Map allProviderValidationRules)
	{
		if(allProviderValidationRules != null && allProviderValidationRules.size() > 0)
		{
			Set hmSet = allProviderValidationRules.entrySet();
			if (hmSet != null)
			{
				Iterator hmIter = hmSet.iterator();
				while (hmIter.hasNext())
				{
					Map.Entry nextProvider = (Map.Entry) hmIter.next();
					String name = (String) nextProvider.getKey();
					Object validationrules = nextProvider.getValue();

					CtiProvider provider = (CtiProvider) _providersByName.get(name); 
					if(provider != null)
					{
						_log.info(
							"LOG_CTI_MANAGER_SET_PROV_VR"
							, "Replace validation rules for provider {0}"
							, SuggestedCategory.CTI
							, name
						);
						provider.setValidationRules((Map) validationrules);
					}
				}
			}
		}
	}

	/**
	 * Works like setProviderValidationRules, but each value must be a CtiRuleEngine and replaces
	 * that provider's rule engine. Unknown names are ignored.
	 */
	public void setProviderRuleEngine(Map allRuleEngines)
	{
		if(allRuleEngines != null && allRuleEngines.size() > 0)
		{
			Set hmSet = allRuleEngines.entrySet();
			if (hmSet != null)
			{
				Iterator hmIter = hmSet.iterator();
				while (hmIter.hasNext())
				{
					Map.Entry nextProvider = (Map.Entry) hmIter.next();
					String name = (String) nextProvider.getKey();
					CtiRuleEngine rEngine = (CtiRuleEngine) nextProvider.getValue();

					CtiProvider provider = (CtiProvider) _providersByName.get(name); 
					if(provider != null)
					{
						_log.info(
							"LOG_CTI_MANAGER_SET_PROV_RE"
							, "Replace rule engine for provider {0}"
							, SuggestedCategory.CTI
							, name
						);
						provider.setRuleEngine(rEngine);
					}
				}
			}
		}
	}

	/**
	 * Replaces the required-field map passed on later processWorkItem calls. A null map is stored
	 * as-is.
	 */
	public void setValidationRules(Map validationRules)
	{
			_log.info(
				"LOG_CTI_MANAGER_SET_VALIDATION_RULE"
				, "Replace validation rule with a new one"
				, SuggestedCategory.CTI
			);

			_requiredFields = validationRules;
	}
	
	/**
	 * Returns true for a null or empty string, and for any string with a character that is not a
	 * digit, '*' or '#'. The scan stops at the first such character. For example, "12*#" gives
	 * false and "12-3" gives true at index 2. Character.isDigit also accepts non-ASCII Unicode
	 * digits.
	 */
	public static boolean dialedNumberContainsInvalidCharacters(
		String inDialedNumber
	)
	{
		if (
			inDialedNumber != null
				&& inDialedNumber.length() > 0
		)
		{
			boolean containsInvalidCharacters = false;
			char[] dialedNumber = inDialedNumber.toCharArray();
			for (int i = 0; i < dialedNumber.length; i++)
			{
				if (Character.isDigit(dialedNumber[i]))
				{
					_ctiManagerLog.debug(
						"LOG_CTI_DIALEDNUMBER_CURRENTCHARACTER_IS_DIGIT"
						, "Current character within dialed number string is a digit (dialedNumber,currentCharacter,currentIndex) ({0},{1},{2})"
						, SuggestedCategory.CTI
						, inDialedNumber, String.valueOf(dialedNumber[i]), String.valueOf(i)
					);
				}
				else if (dialedNumber[i] == '*')
				{
					_ctiManagerLog.debug(
						"LOG_CTI_DIALEDNUMBER_CURRENTCHARACTER_IS_STAR"
						, "Current character within dialed number string is a star (dialedNumber,currentCharacter,currentIndex) ({0},{1},{2})"
						, SuggestedCategory.CTI
						, inDialedNumber, String.valueOf(dialedNumber[i]), String.valueOf(i)
					);
				}
				else if (dialedNumber[i] == '#')
				{
					_ctiManagerLog.debug(
						"LOG_CTI_DIALEDNUMBER_CURRENTCHARACTER_IS_POUND"
						, "Current character within dialed number string is a pound (dialedNumber,currentCharacter,currentIndex) ({0},{1},{2})"
						, SuggestedCategory.CTI
						, inDialedNumber, String.valueOf(dialedNumber[i]), String.valueOf(i)
					);
				}
				else
				{
					_ctiManagerLog.debug(
						"LOG_CTI_DIALEDNUMBER_CURRENTCHARACTER_IS_INVALID"
						, "Current character within dialed number string is invalid. It is neither a digit, star nor pound (dialedNumber,currentCharacter,currentIndex) ({0},{1},{2})"
						, SuggestedCategory.CTI
						, inDialedNumber, String.valueOf(dialedNumber[i]), String.valueOf(i)
					);
					containsInvalidCharacters = true;
					break;
				}
			}
			return containsInvalidCharacters;
		}
		else
		{
			_ctiManagerLog.debug(
				"LOG_CTI_DIALEDNUMBER_INVALID"
				, "Dialed number string is invalid. String must be non-null and length greater than zero."
				, SuggestedCategory.CTI
			);
			return true;
		}
	}

	/**
	 * Returns null for a null input; any other input gives a three-element array. Only the first
	 * two semicolons split the string, so "a;b;c;d" gives {"a", "b", "c;d"}. Empty parts become
	 * empty strings, not null: ";x" gives {"", "x", null}, and "a;" gives {"a", "", null}.
	 */
	public static Object[] parseCustomerContext(
		String custContext
	)
	{
		Object[] retV = null;
		if (custContext != null)
		{
/* Customer Context Format:  optional-customer-ID;optional-main-data;optional-read-only-data
Some Examples (quotes denote beginning and end of string, not part of the string itself):
"Some_ID;Some_Data;Some_Read_Only_Data" will parse into
{
	retV[0] := "Some_ID";
	retV[1] := "Some_Data";
	retV[2] := "Some_Read_Only_Data";
}

"Some_ID;Some_Data" will parse into
{
	retV[0] := "Some_ID";
	retV[1] := "Some_Data";
	retV[2] := null;
}

"Some_ID" will parse into
{
	retV[0] := "Some_ID";
	retV[1] := null;
	retV[2] := null;
}

"Some_Data" will parse into
{
	retV[0] := "Some_Data";
	retV[1] := null;
	retV[2] := null;
}
*/
			retV = new Object[3];
			int firstSC = custContext.indexOf(';');
			int secondSC = -1;
			_ctiManagerLog.debug(
				"LOG_CTI_APP_UTIL_PARSE_CC_MISC_INFO_ONE",
				"Parsed customer context (originalCustomerContextString,firstSemiColonIndex)({0},{1})",
				SuggestedCategory.CTI,
				custContext, String.valueOf(firstSC)
			);
			if (firstSC < 0)
			{
				retV[0] = custContext;
				retV[1] = null;
				retV[2] = null;
				_ctiManagerLog.info(
					"LOG_CTI_APP_UTIL_PARSE_CC_FOR_ID",
					"Parsed customer context (customerIDSubstring,mainSubstring,readOnlySubstring)({0},{1},{2})",
					SuggestedCategory.CTI,
					retV[0], retV[1], retV[2]
				);
			}
			else
			{
				retV[0] = custContext.substring(0, firstSC);
				// The search for the second separator starts just after the first, so the first
				// semicolon is never matched again.
				secondSC = custContext.indexOf(';', firstSC + 1);
				_ctiManagerLog.debug(
					"LOG_CTI_APP_UTIL_PARSE_CC_MISC_INFO_TWO",
					"Parsed customer context (secondSemiColonIndex)({0})",
					SuggestedCategory.CTI,
					String.valueOf(secondSC)
				);
				if (secondSC < 0)
				{
					retV[1] = custContext.substring(firstSC + 1);
					retV[2] = null;
					_ctiManagerLog.info(
						"LOG_CTI_APP_UTIL_PARSE_CC_FOR_ID_AND_MAIN",
						"Parsed customer context (customerIDSubstring,mainSubstring,readOnlySubstring)({0},{1},{2})",
						SuggestedCategory.CTI,
						retV[0], retV[1], retV[2]
					);
				}
				else // 1st and 2nd ";" found ==> separate CustomerID, Main data, and readOnly data
				{
					// Everything after the second semicolon, including any further semicolons,
					// becomes the read-only part.
					retV[1] = custContext.substring(firstSC + 1, secondSC);
					retV[2] = custContext.substring(secondSC + 1);
					_ctiManagerLog.info(
						"LOG_CTI_APP_UTIL_PARSE_CC_FOR_ID_MAIN_AND_READONLY",
						"Parsed customer context (customerIDSubstring,mainSubstring,readOnlySubstring)({0},{1},{2})",
						SuggestedCategory.CTI,
						retV[0], retV[1], retV[2]
					);
				}
			}
		}
		else
		{
			_ctiManagerLog.debug(
				"LOG_CTI_APP_UTIL_CANNOT_PARSE_CC",
				"Cannot parse customer context. Received null reference to customer context",
				SuggestedCategory.CTI
			);
		}
		return retV;
	}


	/**
	 * For items headed to a provider, an agent info is built only if a provider is assigned to the
	 * item's agent. That check can send an error item and write the provider name into the
	 * destination. Items with any other destination skip the check. The fields are copied straight
	 * from the item's parameters, and the locale parameter must be a Locale or null.
	 */
	public AgentInfo createAgentInfo(CtiWorkItem inItem)
	{
		if (
			inItem.getDestination().getLocationType() != null
				&& inItem.getDestination().getLocationType().equals("provider")
		)
		{
			if (isAgentAssignedToProvider(inItem) == false)
			{
				_log.error(
					"LOG_CTI_WILL_NOT_CREATE_AGENTINFO_FROM_WORKITEM_NO_ASSIGNED_PROVIDER"
					, "Will not create agent info, since this work item is destined for a provider but no provider has been assigned to the agentID found in this work item.  Configure a provider to be responsible for this agentID, or make sure that no more than one provider is enabled (itemType,itemAgentID)({0},{1})"
					, SuggestedCategory.CTI
					, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_ID")
				);
				return null;
			}
			else
			{
				_log.debug(
					"LOG_CTI_WILL_CREATE_AGENTINFO_FROM_WORKITEM_PROVIDER_ASSIGNED"
					, "Will create agent info, since this work item is destined for a provider and a provider has been assigned to the agentID found in this work item (itemType,itemAgentID)({0},{1})"
					, SuggestedCategory.CTI
					, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_ID")
				);
			}
		}

		AgentInfo retV = new AgentInfo();

		retV.setUserID(inItem.getStringParameter("epnyParam_Agent_User_ID"));
		retV.setID(inItem.getStringParameter("epnyParam_Agent_ID"));
		retV.setData(inItem.getStringParameter("epnyParam_Agent_Data"));
		retV.setInstrument(inItem.getStringParameter("epnyParam_Party_Number"));
		retV.setQueueInfo(inItem.getStringParameter("epnyParam_Agent_Group"));
		retV.setLocale((Locale) inItem.getParameter("epnyParam_Agent_Locale"));
		retV.setReferenceCode(	inItem.getStringParameter("epnyParam_Party_RefCode"));


		 return retV;
	}

	/**
	 * Builds a call object and adds it to the agent's call list. It returns null when the agent
	 * has no call list, when a consult-type item's primary call is not in the list, or when no
	 * call ID results. The call is created in state "initialed", which areAnyCallsInProgress
	 * counts as in progress.
	 */
	public CtiCallObject createCallObject(CtiWorkItem inItem)
	{
		CtiCallObject lCallObject = null;


		Object agentLogin = inItem.getParameter("epnyParam_Agent_User_ID");
		CallList lList = (CallList) getData(agentLogin, "CallList");
		if (null == lList)
		{
			return null;
		}

		String lType = inItem.getType();
		String lCallID = inItem.getStringParameter("epnyParam_Call_ID");
		String lCallType  = "regular call";

		String lConnState = "initialed";
		GUID lGUID = null;
		// A campaign call that already carries a handle keeps it as the new call's application
		// handle. Otherwise a fresh GUID is made.
		if(inItem.containsParameter("epnyParam_Agent_Outbound_Campaign_Call_Handle_ID"))
		{
			lGUID = (GUID)inItem.getParameter("epnyParam_Agent_Outbound_Campaign_Call_Handle_ID");
		
				_log.info(
					"LOG_CTI_CREATECALLOBJECT_CAMPAIGNCALLHANDLE"
					, "Found campaign-call call handle ID already specified in work item. Will use this to set call handle for new call object (itemType,itemCallHandleID) ({0},{1})"
					, SuggestedCategory.CTI
					, inItem.getType(), lGUID
				);
		}
		else
		{
			lGUID = new GUID();
		}

		GUID lOtherGUID = null;
		Boolean lPrimaryCallTabOpen = Boolean.FALSE;

		GUID appCallHandle = lGUID;
		// For conference, transfer and consultation starts, the new call object tracks the
		// secondary call ID. The primary call must already be in the list under the item's call
		// ID; otherwise no call object is made. The two calls are then linked both ways: the
		// primary's other handle becomes the new GUID, and the new call's other handle becomes the
		// primary's.
		if(
			lType.equals("epnyCallConferenceInitiated") ||
			lType.equals("epnyCallTransferInitiated") ||
			lType.equals("epnyCallConsultationInitiated")
		)
		{
			// For these three types, the new object's call ID comes from the secondary ID
			// parameter. The null check below therefore tests the secondary ID, not
			// epnyParam_Call_ID.
			lCallID = inItem.getStringParameter("epnyParam_Call_SecondaryID");
			lCallType = "generic consult call";

			CtiCallObject lCall = lList.getCallObjectFromCallID(inItem.getStringParameter("epnyParam_Call_ID"));
			if (lCall == null)
			{
				return null;
			}
			lOtherGUID = lCall.getApplicationHandle();
			// The primary is linked before the secondary call ID is checked. If that ID turns out
			// to be missing, the primary keeps its other handle set even though no new call object
			// is added.
			lCall.setOtherApplicationHandle(lGUID);
			lPrimaryCallTabOpen = lCall.getCallTabOpen();

			// For a consult start, the handle put back on the item is the primary call's handle,
			// not the new one. For example, with primary handle P and new handle N,
			// epnyParam_Call_Handle_ID becomes P, while the primary and secondary parameters
			// become P and N.
			appCallHandle = lOtherGUID;
		}

		if (lCallID == null)
		{
			_log.error("LOG_CTI_CANNOT_FIND_DN","Cannot find Party number in Work Item", SuggestedCategory.CTI);
			return null;
		}

		lCallObject = new CtiCallObject();
		if (lCallObject == null)
		{
			_log.fatal("LOG_CTI_OUT_OF_MEMORY","Out of memory", SuggestedCategory.CTI);
			return null;
		}

		// Fill in the calls information
		lCallObject.setCallType(lCallType);
		lCallObject.setCallState(lConnState);
		lCallObject.setDeviceDN(inItem.getStringParameter("epnyParam_Party_Number"));
		lCallObject.setAlertingDevice(inItem.getStringParameter("epnyParam_Call_DialedNumber"));

		lCallObject.setCallID(lCallID);
		lCallObject.setApplicationHandle(lGUID);
		lCallObject.setLastMessageToApplication( inItem.getType());
		
		lCallObject.setParameter("epnyParam_Call_ANI", inItem.getParameter("epnyParam_Call_ANI"));
		lCallObject.setParameter("epnyParam_Call_DNIS", inItem.getParameter("epnyParam_Call_DNIS"));
		lCallObject.setParameter("epnyParam_CallingNumber", inItem.getParameter("epnyParam_CallingNumber"));
		lCallObject.setParameter("epnyParam_Call_DialedNumber", inItem.getParameter("epnyParam_Call_DialedNumber"));
		lCallObject.setParameter("epnyParam_Call_ANIPlace", inItem.getParameter("epnyParam_Call_ANIPlace"));
		lCallObject.setParameter("epnyParam_CallingNumberPlace", inItem.getParameter("epnyParam_CallingNumberPlace"));

		// Only a dialing item marks the call as outbound. If it also carries a campaign handle,
		// the call tab is recorded as open.
		if (lType.equals("epnyCallDialing"))
		{
			lCallObject.setParameter("epnyParam_Call_IsOutbound", new Boolean(true));
			if(inItem.containsParameter("epnyParam_Agent_Outbound_Campaign_Call_Handle_ID"))
			{
				lCallObject.setCallTabOpen(Boolean.TRUE);
			}
		}

		if (lOtherGUID != null)
		{
			// Consult call: record both the primary and the secondary call handle IDs.
			lCallObject.setOtherApplicationHandle(lOtherGUID);
			lCallObject.setCallTabOpen(lPrimaryCallTabOpen);
			inItem.setParameter("epnyParam_Call_Handle_Primary_ID", lOtherGUID);
			inItem.setParameter("epnyParam_Call_Handle_Secondary_ID", lGUID);
		}

		// The item carries the handle on to later rule steps; for a plain call this is the new
		// call's own handle.
		inItem.setParameter("epnyParam_Call_Handle_ID", appCallHandle);
		_log.info(
			"LOG_CTI_RBCOMMON_SETCALLHANDLE"
			, "CtiRuleBehaviorCommonImpl createCallObject just set call handle (handle)({0})"
			, SuggestedCategory.CTI
			, lCallObject.getApplicationHandle()
		);

		// The new object is stored in the agent's call list before being returned, so later
		// getCallObject lookups by call ID or handle can find it.
		lList.setCallObject(lCallObject);
		return lCallObject;
	}

	/**
	 * Returns the stored agent info for the item's agent user ID. If none is stored and
	 * inCreateNew is true, it creates one and sets up agent state, an empty call list and a UI
	 * queue. In any other case it returns null, logged at info level for "epnyLoginAgent" items
	 * and as a warning otherwise.
	 */
	public AgentInfo getAgentInfo(CtiWorkItem inItem, boolean inCreateNew)
	{
		_log.debug(
			"LOG_CTI_GET_AGENTINFO_ENTER"
			, "Looking for agent info (agentUserID,agentID)({0},{1})"
			, SuggestedCategory.CTI
			, inItem.getStringParameter("epnyParam_Agent_User_ID"), inItem.getStringParameter("epnyParam_Agent_ID")
		);
		AgentInfo retV = null;
		String agentLogin = inItem.getStringParameter("epnyParam_Agent_User_ID");
		retV = (AgentInfo) getData(agentLogin, "AgentInfo");
		if (retV != null)
		{
			_log.debug(
				"LOG_CTI_GET_AGENTINFO_FOUND_EXISTING"
				, "Retrieved information for existing agent (agentLogin)({0})"
				, SuggestedCategory.CTI
				, agentLogin
			);
		}
		else if (inCreateNew == true)
		{
			// Creation can fail for provider-bound items when no provider is assigned to the
			// agent. In that case nothing is stored and no queue is added.
			retV = createAgentInfo(inItem);
			if (retV == null)
			{
				_log.error(
					"LOG_CTI_CANNOT_GET_AGENTINFO_CREATEFAIL",
					"Cannot create agent info from the work item. Verify that one of the providers has been configured to be responsible for this agentID, or that only one provider is enabled (agentUserID,agentID) ({0},{1})",
					SuggestedCategory.CTI,
					agentLogin,
					inItem.getStringParameter("epnyParam_Agent_ID")
				);

				return null;
			}
			else
			{
				Object ctiLogin = inItem.getParameter("epnyParam_Agent_ID");
				_log.info(
					"LOG_CTI_GET_AGENTINFO_CREATENEW",
					"Adding new agent to agent map (agentUserID,agentID) ({0},{1})",
					SuggestedCategory.CTI,
					agentLogin,
					ctiLogin
				);

				// Agent state is created before the agent info and call list are stored under the
				// agent user ID.
				createAgentState(agentLogin);
				// Store the agent info on our map
				setData(agentLogin, "AgentInfo",  retV);

				//Initialize the agent call list
				setData(agentLogin, "CallList",  new CallList());
				_log.info(
					"LOG_CTI_MANAGERIMPL_ASMLOGGIN"
					, "Adding new Queue in Queue Manager for Agent {0}."
					, SuggestedCategory.CTI
					, agentLogin
				);
				um.addAgentQueue(agentLogin);
			}
		}
		else if (inItem.getType().equals("epnyLoginAgent"))
		{
			_log.info(
				"LOG_CTI_NO_AGENTINFO_DURING_LOGIN"
				, "Could not find existing agent info during this login work item (agentUserID,agentID) ({0},{1})"
				, SuggestedCategory.CTI
				, agentLogin
				, inItem.getStringParameter("epnyParam_Agent_ID")
			);
		}
		else
		{
			_log.warn(
				"LOG_CTI_CANNOT_GET_AGENTINFO"
				, "Could not find existing agent info during this non-login work item. Agent has not previously logged in (agentUserID,agentID) ({0},{1})"
				, SuggestedCategory.CTI
				, agentLogin
				, inItem.getStringParameter("epnyParam_Agent_ID")
			);
		}
		return retV;
	}

	/**
	 * Without a call ID or call handle on the item, this returns the last call object in the
	 * agent's list. Otherwise it defers to getCallObjectFromWorkItem. inBeQuiet only suppresses
	 * the error logs; results are the same either way.
	 */
	public CtiCallObject getCallObject(CtiWorkItem inItem, boolean inBeQuiet)
	{
		CtiCallObject lRetVal = null;


		Object agentLogin = inItem.getParameter("epnyParam_Agent_User_ID");
		CallList lList = (CallList) getData(agentLogin, "CallList");
		if (null == lList)
		{
			return null;
		}

		if (!inItem.containsParameter("epnyParam_Call_ID") && !inItem.containsParameter("epnyParam_Call_Handle_ID"))
		{
			lRetVal = lList.getLastCallObject();
			if ((lRetVal == null)&& (inBeQuiet == false))
			{
				_log.error
				(
					 "LOG_CTI_CANNOT_FIND_CALLID",
					"Cannot find the Call ID in the Work Item For Agent ID {0}",
					SuggestedCategory.CTI,
					inItem.getStringParameter("epnyParam_Agent_ID")
				);
			}
		}
		else
		{
			lRetVal = getCallObjectFromWorkItem(inItem, inBeQuiet);
		}
		return lRetVal;
	}

	/**
	 * Finds a call object in the agent's call list. A non-null call ID is used first. The call
	 * handle, which must be a GUID, is used only when the call ID is null, so a call ID that is
	 * present but wrong is never retried by handle.
	 */
	public CtiCallObject getCallObjectFromWorkItem(CtiWorkItem inItem, boolean inBeQuiet)
	{
		CtiCallObject callObject = null;
		String agentLogin = inItem.getStringParameter("epnyParam_Agent_User_ID");
		CallList callList = (CallList) getData(agentLogin, "CallList");
		if (null == callList)
		{
			return null;
		}
		String itemCallID = inItem.getStringParameter("epnyParam_Call_ID");
 		if (itemCallID != null)
		{
			callObject = callList.getCallObjectFromCallID(itemCallID);
			if ((callObject == null) && (!inBeQuiet))
			{
				_log.error
				(
					"LOG_CTI_CANNOT_GET_CALLOBJECT_VIA_ID",
					"Cannot get the Call Object associated with call id (itemType,itemAgentUserID,itemCallID) ({0},{1},{2})",
					SuggestedCategory.CTI,
					inItem.getType(),
					agentLogin,
					itemCallID.toString()
				);
			}
		}
		else // Call ID not specified, so we will look to the Call Handle
		{
			_log.debug
			(
				"LOG_CTI_CANNOT_GET_CALLOBJECT_FROM_WORKITEM_NO_ID",
				"Cannot get the Call Object from the work item. No call ID (itemType,itemAgentUserID) ({0},{1})",
				SuggestedCategory.CTI,
				inItem.getType(),
				agentLogin
			);

			GUID callHandle = (GUID) inItem.getParameter("epnyParam_Call_Handle_ID");
			if (callHandle != null)
			{
				callObject = callList.getCallObjectFromApplicationID(callHandle);
				if ((callObject == null) && (!inBeQuiet))
				{
					_log.error
					(
						"LOG_CTI_CANNOT_GET_CALLOBJECT_VIA_HANDLE",
						"Cannot get the Call Object associated with handle (itemType,itemAgentUserID,itemCallHandleID) ({0},{1},{2})",
						SuggestedCategory.CTI,
						inItem.getType(),
						agentLogin,
						callHandle.toString()
					);
				}
			}
			else // No call ID and no call handle, so no call object can be found
			{
				_log.debug
				(
					"LOG_CTI_CANNOT_GET_CALLOBJECT_FROM_WORKITEM_NO_HANDLE",
					"Cannot get the Call Object from the work item. No call handle (itemType,itemAgentUserID) ({0},{1})",
					SuggestedCategory.CTI,
					inItem.getType(),
					agentLogin
				);
			}
		}
		return callObject;
	}

	/**
	 * Removes a call by the item's call ID. It returns false when the agent has no call list or
	 * when the list reports no removal. A missing call ID is passed to the list as null.
	 */
	public boolean removeCallObject(CtiWorkItem inItem)
	{
		boolean lRetVal = false;

		Object agentLogin = inItem.getParameter("epnyParam_Agent_User_ID");
		CallList lList = (CallList) getData(agentLogin, "CallList");
		String lCallID  = inItem.getStringParameter("epnyParam_Call_ID");

		if (lList != null)
		{
			lRetVal = lList.removeCallObject(lCallID);
		}

		if (!lRetVal)
		{
			_log.debug
			(
				"LOG_CTI_CANNOT_REMOVE_CALLOBJECT"
				, "Cannot remove the call object (itemType,itemAgentUserID,itemCallID) ({0},{1},{2})"
				, SuggestedCategory.CTI
				, inItem.getType(), agentLogin, lCallID
			);
		}
		else
		{
			_log.debug
			(
				"LOG_CTI_REMOVED_CALLOBJECT"
				, "Removed the call object (itemType,itemAgentUserID,itemCallID) ({0},{1},{2})"
				, SuggestedCategory.CTI
				, inItem.getType(), agentLogin, lCallID
			);
		}
		return lRetVal;
	}


	/**
	 * Returns true only when the call is known to have its tab closed. A tracked call object
	 * decides first. Without one, the item's own epnyParam_CallTabOpen flag decides, but only when
	 * the item names a call and the flag is false. Every other case returns false.
	 */
	public boolean isTabClosedForCallWorkItem(
		CtiWorkItem inItem
	)
	{
		// First, check to see about any info within call objects we may be tracking
		CtiCallObject call = getCallObjectFromWorkItem(
			inItem
			, true
		);
		if (call != null)
		{
			if (call.isCallTabOpen() == true)
			{
				_log.debug(
					"LOG_CTI_TAB_IS_NOT_CLOSED_FOR_CALL_OBJECT"
					, "Tab is not closed for the call object obtained from this work item (itemType,itemAgentUserID,callID) ({0},{1},{2})"
					, SuggestedCategory.CTI
					, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID"), call.getCallID()
				);
				return false;
			}
			else
			{
				_log.debug(
					"LOG_CTI_TAB_IS_CLOSED_FOR_CALL_OBJECT"
					, "Tab is closed for the call object obtained from this work item (itemType,itemAgentUserID,callID) ({0},{1},{2})"
					, SuggestedCategory.CTI
					, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID"), call.getCallID()
				);
				return true;
			}
		}
		else if (
			(
				inItem.containsParameter("epnyParam_Call_ID")
					||
				inItem.containsParameter("epnyParam_Call_Handle_ID")
			)
				&&
			inItem.containsParameter("epnyParam_CallTabOpen")
		)
		{
			// Next, check to see if any info is included within the item itself, just in case we have no call objects tracking it.
			Boolean itemCallTabOpen = (Boolean) inItem.getParameter("epnyParam_CallTabOpen");
			// The parameter is cast to Boolean, so a value of any other type fails here.
			if (itemCallTabOpen.booleanValue() == false)
			{
				_log.debug(
					"LOG_CTI_TAB_IS_CLOSED_FOR_CALL_ITEM"
					, "Tab is closed based on the parameter indication from this work item (itemType,itemAgentUserID,itemCallID) ({0},{1},{2})"
					, SuggestedCategory.CTI
					, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID"), inItem.getStringParameter("epnyParam_Call_ID")
				);
				return true;
			}
		}
		return false;
	}

	/**
	 * Reports whether any call in the agent's list is in state active, alerting, connected, on
	 * hold or initialed. Calls with a null state are logged and skipped. A missing or empty list
	 * gives false.
	 */
	public boolean areAnyCallsInProgress(
		CtiWorkItem inItem
	)
	{
		Object itemAgentUserID = inItem.getParameter("epnyParam_Agent_User_ID");
		CallList callList = (CallList) getData(itemAgentUserID, "CallList");
		if (null == callList)
		{
			_log.debug(
				"LOG_CTI_NO_CALLS_IN_PROGRESS_NO_CALL_LIST"
				, "No calls are in progress for the agent specified in this work item. No call list available (itemType,itemAgentUserID) ({0},{1})"
				, SuggestedCategory.CTI
				, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID")
			);
			return false;
		}
		Vector calls = callList.getCallObjects();
		if (
			calls == null
				|| calls.isEmpty()
		)
		{
			_log.debug(
				"LOG_CTI_NO_CALLS_IN_PROGRESS_CALL_LIST_EMPTY"
				, "No calls are in progress for the agent specified in this work item. Call list empty (itemType,itemAgentUserID) ({0},{1})"
				, SuggestedCategory.CTI
				, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID")
			);
			return false;
		}
		boolean anyCallsInProgress = false;

		try
		{
			Iterator callsIterator = calls.iterator();
			while (callsIterator.hasNext())
			{
				CtiCallObject currentCall = (CtiCallObject) callsIterator.next();
				if (currentCall.getCallState() == null)
				{
					_log.debug(
						"LOG_CTI_NO_STATE_FOR_DETERMINING_CURRENT_CALL_IN_PROGRESS"
						, "Cannot determine if current call is in progress for the agent specified in this work item. No state found for current call (itemType,itemAgentUserID) ({0},{1})"
						, SuggestedCategory.CTI
						, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID")
					);
				}
				else if (
					currentCall.getCallState().equals("active")
						|| currentCall.getCallState().equals("alerting")
						|| currentCall.getCallState().equals("connected")
						|| currentCall.getCallState().equals("on hold")
						|| currentCall.getCallState().equals("initialed")
				)
				{
					_log.debug(
						"LOG_CTI_CURRENT_CALL_IN_PROGRESS"
						, "Current call is in progress for the agent specified in this work item (itemType,itemAgentUserID,currentCallID,currentCallState) ({0},{1},{2},{3})"
						, SuggestedCategory.CTI
						, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID"), currentCall.getCallID(), currentCall.getCallState()
					);
					anyCallsInProgress = true;
					break;
				}
				else
				{
					_log.debug(
						"LOG_CTI_CURRENT_CALL_NOT_IN_PROGRESS"
						, "Current call is no longer in progress for the agent specified in this work item (itemType,itemAgentUserID,currentCallID,currentCallState) ({0},{1},{2},{3})"
						, SuggestedCategory.CTI
						, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID"), currentCall.getCallID(), currentCall.getCallState()
					);
				}
			}
		}
		catch (ConcurrentModificationException exception)
		{
			// The loop stops at the first in-progress call. If the list changes during the scan,
			// that exception is logged as a warning and false is returned, because no match had
			// been found before it was thrown.
			_log.warn(
				new EpiException(
					"EXP_CTI_ANY_CALLS_IN_PROGRESS_CONCURRENTMODIFICATION_OF_CALL_LIST",
					"Concurrent modification exception while accessing call list to determine if any calls are in progress",
					exception
				)
			);
		}
		return anyCallsInProgress;
	}

	// Fills in the agentID from the stored agent info when the item is destined for a provider.
	public void setAgentIDIfDestinationProvider(
		CtiWorkItem inItem
	)
	{
		if (
			inItem.getDestination().getLocationType() != null
				&& inItem.getDestination().getLocationType().equals("provider")
		)
		{
			if (inItem.containsParameter("epnyParam_Agent_User_ID") == false)
			{
				// Check to see which items we will actually set the agentID for
				_ctiManagerLog.debug(
					"LOG_CTI_MANAGER_SET_AGENTID_NOT_AGENT_OR_CALL_RELATED"
					, "CtiManager does not need to set agentID. Work item not related to an agent or a call (itemType,itemAgentUserID)({0},{1})"
					, SuggestedCategory.CTI
					, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID")
				);
			}
			else if (inItem.containsParameter("epnyParam_Agent_ID"))
			{
				_ctiManagerLog.debug(
					"LOG_CTI_MANAGER_SET_AGENTID_ALREADY_AGENTID"
					, "CtiManager does not need to set agentID. Already set within work item (itemType,itemAgentUserID,itemAgentID)({0},{1},{2})"
					, SuggestedCategory.CTI
					, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"), inItem.getParameter("epnyParam_Agent_ID")
				);
			}
			else
			{
				AgentInfo agentInfo = (AgentInfo) getData(
					inItem.getParameter("epnyParam_Agent_User_ID")
					, "AgentInfo"
				);
				if (agentInfo == null)
				{
					_ctiManagerLog.info(
						"LOG_CTI_MANAGER_SET_AGENTID_NO_AGENTINFO_FROM_MANAGER"
						, "CtiManager could not set agentID for this work item even though destined for a provider. No agent info from manager (itemType,itemAgentUserID)({0},{1})"
						, SuggestedCategory.CTI
						, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID")
					);
				}
				else
				{
					inItem.setParameter(
						"epnyParam_Agent_ID"
						, agentInfo.getID()
					);
					_ctiManagerLog.info(
						"LOG_CTI_MANAGER_SET_AGENTID_FOUND_AGENTID_FROM_MANAGER"
						, "CtiManager set agentID for this work item which is destined for a provider. Found agentID from manager agent info (itemType,itemAgentUserID,itemAgentID)({0},{1},{2})"
						, SuggestedCategory.CTI
						, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"), inItem.getParameter("epnyParam_Agent_ID")
					);
				}
			}
		}
		else
		{
			_ctiManagerLog.debug(
				"LOG_CTI_MANAGER_SET_AGENTID_DESTINATION_NOT_PROVIDER"
				, "CtiManager does not need to set agentID. Work item not destined for a provider (itemType,itemAgentUserID,itemDestination)({0},{1},{2})"
				, SuggestedCategory.CTI
				, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"), inItem.getDestination()
			);
		}
	}

	// Fills in the agentID from the stored agent info when the item is destined for a provider.
	public static void setAgentIDIfDestinationProvider(
		CtiWorkItem inItem
		, CtiDataAccess inDataAccess
	)
	{
		if (
			inItem.getDestination().getLocationType() != null
				&& inItem.getDestination().getLocationType().equals("provider")
		)
		{
			if (inItem.containsParameter("epnyParam_Agent_User_ID") == false)
			{
				// Check to see which items we will actually set the agentID for
				_ctiManagerLog.debug(
					"LOG_CTI_MANAGER_SET_AGENTID_NOT_AGENT_OR_CALL_RELATED"
					, "CtiManager does not need to set agentID. Work item not related to an agent or a call (itemType,itemAgentUserID)({0},{1})"
					, SuggestedCategory.CTI
					, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID")
				);
			}
			else if (inItem.containsParameter("epnyParam_Agent_ID"))
			{
				_ctiManagerLog.debug(
					"LOG_CTI_MANAGER_SET_AGENTID_ALREADY_AGENTID"
					, "CtiManager does not need to set agentID. Already set within work item (itemType,itemAgentUserID,itemAgentID)({0},{1},{2})"
					, SuggestedCategory.CTI
					, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"), inItem.getParameter("epnyParam_Agent_ID")
				);
			}
			else
			{
				AgentInfo agentInfo = (AgentInfo) inDataAccess.getData(
					inItem.getParameter("epnyParam_Agent_User_ID")
					, "AgentInfo"
				);
				if (agentInfo == null)
				{
					_ctiManagerLog.info(
						"LOG_CTI_MANAGER_SET_AGENTID_NO_AGENTINFO_FROM_MANAGER"
						, "CtiManager could not set agentID for this work item even though destined for a provider. No agent info from manager (itemType,itemAgentUserID)({0},{1})"
						, SuggestedCategory.CTI
						, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID")
					);
				}
				else
				{
					inItem.setParameter(
						"epnyParam_Agent_ID"
						, agentInfo.getID()
					);
					_ctiManagerLog.info(
						"LOG_CTI_MANAGER_SET_AGENTID_FOUND_AGENTID_FROM_MANAGER"
						, "CtiManager set agentID for this work item which is destined for a provider. Found agentID from manager agent info (itemType,itemAgentUserID,itemAgentID)({0},{1},{2})"
						, SuggestedCategory.CTI
						, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"), inItem.getParameter("epnyParam_Agent_ID")
					);
				}
			}
		}
		else
		{
			_ctiManagerLog.debug(
				"LOG_CTI_MANAGER_SET_AGENTID_DESTINATION_NOT_PROVIDER"
				, "CtiManager does not need to set agentID. Work item not destined for a provider (itemType,itemAgentUserID,itemDestination)({0},{1},{2})"
				, SuggestedCategory.CTI
				, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"), inItem.getDestination()
			);
		}
	}

	/**
	 * Turns a failed item into an error item for the application and feeds it back through
	 * processWorkItem. An item that is already a party or call error headed to the application is
	 * not answered again, so errors cannot loop. All exceptions are logged, not thrown.
	 */
	public void sendErrorItemToApplication(
		CtiWorkItem inItem
		, String inErrorCode
		, String inErrorDescription
		, Object[] inErrorDescriptionArguments
		, boolean inIgnoreCallID
	)
	{	
		try
		{
			if (
				(inItem.getType().equals("epnyPartyError") || inItem.getType().equals("epnyCallError"))
					&& inItem.getDestination().getLocationType() != null
					&& inItem.getDestination().getLocationType().equals("application")
			)
			{
				_ctiManagerLog.warn(
					"LOG_CTI_MANAGER_WILL_NOT_SEND_ERROR_TO_APP"
					, "CtiManager will not send error work item to application. Original work item is already a call error or party error intended for the application. Potential infinite loop (originalItemType,newErrorCode,newErrorDescription) ({0},{1},{2})"
					, SuggestedCategory.CTI
					, inItem.getType(), inErrorCode, inErrorDescription
				);
				return;
			}

			CtiWorkItem errorItemForApplication = createWorkItem(null);
			errorItemForApplication.getDestination().setLocationType("application");
			// The item is sent as a party error when it names no call, when inIgnoreCallID is
			// true, or when its type is make-call or pickup-call, even if a call ID is present.
			// For example, an "epnyMakeCall" item with a call ID still gives "epnyPartyError". Any
			// other item that names a call gives "epnyCallError".
			if (
				(!inItem.containsParameter("epnyParam_Call_ID") && !inItem.containsParameter("epnyParam_Call_Handle_ID"))
					|| inIgnoreCallID
					|| inItem.getType().equals("epnyMakeCall")
					|| inItem.getType().equals("epnyPickupCall")
			)
			{
				// A party error needs the agent user ID. Without it, nothing is sent and only a
				// warning is logged.
				if (inItem.containsParameter("epnyParam_Agent_User_ID") == false)
				{
					// We will only try to send this as a party error if agent level information is available
					_ctiManagerLog.warn(
						"LOG_CTI_MANAGER_CANNOT_SEND_PARTYERROR_OR_CALLERROR_TO_APP"
						, "CtiManager cannot send error work item to application as call error or party error. Original work item doesn't contain callID or agentUserID. (originalItemType,currentErrorCode,currentErrorDescription) ({0},{1},{2})"
						, SuggestedCategory.CTI
						, inItem.getType(), inErrorCode, inErrorDescription
					);
					return;
				}
				else
				{
					// We will try to send this as a party error
					errorItemForApplication.setType("epnyPartyError");
					// Only the agent-level keys are copied, so a party error carries no call ID or
					// call handle.
					errorItemForApplication.copyParameters(
						inItem
						, _criticalParameterKeysForAgentErrorWorkItem
					);
				}
			}
			else
			{
				// We will try to send this as a call error
				errorItemForApplication.setType("epnyCallError");
				errorItemForApplication.copyParameters(
					inItem
					, _criticalParameterKeysForCallErrorWorkItem
				);
			}
			errorItemForApplication.setParameter(
				"epnyParam_Error_Code"
				, inErrorCode
			);
			errorItemForApplication.setParameter(
				"epnyParam_Error_Description"
				, inErrorDescription
			);
			errorItemForApplication.setParameter(
				"epnyParam_Error_Description_Arguments"
				, inErrorDescriptionArguments // Could be null
			);
			_ctiManagerLog.debug(
				"LOG_CTI_MANAGER_WILL_PROCESS_ERRORITEM_FOR_APPLICATION"
				, "CtiManager will process error work item for application in response to original work item (originalItemType,errorItemType,errorItemAgentUserID,errorItemPartyNumber,errorItemCallID) ({0},{1},{2},{3},{4})"
				, SuggestedCategory.CTI
				, inItem.getType(), errorItemForApplication.getType(), errorItemForApplication.getParameter("epnyParam_Agent_User_ID"), errorItemForApplication.getParameter("epnyParam_Party_Number"), errorItemForApplication.getParameter("epnyParam_Call_ID")
			);
			// The error item goes through the asynchronous path, so the rule engine handles it
			// like any other application-bound item.
			processWorkItem(errorItemForApplication);
		}
		catch (Throwable exception)
		{
			_ctiManagerLog.error(
				new EpiException(
					"EXP_CTI_MANAGER_EXCEPTION_WHILE_SENDING_ERRORITEM",
					"Exception while CtiManagerImpl was sending error item to application",
					exception
				)
			);
		}
	}

	/**
	 * Static form of sendErrorItemToApplication. The item is created and processed through the
	 * given data access instead of through this manager.
	 */
	public static void sendErrorItemToApplication(
		CtiDataAccess inDataAccess
		, CtiWorkItem inItem
		, String inErrorCode
		, String inErrorDescription
		, Object[] inErrorDescriptionArguments
		, boolean inIgnoreCallID
	)
	{	
		try
		{
			if (
				(inItem.getType().equals("epnyPartyError") || inItem.getType().equals("epnyCallError"))
					&& inItem.getDestination().getLocationType() != null
					&& inItem.getDestination().getLocationType().equals("application")
			)
			{
				_ctiManagerLog.warn(
					"LOG_CTI_MANAGER_WILL_NOT_SEND_ERROR_TO_APP"
					, "CtiManager will not send error work item to application. Original work item is already a call error or party error intended for the application. Potential infinite loop (originalItemType,newErrorCode,newErrorDescription) ({0},{1},{2})"
					, SuggestedCategory.CTI
					, inItem.getType(), inErrorCode, inErrorDescription
				);
				return;
			}

			CtiWorkItem errorItemForApplication = inDataAccess.createWorkItem(null);
			errorItemForApplication.getDestination().setLocationType("application");
			if (
				(!inItem.containsParameter("epnyParam_Call_ID") && !inItem.containsParameter("epnyParam_Call_Handle_ID"))
					|| inIgnoreCallID
					|| inItem.getType().equals("epnyMakeCall")
					|| inItem.getType().equals("epnyPickupCall")
			)
			{
				if (inItem.containsParameter("epnyParam_Agent_User_ID") == false)
				{
					// We will only try to send this as a party error if agent level information is available
					_ctiManagerLog.warn(
						"LOG_CTI_MANAGER_CANNOT_SEND_PARTYERROR_OR_CALLERROR_TO_APP"
						, "CtiManager cannot send error work item to application as call error or party error. Original work item doesn't contain callID or agentUserID. (originalItemType,currentErrorCode,currentErrorDescription) ({0},{1},{2})"
						, SuggestedCategory.CTI
						, inItem.getType(), inErrorCode, inErrorDescription
					);
					return;
				}
				else
				{
					// We will try to send this as a party error
					errorItemForApplication.setType("epnyPartyError");
					errorItemForApplication.copyParameters(
						inItem
						, _criticalParameterKeysForAgentErrorWorkItem
					);
				}
			}
			else
			{
				// We will try to send this as a call error
				errorItemForApplication.setType("epnyCallError");
				errorItemForApplication.copyParameters(
					inItem
					, _criticalParameterKeysForCallErrorWorkItem
				);
			}
			errorItemForApplication.setParameter(
				"epnyParam_Error_Code"
				, inErrorCode
			);
			errorItemForApplication.setParameter(
				"epnyParam_Error_Description"
				, inErrorDescription
			);
			errorItemForApplication.setParameter(
				"epnyParam_Error_Description_Arguments"
				, inErrorDescriptionArguments // Could be null
			);
			_ctiManagerLog.debug(
				"LOG_CTI_MANAGER_WILL_PROCESS_ERRORITEM_FOR_APPLICATION"
				, "CtiManager will process error work item for application in response to original work item (originalItemType,errorItemType,errorItemAgentUserID,errorItemPartyNumber,errorItemCallID) ({0},{1},{2},{3},{4})"
				, SuggestedCategory.CTI
				, inItem.getType(), errorItemForApplication.getType(), errorItemForApplication.getParameter("epnyParam_Agent_User_ID"), errorItemForApplication.getParameter("epnyParam_Party_Number"), errorItemForApplication.getParameter("epnyParam_Call_ID")
			);
			inDataAccess.processWorkItem(errorItemForApplication);
		}
		catch (Throwable exception)
		{
			_ctiManagerLog.error(
				new EpiException(
					"EXP_CTI_MANAGER_EXCEPTION_WHILE_SENDING_ERRORITEM",
					"Exception while CtiManagerImpl was sending error item to application",
					exception
				)
			);
		}
	}

	// Members

	// Testing framework service, looked up lazily with a limited number of attempts
	private TestingFrameworkService _tfService = null;
	/**
	 * Remaining lazy lookup attempts for _tfService, counted down under the instance lock in
	 * forwardWorkItem.
	 */
	private int _iGetTfService = 10;

	/**
	 * Provider name mapped to the CtiProvider instance; filled once in the constructor and read by
	 * routing and by the two setProvider methods.
	 */
	private Map _providersByName;
	private Collection _providers;	// Values view of _providersByName
	private Map _providerDetailsByName;
	/**
	 * Required-field rules passed to the inherited processor on every processWorkItem call.
	 */
	private Map _requiredFields;
	private CtiCallGenerator _callGenerator;
	/**
	 * Parameters copied from the original item into a party error. The call-error list below adds
	 * the call ID and call handle to these.
	 */
	private static final Object[] _criticalParameterKeysForAgentErrorWorkItem = new Object[]{"epnyParam_Agent_User_ID", "epnyParam_Agent_ID", "epnyParam_Party_Number", "epnyParam_Agent_Locale"};
	private static final Object[] _criticalParameterKeysForCallErrorWorkItem = new Object[]{"epnyParam_Agent_User_ID", "epnyParam_Agent_ID", "epnyParam_Party_Number", "epnyParam_Call_ID", "epnyParam_Call_Handle_ID", "epnyParam_Agent_Locale"};
	/**
	 * Class-wide logger, used by the static helpers since they have no instance logger.
	 */
	private static ILoggerCategory _ctiManagerLog = LoggerFactory.getInstance(CtiManagerImpl.class);
	/**
	 * Pairs of message key and default description. The key is sent as the error code and the
	 * description as its text. Descriptions containing {0} expect one argument, as
	 * getResponsibleProvider supplies with the agent ID.
	 */
	public static final String CTI_MESSAGE_KEY_NO_PROVIDERS_LOADED = "TXT_NO_PROVIDER_LOADED";
	public static final String CTI_MESSAGE_DEFAULT_DESCRIPTION_NO_PROVIDERS_LOADED = "No CTI middleware providers loaded. Contact your system adminstrator.";
	public static final String CTI_MESSAGE_KEY_NO_PROVIDER_ASSIGNED = "TXT_NO_PROVIDER_ASSIGNED_TO_AGENTID";
	public static final String CTI_MESSAGE_DEFAULT_DESCRIPTION_NO_PROVIDER_ASSIGNED = "AgentID not assigned to any CTI middleware provider. Contact your system adminstrator (agentID) ({0})";
	public static final String CTI_MESSAGE_KEY_NO_AGENTID_FOR_DETERMINING_ASSIGNED_PROVIDER = "TXT_NO_AGENTID_FOR_DETERMINING_ASSIGNED_PROVIDER";
	public static final String CTI_MESSAGE_DEFAULT_DESCRIPTION_NO_AGENTID_FOR_DETERMINING_ASSIGNED_PROVIDER = "No agentID for determining assigned CTI middleware provider. Contact your system adminstrator.";
	public static final String CTI_MESSAGE_KEY_AGENT_MUST_BE_LOGGEDIN_FOR_CALL_ITEMS = "TXT_AGENT_MUST_BE_LOGGED_IN_FOR_CALL_REQUEST";
	public static final String CTI_MESSAGE_DEFAULT_DESCRIPTION_AGENT_MUST_BE_LOGGEDIN_FOR_CALL_ITEMS = "Agent must be logged in to CTI before making call requests. Please close all call tabs and end all calls manually before logging back in to CTI.";
	public static final String CTI_MESSAGE_KEY_NO_DIALED_NUMBER = "TXT_NO_DIALED_NUMBER";
	public static final String CTI_MESSAGE_DEFAULT_DESCRIPTION_NO_DIALED_NUMBER = "Please specify a number to dial.";
	public static final String CTI_MESSAGE_KEY_BAD_DIALED_NUMBER = "TXT_BAD_DIALED_NUMBER";
	public static final String CTI_MESSAGE_DEFAULT_DESCRIPTION_BAD_DIALED_NUMBER = "Dialed number contains invalid characters. Only the following characters are allowed: any digits (0 through 9), star (*) and pound (#).";
	public static final String CTI_MESSAGE_KEY_CALL_DESTINATION_BUSY = "TXT_CALL_DESTINATION_BUSY";
	public static final String CTI_MESSAGE_DEFAULT_DESCRIPTION_CALL_DESTINATION_BUSY = "Destination busy, or invalid for this phone switch.";
	public static final String CTI_MESSAGE_KEY_CALL_DESTINATION_BUSY_HANGUP_MANUALLY = "TXT_CALL_DESTINATION_BUSY_HANGUP_MANUALLY";
	public static final String CTI_MESSAGE_DEFAULT_DESCRIPTION_CALL_DESTINATION_BUSY_HANGUP_MANUALLY = "Destination busy, or invalid for this phone switch. Please hangup phone manually using handset.";
	// Per-user debug traces
	private CtiManagerTraceByUsername _traceByUsername;

	/**
	 * UI update manager fetched in the constructor; it receives application items and manages each
	 * agent's update queue.
	 */
	private UIUpdateManager um;

}

/*
 * Receives CTI OS events for one agent session and turns the relevant ones into changes on the
 * shared AgentSession or into work items. setSession must be called before any event arrives:
 * OnEvent first asks the session whether the event id may be processed, and every handler that
 * does work reads or writes that session. OnEvent routes each numeric id to a single handler; most
 * call handlers log the arguments, build a work item named after the event with
 * createAndFillWorkItem and pass it to processWorkItem. Connection, login and logout handlers
 * instead flip session flags (connected, login pending or in progress, new connection, logged in
 * or out) that other handlers read later. OnQueryAgentStateConf and OnSnapshotCallConf act only
 * while recovery flags are raised; OnConnectionFailure sets those flags to true and the two
 * handlers clear them.
 */
package com.quaretec.shr.cti.middleware.icm.base.provider;

import com.cisco.cti.ctios.cil.Arg;
import com.cisco.cti.ctios.cil.Arguments;
import com.cisco.cti.ctios.cil.CtiOs_Enums;
import com.cisco.cti.ctios.cil.IGenericEvents;
import com.cisco.cti.ctios.util.CtiOs_IKeywordIDs;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Implements IGenericEvents so the CTI OS library can deliver events through OnEvent; apart from
 * the static logger, its only state is the single session reference.
 */
class ICMEventListener implements IGenericEvents, CtiOs_IKeywordIDs, CtiOs_Enums.EventID, CtiOs_Enums.SubscriberList, CtiOs_Enums.CilError {

	/**
	 * Static logger shared by every instance; each call passes a message key, a pattern with a {0}
	 * slot and the CTI category.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(ICMEventListener.class);

	/**
	 * Session that every handler reports into; it stays null until setSession runs, and OnEvent
	 * dereferences it on every event, so an event delivered earlier throws a NullPointerException.
	 */
	private AgentSession _session;

	/**
	 * Creates a listener with no session; setSession must follow before any event is delivered.
	 */
	public ICMEventListener() {
	}

	/**
	 * Binds or replaces the session; after a second call all following events go to the new
	 * session.
	 */
	public void setSession(AgentSession ses) {
		_session = ses;
	}

	// Dispatches a CTI OS event to the matching handler
	public void OnEvent(int iEventID, Arguments rArguments) {

		// The session filters events first; a refused id is logged with its number and no handler
		// runs.
		if (!_session.canProcessEvent(iEventID)) {
			_log.info("LOG_CTI_ICMEVENTLISTENER_CAN_PROCESS_EVENT_NO", "Event cannot be processed. EVENT ID:{0}", SuggestedCategory.CTI, Integer.toString(iEventID));
			return;
		}

		// Ids not listed fall to the default branch and are dropped without logging; many listed
		// handlers below also do nothing, so a listed id can have no effect either.
		switch (iEventID) {
			case 2:
				OnFailureEvent(rArguments);
				break;
			case 9:
				OnCallDelivered(rArguments);
				break;
			case 10:
				OnCallEstablished(rArguments);
				break;
			case 11:
				OnCallHeld(rArguments);
				break;
			case 12:
				OnCallRetrieved(rArguments);
				break;
			case 13:
				OnCallCleared(rArguments);
				break;
			case 14:
				OnCallConnectionCleared(rArguments);
				break;
			case 15:
				OnCallOriginated(rArguments);
				break;
			case 16:
				OnCallFailed(rArguments);
				break;
			case 17:
				OnCallConferenced(rArguments);
				break;
			case 18:
				OnCallTransferred(rArguments);
				break;
			case 19:
				OnCallDiverted(rArguments);
				break;
			case 20:
				OnCallServiceInitiatedEvent(rArguments);
				break;
			case 21:
				OnCallQueuedEvent(rArguments);
				break;
			case 22:
				OnTranslationRoute(rArguments);
				break;
			case 23:
				OnCallBegin(rArguments);
				break;
			case 24:
				OnCallEnd(rArguments);
				break;
			case 25:
				OnCallDataUpdate(rArguments);
				break;
			case 27:
				OnSetCallDataConf(rArguments);
				break;
			case 29:
				OnReleaseCallConf(rArguments);
				break;
			case 30:
				OnAgentStateChange(rArguments);
				break;
			case 34:
				OnCallReachedNetworkEvent(rArguments);
				break;
			case 35:
				OnControlFailureConf(rArguments);
				break;
			case 37:
				OnQueryAgentStateConf(rArguments);
				break;
			case 39:
				OnSetAgentStateConf(rArguments);
				break;
			case 41:
				OnAlternateCallConf(rArguments);
				break;
			case 43:
				OnAnswerCallConf(rArguments);
				break;
			case 45:
				OnClearCallConf(rArguments);
				break;
			case 47:
				OnClearConnectionConf(rArguments);
				break;
			case 51:
				OnConsultationCallConf(rArguments);
				break;
			case 53:
				OnDeflectCallConf(rArguments);
				break;
			case 55:
				OnHoldCallConf(rArguments);
				break;
			case 57:
				OnMakeCallConf(rArguments);
				break;
			case 59:
				OnMakePredictiveCallConf(rArguments);
				break;
			case 61:
				OnReconnectCallConf(rArguments);
				break;
			case 63:
				OnRetrieveCallConf(rArguments);
				break;
			case 65:
				OnTransferCallConf(rArguments);
				break;
			case 83:
				OnSnapshotCallConf(rArguments);
				break;
			case 86:
				OnCallDequeuedEvent(rArguments);
				break;
			case 92:
				OnSendDTMFConf(rArguments);
				break;
			case 105:
				OnAgentPrecallEvent(rArguments);
				break;
			case 106:
				OnAgentPrecallAbortEvent(rArguments);
				break;
			case 108:
				OnUserMessageConf(rArguments);
				break;
			case 109:
				OnUserMessage(rArguments);
				break;
			// These four ids all reach OnAgentStatistics, which ignores its arguments.
			case 112:
			case 268435468:
			case 268435470:
			case 536871025:
				OnAgentStatistics(rArguments);
				break;
			case 113:
				OnQueryAgentStatisticsConf(rArguments);
				break;
			case 122:
				OnEmergencyCall(rArguments);
				break;
			case 123:
				OnEmergencyCallEvent(rArguments);
				break;
			case 139:
				OnCallRequestFailed(rArguments);
				break;
			case 148:
				OnCallStartRecordingConf(rArguments);
				break;
			case 150:
				OnCallStopRecordingConf(rArguments);
				break;
			case 268435463:
				OnSingleStepTransferConf(rArguments);
				break;
			case 268435464:
				OnSingleStepConferenceConf(rArguments);
				break;
			case 268435478:
				OnSnapshotCallList(rArguments);
				break;
			case 268435479:
				OnSnapshotSkillGroupList(rArguments);
				break;
			case 536870913:
				OnConnection(rArguments);
				break;
			case 536870914:
				OnConnectionClosed(rArguments);
				break;
			case 536870915:
				OnConnectionRejected(rArguments);
				break;
			case 536870916:
				OnConnectionFailure(rArguments);
				break;
			case 536870918:
				OnCtiOsFailure(rArguments);
				break;
			case 536870919:
				OnHeartbeat(rArguments);
				break;
			case 536870920:
				OnMissingHeartbeat(rArguments);
				break;
			case 536870921:
				OnMonitorModeEstablished(rArguments);
				break;
			case 536870922:
				OnCurrentCallChanged(rArguments);
				break;
			case 536870923:
				OnSetAgentModeEvent(rArguments);
				break;
			case 536870924:
				OnButtonEnablementChange(rArguments);
				break;
			case 536870926:
				OnMonitoredAgentStateChange(rArguments);
				break;
			case 536870927:
				OnMonitorCallConf(rArguments);
				break;
			case 536870928:
				OnNewAgentTeamMember(rArguments);
				break;
			case 536870929:
				OnSupervisorButtonChange(rArguments);
				break;
			case 536870930:
				OnStartMonitoringAgent(rArguments);
				break;
			case 536870931:
				OnDropMonitoredAgent(rArguments);
				break;
			case 536870934:
				OnCurrentAgentReset(rArguments);
				break;
			case 536870935:
				OnGlobalSettingsDownloadConf(rArguments);
				break;
			case 536870936:
				OnSkillGroupStatisticsUpdated(rArguments);
				break;
			case 536870937:
				OnPreLogout(rArguments);
				break;
			case 536870938:
				OnPostLogout(rArguments);
				break;
			case 536870939:
				OnLogoutFailed(rArguments);
				break;
			case 536870941:
				OnAgentInfoEvent(rArguments);
				break;
			case 536871021:
				OnChatMessage(rArguments);
				break;
			// The ids from here to the end of the switch reach monitored-call and monitored-agent
			// handlers, each of which ignores its arguments.
			case 805306377:
				OnMonitoredCallDelivered(rArguments);
				break;
			case 805306378:
				OnMonitoredCallEstablished(rArguments);
				break;
			case 805306379:
				OnMonitoredCallHeld(rArguments);
				break;
			case 805306380:
				OnMonitoredCallRetrieved(rArguments);
				break;
			case 805306381:
				OnMonitoredCallCleared(rArguments);
				break;
			case 805306382:
				OnMonitoredCallConnectionCleared(rArguments);
				break;
			case 805306383:
				OnMonitoredCallOriginated(rArguments);
				break;
			case 805306384:
				OnMonitoredCallFailed(rArguments);
				break;
			case 805306385:
				OnMonitoredCallConferenced(rArguments);
				break;
			case 805306386:
				OnMonitoredCallTransferred(rArguments);
				break;
			case 805306387:
				OnMonitoredCallDiverted(rArguments);
				break;
			case 805306388:
				OnMonitoredCallServiceInitiatedEvent(rArguments);
				break;
			case 805306389:
				OnMonitoredCallQueuedEvent(rArguments);
				break;
			case 805306391:
				OnMonitoredCallBegin(rArguments);
				break;
			case 805306392:
				OnMonitoredCallEnd(rArguments);
				break;
			case 805306393:
				OnMonitoredCallDataUpdate(rArguments);
				break;
			case 805306398:
				OnMonitorAgentConf(rArguments);
				break;
			case 805306402:
				OnMonitoredCallReachedNetworkEvent(rArguments);
				break;
			case 805306454:
				OnMonitoredCallDequeuedEvent(rArguments);
				break;
			case 805306473:
				OnMonitoredCallAgentPrecallEvent(rArguments);
				break;
			case 805306474:
				OnMonitoredCallAgentPrecallAbortEvent(rArguments);
				break;
			case 1342177309:
				OnMonitoredAgentInfoEvent(rArguments);
				break;

			default:
				break;
		}
	}

	/**
	 * Marks the session connected and login in progress, then binds the agent to the CTI OS
	 * session; there is no try/catch here, so an exception from the session reaches the caller of
	 * OnEvent.
	 */
	public void OnConnection(Arguments rArguments) {
		_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CONNECTION", "OnConnection: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
		_session.setConnected(true);
		_session.setLoginInProgress(true);
		int retVal = 1;
		retVal = _session.setAgentToCtiOsSession();
		// A non-positive result is reported under code 38 with that value, for example 0 or -1,
		// while 1 passes silently; the failure counter below is reset either way.
		if (retVal <= 0) {
			_session.reportError(38, retVal);
		}
		// reset all counters for connection recovery
		_session.setConnectionFailureCount(0);
	}

	/**
	 * Resets the session to a fresh-connection state: not connected, no login pending or in
	 * progress, and marked new so that the next OnSetAgentModeEvent calls loginAgent again.
	 */
	public void OnConnectionFailure(Arguments rArguments) {
		_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CONNECTION_FAILURE", "OnConnectionFailure: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
		try {
			_session.setConnected(false);
			_session.setNewConnection(true);
			_session.setLoginPending(false);
			_session.setLoginInProgress(false);

			// These two flags are what let OnQueryAgentStateConf and OnSnapshotCallConf act on the
			// next confirmation; those handlers clear them once handled.
			_session.setNeedCallSnapShot(true);
			_session.setNeedQueryAgentState(true);

			// The failure is reported only once an agent id is known; with a null id it is only
			// logged.
			if (_session.getAgentID() != null) {
				_session.reportError(536870916, rArguments);
			}

		} catch (Throwable boo) {
			// Any throwable, errors included, is wrapped in an EpiException, logged and swallowed,
			// so a failing session call never propagates back to the CTI OS caller of OnEvent.
			_log.error(new EpiException("EXP_CTI_ICMEVENTLISTENER_AGENTSTATECHANGE", "Exception in onAgentStateChange", boo));
		}
	}

	/**
	 * Clears connected and both login flags; the agent logged-out flag decides whether anything
	 * more happens.
	 */
	public void OnConnectionClosed(Arguments rArguments) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CONNECTION_CLOSED", "OnConnectionClosed: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			_session.setConnected(false);
			_session.setLoginPending(false);
			_session.setLoginInProgress(false);

			// OnPostLogout sets logged out just before it disconnects, so a close that follows a
			// completed logout reaches this branch, while other closes change only the flags
			// above.
			if (_session.isAgentLoggedOut()) {
				String agentID = _session.getAgentID();
				_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CONNECTION_CLOSED_CLEANING_SESSION", "Detected that the agent has been logged out. Cleaning agent session. AgentID:{0}", SuggestedCategory.CTI, agentID);
				CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnConnectionClosed", rArguments);
				// This path hands the item to proceedWorkItem, whereas every other handler here
				// uses processWorkItem.
				_session.proceedWorkItem(newItem);
			}

		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_ICMEVENTLISTENER_ONCONNECTIONCLOSED", "Exception in onConnectionClosed", boo));
		}
	}

	/**
	 * Logs at error level and always forwards a work item; unlike OnConnectionFailure it changes
	 * no session flags.
	 */
	public void OnConnectionRejected(Arguments rArguments) {
		try {
			_log.error("LOG_CTI_ICMEVENTLISTENER_ON_CONNECTION_REJECTED", "Connection is rejected by ctiOsServer: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnConnectionRejected", rArguments);
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_ICMEVENTLISTENER_ONCONNECTIONREJECTED", "Exception in onConnectionRejected", boo));
		}
	}

	/**
	 * Heartbeats and missing heartbeats are ignored and change no session state.
	 */
	public void OnHeartbeat(Arguments rArguments) {
	}

	public void OnMissingHeartbeat(Arguments rArguments) {
	}

	public void OnMonitorModeEstablished(Arguments rArguments) {
	}

	public void OnSnapshotCallList(Arguments rArguments) {
	}

	public void OnSnapshotSkillGroupList(Arguments rArguments) {
	}

	public void OnCurrentAgentReset(Arguments rArguments) {
	}

	public void OnGlobalSettingsDownloadConf(Arguments rArguments) {
	}

	/**
	 * A CTI OS failure event is ignored here; connection failures go through OnConnectionFailure
	 * instead.
	 */
	public void OnCtiOsFailure(Arguments rArguments) {
	}

	/**
	 * Only logs; OnEvent routes the set-agent-mode id to OnSetAgentModeEvent, not to this method.
	 */
	public void OnSetAgentMode(Arguments rArguments) {
		_log.info("LOG_CTI_ICMEVENTLISTENER_ON_SET_AGENT_MODE", "OnSetAgentMode: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
	}

	/**
	 * Always forwards an OnAgentStateChange work item, whatever state is reported.
	 */
	public void OnAgentStateChange(Arguments rArguments) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_AGENT_STATE_CHANGE", "OnAgentStateChange: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnAgentStateChange", rArguments);
			// A missing state argument skips every session update below, yet the work item is
			// still processed.
			Arg agentStateArg = rArguments.GetValue(10);
			if (agentStateArg != null) {
				Integer agentStateInt = agentStateArg.GetValueIntObj();
				// The raw Integer is stored, so a null value travels in the work item as null
				// rather than as 9.
				newItem.setParameter("epnyParam_ICM_Agent_State", agentStateInt);

				// A null state counts as 9, which like 1 never sets logged in; for example state 3
				// sets the flag, while 1, 9 or null leave it unchanged.
				int agentState = (agentStateInt == null) ? 9 : agentStateInt.intValue();
				if (agentState != 1 && agentState != 9) {
					// Nothing in this handler sets the flag back to false; OnPreLogout and
					// OnPostLogout do that.
					_session.setAgentLoggedIn(true);
					_log.info("LOG_CTI_ICMEVENTLISTENER_ON_AGENT_STATE_CHANGE_SET_AGENT_LOGGED_IN", "Set Agent as Logged in: Agent State {0}", SuggestedCategory.CTI, String.valueOf(agentState));
				}
				// Login in progress ends on any reported state, including 1 and 9.
				_session.setLoginInProgress(false);

			}
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_ICMEVENTLISTENER_AGENTSTATECHANGE", "Exception in onAgentStateChange", boo));
		}
	}

	/**
	 * Agent statistics, service initiation, chat and user messages are ignored.
	 */
	public void OnAgentStatistics(Arguments rArguments) {
	}

	public void OnServiceInitiated(Arguments rArguments) {
	}

	public void OnChatMessage(Arguments rArguments) {
	}

	public void OnUserMessage(Arguments rArguments) {
	}

	/**
	 * Hands the whole argument set to reportError under code 35 instead of building a work item.
	 */
	public void OnControlFailureConf(Arguments rArguments) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CONTROL_FAILURE_CONF", "OnControlFailureConf: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			_session.reportError(35, rArguments);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_ICMEVENTLISTENER_ON_CONTROL_FAILURE_CONF", "Exception in OnControlFailureConf", boo));
		}
	}

	/**
	 * Sets login state from the queried agent state and forwards the confirmation as a work item
	 * at most once per raised needQueryAgentState flag.
	 */
	public void OnQueryAgentStateConf(Arguments rArguments) {
		try {
			// get the state of the agent
			Arg agentStateArg = rArguments.GetValue(10);
			// Without a state argument nothing changes, not even login in progress.
			if (agentStateArg == null) {
				return;
			}
			Integer agentStateInt = agentStateArg.GetValueIntObj();
			// As in OnAgentStateChange, a non-integer or null value is treated as 9.
			int agentState = (agentStateInt == null) ? 9 : agentStateInt.intValue();
			_session.setLoginInProgress(false);

			// States 1 and 9 return here with needQueryAgentState still raised, so a later
			// confirmation carrying another state can still be processed.
			if (agentState == 1 || agentState == 9) {
				return;
			}
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_QUERY_AGENT_STATE_CONF1", "OnQueryAgentStateConf. Set agent logged in to true. Args: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());

			// Set this agent as logged in before deciding whether this conf is processed
			_session.setAgentLoggedIn(true);
			_session.setLoginInProgress(false);

			// do not process this conf if the "needQueryAgentState" is not set to true
			if (!_session.needQueryAgentState()) {
				_log.info("LOG_CTI_ICMEVENTLISTENER_ON_QUERY_AGENT_STATE_CONF_NO_PROCESS", "Do not process QueryAgentStateConf. AgentID: {0}", SuggestedCategory.CTI, _session.getAgentID());
				return;
			}
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_QUERY_AGENT_STATE_CONF_PROCESS", "Process QueryAgentStateConf. AgentID: {0}", SuggestedCategory.CTI, _session.getAgentID());

			// the call snapshot is only still needed for agent state 4
			if (agentState != 4) {
				_session.setNeedCallSnapShot(false);
			}

			// mark "needQueryAgentState" flag as processed
			_session.setNeedQueryAgentState(false);

			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_QUERY_AGENT_STATE_CONF2", "OnQueryAgentStateConf: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			// The flag is already cleared when the work item is built, so if building or
			// processing throws, this confirmation is not processed again.
			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnQueryAgentStateConf", rArguments);
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_ICMEVENTLISTENER_QUERYAGENTSTATECONF", "Exception in onQueryAgentStateConf", boo));
		}
	}

	/**
	 * The following confirmations are ignored and produce no work item.
	 */
	public void OnSetAgentStateConf(Arguments rArguments) {
	}

	public void OnUserMessageConf(Arguments rArguments) {
	}

	public void OnQueryAgentStatisticsConf(Arguments rArguments) {
	}

	public void OnMakeCallConf(Arguments rArguments) {
	}

	public void OnMakePredictiveCallConf(Arguments rArguments) {
	}

	public void OnSnapshotDeviceConf(Arguments rArguments) {
	}

	/**
	 * Only logs; a call begin yields no work item, unlike OnCallEnd.
	 */
	public void OnCallBegin(Arguments rArguments) {
		_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CALL_BEGIN", "OnCallBegin: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
	}

	/**
	 * Reuses OnCallCleared, so a call end yields an OnCallCleared work item and two log lines.
	 */
	public void OnCallEnd(Arguments rArguments) {
		_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CALL_END", "OnCallEnd: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
		OnCallCleared(rArguments);
	}

	/**
	 * Forwards the update without logging the arguments, unlike the other call handlers.
	 */
	public void OnCallDataUpdate(Arguments rArguments) {
		try {
			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnCallDataUpdate", rArguments);
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_CALL_DATAUPDATE", "exception in call data update", boo));
		}
	}

	/**
	 * Entry point for live deliveries; isRecovery is false, so no CallRecovery parameter is added.
	 */
	public void OnCallDelivered(Arguments rArguments) {
		OnCallDelivered(rArguments, false);
	}

	/**
	 * Shared by live deliveries and the snapshot replay; only the replay passes isRecovery as
	 * true.
	 */
	private void OnCallDelivered(Arguments rArguments, boolean isRecovery) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CALL_DELIVERED", "OnCallDelivered: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());

			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnCallDelivered", rArguments);
			if (isRecovery) {
				// The CallRecovery parameter is set only on deliveries replayed from
				// OnSnapshotCallConf.
				newItem.setParameter("epnyParam_ICM_CallRecovery", new Boolean(true));
			}
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_CALL_DELIVERED", "exception in call Delivered", boo));
		}
	}

	/**
	 * Also called by OnSnapshotCallConf for every replayed status except 2.
	 */
	public void OnCallEstablished(Arguments rArguments) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CALL_ESTABLISHED", "OnCallEstablished: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnCallEstablished", rArguments);
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_CALL_ESTABLISHED", "exception in call Established", boo));
		}
	}

	/**
	 * Also called by OnSnapshotCallConf, after the established replay, when the call status is 4.
	 */
	public void OnCallHeld(Arguments rArguments) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CALL_HELD", "OnCallHeld: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnCallHeld", rArguments);
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_CALL_HELD", "Exception in OnCallHeld", boo));
		}
	}

	public void OnCallRetrieved(Arguments rArguments) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CALL_RETRIEVED", "OnCallRetrieved: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnCallRetrieved", rArguments);
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_CALL_RETRIEVED", "Exception in OnCallRetrieved", boo));
		}
	}

	/**
	 * Reached both from its own event id and through OnCallEnd, so one call can yield two
	 * OnCallCleared work items when both events arrive.
	 */
	public void OnCallCleared(Arguments rArguments) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CALL_CLEARED", "OnCallCleared: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnCallCleared", rArguments);
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_CALL_CLEARED", "exception in clear call", boo));
		}
	}

	public void OnCallConnectionCleared(Arguments rArguments) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CALL_CONN_CLEARED", "OnCallConnectionCleared: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());

			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnCallConnectionCleared", rArguments);
			_session.processWorkItem(newItem);

		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_CALL_CONNECTION_CLEARED", "exception in clear call connection", boo));
		}
	}

	/**
	 * Also used by the snapshot replay for calls that do not take the delivered branch; such items
	 * carry no recovery parameter.
	 */
	public void OnCallOriginated(Arguments rArguments) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CALL_ORIGINATED", "OnCallOriginated: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnCallOriginated", rArguments);
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_CALL_ORIGINATED", "Exception in onCallOriginated", boo));
		}
	}

	public void OnCallFailed(Arguments rArguments) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CALL_FAILED", "OnCallFailed: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnCallFailed", rArguments);
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_CALL_FAILED", "Exception in OnCallFailed", boo));
		}
	}

	public void OnCallTransferConferenceInitiated(Arguments rArguments) {
	}

	/**
	 * Transfer and conference events follow the same log, build and process pattern as the
	 * handlers above.
	 */
	public void OnCallTransferred(Arguments rArguments) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CALL_TRANSFERRED", "OnCallTransferred: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnCallTransferred", rArguments);
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_CALL_TRANSFERRED", "Exception in OnCallTransferred", boo));
		}
	}

	public void OnCallConferenced(Arguments rArguments) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CALL_CONFERENCED", "OnCallConferenced: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnCallConferenced", rArguments);
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_CALL_CONFERENCED", "Exception in OnCallConferenced", boo));
		}
	}

	/**
	 * The diverted, routing, precall, queued and related call events below are ignored.
	 */
	public void OnCallDiverted(Arguments rArguments) {
	}

	public void OnTranslationRoute(Arguments rArguments) {
	}

	public void OnAgentPrecallEvent(Arguments rArguments) {
	}

	public void OnAgentPrecallAbortEvent(Arguments rArguments) {
	}

	public void OnCallRequestFailed(Arguments rArguments) {
	}

	/**
	 * Logs only; no work item is built for a service-initiated call.
	 */
	public void OnCallServiceInitiatedEvent(Arguments rArguments) {
		_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CALL_SERVICE_INITIATED", "OnCallServiceInitiated: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
	}

	public void OnCallQueuedEvent(Arguments rArguments) {
	}

	public void OnCallDequeuedEvent(Arguments rArguments) {
	}

	public void OnCallReachedNetworkEvent(Arguments rArguments) {
	}

	public void OnCallEnterpriseAgentAbortEvent(Arguments rArguments) {
	}

	public void OnSetCallDataConf(Arguments rArguments) {
	}

	public void OnReleaseCallConf(Arguments rArguments) {
	}

	public void OnAlternateCallConf(Arguments rArguments) {
	}

	public void OnAnswerCallConf(Arguments rArguments) {
	}

	public void OnClearCallConf(Arguments rArguments) {
	}

	public void OnClearConnectionConf(Arguments rArguments) {
	}

	public void OnConferenceCallConf(Arguments rArguments) {
	}

	/**
	 * Unlike the neighbouring call-control confirmations, which are ignored, this one is forwarded
	 * as a work item.
	 */
	public void OnConsultationCallConf(Arguments rArguments) {
		try {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_CONSULTATION_CALL_CONF", "OnConsultationCallConf: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
			CtiWorkItem newItem = _session.createAndFillWorkItem("epnyICM_OnConsultationCallConf", rArguments);
			_session.processWorkItem(newItem);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_ICMEVENTLISTENER_ON_CONSULTATION_CALL_CONF", "Exception in OnConsultationCallConf", boo));
		}
	}

	public void OnDeflectCallConf(Arguments rArguments) {
	}

	public void OnHoldCallConf(Arguments rArguments) {
	}

	public void OnReconnectCallConf(Arguments rArguments) {
	}

	public void OnRetrieveCallConf(Arguments rArguments) {
	}

	public void OnTransferCallConf(Arguments rArguments) {
	}

	/**
	 * Replays a call snapshot as the call events it implies, once per raised needCallSnapShot
	 * flag; there is no try/catch here, but each replayed handler catches its own errors.
	 */
	public void OnSnapshotCallConf(Arguments rArguments) {
		_log.info("LOG_CTI_ICMEVENTLISTENER_ON_SNAPSHOTCALLCONF", "OnSnapshotCallConf: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
		Arg callStatusArg = rArguments.GetValue(472);
		Arg callTypeArg = rArguments.GetValue(14);

		// Defaults apply when an argument is missing or not an integer: 65535 matches no status
		// test below and 6 is in the delivered list, so such a snapshot replays as delivered, then
		// established.
		int callStatus = 65535;
		int callType = 6;
		if (callStatusArg != null) {
			if (callStatusArg.GetValueIntObj() != null) {
				callStatus = callStatusArg.GetValueIntObj().intValue();
			}
		}
		if (callTypeArg != null) {
			if (callTypeArg.GetValueIntObj() != null) {
				callType = callTypeArg.GetValueIntObj().intValue();
			}
		}

		// do not process this conf if the "needCallSnapshot" is not set to true
		if (!_session.needCallSnapShot()) {
			_log.info("LOG_CTI_ICMEVENTLISTENER_ON_SNAP_SHOT_CALL_CONF_NO_PROCESS", "Do not process OnSnapshotCallConf. AgentID: {0}", SuggestedCategory.CTI, _session.getAgentID());
			return;
		}
		// The status and type read above matter only past this point; the flag is cleared before
		// the replay, so a second snapshot is skipped even if this replay fails.
		_log.info("LOG_CTI_ICMEVENTLISTENER_ON_SNAP_SHOT_CALL_CONF_PROCESS", "Process OnSnapshotCallConf. AgentID: {0}", SuggestedCategory.CTI, _session.getAgentID());

		// mark "needCallSnapshot" flag as processed
		_session.setNeedCallSnapShot(false);

		// OnSnapshotCallConf is replayed as the call events matching the call's status and type
		if (callStatus == 2) {
			// Status 2 replays only a delivery marked as recovery, with no established event after
			// it.
			OnCallDelivered(rArguments, true);
		} else {
			// the call is replayed as delivered or originated depending on its status and type, then established
			if (callStatus != 4 && (callType == 6 || callType == 10 || callType == 1 || callType == 5
					|| callType == 2 || callType == 23 || callType == 4 || callType == 14 || callType == 15)) {
				// Example: status 3 with type 1 replays delivered, then established; status 3 with
				// type 7 replays originated, then established; status 4 always takes the
				// originated branch whatever the type, then adds held.
				OnCallDelivered(rArguments, true);
			} else {
				OnCallOriginated(rArguments);
			}
			// Established is replayed for every status except 2.
			OnCallEstablished(rArguments);
			if (callStatus == 4) {
				// Held follows established, so a held call yields work items in the order
				// delivered or originated, established, held.
				OnCallHeld(rArguments);
			}
		}
	}

	/**
	 * DTMF, single-step transfer or conference, recording and button events are ignored.
	 */
	public void OnSendDTMFConf(Arguments rArguments) {
	}

	public void OnSingleStepTransferConf(Arguments rArguments) {
	}

	public void OnSingleStepConferenceConf(Arguments rArguments) {
	}

	public void OnCurrentCallChanged(Arguments rArguments) {
	}

	public void OnCallStopRecordingConf(Arguments rArguments) {
	}

	public void OnCallStartRecordingConf(Arguments rArguments) {
	}

	public void OnSkillGroupStatisticsUpdated(Arguments rArguments) {
	}

	public void OnButtonEnablementChange(Arguments rArguments) {
	}

	public void OnSupervisorButtonChange(Arguments rArguments) {
	}

	public void OnEmergencyCall(Arguments rArguments) {
	}

	public void OnMonitorCallConf(Arguments rArguments) {
	}

	public void OnMonitorAgentConf(Arguments rArguments) {
	}

	public void OnNewAgentTeamMember(Arguments rArguments) {
	}

	public void OnStartMonitoringAgent(Arguments rArguments) {
	}

	public void OnDropMonitoredAgent(Arguments rArguments) {
	}

	public void OnEmergencyCallEvent(Arguments rArguments) {
	}

	public void OnFailureEvent(Arguments rArguments) {
	}

	/**
	 * Starts a login at most once while no login is pending: it raises the pending flag, and only
	 * if the session is marked new does it clear that mark and call loginAgent;
	 * OnConnectionFailure and OnConnectionClosed clear pending again.
	 */
	public void OnSetAgentModeEvent(Arguments rArguments) {
		_log.info("LOG_CTI_ICMEVENTLISTENER_ON_SET_AGENT_MODE_EVENT", "OnSetAgentModeEvent: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
		int retVal = 1;
		if (!_session.isLoginPending()) {
			_session.setLoginPending(true);
			if (_session.isNewConnection()) {
				_log.info("LOG_CTI_ICMEVENTLISTENER_ON_SET_AGENT_MODE_EVENT_LOGIN", "Login a new agent session. AgentID: {0}", SuggestedCategory.CTI, _session.getAgentID());
				// The new-connection mark is cleared before loginAgent, so a failed login is not
				// retried on a later mode event until a connection failure marks the session new
				// again.
				_session.setNewConnection(false);
				retVal = _session.loginAgent();
				if (retVal <= 0) {
					// A non-positive loginAgent result is reported under this event's own id
					// together with the returned value.
					_session.reportError(536870923, retVal);
				}
			} else {
				_log.info("LOG_CTI_ICMEVENTLISTENER_ON_SET_AGENT_MODE_EVENT_DO_NOT_LOGIN", "Do not login aa this is not a new agent session. AgentID: {0}", SuggestedCategory.CTI, _session.getAgentID());
			}
		}
	}

	/**
	 * The monitored-call and monitored-agent handlers below ignore their events.
	 */
	public void OnMonitoredCallBegin(Arguments rArguments) {
	}

	public void OnMonitoredCallEnd(Arguments rArguments) {
	}

	public void OnMonitoredCallDataUpdate(Arguments rArguments) {
	}

	public void OnMonitoredCallDelivered(Arguments rArguments) {
	}

	public void OnMonitoredCallEstablished(Arguments rArguments) {
	}

	public void OnMonitoredCallHeld(Arguments rArguments) {
	}

	public void OnMonitoredCallRetrieved(Arguments rArguments) {
	}

	public void OnMonitoredCallCleared(Arguments rArguments) {
	}

	public void OnMonitoredCallConnectionCleared(Arguments rArguments) {
	}

	public void OnMonitoredCallOriginated(Arguments rArguments) {
	}

	public void OnMonitoredCallFailed(Arguments rArguments) {
	}

	public void OnMonitoredCallTransferConferenceInitiated(Arguments rArguments) {
	}

	public void OnMonitoredCallTransferred(Arguments rArguments) {
	}

	public void OnMonitoredCallConferenced(Arguments rArguments) {
	}

	public void OnMonitoredCallDiverted(Arguments rArguments) {
	}

	public void OnMonitoredCallAgentPrecallEvent(Arguments rArguments) {
	}

	public void OnMonitoredCallAgentPrecallAbortEvent(Arguments rArguments) {
	}

	public void OnMonitoredCallRequestFailed(Arguments rArguments) {
	}

	public void OnMonitoredCallServiceInitiatedEvent(Arguments rArguments) {
	}

	public void OnMonitoredCallQueuedEvent(Arguments rArguments) {
	}

	public void OnMonitoredCallDequeuedEvent(Arguments rArguments) {
	}

	public void OnMonitoredCallReachedNetworkEvent(Arguments rArguments) {
	}

	public void OnMonitoredCallEnterpriseAgentAbortEvent(Arguments rArguments) {
	}

	public void OnMonitoredControlFailureConf(Arguments rArguments) {
	}

	public void OnMonitoredAgentStateChange(Arguments rArguments) {
	}

	/**
	 * Runs before the logout completes; if the logout does not go through, OnLogoutFailed sets
	 * logged in back to true.
	 */
	public void OnPreLogout(Arguments rArguments) {
		// Before a logout request, always set "agent logged in" to false
		_session.setAgentLoggedIn(false);
		_log.info("LOG_CTI_ICMEVENTLISTENER_ON_PRE_LOGOUT", "OnPreLogout. Set agent logged out to false.: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
	}

	/**
	 * Reads the reason code from keyword 57 and defaults to 50001 when it is absent or not an
	 * integer; any code except 50002 forces the logged-out state and disconnects, for example a
	 * missing reason gives 50001 and disconnects.
	 */
	public void OnPostLogout(Arguments rArguments) {
		_log.info("LOG_CTI_ICMEVENTLISTENER_ON_POST_LOGOUT", "OnPostLogout. Disconnect agent session. : {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
		try {
			// Get Reason Code
			Arg eventReasonCode = rArguments.GetValue(57);
			Integer eventReasonCodeInt = (eventReasonCode == null) ? null : eventReasonCode.GetValueIntObj();
			int reasonCode = (eventReasonCodeInt == null) ? 50001 : eventReasonCodeInt.intValue();
			if (reasonCode != 50002) {
				// Force agent logged-out state
				_session.setNeedCallSnapShot(false);
				_session.setNeedQueryAgentState(false);
				_session.setAgentLoggedIn(false);
				// Logged out is set before disconnect, so an OnConnectionClosed that follows sees
				// it and forwards its work item.
				_session.setAgentLoggedOut(true);
				_session.disconnect();
				_log.info("LOG_CTI_ICMEVENTLISTENER_ON_POST_LOGOUT_DISCONNECT", "Disconnect session. AgentID:{0}", SuggestedCategory.CTI, _session.getAgentID());
			} else {
				// With reason 50002 the session, its flags and the connection stay as they were.
				_log.info("LOG_CTI_ICMEVENTLISTENER_ON_POST_LOGOUT_DO_NOT_DISCONNECT", "Do not disconnect session. AgentID: {0}", SuggestedCategory.CTI, _session.getAgentID());
			}
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_CTI_ICMEVENTLISTENER_ON_POST_LOGOUT", "Exception in OnPostLogout", boo));
		}
	}

	/**
	 * Restores the logged-in flag that OnPreLogout cleared; the logged-out flag is left as it is.
	 */
	public void OnLogoutFailed(Arguments rArguments) {
		_session.setAgentLoggedIn(true);
		_log.info("LOG_CTI_ICMEVENTLISTENER_ON_LOGOUT_FAILED", "OnLogoutFailed. Set agentLoggedIn to true: {0}", SuggestedCategory.CTI, rArguments.DumpArgs());
	}

	/**
	 * Agent info events, monitored or not, are ignored.
	 */
	public void OnAgentInfoEvent(Arguments rArguments) {
	}

	public void OnMonitoredAgentInfoEvent(Arguments rArguments) {
	}
}

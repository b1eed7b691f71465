/*
 * Turns CTI application events into push events for agents and calls, and passes incoming email
 * work items to an email processor. The two static methods register event definitions with one
 * work item field, and onEvent reads that same property from each event. On its first events
 * onEvent also tries to look up the testing framework service. When a matching test is active, it
 * posts the work item to that service. IOException causes reached through PushException wrappers
 * drop the event, and every other failure is rethrown as an AEFCatchableException.
 */
package com.quaretec.shr.cti.util.aef;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.cti.application.Agent;
import com.quaretec.shr.cti.application.Call;
import com.quaretec.shr.cti.middleware.avaya.provider.AvayaEmailProcessor;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.tf.adapters.cti.CtiWorkItemParameterAdapter;
import com.quaretec.shr.tf.service.TestingFrameworkService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;

/**
 * A listener that processes CTI application events. <BR>
 * 
 */
public class CtiApplicationEventListener extends EventListener {

	public static final String	TOPIC_NAME										= "CtiApplicationTopic";

	public static final String	CTI_APPLICATION_EVENT_DEFINITION				= "CtiApplicationEventDefinition";

	public static final String	EVENT_ID										= "CtiApplicationEventID";

	public static final String	POST_605_APPLICATION_EVENT_DEFINITION			= "ChannelsApplicationEventDefinition";

	public static final String	POST_605_EVENT_ID								= "ChannelsApplicationEventID";

	protected static Agent		_simulatorResource;

	/**
	 * Null until a lookup in onEvent succeeds, and shared by every thread that delivers events to
	 * this listener instance.
	 */
	private TestingFrameworkService	_tfService;

	/** how many times to attempt to get the TestingFramework Service */
	private int						_iGetTfService									= 10;

	/** for logging.<BR> */
	protected static ILoggerCategory	_log											= LoggerFactory.getInstance(CtiApplicationEventListener.class);

	/**
	 * The field key registered here is the property onEvent reads the work item from.
	 */
	public static void addCtiEventDefinitions() {
		EventDefinition evApp = new EventDefinition(EVENT_ID, "Cti Application Event", "CtiApplicationEvent");
		EventField allFs =
				new EventField("epnyParam_AEF_WorkItem", "Cti WorkItem", String.class.getName());
		evApp.addEventField(allFs);
		EventDefinitionManager.registerEventDefinition(CTI_APPLICATION_EVENT_DEFINITION, evApp);
	}

	/**
	 * Same shape as addCtiEventDefinitions, but registered under the Channels event id and
	 * definition name.
	 */
	public static void addChannelsEventDefinitions() {
		EventDefinition evApp = new EventDefinition(POST_605_EVENT_ID, "Channels Application Event", "ChannelsApplicationEvent");
		EventField allFs =
				new EventField("epnyParam_AEF_WorkItem", "Channels WorkItem", String.class.getName());
		evApp.addEventField(allFs);
		EventDefinitionManager.registerEventDefinition(POST_605_APPLICATION_EVENT_DEFINITION, evApp);
	}

	/**
	 * @param event - incoming event
	 * 
	 * @throws AEFCatchableException if processing the event fails
	 */
	protected void onEvent(Event event) throws AEFCatchableException {
		try {
			CtiWorkItem lWorkItem = null;
			// A property that is not a CtiWorkItem, or is missing, fails here or on the next line,
			// and the Throwable catch below wraps that failure.
			lWorkItem = (CtiWorkItem) event.getEventProperty("epnyParam_AEF_WorkItem");
			String workItemType = lWorkItem.getType();

			if (_tfService == null && _iGetTfService > 0) {
				synchronized (this) {
					if (_iGetTfService > 0) {
						// The counter drops before each attempt, so a failed lookup uses up one of
						// the ten tries. After ten failures later events skip the lookup, and no
						// test posting happens.
						_iGetTfService--;

						EpnyServiceManager serviceMgr = EpnyServiceManagerFactory.getInstance();

						((EpnyServiceManagerServer) serviceMgr).setSuperUserContext();
						// failures to get the testing framework service are ignored
						try {
							// Runs after the super user context is set on the server service
							// manager just above.
							_tfService = (TestingFrameworkService) serviceMgr.getClusteredService("TestingFrameworkService");
						} catch (Exception e) {
						}
					}
				}
			}
			boolean isCtiApplicationTest = false;
			// Because of the short-circuit OR, isCtiApplicationTest is only assigned when the
			// ctiClient check is false. If ctiClient is active, the flag stays false and push
			// events are still sent below.
			if (_tfService != null && 
				(_tfService.isActive("cti", "ctiClient", "clientSide") 
				 || (isCtiApplicationTest = _tfService.isActive("cti", "ctiApplication", "clientSide")))) {
				CtiWorkItemParameterAdapter.post(lWorkItem, lWorkItem.getType(), _tfService);
			}

			String agentEventMessage = lWorkItem.getStringParameter("epnyParam_Agent_Event_Message");
			String callEventMessage = lWorkItem.getStringParameter("epnyParam_Call_Event_Message");
			String agentId = lWorkItem.getStringParameter("epnyParam_Agent_ID");

			_log.info("INFO_CTI_APP_EVENT_LISTNER", "CTI Application Listner Push Service Create Work Item, Agent Message, Call Message, User Id, Work Item Type: {0}, {1}, {2}, {3}", SuggestedCategory.CTI, agentEventMessage, callEventMessage, agentId, workItemType);
			
			// The agent block and the call block are checked separately, so one work item can
			// produce both an agent and a call push event.
			if (agentEventMessage != null	|| workItemType.equals("epnyPartyError")) {
				Agent agentEventDecode = getAgent(event);
				// During a ctiApplication test the Agent is still built from the event, and that
				// can throw, but no push event is created.
				if (!isCtiApplicationTest) {
					agentEventDecode.createPushEvent(lWorkItem);
					_log.info("INFO_CTI_APP_EVENT_LISTNER_AGENT_EVENT", "CTI Application Listner Push Service Create Work Item, Agent Message, User Id: {0}, {1}", SuggestedCategory.CTI, agentEventMessage, agentId);
				}
			}
			
			if (callEventMessage != null || workItemType.equals("epnyCallError")) {
				Call callEventDecode = getCall(event);
				if (!isCtiApplicationTest) {
					callEventDecode.createPushEvent(lWorkItem);
					_log.info("INFO_CTI_APP_EVENT_LISTNER_CALL_EVENT", "CTI Application Listner Push Service Create Work Item, Call Message, User Id: {0}, {1}", SuggestedCategory.CTI, callEventMessage, agentId);
				}
			}
			
			/*Email Handling code*/
			if(workItemType.equals("epnyIncomingEmail")){
				
				String lAgentID       = 
					lWorkItem.getStringParameter("epnyParam_Agent_ID");
				String lAgentUserID = 
					lWorkItem.getStringParameter("epnyParam_Agent_User_ID");
				String lEmailID = 
					lWorkItem.getStringParameter("epnyParam_Email_ID");
				String lMessage       = 
					lWorkItem.getStringParameter("epnyParam_Email_Message");
				
				_log.info("LOG_CTI_APP_EVENT_LISTENER_EMAIL_EVENT", "Cti Application listener Email event (AgentID, EmailID) ({0}, {1})", 
						SuggestedCategory.CTI,
						lAgentID, lEmailID );
				
				// A new processor is made for each incoming email event and gets the agent id,
				// agent user id, email id and message read above.
				AvayaEmailProcessor lProcessor = new AvayaEmailProcessor();
				lProcessor.EmailParser(lAgentID, lAgentUserID, lEmailID, lMessage);
			}

		} catch (EpiException epi) {
			// Walks the cause chain. PushException wrappers are unwrapped, and an IOException
			// drops the event with a warning. Any other cause, or none, is rethrown wrapped around
			// the original exception.
			Throwable thr = epi.getFirstException();
			while (thr instanceof PushException) {
				thr = ((PushException) thr).getFirstException();
			}
			if (thr instanceof IOException) {
				_log.warn("LOG_CTI_EVENT_LISTENER_IO_EXCEPTION", "Encountered IO exception, the browser must have been closed", SuggestedCategory.CTI);
				_log.debug(epi);
				return;
			}
			throw new AEFCatchableException("EXP_CTI_STATE_EVENT_LISTENER_ON_EVENT", "Exception in onEvent()", epi);
		} catch (Throwable boo) {
			// Catches any other failure, including runtime errors such as a failed cast, and wraps
			// it with a different message key than the EpiException path.
			throw new AEFCatchableException("EXP_CTI_STATE_EVENT_LISTENER", "Exception", boo);
		}
	}

	/**
	 * Creates an agent object.
	 * 
	 * @param event from which to create the agent
	 * 
	 * @return the created Agent object
	 * 
	 * @throws EpiException if there is a problem
	 */
	private Agent getAgent(Event event) throws EpiException {
		// Builds the Agent from the whole event, not from the work item already extracted in
		// onEvent.
		return new Agent(event);
	}

	/**
	 * Creates a call object. <BR>
	 * 
	 * @param event - incoming event
	 * 
	 * @return the created Call object
	 * 
	 * @throws EpiException if there is a problem
	 */
	private Call getCall(Event event) throws EpiException {
		// Like getAgent, the Call is built from the whole event.
		return new Call(event);
	}

}

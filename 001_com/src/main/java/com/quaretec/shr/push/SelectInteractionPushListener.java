package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Push listener for INTERACTION_SELECT events; it only logs the event.
 */
public class SelectInteractionPushListener implements PushEventProcessor{

	
	private PushCallback listener = null;
	private PushSubscription pushSubscription = null;
	
  /**
	 * Creates a listener for INTERACTION_SELECT events.
	 * 
	 * @param listener -
	 *            the push callback for this listener.
	 */
	public SelectInteractionPushListener(PushCallback listener) {
		this.listener = listener;
	}

	public void setSubscription(PushSubscription ps) {
		pushSubscription = ps;
	}
	
	/** Cleans up to prevent memory leaks */
	public void cleanup(){		
		pushSubscription = null;
		listener = null;
	}

	/**
	 * Logs the INTERACTION_SELECT push for the interaction and agent; nothing
	 * else is done with the event.
	 * 
	 * @see com.quaretec.shr.push.PushEventProcessor#processEvent(com.quaretec.shr.aef.element.Event,
	 *      java.lang.String, com.quaretec.shr.ui.state.EpnyControllerState)
	 */
	public void processEvent(Event event, String interactionID, EpnyControllerState state) {
		String agentId = (String) event.getEventProperty("agent");
        if(_log.isEnabledFor(10000)) {
            _log.debug("LOG_PUSH_SELECT_INTERACTION",
                "Pushing INTERACTION_SELECT for interaction {0} and agent {1}",
                LOGCAT, interactionID, agentId);
        }
	}

	protected static ILoggerCategory _log = LoggerFactory.getInstance(SelectInteractionPushListener.class);
	protected static long LOGCAT = SuggestedCategory.PUSH;

}

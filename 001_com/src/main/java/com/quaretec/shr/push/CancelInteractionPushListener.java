/*
 * Handles cancel push events by reading the agent id from the event and logging it with the
 * interaction id at debug level. The event and the controller state are left unchanged. The
 * callback is held from construction and the subscription from setSubscription until cleanup
 * clears both.
 */
package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Push event processor for cancelling an interaction.
 */

public class CancelInteractionPushListener implements PushEventProcessor {
  protected static ILoggerCategory _log = LoggerFactory
      .getInstance(CancelInteractionPushListener.class);

  protected static long LOGCAT = SuggestedCategory.PUSH;

  private PushCallback listener = null;

  private PushSubscription pushSubscription = null;

  public CancelInteractionPushListener(PushCallback listener) {
    this.listener = listener;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.quaretec.shr.push.PushEventProcessor#setSubscription(com.quaretec.shr.push.PushSubscription)
   */
  public void setSubscription(PushSubscription ps) {
    this.pushSubscription = ps;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.quaretec.shr.push.PushEventProcessor#cleanup()
   */
  public void cleanup() {
    // Both references are cleared so the processor keeps no hold on the subscription or callback
    // once dispatch has finished with it.
    this.pushSubscription = null;
    this.listener = null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.quaretec.shr.push.PushEventProcessor#processEvent(com.quaretec.shr.aef.element.Event,
   *      java.lang.String, com.quaretec.shr.ui.state.EpnyControllerState)
   */
  public void processEvent(Event event, String interactionID,
      EpnyControllerState state) {
    // A missing agent property gives null, which is only logged.
    String agentId = (String) event
        .getEventProperty(PushListener.AGENT);
    // The guard skips building the debug call unless level 10000 is enabled for this logger.
    if (_log.isEnabledFor(10000)) {
      _log.debug("LOG_CANCELINTERACTIONPUSHLISTENERPROCCESSING",
          "Processing a cancel interaction for interaction {0} and agent {1}",
          LOGCAT, interactionID, agentId);
    }
  }

}

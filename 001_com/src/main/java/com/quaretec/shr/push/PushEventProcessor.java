package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.ui.state.EpnyControllerState;

/**
 * Interface for processing a push event.
 * 
 */

public interface PushEventProcessor {
  /**
   * Process the push event.
   * 
   * @param event -
   *            the event to be processed
   * @param interactionID -
   *            the interaction id associated with the event
   * @param state -
   *            the controller state
   * @throws PushException
   *  
   */
  void processEvent(Event event, String interactionID,
      EpnyControllerState state) throws PushException;

  /**
   * Set push subscription into processor.
   * 
   * @param subscription -
   *            the Push subscription
   */
  void setSubscription(PushSubscription subscription);

  /**
   * Cleanup method
   *  
   */
  void cleanup();

}

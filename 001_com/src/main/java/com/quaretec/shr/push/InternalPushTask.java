package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Internal push task for processing. Used by PushTaskProcessor.
 * 
 *  @see PushTaskProcessor
 */

public interface InternalPushTask {

  /**
   * Runs one push task against the interaction's controller state and may throw any EpiException.
   */
  void doTask(Event event, String interactionID, EpnyControllerState state) throws EpiException;

}

/*
 * Deletes the states of a closed interaction, writes a short reply and marks the state committed.
 * A failed delete is logged with the interaction and session ids rather than thrown, so the reply
 * and commit still happen.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class CloseScreenTabAction extends Action
{
  public CloseScreenTabAction()
  {
    super(null, 2, 15);
  }

  public void performMethod(EpnyControllerState state) throws EpiException
  {
    if (_logger.isInfoEnabled()) {
      _logger.info("LOG_DEL_INT", "Deleting states for closed interaction [{0}] for session [{1}]", SuggestedCategory.UI, new Object[] { state.getInteractionId(), state.getSessionId() });
    }

    try
    {
      state.deleteClosedInteraction();
    }
    catch (EpiException ex) {
      _logger.error("LOG_ERROR_DELETING_STATES", "There was an exception thrown when deleting states for interaction [{0}] and session id [{1}]", ex, new Object[] { state.getInteractionId(), state.getSessionId() });
    }

    try
    {
      // Any failure while writing the reply is swallowed, so setCommitted below is still reached.
      state.getWriter().write("...");
    }
    catch (Exception ex)
    {
    }

    state.setCommitted();
  }
}

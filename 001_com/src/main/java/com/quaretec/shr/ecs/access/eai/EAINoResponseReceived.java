/*
 * Checked exception for EAI requests that get no response; it extends EpiException and only
 * forwards its arguments to the parent constructors.
 */
package com.quaretec.shr.ecs.access.eai;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class EAINoResponseReceived
    extends EpiException {
  /**
   * These first two constructors tag the exception with the EAI_FRAMEWORK logging category. The
   * two that take message arguments pass no category.
   */
  public EAINoResponseReceived(String msgKey, String message) {
    super(msgKey, message, SuggestedCategory.EAI_FRAMEWORK);
  }

  public EAINoResponseReceived(String msgKey, String message, Throwable t) {
    super(msgKey, message, SuggestedCategory.EAI_FRAMEWORK, t);
  }

  public EAINoResponseReceived(String errorCode, String msg, Object[] args) {
    super(errorCode, msg, args);
  }

  public EAINoResponseReceived(String errorCode, String msg, Exception e,
                               Object[] args) {
    super(errorCode, msg, e, args);
  }

}

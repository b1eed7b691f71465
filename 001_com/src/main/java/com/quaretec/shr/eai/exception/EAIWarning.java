/*
 * Checked exception for EAI warnings, extending EpiException, whose constructors chain like
 * EAIError's. Forms without a code use DEFAULT_EAI_WARNING, and the short forms put the caller's
 * text in the {0} slot of a fixed template. Every other form reaches the four-argument form, which
 * adds EAI_FRAMEWORK, and only the five-argument form lets a caller pick the category.
 */
package com.quaretec.shr.eai.exception;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Base class for all EAI Warning Exceptions
 */
public class EAIWarning extends EpiException {

  public EAIWarning(Throwable ex) {
    this ("DEFAULT_EAI_WARNING", "EAI Fatal Exception: {0}", new Object[] { "The following exception occurred" }, ex );
  }
  public EAIWarning(String msg) {
    this("DEFAULT_EAI_WARNING", "EAI Fatal Exception: {0}", new Object[] { msg } );
  }
  /**
   * Giving a code switches the template to "EAI Error: {0}".
   */
  public EAIWarning(String errorCode, String msg) {
    this(errorCode, "EAI Error: {0}", new Object[] { msg } );
  }
  public EAIWarning(String msg, Throwable ex, Object[]args) {
    this("DEFAULT_EAI_WARNING", "EAI Fatal Exception: {0}", new Object[] { msg }, ex );
  }
  public EAIWarning(String errorCode, String msg, Throwable ex) {
    this(errorCode, "EAI Error: {0}", new Object[] { msg }, ex);
  }
  public EAIWarning(String errorCode, String msg, Object[]args) {
    this(errorCode, msg, args, null);
  }
  /**
   * Every constructor without a category ends here with the default category EAI_FRAMEWORK.
   */
  public EAIWarning(String errorCode, String msg, Object[]args, Throwable ex) {
    this(errorCode, msg, SuggestedCategory.EAI_FRAMEWORK, ex, args);
  }
  public EAIWarning(String errorCode, String msg, long suggestedCategory, Throwable ex, Object[]args) {
    super(errorCode, msg, suggestedCategory, ex, args);
  }
}

/*
 * Unchecked counterpart of EAIError, extending EpiRuntimeException, with the same constructor
 * chain. The short forms put the caller's text in the {0} slot of a fixed template and use
 * DEFAULT_EAI_FATAL_ERROR when no code is given. All of them fall to the four-argument form, which
 * adds the EAI_FRAMEWORK category before reaching the superclass.
 */
package com.quaretec.shr.eai.exception;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Base class for all EAI Fatal Exceptions
 */
public class EAIFatalException extends EpiRuntimeException {

  public EAIFatalException(Throwable ex) {
    this ("DEFAULT_EAI_FATAL_ERROR", "EAI Fatal Exception: {0}", new Object[] { "The following exception occurred" }, ex );
  }
  public EAIFatalException(String msg) {
    this("DEFAULT_EAI_FATAL_ERROR", "EAI Fatal Exception: {0}", new Object[] { msg } );
  }
  /**
   * When an error code is given, the template is "EAI Error: {0}" instead of the fatal-exception
   * template used by the forms without a code.
   */
  public EAIFatalException(String errorCode, String msg) {
    this(errorCode, "EAI Error: {0}", new Object[] { msg } );
  }
  public EAIFatalException(String msg, Throwable ex, Object[]args) {
    this("DEFAULT_EAI_FATAL_ERROR", "EAI Fatal Exception: {0}", new Object[] { msg }, ex );
  }
  public EAIFatalException(String errorCode, String msg, Throwable ex) {
    this(errorCode, "EAI Error: {0}", new Object[] { msg }, ex);
  }
  public EAIFatalException(String errorCode, String msg, Object[]args) {
    this(errorCode, msg, args, null);
  }
  /**
   * Every constructor without a category ends here with EAI_FRAMEWORK, the same default EAIError uses.
   */
  public EAIFatalException(String errorCode, String msg, Object[]args, Throwable ex) {
    this(errorCode, msg, SuggestedCategory.EAI_FRAMEWORK, ex, args);
  }
  public EAIFatalException(String errorCode, String msg, long suggestedCategory, Throwable ex, Object[]args) {
    super(errorCode, msg, suggestedCategory, ex, args);
  }
}

/*
 * Checked exception for EAI errors, extending EpiException, whose constructors all end in a
 * superclass constructor with an error code, a message template, a suggested logging category, an
 * optional cause and message arguments. The short forms put the caller's text in the {0} slot of
 * "EAI Error: {0}". Forms without a code use DEFAULT_EAI_ERROR. They chain down to the
 * four-argument form, which adds the EAI_FRAMEWORK category. The forms that take a category go
 * straight to the superclass.
 */
package com.quaretec.shr.eai.exception;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Base class for all EAI Exceptions
 */
public class EAIError extends EpiException {

  /**
   * With only a cause, the message argument is a fixed phrase, so the cause carries the detail.
   */
  public EAIError(Throwable ex) {
    this ("DEFAULT_EAI_ERROR", "EAI Error: {0}", new Object[] { "The following exception occurred" }, ex );
  }
  public EAIError(String msg) {
    this("DEFAULT_EAI_ERROR", "EAI Error: {0}", new Object[] { msg } );
  }
  public EAIError(String errorCode, String msg) {
    this(errorCode, "EAI Error: {0}", new Object[] { msg } );
  }
  public EAIError(String msg, Throwable ex, Object[]args) {
    this("DEFAULT_EAI_ERROR", "EAI Error: {0}", new Object[] { msg }, ex );
  }
  public EAIError(String errorCode, String msg, Throwable ex) {
    this(errorCode, "EAI Error: {0}", new Object[] { msg }, ex);
  }
  /**
   * Every constructor that gives no category ends here, so they all share the default category
   * EAI_FRAMEWORK.
   */
  public EAIError(String errorCode, String msg, Object[]args, Throwable ex) {
    this(errorCode, msg, SuggestedCategory.EAI_FRAMEWORK, ex, args);
  }
  public EAIError(String errorCode, String msg, Object[]args) {
    this(errorCode,msg,args, null);
  }
  public EAIError(String errorCode, String msg, long suggestedCategory, Throwable ex, Object[]args) {
    super(errorCode, msg, suggestedCategory, ex, args);
  }
	public EAIError(String errorCode, String msg, long suggestedCategory, Object[]args) {
		super(errorCode, msg, suggestedCategory, args);
	}
	public EAIError(String errorCode, String msg, long suggestedCategory) {
		super(errorCode, msg, suggestedCategory);
	}
	public EAIError(String errorCode, String msg, long suggestedCategory, Throwable ex) {
		super(errorCode, msg, suggestedCategory, ex);
	}
}

/*
 * Declares a subclass of EpiException that adds no fields or behaviour, so callers can catch it
 * apart from other EpiException types. Its seven constructors each pass their arguments unchanged
 * to the super constructor with the same parameter list. The overloads differ only in which
 * optional pieces they supply alongside the required error name and message: a suggested category,
 * a cause or an argument array.
 */
package com.quaretec.shr.workflow;

import com.quaretec.shr.util.exceptions.EpiException;

public class EpiWorkflowException extends EpiException {

  /**
   * Only the two required strings are passed on; no category, cause or arguments are supplied.
   */
  public EpiWorkflowException(String a_errorName, String a_ErrorMessage) {
    super(a_errorName, a_ErrorMessage);
  }


  public EpiWorkflowException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
    super(a_errorName, a_ErrorMessage, a_SuggestedCategory);
  }


  public EpiWorkflowException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
    super(a_errorName, a_ErrorMessage, throwable);
  }


  public EpiWorkflowException(String a_errorName,
                  String a_ErrorMessage,
                  long a_SuggestedCategory,
                  Throwable throwable) {
    super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable);
  }


  public EpiWorkflowException(String a_errorName,
                  String a_ErrorMessage,
                  Object[] errorArguments) {
    super(a_errorName, a_ErrorMessage, errorArguments);
  }


  public EpiWorkflowException(String a_errorName,
                  String a_ErrorMessage,
                  long a_SuggestedCategory,
                  Object[] errorArguments) {
    super(a_errorName, a_ErrorMessage, a_SuggestedCategory, errorArguments);
  }


  /**
   * The fullest form: category, cause and arguments are all passed on, in that order.
   */
  public EpiWorkflowException(String a_errorName,
                  String a_ErrorMessage,
                  long a_SuggestedCategory,
                  Throwable throwable,
                  Object[] errorArguments) {
    super(a_errorName,
        a_ErrorMessage,
        a_SuggestedCategory,
        throwable,
        errorArguments);
  }

}

/*
 * Marks failures while compiling JSPs with its own exception type. Each of its eight constructors
 * passes its arguments unchanged to the EpiException constructor with the same signature. Every
 * form takes an error name and a message, and adds some mix of a suggested category, a cause and
 * an array of error arguments.
 */
package com.quaretec.shr.ui.gen;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Exception for failures while compiling JSPs.
 */
public class JSPCompileException extends EpiException {

  public JSPCompileException(String a_errorName, String a_ErrorMessage) {
    super(a_errorName, a_ErrorMessage);
  }

  public JSPCompileException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
    super(a_errorName, a_ErrorMessage, a_SuggestedCategory);
  }

  public JSPCompileException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
    super(a_errorName, a_ErrorMessage, throwable);
  }

  public JSPCompileException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable) {
    super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable);
  }

  public JSPCompileException(String a_errorName, String a_ErrorMessage, Throwable throwable, Object[] errorArguments) {
    super(a_errorName, a_ErrorMessage, throwable, errorArguments);
  }

  public JSPCompileException(String a_errorName, String a_ErrorMessage, Object[] errorArguments) {
    super(a_errorName, a_ErrorMessage, errorArguments);
  }

  public JSPCompileException(String a_errorName, String a_ErrorMessage,
      long a_SuggestedCategory, Object[] errorArguments) {
    super(a_errorName, a_ErrorMessage, a_SuggestedCategory, errorArguments);
  }

  /**
   * The fullest form; each other constructor passes a subset of these arguments in the same order.
   */
  public JSPCompileException(String a_errorName, String a_ErrorMessage,
      long a_SuggestedCategory, Throwable throwable, Object[] errorArguments) {
    super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable, errorArguments);
  }

}

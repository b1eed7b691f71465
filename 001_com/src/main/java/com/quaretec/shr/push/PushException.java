/*
 * Base exception for push processing, passing an error name, message template with {n}
 * placeholders, optional cause and arguments to EpiException.
 */
package com.quaretec.shr.push;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Exception class for push. Extends EpiException.
 * 
 */

public class PushException extends EpiException {
  public PushException(String a_errorName, String a_ErrorMessage,
      Object[] errorArguments) {
    super(a_errorName, a_ErrorMessage, errorArguments);
  }

  /**
   * This form also keeps the underlying cause.
   */
  public PushException(String errorName, String errorMessage, Throwable t,
      Object[] errorArgs) {
    super(errorName, errorMessage, t, errorArgs);
  }
}

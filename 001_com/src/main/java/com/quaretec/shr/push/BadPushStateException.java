/*
 * Signals a push subscription found in an invalid state; it adds nothing to PushException and
 * passes name, message template, optional cause and arguments straight up.
 */
package com.quaretec.shr.push;

/**
 * 
 * Exception class for invalid push subscription state.
 * 
 */

public class BadPushStateException extends PushException {
  public BadPushStateException(String a_errorName, String a_ErrorMessage,
      Object[] errorArguments) {
    super(a_errorName, a_ErrorMessage, errorArguments);
  }

  public BadPushStateException(String errorName, String errorMessage,
      Throwable t, Object[] errorArgs) {
    super(errorName, errorMessage, t, errorArgs);
  }
}

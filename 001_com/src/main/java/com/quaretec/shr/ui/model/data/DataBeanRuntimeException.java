package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.exceptions.UserRuntimeException;

/**
 * This exception is thrown by bean attributes whenever
 * a business validation error is detected.
 */

public class DataBeanRuntimeException extends UserRuntimeException {
  private String fieldName;
  /**
   * This stays true until setContinueFlag(false) is called.
   */
  private boolean shouldContinue = true;

  public DataBeanRuntimeException(String fieldName, String errorName, Object[] args) {
    super(errorName, args);
    this.fieldName = fieldName;
  }

  public DataBeanRuntimeException(String fieldName, String errorName, String errorMessage, Object[] args) {
    super(errorName, errorMessage, args);
    this.fieldName = fieldName;
  }

  /**
   * Wraps a UserException, keeping its error name, message and arguments.
   *
   * @param ex UserException
   */
  public DataBeanRuntimeException(String fieldName, UserException ex) {
    // Only the name, message and arguments are copied. The UserException is not attached as a
    // cause.
    super(ex.getErrorName(), ex.getErrorMessage(), ex.getErrorArguments());
    this.fieldName = fieldName;
  }

  public String getAttribute() {
    return fieldName;
  }

  public void setContinueFlag(boolean shouldContinue) {
    this.shouldContinue = shouldContinue;
  }

  public boolean shouldContinue() {
    return shouldContinue;
  }

}

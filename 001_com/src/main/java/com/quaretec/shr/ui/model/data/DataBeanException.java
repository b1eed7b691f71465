package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This exception is thrown by bean attributes whenever
 * a business validation error is detected.
 */

public class DataBeanException extends EpiException {
  private String fieldName;
  private boolean shouldContinue = true;

   public DataBeanException(String fieldName, String errorName, String errorMessage) {
    super(errorName,
          errorMessage);
    this.fieldName = fieldName;
  }

	public DataBeanException(String fieldName, String errorName, String errorMessage, Object[] args) {
		super(errorName, errorMessage, args);
		this.fieldName = fieldName;
	}

	public DataBeanException(String fieldName, String errorName, String errorMessage, Throwable t, Object[] args) {
		super(errorName, errorMessage, t, args);
		this.fieldName = fieldName;
	}

	public DataBeanException(String fieldName, String errorName, String errorMessage, Throwable t) {
		super(errorName, errorMessage, t);
		this.fieldName = fieldName;
	}
	
	/**
	 * This is null when the exception was built by wrapping an EpiException.
	 */
	public String getAttribute() {
    return fieldName;
  }

  /**
   * This method wraps the EpiException in a DataBeanException
   * @param ex EpiException
   */
  public DataBeanException(EpiException ex) {
    // Keeps the error name, message and arguments, with ex as the cause. The field name stays
    // null.
    super(ex.getErrorName(), ex.getMessage(), ex, ex.getErrorArguments());
  }
}

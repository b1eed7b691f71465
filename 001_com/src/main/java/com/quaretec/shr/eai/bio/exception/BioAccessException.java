/*
 * SOAP fault whose fault string, detail and reason are all set from nestedException, so callers
 * see that text. errorMsg lives only in its field, and both setters change only the fields, never
 * the fault text.
 */
package com.quaretec.shr.eai.bio.exception;

import org.apache.axis.AxisFault;

public class BioAccessException extends AxisFault
{

  private String errorMsg;
  private String nestedException;

  public BioAccessException(String errorMsg, String nestedException)
  {
    this.errorMsg = errorMsg;
    this.nestedException = nestedException;
    this.setFaultString(nestedException);
    this.setFaultDetailString(nestedException);
    this.setFaultReason(nestedException);
  }
  public void setErrorMsg(String message) {
    errorMsg = message;
  }
  public void setNestedException(String exception) {
    nestedException = exception;
  }
  public String getErrorMsg() {
    return errorMsg;
  }
  public String getNestedException() {
    return nestedException;
  }
}

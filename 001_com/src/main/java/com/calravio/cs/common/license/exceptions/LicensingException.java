/*
 * Licensing error type extending GenRuntimeException, built empty or wrapping a cause.
 */
package com.calravio.cs.common.license.exceptions;

import com.calravio.cs.exceptions.GenRuntimeException;

public class LicensingException extends GenRuntimeException {
  
  public LicensingException() {
    super();
  }
  
  public LicensingException(Throwable th) {
    super(th);
  }
}

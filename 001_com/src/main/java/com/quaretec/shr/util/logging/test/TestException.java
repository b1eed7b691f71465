/*
 * A checked test exception that passes its name, message and cause straight to EpiException.
 */
package com.quaretec.shr.util.logging.test;

import com.quaretec.shr.util.exceptions.EpiException;

public class TestException extends EpiException {
  public TestException(String a_errorName, String a_ErrorMessage, Exception ex) {
    super(a_errorName, a_ErrorMessage, ex);
  }
}

package com.quaretec.shr.util.methodcall;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Implementations run one logical call described by a MethodCallInfo.
 */
public interface MethodCall {

  // Executes the method call (to some class) using the specified method-call info (e.g., name of the method to execute, argument names and values, ...etc.)
  public Object execute(MethodCallInfo methodCallInfo) throws EpiException;
}

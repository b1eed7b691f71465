package com.quaretec.shr.util.methodcall;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * May return a new or an existing MethodCall for the info.
 */
public interface MethodCallFactory {

  // Creates or locates a MethodCall object based on the specified MethodCallInfo
  public MethodCall create(MethodCallInfo methodCallInfo) throws EpiException;
}

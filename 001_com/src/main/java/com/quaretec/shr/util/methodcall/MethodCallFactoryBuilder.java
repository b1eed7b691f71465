package com.quaretec.shr.util.methodcall;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Builds a factory bound to one MethodCall class.
 */
public interface MethodCallFactoryBuilder {

  // Creates a MethodCallFactory for the specified MethodCall class
  public MethodCallFactory create(Class methodCallClass) throws EpiException;
}

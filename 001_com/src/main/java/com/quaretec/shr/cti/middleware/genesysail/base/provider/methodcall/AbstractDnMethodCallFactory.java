/*
 * Maps a method name taken from a MethodCallInfo snapshot to a MethodCall that invokes that method
 * on a library AbstractDn. create either returns an instance already stored in the inherited
 * _methodCalls map or builds one of five private inner classes and stores it, so later requests
 * for the same name reuse it. Each inner execute first traces the intended call with the library
 * version, snapshot and calling object. It then casts the calling object to AbstractDn, invokes
 * the method and returns null.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider.methodcall;

import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilMethodName;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilVersion;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilTrace;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.methodcall.AbstractMethodCall;
import com.quaretec.shr.util.methodcall.AbstractMethodCallFactory;
import com.quaretec.shr.util.methodcall.MethodCall;
import com.quaretec.shr.util.methodcall.MethodCallFactory;
import com.quaretec.shr.util.methodcall.MethodCallInfo;
import com.genesyslab.ail.AbstractDn;

public class AbstractDnMethodCallFactory extends AbstractMethodCallFactory
        implements MethodCallFactory
{
  public MethodCall create(MethodCallInfo methodCallInfo) throws EpiException 
  {
    // Runs before the try, so any exception it throws reaches the caller directly instead of being
    // wrapped below.
    assertNonNullMethodCallInfo(methodCallInfo);
    MethodCall methodCall = null;

    try 
    {
      String methodName = methodCallInfo.getMethodCallSnapshot().getMethodName();

      // Example: the first request for the ACTIVATE name builds an Activate and stores it, and a
      // second request finds the key and returns that same object. Only non-null calls are stored,
      // because unknown names throw before the put.
      if (_methodCalls.containsKey(methodName)) {
        methodCall = (MethodCall) _methodCalls.get(methodName);
      }
      else {
        // Names are matched with case-sensitive equals against each AilMethodName constant's
        // toString.
        if (methodName.equals(AilMethodName.ACTIVATE.toString())) {
          methodCall = new Activate();
        }
        else if (methodName.equals(AilMethodName.ADD_DN_LISTENER.toString())) {
          methodCall = new AddDnListener();
        }
        else if (methodName.equals(AilMethodName.QUERY_STATUS.toString())) {
          methodCall = new QueryStatus();
        }
        else if (methodName.equals(AilMethodName.REMOVE_DN_LISTENER.toString())) {
          methodCall = new RemoveDnListener();
        }
        else if (methodName.equals(AilMethodName.UNACTIVATE.toString())) {
          methodCall = new Unactivate();
        }
        else {
          // This is thrown inside the try, so the catch below wraps it: callers see
          // EXP_METHODCALLFACTORY_CREATE_UNEXPECTED with this exception as its cause.
          throw new EpiException(
                  "EXP_METHODCALLFACTORY_CREATE_UNSUPPORTED",
                  "MethodCallFactory failed to construct method-call from method-call info. Method name not supported (method-call info) ({0})",
                  SuggestedCategory.CTI, new Object[] { methodCallInfo.toString() });
        }

        // The inner classes have no fields, so one stored instance serves every later
        // MethodCallInfo with this name.
        _methodCalls.put(methodName, methodCall);
      }
    }
    catch(Throwable t) {
      // Any failure, including a null snapshot or method name, surfaces as this EpiException
      // carrying the info's string form.
      throw new EpiException(
              "EXP_METHODCALLFACTORY_CREATE_UNEXPECTED",
              "MethodCallFactory encountered an exception while trying to create a method-call for the specified method-call info (method-call info) ({0})",
              SuggestedCategory.CTI, t, new Object[] { methodCallInfo.toString() });
    }

    return methodCall;
  }

  /**
   * The calling object must be an AbstractDn and the trace a GenesysAilTrace, or the casts throw
   * ClassCastException.
   */
  private class AddDnListener extends AbstractMethodCall implements MethodCall
  {
    public Object execute(MethodCallInfo methodCallInfo) throws EpiException 
    {
      // The listener is the first argument value, so the snapshot must hold at least one. The
      // trace is written before the library call, so it appears even if that call throws.
      assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
      ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(),
              "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}",
              SuggestedCategory.CTI, (AilVersion)methodCallInfo.getLibraryVersion(),
              methodCallInfo.getMethodCallSnapshot(), (AbstractDn)methodCallInfo.getCallingObject());
      ((AbstractDn)methodCallInfo.getCallingObject()).addDnListener(
              methodCallInfo.getMethodCallSnapshot().getArgumentValues()[0]);

      return null;
    }
  }

  private class Activate extends AbstractMethodCall implements MethodCall
  {
    public Object execute(MethodCallInfo methodCallInfo) throws EpiException 
    {
      // This call takes no arguments, so only the info itself is checked, not its argument values.
      assertNonNullMethodCallInfo(methodCallInfo);
      ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(),
              "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}",
              SuggestedCategory.CTI, (AilVersion)methodCallInfo.getLibraryVersion(),
              methodCallInfo.getMethodCallSnapshot(), (AbstractDn)methodCallInfo.getCallingObject());
      ((AbstractDn)methodCallInfo.getCallingObject()).activate();

      return null;
    }
  }

  private class QueryStatus extends AbstractMethodCall implements MethodCall
  {
    public Object execute(MethodCallInfo methodCallInfo) throws EpiException 
    {
      assertNonNullMethodCallInfo(methodCallInfo);
      ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(),
              "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}",
              SuggestedCategory.CTI, (AilVersion)methodCallInfo.getLibraryVersion(),
              methodCallInfo.getMethodCallSnapshot(), (AbstractDn)methodCallInfo.getCallingObject());
      ((AbstractDn)methodCallInfo.getCallingObject()).queryStatus();

      return null;
    }
  }

  private class RemoveDnListener extends AbstractMethodCall implements MethodCall
  {
    public Object execute(MethodCallInfo methodCallInfo) throws EpiException
    {
      // Works like AddDnListener: the first argument value is the listener to remove.
      assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);

      ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(),
              "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}",
              SuggestedCategory.CTI, (AilVersion)methodCallInfo.getLibraryVersion(),
              methodCallInfo.getMethodCallSnapshot(), (AbstractDn)methodCallInfo.getCallingObject());
      ((AbstractDn)methodCallInfo.getCallingObject()).removeDnListener(
              methodCallInfo.getMethodCallSnapshot().getArgumentValues()[0]);

      return null;
    }
  }

  private class Unactivate extends AbstractMethodCall implements MethodCall
  {
    public Object execute(MethodCallInfo methodCallInfo) throws EpiException 
    {
      assertNonNullMethodCallInfo(methodCallInfo);
      ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(),
              "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}",
              SuggestedCategory.CTI, (AilVersion)methodCallInfo.getLibraryVersion(),
              methodCallInfo.getMethodCallSnapshot(), (AbstractDn)methodCallInfo.getCallingObject());
      ((AbstractDn)methodCallInfo.getCallingObject()).unactivate();

      return null;
    }
  }
}

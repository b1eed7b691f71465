/*
 * Describes one call of a method: the class that defines it, the object it is called on, a
 * snapshot holding the method name with argument names and values, argument types that choose
 * among overloads, a trace with its execution value, a library version and extra data. The
 * constructor validates these inputs and stores nothing until every check passes. A constructed
 * instance therefore starts with a non-null defining class, calling object and trace, and the
 * calling object is an instance of the defining class. Values are read back through getters, and
 * toString gives the summary that the method-call base classes put into their error messages.
 */
package com.quaretec.shr.util.methodcall;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.Trace;
import com.quaretec.shr.util.misc.LibraryVersion;

import java.util.Map;

public class MethodCallInfo {

  private static ILoggerCategory _logger = LoggerFactory.getInstance(MethodCallInfo.class);

  protected Class            _definingClass;
  protected Object           _callingObject;
  protected MethodCallSnapshot _methodCallSnapshot;  // contains method-name and arg-name/arg-value info
  protected Class []         _argumentTypes;        // the argument-types identify the actual method signature--potential overloaded methods--the argument-names generically identify the logical arguments (e.g., such as the destination address)
  protected Trace            _trace;
  protected Object           _traceExecutionValue;
  protected LibraryVersion   _libraryVersion;
  protected Map              _extendedData;

   /**
    * Checks run in order and the first failure throws. The argument values, trace execution value,
    * library version and extended data are never checked and may be null. The argumentTypes array
    * is kept as given, so later changes by the caller show through.
    */
   public MethodCallInfo(Class definingClass, Object callingObject, String methodName, String [] argumentNames, Object [] argumentValues, Class [] argumentTypes, Trace trace, Object traceExecutionValue, LibraryVersion libraryVersion, Map extendedData) throws EpiException {

    if (definingClass == null)
         throw new EpiException("EXP_METHODCALLINFO_NULL_DEFININGCLASS_DURING_CONSTRUCTION",
                                "Failed to construct method call info. Defining class must be non-null (method name) ({0})",
                                new Object [] {methodName});

    if (callingObject == null)
         throw new EpiException("EXP_METHODCALLINFO_NULL_CALLINGOBJECT_DURING_CONSTRUCTION",
                                "Failed to construct method call info. Calling object must be non-null (defining-class name, method name) ({0}, {1})",
                                new Object [] {definingClass.getName(), methodName});

    // The test uses the calling object's runtime class, so subclasses and implementers are
    // accepted. For example, a defining class of java.util.List with an ArrayList passes, but the
    // reverse fails.
    if (definingClass.isAssignableFrom(callingObject.getClass()) == false)
         throw new EpiException("EXP_METHODCALLINFO_NULL_DEFININGCLASS_ASSIGNABLEFROM_CALLINGOBJECT_DURING_CONSTRUCTION",
                                "Failed to construct method call info. Defining class must be assignable from class of calling object (defining-class name, calling-object class name, method name) ({0}, {1}, {2})",
                                new Object [] {definingClass.getName(), callingObject.getClass() != null ? callingObject.getClass().getName() : null, methodName});

    // Passes when both arrays are null or both are non-null. Names given without types, or types
    // without names, are rejected.
    if (((argumentTypes != null && argumentNames != null) || (argumentTypes == null && argumentNames == null)) == false)
         throw new EpiException("EXP_METHODCALLINFO_ARGARRAYS_NULL_CONFLICT_DURING_CONSTRUCTION",
                                "Failed to construct method call info. Array of argument types and array of argument names must both be either null or non-null (defining-class name, calling-object class name, method name) ({0}, {1}, {2})",
                                new Object [] {definingClass.getName(), callingObject.getClass().getName(), methodName});

    // Lengths are compared only when both arrays exist. The argument-values length is never
    // compared with them.
    if (argumentTypes != null   && argumentNames != null &&
      argumentTypes.length != argumentNames.length)
         throw new EpiException("EXP_METHODCALLINFO_ARGARRAYS_LENGTH_CONFLICT_DURING_CONSTRUCTION",
                                "Failed to construct AIL method call info. Array of argument types and array of argument names must be of the same length (arg-types length, arg-names length, defining-class name, calling-object class name, method name) ({0}, {1}, {2}, {3}, {4})",
                                new Object [] {String.valueOf(argumentTypes.length), String.valueOf(argumentNames.length), definingClass.getName(), callingObject.getClass().getName(), methodName});

    if (trace == null)
         throw new EpiException("EXP_METHODCALLINFO_NULL_TRACE_DURING_CONSTRUCTION",
                                "Failed to construct method call info. Trace must be non-null (defining-class name, calling-object class name, method name) ({0}, {1}, {2})",
                                new Object [] {definingClass.getName(), callingObject.getClass().getName(), methodName});

    _methodCallSnapshot = new MethodCallSnapshot(methodName, argumentNames, argumentValues);
    _definingClass      = definingClass;
    _callingObject      = callingObject;
    _argumentTypes      = argumentTypes;
    _trace              = trace;
    _traceExecutionValue= traceExecutionValue;
    _libraryVersion     = libraryVersion;
    _extendedData       = extendedData;
  }

  /**
   * Summarises the defining class, snapshot, argument types and extended data. The calling object,
   * trace, execution value and library version are left out, and missing values print as null.
   */
  public String toString () {

    StringBuffer buffer = new StringBuffer();

    buffer.append("{");
    buffer.append("definingClass=");
    buffer.append(_definingClass != null ? _definingClass.getName() : null);
	buffer.append(", ");

	buffer.append("methodCallSnapshot=");
	buffer.append(_methodCallSnapshot != null ? _methodCallSnapshot.toString() : null);
    buffer.append(", ");

	buffer.append("argumentTypes=");
    // For types {String.class, int.class} this writes [java.lang.String, int]. Null or empty types
    // write nothing after the label.
    if (_argumentTypes != null) {
       for (int i=0; i < _argumentTypes.length; i++) {
           if (i == 0)
               buffer.append("[");
           Class argumentType = _argumentTypes[i];
           buffer.append(argumentType != null ? argumentType.getName() : null);

           // One element both opens and closes the bracket, as in [java.lang.String]. Later
           // elements are separated by a comma and a space.
           if (i == _argumentTypes.length-1)
               buffer.append("]");
           else
               buffer.append(", ");
       }
    }
	buffer.append(", ");

    buffer.append("extendedData=");
    buffer.append(_extendedData != null ? _extendedData.toString() : null);

    buffer.append("}");

    return buffer.toString();
  }

  public Class getDefiningClass () {
      return _definingClass;
  }

  public Object getCallingObject () {
      return _callingObject;
  }

  public MethodCallSnapshot getMethodCallSnapshot () {
      return _methodCallSnapshot;
  }

  /**
   * Returns the same array given to the constructor, not a copy.
   */
  public Class [] getArgumentTypes () {
      return _argumentTypes;
  }

  public Trace getTrace () {
      return _trace;
  }

  public Object getTraceExecutionValue () {
      return _traceExecutionValue;
  }

  public LibraryVersion getLibraryVersion () {
      return _libraryVersion;
  }

  public Map getExtendedData () {
      return _extendedData;
  }
}

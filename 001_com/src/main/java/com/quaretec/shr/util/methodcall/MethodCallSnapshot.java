package com.quaretec.shr.util.methodcall;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.logging.TraceLogUtil;

/**
 * Provides a snapshot of a method call including names and values of arguments.
 */
public class MethodCallSnapshot {

    /*--------------------------------------------------= Fields =-----------------------------------------------*/

    private static ILoggerCategory _logger = LoggerFactory.getInstance(MethodCallSnapshot.class);


    /**
     * These fields are protected, so a subclass may reassign them after construction. The string
     * methods below still test for null, and the indented form also tests for equal lengths.
     */
    protected String _methodName;
    /**
     * The constructor sets this rule: names and values are both null or both non-null and of equal
     * length. Index i of one pairs with index i of the other. Individual elements may still be
     * null.
     */
    protected String[] _argumentNames;
    protected Object[] _argumentValues;

    /*--------------------------------------------------= Constructor =-----------------------------------------------*/


    /**
     * Constructs a snapshot of a method call.
     * @param methodName Name of method.  Must be non-null.
     * @param argumentNames Names of arguments.  Method supports a null value for this parameter.
     * @param argumentValues Values of arguments.  Method supports a null value for this parameter.
     * @throws EpiException Thrown if the method name is null, or if the argument arrays are not both null or both
     *         non-null, or if they differ in length.
     */
    public MethodCallSnapshot(String methodName,
                                           String[] argumentNames,
                                           Object[] argumentValues)
            throws EpiException {
        // Only the method name is mandatory. The argument arrays may both be null for a call
        // recorded without arguments.
        if (methodName == null) {
            throw new EpiException("EXP_METHODCALLSNAPSHOT_NULL_METHODNAME_DURING_CONSTRUCTION",
                                   "Failed to construct method call snapshot.  Method name must be non-null.");            
        }
        // assert: method-name is not null

        if (!(   (argumentNames == null && argumentValues == null)
              || (argumentNames != null && argumentValues != null))) {
            // A names array without values, or values without names, is rejected so that every
            // index always pairs a name with a value.
            throw new EpiException("EXP_METHODCALLSNAPSHOT_ARGARRAYS_NULL_CONFLICT_DURING_CONSTRUCTION",
                                   "Failed to construct method call snapshot.  Array of argument names and array of argument values must both be either null or non-null (method name) ({0})",
                                   new Object[]{
                                       methodName
                                   });
        }
        // Both arrays are non-null here after the previous check. For example, two names with
        // three values is rejected, and both lengths go into the message.
        if (argumentNames != null
            && argumentValues != null
            && argumentNames.length != argumentValues.length) {
            throw new EpiException("EXP_METHODCALLSNAPSHOT_ARGARRAYS_LENGTH_CONFLICT_DURING_CONSTRUCTION",
                                   "Failed to construct method call snapshot.  Array of argument names and array of argument values must be of the same length (arg-names length, arg-values length, method name) ({0}, {1}, {2})",
                                   new Object[]{
                                       String.valueOf(argumentNames.length),
                                       String.valueOf(argumentValues.length),
                                       methodName
                                   });            
        }
        // assert: argument arrays are both null or both non-null and, if non-null, are of the same length
        
        _methodName = methodName;
        // The caller's arrays are kept by reference, not copied. Later changes to their elements
        // show up in this snapshot and in both string forms.
        _argumentNames = argumentNames;
        _argumentValues = argumentValues;
    }

    /**
     * This returns the stored array itself, so writing into it changes the snapshot.
     */
    public String[] getArgumentNames() {
        return _argumentNames;
    }

    public Object[] getArgumentValues() {
        return _argumentValues;
    }

    public String getMethodName() {
        return _methodName;
    }
    
    /**
     * Example: method m, names {"a","b"}, values {1, null} gives {methodName=m, argumentNames=[a,
     * b], argumentValues=[1, null]}. A null array and a zero-length array both print nothing after
     * the equals sign, so the two cases look alike.
     */
    public String toString() {
        // format: {methodName=xxx, argumentNames=[xxx, xxx], argumentValues=[value1.toString(), ...]}
        // note: names or values in [..] are comma-delimited; some values may equal null
        // assert: constructor has validated that method-name is not null and argument-names and argument-values are
        //         both non-null or both null and, if non-null, are of equal length
        
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");

        // -----------------
        // append method name
        buffer.append("methodName=");
        buffer.append(_methodName);

        // ----------------
        // append argument-name
        // Note: We may receive a null value for this
        buffer.append(", ");
        buffer.append("argumentNames=");
        if (_argumentNames != null) {
            for (int i = 0; i < _argumentNames.length; i++) {
                if (i==0) {
                    buffer.append("[");
                }
                buffer.append(_argumentNames[i]);
                if (i == _argumentNames.length-1) {
                    buffer.append("]");
                } else {
                    buffer.append(", ");
                }
            }
        }

        // ----------------
        // append argument-value
        // Note: We may receive a null value for this
        buffer.append(", ");
        buffer.append("argumentValues=");
        if (_argumentValues != null) {
            for (int i = 0; i < _argumentValues.length; i++) {
                if (i==0) {
                    buffer.append("[");
                }
                Object argumentValue = _argumentValues[i];
                // A null element prints as "null". An exception from an element's toString is not
                // caught here, unlike in toStringWithIndents.
                buffer.append((argumentValue != null) ? argumentValue.toString() : null);
                if (i == _argumentValues.length-1) {
                    buffer.append("]");
                } else {
                    buffer.append(", ");
                }
            }
        }
        
        // ----
        buffer.append("}");

        return buffer.toString();
    }

    /**
     * Retrieves a multi-line representation of the snapshot: the method name on its own line, followed by
     * each argument name and value, padded to the longest argument name.
     * 
     * @return Indented string representation of the snapshot if successful, null otherwise
     */
    public String toStringWithIndents() {
        // --------------------------------------
        // format: "\n<method name>
        //          argName1: toString of argValue1
        //          argumentName2: toString of argValue2"
        
        String logSegment = null;
        // Any Throwable, including one from an argument's toString or from logging, is logged at
        // info, and the method then returns null instead of throwing. On success the result always
        // starts with a newline and the method name. With null arrays, that is all it holds.
        try {

            // -----------------
            StringBuffer logSegmentBuffer = new StringBuffer(1024);
            
            // -----------------
            logSegmentBuffer.append("\n")
                .append(getMethodName());

            // ---------------
            int maxNameLength = 0;            

            // ---------------
            if (_logger.isDebugEnabled()) {
                // A null array is reported with a length of 999. An array's toString shows its
                // type and identity hash, not its elements, so the elements are logged one by one
                // below.
                _logger.debug("LOG_CTI_LOGUTIL_METHODCALLSNAPSHOTTOSTRING_NAMESVALUES",
                              "Found arg-names and arg-values for log segment buffer (argNamesLength,argValuesLength,argNames,argValues) ({0},{1},{2},{3})",
                              SuggestedCategory.CTI,
                              String.valueOf(_argumentNames != null ? _argumentNames.length : 999),
                              String.valueOf(_argumentValues != null ? _argumentValues.length : 999),
                              _argumentNames != null ? _argumentNames.toString() : null,
                              _argumentValues != null ? _argumentValues.toString() : null);
                if (_argumentNames != null) {
                    for (int i=0; i<_argumentNames.length; i++) {
                        String argumentName = _argumentNames[i];
                        _logger.debug("LOG_CTI_LOGUTIL_METHODCALLSNAPSHOTTOSTRING_NAME",
                                      "Found arg-name (argNamesCount,argName) ({0},{1})",
                                      SuggestedCategory.CTI,
                                      String.valueOf(i), argumentName);
                    }
                }
                if (_argumentValues != null) {
                    for (int i=0; i<_argumentValues.length; i++) {
                        Object argumentValue = _argumentValues[i];
                        _logger.debug("LOG_CTI_LOGUTIL_METHODCALLSNAPSHOTTOSTRING_VALUE",
                                      "Found arg-value (argValuesCount,argValue) ({0},{1})",
                                      SuggestedCategory.CTI,
                                      String.valueOf(i),
                                      (argumentValue != null) ? argumentValue.toString() : null);
                    }
                }
            }
            
            // ---------------
            if (_argumentNames != null 
                && _argumentValues != null
                && _argumentNames.length == _argumentValues.length) {
                
                if (_logger.isDebugEnabled()) {
                    _logger.debug("LOG_CTI_LOGUTIL_METHODCALLSNAPSHOTTOSTRING_NONNULL_NAMESVALUES",
                                  "Found non-null arg-names and arg-values for log segment buffer (argNamesLength,argValuesLength,argNames,argValues) ({0},{1},{2},{3})",
                                  SuggestedCategory.CTI,
                                  String.valueOf(_argumentNames.length),
                                  String.valueOf(_argumentValues.length),
                                  _argumentNames.toString(),
                                  _argumentValues.toString());
                }
                
                // ---------------
                for (int i=0; i<_argumentNames.length; i++) {
                    String name = _argumentNames[i];
                    // Null names do not count toward the pad width. Example: names {"id", null,
                    // "count"} give a width of 5.
                    if (name != null && name.length() > maxNameLength) {
                        maxNameLength = name.length();
                    }
                }

                // ---------------
                if (_logger.isDebugEnabled()) {
                    _logger.debug("LOG_CTI_LOGUTIL_METHODCALLSNAPSHOTTOSTRING_MAXNAMELENGTH",
                                  "Found max arg-name length towards log segment buffer (maxArgNameLength) ({0})",
                                  SuggestedCategory.CTI,
                                  String.valueOf(maxNameLength));
                }

                // ------
                for (int i=0; i<_argumentNames.length; i++) {

                    // ---------------
                    if (_logger.isDebugEnabled()) {
                        _logger.debug("LOG_CTI_LOGUTIL_METHODCALLSNAPSHOTTOSTRING_CURRENTITERATION_NAMEVALUE",
                                      "Current iteration for arg-name and arg-value towards log segment buffer (iterationCount) ({0})",
                                      SuggestedCategory.CTI,
                                      String.valueOf(i));
                    }

                    String name = _argumentNames[i];
                    Object value = _argumentValues[i];
                    // A pair whose name and value are both null is left out entirely. A null name
                    // with a value, or a name with a null value, is still written with the common
                    // padding.
                    if (name != null || value != null) {

                        // ------------
                        if (_logger.isDebugEnabled()) {
                            _logger.debug("LOG_CTI_LOGUTIL_METHODCALLSNAPSHOTTOSTRING_CURRENTNAMEVALUE",
                                          "Current arg-name and arg-value for log segment buffer (argName,argValue) ({0},{1})",
                                          SuggestedCategory.CTI,
                                          name,
                                          value != null ? value.toString() : null);
                        }
                        
                        // ----------------
                        // append name and value, padded to the longest argument name
                        TraceLogUtil.appendToBufferWithIndentAndPadding(logSegmentBuffer, name, value, maxNameLength);
                    }
                }
            }
                    
            // -------
            logSegment = logSegmentBuffer.toString();

        } catch (Throwable exception) {
            _logger.info(new EpiException("EXP_CTI_LOGUTIL_EXCEPTION_DURING_METHODCALLSNAPSHOTTOSTRING",
                                          "Exception while CtiLogUtil was trying to generate indented string for MethodCallSnapshot",
                                          exception));
        }
        
        // This is null when the try block failed.
        return logSegment;
    }
}

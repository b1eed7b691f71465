package com.quaretec.shr.util.logging;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.misc.GlobalConstantType;

/**
  * Defines a Trace object. Each Trace instance can be configured with information that is used to check
  * for a match between the execution value (of a specific variable being checked for tracing) and the value specified for tracing. 
  * Each logging method is overloaded to receive the execution value of a specific variable. The other parameters
  * of each logging method are passed through to the logger if the execution value matches _specifiedValue (using
  * the matching condition held in _matchingCondition).
  */
public abstract class Trace {

   //------ structs ----------------------------------------------------------------------

   /**
    * A SpecifiedValue object encapsulates the value that will be traced.
    */
   public interface SpecifiedValue {

      /**
       * Returns the value specified for tracing.
       */
      Object getValue ();
   }

   /**
    * Defines an object that can be used to determine if an execution trace value "matches" the specified trace value.
    */
   public static interface MatchingCondition {

      /**
       * Returns true if executionValue matches traceValue.
       * @param executionValue a value which is the currently being executed in the caller's code block
       * @param traceValue a value which was specified for tracing.
       */
      boolean evaluate (Object executionValue, Object traceValue);
   }


   //------ protected members -------------------------------------------------------------
   protected MatchingCondition _matchingCondition;
   /**
    * _logger is dereferenced without a null check by every logging method and by matches,
    * including its catch block, so it must be set before any of them is called.
    */
   protected SpecifiedValue _specifiedValue;
   protected ILoggerCategory _logger;
   /**
    * _key and _valueType are read only when _specifiedValue or _matchingCondition is null, to
    * build both on the first call to matches.
    */
   protected String _key;
   protected String _valueType;

   //------ methods -----------------------------------------------------------------------

   /**
    * Constructs Trace object.
    */
   public Trace (SpecifiedValue specifiedValue, MatchingCondition matchingCondition) {
      // Instances made with the no-argument constructor leave both fields null, so matches builds
      // them from _key and _valueType instead.
      _specifiedValue = specifiedValue;
      _matchingCondition = matchingCondition;
   }

   /**
    * Constructs Trace object.
   */
   public Trace () {
         
   }

   /**
    * Each info overload forwards its arguments unchanged, and only when matches returns true. A
    * mismatch, a null execution value or a failure while matching drops the message; only a debug
    * or info entry records why.
    */
   public void info (Object executionValue,String outTrace, String message, long suggestedCategory) {
      if (matches(executionValue)) {
         _logger.info(outTrace, message, suggestedCategory);
      }
   }

   public void info (Object executionValue,String outTrace, String message, long suggestedCategory, Object arg1) {
      if (matches(executionValue)) {
         _logger.info(outTrace, message, suggestedCategory, arg1);
      }
   }

   public void info (Object executionValue, String outTrace, String message, long suggestedCategory, Object arg1, Object arg2) {
      if (matches(executionValue)) {
         _logger.info(outTrace, message, suggestedCategory, arg1, arg2);
      }
   }

   public void info (Object executionValue, String outTrace, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3) {
      if (matches(executionValue)) {
         _logger.info(outTrace, message, suggestedCategory, arg1, arg2, arg3);
      }
   }

   public void info (Object executionValue, String outTrace, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3, Object arg4) {
      if (matches(executionValue)) {
         _logger.info(outTrace, message, suggestedCategory, arg1, arg2, arg3, arg4);
      }
   }

   public void info (Object executionValue, String outTrace, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
      if (matches(executionValue)) {
         _logger.info(outTrace, message, suggestedCategory, arg1, arg2, arg3, arg4, arg5);
      }
   }

   public void info (Object executionValue, String outTrace, String message, long suggestedCategory, Object[] args) {
      if (matches(executionValue)) {
         _logger.info(outTrace, message, suggestedCategory, args);
      }
   }

   public void info (Object executionValue, String outTrace, String message, long suggestedCategory, Object[] args, String bracketingID) {
      if (matches(executionValue)) {
         _logger.info(outTrace, message, suggestedCategory, args, bracketingID);
      }
   }

   public void info (Object executionValue, String outTrace, String message, Throwable throwable) {
      if (matches(executionValue)) {
         _logger.info(outTrace, message, throwable);
      }
   }

   public void info (Object executionValue, String outTrace, String message, Throwable throwable, Object[] args) {
      if (matches(executionValue)) {
         _logger.info(outTrace, message, throwable, args);
      }
   }

   /**
    * The exception overloads are still gated by the execution value, so an exception whose value
    * does not match is not logged.
    */
   public void info (Object executionValue, EpiException exception) {
      if (matches(executionValue)) {
         _logger.info(exception);
      }
   }

   public void info (Object executionValue, EpiRuntimeException exception) {
      if (matches(executionValue)) {
         _logger.info(exception);
      }
   }

   //------ protected methods -------------------------------------------------------------

   /**
    * Returns true if the specified execution value matches the value specified for tracing.
    * Creates the specified value and matching condition from the key and value type if not present.
    */
   protected boolean matches (Object executionValue) {

      // This runs before the try block. The conditions call getClass() on the execution value, so
      // a null must never reach them.
      if (executionValue == null) {
         _logger.debug("LOG_TRACE_MATCHES_NO_EXECUTIONVALUE", "Trace could not check for a match. Received null reference for execution value.", SuggestedCategory.ADMIN);
         return false;         
      }

      try {
      
         // If either field is null, both are replaced, including one that was already set.
         if (_specifiedValue == null || _matchingCondition == null){
            // Nothing is cached on this path, so every call logs at debug and returns false until
            // both the key and the value type are set.
            if (_key == null || _valueType == null) {
               _logger.debug("LOG_TRACE_MATCHES_NO_KEY_OR_VALUETYPE", "Trace could not check for a match. Discovered null reference for either key name, or value type, of value to be traced (traceValueType,traceKey) ({0},{1})", SuggestedCategory.ADMIN, this._valueType, this._key);
               return false;
            }
            // The type names are compared case-sensitively. Any other string, including one
            // spelled differently, falls through to the case-insensitive string comparison.
            if (this._valueType.equals("global_constant_int")){            
               _specifiedValue = new TraceValueFromGlobalConstant(_key, GlobalConstantType.INT);
               _matchingCondition = TraceConditionForGlobalConstant.INT_EQUALS_INT;
            } else if (this._valueType.equals("global_constant_decimal")){
               _specifiedValue = new TraceValueFromGlobalConstant(_key,GlobalConstantType.DECIMAL);            
               _matchingCondition = TraceConditionForGlobalConstant.DECIMAL_EQUALS_DECIMAL;
            } else if (this._valueType.equals("global_constant_boolean")){            
               _specifiedValue = new TraceValueFromGlobalConstant(_key, GlobalConstantType.BOOLEAN);
               _matchingCondition = TraceConditionForGlobalConstant.BOOLEAN_EQUALS_BOOLEAN;
            } else if (_valueType.equals("global_constant_date")) {            
               _specifiedValue = new TraceValueFromGlobalConstant(_key,GlobalConstantType.DATE);
               _matchingCondition = TraceConditionForGlobalConstant.DATE_EQUALS_DATE;
            } else {
               // default condition compares strings, ignoring case
               _specifiedValue = new TraceValueFromGlobalConstant(_key,GlobalConstantType.STRING);
               _matchingCondition = TraceConditionForGlobalConstant.STRING_EQUALS_STRING_IGNORE_CASE;            
            }
         }
      
         // getValue runs on every match, and nothing here keeps its result between calls.
         Object traceValue = _specifiedValue.getValue();
         if (traceValue == null) {
            _logger.debug("LOG_TRACE_MATCHES_NO_TRACEVALUE_EX", "Trace could not check for a match. The specified trace value was null", SuggestedCategory.ADMIN);
            return false;
         }
      
         // compare the execution value to the trace value
         if (!_matchingCondition.evaluate(executionValue,traceValue)) {
            // The log shows _specifiedValue.toString(), not the traceValue that was compared.
            _logger.debug("LOG_TRACE_MATCHES_FALSE_EX", "Trace found that execution value does not match value specified for tracing (executionValue,specifiedValue) ({0},{1})",SuggestedCategory.ADMIN, executionValue, _specifiedValue.toString());
            return false;
         }

         // if method hasn't returned by now, then execution value matches trace value
         _logger.debug("LOG_TRACE_MATCHES_TRUE_EX", "Trace found that execution value matches value specified for tracing (executionValue,specifiedValue) ({0},{1})",SuggestedCategory.ADMIN, executionValue, _specifiedValue.toString());
         return true;
      }
      catch (Throwable exception) {
         // Catching Throwable turns a failed cast, or an error while building or reading the trace
         // value, into "no match" instead of letting it reach the caller. If the constructor for
         // _specifiedValue throws, the field stays null and building is retried on the next call.
         _logger.info("EXP_TRACE_EXCEPTION_DURING_MATCHES_EX", "Exception while Trace was checking if the execution value matches the value specified for tracing", SuggestedCategory.ADMIN, exception);
         return false;
      }
   }
}

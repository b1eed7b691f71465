package com.quaretec.shr.util.logging;

/**
  * When matching value trace-condition evaluation, the expected classes may be specified. 
  */
public abstract class TraceConditionExpectedClassesPrerequisite implements Trace.MatchingCondition {

   //------ protected members -------------------------------------------------------------

   protected Class _classForExecutionValue;
   /**
    * Both class fields must be non-null: evaluate dereferences them on every call.
    */
   protected Class _classForTraceValue;
   
   //------ methods -----------------------------------------------------------------------   
   /**
    * Constructs TraceConditionExpectedClassesPrerequisite object.
    */
   public TraceConditionExpectedClassesPrerequisite (Class classForExecutionValue, Class classForTraceValue) {
      _classForExecutionValue = classForExecutionValue;
      _classForTraceValue = classForTraceValue;
   }

    // convenience method for MatchingCondition proto method evaluate
    public abstract boolean evaluateEx(Object executionValue, Object traceValue);

    // implementation of MatchingCondition proto method evaluate
    public boolean evaluate(Object executionValue, Object traceValue) {
        // isAssignableFrom also accepts subclasses. A value of any other type returns false before
        // evaluateEx can cast it. Both arguments must be non-null; Trace.matches guarantees this.
        if (_classForExecutionValue.isAssignableFrom(executionValue.getClass()) && _classForTraceValue.isAssignableFrom(traceValue.getClass())){
            return evaluateEx(executionValue, traceValue);
        } else{
            return false;
        }
   }
}

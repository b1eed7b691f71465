package com.quaretec.shr.util.logging;

import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;

import java.util.Date;

/**
  * Defines an "conditions" object that can be used to determine if an execution value "matches" a corresponding trace value.
  * Each MatchingCondition member returns true if the criterion passes. E.g.
  *
  * STRING_EQUALS_STRING will return true if the object passed in represents the same String as the matching String.
  * STRING_EQUALS_STRING_IGNORE_CASE will return true if the object passed in represents the same String as the matching String, ignoring case sensitivity.
  * INT_EQUALS_INT will return true if the object passed in represents the same integer as the matching integer.
  * Etc.
  *
  */
public final class TraceConditionForGlobalConstant {

  // [sub-section] string to string
  public static final Trace.MatchingCondition STRING_EQUALS_STRING_IGNORE_CASE = new TraceConditionExpectedClassesPrerequisite
    (String.class, GlobalConstant.class) {
    // Both casts are safe because the base class has already checked String and GlobalConstant.
    // The result is false when the constant's string is null.
    public boolean evaluateEx(Object executionValue, Object traceValue) {
      return ((String)executionValue).equalsIgnoreCase(((GlobalConstant)traceValue)
        .getGlobalConstantString());
    }
  };

  /**
   * Case-sensitive variant: "ABC" does not match "abc". Trace.matches never selects it by value
   * type.
   */
  public static final Trace.MatchingCondition STRING_EQUALS_STRING = new TraceConditionExpectedClassesPrerequisite
    (String.class, GlobalConstant.class) {
    public boolean evaluateEx(Object executionValue, Object traceValue) {
      return ((String)executionValue).equals(((GlobalConstant)traceValue)
        .getGlobalConstantString());
    }
  };

  // [sub-section] int to int
  public static final Trace.MatchingCondition INT_EQUALS_INT = new TraceConditionExpectedClassesPrerequisite
    (Integer.class, GlobalConstant.class) {
    // Only Integer passes the class check. A Long or Short holding the same number never matches.
    public boolean evaluateEx(Object executionValue, Object traceValue) {
      return ((Integer)executionValue).intValue() == 
        ((GlobalConstant)traceValue).getGlobalConstantInt();
    }
  };

  // [sub-section] double to double
  public static final Trace.MatchingCondition DECIMAL_EQUALS_DECIMAL = new TraceConditionExpectedClassesPrerequisite
    (Double.class, GlobalConstant.class) {
    // Only Double passes, so a Float never matches. The == comparison is exact: 0.1 + 0.2 does not
    // equal 0.3, and NaN never matches.
    public boolean evaluateEx(Object executionValue, Object traceValue) {
      return ((Double)executionValue).doubleValue() == 
        ((GlobalConstant)traceValue).getGlobalConstantDecimal();
    }
  };

  // [sub-section] boolean to boolean
    public static final Trace.MatchingCondition BOOLEAN_EQUALS_BOOLEAN = new TraceConditionExpectedClassesPrerequisite(Boolean.class, GlobalConstant.class) {
        // Only Boolean passes the class check.
        public boolean evaluateEx(Object executionValue, Object traceValue) {
            return ((Boolean)executionValue).booleanValue() ==
                ((GlobalConstant)traceValue).getGlobalConstantBoolean();
        }
    };

    // [sub-section] date to date
    public static final Trace.MatchingCondition DATE_EQUALS_DATE = new TraceConditionExpectedClassesPrerequisite
        (Date.class, GlobalConstant.class) {
        // Date.equals compares millisecond instants, so the same day at a different time does not
        // match. A null constant date gives false.
        public boolean evaluateEx(Object executionValue, Object traceValue) {
            return ((Date)executionValue).equals(((GlobalConstant)traceValue)
                    .getGlobalConstantDate());
        }
    };
}

/*
 * Defines the comparison operators as shared singletons, one per operator code from 0 to 7,
 * created once in the static initializer. Both createOperator overloads return these cached
 * instances, so instances for the same code are identical. Text is mapped to codes through the
 * index positions of DPBooleanOperator.OPERATORS.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dp.query.DPBooleanOperator;
import com.quaretec.shr.data.error.EpiDataError;

/**
 * Class which represents a boolean operator.
 */
public class BooleanOperator implements DPBooleanOperator {
  public static BooleanOperator EQUALS;
  public static BooleanOperator NOT_EQUALS;
  public static BooleanOperator GREATER_THAN;
  public static BooleanOperator GREATER_THAN_EQUALS;
  public static BooleanOperator LESS_THAN;
  public static BooleanOperator LESS_THAN_EQUALS;
  public static BooleanOperator LIKE;
  public static BooleanOperator IS_NULL;

  protected final int _operator;
  /**
   * Indexed by operator code; its size of 8 matches the initializer loop over codes 0 to 7.
   */
  protected static BooleanOperator[] _operators = new BooleanOperator[8];

  static {
    // The table must be filled before the named constants are assigned, because createOperator
    // only reads from it.
    for(int i = 0; i <= 7; i++) {
      _operators[i] = new BooleanOperator(i);
    }

    EQUALS = createOperator(OPERATOR_EQUALS);
    NOT_EQUALS = createOperator(OPERATOR_NOT_EQUALS);
    GREATER_THAN = createOperator(OPERATOR_GREATER_THAN);
    GREATER_THAN_EQUALS =
      createOperator(OPERATOR_GREATER_THAN_EQUALS);
    LESS_THAN = createOperator(OPERATOR_LESS_THAN);
    LESS_THAN_EQUALS = createOperator(OPERATOR_LESS_THAN_EQUALS);
    LIKE = createOperator(OPERATOR_LIKE);
    IS_NULL = createOperator(OPERATOR_IS_NULL);
  }

  protected BooleanOperator(int operator) {
    _operator = operator;
  }

  /**
   * An int code outside 0..7 raises ArrayIndexOutOfBoundsException rather than an EpiDataError.
   */
  public static BooleanOperator createOperator(int operator) {
    return _operators[operator];
  }

  /**
   * Linear search of the operator strings, where the matching index is the operator code; an
   * unknown string raises EpiDataError.
   */
  public static BooleanOperator createOperator(String operator) {
    for(int i = 0; i < DPBooleanOperator.OPERATORS.length; i++) {
      if(operator.equals(DPBooleanOperator.OPERATORS[i])) {
        return createOperator(i);
      }
    }
    
    throw new EpiDataError("Unknown operator: " + operator);
  }

  public int getOperator() {
    return _operator;
  }
  
  /**
   * Reverse lookup: the operator code indexes into the same OPERATORS array that
   * createOperator(String) searches.
   */
  public String getOperatorString() {
    return DPBooleanOperator.OPERATORS[_operator];
  }
}

package com.quaretec.shr.data.dp.query;

public interface DPBooleanOperator{

  public final static int OPERATOR_EQUALS = 0;

  public final static int OPERATOR_NOT_EQUALS = 1;

  public final static int OPERATOR_GREATER_THAN = 2;

  public final static int OPERATOR_GREATER_THAN_EQUALS = 3;

  public final static int OPERATOR_LESS_THAN = 4;

  public final static int OPERATOR_LESS_THAN_EQUALS = 5;

  public final static int OPERATOR_LIKE = 6;

  public final static int OPERATOR_IS_NULL = 7;

  /**
   * Indexed by operator code 0 to 7, in the spelling of the query language (the query string of a
   * comparison is written with these and parsed back): LIKE is "~=".
   */
  public final static String[] OPERATORS = { "=", "!=", ">", ">=", "<", "<=", "~=", "is null" };

  public int getOperator();

  public String getOperatorString();
}

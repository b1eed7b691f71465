/*
 * Arithmetic operator codes 0 through 6, each paired by index with a display symbol in OPERATORS.
 */
package com.quaretec.shr.data.dp.query;

public interface DPArithmeticOperator{

  public final static int OPERATOR_ADDITION = 0;
  
  public final static int OPERATOR_SUBTRACTION = 1;
  
  public final static int OPERATOR_MULTIPLICATION = 2;
  
  public final static int OPERATOR_DIVISION = 3;
  
  public final static int OPERATOR_NEGATION = 4;
  
  public final static int OPERATOR_MODULO = 5;
  
  public final static int OPERATOR_CONCATENATION = 6;
  
  /**
   * LOW_NUM and HIGH_NUM span every code from addition (0) to concatenation (6).
   */
  public final static int OPERATOR_LOW_NUM = OPERATOR_ADDITION;
  
  public final static int OPERATOR_HIGH_NUM = OPERATOR_CONCATENATION;
  
  /**
   * Looked up by operator code, so OPERATOR_MODULO (5) gives "%"; subtraction and negation both
   * map to "-".
   */
  public final static String[] OPERATORS = { "+", "-", "*", "/", "-", "%", "&&" };
  
  public int getOperator();
  
  public String getOperatorString();
}

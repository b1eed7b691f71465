/*
 * A binary arithmetic node whose two operand elements are combined by a DPArithmeticOperator.
 */
package com.quaretec.shr.data.dp.query;

public interface DPArithmeticExpression extends DPQueryElement{
  
  public DPQueryElement getLeftSide();
  
  public DPQueryElement getRightSide();
  
  public DPArithmeticOperator getOperator();
}

/*
 * LDAPQueryGenerator renders a comparison as a filter clause; greater-than, for instance, becomes
 * !(a<=b).
 */
package com.quaretec.shr.data.dp.query;

public interface DPComparisionExpression extends DPQueryExpression{
  public DPQueryElement getLeftSide();
  
  public DPQueryElement getRightSide();
  
  public DPBooleanOperator getOperator();
}

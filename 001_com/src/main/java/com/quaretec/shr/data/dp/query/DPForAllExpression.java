/*
 * Exposes a variable name, a target field element and a nested condition; LDAPQueryGenerator adds
 * nothing for this type.
 */
package com.quaretec.shr.data.dp.query;

public interface DPForAllExpression extends DPQueryExpression{
  public String getVariableName();
  public DPFieldElement getTargetFieldElement();
  public DPQueryExpression getCondition();
}

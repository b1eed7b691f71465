/*
 * LDAPQueryGenerator emits "!(inner)" for this expression and nothing when the inner expression is
 * null.
 */
package com.quaretec.shr.data.dp.query;

public interface DPNotQueryExpression extends DPQueryExpression{
  public DPQueryExpression getQueryExpression();
}

/*
 * In LDAP filters this expression becomes "|" followed by each child wrapped in parentheses.
 */
package com.quaretec.shr.data.dp.query;

public interface DPOrQueryExpression extends DPQueryExpression{
  public DPQueryExpression[] getQueryExpressions();
}

/*
 * LDAPQueryGenerator escapes getVariable().toString() before placing it in a filter value.
 */
package com.quaretec.shr.data.dp.query;

public interface DPVariableElement extends DPQueryElement{
  
  public String getName();
  
  public Object getVariable();
  
  public boolean isSet();
}

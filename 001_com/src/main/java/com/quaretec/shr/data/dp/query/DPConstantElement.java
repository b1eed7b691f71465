package com.quaretec.shr.data.dp.query;

/**
 * Literal operand; its toString() is escaped before entering an LDAP filter.
 */
public interface DPConstantElement extends DPQueryElement{
  
  /**
  * Gets the constant value of this element
  */
 
  public Object getConstant();
}

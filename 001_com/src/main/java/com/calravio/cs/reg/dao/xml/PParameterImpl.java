package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PParameter;

/**
 * Adds the key field that PParameterDAOImpl uses to index parameters.
 */
public class PParameterImpl extends PParameter
{
  /**
   * Returns a String value that uniquely identifies the DAO object within the session.
   * This might be an object identifier if all identifiers are unique within the session.
   * This would be the primary key if the primary key is a single column.
   * For multi-column keys, the identifier would have to include all key column values.
   * When performing database updates the identifier is often handy for error messages.
   *
   * @return unique id value for the object
   */
  public String getDaoId()
  {
    StringBuffer b = new StringBuffer();
    b.append(contextIDId);
    b.append('\u001F');
    return b.toString();
  }
  
  private String contextIDId;
  
  String getContextIDId()
  {
    return contextIDId;
  }
  
  void setContextIDId(String contextIDId)
  {
    this.contextIDId = contextIDId;
  }
  
  
}

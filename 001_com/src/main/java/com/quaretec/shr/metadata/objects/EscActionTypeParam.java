package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * The EscActionTypeParam meta data object
 * 
 */
public class EscActionTypeParam extends Table
{
  /**
   * Constructs a EscActionTypeParam object with the given meta data and name strings
   */
  public EscActionTypeParam(Metadata metadata, String name, GUID actionTypeGUID)
  {
    super(metadata, name);
    // Links this param to its parent type; insert() writes it as esc_action_type_id.
    _actionTypeGUID = actionTypeGUID;
  }

  /**
   * Constructs a EscActionTypeParam object with the given meta data and name strings
   */
  public EscActionTypeParam(Metadata metadata, GUID guid, String name, GUID actionTypeGUID)
  {
    super(metadata, guid, name);
    _actionTypeGUID = actionTypeGUID;
  }

  /**
   * Inserts this esc action type param into the database
   */
  public void insert() throws EpiException
  {
    StringBuffer sql = new StringBuffer();
    sql.append("insert into esc_action_type_param (esc_action_type_param_id, param_name, esc_action_type_id) values(");

    sql.append("'" + getID() + "',");
    sql.append("'" + getName() + "',");
    // A null parent GUID is written as the quoted text 'null', not as SQL NULL.
    sql.append("'" + _actionTypeGUID + "')");

    getMetadata().executeStatement(sql.toString());
  }

  /**
   * Returns a string representation of this object
   */
  public String toString()
  {
    StringBuffer result = new StringBuffer();
    result.append("[EscActionTypeParam]\n");
    result.append("\tId = " + getID() + "\n");
    result.append("\tName = " + getName() + "\n");
    result.append("\tTypeId = " + _actionTypeGUID + "\n");
    return result.toString();
  }

  // Attributes
  private GUID _actionTypeGUID = null;
}

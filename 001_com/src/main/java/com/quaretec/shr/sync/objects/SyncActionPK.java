package com.quaretec.shr.sync.objects;

import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;

import java.io.Serializable;

/**
 * One primary key column of the record a sync action changed: the column name, its sync data
 * type (STRING, NCHAR, GUID, INT, BINARY, CONSTANT, ...) and its value. BINARY and BLOB values
 * are kept as bytes, every other type as it was given (normally a String). The first key column
 * of an action is logged with the action itself (e_sync_action); further ones go to
 * e_sync_action_pk.
 */
public class SyncActionPK
  implements SyncConstants, Serializable
{
  /**
   * Transient, like the action of a SyncActionValue.
   */
  private transient SyncAction _action = null;
  private int _id;
  private String _columnName = null;
  private String _columnDataType = null;
  private Object _columnValue = null;
  private byte[] _columnDataValue = null;
  private boolean _binaryValue = false;

  public static final transient String _tableName = new String("e_sync_action_pk");

  public static final transient String[] _dbColumns = { "sync_action_pk_id", "sync_action_id", "pk_column_name", "pk_data_type", "pk_value", "pk_bin_value", "pk_nvalue" };

  public SyncActionPK(SyncAction p_action, String p_name, Object p_value, String p_type) throws SyncException
  {
    this(0, p_action, p_name, p_value, p_type);
  }

  /**
   * Takes the id the row gets in e_sync_action_pk.
   */
  public SyncActionPK(int p_id, SyncAction p_action, String p_name, Object p_value, String p_type) throws SyncException
  {
    if (p_name == null)
      throw new SyncException("SYNC_ACTION", "The primary key column name is null");
    this._id = p_id;
    this._action = p_action;
    this._columnName = p_name;
    this._columnDataType = (p_type == null) ? "STRING" : p_type;

    if ("BINARY".equals(this._columnDataType) || "BLOB".equals(this._columnDataType) || (p_value instanceof byte[]))
    {
      // Strings are encoded with the platform default charset, as for action values.
      if (p_value instanceof String)
        this._columnDataValue = ((String) p_value).getBytes();
      else
        this._columnDataValue = (byte[]) p_value;
      this._columnValue = this._columnDataValue;
      this._binaryValue = true;
    }
    else
    {
      this._columnValue = p_value;
      this._binaryValue = false;
    }
  }

  public String getName()
  {
    return this._columnName;
  }

  public String getColumnType()
  {
    return this._columnDataType;
  }

  public String getColumnDataType()
  {
    return this._columnDataType;
  }

  /**
   * The bytes of a binary value, else null.
   */
  public byte[] getColumnData()
  {
    return this._columnDataValue;
  }

  /**
   * The key value: a byte[] for binary values, otherwise the value as given.
   */
  public Object getValue()
  {
    return this._columnValue;
  }

  /**
   * The value as a string; null for binary values, which are read through getColumnData.
   */
  public String getColumnValue()
  {
    return this._binaryValue ? null : (this._columnValue == null ? null : this._columnValue.toString());
  }

  public boolean isBinaryValue()
  {
    return this._binaryValue;
  }

  /**
   * True for the unicode types (NCHAR, NTEXT), which are stored in pk_nvalue.
   */
  public boolean isMultiByteValue()
  {
    return "NCHAR".equals(this._columnDataType) || "NTEXT".equals(this._columnDataType);
  }

  public SyncAction getAction()
  {
    return this._action;
  }

  public int get_id()
  {
    return this._id;
  }

  public void set_id(int p_id)
  {
    this._id = p_id;
  }

  public String toString()
  {
    return this._columnName + "(" + this._columnDataType + ")=" + (this._binaryValue ? "<binary>" : String.valueOf(this._columnValue));
  }
}

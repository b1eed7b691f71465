/*
 * Holds one column's new and old value for a sync action. setValue, called from every constructor,
 * picks the storage form from the type name: text types go to the String fields and BINARY, BLOB
 * and SERIALIZED go to the byte[] fields. BLOB, CLOB and NTEXT are marked long and are kept inline
 * only up to s_maxLongValSize, which the static block reads once from the sync.value.max system
 * property. Readers get values back as raw objects, deserialized by bio type, or through an
 * ILargeObjectHandler when the value is a reference.
 */
package com.quaretec.shr.sync.objects;

import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.pkg.ILargeObjectHandler;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.Serializable;

public class SyncActionValue
  implements SyncConstants, Serializable
{
  public static transient ILoggerCategory _log = LoggerFactory.getInstance(SyncActionValue.class);

  /**
   * _action is transient, so a copy restored by Java serialization returns null from getAction().
   */
  private transient SyncAction _action = null;
  private String _columnName = null;
  private boolean _isRef = false;
  private String _columnDataType = null;
  private int _id;

  /**
   * setValue fills only one pair: _columnValue/_oldValue for text types, or
   * _columnDataValue/_columnOldDataValue for binary types.
   */
  private String _columnValue = null; private String _oldValue = null; private byte[] _columnDataValue = null;
  private byte[] _columnOldDataValue = null;
  private boolean _longValue = false;
  private boolean _binaryValue = false;

  /**
   * Holds the limit up to which BLOB, CLOB and NTEXT values are kept inline. It is set by the
   * static block at the end of the class, which runs after this initializer.
   */
  static int s_maxLongValSize = -1;
  public static final String MAX_LONG_VAL_SIZE_PARAM = "sync.value.max";
  public static final int DEFAULT_MAX_LONG_VAL_SIZE = 128; 
  /**
   * Starts true and only setValue turns it off, so BINARY, SERIALIZED and short text values always
   * report inline() as true.
   */
  private boolean _saveInline = true;

  public static final transient String _tableName = new String("e_sync_action_value");

  public static final transient String[] _dbColumns = { "sync_action_value_id", "sync_action_id", "column_name", "data_type", "value", "old_value", "is_long_flag", "nvalue", "nold_value", "bin_value", "old_bin_value", "long_value", "long_binary_value", "long_nvalue" };

  /**
   * Takes the id as given and stores the values unserialized; the long flag comes from the type
   * alone.
   */
  public SyncActionValue(int p_id, SyncAction p_action, String p_name, Object p_value, Object p_oldValue, String p_type)
  {
    this._id = p_id;
    this._action = p_action;
    this._columnName = p_name;
    setValue(p_type, p_value, p_oldValue);
  }

  /**
   * _longValue is assigned after setValue, so p_longValue overrides the flag derived from the type
   * while inline() keeps what setValue computed. For example, a 500-char CLOB created with false
   * reports isLargeValue() false and inline() false. _id stays 0.
   */
  SyncActionValue(SyncAction p_action, String p_name, Object p_value, boolean p_longValue, boolean p_ref, Object p_oldValue, String p_type)
    throws SyncException
  {
    this._action = p_action;
    this._columnName = p_name;
    this._isRef = p_ref;
    setValue(p_type, p_value, p_oldValue);
    this._longValue = p_longValue;
  }

  public SyncActionValue(SyncAction p_action, String p_name, Object p_value, Object p_oldValue, String p_type) throws SyncException
  {
    this._action = p_action;
    this._columnName = p_name;
    // setValue sees only the serialized forms, and its casts need a String or byte[], or a
    // ClassCastException is thrown.
    Object serValue = SyncMetadataUtils.serialize(p_value);
    Object serOldValue = SyncMetadataUtils.serialize(p_oldValue);
    setValue(p_type, serValue, serOldValue);
  }

  private void setValue(String p_type, Object p_value, Object p_oldValue)
  {
    this._longValue = false;
    this._columnDataType = p_type;

    // Strings given for a binary type become bytes in the platform default charset; any other
    // non-null object that is not a byte[] fails the cast.
    if (("BINARY".equals(p_type)) || ("BLOB".equals(p_type)) || ("SERIALIZED".equals(p_type)))
    {
      if ((p_value instanceof String))
      {
        if (p_value != null)
          this._columnDataValue = ((String)p_value).getBytes();
      }
      else
      {
        this._columnDataValue = ((byte[])p_value);
      }

      if ((p_oldValue instanceof String))
      {
        if (p_oldValue != null)
          this._columnOldDataValue = ((String)p_oldValue).getBytes();
      }
      else
      {
        this._columnOldDataValue = ((byte[])p_oldValue);
      }

      // With the default limit of 128, a 100-byte BLOB stays inline, while a 200-byte or null one
      // does not. If the property failed to parse, the limit is -1 and even an empty array is
      // stored out of line.
      if ("BLOB".equals(p_type))
      {
        this._longValue = true;

        // values larger than the limit are not stored inline
        int maxLen = s_maxLongValSize;
        if ((this._columnDataValue == null) || (this._columnDataValue.length > maxLen)) {
          this._saveInline = false;
        }
      }
      this._binaryValue = true;
    }
    else
    {
      // Text values must be Strings or null. Only the new value is checked against the limit.
      this._columnValue = ((String)p_value);
      this._oldValue = ((String)p_oldValue);
      if (("CLOB".equals(p_type)) || ("NTEXT".equals(p_type)))
      {
        this._longValue = true;

        int maxLen = s_maxLongValSize;
        if ((this._columnValue == null) || (this._columnValue.length() > maxLen)) {
          this._saveInline = false;
        }
      }

      // This runs after the long checks, so a null type is never treated as long.
      if (p_type == null) {
        this._columnDataType = "STRING";
      }
      this._binaryValue = false;
    }
  }

  public Object getValue() throws SyncException
  {
    if (isRefValue()) {
      throw new SyncException("SYNC_ACTION", "This is a ref. You must use the getRefValue() method");
    }
    return getValueAsObject();
  }

  /**
   * Makes the same ref check as getValue(), then passes the raw String or byte[] to
   * SyncMetadataUtils.deserialize with the given bioType.
   */
  public Object getValue(int bioType) throws SyncException {
    if (isRefValue()) {
      throw new SyncException("SYNC_ACTION", "This is a ref. You must use the getRefValue() method");
    }
    Object value = getValueAsObject();
    return SyncMetadataUtils.deserialize(value, bioType);
  }

  /**
   * Unlike getValue(), this returns a non-ref value raw instead of throwing. For a ref, the stored
   * value is the lookup key: bytes are decoded in the default charset, and a binary ref with null
   * bytes falls back to _columnValue, which setValue leaves null for binary types.
   */
  public Object getRefValue(ILargeObjectHandler lh) throws SyncException
  {
    if (!isRefValue())
    {
      return getValueAsObject();
    }

    if (lh == null) {
      throw new SyncException("SYNC_ACTION", "Large value handler is null");
    }
    String key = (this._binaryValue && this._columnDataValue != null) ? new String(this._columnDataValue) : this._columnValue;
    return lh.getObjectRef(key, this._binaryValue);
  }

  private Object getValueAsObject() {
    Object retValue = null;
    if (!this._binaryValue)
      retValue = this._columnValue;
    else {
      retValue = this._columnDataValue;
    }
    return retValue;
  }

  /**
   * Reads from the same pair that getValueAsObject() uses, so it never actually throws.
   */
  public Object getOldValue() throws SyncException
  {
    Object retValue = null;
    if (!this._binaryValue)
      retValue = this._oldValue;
    else {
      retValue = this._columnOldDataValue;
    }
    return retValue;
  }

  public String getColumnName()
  {
    return this._columnName;
  }

  /**
   * Returns the text form only; it is null for binary types.
   */
  public String getColumnValue()
  {
    return this._columnValue;
  }

  public boolean isLargeValue()
  {
    return this._longValue;
  }

  public boolean isBinaryValue()
  {
    return this._binaryValue;
  }

  public boolean isRefValue()
  {
    return this._isRef;
  }

  public String getColumnOldValue()
  {
    return this._oldValue;
  }

  public SyncAction getAction()
  {
    return this._action;
  }

  public String getColumnType()
  {
    return this._columnDataType;
  }

  public boolean inline()
  {
    return this._saveInline;
  }

  public int get_id()
  {
    return this._id;
  }

  public byte[] getColumnDataValue()
  {
    return this._columnDataValue;
  }

  public byte[] get_columnOldDataValue()
  {
    return this._columnOldDataValue;
  }

  public void set_id(int _id)
  {
    this._id = _id;
  }

  // reads the inline size limit for long values from the system property
  static
  {
    // A value that fails to parse leaves the limit at -1 and logs the error. Only a missing
    // property gives 128. _log is initialized earlier in textual order, so it is ready here.
    s_maxLongValSize = -1;

    String maxSize = System.getProperty("sync.value.max");
    if (maxSize != null)
    {
      try
      {
        s_maxLongValSize = Integer.parseInt(maxSize);
      }
      catch (NumberFormatException e)
      {
        _log.error("LOG_SYNCACTIONVALUE_MAXSIZEPARSEERROR", "Error parsing system property {0} ({1})", e, new Object[] { "sync.value.max", maxSize });
      }
    }
    else
    {
      s_maxLongValSize = 128;
    }
  }
}

package com.quaretec.shr.sync.objects;

import com.quaretec.shr.sm.JMXListAttributeInfo;

import java.io.Serializable;

/**
 * One alternate key violation found by SyncAlternateKeyChecker: the table, the alternate key
 * columns, the duplicated values (comma separated, in column order) and how many rows hold them.
 * Shown as one row of the AK results list.
 */
public class SyncAKResults
  implements Serializable
{
  /** The columns of the AK results list; getRowDataFormat gives a row in this order. */
  public static final JMXListAttributeInfo[] SYNCAKRESULTS_JMX_ATTRIBUTES = new JMXListAttributeInfo[] {
    new JMXListAttributeInfo("tablename", JMXListAttributeInfo.STRING_TYPE, true),
    new JMXListAttributeInfo("columns", JMXListAttributeInfo.STRING_TYPE, true),
    new JMXListAttributeInfo("values", JMXListAttributeInfo.STRING_TYPE, true),
    new JMXListAttributeInfo("count", JMXListAttributeInfo.STRING_TYPE, true)
  };

  private String _tableName;
  private String _columns;
  private String _values;
  private String _count;

  public SyncAKResults(String p_tableName, String p_columns, String p_values, String p_count)
  {
    this._tableName = p_tableName;
    this._columns = p_columns;
    this._values = p_values;
    this._count = p_count;
  }

  public String getTableName()
  {
    return this._tableName;
  }

  public String getColumns()
  {
    return this._columns;
  }

  public String getValues()
  {
    return this._values;
  }

  public String getCount()
  {
    return this._count;
  }

  public Object[] getRowDataFormat()
  {
    return new Object[] { this._tableName, this._columns, this._values, this._count };
  }

  public String toString()
  {
    return this._tableName + "(" + this._columns + ") = (" + this._values + ") x " + this._count;
  }
}

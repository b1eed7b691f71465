/*
 * Holds one row of typed column values, addressed by a 1-based column index as in JDBC, with an
 * optional collation key per column for locale-aware string ordering. The constructor creates one
 * DataValue for each entry of the type array. The typed getters and setters check the index
 * through validRange and then delegate to that DataValue. setCollationKey reads the column's
 * current string value, so it must run after the string is set. The key it stores is what
 * getCollationKey returns, and it stays null for columns never keyed.
 */
package com.quaretec.shr.util.db;

import com.quaretec.shr.util.exceptions.EpnyRuntimeException;
import com.quaretec.shr.util.resource.ResourceContext;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Date;
import java.util.Locale;

public class Record
{
    /**
     * The array length fixes the column count. Both arrays are sized from it, and the m_keys
     * entries start as null.
     */
    public Record(int fieldTypes[])
    {
        m_dataValues = new DataValue[fieldTypes.length];
        m_keys = new CollationKey[fieldTypes.length];
        for(int i = 0; i < fieldTypes.length; i++)
            m_dataValues[i] = new DataValue(fieldTypes[i]);

    }

    public DataValue[] getDataValues()
    {
        return m_dataValues;
    }

    /**
     * Converts the 1-based index to an array slot. Index 0, or anything above size(), throws
     * EpnyRuntimeException with the index in the message. For a 3-column record, indexes 1 to 3
     * map to slots 0 to 2.
     */
    public DataValue getDataValue(int idx)
    {
        if(validRange(idx))
            return m_dataValues[idx - 1];
        else
            throw new EpnyRuntimeException((new StringBuffer()).append("Index out of Bounds in Record: ").append(idx).toString());
    }

    public int size()
    {
        return m_dataValues.length;
    }

    /**
     * Valid indexes run from 1 to size() inclusive, so a record built from an empty type array
     * accepts none.
     */
    public boolean validRange(int index)
    {
        return index > 0 && index <= size();
    }

    public int getDataType(int columnIndex)
    {
        if(validRange(columnIndex))
            return m_dataValues[columnIndex - 1].getDataType();
        else
            throw new EpnyRuntimeException("Index out of Bounds in Record");
    }

    public short getShort(int columnIndex)
    {
        if(validRange(columnIndex))
            return m_dataValues[columnIndex - 1].getShort();
        else
            throw new EpnyRuntimeException("Index out of Bounds in Record");
    }

    public int getInt(int columnIndex)
    {
        if(validRange(columnIndex))
            return m_dataValues[columnIndex - 1].getInt();
        else
            throw new EpnyRuntimeException("Index out of Bounds in Record");
    }

    public long getLong(int columnIndex)
    {
        if(validRange(columnIndex))
            return m_dataValues[columnIndex - 1].getLong();
        else
            throw new EpnyRuntimeException("Index out of Bounds in Record");
    }

    public double getDouble(int columnIndex)
    {
        if(validRange(columnIndex))
            return m_dataValues[columnIndex - 1].getDouble();
        else
            throw new EpnyRuntimeException("Index out of Bounds in Record");
    }

    public boolean getBoolean(int columnIndex)
    {
        if(validRange(columnIndex))
            return m_dataValues[columnIndex - 1].getBoolean();
        else
            throw new EpnyRuntimeException("Index out of Bounds in Record");
    }

    public String getString(int columnIndex)
    {
        if(validRange(columnIndex))
            return m_dataValues[columnIndex - 1].getString();
        else
            throw new EpnyRuntimeException("Index out of Bounds in Record");
    }

    public Date getDate(int columnIndex)
    {
        if(validRange(columnIndex))
            return m_dataValues[columnIndex - 1].getDate();
        else
            throw new EpnyRuntimeException("Index out of Bounds in Record");
    }

    public Date getTimestamp(int columnIndex)
    {
        if(validRange(columnIndex))
            return m_dataValues[columnIndex - 1].getTimestamp();
        else
            throw new EpnyRuntimeException("Index out of Bounds in Record");
    }

    public byte[] getBytes(int columnIndex)
    {
        if(validRange(columnIndex))
            return m_dataValues[columnIndex - 1].getBytes();
        else
            throw new EpnyRuntimeException("Index out of Bounds in Record");
    }

    public CollationKey getCollationKey(int columnIndex)
    {
        if(validRange(columnIndex))
            return m_keys[columnIndex - 1];
        else
            throw new EpnyRuntimeException("Index out of Bounds in Record");
    }

    /**
     * The setters go through getDataValue, so a bad index fails with the message that includes the
     * index.
     */
    public void setShort(int columnIndex, short shortValue)
    {
        DataValue data_value = getDataValue(columnIndex);
        data_value.setShort(shortValue);
    }

    public void setInt(int columnIndex, int intValue)
    {
        DataValue data_value = getDataValue(columnIndex);
        data_value.setInt(intValue);
    }

    public void setLong(int columnIndex, long longValue)
    {
        DataValue data_value = getDataValue(columnIndex);
        data_value.setLong(longValue);
    }

    public void setDouble(int columnIndex, double doubleValue)
    {
        DataValue data_value = getDataValue(columnIndex);
        data_value.setDouble(doubleValue);
    }

    public void setString(int columnIndex, String stringValue)
    {
        DataValue data_value = getDataValue(columnIndex);
        data_value.setString(stringValue);
    }

    public void setTimestamp(int columnIndex, Date timestampValue)
    {
        DataValue data_value = getDataValue(columnIndex);
        data_value.setTimestamp(timestampValue);
    }

    public void setBoolean(int columnIndex, boolean boolValue)
    {
        DataValue data_value = getDataValue(columnIndex);
        data_value.setBoolean(boolValue);
    }

    /**
     * Builds the collator from the current ResourceContext's locale on every call, so a key
     * reflects the locale in effect when it was made.
     */
    public void setCollationKey(int columnIndex, boolean nocase)
    {
        Locale locale = ResourceContext.getCurrentContext().getLocale();
        Collator collator = Collator.getInstance(locale);
        // Strength 1 is Collator.SECONDARY, under which differences of case alone are ignored, so
        // "abc" and "ABC" get equal keys.
        if(nocase)
            collator.setStrength(1);
        // getString checks the index first, so an out-of-range column throws before m_keys is
        // indexed. A null string is keyed as the empty string and sorts together with empty
        // values.
        String value = getString(columnIndex);
        if(value == null)
            value = "";
        m_keys[columnIndex - 1] = collator.getCollationKey(value);
    }

    public boolean isNull(int index)
    {
        if(validRange(index))
            return m_dataValues[index - 1].isNull();
        else
            throw new EpnyRuntimeException("Index out of Bounds in Record");
    }

    private DataValue m_dataValues[];
    /**
     * Runs parallel to m_dataValues: slot i holds the key for column i + 1.
     */
    private CollationKey m_keys[];
}

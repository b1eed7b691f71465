/*
 * Holds one nullable database value tagged with a DataType code; OrderByClause compares
 * non-VARCHAR columns through it. Each setter clears the null flag, retags the value and fills one
 * slot: stringValue for VARCHAR, dateValue for TIMESTAMP, doubleValue for DOUBLE, and longValue
 * for the integer kinds and BOOLEAN. Getters branch on the tag to convert from that slot,
 * returning null, 0 or false for a null value. compare orders two values by the tag of its first
 * argument.
 */
package com.quaretec.shr.util.db;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class DataValue {
	private int valueType;
	private boolean nullValue;
	private String stringValue;
	private long longValue;
	private double doubleValue;
	private Date dateValue;
	/**
	 * A new value is null; vt only sets the tag that getDataType reports until a setter replaces
	 * it.
	 */
	public DataValue(int vt)
	{
		valueType=DataType.VARCHAR;
		nullValue=true;
		valueType=vt;
	}
	public boolean isNull()
	{
		return this.nullValue;
	}
	
	public int getDataType()
	{
		return this.valueType;
	}
	
	public String getString()
	{
		if (nullValue)
			return null;
		if (valueType==DataType.VARCHAR)
			return this.stringValue;
		if (valueType==DataType.BIGINT)
			return Long.toString(this.longValue);
		// BOOLEAN is stored as 1 or 0 in longValue, so setBoolean(true) reads back as "true".
		if (valueType==DataType.BOOLEAN)
			return this.longValue!=0?"true":"false";
		if (valueType==DataType.DOUBLE)
			return Double.toString(this.doubleValue);
		if (valueType==DataType.FLOAT)
			return Float.toString((float) this.doubleValue);
		if (valueType==DataType.INTEGER)
			return Integer.toString((int) this.longValue);
		// Uses Date.toString, so the text follows that fixed format rather than a database format.
		if (valueType==DataType.TIMESTAMP)
			return this.dateValue.toString();
		if (valueType==DataType.TINYINT)
			return Integer.toString((int) this.longValue);
		return null;
	}
	public boolean getBoolean()
	{
		if (nullValue)
			return false;
		if (valueType==DataType.VARCHAR) {
      // Case-insensitive, so "YES", "True" and "1" are true, while "2" or "y" are false.
      if(this.stringValue.equalsIgnoreCase("Yes") || this.stringValue.equalsIgnoreCase("true") || this.stringValue.equalsIgnoreCase("1")) {
        return true;
      }
      return false;
    }
		// Numeric kinds are true only for exactly 1: a long of 2 or a double of 0.5 gives false.
		if (this.valueType==DataType.BIGINT)
			return this.longValue==1;
		if (valueType==DataType.BOOLEAN)
			return this.longValue==1;
		if (valueType==DataType.DOUBLE)
			return this.doubleValue==1.0f;
		if (valueType==DataType.FLOAT)
			return this.doubleValue==1.0;
		if (valueType==DataType.INTEGER)
			return this.longValue==1;
		if (valueType==DataType.TIMESTAMP)
			return false;
		if (valueType==DataType.TINYINT)
			return this.longValue==1;
		
		return false;
	}
	
	public int getInt()
	{
		if (this.nullValue)
			return 0;
		// Integer.valueOf throws NumberFormatException for text such as "1.5" or "abc"; no
		// fallback is applied.
		if (this.valueType==DataType.VARCHAR)
			return Integer.valueOf(this.stringValue).intValue();
		// The cast keeps the low 32 bits, e.g. 4294967297L becomes 1.
		if (this.valueType==DataType.BIGINT)
			return (int) this.longValue;
		if (this.valueType==DataType.BOOLEAN)
			return (int) this.longValue;
		if (this.valueType==DataType.DOUBLE)
			return (int) this.doubleValue;
		if (this.valueType==DataType.FLOAT)
			return (int) this.doubleValue;
		if (this.valueType==DataType.INTEGER)
			return (int) this.longValue;
		if (this.valueType==DataType.TIMESTAMP)
			return 0;
		if (this.valueType==DataType.TINYINT)
			return (int)this.longValue;
		return 0;
	}
	
	public short getShort()
	{
		if (this.nullValue)
			return 0;
		// Short.valueOf throws for text outside -32768..32767, such as "70000".
		if (this.valueType==DataType.VARCHAR)
			return Short.valueOf(this.stringValue).shortValue();
		// Narrowing keeps the low 16 bits, so 70000 becomes 4464.
		if (this.valueType==DataType.BIGINT)
			return (short) this.longValue;
		if (this.valueType==DataType.BOOLEAN)
			return (short) this.longValue;
		if (this.valueType==DataType.DOUBLE)
			return (short) this.doubleValue;
		if (this.valueType==DataType.FLOAT)
			return (short) this.doubleValue;
		if (this.valueType==DataType.INTEGER)
			return (short) this.longValue;
		if (this.valueType==DataType.TIMESTAMP)
			return 0;
		if (this.valueType==DataType.TINYINT)
			return (short) this.longValue;
		return 0;
	}
	
	public long getLong()
	{
		if (this.nullValue)
			return 0;
		if (this.valueType==DataType.VARCHAR)
			return Long.valueOf(this.stringValue).longValue();
		if (this.valueType==DataType.BIGINT)
			return this.longValue;
		if (this.valueType==DataType.BOOLEAN)
			return this.longValue;
		// Double to long truncates toward zero, so -2.7 gives -2.
		if (this.valueType==DataType.DOUBLE)
			return (long) this.doubleValue;
		if (this.valueType==DataType.FLOAT)
			return (long) this.doubleValue;
		if (this.valueType==DataType.INTEGER)
			return this.longValue;
		if (this.valueType==DataType.TIMESTAMP)
			return 0;
		if (this.valueType==DataType.TINYINT)
			return this.longValue;
		return 0;
	}
	
	public Date getDate()
	{
		if (this.nullValue)
			return null;
		if (this.valueType==DataType.VARCHAR) {
      try {
        // Parsed with the default-locale date format; text that does not parse gives null instead
        // of an exception.
        DateFormat df = DateFormat.getDateInstance();
        return df.parse(this.stringValue);
      } catch (ParseException e) {
        return null;
      }
    }      
		if (this.valueType==DataType.TIMESTAMP)
			return this.dateValue;
		return null;
	}

	public Date getTimestamp()
	{
		return getDate();
	}
	
	/**
	 * Always null, whatever the stored value.
	 */
	public byte[] getBytes()
	{
		return null;
	}
	
	public double getDouble()
	{
		if (this.nullValue)
			return 0;
		if (this.valueType==DataType.VARCHAR)
			return Double.valueOf(this.stringValue).doubleValue();
		if (this.valueType==DataType.BIGINT)
			return this.longValue;
		if (this.valueType==DataType.BOOLEAN)
			return this.longValue;
		if (this.valueType==DataType.DOUBLE)
			return this.doubleValue;
		if (this.valueType==DataType.FLOAT)
			return this.doubleValue;
		if (this.valueType==DataType.INTEGER)
			return this.longValue;
		if (this.valueType==DataType.TIMESTAMP)
			return 0;
		if (this.valueType==DataType.TINYINT)
			return this.longValue;
		return 0;

	}
	
	/**
	 * A null argument is ignored, leaving the previous value and tag in place rather than making
	 * the value null.
	 */
	public void setString(String s)
	{
		if (s!=null)
		{
			nullValue=false;
			valueType=DataType.VARCHAR;
			this.stringValue=s;
		}
	}
	public void setBoolean(boolean i)
	{
		nullValue=false;
		valueType=DataType.BOOLEAN;
		this.longValue=i?1:0;
	}	
	public void setInt(int i)
	{
		nullValue=false;
		valueType=DataType.INTEGER;
		this.longValue=i;
	}
	public void setShort(short i)
	{
		nullValue=false;
		// Shorts are tagged TINYINT, so getShort and compare read them through the TINYINT
		// branches.
		valueType=DataType.TINYINT;
		this.longValue=i;
	}
	public void setLong(long i)
	{
		nullValue=false;
		valueType=DataType.BIGINT;
		this.longValue=i;
	}
	public void setDouble(double i)
	{
		nullValue=false;
		valueType=DataType.DOUBLE;
		this.doubleValue=i;
	}
	
	public void setDate(Date i)
	{
		// As with setString, a null date leaves the current state untouched.
		if (i!=null)
		{
		nullValue=false;
		valueType=DataType.TIMESTAMP;
		this.dateValue=i;
		}
	}

	public void setTimestamp(Date i)
	{
		setDate(i);
	}	

	/**
	 * The type of a picks the branch, and b is read through the matching getter. Equal values
	 * give 0, and a true boolean sorts before false. The timestamp and string branches return
	 * compareTo results, with a null sorting first.
	 */
	public static int compare(DataValue a, DataValue b)
	{
		// b is read through a's getter, so a mixed pair converts b: an INTEGER 5 against a VARCHAR
		// "7" calls getInt on "7" and returns -1.
		int data_type = a.getDataType();
		if (data_type == DataType.INTEGER) {
			return Integer.compare(a.getInt(), b.getInt());
		}
		if (data_type == DataType.BIGINT) {
			return Long.compare(a.getLong(), b.getLong());
		}
		if (data_type == DataType.TINYINT) {
			// Both shorts widen to int for the comparison.
			return Integer.compare(a.getShort(), b.getShort());
		}
		if (data_type == DataType.DOUBLE || data_type == DataType.FLOAT) {
			double da = a.getDouble(), db = b.getDouble();
			// Explicit tests rather than subtraction; if either side is NaN both tests fail and
			// the result is 0.
			return da < db ? -1: (da > db ? 1 : 0);
		}
		if (data_type == DataType.TIMESTAMP) {
			return compareNullable(a.getTimestamp(), b.getTimestamp());
		}
		if (data_type == DataType.BOOLEAN) {
			if (a.getBoolean() == b.getBoolean())
				return 0;
			if (a.getBoolean())
				return -1;
			else
				return 1;
		}
		if (data_type == DataType.VARCHAR) {
      return compareNullable(a.getString(), b.getString());
		}
		
		// Any unlisted tag returns 1, whatever b holds.
		return 1;
	}

	private static <T extends Comparable<T>> int compareNullable(T x, T y)
	{
		// Null sorts before any non-null value, and two nulls are equal.
		if (x == null)
			return y == null ? 0 : -1;
		if (y == null)
			return 1;
		return x.compareTo(y);
	}
	

}

/*
 * Holds one Long under type code 1; text is parsed with Long.valueOf, and native longs are boxed
 * on the way in and unboxed on the way out.
 */
package com.quaretec.shr.ui.element;

/**
 * Long bucket
 */
public class LongBucket extends SimpleBucket
{

	public LongBucket(Long value)
	{
		super(1, value);
	}

	public LongBucket()
	{
		super(1);
	}

	public static Long getObjectFromNativeType(long val)
	{
		return new Long(val);
	}

	/**
	 * Converts from a String to correct native type
	 */
	protected Object getObjectFromString(String val)
	{
		return Long.valueOf(val);
	}

	public long getLongValue()
	{
		return ((Long)getObjectValue()).longValue();
	}

	public void setLongValue(long value)
	{
		setValue(getObjectFromNativeType(value));
	}
}

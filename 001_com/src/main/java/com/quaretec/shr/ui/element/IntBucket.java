/*
 * Holds one Integer under type code 0; text is parsed with Integer.valueOf, and native ints are
 * boxed on the way in and unboxed on the way out.
 */
package com.quaretec.shr.ui.element;

/**
 * Int bucket
 */
public class IntBucket extends SimpleBucket
{

	public IntBucket(Integer value)
	{
		super(0, value);
	}

	public IntBucket() 
	{
		super(0);
	}

	/**
	 * Wraps a native int in an Integer.
	 */
	public static Integer getObjectFromNativeType(int val)
	{
		return new Integer(val);
	}
	
	protected Object getObjectFromString(String val)
	{
		return Integer.valueOf(val);
	}

	public int getIntValue()
	{
		return ((Integer)getObjectValue()).intValue();
	}

	public void setIntValue(int value)
	{
		setValue(getObjectFromNativeType(value));
	}
}

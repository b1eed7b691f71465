package com.quaretec.shr.ui.element;

import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;

/**
 * Array (ArrayList) of strings bucket
 */
public class StringArrayBucket extends ArrayBucket
{

	public StringArrayBucket(ArrayList value)
	{
		super(1028, value);
	}
	
	public StringArrayBucket()
	{
		super(1028);
	}

	public static ArrayList getObjectFromNativeType(String[] val)
	{
		ArrayList v = new ArrayList();
		for(int i=0; i < val.length; i++)
		{
			v.add(val[i]);
		}
		return v;
	}

	protected Object getObjectFromString(String val)
	{
		return val;
	}

	/**
	 * Fetch the string value at the index (passed as an int). An exception will
	 * be thrown if the index is out of bounds.
	 */
	public String getStringValue(int index)
	{
		if(index > -1 && index < this.getSize())
		{
			return (String) getObjectValue().get(index);
		}
		throw new BucketRuntimeException("EXP_STRINGARRAYBUCKET.OUTOFBOUNDSEXCEPTION", "The index {0} is outside the range of the string array bucket",new Object[] {IntegerConstants.getInteger(index)});
	}

	/**
	 * Add a string value to the bucket
	 */
	public void addValue(int index, String value)
	{
		super.addValue(index, value);
	}

	/**
	 * Set a string value in the bucket
	 */
	public void setValue(int index, String value)
	{
		super.setValue(index, value);
	}
}

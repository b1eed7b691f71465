package com.quaretec.shr.ui.element;

import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;

/**
 * Array (ArrayList) of ints bucket
 */
public class IntArrayBucket extends ArrayBucket
{

	public IntArrayBucket(ArrayList value)
	{
		super(1024, value);
	}

	public IntArrayBucket()
	{
		super(1024);
	}

	protected Object getObjectFromString(String val)
	{
		return Integer.valueOf(val);
	}

	/**
	 * Fetch the int value at the index (passed as an int). An exception will
	 * be thrown if the index is out of bounds.
	 */
	public int getIntValue(int index)
	{
		if(index > -1 && index < this.getSize())
		{
			return (Integer) getObjectValue().get(index);
		}
		throw new BucketRuntimeException("EXP_ARRAYBUCKET.OUTOFBOUNDSEXCEPTION", "The index {0} is outside the range of the bucket array",new Object[] {IntegerConstants.getInteger(index)});
	}

	/**
	* Add an int value to the bucket
	*/
	public void addValue(int index, int value)
	{
		super.addValue(index, new Integer(value));
	}

	/**
	 * Set an int value in the bucket
	 */
	public void setValue(int index, int value)
	{
		super.setValue(index, new Integer(value));
	}

}

package com.quaretec.shr.ui.element;

import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;

/**
 * Array (ArrayList) of longs bucket
 */
public class LongArrayBucket extends ArrayBucket
{

	public LongArrayBucket(ArrayList value)
	{
		super(1025, value);
	}

	public LongArrayBucket()
	{
		super(1025);
	}

	protected Object getObjectFromString(String val)
	{
		return Long.valueOf(val);
	}

	/**
	* Fetch the long value at the index (passed as an int). An exception will
	* be thrown if the index is out of bounds.
	*/
	public long getLongValue(int index)
	{
		if(this.getObjectValue() != null && index > -1 && index < this.getSize())
		{
			return (Long) this.getObjectValue().get(index);
		}
		throw new BucketRuntimeException("EXP_ARRAYBUCKET.OUTOFBOUNDSEXCEPTION", "The index {0} is outside the range of the bucket array",new Object[] {IntegerConstants.getInteger(index)});
	}

	/**
	 * Add a long value to the bucket
	 */
	public void addValue(int index, long value)
	{
		super.addValue(index, new Long(value));
	}

	/**
	 * Set a long value in the bucket
	 */
	public void setValue(int index, long value)
	{
		super.setValue(index, new Long(value));
	}

}

/*
 * Base for buckets that hold a single value object, with its String form built lazily and cached
 * in stringValue. Subclasses supply getObjectFromString, which setStringValue and deserializeValue
 * use to turn saved text back into a value, while getSerializedValue writes the value's toString
 * form. Each path that assigns value also leaves the cache null, so the next getValue rebuilds it.
 */
package com.quaretec.shr.ui.element;

import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public abstract class SimpleBucket extends Bucket
{
	private Object value;
	// cached string form of the value
	private String stringValue;
	
	public SimpleBucket(int type, Object value)
	{
		super(type);
		this.value = value;
	}

	public SimpleBucket(int type)
	{
		super(type);
	}
	protected void readExternalInternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		value = EpiSerializer.readObject(in);
		stringValue = null; // need to recalc
	}
	
	protected void writeExternalInternal(ObjectOutput out)
		throws IOException
	{
		EpiSerializer.writeObject(out, value);
		stringValue = null; // need to recalc
	}

	protected Object getObjectValue()
	{
		return value;
	}

	protected void setObjectValue(Object value)
	{
		this.value = value;
		stringValue = null;
	}

	/**
	 * The attribute is ignored. The result is the value's toString, built once and reused until
	 * the value changes: a Long 42 yields "42", and a null value yields null.
	 */
	public Object getValue(String attribute)
	{
		if (stringValue == null && getObjectValue() != null)
		{
			stringValue = getObjectValue().toString();
		}
		return stringValue;
	}

	public void setValue(String attribute, Object value)
	{
		setObjectValue(value);
	}
	
	public void setStringValue(String attribute, String value)
	{
		setValue(attribute, getObjectFromString(value));
	}
	
	public void setStringValues(String attribute, ArrayList values)
	{
		throw new BucketRuntimeException("EXP_SIMPLE_BUCKET_SETTOREXCEPTION", "Cannot set multiple values for a simple bucket");
	}

	protected abstract Object getObjectFromString(String val);
	
	/**
	 * Returns the string form of the value to be saved.
	 */
	public String getSerializedValue()
	{
		return serialize(value);
	}

	
	protected String serialize(Object value)
	{
		StringBuffer serializedValue = new StringBuffer(64);
	
		if (null != value)
		{
			serializedValue.append(value.toString());
		}
		
		return serializedValue.toString();
	}
	
	public void deserializeValue(String value)
	{
		setStringValue(null, value); // the attribute should never be used
	}
}

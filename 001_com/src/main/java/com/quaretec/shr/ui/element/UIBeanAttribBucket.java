/*
 * Exposes one attribute of another bucket as a string bucket. getObjectValue and setObjectValue,
 * which SimpleBucket's getValue and setValue go through, read and write that attribute on the
 * referenced bucket instead of a local value. The bucket saves itself as the referenced id and
 * attribute joined by ';', and deserializeValue keeps the id until setBucket runs.
 */
package com.quaretec.shr.ui.element;

import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * String bucket whose value comes from an attribute of another bucket
 */
public class UIBeanAttribBucket extends StringBucket implements ReferenceBucket
{


	private Bucket bucket = null;
	private transient String bucketId = null;
	private String attribute = null;

	public UIBeanAttribBucket(Bucket bucket, String attribute)
	{
		super((String)null);
		// Replaces StringBucket's type code; the no-argument constructor keeps 4.
		setType(BucketFactory.UIBEAN_ATTRIB);
		this.bucket = bucket;
		this.attribute = attribute;
	}

	public UIBeanAttribBucket()
	{
		super((String)null);
	}

	protected void readExternalInternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternalInternal(in);
		bucket = (Bucket)in.readObject();
		attribute = (String) EpiSerializer.readObject(in);
	}

	protected void writeExternalInternal(ObjectOutput out) throws IOException
	{
		super.writeExternalInternal(out);
		out.writeObject(bucket);
		EpiSerializer.writeObject(out, attribute);
	}

	protected Object getObjectValue()
	{
		return bucket.getValue(attribute);
	}

	protected void setObjectValue(Object value)
	{
		bucket.setValue(attribute, value);
	}

	public void setBucket(Bucket b)
	{
		bucket = b;
	}

	/**
	 * Prefers the live bucket's id; before setBucket runs, returns the id kept by
	 * deserializeValue.
	 */
	public String getBucketId()
	{
		if(bucket !=null)
		{
			return bucket.getSerializedId();
		}
		else
		{
			return bucketId;
		}
	}
	
	public String getAttribute()
	{
		return attribute;
	}
	
	public String getSerializedValue()
	{
		StringBuffer sb = new StringBuffer(64);
		if (bucket != null)
		{
			sb.append(bucket.getSerializedId());
			sb.append(ReferenceBucket.SEPARATOR); 
			sb.append(attribute);
		}
		return sb.toString();
	}
	
	/**
	 * Splits at the first ';', so "b7;name" gives id "b7" and attribute "name"; without a
	 * separator nothing changes.
	 */
	public void deserializeValue(String value)
	{
		int index = value.indexOf(ReferenceBucket.SEPARATOR);
	
		if (index != -1) // safety check
		{
			// save for later
			bucketId = value.substring(0, index);
			attribute = value.substring(index + 1);
		}
	}
}

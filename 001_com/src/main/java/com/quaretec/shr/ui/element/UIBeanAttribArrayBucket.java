/*
 * Exposes a list stored under an attribute of another bucket as a string array bucket, so reads
 * and writes go to the referenced bucket's attribute rather than a local list. As a
 * ReferenceBucket it saves itself as the referenced bucket's serialized id and the attribute
 * joined by ';'. deserializeValue keeps that id in bucketId until setBucket supplies the real
 * bucket.
 */
package com.quaretec.shr.ui.element;

import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * Array bucket whose values come from an attribute of another bucket
 */
public class UIBeanAttribArrayBucket extends StringArrayBucket implements ReferenceBucket
{
	private String	attribute	= null;

	private Bucket bucket = null;
	private transient String bucketId = null;

	public UIBeanAttribArrayBucket(Bucket bucket, String attribute)
	{
		super((ArrayList)null);
		// Replaces StringArrayBucket's type code; the no-argument constructor keeps 1028.
		this.setType(BucketFactory.UIBEAN_ATTRIB_ARRAY);
		this.bucket = bucket;
		this.attribute = attribute;
	}

	public UIBeanAttribArrayBucket()
	{
		super((ArrayList)(null));
	}

	/**
	 * Must read in the order writeExternalInternal writes: superclass state, then the referenced
	 * bucket, then the attribute.
	 */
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

	protected ArrayList getObjectValue()
	{
		return (ArrayList)bucket.getValue(attribute);
	}

	protected void setObjectValue(ArrayList value)
	{
		bucket.setValue(attribute, value);
	}

	public void setStringValues(String attribute, ArrayList values)
	{
		bucket.setValue(this.attribute, values);
	}
	/**
	 * Set the bucket that is referenced
	 */
	public void setBucket(Bucket b)
	{
		bucket = b;
	}
	
	/**
	 * Get the id of the referenced bucket for use during serialization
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

	public void deserializeValue(String value)
	{
		// Splits at the first separator, so "b7;items" gives id "b7" and attribute "items". Text
		// with no separator, including "", leaves both fields unchanged.
		int index = value.indexOf(ReferenceBucket.SEPARATOR);
	
		if (index != -1) // safety check
		{
			// save for later
			bucketId = value.substring(0, index);
			attribute = value.substring(index + 1);
		}
	}
}

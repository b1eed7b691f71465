/*
 * Presents the UIBean held in an attribute of a UIBeanBucket as a bean bucket of its own, so every
 * get and set reaches that nested bean through the referenced bucket instead of the inherited
 * bean. When built on another UIBeanAttribBeanBucket, the constructor reuses that one's bucket and
 * extends its attribute path. Like the other reference buckets it saves the bucket's id and the
 * path joined by ';', and deserializeValue holds the id in bucketId until setBucket resolves it.
 */
package com.quaretec.shr.ui.element;

import com.quaretec.shr.element.EpnyBean;
import com.quaretec.shr.ui.model.UIBean;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * Bean bucket for a bean held in an attribute of another bean bucket
 */
public class UIBeanAttribBeanBucket extends UIBeanBucket implements ReferenceBucket
{
	private String	attribute		= null;
	private UIBeanBucket bucket = null;
	private transient String bucketId = null;

	public UIBeanAttribBeanBucket(Bucket bucket, String att)
	{
		setType(BucketFactory.UIBEAN_ATTRIB_BEAN);
		// Example: wrapping a bucket whose attribute is "address" with att "city" keeps that
		// bucket's underlying bucket and builds the path "address", separator, "city".
		if (bucket.getType() == BucketFactory.UIBEAN_ATTRIB_BEAN)
		{
			UIBeanAttribBeanBucket uibabb = (UIBeanAttribBeanBucket) bucket;
			this.bucket = uibabb.getBucket();
			attribute = uibabb.getAttribute() + EpnyBean.PATH_MAPPED_ATTRIB_SEPARATOR + att;
		}
		else
		{
			this.bucket = (UIBeanBucket) bucket;
			attribute = att;
		}
	}

	// serialization
	public UIBeanAttribBeanBucket()
	{
	}

	protected void readExternalInternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternalInternal(in);
		bucket = (UIBeanBucket) in.readObject();
		attribute = (String) EpiSerializer.readObject(in);
	}

	protected void writeExternalInternal(ObjectOutput out) throws IOException
	{
		super.writeExternalInternal(out);
		out.writeObject(bucket);
		EpiSerializer.writeObject(out, attribute);
	}

	public UIBeanBucket getBucket()
	{
		return bucket;
	}

	public void setBucket(Bucket b)
	{
		bucket = (UIBeanBucket) b;
	}
	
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

	/**
	 * A null att replaces what the referenced bucket holds under attribute; otherwise att is set
	 * on the nested bean, which must exist.
	 */
	public void setValue(String att, Object val)
	{
		if (att == null)
		{
			bucket.setValue(attribute, val);
		}
		else
		{
			UIBean attvalue = (UIBean) bucket.getValue(attribute);
			attvalue.setValue(att, val);
		}
	}

	/**
	 * With a null att the nested bean's id is returned; the nested bean must not be null.
	 */
	public Object getValue(String att)
	{
		UIBean attvalue = (UIBean) bucket.getValue(attribute);
		if (att == null)
		{
			return attvalue.getId();
		}
		else
		{
			return attvalue.getValue(att);
		}
	}

	public void setStringValue(String att, String val)
	{
		UIBean attvalue = (UIBean) bucket.getValue(attribute);
		attvalue.setValue(att, val);
	}
	
	public void setStringValues(String att, ArrayList values)
	{
		UIBean attvalue = (UIBean) bucket.getValue(attribute);
		attvalue.setValue(att, values);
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
		int index = value.indexOf(ReferenceBucket.SEPARATOR);
	
		if (index != -1) // safety check
		{
			// save for later
			bucketId = value.substring(0, index);
			attribute = value.substring(index + 1); // starting after the separator
		}
	}

}

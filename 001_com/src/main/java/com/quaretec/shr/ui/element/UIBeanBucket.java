/*
 * Holds a UIBean under type code 5 and addresses it by id. The bucket's generic value is the
 * bean's id, while named attributes are read and written on the bean itself. Ids become beans
 * through beanManager, so the manager must be set before any id-based set or deserializeValue. The
 * externalization methods carry the bean and then the manager, in that order.
 */
package com.quaretec.shr.ui.element;

import com.quaretec.shr.ui.model.UIBean;
import com.quaretec.shr.ui.model.UIBeanManager;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * Represents a UIBean.
 *
 */
public class UIBeanBucket extends Bucket
{
	private UIBean value = null;
	private UIBeanManager beanManager = null;

	protected void readExternalInternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		value = (UIBean) in.readObject();
		beanManager = (UIBeanManager) in.readObject();
	}
	
	protected void writeExternalInternal(ObjectOutput out)
		throws IOException
	{
		out.writeObject(value);
		out.writeObject(beanManager);
	}

	public UIBeanBucket(String beanId, UIBeanManager bm)
	{
		super(5);
		beanManager = bm;
		setValue(beanId);
	}

	/**
	 * Uses the bean the manager returns for the type alone, and asks again with params only when
	 * that is null.
	 */
	public UIBeanBucket(String beanType, Object[] params, UIBeanManager bm)
	{
		super(5);
		beanManager = bm;
		UIBean bean = bm.getBeanOfType(beanType);
		if (bean == null)
		{
			bean = bm.getBeanOfType(beanType, params);
		}
		value = bean;
	}
	
	public UIBeanBucket()
	{
		super(5);
	}

	protected Object getObjectValue()
	{
		return value.getId();
	}

	protected void setObjectValue(Object beanId)
	{
		if (null != beanId)
		{
			UIBean bean = (UIBean) beanManager.getBeanFromId((String)beanId);
			value = bean;
		}
		else
		{
			value = null;
		}
	}

	/**
	 * A null attribute swaps the bean by id; otherwise the attribute is set on the current bean,
	 * which must be non-null. Both paths end in changed().
	 */
	public void setValue(String attribute, Object val)
	{
		if (attribute == null) // can occur if a generic value
		{
			setObjectValue(val);
		}
		else
		{
			value.setValue(attribute, val);
		}
		changed();
	}
	
	public void setValue(String attribute, Object val, Object oldValue)
	{
		if (attribute == null) // can occur if a generic value
		{
			setValue(attribute, val);
		}
		else
		{
			value.setValue(attribute, val, oldValue);
		}
		changed();
	}

	public Object getValue(String attribute)
	{
		return getValue(attribute, false);
	}
	
	/**
	 * @see com.quaretec.shr.ui.element.Bucket#getValue(java.lang.String, boolean)
	 */
	public Object getValue(String attribute, boolean isOldValue)
	{
		// Without a bean every attribute, including the null one, reads as null; this check also
		// keeps getObjectValue from being called on a null bean.
		if(value == null)
		{
			return null;	
		}
		
		if (attribute == null) // can occur if a generic value
		{
			return getObjectValue();
		}
		return value.getValue(attribute, isOldValue);
	}
	
	/**
	 * @see com.quaretec.shr.ui.element.Bucket#doesGetMethodSupportOldValue(java.lang.String)
	 */
	public boolean doesGetMethodSupportOldValue(String attribute)
	{
		return (value != null && attribute != null && value.doesGetMethodSupportOldValue());
	}
	
	public void setStringValue(String attribute, String val)
	{
		setValue(attribute, val);
	}
	
	public void setStringValue(String attribute, String val, String oldValue)
	{
		setValue(attribute, val, oldValue);
	}
	
	public void setStringValues(String attribute, ArrayList values)
	{
		setValue(attribute, values);
	}

	public String getSerializedValue()
	{
		return serialize(value);
	}


	protected String serialize(Object val)
	{
		UIBean value = (UIBean)val;
		if (value == null)
		{
			return "";
		}
		return value.getId();
	}

	/**
	 * Resolves the saved id through beanManager directly, so unlike setValue it does not call
	 * changed().
	 */
	public void deserializeValue(String val)
	{
		value = (UIBean) beanManager.getBeanFromId(val);
	}

	public UIBean getUIBean()
	{
		return value;
	}
}

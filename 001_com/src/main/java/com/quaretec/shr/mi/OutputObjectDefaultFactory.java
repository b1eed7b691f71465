/*
 * Wraps one object and reads its members by key: by declared field, by public no-argument method,
 * or by an instance-of check. create must be called before get, since get relies on the stored
 * value and class.
 */
package com.quaretec.shr.mi;

import com.quaretec.shr.mi.exception.MIException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OutputObjectDefaultFactory implements MIOutputObjectFactory
{
	private Object _value = null;
	private Class _class = null;
	public static String INSTANCE_OF = "EPI_INSTANCE_OF";

	public void create(Object value) throws MIException
	{
		_value = value;
		// A null value throws here, because getClass is called on it.
		_class = _value.getClass();
	}

	public Object get(String key, boolean isField) throws MIException
	{
		Object digestedObject = null;
		if(key == null)
		{
			// A null key returns the wrapped object itself.
			digestedObject = _value;
		}
		else if(key.indexOf(INSTANCE_OF) != -1)
		{
			// For "EPI_INSTANCE_OF:com.x.Foo" the text after the first colon is compared with the
			// exact runtime class name, so a subclass instance returns null.
			int index = key.indexOf(":");
			String className = key.substring(index + 1);
			if(className.equals(_value.getClass().getName()))
				return _value;
			else
				return null;
		}
		else
		{
			try
			{
				if(isField)
				{
					// Only fields declared on the runtime class itself are found, not inherited
					// ones.
					Field field = _class.getDeclaredField(key);
					field.setAccessible(true);
					digestedObject = field.get(_value);
				}
				else
				{
					// The key is the full name of a public method invoked with no arguments.
					Method method = _class.getMethod(key, null);
					digestedObject = method.invoke(_value, null);
				}
			}
			catch(Exception e)
			{
				throw new MIException("MI_MEMBER_GETTING_ERROR", "Error on getting class member: {0} in class {1}.", new Object[] { key, _class.getName() }, e);
			}
		}
		return digestedObject;
	}
}

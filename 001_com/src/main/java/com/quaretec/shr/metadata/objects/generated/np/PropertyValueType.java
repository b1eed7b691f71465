/*
 * init wraps this instance in a PropertyValueType wrapper and registers it through setServerObj;
 * getWrapper returns null until init has run.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class PropertyValueType extends PropertyValueTypeBase
{
	public PropertyValueType()
	{
	}

	private com.quaretec.shr.metadata.objects.PropertyValueType _wrapper = null;

	public com.quaretec.shr.metadata.objects.PropertyValueType getWrapper()
	{
		return _wrapper;
	}

	public void init()
	{
		_wrapper = new com.quaretec.shr.metadata.objects.PropertyValueType(this);
		setServerObj(_wrapper);
	}
}

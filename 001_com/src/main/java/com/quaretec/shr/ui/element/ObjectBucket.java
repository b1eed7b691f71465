package com.quaretec.shr.ui.element;

import com.quaretec.shr.qa.Assert;

/**
 * Bucket for objects (not a specific object though).
 * Only relevant programmatically since no converters exist.
 */
public class ObjectBucket extends SimpleBucket
{

	public ObjectBucket(Object value)
	{
		super(11, value);
	}

	protected Object getObjectFromString(String value)
	{
		Assert.notImplemented();
		return null;
	}
}

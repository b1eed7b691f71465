/*
 * Base class for bio transform extensions: fireEvent unpacks an event's argument array and
 * dispatches to one of three overridable hooks, which by default do nothing and return 0.
 */
package com.quaretec.shr.data.bioxform.extensions;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.util.exceptions.EpiException;

public class BioTransformExtensionBase extends ExtensionBaseclass
{
	/**
	 * Only events in this category are dispatched here; any other category, and any unrecognised
	 * code within it, falls through to the superclass fireEvent.
	 */
	public static final int CAT_BIO_TRANSFORM_EVENTS = 40;

	public static final int BEFORE_BIO_TRANSFORM = 0;
	public static final int AFTER_BIO_TRANSFORM = 1;
	public static final int CUSTOM_ATTRIBUTE_TRANSFORM = 2;

	public static final int SOURCE_TO_TARGET_TRANSFORM = 0;
	public static final int TARGET_TO_SOURCE_TRANSFORM = 1;

	public static final int SOURCE_TO_TARGET_ATTR_TRANSFORM = 0;
	public static final int TARGET_TO_SOURCE_ATTR_TRANSFORM = 1;

	public int fireEvent(int eventCat, int eventCode, Object[] args) throws EpiException
	{
		if (eventCat == CAT_BIO_TRANSFORM_EVENTS) {
			switch (eventCode) {
				case BEFORE_BIO_TRANSFORM: return bioBeforeTransform(args[0], args[1], args[2]);
				case AFTER_BIO_TRANSFORM: return bioAfterTransform(args[0], args[1], args[2]);
				// This event expects five arguments: args[2] must be an Integer direction, and
				// args[3] and args[4] Strings naming the attributes. A shorter array or other
				// types throw before the hook runs.
				case CUSTOM_ATTRIBUTE_TRANSFORM: return customAttributeTransform(args[0], args[1], ((Integer) args[2]).intValue(), (String) args[3], (String) args[4]);
			}
		}
		// Unhandled categories and codes go to the base class
		return super.fireEvent(eventCat, eventCode, args);
	}

	protected int bioBeforeTransform(Object bio, Object target, Object direction) throws EpiException
	{//Override this method
		return 0;
	}
	
	protected int bioAfterTransform(Object bio, Object target, Object direction) throws EpiException
	{//Override this method
		return 0;
	}
	
	protected int customAttributeTransform(Object source, Object target, int direction, String sourceAttribute, String targetAttribute) throws EpiException
	{//Override this method
		return 0;
	}
	
}

package com.quaretec.shr.metadata.framework;

/**
 * This abstract class provides the base implementation for customization objects.  Each customization
 * object (which is associated with one and only one "real" object) uses the MetadataObject to access
 * its base object.
 * 
 */
public abstract class CustomizationImpl implements Customization
{
/**
 * Create a new CustomizationImpl.
 * 
 * @param obj the MetadataObject associated with this CustomizationImpl object.
 */
protected CustomizationImpl(MetadataObject obj)
{
	super();
	_obj = obj;
}

/**
 * Get the base object associated with this customization.
 * 
 * @return the base object associated with this customization.
 */
protected final MetadataObject getMetadataObject()
{
	// This returns the object given at construction. Nothing here replaces it, so each
	// customization stays tied to one metadata object.
	return _obj;
}

/** The base object for this customization. */
private MetadataObject _obj;

}

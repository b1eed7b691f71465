package com.quaretec.shr.metadata.framework;

import com.quaretec.shr.util.GUID;

/**
 * This object is the base stub object from which all other metadata objects inherit.
 *
 */
public abstract class MetadataObjectStub
extends BaseMetadataStub
implements MetadataObject
{
/**
 * Constructor.
 * 
 * @param impl the implementation object for this object.
 * 
 */
protected MetadataObjectStub(MetadataObjectImpl impl)
{
	super(impl);
}

/**
 * Getter for the GUID ID field.
 * 
 * @return the ID field.
 */
public final GUID getId()
{
	// This goes through the checked getImpl, so reading the ID runs the validity check first.
	return getImpl().getId();
}

/**
 * Convenience object to return the Impl object with the appropriate Impl type.
 * 
 * @return the MetadataObjectImpl object for this stub object.
 */
public final MetadataObjectImpl getImpl()
{
	return (MetadataObjectImpl)super.getBaseImpl();
}

/**
 * Convenience object to return the Impl object with the appropriate Impl type.
 * This object does not perform consistency checking of the object obtained, so it should be used
 * sparingly.
 * 
 * @return the MetadataObjectImpl object for this stub object.
 */
public final MetadataObjectImpl getImplWithoutCheck()
{
	// This skips checkValidity. attachObjectsToParents uses it during loading. The cast holds
	// because the constructor takes a MetadataObjectImpl.
	return (MetadataObjectImpl)super.getBaseImplWithoutCheck();
}
}

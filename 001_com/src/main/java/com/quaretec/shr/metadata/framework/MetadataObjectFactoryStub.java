package com.quaretec.shr.metadata.framework;

import com.quaretec.shr.util.GUID;

import java.util.Iterator;

 /**
 * This base class provides the stub access onto a MetadataObjectFactoryImpl.
 * <p>
 * Each call checks the validity of the implementation object before delegating to it.
 * 
 */
public class MetadataObjectFactoryStub
extends BaseMetadataStub
implements MetadataObjectFactory
{
/**
 * Constructor.
 * 
 * @param impl The implementation for this stub.
 * 
 */
public MetadataObjectFactoryStub(MetadataObjectFactoryImpl impl)
{
	super(impl);
}

/**
 * Search for a metadata object via its ID attribute.
 * 
 * @param id The ID to search for.
 * @return The metadataObject found by this method (or null if not found).
 * 
 */
public final MetadataObject findByID(GUID id)
{
	return getImpl().findByID(id);
}

/**
 * This method gives access to the meta data info we have defined for the Object Factory
 *
 * @return The ObjectTypeInfo associated with this Factory
 */
public final MetadataObjectInfo getObjectTypeInfo()
{
	return getImpl().getObjectTypeInfo();
}

/**
 * Find all objects of this type in this factory.
 *
 * @return Iterator (a metadataObject iterator)
 */
public final Iterator findAll()
{
	// Validity is checked only when the iterator is obtained, not for each element. The iterator
	// walks the impl's live cache.
	return getImpl().findAll();
}

/**
 * Convenience method to return the Impl object with the appropriate stub type.
 * 
 * @return the base implementation object
 */
protected final MetadataObjectFactoryImpl getImpl()
{
	// getBaseImpl runs checkValidity, so every public call on this stub validates first. The cast
	// holds because the only constructor takes a MetadataObjectFactoryImpl.
	return (MetadataObjectFactoryImpl)super.getBaseImpl();
}
}

package com.quaretec.shr.metadata.framework;

import com.quaretec.shr.util.GUID;

import java.util.Iterator;

/**
 * This interface is implemented by all metadata object factories.
 * 
 * It provide a common entry point into objects of this type, and provides access functions shared by all
 * of the metadata object types.
 */
public interface MetadataObjectFactory
{
/**
 * Find an object of this type in the factory. This method is used to locate an object by its ID.
 * 
 * @param ID the GUID of the object to return
 * 
 * @return the Metadata Object, or null if it could not be found.
 */
public MetadataObject findByID(GUID ID);

/**
 * Get an iterator which can be used to obtain all of the objects in this factory.
 * 
 * @return an iterator which can be used to obtain all of the objects in this factory.
 */
public Iterator findAll();
}

package com.quaretec.shr.metadata.framework;

import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.util.GUID;

/**
 * This interface is implemented by all metadata objects. It defines methods used for the commonly
 * used fields in metadata objects (ID(GUID), objectTypeID), and the getApplicationName() getter which 
 * must be overridden at some level to return the appropriate application name.
 */
public interface MetadataObject
{
/**
 * Get the value of the GUID field.
 * 
 * @return the GUID field.
 */
public GUID getId();

/**
 * Get the <code>MetadataObjectType</code> of this object.
 * 
 * @return the MetadataObjectType of this object.
 */
public MetadataObjectType getObjectTypeID();

/**
 * Get the Application name that represents this object.
 * 
 * @return String application name.
 */
public String getApplicationName();
}

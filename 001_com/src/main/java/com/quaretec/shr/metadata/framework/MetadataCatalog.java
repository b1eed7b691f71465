package com.quaretec.shr.metadata.framework;

/**
 * The base interface for the metadata cataloging system.
 * <p>
 * A catalog is used to register available metadata objects and customization objects with the system.
 *
 */
public interface MetadataCatalog
{
/**
 * Register all of the object info objects needed by this system with the <code>MetadataObjectCatalog</code>
 */
public void registerObjectInfos();
}

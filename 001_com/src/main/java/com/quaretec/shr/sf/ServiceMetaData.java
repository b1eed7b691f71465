package com.quaretec.shr.sf;

/**
 * The Metadata interface defines the contract a service must implement to get work with some of the generic services of the application server. The most
 * important method is metaDataReloaded(). It tells the service that it might do some caching or pre-calc work for its in-memory copy of the metadata.
 * 
 */

public interface ServiceMetaData {
    /**
     * Tell the service that the metadata has either be read in for the first time, or it has been reloaded. Use this to update any data structures that are
     * derived from the metadata in any way.
     */

    public void metaDataReloaded();
}

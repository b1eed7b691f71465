package com.quaretec.shr.data.util;

/**
 * Interface all objects expecting to participate in expiring caches must implement.
 **/
public interface CachedObject extends IndexedObject
{
    /*
     * Get timestamp when this object was added to the cache.
     * @return seconds since 1970
     */
    public int getCreationTimestamp();

    /*
     * Get timestamp when this object was last accessed.
     * @return seconds since 1970
     */
    public int getAccessTimestamp();

    /*
     * Update timestamp when this object was last accessed.
     */
    public void updateAccessTimestamp();

    /*
     * Retrieve the object hidden under this cached object.
     * @return hidden object
     */
    public Object getCachedObject();
}

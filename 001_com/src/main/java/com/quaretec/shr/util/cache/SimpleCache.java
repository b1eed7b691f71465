package com.quaretec.shr.util.cache;

/**
 * Callers must keep the key returned by put, as it need not be derived from the stored object.
 */
public interface SimpleCache {

  /**
   * Places an object in the cache with a unique key whose value is returned
   * to the caller.  Note: You should NOT assume that the key is generated using
   * the passed in object.
   * @param pObj The object to add to the cache
   * @return The key used to access the object in the cache.
   */
  public Object put(final Object pObj);


  /**
   * Get a previously added object
   * @param pKey Identifies the object in the cache
   * @return The object, if found in the cache, that uses the given key
   */
  public Object get(final Object pKey);


  /**
   * Remove a previously added object
   * @param pKey Identifies the object to remove from the cache
   * @return The object, if found in the cache, that uses the given key
   */
  public Object remove(final Object pKey);

}

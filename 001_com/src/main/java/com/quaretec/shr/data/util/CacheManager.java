package com.quaretec.shr.data.util;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/**
 * Manage in-memory caches.
 **/
public class CacheManager
{
    /** The single instance of this class that is allowed to exist. */
    static private CacheManager _instance = new CacheManager();

    /** HashMap of all caches keyed by their names */
    private HashMap _caches;

    /* Constructor. */
    private CacheManager()
    {
        _caches = new HashMap();
    }

    /**
     * Returns the single instance of this class that exists.
     */
    public static CacheManager getInstance()
    {
        return _instance;
    }

    /**
     * Register the cache with the manager.
     *
     * @param cache cache to register
     * @throws EpiException "EXP_CACHE_EXISTS", if the cache is already registered
     */
    public synchronized void registerCache( Cache cache ) throws EpiException
    {
        String cacheName = cache.getName();
        if( _caches.containsKey( cacheName ) )
        {
            throw new EpiException( "EXP_CACHE_EXISTS",
                "Cache with the name {0} is already registered with the cache manager",
                new Object[]{ cacheName } );
        }
        _caches.put( cacheName, cache );
    }

    /**
     * Returns the cache with the given name.
     *
     * @param cacheName name of the cache
     * @return cache with the given name or null, if the cache does not exist
     */
    public synchronized Cache getCache( String cacheName )
    {
        return (Cache)_caches.get( cacheName );
    }

    /**
     * Unregister a cache.
     *
     * @param cacheName name of the cache
     */
    public synchronized void unregisterCache( String cacheName )
    {
        _caches.remove( cacheName );
    }
}

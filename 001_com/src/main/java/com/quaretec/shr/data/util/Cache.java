package com.quaretec.shr.data.util;

import com.quaretec.shr.qa.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implement very basic caching for objects.
 **/
public class Cache
{
    /** Cache does no eviction. */
    public static final int EVICTION_POLICY_NONE = 0;

    /** Cache evicts least recently accessed object. */
    public static final int EVICTION_POLICY_LRU  = 1;

    /** Changes to cache are NOT broadcast to the cluster. */
    public static final int BROADCAST_CHANGES_NONE = 0;

    /**
     * Changes to cache are broadcast to the cluster asynchronously
     * (i.e. without waiting for an acknowledgement from the cluster).
     */
    public static final int BROADCAST_CHANGES_NO_ACKS = 1;

    /**
     * Changes to cache are broadcast to the cluster synchronously
     * (i.e. we wait for an acknowledgement from the cluster).
     */
    public static final int BROADCAST_CHANGES_WITH_ACKS = 2;

    /** Eviction happens so that size goes down to this watermark. */
    protected static final int WATERMARK_PERCENT =
        Integer.getInteger("Cache.EvictionWatermarkPercent", 90).intValue();

//
// Member variables
//
    /** Contents of the cache. */
    protected KeyedCollection _objects;

    /** Number of seconds after which cached objects expire. */
    protected int _ttlSeconds;

    /** Maximum number of entries in the cache; negative means unlimited. */
    protected int _maxSize;

    /** One of EVICTION_POLICY_NONE, EVICTION_POLICY_LRU. */
    protected int _evictionPolicy;

    /** One of BROADCAST_CHANGES_NONE, BROADCAST_CHANGES_NO_ACKS, BROADCAST_CHANGES_WITH_ACKS. */
    protected int _broadcastChangesPolicy;

    /** Name of a cache. */
    protected String _cacheName;

    /*
     * Constructor.
     * @param cacheName name of this cache
     */
    public Cache( String cacheName, int ttlSeconds )
    {
        this( cacheName, ttlSeconds, -1, EVICTION_POLICY_NONE, BROADCAST_CHANGES_NONE, 1 );
    }

    /*
     * Constructor.
     * @param cacheName name of this cache
     */
    public Cache( String cacheName, int ttlSeconds, int maxSize,
                  int evictionPolicy, int broadcastChangesPolicy )
    {
        this( cacheName, ttlSeconds, maxSize, evictionPolicy, broadcastChangesPolicy, 1 );
    }

    /*
     * Constructor.
     * @param cacheName name of this cache
     */
    public Cache( String cacheName, int ttlSeconds, int maxSize,
                  int evictionPolicy, int broadcastChangesPolicy, int numKeys )
    {
        _cacheName = cacheName;
        _objects   = new KeyedCollection( numKeys );
        _ttlSeconds = ttlSeconds;
        _evictionPolicy = evictionPolicy;
        _maxSize = maxSize;

        Assert.assertCondition( evictionPolicy == EVICTION_POLICY_NONE ||
            evictionPolicy == EVICTION_POLICY_LRU );
        Assert.assertCondition( evictionPolicy != EVICTION_POLICY_NONE ||
            maxSize < 0, "Need an eviction policy if the cache size is limited" );
        _broadcastChangesPolicy = broadcastChangesPolicy;
        CacheBroadcastHelper.registerCache( this );
    }

    /*
     * Return a name of this cache.
     */
    public String getName()
    {
        return _cacheName;
    }

    /*
     * Add an entry to the cache.
     * @param key
     * @param value
     */
    public void add( Object key, Object value )
    {
        add( new SimpleCachedObject( value, key ) );
    }

    /*
     * Remove an entry from the cache.
     * @param key
     */
    public void removeKey( Object key )
    {
        removeKey( 0, key, true );
    }

    /*
     * Remove an entry from the cache.
     * @param key
     */
    public void removeKey( int keyNum, Object key )
    {
        removeKey( keyNum, key, true );
    }

    /*
     * Get an entry from the cache.
     * @param key
     * @return entry or null, if the entry is not in the cache
     */
    public Object get( Object key )
    {
        return get( 0, key );
    }

    /*
     * Find out if a key exists in the cache.
     * @param key
     */
    public boolean containsKey( Object key )
    {
        return containsKey( 0, key );
    }

    /*
     * Remove expired entries from the cache.
     * @return the number of entries removed from the cache.
     */
    public int removeExpiredEntries()
    {
        int originalSize = _objects.size();
        removeExpiredEntriesInternal();
        return originalSize - _objects.size();
    }

    /**
     * Clear this cache of all entries. We need to create a new instance of the backing data
     * structure, so that we don't have to worry about multiple threads messing with the old
     * data structure.
     */
    public synchronized void clear()
    {
        _objects = new KeyedCollection( _objects.getNumKeys() );
    }

    /**
     * Return the cache broadcast policy for this cache, one of BROADCAST_CHANGES_NONE,
     * BROADCAST_CHANGES_NO_ACKS, BROADCAST_CHANGES_WITH_ACKS.
     */
    public int getBroadcastPolicy()
    {
        return _broadcastChangesPolicy;
    }

    /*
     * Add an entry to the cache.
     * @param cachedObject
     */
    public void add( CachedObject cachedObject )
    {
        _objects.add( cachedObject );
        flushIfNeeded();
    }

    /*
     * Remove an entry from the cache.
     * @param cachedObject
     */
    public void remove( CachedObject cachedObject )
    {
        _objects.remove( cachedObject );
        if( _broadcastChangesPolicy != BROADCAST_CHANGES_NONE &&
            !cachedObject.isNonKeyedObject() )
        {
            broadcastRemove( 0, cachedObject.getKey( 0 ) );
        }
    }

    /**
     * Remove an entry from the cache.
     * @param key
     */
    protected void removeKey( int keyNum, Object key, boolean broadcast )
    {
        _objects.remove( keyNum, key, null );
        if( broadcast && _broadcastChangesPolicy != BROADCAST_CHANGES_NONE )
        {
            broadcastRemove( keyNum, key );
        }
    }

    /**
     * Invalidate a cache entry, without broadcasting to the cluster.
     *
     * @param key
     */
    protected void invalidate( int keyNum, Object key )
    {
        removeKey( keyNum, key, false );
    }

    /*
     * Get an entry from the cache.
     * @param key
     */
    public Object get( int keyNum, Object key )
    {
        CachedObject cachedObject = null;
        cachedObject = (CachedObject)_objects.get( keyNum, key, null );

        if (cachedObject == null)
        {
            return null;
        }
        if( hasExpired( cachedObject ) )
        {
            _objects.remove( cachedObject );
            return null;
        }
        cachedObject.updateAccessTimestamp();
        return cachedObject.getCachedObject();
    }

    /**
     * Find out if a key exists in the cache.
     * @param key
     */
    public final boolean containsKey( int keyNum, Object key )
    {
        return _objects.containsKey( keyNum, key, null );
    }

    /*
     * Check if an entry has expired.
     * @param cachedObject
     * @return true if the entry has expired
     */
    final private boolean hasExpired( CachedObject cachedObject )
    {
        return( _ttlSeconds > 0 &&
                cachedObject.getCreationTimestamp() + _ttlSeconds <
            System.currentTimeMillis()/1000 );
    }

    /**
     * Broadcast cache invalidation message to all peers.
     *
     * @param key
     */
    protected void broadcastRemove( int keyNum, Object key )
    {
        CacheBroadcastHelper.broadcastClearToCluster( this, keyNum, key );
    }

    /**
     * If we reached max size, evict oldest records.
     */
    protected synchronized void flushIfNeeded()
    {
        if( _maxSize >= 0 && _objects.size() >= _maxSize )
        {
            List validRecords = removeExpiredEntriesInternal();
            int numToRemove = validRecords.size() - _maxSize * WATERMARK_PERCENT / 100;
            if( numToRemove <= 0 ) return;

            Collections.sort( validRecords, new LastAccessComparator() );
            Iterator it = validRecords.iterator();
            for( int i=0; i < numToRemove; i++ )
            {
                _objects.remove( (CachedObject)it.next() );
            }
        }
    }

    /**
     * Remove entries that have expired already and return the list of interesting (i.e. valid) ones.
     */
    private synchronized List removeExpiredEntriesInternal()
    {
        // No need to clear below key values for non keyed objects
        //
        _objects.removeAllNonKeyedObjects();

        List invalidRecords = new ArrayList( _objects.size()/4 );
        List validRecords = new ArrayList( _objects.size() );
        Map map = _objects.primaryMap();
        synchronized( map )
        {
            for( Iterator iter = map.values().iterator(); iter.hasNext(); )
            {
                CachedObject cachedObject = (CachedObject)iter.next();
                if( hasExpired( cachedObject ) )
                {
                    invalidRecords.add( cachedObject );
                }
                else
                {
                    validRecords.add( cachedObject );
                }
            }
        }
        for( Iterator iter = invalidRecords.iterator(); iter.hasNext(); )
        {
            _objects.remove( (CachedObject)iter.next() );
        }
        return validRecords;
    }

    /**
     * A Comparator for comparing objects on last access timestamp, so that sorting can be
     * done to find oldest objects first.
     */
    private class LastAccessComparator implements Comparator
    {
        public int compare( Object o1, Object o2 )
        {
            if( (o1 instanceof CachedObject) && (o2 instanceof CachedObject) )
                return ((CachedObject)o1).getAccessTimestamp() -
                    ((CachedObject)o2).getAccessTimestamp();
            else
                throw new ClassCastException(
                    "Cache.LastAccessComparator can only compare CachedObjects. Got objects of " +
                    "type " + (o1 != null ? o1.getClass().getName() : null) + " and " +
                    (o2 != null ? o2.getClass().getName() : null) );
        }
        public boolean equals( Object o )
        {
            return (o instanceof LastAccessComparator);
        }
    }
}

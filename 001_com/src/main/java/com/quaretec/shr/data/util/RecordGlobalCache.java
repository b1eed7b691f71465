package com.quaretec.shr.data.util;

/**
 * A cache whose records can be added under individual keys.
 */
public class RecordGlobalCache extends Cache
{
    public RecordGlobalCache(String cacheName, int ttlSeconds, int maxSize, int evictionPolicy,
                             int broadcastChangesPolicy, int numKeys)
    {
        super(cacheName, ttlSeconds, maxSize, evictionPolicy, broadcastChangesPolicy, numKeys);
    } //constructor

    /**
     * The key is taken from the record itself, with no qualifier.
     */
    public synchronized void addKeyToObject(CachedObject record, int keyNum)
    {
        _objects.addKeyToObject(record, keyNum, null);
    } //addKeyToObject


    /**
     * Files the record under an explicit key in index keyNum, with no qualifier.
     */
    public void add(CachedObject record, int keyNum, Object key)
    {
        _objects.add(record, keyNum, key, null);
    } //add
    
} //RecordGlobalCache

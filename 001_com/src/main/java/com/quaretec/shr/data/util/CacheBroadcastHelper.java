package com.quaretec.shr.data.util;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.cti.util.Serializer;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Helper class to help with cache change broadcasts.
 **/
public class CacheBroadcastHelper
{
    /** A list of local caches managed by the server. */
    protected static WeakHashMap _caches = new WeakHashMap();

    /**
     * Logger category to use for this class.
     */
    private static ILoggerCategory _logger =
            LoggerFactory.getInstance( CacheBroadcastHelper.class );

    /** to make sure that I don't receive the broadcast message that I sent */
    private static String _localID = new GUID().toString();

    /** to serialize keys, if needed */
    private static Serializer _serUtil = new Serializer();

    /**
     * Register a cache with the server.
     */
    public static void registerCache( Cache cache )
    {
        _caches.put( cache.getName(), new WeakReference( cache ) );
    }

    /**
     * Clear an entry in a local cache. Entry location should be the same across the cluster
     * for this method to work correctly.
     *
     * @param cacheName name of the cache
     * @param callOriginator "distributed" ID of the cluster peer that originates cache invalidation
     * @param keyNum index of the key or multikey
     * @param serializedHexKey serialized and stringified key
     */
    public static void clearCachedEntry( String cacheName, String callOriginator,
                                         int keyNum, String serializedHexKey )
    {
        if (_localID.equals(callOriginator)) return;

        WeakReference cacheRef = (WeakReference)_caches.get( cacheName );
        Cache cache = (cacheRef != null) ? ((Cache)cacheRef.get()) : null;
        if (cache != null)
        {
            try
            {
                char[] serKeyCharArray = serializedHexKey.toCharArray();
                Object key = _serUtil.byteArrayToObject(
                    BioRef.convertCharsToBytes( serKeyCharArray ) );
                cache.invalidate( keyNum, key );
            }
            catch( Exception boo )
            {
                _logger.error( new EpiException( "EXP_CACHE_BCAST_NONSERIALIZABLE_RCVD",
                    "Cannot deserialize received key (key)({0})", boo,
                    new Object[]{ serializedHexKey.toString() } ) );
            }
        }
    }

    /**
     * Broadcast a cache change to the cluster.
     *
     * @param cache cache to broadcast
     * @param keyNum index of key or multikey
     * @param key key value
     */
    static void broadcastClearToCluster( Cache cache, int keyNum, Object key )
    {
        boolean needAcks = ( cache.getBroadcastPolicy() == Cache.BROADCAST_CHANGES_WITH_ACKS );
        String method = "clearCachedEntry";
        try
        {
            if( key instanceof Serializable )
            {
                byte[] serKeyByteArray = _serUtil.objectToByteArray( key );
                String serializedKey = new String( BioRef.convertBytesToChars(
                    serKeyByteArray ) );
                Object[] args = new Object[]{ cache.getName(), _localID,
                    IntegerConstants.getInteger( keyNum ), serializedKey };
                if( needAcks )
                {
                    DistributedInvokerListener.globalCallByRemoteWithAcknowledge(
                        CacheBroadcastHelper.class, method, args );
                }
                else
                {
                    DistributedInvokerListener.globalCall(
                        CacheBroadcastHelper.class, method, args, false );
                }
            }
            else
            {
                _logger.error( "EXP_CACHE_BCAST_NONSERIALIZABLE",
                    "Cannot broadcast changes, because the key type is not serializable" +
                    " (class, value){0},{1}", 0L, key.getClass().toString(), key.toString() );
            }
        }
        catch( Exception boo )
        {
            _logger.warn( new EpiException( "EXP_CACHE_BCAST_FAIL",
                "Change broadcast failed for cache ''{0}'', key {1}", boo,
                new Object[]{ cache.getName(), key } ) );
        }
    }
}

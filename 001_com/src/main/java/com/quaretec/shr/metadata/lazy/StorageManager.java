/*
 * Serves metadata lookups from a per-table cache and fills it on a miss: queryMeta checks the
 * TableInfo cache, calls the MetaLoader outside the lock, then cacheResults builds objects through
 * each table's BaseFactory and stores them under primary, alternate, non-unique and full-table
 * keys. The tableInfos map doubles as the lock guarding every TableInfo and its cache.
 * getTableInfo asks metaFactory about any table not yet registered, so setMetaFactory has to come
 * before queries, flushes or registrations on such tables.
 */
package com.quaretec.shr.metadata.lazy;

import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Lazy Meta Object Load Strategy
 * <p/>
 * Loads metadata tables on demand and caches the resulting objects by primary, alternate and non-unique keys.
 * <p/>
 * Note:  Init is called on all objects that need it AFTER all are loaded, so individual objects can get siblings and children
 * objects safely.
 */
public class StorageManager
{
    /**
     * Shared default for absent key lists, so loops over alternate and non-unique keys run zero
     * times instead of needing null checks.
     */
    final static String[][] EMPTY_DOUBLE_STRING = { };

    private static ILoggerCategory _log;
    static
    {
        _log = LoggerFactory.getInstance( StorageManager.class );
    }

    Map tableInfos = new HashMap();

    MetaLoader loader;
    BaseMetaFactory metaFactory = null;

    public static boolean hashNew = true;

    public static WeakHashMap weakSet = new WeakHashMap();

    public StorageManager( MetaLoader loader, Cache cacheToUse )
    {
        this.loader = loader;
    }

    public void setMetaFactory( BaseMetaFactory metaFactory )
    {
        this.metaFactory = metaFactory;
    }

    public void flushTables( Set tables )
    {
        synchronized ( tableInfos )
        {
            // Holding the lock across the whole set means no cached lookup sees some of these
            // tables flushed and others not.
            for ( Iterator it = tables.iterator(); it.hasNext();)
            {
                String table = (String)it.next();
                getTableInfo( table ).flushCache();

                // Reset the table's factory
                metaFactory.getFactory( table, Boolean.TRUE );
            }
        }
    }

    public void addTableMeta( String table, String pk, String[][] aks, String[][] nonUniqueKeys, String sortCol )
    {
        if ( aks == null ) aks = EMPTY_DOUBLE_STRING;
        if ( nonUniqueKeys == null ) nonUniqueKeys = EMPTY_DOUBLE_STRING;

        synchronized ( tableInfos )
        {
            TableInfo info = getTableInfo( table );
            info.setKeyInfo( pk, aks, nonUniqueKeys, sortCol );
            // The put is needed because getTableInfo only registers a new TableInfo when the table
            // has a factory.
            tableInfos.put( table, info );
        }
    }

    /**
     * Returns the cached value for the given key, loading and caching the table's data through the loader if needed.
     */
    public Object queryMeta( String table, String[] criteriaFields, Object[] exactValues ) throws MetaLoadRuntimeException
    {
        // Built before taking the lock; string values are upper-cased inside the key, so lookups
        // on strings ignore case.
        MetaCompositeKey key = new MetaCompositeKey( table, criteriaFields, exactValues );
        TableInfo t = null;

        synchronized ( tableInfos )
        {
            t = getTableInfo( table );

        	Object value = t.getCache( key );
        	if( value != null )
        		return value;

            // Known key types are checked only after a cache miss; once the table is fully loaded,
            // type 2 is answered with an empty array and any other known type with null.
            int keyType = t.getKeyType( criteriaFields );
            if ( keyType == -1 )
            {
                throw new MetaLoadRuntimeException( "EXP_META_KEY_UNKNOWN",
                        "Key {0} not a known key for table {1}",
                        new Object[] { StringAlgorithms.dump( criteriaFields ), table } );
            }

            if( t.isAllDataLoaded() )
            {
                // All rows are loaded, so a cache miss means no match.
                if( keyType == 2 )
                {
                    // The empty array is allocated the same way as the non-unique arrays that
                    // cacheResults caches, through the table's factory.
                    return metaFactory.getFactory( table ).allocateEmptyArray( 0 );
                }
                else
                    return null;
            }
        }

        // The load runs outside the lock so slow queries do not hold up cache hits; if two threads
        // miss at once both may load, and cacheResults then reuses any object already stored under
        // the same primary key.
        long time = System.currentTimeMillis();
        int numResults = 0;
        Object o;
        try
        {
            // Memory is reported as used heap in KB, e.g. 52428800 bytes in use logs 51200.
            _log.info( "LOG_LOADING_METATABLE", "Loading table {0} with loader {1} before {2} KB...", SuggestedCategory.METADATA,
                    new Object[] {  table,
                                    loader.getClass().getName(),
                                    new Long((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024)} );

            LoadResults results = loader.load( table, criteriaFields, exactValues );
            numResults = results.getTotalRows();

            synchronized ( tableInfos )
            {
                // Caching retakes the lock because it updates TableInfo state shared with other
                // queries.
                o = cacheResults( results, key );
            }
        }
        catch ( SQLException sqle )
        {
            // The error is logged and rethrown unchecked with the same message and arguments, so
            // callers need not handle SQLException.
            _log.error( "EXP_STORAGE_LOAD_ERROR", "Storage manager got error while loading from table {0} with keys {1} and values {2}", sqle,
                    new Object[]{ table, StringAlgorithms.dump( criteriaFields ), StringAlgorithms.dump( exactValues )} );

            throw new MetaLoadRuntimeException( "EXP_STORAGE_LOAD_ERROR", "Storage manager got error while loading from table {0} with keys {1} and values {2}", sqle,
                    new Object[]{ table, StringAlgorithms.dump( criteriaFields ), StringAlgorithms.dump( exactValues )} );
        }
        finally
        {
            // Runs on success and failure alike; after a failed load numResults is still 0.
            if( _log.isDebugEnabled() )
            {
                _log.debug( "LOG_LOADING_METATABLE_DONE",
                    "Loading table {0} ({1} results) Took {2} ms, after {3} KB...",
                    SuggestedCategory.METADATA,
                    new Object[] {  table,
                                    new Integer( numResults ),
                                    new Long(System.currentTimeMillis() - time),
                                    new Long((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024)} );
            }
        }
        return o;
    }

    /**
     *
     * @param head A list of result sets.
     * @param immediateKeyOfInterest the key whose value is returned
     * @return the cached value for immediateKeyOfInterest, or null if none
     */
    private Object cacheResults( LoadResults head, MetaCompositeKey immediateKeyOfInterest )
    {
        // Only objects built in this call are added, so objects reused from an earlier load are
        // not initialised again.
        List objectToInit = new ArrayList();
        // The first built key equal to the requested one decides the result: a primary or
        // alternate key yields one object, a non-unique or full-table key an array.
        Object returnVal = null;

        // Each batch in the chain may belong to a different table, so its TableInfo, factory and
        // keys are fetched per batch.
        for ( LoadResults results = head; results != null; results = results.moreResults )
        {
            TableInfo tableInfo = getTableInfo( results.table );
            tableInfo.initPosInfo( results.columns );
            // Sorting first means both the full-table array and each non-unique group list rows in
            // sort-column order, because both are filled in row order below.
            if( tableInfo.getSortColPos() != -1 )
            {
                results.sort( tableInfo.getSortColPos() );
            }

            BaseFactory factory = null;
            if ( metaFactory != null )
            {
                factory = metaFactory.getFactory( results.table );
            }

            HashMap nonUniqueGroups = new HashMap();

            // Collect all rows only when the results hold the whole table (no indexableKeys).
            Object[] allRows = null;
            if( results.containsAllTableRows() )
            {
                if ( factory != null )
                    allRows = factory.allocateEmptyArray( results.rows.size() );
                else allRows = new Object[results.rows.size()];
            }

            // See where to source all non-unique keys from.
            // This will be scoped to the indexableKeys now, or, if these are null, the defined keys in the table meta data.
            String[][] nonUniqueKeys = tableInfo.fks;
            int[][] nonUniqueKeysPos = tableInfo.fksPos;

            // Keys whose columns are missing from this batch get null positions and are skipped in
            // the row loop.
            if( results.indexableKeys != null )
            {
                nonUniqueKeys = results.indexableKeys;
                nonUniqueKeysPos = new int[nonUniqueKeys.length][];
                for ( int i = 0; i < nonUniqueKeysPos.length; i++ )
                {
                    nonUniqueKeysPos[ i ] = tableInfo.findNonUniqueColumnPosForKey( nonUniqueKeys[ i ] );
                }
            }


            for ( int i = 0; i < results.rows.size(); i++ )
            {
                Object[] row = (Object[])results.rows.get( i );

                // Any change the factory makes to row is made in place and happens before the key
                // values are read from it.
                if ( factory != null )
                {
                    factory.convert( row );
                }

                Object pkValue = row[ tableInfo.pkPos ];
                // An object already cached under this primary key is reused, so each primary key
                // maps to one object across loads and batches.
                Object metaObj = tableInfo.getObject( pkValue );
                if ( metaObj == null )
                {
                    metaObj = convertObject( results.columns, row, factory, objectToInit );
                    tableInfo.putObject( pkValue, metaObj );
                }

                if ( allRows != null )
                {
                    allRows[ i ] = metaObj;
                }

                // A row with primary key value 'en' is cached under a key holding 'EN', so a later
                // query for 'en' or 'En' hits it.
                Object pkKey = new MetaCompositeKey( results.table, tableInfo.pkInArray, new Object[]{ pkValue } );
                tableInfo.putCache( pkKey, metaObj );

                if( returnVal == null && immediateKeyOfInterest.equals( pkKey ) )
                {
                    returnVal = metaObj;
                }

                for ( int j = 0; j < tableInfo.aks.length; j++ )
                {
                    // Alternate key values are taken from the row at the aksPos positions, giving
                    // one cache entry per alternate key, all pointing to the same object.
                    Object[] keyVal = new Object[tableInfo.aks[ j ].length];
                    for ( int k = 0; k < keyVal.length; k++ )
                    {
                        keyVal[ k ] = row[ tableInfo.aksPos[ j ][ k ] ];
                    }

                    Object akKey = new MetaCompositeKey( results.table, tableInfo.aks[ j ], keyVal );
                    tableInfo.putCache( akKey, metaObj );

                    if( returnVal == null && immediateKeyOfInterest.equals( akKey ) )
                    {
                        returnVal = metaObj;
                    }

                }

                for( int j=0; j<nonUniqueKeys.length; j++ )
                {
                    if ( nonUniqueKeysPos[ j ] == null )
                    {
                        // Field which isn't in this result set - it can't be cached for the table result!
                        continue;
                    }

                    Object[] keyVal = new Object[nonUniqueKeys[ j ].length];
                    for ( int k = 0; k < keyVal.length; k++ )
                    {
                        keyVal[ k ] = row[ nonUniqueKeysPos[ j ][ k ] ];
                    }

                    Object key = new MetaCompositeKey( results.table, nonUniqueKeys[ j ], keyVal );
                    // Rows sharing the same values for a non-unique key land in one list, since
                    // their keys hash and compare equal.
                    ArrayList entries = (ArrayList)nonUniqueGroups.get( key );
                    if ( entries == null )
                    {
                        entries = new ArrayList();
                        nonUniqueGroups.put( key, entries );
                    }

                    Object rowObj = metaObj;
                    entries.add( rowObj );
                }
            }

            // Completed loading rows, cache all nonunique groups.
            for( Iterator it = nonUniqueGroups.keySet().iterator(); it.hasNext();)
            {
                Object key = it.next();
                ArrayList list = (ArrayList)nonUniqueGroups.get( key );

                // must allocate so inner references have proper type
                Object[] ray = null;
                // ray has exactly list.size() slots, so toArray fills and returns ray itself, and
                // returnVal below is the very array that was cached.
                if ( factory != null )
                    ray = factory.allocateEmptyArray( list.size() );
                else ray = new Object[list.size()];

                tableInfo.putCache( key, list.toArray( ray ) );

                if( returnVal == null && immediateKeyOfInterest.equals( key ) )
                {
                    returnVal = ray;
                }

            }

            if ( allRows != null )
            {
                // Cache all rows under the full-table key, which has no fields or values.
                MetaCompositeKey key = new MetaCompositeKey( results.table, null, null );
                // Null fields and values became empty arrays in this key, matching a queryMeta
                // call with no criteria.
                tableInfo.putCache( key, allRows );

                if( returnVal == null && immediateKeyOfInterest.equals( key ) )
                {
                    returnVal = allRows;
                }

                // Set only after the full-table entry is cached, so a later miss in queryMeta can
                // be answered without reloading.
                tableInfo.setAllDataLoaded();
            }
        }

        // Runs while the caller still holds the tableInfos lock, since queryMeta calls
        // cacheResults inside it.
        for ( int i = 0; i < objectToInit.size(); i++ )
        {
            BaseMetaObject obj = (BaseMetaObject)objectToInit.get( i );
            obj.init();
        }

        // When no row matched, only a non-unique key gets a cached result below; an unmatched
        // primary or alternate key returns null, caches nothing, and a later query loads again
        // unless the table is marked fully loaded.
        if( returnVal == null )
        {
            TableInfo tableInfo = getTableInfo( immediateKeyOfInterest.table );

            int[] columnPos = tableInfo.findNonUniqueColumnPosForKey( immediateKeyOfInterest.criteriaFields );
            if( columnPos != null )
            {
                // No rows matched a non-unique key: cache an empty array for it.
                if ( metaFactory != null )
                    returnVal = metaFactory.getFactory( immediateKeyOfInterest.table ).allocateEmptyArray( 0 );
                else returnVal = new Object[0];

                tableInfo.putCache( immediateKeyOfInterest, returnVal );
        	}
        }

        return returnVal;
    }

    /**
     * Without a factory the raw row array itself becomes the cached object; with one, setup fills
     * a new object and init is left for cacheResults to call later.
     */
    public Object convertObject( String[] fields, Object[] values, BaseFactory factory, List objectToInit )
    {
        if ( factory == null )
        {
            return values;
        }

        BaseMetaObject obj = factory.allocateEmpty();
        objectToInit.add( obj );

        obj.setup( factory, values );
        return obj;
    }

    /**
     * A new TableInfo is registered only when a factory exists for the table. Otherwise each call
     * returns a fresh, unregistered one, unless addTableMeta has registered it. queryMeta and
     * flushTables call this under the tableInfos lock, because the map is a plain HashMap.
     */
    public TableInfo getTableInfo( String table )
    {
        TableInfo info = (TableInfo)tableInfos.get( table );
        if ( info == null )
        {
            info = new TableInfo( table );

            BaseFactory factory = metaFactory.getFactory( table );
            if ( factory != null )
            {
                info.setKeyInfo( factory.getPK()[0], factory.getAKs(), factory.getNonUniqueKeys(), factory.getSortColumn() );
                tableInfos.put( table, info );
            }
        }
        return info;
    }
}

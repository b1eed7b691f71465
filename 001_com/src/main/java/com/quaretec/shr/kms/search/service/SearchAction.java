package com.quaretec.shr.kms.search.service;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioRefSupplier;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.kms.search.query.Filter;
import com.quaretec.shr.kms.search.query.FilterUtils;
import com.quaretec.shr.kms.search.query.KSQuery;
import com.quaretec.shr.kms.search.query.QueryUtils;
import com.quaretec.shr.kms.search.service.engine.BioHits;
import com.quaretec.shr.kms.search.service.engine.SearchEngineService;
import com.quaretec.shr.kms.search.service.engine.lucene.SearchEpiException;
import com.quaretec.shr.kms.search.util.StringTokenizer;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.Iterator;

/**
 * Action object that defines the result of the Search.
 * <p> Format of the state:
 * <code> "query | checksum | (filter | filteredHits)" </code>
 * 
 * <br> '|' - separator
 * <br> checksum -- 0 means no filter.
 * @see BitSet
 * @see Filter
 */
public final class SearchAction extends BioRefSupplier
{

    private Filter filter = null;

    private static final  String KMDOCBIO = "kmdoc";
    private static final  String KMDOCBIO_SCORE = "km_score";
    /**
     * result all hits from searching.
     */
    private BioHits hits;
    /**
     * The query the user made.
     */
    private KSQuery  query;
    /**
     * Which hits have been checked against the filter and which are kept.
     */
    private BitSet      filteredHits;
    /**
     * Check sum used to verify validity of the filtered hits.
     */
    private int    bioHitsCheckSum;
    
    /**
     * Runs the query and, when filtering, creates the bitset.
     */
    public SearchAction( KSQuery query, Filter filter )
        throws EpiException, SearchEpiException
    {
        // The type must be passed to super before any field is set, so it is worked out from the
        // filter argument by a static helper.
        super(getBioTypeName( filter ), new String[]{KMDOCBIO_SCORE});

        this.filter = filter;
        this.query = query;
        runQuery();

        if( filter != null )
        {
            filteredHits = new BitSet();
            // Ties the empty bit set to this result set. passivate writes the filter and bit set
            // only while this checksum is nonzero.
            setHitsVersion();
        }
    }

    /**
     * @return kmdoc or filteredBioType, based on filter.
     */
    private static String getBioTypeName( Filter filter )
    {
        if( filter == null )
        {
            return KMDOCBIO;
        }
        if( filter.isFilteringOnBioType() )
        {
            return filter.getFilteredBioTypeName();
        }
        return KMDOCBIO;
    }
    
    /**
     * Passivation / activation constructor. state is the passivated state.
     */
    public SearchAction( String serialized ) throws EpiException, SearchEpiException
    {
        // The real type depends on the filter, which is only known after activate, so it is
        // corrected once the state is restored.
        super(KMDOCBIO, new String[]{KMDOCBIO_SCORE});
        
        activate( serialized );

        this._bioTypeName = getBioTypeName( filter );
    } 
    
    /**
     * Each call runs the search again through the engine service looked up by name, so an
     * activated action sees current results.
     */
    private void runQuery()
        throws EpiException, SearchEpiException
    {
        EpnyServiceManager mngr = EpnyServiceManagerFactory.getInstance();
        SearchEngineService engine = (SearchEngineService)
            mngr.getStartupService( "KMSearchEngineService" );
        BioHits hits = engine.search( query );
        // visibility for the others.
        this.hits = hits;
    }

    public BioRef[] getBioRefs(int startIndx, int numRefs)
    {
        BioRef[] refs = new BioRef[ numRefs ];

        // refs are fetched one by one because the filter must be checked
        // and the size to be returned must be confirmed.
        for( int refsIx = startIndx; refsIx < startIndx + numRefs; ++refsIx )
        {
            BioRef ref = getBioRefHelperFn(refsIx );
            if( ref == null  )
            {
                // array too big for what we have.
                if (refsIx == startIndx)
                {
                    // no ref there.
                    return new BioRef[0];
                }
                
                // make a smaller array.
                BioRef[] bra = new BioRef[refsIx-startIndx];
                System.arraycopy( refs, 0, bra, 0, refsIx-startIndx );
                return bra;
            }
            refs[refsIx-startIndx] = ref;
        }
        return refs;
    }

    //////////////////////////////////////////////////////////////////////
    //Method: getBioRef
    /// <summary>
    /// Get the BioRef at the index specified by index.
    /// </summary>
    /// <param name="index">index in the ref array to request.</param>
    /// <returns>ref or null if index too high.</returns>
    //////////////////////////////////////////////////////////////////////
    public BioRef getBioRef( int index )
    {
        return getBioRefHelperFn( index );
    }

    //////////////////////////////////////////////////////////////////////
    //Property: Size
    /// <summary>
    /// Get the size of this ActionCollection.
    /// </summary>
    //////////////////////////////////////////////////////////////////////
    public int size() 
    {
        if( filteredHits != null && hits.getSize() != 0)
        {
            // Scans the hits until the bit set reaches the last hit or the kept count reaches the
            // hit count. Size then counts every unscanned hit plus the kept ones: with 10 hits all
            // scanned and 4 kept, 10 - 9 - 1 + 4 = 4.
            getBioRefHelperFn( hits.getSize() - 1);
            int size = hits.getSize() - filteredHits.getMaxSetBit() - 1 + filteredHits.getMaxCount();
            return size;
        }
        return hits.getSize();
    }

    //////////////////////////////////////////////////////////////////////
    //Method: getTempAttributeValues
    /// <summary>
    /// Overrides to include the temp attribute values.
    /// </summary>
    /// <param name="index">index of the ref in the list to return score
    /// for.</param>
    /// <returns> array of objects that represent score. </returns>
    //////////////////////////////////////////////////////////////////////
    public Object[] getTempAttributeValues( int index )
    {
        try
        {
            int hitsIx = index;
            if( filter != null )
            {
                getBioRefHelperFn( index );
                hitsIx = filteredHits.getIndex4Count( index+1 );
            }
            return new Object[] { new Double( hits.getScore( hitsIx )) };
        }
        catch( SearchEpiException e )
        {
            throw new EpiRuntimeException( "EXP_KMSEARCH_CANNOT_FETCH_REF",
                                           "Problem retreiving BioRef while talking to the SearchEngine",
                                           e );
        }
    }
    
    //////////////////////////////////////////////////////////////////////
    //Method: filter
    /// <summary>
    /// Filtering of this bio ref collection is not supported; always
    /// throws.
    /// </summary>
    //////////////////////////////////////////////////////////////////////
    public BioRefSupplier filter( Query query )
    {
        // Always throws; narrowing this collection with a Query is not offered.
        throw new EpiRuntimeException( "EXP_KMSEARCH_BIO_COLLECTION_FILTERING_NOT_SUPPORTED",
                                       "KMSearch Service does not support bio collection filtering." );
        
    } // Method: filter

    /**
     * The ref string is the whole passivated state, so it can rebuild the action.
     */
    protected String getRefStringInternal() { return passivate(); }

    //----------------------------------------------------------------------
    // Passivation/activation.
    //----------------------------------------------------------------------
    public void activate( String state )
        throws SearchEpiException, EpiException
    {
        // Tokens come in the order passivate writes them: query, checksum, filter, bit set.
        Iterator iter = StringTokenizer.tokenize( state );
        
        Assert.assertCondition( iter.hasNext() );
        
        String state0 = (String)iter.next();
        query = QueryUtils.activateQuery( state0 );
        // The query runs again here. The restored checksum is later compared with these new hits,
        // and a mismatch discards the bit set.
        runQuery();

        Assert.assertCondition( iter.hasNext() );
        
        String state1 = (String)iter.next();
        bioHitsCheckSum = Integer.decode( state1 ).intValue();
        // A zero checksum means no filter tokens follow, so filter and filteredHits stay null.
        if (bioHitsCheckSum == 0) return;
        
        Assert.assertCondition( iter.hasNext() );
        
        String state2 = (String)iter.next();
        filter = FilterUtils.activateFilter( state2 );
        
        Assert.assertCondition ( iter.hasNext() );
        
        String state3 = (String)iter.next();
        filteredHits = new BitSet();
        filteredHits.activate( state3 );
    }

    /**
     * @invariant : _hitsCheckSum == 0 || ( _filter != null && _filteredHits != null )
     */
    public String passivate()
    {
        // Two tokens without a filter and four with one; activate reads them back in the same
        // order.
        String[] state = new String[(bioHitsCheckSum == 0)?2:4];

        state[0] = QueryUtils.passivateQuery( query );
        state[1] = Integer.toString( bioHitsCheckSum );
        if (bioHitsCheckSum != 0)
        {
            state[2] = FilterUtils.passivateFilter( filter );
            state[3] = filteredHits.passivate();
        }
        return StringTokenizer.concatenate( state );
    }
    
    /**
     * true means the hit is kept and its bit is set on.
     */
    private boolean shouldFilter(BioRef ref)
    {
        if( filter == null )
        {
            // even if filtered hits exist and everything, if the filter
            // has been disassociated, we will not filter.
            return false;
        }

        // see if we add this ref to the filtered hits.
        return filter.shouldKeep( ref );
    }
    
    /**
     * Helper to use where we cannot simply dereference the
     * BioRefColection.
     */
    private BioRef getBioRefHelperFn( int refIndex )
    {
        // null marks the end; getBioRefs and size rely on it.
        if( hits.getSize() <= refIndex ) { return null; }
        
        long[] times = new long[10];
        
        // avoid processing if it is the default case.
        times[0] = System.currentTimeMillis();
        
        // Without a filter, a requested index is the same as the hits index.
        if( filter == null )
        {
            try
            {
                return hits.getBioRef( refIndex );
            }
            catch( SearchEpiException e )
            {
                throw new EpiRuntimeException( "EXP_KMSEARCH_CANNOT_FETCH_REF",
                                               "Problem retreiving BioRef while talking to the SearchEngine",
                                               e );
            }
        }
        
        times[1] = System.currentTimeMillis();
        if( !checkHitsVersion() )
        {
            filteredHits = new BitSet();
            setHitsVersion();
        }
        // make sure we have it processed.
        if( refIndex + 1 <= filteredHits.getMaxCount() )
        {
            if( checkHitsVersion() )
            {
                times[2] = System.currentTimeMillis();
                // okay. we can use our cached values.
                int hitsIx = filteredHits.getIndex4Count( refIndex+1 );
                try
                {
                    times[3] = System.currentTimeMillis();
                    return hits.getBioRef( hitsIx );
                }
                catch( SearchEpiException e )
                {
                    throw new EpiRuntimeException( "EXP_KMSEARCH_CANNOT_FETCH_REF",
                                                   "Problem retreiving BioRef while talking to the SearchEngine",
                                                   e );
                }
            }
            
            // reset cache structures.
            filteredHits = new BitSet();
            setHitsVersion();
        }
        
        times[4] = System.currentTimeMillis();
        
        // fill cache until size.
        int currentHitsIndex = filteredHits.getMaxSetBit()+1;
        for( ;; ++currentHitsIndex )
        {
            times[5] = System.currentTimeMillis();
            
            // end of hits check.
            if( hits.getSize() <= currentHitsIndex ) { return null; }
            
            // try to increase the cache.
            BioRef ref;
            try
            {
                times[6] = System.currentTimeMillis();
                ref = hits.getBioRef( currentHitsIndex );
            }
            catch( SearchEpiException e )
            {
                throw new EpiRuntimeException( "EXP_KMSEARCH_CANNOT_FETCH_REF",
                                               "Problem retreiving BioRef while talking to the SearchEngine",
                                               e );
            }
            times[7] = System.currentTimeMillis();
            
            // record whether the filter keeps this hit.
            int countSoFar = filteredHits.set( currentHitsIndex,
                                               shouldFilter(ref) );
            // see if we reached the requested index.
            if( countSoFar-1 == refIndex )
            {
                return ref;
            }
        }
    }

    //Property: hitsCheckSum
    /// <summary>
    /// Check sum to detect whether our filtered bit set is valid.
    /// </summary>
    private boolean checkHitsVersion()
    {
        // A different checksum means the recorded bits no longer describe these hits.
        return bioHitsCheckSum == hits.getChecksum();
    }
    
    private void setHitsVersion()
    {
        bioHitsCheckSum = hits.getChecksum();
    }
}

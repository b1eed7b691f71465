package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioRefSupplier;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.SortOrder;
import com.quaretec.shr.data.util.TwoWayList;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Collection backed by a BioRefSupplier. It turns BioRefs into Bios lazily, in growing windows
 * read from either end of the supplier, and applies any filter queries in memory.
 */
public class BRSCollectionImpl extends BioCollectionImpl implements BioCollection {

    /**
     * Min and max window sizes used by the class when retrieving Bios from the
     * BioRefSupplier. These default values can be overridden by specifying
     * "BioRefSupplierCollection.minWindowSize" and
     * "BioRefSupplierCollection.maxWindowSize" as system properties
     */

    private static final int MIN_WINDOW;

    private static final int MAX_WINDOW;

    /**
     * Per-fetch window. It is raised to at least the number of Bios requested, capped at
     * MAX_WINDOW, and doubled after every pass.
     */
    private int _currWindow = MIN_WINDOW;

    static {
        // Integer.getInteger yields null when the property is absent or not a valid integer, so
        // the defaults of 32 and 256 apply.
        Integer minWindow = Integer.getInteger("BioRefSupplierCollection.minWindowSize");
        Integer maxWindow = Integer.getInteger("BioRefSupplierCollection.maxWindowSize");
        MIN_WINDOW = (minWindow != null) ? minWindow.intValue() : 32; 
        MAX_WINDOW = (maxWindow != null) ? maxWindow.intValue() : 256;
    }
    
    // Used to denote that an expand reverse has not yet occurred
    private static final int UNASSIGNED_REV = -4;

    protected BioRefSupplier _brs;
    protected int _indexForward = 0;
    /**
     * Stays at UNASSIGNED_REV until the first reverse expansion sets it to _brs.size() - 1, the
     * last supplier position.
     */
    protected int _indexRev = UNASSIGNED_REV;
    
    //Represents the number of Bios that were attempted to be fetched, but had to be skipped since they were not found.
    protected int _numSkipped = 0;
	/**
	 * Combined query built by the last filtered expansion. It remains null until expandBios runs
	 * with filters.
	 */
	private com.quaretec.shr.data.query.Query _query = null;
    
    /*
     * 
     * Known limitations:
     * 
     * 1) If the BRS becomes dirty (by, say, adding a new BioRef to the BRS), then the changes
     * will not be reflected in the BRSCollectionImpl until the BRSCollectionImpl is fully "expanded".
     * Currently, we don't support refreshing the window to ensure that it contains the most up to
     * date data from the BRS.
     * 
     */
    
    /**
     * Constructor of a BioRefSupplier collection
     * 
     * @param uow the Unit of Work that this collection is created in
     * @param brs the BioRefSupplier from which the BioRefs should be retrieved
     * from.
     */
    protected BRSCollectionImpl(UnitOfWorkImpl uow, BioRefSupplier brs) throws EpiDataException {
    	this(uow, brs, null);
    }
    
    /**
     * filters is a list of Query objects, all applied in memory. Null or empty means the
     * collection mirrors the supplier minus refs that could not be fetched.
     */
    protected BRSCollectionImpl(UnitOfWorkImpl uow, BioRefSupplier brs, java.util.List filters) throws EpiDataException {
    	super(uow, BioImpl.getBioTypeFromName(brs.getBioTypeName(), uow).getBioDescriptor());
        _brs = brs;
        _filters = filters;
    }

    /**
     * Returns the number of Bios in this collection. This method will expand the collection to 
     * its full size.
     * 
     * @param skipFirstWindow When expanding the collection, should the first window be expanded?  
     * This value is ignored since a BioRefSupplier collection is not expandable from its initial 
     * set of Bios. 
     * 
     * @see com.quaretec.shr.data.bio.BioCollection#size(boolean)
     */
    public int size(boolean skipFirstWindow) throws EpiDataException {
    	
    	// With filters, the size cannot be derived from the supplier count, so the whole
    	// collection is expanded to learn it.
    	if (_isSizeInitialized == false) {
    		if (_filters != null && _filters.size() > 0) {
    			if (_bios == null)
    				_bios = new TwoWayList();
    			
    			// Expands forward from the current count. The size is set once fetching runs out
    			// of refs.
    			expandBios(_bios.getSize(true), _brs.size() - _numSkipped);	// will adjust size as it advances
    			
    		} else
    			setSize(_brs.size() - _numSkipped);
    	}
    	// else, no Bios to skip in this collection since it was expanded at initialization
    	// so _numSkipped has to be zero.
        return _size;
    }
    
    /**
     * Makes the element at index available by pulling windows from the supplier until enough Bios
     * are added or the supplier is exhausted. getExpandForward picks the direction.
     */
    protected void expandBios(int index, int end) throws EpiDataException {
        if (_isSizeInitialized && index >= _size)
            return;				// collection 'knows' it cannot expand anymore
        if (_bios.hasElementAt(index))
            return; 			// already expanded this far
        
        boolean getForward = getExpandForward(index);
        int numBiosToAdd = getNumBiosToAdd(index, end, getForward);

        // If _indexRev has not yet been initialized, do so now
        if (getForward == false && _indexRev == UNASSIGNED_REV)
        	_indexRev = _brs.size() - 1;

        // Retrieve any temporary attribute names associated with the BioRefSupplier
    	String tempAttrs[] = _brs.getTempAttributeNames();
    	
    	int numAdded;
    	for (numAdded = 0; numAdded < numBiosToAdd; ) {

        	// Check if we are done fetching
        	if (_indexRev != UNASSIGNED_REV && _indexForward > _indexRev) {
                
            	// The forward and reverse cursors have crossed, so every supplier position has
            	// been consumed and the size is final.
            	setSize(_bios.size());
                break;
            }
    		         	
	        // Fetch window of BioRefs from underlying BioRefSupplier
        	if (_currWindow < numBiosToAdd)
        		_currWindow = numBiosToAdd;
        	// Example with the defaults: a request for 100 Bios raises the window from 32 to 100,
        	// and a request for 300 is capped at 256.
        	if (_currWindow > MAX_WINDOW)
        		_currWindow = MAX_WINDOW;
        	
	        // Forward reads _currWindow refs starting at _indexForward. Reverse reads _currWindow
	        // refs ending at _indexRev.
	        BioRef bioRefs[] = _brs.getBioRefs(getForward ? _indexForward : _indexRev - _currWindow + 1, _currWindow);
            java.util.ArrayList refsToFetch = new java.util.ArrayList();
            java.util.ArrayList refPositions = new java.util.ArrayList();
	                
	        // An empty window is only expected when reading forward past the end with no reverse
	        // pass. The collected Bios become the final size.
	        if (bioRefs.length == 0) {
        		com.quaretec.shr.qa.Assert.assertCondition(_indexRev == UNASSIGNED_REV);
    			com.quaretec.shr.qa.Assert.assertCondition(_indexForward >= _brs.size());
                setSize(_bios.size());
    			break;						// no more bios to fetch
	        }

	        // Use the Bios already known to the unit-of-work; the rest are fetched below
	        for (int i = 0; i < bioRefs.length; ++i) {
	        	BioRefImpl bioRefImpl = new BioRefImpl(bioRefs[i], _uow.getMetadata());
		        RecordKey recKey = bioRefImpl.getPrimaryRecordKey();
            	// Bios already in the unit of work are reused as they are. The remaining refs go
            	// into refsToFetch for one batch fetch below.
            	BioImpl bio = _uow.getBioByKey(recKey, _desc, false /*bioDirty*/);
            	if (bio == null) {
	            	// The primary record may have been filtered out.  To workaround this case we should try and fetch
	            	// the primary record from the record cache, and if it is there we should fetch the partial bio.
	            	Record rec = _uow.getRecordFromLocalCache(_desc.getPrimaryRecordSetType(), recKey, 0);
	            	// A partial Bio is fetched only when the primary record is in the local record
	            	// cache.
	            	if (rec != null) {
	            		bio = (BioImpl)_uow.fetchBio(bioRefImpl);
	            	}
            	}

            	if (bio != null) {
	            	// if there were any temporary attribute on the BioRefSupplier add the BioRefSupplier temp 
	            	// attributes to the bio for supplementary info
	            	if (tempAttrs != null && tempAttrs.length > 0) {
	            		// Temp attribute values are indexed by supplier position. For example,
	            		// _indexForward 64 and i 3 read position 67.
	            		int currIndex = (getForward ? _indexForward+i : _indexRev-i);
		                Object vals[] = _brs.getTempAttributeValues(currIndex);
		            	// The supplier must return exactly one value per temp attribute name.
		            	com.quaretec.shr.qa.Assert.assertCondition(tempAttrs.length == vals.length);
		            	for (int j=0; j < vals.length; j++) {
		            		bio.set(tempAttrs[j], vals[j]);
		            	}
	            	}
	                
	                // Add the Bio to the collection
	            	_bios.add(bio, getForward);
	            	// Only Bios actually added count, so unresolved refs keep the loop fetching
	            	// further windows.
	            	numAdded++;
	            	
            	} else {
            		refsToFetch.add(bioRefs[i]);
            		refPositions.add(new Integer(i));
            	}
	        }

	        // Filter the list of Bios in memory and replace the collection with the result.
        	ArrayList filtersWithExpressions = new ArrayList();
	        // The whole _bios list is re-filtered on each pass, using one query rebuilt from all
	        // filters.
	        if (_filters != null) {
                ArrayList queryExpressions = new ArrayList();
                ArrayList sorts = new ArrayList();
                ListIterator i = _filters.listIterator();
		        while (i.hasNext()) {
                	// If the current query has no query expression,
                	// skip over it. But add its sort columns to the
                	// list of sortorders to apply
                	Query nextQuery = (Query)i.next();
		            // Queries without an expression contribute only their sort orders. Only
		            // queries with an expression are passed on to the batch fetch.
		            if (nextQuery.getQueryExpression() != null) {
                        filtersWithExpressions.add(nextQuery);
	                	queryExpressions.add(nextQuery.getQueryExpression());
		            }
	                SortOrder[] nextSorts = nextQuery.getSortOrders();
	                if (nextSorts != null) {
	                	// Each query's sorts are pushed backwards and the whole list is reversed
	                	// afterwards. With filters A(a1,a2) and B(b1,b2) the result is
	                	// b1,b2,a1,a2: later filters lead, and each query keeps its own order.
	                	for (int sortIndex=nextSorts.length-1; sortIndex>=0; sortIndex--) {
	                		SortOrder so = nextSorts[sortIndex];
	                		sorts.add(so);
                    	}
                    }  
                }
                Collections.reverse(sorts);
                
                // Apply the query
                QueryExpression exp;
                // A single expression is used as is, several are ANDed, and none gives null, which
                // filterBios treats as keep-all.
                if (queryExpressions.size() == 1) 
                	exp = (QueryExpression)queryExpressions.get(0);
                else if (queryExpressions.size() > 1)                
                	exp = new AndQueryExpression(queryExpressions);
                else 
                    exp = null;
                Metadata metadata = _uow.getApplication().getMetadata();
		        _query = new Query(_uow, metadata,
		            _desc.getBioType(), 
		            exp,
		            (SortOrder[])sorts.toArray(new SortOrder[0]), 
		            null /* no select expressions */);

	        	// Only Bios already in the collection pass through this in-memory filter. Bios
	        	// fetched below are appended afterwards.
	        	_bios = new TwoWayList(filterBios(_query,
		                _bios.getList(),
		                _desc.getBioType().getName(),
		                _uow,
                        true /*compileAttributeElements*/));
	        }
	            
	        // Fetch the BioRefs that weren't found in the unit-of-work
        	BioRef bioRefsToFetch[] = new BioRef[refsToFetch.size()];
        	refsToFetch.toArray(bioRefsToFetch);
	        BioCollectionInternal colls[] = UnitOfWorkImpl.getCollectionsForRefArray(_desc.getBioType(), 
	            bioRefsToFetch, _uow, filtersWithExpressions);
	        // Maps each BioRef to its Bio. getAttributes returns rows in the requested order, so
	        // index 1 is the BioRef and index 0 is the Bio.
	        java.util.HashMap fetchedBios = new java.util.HashMap();
	        for (int i = 0; i < colls.length; i++) {
	        	Object[] attrs = colls[i].getAttributes(new String[] {"Bio", "BioRef"});
	        	for (int j=0; j < attrs.length; j++)
	        		fetchedBios.put(((Object[])attrs[j])[1], ((Object[])attrs[j])[0]);
	        }
	        
	        // If some Bios were skipped since they were not retrieved, then we need to adjust the numSkipped value.
	        // If the size has already been initialized, then we also need to update the size value if we skipped Bios.
	        // Note that we have to verify that the Bios were not fetched from the UOW, by checking the fetchedBios map
	        // before we can say that they were skipped.
	        // NOTE: If we are retrieving the last set of Bios, then the size may be less than we expected it to be 
	        // (this is working as expected as well).
	        int numSkippedInThisTry = bioRefsToFetch.length - fetchedBios.size();
	        // Refs that the batch fetch did not return count as skipped. For example, 10 requested
	        // and 7 returned skips 3, and a known size shrinks by 3.
	        if (numSkippedInThisTry > 0) {
	        	_numSkipped += numSkippedInThisTry;
				if (_isSizeInitialized)
	        		setSize(size() - numSkippedInThisTry);
	        }

	        for (int i = 0; i < bioRefsToFetch.length; ++i) {
            	// Refs missing from the map are dropped and do not count toward numAdded.
            	BioImpl bio = (BioImpl)fetchedBios.get(bioRefsToFetch[i]);
            	// Bios that were not fetched are discarded
            	if (bio != null) {
            		// if there were any temporary attribute on the BioRefSupplier add the BioRefSupplier temp 
            		// attributes to the bio for supplementary info
            		if (tempAttrs != null && tempAttrs.length > 0) {
		                int pos = ((Integer)refPositions.get(i)).intValue();
		                int currIndex = (getForward ? _indexForward+pos : _indexRev-pos);
		                Object vals[] = _brs.getTempAttributeValues(currIndex);
		            	com.quaretec.shr.qa.Assert.assertCondition(tempAttrs.length == vals.length);
		            	for (int j=0; j < vals.length; j++) {
		            		bio.set(tempAttrs[j], vals[j]);
		            	}
            		}
	                
            		
	                // Add the Bio to the collection
	            	_bios.add(bio, getForward);
	            	numAdded++;
	            	
            	}
            }
	                	
	        // Increment the index and double the window size if we need to
        	if (getForward)
        		_indexForward += bioRefs.length;
        	else
        		_indexRev -= bioRefs.length;
        	// The window doubles, for example 32, 64, 128. Line 141 caps it at MAX_WINDOW on the
        	// next pass.
        	_currWindow *= 2;
    	}
    }
    
	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.dm.BioCollectionImpl#filter(com.quaretec.shr.data.query.Query)
	 */
	public com.quaretec.shr.data.bio.BioCollection filter(com.quaretec.shr.data.query.Query query) throws EpiDataException {

		// Sanity check
		if (query.getBioType().getName().equalsIgnoreCase(getBioTypeName()) == false)
			throw new EpiDataException(
					"EXP_DATA_BAD_FILTER_ON_BC",
					"Using a query on bio type ''{0}'' to filter a collection of bio type ''{1}''. The two bio types should be same.",
					new Object[] { query.getBioType().getName(),
							getBioTypeName() });

		// The new collection gets a copy of this collection's filters plus the new query. This
		// collection's own filter list is left unchanged.
		int newSize = ((_filters != null) ? _filters.size() : 0) + 1;
		java.util.ArrayList newFilters = new java.util.ArrayList(newSize);
		// Copy the existing filters, then append the new one
		for (int i=0; i<newSize-1; i++) 
			newFilters.add(_filters.get(i));
		newFilters.add(query);

		// The result shares the supplier but starts unexpanded, with its own cursors and skip
		// count.
		return new BRSCollectionImpl(_uow, _brs, newFilters);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.bio.BioCollection#getQuery()
	 */
	public com.quaretec.shr.data.bio.Query getQuery() throws EpiDataException {
		// Null until a filtered expansion has built _query.
		if (_query != null)
			return _query.getBioQuery();
        else
            return null;
	}
	
	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.bio.BioCollection#getBioCollectionRef()
	 */
	public BioCollectionRef getBioCollectionRef() throws EpiDataException {
		return getBCRefImpl().getBioCollectionRef();
	}
	
	/**
	 * Serialises each filter as its bio type name, expression text (null if none) and sort text,
	 * paired with the supplier. queries stays null when there are no filters.
	 */
	protected BioCollectionRefImpl getBCRefImpl() throws EpiDataException {
		com.quaretec.shr.data.bio.Query[] queries = null;
		if (_filters != null && _filters.size() > 0) {
			queries = new com.quaretec.shr.data.bio.Query[_filters.size()];
			for (int i=0; i<queries.length; i++) {
				Query q = (Query)_filters.get(i);
				queries[i] = new com.quaretec.shr.data.bio.Query(
						q.getBioType().getName(),
						(q.getQueryExpression() != null) ? q.getQueryExpression().getString() : null,
						q.getSortOrderText());
			}
		}
		return new BioCollectionRefImpl(_brs, queries);
	}

    /**
     * Performs an in-memory filter of the specified biolist using the passed query.
     * Bios that evaluate with the query expression return true are sorted based on
     * the sort order specified in the query. Not sorted if there is no sort order.
     * 
     * @param query
     * @param bios
     * @param bioTypeName
     * @param uow
     * @param compileAttributeElements
     * @return the filtered and sorted bios
     * @throws EpiDataException
     */
    private java.util.List filterBios(Query query, java.util.List bios, String bioTypeName, UnitOfWorkImpl uow,
            boolean compileAttributeElements) throws EpiDataException {
    	
        // A null expression keeps every Bio, and only sorting applies.
        QueryExpression exp = query.getQueryExpression();
        if (_logger.isDebugEnabled())
            _logger.debug("EPI_DATA_BC_FILTER", "Filtering biocollection in memory using filter: \n\t{0}", SuggestedCategory.DATA_MAPPING,
                (exp != null) ? exp.getString() : null);
    	
    	int numBios = bios.size();
        
        // Presized to the input count, which is the upper bound on survivors.
        java.util.List filteredBios = new java.util.ArrayList(numBios);
        for (int i=0; i<numBios; i++) {
        	Bio bio = (Bio)bios.get(i);
            BioImpl bioImpl = convertBioToBioImpl(bio);
            if ((exp == null) || (exp.evaluateExpression(bioImpl, false, true, uow.getUserInfo()))) 
                filteredBios.add(bioImpl);
        } 
        
        // sortResults receives the query's sort orders, even when there are none.
        return sortResults(query.getSortOrders(),
            uow,
            filteredBios,
            compileAttributeElements,
            bioTypeName);
    }
}

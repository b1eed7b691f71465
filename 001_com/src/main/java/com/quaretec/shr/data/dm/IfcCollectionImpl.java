package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.IfcCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.error.BioCollInsufficientElementsException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.RecordQuery;
import com.quaretec.shr.data.query.SortOrder;
import com.quaretec.shr.data.util.TwoWayList;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.workmanager.WorkManagerHome;

import commonj.work.Work;
import commonj.work.WorkException;
import commonj.work.WorkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class IfcCollectionImpl extends BioCollectionImpl implements IfcCollection {
    protected BioCollectionInternal[] _componentCollections;
    // forward/reverse candidate lists; these are initialized when needed
    protected CandidateList _forwardCL = null;
    protected CandidateList _reverseCL = null;
    protected final static Object DUMMY = new Object();
    protected List _filters = null;    
    protected Query _query;
    protected Map _interfaceQueryErrors;
    protected BioImpl _parentBio;
    protected String _attrName;
    protected String _sortOrderStr;

    /**
     * colls must have at least one element; its unit of work is used for the whole collection.
     */
    public IfcCollectionImpl(BioImpl parentBio, AttributeType attrType, BioCollectionImpl[] colls) throws EpiDataException {
        this(colls[0]._uow, attrType.getTargetBioType().getBioDescriptor(), colls, null, parentBio, attrType.getName(),
        		null, null, null);
    }

	public IfcCollectionImpl(UnitOfWorkImpl uow, BioType ifcBioType, BioCollectionInternal[] colls, Query query)
            throws EpiDataException {
        this(uow, ifcBioType.getBioDescriptor(), colls, query, null, null, null, null, null);
    }

	@SuppressWarnings("unchecked")
    protected IfcCollectionImpl(UnitOfWorkImpl uow, BioDescriptor ifcBioDesc, BioCollectionInternal[] colls, Query query,
            BioImpl parentBio, String attrName, List filters, String sortOrderStr, Map componentErrors) throws EpiDataException {
        super(uow, ifcBioDesc);

        _records = null; // not used by this class
        _query = query;
        _interfaceQueryErrors = null; // initialize below
        _parentBio = parentBio;
        _attrName = attrName;
        _componentCollections = colls;
        _isSizeInitialized = false;
        _sortOrderStr = sortOrderStr;
        _filters = filters;
        _interfaceQueryErrors = componentErrors;
    }

    /**
     * Each direction keeps its own candidate list, created on first use. Its read positions
     * persist so later expansions continue where the previous one stopped.
     */
    private CandidateList getCandidateList(boolean getForward) throws EpiDataException {
        if (getForward) {
            if (_forwardCL == null) {
                _forwardCL = new CandidateList(this, getForward);
            }
            return _forwardCL;
        } else {
            if (_reverseCL == null) {
                _reverseCL = new CandidateList(this, getForward);
            }
            return _reverseCL;
        }
    }
    
    @SuppressWarnings("unchecked")
    protected void expandBios(int index, int end) throws EpiDataException {
        if (_logger.isDebugEnabled()) {
            _logger.debug("EPI_DATA_IFC_BC_EXPAND_BIOS", "Expanding interface bio collection.  Current size: {0} Target index: {1}.",
                    SuggestedCategory.DATA_MAPPING, new Object[] {new Integer(_bios == null ? 0 : _bios.size()), new Integer(index) });
        }

        // if size already known, then if index >= size, none of the candidate
        // bios will be within the range of this collection.
        if (_isSizeInitialized && index >= _size) {
            return;
        }

        if (_bios != null && _bios.hasElementAt(index)) {
            // we already have this index
            return;
        }

        boolean getForward = getExpandForward(index);

        // if end is > currentindex, add this many bios to _bios
        // otherwise just advance one
        int numBiosToAdd = getNumBiosToAdd(index, end, getForward);

        if (_bios == null) {
            // A known size is passed on so the list can be bounded; -1 is passed when the size is
            // not known yet.
            _bios = new TwoWayList(-1, _isSizeInitialized ? _size : -1);
        }

        // init the candidate list for the direction being expanded
        CandidateList cList;
        cList = getCandidateList(getForward);
        // Reads the current element of every component whose slot is unread, in parallel when the
        // bio type allows it.
        cList.init(this);
        
        SortOrder.SortOrderBioComparator comp = null;
        if (_sortOrderStr != null) {
            SortOrder[] sortOrders = SortOrder.parseSortOrders(_sortOrderStr, _uow.getApplication().getMetadata());
            comp = getSortOrderBioComparator(sortOrders, _uow, false, _desc.getName(), getForward);
        }

        for (int i = 0; i < numBiosToAdd; i++) {
            // Returns slot 0 holding null when every component is exhausted, which ends the loop
            // below.
            int selectedIndex = cList.selectNext(comp); // picks the next candidate, using the comparator if present
            Bio selected = (Bio) cList.get(selectedIndex);
            
            if (selected == null) {
                // no more Bios
                break;
            }
            // replace with dummy, as the current position can now be read
            cList.set(selectedIndex, DUMMY);
            // The selected slot is refilled right away except on the last pass. There it stays
            // DUMMY and the next init reads it, so no component is read ahead of what was asked
            // for.
            if (i + 1 != numBiosToAdd) {
                cList.replaceSelected(selectedIndex, this);
            }

            _bios.add(selected, getForward);
        }
    }

    // size of an interface collection is the sum of the sizes of its
    // component collections.
    public int size(boolean finalSize) throws EpiDataException {
        // Computed once and cached through setSize; components dropped after an error add nothing
        // to the total.
        if (!_isSizeInitialized) {
        	
        	int numBios = 0;
        	
        	if (_desc._bioType.isQueryInParallel()) {
        	    numBios = workCodeConsolidator(_componentCollections, this, 1, finalSize, null);
        	}
        	else {
            for (int i = 0; i < _componentCollections.length; i++) {
            	if (_componentCollections[i] != null) {
            		try {
            			// One failing component is either recorded and skipped or ends the sum,
            			// depending on the partial-results setting.
            			numBios += _componentCollections[i].size(finalSize);
                } catch (EpiDataException e) {
                	handleException(this, i, e);
            		}
            	}
            }
        	}
        	setSize(numBios);
        }

        return _size;
    }

    public void replaceDefaultSize(int numBios) {
        for (int i = 0; i < _componentCollections.length; i++) {
        	if (_componentCollections[i] != null) {
        		_componentCollections[i].replaceDefaultSize(numBios);
        	}
        }
    }

    public void disableSortingIfNeeded(int numBios) {
        for (int i = 0; i < _componentCollections.length; i++) {
            if (_componentCollections[i] != null) {
                _componentCollections[i].disableSortingIfNeeded(numBios);
            }
        }
    }

	protected IfcCollectionImpl(IfcCollectionImpl prototype, BioCollectionInternal[] newComponents, List filters,
            String sortOrderStr)
			throws EpiDataException {
		// The error map object is shared with the prototype, so errors recorded later on either
		// one show up in both.
		this(prototype._uow, prototype._desc, newComponents, prototype._query, 
    			prototype._parentBio, prototype._attrName,
    			filters, sortOrderStr, prototype._interfaceQueryErrors);
    }
    
    @SuppressWarnings("unchecked")
    public BioCollection filter(Query query) throws EpiDataException {
    	// Copied so that the filter list of this collection is left unchanged by the new one.
    	List filters = _filters != null ? new ArrayList(_filters) : new ArrayList();
        filters.add(query);
        BioCollectionInternal[] newComponents = new BioCollectionInternal[_componentCollections.length];
        
        for (int i = 0; i < _componentCollections.length; i++) {
        	if (_componentCollections[i] != null) {
        		// Components dropped after an error stay null in the filtered collection.
        		newComponents[i] = (BioCollectionInternal) _componentCollections[i].filter(query);
        	}
        }
        
        return createFilteredCollection(newComponents, filters, query.getSortOrders());
    }

    @SuppressWarnings("unchecked")
    protected BioCollection createFilteredCollection(BioCollectionInternal[] newComponents, List filters, 
    		String sortOrderStr) throws EpiDataException {
        return new IfcCollectionImpl(this, newComponents, filters, sortOrderStr);
    }

    protected BioCollectionRefImpl getBCRefImpl() throws EpiDataException {
    	Query[] qs = (_filters != null) ? (Query[]) _filters.toArray(new Query[0]) : null;
    	// Without a query the collection came from a parent bio attribute, so _parentBio and
    	// _attrName must be set.
    	return _query != null
    				? new BioCollectionRefImpl(_query, qs)
    				: new BioCollectionRefImpl(_desc.getName(), _parentBio.getBioRef(), _attrName, qs);
    }
    
    public Query getQuery() throws EpiDataException {
    	// Attribute-based collections have no base query to return.
    	if (_query == null) {
            throw new EpiDataException("EXP_IFC_DOES_NOT_IMPLEMENT_METHOD", "Interface bio collections do not implement this method.", new Object[]{});
        }
    	return getQueryInternal();
    }
    
    protected Query getQueryInternal() throws EpiDataException {
    	return _filters == null ? _query : getDataQuery(_filters).getBioQuery();
    }

    protected RecordQuery getBaseQuery() throws EpiDataException {
        return com.quaretec.shr.data.query.Query.createQuery(_uow, _query, _uow.getApplication().getMetadata());
    }
    
    public Map getInterfaceQueryErrors() throws EpiDataException {
        return _interfaceQueryErrors;
    }    
    
    /**
     * Errors that are not EpiDataException are always wrapped and thrown, even when partial
     * results are enabled.
     */
    static protected void handleException(IfcCollectionImpl ifcCollection, int componentIndex, Throwable e) throws EpiDataException {
    	if (!(e instanceof EpiDataException)) {
    		// Create exception and wrap original Throwable
        	throw new DPException("EXP_DP_ASYNC_ACCESS_ERROR_IFC", 
        			"Error on parallel DP operation for query on implementing Bio {0} of interface {1}.", 
        			new Object[] {ifcCollection._componentCollections[componentIndex].getBioTypeName(), 
        			ifcCollection.getBioTypeName()}, e);
    	}
    	else if (ifcCollection._desc._bioType.isPartialResultsOnError()) {
    		// add exception to list
    		if (ifcCollection._interfaceQueryErrors == null) {
    			ifcCollection._interfaceQueryErrors = new HashMap();
    		}
    		// Keyed by implementing bio type name, so a later error for the same name replaces the
    		// earlier one.
    		ifcCollection._interfaceQueryErrors.put(ifcCollection._componentCollections[componentIndex].getBioTypeName(), e);
    		
			// mark this collection as no longer being used
			ifcCollection._componentCollections[componentIndex] = null;
    	}
    	else {
    		// re-throw
			throw (EpiDataException) e;
    	}
    }
    
    // CandidateList records the state of the component collection loops --
    // in _componentCollNextIndex (the next available position in each component
    // collection) and in _candidates (a cache of the current Bio of each
    // component collection).  DUMMY in the cache marks a position that has not
    // been read yet; null marks a component collection with no more Bios.
    private final static class CandidateList {

        int[] _componentCollNextIndex;
        Object[] _candidates;
        boolean _isForward;

        // instantiate each of the candidates
        CandidateList(IfcCollectionImpl ifcCollection, boolean isForward) throws EpiDataException {
            BioCollection[] colls = ifcCollection._componentCollections;
    		_isForward = isForward;
        	_componentCollNextIndex = new int[colls.length];
        	
    		// Forward loops start every component at position 0; reverse loops start at each
    		// component's last index, so the component sizes are needed up front.
    		if (_isForward) {
    			Arrays.fill(_componentCollNextIndex, 0);
    		}
    		else {
    			Arrays.fill(_componentCollNextIndex, -1);
                        if (ifcCollection._desc._bioType.isQueryInParallel()) {
                            workCodeConsolidator(colls, ifcCollection, 2, false, this);
                        }
                        else {
    	    		for (int i = 0; i < colls.length; i++) {
    	            	if (colls[i] != null) {
    	            		try {
    	            			_componentCollNextIndex[i] = colls[i].size(false) - 1;
                        } catch (EpiDataException e) {
                        	handleException(ifcCollection, i, e);
                        }
    	        		}
    	    		}
                        }
    		}
    		
    		_candidates = new Object[colls.length];
    		// Every slot starts unread, so the first init fills all of them.
    		Arrays.fill(_candidates, DUMMY);
        }
        
        void init(IfcCollectionImpl ifcCollection) throws EpiDataException {
            BioCollection[] colls = ifcCollection._componentCollections;
            if (ifcCollection._desc._bioType.isQueryInParallel()) {
                workCodeConsolidator(colls, ifcCollection, 3, false, this);
            }
            else {
            for (int i = 0; i < _candidates.length; i++) {
                if (_candidates[i] == DUMMY) {
                    try {
                        // A negative index means a reverse loop has passed position 0, or the
                        // component was empty; a null component was dropped after an error.
                        if (_componentCollNextIndex[i] < 0 || colls[i] == null) {
                            _candidates[i] = null;
                        }
                        else {
                            _candidates[i] = colls[i].elementAt(_componentCollNextIndex[i]);
                            moveIndex(i);
                        }
                    } catch (IndexOutOfBoundsException ex) {
                        _candidates[i] = null;
                    } catch (BioCollInsufficientElementsException ex) {
                        _candidates[i] = null;
                    } catch (EpiDataException e) {
                    	_candidates[i] = null;
                    	handleException(ifcCollection, i, e);
                    }
                }
            }
            }
        }
        
        void moveIndex(int index) {
        	if (_isForward) {
        		_componentCollNextIndex[index]++;
        	}
        	else {
        		_componentCollNextIndex[index]--;
        	}
        }
        
        void replaceSelected(int selectedIndex, IfcCollectionImpl ifcCollection) throws EpiDataException {
    		BioCollection[] colls = ifcCollection._componentCollections;
            try {
            	if (_componentCollNextIndex[selectedIndex] < 0 || colls[selectedIndex] == null) {
            		_candidates[selectedIndex] = null;
            		return;
            	}
                _candidates[selectedIndex] = colls[selectedIndex].elementAt(_componentCollNextIndex[selectedIndex]);

            } catch (IndexOutOfBoundsException ex) {
                _candidates[selectedIndex] = null;
            } catch (BioCollInsufficientElementsException ex) {
                _candidates[selectedIndex] = null;
            } catch (EpiDataException e) {
            	_candidates[selectedIndex] = null;
            	handleException(ifcCollection, selectedIndex, e);
            }        	
    		moveIndex(selectedIndex);
        }

        // select the candidate that comes first according to the comparator;
        // without a comparator, the first non-null candidate is taken
        protected int selectNext(SortOrder.SortOrderBioComparator comp) throws EpiDataException {
            // On equal sort keys the strict '> 0' keeps the earlier component, so ties come out in
            // component order.
            int selectedIndex = 0;
            Bio selected = (Bio) _candidates[selectedIndex];
            
            for (int i = 1; i < _candidates.length; i++) {                
                Bio candidate = (Bio) _candidates[i];
                
                if (selected != null && comp != null && candidate != null && comp.compare(selected,candidate) > 0) {
                    selectedIndex = i;
                    selected = (Bio) _candidates[i];
                }
                
                else if (selected != null && comp == null ) {
                    // if we haven't compared over sort keys then get out of the loop as we assume
                    // the collectons are themselves sorted.
                    return selectedIndex;                    
                }
                
                // select next unexamined Bio
                else if (selected == null) {
                    selectedIndex = i;
                    selected = (Bio) _candidates[i];
                }
            }
            return selectedIndex;
        }
        
        Object get(int selectedIndex) {
            return _candidates[selectedIndex];
        }
        
        void set(int selectedIndex, Object val) {
            _candidates[selectedIndex] = val;
        }
        
    }
    
    /**
     * Inner class for bio collection support for parallel execution.
     */
    private static class IfcCollectionWorkImpl implements Work {
    	private static final int WORK_OP_SIZE = 0;
    	private static final int WORK_OP_ELEMENT_AT = 1;
    	
    	private BioCollection _bc;
    	private int _operation = -1;
    	private boolean _finalSize = true;
    	private int _elementIndex = -1;
    	private int _size = -1;
    	private Bio _element = null;
    	private Throwable _error = null;
    	private boolean _elementInitialized = false;
    	private String _startingThreadName;
    	private EpnyUserContext _userContext = null;
    	
    	private IfcCollectionWorkImpl(int operation, BioCollection bc, boolean finalSize, int elementIndex) {
            _operation = operation;
            _bc = bc;
            _finalSize = finalSize;
            _elementIndex = elementIndex;
            // Captured on the scheduling thread so that run() can apply the caller's user context
            // and tag the worker thread name with it.
            _startingThreadName = Thread.currentThread().getName();
            _userContext = EpnyServiceManagerFactory.getInstance().getUserContext();
    	}
    	
    	public static IfcCollectionWorkImpl getWorkForSize(BioCollection bc, boolean finalSize) {
    		return new IfcCollectionWorkImpl(WORK_OP_SIZE, bc, finalSize, -1);
    	}
    	
    	public static IfcCollectionWorkImpl getWorkForElementAt(BioCollection bc, int elementIndex) {
    		return new IfcCollectionWorkImpl(WORK_OP_ELEMENT_AT, bc, true, elementIndex);
    	}
    	
		public void release() {
			// Not used
		}

		public boolean isDaemon() {
			return false;
		}

		public int getSize() {
			return _size;
		}
		
		public synchronized Bio getElement() {
			return _element;
		}
		
		/**
		 * Unfinished work is detected by its initial markers: size still -1, or no element stored.
		 * The timeout error is created once and then returned on every later call.
		 */
		public synchronized Throwable getError() {
			// treat timeout like an error from the underlying collection
			if (_error == null) {
				if ((_operation == WORK_OP_SIZE && _size == -1) || (_operation == WORK_OP_ELEMENT_AT && !_elementInitialized)) {
					_error = new DPException("EXP_DP_ASYNC_ACCESS_ERROR_IFC_TIMEOUT", 
							"Timeout on parallel DP operation for query on implementing Bio {0}.", 
							new Object[] {_bc.getBioTypeName()});
				}
			}
			return _error;
		}

		public void run() {
			String originalThreadName = Thread.currentThread().getName();
        	try {
        		// The work runs on a WorkManager thread, which does not carry the caller's user
        		// context.
        		EpnyServiceManagerFactory.getInstance().getUserContextManager().setUserContext(_userContext);
        		Thread.currentThread().setName(Thread.currentThread().getName() + ":" + _startingThreadName);
				switch(_operation) {
					case WORK_OP_SIZE: {
						_size = _bc.size(_finalSize);
						break;
					}

					case WORK_OP_ELEMENT_AT: {
						Bio element = null;

						try {
							element = _bc.elementAt(_elementIndex);
						} catch (IndexOutOfBoundsException e) {
							// element is null
						} catch (BioCollInsufficientElementsException e) {
							// element is null
						}

						synchronized(this) {
							_element = element;
							// Set together with _element so that a null element from an
							// out-of-range index is not taken for unfinished work.
							_elementInitialized = true;
						}
						break;
					}

					default: {
						// Cannot get here
						throw new UnsupportedOperationException();
					}
				}
			} catch (Exception e) {
				synchronized(this) {
					_error = e;
				}
			} finally {
				Thread.currentThread().setName(originalThreadName);
			}
		}
    }

    /**
     * This method processes an array of Work items in parallel.
     * 
     * @param jobs Array of Work items to be processed in parallel.
     * @param timeout Timeout value in milliseconds.
     * @return True if the job completed within timeout limit, false otherwise.
     * @throws WorkException
     */
    public static boolean executeWorkInParallel(Work[] jobs, long timeout) throws WorkException {
		// Waits for all items together; the overall timeout is applied to the whole batch, not to
		// each item.
		WorkManager wm = WorkManagerHome.getWorkManager();
		ArrayList workItems = new ArrayList();
		
		for (int i = 0; i < jobs.length; i++) {
			workItems.add(wm.schedule(jobs[i]));
		}
		
		// Wait for all the items to complete within the timeout value. An interrupted wait fails
		// the batch.
		try {
			return wm.waitForAll(workItems, timeout);
		} catch (InterruptedException e) {
			throw new WorkException(e);
		}
    }
    
	private static final int CONSOLIDATED_CODE_OP_1 = 1;
	private static final int CONSOLIDATED_CODE_OP_2 = 2;
	private static final int CONSOLIDATED_CODE_OP_3 = 3;
    
	// Client code for WorkManager services: runs the component collection calls in parallel
	// and collects their results. Depending on the operation flag:
	// case 1: in parallel executes size() on each component collection. Returns the total size of all
	//	component collections as result of the operation.
	// case 2: in parallel executes size() on each component collection. Puts the last index of each
	// 	component collection into the _componentCollNextIndex array of the CandidateList object as
	//  result of the operation.
	// case 3: in parallel executes elementAt() on each component collection. Puts the element of each
	// 	component collection into the _candidates array of the CandidateList object as result of the operation.
    @SuppressWarnings("unchecked")
	private static int workCodeConsolidator(BioCollection[] bc, IfcCollectionImpl ifc,
    		int operation, boolean finalSize, CandidateList cl) throws EpiDataException {
    	ArrayList workList = new ArrayList(bc.length);

    	// Create a work item for each component collection that has something to do
    	for (int i = 0; i < bc.length; i++) {
    		switch(operation) {
    			case CONSOLIDATED_CODE_OP_1: // fall through 
    			case CONSOLIDATED_CODE_OP_2: {
    				if (bc[i] != null) {
    					workList.add(IfcCollectionWorkImpl.getWorkForSize(bc[i], finalSize));
    				}
    				break;
    			}

    			case CONSOLIDATED_CODE_OP_3: {
    				// Only slots not yet read are fetched; cached candidates are kept between
    				// expandBios calls.
    				if ((cl)._candidates[i] == DUMMY) {
    					if ((cl)._componentCollNextIndex[i] >= 0 && bc[i] != null) {
    						workList.add(IfcCollectionWorkImpl.getWorkForElementAt(bc[i], (cl)._componentCollNextIndex[i]));
    					}
    					else {
    						(cl)._candidates[i] = null;
    					}
    				}
    				break;
    			}

    			default: {
    				// Cannot get here
    			}
    		}
    	}

    	IfcCollectionWorkImpl[] work = new IfcCollectionWorkImpl[workList.size()];

    	workList.toArray(work);

    	// Execute the array in parallel

    	int numBios = 0;

    	try {
    		// A WorkException fails the whole operation, whatever the partial-results setting.
    		executeWorkInParallel(work, ifc._desc._bioType.getQueryInParallelTimeout());
    	} catch (WorkException e) {
    		throw new DPException("EXP_DP_ASYNC_ACCESS_ERROR_IFC_WORK", 
    				"Error on parallel DP operation for query on implementing Bios of interface {1}.", 
    				new Object[] {ifc.getBioTypeName()}, e);
    	}    	

    	// For each work item, find the component collection it belongs to and either
    	// add up the size or store the result in the candidate list

    	int j = 0;

    	// Work items were built in component order, so each one is matched back to its slot by
    	// skipping slots that got no item. For operation 3 those are the slots no longer DUMMY;
    	// each matched slot is cleared to null so the next search moves past it.
    	for (int i = 0; i < work.length; i++, j++) {
    		if (operation == CONSOLIDATED_CODE_OP_3) {
    			while ((cl)._candidates[j] != DUMMY) {
    				j++;
    			}

    			(cl)._candidates[j] = null; 
    		}
    		else {
    			// For operations 1 and 2 only null components got no work item. If handleException
    			// nulls bc[j] below, j has already passed that slot, so later matches are
    			// unaffected.
    			while (bc[j] == null) {
    				j++;
    			}
    		}

    		// The return value of executeWorkInParallel is ignored; an item that did not finish in
    		// time reports a timeout error here instead.
    		Throwable e = work[i].getError();

    		if (e != null) {
    			// With partial results enabled, this nulls the component and the result is
    			// skipped. For operation 3 its candidate stays null, so it counts as exhausted.
    			handleException(ifc, j, e);
    		}
    		else {
    			switch (operation) {
    				case CONSOLIDATED_CODE_OP_1: {
    					numBios += work[i].getSize();
    					break;
    				}

    				case CONSOLIDATED_CODE_OP_2: {
    					(cl)._componentCollNextIndex[j] = work[i].getSize() - 1;
    					break;
    				}

    				case CONSOLIDATED_CODE_OP_3: {
    					(cl)._candidates[j] = work[i].getElement();
    					(cl).moveIndex(j);
    					break;
    				}

    				default: {
    					// Cannot get here
    				}
    			}
    		}
    	}

    	return numBios;
    }

}

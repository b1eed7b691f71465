/*
 * Tracks the primary keys of a record collection within a unit of work. It loads them from the
 * data source in growing windows, and keeps local additions and removals apart from loaded keys.
 * Subclasses do the actual fetch in getMoreRecords(boolean). The private getMoreRecords(int,
 * boolean) first sizes and positions the query, and marks the collection complete when a fetch
 * falls short. size combines a count query with the local add/remove delta, so callers can get the
 * current or the pre-change size. Iterators keep per-direction positions into the key list, and
 * writeObject and init persist the loaded state, rebuilding the lookup and window settings on
 * read.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.properties.DPProperties;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataUnqueryableRelationshipException;
import com.quaretec.shr.data.query.AggregateElement;
import com.quaretec.shr.data.query.AggregateQuery;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.RecordQuery;
import com.quaretec.shr.data.util.TwoWayList;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class RecordCollection {
    /**
     * Initial window size in keys. The windowSize system property can replace it.
     */
    protected static int DEFAULT_SIZE = 50;
    protected static int GROWTH_FACTOR = 2;
    public static boolean WINDOWING_DISABLED = true;
    
    static {
        // An unset or non-integer property throws and leaves the default unchanged.
        try {
            String windowSize = System.getProperty("com.quaretec.shr.data.dm.RecordCollection.windowSize");
            DEFAULT_SIZE = Integer.parseInt(windowSize);
        } 
        catch(NullPointerException npe){
            // no actions
        } catch (NumberFormatException nfe) {
            // no actions
        }
        try {
            String growthFactor = System.getProperty("com.quaretec.shr.data.dm.RecordCollection.growthFactor");
            GROWTH_FACTOR = Integer.parseInt(growthFactor);
        } 
        catch(NullPointerException npe) {
        // no actions
        } catch (NumberFormatException nfe) {
            // no actions
        }
        // Boolean.getBoolean returns false unless the property is set to true, so the initializer
        // value above is replaced and windowing is on by default.
        WINDOWING_DISABLED = Boolean.getBoolean("com.quaretec.shr.data.dm.RecordCollection.windowingDisabled");
    }

    protected UnitOfWorkImpl _uow;
    protected RecordSetType  _recordSetType;
    protected TwoWayList     _keys;// a list of the PKS of the actual records
    protected Set            _keyLookup;
    protected RecordQuery    _query;
    protected List           _iterators;
    protected boolean        _isComplete; // true if complete set
    protected boolean        _hasExpectedSize;
    protected boolean        _isFirstWindowLoaded; // whether first window was loaded
    protected int            _expectedSize; // the expected size (without adds / deletes)
    protected int            _currentWindowSize;
    protected boolean        _windowingDisabled;
    protected boolean        _sortingNotSupported;
    protected boolean        _extraSortingDisabled = false;
    protected Set            _addedRecords;
    protected Set            _removedRecords;
    private int _creationTimeStamp;
    
    protected RecordCollection(UnitOfWorkImpl uow, RecordSetType recordSetType, int numElementsHint, RecordQuery query) {
        _uow = uow;
        _recordSetType = recordSetType;
        _keys = new TwoWayList(numElementsHint);
        _keyLookup = new HashSet(numElementsHint);
        _addedRecords = new HashSet();
        _removedRecords = new HashSet();
        _query = query;
        _isComplete = false;
        _hasExpectedSize = false;
        _isFirstWindowLoaded = false;
        _expectedSize = 0;
        // Seconds since the epoch, narrowed to int.
        _creationTimeStamp = (int)(System.currentTimeMillis() / 1000);
        initWindowSize();
    }

    /**
     * Builds only the lookup and change sets; init later fills the remaining state from a stream,
     * using the _uow set here.
     */
    protected RecordCollection(UnitOfWorkImpl uow, RecordQuery query, int numElementsHint) {
        _uow = uow;
        _query = query;
        _keyLookup = new HashSet(numElementsHint);
        _addedRecords = new HashSet();
        _removedRecords = new HashSet();
    }
    
    // initWindowingSize can be called after reading from cache, or during creation
    private void initWindowSize() {
        DataSource dataSource = _recordSetType.getDataSource();
        DPProperties props = _recordSetType.getQueryInstance().getProperties(dataSource);
        _sortingNotSupported = !props.get(DPProperties.QUERY_SORT);
        // windowing disabled if (not metadata and a system property)... if enabled reset in size()
        _windowingDisabled = WINDOWING_DISABLED || !_recordSetType.hasPrimaryKey() || _sortingNotSupported;
        if(_windowingDisabled){
            _currentWindowSize = Integer.MAX_VALUE;
        }else{
            _currentWindowSize = DEFAULT_SIZE;
        }
    }
    
    ///////////////////////////////////////
    // Interface functions used by containing groups
    ///////////////////////////////////////

    protected final void addKey(RecordKey key) {
        // Duplicates are ignored, which keeps _keys and _keyLookup in step.
        if(_keyLookup.contains(key)) return; // duplicate insertions not allowed

        _keys.addIncrCapacity(key);
        _keyLookup.add(key);
        // Re-adding a key that was removed locally cancels the removal instead of counting an add.
        // For example, removing k and then adding k leaves both sets empty and delta() at 0.
        if (!_removedRecords.remove(key)) {
            _addedRecords.add(key);
        }
    }

    protected final void addInitialKey(RecordKey key, boolean getForward) {
        // Loaded keys are not local changes, so the change sets are left alone. A key removed
        // locally is skipped, so a later fetch cannot bring it back.
        if(!_keyLookup.contains(key) && !_removedRecords.contains(key)) {
            _keys.add(key, getForward);
            _keyLookup.add(key);
        }
    }

    protected final RecordSetType getRecordSetType() {
        return _recordSetType;
    }

    protected final int size() throws EpiDataException {
        return size(false);
    }
    
    protected final int size(boolean skipFirstWindow) throws EpiDataException {
        return size(skipFirstWindow, false);
    }
    
    protected final int size(boolean skipFirstWindow, boolean isOldValue) throws EpiDataException {
        if (!_isComplete) {
            if (!_hasExpectedSize) {
                _hasExpectedSize = true;
                boolean supportsCount = _recordSetType.getQueryInstance().getProperties(_recordSetType.getDataSource()).get(
                        17);
                // If this property flag is false, windowing is turned off and a fetch is forced.
                // getMoreRecords then marks the collection complete.
                if (!supportsCount) {
                    _windowingDisabled = true;
                }
                // Loads the first window unless it was already loaded or the caller skips it. A
                // short first window sets _isComplete and avoids the count query.
                if (!supportsCount || (!_isFirstWindowLoaded && !skipFirstWindow))
                    getMoreRecords(getWindowSize(), true);
                if (_isComplete) {
                    _expectedSize = _keys.size();
                    if (_keys.getCapacity() == -1) {
                        _keys.setCapacity(_keys.size());
                    }
                } else {
                    _expectedSize = expectedSize();
                    // Capacity reserves room for the counted rows plus pending local changes.
                    _keys.setCapacity(_expectedSize + delta());
                }
            }
        }
        // When incomplete, the current size adds the local delta to the server count. When
        // complete, the loaded keys already include the changes, so the old size subtracts them.
        // For example, with 10 loaded, 3 added and 1 removed, complete: current is 10 and old is
        // 8.
        return _isComplete? _keys.size() - (isOldValue? delta() : 0) : _expectedSize + (isOldValue? 0 : delta());
    }

    protected final int getNumLoaded() {
        return _keys.size();
    }

    protected final int getWindowSize() {
        return _currentWindowSize;
    }

    protected void replaceCurrentWindowSize(int newSize) {
        // Non-positive sizes are ignored, as are all calls while windowing is disabled. A size of
        // 1 is raised to 2.
        if (_windowingDisabled || newSize <= 0) 
            return;  
        if( newSize < 2 ){
            newSize = 2;
        }
        _currentWindowSize = newSize;
    }

    protected final boolean isComplete() {
        return _isComplete;
    }

    protected final boolean hasExpectedSize() {
        return _hasExpectedSize;
    }

    protected final boolean noRecordsFetched() {
        return _keys.size() == 0;
    }

    protected final void removeKey(RecordKey key) {
        _keys.removeDecrCapacity(key);
        _keyLookup.remove(key);
        if (!_addedRecords.remove(key)) {
            _removedRecords.add(key);
        }
    }

    protected final boolean containsKey(RecordKey key) {
        return _keyLookup.contains(key);
    }

    protected final Set getAddedRecords() {
        return _addedRecords;
    }

    protected final Set getRemovedRecords() {
        return _removedRecords;
    }

    ///////////////////////////////////////
    // Methods to deal with loading additional records
    ///////////////////////////////////////

    // getRecordKeys
    // returns a List of DPRecordKeys that must be expanded in the Group
    // count represents the minimum number of records to return,
    // index represents the index of the next record to return
    // getForward indicates the direction (true for forwards order, false for reverse order)
    // returns the record keys corresponding to index/count
    private final List getRecordKeys(int index, int count, boolean getForward) throws EpiDataException {
        // check bounds
        int numRecordsNeeded = index + count;

        // Fetches only when the keys loaded in this direction can't cover index+count and more may
        // exist. For example, with 50 loaded forward, a window of 100, index 40 and count 20, the
        // needed 60 is raised to 150.
        if (!(_keys.getSize(getForward) >= numRecordsNeeded || isComplete())) {
            int minimumToGet = _keys.getSize(getForward) + getWindowSize();
            // A backward fetch is capped at capacity minus the keys already loaded at both ends.
            if(!getForward) {
                int maxToGet = _keys.getCapacity() - _keys.size();
                if(minimumToGet > maxToGet) minimumToGet = maxToGet;
            }
            if(numRecordsNeeded < minimumToGet) numRecordsNeeded = minimumToGet;
            getMoreRecords(numRecordsNeeded, getForward); // populate the additional keys
        }
        // Forward, or while the list still has room, this returns from index to the end of the
        // keys loaded in that direction. Once the list is full and going backward, it stops at
        // numRecordsNeeded.
        return (getForward || !_keys.isFull()) ? _keys.subList(index, _keys.getSize(getForward), getForward) : _keys.subList(index, numRecordsNeeded, getForward);
    }

    protected boolean isUnqueryable() {
        return false;
    }
    
    // getMoreRecords
    // populates the Group with up to count additional records;
    // does not worry about whether or not there are actually that many records available

    private void getMoreRecords(int numRecordsNeeded, boolean getForward) throws EpiDataException {
        // Set before fetching, so size() does not request the first window again.
        _isFirstWindowLoaded = true;
        if (!_windowingDisabled) {
            // Each fetch grows the next window: with factor 2 it goes 50, then 100, then 200.
            _currentWindowSize *= GROWTH_FACTOR;// only increase if windowing is enabled.
           
            if (!isUnqueryable()) { 
                RecordQuery query = getQuery();
            	if(!_extraSortingDisabled) {
            		// The query is sorted for the requested direction unless extra sorting was
            		// disabled.
            		query = query.getFullySortedQuery(_uow.getUserInfo(), getForward);
            	}
                query.setQueryMaxSize(numRecordsNeeded);
                // The start row is the number of keys loaded in this direction minus the delta the
                // list reports for that end.
                query.setQueryStartRow(_keys.getSize(getForward) - _keys.delta(getForward));
            }
        }
        getMoreRecords(getForward);
        // after getting more records if it still hasn't satisfied the constraints then it shouldn't wait for more records.
        if ((_keys.getSize(getForward) < numRecordsNeeded) || _windowingDisabled || isUnqueryable()) {
        	setIsComplete();
        }
    }
    
    protected void setIsComplete() {
    	_isComplete = true;
    	_keys.setCapacity(_keys.size()); // no more records can be added
    }

    protected abstract void getMoreRecords(boolean getForward) throws EpiDataException;

    private int expectedSize() throws EpiDataException {
        // Counts the rows of the collection's query as COUNT over the constant 1. The result is
        // read from the first column of the first row as an Integer.
        AggregateElement aggElem = new AggregateElement(new ConstantElement(new Integer(1)), AggregateElement.COUNT);
        RecordQuery query = getQuery();
        
        // fetch and parse out the size
        Object[] results = _uow.fetchAggs(query.getRecordSetType(), AggregateQuery.createAggregateQuery(_uow,
                query, new AggregateElement[] { aggElem }), true);
        Object[] row = (Object[]) results[0];
        Integer count = (Integer) row[0];
        return count.intValue();
    }

    /**
     * Positive when more keys were added than removed locally.
     */
    private int delta() {
        return _addedRecords.size() - _removedRecords.size();
    }

    protected void cleanupAddedAndRemoved() {
        if (_hasExpectedSize) {
            // Folds pending changes into the expected size before the change sets are cleared, so
            // size() gives the same value across the call.
            _expectedSize = isComplete()? _keys.size() : (_expectedSize + delta());
            // recompute size to reflect changes in count
            // only recompute if size has been retrieved at least once
        }
        _addedRecords.clear();
        _removedRecords.clear();
        _keys.clearDeltas(); // clears *both* ends
    }

    //////////////////////////////////
    // Iterator implementation
    //////////////////////////////////

    protected final RecordCollectionIterator getIterator(boolean isOldValue) {
        // Every iterator is kept in _iterators so updateIterators can shift its positions.
        RecordCollectionIterator iterator = !isOldValue? new RecordCollectionIterator() : new OldValueRecordCollectionIterator();
        if (_iterators == null) {
            _iterators = new ArrayList();
        }
        _iterators.add(iterator);
        return iterator;
    }

    private final void updateIterators(int index) {
        if (_iterators == null) {
            return;
        }
        Iterator i = _iterators.iterator();
        while (i.hasNext()) {
            RecordCollectionIterator rci = (RecordCollectionIterator)i.next();
            rci.update(index);
        }
    }

    protected class RecordCollectionIterator {
        /**
         * Count of keys already returned from each end.
         */
        protected int  _lastIndex    = 0;
        protected int  _lastRevIndex = 0;
        
        List getMoreRecordKeys(int numRecords, boolean getForward) throws EpiDataException {
            // Positions advance by the number of keys actually returned, which can exceed
            // numRecords.
            List result = getRecordKeys(getForward? _lastIndex : _lastRevIndex, numRecords, getForward);

            if(getForward) _lastIndex += result.size();
            else _lastRevIndex += result.size();
            return result;
        }

        protected void update(int index) {
            // A forward position at or after index moves back one. Otherwise, a backward position
            // at or before index moves up one.
            if( _lastIndex >= index ) {
                _lastIndex--;
            } else if( _lastRevIndex <= index ) {
                _lastRevIndex++;
            }
        }
    }
    
    public class OldValueRecordCollectionIterator extends RecordCollectionIterator {
        /**
         * Removed keys this iterator has already returned, so later calls do not repeat them.
         */
        private HashSet _delRecordsAdded = null;
        public OldValueRecordCollectionIterator() {
            super();
        }
        
        /**
         * Rebuilds the collection before local changes. Removed keys come first, each only once
         * per iterator, followed by loaded keys minus added keys. Positions advance by the number
         * of loaded keys read, including added keys and excluding the removed keys.
         */
        final List getMoreRecordKeys(int numRecords, boolean getForward) throws EpiDataException {  
            List result = null;
            int numLoaded = 0;
            if(!_removedRecords.isEmpty()) {
                result = new ArrayList(_removedRecords.size());
                if(_delRecordsAdded == null) _delRecordsAdded = new HashSet(_removedRecords.size());
                Iterator iter = _removedRecords.iterator();
                while(iter.hasNext()) {
                    Object o = iter.next();
                    if(! _delRecordsAdded.contains(o)) {
                        result.add(o);
                        _delRecordsAdded.add(o);
                    }
                }
            }
            // More keys are fetched only when the removed keys alone do not satisfy numRecords.
            if(result == null || result.size() < numRecords) {
                List keys = getRecordKeys(getForward? _lastIndex : _lastRevIndex, numRecords, getForward);
                numLoaded = keys.size();
                if( result != null ) {
                    result.addAll(keys);
                } else {
                    // copy only when added records have to be removed from the result
                    result = _addedRecords.isEmpty()? keys : new ArrayList(keys);
                }
                // Dropping the added keys yields the pre-change view. When adds exist, the list
                // from getRecordKeys is copied first, so it is not modified.
                if(!_addedRecords.isEmpty()) {
                    Iterator iter = _addedRecords.iterator();
                    while (iter.hasNext())
                        result.remove(iter.next());
                }
            }
            if(getForward) _lastIndex += numLoaded;
            else _lastRevIndex += numLoaded;
            return result;
        }
        
        /**
         * Positions here count loaded keys and are not shifted on updates.
         */
        protected final void update(int index) {}            
    }
    
    ///////////////////////////////////////
    //Interface methods used in query generation
    ///////////////////////////////////////
    public RecordQuery getQuery() throws EpiDataUnqueryableRelationshipException, EpiDataException {
        return _query;
    }

    public final RecordQuery getWindowedQuery(UserInfo userInfo, boolean getForward) throws EpiDataException {
        // Unsupported sorting gives the unsorted query. Enabled windowing with extra sorting gives
        // the direction-sorted query. Any other case gives the base query.
        if(_sortingNotSupported){
           return getQuery().getUnsortedQuery();
        }else if (!_windowingDisabled && !_extraSortingDisabled) {
            return getQuery().getFullySortedQuery(userInfo, getForward); 
        }
        return getQuery();
    }
    
    protected void disableExtraSorting() {
        _extraSortingDisabled = true;
    }
    
    protected boolean isExtraSortingDisabled() {
        return _extraSortingDisabled;
    }
    
    protected void disableWindowing() {
        _windowingDisabled = true;
        
    }
    
    protected boolean isWindowingDisabled(){
        return _windowingDisabled;
    }
    
    protected boolean isSortingNotSupported() {
        return _sortingNotSupported;
    }
    
    protected long getCreationTimeStamp() {
        return _creationTimeStamp;
    }
    
    ///////////////////////////////////////
    //Serialization methods
    ///////////////////////////////////////
    protected void writeObject(ObjectOutputStream out) throws IOException {
        // Field order here must match the read order in init.
        out.writeBoolean(_isComplete);
        out.writeBoolean(_hasExpectedSize);
        out.writeBoolean(_isFirstWindowLoaded);
        out.writeBoolean(_extraSortingDisabled);
        out.writeInt(_expectedSize);
        out.writeInt(_creationTimeStamp);
        // Only the record-set type's name is written; init looks it up in the unit of work's
        // metadata.
        EpiSerializer.writeObject(out, _recordSetType.getName());
        
        out.writeObject(_keys);
    }
    
    protected void init(ObjectInputStream in) throws IOException, ClassNotFoundException {
        _isComplete          = in.readBoolean();
        _hasExpectedSize     = in.readBoolean();
        _isFirstWindowLoaded = in.readBoolean();
        _extraSortingDisabled = in.readBoolean();
        _expectedSize        = in.readInt();
        _creationTimeStamp = in.readInt();
        String rstName = (String)EpiSerializer.readObject(in);
        _recordSetType = _uow.getMetadata().getRecordSetType(rstName);
        _keys                = (TwoWayList)in.readObject();
        //This is the list of keys in the cache which have been fetched already.
        if(_keys.getList(true) != null) _keyLookup.addAll(_keys.getList(true));
        if(_keys.getList(false) != null) _keyLookup.addAll(_keys.getList(false));
        // Window size and sorting flags come from current metadata, not from the stream.
        initWindowSize();
    }
}

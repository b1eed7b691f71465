package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.util.BioAttributesInCollection;
import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.dp.properties.DPProperties;
import com.quaretec.shr.data.error.BioCollInsufficientElementsException;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.AggregateElement;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.ArithmeticOperator;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.RecordQuery;
import com.quaretec.shr.data.query.SortOrder;
import com.quaretec.shr.data.query.SortOrder.SortOrderBioComparator;
import com.quaretec.shr.data.query.exception.InterfaceQueryException;
import com.quaretec.shr.data.query.transform.PathSubstitutionTransform;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.TwoWayList;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of a BioCollection.
 * @see BioCollection
 */
public class BioCollectionImpl extends AbstractBioCollectionImpl implements IConstants {

  /**
   * These flags are read once from system properties when the class loads, and default to false.
   */
  private static boolean REQUERY_DISABLED = Boolean.getBoolean("com.quaretec.shr.data.dm.BioCollectionImpl.requeryDisabled");
  protected static boolean TREE_OPTIMIZATION_DISABLED = Boolean.getBoolean("com.quaretec.shr.data.dm.BioCollectionImpl.treeOptimizationDisabled");
  private static boolean FILTERED_QUERY_RESULT_CACHE_DISABLED = Boolean.getBoolean("com.quaretec.shr.data.dm.BioCollectionImpl.filteredQueryResultCacheDisabled");

  /**
   * BioDescriptor
   */
  protected BioDescriptor _desc;

  /**
   * RecordCollection
   */
  protected RecordCollection _records;
  /**
   * List of filters.
   */
  protected List _filters;

  private com.quaretec.shr.data.bio.Query _query;

  /**
   * Comparator used to sort Bios in this dm.BioCollection.
   */
  private SortOrderBioComparator _bioComparator;

  /**
   * Kept across expansions so fetching resumes where it stopped.
   */
  private RecordCollection.RecordCollectionIterator _recordCollIter;

  /**
   * List of Bios in this BioCollection.
   */
  protected TwoWayList _bios;

  /**
   * Added Bios.
   */
  private List _addedBios;

  /**
   * Number of added Bios.
   */
  private int _numAddedBios;

  /**
   * Removed Bios.
   */
  private Set _removedBios;

  /**
   * Number of removed Bios.
   */
  private int _numRemovedBios;

  /**
   * Indicates whether the size has been initialized for this BioCollection.
   */
  protected boolean _isSizeInitialized = false;

  /**
   * Total number of computable Bios in this BioCollection.
   */
  protected int _size = 0;


  /**
   * An old-value collection reads old record values and ignores pending additions and removals.
   */
  private boolean _isOldValue;

  /**
   * Creates a BioCollectionImpl for the BioType of the BioDescriptor,
   * without a RecordCollection.
   *
   * @param uow Associated UnitOfWork.
   * @param desc The BioType Descriptor.
   */
  protected BioCollectionImpl(com.quaretec.shr.data.dm.UnitOfWorkImpl uow, BioDescriptor desc) {
    this(uow,desc,null);
  }

  /**
   * Creates a BioCollectionImpl for the BioType of the BioDescriptor.
   *
   * @param uow Associated UnitOfWork.
   * @param desc The BioType Descriptor.
   * @param records RecordCollection
   */
  public BioCollectionImpl(com.quaretec.shr.data.dm.UnitOfWorkImpl uow, BioDescriptor desc, RecordCollection records) {
    this(uow,desc,records,false); // not an old collection
  }
  protected BioCollectionImpl(com.quaretec.shr.data.dm.UnitOfWorkImpl uow, BioDescriptor desc,RecordCollection records, boolean isOldValue) {
    super(uow);
    _desc = desc;
    _bios = null;
    _query = null;
    _bioComparator = null;
    _records = records;
    _isOldValue = isOldValue;
  }

  /**
   * Creates an empty BioCollectionImpl.
   * @param uow Associated UnitOfWork.
   */
  protected BioCollectionImpl(com.quaretec.shr.data.dm.UnitOfWorkImpl uow) {
    // Leaves the fields at their defaults for the caller to fill, as filter does.
    super(uow);
  }

  /**
   * Check to see if we've created Bios for all elements.
   * @return True if BioCollection is complete, false otherwise
   * @throws EpiDataException
   */
  private final boolean isComplete() throws EpiDataException {
    // Complete means every record has a Bio: the records must be fully read and the Bio count must
    // equal size(). With no records only the Bio count is compared, and no Bios with a size of 0
    // also counts as complete.
    return _records != null
      ? _records.isComplete()
        ? (_bios != null
           ? _bios.size() == this.size()
           : this.size() == 0)
        : false
      : _bios != null
        ? (this.size() == _bios.size())
        : this.size() == 0;
  }

  public int size(boolean skipFirstWindow) throws EpiDataException {
    // The size is computed once as the record count plus added minus removed Bios, and the delta
    // is skipped for old values. For example, 10 records, 3 added and 1 removed give 12.
    if (!_isSizeInitialized)
      this.setSize(_records.size(!skipFirstWindow,_isOldValue) + (!_isOldValue?delta():0));
    return _size;
  }

  /**
   * Also resets the list capacity so backward expansion can index from the end.
   */
  protected void setSize(int size) {
    _isSizeInitialized = true;
    _size = size;
    if(_bios!=null)_bios.setCapacity(_size);
  }

  private final int delta() {
    return _numAddedBios-_numRemovedBios;
  }

  public String getBioTypeName() {
    return _desc.getName();
  }

  protected Bio bioAt(int index) throws EpiDataException, BioNotFoundException {
    return bioAt(index,index);
  }


  /**
   * Get the Bio element at the given index
   * Calls expandBio
   *
   * @param index Index of the Bio.
   * @param end int
   * @return Bio
   * @throws EpiDataException
   * @throws BioNotFoundException
   */
  protected Bio bioAt(int index, int end) throws EpiDataException, BioNotFoundException {
    // Both catch blocks fall through to expandBios; only an out-of-range index on a complete
    // collection is rethrown.
    try {
      return this.getFromBioList(index);
    }
    catch (NullPointerException npe) {
      //
      // No cached list of Bios exists yet, therefore create a
      // new one. If the collection has been sized, the list
      // capacity is set to that size.
      //
      _bios = _isSizeInitialized && _size == 0 ? new TwoWayList(1) : new TwoWayList(index + 1);
      if(_isSizeInitialized) _bios.setCapacity(_size);
    } catch (IndexOutOfBoundsException ie) {
      //
      // This may be ok...
      // if (this BioCollection is complete), then a real
      // IndexOutOfBounds has occured, otherwise, we need to
      // expand the Bios.
      //
      if (this.isComplete()) throw ie;
    }
    // If expandBios loads nothing, this read throws IndexOutOfBoundsException to the caller.
    expandBios(index,end);
    return getFromBioList(index);
  }

  /** Whether the list should be expanded forwards to reach the given index. */
  protected boolean getExpandForward(int index) {
    // Expands forward when the size is unknown, when the list is small, when index lies in the
    // first half, or when a slot a short way before index is already filled from the front. For
    // example, with a size of 1000, index 400 goes forward (400 < 500), while index 800 goes
    // backward unless that earlier slot is filled.
    return (!_isSizeInitialized ||
            _size < TwoWayList.TWO_WAY_THRESHOLD ||
          index < ((_size+1)/2) ||
            (_bios != null && _bios.hasElementAt(index-(TwoWayList.TWO_WAY_THRESHOLD/8))));
  }
  /**
   * Decides how many keys to fetch this round. Going forward it fetches up to end but stops at the
   * first slot already filled from the back. For example, with capacity 100, 10 Bios at the back
   * and 20 at the front, revBioIndex is 89: an end of 95 gives 90-20=70, and an end of 50 gives
   * 51-20=31. Going backward it fills from index up to the back part: with capacity 100, 10 at the
   * back and index 60, that is 30 (slots 60..89). A negative revBioIndex means the two parts
   * already meet.
   */
  protected int getNumBiosToAdd(int index,int end,boolean getForward) {
    if (getForward) {
      // case where revBioIndex<0 => list complete
      int revBioIndex = (_bios.getCapacity()-_bios.getSize(false))-1;
      if (( revBioIndex >= 0 ) && (revBioIndex <= end))
        return (revBioIndex+1) - _bios.getSize(true);
      else
        return (end+1) - _bios.getSize(true);
    } else {
      return  _bios.getCapacity()-_bios.getSize(false)-index;
    }
  }
  /**
   * The least number of Bios that still reaches index. Going forward this is index+1 minus the
   * front count. Going backward it is the same as getNumBiosToAdd.
   */
  protected int getMinBiosToAdd(int index,int end,boolean getForward) {
    if (getForward) {
      return (index+1) - _bios.getSize(true);
    } else {
      return  _bios.getCapacity()-_bios.getSize(false)-index;
    }
  }

  protected void expandBios(int index, int end) throws EpiDataException {
    // When the records cannot sort, the whole range 0..size-1 is loaded here and sorted in memory
    // at the end of this method.
    if (_records.isSortingNotSupported()) {
      index = 0; end = this.size()-1;
    }
    // An index past the known size returns without loading anything, so the caller's next list
    // read throws IndexOutOfBoundsException.
    if ( _isSizeInitialized && index >= _size)
      return;
    if( _bios.hasElementAt(index) ) return;

    boolean getForward = this.getExpandForward(index);
    int numBiosToAdd = this.getNumBiosToAdd(index,end,getForward);
    int minBiosToAdd = this.getMinBiosToAdd(index,end,getForward);
    // initialize record collection iterator, if necessary
    // Also, prepare for sorting, in the case where we had/have previous created
    // bios, any new Rows will need to be inserted based upon the sort order.
    if ( _recordCollIter == null) {
      // The iterator is created once and kept, so each expansion continues from where the previous
      // one stopped.
      _recordCollIter = _records.getIterator(_isOldValue);
    }
    // lastBio is the Bio already at the edge being extended. Going forward it is the last one in
    // the front part. Going backward it is the first one in the back part, at capacity minus the
    // back count.
    Bio lastBio =  (_bios != null && _bios.getSize(getForward) != 0)  ?
                   (getForward ?
                    getFromBioList(_bios.getSize(true)-1) :
                    getFromBioList(_bios.getCapacity() -_bios.getSize(false))) : null;
    SortOrderBioComparator bioComparator = null;
    if (lastBio!= null) bioComparator = getSortOrderBioComparator(getForward);
    // checkSorting is used to ensure that we don't include records that have changed
    // as a result of processing (i.e. re-sorting) the existing rows.
    // If checkSorting is true, then we must verify that the iterator has reached
    // the last row that was sorted before processing.
    boolean checkSorting =  lastBio!=null && bioComparator!=null;
    int numExcluded = 0;
    int numIncluded = 0;
    List moreRecordKeys = this._recordCollIter.getMoreRecordKeys(numBiosToAdd,getForward);
    int numReturned = moreRecordKeys.size();
    for (Iterator i = moreRecordKeys.iterator(); i.hasNext(); ) {
      BioImpl bioImpl = getBioByKey((RecordKey)i.next());
      // A removed Bio is taken out of the set so it is matched only once. It is skipped, and the
      // count check after the loop handles any shortfall against minBiosToAdd.
      if (this._numRemovedBios > 0 && this._removedBios != null && !this._removedBios.isEmpty()) {
        if(_removedBios.remove(bioImpl)) {
          numExcluded++;
          continue; // skip this Bio...
        }
      }

      // Pending added Bios are merged in before the current record. Without a comparator they all
      // go in at once. With one, each added Bio that sorts at or before the current record is
      // inserted first. This relies on _addedBios being sorted by the same orders, which requery
      // does through filterBios.
      if (this._numAddedBios > 0  && this._addedBios != null && !this._addedBios.isEmpty()) {
        // check to see if we need to add any new Bios first
        if (bioComparator == null)  {
          // unsorted...just add
          _bios.addAll(this._addedBios,getForward);
          _addedBios.clear();
        } else {
          // need to insert the rows using SortOrderBioComparator
          while (!_addedBios.isEmpty() && bioComparator.compare(bioImpl,(Bio)_addedBios.get(0)) >= 0) {
            _bios.add(this._addedBios.remove(0),getForward);
            numIncluded++;
          }
        }
      }

      if (!checkSorting) {
        _bios.add(bioImpl,getForward);
      } else {
        // The comparator's direction was set by getForward, so "<= 0" means bioImpl is at or after
        // lastBio in the direction of travel.
        if (bioComparator.compare(lastBio,bioImpl) <= 0) {
          _bios.add(bioImpl,getForward);
          checkSorting= false;
        } else {
          numExcluded++;
        }
      }
    }

    // check to see if we need to add any newly added bios....
    if ( (numReturned - numExcluded) + numIncluded < minBiosToAdd) {
      if (moreRecordKeys.size() < minBiosToAdd) {
        while (_addedBios != null && !_addedBios.isEmpty()) {
          _bios.add(this._addedBios.remove(0),getForward);
          numIncluded++;

        }
        if ( (numReturned - numExcluded) + numIncluded < minBiosToAdd)
          throw new com.quaretec.shr.data.error.BioCollInsufficientElementsException(
            _desc.getBioType().getName(),index,minBiosToAdd,moreRecordKeys.size());
      } else {
        this.expandBios(index,end);  // recurse ...
      }
    }

    //
    // In-memory sorting if the record collection
    // did not provide it for us...
    //
    if(_records.isSortingNotSupported()) {
      // The whole collection was loaded above, so sorting replaces _bios with a freshly sorted
      // list.
      SortOrder[] sortOrders = getDataQuery(_filters).getSortOrders();
      if(sortOrders!=null && sortOrders.length>0) {
        if(_logger.isDebugEnabled()) {
          _logger.debug("LOG_DATA_BC_SORTING_IN_MEMORY","Sorting biocollection in memory. \n\tbio type: {0}\n\tsort orders: {1}", SuggestedCategory.DATA_MAPPING, new Object[] { _desc.getBioType().getName(), SortOrder.getSortOrdersAsString(sortOrders)});
        }
        _bios = new TwoWayList(sortResults(sortOrders,_uow,_bios.getList(),false,_desc.getBioType().getName()));
      }
    }
  }

  /**
   * Get the Bio element at the specified index, creating the Bio if necessary
   * @param index
   * @return The Bio at the specified index
   * @throws EpiDataException
   * @throws BioNotFoundException
   */

  public Bio elementAt(int index) throws EpiDataException, BioNotFoundException {
    return bioAt(index);
  }

  public com.quaretec.shr.data.bio.BioCollection filter(com.quaretec.shr.data.bio.Query query) throws com.quaretec.shr.data.error.EpiDataException {
    com.quaretec.shr.metadata.Metadata metadata = _uow.getApplication().getMetadata();
    com.quaretec.shr.data.query.Query dataQuery =
      com.quaretec.shr.data.query.Query.createQuery(_uow,
                                                    this.getBioTypeName(),
                                                    query.getQueryExpression(),
                                                    query.getSortOrders(),
                                                    null,
                                                    query.getBioTypeName(),
                                                    metadata);
    return this.filter(dataQuery);
  }

  public com.quaretec.shr.data.bio.BioCollection filter(com.quaretec.shr.data.query.Query query) throws com.quaretec.shr.data.error.EpiDataException {
    Map substitutions = new HashMap(2);
    substitutions.put(query.getBioType().getName(),this.getBioTypeName());
    Metadata metadata = _uow.getApplication().getMetadata();
    PathSubstitutionTransform pst = new PathSubstitutionTransform(metadata,substitutions);
    query.transformQuery(this.getBioTypeName(),pst);

    // First: check to see if we can re-query ...
    // This test checks to ensure that the entire collection has not already been loaded.
    BioCollectionImpl coll = null;
    // Requery only when neither this collection nor its records are fully loaded. The three caught
    // exceptions mean the combined query cannot run, and the method falls back to filtering in
    // memory.
    if(!REQUERY_DISABLED && !this.isComplete() && !_records.isComplete())
      try {
        coll = requery(query);
        return coll;
      } catch (com.quaretec.shr.data.query.exception.MultipleDataSourceQueryException mdsqe) {
      } catch (com.quaretec.shr.data.error.EpiDataUnqueryableRelationshipException e){
      } catch (com.quaretec.shr.data.query.exception.InterfaceQueryException iqe) {
      }


    // The filtered collection shares this collection's records and gets its own copy of the filter
    // list, so adding the new query does not change this collection's filters.
    coll = new BioCollectionImpl(_uow);
    coll._desc = _desc;
    coll._bios = null;
    coll._records = _records;
    if (_filters != null)
      coll._filters = new ArrayList(_filters);
    else
      coll._filters = new ArrayList();

    // need to filter in memory...
    if (_logger.isDebugEnabled()) {
      _logger.debug("LOG_DATA_BC_FILTERING_IN_MEMORY", "Filter biocollection in memory. \n\tbio type: {0}\n\tcondition: {1}\n\tsort orders: {2}", SuggestedCategory.DATA_MAPPING, new Object[] { (query.getBioType().getName() != null) ? query.getBioType().getName() : null, (query.getQueryExpression() != null) ? query.getQueryExpression().getString() : null, SortOrder.getSortOrdersAsString(query.getSortOrders())});
    }


    // Ensure that all Bios have been created before filtering in memory.
    int size = this.size();
    // Every Bio is loaded so the in-memory filter sees the whole collection. For an empty
    // collection nothing is loaded and the result is empty.
    if (size!=0) this.bioAt(0,size-1);
    if(_bios!=null) {
            coll._bios = new TwoWayList(filterBios(query,_bios.getList(),_desc.getBioType().getName(),_uow,!_records.isSortingNotSupported()));
        coll.setSize(coll._bios.size());
    } else {
        coll._bios=null;
        coll._size = 0;
    }
    // The size is fixed here, so the filtered collection never asks the shared records for a
    // count.
    coll._isSizeInitialized  = true;
    coll._filters.add(query);

    // Cache a new RecordCollection for this filtered biocollection.
    if (!FILTERED_QUERY_RESULT_CACHE_DISABLED) {
      // Registers the filtered keys under the combined query in the unit of work and makes them
      // this collection's records. If the query cannot be built, coll keeps the parent's records.
      try {
        com.quaretec.shr.data.query.Query newQuery = coll.getDataQuery(coll._filters);
        int newSize = coll._size;
        List newKeys = new ArrayList(newSize);
        if (coll._bios != null) {
          for (int i=0;i<newSize;i++) {
            newKeys.add(((BioImpl)coll._bios.get(i)).getRecordKey());
          }
        }
        QueryResultCollection newCollection = new QueryResultCollection(_uow,newQuery,_records.getRecordSetType(),newKeys);
        _uow.addToRecordCollection(newQuery, newCollection);
        coll._records = newCollection;
      } catch (com.quaretec.shr.data.query.exception.MultipleDataSourceQueryException mdsqe) {
      } catch (com.quaretec.shr.data.error.EpiDataUnqueryableRelationshipException e){
      } catch (com.quaretec.shr.data.query.exception.InterfaceQueryException iqe) {
      }
    }
    return coll;
  }

  /**
   * Runs the combined filter list as a new query. For a current-value collection, this
   * collection's pending added and removed records that match the query are carried over for
   * expandBios to merge. Added Bios come back sorted by the query's orders, and removed ones go
   * into a set for lookup.
   */
  private BioCollectionImpl requery(com.quaretec.shr.data.query.Query query) throws com.quaretec.shr.data.query.exception.MultipleDataSourceQueryException, com.quaretec.shr.data.query.exception.InterfaceQueryException, com.quaretec.shr.data.error.EpiDataException {
    BioCollectionImpl coll = null;
    List filters = new ArrayList();
    if (_filters != null) filters.addAll(_filters);
    filters.add(query);
    com.quaretec.shr.data.query.Query newQuery = getDataQuery(filters);


    coll = (BioCollectionImpl)_uow.findByQuery(newQuery.getBioQuery());
    // An old-value collection carries no pending additions or removals.
    if(_isOldValue) return coll;

    // check for newly added or removed...
    List additions = new ArrayList(_records.getAddedRecords());
    // Record keys are replaced by their Bios in place in the copied list.
    ListIterator li = additions.listIterator();
    while (li.hasNext()) {
      BioImpl bioImpl = getBioByKey((RecordKey)li.next());
      li.set(bioImpl);
    }
    String bio_type_name= _desc.getBioType().getName();
    coll._addedBios = filterBios(query,additions,bio_type_name,_uow,!this._records.isSortingNotSupported());
    coll._numAddedBios = coll._addedBios.size();
    List removals = new ArrayList(_records.getRemovedRecords());
    ListIterator removalIter = removals.listIterator();
    while (removalIter.hasNext()) {
      BioImpl bioImpl = getBioByKey((RecordKey)removalIter.next());
      removalIter.set(bioImpl);
    }
    coll._removedBios = new HashSet(filterBios(query,removals,bio_type_name,_uow,!this._records.isSortingNotSupported()));
    coll._numRemovedBios = coll._removedBios.size();
    return coll;
  }

  /**
   * Each Bio fetched through this collection is marked readable. A null from the unit of work is
   * returned as is.
   */
  protected BioImpl getBioByKey(RecordKey key) throws EpiDataException {
    BioImpl bio = _uow.getBioByKey(key,_desc);
    if(bio!=null)
      bio.setReadAllowed();
    return bio;
  }

  /**
   * Filter and sort a List of Bios by a specific query
   * @param query
   * @param bios List of Bios to filter
   * @param uow
   * @param compileAttributeElements
   * @return the filtered List of Bios
   * @throws EpiDataException
   */
  private List filterBios(com.quaretec.shr.data.query.Query query,List bios, String bioTypeName, UnitOfWorkImpl uow, boolean compileAttributeElements) throws EpiDataException {
    // A null expression keeps every Bio. A new list is built, so the input list is not filtered in
    // place.
    QueryExpression exp = query.getQueryExpression();

    if (_logger.isDebugEnabled()) {
      _logger.debug("EPI_DATA_BC_FILTER", "Filtering biocollection in memory using filter: \n\t{0}", SuggestedCategory.DATA_MAPPING, (exp != null) ? exp.getString() : null);
    }
    int numBios = bios.size();
    List filteredBios = new ArrayList(numBios);
    for (int i=0;i<numBios;i++) {
        Bio bio = (Bio)bios.get(i);
        BioImpl bioImpl = convertBioToBioImpl(bio);
        if(exp==null || exp.evaluateExpression(bioImpl, false, true, uow.getUserInfo())) {
          filteredBios.add(bioImpl);
        }
    }
    return sortResults(query.getSortOrders(),uow,filteredBios,compileAttributeElements,bioTypeName);
  }

  protected com.quaretec.shr.data.dm.BioImpl convertBioToBioImpl(Bio bio) {
    return (BioImpl)bio;
  }

  protected List sortResults(com.quaretec.shr.data.query.SortOrder[] sortOrders,com.quaretec.shr.data.dm.UnitOfWorkImpl uow,List filteredBios, boolean compileAttributeElements, String topVarName) throws EpiDataException {
    // With no sort orders the list comes back unchanged. Otherwise it is sorted in place and
    // returned.
    if(sortOrders==null || sortOrders.length ==0) return filteredBios;
    SortOrderBioComparator comp = getSortOrderBioComparator(sortOrders,uow,compileAttributeElements,topVarName,true);
    if(comp!=null) {
        Collections.sort(filteredBios,comp);
    }
    return filteredBios;
  }


  /**
   * This method retrieves the SortOrderBioComparator bioComparator that is used to sort
   * the Bios in this dm.BioCollection. If the dm.BioCollection is empty, no Bios will be
   * accessed and no bioComparator will be initialized. The bioComparator is initialized from
   * the sortString from the query which was used to retrieve this CachedList.
   *
   * @param getForward true if iterating forward through the list, false otherwise
   * @return The SortOrderBioComparator bioComparator for this dm.BioCollection. If the the query
   * sortOrders are not specified, then 'null' will be returned
   * @throws EpiDataException
   * @see SortOrderBioComparator.
   */
  protected SortOrderBioComparator getSortOrderBioComparator(boolean getForward) throws EpiDataException {
    // The comparator is built once from the query's sort string and cached. Paths rooted at the
    // query's upper-cased type name are mapped to this type. With no sort string the result is
    // null.
    if (_bioComparator == null) {
      String sortOrderString = getQuery().getSortOrders();
      Map substitutions = new HashMap(1);
      substitutions.put(getQuery().getBioTypeName().toUpperCase(),_desc.getBioType().getName());
      if (sortOrderString != null) {
        SortOrder[] sortOrders = SortOrder.parseSortOrders(sortOrderString,substitutions,_uow.getApplication().getMetadata());
        if(sortOrders!=null) {
          _bioComparator = getSortOrderBioComparator(sortOrders,_uow,true,_desc.getName(),getForward);
        }
      }
    }
    // The cached comparator is shared, so its direction is reset on every call.
    if(_bioComparator!=null) _bioComparator.setReverseSorting(!getForward);
    return _bioComparator;
  }


  /**
   * Get a SortOrderBioComparator.
   * @param sortOrders
   * @param uow
   * @param getForward true if iterating forward through the list, false otherwise
   * @return The comparator or <code>null</code> if the comparator
   *         could not be created.
   * @throws EpiDataException
   */
  private SortOrderBioComparator getSortOrderBioComparator(com.quaretec.shr.data.query.SortOrder[] sortOrders,com.quaretec.shr.data.dm.UnitOfWorkImpl uow,boolean getForward) throws EpiDataException {
    return getSortOrderBioComparator(sortOrders,uow,true,null,getForward);
  }

  /**
   * Get a SortOrderBioComparator.
   * @param sortOrders
   * @param uow
   * @param compileAttributeElements
   * @param varName The name of the top-level node to use when compiling
   *                bio attribute elements.
   * @return The comparator or <code>null</code> if the comparator
   *         could not be created.
   * @throws EpiDataException
   */
  protected SortOrderBioComparator getSortOrderBioComparator(com.quaretec.shr.data.query.SortOrder[] sortOrders,com.quaretec.shr.data.dm.UnitOfWorkImpl uow,boolean compileAttributeElements,String varName,boolean getForward) throws EpiDataException {
    // build bioComparator
    SortOrderBioComparator bioComparator = null;
    // Null sortOrders give a null comparator, and the reverse flag is !getForward.
    if (sortOrders != null) {
      bioComparator = new SortOrderBioComparator(uow.getApplication().getMetadata(),
                                                 sortOrders,
                                                 getUserSortLocale(uow),
                                                 uow.getUserInfo(),
                                                 compileAttributeElements,
                                                 varName,
                                                 !getForward);
    }
    return bioComparator;
  }


  private static EpnyLocale getUserSortLocale(UnitOfWorkImpl uow) {
        return SortOrder.getUserSortLocale(uow.getUserInfo(),uow.getApplication().getMetadata());
    }

  /**
   * Replaces the default size with the given value.
   */
  public void replaceDefaultSize(int numBios) {
     if(_records!=null) {
       _records.replaceCurrentWindowSize(numBios);
    }
  }

  /**
   * Checks to see if total size of the collection can be taken out...
   * Note: if less than size then preloading and sorting will be disabled
   * during iterations
   * @param numBios see getAttibutes
   */
  public void disableSortingIfNeeded(int numBios) {
    // Skips disabling when enough Bios are built or enough records are loaded. With numBios of -1
    // both checks pass as soon as a list or record collection exists, so extra sorting is never
    // disabled for -1.
    if(_bios!=null && _bios.size()>=numBios) return;
     if(_records!=null) {
      if (_records.getNumLoaded()>=numBios)  return;
       _records.disableExtraSorting();
     }
  }

  /**
   * Determine if sorting has been disable for this biocollection...
   * @return true if sort order has been disabled, false otherwise
   */
  protected boolean isSortingDisabled() {
    // True only while windowing is still on and extra sorting has been turned off.
    return (_records==null) ? false : !_records.isWindowingDisabled() && _records.isExtraSortingDisabled();
  }

  protected void disableWindowing() {
     if(_records!=null) {
       _records.disableWindowing();
    }
  }

    protected void setHints(String[] attrPaths) throws com.quaretec.shr.data.error.EpiDataException {
        _uow.setHints(_desc,attrPaths);
    }


  /**
   * Utility method. Used to optimize the loading of attributes in a biocollection
   * using {@link #getAttributes} or {@link #getSizeAndAttributes} for a specific bio or range of Bios.
   * This method returns the entire collection.
   *
   * @param attrPaths The paths to the attributes to retreive for the given range of bios.
   * @return The attributes contained in the biocollection.
   * @throws EpiDataException
   */
  public Object[] getAttributes(String[] attrPaths) throws EpiDataException {
    disableWindowing();
      return getAttributes(attrPaths, 0, -1);
  }

  /**
   * Utility method. Used to optimize the loading of attributes in a biocollection
   * using {@link #getAttributes} or {@link #getSizeAndAttributes} for a specific bio or range of Bios.
   * This method returns just the attributes from the requested range.
   *
   * @param attrPaths The paths to the attributes to retreive for the given range of bios.
   * @param startIndex The starting index (zero-based) for which bios to retrieve and set the given attribute.
   * @return The attributes contained in the specified range or null if the
   * range does not intersect with this biocollection.
   * @throws EpiDataException
   */
    public Object[] getAttributes(String[] attrPaths, int startIndex, int numBios) throws EpiDataException {
    return getAttributes(attrPaths, startIndex, numBios, -1);
  }

  /**
   * Utility method. Used to optimize the loading of attributes in a biocollection
   * using {@link #getAttributes} or {@link #getSizeAndAttributes} for a specific bio or range of Bios.
   * This method returns just the attributes from the requested range.
   * This method also allows to ensure minimum access size to biocollection.
   *
   * @param attrPaths The paths to the attributes to retreive for the given range of bios.
   * @param startIndex The starting index (zero-based) for which bios to retrieve and set the given attribute.
   * @param blockSize The minimum number of bios to read at a time.
   * @return The attributes contained in the specified range or null if the
   * range does not intersect with this biocollection.
   * @throws EpiDataException
   */
    public Object[] getAttributes(String[] attrPaths, int startIndex, int numBios, int blockSize) throws EpiDataException {
        return getAttributes(attrPaths,startIndex,numBios,blockSize,true);


  }

  /**
   * Utility method. Used to optimize the loading of attributes in a biocollection
   * using {@link #getAttributes} or {@link #getSizeAndAttributes} for a specific bio or range of Bios.
   * This method returns the entire collection.
   *
   * @param attrPaths The paths to the attributes to retreive for the given range of bios.
   * @param collectionAttrs The paths to the attributes in other collections to retreive for the given range of bios.
   * @return The attributes contained in the specified range or null if the
   * range does not intersect with this biocollection.
   * @throws EpiDataException
   */
  public Object[] getAttributes(String[] attrPaths, BioAttributesInCollection[] collectionAttrs) throws EpiDataException {
    disableWindowing();
    return getAttributes(attrPaths, collectionAttrs, 0, -1);
  }

  /**
   * Utility method. Used to optimize the loading of attributes in a biocollection
   * using {@link #getAttributes} or {@link #getSizeAndAttributes} for a specific bio or range of Bios.
   * This method returns just the attributes from the requested range.
   *
   * @param attrPaths The paths to the attributes to retreive for the given range of bios.
   * @param collectionAttrs The paths to the attributes in other collections to retreive for the given range of bios.
   * @param startIndex The starting index (zero-based) for which bios to retrieve and set the given attribute.
   * @param numBios The number of bios that contains the given attribute to set. If -1 is passed, all Bios from the given index will be set with the given attribute.
   * @return The attributes contained in the specified range or null if the
   * range does not intersect with this biocollection.
   * @throws EpiDataException
   */
  public Object[] getAttributes(String[] attrPaths, BioAttributesInCollection[] collectionAttrs, int startIndex, int numBios) throws EpiDataException {
    return (Object[][]) getAttributes(attrPaths, collectionAttrs, startIndex, numBios, -1, true);
  }

  /**
   * Utility method. Used to optimize the loading of attributes in a biocollection
   * using {@link #getAttributes} or {@link #getSizeAndAttributes} for a specific bio or range of Bios.
   * This method returns just the attributes from the requested range.
   * This method also allows to ensure minimum access size to biocollection.
   *
   * @param attrPaths The paths to the attributes to retreive for the given range of bios.
   * @param startIndex The starting index (zero-based) for which bios to retrieve and set the given attribute.
   * @param blockSize The minimum number of bios to read at a time.
   * @param checkStaticPermissions Return only attributes that can be queried.
   * @return The attributes contained in the specified range or null if the
   * range does not intersect with this biocollection.
   * @throws EpiDataException
   */
    protected Object[] getAttributes(String[] attrPaths, int startIndex, int numBios, int blockSize, boolean checkStaticPermissions) throws EpiDataException {
    return getAttributes(attrPaths, null, startIndex, numBios, blockSize, checkStaticPermissions);
  }

  /**
   * Utility method. Used to optimize the loading of attributes in a biocollection
   * using {@link #getAttributes} or {@link #getSizeAndAttributes} for a specific bio or range of Bios.
   * This method returns just the attributes from the requested range.
   * This method also allows to ensure minimum access size to biocollection.
   *
   * @param attrPaths The paths to the attributes to retreive for the given range of bios.
   * @param collectionAttrs The paths to the attributes in other collections to retreive for the given range of bios.
   * @param startIndex The starting index (zero-based) for which bios to retrieve and set the given attribute.
   * @param blockSize The minimum number of bios to read at a time.
   * @param checkStaticPermissions Return only attributes that can be queried.
   * @return The attributes contained in the specified range or null if the
   * range does not intersect with this biocollection.
   * @throws EpiDataException
   */
  protected Object[] getAttributes(String[] attrPaths, BioAttributesInCollection[] collectionAttrs, int startIndex, int numBios, int blockSize, boolean checkStaticPermissions) throws EpiDataException {
    boolean hasCollectionAttrs = collectionAttrs != null && collectionAttrs.length > 0;

        //notify cache manager of hints
        setHints(attrPaths);


    // endBlockIndex makes each expansion reach at least blockSize. For example, start 0, numBios
    // 10 and blockSize 50 give endIndex 10 and endBlockIndex 50, so bioAt(i,49) prefetches 50
    // Bios. A numBios of -1 uses the full size.
    int endIndex = getEndIndex(startIndex,numBios);
    int endBlockIndex = (numBios == -1 || endIndex > blockSize ? endIndex : blockSize);

    // set the default number of bios based on the requested size
    if(numBios!=-1) {
      // The window is max(numBios, blockSize-startIndex). For example, start 20, numBios 10 and
      // blockSize 50 give 30.
      replaceDefaultSize((numBios > (blockSize-startIndex)) ? numBios: (blockSize-startIndex));
    }
    // if startIndex == -1, disable sorting if needed
    // in order to provide preloading optimization.
    if(startIndex==-1) {
      disableSortingIfNeeded(numBios);
      startIndex = 0;
    }


    int numElementsAdded = 0;

    // Sized for the full range and trimmed below if the collection ends early.
    Object[][] ret = new Object[endIndex - startIndex][];
    Bio[] bios = null;
    if (hasCollectionAttrs) {
            bios = new Bio[ret.length];
        }

    for (int i = startIndex ; i < endIndex ; i++) {
      try {
        Object[] attributes = getAttributes(bioAt(i,endBlockIndex-1),attrPaths, checkStaticPermissions);
        if (hasCollectionAttrs) {
          bios[i - startIndex] = bioAt(i, endBlockIndex-1);
          // Plain attribute values come first, followed by one slot per collection request, which
          // is filled after the loop.
          Object[] paddedAttributes = new Object[attrPaths.length + collectionAttrs.length];
          System.arraycopy(attributes,0,paddedAttributes,0,attrPaths.length);
          attributes = paddedAttributes;
        }
        ret[i - startIndex] = attributes;

        numElementsAdded++;
      } catch (IndexOutOfBoundsException ex) {
        break;
      } catch (BioCollInsufficientElementsException ex) {
        break;
      }
    }

    // compress the array if necessary
    if (ret.length != numElementsAdded) {
      Object[][] trimmedRet = new Object[numElementsAdded][];
      System.arraycopy(ret,0,trimmedRet,0,numElementsAdded);
      ret = trimmedRet;
      if (hasCollectionAttrs) {
        Bio[] trimmedBios = new Bio[numElementsAdded];
        System.arraycopy(bios, 0, trimmedBios, 0, numElementsAdded);
        bios = trimmedBios;
      }
    }

    // get BioAttributesInCollection
    if (hasCollectionAttrs) {
      Object[][] collectionAttrValues = getBioAttributesInCollections(bios, collectionAttrs);
      for (int index = 0; index < ret.length; index++) {
        System.arraycopy(collectionAttrValues[index], 0, ret[index], attrPaths.length, collectionAttrs.length);
      }
    }

    return ret;
  }

    protected Object[] getAttributes(Bio bio, String[] attrPaths, boolean checkStaticPermissions) throws EpiDataException {
    BioImpl bioImpl = convertBioToBioImpl(bio);
    return bioImpl.get(attrPaths, false, false, checkStaticPermissions);
  }

  /**
   * Utility method. Used to optimize the loading of attributes in a biocollection
   * using {@link #getAttributes} or {@link #getSizeAndAttributes} for a specific bio or range of Bios.
   * This method returns the total size of the collection and just the
   * attributes from the requested range.
   *
   * @param attrPaths The paths to the attribute to retreive for the given range of bios.
   * @param startIndex The starting index (zero-based) for which bios to retrieve and set the given attribute.
   * @param numBios The number of Bios that contain the given attribute to set. If -1 is passed, all Bios from the given index will be set with the given attribute.
   * @param blockSize The size of the block (in bios) to use if loading from the database.
   * @return The BioCollectionSizeAndAttributes object containing the total size and the attributes
   * contained in the specified range or null if the range does not intersect with this biocollection.
   * @throws EpiDataException
   */
    public BioCollectionSizeAndAttributes getSizeAndAttributes(String[] attrPaths, int startIndex, int numBios, int blockSize) throws EpiDataException {
    return getSizeAndAttributes(attrPaths, startIndex, numBios, blockSize, true);

  }

  /**
   * Utility method. Used to optimize the loading of attributes in a biocollection
   * using {@link #getAttributes} or {@link #getSizeAndAttributes} for a specific bio or range of Bios.
   * This method returns the total size of the collection and just the
   * attributes from the requested range.
   *
   * @param attrPaths The paths to the attribute to retreive for the given range of bios.
   * @param startIndex The starting index (zero-based) for which bios to retrieve and set the given attribute.
   * @param numBios The number of Bios that contain the given attribute to set. If -1 is passed, all Bios from the given index will be set with the given attribute.
   * @param blockSize The size of the block (in bios) to use if loading from the database.
   * @param checkStaticPermissions Will return only the attributes that can be queried.
   * @return The BioCollectionSizeAndAttributes object containing the total size and the attributes
   * contained in the specified range or null if the range does not intersect with this biocollection.
   * @throws EpiDataException
   */
    public BioCollectionSizeAndAttributes getSizeAndAttributes(String[] attrPaths, int startIndex, int numBios, int blockSize, boolean checkStaticPermissions) throws EpiDataException {
    BioCollectionSizeAndAttributes ret;
    Object[] attrs = getAttributes(attrPaths, startIndex, numBios, blockSize, checkStaticPermissions);
    // With a blockSize, only the Bios built so far at the front are counted, to avoid a full
    // count. A full count is used when fewer than a block were built or the range goes past the
    // block. Otherwise the count is capped at blockSize; for example, with block 50, 50 built and
    // range 0..10, the reported size is 50.
    int size = ((blockSize!=-1 )?
                _bios.getSize(true) :
                size(false));

    if (size < blockSize || (numBios !=-1 && startIndex!=-1 && (startIndex + numBios) > blockSize)) {
      size = size(false);
    } else {
      if (blockSize != -1 && size > blockSize) {
        size = blockSize;
      }
    }
    ret = new BioCollectionSizeAndAttributes(size, attrs);
    return ret;
  }

  /**
   * Given a startIndex and numBios, get the end of the range
   * @param startIndex
   * @param numBios
   * @return The index just past the last Bio in the range
   * @throws EpiDataException
   */
  private final int getEndIndex(int startIndex, int numBios) throws EpiDataException {
    // A numBios of -1 runs to the end, and a startIndex of -1 counts from 0. For example, start 5
    // and numBios 10 give 15.
    return  (numBios==-1 ?
             this.size() :
             (startIndex==-1 ? numBios : startIndex + numBios));
  }



  /**
   * Loop through the elements and returned the requested attribute values in an object array.
   * Uses BioCollection#getAttributes(java.lang.String[],int,int,int), or a single query for
   * all collections when the collection attribute is a direct relationship.
   *
   * @param bios Bios to return the collection attributes
   * @param bioCollectionAttrs BioCollection attribute requests
   * @return The object array of requested collection attributes.
   * @throws EpiDataException
   */
  private static Object[][] getBioAttributesInCollections(Bio[] bios, BioAttributesInCollection[] bioCollectionAttrs) throws EpiDataException {
    // For each collection request i, ret[j][i] holds the attribute rows of bios[j]'s collection.
    // Empty input gives an empty array. Only the first Bio's metadata is consulted, so all Bios
    // passed in are expected to share a type.
    if(bios==null || bios.length ==0 || bioCollectionAttrs==null || bioCollectionAttrs.length==0) return new Object[0][];
    Object[][] ret = new Object[bios.length][bioCollectionAttrs.length];
    String[] queryArtifacts = null;
    for (int i = 0; i < bioCollectionAttrs.length; i++) {
      String attrPathToCollection = bioCollectionAttrs[i].getAttrPathToCollection();
      String[] attrPaths = bioCollectionAttrs[i].getAttrPaths();
      BioAttributesInCollection[] nestedCollectionAttrs = bioCollectionAttrs[i].getCollectionAttrs();
      Query additionalFilter = bioCollectionAttrs[i].getAdditionalFilter();
      int numBios = bioCollectionAttrs[i].getNumBios();


      // get the first Bio to get the Bio type of the collection
      // and see if it can be optimized to query for all collections of
      // the bioCollectionAttrs attrPath at once.
      BioAttributeMetadata attrMeta = bios[0].getBioAttributeMetadata(attrPathToCollection);
      Assert.assertCondition(attrMeta.getType()==BioAttributeTypes.BIOCOLLECTION_TYPE);

      // The single-query path needs a one-step path and no per-collection numBios limit. It
      // fetches every parent's collection with one IN query and splits the result by parent.
      if(!TREE_OPTIMIZATION_DISABLED && attrMeta.getMappingType()==5 && attrPathToCollection.indexOf('.') == -1 && numBios <= 0) {
        if(queryArtifacts==null) {
          queryArtifacts = new String[bios.length];
          for(int j=0; j<bios.length; j++) {
            queryArtifacts[j] = QueryHelper.getBioString(bios[j]);
          }
        }
        // For example, for parents b1 and b2 the text is "<target>.@REV_REL(<type>,<path>) IN
        // (b1,b2)", with " AND (<filter>)" appended when a filter is given.
        String revRel = "@REV_REL(" + attrMeta.getBioType() + "," + attrPathToCollection + ")";
        StringBuffer sb = new StringBuffer(attrMeta.getTargetBioType()).append(".").append(revRel).append(" IN (").append(queryArtifacts[0]);
        for(int j=1; j<bios.length; j++) {
          sb.append(",").append(queryArtifacts[j]);
        }
        sb.append(")");
        if(additionalFilter!=null) {
          sb.append(" AND (").append(additionalFilter.getQueryExpression()).append(")");
        }
        String query = sb.toString();

        BioCollection unionOfCollections = bios[0].getUnitOfWork().findByQuery(new Query(attrMeta.getTargetBioType(),query,(additionalFilter!=null)?additionalFilter.getSortOrders():null));
        // recurse...
        Object[] unionOfCollectionsValues = unionOfCollections.getAttributes(attrPaths,nestedCollectionAttrs);

        // prepare value...
        HashMap eachBiosCollection = new HashMap(bios.length); // maps bio to their list of values
        // Every parent gets a list up front, so a parent with no children yields an empty array
        // rather than null.
        for(int j=0; j<bios.length; j++) {
          eachBiosCollection.put(bios[j],new ArrayList());
        }
        for(int j=0; j<unionOfCollections.size(); j++) {
          // Each result row is grouped under the parent reached through the reverse relationship,
          // which must be one of the Bios passed in.
          Bio parent = unionOfCollections.elementAt(j).getBio(revRel);
          ((List)eachBiosCollection.get(parent)).add(unionOfCollectionsValues[j]);
        }
        // assign allValues...
        for(int j=0; j<bios.length; j++) {
          List eachBiosCollectionList = (List)eachBiosCollection.get(bios[j]);
          ret[j][i] = eachBiosCollectionList.toArray(new Object[eachBiosCollectionList.size()][]);
        }


      } else {
        boolean hasCollectionAttrs = nestedCollectionAttrs != null && nestedCollectionAttrs.length > 0;
        int totalCount = 0;
        String[] oldAttrPaths = null;
        // For nested requests, one "Bio" path is appended per nested request. For example, [a,b]
        // with two nested requests becomes [a,b,"Bio","Bio"]. Slot 2 supplies the child Bio for
        // the recursion, and slots 2..3 are later overwritten with the nested values.
        if (hasCollectionAttrs) {
          oldAttrPaths = attrPaths;
          attrPaths = new String[attrPaths.length + nestedCollectionAttrs.length];
          System.arraycopy(oldAttrPaths,0,attrPaths,0,oldAttrPaths.length);
          Arrays.fill(attrPaths,oldAttrPaths.length,attrPaths.length,"Bio");
        }
        for (int j = 0; j < bios.length; j++ ){
          BioCollection bc = bios[j].getBioCollection(attrPathToCollection);

          // filter if necessary.
          if (additionalFilter != null)
            bc = bc.filter(additionalFilter);

          // A positive numBios limits each collection to its first numBios rows.
          Object[] singleAttributes = (numBios > 0)?bc.getAttributes(attrPaths,0,numBios):bc.getAttributes(attrPaths);
          ret[j][i] = singleAttributes;
          if (hasCollectionAttrs) totalCount += singleAttributes.length;
        }
        if (hasCollectionAttrs) {
          // All child Bios across every parent are flattened in order and resolved in one
          // recursive call. The results are mapped back by walking the same order with
          // innerTotalIndex.
          Bio[] aggregatedBios = new Bio[totalCount];
          int totalIndex = 0;
          for (int j = 0; j < bios.length; j++ ){
            Object[] singleAttributes = (Object[])ret[j][i];
            for (int k = 0; k < singleAttributes.length; k++, totalIndex++) {
              Object[] innerValues = (Object[])singleAttributes[k];
              aggregatedBios[totalIndex] = (Bio)innerValues[oldAttrPaths.length];
            }
          }

          Object[] aggregateValues = getBioAttributesInCollections(aggregatedBios, nestedCollectionAttrs);
          int innerTotalIndex = 0;
          for (int j = 0; j < bios.length; j++ ){
            Object[] singleAttributes = (Object[])ret[j][i];
            for (int k = 0; k < singleAttributes.length; k++, innerTotalIndex++) {
              Object[] innerValues = (Object[])singleAttributes[k];
              Object[] innerAggregateValues = (Object[])aggregateValues[innerTotalIndex];
              System.arraycopy(innerAggregateValues,0,innerValues,oldAttrPaths.length, nestedCollectionAttrs.length);
            }
          }
        }
      }
    }

    return ret;
  }

  /**
   * Set all of the given bios with the given value.
   * @param attrPath The path to the attribute (relative to the Bio) to set to the given value.
   * @param value The value to set the given attribute to.
   * @throws EpiDataException
   */
    public void setAll(String attrPath, Object value) throws EpiDataException {
    setAll(attrPath, value, 0, -1);
  }

  /**
   * Set all of the given bios with the given value.
   * @param attrPath The path to the attribute (relative to the Bio) to set to the given value.
   * @param value The value to set the given attribute to.
   * @param startIndex The starting index (zero-based) for which bios to retrieve and set the given attribute.
   * @param numBios The number of bios that contains the given attribute to set. If -1 is passed, all Bios from the given index will be set with the given attribute.
   * @throws EpiDataException
   */
  public void setAll(String attrPath, Object value, int startIndex, int numBios) throws EpiDataException {
    int endIndex = getEndIndex(startIndex, numBios);
    for (int i = startIndex; i < endIndex; i++) {
      elementAt(i).set(attrPath, value);
    }
  }

  /**
   * Get the bio Query associated to this BioCollection.
   *
   * @return The Query for this BioCollection
   * @throws EpiDataException
   */
  public com.quaretec.shr.data.bio.Query getQuery() throws com.quaretec.shr.data.error.EpiDataException {
    // Built lazily from the filter list and cached.
    if (_query == null) {
      _query = getDataQuery(_filters).getBioQuery();
    }
    return _query;
  }

  protected RecordQuery getBaseQuery() throws EpiDataException {
    return _records.getQuery();
  }

  /**
   * Builds one query from the base query plus the filters. Expressions are ANDed with the base
   * first. Each filter's sort orders are collected in reverse and the whole list is reversed at
   * the end, so later filters' orders come first but each keeps its own internal order. For
   * example, base [A,B] and filter [C] collect as [B,A,C] and reverse to [C,A,B].
   */
  protected com.quaretec.shr.data.query.Query getDataQuery(List additionalFilters) throws EpiDataException {
    ArrayList filters = (additionalFilters != null) ? new ArrayList(additionalFilters) : new ArrayList();
    ArrayList sorts = new ArrayList();
    RecordQuery baseQuery = getBaseQuery();

    // transform Query
    if (baseQuery instanceof com.quaretec.shr.data.query.Query) {
      com.quaretec.shr.data.query.Query q = (com.quaretec.shr.data.query.Query)baseQuery;
      Bio thisBio = q.getThisBio();
      if(thisBio!=null) {
        Map substitutions = new HashMap(2);
        substitutions.put("@THIS",QueryHelper.getBioString(thisBio));
        PathSubstitutionTransform pst = new PathSubstitutionTransform(_uow.getApplication().getMetadata(),substitutions);
        q.transformQuery(this.getBioTypeName(),pst);
      }
    }
    // ensure base query is "first"
    filters.add(0,baseQuery);

    // build new query
    ArrayList queryExpressions = new ArrayList(filters.size());
    for (ListIterator i = filters.listIterator(); i.hasNext(); ) {
      RecordQuery nextQuery = (RecordQuery)i.next();
      if (nextQuery.getQueryExpression() != null) {
        queryExpressions.add(nextQuery.getQueryExpression());
      }
      SortOrder[] nextSorts = (nextQuery instanceof com.quaretec.shr.data.query.Query) ? ((com.quaretec.shr.data.query.Query)nextQuery).getSortOrders() : null;
      if (nextSorts != null) {
        for (int sortIndex = nextSorts.length - 1; sortIndex >= 0; sortIndex--) {
          SortOrder so = nextSorts[sortIndex];
          sorts.add(so);
        }
      }
    }
    Collections.reverse(sorts); // sort orders of later filters come first

    QueryExpression exp;
    // A single expression is used as is; with none, the combined query has a null expression.
    if (queryExpressions.size() == 1)
      exp = (QueryExpression)queryExpressions.get(0);
    else if (queryExpressions.size() > 1)
      exp = new AndQueryExpression(queryExpressions);
    else
      exp = null;

    // return filter query
    Metadata metadata = _uow.getApplication().getMetadata();
    return new com.quaretec.shr.data.query.Query(
      _uow,metadata,
      _desc.getBioType(),
      exp,
      (SortOrder[]) sorts.toArray(new SortOrder[0]),
      baseQuery instanceof com.quaretec.shr.data.query.Query ? ((com.quaretec.shr.data.query.Query)baseQuery).getThisBio() : null);
  }

  /**
   * Get the BioCollectionRef associated to this BioCollection.
   *
   * @return The BioCollectionRef
   * @throws EpiDataException
   */
    public BioCollectionRef getBioCollectionRef() throws EpiDataException {
      return getBCRefImpl().getBioCollectionRef();
    }

  /**
   * A relationship with exactly one parent gives a relationship reference carrying the filters as
   * bio queries, or null when there are none. Anything else gives a query reference.
   */
  protected BioCollectionRefImpl getBCRefImpl() throws EpiDataException {
      //
      // Always returns a new ref, even if there are existing refs.
      //
    if (_records instanceof Relationship && ((Relationship)_records).getParentKeys().length == 1) {
            Relationship rel = (Relationship) _records;
            Query[] queries = null;
            if (_filters != null && _filters.size() > 0) {
                queries = new Query[_filters.size()];
                for (int i = 0; i < queries.length; i++) {
                    queries[i] = ((com.quaretec.shr.data.query.Query)_filters.get(i)).getBioQuery();
                }
            }
            return new BioCollectionRefImpl(_desc, rel.getRelationshipTypeElements()[0], rel.getParentKeys()[0], queries);
        } else {
            return new BioCollectionRefImpl(getQuery());
        }
  }

  /**
   * Sum a bio attribute; note the attribute must be of type number.
   *
   * @param attrPath The path to the attribute to aggregate.
   * @return An object containing the aggregated value.
   * @throws EpiDataException
   */
  public Object sum(String attrPath) throws EpiDataException {

    Object result = null;

    RecordSetType rst = this._records.getRecordSetType();
    DataSource ds = rst.getDataSource();
    DPProperties props = rst.getQueryInstance().getProperties(ds);


    // we must filter out null values
    String bioTypeName = this._desc.getBioType().getName();
    String qualifiedAttrPath = _desc.getBioType().getName() + "." + attrPath;
    // Rows with a null value are excluded before aggregating.
    Query nonNullQuery = new Query(bioTypeName,
                                   "not " + qualifiedAttrPath + " is null", null);
    // need a bio collection backed by a non-null
    // version of the current query
    BioCollection nonNulls = this.filter(nonNullQuery);

    // used to wrap groupingEls, aggregate elements...
    Query bcQuery = this.getQuery();
    // The aggregate query keeps this collection's expression and drops its sort orders.
    Query aggQuery = new Query(bioTypeName,bcQuery.getQueryExpression(),null);

    if (props.get(DPProperties.QUERY_RESULT_SUM)) {
      // get sum from database since it supports it...
      AttributeElement attrElem = new AttributeElement(qualifiedAttrPath);
      AggregateElement aggrElem = new AggregateElement(attrElem,AggregateElement.SUM);

      Object[] aggs = null;
      boolean success=true;
      try {
        aggs = _uow.aggByQuery(aggQuery, new AggregateElement[] {aggrElem} );
      } catch (com.quaretec.shr.data.query.exception.MultipleDataSourceQueryException me) {
        success = false;
      } catch (InterfaceQueryException iqe) {
        success=false;
      }
      // When the data source cannot run the aggregate, the first and last elements are touched and
      // the non-null filter is rerun over the loaded Bios.
      if(!success) {
        // need to do it on our own...
        if (this.size() > 0) {
          this.elementAt(0);
          this.elementAt(this.size()-1);
        }
        nonNulls = this.filter(nonNullQuery);
        aggs = nonNulls.getAttributes( new String[] { attrPath });
      }
      Assert.assertCondition((aggs.length >= 1),"No results returned.");
      result = sumColumn(aggs,0);
    } else {
      // aggregate ourselves...
      Object[] rows = nonNulls.getAttributes( new String[] {attrPath} );
      result = sumColumn(rows,0);
    }

    return result;
  }

  /**
   * A null or empty table gives null. The first value starts the sum, so the result type follows
   * the values, and every row must have at least col+1 entries.
   */
  private Object sumColumn(Object[] table, int col) throws EpiDataException
  {
    Object result = null;

    if (table == null || table.length < 1)
      return result;

    // sum values...
    for (int i = 0; i < table.length; i++ ) {
      Object[] row = (Object[])table[i];
      Assert.assertCondition((row != null && row.length >= col+1),"Malformed row returned.");
      Object addend = row[col];
      if (result == null)
        result = addend;
      else
        result = ArithmeticOperator.ADD.evaluate(result,addend);
    }
    return result;
  }

  /**
   * Calculate average of the given bio attribute; note the attribute must be of type number.
   * Null values are not included in the sum.
   *
   * @param attrPath The path to the attribute to aggregate.
   * @return avg Value calculated.
   * @throws EpiDataException
   */
  public Object avg(String attrPath) throws EpiDataException {

    Object sum = null;
    Object count = null;
    Object result = null;

    RecordSetType rst = this._records.getRecordSetType();
    DataSource ds = rst.getDataSource();
    DPProperties props = rst.getQueryInstance().getProperties(ds);


    // we must filter out null values
    String bioTypeName = this._desc.getBioType().getName();
    String qualifiedAttrPath = _desc.getBioType().getName() + "." + attrPath;
    Query nonNullQuery = new Query(bioTypeName,
                                   "not " + qualifiedAttrPath + " is null", null);
    // need a bio collection backed by a non-null
    // version of the current query
    BioCollection nonNulls = this.filter(nonNullQuery);
    Object[] aggs = null;
    // used to wrap groupingEls, aggregate elements...
    Query bcQuery = this.getQuery();
    Query aggQuery = new Query(bioTypeName,bcQuery.getQueryExpression(),null);

    if (props.get(DPProperties.QUERY_RESULT_SUM)
        && props.get(DPProperties.QUERY_RESULT_COUNT)) {
      // get sum and count from database since it supports both of these...
      AttributeElement attrElem = new AttributeElement(qualifiedAttrPath);
      AggregateElement sumElem = new AggregateElement(attrElem,AggregateElement.SUM);
      AggregateElement countElem = new AggregateElement(attrElem,AggregateElement.COUNT);

      try {
        aggs = _uow.aggByQuery(aggQuery, new AggregateElement[] {sumElem,countElem} );
        Assert.assertCondition((aggs.length >= 1),"No results returned.");
        sum = sumColumn(aggs,0);
        count = sumColumn(aggs,1);
      } catch (com.quaretec.shr.data.query.exception.MultipleDataSourceQueryException me) {
        // need to do it on our own...
        if (this.size() > 0) {
          this.elementAt(0);
          this.elementAt(this.size()-1);
        }
        nonNulls = this.filter(nonNullQuery);
        aggs = nonNulls.getAttributes( new String[] { attrPath });
        sum = sumColumn(aggs,0);
        count = new Integer(aggs.length);
      }
    } else {
      // aggregate ourselves...
      Object[] rows = nonNulls.getAttributes( new String[] {attrPath} );
      aggs = rows;
      sum = sumColumn(aggs,0);
      count = new Integer(aggs.length);
    }

    result = ArithmeticOperator.DIV.evaluate(sum,count);

    return result;
  }

  /**
   * Calculate the minimum value of the given bio attribute.
   * Does not include null values.
   *
   * @param attrPath The path to the attribute to aggregate.
   * @return min Value calculated.
   * @throws EpiDataException
   */
  public Object min(String attrPath) throws EpiDataException {

    Object result = null;
    Object[] rows = null;

    RecordSetType rst = this._records.getRecordSetType();
    DataSource ds = rst.getDataSource();
    DPProperties props = rst.getQueryInstance().getProperties(ds);


    // we must filter out null values
    String bioTypeName = this._desc.getBioType().getName();
    String qualifiedAttrPath = _desc.getBioType().getName() + "." + attrPath;
    Query nonNullQuery = new Query(bioTypeName,
                                   "not " + qualifiedAttrPath + " is null", null);
    // need a bio collection backed by a non-null
    // version of the current query
    BioCollection nonNulls = this.filter(nonNullQuery);

    // used to wrap groupingEls, aggregate elements...
    Query bcQuery = this.getQuery();
    Query aggQuery = new Query(bioTypeName,bcQuery.getQueryExpression(),null);

    if (props.get(DPProperties.QUERY_RESULT_MIN)) {
      // get min from database since it supports it...
      AttributeElement attrElem = new AttributeElement(qualifiedAttrPath);
      AggregateElement aggrElem = new AggregateElement(attrElem,AggregateElement.MIN);

      try {
        rows = _uow.aggByQuery(aggQuery, new AggregateElement[] {aggrElem} );
      } catch (com.quaretec.shr.data.query.exception.MultipleDataSourceQueryException me) {
        // need to do it on our own...
        if (this.size() > 0) {
          this.elementAt(0);
          this.elementAt(this.size()-1);
        }
        nonNulls = this.filter(nonNullQuery);
        rows = nonNulls.getAttributes( new String[] { attrPath });
      }
    } else {
      // aggregate ourselves...
      rows = nonNulls.getAttributes( new String[] {attrPath} );
    }
    // The assertion requires at least one row, so an empty input fails here.
    Assert.assertCondition((rows.length >= 1),"No results returned.");


    // use the correct comparator...
    UserInfo userInfo = _uow.getUserInfo();
    // The user's language sorting preference picks the locale, falling back to the user's own
    // locale. The sensitivity flags come from the data source and default to false.
    String userSortLocaleID = userInfo.getUserContext().getUserContext().getPreference("language_sorting");
    EpnyLocale userSortLocale = null;
    if (userSortLocaleID != null) userSortLocale = _uow.getApplication().getMetadata().getLocale(userSortLocaleID);
    if (userSortLocale == null) userSortLocale = userInfo.getUserEpnyLocale();

    boolean caseSensitive = Algorithms.getBooleanValueFromObjectValue(
      ds.getProperty("caseSensitive"),false);
    boolean accentSensitive = Algorithms.getBooleanValueFromObjectValue(
      ds.getProperty("accentSensitive"),false);
    boolean kanaSensitive = Algorithms.getBooleanValueFromObjectValue(
      ds.getProperty("kanaSensitive"),false);
    boolean widthSensitive = Algorithms.getBooleanValueFromObjectValue(
      ds.getProperty("widthSensitive"),false);

    BioAttributeComparator bac = BioAttributeComparator.getInstance(
      (userSortLocale != null ? userSortLocale.getJavaLocale() : null),caseSensitive, accentSensitive, kanaSensitive, widthSensitive);
    Object[] row = (Object[])rows[0];
    result = row[0];
    for (int i = 1; i < rows.length; i++ ) {
      row = (Object[])rows[i];
      // The current value is kept only when it compares lower; on a tie the later value wins.
      result = (bac.compare(result,row[0]) < 0 ? result : row[0]);
    }

    return result;
  }


  /**
   * Calculate the maximum value of the given bio attribute.
   * Does not include null values.
   *
   * @param attrPath The path to the attribute to aggregate.
   * @return max Value calculated.
   * @throws EpiDataException
   */
  public Object max(String attrPath) throws EpiDataException {

    Object result = null;
    Object[] rows = null;

    RecordSetType rst = this._records.getRecordSetType();
    DataSource ds = rst.getDataSource();
    DPProperties props = rst.getQueryInstance().getProperties(ds);

    // we must filter out null values
    String bioTypeName = this._desc.getBioType().getName();
    String qualifiedAttrPath = _desc.getBioType().getName() + "." + attrPath;
    Query nonNullQuery = new Query(bioTypeName,
                                   "not " + qualifiedAttrPath + " is null", null);
    // need a bio collection backed by a non-null
    // version of the current query
    BioCollection nonNulls = this.filter(nonNullQuery);

    // used to wrap groupingEls, aggregate elements...
    Query bcQuery = this.getQuery();
    Query aggQuery = new Query(bioTypeName,bcQuery.getQueryExpression(),null);


    if (props.get(DPProperties.QUERY_RESULT_MAX)) {
      // get max from database since it supports it...
      AttributeElement attrElem = new AttributeElement(qualifiedAttrPath);
      AggregateElement aggrElem = new AggregateElement(attrElem,AggregateElement.MAX);

      try {
        rows = _uow.aggByQuery(aggQuery, new AggregateElement[] {aggrElem} );
      } catch (com.quaretec.shr.data.query.exception.MultipleDataSourceQueryException me) {
        // need to do it on our own...
        if (this.size() > 0) {
          this.elementAt(0);
          this.elementAt(this.size()-1);
        }
        nonNulls = this.filter(nonNullQuery);
        rows = nonNulls.getAttributes( new String[] { attrPath });
      }
    } else {
      // aggregate ourselves...
      rows = nonNulls.getAttributes( new String[] {attrPath} );
    }
    Assert.assertCondition((rows.length >= 1),"No results returned.");

    // use the correct comparator...
    UserInfo userInfo = _uow.getUserInfo();
    String userSortLocaleID = userInfo.getUserContext().getUserContext().getPreference("language_sorting");
    EpnyLocale userSortLocale = null;
    if (userSortLocaleID != null) userSortLocale = _uow.getApplication().getMetadata().getLocale(userSortLocaleID);
    if (userSortLocale == null) userSortLocale = userInfo.getUserEpnyLocale();

    boolean caseSensitive = Algorithms.getBooleanValueFromObjectValue(
      ds.getProperty("caseSensitive"),false);
    boolean accentSensitive = Algorithms.getBooleanValueFromObjectValue(
      ds.getProperty("accentSensitive"),false);
    boolean kanaSensitive = Algorithms.getBooleanValueFromObjectValue(
      ds.getProperty("kanaSensitive"),false);
    boolean widthSensitive = Algorithms.getBooleanValueFromObjectValue(
      ds.getProperty("widthSensitive"),false);

    BioAttributeComparator bac = BioAttributeComparator.getInstance(
      (userSortLocale != null ? userSortLocale.getJavaLocale() : null),caseSensitive, accentSensitive, kanaSensitive, widthSensitive);

    Object[] row = (Object[])rows[0];
    result = row[0];
    for (int i = 1; i < rows.length; i++ ) {
      row = (Object[])rows[i];
      // The current value is kept only when it compares higher; on a tie the later value wins.
      result = (bac.compare(result,row[0]) > 0 ? result : row[0]);
    }

    return result;
  }


  /**
   * Calculate the median value of the given bio attribute.
   * Does not include null values.
   *
   * @param attrPath The path to the attribute to aggregate.
   * @return median Value calculated.
   * @throws EpiDataException
   */
  public Object median(String attrPath) throws EpiDataException {

    Object result = null;

    // we must filter out null values
    // <bio name>.<attr path> is not null
    Query sortFilter = new Query(_desc.getBioType().getName(),
                                 "not " + _desc.getBioType().getName() + "." + attrPath + " is null",
                                 _desc.getBioType().getName() + "." + attrPath + " ASC");
    BioCollection bc = this.filter(sortFilter);
    // No non-null values gives null. For example, a size of 5 takes index 2, and a size of 4
    // averages indices 1 and 2.
    if (bc.size() == 0) {
      result = null;
    } else {
      if (bc.size()%2 == 1) {
        // if odd bc size, return middle Bio
        result = bc.elementAt(bc.size()/2).get(attrPath);
      } else {
        // if even bc size, average the upper and lower medians
        Object lowerMedian = bc.elementAt(bc.size()/2 - 1).get(attrPath);
        Object upperMedian = bc.elementAt(bc.size()/2).get(attrPath);
        result = ArithmeticOperator.ADD.evaluate(lowerMedian,upperMedian);
        result = ArithmeticOperator.DIV.evaluate(result,new Integer(2));
      }
    }

    return result;
  }

  /*
   * Gets the Bio at the given index of the cached list.
   */
  protected Bio getFromBioList(int index) throws IndexOutOfBoundsException {
    // A null _bios makes this throw NullPointerException, which bioAt treats as having no list
    // yet.
    return (Bio) _bios.get(index);
  }
}

package com.quaretec.shr.data.dm;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioRefSupplier;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.util.DPQueryResult;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.InQueryExpression;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.QueryListElement;
import com.quaretec.shr.data.query.QueryString;
import com.quaretec.shr.data.query.RecordQuery;
import com.quaretec.shr.data.query.SortOrder;
import com.quaretec.shr.data.query.StaticAttributeElement;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Observer;

public class UnitOfWorkImpl extends DMLogger
    implements UnitOfWork, IConstants, Observer {

  // Cache of records
  protected LocalCache _recordStore;

  // Cached query result collections and relationships
  protected Map _recordCollections;

  protected int _artificialKeySeed = 0;
  protected Application _application;
  protected boolean _isLightWeight;
  protected UserInfo _userInfo;

  // allows us to disable session caching of queries and relationships
  // without affecting record-by-key caching.
  private static final boolean DISABLE_SESSION_CACHE_QUERIES = Boolean.getBoolean("sessionCaching.query");

  // Store the entire session cache in a byte array in the UnitOfWorkState object
  private void addSessionCache(UnitOfWorkStateImpl uows) throws EpiDataException {

    // Extract records from record store
    List/*<ImmutableRecord>*/ sessionCacheRecords = new ArrayList();

    Map map = _recordStore.primaryMap();
    // Iteration holds the map's lock so the cache cannot change while it is scanned.
    synchronized (map) {
      Iterator iter = map.values().iterator();
      while (iter.hasNext()) {
        // The original record is cached, so any edits made in this unit of work are not carried
        // into the session cache.
        ImmutableRecord record = ((Record) iter.next()).getOriginalRecord();

        if (record.exists() && record.getRecordSetType().isSessionCachingEnabled()) {
          sessionCacheRecords.add(record);
        }
      }
    }

    // Extract collections from recordCollections structure
    List/*<Map.Entry>*/ sessionCacheQColls = new ArrayList();
    List/*<Map.Entry>*/ sessionCacheRels = new ArrayList();

    synchronized (_recordCollections) {

      Iterator iter = _recordCollections.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        RecordCollection rColl = (RecordCollection) entry.getValue();

        // A collection is cached only if its record set allows session caching and it holds
        // something worth restoring: an expected size, fetched records, or completeness.
        if (rColl.getRecordSetType().isSessionCachingEnabled() && 
          (rColl.hasExpectedSize() || !rColl.noRecordsFetched() || rColl.isComplete())) {
          if (rColl instanceof QueryResultCollection) {
            sessionCacheQColls.add(entry);
          } else if (rColl instanceof Relationship) {
            // Unqueryable relationships are not cached
            if (!((Relationship) rColl).isUnqueryable()) {
              sessionCacheRels.add(entry);
            }
          } else {
            // Only query results and relationships are expected in _recordCollections.
            Assert.assertCondition(false, new StringBuffer()
              .append("RecordCollection is instance of ")
              .append(rColl.getClass().getName())
              .toString());
          }
        }
      }
    }

    // Serialize to a byte array
    byte[] sessionCacheBytes = null;

    // When nothing qualifies, the session cache is set to null, and createRecordsFromSessionCache
    // then returns without reading.
    if (sessionCacheRecords.size() > 0 || sessionCacheQColls.size() > 0 || sessionCacheRels.size() > 0) {
      try {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        ObjectOutputStream stream = new ObjectOutputStream(byteStream);

        // The three counts are always written in this order, even when query caching is disabled,
        // because createRecordsFromSessionCache reads all three before any body. The bodies then
        // follow as records, relationships, and query results, and the reader must consume them in
        // that same order.
        stream.writeInt(sessionCacheRecords.size());
        stream.writeInt(sessionCacheRels.size());
        stream.writeInt(sessionCacheQColls.size());

        if (_logger.isDebugEnabled()) {
          _logger.debug("LOG_SCACHE_NUMRECS", "Writing {0} records to session cache", 524288L, 
            IntegerConstants.getInteger(sessionCacheRecords.size()));
        }

        for (int i = 0; i<sessionCacheRecords.size(); i++) {
          ImmutableRecord record = (ImmutableRecord) sessionCacheRecords.get(i);
          record.writeObject(stream);
        }

        // When the flag is set, only the counts are written for relationships and queries, not
        // their bodies. The reader skips those loops on the same flag, so writer and reader must
        // see the same setting or the stream will be misread.
        if (!DISABLE_SESSION_CACHE_QUERIES) {
          if (_logger.isDebugEnabled()) {
            _logger.debug("LOG_SCACHE_NUMRELS", "Writing {0} relationships to session cache", 524288L, 
              IntegerConstants.getInteger(sessionCacheRels.size()));
          }

          for (int i = 0; i<sessionCacheRels.size(); i++) {
            ((Relationship) ((Map.Entry) sessionCacheRels.get(i)).getValue()).writeObject(stream);
          }

          if (_logger.isDebugEnabled()) {
            _logger.debug("LOG_SCACHE_NUMQUERIES", "Writing {0} query results to session cache", 524288L, 
              IntegerConstants.getInteger(sessionCacheQColls.size()));
          }

          for (int i = 0; i<sessionCacheQColls.size(); i++) {
            Map.Entry entry = (Map.Entry) sessionCacheQColls.get(i);
            Query q = (Query) entry.getKey();
            // Each query result is preceded by its bio query, which is the cache key. On restore,
            // the bio query is read first and rebuilt into a Query before the collection itself is
            // read.
            stream.writeObject(q.getBioQuery());
            ((QueryResultCollection) entry.getValue()).writeObject(stream);
          }
        }

        stream.flush();
        byteStream.flush();
        sessionCacheBytes = byteStream.toByteArray();
      }
      catch (IOException ex) {
        throw new EpiDataException(
          "EXP_SERIALIZING_SESSION_CACHE",
          "Encountered an exception while serializing session cache to store in unit of work state",
          null,
          ex);
      }
      catch (ClassNotFoundException ex) {
        throw new EpiDataException(
          "EXP_SERIALIZING_SESSION_CACHE",
          "Encountered an exception while serializing session cache to store in unit of work state",
          null,
          ex);
      }
    }

    uows.setSessionCache(sessionCacheBytes);
  }

  private void createRecordsFromSessionCache(UnitOfWorkStateImpl uows) {
    // Reconstitute a cache from a previous transaction
    byte[] sessionCacheBytes = uows.getSessionCache();
    if (sessionCacheBytes == null) {
      return;
    }

    // HashSet of the record keys of the records that were removed by BioRef. We compile
    // a list of records to disregard in any relationships or queries, which could possibly
    // have references to these records.
    HashSet removedRefs = uows.getRemovedRefs();
    // This holds the primary record keys of refs removed in the previous state. It stays empty
    // when getRemovedRefs returns null.
    HashSet removedRecordKeys = new HashSet();

    if (removedRefs != null) {
      for (Iterator iter = removedRefs.iterator();iter.hasNext();) {
        BioRef removedRef = (BioRef) iter.next();
        removedRecordKeys.add(new BioRefImpl(removedRef, _application.getMetadata()).getPrimaryRecordKey());
      }
    }

    Metadata metadata = getApplication().getMetadata();
    try {
      ObjectInputStream stream = 
        new ObjectInputStream(new ByteArrayInputStream(sessionCacheBytes));

      int numRecords = stream.readInt();
      int numRels = stream.readInt();
      int numQColls = stream.readInt();

      for (int i = 0; i<numRecords; i++) {
        ImmutableRecord record = new ImmutableRecord(stream, metadata,true);

        // Make sure that the record was not removed by a BioRef during the previous state
        // and that it has not timed out.
        if (!removedRecordKeys.contains(record.getRecordKey(0))
          && (((System.currentTimeMillis()/1000) - record.getCreationTimestamp()) 
            < record.getRecordSetType().getSessionCachingTimeout())) {
          _recordStore.addRecord(record.getRecordSetType(), record);
        }
      }

      if (!DISABLE_SESSION_CACHE_QUERIES) {
        // Relationships are read before query results to match the write order in addSessionCache.
        for (int i = 0; i<numRels; i++) {
          Relationship rel = new Relationship(this, stream);

          // Check that the relationship has not timed out and that its parent
          // was not removed by a BioRef.
          if (((System.currentTimeMillis()/1000) - rel.getCreationTimeStamp()
              < rel.getRecordSetType().getSessionCachingTimeout())
            && (!parentRemoved(rel, removedRecordKeys)))
          {
            addToRecordCollection(
              rel.getRelationshipTypeElements(),
              rel.getParentKeys(),
              rel.getBioDescriptor(),
              rel);
          }
        }

        for (int i = 0; i<numQColls; i++) {
          com.quaretec.shr.data.bio.Query bioQuery = 
            (com.quaretec.shr.data.bio.Query) stream.readObject();
          
          try {
            Query query = Query.createQuery(this, bioQuery, getMetadata());
            QueryResultCollection qcoll = 
                new QueryResultCollection(this, query, stream);

            if (((System.currentTimeMillis()/1000) - qcoll.getCreationTimeStamp())
              < qcoll.getRecordSetType().getSessionCachingTimeout())
            {
              addToRecordCollection(query, qcoll);
            }
          } catch (EpiDataException ex) {
            // Rethrow the checked exception as an unchecked error.
            throw new EpiDataError(ex);
          }
        }
      }
    } catch (IOException ex) {
      throw new EpiDataError(
        "EXP_DESERIALIZING_SESSION_CACHE",
        "Encountered an exception while deserializing session cache from unit of work state",
        null,
        ex);
    } catch (ClassNotFoundException ex) {
      throw new EpiDataError(
        "EXP_DESERIALIZING_SESSION_CACHE",
        "Encountered an exception while deserializing session cache from unit of work state",
        null,
        ex);
    }
  }

  // Checks whether the first parent of the relationship was removed.
  private boolean parentRemoved(Relationship rel, HashSet removedRecordKeys) {
    RecordKey[] parentKeys = rel.getParentKeys();

    // With no parent keys there is nothing to check, so the relationship is kept. Only the first
    // parent key is checked.
    if (parentKeys.length < 1) {
      // No parent to check
      return false;
    }

    boolean remRec = false;
    if (removedRecordKeys.contains(parentKeys[0])) {
      remRec = true;
    }

    return remRec;
  }

  /**
   * This is synchronized so concurrent callers never get the same seed. Seeds start at 0 and
   * increase by one per call.
   */
  protected synchronized ArtificialKeyField getNewArtificialKeyField() {
    return new ArtificialKeyField(_artificialKeySeed++);
  }

  ////////////////////////////////////////////
  // Methods relating to _recordCollections //
  ////////////////////////////////////////////

  private QueryResultCollection getFromRecordCollection(Query query) {
    // A lightweight unit of work never caches. Lookups return null and adds do nothing.
    if (_isLightWeight) {
      return null;
    }

    return (QueryResultCollection) _recordCollections.get(query);
  }

  protected Relationship getFromRecordCollection(RelationshipTypeElement rte, 
    RecordKey parentKey, BioDescriptor desc) {

    return getFromRecordCollection(new RelationshipTypeElement[] {rte},
          new RecordKey[] {parentKey}, desc);
  }

  protected Relationship getFromRecordCollection(RelationshipTypeElement[] rtes, 
    RecordKey[] parentKeys, BioDescriptor desc) {

    if (_isLightWeight) {
      return null;
    }

    return (Relationship) _recordCollections.get(new RelationshipKey(rtes, parentKeys, desc));
  }

  protected void addToRecordCollection(Query query, QueryResultCollection coll) {
    if (_isLightWeight) {
      return;
    }

    _recordCollections.put(query, coll);
  }

  protected void addToRecordCollection(RelationshipTypeElement rte, RecordKey parentKey, 
    BioDescriptor desc, Relationship coll) {

    addToRecordCollection(new RelationshipTypeElement[] {rte}, new RecordKey[] {parentKey}, desc, coll);
  }

  protected void addToRecordCollection(RelationshipTypeElement[] rtes, RecordKey[] parentKeys, 
    BioDescriptor desc, Relationship coll) {

    if (_isLightWeight) {
      return;
    }

    _recordCollections.put(new RelationshipKey(rtes, parentKeys, desc), coll);
  }

  ///////////////////////////////////////////////////
  // Implementation of UnitOfWork Interface        //
  ///////////////////////////////////////////////////

  public BioCollection fetchBioCollection(BioCollectionRef ref) throws EpiDataException {
    BioCollectionRefImpl ref_ = new BioCollectionRefImpl(ref);
    return ref_.getBioCollection(this);
  }

  public BioCollection fetchBioCollection(String bioTypeName, BioRef[] bioRefs) throws EpiDataException {
    BioType collBioType = BioImpl.getBioTypeFromName(bioTypeName, this);
    // Only interface type names are accepted here. Each ref must then implement that interface.
    if (!collBioType.isInterface()) {
      throw new EpiDataException(
        "EXP_DATA_IFC_COLL_FETCH_NOT_IFC",
        "The biotype name ''{0}'' is not an interface type.",
        new Object[] {bioTypeName});
    }

    return fetchIfcCollection(collBioType, bioRefs);
  }

  public BioCollection fetchBioCollection(BioRefSupplier supplier) throws EpiDataException {
    return new BRSCollectionImpl(this, supplier);
  }

  public BioCollection fetchIfcCollection(BioType collBioType, BioRef[] bioRefs)
    throws EpiDataException {
    return new com.quaretec.shr.data.dm.ListBioCollectionImpl(
      this, collBioType, 
      getCollectionsForRefArray(collBioType, bioRefs, this, null), bioRefs);
  }

  protected static BioCollectionInternal[] getCollectionsForRefArray(
    BioType collBioType, BioRef[] bioRefs, UnitOfWorkImpl uow,
    List additionalFilters)
    throws EpiDataException {

    // Step 1.  Create a lists of bioRefs for each biotype
    Map bioRefsByBioType= new HashMap();

    for (int i = 0; i<bioRefs.length; i++) {
      BioRef bioRef = bioRefs[i];
      BioType bioType = 
        BioImpl.getBioTypeFromName(bioRef.getBioTypeName(), uow);

      // For an interface collection, each ref's type must implement it. Otherwise each ref's type
      // must equal the collection type exactly.
      if ((collBioType.isInterface() && !bioType.implementsInterface(collBioType)) ||
        (!collBioType.isInterface() && !collBioType.equals(bioType))) {
        throw new EpiDataException(
          "EXP_DATA_IFC_COLL_FETCH_INVALID_BIOREF",
          "Bioref of biotype name ''{0}'' cannot be used in a BIO collection of type ''{1}''.",
          new Object[] {bioType.getName(), collBioType.getName()});
      }

      // Refs are grouped by their bio type. For refs of types A, B, A, this gives two queries: A
      // with two refs and B with one. Collection order follows HashMap iteration, not input order.
      // An empty ref array gives an empty result.
      if (!bioRefsByBioType.containsKey(bioType)) {
        bioRefsByBioType.put(bioType, new ArrayList());
      }

      List bioRefList = (List) bioRefsByBioType.get(bioType);
      bioRefList.add(bioRef);
    }

    // Step 2. Create one collection per biotype

    BioCollectionInternal[] colls = new BioCollectionInternal[bioRefsByBioType.keySet().size()];

    int collsIdx = 0;
    for (Iterator bioTypeIter = bioRefsByBioType.keySet().iterator();bioTypeIter.hasNext();) {

      BioType bioType = (BioType) bioTypeIter.next();
      List bioRefList = (List) bioRefsByBioType.get(bioType);

      // Turn the list of refs to a list of StaticAttributeElements.
      for (ListIterator bioRefIter = bioRefList.listIterator();bioRefIter.hasNext();) {
        BioRef bioRef = (BioRef) bioRefIter.next();
        // The grouped list is reused in place, each ref being replaced by a static element for the
        // IN list.
        bioRefIter.set(new StaticAttributeElement(bioRef, null, null));
      }
      
      String topVarName = bioType.getName();
      ArrayList qes = new ArrayList();
      SortOrder[] sos = null;
      // Every filter's expression is ANDed in. The top variable name and sort orders come from the
      // last filter only.
      if (additionalFilters != null) {
        for (int i = 0; i<additionalFilters.size(); i++) {
          Query q = (Query) additionalFilters.get(i);
          topVarName = q.getBioType().getName(); 
          qes.add(q.getQueryExpression());
          sos = q.getSortOrders();
        }
      }

      AttributeElement bioElement = new AttributeElement(topVarName);
      
      QueryExpression qe = 
        new InQueryExpression(bioElement, new QueryListElement(bioRefList.toArray()));

      qes.add(qe);

      // With no filters, the IN expression is used alone rather than wrapped in an AND.
      qe = qes.size() == 1 ?
        (QueryExpression) qes.get(0) :
        new AndQueryExpression(qes);

      Query query = 
        new Query(
          uow, uow.getApplication().getMetadata(), bioType, qe, sos, null, topVarName);

      colls[collsIdx] = uow.findByQuery(query);
      collsIdx++;
    }

    return colls;
  }

  public BioCollection findByQuery(com.quaretec.shr.data.bio.Query bioQuery) 
    throws EpiDataException {

    if (_logger.isDebugEnabled()) {
      _logger.debug("LOG_FIND_BY_QUERY", 
        "Find by query called\n" +
        "\tBio Type: {0}\n" +
        "\tQuery Expression: {1}\n" +
        "\tSort orders: {2}",
        524288L,
        bioQuery != null ? bioQuery.getBioTypeName() : null,
        bioQuery != null ? bioQuery.getQueryExpression() : null, 
        bioQuery != null ? bioQuery.getSortOrders() : null);
    }
    return findByQuery(bioQuery, null);
  }

  public BioCollectionInternal findByQuery(com.quaretec.shr.data.bio.Query bioQuery, 
                                           BioImpl bio) throws EpiDataException {
    BioType bioType = BioImpl.getBioTypeFromName(bioQuery.getBioTypeName(), this);
    // Interface types have no single record set, so they are handled by the interface collection
    // path.
    if (bioType.isInterface()) {
      return findIfcCollectionByQuery(bioQuery, bio);
    }

    return findByQuery(Query.createQuery(this, bioQuery, bio, _application.getMetadata()));
  }

  private void compileQuery(RecordQuery query) throws EpiDataException {
    // A handle of -1 means no event was started, so nothing is stopped in the finally block.
    int pmonHandle = PerfMonitor.isPlatformRegressionEnabled() ? 
          PerfMonitor.startEvent(UnitOfWorkImpl.class, "Query compile") : -1;
    try {
      query.compile(_userInfo);
    } catch (EpiDataException e) {
      if (query instanceof Query) {
        Query q = (Query) query;
        // A readable description of the failing query is chained onto the same exception, which is
        // rethrown unchanged.
        e.setNextException(new EpiDataException(
          "EXP_DATA_QUERY_COMP_UI_MESSAGE",
          "Bio Query compilation failed for following Query: Bio Class: {0}, condition: \n{1} \nsort order: {2}",
          new String[]{
            q.getBioType().getName(), 
            q.getQueryExpressionText(),
            q.getSortOrderText()
          }));
        throw e;
      }

      e.setNextException(new EpiDataException(
        "EXP_DATA_QUERY_COMP_UI_MESSAGE2",
        "Bio Query compilation failed for following internal Query: Recordset: {0}, condition: \n{1}",
        new String[]{
          query.getRecordSetType().getRecordSetName(), 
          QueryString.getStringSafe(query.getQueryExpression())
        }));
       throw e;
    } finally {
      if (pmonHandle != -1) {
        PerfMonitor.stopEvent(pmonHandle, null, null);
      }
    }
  }

  public BioCollectionInternal findByQuery(Query query) throws EpiDataException {
    BioType bioType = query.getBioType();

    QueryResultCollection coll = getFromRecordCollection(query);
    if (coll == null) {
      RecordSetType rst = bioType.getPrimaryKeyRecordSetType();

      // The clone is taken before the collection is built, so the cache key is the query as it
      // stood on entry.
      Query originalQuery= (Query) query.clone();

      coll = new QueryResultCollection(this, query, rst, 0);

      // Put the unwindowed query back into the cache
      addToRecordCollection(originalQuery, coll);
    }

    // A new wrapper is returned on every call, while the underlying collection is shared through
    // the cache.
    return new BioCollectionImpl(this, bioType.getBioDescriptor(), coll);
  }

  public void fetchRecordsForQueryResultCollection(QueryResultCollection coll, boolean getForward)
    throws EpiDataException {
    RecordQuery query = coll.getWindowedQuery(_userInfo, getForward);

    RecordSetType rst = query.getRecordSetType();
    DPQueryResult res = fetchRecords(rst, query, true, null);

    DPRecord[] records = res.getFetchedRecords();
    for (int i = 0; i<records.length; i++) {
      // Keys are added at the end given by the fetch direction.
      coll.addInitialKey(RecordKey.createRecordKey(records[i].getPrimaryKey()), getForward);
    }

    // The collection is marked complete only when the data provider reports that all rows were
    // fetched.
    if (res.fetchedAll()) {
      coll.setIsComplete();
    }
  }
 }

package com.quaretec.shr.data.dm;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.access.DPAdvancedQuerySupport;
import com.quaretec.shr.data.dp.access.DPDataProviderImpl;
import com.quaretec.shr.data.dp.access.DPQuerySupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.util.DPQueryResult;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataUserException;
import com.quaretec.shr.data.query.AggregateElement;
import com.quaretec.shr.data.query.AggregateQuery;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.FieldElement;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.RecordQuery;
import com.quaretec.shr.data.query.SelectQuery;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ComputedAttributeType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.async.DPOperationWrapper;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observer;

/**
 * An implementation of the Unit of work.
 */
public class UnitOfWorkImpl extends DMLogger implements UnitOfWork,IConstants, Observer {

  /**
   * Read once at class load. It is true only when the system property disableBioQueryCompression
   * equals "true", ignoring case. While false, always-false queries are answered without a data
   * source call.
   */
  public static boolean QUERY_COMPRESSION_DISABLED =
      Boolean.getBoolean("disableBioQueryCompression");

  /**
   * The Application associated with this UnitOnwork.
   * Provides access to the metadata.
   */
  protected Application _application;

  // User context associated with this UnitOfWork
  protected UserInfo _userInfo;

  /**
   * Runs the query against every implementer of the interface that is visible to the user's
   * context, then merges the subcollections into one interface collection.
   */
  protected BioCollectionInternal findIfcCollectionByQuery(com.quaretec.shr.data.bio.Query bioQuery, BioImpl bio)
    throws EpiDataException {

    //Pass filter directly to impls then merge the subcollections
    BioType ifcType =
      BioImpl.getBioTypeFromName(bioQuery.getBioTypeName(),this);
    Assert.assertCondition(ifcType.isInterface());

    // A null user info gives a null context to the implementer lookup.
    EpnyServiceContext ctxt = _userInfo != null ?
        _userInfo.getUserContext() : null;

    BioType[] impls = ifcType.getImplementersForUser(ctxt);

    //Send query to each implmenter
    BioCollectionInternal[] colls = new BioCollectionInternal[impls.length];
    for (int i=0;i<impls.length;i++) {
      Query query =
        Query.createQuery(this, impls[i].getName(),
                                   //We pass in the query as is.
                                   bioQuery.getQueryExpression(),
                                   bioQuery.getSortOrders(),
                                   bioQuery.getFetchLogicalDeletedRowsFlag(),
                                   //TBD: Should we check static permissions
                                   //                ever on an interface query?
                                   bio,
                                   bioQuery.getBioTypeName(),
                                   _application.getMetadata(),
				   bioQuery.getCheckStaticPermissions());
      colls[i] = findByQuery(query);
    }

    IfcCollectionImpl retval = null;

    // Each implementer already received the bio. The merged collection's query has @THIS replaced
    // with the bio string so that it no longer needs the bio.
    if (bio != null) {
      //We replace the @THIS with the bio string.
      Map substituitions = Collections.singletonMap("@THIS",
        QueryHelper.getBioString(bio));

      QueryExpression exp = QueryExpression.parseQueryExpression(
          bioQuery.getQueryExpression(),
          substituitions,_application.getMetadata());

      bioQuery =
        new com.quaretec.shr.data.bio.Query(bioQuery.getBioTypeName(),
                           exp.getString(),
                           bioQuery.getSortOrders(),
                           bioQuery.getFetchLogicalDeletedRowsFlag());
    }

    retval  = new IfcCollectionImpl(this, ifcType, colls, bioQuery);

    // if sort order specified in the Query, sort the BioColelction and
    // return the sorted collection
    String sortStr = bioQuery.getSortOrders();
    // Each subcollection is sorted only within itself, so the merged collection is sorted again. A
    // blank sort string counts as no sort.
    return (sortStr != null && sortStr.trim().length() > 0) ?
        (BioCollectionInternal)
        retval.filter(new com.quaretec.shr.data.bio.Query(ifcType.getName(), null, sortStr)) :
        retval;
  }

  public Object[] queryDistinct(String[] attributes, com.quaretec.shr.data.bio.Query  bioQuery) throws EpiDataException {
    
    return queryDistinct(attributes, bioQuery, 0);
  }

  public Object[] queryDistinct(String[] attributes,
                                com.quaretec.shr.data.bio.Query bioQuery,
                                int maxSize)
      throws EpiDataException {

    //The attribute names need to be prefixed with the bio type name
    //before a select query can be constructed.
    AttributeElement[] elements = new AttributeElement[attributes.length];
    String bioTypeName = bioQuery.getBioTypeName();
    // For example, bio type "Order" and attribute "status" give "Order.status". Path element 1 is
    // then the attribute looked up on the bio type.
    String bioTypeNamePrefix = new StringBuffer().append(bioTypeName).append(".").toString();

    BioType bioType = BioImpl.getBioTypeFromName(bioTypeName, this);
    boolean needDistinct = true;

    HashSet directFieldsAccessed = new HashSet(attributes.length);


    // Decide whether a distinct select query is needed.
    // 1. Collect the fields that the requested attributes map to directly.
    // 2. If any requested attribute is computed, a regular query is used.
    // 3. If the collected fields cover a whole primary or alternate key,
    //    the results are distinct already and a regular query is used.
    //    Otherwise a distinct select query is run.

    for (int i=0;i<attributes.length;i++) {
      elements[i] = new AttributeElement(new StringBuffer().append(bioTypeNamePrefix).append(attributes[i]).toString());

      AttributeType attributeType = bioType.getAttributeType((String)
          elements[i].getAttributePathList().get(1));
      // A break on a computed attribute leaves the field set incomplete, but it is no longer used
      // because needDistinct is already false.
      if (attributeType instanceof FieldMappedAttributeType) {
        FieldMappedAttributeType fmat = (FieldMappedAttributeType) attributeType;
        directFieldsAccessed.add(fmat.getField());
      }

      // computed attributes are answered through a regular query
      if (attributeType instanceof ComputedAttributeType) {
        needDistinct = false;
        break;
      }
    }

    // iterate over the fields and find if any of them form part of a
    // key whose fields are all accessed.
    for(Iterator i = directFieldsAccessed.iterator();i.hasNext() && needDistinct;) {
      Field field = (Field)i.next();

      // For example, with key {A, B}, attributes mapping to A and B need no distinct query. A
      // alone needs one unless A is also a single-field key.
      if (field.isPartOfPrimaryOrAlternateKey()) {
        FieldSet[] keyFieldSets = field.getPrimaryAndAlternateKeyFieldSets();

        // if any of the key fieldsets that contain this field is fully
        // accessed, no distinct query is needed.
        for (int j =0;j<keyFieldSets.length && needDistinct;j++) {
          boolean allFields = true;
          FieldSet keyFieldSet = keyFieldSets[j];

          // if the keyFieldSet is composed of only one field
          // then we will get disinct results.
          if (keyFieldSet.getNumFields() == 1) {
            needDistinct = false;
            break;
          }

          for(int k=0;k<keyFieldSet.getNumFields() && allFields && needDistinct;k++) {
            // if there is a composite key, check to see if all the fields
            // are covered in the attribute list passed in
            // if so abort the need for a queryDistinct.
            if(!directFieldsAccessed.contains(keyFieldSets[j].getFieldAt(k))) {
              allFields = false;
            }
          }
          if (allFields) {
            needDistinct = false;
          }
        }
      }
    }
    if (needDistinct) {
      return distinctQuery(bioQuery, elements, maxSize);
    }
    else {
      // Results are already unique here, so a plain fetch returns the attribute values from row 0
      // up to maxSize.
      return findByQuery(bioQuery).getAttributes(attributes, 0, maxSize);
    }
  }

  protected Object[] distinctQuery(com.quaretec.shr.data.bio.Query bioQuery,
                                   AttributeElement[] elements, int maxSize)
    throws EpiDataException {

    Object[] result = null;
    BioType bioType = BioImpl.getBioTypeFromName(bioQuery.getBioTypeName(),
                                                 this);
    // Distinct queries on interface types are not supported.
    if (bioType.isInterface()) {
      Assert.notImplemented();
    }

    BioCollectionInternal coll = null;

    if (coll == null) {
      //We have to follow the regular code path
      RecordSetType rst = bioType.getPrimaryKeyRecordSetType();
      final SelectQuery select = SelectQuery.createSelectQuery(this, bioQuery,
          elements, _application.getMetadata());
      result = fetchDistinct(rst, select, maxSize);
    }
    return result;
  }

  /**
   * A helper method to execute the queryDistinct on the DataProvider.
   *
   * @param rst  The RecordSetType
   * @param query The query to be executed
   * @param maxSize The maximum number of records to be returned.
   * @return The result of the distinct query
   * @exception EpiDataException
   */
  protected Object[] fetchDistinct(RecordSetType rst, SelectQuery query,
                                   int maxSize)
    throws EpiDataException {

    // The row limit is set on the query before it is compiled and run.
    query.setQueryMaxSize(maxSize);

    compileQuery(query);

    final DataSource ds = rst.getDataSource();
    final DPConnection conn = getConnection(ds);
    try {
      final DPQuerySupport dpQuerySupport;

      dpQuerySupport = rst.getQueryInstance();

      // Plain query support cannot run distinct queries. Only advanced support provides dquery.
      Assert.assertCondition(dpQuerySupport instanceof DPAdvancedQuerySupport,
        "Distinct queries not supported by this record set type.");
      DPAdvancedQuerySupport dpAdvQuerySupport =
        (DPAdvancedQuerySupport)dpQuerySupport;
      Object[][] result = dpAdvQuerySupport.dquery(conn, rst,
          query, query.getSelectElements());

      return result;
    }
    finally {
      // The connection is closed even when the assertion or the query throws.
      closeConnection(conn);
    }
  }
  protected Object[] aggByQuery(com.quaretec.shr.data.bio.Query bioQuery,
    AggregateElement[] aggregates)
      throws EpiDataException {
      return aggByQuery(bioQuery, aggregates, null);
    }

  protected Object[] aggByQuery(com.quaretec.shr.data.bio.Query bioQuery,
                                AggregateElement[] aggregates, BioImpl bioImpl)
      throws EpiDataException {

    Object[] result = null;
    BioType bioType = BioImpl.getBioTypeFromName(bioQuery.getBioTypeName(), this);

    if (bioType.isInterface()) {
      // An interface type yields one aggregate result per implementer instead of a single result.
      return aggIfcCollectionByQuery(bioQuery, aggregates, bioImpl);

    }

    BioCollectionInternal coll = null;

    if (coll == null) {
      //We have to follow the regular code path
      RecordSetType rst = bioType.getPrimaryKeyRecordSetType();
      // forSize is false, so the always-false shortcut in fetchAggs is not applied.
      result = fetchAggs(rst,
                         AggregateQuery.createAggregateQuery(this, bioQuery,
							     aggregates, bioImpl, _application.getMetadata()),false);
    }
    return result;
  }

  /**
   * The result holds one entry per implementer, in implementer order, and each entry is that
   * implementer's first aggregate row. Combining them is left to the caller. No implementers gives
   * an empty array.
   */
  protected Object[] aggIfcCollectionByQuery(com.quaretec.shr.data.bio.Query
    bioQuery,
    AggregateElement[] aggElements,
    BioImpl bioImpl)
    throws EpiDataException {
    //Pass filter directly to impls then merge the subcollections
    Object[] result = null;
    BioType ifcType =
      BioImpl.getBioTypeFromName(bioQuery.getBioTypeName(),
                                 this);
    Assert.assertCondition(ifcType.isInterface());

    EpnyServiceContext ctxt = _userInfo != null ?
        _userInfo.getUserContext() : null;
    BioType[] impls = ifcType.getImplementersForUser(ctxt);
    result = new Object[impls.length];
    for (int i = 0; i < impls.length; i++) {
      com.quaretec.shr.data.bio.Query query = new com.quaretec.shr.data.bio.Query(impls[i].getName(),
                                bioQuery.getQueryExpression(),
                                bioQuery.getSortOrders(),
                                bioQuery.getFetchLogicalDeletedRowsFlag());
      result[i] = aggByQuery(query, aggElements, bioImpl)[0];

    }
    return result;
  }


  /**
   * Builds an equality query on a single field and marks the field as required so that it is
   * fetched.
   */
  protected RecordQuery getQuery(Object value, Field field)
      throws EpiDataException {
    Application application = _application;
    QueryExpression qe = new ComparisonExpression(new FieldElement(field), BooleanOperator.EQUALS,
            new ConstantElement(value));
    Query query = new Query(this,
                                application.getMetadata(),
                                field.getRecordSetType() , qe, null);
    query.addRequiredField (field);

    return query;
  }

  protected RecordQuery getQuery(RecordSetType rst, RecordKey parentKey,
                                 RelationshipTypeElement relTypeElement,
                                 BioDescriptor desc)
          throws EpiDataException {
    return getQuery(rst, new RecordKey[]{parentKey},
            new RelationshipTypeElement[]{relTypeElement},
            desc);
  }

  /**
   * Builds one AND of equality tests. Parent key field j is matched by position to field j of the
   * i-th relationship's destination field set, so parentKeys and relTypeElements must be the same
   * length. At least one comparison must result, or the assertion fails. For example, two
   * relationships with two-field keys give four comparisons under one AND, while a single
   * comparison is used without an AND wrapper.
   */
  protected RecordQuery getQuery(RecordSetType rst, RecordKey[] parentKeys,
      RelationshipTypeElement[] relTypeElements, BioDescriptor desc)
      throws EpiDataException {
    Application application = _application;
    ArrayList queryExpressions = new ArrayList();
    for (int i = 0; i < relTypeElements.length; i++) {
      RelationshipTypeElement rte = relTypeElements[i];
      FieldSet keyFieldSet = rte.getDestinationFieldSet();
      for (int j = 0; j < parentKeys[i].getNumFields(); j++) {
        Object value = parentKeys[i].getValueForField(j);
        Field field = keyFieldSet.getFieldAt(j);

        queryExpressions.add(new ComparisonExpression(new
            FieldElement(field), BooleanOperator.EQUALS,
            new ConstantElement(value)));
      }
      // The relationship filter is added only when the relationship is followed right to left.
      if (!rte.isLeftToRight() && rte.getFilter() != null) {
        queryExpressions.add(rte.getFilter());
      }
    }

    Assert.assertCondition(queryExpressions.size() > 0);

    QueryExpression queryExpression =
      (queryExpressions.size() == 1)
      ? (QueryExpression)queryExpressions.get(0)
          :new AndQueryExpression(queryExpressions);

    // With a descriptor, a bio-level Query is built, which evaluateExpression also checks for read
    // permission. Otherwise a record-level query is built.
    RecordQuery query = (desc != null)
                            ? new Query(this, application.getMetadata(), desc.getBioType(), queryExpression)
                            : new RecordQuery(this, application.getMetadata(), rst, queryExpression);          

    // All destination key fields are required, so they are present in the fetched records.
    for (int i = 0; i < relTypeElements.length; i++) {
      RelationshipTypeElement rte = relTypeElements[i];
      FieldSet keyFieldSet = rte.getDestinationFieldSet();
      for (int j = 0; j < keyFieldSet.getNumFields(); j++) {
        query.addRequiredField(keyFieldSet.getFieldAt(j));
      }
    }

    return query;
  }


  /**
   * Looks up the primary key (key number 0) in the local cache first.
   */
  protected Record fetchRecord(RecordSetType rst, RecordKey rkey,
                               boolean fetchIfNotInCache, DPConnection conn)
    throws EpiDataException {
    Record record = getRecordFromLocalCache(rst, rkey, 0);

    if (record == null) {
      // A key with artificial fields never matches stored data, so it returns a non-existent
      // record without caching it.
      if (rkey.hasArtificialFields()) {
        return ImmutableRecord.getNonExistentRecordInstance();
      }


      if (fetchIfNotInCache) {
        record = conn != null ? BioDescriptor.internalFetch(conn, this, rst, rkey,
            null, null) : BioDescriptor.internalFetch(this, rst, rkey, null, null);
      }
      else {
        // When fetching is not allowed, a placeholder record for the key is cached instead.
        record = new ImmutableRecord(rst, rkey);
      }
      // Non-existent records are cached as well, so that a repeated lookup does not fetch again.
      if (!record.exists()) {
        addNonExistentRecordToLocalCache(rst, record, rkey, 0);
      } else {
        addRecordToLocalCache (rst, record);
      }
    }

    return record;
  }

  protected Record fetchSingleRecordFromQuery(RecordSetType rst,
                                              RecordQuery query,
                                              boolean nullOnEmptyResult,
                                              boolean
                                              exceptionOnMultipleRecords,
                                              DPConnection conn)
    throws EpiDataException {
    DPRecord[] records = fetchRecords(rst, query, false, conn).
                             getFetchedRecords();

    // With no match, the result is null or the shared non-existent record, depending on
    // nullOnEmptyResult.
    if (records.length == 0) {
      return nullOnEmptyResult ? null :
                                 ImmutableRecord.getNonExistentRecordInstance();
    }

    // When exceptionOnMultipleRecords is false and there are several matches, the first record is
    // returned.
    if (exceptionOnMultipleRecords && records.length != 1) {
      throw new EpiDataUserException(
        "EXP_DATA_DUP_AK",
        "Got {0} records on an alternate key search for recordset type '{1}'. " +
        "This indicates a problem in your data. Please inform your Exampleco administrator " +
        "about this error",
        new Object[] {IntegerConstants.getInteger(records.length), rst.getRecordSetName()});
    }

    return DPRecordWrapper.getRecord(records[0]);
  }

  /**
   * Re-checks a record taken from a cache or fetched by key against the query. For bio queries the
   * bio must also grant read permission.
   */
  private boolean evaluateExpression(RecordQuery rquery, Record record) throws EpiDataException {
    if (rquery instanceof Query) {
      final Query query = (Query)rquery;
      final BioImpl bio = getBioByKey(record.getRecordKey(0), query.getBioType()
          .getBioDescriptor());
      return query.getQueryExpression().evaluateExpression(bio, false, false, _userInfo,
          query.getThisBio()) && bio.haveReadPermissions();
    }
    else {
      return rquery.getCompiledExpression().evaluateExpression(this, record, false, false, _userInfo);
    }
  }

  private DPQueryResult fetchRecords(RecordSetType rst, RecordQuery query, boolean performKeyLookup, DPConnection conn)
    throws EpiDataException {
    compileQuery(query);

    if (performKeyLookup) {
      RecordQuery.RecordKeyHelper keyHelper =
        query.getKeyAndNumberForKeyBasedQuery();
      if (keyHelper != null) {
        RecordKey rkey = keyHelper.getRecordKey();
        int keyNum = keyHelper.getKeyNum();

        // A key-based query matches at most one record, so any start row past 0 yields nothing.
        if (query.getQueryStartRow() > 0) {
          // No records expected at start row greater than 0 as it is a key based query
          return new DPQueryResult(new DPRecord[0]);
        }

        // The old key store is consulted before the local cache.
        Record record = getRecordFromOldKeyStore(rst, rkey, keyNum);
        if (record == null) {
          record = getRecordFromLocalCache(rst, rkey, keyNum);
  
          // ignore cached records that are new or whose original
          // key no longer matches the requested key
          if (record != null &&
              (record.isNew() ||
               !rkey.equals(BioDescriptor.getFK(record.getOriginalRecord(),
                                                rst.getFieldSetForKey(keyNum),
                                                conn, this, false)))) {
            record = null;
          }
        }

        // Direct fetch is used only for the primary key (keyNum 0) on a record set type that can
        // fetch but cannot query. In every other case a miss falls through to the regular query
        // below.
        if (record == null && keyNum == 0 &&
            rst.getQueryInstance() == null &&
            rst.getFetchInstance() != null) {
          // the rst has a fetch instance but no query instance,
          // so fetch the record by its primary key directly
        
          record = fetchRecord(rst, rkey, true, conn);
        }

        // An empty result is returned when the record is logically deleted and either no longer
        // exists or deleted rows were not requested. It is also empty when the record fails the
        // query's expression, because the cache path bypasses the data source's filtering.
        if (record != null) {
          return new DPQueryResult(
            (record.isMarkedDeleted(rst.allowsLogicalDelete()) &&
             (!record.exists() || !query.getFetchLogicalDeletedRowsFlag())) ||
            !evaluateExpression(query, record) ?
            new DPRecord[0] :
            new DPRecord[] {new DPRecordWrapper(record)});
        }
      }
    }


    // When compression is enabled, a query that compiles to always false returns no rows without
    // opening a connection.
    if (!QUERY_COMPRESSION_DISABLED && query.alwaysFalse()) {
      return new DPQueryResult(new DPRecord[0]);
    }

    final DataSource ds = rst.getDataSource();
    // A connection supplied by the caller is used as is and left open. Only a connection opened
    // here is closed in the finally block.
    final DPConnection localConn = conn != null ? conn :
                                   getConnection(ds);

    try {
      RecordSet recordset = new RecordSet(rst, getLocalCache());
      Map hints = getHints(rst);
      if (hints != null) {
        ArrayList relatedHints = null;

        // The hints map is shared, so its values are copied while holding its lock and used after
        // it is released.
        synchronized (hints) {
          Collection hintList = hints.values();
          relatedHints = new ArrayList(hintList.size());
          Iterator iter = hintList.iterator();
          while (iter.hasNext()) {
            RelatedFieldSetHint fsh = (RelatedFieldSetHint)iter.next();
            // A hint with no relationship path belongs to this record set type itself. Related
            // hints are passed on only when their record set type uses the same data source.
            if (fsh.getRelationshipTypeElementsToFollow().size() == 0) {
              // this hint is for the rst itself and is applied directly
              query.setFieldSetHint(fsh);
            } else {
              if (fsh.getRecordSetType().getDataSource().equals(rst.getDataSource())) {
                relatedHints.add(fsh);
              }
            }
          }
        }
        if (relatedHints.size() > 0) {
          query.setRelatedFieldSetHints(relatedHints);
        }
      }
      final DPQuerySupport querySupport = rst.getQueryInstance();

      //Taking note of the data source from where the records are being fetched.
      addDataProvider((DPDataProviderImpl)querySupport,
                      recordset.getRecordSetType());

      // The provider's session id is set only for the duration of this query.
      setSessionId((DPDataProviderImpl)querySupport);

      final DPQueryResult result = DPOperationWrapper.query(querySupport, localConn, 
                                                            recordset, query, _logger);
      resetSessionId();
      return result;
    }
    finally {
      if (conn == null) {
        closeConnection(localConn);
      }
    }
  }

  protected Object[] fetchAggs(RecordSetType rst, AggregateQuery query, boolean forSize)
      throws EpiDataException {
    compileQuery(query);

    // A size query that compiles to always false returns a single row holding zero without a data
    // source call.
    if (forSize && !QUERY_COMPRESSION_DISABLED && query.alwaysFalse()) {
      return new Object[][]{
        {IntegerConstants.ZERO}
      };
    }

    final DataSource ds = rst.getDataSource();
    final DPConnection conn = getConnection(ds);
    try {
      final DPQuerySupport dpQuerySupport;

      dpQuerySupport = rst.getQueryInstance();

      // Plain query support cannot run aggregates. Only advanced support provides aggregateQuery.
      Assert.assertCondition(dpQuerySupport instanceof DPAdvancedQuerySupport ,
                             "Aggregate queries not supported by this record set type.");
      DPAdvancedQuerySupport dpAdvQuerySupport =
        (DPAdvancedQuerySupport)dpQuerySupport;
      Object[][] result = dpAdvQuerySupport.
                          aggregateQuery(conn, rst, query,
                                         query.getAggregateElements(), null, null);

      return result;
    }
    finally {
      closeConnection(conn);
    }
  }


}

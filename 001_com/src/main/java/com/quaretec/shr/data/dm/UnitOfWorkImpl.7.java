package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.SavedBioState;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.connection.DPTransactionSupport;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.util.DPQueryResult;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.FieldElement;
import com.quaretec.shr.data.query.RecordQuery;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipTypeElement;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public class UnitOfWorkImpl extends DMLogger implements UnitOfWork, IConstants,
    Observer {

  // keeps track of the transaction isolation level of the unit of work
  protected int _isolationLevel;

  protected boolean _isPessimisticLockingLevel;

  // Local bucket of records fetched
  protected LocalCache _recordStore;

  // Local bucket of Bios fetched
  protected Map _bioCache;

  // Relationships dependencies
  protected RelationshipDependencyList _relDependencies;

  // Keeps track of bios that were restored from BioRefs. This is done so that
  // if
  // the same BioRef gets restored more than once, we return the same Bio
  // instance
  // each time.
  private Map _restoredBios = Collections.synchronizedMap(new HashMap());

  // application information
  protected Application _application;

  // user info
  protected UserInfo _userInfo;

  private PessimisticConnection _pessimisticConnection = null;

  private void commitTransaction(DataSource ds, DPConnection conn)
      throws DPException, EpiDataException {
    // isolation levels 6 and 7 do not execute the commit.
    if ((_isolationLevel == 6)
        || (_isolationLevel == 7)) {
      // do nothing.
    } else {
      if (_isPessimisticLockingLevel) {
        validatePessimisticConnection(ds, conn);
        Assert.assertCondition(_pessimisticConnection._isTransactionOn == true);
      }

      if (ds.hasTransactionsImplClass()) {
        ((DPTransactionSupport) ds.getTransactionMethodsClass().getInstance()).commitTransaction(conn);
      }

      if (_isPessimisticLockingLevel) {
        _pessimisticConnection._isTransactionOn = false;
      }
    }
  }

  private void rollbackTransaction(DataSource ds, DPConnection conn)
      throws DPException, EpiDataException {
    // isolation levels 6 and 7 do not execute the rollback.
    if ((_isolationLevel == 6)
        || (_isolationLevel == 7)) {
      // do nothing.
    } else {
      if (_isPessimisticLockingLevel) {
        validatePessimisticConnection(ds, conn);
        Assert.assertCondition(_pessimisticConnection._isTransactionOn == true);
      }
      if (ds.hasTransactionsImplClass()) {
        ((DPTransactionSupport) ds.getTransactionMethodsClass().getInstance()).rollbackTransaction(conn);
      }
      if (_isPessimisticLockingLevel) {
        _pessimisticConnection._isTransactionOn = false;
      }
    }
  }

  /**
   * @see UnitOfWork#fetchBio(BioRef)
   */
  public Bio fetchBio(BioRef ref) throws BioNotFoundException {
    return fetchBio(ref, false);
  }

  /**
   * @see UnitOfWork#fetchBio(BioRef, boolean)
   */
  public Bio fetchBio(BioRef ref, boolean skipPermissionCheck)
      throws BioNotFoundException {
    return fetchBio(ref, skipPermissionCheck, false);
  }

  /**
   * @see UnitOfWork#fetchBio(BioRef, boolean, boolean)
   */
  public Bio fetchBio(BioRef ref, boolean skipPermissionCheck,
      boolean forceFetch) throws BioNotFoundException {
    BioImpl bio = null;
    if (ref.isNewBio()) {
      Object obj = _restoredBios.get(ref);
      if (obj instanceof EpiDataException) {
        throw BioNotFoundException.createBioNotFoundException(ref,
            (EpiDataException) obj);
      }
      bio = (BioImpl) obj;
    } else {
      // The BioRef may have a state string, retrieve the saved state of the Bio
      byte[] stateBytes = ref.getStateBytes();
      if (stateBytes != null) {
        try {
          SavedBioState sbs = (SavedBioState) new ObjectInputStream(
              new ByteArrayInputStream(stateBytes)).readObject();
          initBio(sbs.getBioTypeName(), sbs.getKeys(), sbs.getRevs(), sbs
              .permissionsChecked());
        } catch (IOException e) {
          throw new EpiDataError("EXP_BIO_REF_STATE_STRING_READ",
              "Unable to read BioRef State String from BioRef string: {0}",
              new String[]{ref.getBioRefString()}, e);
        } catch (ClassNotFoundException e) {
          throw new EpiDataError("EXP_BIO_REF_STATE_STRING_READ",
              "Unable to read BioRef State String from BioRef string: {0}",
              new String[]{ref.getBioRefString()}, e);
        }
      }
      BioRefImpl refImpl = new BioRefImpl(ref, _application.getMetadata());
      BioDescriptor desc = _application.getMetadata().getBioType(ref
          .getBioTypeName()).getBioDescriptor();
      BioKey bkey = new BioKey(desc, refImpl.getPrimaryRecordKey());
      // Try to fetch the bio from the UOW BioCache
      bio = internalFetchBio(bkey, true, !forceFetch, !skipPermissionCheck);
      if (skipPermissionCheck) {
        bio.setReadAllowed();
      }
    }
    return bio;
  }

  /**
   * This method retrieves the Bio identified by <tt>bioKey</tt>.
   * 
   * @param bioKey The canonical identifier (a BioDescriptor and primary
   *          RecordKey) for the Bio to retrieve.
   * @param fetchIfNotInCache If true, then if the Bio is not already in the UOW
   *          Bio Cache it will be created and added to the cache. If false,
   *          then if the Bio is not in cache, null will be returned.
   * @param lazyFetch Passed negated to the BioImpl constructor when a new Bio
   *          is created.
   * @param checkPermissions If true, then read permissions on a newly created
   *          Bio will be checked before returning it. If they are lacking, then
   *          a BioNotFoundException will be thrown.
   * @return The Bio identified by <tt>bioKey</tt>, or null if it is not found
   *         in the cache and <tt>fetchIfNotInCache</tt> is false.
   * @throws BioNotFoundException If <tt>checkPermissions</tt> was true and read
   *           permissions are lacking. Also if an EpiDataException occurred
   *           when checking permissions.
   */
  private BioImpl internalFetchBio(BioKey bioKey, boolean fetchIfNotInCache,
      boolean lazyFetch, boolean checkPermissions) throws BioNotFoundException {
    BioImpl bio = getFromBioCache(bioKey);
    if (bio != null) {
      // BioCache hit
      bio.setAccessed();
    } else if (fetchIfNotInCache) {
      // BioCache miss, so create the bio.
      bio = new BioImpl(this, bioKey.getDescriptor(), bioKey.getRecordKey(),
          !lazyFetch);
      if (checkPermissions) {
        try {
          if (!bio.haveReadPermissions()) {
            throw new BioNotFoundException(bioKey.getDescriptor().getName(),
                bioKey.getRecordKey().toString(), null);
          }
        } catch (EpiDataException e) {
          throw new BioNotFoundException(bioKey.getDescriptor().getName(),
              bioKey.getRecordKey().toString(), e);
        }
      }
      storeInBioCache(bioKey, bio);
    }

    return bio;
  }

  private BioImpl getFromBioCache(BioKey bioKey) {
    return (BioImpl) _bioCache.get(bioKey);
  }

  private void storeInBioCache(BioKey bioKey, BioImpl bio) {
    _bioCache.put(bioKey, bio);
  }

  /**
   * This method goes through all bios in the bio cache and reorganizes the
   * bios that have a primary key on the given record set type and record key.
   */
  protected void reorganizeBios(RecordKey oldKey, RecordKey newKey,
      RecordSetType rst) {
    List biosToReorganize = new ArrayList();
    synchronized (_bioCache) {
      for (Iterator it = _bioCache.entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry) it.next();
        BioKey ref = (BioKey) entry.getKey();
        // if the bio's primary key is on the given record set type and key
        if (rst.equals(ref.getDescriptor().getPrimaryRecordSetType())
            && oldKey.equals(ref.getRecordKey())) {
          BioImpl bio = (BioImpl) entry.getValue();
          bio.synchronizePrimaryRecordKey();
          biosToReorganize.add(ref);
        }
      }
      // re-add affected bios to the cache with new BioKey
      for (Iterator it = biosToReorganize.iterator(); it.hasNext();) {
        BioKey ref = (BioKey) it.next();
        BioImpl bio = (BioImpl) _bioCache.remove(ref);
        // because of a new primary record, we need to create a new BioKey to
        // store the Bio with
        BioKey newRef = new BioKey(bio.getBioDescriptor(), newKey);
        _bioCache.put(newRef, bio);
      }
    }
  }

  /**
   * Returns the BioDescriptor under which the relationship is kept in the
   * RecordCollection. It is non-null only when the permissions are not
   * inherited by the destination record and the descriptor has a read query
   * expression; in that case the relationship must be kept apart per
   * descriptor.
   */
  private BioDescriptor bioDescNeededForRel(BioDescriptor desc,
      RelationshipTypeElement firstRte) {
    return (!firstRte.arePermsInheritedByDestinationRecord()
        && desc.getReadQE() != null ? desc : null);
  }

  /**
   * 
   * See variant.
   */
  protected BioCollectionInternal getBioCollection(BioDescriptor desc,
      RelationshipTypeElement relTypeElement, RecordKey parentKey,
      boolean fetchIfNotInCache) throws EpiDataException {
    return getBioCollection(desc, relTypeElement, parentKey, fetchIfNotInCache,
        false);
  }

  /**
   * Returns a BioCollection over the relationship <tt>relTypeElement</tt>
   * for the parent record <tt>parentKey</tt>. If the relationship is not in
   * the RecordCollection and <tt>fetchIfNotInCache</tt> is true, it is
   * created, registered and its dependencies are recorded; the records
   * belonging to it are queried later through fetchRecordsForRelationship.
   * 
   * @return The BioCollection, or null if any field of <tt>parentKey</tt> is
   *         null or the relationship is not cached and
   *         <tt>fetchIfNotInCache</tt> is false.
   * @throws EpiDataException May be thrown by the BioCollection's constructor
   */
  protected BioCollectionInternal getBioCollection(BioDescriptor desc,
      RelationshipTypeElement relTypeElement, RecordKey parentKey,
      boolean fetchIfNotInCache, boolean isOldValue) throws EpiDataException {

    if (_logger.isDebugEnabled()) {
      _logger
          .debug(
              "LOG_UOW_GET_BC_FOR_REL",
              "Getting biocollection for relationship {0} of {1} using key {2}.",
              524288L,
              new Object[]{
                  relTypeElement.getRelationshipType().getName(),
                  desc.getBioType().getName(), parentKey.toString()});
    }

    // no relationship can be created when a field value of the key is null,
    // so null is returned.
    for (int i = 0; i < parentKey.getNumFields(); i++) {
      Object field = parentKey.getValueForField(i);
      if (field == null) {
        return null;
      }
    }
    Relationship rel = getFromRecordCollection(relTypeElement, parentKey,
        bioDescNeededForRel(desc, relTypeElement));
    if (rel == null && fetchIfNotInCache) {
      RecordSetType rst = desc.getPrimaryRecordSetType();
      FieldSet fkFieldSet = relTypeElement.getDestinationFieldSet();
      rel = new Relationship(this, new RelationshipTypeElement[]{
          relTypeElement}, new RecordKey[]{parentKey}, rst, 0, null,
          bioDescNeededForRel(desc, relTypeElement));
      addToRecordCollection(relTypeElement, parentKey, bioDescNeededForRel(
          desc, relTypeElement), rel);
      // any new records will need to update this Relationship
      for (int i = 0; i < fkFieldSet.getNumFields(); i++) {
        _relDependencies.addDependency(fkFieldSet.getFieldAt(i), rel);
      }
      // if any of the constraint fields change, then this relationship is
      // invalid.
      List constraints = relTypeElement.getRelationshipType().getConstraints();
      if (constraints != null) {
        for (int i = 0; i < constraints.size(); i++) {
          _relDependencies.addDependency(
              ((RelationshipConstraint) constraints.get(i)).getField(), rel);
        }
      }
      // deleted records for this relationship need to be cleared out
      _relDependencies.addDependency(rst, rel);
      addModifiedRecordsToRelationship(rel);
    }
    return (rel != null ? new BioCollectionImpl(this, desc, rel, isOldValue)
        : null);
  }

  /**
   * Create a list of relationship bios matching the passed in search criteria.
   * 
   * @param relElem The ManyToManyRelationshipTypeElement which represents the
   *          relationship we are looking for.
   * @param effectiveRole The role of the relationship which we are looking for,
   *          or null if no role is to be compared.
   * @param srcBio The parent Bio on the source side of the relationship.
   * @param destBio The parent Bio on the destination side of the relationship.
   * @return A list of relationship bios matching search criteria.
   * @throws EpiDataException Thrown if there is a problem converting the role
   *           value or reading the relationship Bios from the Bio cache.
   */
  List getExistingRelationshipBiosFromCache(
      ManyToManyRelationshipTypeElement relElem,
      ManyToManyRelationshipRole effectiveRole, Bio srcBio, Bio destBio)
      throws EpiDataException {
    List existingRelBios = new ArrayList();
    // Get value of effective role, for comparison with attached relationship
    // Bios for every role value.
    Object roleValue = null;
    if (effectiveRole != null) {
      AttributeType attrType = relElem.getRoleAttributeType();
      roleValue = BioImpl.typeCast(effectiveRole.getValue(), attrType
          .getAttributeType(), null, null);
    }
    synchronized (_bioCache) {
      for (Iterator iterator = _bioCache.values().iterator(); iterator
          .hasNext();) {
        BioImpl bio = (BioImpl) iterator.next();
        // Only consider Bios with the relationship type in question
        if (bio.getBioDescriptor().getBioType().equals(
            relElem.getRelationshipBioType())) {
          try {
            // Compare the Bios that are attached in this relationship Bio
            Bio candidateSrcBio = bio.getBio(relElem
                .getSourceAttributeType().getName());
            Bio candidateDestBio = bio.getBio(relElem
                .getDestinationAttributeType().getName());
            if ((candidateSrcBio != null && candidateSrcBio.equals(srcBio))
                || (candidateDestBio != null && candidateDestBio
                    .equals(destBio))
                && (effectiveRole == null ? true : bio.get(relElem
                    .getRoleAttributeType().getName()).equals(roleValue))) {
              existingRelBios.add(bio);
            }
          } catch (EpiDataReadUninitializedException e) {
            // such a Bio is skipped.
          }
        }
      }
    }
    return existingRelBios;
  }

  /**
   * Find a specified relationship in the relationship cache, or create it, for
   * use with a many-to-many relationship Bio <tt>relElem</tt>.
   * 
   * @param relElem The ManyToManyRelationshipTypeElement encapsulating the
   *          relationship whose Bio we want to find.
   * @param parentKeys The keys of the parent records, one for each element of
   *          <tt>rtes</tt>.
   * @param fetchIfNotInCache This flag indicates that if a relationship is
   *          found not to be in the relationship cache, then it should be
   *          created and registered with the relationship cache.
   * @param fetchRelBios True to return a BioCollection over the relationship
   *          Bios, or false to return a ManyToManyBioCollectionImpl.
   * @return Either a BioCollection instance or a ManyToManyBioCollection
   *         implementation, depending on fetchRelBios. Will return null if any
   *         of the parent keys has a null field or the relationship is not
   *         cached and fetchIfNotInCache is false.
   * @throws EpiDataException May be thrown while creating the collection.
   */
  protected BioCollection getBioCollection(
      ManyToManyRelationshipTypeElement relElem, RecordKey[] parentKeys,
      RelationshipTypeElement[] rtes, boolean fetchIfNotInCache,
      boolean fetchRelBios, boolean isOldValue) throws EpiDataException {
    return getBioCollectionInternal(relElem, parentKeys, rtes,
        fetchIfNotInCache, fetchRelBios, isOldValue);
  }

  /**
   * Same as variant with extra <tt>fetchRelBios</tt> parameter, but this
   * parameter defaults to false
   * 
   * @see #getBioCollection(ManyToManyRelationshipTypeElement, RecordKey[],
   *      RelationshipTypeElement[], boolean, boolean, boolean)
   */
  protected BioCollection getBioCollection(
      ManyToManyRelationshipTypeElement relElem, RecordKey[] parentKeys,
      RelationshipTypeElement[] rtes, boolean fetchIfNotInCache,
      boolean isOldValue) throws EpiDataException {

    return getBioCollection(relElem, parentKeys, rtes, fetchIfNotInCache,
        false, isOldValue);
  }

  private BioCollection getBioCollectionInternal(
      ManyToManyRelationshipTypeElement relTypeElement,
      RecordKey[] parentKeys, RelationshipTypeElement[] rtes,
      boolean fetchIfNotInCache, boolean fetchRelBios, boolean isOldValue)
      throws EpiDataException {

    // Bail out if any of keys are null. If any of the fields in the key are
    // null, then we cannot create a relationship for it.
    for (int i = 0; i < parentKeys.length; i++) {
      RecordKey parentKey = parentKeys[i];
      for (int j = 0; j < parentKey.getNumFields(); j++) {
        Object field = parentKey.getValueForField(j);
        if (field == null) {
          return null;
        }
      }
    }
    BioType relBioType = relTypeElement.getRelationshipBioType();
    BioDescriptor desc = relBioType.getBioDescriptor();
    Relationship rel = getFromRecordCollection(rtes, parentKeys,
        bioDescNeededForRel(desc, rtes[0]));
    if (rel == null && fetchIfNotInCache) {
      RecordSetType rst = relBioType.getPrimaryKeyRecordSetType();
      rel = new Relationship(this, rtes, parentKeys, rst, 0, null,
          bioDescNeededForRel(desc, rtes[0]));
      addToRecordCollection(rtes, parentKeys, bioDescNeededForRel(desc,
          rtes[0]), rel);
      // any new records will need to update this Relationship
      for (int i = 0; i < rtes.length; i++) {
        FieldSet fkFieldSet = rtes[i].getDestinationFieldSet();
        for (int j = 0; j < fkFieldSet.getNumFields(); j++) {
          _relDependencies.addDependency(fkFieldSet.getFieldAt(j), rel);
        }
      }

      FieldMappedAttributeType roleAttr = (FieldMappedAttributeType) relTypeElement
          .getRoleAttributeType();
      if (roleAttr != null) {
        Field roleField = roleAttr.getField();
        _relDependencies.addDependency(roleField, rel);
      }

      // deleted records for this relationship need to be cleared out
      _relDependencies.addDependency(rst, rel);
      addModifiedRecordsToRelationship(rel);
    }
    if (rel != null) {
      return fetchRelBios ? new BioCollectionImpl(this, desc,
          rel, isOldValue) : new ManyToManyBioCollectionImpl(this,
          relTypeElement, rel, isOldValue);
    }
    return null;
  }

  private void addModifiedRecordsToRelationship(Relationship rel)
      throws EpiDataException {
    RelationshipTypeElement[] relTypeElements = rel
        .getRelationshipTypeElements();
    RecordKey[] parentKeys = rel.getParentKeys();
    Map map = _recordStore.primaryMap();

    synchronized (map) {
      for (Iterator iter = map.values().iterator(); iter.hasNext();) {
        Record record = (Record) iter.next();
        boolean match = true;
        for (int i = 0; i < relTypeElements.length; i++) {
          RelationshipTypeElement rte = relTypeElements[i];
          RecordKey parentKey = parentKeys[i];
          FieldSet fkFieldSet = rte.getDestinationFieldSet();
          RecordSetType rst = fkFieldSet.getRecordSetType();
          match &= rst.equals(record.getRecordSetType())
              && record.isModified()
              // ignore deleted objects.
              && !record.isMarkedDeleted(true)
              && doFKFieldsMatchThisKey(record, fkFieldSet, parentKey)
              && !rel.containsKey(record.getRecordKey(0))
              // a modified existing record only counts if its original value
              // did not already match the key.
              && (record.isNewOrNewDeleted() || !doFKFieldsMatchThisKey(record
                  .getOriginalRecord(), fkFieldSet, parentKey));
          if (match)
            rel.update(record);
        }
      }
    }
  }

  /**
   * Queries the records belonging to the relationship <tt>rel</tt> and adds
   * them to it. Unmodified records are added by key, modified records update
   * the relationship. The relationship is marked complete when all records
   * were fetched.
   * 
   * @param getForward The direction of the windowed query.
   */
  public void fetchRecordsForRelationship(Relationship rel, boolean getForward)
      throws EpiDataException {
    RecordSetType rst = rel.getRecordSetType();
    DPRecord[] records = null;
    boolean fetchedAll = false;
    if (!rel.areParentKeysArtificial()) {
      RecordQuery query = rel.getWindowedQuery(_userInfo, getForward);
      DPQueryResult res = fetchRecords(rst, query, false, null);
      records = res.getFetchedRecords();
      fetchedAll = res.fetchedAll();
      if (_logger.isDebugEnabled()) {
        _logger.debug("LOG_UOW_GET_BC_BY_REL_QUERY",
            "Querying biocollection for relationship {0}. Records found: {1}.",
            524288L, new Object[]{rel.toString(),
                records != null ? new Integer(records.length) : new Integer(0)});
      }
    }
    if (records != null) {
      for (int i = 0; i < records.length; i++) {
        RecordKey rkey = DPRecordWrapper.getRecord(records[i]).getRecordKey(0);
        Record record = getRecordFromLocalCache(rst, rkey, 0);
        Assert.assertCondition(record != null);
        if (!record.isModified()) {
          rel.addInitialKey(rkey, getForward);
          if (_logger.isDebugEnabled()) {
            _logger.debug("LOG_UOW_GET_BC_BY_REL_ADD_RECORD",
                "Querying biocollection for relationship {0}. Adding record {1} from query to relationship.",
                524288L, new Object[]{rel.toString(), rkey});
          }
        } else {
          rel.update(record);
        }
      }
      if (fetchedAll) {
        rel.setIsComplete();
      }
    }
  }

  /**
   * Returns true if every field of <tt>fkFieldSet</tt> in <tt>record</tt>
   * equals the corresponding value of <tt>rkey</tt>.
   */
  private boolean doFKFieldsMatchThisKey(Record record, FieldSet fkFieldSet,
      RecordKey rkey) throws EpiDataException {
    Assert.assertCondition(rkey.getNumFields() == fkFieldSet.getNumFields());
    for (int j = 0; j < rkey.getNumFields(); j++) {
      ComparisonExpression exp = new ComparisonExpression(new FieldElement(
          fkFieldSet.getFieldAt(j)), BooleanOperator.EQUALS,
          new ConstantElement(rkey.getValueForField(j)));
      if (!exp.evaluateExpression(this, record, false, false, _userInfo)) {
        return false;
      }
    }
    return true;
  }

  LocalCache getLocalCache() {
    return _recordStore;
  }

  // Gets the application associated with this Unit Of Work
  protected Application getApplication() {
    return _application;
  }

  /**
   * @see UnitOfWork#getMetadata()
   */
  public Metadata getMetadata() {
    return _application.getMetadata();
  }

  /**
   * @see UnitOfWork#getApplicationName()
   */
  public String getApplicationName() {
    return _application.getName();
  }

  /**
   * @see UnitOfWork#getCurrentTimeFromMetadata()
   */
  public Calendar getCurrentTimeFromMetadata() {
    try {
      Date currDate = _application.getMetadata().getDBDate();
      Calendar retval = Calendar.getInstance(BioImpl.GMT_TZ);
      retval.setTime(currDate);

      return retval;

    } catch (EpiException ex) {
      throw new EpiDataError(ex);
    }

  }

  /**
   * Performs needed steps if a record has been modified in some way. If the
   * record being modified is a new record, this method should not be called.
   */
  protected ModifiedRecord createModifiedRecord(Record record) {
    ModifiedRecord mrecord = new ModifiedRecord(record);
    handleDependencies(record.getRecordSetType(), ((RecordKey) record
        .getPrimaryKey()).getIndependentKey(), true, 0, mrecord);

    replaceRecordInLocalCache(mrecord, record);
    return mrecord;
  }

  /**
   * Adds a new record (i.e. a record NOT received from a query of the data
   * store) to the local cache of records.
   */
  void addNewRecordToLocalCache(ModifiedRecord mrecord) {
    if (_recordStore != null) {
      _recordStore.addRecord(mrecord.getRecordSetType(), mrecord, false);
    }
  }

  /**
   * Similar to {@link #addNewRecordToLocalCache(ModifiedRecord)}, Adds a
   * record to this UOW associated with another UOW's modified record.
   * "Converts" the modification to the new UOW
   * 
   * @param record the new record to put in the cache
   * @param mrecord The original ModifiedRecord in the UOW being converted. We
   *          need this for when we clear the original record from the global
   *          cache. May be null.
   */
  void addConvertedRecordToLocalCache(Record record, ModifiedRecord mrecord) {
    RecordSetType rst = record.getRecordSetType();
    if (_recordStore != null) {
      _recordStore.addRecord(rst, record, false);
    }

    if (rst.globalCacheEnabled() && mrecord != null) {
      getGlobalCache().purgeConvertedRecord(rst, mrecord.getOriginalRecord());
    }
  }
}

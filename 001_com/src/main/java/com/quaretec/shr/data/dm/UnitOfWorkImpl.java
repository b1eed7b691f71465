package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioRefSupplier;
import com.quaretec.shr.data.bio.BioState;
import com.quaretec.shr.data.bio.DeletedBioState;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.ModifiedBioState;
import com.quaretec.shr.data.bio.NewBioState;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.SavedBioState;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.bio.impl.Attribute;
import com.quaretec.shr.data.bio.impl.HelperBioImpl;
import com.quaretec.shr.data.dp.access.DPAdvancedQuerySupport;
import com.quaretec.shr.data.dp.access.DPDataProviderImpl;
import com.quaretec.shr.data.dp.access.DPDeleteSupport;
import com.quaretec.shr.data.dp.access.DPInsertSupport;
import com.quaretec.shr.data.dp.access.DPQuerySupport;
import com.quaretec.shr.data.dp.access.DPUpdateSupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.connection.DPTransactionSupport;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.properties.DPProperties;
import com.quaretec.shr.data.dp.util.DPQueryResult;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.data.dp.util.NotFetchedObject;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.EpiDataUserException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.error.PermissionDeniedException;
import com.quaretec.shr.data.error.UOWIllegalSaveException;
import com.quaretec.shr.data.error.UnitOfWorkErrorAfterCommitException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.data.error.UoWUserException;
import com.quaretec.shr.data.query.AggregateElement;
import com.quaretec.shr.data.query.AggregateQuery;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.FieldElement;
import com.quaretec.shr.data.query.InQueryExpression;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.QueryListElement;
import com.quaretec.shr.data.query.QueryString;
import com.quaretec.shr.data.query.RecordQuery;
import com.quaretec.shr.data.query.SelectQuery;
import com.quaretec.shr.data.query.SortOrder;
import com.quaretec.shr.data.query.StaticAttributeElement;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.ecs.components.util.ECSSessionController;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.extensions.ILoggedExtension;
import com.quaretec.shr.extensions.SyncAfterBIOExtensionMarshaller;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.VRule;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ComputedAttributeType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.bio.IndirectFieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipTypeElement;
import com.quaretec.shr.metadata.objects.bio.PathMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.TotalFailureEpnyServiceContext;
import com.quaretec.shr.sf.util.variables.ContextVariablesImpl;
import com.quaretec.shr.sf.util.variables.ContextVariablesUtil;
import com.quaretec.shr.sf.util.variables.Scope;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.services.log.ISyncTransaction;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.async.DPOperationWrapper;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.defaults.DefaultEvaluatorFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.PerfMonitor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TimeZone;

/**
 * A unit of work that caches Bios and their records, tracks dependencies between them, and can be
 * captured as a UnitOfWorkState and rebuilt from one.
 */
public class UnitOfWorkImpl extends DMLogger implements UnitOfWork, IConstants, Observer {

  /** Embedded class to hold connection info when pessimistic locking
    is enabled. */
  private class PessimisticConnection {
      /** the DPConnection */
      DPConnection _conn;
      /** the data source for the connection */
      DataSource _ds;
      /** is the connection currently in a transaction? this allows
        us to keep the connection open across multiple UnitOfWork
        commits, but only begin a transaction for the first commit. */
      boolean _isTransactionOn = false;
  }

  private static class RelationshipKey implements IRelationshipKey {
    RecordKey[] _parentKey;
    RelationshipTypeElement[] _rte;
    BioDescriptor _desc;
    int _hashCode;

    RelationshipKey(RelationshipTypeElement[] rte, RecordKey[] parentKey, BioDescriptor desc) {
      this._rte = rte;
      this._parentKey = parentKey;
      this._desc = desc;
      // The hash is computed once here and uses only the element arrays and parent keys, the same
      // fields equals compares. The arrays are stored by reference, so changing them later breaks
      // lookups. Java's % keeps the sign, so the result lies between -32748 and 32748. For
      // example, list hashes of 1 and 2 give (1 * 21763 + 2) % 32749 = 21765. A null array fails
      // here in Arrays.asList.
      this._hashCode = (Arrays.asList(_rte).hashCode() * 21763 + Arrays.asList(_parentKey).hashCode()) % 32749;
    }

    public RecordKey[] getParentKeys() {
      return _parentKey;
    }

    public RelationshipTypeElement[] getRelationshipTypeElements() {
      return _rte;
    }

    public BioDescriptor getBioDescriptor() {
      return _desc;
    }

    /**
     * The descriptor is ignored, so keys that differ only in descriptor are equal.
     */
    public boolean equals(Object o) {
      if (o == null || !(o instanceof IRelationshipKey))
        return false;

      IRelationshipKey key = (IRelationshipKey) o;
      return Arrays.equals(_rte, key.getRelationshipTypeElements()) &&
              Arrays.equals(_parentKey, key.getParentKeys());
    }

    public int hashCode() {
      return _hashCode;
    }
  }

  /**
   * The order matters. Preserved bios get their state copied back before the registered ones are
   * unpreserved. Afterwards the registered list holds exactly the preserved bios, and the
   * superclass map is empty.
   */
  private void clearNewBios() throws EpiDataException {
    // copy back the saved states
    synchronized (_preservedNewBios) {
      Iterator i = _preservedNewBios.iterator();
      while (i.hasNext()) {
        BioImpl bioImpl = (BioImpl) i.next();
        bioImpl.saveBioState();
        bioImpl.redoRecordedReferences();
      }
    }
    synchronized (_registeredNewBiosList) {
      Iterator i = _registeredNewBiosList.iterator();
      while (i.hasNext()) {
        BioImpl bioImpl = (BioImpl) i.next();
        bioImpl.unpreserveBio();
      }
    }
    _registeredNewSuperclassBiosByLLBio.clear();
    _registeredNewBiosList.clear();
    _registeredNewBiosList.addAll(_preservedNewBios);
  }

  /**
   * Relationship collections whose artificial keys cannot be swapped for the new keys are dropped,
   * since they can no longer be resolved.
   */
  private void clearRecordCollectionsOnSave(HashMap newKeys) {

    List keysToRemove = new ArrayList();

    synchronized (_recordCollections) {
      Iterator iter = _recordCollections.entrySet().iterator();
      while (iter.hasNext()) {

        Map.Entry entry = (Map.Entry) iter.next();
        // first clear up the relationship collections
        if (entry.getValue() instanceof Relationship) {
          Relationship rel = (Relationship) entry.getValue();
          if (!rel.replaceArtificialKeysAfterSave(newKeys)) {
            // the keys of this relation collection could not be
            // replaced, so we need to blow away this relation collection
            keysToRemove.add(entry.getKey());
          }
        }
      }
      // now do the key removal
      for (int i = 0; i < keysToRemove.size(); i++) {
        _recordCollections.remove(keysToRemove.get(i));
      }
    }

    // next drop the query result collections whose
    // session caching is not turned on
    clearQueryResultCollections();
  }

  /**
   * Query results are kept only when session caching is enabled on their record set type.
   */
  private void clearQueryResultCollections() {
    List keysToRemove = new ArrayList();

    synchronized (_recordCollections) {

      Iterator iter = _recordCollections.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        if (entry.getValue() instanceof QueryResultCollection) {
          // we decide based on the session caching setting
          // of the recordSetType of the query

          QueryResultCollection qColl = (QueryResultCollection)
                  entry.getValue();
          if (!qColl.getRecordSetType().isSessionCachingEnabled())
            keysToRemove.add(entry.getKey());
        }

      }
      // we are done scanning
      //-now do the removal

      for (int i = 0; i < keysToRemove.size(); i++)
        _recordCollections.remove(keysToRemove.get(i));

    }
  }

  /**
   * Streams are grouped per connection, so that connection stays open while any of its streams is
   * managed.
   */
  public void manageStream(InputStream is, DPConnection conn) {
    if (_logger.isDebugEnabled()) {
      _logger.debug("LOG_MANAGING_STREAM", "Managing stream {0} and connection {1}",
              SuggestedCategory.DATA_MAPPING, new Object[]{is, conn});
    }

    Set streams = (Set) _managedStreams.get(conn);
    if (streams == null) {
      streams = Collections.synchronizedSet(new HashSet());
      _managedStreams.put(conn, streams);
    }
    streams.add(is);
  }

  public void releaseStream(InputStream is, DPConnection conn) throws EpiDataException {
    if (_logger.isDebugEnabled()) {
      _logger.debug("LOG_RELEASING_STREAM", "Releasing stream {0} and connection {1}",
              SuggestedCategory.DATA_MAPPING, new Object[]{is, conn});
    }

    Set streams = (Set) _managedStreams.get(conn);
    // Fails for a stream that was never managed, or was already released, under this connection.
    if (streams == null || !streams.remove(is)) {
      throw new EpiDataException("EXP_CANNOT_REMOVE_MANAGED_STREAM",
              "Error trying to remove stream {0} from UOW", new Object[]{is});
    }

    // The connection is closed only when its last managed stream is released.
    if (streams.isEmpty()) {
      conn.close();
    }
  }

  /**
   * Only the first provider begins the session. If beginSession returns null, the provider is not
   * registered, and the next call tries again.
   */
  public void addDataProvider(DPDataProviderImpl dp, RecordSetType rst) {
    // Begin session if first data provider to enroll in this session.
    if (_sessionId == null) {
      _sessionId = dp.beginSession(rst);
    }

    if (_sessionId != null) {
      synchronized (_dataProviders) {
        _dataProviders.add(dp);
      }
    }
  }

  /**
   * Restore the previous DI session id.
   */
  public void resetSessionId() {
    // Does nothing unless setSessionId has saved a previous id.
    if (_oldSessionId != null)
      ECSSessionController.setDataIntegrationSessionId(_oldSessionId);
  }

  /**
   * Set the DI session id and register the DataProvider if this UnitOfWork
   * has a session.
   */
  public void setSessionId(DPDataProviderImpl dp) {
    // Without a session this is a no-op. Otherwise the current id is saved so resetSessionId can
    // restore it.
    if (_sessionId != null) {
      synchronized (_dataProviders) {
        _dataProviders.add(dp);
      }

      _oldSessionId = ECSSessionController.getDataIntegrationSessionId();
      ECSSessionController.setDataIntegrationSessionId(_sessionId);
    }
  }

  /**
   * Any stored restore failure is thrown first, whatever the isolation level. An EpiDataException
   * is rethrown as is; any other Throwable is wrapped in a UnitOfWorkException.
   */
  public void checkLockIntegrityFailure() throws EpiDataException {
    // first check to see if any of the bios are restore failures;
    // if so, we raise the failure right there, without
    // checking isolation flags and other stuff

    Iterator it = _restoredBios.keySet().iterator();
    while (it.hasNext()) {
      BioRef bioRef = (BioRef) it.next();
      Object o = _restoredBios.get(bioRef);
      if (o instanceof EpiDataException) {
        throw (EpiDataException) o;
      } else if (o instanceof Throwable) {
        throw new UnitOfWorkException((Throwable) o);
      }
    }

    // no restore failures; depending on the isolation level we now
    // compare the modified records against the data source

    if (_isolationLevel == UnitOfWork.TRANSACTION_OPTIMISTIC) {

      ArrayList allModNotNewRecords = new ArrayList();

      // the modified records may be split between several data sources
      HashMap dataSources = new HashMap();

      Map map = _recordStore.primaryMap();
      synchronized (map) {
        Iterator iter = map.values().iterator();

        while (iter.hasNext()) {
          Record record = (Record) iter.next();
          if (record.isModified()) {
            DataSource ds = record.getRecordSetType().getDataSource();
            if (!dataSources.containsKey(ds)) {
              dataSources.put(ds, ds);
            }
            // collect the records that need a lock check
            switch (record.getRecordState()) {
              case Record.RECORD_STATE_NEW:
              case Record.RECORD_STATE_NEW_DELETED:
              case Record.RECORD_STATE_NOT_FOUND:
                // no lock check for these states
                break;

              case Record.RECORD_STATE_OBSOLETED:
                allModNotNewRecords.add(record);
                break;

              case Record.RECORD_STATE_DIRTY:
                allModNotNewRecords.add(record);
                break;

              case Record.RECORD_STATE_DELETED:
                allModNotNewRecords.add(record);
                break;

              default:
                Assert.assertCondition(false, "Invalid record state " + record.getRecordState());
            }
          }
        }
      }

      HashMap conns = new HashMap(dataSources.size());
      // All connections are opened before any check and closed in the finally block, including
      // when a lock failure is thrown.
      try {
        // first setup the connections for all data sources
        Iterator e = dataSources.keySet().iterator();
        while (e.hasNext()) {
          DataSource ds = (DataSource) e.next();
          DPConnection conn = getConnection(ds);
          conns.put(ds, conn);
        }

        for (int i = 0; i < allModNotNewRecords.size(); i++) {
          Record rec = (Record) allModNotNewRecords.get(i);

          // Records that are not ModifiedRecord are collected but not checked.
          if (rec instanceof ModifiedRecord) {
            ModifiedRecord record = (ModifiedRecord) rec;
            // next fetch as many fields as needed
            ImmutableRecord originalRecord = record.getOriginalRecord();
            RecordSetType rst = record.getRecordSetType();

            if (rst.isLockingOptimistic()) {

              // This is an in-memory check that runs before any fetch. An old revision of -1 skips
              // it.
              if (rst.isLockingRevisionBased()) {
                // an old revision of -1 is not checked here
                int oldRev = originalRecord.getOldRevisionNum();
                if (oldRev != -1 && oldRev != originalRecord.getRevisionNum()) {
                  throw new OptimisticLockFailureException(rst.getRecordSetName(),
                          originalRecord.getRecordKey(0).toString(),
                          getBiosForRecord(record));
                }
              }

              Record dbRecord = new ImmutableRecord(rst, originalRecord.getPrimaryKey());
              ArrayList fieldsToFetch;
              // Revision locking fetches only the revision field. Otherwise only changed fields
              // that were fetched originally are read back; a changed field never fetched cannot
              // be compared.
              if (rst.isLockingRevisionBased()) {
                fieldsToFetch = new ArrayList(1);
                int revisionFieldIndex = rst.getRevisionFieldIndex();
                Assert.assertCondition(revisionFieldIndex >= 0);
                fieldsToFetch.add(rst.getField(revisionFieldIndex));
              } else {
                fieldsToFetch = new ArrayList();
                for (int k = 0; k < rst.getNumFields(); k++) {
                  // now we need to check if we have fetched the field
                  if (record.hasFieldChanged(k) && record.getOriginalRecord().fieldFetched(k)) {
                    fieldsToFetch.add(rst.getField(k));
                  }
                }
              }
              rst.getDataSource();
              Field[] fieldsToFetchArray = (Field[]) fieldsToFetch.toArray(new Field[0]);
              DPConnection conn = (DPConnection) conns.get(rst.getDataSource());
              BioDescriptor.internalFetch(conn, this, rst,
                      originalRecord.getRecordKey(0),
                      dbRecord,
                      fieldsToFetchArray);
              boolean fieldsMatch = true;
              if (rst.isLockingRevisionBased()) {
                int revisionFieldIndex = rst.getRevisionFieldIndex();
                // The original revision value must be an Integer.
                Integer oldRev = (Integer) originalRecord.getField(revisionFieldIndex);
                fieldsMatch = oldRev.equals(dbRecord.getField(revisionFieldIndex));
              } else {
                // The loop stops at the first mismatch. A null original value matches only a null
                // database value.
                for (int k = 0; k < rst.getNumFields() && fieldsMatch; k++) {
                  // now we need to check if we have fetched the field
                  // and it has been updated
                  if (record.hasFieldChanged(k)) {
                    if (originalRecord.fieldFetched(k)) {
                      if (originalRecord.getField(k) == null) {
                        if (dbRecord.getField(k) != null) {
                          fieldsMatch = false;
                        }
                      } else if (!originalRecord.getField(k).equals(dbRecord.getField(k))) {
                        fieldsMatch = false;
                      }
                    }
                  }
                }
              }

              // and now if the fetched record does not match
              // make the UnitOfWork fail
              if (!fieldsMatch) {
                throw new OptimisticLockFailureException(rst.getRecordSetName(),
                        originalRecord.getRecordKey(0).toString(),
                        getBiosForRecord(record));
              }


            }
          }
        }
      }
      finally {
        Iterator iter = conns.values().iterator();
        while (iter.hasNext()) {
          closeConnection((DPConnection) iter.next());
        }
      }
    }
  }

  /**
   * Read once at class load. It is true only when the system property disableBioQueryCompression
   * equals "true", ignoring case. While false, always-false queries are answered without a data
   * source call.
   */
  public static boolean QUERY_COMPRESSION_DISABLED =
      Boolean.getBoolean("disableBioQueryCompression");

	protected void replaceRecordInLocalCache(ModifiedRecord mrecord,
									   Record record)
	{
		removeRecordFromLocalCacheOnly(record);
		addRecordToLocalCacheOnly(mrecord);
	}

	protected void removeRecordFromCache(Record record)
	{
		removeRecordFromLocalCacheOnly(record);

		// Flush out from global cache
		RecordSetType rst = record.getRecordSetType();
		if (rst.globalCacheEnabled() && record != null)
		{
			getGlobalCache().removeRecord(rst, record);
		}
	}

	protected void removeRecordFromLocalCacheOnly(Record record)
	{
		if (_recordStore != null)
		{
			_recordStore.removeRecord(record.getRecordSetType(), record, false);
		}
	}

	protected void addRecordToLocalCacheOnly(ModifiedRecord record)
	{
		if (_recordStore != null)
		{
			_recordStore.addRecord(record.getRecordSetType(), record, false);
		}
	}

	protected synchronized void removeModifiedRecordFromLocalCache(
			ModifiedRecord mrecord)
	{
		if (_recordStore != null)
		{
			_recordStore.removeModifiedRecord(mrecord.getRecordSetType(),
										  mrecord);
		}

		// A new record has no original in the global cache, so only existing records evict their
		// original there.
		if (!mrecord.isNew())
		{
			// Remove the original record from the global cache
			if (mrecord.getRecordSetType().globalCacheEnabled())
			{
				getGlobalCache().
					removeRecord(mrecord.getRecordSetType(),
							 mrecord.getOriginalRecord());
			}
		}
	}

	protected Record getRecordFromLocalCache(RecordSetType rst,
											 RecordKey rkey, int keyNum)
	{
		// With no local store, the global cache is consulted if enabled for the type; otherwise
		// this is always a miss.
		return _recordStore != null ? _recordStore.getRecord(rst, rkey, keyNum) :
				 rst.globalCacheEnabled() ? getGlobalCache().getRecord(rst, rkey, keyNum) : null;
	}

	protected void addRecordToLocalCache(RecordSetType rst,
									 Record record)
	{
		// The local store takes precedence; the global cache is written only when there is no
		// local store.
		if (_recordStore != null)
		{
			_recordStore.addRecord(rst, record);
		}
		else
		{
			if (rst.globalCacheEnabled())
			{
				getGlobalCache().addRecord(rst, record);
			}
		}
	}

	/**
	 * Handle new key being added for the record.
	 * @param rst RecordSetType
	 * @param record
	 * @param keyNum
	 */
	protected void addKeyToRecordInCache(RecordSetType rst, Record record, int keyNum)
	{
		if (_recordStore != null)
		{
			_recordStore.addKeyToRecord(rst, record, keyNum, true);
		}
		else
		{
			if (rst.globalCacheEnabled())
			{
				getGlobalCache().addKeyToRecord(rst, record, keyNum);
			}
		}
	}

	protected void addNonExistentRecordToLocalCache(RecordSetType rst, Record record,
													RecordKey rkey, int keyNum)
	{
		// Unlike normal records, non-existence markers go to both the local store and the global
		// cache.
		if (_recordStore != null)
		{
			_recordStore.addNonExistentRecord(rst, record, rkey, keyNum, true);
		}
		if (rst.globalCacheEnabled())
		{
			getGlobalCache().
				addNonExistentRecord(rst, record, rkey, keyNum);
		}
	}

	/**
	 * Given a ModifiedRecord which has an updated alternate key field, create new
	 *  entries in the OldValuesCache for each key which contains the modified field
	 * @param mRecord
	 * @param field
	 */
	protected void createEntriesInOldValueCache(ModifiedRecord mRecord,
												Field field)
	{

		ImmutableRecord originalRecord = mRecord.getOriginalRecord();
		RecordSetType rst = field.getRecordSetType();
		FieldSet[] fieldSets =
			field.getPrimaryAndAlternateKeyFieldSets();

		// One entry is made per primary or alternate key that contains the field; keys the
		// original record had no value for are skipped. Every entry maps to the current primary
		// key (key 0).
		for (int i = 0; i < fieldSets.length; i++)
		{
			RecordKey rkey =
				originalRecord.getRecordKey(fieldSets[i].getKeyNum());
			if (rkey != null)
			{
				addToOldKeyStore(rkey,
								 fieldSets[i].getKeyNum(),
								 rst, mRecord.getRecordKey(0));
			}

		}
	}

	private void addToOldKeyStore(RecordKey rkey, int keyNum,
								  RecordSetType rst, RecordKey pk)
	{
		Object[] hashKey = new Object[]
						   {rkey, IntegerConstants.getInteger(keyNum),
						   rst};

		// The store is created on first use, with a small capacity.
		if (_oldKeysStore == null)
		{
			_oldKeysStore = Collections.synchronizedMap(new HashMap(4));
		}

		_oldKeysStore.put(hashKey, pk);
	}

	private Record getRecordFromOldKeyStore(RecordSetType rst,
											RecordKey rkey, int keyNum)
	{
		// Nothing has been stored yet, so there is nothing to find.
		if (_oldKeysStore == null)
		{
			return null;
		}

		Object[] hashKey = new Object[]
						   {rkey, IntegerConstants.getInteger(keyNum),
						   rst};

		RecordKey pk = (RecordKey) _oldKeysStore.get(hashKey);

		return getRecordFromLocalCache(rst, pk, 0);

	}

	protected BioImpl getBioByKey(RecordKey rkey, BioDescriptor desc) throws
		BioNotFoundException
	{
		return getBioByKey(rkey, desc, true /* fetchIfNotInCache */);
	}

	protected BioImpl getBioByKey(RecordKey rkey, BioDescriptor desc,
							  boolean fetchIfNotInCache) throws
		BioNotFoundException
	{
		return getBioByKey(rkey, desc, fetchIfNotInCache,
					 false /* lazyFetch */,
					 false /* checkPermissions */);
	}

	/**
	 * Get a BIO based on the given key value.
	 *
	 * @param rkey RecordKey
	 * @param desc BioDescriptor
	 * @param fetchIfNotInCache
	 * @param lazyFetch boolean
	 * @param checkPermissions boolean
	 * @return the BIO
	 */
	protected BioImpl getBioByKey(RecordKey rkey, BioDescriptor desc,
							  boolean fetchIfNotInCache,
							  boolean lazyFetch,
							  boolean checkPermissions) throws
		BioNotFoundException
	{
		// All overloads end here; the shorter ones fetch when not cached, fetch eagerly and skip
		// permission checks.
		return internalFetchBio(new BioKey(desc, rkey), fetchIfNotInCache,
							lazyFetch, checkPermissions);
	}

	/**
	 * Remove the dependencies registered for the given BIO and reference
	 * number from the DependencyList.
	 * @param bio BioImpl
	 * @param refNum int
	 */
	protected void removeDependencies(BioImpl bio, int refNum)
	{
		if (_isLightWeight)
		{
			return;
		}
		_dependencies.removeDependencies(bio, refNum);
	}

	protected void handleDependencies(RecordSetType rst, RecordKey rkey, int fieldNum)
	{
		this.handleDependencies(rst, rkey, false, fieldNum, null);
	}

	/**
	 * If any callbacks have been registered for existence/non-existence,
	 * handle them
	 * @param recordSetType RecordSetType
	 * @param rkey RecordKey
	 * @param isModificationDep
	 * @param fieldNum
	 * @param record
	 */
	private void handleDependencies(RecordSetType recordSetType,
									RecordKey rkey,
									boolean isModificationDep,
									int fieldNum,
									ModifiedRecord record)
	{
		// A lightweight unit of work keeps no dependencies, so every dependency method returns
		// early.
		if(_isLightWeight)
		{
			return;
		}
		Set modifiableSet = _dependencies.getDependencies(recordSetType, rkey);

		if (modifiableSet == null)
		{
			return;
		}

		// Iterate over a copy so that handled dependencies can be removed from the list.
		Object[] dependencies = modifiableSet.toArray();

		for (int i = 0; i < dependencies.length; i++)
		{
			Dependency dep = (Dependency) dependencies[i];
			// Modification dependencies fire only for modification events and are then dropped;
			// existence dependencies fire only for other events and stay registered.
			if (dep.isModificationDependency() && isModificationDep)
			{
				dep.getBio().handleModificationDependency(dep.getRefNum(),
														  record);
				// A handled modification dependency is removed explicitly.
				_dependencies.remove(dep);
			}
			else if(!dep.isModificationDependency() && !isModificationDep)
			{
			dep.getBio().handleDependency(dep.getRefNum(), recordSetType,
										  fieldNum);
			}
		}
	}

	protected void handleRelDependencies(Record record,
										 int fieldNum,
										 Object valueBeforeUpdate,
										 Object valueAfterUpdate) throws
			EpiDataException
	{
		handleRelDependencies(record, fieldNum, valueBeforeUpdate, valueAfterUpdate, false);
	}

	protected void handleRelDependencies(Record record) throws
			EpiDataException
	{
		handleRelDependencies(record, -1, null, null, true);
	}

	private void handleRelDependencies(Record record,
									 int fieldNum,
									 Object valueBeforeUpdate,
									 Object valueAfterUpdate,
									 boolean isDeleteDependency) throws
		EpiDataException
	{
		// An update whose value did not change, by reference or by equals, is ignored; null to
		// null returns here too. A delete always proceeds.
		if (!isDeleteDependency && (valueBeforeUpdate == valueAfterUpdate ||
						  (valueBeforeUpdate != null &&
						   valueBeforeUpdate.equals(valueAfterUpdate))))
		{
			return;
		}

		RecordSetType rst = record.getRecordSetType();
		Field field = null;
		List dependentRels = null;
		if (isDeleteDependency)
		{
			dependentRels = _relDependencies.getDependencies(rst);
		}
		else
		{
			field = rst.getField(fieldNum);
			dependentRels = _relDependencies.getDependencies(field);
		}

		// When a relationship depends on this field and the old value was never loaded, it is read
		// from the database first, so relationships are updated against the real previous value
		// rather than a placeholder.
		if (dependentRels != null && dependentRels.size() > 0 && !isDeleteDependency
		    && (valueBeforeUpdate instanceof NotFetchedObject))
		{
			// 'valueBeforeUpdate' has not been loaded. fetch it from DB.
			if (!(record instanceof ModifiedRecord) || !record.isNewOrNewDeleted())
			{
				Field[] allFields = rst.getFieldsArray();
				ArrayList neededFields = new ArrayList(allFields.length);
				// need key fields
				for (int i = 0; i < allFields.length; i++)
				{
					if (allFields[i].isPartOfAnyKey())
					{
						neededFields.add(allFields[i]);
					}
				}
				if (field != null && !neededFields.contains(field))
				{
					neededFields.add(field);
				}

				DPConnection conn = getConnection(rst.getDataSource());
				try
				{
					// The row is looked up by the original primary key (key 0), because the
					// current key values may already have been changed in memory.
					BioDescriptor.internalFetch(conn, this, rst, record.getOriginalRecord().getRecordKey(0),
												record,
												(Field[]) neededFields.toArray(new Field[0]));

				}
				finally
				{
					// The connection is closed even when the fetch throws.
					closeConnection(conn);
				}
				// The fetched value lands in the original record, so it is read back from there.
				valueBeforeUpdate = record.getOriginalRecord().getField(fieldNum);
			}
		}


		// Relationships are updated while holding the list's lock, so changes to the list cannot
		// interleave with this pass.
		synchronized (dependentRels)
		{
			for (int i = 0; i < dependentRels.size(); i++)
			{
				( (Relationship) dependentRels.get(i)).
						update(record, fieldNum, valueBeforeUpdate,
								valueAfterUpdate, isDeleteDependency);
			}
		}
	}

	/**
	 * Update the dependency list for Relationships with autokey-based
	 *  source field sets.
	 * @param rst Source table
	 * @param oldPK old key value
	 * @param newPK new key value
	 *
	 */
	protected void handleAutoKeyRelDependencies(RecordSetType rst,
		RecordKey oldPK, RecordKey newPK)
	{
		List deps =
			_relDependencies.getDependencies(rst);

		// Each relationship sourced from this table swaps the old key for the new one while
		// holding the list's lock.
		synchronized (deps)
		{
			for (int i = 0; i < deps.size(); i++)
			{
				((Relationship) deps.get(i)).
					replaceKey(oldPK, newPK, false);
			}
		}
	}

	/**
	 * Returns the FKs for a given input record and relationship
	 * @param rel
	 * @param record
	 * @return one foreign key per relationship type element
	 */
	protected  RecordKey[]  getFKs(Relationship rel,
            						 Record record)
            		   throws EpiDataException
	{
		RelationshipTypeElement[] rtes =
					rel.getRelationshipTypeElements();
		// The result is parallel to the relationship type elements: entry i is the foreign key for
		// element i.
		RecordKey[] fks = new RecordKey[rtes.length];

		for (int i = 0; i < rtes.length; i++)
		{
			RelationshipTypeElement rte = rtes[i];
			FieldSet fkFieldSet = rte.getDestinationFieldSet();

			fks[i] = BioDescriptor.getFK(record,
										   fkFieldSet, null, this, true);
		}

		return fks;
	}

	public void close()
	{
		// Every data provider used in this session has its session ended before the id is cleared.
		if (_sessionId != null)
		{
			synchronized (_dataProviders)
			{
				Iterator itr = _dataProviders.iterator();
				while (itr.hasNext())
				{
					DPDataProviderImpl dp = (DPDataProviderImpl) itr.next();
					dp.endSession(_sessionId);
				}
			}
			this.resetSessionId();
		}
		if (_saving)
		{
			throw new EpiRuntimeException(
				"EXP_DATA_BIO_EXT_ILLEGAL_CLOSE_EXCEPTION",
				"This operation is illegal from within a BIO extension.");
		}

		if (_pessimisticConnection != null)
		{
			// An open transaction is rolled back before the connection closes; failures are logged
			// so closing continues.
			if (_pessimisticConnection._isTransactionOn)
			{
				try {
					rollbackTransaction(_pessimisticConnection._ds,
										_pessimisticConnection._conn);
				}
				catch (EpiDataException iex)
				{
					_logger.warn(iex);
				}
			}
			try
			{
				_pessimisticConnection._conn.close();
			}
			catch (DPException dex)
			{
				_logger.warn(dex);
			}
			_pessimisticConnection = null;
		}

		// Each stream is closed first and then the connection that backs it; errors are logged,
		// not thrown.
		Iterator iter = _managedStreams.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			Set streams = (Set) entry.getValue();
			Iterator strIter = streams.iterator();
			while (strIter.hasNext())
			{
				InputStream is = (InputStream) strIter.next();
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					_logger.warn("EXP_ERROR_CLOSING_STREAM",
										"Error closing stream",
										e);
				}
				finally
				{
					// This debug message is logged for each stream, whether or not closing it
					// succeeded.
					_logger.debug("LOG_QUERIED_STREAM_NOT_CLOSED",
							"BIO Stream not closed therefore underlying DPConnection not closed. These will be closed automatically now",
							SuggestedCategory.DATA_MAPPING);
				}
			}

			DPConnection conn = (DPConnection) entry.getKey();
			try
			{
				conn.close();
			}
			catch (DPException e)
			{
				_logger.warn(e);
			}
			streams.clear();
		}
		_managedStreams.clear();
	}

	protected boolean havePermissions(int permType, BioDescriptor desc)
		throws UnitOfWorkException
	{
		return havePermissions(permType, desc, -1);
	}

	protected boolean havePermissions(int permType, BioDescriptor desc,
									  int attrIndex) throws
		UnitOfWorkException
	{
		// The permission object is created once per descriptor and cached, but its permissions are
		// computed again on every call with the current service context.
		BioPermsImpl perm = (BioPermsImpl) _staticPerms.get(desc);
		if (perm == null)
		{
			perm = new BioPermsImpl(desc);
			_staticPerms.put(desc, perm);
		}
		perm.computePerms(permType, _svcCtxt);

		return perm.isAccessAllowed(permType, attrIndex);
	}

	protected UserInfo getUserInfo()
	{
		return _userInfo;
	}

	protected String getUserName()
	{
		// Returns null when there is no service context.
		return _svcCtxt != null ? _svcCtxt.getUserName() : null;
	}

	public EpnyServiceContext getServiceContext()
	{
		return _svcCtxt;
	}

	protected void addAutoKeyDependency(ModifiedRecord record,
		int dependentFieldIndex, ArtificialKeyField artificialKeyField,
		Field field)
	{
	  _autoKeyDependencies.
		  addDependency(record, dependentFieldIndex, artificialKeyField,
						field);
	}

	protected void addDependency(RecordSetType rst, RecordKey key,
		BioImpl bio, int refNum)
	{
		if (_isLightWeight)
		{
			return;
		}
		_dependencies.add(new Dependency(rst, key, bio, refNum));
	}

	protected void addModificationDependency(RecordSetType rst, RecordKey key,
								   BioImpl bio, int refNum) {
		if (_isLightWeight) {
		  return;
		}
		_dependencies.add(new Dependency(rst, key, bio, refNum, true));
	  }

	protected void registerUpdate(BioImpl bio)
	{
		_registeredUpdates.add(bio);
	}

	protected void registerNewBio(BioImpl lowestLevelBio, BioImpl bio)
	{
		// A new BIO also counts as an update.
		_registeredUpdates.add(bio);
		_registeredNewBiosList.add(bio);
		// A BIO other than the lowest-level one is filed under that BIO, in a list created on
		// first use.
		if (lowestLevelBio != bio)
		{
			List superclassBios =
				(List) _registeredNewSuperclassBiosByLLBio.get(lowestLevelBio);
			if (superclassBios == null)
			{
				superclassBios = Collections.synchronizedList(new ArrayList());
				_registeredNewSuperclassBiosByLLBio.put(lowestLevelBio, superclassBios);
			}
			superclassBios.add(bio);
		}
	}

	protected OptimisticLockFailureException.BioInfo getBiosForRecord(Record record)
	{
		OptimisticLockFailureException.BioInfo binfo = new OptimisticLockFailureException.BioInfo();
		for (Iterator iter = _bioCache.values().iterator(); iter.hasNext(); )
		{
			BioImpl bio = (BioImpl) iter.next();
			if (bio != null)
			{
				// 1 marks the record as the BIO's primary record and 2 as a secondary one; any
				// other value is ignored.
				switch (bio.hasRecord(record))
				{
					case 1 : binfo.addPrimaryRecordBio(bio.getTypeName(),
										 bio.getRecordKey().toString());
						break;
					case 2 : binfo.addSecondaryRecordBio(bio.getTypeName(),
										   bio.getRecordKey().toString());
						break;
					default :  // no record
				}
			}
		}

		return binfo;
	}

	protected void setHints(BioDescriptor desc,
							String[] attrPaths)
			throws EpiDataException
	{
		for (int i = 0; i < attrPaths.length; i++)
		{
			// Each path starts with an empty list and is resolved from the descriptor's primary
			// record set type.
			ArrayList rteList = new ArrayList();
			setHint(desc, attrPaths[i],
					rteList, desc. getPrimaryRecordSetType());
		}
	}

	protected void setHint(BioDescriptor desc, String attrPath, ArrayList rteList,
						   RecordSetType rst)
			 throws EpiDataException
	{
		try
		{
			setHint(desc, attrPath, AttributePathParser.parsePath(attrPath),
					rteList, rst);
		}
		catch (ParseException pex)
		{
			// A path that fails to parse is reported as an invalid attribute, naming the path and
			// the descriptor.
			throw new EpiDataInvalidAttrException(attrPath, desc.getName(),
												  pex);
		}
	}

  private boolean _saving;

  // keeps track of the transaction isolation level of the unit of work
  protected int _isolationLevel;
  protected boolean _isPessimisticLockingLevel; // to determine if we should do Pessimistic Locking

  // Local bucket of records fetched
  protected LocalCache _recordStore;
  protected Map _oldKeysStore = null;

  // Local bucket of Bios fetched
  protected Map _bioCache;

  // Cached query result collections and relationships
  protected Map _recordCollections;
  protected Map _staticPerms = Collections.synchronizedMap(new HashMap());
  protected DependencyList _dependencies;

    //caches auto key dependencies tracked in a unit of work.
    protected AutoKeyDependencyList _autoKeyDependencies;

  // Relationships dependencies
  protected RelationshipDependencyList _relDependencies;
    /**
     * Replaced wholesale by savePre, so holding a reference to the old set misses later
     * registrations.
     */
    private Set           _registeredUpdates = Collections.synchronizedSet(new HashSet());


   /**
    * This list of SyncRelUpdate object entries contain records (and the related record) modified within this unit
    * of work, in the order in which they were recorded.
    */
   private List _registeredSyncRelUpdates = new ArrayList();

   /**
    * This map records, for a given low level bio, the list of all superclass bios in the uow that were implicitly
    * created along with the low level bio.
    */
   private Map _registeredNewSuperclassBiosByLLBio = Collections.synchronizedMap(new HashMap());


   /**
    * This list of new bios registered in this UnitOfWork.  The index of the bio in this list is the key that is
    * embedded in the BioRef of a new bio.
    */
   private List _registeredNewBiosList = Collections.synchronizedList(new ArrayList());

   /**
    * This list of new bios records the bios that the user has preserved with preserveNewBio.
    */
   private List _preservedNewBios = Collections.synchronizedList(new ArrayList());

  // Keeps track of bios that were restored from BioRefs. This is done so that
  // if
  // the same BioRef gets restored more than once, we return the same Bio
  // instance
  // each time.
  private Map _restoredBios = Collections.synchronizedMap(new HashMap());

  /** saves NEW stream attributes for this unit of work */
  private Map _managedStreams = Collections.synchronizedMap(new HashMap());
  
  /** Map containing BioRef -> Map (where the second map contains
      attribute name to attribute value hint mappings).
      The maps are nested so that the hints of a BIO are found with one
      lookup on the BioRef and then one lookup on the attribute name. */
  protected Map _attrHints = Collections.synchronizedMap(new HashMap());

  /** for managing the generation of unique artificial keys for instantiated bios */
  protected int _artificialKeySeed= 0;


    /*
    * The application instance with which this UnitOfWork i.e. the DM instance is registered
    */
    protected Application _application;
  
  /**
   * Whether this is a lightweight unit of work.
   */
  protected boolean _isLightWeight;

    //Contains information about the current user of the UnitOfWork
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
      Map substitutions = Collections.singletonMap("@THIS",
        QueryHelper.getBioString(bio));

      QueryExpression exp = QueryExpression.parseQueryExpression(
          bioQuery.getQueryExpression(),
          substitutions,_application.getMetadata());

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


  /**
   * The service context of this unit of work
   */
  protected EpnyServiceContext _svcCtxt;
    
    /**
     * Orders records of the same depth by record set name, then by record state, lower state
     * first. Any two RecordComparator instances are equal.
     */
    private static class RecordComparator implements Comparator
    {

        public boolean equals(Object obj) {
            return obj instanceof RecordComparator;
        }

        public int compare(Object obj, Object obj1) {
            Assert.assertCondition(obj instanceof ModifiedRecord && obj1 instanceof ModifiedRecord);
            ModifiedRecord r1 = (ModifiedRecord)obj;
            ModifiedRecord r2 = (ModifiedRecord)obj1;
            RecordSetType rst1 = r1.getRecordSetType();
            RecordSetType rst2 = r2.getRecordSetType();
            
            int res = rst1.getName().compareTo(rst2.getName());
            if(res != 0)
                return res;
            
            else
            	res = r1.getRecordState() - r2.getRecordState();
            
            //Ignore the dependency on the same keys for delete.
            if(res == 0 && r1.getRecordState() == Record.RECORD_STATE_DIRTY)
                return res;
                                
            return res;
        }
    }

    /**
     * Returns the records ordered by the relationship tree depth of their record sets
     * (ascending or descending).  Records of the same depth are sorted by their
     * record set names, then by record state.
     */
    ArrayList getDepthOrder(ArrayList unorderedRecords, boolean asc) {
        // Null, or a list with fewer than two records, is returned as the same list object, not a
        // copy.
        if(unorderedRecords == null || unorderedRecords.size() < 2)
            return unorderedRecords;

        HashMap recordOrder = new HashMap();
        int maxDepth = -1;

        // we need to put into one list all records whose RecordSetTypes have the same depth.  Will pass all these
        // records to a call to Arrays.sort to sort them by name, so that we have them sorted at each level.
        ModifiedRecord record;
        Iterator iter;

        // Records are grouped by the relationship tree depth of their record set, and maxDepth
        // tracks the deepest level seen.
        for(iter = unorderedRecords.iterator(), record = null; iter.hasNext(); ) {
            record = (ModifiedRecord)iter.next();
            RecordSetType rst = record.getRecordSetType();

            int depth = rst.getRelationshipTreeDepth();
            if(maxDepth < depth)
                maxDepth = depth;
            Integer key = IntegerConstants.getInteger(depth);
            ArrayList records = (ArrayList)recordOrder.get(key);

            if(records == null) {         // if there were no records at current level
                records = new ArrayList();
                recordOrder.put(key, records);
            }

            records.add(record);
        }

        ArrayList retval = new ArrayList(unorderedRecords.size());

        // store the records into array list, level by level
        for(int i = -1; i <= maxDepth; i++) {
            // Descending walks the same range backwards: with maxDepth 2, i = -1..2 gives k = 2,
            // 1, 0, -1. Either direction visits each depth from -1 to maxDepth once.
            int k = asc ? i : maxDepth - 1 - i;

            ArrayList depthRecords = (ArrayList)recordOrder.get(IntegerConstants.getInteger(k));

            if(depthRecords != null) {
                ModifiedRecord records[] = (ModifiedRecord[])depthRecords.toArray(new ModifiedRecord[0]);

                // sort all records of the same level by their RecordSetType names
                Arrays.sort(records, new RecordComparator());

                // add resulting levels to array list
                for(int j = 0; j < records.length; j++)
                    retval.add(records[j]);
            }
        }

        return retval;
    }

    /** This fires when an Artificial key has been resolved.  This occurs on the insertRecord call when an
     *  ArtificialKey field needs to be set.*/
    public void update(Observable o, Object arg) {
        // Only artificial key resolution is handled here; other observables are ignored. A failure
        // is logged and not passed back to the notifier.
        if (o instanceof ArtificialKeyField) {
            Field f = (Field) arg;
            ArtificialKeyField akf = (ArtificialKeyField) o;
            try {
                replaceArtificialField(akf, f, akf.getResolvedValue(), true);
            } catch (EpiDataException e) {
                _logger.warn("EXP_UPDATE_ARTIFICIAL_KEY", "Unable to update artificial field {0} with value {1}", 
                             SuggestedCategory.DATA_MAPPING, new Object[] {(arg != null) ? f.getName() : null, akf});
            }
        }
    }

    /** This goes through the autoKeyDependencies and replaces the artificial ArtificialKey value that was
     * put into the simple or composite key field with the actual returned key value. */
    protected void replaceArtificialField(ArtificialKeyField oldValue, Field field, Object newValue, boolean calledFromSave)
    throws EpiDataIllegalTypeException, EpiDataException {
        Set deps = _autoKeyDependencies.getDependencies(oldValue, field);
        if (deps != null) {
            // The dependency set is locked while it is walked so it cannot change mid-iteration.
            synchronized (deps) {
                for (Iterator it = deps.iterator(); it.hasNext(); ) {
                    AutoKeyDependencyList.AutoKeyDependency dep = (AutoKeyDependencyList.AutoKeyDependency) it.next();
                    ModifiedRecord record = dep.getRecord();
                    int fieldIndex = dep.getDependentFieldIndex();
                    //Make sure that the key value has not already been replaced
                    if (oldValue.equals(record.getField(fieldIndex))) {
                        Object valueToSet = newValue;
                        //Check to see if the value is null and if so, it is an artificial key value.
                        if (newValue == null) {
                            Field recordField = record.getRecordSetType().getField(fieldIndex);
                            if (recordField.isPartOfAlternateKey() || recordField.isPartOfPrimaryKey()) {
                                //If the record is new, then the artificial key will be modified in a moment to the
                                //returned value since this method is called for new records after the insert operation
                                //is executed.  Otherwise, modifyField must not allow a null value to be set to a
                                //PK or AK field.
                                valueToSet = record.isNew() ? record.getRecordArtificialField() : NotFetchedObject.getInstance();
                            }
                        }
                        BioImpl.modifyRecordField(record, fieldIndex, valueToSet, this, false , !calledFromSave);
                    }
                }
            }
            // Dependencies are dropped once handled, so a later resolution of the same placeholder
            // and field finds nothing to replace.
            _autoKeyDependencies.removeDependencies(oldValue, field);
        }
    }

    /** delete the given record from the datasource */
    private void deleteRecord(ModifiedRecord record, HashMap conns) throws EpiException {
        RecordSetType rst = record.getRecordSetType();
        // The connection is looked up by the record set's data source, so conns must hold an entry
        // for every data source a saved record uses.
        DPConnection conn = (DPConnection) conns.get(rst.getDataSource());

        // prepare for call to DP
        DPDeleteSupport deleteSupport = rst.getDeleteInstance();
        addDataProvider((DPDataProviderImpl) deleteSupport, record.getRecordSetType());
        // The session id is set only around the DP call and reset straight after it.
        setSessionId((DPDataProviderImpl) deleteSupport);

        // call the DP
        DPOperationWrapper.delete(deleteSupport, conn, new DPRecordWrapper(record), new DeleteSpecification(this, rst, null), _logger);

        resetSessionId();
    }

    private void obsoleteRecord(ModifiedRecord record, HashMap conns) throws EpiException {
        RecordSetType rst = record.getRecordSetType();
        DPConnection conn = (DPConnection) conns.get(rst.getDataSource());

        // Logical delete keeps the row in the data source. The record set must have a logical
        // delete field, which is set to 1 and written with an update instead of a delete.
        Assert.assertCondition(rst.getLogicalDeleteFieldIndex() >= 0);
        record.modifyField(rst.getLogicalDeleteFieldIndex(), IntegerConstants.getInteger(1));

        // prepare for call to DP
        DPUpdateSupport updateSupport = rst.getUpdateInstance();
        addDataProvider((DPDataProviderImpl) updateSupport, record.getRecordSetType());
        setSessionId((DPDataProviderImpl) updateSupport);

        // call the DP
        DPOperationWrapper.update(updateSupport, conn, new DPRecordWrapper(record), new UpdateSpecification(this, rst, null), _logger);

        resetSessionId();
    }


    /** insert the given record into the datasource and record the key resolved for its artificial key fields. */
    private void insertRecord(ModifiedRecord record, HashMap conns, HashMap newKeys) throws EpiException {
        try {
            RecordSetType rst = record.getRecordSetType();
            FieldSet pkFS = rst.getPrimaryKeyFieldSet();

            //Check for keys that exists before we execute the insert and put them into a list
            Object [] keyValues = record.getRecordKey(0).getKeyValues().clone();
            int numArtificialFields = record.getNumArtificialFieldsInPK();

            DPConnection conn = (DPConnection) conns.get(rst.getDataSource());

            // initialize logical delete field if it's not set
            if (rst.allowsLogicalDelete()) {
                // New records get 0 in the logical delete field unless the caller has already set
                // it.
                int ldFieldIndex = rst.getLogicalDeleteFieldIndex();
                if (!record.hasFieldChanged(ldFieldIndex))
                    record.modifyField(ldFieldIndex, IntegerConstants.getInteger(0));
            }

            //check to see if auto primary key of type GUID
            if (rst.isAutoPKGeneratedByDMLayer()) {
                // A primary key generated by the DM layer must consist of exactly one field.
                Assert.assertCondition(pkFS.getNumFields() == 1);
                Field kf = pkFS.getFieldAt(0);
                int pkIndex = kf.getFieldIndex();
                Object curValue = record.getField(pkIndex);

                // An existing GUID or String value is kept. Anything else, including null, is
                // replaced by a new GUID.
                if (!(curValue instanceof GUID) && !(curValue instanceof String)) {
                    // set the primary key automatically
                    BioImpl.modifyRecordField(record, pkIndex, new GUID(), this, true, false);
                    // The generated GUID fills one artificial key field, so that field no longer
                    // counts toward the ones the DP must resolve.
                    numArtificialFields--;
                }
            }

            //Iterate through record fields and see if default values should be set
            for(Iterator iter1 = rst.getFields().iterator();iter1.hasNext();) {
                String fieldName = (String) iter1.next();
                Field field = rst.getField(fieldName);
                if (field.hasDefaultValue() || field.isRequired()) {
                    int fieldIndex = rst.getFieldIndex(fieldName);

                    // An unset required field with no default fails the insert. An unset field
                    // that has a default gets that default evaluated now, before the DP call. A
                    // required field set to null (a form's empty field) is not set either.
                    if(!record.hasFieldChanged(fieldIndex)
                        || (field.isRequired() && record.getField(fieldIndex) == null)) { //Field value isn't set
                        //if field doesn't have a default value, then we must throw exception indicating
                        //that required field isn't set
                        if (!field.hasDefaultValue()) {
                            throw new UoWUserException("EXP_DATA_UOW_REQUIRED_FIELD_NOT_SET_EXCEPTION", 
                                                            "A required field ''{0}.{1}'' is not set for a new record", 
                                                            new Object[]{rst.getRecordSetName(), fieldName});
                        }
                        
                        DefaultEvaluatorContext ctxt = DefaultEvaluatorFactory.getInstance().getDefaultEvaluatorContext(this, _svcCtxt, field, 0);

                        //set default value
                        record.modifyField(fieldIndex, field.getDefaultValue(ctxt));
                    }
                }

                // if it's not shadow field then check if we need to set a shadow value
                if (!field.isShadowField() && field.hasShadowColumn()) {
                    // The shadow column holds an upper-cased copy of the value, using the data
                    // source locale. A not-fetched value leaves the shadow unchanged, and a null
                    // value is copied as null.
                    Object val = record.getField(field.getFieldIndex());

                    if (val != NotFetchedObject.getInstance()) {
                        Field shadowField = field.getShadowField();
                        record.modifyField(shadowField.getFieldIndex(), val != null ? val.toString().toUpperCase(rst.getDataSource().getJavaLocale()) : null);
                    }
                }
            }

            // prepare for call to DP
            DPInsertSupport insertSupport = rst.getInsertInstance();
            addDataProvider((DPDataProviderImpl) insertSupport, record.getRecordSetType());
            setSessionId((DPDataProviderImpl) insertSupport);

            // call the DP
            DPRecordKey dprkey = DPOperationWrapper.insert(insertSupport, conn, new DPRecordWrapper(record), new InsertSpecification(this), _logger);

            resetSessionId();

            //Now, replace each of the artificial keys in the keys of the record with the authentic
            //returned key value.
            if (numArtificialFields > 0) {
                // Placeholders the DP has already resolved are swapped for their resolved values.
                // Only unresolved ones remain ArtificialKeyField in the loop below.
                Object [] keyValuesFromDP = dprkey.getKeyValues();
                for (int l = 0; l < keyValuesFromDP.length; l++) {
                    //Replace ArtificialKeyFields if they have been instantiated and set with a value.
                    if (keyValuesFromDP[l] instanceof ArtificialKeyField) {
                        if (((ArtificialKeyField)keyValuesFromDP[l]).hasBeenResolved()) {
                            keyValuesFromDP[l] = ((ArtificialKeyField)keyValuesFromDP[l]).getResolvedValue();
                        }
                    }
                }

                //Use the original set of keys before the insert for which we know which fields are Artificial key fields.
                //Use the keys from the datasource to get some valid values in there.
                RecordKey rkey = new RecordKey(keyValuesFromDP);
                int numResolvableKeys = 0;
                boolean foundFirstArtificialKey = false;
                for (int l = 0; l <  keyValues.length; l++) {
                    Field f = pkFS.getFieldAt(l);
                    if (keyValues[l] instanceof ArtificialKeyField) {
                        
                        // Only the first artificial key field maps its placeholder to the full
                        // returned key, so each inserted record adds at most one entry to newKeys.
                        if(!foundFirstArtificialKey) {
                            foundFirstArtificialKey = true;

                            // record new artificial key
                            newKeys.put(keyValues[l], rkey);
                        }
                        
                        if (keyValuesFromDP[l] instanceof ArtificialKeyField) {
                            // If the DP returns the very same placeholder instance, the key value
                            // is produced later, so dependents are tracked and this object
                            // observes the placeholder. A different placeholder instance is
                            // rejected.
                            if (keyValues[l] == keyValuesFromDP[l]) {
                                //Now it is possible that an artificial key field may never get resolved since for
                                //a by-reference key creation type, there may be no way to get the value back from the
                                //the datasource (a common example is an identity column type of primary key).
                                //Therefore, place an observer on the artificial key field so that if it is changed
                                //later, then the autokey dependent field in the created record can be
                                //updated.
                                addAutoKeyDependency(record, f.getFieldIndex(), (ArtificialKeyField) keyValues[l], f);
                                ((ArtificialKeyField)keyValues[l]).addObserver(this);
                                numResolvableKeys ++;
                            } else {
                                throw new UoWUserException("EXP_DATA_UOW_DP_RETURNED_ARTIFICIAL_KEY_NOT_SAME", 
                                          "DP returned a different ArtificialKeyField from what was passed to it." +
                                          "Key passed in={0}.  Key returned from DP={1}", 
                                          new Object[] {keyValues[l], keyValuesFromDP[l]});
                            }
                        } else {
                            //Now, also update the dependent fields with the key value returned from the datasource.
                            replaceArtificialField((ArtificialKeyField) keyValues[l], f,
                                    keyValuesFromDP[l], true);
                            numArtificialFields--;
                        }
                    }
                }
                // Any artificial key fields still unresolved here must be ones the DP returned
                // unchanged and that now have an observer. Anything beyond that means part of the
                // key has no value. Example: a two-field key with both fields artificial, where
                // one comes back resolved and one comes back as the same placeholder, leaves 1
                // remaining and 1 resolvable, so no exception is thrown.
                if (numArtificialFields > numResolvableKeys) {
                    OptimisticLockFailureException.BioInfo binfo = getBiosForRecord(record);
                    throw new UoWUserException("EXP_DATA_UOW_PARTIAL_KEY_EXCEPTION", 
                                               "All fields of the key are not specified for a record of type {0}, " + 
                                               "{1} of {2} fields in the key are not specified. The record is " + 
                                               "referenced in the unit of work by {3} BIO(s). The BIO(s) are listed in " + 
                                               "the following format\n\t(<bio type name> <key> <true/false " + 
                                               "(whether the record is primary record)>) {4}", 
                                               new Object[] {rst.getRecordSetName(), 
                                                             IntegerConstants.getInteger(numArtificialFields), 
                                                             IntegerConstants.getInteger(keyValues.length), 
                                                             IntegerConstants.getInteger(binfo.size()), 
                                                             binfo.toString()});
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Passes the throwable caught in insertRecord on unchanged, whether it is checked or not.
     */
    private static RuntimeException rethrow$(Throwable t) {
        UnitOfWorkImpl.<RuntimeException>throwUnchecked$(t);
        return null;
    }

    private static <T extends Throwable> void throwUnchecked$(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Update the given record in the datasource
     */
    private void updateRecord(ModifiedRecord record, HashMap conns, HashMap deferredOptLockCheck) throws EpiException {
        RecordSetType rst = record.getRecordSetType();
        DataSource rstDS = rst.getDataSource();
        DPConnection conn = (DPConnection) conns.get(rstDS);

        ArrayList fieldsToCheck = (ArrayList) deferredOptLockCheck.get(record);

        // Only the shadows of changed fields are refreshed; unchanged fields keep their stored
        // shadow values.
        for (int i = 0; i < rst.getNumFields(); i++) {
            if (record.hasFieldChanged(i)) {
                Field field = rst.getField(i);

                // if it's not shadow field then check if we need to set a shadow value
                if (!field.isShadowField() && field.hasShadowColumn()) {
                    Object val = record.getField(i);

                    Field shadowField = field.getShadowField();
                    //The shadow value is uppercased so that indexing operates properly on case-sensitive
                    //databases, as in the insert method.
                    record.modifyField(shadowField.getFieldIndex(), val != null ? val.toString().toUpperCase(rstDS.getJavaLocale()) : null);
                }
            }
        }
        
        DPUpdateSpecification updateSpec = null;

        // Whether the update is guarded by original values depends on an entry in
        // deferredOptLockCheck, not on the record set's locking mode.
        if (fieldsToCheck != null) { // optimistic locking
            Record originalRecord = record.getOriginalRecord();
            ArrayList qes = new ArrayList(fieldsToCheck.size());
            for (int k = 0; k < fieldsToCheck.size(); k++) {
                Field f = (Field) fieldsToCheck.get(k);
                
                Object value = originalRecord.getField(f.getFieldIndex());
                QueryExpression qe;
                // A null original value is matched with IS_NULL, because an equality test against
                // null would match no row.
                if (value != null) {
                    qe = new ComparisonExpression(new FieldElement(f), 
                                                  BooleanOperator.EQUALS, 
                                                  new ConstantElement(value));
                } else {
                    qe = new ComparisonExpression(new FieldElement(f), BooleanOperator.IS_NULL);
                }
                qes.add(qe);
            }
            
            //add expression to lock on the current primary key
            Iterator iter1 = rst.getPrimaryKeyFieldSet().getFields();
            while(iter1.hasNext()) {
                Field f = (Field) iter1.next();
                ComparisonExpression qe = new ComparisonExpression(new FieldElement(f), 
                                                                   BooleanOperator.EQUALS, 
                                                                   new ConstantElement(originalRecord.getField(f.getFieldIndex()))); 
                qes.add(qe);
            }
            QueryExpression qe;
            // A single condition is used as is; two or more are combined with AND.
            if (qes.size() == 1) {
                qe = (QueryExpression) qes.get(0);
            } else {
                qe = new AndQueryExpression(qes);
            }
            RecordQuery query = new RecordQuery(this, _application.getMetadata(), rst, qe);
            query.compile(_userInfo);
            updateSpec = new UpdateSpecification(this, rst, query);
        } else { //pessimistic locking
            updateSpec = new UpdateSpecification(this, rst, null);
        }

        // prepare for call to DP
        DPUpdateSupport updateSupport = rst.getUpdateInstance();
        addDataProvider((DPDataProviderImpl) updateSupport, record.getRecordSetType());
        setSessionId((DPDataProviderImpl) updateSupport);

        // call the DP
        int numRecordsUpdated = DPOperationWrapper.update(updateSupport, conn, new DPRecordWrapper(record), updateSpec, _logger);

        resetSessionId();

        // check if the update succeeded
        if (numRecordsUpdated != 1) {
            if (numRecordsUpdated < 1) {
                if (rst.isLockingOptimistic()) {
                    throw new OptimisticLockFailureException(rst.getRecordSetName(), 
                                                             record.getOriginalRecord().getRecordKey(0).toString(), 
                                                             getBiosForRecord(record));
                }
            } else if (numRecordsUpdated > 1) {
                throw new UnitOfWorkException("EXP_DATA_UOW_MULTI_UPDATE", 
                                                               "Update operation that should have updated 0 or 1 row for record of type ''{0}'' updated {1} records", 
                                                               new Object[] {rst.getRecordSetName(), 
                                                                             IntegerConstants.getInteger(numRecordsUpdated)});
            }
        }
    }

    /**
     * THe list objects rtes is assumed to contain a list of RelationshipTypElement objects.
     */
    public Object getValueForRecord(Record record, List rtes, Field targetField, boolean isOldValue) throws EpiDataException {
        // Follows the relationship elements in order. Each hop passes the next element's source
        // field set, or null on the last hop.
        Record currRec = record;
        Record destRec = currRec;
        for (int i = 0; i < rtes.size(); i++) {
            RelationshipTypeElement rte = (RelationshipTypeElement) rtes.get(i);
            destRec = BioDescriptor.getRelatedRecord(currRec, rte, isOldValue, this, true,
                             i < rtes.size() - 1 ? ((RelationshipTypeElement) rtes.get(i + 1)).getSourceFieldSet() : (FieldSet) null, null);
            // A missing related record ends the walk, and null is returned. An empty list reads
            // the field from the given record itself.
            if (destRec == null) {
                break;
            } else {
                currRec = destRec;
            }
        }
        if (destRec == null) {
            return null;
        }
        // fetch fields if necessary
        int fieldIndex = targetField.getFieldIndex();
        // The target field is fetched on demand unless the record is new, since a new record has
        // nothing stored to fetch.
        if (!destRec.fieldFetched(fieldIndex) && !destRec.isNew()) {
            destRec.fetchFields(new Field[] {destRec.getRecordSetType().getField(fieldIndex)}, this);
        }
        return destRec.getField(targetField.getFieldIndex());
    }
    
    /**
     * Formats a value for messages. Dates and calendars show milliseconds and time zone. Anything
     * else is cut to 40 characters plus "...", so a 50-character string becomes 43. Null gives
     * null.
     */
    private static String getValueStringTruncated(Object value) {
        String str=null;
        if (value != null) {
            if (value instanceof Calendar || value instanceof Date) {
                // A new formatter is made on each call because SimpleDateFormat instances are not
                // thread-safe.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS zzz");
                str =  dateFormat.format(value instanceof Calendar ? ((Calendar)value).getTime() : (Date) value);
            } else {
                str = value.toString();
                if (str.length() > 40)
                    str = str.substring(0, 40) + "...";
            }
        }
        return str;
    }
    

    /**
     * Traverse through each of the fields of the new and old record and determine if the fetched new values
     * differ from the old values.
     * @param record the modified record
     * @return true if at least one fetched field value differs from the original value.
     */
    private boolean hasNewValuesDifferentFromOldValues(ModifiedRecord record) {
        Record originalRecord = record.getOriginalRecord();
        boolean hasChangedFields = false;
        for (int i = 0; i < record.getRecordSetType().getNumFields(); i++) {
            Object newValue = record.getField(i);
            Object oldValue = originalRecord.getField(i);
            // Not-fetched fields are skipped. Identical or equal values count as unchanged, while
            // null against a non-null value counts as changed.
            if (newValue == NotFetchedObject.getInstance()) {
                continue;
            } else if (newValue != oldValue && (newValue == null || !newValue.equals(oldValue))) {
                hasChangedFields = true;
            } else {
                newValue = NotFetchedObject.getInstance();
            }
        }
        return hasChangedFields;
    }

    /**
     Read-only view of this unit of work
     **/
    private UnitOfWork _readOnlyWrapper;


  // RecordSetWriteTracker values
  protected static final int REC_NONE=0;  // record was not modified
  protected static final int REC_PRIMARY=1;  // record was changed, we need to use the PriDP
  protected static final int REC_SECONDARY=2;  // record was modified, but can be saved in secondary

    // Encapsulates the interaction with the Sync Services.
    ISyncTransactionManager _syncMgr = null;

   /**
    * Adds field set hints for the record set types along the given attribute path, so that the fields needed by
    * the path are fetched together with the records.
    *
    * @param desc      descriptor of the bio type the path starts at
    * @param attrPath  the attribute path
    * @param pathList  parsed items of the path, or null when the path is a single plain attribute
    * @param rteList   relationship type elements traversed so far
    * @param rst       record set type the path starts at
    */
   protected void setHint(BioDescriptor desc, String attrPath, List pathList, ArrayList rteList, RecordSetType rst)
      throws EpiDataException
   {
      BioDescriptor d = desc;
      int finalAttrIndex = -1;
      boolean cont = true;
      // A null pathList means the whole attrPath is one plain item. The loop then runs once, with
      // attrPath as the attribute name and item type 0.
      int pathSize = pathList != null ? pathList.size() : 1;
      for (int i = 0; i < pathSize && cont; i++)
      {
         String castItemBioName = null;
         String attrName;
         int itemType;
         if (pathList != null)
         {
            AttributePathParser.AttributeItem item = (AttributePathParser.AttributeItem) pathList.get(i);
            attrName = item.getAttributeName();
            itemType = item.getItemType();
            if (itemType == 2)
               castItemBioName = ((AttributePathParser.CastItem) item).getBioTypeName();
         }
         else
         {
            itemType = 0;
            attrName = attrPath;
         }
         int attrIndex = d.getAttributeIndex(attrName);
         // An item of type 6 ends the method without adding any hint, even for the items already
         // walked.
         if (itemType == 6)
            return;
         // Fails on an unknown attribute. Before the last item, it also fails when the item cannot
         // be navigated further: type 1 never can, types 0 and 2 need a bio attribute, and types 3
         // to 5 need a bio collection attribute.
         if (attrIndex == -1 || i != pathSize - 1 && (itemType == 1
               || (itemType == 0 || itemType == 2) && !d.isAttributeTypeBio(attrIndex)
               || (itemType == 5 || itemType == 4 || itemType == 3) && !d.isAttributeTypeBioCollection(attrIndex)))
         {
            throw new EpiDataInvalidAttrException(i, attrPath, d.getName());
         }

         // walk up to the superclass that declares the attribute
         while (d.isSuperclassAttribute(attrIndex))
         {
            int supIndex = d.getAttributeIndex("superclass");
            RelationshipTypeElement rte = d.getRelationshipTypeElement(supIndex);
            // Walking up would go back along the relationship just recorded, as its reverse
            // element. Hint collection stops here instead of looping between subclass and
            // superclass.
            if (rteList.size() > 0 && rte.getReverseElement().equals(rteList.get(rteList.size() - 1)))
            {
               cont = false;
               break;
            }
            // Self relationships stay on the same record set type, so they add no step to the hint
            // chain.
            if (!rte.getRelationshipType().isSelfRelationship())
               rteList.add(rte);
            d = d.getTargetBioType(supIndex);
            attrIndex = d.getAttributeIndex(attrName);
         }
         if (!cont)
            break;

         int mappingType = d.getAttributeMapping(attrIndex);
         switch (itemType)
         {
            case 0:
               // The last item of the path supplies the fields, and no further navigation is done.
               if (i == pathSize - 1)
               {
                  finalAttrIndex = attrIndex;
                  break;
               }
               // A relationship-mapped attribute before the end of the path moves to the target
               // bio type. The same reverse-element check as the superclass walk guards it.
               if (mappingType == 4)
               {
                  RelationshipTypeElement rte = d.getRelationshipTypeElement(attrIndex);
                  if (rteList.size() > 0 && rte.getReverseElement().equals(rteList.get(rteList.size() - 1)))
                  {
                     cont = false;
                     break;
                  }
                  if (!rte.getRelationshipType().isSelfRelationship())
                     rteList.add(rte);
                  d = d.getTargetBioType(attrIndex);
                  break;
               }
               // Moves to the target bio type but stops. finalAttrIndex stays -1, so only the
               // relationship chain gets hints.
               if (mappingType == 6)
               {
                  cont = false;
                  d = d.getTargetBioType(attrIndex);
                  break;
               }
               finalAttrIndex = attrIndex;
               cont = false;
               break;
            case 1:
               finalAttrIndex = attrIndex;
               cont = false;
               break;
            case 2:
               if (i < pathSize - 1)
               {
                  // The rest of the path is hinted separately, starting fresh from the cast type's
                  // primary record set type. Hints for this part still end at the cast attribute.
                  BioDescriptor newDesc = BioImpl.getBioTypeFromName(castItemBioName, this).getBioDescriptor();
                  setHint(newDesc, attrPath, pathList.subList(i + 1, pathList.size()), new ArrayList(),
                          newDesc.getPrimaryRecordSetType());
               }
               finalAttrIndex = attrIndex;
               cont = false;
               break;
            case 3:
            case 4:
               if (i < pathSize - 1)
               {
                  // The rest of the path is hinted from the collection's target type, if it has
                  // one. No relationship elements are carried over.
                  BioType target = d.getAttributeType(attrIndex).getTargetBioType();
                  if (target != null)
                  {
                     BioDescriptor newDesc = target.getBioDescriptor();
                     setHint(newDesc, attrPath, pathList.subList(i + 1, pathList.size()), new ArrayList(),
                             newDesc.getPrimaryRecordSetType());
                  }
               }
               finalAttrIndex = attrIndex;
               cont = false;
               break;
            case 5:
               finalAttrIndex = attrIndex;
               cont = false;
               break;
            default:
               cont = false;
               break;
         }
      }

      // collect the fields (and any further relationship elements) of the final attribute
      ArrayList fields = new ArrayList();
      // When no final attribute was found, no fields are collected. The relationship chain below
      // still gets hints.
      if (finalAttrIndex != -1)
      {
         int mappingType = d.getAttributeMapping(finalAttrIndex);
         switch (mappingType)
         {
            case 1:
            {
               fields.add(((FieldMappedAttributeType) d.getAttributeType(finalAttrIndex)).getField());
               break;
            }
            case 2:
            {
               // The field lives in a related record, so the elements leading to that record
               // extend the chain before its field is added.
               RelationshipTypeElement[] rtes = d.getRTEs(d.getRecordIndex(finalAttrIndex));
               for (int i = 0; i < rtes.length; i++)
                  rteList.add(rtes[i]);
               fields.add(((IndirectFieldMappedAttributeType) d.getAttributeType(finalAttrIndex)).getField());
               break;
            }
            case 3:
            {
               PathMappedAttributeType pmat = (PathMappedAttributeType) d.getAttributeType(finalAttrIndex);
               ArrayList attrTypes = pmat.getPathAttributes();
               // Rebuilds the mapped path as a dotted name. For example, path attributes a and b
               // with mapped attribute c give "a.b.c". The return skips the chain loop here; the
               // delegated call handles the hints.
               StringBuffer sb = new StringBuffer();
               for (int i = 0; i < attrTypes.size(); i++)
                  sb.append(((AttributeType) attrTypes.get(i)).getName()).append(".");
               sb.append(pmat.getMappedAttributeType().getName());
               setHint(d, sb.toString(), rteList, rst);
               return;
            }
            case 4:
            {
               RelationshipTypeElement relTypeElem = d.getRelationshipTypeElement(finalAttrIndex);
               if (!relTypeElem.getRelationshipType().isSelfRelationship())
                  rteList.add(relTypeElem);
               break;
            }
            case 5:
            {
               // Hints the source field set of the relationship, which holds the fields needed to
               // follow it.
               RelationshipTypeElement rte = d.getRelationshipTypeElement(finalAttrIndex);
               Iterator it = rte.getSourceFieldSet().getFields();
               while (it.hasNext())
                  fields.add(it.next());
               break;
            }
            default:
               break;
         }
      }

      // add a hint for every record set type along the relationship chain
      RecordSetType currRst = rst;
      // For each start position j, hints are stored under the record set type at j, keyed by the
      // element prefix from j. Example with elements [r1, r2] from A: A gets keys [], [r1] and
      // [r1, r2]. B (r1's destination) gets keys [] and [r2]. Each key collects the destination
      // fields of its last element, plus the source fields of the next element or the final
      // fields.
      for (int j = 0; j < rteList.size(); j++)
      {
         RelationshipTypeElement topRTE = (RelationshipTypeElement) rteList.get(j);
         // The elements must form a connected chain starting at rst. Each element must start where
         // the previous one ended.
         Assert.assertCondition(currRst.equals(topRTE.getSourceFieldSet().getRecordSetType()));
         ArrayList currRTEs = new ArrayList();
         RecordSetType hintRst = currRst;
         Map currHints = (Map) _attrHints.get(hintRst);
         if (currHints == null)
         {
            currHints = Collections.synchronizedMap(new HashMap());
            _attrHints.put(currRst, currHints);
         }
         // Runs one step past the last element. That step attaches the final attribute's fields.
         for (int i = j; i <= rteList.size(); i++)
         {
            RelatedFieldSetHint fsh = (RelatedFieldSetHint) currHints.get(currRTEs);
            if (fsh == null)
            {
               // currRTEs keeps growing after this point, so the map key is a copy. A key that
               // changes after insertion could not be found again.
               ArrayList rteClone = (ArrayList) currRTEs.clone();
               // A record set type with lazy fields starts the hint from its non-lazy fields.
               // Otherwise the hint is built with its flag set to true.
               fsh = hintRst.hasLazyFields()
                     ? new RelatedFieldSetHint(rteClone, hintRst, hintRst.getNonLazyFields())
                     : new RelatedFieldSetHint(rteClone, hintRst, true);
               if (_logger.isDebugEnabled())
               {
                  _logger.debug("LOG_UOW_ADDING_FIELD_SET_HINT",
                                "Adding a field set hint for recordset type {0} with {1} relationship type elements. Attribute path: {2}",
                                SuggestedCategory.DATA_MAPPING,
                                new Object[] { hintRst.getName(), rteClone != null ? new Integer(rteClone.size()) : null,
                                               attrPath });
               }
               currHints.put(rteClone, fsh);
            }
            if (i > j)
            {
               // Fields of the destination side of the step just taken, needed to join it.
               FieldSet fs = ((RelationshipTypeElement) rteList.get(i - 1)).getDestinationFieldSet();
               for (int k = 0; k < fs.getNumFields(); k++)
                  fsh.addField(fs.getFieldAt(k));
            }
            if (i == rteList.size())
            {
               for (int k = 0; k < fields.size(); k++)
                  fsh.addField((Field) fields.get(k));
            }
            else
            {
               FieldSet fs = ((RelationshipTypeElement) rteList.get(i)).getSourceFieldSet();
               for (int k = 0; k < fs.getNumFields(); k++)
                  fsh.addField(fs.getFieldAt(k));
               // Later prefixes describe records of the next record set type. Their hints are
               // created for that type, although they are stored under currRst.
               hintRst = ((RelationshipTypeElement) rteList.get(i)).getDestinationFieldSet().getRecordSetType();
               currRTEs.add(rteList.get(i));
            }
         }
         currRst = topRTE.getDestinationFieldSet().getRecordSetType();
      }
   }

   /**
    * Call this routine when a parent pointer is being filled out, so that the sync service can see the related
    * records that were modified together.  Nothing is recorded when there is no sync manager.
    *
    * @param parent      the parent record of child.
    * @param child       the record whose parent pointer is being filled out.
    * @param ifmat       the indirect field mapped attribute type through which the records are related
    */
   protected void recordRelationshipChangeForSync(Record parent, Record child, IndirectFieldMappedAttributeType ifmat)
   {
      // Records nothing without a sync manager. The list is a plain ArrayList, so additions lock
      // this unit of work.
      if ( _syncMgr != null )
      {
         synchronized (this)
         {
            _registeredSyncRelUpdates.add(new SyncRelUpdate(parent, child, ifmat));
         }
      }
   }

   /**
    * Get a list of Alignment IDs representing the rows that a record aligns to.
    *
    * @param record      The record whose alignment IDs should be retrieved.
    * @param connections connections keyed by data source
    * @param isOldValue  whether to follow the old values of the relationships
    * @return List of AlignmentIDs, or null if the record set type has no alignment paths or a no-permission path
    *         yields an alignment ID
    */
   protected List getAlignmentIDs(Record record, HashMap connections, boolean isOldValue) throws EpiDataException
   {
      RecordSetType rst = record.getRecordSetType();
      List paths = rst.getAlignmentPaths();
      // A record set type without alignment paths gives null, not an empty list.
      if (paths == null)
         return null;

      DPConnection conn = (DPConnection) connections.get(rst.getDataSource());

      // bail if the user does not have permission to read from the null-permission
      // secondary bio attribute
      List noPermSecPaths = rst.getSecondaryBioNoAPathList();
      // Any alignment ID reached through a path the user has no permission for makes the whole
      // result null. The search stops at the first ID found.
      if (noPermSecPaths != null)
      {
         Set secPathAIds = getAlignmentIDs(record, noPermSecPaths, true, conn, isOldValue);
         if (secPathAIds.size() > 0)
            return null;
      }

      // bail if the user does not have permission to read from the null-permission
      // attribute (includes superclass attrs)
      List noPermPaths = rst.getNoPermsAlignmentPaths();
      if (noPermPaths != null)
      {
         Set noPermAIds = getAlignmentIDs(record, noPermPaths, true, conn, isOldValue);
         if (noPermAIds.size() > 0)
            return null;
      }

      // The IDs come from a set, so duplicates are dropped and the list order is not defined.
      return new ArrayList(getAlignmentIDs(record, paths, false, conn, isOldValue));
   }


   /**
    * Internal. The underlying implementation of getAlignmentIDs: collects the alignment IDs reached through each
    * of the given paths.
    *
    * @param record      The record whose alignment IDs should be found.
    * @param paths       The list of paths to be traversed to find the related records that are needed to collect
    *                    the alignment IDs
    * @param quitAfterFirst  If true then as soon as a single AlignmentID is found, this method will terminate and
    *                        return. Used when traversing paths that only access fields that the user has no
    *                        permissions for because if any of these traversals returns a value, the user is not allowed
    *                        to access the attribute specified by the alignment path.
    * @param conn        connection used to fetch related records
    * @param isOldValue  whether to follow the old values of the relationships
    * @return the set of alignment IDs found
    */
   private Set getAlignmentIDs(Record record, List paths, boolean quitAfterFirst, DPConnection conn,
                               boolean isOldValue) throws EpiDataException
   {
      // The set may be returned with entries from earlier paths even when quitAfterFirst is set.
      // Callers only test whether it is empty.
      Set retval = new HashSet(paths.size());
      for (int i = 0; i < paths.size(); i++)
      {
         addAlignmentIds(retval, record, (RelationshipTypeElement[]) paths.get(i), 0, quitAfterFirst, conn, isOldValue);
         if (quitAfterFirst && retval.size() > 0)
            return  retval;
      }
      return retval;
   }

   /**
    * Given an array of RelationshipTypeElements, walk a particular recursive path and add an alignment ID for
    * each record reached at its end.
    * This routine _does not_ check if the user has permissions to _any_ field within the user's specified
    * alignment path.
    *
    * @param alignmentIdList    Set of alignment IDs to add to
    * @param currRecord         the record reached so far
    * @param rtes               the path
    * @param currPosInRtes      the position of the next element of the path
    * @param quitAfterFirst  If true then as soon as a single AlignmentID is found, this method will terminate and
    *                        return. Used when traversing paths that only access fields that the user has no
    *                        permissions for because if any of these traversals returns a value, the user is not allowed
    *                        to access the attribute specified by the alignment path.
    * @param conn            connection used to fetch related records
    * @param isOldValue      whether to follow the old values of the relationships
    */
   private void addAlignmentIds(Set alignmentIdList, Record currRecord,
                                RelationshipTypeElement[] rtes, int currPosInRtes, boolean quitAfterFirst, DPConnection conn,
                                boolean isOldValue) throws EpiDataException
   {
      // One ID is added per record reached at the end of the path. Each ID uses the record set
      // type and the first record key.
      if (rtes.length == currPosInRtes) // base case.  Create alignment ID here.
      {
         alignmentIdList.add(new AlignmentID(currRecord.getRecordSetType(), currRecord.getRecordKey(0)));
      }
      else
      {
         RelationshipTypeElement rte = rtes[currPosInRtes];
         // These directions lead to at most one related record, which is read directly. The next
         // element's source field set is passed so the fields needed for the next step come with
         // it.
         if (rte.isLeftToRight() || rte.getRelationshipType().isOneOne())
         {
            try
            {
               currRecord = BioDescriptor.getRelatedRecord(currRecord, rte, isOldValue, this, true,
                                                           currPosInRtes < rtes.length-1 ? rtes[currPosInRtes+1].getSourceFieldSet() : null,
                                                           conn);
               // A missing or nonexistent related record ends this branch without an ID.
               if (currRecord != null && currRecord.exists())
                  addAlignmentIds(alignmentIdList, currRecord, rtes, currPosInRtes+1, quitAfterFirst, conn, isOldValue);
            }
            catch ( EpiDataReadUninitializedException ex )
            {
               // currRecord might not yet be initialized. In which case, we just ignore the alignmentID and continue
            }
         }
         else   // right-to-left
         {
            // The other direction can reach many records. They are queried by this record's first
            // key, and each result is followed separately.
            RecordQuery bwRelQuery = getQuery(rte.getDestinationFieldSet().getRecordSetType(),
                                              currRecord.getRecordKey(0),
                                              rte, null);
            DPQueryResult results = fetchRecords(rte.getDestinationFieldSet().getRecordSetType(), bwRelQuery, false, conn);
            DPRecord relatedDPRecords[] = results.getFetchedRecords();
            for (int i = 0; i < relatedDPRecords.length; i++)
            {
               Record relatedDPRecord = DPRecordWrapper.getRecord(relatedDPRecords[i]);
               addAlignmentIds(alignmentIdList, relatedDPRecord, rtes, currPosInRtes+1, quitAfterFirst, conn, isOldValue);
               // Only this branch returns early. The single-record branch relies on the caller's
               // check after each path.
               if (quitAfterFirst && alignmentIdList.size() > 0)
                  return;
            }
         }
      }
   }

   protected Map getHints(RecordSetType rst)
   {
      return (Map) _attrHints.get(rst);
   }


   public UnitOfWork getReadOnlyUnitOfWork()
   {
      return _readOnlyWrapper;
   }


   /**
    * Returns the metadata corresponding to a named BioType.
    * The metadata corresponding to the named BioType.
    * @see BioMetadata
    */
   public BioMetadata getBioMetadata(String bioTypeName) throws EpiDataException
   {
      BioType bioType = BioImpl.getBioTypeFromName(bioTypeName, this);
      return getBioMetadata(bioType);
   }

   /**
    * Returns the metadata corresponding to the given BioType.
    * @see BioMetadata
    */
   BioMetadata getBioMetadata(BioType bioType)
   {
      return BioMetadataImpl.createBioMetadata(bioType, this);
   }


   /**
    * Returns the names of all the BioTypes in the application's metadata.
    */
   public String[] getBioTypeNames()
   {
      Iterator bioTypesIter = (_application.getMetadata()).getBioTypes();
      List bioTypes = new ArrayList();
      while (bioTypesIter.hasNext())
         bioTypes.add(bioTypesIter.next());
      return BioMetadataImpl.getNamesOfBioTypes(bioTypes);
   }

   /**
    * Returns the metadata corresponding to the given attribute path of a BioType.
    * <p>
    * The attribute path must be valid for the corresponding BioType.  If the
    * path is not valid, an exception is thrown.
    * <p>
    * The metadata corresponding to the given attribute path of the named BioType.
    * @see BioAttributeMetadata
    */
   public BioAttributeMetadata getBioAttributeMetadata(String bioTypeName, String attributePath) throws EpiDataException
   {
      BioType bioType = BioImpl.getBioTypeFromName(bioTypeName, this);
      return getBioAttributeMetadata(bioType, attributePath);
   }


   /**
    * Returns the metadata corresponding to the given attribute path of a BioType.
    * <p>
    * The attribute path must be valid for the corresponding BioType.  If the
    * path is not valid, an exception is thrown.
    * <p>
    * The metadata corresponding to the given attribute path of the named BioType.
    * @see BioAttributeMetadata
    */
   BioAttributeMetadata getBioAttributeMetadata(BioType bioType, String attributePath) throws EpiDataException
   {
      BioDescriptor desc = bioType.getBioDescriptor();
      AttributeType attrType = desc.getLastAttributeType(attributePath);
      if (attrType != null)
        return BioAttributeMetadataImpl.createBioAttributeMetadata(attrType, this);
      else
        throw new EpiDataException("EXP_DATA_BIO_ATTRIBUTE_METADATA_NOT_FOUND",
                                 "Attribute path ''{0}'' is invalid for BIO type ''{1}''.",
                                 new Object[] { attributePath, bioType.getName() });
   }


   /**
    * Returns the metadata corresponding to each attribute of a BioType.
    * <p>
    * The metadata corresponding to each attribute of the named BioType.
    * @see BioAttributeMetadata
    */
   public BioAttributeMetadata[] getBioAttributeMetadata(String bioTypeName) throws EpiDataException
   {
      BioType bioType = BioImpl.getBioTypeFromName(bioTypeName, this);
      return getBioAttributeMetadata(bioType);
   }


   /**
    * Returns the metadata corresponding to each attribute of a BioType.
    * <p>
    * The metadata corresponding to each attribute of the named BioType.
    * @see BioAttributeMetadata
    */
   BioAttributeMetadata[] getBioAttributeMetadata(BioType bioType) throws EpiDataException
   {
      BioMetadata bioMetadata = getBioMetadata(bioType);
      Set attributes = bioMetadata.getAttributes();
      BioAttributeMetadata[] bioAttributeMetadatas = new BioAttributeMetadata[attributes.size()];

      int i = 0;
      for (Iterator iter = attributes.iterator(); iter.hasNext(); )
      {
         String attrName = (String) iter.next();
         bioAttributeMetadatas[i++] = getBioAttributeMetadata(bioType, attrName);
      }

      return bioAttributeMetadatas;
   }


   /**
    * Convenience method, same as havePermissions(bioTypeName, null, permissionType).
    */
   public boolean havePermissions(String bioTypeName, int permissionType) throws EpiDataException
   {
      return havePermissions(bioTypeName, null, permissionType);
   }


   /**
    * Return whether you have permission for an entire entity type or a single attribute.
    */
   public boolean havePermissions( String bioTypeName,
                                   String attributeName,
                                   int permissionType) throws EpiDataException
   {
      BioType bioType = BioImpl.getBioTypeFromName(bioTypeName, this);
      BioDescriptor desc = bioType.getBioDescriptor();

      // An index of -1 asks about the whole bio type. An attribute name that getAttributeIndex
      // does not find also yields -1.
      return havePermissions(permissionType, desc, attributeName == null ? -1 : desc.getAttributeIndex(attributeName));
   }


   protected BioRef getBioRefForPreservedBio(Bio bio)
   {
      // The bio ref embeds the bio's position in the registered new bios list. The ref only
      // resolves while the bio keeps that position.
      int index = getInternalKeyForRegisteredNewBio(bio);
      Assert.assertCondition(
         index != -1, "Getting a new bio bio ref for an unpreserved bio.");

      byte[] bytes = null;
      try
      {
         // The index is converted to the byte form stored as the ref key. The conversion is not
         // expected to fail for an Integer.
         bytes = (byte[]) BioImpl.typeCast(new Integer(index),
            5,
            null, null);
      }
      catch (EpiDataIllegalTypeException e)
      {
         // can't happen
         Assert.assertNoException(e);
      }

      return BioRefImpl.createBioRef(bio.getTypeName(), bytes, true);
   }


   /**
    * Returns the index of the bio in the registered new bios list, or -1 if it is not registered.
    */
   protected int getInternalKeyForRegisteredNewBio(Bio bio)
   {
      // Uses equals on the list entries. Returns -1 for a bio that was never registered.
      return _registeredNewBiosList.indexOf(bio);
   }

   /**
    * Returns a bio ref for a registered new bio.
    */
   protected BioRef getBioRefForRegisteredNewBio(Bio bio)
   {
      int index = getInternalKeyForRegisteredNewBio(bio);
      // An unregistered bio gives index -1 and fails the assertion in the overload.
      return getBioRefForRegisteredNewBio(bio.getTypeName(), index);
   }

   /**
    * Returns a bio ref for the registered new bio of the given type at the given index.
    */
   protected BioRef getBioRefForRegisteredNewBio(String typeName, int index)
   {
      Assert.assertCondition(index != -1, "Getting a new bio ref for an uncommited new bio.");

      byte[] bytes = null;
      try
      {
         bytes = (byte[]) BioImpl.typeCast(new Integer(index), 5, null, null);
      }
      catch (EpiDataIllegalTypeException e)
      {
         // can't happen
         Assert.assertNoException(e);
      }
      return BioRefImpl.createBioRef(typeName, bytes, true);
   }


   /**
    * Preserve a new bio so that it is a valid bio after UnitOfWorkImpl.commit is called.
    */
   public BioRef preserveNewBio(Bio bio) throws EpiDataException
   {
      // must preserve the actual bio because if this is a superclass, it isn't the original bio created
      BioImpl bioImpl = (BioImpl) bio;
      // A superclass view is not the bio that was created, so the actual type's bio is the one
      // preserved.
      BioImpl actualBioImpl = bioImpl.castTo(bioImpl.getActualTypeName());

      // Checks the bio as passed. The ref at the end is looked up for the actual bio, which must
      // also be registered.
      Assert.assertCondition(_registeredNewBiosList.contains(bio), "Preserving a bio that's not on the registered new bios list.");

      // in case the user changed some of the bio's attributes before calling preserve, get rid of the knowledge of
      // any references the bio has within the uow.
      actualBioImpl.undoRecordedReferences();

      // The preserved bio is no longer counted among this unit of work's modified bios. Its
      // superclass bios are also dropped below.
      _registeredUpdates.remove(actualBioImpl);

      actualBioImpl.preserveBio();

      // preserve each superclass of a low level bio
      List superclassBios = (List) _registeredNewSuperclassBiosByLLBio.get(actualBioImpl);
      // Only low level bios have superclass bios recorded. A bio without any skips this step.
      if (superclassBios != null)
      {
         // Locks the list while iterating it, so concurrent changes cannot break the iteration.
         synchronized (superclassBios)
         {
            for (Iterator i = superclassBios.iterator(); i.hasNext(); )
            {
               BioImpl superclassBio = (BioImpl) i.next();
               _registeredUpdates.remove(superclassBio);
               superclassBio.preserveBio();
            }
         }
      }
      // Recorded after its superclass bios are preserved, so the bio is listed only once all of
      // them are done.
      _preservedNewBios.add(actualBioImpl);

      return getBioRefForPreservedBio(actualBioImpl);
   }
	// Data providers used during this session
	private HashSet _dataProviders = new HashSet();
  private String _sessionId = null;
  private String _oldSessionId = null;
  /**
   * Boolean.getBoolean is true only when the system property is set to "true", ignoring case. An
   * unset property gives false.
   */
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
          _logger.debug("LOG_SCACHE_NUMRECS", "Writing {0} records to session cache", SuggestedCategory.DATA_MAPPING, 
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
            _logger.debug("LOG_SCACHE_NUMRELS", "Writing {0} relationships to session cache", SuggestedCategory.DATA_MAPPING, 
              IntegerConstants.getInteger(sessionCacheRels.size()));
          }

          for (int i = 0; i<sessionCacheRels.size(); i++) {
            ((Relationship) ((Map.Entry) sessionCacheRels.get(i)).getValue()).writeObject(stream);
          }

          if (_logger.isDebugEnabled()) {
            _logger.debug("LOG_SCACHE_NUMQUERIES", "Writing {0} query results to session cache", SuggestedCategory.DATA_MAPPING, 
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
        SuggestedCategory.DATA_MAPPING,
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
  private PessimisticConnection _pessimisticConnection = null;

  private void commitTransaction(DataSource ds, DPConnection conn)
      throws DPException, EpiDataException {
    // isolation levels 6 and 7 do not execute the commit.
    if ((_isolationLevel == UnitOfWork.TRANSACTION_NONE)
        || (_isolationLevel == UnitOfWork.TRANSACTION_TEMP)) {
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
    if ((_isolationLevel == UnitOfWork.TRANSACTION_NONE)
        || (_isolationLevel == UnitOfWork.TRANSACTION_TEMP)) {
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
          initBio(sbs.getBioTypeName(), sbs.getKeys(), sbs.getRevs(), false);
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
              SuggestedCategory.DATA_MAPPING,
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
                && (candidateDestBio != null && candidateDestBio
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
        }
        if (match)
          rel.update(record);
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
            SuggestedCategory.DATA_MAPPING, new Object[]{rel.toString(),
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
                SuggestedCategory.DATA_MAPPING, new Object[]{rel.toString(), rkey});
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

    /**
     * Fires the second round of before-save events on read-only views, runs BIO and attribute
     * validation rules, then checks type, attribute and where-expression permissions.
     */
    private synchronized void saveValidate(HashMap newBios, HashMap updatedBios, HashMap deletedBios, EpnyServiceContext serviceContext, ContextVariablesImpl cv)
                throws UnitOfWorkException {

        ArrayList permFailedBios = new ArrayList();
        // Three passes in a fixed order: deletes (event 12, permission 3), then new (event 10,
        // permission 2), then updates (event 11, permission 1). Deletes must come first so that
        // line 169 drops deleted bios from updatedBios before the update pass iterates it.
        for (int i = 0; i < 3; i++) {
            HashMap currHash = (i == 0) ? deletedBios : ((i == 1) ? newBios : updatedBios);
            int eventCode = (i == 0) ? 12 : ((i == 1) ? 10 : 11);

            for (Iterator iter = currHash.keySet().iterator(); iter.hasNext(); ) {
                BioImpl bio = (BioImpl)iter.next();

                // The object scope is ended in finally so the context variables are restored even
                // when the extension cancels or throws.
                Scope prevObjScope = cv.beginObject(Scope.getInstance(bio.toString()));
                try {
                    if (bio.getExtension().fireEvent(1, eventCode, new Object[] {serviceContext, bio.getReadOnlyBio()}) == 1)
                        throw new UnitOfWorkException("EXP_DATA_UOW_EXTENSION_CANCEL", "One of the extensions cancelled the save");
                } catch(com.quaretec.shr.util.exceptions.EpiException ex) {
                    throw new UnitOfWorkException("EXP_DATA_UOW_EXTENSION_ERROR", "An extension for a BIO of type ''{0}'' returned an error.", new Object[] {bio.getTypeName()}, ex);
                } finally {
                    cv.endObject(prevObjScope);
                }

                // get users time zone
                String userTZStr = _svcCtxt.getUserContext().getPreference("time_zone");
                // A missing preference falls back to GMT. TimeZone.getTimeZone also returns GMT
                // for an unrecognised ID, so this never yields null.
                if (userTZStr == null){
                    userTZStr = "GMT";
                }
                TimeZone userTZ = TimeZone.getTimeZone(userTZStr);
                
                // validate
                if (i != 0){
                    BioDescriptor desc = bio.getBioDescriptor();
                    List rules = desc.getBioType().getValidationRules();
                    if (rules != null){
                        Object value = bio;
                        for (int k = 0; k < rules.size(); k++){
                            boolean isValid = false;
                            try {
                                isValid = ((VRule)rules.get(k)).isValid(value, userTZ);
                            } catch (EpiDataReadUninitializedException ex){
                                continue;
                            } catch (com.quaretec.shr.util.exceptions.EpiException ex){
                                throw new UoWUserException("EXP_VALIDATION_EVALUATION_FAILED", 
                                                           "Exception encountered while evaluating validation rule {0}. Inform your Exampleco administrator.", 
                                                           new Object[] {((VRule)rules.get(k)).getName()}, ex);
                            }
                            if (!isValid){
                                VRule rule = (VRule)rules.get(k);
                                throw new UoWUserException("EXP_VALIDATION_FAILED_BIO", 
                                                           "Validation rule {0} failed for BIO type ''{1}''",
                                                           new Object[] {rule.getName(), desc.getName()});
                            }
                        }
                    }

                    boolean [] attrUpdates = bio.getUpdatedAttributesArray();
                    int numAttrs = desc.getNumAttributes();
                    // attrUpdates is indexed by attribute position, so its length must equal the
                    // descriptor's attribute count.
                    Assert.assertCondition(attrUpdates == null || attrUpdates.length == numAttrs);
                    // New bios validate every attribute. Updated bios validate only the attributes
                    // flagged in attrUpdates. A null array means no attribute rules run on update.
                    for (int j=0; j < numAttrs; j++)
                        if ((i == 1) || ((attrUpdates != null) && attrUpdates[j]))
                            if ((rules = desc.getAttributeType(j).getValidationRules()) != null){
                                Object value = null;
                                try {
                                    value = bio.getAttribute(j,false,false,false);
                                } catch (EpiDataReadUninitializedException ex){
                                    // if can't get the value, assume it was not set
                                } catch (EpiDataException ex){
                                    throw new UoWUserException("EXP_VALIDATION_GET_FAILED_ATTR", "Exception encountered while trying to retreive the value of attribute ''{0}.{1}'' for validation",
                                                new Object[] {desc.getName(), desc.getAttributeType(j).getName()}, ex);
                                }

                                for (int k = 0; k < rules.size(); k++){
                                    boolean isValid = false;
                                    try {
                                        isValid = ((VRule)rules.get(k)).isValid(value, userTZ);
                                    } catch (com.quaretec.shr.util.exceptions.EpiException ex){
                                        throw new UoWUserException("EXP_VALIDATION_EVALUATION_FAILED", 
                                                                   "Exception encountered while evaluating validation rule {0}. Inform your Exampleco administrator.", 
                                                                   new Object[] {((VRule)rules.get(k)).getName()}, ex);
                                    }
                                    if (!isValid){
                                        VRule rule = (VRule)rules.get(k);
                                        throw new UoWUserException("EXP_VALIDATION_FAILED_ATTR", 
                                                                   "Validation rule {0} failed for bio attribute ''{1}.{2}'', value ''{3}''",
                                                                   new Object[] {rule.getName(), desc.getName(), 
                                                                                 desc.getAttributeType(j).getName(), 
                                                                                 getValueStringTruncated(value)});
                                    }
                                }
                            }
                }

                // permission types: 3 delete, 2 create, 1 update
                int permType = (i == 0) ? 3 : ((i == 1) ? 2 : 1);
                if (!havePermissions(permType, bio.getBioDescriptor())){
                    // Permission failures are collected, not thrown, so one
                    // PermissionDeniedException at the end lists every failing bio. Extension and
                    // validation errors still throw at once.
                    permFailedBios.add(bio.getPermRow(i, true));
                    continue;
                }
                if (permType == 1){
                    boolean [] attrUpdates = bio.getPermsAttributeUpdates();
                    if (attrUpdates != null){
                        boolean allowed = true;
                        // Stops at the first denied attribute, so the bio is added to
                        // permFailedBios only once.
                        for (int j = 0; j < attrUpdates.length && allowed; j++)
                            if (attrUpdates[j] && !havePermissions(permType, bio.getBioDescriptor(), j)){
                                permFailedBios.add(bio.getPermRow(i, true));
                                allowed = false;
                            }
                        if (!allowed) continue;
                    }
                }
                // Reached only when delete permissions passed, so a bio that is both updated and
                // deleted is checked once, as a delete. A bio whose delete was denied stays in
                // updatedBios and is checked again as an update.
                if (i == 0)
                    updatedBios.remove(bio);        // remove bios to be deleted from updates list

                if (i == 1) continue;   // no where expressions for new bios
                
                // check where expressions
                try {
                    IBioQueryExpression bqe = (i == 0) ? bio.getDeleteQE() : bio.getUpdateQE();
                    QueryExpression qe = (bqe != null) ? bqe.getQueryExpression(bio.getTypeName(), _svcCtxt) : null;
                    // A where expression that evaluates false is a permission failure, recorded
                    // with false as getPermRow's second argument. Type-level denials pass true.
                    if (qe != null && !qe.evaluateExpression(bio, true, false, _userInfo))
                        permFailedBios.add(bio.getPermRow(i, false));
                } catch (EpiDataException ex){
                    throw new UnitOfWorkException(ex);
                }
            }
        }
        if (permFailedBios.size() > 0)
            throw new PermissionDeniedException(permFailedBios, getUserName());
    }

    /**
     * Sorts registered bios into new, updated and deleted maps and fires the before-save events.
     * It repeats until events stop registering further updates.
     */
    private synchronized void savePre(HashMap newBios, HashMap updatedBios, HashMap deletedBios, HashMap postUpdates, EpnyServiceContext serviceContext, ContextVariablesImpl cv) 
                throws UnitOfWorkException {
        EpiException exception = null;

        // This cannot be done by a simple sorted iteration because events can modify the _registeredUpdates collection.
        // Essentially we get a snapshot of the bios we were supposed to fire events on and step through it.
        // Once done, another snapshot is obtained from the _registeredUpdates collection, until no more updates are registered.
        Object args[] = new Object [2];        // serviceContext and bio
        while (_registeredUpdates.size() > 0){
            BioImpl [] modifications = (BioImpl [])_registeredUpdates.toArray(new BioImpl[0]);
            // The set is replaced before any event fires. Bios registered by these events land in
            // the fresh set and form the next round.
            _registeredUpdates = Collections.synchronizedSet(new HashSet());
            for (int i=0; i < modifications.length; i++){

                BioImpl bio = modifications[i];
                BioImpl cachedBio = getFromBioCache(new BioKey(bio.getBioDescriptor(), bio.getRecordKey()));
                // Skips bios that are no longer the cached instance for their key. Only the live
                // instance gets events or is saved.
                if (!bio.equals(cachedBio)) continue;

                // A bio seen in an earlier round is already in postUpdates. If re-registered, it
                // keeps its extension state, its event fires again, and its postUpdates code is
                // overwritten with the latest one.
                if (!postUpdates.containsKey(bio))   // only reset the first time
                    bio.resetExtension();
                IExtension ext = bio.getExtension();
                int returnCode = 0;
                // args is one array reused for every bio and overwritten on each iteration.
                args[0] = serviceContext;
                args[1] = bio;

                // event codes: 2 delete, 0 create, 1 update
                int eventCode = -1;
                if (bio.isDeletedInThisUOW(1)){
                    try {
                        bio.cascadeDelete();
                    } catch (EpiDataException ex){
                        throw new UnitOfWorkException(ex);
                    }
                    // A bio created and deleted in the same unit of work still cascades its
                    // delete. It gets no event and is added to no map, so it also gets no
                    // after-save event.
                    if (bio.isNewBio())
                        continue;
                    
                    eventCode = 2;
                    deletedBios.put(bio, bio);
                } else if (bio.isNewBio()) {
                    eventCode = 0;
                    newBios.put(bio, bio);
                } else {
                    eventCode = 1;
                    updatedBios.put(bio, bio);
                }

                // add bio for post save events
                postUpdates.put(bio, IntegerConstants.getInteger(eventCode));

                Scope prevObjScope = cv.beginObject(Scope.getInstance(bio.toString()));
                try {
                    returnCode = ext.fireEvent(1, eventCode, args);
                } catch(com.quaretec.shr.util.exceptions.EpiException ex){
                    // Held until the scope is ended, then rethrown below wrapped in a
                    // UnitOfWorkException.
                    exception = ex;
                } finally {
                    cv.endObject(prevObjScope);
                }
                // return code 1 means the save was cancelled
                if (returnCode == 1 || exception != null){
                    // On cancel or error, the current bio and all later ones in the snapshot are
                    // re-registered so a retried save processes them again. Earlier bios in the
                    // snapshot already sit in the maps and postUpdates.
                    for (int j = i; j < modifications.length; j++)
                        _registeredUpdates.add(modifications[j]);
                    if (exception != null){
                        throw new UnitOfWorkException("EXP_DATA_UOW_EXTENSION_ERROR", "An extension for a BIO of type ''{0}'' returned an error.", new Object[] {bio.getTypeName()}, exception);
                    } else throw new UnitOfWorkException("EXP_DATA_UOW_EXTENSION_CANCEL", "One of the extensions cancelled the save");
                }
            }
        }

    }

    private synchronized void saveFixBios(HashMap newKeys) throws EpiDataException {
    // now update all objects
        ArrayList biosToRetain = new ArrayList();
        synchronized (_bioCache){
            for (Iterator bioIter = _bioCache.keySet().iterator(); bioIter.hasNext(); ){
                Object hashKey = bioIter.next();
                BioImpl bio = (BioImpl)_bioCache.get(hashKey);

                // Only bios that survive the save are kept. Deleted bios and bios whose primary
                // record no longer exists are dropped from the cache.
                if (!bio.isDeletedInThisUOW(1) && bio.primaryRecordExists()){
                    bio.afterSave(newKeys);
                    biosToRetain.add(bio);
                }
            }
        }
            // Abandon all previous bios
        _bioCache = Collections.synchronizedMap(new HashMap(biosToRetain.size()));

        // add all bios with valid value to the cache
        for (int i = 0; i < biosToRetain.size(); i++){
            BioImpl bio = (BioImpl)biosToRetain.get(i);
            _bioCache.put(new BioKey(bio.getBioDescriptor(), bio.getRecordKey()), bio);
        }

        // Modified records are gathered under the map lock first, so BioImpl.afterSave runs after
        // iteration ends. Every record reporting isModified must be a ModifiedRecord, or the cast
        // fails.
        ArrayList modifiedRecords = new ArrayList();
        Map map = _recordStore.primaryMap();
        //Synchronizing to ensure the map isn't modified while it is iterated.
        synchronized(map) {
            for (Iterator iter = map.values().iterator(); iter.hasNext();){
                Record record = (Record)iter.next();
                if (record.isModified())
                    modifiedRecords.add(record);
            }
        }
        for (int i = 0; i < modifiedRecords.size(); i++)
            BioImpl.afterSave((ModifiedRecord)modifiedRecords.get(i), this, newKeys);

        // clear all record collections
        clearRecordCollectionsOnSave(newKeys);
        clearNewBios();
        _restoredBios.clear();
    }


    /**
     * Runs after commit, so extension failures are collected and every bio still gets its
     * after-save event. The errors are reported together as UnitOfWorkErrorAfterCommitException.
     */
    private synchronized void savePost(HashMap postUpdates, EpnyServiceContext serviceContext, ContextVariablesImpl cv) throws UnitOfWorkErrorAfterCommitException {
        Object args[] = new Object [2];        // serviceContext and bio
        List exceptions = null;
  
        try{
            for (Iterator postUpdateIt = postUpdates.keySet().iterator(); postUpdateIt.hasNext(); ){
                BioImpl bioForEvents = (BioImpl)postUpdateIt.next();

                args[0] = serviceContext;
                args[1] = bioForEvents;
                Integer eventCodeI = (Integer)postUpdates.get(bioForEvents);
                // A missing code is treated as 0, a create.
                int eventCode = (eventCodeI != null) ? eventCodeI.intValue() : 0;
                // Before-save codes 0, 1 and 2 (create, update, delete) become 3, 4 and 5.
                eventCode += 3;         // switch to 'after-save' constants
                Scope prevObjScope = cv.beginObject(Scope.getInstance(bioForEvents.toString()));
                try {
                    if (_syncMgr == null){
                        bioForEvents.getExtension().fireEvent(1, eventCode, args);
                    } else {
                        // With a sync manager, the extension must be an ILoggedExtension or the
                        // cast fails.
                        ILoggedExtension ile = (ILoggedExtension)bioForEvents.getExtension();
                        List alignmentList = null; 
                        ile.fireEvent(_syncMgr, "AFTER_BIO_EXTENSION", new SyncAfterBIOExtensionMarshaller(), 1, eventCode, alignmentList, args);
                    }
                } catch(com.quaretec.shr.util.exceptions.EpiException ex){
                    if (exceptions == null) exceptions = new ArrayList();
                    exceptions.add(new UnitOfWorkErrorAfterCommitException("EXP_DATA_UOW_EXTENSION_ERROR", "An extension for a BIO of type ''{0}'' returned an error.", new Object[] {bioForEvents.getTypeName()}, ex));
                } finally {
                    cv.endObject(prevObjScope);
                }
            }
        } finally {
            // In finally so updated-attribute flags are cleared even if an unchecked exception
            // escapes the loop. Collected errors are thrown only after that.
            synchronized (_bioCache){
                for (Iterator iter = _bioCache.values().iterator(); iter.hasNext(); ){
                    BioImpl bio = (BioImpl)iter.next();
                    bio.clearUpdatedAttributesArray();
                }
            }
            if (exceptions != null)
                throw new UnitOfWorkErrorAfterCommitException("EXP_DATA_UOW_EXTENSION_ERRORS_COLLECTED", "Errors were encountered running extensions for {0} bio(s).", new Object[] {new Integer(exceptions.size())}, (Throwable[])exceptions.toArray(new Throwable[0]));
        }
    }

    /**
     * In pessimistic mode one connection serves the whole unit of work. It is opened lazily, its
     * transaction starts on first use, and any second data source is rejected.
     */
    protected DPConnection getConnection(DataSource ds) throws EpiDataException {
        if (_isPessimisticLockingLevel){
            if (_pessimisticConnection == null){
                _pessimisticConnection = new PessimisticConnection();
                _pessimisticConnection._conn = ds.getConnectionFactory().getConnection();
                _pessimisticConnection._ds = ds;

                beginTransaction(ds, _pessimisticConnection._conn);
            } else {
                if (!_pessimisticConnection._ds.equals(ds))
                    throw new EpiDataException("EXP_DATA_PESSIMISTIC_MULTI_DS", "Trying to get data from more than one data source ''{0}'' and ''{1}'' in pessimistic locking mode",
                                                                   new Object [] {_pessimisticConnection._ds.getDataSourceName(), ds.getDataSourceName()});
            }

            return _pessimisticConnection._conn;
        } else
            return ds.getConnectionFactory().getConnection();
    }

    /**
     * In pessimistic mode this does nothing, keeping the shared connection and its transaction
     * open. Close failures are only logged.
     */
    public void closeConnection(DPConnection conn){
        if (!_isPessimisticLockingLevel && conn != null)
            try {
                conn.close();
            } catch (DPException ex){
                _logger.warn(ex);
            }
    }

    private void validatePessimisticConnection(DataSource ds, DPConnection conn){
        Assert.assertCondition(_pessimisticConnection != null);
        Assert.assertCondition(_pessimisticConnection._ds.equals(ds));
        Assert.assertCondition(_pessimisticConnection._conn.equals(conn));
    }

    private void beginTransaction(DataSource ds, DPConnection conn) throws DPException, EpiDataException{
        // isolation levels 6 and 7 need no transaction
        if (_isolationLevel == UnitOfWork.TRANSACTION_NONE || _isolationLevel == UnitOfWork.TRANSACTION_TEMP) return;

        boolean needTr = false;
        if (_isPessimisticLockingLevel){
            validatePessimisticConnection(ds, conn);
            // The transaction on the shared connection is begun only once.
            if (!_pessimisticConnection._isTransactionOn){
                _pessimisticConnection._isTransactionOn = true;
                needTr = true;
            }
        } else needTr = true;

        // Without a transactions implementation class, no transaction is started even when one is
        // needed.
        if (ds.hasTransactionsImplClass() && needTr){
            DPTransactionSupport trClass = (DPTransactionSupport)ds.getTransactionMethodsClass().getInstance();
            int level = DPTransactionSupport.TRANSACTION_SERIALIZABLE;
            DPProperties props = trClass.getProperties(ds);

            // pick the first supported level in the order given for this isolation setting
            if (_isolationLevel == UnitOfWork.TRANSACTION_UOW){
                if (props.get(DPProperties.TRANSACTION_READ_UNCOMMITTED))
                    level = DPTransactionSupport.TRANSACTION_READ_UNCOMMITTED;
                else if (props.get(DPProperties.TRANSACTION_READ_COMMITTED))
                    level = DPTransactionSupport.TRANSACTION_READ_COMMITTED;
                else if (props.get(DPProperties.TRANSACTION_REPEATABLE_READ))
                    level = DPTransactionSupport.TRANSACTION_REPEATABLE_READ;
                else if (props.get(DPProperties.TRANSACTION_SERIALIZABLE))
                    level = DPTransactionSupport.TRANSACTION_SERIALIZABLE;

                else throw new EpiDataException("EXP_DATA_BAD_TRANSACTION_DP", 
                                "Transactions impl class for data source ''{0}'' does not support any isolation level",
                                new Object[] {ds.getDataSourceName()});
            } else if (_isolationLevel == UnitOfWork.TRANSACTION_OPTIMISTIC){
                // For setting 0, level 2 is preferred only when properties 43 and 37 are both
                // supported. Otherwise the order is 4, 5, 2, 3.
                if (props.get(DPProperties.TR_READ_COMM_GOOD_FOR_OPT_LOCK) && props.get(DPProperties.TRANSACTION_READ_COMMITTED)){
                    level = DPTransactionSupport.TRANSACTION_READ_COMMITTED;
                } else if (props.get(DPProperties.TRANSACTION_REPEATABLE_READ))
                    level = DPTransactionSupport.TRANSACTION_REPEATABLE_READ;
                else if (props.get(DPProperties.TRANSACTION_SERIALIZABLE))
                    level = DPTransactionSupport.TRANSACTION_SERIALIZABLE;
                else if (props.get(DPProperties.TRANSACTION_READ_COMMITTED))
                    level = DPTransactionSupport.TRANSACTION_READ_COMMITTED;
                else if (props.get(DPProperties.TRANSACTION_READ_UNCOMMITTED))
                    level = DPTransactionSupport.TRANSACTION_READ_UNCOMMITTED;

                else throw new EpiDataException("EXP_DATA_BAD_TRANSACTION_DP", 
                            "Transactions impl class for data source ''{0}'' does not support any isolation level",
                            new Object[] {ds.getDataSourceName()});
                
            } else {
                // Other settings are used as the level directly and must be supported. A value
                // outside 2 to 5 passes this check and is handed to beginTransaction unchanged.
                if ( (_isolationLevel == UnitOfWork.TRANSACTION_SERIALIZABLE && !props.get(DPProperties.TRANSACTION_SERIALIZABLE)) ||
                     (_isolationLevel == UnitOfWork.TRANSACTION_REPEATABLE_READ && !props.get(DPProperties.TRANSACTION_REPEATABLE_READ)) ||
                     (_isolationLevel == UnitOfWork.TRANSACTION_READ_COMMITTED && !props.get(DPProperties.TRANSACTION_READ_COMMITTED)) ||
                     (_isolationLevel == UnitOfWork.TRANSACTION_READ_UNCOMMITTED && !props.get(DPProperties.TRANSACTION_READ_UNCOMMITTED)) )
                    throw new EpiDataException("EXP_DATA_UNSUPPORTED_ISOLATION_DP", 
                            "Transactions impl class for data source ''{0}'' does not support the required isolation level {1}",
                            new Object[] {ds.getDataSourceName(), IntegerConstants.getInteger(_isolationLevel)});

                level = _isolationLevel;
            }

            trClass.beginTransaction(conn, level);
        }
    }

  /**
   * A fake EpnyServiceContext instance which throws errors for all calls
   */
  private static final TotalFailureEpnyServiceContext _totalFailureContext = new TotalFailureEpnyServiceContext("The BIO layer was not passed a valid EpnyServiceContext.\n  this should only occur in testing cases.  Please inform the\n  core/service engineer responsible for the code that called the BIO layer.");
   /**
    * This class contains information about a modifier record, a record that caused a change in its related record.
    * SyncRelUpdate is used to record the fact that when a modifier record was modified, a related record that may or
    * may not change has changed.
    */
   private static class SyncRelUpdate
   {
      Record _parent;
      Record _child;
      IndirectFieldMappedAttributeType _ifmat;

      SyncRelUpdate(Record parent, Record child, IndirectFieldMappedAttributeType ifmat)
      {
         _parent = parent;
         _child = child;
         _ifmat = ifmat;
      }

      /**
       * The child is the modified record and the parent is the related one. Callers must not swap
       * the two accessors.
       */
      Record getModifiedRecord()
      {
         return _child;
      }

      Record getRelatedRecord()
      {
         return _parent;
      }
   }

	////////////////////////////////////////////////////////////////////
	// Inner class SyncLogRecord
	// Represents an atomic sync change action that needs to be logged.
	////////////////////////////////////////////////////////////////////
	private static class SyncLogRecord {
		int _operation;
		ModifiedRecord _record;
		SyncLogRecord( int operation, ModifiedRecord record )  {
			_operation = operation;
			_record = record;
		}
	}

    // Marks a service context that stands in for a missing real one.
    public interface IDummyContext {}

    //-------------------------------------------------------------------------
    // Public Methods UnitOfWork interface
    //-------------------------------------------------------------------------




   /**
    * Saves modified, deleted or newly created BIOs.
    * @throws UnitOfWorkException any exception that is thrown during the save process
    */
    public synchronized void save()  throws UnitOfWorkException {

        ContextVariablesImpl cv = ContextVariablesUtil.getInstance();

        Scope prevScope = cv.beginEventCycle(
        Scope.getInstance( "uow.save() event cycle " + toString() ) );
        try {

            // Saving is not allowed at this isolation level.
            if (_isolationLevel == UnitOfWork.TRANSACTION_TEMP) {
                throw new UOWIllegalSaveException();
            }

            // _saving guards against a save started while one is already running, such as from a
            // BIO extension.
            if (_saving) {
                throw new EpiRuntimeException("EXP_DATA_BIO_EXT_ILLEGAL_SAVE_EXCEPTION",
                   "This operation is illegal from within a BIO extension.");
            }

            _saving = true;

            // A dummy context is replaced by a context whose use fails with the message above.
            EpnyServiceContext serviceContext = _svcCtxt instanceof IDummyContext ? 
            	_totalFailureContext : _svcCtxt;
            
            // The following maps are to keep track of the BIOs being added, updated
            // or deleted, so that the appropriate event calls can be made.
            HashMap postUpdates = new HashMap();
            HashMap updatedBios = new HashMap();
            HashMap newBios = new HashMap();
            HashMap deletedBios = new HashMap();
	
            savePre(newBios, updatedBios, deletedBios, postUpdates, serviceContext, cv);
			
            saveValidate(newBios, updatedBios, deletedBios, serviceContext, cv);
			
            boolean allTransactionsCommitted = saveData();
	
            _saving = false;
            // Post-save events fire only when every data source committed.
            if (allTransactionsCommitted) {
                savePost(postUpdates, serviceContext, cv);
            }
        }
        finally {
            _saving = false;
            cv.endEventCycle(prevScope);
        }
    }

	/**
	 * Logs an implicit relationship change for currRecord, then follows the path rtes from
	 * position currPosInRtes and logs each record reached. It stops once the position equals
	 * rtes.size().
	 */
	private void logImplicitRelationshipChanges( ISyncTransaction syncTran,
		int currPosInRtes, Record currRecord, HashMap conns, List alignmentIDs, List rtes )
			throws EpiDataException  {

		if ( _syncMgr != null )
			_syncMgr.logImplicitRelationChangeAction( syncTran, this, currRecord, alignmentIDs );

		if ( currPosInRtes == rtes.size() )
			return;

		RelationshipTypeElement rte = (RelationshipTypeElement)rtes.get( currPosInRtes );
		DPConnection conn = (DPConnection)conns.get( 
			rte.getDestinationFieldSet().getRecordSetType().getDataSource() );
		// A left-to-right or one-to-one step follows a single related record. The next element's
		// source field set is passed, or null at the last step.
		if ( rte.isLeftToRight() || rte.getRelationshipType().isOneOne() ) {
			try {
				currRecord = 
					BioDescriptor.getRelatedRecord( currRecord, rte, false,  this, true, 
						( currPosInRtes + 1 < rtes.size() ? 
							((RelationshipTypeElement)rtes.get( currPosInRtes + 1 )).getSourceFieldSet() : null ), conn );
				// A missing or non-existent related record ends this branch. An uninitialized read
				// also ends it without logging further.
				if ( currRecord != null && currRecord.exists() )
					logImplicitRelationshipChanges( syncTran, currPosInRtes + 1, currRecord, conns, alignmentIDs, rtes );
			}
			catch (EpiDataReadUninitializedException rue)  {}
		}
		else  {   // Go to the RecordSet level.
			DPRecord[] dpRecords = fetchRecords( 
				rte.getDestinationFieldSet().getRecordSetType(), 
				getQuery( rte.getDestinationFieldSet().getRecordSetType(), 
					currRecord.getRecordKey( 0 ),
					 rte, null ), false, conn ).getFetchedRecords();
			for ( int k = 0; k < dpRecords.length; k++ )
				logImplicitRelationshipChanges( syncTran, currPosInRtes + 1,
					DPRecordWrapper.getRecord( dpRecords[ k ] ), conns, alignmentIDs, rtes );
		}
	}



    /**
     * Writes all modified records in one transaction per data source and logs sync changes.
     * Returns true only when every transaction committed.
     */
    private synchronized boolean saveData()  throws UnitOfWorkException  {
    	
    	ArrayList newRecords = new ArrayList();
    	ArrayList deletedRecords = new ArrayList();
    	ArrayList updatedRecords = new ArrayList();
    	ArrayList obsoletedRecords = new ArrayList();
    	ArrayList allModNotDeletedRecords = new ArrayList();
    	HashMap dataSources = new HashMap();

        boolean allTransactionsCommitted = false;
        boolean someTransactionsCommitted = false;
    	    	    	
    	// Collections -- deleted, modified, new
    	Map map = _recordStore.primaryMap();
    	// The record store's primary map is locked while modified records are collected.
    	synchronized ( map )  {
	    	for ( Iterator iter = map.values().iterator(); iter.hasNext(); )  {
	    		Record record = (Record)iter.next();
	    		if ( !record.isModified() )
	    			continue;
	    		DataSource ds = record.getRecordSetType().getDataSource();
		    	// The revision field is set on every modified record before the records are sorted
		    	// by state.
		    	try {
		    		((ModifiedRecord)record).setRevisionField( this );
	    		}
	    		catch ( EpiDataException ex )  {
	    			throw new UnitOfWorkException( ex  );
	    		}
	    		if ( !dataSources.containsKey( ds ) )
	    			dataSources.put( ds, ds );
	    		switch ( record.getRecordState() )  {
	    	    	case Record.RECORD_STATE_NEW :
	   					newRecords.add( record );
	       				allModNotDeletedRecords.add( record );
	    				break;
	    	    	case Record.RECORD_STATE_DIRTY :
	       				updatedRecords.add( record );
	       				allModNotDeletedRecords.add( record );
	    				break;
	    				
	    			case Record.RECORD_STATE_OBSOLETED :
	   					obsoletedRecords.add( record );
	       				allModNotDeletedRecords.add( record );
	    				break;
	    	    	
	    	    	case Record.RECORD_STATE_DELETED :
	    				deletedRecords.add( record );
	    				break;
	    				
	    			case Record.RECORD_STATE_NEW_DELETED :
	    			case Record.RECORD_STATE_NOT_FOUND : 
	    				break;
	    				
	    			// States 6 and 7 are skipped. Any other state not listed here fails the
	    			// assertion.
	    			default:
	    				Assert.assertCondition( false,
	    					"Invalid record state " + record.getRecordState() );
	    		}
	    	}
    	}
    	// Sized by data source count. The logging data source may add one more entry.
    	HashMap conns = new HashMap( dataSources.size() );
    	HashMap openTransactions = new HashMap( dataSources.size() );
    	ArrayList committedTransactions = new ArrayList( dataSources.size() );	// data sources committed
    	
    	ISyncTransaction syncTran = null;
    	try {
	    	if ( _syncMgr != null )  {
	    		DataSource logDS = _syncMgr.getLoggingDataSource();
	    		// The sync logging data source gets a connection and transaction like the others,
	    		// so log writes commit together with the data.
	    		if ( logDS != null && !dataSources.containsKey( logDS ) )
	    			dataSources.put( logDS, logDS );
	    		syncTran = _syncMgr.beginTransaction();
	    	}
	
	    	for ( Iterator e = dataSources.keySet().iterator(); e.hasNext(); )  {
	    		DataSource ds = (DataSource)e.next();
	    		// A transaction is begun on each data source before any SQL runs. openTransactions
	    		// tracks the ones not yet committed, so only those are rolled back on failure.
	    		DPConnection conn = getConnection( ds );
    			conns.put( ds, conn );
	    		beginTransaction( ds, conn );
	    		openTransactions.put( ds, conn );
	    	}
	
			HashMap updateWithWhereSupport = new HashMap( dataSources.size() );
			HashMap deferredOptLockCheck = new HashMap();
	    	// At isolation level 0, optimistic-lock checks for updated records run before any SQL
	    	// is written.
	    	if ( _isolationLevel == UnitOfWork.TRANSACTION_OPTIMISTIC )  {
	    		for ( int i = 0; i < updatedRecords.size(); i++ )  {
		    		ModifiedRecord record = (ModifiedRecord)updatedRecords.get( i );
		    		ImmutableRecord originalRecord = record.getOriginalRecord();
					RecordSetType rst = record.getRecordSetType();
					if ( rst.isLockingOptimistic() )  {
						Record dbRecord = new ImmutableRecord( rst, originalRecord.getPrimaryKey() );
		    			ArrayList fieldsToFetch;
		    		    // Revision-based locking compares only the revision field. Otherwise only
		    		    // fields that were changed and also fetched originally are compared.
		    		    // Unfetched fields have no old value to check.
		    		    if ( rst.isLockingRevisionBased() )  {
		    		        // if is revision-based, fetch only the revision
			    			fieldsToFetch = new ArrayList( 1 );
							int revisionFieldIndex = rst.getRevisionFieldIndex();
							Assert.assertCondition( revisionFieldIndex >= 0 );
							fieldsToFetch.add( rst.getField( revisionFieldIndex ) );
						}
		    			else  {
		    				// determine whether/which fields to fetch
			    			fieldsToFetch = new ArrayList();
		    				for ( int k = 0; k < rst.getNumFields(); k++ )  {
		    					if ( record.hasFieldChanged( k ) && 
		    							record.getOriginalRecord().fieldFetched( k ) )
				    				fieldsToFetch.add( rst.getField( k ) );
		    				}
		    			}
		
						// check if we can run the update statement with optimistic lock
						DataSource rstDS = rst.getDataSource();
						// Support for an update with a where clause is read once per data source
						// and cached for the rest of this save.
						Boolean updateWithWhere = (Boolean)updateWithWhereSupport.get( rstDS );
				    	if ( updateWithWhere == null )  {
				    		// fetch supported & put into hashmap
							DPProperties props = rst.getUpdateInstance().getProperties( rstDS );
							updateWithWhere = new Boolean( props.get( DPProperties.MULTI_UPDATES_NO_JOIN ) );
							updateWithWhereSupport.put( rstDS, updateWithWhere );
				    	}
						
						// The check is deferred to updateRecord, which gets the fields to compare.
						// Otherwise the row is re-read now and compared.
						if ( updateWithWhere.booleanValue() )  {
							deferredOptLockCheck.put( record, fieldsToFetch );
						}
						else {
		    				
			    			Field[] fieldsToFetchArray = (Field[])fieldsToFetch.toArray( new Field[ 0 ] );
			    			DPConnection conn = (DPConnection)conns.get( rst.getDataSource() );
		    		    	BioDescriptor.internalFetch( conn,
		    		    		this, rst,
		    		            originalRecord.getRecordKey( 0 ), dbRecord, fieldsToFetchArray );
		    		    		
		    		    	boolean fieldsMatch = true;
		    		    	if ( rst.isLockingRevisionBased() )  {	// compare just rev
		    					int revisionFieldIndex = rst.getRevisionFieldIndex();
		    					Integer oldRev = (Integer)originalRecord.getField( revisionFieldIndex );
			    				fieldsMatch = oldRev.equals( dbRecord.getField( revisionFieldIndex ) );
				    			// On a match the new revision is the old one plus one, for example
				    			// 5 becomes 6.
				    			if ( fieldsMatch )
				    				record.modifyField( revisionFieldIndex,
				    					IntegerConstants.getInteger( oldRev.intValue() + 1 ) );
		    		    	}
		    		    	else {	// compare all fields
			    		    	for ( int k = 0; k < rst.getNumFields(); k++ )  {
			    		    		if ( record.hasFieldChanged( k )
			    		    		         && originalRecord.fieldFetched( k )
					    		         && ( ( originalRecord.getField( k ) == null && dbRecord.getField( k ) != null )
			    		                      || ( originalRecord.getField( k ) != null && 
			    		                        !originalRecord.getField( k ).equals( dbRecord.getField( k ) ) ) ) )
			    		    			fieldsMatch = false;
									if ( !fieldsMatch )
			    		    			break;
			    		    	}
		    		    	}
		    		        // Any mismatch aborts the whole save, and every open transaction is
		    		        // rolled back.
		    		        if ( !fieldsMatch ) {
		    		            throw new OptimisticLockFailureException( rst.getRecordSetName(),
			    	                originalRecord.getRecordKey( 0 ).toString(), getBiosForRecord( record ) );
		    		        }
		    			}
		    		}
	    		}
	    	}
	    	
	    	
	    	// perform SQL operations
	    	HashMap newKeys = new HashMap();
			ArrayList syncList = null;
			// Sync actions are queued in the same order the SQL runs and logged only after all SQL
			// has succeeded.
			if ( syncTran != null )
				syncList = new ArrayList( deletedRecords.size() + allModNotDeletedRecords.size() );
	
	    	if ( deletedRecords.size() > 0 )  {
	    		// Deletes run first, before inserts and updates, in the order returned by
	    		// getDepthOrder with true.
	    		ArrayList deleteOrder = getDepthOrder( deletedRecords, true );
	    		for ( int j = 0; j < deleteOrder.size(); j++ )  {
	    			ModifiedRecord record = (ModifiedRecord)deleteOrder.get( j );
					if ( syncTran != null )
						syncList.add( new SyncLogRecord( 0, record ) );
	    			deleteRecord( record, conns );
	    		}
	    	}
	
	   		if ( allModNotDeletedRecords.size() > 0 )  {
	   			ArrayList recordsForNextRound = new ArrayList();
	    		ArrayList recordOrder = getDepthOrder( allModNotDeletedRecords, false );
	    		ModifiedRecord record = (ModifiedRecord)recordOrder.get( 0 );	// loop by hand
	    		// Hand-driven loop: i only advances when no deferred record became ready. After
	    		// each record is handled, the first deferred record whose auto-key dependencies
	    		// are gone, or that has no non-key artificial fields, is processed next. Otherwise
	    		// the next record in depth order is taken. When i passes the end, record becomes
	    		// null and the loop stops.
	    		for ( int i = 0; i < recordOrder.size(); )  {
	    			switch ( record.getRecordState() )  {
	    				case Record.RECORD_STATE_NEW :
	    				case Record.RECORD_STATE_DIRTY :
				    		if ( _autoKeyDependencies.getDependencies( record ) != null
	    					  && record.hasNonPrimaryKeyArtificialFields() )  {
				    			// Deferred because it both has auto-key dependencies and holds
				    			// non-key artificial fields. It is retried after each later record
				    			// is written.
				    			recordsForNextRound.add( record );
	    					}
	    					else  {
	    						if ( record.getRecordState() == Record.RECORD_STATE_NEW )  {
	    							if ( syncTran != null )
										syncList.add( new SyncLogRecord( 1, record ) );
	    							insertRecord( record, conns, newKeys );
	    						}
	    						else  {
		    						if ( hasNewValuesDifferentFromOldValues( record ) )  {
		    							if ( syncTran != null )
		    								syncList.add( new SyncLogRecord( 2, record ) );
			    						updateRecord( record, conns, deferredOptLockCheck );
		    						}
	    						}
	    					}
	    					break;
	    				case Record.RECORD_STATE_OBSOLETED :
	    					obsoleteRecord( record, conns );
	    					if ( syncTran != null )
		    					syncList.add( new SyncLogRecord( 2, record ) );
	    					break;
		    			default :
		    				Assert.assertCondition( false );
	    			}
	    			boolean incrI = true;
	    			for ( int j = 0; j < recordsForNextRound.size() && incrI; j++ )  {
	    				ModifiedRecord avlRecord = (ModifiedRecord)recordsForNextRound.get( j );
	    				if ( _autoKeyDependencies.getDependencies( avlRecord ) == null 
	    					|| !avlRecord.hasNonPrimaryKeyArtificialFields() )  {
	    					record = avlRecord;
	    					recordsForNextRound.remove( j );
	    					incrI = false;
	    				}
	    			}
	    			if ( incrI )
	    				record = ( ++i < recordOrder.size() ? (ModifiedRecord)recordOrder.get( i ) : null );
	    		}
	    		// Deferred records that never became ready mean their dependencies form a cycle.
	    		// This throws inside the try, so every open transaction is rolled back.
	    		if ( recordsForNextRound.size() != 0 )
	    			throw new UnitOfWorkException( "EXP_DATA_INSERT_CYCLES", 
	    				"Dependency cycle in inserted records", null );
	    	}
	    	
			if ( syncTran != null )  {
	    		((SyncTransaction)syncTran).set_hm( conns );
				if ( syncList != null )  {
					for ( int i = 0; i < syncList.size(); i++ )  {
						SyncLogRecord slr = (SyncLogRecord)syncList.get( i );
						switch ( slr._operation )  {
							case 0 :
				 				_syncMgr.logDeleteAction( syncTran, slr._record );
				 				break;
							case 1 :
				 				_syncMgr.logInsertAction( syncTran, this, slr._record );
				 				break;
							case 2 :
				 				_syncMgr.logUpdateAction( syncTran, this, slr._record );
				 				break;
							default:
								Assert.assertCondition( false, "Invalid value for sync operation " + slr._operation );
								break;
						}
					}
				}
		 			
				for ( int i =0; i < _registeredSyncRelUpdates.size(); i++ )  {
					SyncRelUpdate sru = (SyncRelUpdate)_registeredSyncRelUpdates.get( i );
					if ( sru._ifmat != null )  {
						ArrayList rtes = sru._ifmat.getRelationshipTypeElements();
						int startIndex = 0;
						Record currRecord = null;
						Record alignmentRecord = null;
						// Finds the first relationship element whose source record set is the type
						// of either record. That record becomes the alignment record, and the walk
						// starts at the next element.
						for ( ; startIndex < rtes.size(); startIndex++ )  {
							RelationshipTypeElement rte = (RelationshipTypeElement)rtes.get( startIndex );
							RecordSetType srcRST = rte.getSourceFieldSet().getRecordSetType();
							if ( srcRST == sru.getRelatedRecord().getRecordSetType() )  {
								currRecord = sru.getModifiedRecord();
								alignmentRecord = sru.getRelatedRecord();
								break;
							}
							else if ( srcRST == sru.getModifiedRecord().getRecordSetType() )  {
								currRecord = sru.getRelatedRecord();
								alignmentRecord = sru.getModifiedRecord();
								break;
							}
						}
						// If neither record's type is a source in the path, nothing is logged for
						// this update.
						if ( alignmentRecord != null )  {
							List alignmentIDs = 
								getAlignmentIDs( alignmentRecord, conns, false );
							logImplicitRelationshipChanges( syncTran, startIndex + 1, currRecord, conns, alignmentIDs, rtes );
						}
					}
					else  {
						// Updates without an indirect attribute are logged as explicit
						// relationship changes against the parent's alignment IDs.
						_syncMgr.logExplicitRelationChangeAction(
							syncTran, this, sru._child, getAlignmentIDs( sru._parent, conns, false ) );
					}
				}
	 			_syncMgr.commitTransaction( syncTran, (DPConnection)conns.get( _syncMgr.getLoggingDataSource() ) );
	 			// Cleared right after the sync commit, so a later failure in the SQL commits does
	 			// not roll back a sync transaction that has already committed.
	 			syncTran = null;
			}
			
			// Cleared only on the success path. After a failure the registered relationship
			// updates remain for the next save.
			_registeredSyncRelUpdates.clear();
			
			// if no more exceptions commit the actual SQL transactions
			for ( Iterator iter = conns.keySet().iterator(); iter.hasNext(); )  {
				DataSource ds = (DataSource)iter.next();
				commitTransaction( ds, (DPConnection)conns.get( ds ) );
				openTransactions.remove( ds );
                someTransactionsCommitted = true;
                committedTransactions.add( ds );
			}
            allTransactionsCommitted = true;
	    	
	    	// fix key ids for newly added records
	    	saveFixBios( newKeys );
    	}
    	catch ( Exception ex )  {
    		// knock out syncMgr if not null
    		if ( syncTran != null )
    			_syncMgr.rollbackTransaction( syncTran );
 
    		if ( ex instanceof  DPException )  {}
    		if ( ex instanceof EpiDataException )  {}

    		EpiDataException ex2 = null;
    		try {
		    	for ( Iterator iter = openTransactions.keySet().iterator(); iter.hasNext(); )  {
					DataSource ds = (DataSource)iter.next();
		    		rollbackTransaction( ds, (DPConnection)conns.get( ds ) );
		    	}
    		}
    		catch ( EpiDataException ex1 )  {
    			ex2 = ex1;
    		}

            if ( ex2 != null )  {
                _logger.warn( ex2 );
    		}

            // A failure after every data source committed (for example in saveFixBios) cannot be
            // undone. It is reported as an after-commit error and never wrapped twice.
            if ( allTransactionsCommitted )  {
                if ( ex instanceof UnitOfWorkErrorAfterCommitException )
                    throw (UnitOfWorkErrorAfterCommitException)ex;
                throw new UnitOfWorkErrorAfterCommitException ( ex );
            }
            else {
                // Some data sources committed and the rest were rolled back. The message lists
                // both sets, each joined with ", ", for example "A, B" and "C".
                if ( someTransactionsCommitted )  {
                    StringBuffer dsComm = new StringBuffer();
                    for (int ii = 0; ii < committedTransactions.size(); ii++) {
                        DataSource ds = (DataSource)committedTransactions.get(ii);
                        if(ii > 0) {
                            dsComm.append(", ");
                        }
                        dsComm.append(ds.getName());
                    }

                    StringBuffer dsAbort = new StringBuffer();
                    boolean firstElem = true;
                    for(Iterator it = openTransactions.keySet().iterator( ); it.hasNext( ); ){
                        DataSource ds = (DataSource)it.next( );
                        if ( firstElem )
                            firstElem = false;
                        else
                            dsAbort.append( ", " );
                        dsAbort.append( ds.getName() );
                    }

                    throw new UoWUserException( "EXP_DATA_UOW_PARTIAL_SAVE",
                        "The save operation involved changes to more than one data source, " +
                        "and the requested operation was able to commit changes only to some of those before encountering an exception.\n\t" +
                                    "Data sources committed {0}," +
                                    "\n\tData sources aborted {1}. Please inform your Acmesoft administrator about this error.",
                        new Object[] {dsComm.toString(), dsAbort.toString()}, ex );
                }
                if ( ex instanceof UnitOfWorkException )
                    throw (UnitOfWorkException)ex;
                throw new UnitOfWorkException ( ex );
            }
    	}
    	finally {
    	    // Every connection opened in this save is closed, whether it committed, rolled back or
    	    // failed.
    	    for ( Iterator iter = conns.values().iterator(); iter.hasNext(); )
    	        closeConnection( (DPConnection)iter.next() );
    	}
    	
    	// Reached only when the save succeeded, since the catch always throws. Dependencies are
    	// kept after a failed save.
    	_autoKeyDependencies = new AutoKeyDependencyList();
    	
    	return allTransactionsCommitted;
    	
    }

  private static final int SYNC_DELETE = 0;
  private static final int SYNC_INSERT = 1;
  private static final int SYNC_UPDATE = 2;


  /** Create a UnitOfWork for the given application name with the given transaction isolation level. 
   *  <p>
   *
   *  @param applicationName the name of the application
   *  @param transactionIsolationLevel the level of transaction isolation.
   *    Valid values are 0 to 7.
   *
   *  @throw EpiDataError if the application isn't found or the isolation level is invalid
   */
  public UnitOfWorkImpl(String applicationName,int transactionIsolationLevel,EpnyServiceContext ctxt)
  {
    Application app = ApplicationManager.getApplication(applicationName);
    if (app == null)
    {
      throw new EpiDataError("EXP_DATA_APP_NOT_FOUND",
           "Application ''{0}'' not found",
           new Object[]{applicationName});
    }

	// The read-only wrapper is created before init and wraps this same instance.
	_readOnlyWrapper = new ReadOnlyUnitOfWork(this);
    init(app,transactionIsolationLevel,ctxt);
  }


  /** Create new UnitOfWork and recreate UOW from persisted state.
   *  @param state Previous UOW state as a UnitOfWorkState instance.
   *  @param ctxt an EpnyServiceContext
   */
  public UnitOfWorkImpl(UnitOfWorkState state, int tranIsoFlag, EpnyServiceContext ctxt)
  {
    this( new UnitOfWorkStateImpl(state), tranIsoFlag, ctxt );
  }

  /** Recreate a UnitOfWork from a captured state */
  protected UnitOfWorkImpl( UnitOfWorkStateImpl uows, int tranIsoFlag, EpnyServiceContext ctxt )
  {
    // createRecordsFromSessionCache must run before initBios so that the records exist when the
    // Bios and their relationships are rebuilt from them.
    this( uows.getApplicationName(), tranIsoFlag, ctxt );

    // Deserialize Bio data into in memory persistent objects
    // Order of invocation of methods is important here, put new BIOs into UOW BIO cache,
    // then recreate relationships.
    createRecordsFromSessionCache(uows);
    initBios(uows);
  }


  protected void init(Application application,int transactionIsolationLevel, EpnyServiceContext svcCtxt)
  {
    setServiceContext(svcCtxt);

    _saving = false;
    _application = application;
    _recordStore = new LocalCache(this);
    _bioCache = Collections.synchronizedMap(new HashMap());
    _recordCollections = Collections.synchronizedMap(new HashMap());
    _dependencies = new DependencyList();
    _relDependencies = new RelationshipDependencyList();
    _autoKeyDependencies = new AutoKeyDependencyList();

    _isLightWeight = false;
    if (! _isLightWeight)
    {
      // Only levels 0 to 7 are accepted. Anything else, such as -1 or 8, throws EpiDataError
      // before any field is set from it.
      if ((transactionIsolationLevel < 0) || 
          (transactionIsolationLevel > 7))
      {
        throw new EpiDataError("EXP_DATA_UOW_INVALID_ISOLATION",
             "Invalid transaction isolation level {0}",
             new Object[]{IntegerConstants.getInteger(transactionIsolationLevel)});
      }
      _isolationLevel = transactionIsolationLevel;
      // Isolation levels 2 through 5 inclusive turn on pessimistic locking. For example, level 1
      // or 6 stays optimistic, and level 3 is pessimistic.
      _isPessimisticLockingLevel = 
      	_isolationLevel >= 2
        	&& _isolationLevel <= 5;
    }

    // If the sync manager service cannot be obtained, _syncMgr is left null, so code using it must
    // allow for null.
    try
    {
      _syncMgr = (SyncTransactionManagerProxyService)
                   svcCtxt.getStartupService("SyncTransactionManagerProxyService");
    }
    catch (Exception e)
    {
      _syncMgr = null;
    }
  }

  protected final GlobalCache getGlobalCache() {
    return GlobalCache.getInstance();
  }


  /**
   * Rebuilds the Bios from a captured state in a fixed order: saved Bios go into the cache first,
   * then new Bios are created and then populated, then deletes are replayed, then updates. A
   * failure for one Bio does not stop the rest; its EpiDataException is stored in _restoredBios
   * under its BioRef in place of the Bio.
   */
  private synchronized void initBios(UnitOfWorkStateImpl uows) {
    int numBios = uows.getNumBioStates();

    ArrayList newBioStates = new ArrayList();
    HashMap modifiedBioStates = new HashMap();
    HashMap deletedBioStates = new HashMap();
    
    // we need to process updates and deletes *after* inserts so
    // the relationships can have the latest set of data
    for (int i=0; i<numBios; i++) {
      BioState bioState = uows.getBioState(i);

      if (bioState instanceof SavedBioState) {
        SavedBioState savedBioState = (SavedBioState)bioState;

        String bioTypeName = savedBioState.getBioTypeName();
        Object[] keyValues = savedBioState.getKeys();
        int[] revs = savedBioState.getRevs();

        BioDescriptor desc =
            _application.getMetadata().getBioType(bioTypeName).getBioDescriptor();

        // Index 0 holds the primary record key and is the one used for the BioKey. A null entry in
        // keyValues gives a null RecordKey at that position.
        RecordKey rkeys []= new RecordKey[keyValues.length];

        for (int j=0; j<rkeys.length; j++) {
          rkeys[j] =
              keyValues[j] != null ? new RecordKey((Object[])keyValues[j], desc.getPrimaryKeyFieldSet())
                                   : null;
        }

        BioKey bkey = new BioKey(desc, rkeys[0]);

        // don't create BIOs that were deleted in the previous UOW
        BioRef bioRef = BioRefImpl.createBioRef(bioTypeName, rkeys[0], _application.getMetadata());
        // Bios removed in the captured state are not recreated, but their modify or delete state
        // is still recorded below.
        if (!uows.isRemoved(bioRef)) {
          initBio(bioTypeName, keyValues, revs, savedBioState.permissionsChecked());
        }

        if (bioState instanceof ModifiedBioState) {
          modifiedBioStates.put(bkey, bioState);
        }
        else if (bioState instanceof DeletedBioState) {
          deletedBioStates.put(bkey, bioState);
        }
      }
      else if (bioState instanceof NewBioState) {
        newBioStates.add(bioState);
      }
    } // for


    // first pass, create top level BIO for all new bios so the latest ones (in the superclass
    // hierarchy) can keep track of the BioRefs.
    _restoredBios.clear();
    Iterator it = newBioStates.iterator();
    while (it.hasNext()) {
      NewBioState newBioState = (NewBioState)it.next();
      BioRef newBioRef = getBioRefForRegisteredNewBio(newBioState.getBioTypeName(),
                                                      newBioState.getInternalKey());
      try {
        BioImpl newBio = (BioImpl)createBio(newBioState.getBioTypeName());
        _restoredBios.put(newBioRef, newBio);
      }
      catch (EpiDataException ede) {
        _restoredBios.put(newBioRef, ede);
      }
    }

    // after creating the BIOs, we need to repopulate values that could
    // reference BIOs that may not exist when the NewBioState is persisted.
    // this is why we have this second pass for all NewBioState
    //
    // we also have to readd all the recorded references because the root BIOs
    // keep track of them. tricky...
    Iterator it2 = newBioStates.iterator();
    while (it2.hasNext()) {
      NewBioState newBioState = (NewBioState)it2.next();
      BioRef newBioRef = getBioRefForRegisteredNewBio(newBioState.getBioTypeName(),
                                                      newBioState.getInternalKey());

      try {
        Object restored = _restoredBios.get(newBioRef);
        // Entries with no Bio stored for this BioRef are skipped.
        if (!(restored instanceof BioImpl)) {
          // do not try to repopulate values for missing BIOs
          continue;
        }
        BioImpl newBio = (BioImpl)restored;
        
        String[] attrNames = newBioState.getAttributeNames();
        Object[] attrValues = newBioState.getAttributeValues();

        for (int attrIndex=0; attrIndex<attrNames.length; attrIndex++) {
          newBio.set(attrNames[attrIndex], attrValues[attrIndex]);
        }

        // The second pass sets attributes only after every new Bio exists, so values that refer to
        // other new Bios can resolve. The references are copied into an ArrayList because
        // Arrays.asList gives a fixed-size view.
        newBio.redoRecordedReferences(
            new ArrayList(Arrays.asList(newBioState.getRecordedReferences())),
            true);
      }
      catch (EpiDataException ede) {
        _restoredBios.put(newBioRef, ede);
      }
    } // for

    // deleted BIOs
    it = deletedBioStates.keySet().iterator();
    while (it.hasNext()) {
      BioKey bkey = (BioKey)it.next();
      DeletedBioState deletedBioState = (DeletedBioState)deletedBioStates.get(bkey);

      try {
        BioImpl bio = getFromBioCache(bkey);
        if (bio == null) {
          continue;
        }
        // Replaying a delete on a Bio that is already deleted is reported as an optimistic lock
        // failure. The exception is caught below and recorded for this Bio.
        if ( bio.isDeleted() ) {
          // Already deleted: report an optimistic lock failure
          OptimisticLockFailureException.BioInfo binfo = new OptimisticLockFailureException.BioInfo();
          binfo.addPrimaryRecordBio(bkey.getBioTypeName(), bkey.toString());
    
          throw new OptimisticLockFailureException(
                      bkey.getDescriptor().getPrimaryRecordSetType().getRecordSetName(),
                      bkey.getRecordKey().toString(), binfo);
        } 
    
        int obsoleteFlag = deletedBioState.getObsoleteFlag();
        // The obsolete flag captured with the delete is passed through unchanged.
        bio.delete(obsoleteFlag);
      }
      catch (EpiDataException ede) {
        BioRef bioRef = BioRefImpl.createBioRef(bkey.getBioTypeName(),
                                                bkey.getRecordKey(),
                                                _application.getMetadata());
        _restoredBios.put(bioRef, ede);
      }
    }
    
    // updated bios, do this last since relationships have been relinked
    // and deletes have been applied which might have effects on weak
    // relationships to the updated bios
    it = modifiedBioStates.keySet().iterator();
    // Updates are applied last, after relationships are relinked and deletes are applied, because
    // deletes can affect weak relationships to the updated Bios.
    while (it.hasNext()) {
      BioKey bkey = (BioKey)it.next();
      ModifiedBioState modifiedBioState = (ModifiedBioState)modifiedBioStates.get(bkey);
      try {

        String bioTypeName = modifiedBioState.getBioTypeName();
        Object[] keyValues = modifiedBioState.getKeys();
        int[] revs = modifiedBioState.getRevs();

        BioImpl bio = getFromBioCache(bkey);
        if (bio == null) {
          continue;
        }
        if ( bio.isDeleted() ) {
          // Already deleted: report an optimistic lock failure
          OptimisticLockFailureException.BioInfo binfo = new OptimisticLockFailureException.BioInfo();
          binfo.addPrimaryRecordBio(bkey.getBioTypeName(), bkey.toString());
    
          throw new OptimisticLockFailureException(
                      bkey.getDescriptor().getPrimaryRecordSetType().getRecordSetName(),
                      bkey.getRecordKey().toString(), binfo);
        } 
        
        String[] attrNames = modifiedBioState.getAttributeNames();
        Object[] attrValues = modifiedBioState.getAttributeValues();

        for (int attrIndex=0; attrIndex<attrNames.length; attrIndex++) {
          bio.set(attrNames[attrIndex], attrValues[attrIndex]);
        }

        bio.redoRecordedReferences(
            new ArrayList(Arrays.asList(modifiedBioState.getRecordedReferences())),
            true);
      }
      catch (EpiDataException ede) {
        BioRef bioRef = BioRefImpl.createBioRef(bkey.getBioTypeName(),
                                                bkey.getRecordKey(),
                                                _application.getMetadata());
        _restoredBios.put(bioRef, ede);
      }
    }
  }


  private void initBio(String bioTypeName, Object[] keyValues, int[] revs,
                       boolean permissionsChecked) {
    BioDescriptor desc =
        _application.getMetadata().getBioType(bioTypeName).getBioDescriptor();

    RecordKey rkeys []= new RecordKey[keyValues.length];

    for (int i=0; i<rkeys.length; i++) {
      rkeys[i] =
          keyValues[i] != null ? new RecordKey((Object[])keyValues[i], desc.getPrimaryKeyFieldSet())
                               : null;
    }

    BioKey bkey = new BioKey(desc, rkeys[0]);
    // An already cached Bio is reused rather than replaced. The permission flag below is applied
    // in either case.
    BioImpl bio = getFromBioCache(bkey);
    if (bio == null) {
      bio = new BioImpl(this, desc, rkeys, revs);
      storeInBioCache(bkey, bio);
    }

    // setReadAllowed is only ever called here, never cleared, so a later call with false leaves an
    // earlier grant in place.
    if (permissionsChecked) {
      // add the recorded permission checks that were executed
      // when the state was captured
      bio.setReadAllowed();
    }
  }



  void setServiceContext(EpnyServiceContext svcCtxt)
  {
    Assert.assertCondition( svcCtxt != null, "A unit of work may not be initialized with " +
            	"a null EpnyServiceContext" );
    _svcCtxt = svcCtxt;
    // If assertCondition does not stop a null context, _userInfo stays null instead of failing
    // here.
    _userInfo = svcCtxt != null ? new UserInfo( svcCtxt, this ) : null;
  }


  protected EpnyLocale getUserLocale() {
    // Returns null when there is no service context.
    return _svcCtxt != null 
      ? _application.getMetadata().getLocale(_svcCtxt.getUserContext().getLocale()) 
      : null;
  }

  /**
   * Create a new instance of the named Bio with its attribute defaults.
   *
   * @param bioTypeName  the bio-type to instantiate (e.g. shr.demographic.Person)
   * @return the newly created bio.
   */
  public Bio createBio(String bioTypeName) throws EpiDataException {
    // bios[0] is the Bio returned to the caller. Each Bio in the array is registered against it
    // and cached under its own descriptor and record key.
    BioImpl[] bios = BioImpl.createBioWithDefaults( this, bioTypeName );
    for (int i=0; i<bios.length; i++) {
      registerNewBio(bios[0], bios[i]);
      storeInBioCache(new BioKey(bios[i].getBioDescriptor(), bios[i].getRecordKey()), bios[i]);
    }

    return bios[0];
  }

  /**
   * Helper method for creating a Bio from a HelperBio.
   *
   * @param tempBio the HelperBio containing the attributes
   * @return the newly created Bio
   */
  public Bio createBio(HelperBio tempBio) throws EpiDataException {
    final Bio bio = createBio(tempBio.getTypeName());

    Attribute[] attrs = ((HelperBioImpl)tempBio).getAttributes();
    try {
      for (int i = 0; i < attrs.length; i++) {
        // Attributes never set on the HelperBio are skipped, so the new Bio keeps the defaults
        // from createBio.
        if (!attrs[i]._hasBeenSet) {
          continue;
        }
        Object value = attrs[i]._value;
        final int type = attrs[i]._type;

        // Only the first value of a multi-valued attribute is used, and an empty array becomes
        // null. For example, {a, b} sets a.
        if (attrs[i]._isMulti && (value != null)) {
          //Unwrap value
          Object[] v = (Object[]) value;
          value = (v.length == 0) ? null : v[0];
        }

        // 10 is the reference attribute type
        if (type == 10) {
          // A null value clears the reference, and a BioRef is fetched into this unit of work. A
          // non-empty HelperBio is created as a new Bio. An empty HelperBio or any other value
          // leaves the attribute unchanged.
          if (value == null) {
            bio.set(attrs[i]._attrName, null);
          } else if (value instanceof BioRef) {
            bio.set(attrs[i]._attrName, fetchBio((BioRef) value));
          } else {
            if ((value instanceof HelperBio) &&
                (!((HelperBio) value).isEmpty())) {
              bio.set(attrs[i]._attrName, createBio((HelperBio) value));
            }
          }
        } else {
          // Attributes marked as label-set are written through setLabel instead of set.
          if (attrs[i]._isLabelSet) {
            bio.setLabel(attrs[i]._attrName, value);
          } else {
            bio.set(attrs[i]._attrName, value);
          }
        }
      }
      return bio;
    } catch (EpiDataException ex) {
      bio.delete(2);  // delete this bio since it didn't initialize
      throw new EpiDataException("EXP_DATA_INIT_EXP", "Exception occurred while "
          + "trying to initialize the BIO of type {0} from HelperBIO",
          new Object[]{bio.getTypeName()}, ex);
    }
  }

  /**
   * Helper method for creating an array of Bios from a HelperBios.
   * If an Exception is thrown, any Bios that
   * have been created are removed from the UnitOfWork.
   *
   * @param tempBios the HelperBios containing the attributes
   * @return the newly created Bios
   */
  public Bio[] createBios(HelperBio[] tempBios) throws EpiDataException {
    Bio[] bios = new Bio[tempBios.length];
    try {
      for (int i = 0; i < tempBios.length; i++) {
        bios[i] = createBio(tempBios[i]);
      }
      return bios;
    } catch (EpiDataException ex) {
      // Bios already created in this call are deleted. The one that failed was already deleted
      // inside createBio(HelperBio). The original exception is rethrown unchanged.
      for (int i = 0; i < bios.length; i++) {
        if (bios[i] != null) {
          bios[i].delete(2);
        }
      }
      throw ex;
    }
  }

  /** Create a new instance of the named HelperBio with no attribute defaults on this UnitOfWork.
   *
   *  @param bioTypeName the BioType to instantiate (e.g. shr.demographic.Person)
   *  @return a new instance of the named HelperBio.
   *  @exception EpiDataException thrown if an error occurs
   */
  public HelperBio createHelperBio(String bioTypeName) throws EpiDataException {
    return createHelperBio(bioTypeName, false);
  } // end createHelperBio

  /** Create a new instance of the named HelperBio with attribute defaults on this UnitOfWork.
   *
   *  @param bioTypeName the BioType to instantiate (e.g. shr.demographic.Person)
   *  @return a new instance of the named HelperBio.
   *  @exception EpiDataException thrown if an error occurs
   */
  public HelperBio createHelperBioWithDefaults(String bioTypeName) throws EpiDataException {
    return createHelperBio(bioTypeName, true);
  } // end createHelperBioWithDefaults

  /**
   * Walks from the named type up through its superclasses, so the subtype's own attributes come
   * first. Names, types and defaults are parallel lists with one entry per attribute at the same
   * index. Defaults is null when populateDefaults is false.
   */
  protected HelperBio createHelperBio(String bioTypeName, boolean populateDefaults) throws EpiDataException {
    BioType bt = BioImpl.getBioTypeFromName(bioTypeName, this);
    ArrayList attrNames = new ArrayList(bt.getNumAllAttributes());
    ArrayList attrTypes = new ArrayList(bt.getNumAllAttributes());
    ArrayList defaults = populateDefaults ? new ArrayList(bt.getNumAllAttributes()) : null;
    while (bt != null) {
      AttributeType[] attrs = (AttributeType[])bt.getAttributeTypes().toArray( new AttributeType[0] );
      for (int i=0; i < attrs.length; i++) {
        int type = attrs[i].getAttributeType();
        attrNames.add(attrs[i].getName());
        attrTypes.add(IntegerConstants.getInteger(type));
        if (populateDefaults) {
          AttributeType attr = attrs[i];
          try {
            DefaultEvaluatorContext ctxt = DefaultEvaluatorFactory.getInstance().getDefaultEvaluatorContext(this,
                _svcCtxt, attr, 1);
            Object value = attr.getDefaultValue(ctxt);
            defaults.add(BioImpl.typeCast(value, type, attr, null));
          }
          catch (EpiException e) {
            // The first default that cannot be evaluated aborts the whole HelperBio.
            throw new EpiDataException("EXP_DATA_HELPER_BIO_DEFAULTS", "Unable to populate the default value for attribute"
          + " {0} for a helper bio of type {1}.", new Object[] {attr.getName(), bioTypeName}, e);
          }
        }
      }

      bt = bt.getSuperclass();
    }
    return new HelperBioImpl(bioTypeName, attrNames, attrTypes,
                             defaults);

  } // end createHelperBio


  /** Get my state() for this UnitOfWork.
   *  See UnitOfWorkState for details.
   */
  public UnitOfWorkState getState() throws EpiDataException {
    // Uncommitted Bios are left out, and the session cache is included.
    return getState( false, false );
  }

  /** Get my state() for this UnitOfWork. Allow state for all BIOs to be returned, including uncommitted BIOs
      See UnitOfWorkState for details.
   */
  public UnitOfWorkState getState( boolean keepUncommittedBios,
                                   boolean discardSessionCache )
      throws EpiDataException {
    // Serialize Bios into UOW state
    UnitOfWorkStateImpl uows = null;

    // Iterating a view of a synchronizedMap must hold the map's lock, or a concurrent change could
    // break the iteration.
    synchronized (_bioCache) {
      uows = new UnitOfWorkStateImpl(getApplicationName(), _bioCache.size());
      Iterator iter = _bioCache.values().iterator();
      while (iter.hasNext()) {
        BioImpl bio = (BioImpl)iter.next();
        bio.addBioState( uows, keepUncommittedBios );
      }
    }

    // The session cache is appended after all Bio states unless the caller discards it.
    if ( !discardSessionCache )
      addSessionCache( uows );

    return uows.getUOWState();
  }

}

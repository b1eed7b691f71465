package com.quaretec.shr.data.dm;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.access.DPDataProviderImpl;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.ecs.components.util.ECSSessionController;
import com.quaretec.shr.metadata.objects.bio.IndirectFieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

public class UnitOfWorkImpl extends DMLogger implements UnitOfWork, IConstants, Observer {

  protected int _isolationLevel;
  protected LocalCache _recordStore;
  protected java.util.Map _recordCollections;
  private Map _registeredNewSuperclassBiosByLLBio = Collections.synchronizedMap(new HashMap());
  private List _registeredNewBiosList = Collections.synchronizedList(new ArrayList());
  private List _preservedNewBios = Collections.synchronizedList(new ArrayList());
  private Map _restoredBios = Collections.synchronizedMap(new HashMap());
  private Map _managedStreams = Collections.synchronizedMap(new HashMap());
  private HashSet _dataProviders = new HashSet();
  private String _sessionId = null;
  private String _oldSessionId = null;

  private static class SyncRelUpdate {
    Record _parent;
    Record _child;
    IndirectFieldMappedAttributeType _ifmat;

    SyncRelUpdate(Record parent, Record child, IndirectFieldMappedAttributeType ifmat) {
      _parent = parent;
      _child = child;
      _ifmat = ifmat;
    }

    /**
     * The child is the record that gets modified; the parent is only related.
     */
    Record getModifiedRecord() {
      return _child;
    }

    Record getRelatedRecord() {
      return _parent;
    }
  }

  private static class SyncLogRecord {
    int _operation;
    ModifiedRecord _record;

    SyncLogRecord(int operation, ModifiedRecord record) {
      _operation = operation;
      _record = record;
    }
  }

  public static interface IDummyContext {
  }

  private static class RecordComparator implements Comparator {
    public boolean equals(Object o) {
      return o instanceof RecordComparator;
    }

    /**
     * Sorts by record set name, then by record state. Both arguments must be ModifiedRecord.
     * States are small ints, so the subtraction cannot overflow.
     */
    public int compare(Object o1, Object o2) {
      Assert.assertCondition(o1 instanceof ModifiedRecord && o2 instanceof ModifiedRecord);
      ModifiedRecord r1 = (ModifiedRecord) o1;
      ModifiedRecord r2 = (ModifiedRecord) o2;

      RecordSetType rst1 = r1.getRecordSetType();
      RecordSetType rst2 = r2.getRecordSetType();

      int res = rst1.getName().compareTo(rst2.getName());
      if (res != 0)
        return res;

      // Same record set: order by record state
      res = r1.getRecordState() - r2.getRecordState();
      if (res == 0 && r1.getRecordState() == 4) {
        return res;
      } else {
        return res;
      }

    }
  }

  private class PessimisticConnection {
    DPConnection _conn;
    DataSource _ds;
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
              524288L, new Object[]{is, conn});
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
              524288L, new Object[]{is, conn});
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

    if (_isolationLevel == 0) {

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
              case 2:
              case 6:
              case 7:
                // no lock check for these states
                break;

              case 3:
                allModNotNewRecords.add(record);
                break;

              case 4:
                allModNotNewRecords.add(record);
                break;

              case 5:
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


}

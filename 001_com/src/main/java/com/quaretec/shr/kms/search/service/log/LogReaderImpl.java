/*
 * Takes a snapshot of the km_search_log table as three sets of bio refs: deletes (flag 'd'),
 * updates (flag 'u' with a km_search_index row) and inserts (flag 'u' without one). The snapshot
 * covers only rows older than one timestamp. init must run before any other method, because it
 * fills the sets and that timestamp. getInserted and getUpdated wrap their sets in RecordIterator,
 * whose callback removes refs that could not become records, so the sets shrink while the caller
 * iterates. done then deletes the log rows whose refs remain in a set and passes inserts and
 * deletes to IndexManager in one unit of work.
 */
package com.quaretec.shr.kms.search.service.log;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.UOWIllegalSaveException;
import com.quaretec.shr.data.error.UnitOfWorkErrorAfterCommitException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * {@link com.quaretec.shr.kms.search.service.log.LogReader LogReader} implementation.
 * Wraps collection of bio refs with differentiation between inserts, deletes and updates;
 * tries to create collection {@link com.quaretec.shr.kms.search.Record record} objects. 
 */

class LogReaderImpl implements LogReader,Serializable {
  Set inserts;
  Set deletes;
  Set updates;
  /**
   * Cutoff for every query here and in deleteLogBios. Log rows written at or after it are left for
   * the next snapshot.
   */
  Calendar _timestamp;
  
  protected static ILoggerCategory _logger=LoggerFactory.getInstance(LogReaderImpl.class);
  
  LogReaderImpl() {
  }

  /**
   * Each query keeps only rows with last_update_date strictly before _timestamp. Each result is
   * cut to Log.BATCH_SIZE rows by reduce2Refs.
   */
  void init() throws EpiException { 
    BioService bs=null;
    try {
      bs=getTempUnitOfWork();
      UnitOfWork uow = bs.getUnitOfWork();
      
      // Read once, so the three queries and the later cleanup in done all see the same set of
      // rows.
      _timestamp = uow.getCurrentTimeFromMetadata();
      
      BioCollection c = uow.findByQuery(new Query("km_search_log","km_search_log.flag = 'd' AND "+
          "km_search_log.last_update_date < "+QueryHelper.getDateString(_timestamp),
          "km_search_log.kmsearchlog_id"));
      // Built first with an empty filter because updates and inserts are filtered against it. A
      // ref logged with both 'd' and 'u' ends up only in deletes.
      deletes = reduce2Refs(c,Collections.EMPTY_SET);
      
      c = uow.findByQuery(new Query("km_search_log","km_search_log.flag = 'u' AND "+
          "EXISTS s in km_search_index : (s.bio_ref = km_search_log.bio_ref)"+
          " AND km_search_log.last_update_date < "+QueryHelper.getDateString(_timestamp),
          "km_search_log.kmsearchlog_id"));
      updates = reduce2Refs(c,deletes);
      
      c = uow.findByQuery(new Query("km_search_log","km_search_log.flag = 'u' AND "+
          "NOT EXISTS s in km_search_index : (s.bio_ref = km_search_log.bio_ref)"+
          " AND km_search_log.last_update_date < "+QueryHelper.getDateString(_timestamp),
          "km_search_log.kmsearchlog_id"));
      inserts = reduce2Refs(c,deletes);
    }
    finally {
      // A cleanup failure is printed and swallowed, so it cannot replace an exception thrown by
      // the queries above.
      try {
        if (bs != null) {
          bs.cleanup();
        }
      }
      catch (RuntimeException re) {
        System.out.println(re);
      }
    }
  }
  
  private BioService getTempUnitOfWork() throws EpiDataException,EpiException {
    // Uses a TRANSACTION_TEMP unit of work, which suits init and its read-only queries.
    return BioServiceUtil.getBioService(System.getProperty("application.name"), UnitOfWork.TRANSACTION_TEMP);
  }
  
  /**
   * Reads only the bio_ref attribute of the first Log.BATCH_SIZE rows. Each row is an Object[]
   * whose element 0 is the ref. Duplicates collapse in the set. For example, rows A, B, A with
   * filter {B} give {A}.
   */
  private Set reduce2Refs(BioCollection coll,Set filter) throws EpiDataException {
  //TODO : find less memory/processor intensive way to build Set of BioRefs from collection of Bios 
    Set result=new HashSet(127);
    Object[] attrs = coll.getAttributes(new String[] {"bio_ref"},0,Log.BATCH_SIZE);
    for (int i = 0; i < attrs.length; i++) {
      BioRef ref=(BioRef)((Object[])attrs[i])[0];
      if (!filter.contains(ref)) {
        result.add(ref);
      }
    }
    return result;
  }
    
  /**
   * Any ref the iterator cannot turn into a record is removed from inserts. Its log row then
   * survives done and is retried on the next snapshot.
   */
  public Iterator getInserted() {
    final Iterator insertsIter=inserts.iterator();
    return new RecordIterator(insertsIter) {
      protected void currentBioRefNotConsumed(BioRef ref,boolean bioDidNotExist) {
        insertsIter.remove();
      }
      public void remove() {
        insertsIter.remove();
      }
    };
  }

  public Iterator getUpdated() {
    final Iterator updatesIter=updates.iterator();
    return new RecordIterator(updatesIter) {
      // A bio that is missing or deleted stays in updates, so done still deletes its log row. A
      // failed conversion is dropped, so its row stays for a retry.
      protected void currentBioRefNotConsumed(BioRef ref,boolean bioDidNotExist) {
        if (!bioDidNotExist) {
          updatesIter.remove();
        }
      }
      public void remove() {
        updatesIter.remove();
      }
    };
  }

  /**
   * Deleted refs need no record, so the plain set iterator is returned.
   */
  public Iterator getDeleted() {
    return deletes.iterator();
  }

  /**
   * Log-row deletions and index changes are staged in one unit of work and saved once. If staging
   * throws, the method returns before save, and the finally block still cleans up the service.
   */
  public void done() {
    BioService bs=null;
    try {
      UnitOfWork uow=null;
      try {
        // The default transaction is used here rather than TEMP, because the staged changes must
        // be saved.
        bs=BioServiceUtil.getBioService(System.getProperty("application.name"));
        uow=bs.getUnitOfWork();
        deleteLogBios(uow);
        IndexManager.insert(inserts,uow);
        IndexManager.delete(deletes,uow);
      }
      catch (EpiDataException e) {
        if (_logger.isWarnEnabled()) {
          _logger.warn("LOG_KMS_INDEXING_DID_NOT_CLEANUP",
              "KMS Index Log could not move records from the log table to the index table. It will redo indexing and cleaning up of these records during next scheduled job.",e);
        }
        retrySavingIndexBios();
        return;
      }
      catch (EpiException e) {
        retrySavingIndexBios();
        return;
      }
      
      // Save failures are logged and not rethrown, so the caller sees done complete normally.
      try {
        uow.save();
      }
      catch (UOWIllegalSaveException e) {
        if (_logger.isWarnEnabled()) {
          _logger.warn("LOG_KMS_INDEXING_DID_NOT_CLEANUP",
              "KMS Index Log could not move records from the log table to the index table. It will redo indexing and cleaning up of these records during next scheduled job.",e);
        }
      }
      catch (UnitOfWorkErrorAfterCommitException e) {
        if (_logger.isWarnEnabled()) {
          _logger.warn("LOG_KMS_INDEXING_DID_NOT_CLEANUP",
              "KMS Index Log could not move records from the log table to the index table. It will redo indexing and cleaning up of these records during next scheduled job.",e);
        }
      }
      catch (UnitOfWorkException e) {
        retrySavingIndexBios();
        if (_logger.isWarnEnabled()) {
          _logger.warn("LOG_KMS_INDEXING_DID_NOT_CLEANUP",
              "KMS Index Log could not move records from the log table to the index table. It will redo indexing and cleaning up of these records during next scheduled job.",e);
        }
      }
    }
    finally {
      if (bs != null) {
        bs.cleanup();
      }
    }
  }
  
  private void retrySavingIndexBios() {
  }
  
  /**
   * Scans at most Log.BATCH_SIZE rows older than _timestamp. A row is marked for deletion when its
   * ref is still in any of the three sets. The deletions take effect only when done calls
   * uow.save.
   */
  private void deleteLogBios(UnitOfWork uow) throws EpiDataException {
    BioCollection logs=
      uow.findByQuery(new Query("km_search_log","km_search_log.last_update_date < "+QueryHelper.getDateString(_timestamp),"km_search_log.kmsearchlog_id"));
    for (int i=0; i < logs.size() && i < Log.BATCH_SIZE; i++) {
      Bio logBio=logs.elementAt(i);
      BioRef bioRef=(BioRef)logBio.get("bio_ref");
      if (deletes.contains(bioRef) || updates.contains(bioRef) || inserts.contains(bioRef)) {
        logs.elementAt(i).delete();
      }
    }
  }

  /**
   * Nothing is held between calls: init, done and each record fetch obtain and clean up their own
   * BioService.
   */
  public void close() {
  }
}

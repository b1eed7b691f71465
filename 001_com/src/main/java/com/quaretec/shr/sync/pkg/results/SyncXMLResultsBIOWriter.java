/*
 * Writes sync results through the inherited unit of work _uow. Each method creates a Bio for one
 * entity and sets the caller's values fld under a field list from IXMLSyncResultsWriter. Any
 * Throwable, Errors included, is logged and rethrown as a SyncException that keeps it as the
 * cause. Only write calls _uow.save().
 */
package com.quaretec.shr.sync.pkg.results;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class SyncXMLResultsBIOWriter extends SyncAbstractXMLSyncResultsWriter {

    static private ILoggerCategory _log = LoggerFactory.getInstance(SyncXMLResultsBIOWriter.class);

    /**
     * Writes a new sync result record to the database
     */
    public void write(Object fld[]) throws SyncException {

      try {
        Bio rBio = this._uow.createBio("e_sync_results");
        rBio.set(IXMLSyncResultsWriter._srfields, fld);
        // Saving here applies only to write; the other two methods leave the bio they create in
        // _uow without calling save.
        this._uow.save();
      }
      catch (Throwable t) {
        // All three methods share this message key, so the log entry alone does not tell which
        // entity failed; the attached throwable does.
        _log.error("EXP_XMLRESULTSBIOWRITER", "Error writing results: ", t);
        throw new SyncException("EXP_XMLRESULTSBIOWRITER", "Error writing results: ", t);
      } 

    }

    /**
     * Writes Transaction-level results
     * 
     * @param fld  Column population values
     */
    public void writeTransaction(Object fld[]) throws SyncException {

      try {
          // The bio is created and populated only; no save follows in this method.
          Bio txBio = this._uow.createBio("e_sync_transaction_results");
          txBio.set(IXMLSyncResultsWriter._strfields, fld);
      }
      catch (Throwable t) {
        _log.error("EXP_XMLRESULTSBIOWRITER", "Error writing results: ", t);
        throw new SyncException("EXP_XMLRESULTSBIOWRITER", "Error writing results: ", t);
      }
    }

    /**
     * Writes Action results
     *  
     * @param fld  Column population values
     * 
     */
    public void writeActionResults(Object fld[]) throws SyncException {

      try {
          Bio aBio = this._uow.createBio("e_sync_action_results");
          aBio.set(IXMLSyncResultsWriter._sarfields, fld);
      }
      catch (Throwable t) {
        _log.error("EXP_XMLRESULTSBIOWRITER", "Error writing results: ", t);
        throw new SyncException("EXP_XMLRESULTSBIOWRITER", "Error writing results: ", t);
      }
    }
    
}

/*
 * Replays synchronized INSERT and DELETE actions for e_sequence records against the unit of work
 * held in _uow. replay checks the bio type, the action type and the column count. It then hands
 * the action's value list to createBio or deleteBio and turns the outcome into a SyncStatus. Both
 * helpers log data errors and rethrow them as EpiException. replay catches any exception raised
 * inside its try block and reports it as a failed status, so those failures never reach the caller
 * as exceptions.
 */
package com.quaretec.shr.sync.plugins.replay;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.List;

/**
 * A specialized BioReplay for replaying Sequence records during synchronization
 */
public class SequenceReplayImpl
   extends BioReplay
{

   /**
    * Minimum number of action values an INSERT must carry, matching the four columns createBio
    * copies; only the count is checked, so four values with unrelated column names still pass.
    */
   public static final int NUM_COLUMNS_SEQ_ITEM = 4;

   /**
    * @see BioReplay#replay(SyncAction, SyncTransaction, BioType, SyncStatus, SyncReplayState)
    */
   public SyncStatus replay(SyncAction action, SyncTransaction txn, BioType bioType, SyncStatus txStatus, 
      SyncReplayState state) throws com.quaretec.shr.sync.SyncException
   {
      // One status object is built up front and returned by every branch, with its code and
      // message id set to match the outcome.
      SyncStatus actionStatus = new SyncStatus(txStatus, action, null, null, null, null);
      // The name comparison is exact and case-sensitive, and any other bio type fails before the
      // unit of work is touched.
      if (!bioType.getName().equals("e_sequence"))
      {
          // If not a Sequence, return failure
         actionStatus.setStatusCode(SyncConstants.STATUS[4]);
         actionStatus.setStatusId("EXP_BIO_TYPE_NOT_SEQUENCE_ITEM", "Invalid sequence item encountered during synchronization {0}", bioType.getName());
         return actionStatus;
      }
      UnitOfWork uow = _uow;
      try
      {
         // A raw List of SyncActionValue entries; a null list is treated the same as a too-short
         // one in both branches.
         List values = action.getActionValues();
         String actionType = action.getActionTypeString();
         // Action types are compared exactly, so only the literal INSERT and DELETE are handled;
         // anything else, including null, falls to the unknown-action branch.
         if ("INSERT".equals(actionType))
         {
            // Action = INSERT
            if (values == null || values.size() < NUM_COLUMNS_SEQ_ITEM)
            {
               actionStatus.setStatusCode(SyncConstants.STATUS[4]);
               actionStatus.setStatusId("EXP_SEQ_ITEM_INSUFFICIENT_COLS", "Insufficient number of columns for sequence item synchronization");
               return actionStatus;
            }
            
            // Any failure inside createBio surfaces as an exception, skips the success status
            // below and lands in the catch block.
            createBio(values, uow);
            actionStatus.setStatusCode(SyncConstants.STATUS[1]);
            actionStatus.setStatusId("EXP_SEQ_ITEM_REPLAY_INSERT_SUCCESS", "Sequence items synchronized successfully");
            return actionStatus;
            
         }
         else if ("DELETE".equals(actionType))
         {
            // Action = DELETE            
            // Fail if no columns found
            if (values == null || values.size() < 1)
            {
               actionStatus.setStatusCode(SyncConstants.STATUS[4]);
               actionStatus.setStatusId("EXP_SEQ_ITEM_INSUFFICIENT_COLS2", "Insufficient number of columns for Sequence synchronization");
               return actionStatus;
            }

            // One value is enough to pass the check above, but deleteBio still throws when none of
            // the values is e_sequence_id; for example, a single value named prefix passes here
            // and then fails there.
            deleteBio(values, uow);
            actionStatus.setStatusCode(SyncConstants.STATUS[1]);
            actionStatus.setStatusId("EXP_SEQ_ITEM_REPLAY_DELETE_SUCCESS", "Sequence items synchronized successfully");
            return actionStatus;

         }
         else
         {
            // Unknown action - return failure
            actionStatus.setStatusCode(SyncConstants.STATUS[4]);
            actionStatus.setStatusId("EXP_SEQ_ITEM_REPLAY_UNKNOWN_ACTION", "Unsupported action encountered during Sequence item synchronization");
            return actionStatus;
         }
      }
      catch (Exception ex)
      {
         // Exception occurred return failure
         actionStatus.setStatusCode(SyncConstants.STATUS[4]);
         actionStatus.setStatusId("EXP_SEQ_ITEM_REPLAY_FAILED", "Sequence item synchronization failed");
         // Only the message is logged here; exceptions wrapped by the helpers have already been
         // logged once before reaching this point.
         _log.error("LOG_SEQ_SYNC_REPLAY_ERROR", "Error during Sequence item sync: {0}", SuggestedCategory.SYNCHRONIZATION, ex.getMessage());
         return actionStatus;
      }
   }
   
   /**
    * Creates a new e_sequence bio and copies the four known columns into it by matching each
    * value's column name. Unknown names are skipped, and a repeated name overwrites the earlier
    * value because set is simply called again.
    */
   private void createBio(List values, UnitOfWork uow) throws EpiException
   {
      // use values to restore the Sequence
      try
      {
         Bio qitem = uow.createBio("e_sequence");
         for (int ctr = 0; ctr < values.size(); ctr++)
         {
            SyncActionValue sav = (SyncActionValue) values.get(ctr);
            String colName = sav.getColumnName();

            // Set appropriate attributes
            if (colName.equals("e_sequence_id"))
            {
               qitem.set("e_sequence_id", 
                  sav.getValue(1));
                  _log.debug("LOG_SYNC_SEQ_ENTRY_ADDED", "Added sequence entry {0} ", SuggestedCategory.SYNCHRONIZATION, 
                  sav.getValue(1));
            }
            else if (colName.equals("object_type"))
            {
               qitem.set("object_type", 
                sav.getValue(1));
            }
            else if (colName.equals("prefix"))
            {
               qitem.set("prefix", 
                sav.getValue(1));
            }
            else if (colName.equals("sequence_number"))
            {
               // sequence_number is read from getValue(2), while the other three columns use
               // getValue(1).
               qitem.set("sequence_number", sav.getValue(2));
            }
         }
      }
      catch(Exception e)
      {
         // Any exception in the loop, including a failed cast of a list entry to SyncActionValue,
         // is wrapped with this id, logged and rethrown to replay.
         EpiException ex = new EpiException("EXP_SYNC_SEQ_ITEM_INSERT_FAILED", 
            "Sequence synchronization failed while adding a new item", SuggestedCategory.SYNCHRONIZATION, e);
         _log.error(ex);
         throw ex;
      }
   }
   
   /**
    * Deletes the e_sequence row whose e_sequence_id matches the action. It takes the id from the
    * values, builds a query from a helper bio carrying that id, and deletes the first bio found.
    */
   private void deleteBio(List values, UnitOfWork uow) throws EpiException
   {
      HelperBio seqitem = uow.createHelperBio("e_sequence");
      
      // Find the existing Sequence and delete it
      Object seqId = null;
      // The scan does not stop at the first match, so if e_sequence_id appears twice the last
      // value is used.
      for (int ctr = 0; ctr < values.size(); ctr++)
      {
         SyncActionValue sav = (SyncActionValue) values.get(ctr);
         String colName = sav.getColumnName();

         if (colName.equals("e_sequence_id"))
         {
            seqId = sav.getValue(1);
         }
      }
      
      // If input values were found, execute the query
      if (seqId != null)
      {
         try
         {
            seqitem.set("e_sequence_id", seqId);
            Query qry = seqitem.getQuery();
            BioCollection coll = uow.findByQuery(qry);
            coll.getAttributes(new String[] {"e_sequence_id"}, 0, 1);
            
            // Only the first match is deleted; with zero matches the method returns normally
            // without raising an error.
            if (coll.size() > 0)
            {
               Bio b = coll.elementAt(0);
               b.delete();
               _log.debug("LOG_SYNC_SEQ_ENTRY_DELETED", "Added sequence entry {0} ", SuggestedCategory.SYNCHRONIZATION, 
                  seqId);
            }
         }
         catch(EpiDataException ede)
         {
            // Only EpiDataException is wrapped here; other exceptions pass to replay's catch
            // unwrapped.
            EpiException ex = new EpiException("EXP_SYNC_SEQ_ITEM_DELETE_FAILED", 
               "Sequence synchronization failed when deleting an existing sequence item", SuggestedCategory.SYNCHRONIZATION, ede);
            _log.error(ex);
            throw ex;         
         }
      }
      else
      {
         // A missing id is treated as an error rather than a no-op, and replay turns it into the
         // failed status.
         EpiException ex = new EpiException("EXP_DELETE_COLS_NOT_FOUND", 
               "Required attribute e_sequence_id not found. Cannot delete sequence item", SuggestedCategory.SYNCHRONIZATION);
         _log.error(ex);
         throw ex;         

      }
   }
}

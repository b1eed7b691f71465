/*
 * Replays queue_item sync actions. replay checks the bio type and sends INSERT to createBio and
 * DELETE to deleteBio, both working through the inherited _uow. It maps the outcome to
 * SyncConstants.STATUS index 1 on success and index 4 on any rejection or exception. createBio
 * skips items whose queue_item_id already exists, so a repeated insert still reports success.
 */
package com.quaretec.shr.util.queue.sync;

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
import com.quaretec.shr.sync.plugins.replay.BioReplay;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.List;

/**
* Used to resolve conflicts for queue items sync between mobile and server.
*/ 
public final class QueueItemReplayImpl extends BioReplay
{
	/**
	 * Minimum number of action values an INSERT must carry; createBio reads only eight named
	 * columns, and any other values are skipped.
	 */
	public static final int NUM_COLUMNS_QUEUE_ITEM = 10;
	
	/**
	 * This function performs the synchronization (insert/delete) of the queue items. 
	 * Creation and deletion of the queue items is specific to the client and server, therefore no 
	 * conflict resolution needs to be done
	 */
	public SyncStatus replay(SyncAction action, SyncTransaction txn, BioType bioType, SyncStatus txStatus, SyncReplayState state) throws SyncException
	{
		// The status is tied to the transaction status and this action, and every return below
		// passes it back with its code and message set.
		SyncStatus actionStatus = new SyncStatus(txStatus, action, null, null, null, null);
		 
		//make sure we are handling queue items only, this is saftey measure. Normally
		//this code should not be called for any other biotype
		if(!bioType.getName().equals("queue_item"))
		{
			actionStatus.setStatusCode(SyncConstants.STATUS[4]);
			actionStatus.setStatusId("EXP_BIO_TYPE_NOT_QUEUE_ITEM", "Invalid queue item encountered during synchronization {0}", bioType.getName());
			return actionStatus;
		}
		
		// Uses the unit of work inherited from BioReplay, so created or deleted bios stay pending
		// there rather than being saved here.
		UnitOfWork uow = _uow;
		try
		{
			List values = action.getActionValues();
			String actionType = action.getActionTypeString();
			if( "INSERT".equals(actionType))
			{
				// A null list or one with fewer than 10 values is rejected as having too few
				// columns, without touching the unit of work.
				if(values != null && values.size() >= NUM_COLUMNS_QUEUE_ITEM)
				{
					// createBio returns true both when the item already exists and when it creates
					// one, and throws otherwise. That exception goes to the catch below, which
					// sets the failure status.
					if(createBio(values, uow, actionStatus ))
					{
						actionStatus.setStatusCode(SyncConstants.STATUS[1]);
						actionStatus.setStatusId("EXP_QUEUE_ITEM_REPLAY_INSERT_SUCCESS", "Queue items synchronized successfully");
					}
					return actionStatus;
				}
				else
				{
					actionStatus.setStatusCode(SyncConstants.STATUS[4]);
					actionStatus.setStatusId("EXP_QUEUE_ITEM_INSUFFICIENT_COLS", "Insufficient number of columns for Queue item synchronization");
					return actionStatus;
				}
				
			}//insert
			else if( "DELETE".equals(actionType))
			{
				// DELETE needs at least the queue_id and item_bioref values; deleteBio checks that
				// both are really present.
				if(values != null && values.size() >= 2)
				{
					deleteBio(values, uow);
					actionStatus.setStatusCode(SyncConstants.STATUS[1]);
					actionStatus.setStatusId("EXP_QUEUE_ITEM_REPLAY_DELETE_SUCCESS", "Queue items synchronized successfully");
					return actionStatus;
				}
				else
				{
					actionStatus.setStatusCode(SyncConstants.STATUS[4]);
					actionStatus.setStatusId("EXP_QUEUE_ITEM_INSUFFICIENT_COLS", "Insufficient number of columns for Queue item synchronization");
					return actionStatus;
				}
			}//delete
			else
			{
				//this only supports insert and delete
				actionStatus.setStatusCode(SyncConstants.STATUS[4]);
				actionStatus.setStatusId("EXP_QUEUE_ITEM_REPLAY_UNKNOWN_ACTION", "Unsupported action encountered during Queue item synchronization");
				return actionStatus;
			}
			
			
		}
		catch(Exception ex)
		{
			// Catches exceptions thrown by either helper as well, so replay reports failure
			// through its status instead of throwing.
			actionStatus.setStatusCode(SyncConstants.STATUS[4]);
			actionStatus.setStatusId("EXP_QUEUE_ITEM_REPLAY_FAILED", "Queue item synchronization failed");
			_log.error("LOG_QUEUE_SYNC_REPLAY_ERROR", "Error during queue item sync: {0}", SuggestedCategory.SYNCHRONIZATION, ex.getMessage());
			return actionStatus;
			
		}
	}//replay
	
	
	/**
	* Performs insert operation for instances of queue items
	*/
	private boolean createBio(List values, UnitOfWork uow, SyncStatus actionStatus ) throws EpiException
	{
		
		try
		{
			Object qItemId =  null;
			Object qId =  null;
			Object qBioRef =  null;
			Object prio =  null;
			Object manual =  null;
			Object lockExp =  null;
			Object timeDue =  null;
			Object timeAdded =  null;
			
			// Each value is matched by column name and read with its own getValue index: 1 for the
			// two ids, 12 for item_bioref, 2 for priority, 7 for manual and 6 for the three times.
			// A missing column leaves its variable null, and a repeated column keeps the last
			// value.
			for(int ctr=0; ctr<values.size(); ctr++)
			{
				SyncActionValue sav = (SyncActionValue)values.get(ctr);
				String colName = sav.getColumnName();
				if(colName.equals("queue_item_id"))
				{
					qItemId = sav.getValue(1);
					_log.debug("LOG_SYNC_QUEUE_ITEM_ADDED", "Added queue item {0} ", SuggestedCategory.SYNCHRONIZATION, sav.getValue(1));
				}
				else if (colName.equals("queue_id"))
				{
					qId = sav.getValue(1);
				}
				else if (colName.equals("item_bioref"))
				{
					qBioRef = sav.getValue(12);
				}
				else if (colName.equals("priority"))
				{
					prio = sav.getValue(2);
				}
				else if (colName.equals("manual"))
				{
					manual = sav.getValue(7);
				}
				else if (colName.equals("lock_expiry"))
				{
					lockExp = sav.getValue(6);
				}
				else if (colName.equals("time_due"))
				{
					timeDue = sav.getValue(6);
				}
				else if (colName.equals("time_added"))
				{
					timeAdded = sav.getValue(6);
				}
				
			}//for(int ctr=0; ctr<values.size(); ctr++)	
			
			//search for existing records wth this id, including inactive ones
			Query qry = new Query("queue_item", "queue_item.queue_item_id = " + "'" + String.valueOf(qItemId).replace("'", "''") + "'", null, true);
			
			// The id query doubles single quotes, so an id of a'b becomes 'a''b'. Any match,
			// inactive rows included, counts as already replayed, so replaying the same insert
			// twice creates only one row.
			BioCollection exists = uow.findByQuery(qry);
			if(exists != null && exists.size() > 0 )
			{
				//Already exists, no need to create it
				return true;
			}
			
			
			// The new bio is only populated here, and no save is called; it is written when the
			// owner of the unit of work saves it.
			Bio qitem = uow.createBio("queue_item");
			qitem.set("queue_item_id", qItemId);
			qitem.set("queue_id", qId);
			qitem.set("item_bioref", qBioRef);
			qitem.set("priority", prio);
			qitem.set("manual", manual);
			qitem.set("lock_expiry", lockExp);
			qitem.set("time_due", timeDue);
			qitem.set("time_added", timeAdded);
			
		}
		catch(Exception e)
		{
			// Any failure, including a non-text column name or a failed lookup, is rethrown as
			// EpiException with the cause attached.
			EpiException ex = new EpiException("EXP_SYNC_QUEUE_ITEM_INSERT_FAILED", "Queue Item synchronization failed while adding a new queue item", SuggestedCategory.SYNCHRONIZATION, e);
			_log.error(ex);
			throw ex;
		}
		
		return true;
	}//createBio(List values, UnitOfWork uow)
	
	
	/**
	* Performs delete operation for instances of queue items
	*/
	private void deleteBio(List values, UnitOfWork uow) throws EpiException
	{
		// qitem is only used to build a query from the two values set on it further down.
		HelperBio qitem = uow.createHelperBio("queue_item");
		Object queueid = null;//only delete if the
		Object bioref = null;//queue id and the bio ref are non-null
		for(int ctr=0; ctr<values.size(); ctr++)
		{
			SyncActionValue sav = (SyncActionValue)values.get(ctr);
			String colName = sav.getColumnName();
			if(colName.equals("queue_id"))
			{
				queueid = sav.getValue(1);
			}
			else if (colName.equals("item_bioref"))
			{
				bioref = sav.getValue(12);
			}
		}//for
		
		// Both values are required because they are the only match keys; if either is missing, an
		// EpiException is thrown before any query runs.
		if(queueid != null && bioref != null)
		{

			try{
			
				qitem.set("queue_id", queueid);
				qitem.set("item_bioref", bioref);
				Query qry = qitem.getQuery();
				
				BioCollection coll = uow.findByQuery(qry);
				Object[] attrsColl = null;
				attrsColl = coll.getAttributes(new String[] { "queue_item_id" }, 0, 1);
				
				// Only the first match is deleted, so when several items share a queue and bio
				// reference, the rest remain. An empty result deletes nothing and still counts as
				// success.
				if(coll.size() > 0)
				{
					Bio b = coll.elementAt(0);
					b.delete();
					_log.debug("LOG_SYNC_QUEUE_ITEM_DELETED", "Deleted queue item {0} ", SuggestedCategory.SYNCHRONIZATION, queueid);
				}
			}
			catch(EpiDataException ede)
			{
				EpiException ex = new EpiException("EXP_SYNC_QUEUE_ITEM_DELETE_FAILED", "Queue Item synchronization failed when deleting an existing queue item", SuggestedCategory.SYNCHRONIZATION, ede);
				_log.error(ex);
				throw ex;
			}
		}//if
		else
		{
			EpiException ex = new EpiException("EXP_Q_DELETE_COLS_NOT_FOUND", "Required attributes queue_id and item_bioref not found. Cannot delete queue item", SuggestedCategory.SYNCHRONIZATION);
			_log.error(ex);
			throw ex;
		}
		
	}//deleteBio(LIst values, UnitOfWork uow)
}//class

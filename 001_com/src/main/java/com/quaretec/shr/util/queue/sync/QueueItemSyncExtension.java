/*
 * After a sync package is processed, adds queue-item transactions to it: a pre-all transaction of
 * deletes and a post-all transaction of inserts. A target that is not mobile gets deletes for
 * every item flagged deleted and inserts for every item, and the last item's time_added is stored
 * in the sync context. A mobile target gets its own queue's items deleted and then reinserted,
 * except those whose referenced bio is gone or closed, which are deleted locally instead. Each
 * phase opens its own bio service and unit of work, and a failing phase is logged without stopping
 * the others. Each return goes through the base class's postSyncPackage.
 */
package com.quaretec.shr.util.queue.sync;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sync.extensions.SyncExtensionBase;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncPackageState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.queue.util.QueueUtil;

import java.util.ArrayList;

public class QueueItemSyncExtension extends SyncExtensionBase {
  public static ILoggerCategory _log = LoggerFactory.getInstance(QueueItemSyncExtension.class);
  public static final String QUEUE_ITEM_INSTR_KEYS = "queue_item_id";
  /**
   * Key under which the non-mobile insert phase stores the time_added value of the last item it
   * read.
   */
  public static final String LAST_QUEUE_ITEM_DATE = "LAST_QUEUE_ITEM_DATE";

  /**
   * Field names copied into each DELETE action; it is static, so every instance shares the list
   * the latest constructor built.
   */
  public static ArrayList _inclForDelete = null;

  /**
   * Field names left out of each INSERT action; like the delete list, each construction replaces
   * it for all instances.
   */
  public static ArrayList _exclForInsert = null;
  
  /**
   * Replay class name passed to every SyncTransaction this extension builds.
   */
  public static final String QUEUE_ITEM_REPLAY_CLASS = "com.quaretec.shr.util.queue.sync.QueueItemReplayImpl";

  /**
   * Set again from pkgState on each postSyncPackage call, so it reflects only the package
   * currently being handled.
   */
  private boolean _isTargetMaster = false;


  /**
   * Rebuilds both static lists on each construction, so an extension must be constructed before
   * its lists are used.
   */
  public QueueItemSyncExtension() {
    _inclForDelete = new ArrayList(2);
    _inclForDelete.add("queue_id");
    _inclForDelete.add("item_bioref");

    _exclForInsert = new ArrayList(5);
    _exclForInsert.add("Bio");
    _exclForInsert.add("BioRef");
    _exclForInsert.add("__obsolete");
    _exclForInsert.add("item_bio_class");
    _exclForInsert.add("item_bio_key");
  }

  /**
   * Picks a branch by target type and builds a delete transaction and then an insert transaction.
   * Exceptions from the queries are caught per phase, so a failed delete phase still lets the
   * insert phase run.
   */
  protected int postSyncPackage(SyncPackageState pkgState, SyncAction component) throws EpiException {
    String _queueName = "";

    BioService bio_service = null;
    UnitOfWork uow = null;
    try {
      // Without a package state or service context there is no user, so only the base behaviour
      // runs.
      if( pkgState == null )
        return super.postSyncPackage(pkgState, component);

      // every target that is not mobile is treated as the master
      if( pkgState.isTargetMobile() )
        _isTargetMaster = false;
      else
        _isTargetMaster = true;

      if( pkgState.getServiceContext() == null )
        return super.postSyncPackage(pkgState, component);

      // The agent name resolved for this user is the name of the queue whose items a mobile target
      // receives.
      String uid = pkgState.getServiceContext().getUserName();
      String agentName = null;

      if( pkgState.getServiceContext() != null )
        agentName = SyncPackageUtils.safeGetAgentName(uid, uow);

      _queueName = agentName;

      // No agent name means no queue to work on, so nothing is added.
      if( _queueName == null )
    	  return super.postSyncPackage(pkgState, component);
      
      if( _isTargetMaster ) {
        // pre-all delete logic
        SyncTransaction txn = new SyncTransaction(null, null, QueueItemSyncExtension.QUEUE_ITEM_REPLAY_CLASS, uid);

        // bld a default query for all the objects I'm interested in deleting
        Query qry = new Query("queue_item", "queue_item.is_del_flag = true", "queue_item.priority DESC,queue_item.time_due ASC", true);

        // Each phase takes a fresh bio service and unit of work from QueueUtil.
        try {
          bio_service = QueueUtil.getBioService(pkgState.getServiceContext());
          uow = QueueUtil.getUnitOfWork(bio_service);

          BioCollection coll = uow.findByQuery(qry);
          for( int i = 0; i < coll.size(); i++ ) {
            // add a delete action for each flagged queue item
            SyncPackageUtils.buildActionFromBioInclusive("queue_item", coll.elementAt(i), txn, "DELETE", _inclForDelete);
          }
        }
        catch( Exception ex ) {
          _log.error("EXP_QUEUE_ITEM_SYNC_EXT", "Queue Item Sync for {1} failed on {0}: {2}", SuggestedCategory.SYNCHRONIZATION, new Object[] {
              "Non-Mobile", "Delete", ex.getMessage() });
        }
        finally {
          // Both are released and nulled here, so the next phase opens new ones and the outer
          // finally does not release them a second time.
          if( uow != null )
            uow.close();
          uow = null;
          if( bio_service != null )
            bio_service.cleanup();
          bio_service = null;
        }

        // The transaction is queued only when getActions returns non-null.
        if( txn.getActions() != null )
          pkgState.addPreAllTransaction(txn);

        // post-all insert logic
        txn = new SyncTransaction(null, null, QueueItemSyncExtension.QUEUE_ITEM_REPLAY_CLASS, uid);

        // Bld a default query to fetch added objects
        qry = new Query("queue_item", null, "queue_item.time_added ASC");

        // This phase has no finally of its own; the outer finally releases what it opens.
        try {
          bio_service = QueueUtil.getBioService(pkgState.getServiceContext());
          uow = QueueUtil.getUnitOfWork(bio_service);

          BioCollection coll = uow.findByQuery(qry);

          for( int i = 0; i < coll.size(); i++ ) {
            SyncPackageUtils.buildActionFromBioExclusive("queue_item", coll.elementAt(i), txn, "INSERT", _exclForInsert);

            // Items are sorted by time_added ascending, so the last one holds the latest value:
            // with three items, the value is read at i = 2.
            if( i + 1 == coll.size() ) {
              Object lastItemDate = coll.elementAt(i).get("time_added");

              SyncContext ctx = pkgState.getSyncContext();

              if( ctx != null )
                ctx.setProperty(QueueItemSyncExtension.LAST_QUEUE_ITEM_DATE, lastItemDate);
            }
          }
        }
        catch( Exception ex ) {
          _log.error("EXP_QUEUE_ITEM_SYNC_EXT", "Queue Item Sync for {1} failed on {0}: {2}", SuggestedCategory.SYNCHRONIZATION, new Object[] {
              "Non-Mobile", "Insert", ex.getMessage() });
        }

        if( txn.getActions() != null )
          pkgState.addPostAllTransaction(txn);
      }
      else// is target mobile
      {
        // Stays null if the queue lookup throws, which makes the insert phase return early.
        Object queueId = null;
        // pre-all delete logic
        SyncTransaction txn = new SyncTransaction(null, null, QueueItemSyncExtension.QUEUE_ITEM_REPLAY_CLASS, uid);
        try {
          bio_service = QueueUtil.getBioService(pkgState.getServiceContext());
          uow = QueueUtil.getUnitOfWork(bio_service);

          queueId = getQueueID(uow, _queueName);
          // bld a default query for all the objects I'm interested in deleting
          Query qryDel = new Query("queue_item", "queue_item.queue_id = '" + queueId.toString() + "'",
              "queue_item.priority DESC,queue_item.time_due ASC", true);

          BioCollection coll = uow.findByQuery(qryDel);

          for( int i = 0; i < coll.size(); i++ ) {
            // add a delete action for each queue item of this queue
            SyncPackageUtils.buildActionFromBioInclusive("queue_item", coll.elementAt(i), txn, "DELETE", _inclForDelete);
          }
        }
        catch( Exception ex ) {
          _log.error("EXP_QUEUE_ITEM_SYNC_EXT", "Queue Item Sync for {1} failed on {0}: {2}", SuggestedCategory.SYNCHRONIZATION, new Object[] {
              "Mobile Client", "Delete", ex.getMessage() });
        }
        finally {
          if( uow != null )
            uow.close();
          uow = null;
          if( bio_service != null )
            bio_service.cleanup();
          bio_service = null;
        }

        if( txn.getActions() != null )
          pkgState.addPreAllTransaction(txn);

        // post-all insert logic
        txn = new SyncTransaction(null, null, QueueItemSyncExtension.QUEUE_ITEM_REPLAY_CLASS, uid);

        // Without a queue id there are no items to insert.
        if( queueId == null )
          return super.postSyncPackage(pkgState, component);

        // Bld a default query to fetch added objects
        Query qryIns = new Query("queue_item", "queue_item.queue_id = '" + queueId.toString() + "' AND " + "queue_item" + ".is_del_flag = false",
            "queue_item.priority DESC,queue_item.time_due ASC");

        try {
          bio_service = QueueUtil.getBioService(pkgState.getServiceContext());
          uow = QueueUtil.getUnitOfWork(bio_service);

          BioCollection coll = uow.findByQuery(qryIns);

          // Invalid items are deleted from the unit of work in the loop, and a single save
          // afterwards persists all of them.
          boolean needSave = false;

          for( int i = 0; i < coll.size(); i++ ) {
            Bio curBio = coll.elementAt(i);

            // valid items get an insert action, the others are deleted
            if( isValidQueueItem(uow, curBio) )
              SyncPackageUtils.buildActionFromBioExclusive("queue_item", curBio, txn, "INSERT", _exclForInsert);
            else {
              // Deleted locally, so the item gets no INSERT action and is not sent to the mobile
              // client.
              curBio.delete();
              needSave = true;
            }
          }

          if( needSave )
            uow.save();
        }
        catch( Exception ex ) {
          _log.error("EXP_QUEUE_ITEM_SYNC_EXT", "Queue Item Sync for {1} failed on {0}: {2}", SuggestedCategory.SYNCHRONIZATION, new Object[] {
              "Mobile Client", "Insert", ex.getMessage() });
        }

        if( txn.getActions() != null )
          pkgState.addPostAllTransaction(txn);
      }
    }
    finally {
      // Releases the resources the insert phases leave open, and anything left open if an
      // exception escapes.
      if( uow != null )
        uow.close();
      if( bio_service != null )
        bio_service.cleanup();
      uow = null;
      bio_service = null;
    }

    return super.postSyncPackage(pkgState, component);
  }

  /**
   * Doubles each single quote so the name stays inside the literal: it's becomes it''s. It returns
   * queue_id of the first matching queue, and callers catch any failure.
   */
  private Object getQueueID(UnitOfWork uow, String queueName) throws EpiDataException {
    // find the queue with the given name
    String safeName = queueName == null ? null : queueName.replace("'", "''");
    Query qryFind = new Query("queue", "queue.queue_name = '" + safeName + "'", null);
    BioCollection bcQueue = uow.findByQuery(qryFind);

    return bcQueue.elementAt(0).get("queue_id");
  }

  // a queue item needn't be synced when the bio it references no longer exists or has been closed
  private boolean isValidQueueItem(UnitOfWork uow, Bio queueItem) {
    // Starts as true, so items without an item_bioref, and items whose check fails unexpectedly,
    // count as valid.
    boolean retV = true;
    
    try {
      BioRef itemRef = (BioRef)queueItem.get("item_bioref");
  
      if( itemRef != null ) {
        final Bio itemBio = uow.fetchBio(itemRef);
        // only bios that have a routing_reference_code can be closed
  
        if( hasAttribute(itemBio, "routing_reference_code") ) {
          Object rrCode = itemBio.get("routing_reference_code");
  
          // Only this exact value marks the referenced bio as closed.
          if( rrCode.equals("Item Is Closed") ) {
            retV = false;
          }
        }
      }
    }
    catch( final BioNotFoundException boo ) {
      // A referenced bio that can no longer be fetched makes the item invalid, and the caller
      // deletes it.
      retV = false;
    }
    catch( final Throwable boo ) {
      // Any other failure is only logged, and the item keeps its default valid result.
      _log.warn("EXP_QUEUE_ITEM_SYNC_EXT_UNEXPECTED", "Unexpected exception in QueueItemSyncExtension", boo);
    }
    
    return retV;
  }

  /**
   * Looks up the bio's type in the Metadata singleton and reports whether that type defines the
   * named attribute.
   */
  private static boolean hasAttribute(final Bio item, final String attrName) {
    final Metadata metadata = Metadata.getInstance();
    final BioType bioType = metadata.getBioType(item.getTypeName());
    final AttributeType at = bioType.getAttributeType(attrName, true);
    return at != null;
  }
}

/*
 * Sync extension that, after a successful sync on a mobile device, deletes Group_Queue and
 * Email_Queue items added at or before the timestamp stored in the sync context under
 * LAST_QUEUE_ITEM_DATE. Every path ends by returning super.afterSyncEnd. Failures while deleting
 * are logged and do not change the returned value.
 */
package com.quaretec.shr.util.queue.sync;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.extensions.SyncExtensionBase;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.queue.util.QueueUtil;

import java.util.Calendar;

public class AfterSyncSuccess extends SyncExtensionBase {

  public static ILoggerCategory _log = LoggerFactory.getInstance(AfterSyncSuccess.class);

	/**
	 * Instance state rewritten on every call, so concurrent calls on one instance share it.
	 */
	private boolean _isThisMobile = false;


  /**
   * Called after the synchronization process ends
   */
  protected int afterSyncEnd (EpnyServiceContext ctx, SyncContext sCtx, String statusCode) throws EpiException {

    BioService bio_service = null;
    UnitOfWork uow = null;
		String strLastDeletedTimestamp = "";

    try {

      // Missing arguments or a non-success status skip the cleanup and go straight to the base
      // behaviour.
      if (ctx == null || sCtx == null || statusCode == null)
        return super.afterSyncEnd(ctx, sCtx, statusCode);

      if (!SyncStatus.isSuccess(statusCode)) {
        return super.afterSyncEnd(ctx, sCtx, statusCode);
      }

      //Check if synchronizing on Mobile else don't process the function, only desirable on the mobile
			if (SyncMetadataUtils.isMobile(null))
				_isThisMobile = true;
			else
				_isThisMobile = false;

      // Only the mobile side deletes; on the server the method falls through to the base call.
      if (_isThisMobile) {
				// check context for sync filter
				Calendar lastDeletedTimestamp = (Calendar)sCtx.getProperty("LAST_QUEUE_ITEM_DATE");
				// Without a stored timestamp there is no cutoff, so nothing is deleted.
				if(lastDeletedTimestamp == null){
					return super.afterSyncEnd(ctx, sCtx, statusCode);
				}

				// format date string
				strLastDeletedTimestamp = QueryHelper.getDateString(lastDeletedTimestamp);

        // Unit of Work
				try
				{
		      //Do a delete of all queue items less than the synchronized timeframe
		      Query qry = new Query("queue_item", "queue_item.queue_type IN ( 'Group_Queue', 'Email_Queue' ) AND queue_item.time_added <= " + strLastDeletedTimestamp, "queue_item.time_added ASC");
		      // Kept in outer-scope variables so the finally block can close them whichever path
		      // is taken.
		      bio_service = QueueUtil.getBioService(ctx);
		      uow = QueueUtil.getUnitOfWork(bio_service);
		      BioCollection coll = uow.findByQuery(qry);
	
		      // Each matched item is marked for deletion, and the single save afterwards applies
		      // all of them together.
		      for(int i=0;i<coll.size(); i++){
		        Bio b = coll.elementAt(i);
	
		        //now delete the bio
		        b.delete();
		      }
		      //mark it to be saved
		        uow.save();
				}
				catch(Exception ex){
					// Delete failures end here and are logged without the exception text; the
					// outer warning covers failures earlier in the method, such as formatting the
					// timestamp.
					_log.error("EXP_QUEUE_ITEM_AFTER_SYNC_EXT", "Queue Item After Sync Delete failed on the Mobile", SuggestedCategory.SYNCHRONIZATION);
				}
      }

    } catch (Exception e) {

				_log.warn("EXP_QUEUE_ITEM_CLEANUP_ON_MOBILE", "Unable to cleanup Queue items on mobile, after sync: {0}", SuggestedCategory.SYNCHRONIZATION, e.getMessage());

    } finally {

        // The unit of work is closed before its bio service is cleaned up, and each is checked for
        // null because an early failure may leave either unset.
        if (uow != null)
          uow.close();
        if (bio_service != null)
          bio_service.cleanup();

        uow = null;
        bio_service = null;

    }

    return super.afterSyncEnd(ctx, sCtx, statusCode);
  }

}

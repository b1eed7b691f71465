package com.quaretec.shr.sync.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncPackageState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

/**
 * Sync all e_sequence entries to the parent replica
 *
 */
public class SequenceSyncExtension
	extends SyncExtensionBase
{
	public static ILoggerCategory _log = 
		LoggerFactory.getInstance(SequenceSyncExtension.class);
	/**
	 * A shared static list that every constructor call rebuilds. It holds only "e_sequence_id",
	 * the single column carried by each DELETE action.
	 */
	public static ArrayList _inclForDelete = null;
	public static final String SEQUENCE_ITEM_REPLAY_CLASS = 
        "com.quaretec.shr.sync.plugins.replay.SequenceReplayImpl";
	
	public SequenceSyncExtension() {
		_inclForDelete = new ArrayList(1);
		_inclForDelete.add("e_sequence_id");
	}
	
	/**
	 * Add transactions for all items in e_sequence table to packages
	 * sent to the parent replica
	 *
	 */
	@Override
	protected int postSyncPackage(SyncPackageState pkgState, SyncAction component) 
		throws EpiException
	{
		BioService bio_service = null;
		UnitOfWork uow = null;

		try {
			// Sanity checks
			if ( pkgState == null)
				return super.postSyncPackage(pkgState, component);
			
			// Only packages whose target is the parent replica get the sequence transactions. All
			// other cases fall through to the base result.
			if ( pkgState.getTargetReplica() != SyncMetadataUtils.getParent(null))
				// If not parent of this replica, return
				return super.postSyncPackage(pkgState, component);
			
			// Get service context
			if ( pkgState.getServiceContext() == null)
				return super.postSyncPackage(pkgState, component);
			
			String uid = pkgState.getServiceContext().getUserName();
			
			// Transactions replayed by the sequence replay class
			SyncTransaction txn = new SyncTransaction(null, null, 
				                SEQUENCE_ITEM_REPLAY_CLASS, uid);
			// Deletes and inserts go into two separate transactions replayed by the sequence
			// replay class.
			SyncTransaction exclTxn = new SyncTransaction(null, null, 
                SEQUENCE_ITEM_REPLAY_CLASS, uid);
			
			Query qry = new Query("e_sequence", null,null);

			// get a uow
			try {
				bio_service = BioServiceUtil.getBioService();
				uow = bio_service.getUnitOfWork();
				
				// Iterate though the collection
				BioCollection coll = uow.findByQuery(qry);
				// Each row yields a DELETE keyed only by e_sequence_id and an INSERT with all
				// columns, because the exclusion list is null.
				for (int i = 0; i < coll.size(); i++) {
					Bio bio = coll.elementAt(i);
					
					// Delete by id, then insert the whole item
					SyncPackageUtils.buildActionFromBioInclusive("e_sequence", bio, txn, "DELETE", _inclForDelete);
					SyncPackageUtils.buildActionFromBioExclusive("e_sequence", bio, exclTxn, "INSERT", null);
				}
			}
			catch(Exception ex) {
				// Read failures are logged, not rethrown. Actions built before the failure are
				// not added to the package.
				_log.error("EXP_SEQUENCE_SYNC_EXT","Sequence Item Sync for failed with errors: {0}", SuggestedCategory.SYNCHRONIZATION, ex.getLocalizedMessage());
				return super.postSyncPackage(pkgState, component);
			}
			if ( exclTxn.getActions() != null)
				pkgState.addPreAllTransaction(exclTxn);

			if ( txn.getActions() != null)
				pkgState.addPreAllTransaction(txn);
		}
		finally {
			// Cleanup
			if (uow != null)
				uow.close();
			
			// Also runs on the early returns, where uow and bio_service are still null. The unit
			// of work is closed before the service is cleaned up.
			if (bio_service != null)
				bio_service.cleanup();
		}
		// Every path returns the base extension's result.
		return super.postSyncPackage(pkgState, component);
	}

}

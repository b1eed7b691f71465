/*
 * Runs the client side of replica synchronization against a parent replica, and also answers the
 * matching internal requests when this node acts as the parent. sync drives a run: it fires the
 * before-sync extension and claims a class-wide in-progress flag. It then calls playUp to send
 * local transactions in packages, transferData to ask the parent for its pending count, and
 * playDown to fetch and replay the parent's packages in segments. transferDataInternal and
 * playDownInternal are the parent-side handlers for those requests. Each sync entry point calls
 * initializeState first, which lazily loads the metadata manager, current replica and transport
 * factory that the helpers share. Failures are mostly caught: client methods turn them into status
 * records written through writeStatus, and the parent-side handlers turn them into error text on
 * the returned header.
 */
package com.quaretec.shr.sync.services.syncclient;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.perf.server.PerfTimer;
import com.quaretec.shr.sso.SessionID;
import com.quaretec.shr.sso.client.ComponentRegistry;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.extensions.SyncEventGenerator;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilter;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.ISkippedTransactionListener;
import com.quaretec.shr.sync.objects.SkippedTxnHandler;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.sync.objects.SyncPendingPkg;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.SyncPackageFactory;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.pkg.results.SyncXMLResultsSQLWriter;
import com.quaretec.shr.sync.pkg.results.XMLSyncResults;
import com.quaretec.shr.sync.services.SyncServiceBean;
import com.quaretec.shr.sync.services.common.SyncCommonTranslation;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncPushService;
import com.quaretec.shr.sync.services.common.SyncServicesManager;
import com.quaretec.shr.sync.services.syncserver.SyncServerBridge;
import com.quaretec.shr.sync.transport.SyncMessageHeader;
import com.quaretec.shr.sync.transport.SyncTransport;
import com.quaretec.shr.sync.transport.SyncTransportFactory;
import com.quaretec.shr.sync.transport.axis.SyncAxisUtils;
import com.quaretec.shr.sync.util.SyncSystemProperties;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Timer;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncClientServiceBean extends SyncServiceBean implements SyncClientService, EpnyServiceBean
{
	/**
	 * Loaded once by initializeState together with _curr; null until the first call.
	 */
	private SyncMetadataManager _syncMetaMgr;
	/**
	 * Transport factory, also set lazily; sendSyncPackage and receiveSyncPackage pick a transport
	 * from it by URL, so they rely on initializeState having run.
	 */
	private SyncTransportFactory _stf;
	/**
	 * Set when the instance is built and returned unchanged by getStartUpTime.
	 */
	private Date _startupTime = new Date();
	/**
	 * Replica metadata for this node: its own replica, the parent's URL, ID and name, and the last
	 * sync-up and sync-down marks that playUp and playDown start from.
	 */
	private CurrentReplica _curr = null;	

	public static ILoggerCategory _log = LoggerFactory.getInstance(SyncClientServiceBean.class);
	
	/**
	 * Static, so one flag covers every instance in the class loader; it is read and written only
	 * inside blocks synchronized on the class object.
	 */
	private static boolean _clientSyncInProgress = false;
	
	public SyncClientServiceBean()
	{
		// Do Nothing
	}

	/**
	 * Can be called many times: the manager, _curr and the factory are fetched only while still
	 * null, but the sync context is looked up again on every call.
	 */
	public void initializeState()
	{
		if (_syncMetaMgr == null)
		{
			_syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager(Metadata.getInstance());
			_curr = _syncMetaMgr.getCurrentReplica();
		}
		if (_stf == null)
		{
			_stf = SyncTransportFactory.getFactory();
		}
		SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
		try
		{
			// Any failure here is swallowed, so setSyncContext is skipped and the context stays as
			// it was before the call.
			SyncContext sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[0], _curr.getCurrentReplica().getID().getStringForInsert(),null,null, null);
			setSyncContext(sc);
		}
		catch (Exception e)
		{
			//Ignore
		}
	}
	
	/**
	 * Clears the flag that sync set; its only caller is the sync() run that holds ownsFlag, so a
	 * rejected concurrent sync cannot release another run's claim.
	 */
	private void afterSyncCleanup()
	{
		synchronized (SyncClientServiceBean.class)
		{
			_clientSyncInProgress = false;
		}
	}
	
	/**
	 * Runs with the final status after each sync and each internal handler. For any status other
	 * than STATUS[6], including null, it deletes transport attachments and temporary package
	 * files; for STATUS[6] it keeps them and creates a placeholder pending package instead.
	 */
	public void afterSyncCleanup(String p_syncStatus)
	{
		if (!SyncConstants.STATUS[6].equalsIgnoreCase(p_syncStatus))
		{
			SyncAxisUtils.cleanUpAttachments();
			SyncPackageUtils.cleanUpTempFiles();
		}
		else
		{
			SyncPendingPkg.createDummySyncPendingPkg();
		}
	}
	
	/**
	 * Pushes a translated status key to the UI widget, and does nothing when the preferences carry
	 * no push service.
	 */
	public void updateStatus(SyncUserPreferences p_sup, String p_text)
	{
		SyncPushService sps = p_sup.get_SyncPushService();
		if (sps == null)
			return;
		sps.pushValueToWidget(p_text);
	}
	
	/**
	 * Pushes an image path as the widget's "image" property through the separate image push
	 * service, and is skipped when that service is absent.
	 */
	public void updateImageStatus(SyncUserPreferences p_sup, String p_text)
	{
		SyncPushService spsImage = p_sup.get_spsImage();
		if (spsImage != null)
			spsImage.pushPropertyToWidget("image", p_text);
	}
	
	/**
	 * Same as the two-argument form, but passes arguments for the message placeholders, for
	 * example segment 2 of 3.
	 */
	public void updateStatus(SyncUserPreferences p_sup, String p_text, Object[] p_args)
	{
		SyncPushService sps = p_sup.get_SyncPushService();
		if (sps == null)
			return;
		sps.pushValueToWidget(p_text, p_args);
	}
	
	/**
	 * Transfer all of the data which is known to the parent replica (and beyond). This method does not attempt
	 * to alter the local dataset
	 * @param p_sup
	 * @return SyncClientReturnValues
	 */
	public SyncClientReturnValues transferData(SyncUserPreferences p_sup)
	{
		// Sends the parent a header with the caller's instructions ("T" from sync, "R" from
		// AsynchronousTransfer) and this replica's last sync-down id and GUID. It stores the count
		// the parent returns in p_sup as numPlayDownTx, which playDown uses to size its segments.
		// An error reported by the parent or any throwable becomes a direction-2 error record with
		// STATUS[4], and nothing is rethrown.
		SyncClientReturnValues scrv = new SyncClientReturnValues();
		String syncStatus = SyncConstants.STATUS[1];
		try
		{			
			initializeState();
			String fromReplicaID, toReplicaURL;
			// In test mode the caller's replica ID is used instead of this replica's own, so a
			// test can act as another child.
			if (!p_sup.is_testMode())
				fromReplicaID = _curr.getCurrentReplica().getID().getStringForInsert();
			else
				fromReplicaID = p_sup.get_replicaID();
			toReplicaURL = _curr.getParentReplica().getUrl();
			String renewedSessionString;
			// A token already held in the preferences is used as is; otherwise the current user's
			// security handle is revalidated through SSO and the renewed session string is sent.
			renewedSessionString = p_sup.get_ssoToken();
			if (renewedSessionString == null)
			{
				String sso = _ctx.getUserContext().getSecurityHandle().toString();

				// Re-validate session
				ComponentRegistry cr = SSOManager.getComponentRegistry();
				SessionID sid = cr.getSessionID();
				renewedSessionString = sid.isSessionValid(sso);
			}
			List resultList = null;
			String status = p_sup.getOverallStatusCode();
			// Local results are attached only when the debug level is 2 or the last overall status
			// was the error status; AsynchronousTransfer fills these fields after playDown.
			if (SyncSystemProperties.get_debugLevel()  == 2 || (status != null && status.equals(SyncConstants.STATUS[4])))
			{
				resultList = p_sup.get_resultsList();
			}
			
			SyncMessageHeader smh = new SyncMessageHeader(p_sup.get_instructions(),
											   p_sup.get_userName(),
											   renewedSessionString,
											   fromReplicaID,
											   new Integer(_curr.getLastSyncDnId()).toString(),
											   (_curr.getLastSyncDnGuid() == null)? null: _curr.getLastSyncDnGuid().getStringForInsert(),
											   null,
											   resultList);
			String applicationName = _ctx.getUserContext().getApplication();
			if (applicationName != null)
				smh.set_applicationName(applicationName);
			String versionNumber = System.getProperty("ap.buildversion");
			if (versionNumber != null)
				smh.set_versionNumber(versionNumber);
			smh.set_resultsFile(p_sup.get_resultsFile());
			SyncMessageHeader ret_smh = receiveSyncPackage(toReplicaURL, smh);
			if (ret_smh.get_errorText() != null)
			{
				_log.info("LOG_SYNC_CLIENT_TRANSFERDATA", "ERROR occured during transferData(): \n{0}", SuggestedCategory.SYNCHRONIZATION, ret_smh.get_errorText());
				
				//Do not throw Exception, but end transaction normally
				scrv = writeErrorStatus(2, ret_smh.get_errorText());
				syncStatus = SyncConstants.STATUS[4];
			}
			// The reply's lastTXID carries the count that transferDataInternal puts in that slot;
			// a non-numeric value throws and ends in the fatal error branch below.
			if (ret_smh.get_lastTXID() !=null)
			{
				 p_sup.set_numPlayDownTx(new Integer(ret_smh.get_lastTXID()));
			}
		}
		catch (Throwable t)
		{
			syncStatus = SyncConstants.STATUS[4];
			_log.info("LOG_SYNC_CLIENT_TRANSFERDATA", "ERROR occured during transferData(): \n{0}", SuggestedCategory.SYNCHRONIZATION, getStackTrace(t));
			
			//Do not throw Exception, but end transaction normally
			scrv = writeErrorStatus(2, SyncCommonTranslation.getString(SyncCommonTranslation.ERROR_FATAL));
		}
		
		scrv.set_syncStatus(syncStatus);
		return scrv;
	}
	
	/**
	 * Method for an internal (RPC) entry point to the transferData method
	 * @param p_smh Sync Message Header which contains request for playdown
	 * @return Sync Message Header with Tx status(ie. successfully or error
	 */
	public SyncMessageHeader transferDataInternal(SyncMessageHeader p_smh)
	{
		// Parent-side handler for transferData. It counts this replica's transactions after the
		// child's lastTXID that concern the child, stores any results the child sent, and replies
		// with a "T" header carrying that count. When the child also sends a last transaction
		// GUID, the child's sync-down mark is advanced, cluster metadata is refreshed and the
		// after-sync event fires with the child replica in the sync context. Any throwable becomes
		// the server error text on the reply.
		SyncMessageHeader ret_smh = null;
		SyncEventGenerator syncEvent = new SyncEventGenerator(); 
		String syncStatus = SyncConstants.STATUS[1];
		try
		{
			
			initializeState();
			Replica r = _curr.getCurrentReplica();
			String fromReplicaID = r.getID().getStringForInsert();
			String toReplicaID = p_smh.get_fromReplica();
			
			ComponentRegistry cr = SSOManager.getComponentRegistry();
			SessionID sid = cr.getSessionID();
			String renewedSessionString = sid.isSessionValid(p_smh.get_sso());
			
			int totalNumTx = 0;
			int currtransactionID = 0;
              
			/** update last sync date on the child replica metadata and fire after sync event**/
			ChildReplica child_replica = 
				_syncMetaMgr.getChildReplica(new GUID(toReplicaID));
			// The child's lastTXID must be numeric; new Integer throws NumberFormatException
			// otherwise, which leads to the error reply.
			currtransactionID = new Integer(p_smh.get_lastTXID());
			totalNumTx = SyncTransaction.getNumberofTransactions(SyncPackageUtils.buildTxWhereClause(p_smh.get_userName(), 
			currtransactionID,child_replica.getReplica()));
				
			List syncResults = null;
			// A results jar file takes precedence over an inline results list; either may be
			// absent, and a null or empty list writes nothing.
			if(p_smh.get_resultsFile() != null)
			{
				syncResults = XMLSyncResults.getResultsFromJarFile(p_smh.get_resultsFile());
			}
			else
			{
				syncResults = p_smh.get_syncResultsList();
			}
			if (syncResults!= null && syncResults.size()>0)
			{
				SyncXMLResultsSQLWriter sxr = new SyncXMLResultsSQLWriter();
				sxr.init();
				// close runs in finally so the writer is released even when write throws.
				try
				{
					sxr.write(syncResults, _curr.getCurrentReplica().getName(), null, 
							  2);
				}
				finally
				{
					sxr.close();
				}
			}
			ret_smh = new SyncMessageHeader("T",
											p_smh.get_userName(),
											renewedSessionString,
											fromReplicaID,
											new Integer(totalNumTx).toString(),
											null,
											null,
											null);
			
			String lastTxnGuid = p_smh.get_lastTXGUID();
			// Only a request carrying a last transaction GUID moves the child's mark; the refresh
			// right after the update lets other cluster nodes see the new mark.
			if (lastTxnGuid!=null)
				{
				child_replica.updateSyncDn(currtransactionID,new GUID(p_smh.get_lastTXGUID()),new Date());
				SyncMetadataUtils.refreshSyncMetadataInCluster();
				_syncCtx.setProperty("Child_Replica", child_replica.getReplica());
				syncEvent.fireAfterSyncEndEvent(_ctx, _syncCtx, syncStatus);
				}
		}		
		catch (Throwable t)
		{
			syncStatus = SyncConstants.STATUS[4];
			_log.error("LOG_SYNC_CLIENT_TRANSFER_DATA_INTERNAL", "ERROR occured during transferDataInternal(): \n{0}", SuggestedCategory.SYNCHRONIZATION, getStackTrace(t));
			if (ret_smh == null)
				ret_smh = new SyncMessageHeader();
			ret_smh.set_errorText(SyncCommonTranslation.getString(SyncCommonTranslation.ERROR_SERVER));
		}
		finally
		{
			// Runs after both the normal path and the catch, and receives STATUS[4] after a
			// failure.
			afterSyncCleanup(syncStatus);
		}
		return ret_smh;
	}
	
	/**
	 * Play down Transactions from parent replica which are relevant to caller.
	 * @param p_smh specifies request from this replica.
	 * @return SyncMessageHeader smh specifies response from this replica.
	 */
	public SyncMessageHeader playDownInternal(SyncMessageHeader p_smh)
	{
		// Parent-side handler for playDown. It builds a play-down package for the requesting child
		// that starts at the child's startTXID, is limited by filterSize, and is narrowed by the
		// requested transaction IDs, filter GUIDs and object list. It replies with an "S" header
		// naming the package file's absolute path. Errors become error text on the reply instead
		// of exceptions.
		SyncMessageHeader ret_smh = null;
		String syncStatus = SyncConstants.STATUS[1];
		try {
			initializeState();
			SyncPackageFactory spf = SyncPackageFactory.getFactory();
			Replica r = _curr.getCurrentReplica();
			String fromReplicaID = r.getID().getStringForInsert();
			String toReplicaID = p_smh.get_fromReplica();
			ComponentRegistry cr = SSOManager.getComponentRegistry();
			SessionID sid = cr.getSessionID();
			String renewedSessionString = sid.isSessionValid(p_smh.get_sso());
			// The package header runs from this replica to the child, and its generated package ID
			// is echoed in the reply header.
			SyncPackageHeader sph = new SyncPackageHeader(fromReplicaID,toReplicaID,renewedSessionString);
			sph.setAgentUserId(p_smh.get_userName());			
			String pkgID = sph.getPackageId();
			 ChildReplica child_replica =
				 _syncMetaMgr.getChildReplica(new GUID(toReplicaID));
			ret_smh = new SyncMessageHeader("S",
										   p_smh.get_userName(),
										   renewedSessionString,
										   fromReplicaID,
										   pkgID,
										   null,
										   null,
										   null,
										   null,
										   null,
										   null);
			File pkgFile = null;
			int startTXID = 0;
			// Both startTXID and filterSize must be numeric strings; a null or malformed value
			// throws and yields the generic server error reply.
			startTXID = Integer.parseInt(p_smh.get_startTXID());
			int filterSize = Integer.parseInt(p_smh.get_filterSize());
			pkgFile = spf.createPlayDownSyncPackage(_ctx,
												_syncCtx,
												 _curr.getCurrentReplica(),
												 child_replica,
												 sph,
												 filterSize, 
												 startTXID,
												 transform_txPlayDownList(p_smh.get_txList()), 
												 transform_filterList(p_smh.get_filterList()),
												 SyncUserPreferences.get_objectListMap(p_smh.get_objectList()),
												 null);
			ret_smh.set_packageName(pkgFile.getAbsolutePath());
		}
		catch (Throwable t)
		{
			if (ret_smh == null)
				ret_smh = new SyncMessageHeader();
			syncStatus = SyncConstants.STATUS[4];
			
			//Special case for downline change exception to avoid sync client erroring on the
			//parent replica and exception from parent replica being passed back to prompt user to reslice.
			if ("*FAILED* Agent downline has changed. The system is configured to require a re-slice.".equals(t.getMessage()))
			{
				_log.info("LOG_SYNC_CLIENT_PLAY_DOWN_INTERNAL", "ERROR occured during playDownInternal(): \n{0}",  SuggestedCategory.SYNCHRONIZATION, "Caught/stopped downline change on sync.");
				ret_smh.set_errorText("*FAILED* Agent downline has changed. The system is configured to require a re-slice.");
				return ret_smh;
			}
			
			// Every other failure gets the generic translated server error, and its stack trace is
			// logged.
			ret_smh.set_errorText(SyncCommonTranslation.getString(SyncCommonTranslation.ERROR_SERVER));
			_log.info("LOG_SYNC_CLIENT_PLAY_DOWN_INTERNAL", "ERROR occured during playDownInternal(): \n{0}",  SuggestedCategory.SYNCHRONIZATION, getStackTrace(t));
		}
		finally
		{
			afterSyncCleanup(syncStatus);
		}
		return ret_smh;
	}
	/**
	 * Play down Transactions from parent replica which are relevant to caller.
	 * @param p_sup - User preferences for the sync, contained in the user interface.
	 * @return SyncClientReturnValues which specifies some numerics about the outcome of the operation.
	 */
	public SyncClientReturnValues playDown(SyncUserPreferences p_sup)
	{
		// Fetches the parent's packages in segments and replays each one locally. Each pass sends
		// a request header, receives a package path, records the transactions the parent reports
		// as skipped, replays the package through SyncServerBridge and checks the results. A
		// failed segment stops the loop. The results are written as a down invocation, and a
		// background AsynchronousTransfer reports them to the parent.
		SyncClientReturnValues scrv = new SyncClientReturnValues();
		ArrayList syncResults = new ArrayList();
		SyncXMLResultsSQLWriter sxr = new SyncXMLResultsSQLWriter();
		OutputStream resultsStream = null;
		String syncStatus = null;
		try {
			initializeState();
			String fromReplicaID, toReplicaURL;
			if (!p_sup.is_testMode())
				fromReplicaID = _curr.getCurrentReplica().getID().getStringForInsert();
			else
			   fromReplicaID = p_sup.get_replicaID();  			
			toReplicaURL = _curr.getParentReplica().getUrl();
			String renewedSessionString;
			renewedSessionString = p_sup.get_ssoToken();
			if (renewedSessionString == null)
			{
				String sso = _ctx.getUserContext().getSecurityHandle().toString();

				// Re-validate session
				ComponentRegistry cr = SSOManager.getComponentRegistry();
				SessionID sid = cr.getSessionID();
				renewedSessionString = sid.isSessionValid(sso);
			}
			// The parent's count from transferData plus one per requested object gives the total
			// that sets the number of segments.
			int totalNumTx = p_sup.get_numPlayDownTx();
			if (p_sup.get_objectList() != null)
				totalNumTx += p_sup.get_objectList().size();
			int repetitions = 1;
			// The number of segments is the total divided by the segment size, rounded up, with at
			// least one. For example 25 transactions in segments of 10 give 2 + 1 = 3 passes, 20
			// give exactly 2, and 0 gives 0 + 1 = 1, so the parent is still asked once. Test mode
			// or a non-positive size keeps a single pass.
			if (!p_sup.is_testMode() && p_sup.get_txSizeValue() > 0)
			{
				repetitions = totalNumTx / p_sup.get_txSizeValue();
				if (totalNumTx % p_sup.get_txSizeValue() != 0 || totalNumTx == 0)
					repetitions++;
			}
			int currtransactionID;
			SyncMessageHeader smh ;
			XMLSyncResults ir = null;
			sxr.init();
			boolean noneSynced = true;
			Timer timer = new Timer();
			timer.reset();
			timer.start();
			updateStatus(p_sup, SyncCommonTranslation.PLAY_DOWN_NUM_TX,
						 new Object[] {new Integer(totalNumTx).toString()});
			for (int i = 0; i < repetitions; i++ )
			{
				updateStatus(p_sup, SyncCommonTranslation.PLAY_DOWN_TX_STATUS,
							 new Object[] {new Integer(i + 1).toString(), new Integer(repetitions).toString()});
				updateImageStatus(p_sup, "images/from_server.gif");
				 if (!p_sup.is_testMode())
				 {
					// The start is read again on every pass, so each pass begins at whatever mark
					// _curr holds at that moment; in test mode every pass starts from the same
					// fixed starting ID.
					currtransactionID = _curr.getLastSyncDnId(); 
				 }
				 else
				 {  currtransactionID = p_sup.get_startingTxID();
				}
					  smh = new SyncMessageHeader(p_sup.get_instructions(),
												   p_sup.get_userName(),
												   renewedSessionString,
												   fromReplicaID,
												   null,
												   new Integer(p_sup.get_txSizeValue()).toString(),
												   p_sup.get_txPlayDownList(),
												   new Integer(currtransactionID).toString(),
												   p_sup.get_filterList(),
												   new Integer(p_sup.get_clockSkew()).toString(),
												   p_sup.get_objectList());
							String applicationName = _ctx.getUserContext().getApplication();
							if (applicationName != null)
								smh.set_applicationName(applicationName);
							String versionNumber = System.getProperty("ap.buildversion");
							if (versionNumber != null)
								smh.set_versionNumber(versionNumber);
							SyncMessageHeader ret_smh = receiveSyncPackage(toReplicaURL, smh);
							// On a parent error an error record is written, handed to a background
							// transfer that sends it with instruction "R", and the method returns
							// at once; the finally block still sets the status and closes the
							// writer.
							if (ret_smh.get_errorText() != null)
							{
								_log.info("LOG_SYNC_CLIENT_PLAYDOWN", "ERROR occured during playDown(): \n{0}", SuggestedCategory.SYNCHRONIZATION, ret_smh.get_errorText());
				
								//Do not throw Exception, but end transaction normally
								scrv = writeErrorStatus(2, ret_smh.get_errorText());
								syncStatus = SyncConstants.STATUS[4];
								AsynchronousTransfer at = new AsynchronousTransfer(this, p_sup);
								at.setPreferences(scrv);
								at.start();
								return scrv;
							}
							else
							{
								// Test mode only exercises the request: no package is replayed and
								// noneSynced stays true, so a test run ends as a no-op.
								if (p_sup.is_testMode())
									continue;
								// Transactions that the parent lists as skipped are recorded
								// against the parent replica before the replay.
								if (ret_smh.get_txList() != null)
									SkippedTxnHandler.addSkippedTransaction(_curr.getParentReplica().getID(),ret_smh.get_txList(), 2);
								_log.debug("LOG_SYNC_CLIENT_BEFORE_REPLAY", "Initiating replay segment {0}", SuggestedCategory.SYNCHRONIZATION, new Integer(i));
								updateImageStatus(p_sup, "images/busy_client.gif");
								ir = ((XMLSyncResults) SyncServerBridge.initiateReplay(ret_smh, ret_smh.get_packageName(),
							    	    false, false));
								_log.debug("LOG_SYNC_CLIENT_AFTER_REPLAY", "Finished replay segment {0}", SuggestedCategory.SYNCHRONIZATION, new Integer(i));
								sxr.checkResults(ir);
								syncStatus = ir.getOverallStatusString();	
								syncResults.add(ir);
								noneSynced = false;
								// Setting i to the bound makes the for loop exit after this pass;
								// the results of the failed segment are still kept.
								if (!ir.isSuccess())
								{
									i = repetitions;  // end loop
								}
							}
			}
			timer.stop();
			String message = new String();
			_log.debug("LOG_SYNC_CLIENT_DONE", "Finished replay of all transaction segments", SuggestedCategory.SYNCHRONIZATION);
			scrv.set_ir(syncResults);
			// The last segment's status code is stored in p_sup, where transferData reads it to
			// decide whether to attach results.
			if (ir != null && ir.getOverallStatus()!=null)
			{
			p_sup.setOverallStatusCode(ir.getOverallStatus().getStatusCode());
			}
			AsynchronousTransfer at = new AsynchronousTransfer(this, p_sup);
			// When nothing was replayed, a no-op record replaces scrv and the background transfer
			// reports that record instead.
			if(noneSynced)
			{
			   scrv = writeNoOpStatus(2, message);
			   at.setPreferences(scrv);
			   at.start();
			   return scrv;
			}
			else
			{ 
				// Packs the collected results into a jar stream, which is closed in finally; the
				// background transfer starts before the results are written locally, so both run
				// at the same time.
				if (syncResults!= null && syncResults.size()>0)
				{
					resultsStream = XMLSyncResults.createJarStream();
					XMLSyncResults.addToJarStream(resultsStream, syncResults);
				}
				at.setPreferences(scrv);
				at.start();
				// The invocation id identifies this play-down run, and sync copies it into its own
				// result.
				int id = sxr.write(syncResults, _curr.getCurrentReplica().getName(), message, 2);
				scrv.set_syncDownInvocationID(id);
				sxr.close();
			}
			}
		catch (Throwable t)
		{
			syncStatus = SyncConstants.STATUS[4];
			_log.info("LOG_SYNC_CLIENT_PLAYDOWN", "ERROR occured during playDown(): \n{0}", SuggestedCategory.SYNCHRONIZATION, getStackTrace(t));
			
			//Do not throw exception, but end transaction normally
			scrv = writeErrorStatus(2, SyncCommonTranslation.getString(SyncCommonTranslation.ERROR_FATAL));
		}
		finally
		{
			// Runs on every exit, including the early returns; the status stays null on the no-op
			// path because no segment set it.
			scrv.set_syncStatus(syncStatus);
			try{
				if (resultsStream != null)
					 resultsStream.close();
				if (sxr != null)
					sxr.close();
			}
			catch (Exception e)
			{
				_log.error(new SyncException("EXP_PLAYDOWN_SYNC_EXCEPTION", "Error in closing Results", e));
			}
		}
		return scrv;
	}

	/**
	 * Play up transactions from this replica to the parent replica.
	 * @param p_sup - User preferences for the sync, contained in the user interface.
	 * @return SyncClientReturnValues which specifies some numerics about the outcome of the operation.
	 */
	public SyncClientReturnValues playUp(SyncUserPreferences p_sup)
	{
		// Sends this replica's unsent transactions to the parent in segments. It counts the
		// transactions after the last sync-up id that concern the parent. On each pass it builds a
		// play-up package, sends it, parses the first returned result and advances the sync-up
		// mark to the last transaction the results accept. A null package ends the loop, or marks
		// the whole run a no-op when only one pass was planned.
		SyncClientReturnValues scrv = new SyncClientReturnValues();
		ArrayList syncResults = new ArrayList();
		SyncXMLResultsSQLWriter sxr = new SyncXMLResultsSQLWriter();
		String syncStatus = null;
		try {
			initializeState();
			updateStatus(p_sup, SyncCommonTranslation.SYNC_UP_STARTED);
			SyncPackageFactory spf = SyncPackageFactory.getFactory();
			String fromReplicaID;
			if (!p_sup.is_testMode())
				fromReplicaID = _curr.getCurrentReplica().getID().getStringForInsert();
			else
				fromReplicaID = p_sup.get_replicaID();
			String toReplicaID = _curr.getParentReplica().getID().getStringForInsert();
			String toReplicaURL = _curr.getParentReplica().getUrl();
			String renewedSessionString = p_sup.get_ssoToken();
			// Same token rule as transferData: a supplied token wins, otherwise the session is
			// revalidated.
			if (renewedSessionString == null)
			{
				String sso = _ctx.getUserContext().getSecurityHandle().toString();
				// Re-validate session
				ComponentRegistry cr = SSOManager.getComponentRegistry();
				SessionID sid = cr.getSessionID();
				renewedSessionString = sid.isSessionValid(sso);
			}
			int currtransactionID;
			if (!p_sup.is_testMode())
				currtransactionID = _curr.getLastSyncUpId(); 
			else
				currtransactionID = p_sup.get_startingTxID();
			// One package header and ID are reused for every segment of this run.
			SyncPackageHeader sph = new SyncPackageHeader(fromReplicaID,toReplicaID,renewedSessionString);
			String pkgID = sph.getPackageId();			
			sph.setAgentUserId(p_sup.get_userName());
			int totalNumTx = SyncTransaction.getNumberofTransactions(SyncPackageUtils.buildTxWhereClause(p_sup.get_userName(), 
			currtransactionID,_curr.getParentReplica()));
			int repetitions = 1;
			boolean noop = false;
			// The number of passes is the total divided by the segment size, rounded up: 25 in
			// segments of 10 give 3 passes, 20 give 2. Unlike playDown, zero transactions do not
			// add a pass; they simply keep the single default pass.
			if (!p_sup.is_testMode() && totalNumTx > 0 && p_sup.get_txSizeValue() > 0)
			{
				repetitions = totalNumTx / p_sup.get_txSizeValue();
				if (totalNumTx % p_sup.get_txSizeValue() != 0)
					repetitions++;
			}
			XMLSyncResults ir = null;
			boolean noneSynced = true;
			sxr.init();
			Timer timer = new Timer();
			timer.reset();
			timer.start();
			updateStatus(p_sup, SyncCommonTranslation.PLAY_UP_NUM_TX,
						 new Object[] {new Integer(totalNumTx).toString()});
			// Instructions passed to the package factory, which may also add entries; a
			// "BootStrapReplica" key present after the call shows that the package carries
			// bootstrap data.
			Map instr = new HashMap(5);
			int clockSkewLimit = p_sup.get_clockSkew(); // must be in minutes
			// The limit is given in minutes and sent in milliseconds, so 5 minutes becomes 5 × 60
			// × 1000 = 300000; zero or a negative value sends no check.
			if (clockSkewLimit > 0)
			{
				instr.put ("CheckTimeSkew", Integer.toString(clockSkewLimit*60*1000));
			}
			for (int i = 0; i < repetitions; i++ )
			{
				updateStatus(p_sup, SyncCommonTranslation.PLAY_UP_TX_STATUS,
							 new Object[] {new Integer(i + 1).toString(), new Integer(repetitions).toString()});
				updateImageStatus(p_sup, "images/from_client.gif");
				File pkgFile = null;
				String pkgFileName = null;
				boolean bootstapinfo_in_package = false;
				pkgFile = spf.createPlayUpSyncPackage(_ctx,
										   _syncCtx,
										 _curr,
										 sph,
										 p_sup.get_txSizeValue(), 
										 p_sup.get_txPlayUpList(), 
										 transform_filterList(p_sup.get_filterList()),
										 null, instr, null, null,
										 p_sup.get_startingTxID(),
										 p_sup.is_forceBootstrap());
				if (instr.containsKey("BootStrapReplica"))
					bootstapinfo_in_package = true;
				// A null file means the factory had nothing to package for this pass.
				if (pkgFile != null)
				{
					pkgFileName = pkgFile.getAbsolutePath();
					SyncMessageHeader smh = 
					new SyncMessageHeader(p_sup.get_instructions(),
										  p_sup.get_userName(),
										  renewedSessionString,
										  fromReplicaID,
										  pkgID,
										  new Integer(p_sup.get_txSizeValue()).toString(),
										  p_sup.get_txPlayUpList(),
										  null,
										  p_sup.get_filterList(),
										  new Integer(p_sup.get_clockSkew()).toString(),
										  null);
					String applicationName = _ctx.getUserContext().getApplication();
					if (applicationName != null)
						smh.set_applicationName(applicationName);
					String versionNumber = System.getProperty("ap.buildversion");
					if (versionNumber != null)
						smh.set_versionNumber(versionNumber);
					updateImageStatus(p_sup, "images/busy_server.gif");
					SyncMessageHeader ret_smh = 
						sendSyncPackage(toReplicaURL,
											pkgFileName,
											smh);
					// An error text from the parent writes a direction-1 error record and returns;
					// marks advanced in earlier segments stay as they are.
					if (ret_smh.get_errorText() != null)
					{
						_log.info("LOG_SYNC_CLIENT_PLAYUP", "ERROR occured during playup(): \n{0}", SuggestedCategory.SYNCHRONIZATION, ret_smh.get_errorText());
				
						//Do not throw Exception, but end transaction normally
						scrv = writeErrorStatus(1, ret_smh.get_errorText());
						syncStatus = SyncConstants.STATUS[4];
						return scrv;
					}
					List l = ret_smh.get_syncResultsList();
					if (l != null && l.size() > 0)
					{
						XMLSyncResults xsr = new XMLSyncResults();
						xsr.fromXML((String) l.get(0));
						ir = xsr;
					}
					// A reply with no parsed results is thrown as a lost contact and lands in the
					// fatal error branch.
					if (ir == null)
						throw new SyncException("EXP_SYNC_CLIENT_NO_CONTACT", "Unable to contact sync server.  SSO token may be invalid or server may be down.");
					syncResults.add(ir);
					syncStatus = ir.getOverallStatusString();
					boolean success = sxr.checkResults(ir);
					// A value of -1 means no transaction in this segment was accepted, so the mark
					// is left alone.
					if(sxr.get_lastSuccessfulTXID() != -1)
						_curr.updateSyncUp(sxr.get_lastSuccessfulTXID(), new GUID(sxr.get_lastSuccessfulTX_GUID()), new Date());
					
					// A replica whose sync-up mark is still -1, but which sent bootstrap data
					// successfully, gets mark 0 with the writer's last GUID.
					if (_curr.getLastSyncUpId() == -1 && bootstapinfo_in_package && success)
					{
						_curr.updateSyncUp(0, new GUID(sxr.get_lastSuccessfulTX_GUID()), new Date());
					}
					noneSynced = false;
					if (!success)
					{
						i = repetitions; // end loop
					}
				}
				else
				{
					// With one planned pass, a null package means there was nothing to send; in a
					// multi-pass run the remaining passes are skipped.
					if (repetitions == 1)
						noop = true;
					else
						i = repetitions; // end loop
				}
			}
			// The no-op result returns before the cluster metadata refresh, and the finally block
			// puts STATUS[0] on it.
			if (noop)
			{
				syncStatus = SyncConstants.STATUS[0];
				scrv = writeNoOpStatus(1, SyncCommonTranslation.getString(SyncCommonTranslation.NO_TRANSACTIONS));
				return scrv;
			}
			// Other cluster nodes are told to reload metadata after the sync-up marks have
			// changed.
			SyncMetadataUtils.refreshSyncMetadataInCluster();
			timer.stop();
			String message = new String();
			// This branch is reached with nothing sent when a multi-pass run got no package on its
			// first pass.
			if (noneSynced)
			{
			   scrv = writeNoOpStatus(1);
			}
			else {
				int id = sxr.write(syncResults, _curr.getParentReplica().getName(), message, 1);
				scrv.set_syncUpInvocationID(id);
				sxr.close();
			}
			scrv.set_ir(syncResults);
		}
		catch (Throwable t)
		{
			syncStatus = SyncConstants.STATUS[4];
			_log.error("LOG_SYNC_CLIENT_PLAYUP", "ERROR occured during playup(): \n{0}", SuggestedCategory.SYNCHRONIZATION, getStackTrace(t));
			
			//Do not throw Exception, but end transaction normally
			scrv = writeErrorStatus(1, SyncCommonTranslation.getString(SyncCommonTranslation.ERROR_FATAL));
		}
		finally
		{
			// Runs on every exit, including the early error and no-op returns.
			updateStatus(p_sup, SyncCommonTranslation.SYNC_UP_ENDED);
			scrv.set_syncStatus(syncStatus);
			try
			{
				if (sxr != null)
					sxr.close();
			}
			catch (SQLException e)
			{
				_log.error(new SyncException("EXP_PLAYUP_CLEANUP_ERROR", "Error closing results", e));
			}
		}
		return scrv;
	}
	
	/**
	 * Standard sync entry point for the client. Plays up and/or down depending on the user preferences.
	 * @param p_sup User preferences for the sync, indicating the direction(s) of this sync invocation.
	 * @return SyncClientReturnValues Return values Holder class, indicating the outcome of the attempted sync.
	 */
	public SyncClientReturnValues sync(SyncUserPreferences p_sup)
	{
		// Direction codes below are 1 for up and 2 for down; a run in both directions reports its
		// early errors as up, while an exception uses 3. uid and did stay -1 unless a direction
		// produced an invocation id, and only then are they copied onto srv.
		SyncEventGenerator syncEvent = new SyncEventGenerator(); 
		SyncClientReturnValues srv = new SyncClientReturnValues(); 
		SyncClientReturnValues lsrv = null;		
		boolean errorOccurred = false;
		int uid = -1;
		int did = -1;
		boolean ownsFlag = false;
		PerfTimer timer = new PerfTimer();
		try
		{
			initializeState();
			
			// A before-sync extension that returns false stops the run before the in-progress flag
			// is touched; this return also skips the after-sync event and the cleanup at the end,
			// which do not sit in a finally block.
			if (!syncEvent.fireBeforeSyncStartEvent(_ctx, _syncCtx))
			{
				String[] error = {"TXT_SYNC_CLIENT_BEFORE_SYNC_ERROR", "ERROR occured during sync(): Before-Sync Extension did not allow sync to proceed\n"};
				_log.error("LOG_SYNC_CLIENT_BEFORE_SYNC_ERROR", "ERROR occured during sync(): Before-Sync Extension did not allow sync to proceed\n", SuggestedCategory.SYNCHRONIZATION, "");
				srv = writeErrorStatus((p_sup.is_playUp() && p_sup.is_playDown()) ? 1 :
						(p_sup.is_playUp() ? 1 : 2), error[1]);
				errorOccurred = true;
				return srv; //There is no point in trying... End Gracefully.
			}
			
			// A test-mode sync ignores this check, so it can overlap a real sync; it sets the flag
			// only when no other sync holds it. The check and the set are made under one lock.
			synchronized (SyncClientServiceBean.class)
			{
			if (_clientSyncInProgress && !p_sup.is_testMode())
			{
				String[] error = {"TXT_SYNC_CLIENT_ANOTHER_SYNC_ERROR", "Another sync is already in progress.  Current sync is cancelled.  \nRestart server if problem persists.\n"};
				_log.error("LOG_SYNC_CLIENT_ANOTHER_SYNC_ERROR", "Another sync is already in progress.  Current sync is cancelled. \nRestart server if problem persists.\n", SuggestedCategory.SYNCHRONIZATION, ""); 
				srv = writeErrorStatus((p_sup.is_playUp() && p_sup.is_playDown()) ? 1 :
						(p_sup.is_playUp() ? 1 : 2), error[1]);
				errorOccurred = true;
				return srv; //There is no point in trying... End Gracefully.
			}
			// From here on, only the end of the sync() that set the flag clears it. The early
			// returns above leave it as it was.
			if (!_clientSyncInProgress)
			{
				_clientSyncInProgress = true;
				ownsFlag = true;
			}
			}
			// Up runs first, then down; the instructions are switched between "S" and "T" because
			// the same preferences object carries them into each header.
			if (p_sup.is_playUp() && p_sup.is_playDown())
			{
				p_sup.set_instructions("S");
				lsrv = playUp(p_sup);
				uid = lsrv.get_syncUpInvocationID();
				// A failed up half is remembered in errorOccurred but does not stop the down half.
				if (lsrv != null && SyncConstants.STATUS[4].equalsIgnoreCase(lsrv.get_syncStatus()))
					errorOccurred = true;
				p_sup.set_instructions("S");
				updateStatus(p_sup, SyncCommonTranslation.SYNC_DOWN_STARTED);
				p_sup.set_instructions("T");
				lsrv = transferData(p_sup);
				// playDown runs only when transferData's result holds -1 here. transferData sets
				// this id only through writeErrorStatus, so a failed transfer skips playDown and
				// its error record becomes the down result.
				if (lsrv.get_syncDownInvocationID()!= -1)
					did = lsrv.get_syncDownInvocationID();
				else
				{
					p_sup.set_instructions("S");
					lsrv = playDown(p_sup);
					did =lsrv.get_syncDownInvocationID();
					updateStatus(p_sup, SyncCommonTranslation.SYNC_DOWN_ENDED);
				}
				
			}
			else if (p_sup.is_playUp())
			{
				p_sup.set_instructions("S");
				lsrv = playUp(p_sup);
				uid = lsrv.get_syncUpInvocationID();
			}
			else if (p_sup.is_playDown())
			{
				updateStatus(p_sup, SyncCommonTranslation.SYNC_DOWN_STARTED);
				p_sup.set_instructions("T");
				lsrv = transferData(p_sup);
				if (lsrv.get_syncDownInvocationID()!= -1)
					did = lsrv.get_syncDownInvocationID();
				else
				{
					p_sup.set_instructions("S");
					lsrv = playDown(p_sup);
					did =lsrv.get_syncDownInvocationID();
					updateStatus(p_sup, SyncCommonTranslation.SYNC_DOWN_ENDED);
				}
			}
		}
		catch (Exception e)
		{
			//Do not throw Exception, but end transaction normally
			_log.error("LOG_SYNC_CLIENT", "***** ERROR occured during synchronization: {0}\n", SuggestedCategory.SYNCHRONIZATION, e);
			// Here direction 3 marks a run in both directions; writeStatus files it under the
			// current replica, as it does a down record.
			errorOccurred = true;
			writeErrorStatus((p_sup.is_playUp() && p_sup.is_playDown()) ? 3 :
						(p_sup.is_playUp() ? 1 : 2), SyncCommonTranslation.getString(SyncCommonTranslation.ERROR_FATAL));
		}
		// The result of the last direction that ran sets the final status, so a later down status
		// can replace an up failure's status; errorOccurred still carries that failure into the
		// message below.
		String syncStatus = null;
		if (lsrv != null)
		{
			syncStatus = lsrv.get_syncStatus();
		}
		else
		{
			syncStatus = srv.get_syncStatus();
		}
		if (!SyncConstants.STATUS[4].equalsIgnoreCase(syncStatus)
			&& !errorOccurred)
		{
			long elapsed = timer.getElapsedTime();
			updateStatus(p_sup, SyncCommonTranslation.SYNC_ALL_DONE,
						 new Object[] {new Long(elapsed)});
			updateImageStatus(p_sup, "images/sync_complete.gif");
		}
		else
		{
			updateStatus(p_sup, SyncCommonTranslation.SYNC_ALL_DONE_FAILED);
			updateImageStatus(p_sup, "images/sync_not_complete.gif");
		}
		// Fires even after failures, for every run that got past the two early checks.
		syncEvent.fireAfterSyncEndEvent(_ctx, _syncCtx, syncStatus);
		if (uid != -1)
			srv.set_syncUpInvocationID(uid);
		if (did != -1)
			srv.set_syncDownInvocationID(did);
		// Clears the in-progress flag first if this sync set it, then removes temporary files or
		// creates the pending placeholder, depending on the status.
		if (ownsFlag)
			afterSyncCleanup();
		// Called for every run that reaches this point, whether or not it owned the flag.
		afterSyncCleanup(syncStatus);		
		return srv;
	}
	
	/**
	 * Writes a no-op record with STATUS[0] and a fixed message; a SyncException is logged and an
	 * empty result is returned.
	 */
	private SyncClientReturnValues writeNoOpStatus(int p_direction)
	{
		SyncClientReturnValues srv = new SyncClientReturnValues();
		try {
			
			
			SyncStatus overallStatus = new SyncStatus(SyncConstants.STATUS[0], null, null);
			overallStatus.setRolledUpStatus("TXT_SYNCCLIENT_NO_OP", "There are no items to Sync.");
			srv = writeStatus(overallStatus, p_direction);			
		}
		catch (SyncException e)
		{
			_log.error(e);
		}
		return srv;
	}

	/**
	 * Non-empty text is added to the message on a new line; null or empty text uses the plain
	 * message.
	 */
	private SyncClientReturnValues writeNoOpStatus(int p_direction, String p_txt)
	{
		SyncClientReturnValues srv = new SyncClientReturnValues();
		try {
			
			SyncStatus overallStatus = new SyncStatus(SyncConstants.STATUS[0], null, null);
			if (p_txt != null && p_txt.length() > 0)
				overallStatus.setRolledUpStatus("TXT_SYNCCLIENT_NO_OP_MSG_1", "There are no items to Sync: \n{0}", p_txt);
			else
				overallStatus.setRolledUpStatus("TXT_SYNCCLIENT_NO_OP_MSG_0", "There are no items to Sync");
			srv = writeStatus(overallStatus, p_direction);
		}
		catch (SyncException e)
		{
			_log.error(e);
		}
		return srv;
	}

	/**
	 * Writes an error record with STATUS[4] and, unlike the no-op helpers, also sets that status
	 * on the result, which the callers compare against STATUS[4].
	 */
	private SyncClientReturnValues writeErrorStatus(int p_direction, String p_errorText)
	{
		SyncClientReturnValues srv = new SyncClientReturnValues();
		try
		{
			SyncStatus overallStatus = new SyncStatus(SyncConstants.STATUS[4], null, null);
			overallStatus.setRolledUpStatus("TXT_INTERNAL_SYNC_ERROR", "Error occurred during sync: \n{0}", p_errorText);
			srv = writeStatus(overallStatus, p_direction);
			srv.set_syncStatus(SyncConstants.STATUS[4]);
		}
		catch (SyncException e)
		{
			_log.error(e);
		}
		return srv;
	}
	
	/**
	 * Writes a single results entry holding only the overall status, and stores the new invocation
	 * id on the up or down side of the result. Direction 1 files it under the parent replica's
	 * name, and any other value under this replica's name. Database and sync errors are logged and
	 * leave the id unset; the writer is closed in every case.
	 */
	private SyncClientReturnValues writeStatus(SyncStatus p_status, int p_direction)
	{
		SyncClientReturnValues srv = new SyncClientReturnValues();
		
		int invocationID = -1;
		ArrayList syncResults = new ArrayList();
		XMLSyncResults xsr = new XMLSyncResults();
		SyncXMLResultsSQLWriter sxr = new SyncXMLResultsSQLWriter();
		try
		{
			
			xsr.toXML();
			xsr.setOverallStatus(p_status);
			sxr.init();
			syncResults.add(xsr);
			if (p_direction == 1)
			{
				invocationID = sxr.write(syncResults, _curr.getParentReplica().getName(), "", p_direction);
				srv.set_syncUpInvocationID(invocationID);
			}
			else
			{
				invocationID = sxr.write(syncResults, _curr.getCurrentReplica().getName(), "", p_direction);
				srv.set_syncDownInvocationID(invocationID);
			}
				
		}
		catch (DPException e)
		{
			_log.error(e);
		}
		catch (SyncException e) 
		{
			_log.error(e);
		}
		catch (SQLException e)
		{
			_log.error(new SyncException("EXP_SQL_EXCEPTION_SYNC_CLIENT", "SQL Error Occurred", e));
		}
		finally
		{
			if (sxr != null)
			{
				try
				{
					sxr.close();
				}
				catch (SQLException sqle)
				{
					_log.error(new SyncException("EXP_SQL_EXCEPTION_SYNC_CLIENT", "SQL Error Occurred", sqle));
				}
				sxr = null;
			}
		}

		return srv;
	}
	
	/**
	 * Method which returns the stack trace of a Throwable
	 * @param t The exception or error
	 * @return The stack trace as a String
	 */
	public static String getStackTrace(Throwable t)
	{
		// Uses the platform's default charset both for printing and for toString.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bos);
		t.printStackTrace(ps);
		return bos.toString();
	}

	/**
	 * Sends the package file through the transport for the URL, then reads the results jar the
	 * parent sent back into a list on the reply, which playUp reads with get_syncResultsList.
	 */
	public SyncMessageHeader sendSyncPackage(String p_toReplicaURL, String p_pkgFileName,  SyncMessageHeader smh) throws SyncException
	{
		SyncMessageHeader ret_smh = null;
		SyncTransport st = _stf.getSyncTransport(p_toReplicaURL);
		ret_smh = st.sendPackage(p_pkgFileName, smh);
		File resultsPackage = ret_smh.get_resultsFile();
		ArrayList l = XMLSyncResults.getResultsFromJarFile(resultsPackage);
		ret_smh.set_syncResultsList(l);
		
		return ret_smh;
	}

	/**
	 * Unlike sendSyncPackage, returns the reply unchanged; callers check get_errorText themselves.
	 */
	public SyncMessageHeader receiveSyncPackage(String p_toReplicaURL, SyncMessageHeader smh) throws SyncException
	{
		SyncMessageHeader ret_smh = null;
		SyncTransport st = _stf.getSyncTransport(p_toReplicaURL);
		ret_smh = st.receivePackage(smh);
		return ret_smh;
	}

	/**
	 * This utility method converts transaction ids specified as a string into a list of
	 * integer type transaction ids.
	 * @param p_txPlayDownList A List containing transaction ids formatted as a string.
	 * @return retList A List containing transaction ids formatted as integer.
	 */
	private List transform_txPlayDownList(List p_txPlayDownList) throws SyncException
	{
		// Each string is looked up as a stored transaction and replaced by its numeric txn id in
		// string form, so the list holds strings. Null input gives null, and an empty list gives
		// an empty list.
		List retList = null;
		if (p_txPlayDownList != null)
		{
			retList = new ArrayList();
			for (int i = 0; i < p_txPlayDownList.size(); i++)
			{
				SyncTransaction st = SyncTransaction.getTransactionById((String)p_txPlayDownList.get(i));
				retList.add(new Integer(st.getTxnId()).toString());
			}
			return retList;
		}
		return null;
	}

	/**
	 * This utility method looks up the filter objects based on the guid list string representation of the
	 * filters passed in.
	 * @param p_filterList A List containing guids formatted as a string.
	 * @return retList An array of size filter_list.size containing the filter objects specified by the guids.
	 */
	private SyncFilter[] transform_filterList(List p_filterList)
	{
		// Keeps the input order; null input gives null, and an empty list gives an empty array.
		List retList = null;
		if (p_filterList != null)
		{
			retList = new ArrayList();
			for (int i = 0; i < p_filterList.size(); i++)
			{
				retList.add(_syncMetaMgr.getSyncFilter(new GUID((String)p_filterList.get(i))));
			}
			SyncFilter[] sf = new SyncFilter[retList.size()];
			for (int i = 0; i < retList.size(); i++)
			{
				sf[i] = (SyncFilter)retList.get(i);
			}
			return sf;
		}
		return null;
	}

	/**
	 * @see com.quaretec.shr.sf.EpnyServiceBean#getStartUpTime()
	 */
	public Date getStartUpTime()
	{
		return _startupTime;
	}

	/**
	 * Null until initializeState has run.
	 */
	public CurrentReplica getCurrentReplica()
	{
		return _curr;
	}

	/**
	 * @see com.quaretec.shr.sf.EpnyServiceBean#canContinue(boolean)
	 */
	public boolean canContinue(boolean exclusive) {
		// Returns true whatever the value of exclusive.
		return true;
	}
	
	/**
	 * Collects skipped transactions as "id:reason" strings; for example, transaction 42 skipped
	 * with reason "filtered" gives "42:filtered". The event, action and filter arguments are
	 * ignored.
	 */
	public class SkippedTransactionListenerImpl implements ISkippedTransactionListener
	{
		private ArrayList _txList = new ArrayList();
		
		public void handleEvent(byte event,
				SyncTransaction txn,
				SyncAction action,
				String reason, SyncFilter filter)
		{
			StringBuffer skippedTx = new StringBuffer();
			skippedTx.append(txn.getTxnId());
			skippedTx.append(":");
			skippedTx.append(reason);
			_txList.add(skippedTx.toString());
		}
		
		public ArrayList getTXIDList() throws SyncException
		{	
			// Null rather than an empty list signals that nothing was skipped.
			if(_txList.size() == 0)
				return null;
			return _txList;
		}
	}
	
	/**
	 * Runs transferData on its own thread so playDown can return before the results reach the
	 * parent. The preferences object is shared with the caller, and the constructor switches its
	 * instructions to "R".
	 */
	private static class AsynchronousTransfer extends Thread
	{
		private SyncUserPreferences _sup;
		private final SyncClientServiceBean _bean;
		
		public AsynchronousTransfer(SyncClientServiceBean bean, SyncUserPreferences p_sup)
		{
			_bean = bean;
			_sup = null;
			_sup = p_sup;
			_sup.set_instructions("R");
		}
		
		public void setPreferences(SyncClientReturnValues p_scrv)
		{
			// A results zip is preferred over the in-memory results list; transferData sends
			// either one only under its debug or error-status condition.
			if(p_scrv.get_resultsZip() != null)
			{
				_sup.set_resultsFile(p_scrv.get_resultsZip());
			}
			else
			{
				_sup.set_resultsList(p_scrv.get_ir());
			}
		}
		
		public void run()
		{
			_bean.transferData(_sup);
		}
	}
}

/*
 * Drives a client-side sync and the steps around it: running it, recording whether a server
 * restart is pending, restarting the server and redirecting the browser. Most state is static and
 * shared by all instances: the SSO token added to each sync request, the redirect URL, the display
 * and restart flags, and the in-progress flag. After a sync or a restart notice, the invocation
 * ids are stored in XMLSyncResults, where the results pre-render reads them to pick which rows to
 * show. Lookup helpers fetch a user's agent id and turn object request rows into "recordset:key"
 * strings.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncPendingPkg;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.pkg.results.SyncXMLResultsSQLWriter;
import com.quaretec.shr.sync.pkg.results.XMLSyncResults;
import com.quaretec.shr.sync.services.common.SyncServicesManager;
import com.quaretec.shr.sync.services.syncclient.SyncClientReturnValues;
import com.quaretec.shr.sync.services.syncclient.SyncClientService;
import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.sql.SQLException;
import java.util.ArrayList;

public class SyncThinClient {
	
	public static ILoggerCategory _log = 
		LoggerFactory.getInstance(SyncThinClient.class);

	public static String _responseStr;
	public static String _ssoToken;
	public static boolean _displaySyncOptions; //indicates whether to display the sync options
	public static boolean _restartServer;
	
	/**
	 * Set only while sync runs and cleared in its finally block, so it reads true exactly during a
	 * call in progress.
	 */
	private static boolean _syncInProgress =false;

	
	/**
	 * This method gets called to perform the sync operation. 
	 * It runs in the calling thread.
	 * 
	 * @param p_sup set of user preferences about what type of sync to perform.
	 * @return the values returned by the sync client service
	 */
	public SyncClientReturnValues sync(SyncUserPreferences p_sup) throws EpiException{
		try {
			_syncInProgress =true;
	        
			SyncServicesManager mgr =SyncServicesManager.getSyncServicesManager();
			SyncClientService scs = (SyncClientService)mgr.getSyncService("SyncClientService");
			
			// A stored SSO token overrides whatever token the caller's preferences carried; when
			// none is stored, the preferences are sent unchanged.
			if(_ssoToken != null){
				p_sup.set_ssoToken(_ssoToken);
			}
			
			SyncClientReturnValues scrv = scs.sync(p_sup);
			
			// Publishes both invocation ids so the results forms query the rows of this run.
			XMLSyncResults.setSYNCUP_INVOCATION_ID(scrv.get_syncUpInvocationID());
			XMLSyncResults.setSYNCDOWN_INVOCATION_ID(scrv.get_syncDownInvocationID());
			
			return scrv;

		}
		catch (Exception e) {
			// Any failure, including one from the service lookup, is logged and rethrown as
			// EpiException under one message key.
			_log.error("EXP_SYNC_ERROR","Error occurred while syncing",e);
			throw new EpiException("EXP_SYNC_ERROR","Error occurred while syncing",e);
		}finally {
			_syncInProgress =false;
		}
	}
	
	public static boolean is_restartServer() {
		return _restartServer;

	}
	
	/**
	 * Only sets the static flag from the pending-package check; unlike the private overload, it
	 * writes no status record.
	 */
	public boolean checkServerRestart() throws EpiException{
		
		UnitOfWork uow = BioServiceUtil.getBioService().getUnitOfWork();
		SyncPendingPkg spp = new SyncPendingPkg();
		
		if(spp.containPendingPackage(uow)){
			_restartServer = true;

			return true;
		}
		
		_restartServer = false;

		return false;
	}
	
	/**
	 * When a package is pending, it first stores a restart message as the sync result, so the
	 * results forms show it, and then raises the flag.
	 */
	private boolean checkServerRestart(SyncUserPreferences p_sup) throws EpiException{
		
		UnitOfWork uow = BioServiceUtil.getBioService().getUnitOfWork();
		SyncPendingPkg spp = new SyncPendingPkg();
		
		if(spp.containPendingPackage(uow)){
			writeStatus(p_sup);
			_restartServer = true;
			return true;
		}
		
		_restartServer = false;

		return false;
	}
	
	public void restartServer() throws EpiException {

		
		// The shutdown runs on its own thread, so this method returns at once while the restart
		// follows about five seconds later.
		Thread restart = new Thread(new SyncRestartServer(),"Server Shutdown Thread");
		
		restart.start();
		
		// Cleared right after the thread starts, before the restart has actually happened.
		_restartServer = false;
	}
	
	public void redirectToServer(EpnyControllerState state){
		try {
			// Without a stored redirect URL nothing is sent; failures while redirecting are logged
			// at info level and never reach the caller.
			if(_responseStr != null){
				_log.info("LOG_SYNCTHINCLIENT_REDIRECT", "Redirecting to server: " +_responseStr, SuggestedCategory.SYNCHRONIZATION,"");
				state.sendURLRedirectToClient(_responseStr);
			}
			else{
				_log.info("LOG_SYNCTHINCLIENT_REDIRECT_ERROR","No redirect string specified.", SuggestedCategory.SYNCHRONIZATION,"");
			}
		} catch (Exception e) {
			_log.info("LOG_SYNCTHINCLIENT_REDIRECT_EXCEPTION","Redirecting error:" + e.getMessage(), SuggestedCategory.SYNCHRONIZATION,"");
		}
	}
	
	/**
	 * Writes one result set whose overall status is STATUS[6] and whose message tells the user to
	 * log out, tagged with the parent replica's name.
	 */
	private void writeStatus(SyncUserPreferences p_sup){
		
		int invocationID = -1;
		ArrayList syncResults = new ArrayList();
		XMLSyncResults xsr = new XMLSyncResults(); 
		SyncXMLResultsSQLWriter sxr = new SyncXMLResultsSQLWriter();
		String[] RESTART_MSG = {"TXT_SERVER_RESTART_REQURED", "A restart of the application is required.  Please logout."};

		try {
			SyncStatus overallStatus = new SyncStatus(SyncConstants.STATUS[6], null, null);
			overallStatus.setRolledUpStatus(SyncConstants.STATUS[6], SyncStatus.getOverallStatusMessage(6), "");
			xsr.toXML();
			xsr.setOverallStatus(overallStatus);
			sxr.init();
			syncResults.add(xsr);
			// A down sync writes with type 2 and stores the id as the down invocation id;
			// otherwise type 1 and the up id, matching the slot the results form reads.
			if(p_sup.is_playDown()) {
				invocationID = sxr.write(syncResults, SyncMetadataUtils.getSyncMetadataManager(Metadata.getInstance()).getCurrentReplica().getParentReplica().getName(), RESTART_MSG[1], 2);
				XMLSyncResults.setSYNCDOWN_INVOCATION_ID(invocationID);
			}
			else {
				invocationID = sxr.write(syncResults, SyncMetadataUtils.getSyncMetadataManager(Metadata.getInstance()).getCurrentReplica().getParentReplica().getName(), RESTART_MSG[1], 1);
				XMLSyncResults.setSYNCUP_INVOCATION_ID(invocationID);
			}
		}
		catch(Throwable t){
			// Errors are logged and swallowed, so the caller goes on to set the restart flag even
			// when the status write failed.
			_log.error("EXP_SQL_EXCEPTION_SYNC_CLIENT_1","Error Occurred: {0}", SuggestedCategory.SYNCHRONIZATION, t);
		}finally{
			// The writer is closed on every path, including after a failure in init or write.
			if(sxr != null){
				try {
					sxr.close();
				} catch (SQLException sqle) {
					_log.error("EXP_SQL_EXCEPTION_SYNC_CLIENT_1", "Error Occurred: {0}", SuggestedCategory.SYNCHRONIZATION, sqle);
				}
				sxr = null;
			}
		}
		
	}

	/**
	 * Waits 5000 ms before asking the admin service to restart the server; any error is logged
	 * rather than propagated, since it runs off the request thread.
	 */
	public static class SyncRestartServer implements Runnable {
		public void run(){
			try{
				Thread.sleep(5000);
				AdminServiceBean asb = AdminServiceBean.getInstance();
				_log.warn("LOG_SYNC_SHUTDOWN","***ERROR*** Server being shutdown to install new functionality.", SuggestedCategory.SYNCHRONIZATION);
				asb.restartMobileServer();
			}catch(Throwable t){
				_log.error("LOG_ERROR_SHUTTING_DOWN_SERVER","Encountered errors while shutting down server {0}", SuggestedCategory.SYNCHRONIZATION, t.getMessage());
			}
		}
	}
	
	public String getAgent(UnitOfWorkBean p_uowb, String p_userName) throws EpiException {
		UnitOfWork uow = p_uowb.getUOW();
		// The user name is escaped before being placed in the quoted filter; the first user_data
		// row found supplies the id for the agent lookup.
		Query uq = new Query("user_data", "user_data.user_name = '" + QueryHelper.escape(p_userName) + "'", "");
		BioCollection bc_user_data = uow.findByQuery(uq);
		Bio userData = bc_user_data.elementAt(0);
		String userDataID = userData.getString("user_data_id");
		Query aq = new Query("agent", "agent.user_data_id = '" + userDataID + "'", "");
		BioCollection bc_agent = uow.findByQuery(aq);
		
		// Returns null when the user has no agent; with several agents, only the first one's id is
		// returned.
		if ((bc_agent == null) || (bc_agent.size() == 0)) {
			return null;
		} else {
			Bio a = bc_agent.elementAt(0);
			return a.getString("agent_id");
		}
	}
	
	public static void set_responseStr(String _responseStr) {
		SyncThinClient._responseStr = _responseStr;
	}
	
	public static boolean is_displaySyncOptions() {
		return _displaySyncOptions;
	}
	
	public static void set_displaySyncOptions(boolean _displaySyncOptions) {
		SyncThinClient._displaySyncOptions = _displaySyncOptions;
	}
	
	public static String get_ssoToken() {
		return _ssoToken;
	}
	
	public static void set_ssoToken(String _ssoToken) {
		SyncThinClient._ssoToken = _ssoToken;
	}
	
	/**
	 * Builds one string per e_sync_object_request row, in the form "recordset:key"; e.g. a row
	 * with recordset "account", data_type "INT" and int id "042" yields "account:42".
	 */
	public ArrayList getObjectRequestList(UnitOfWorkBean p_uowb) throws EpiDataException {
		ArrayList object_req_list = null;

		Query content_q = new Query("e_sync_object_request","","");

		BioCollectionBean content_collection = p_uowb.getBioCollectionBean(content_q);
				object_req_list =new ArrayList();
				for(int i=0;i< content_collection.size();i++)  {
					Bio b = content_collection.elementAt(i);
					String value=b.get("request_recordset_name").toString();
					value+=":";
					
					String dataType = (String)b.get("data_type");
					String pk = null;
					// data_type picks which id column supplies the key: GUID ids are formatted by
					// GUID.getStringForInsert, INT ids are parsed and reprinted, and any other
					// type uses the string id as stored.
					if (dataType.equals("GUID")) {
						GUID g = new GUID(b.get("request_object_id").toString());
						pk = g.getStringForInsert();
					} else if (dataType.equals("INT")) {
						// Parsing drops leading zeros and throws NumberFormatException for a
						// non-numeric value, which escapes this method.
						pk = new Integer(((String) b.get("request_object_int_id")))
								.toString();
					} else {
						pk = (String) b.get("request_object_string_id");
					}
					
					value+=pk;
					
					if(object_req_list==null) {
						object_req_list=new ArrayList();
					}
	
					object_req_list.add(value);
				}

				return object_req_list;		
						
	}
	
	public boolean is_syncInProgress() {
		return _syncInProgress;
	}
	
}

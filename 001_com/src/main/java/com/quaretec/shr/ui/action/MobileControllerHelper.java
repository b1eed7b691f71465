/*
 * Runs a mobile action that, when no sync is already running, authenticates the current user
 * against the master server over SOAP, stores the credentials and roles locally for offline login,
 * and then starts a background thread that performs the disconnected sync. execute drives this: it
 * calls PopulateSSOToken for the master token and fully qualified id, then getAgentName to map
 * that id to an agent id, and stores the results in instance fields. run reads those fields on a
 * new thread, builds the sync preferences, pushes progress and result widgets to the client
 * through SyncPushService instances, and finishes with pushAlertsPopups. The fields are written in
 * execute before Thread.start, which makes them visible to run.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.sso.common.MD5SecureHash;
import com.quaretec.shr.sync.demo.extensions.SyncThinClient;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.services.common.SyncPushService;
import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;
import com.quaretec.shr.ui.controller.ControllerServlet;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyStateFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.xml.rpc.ParameterMode;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
* <p>Custom Mobile Controller: obtains the SSO token from the master and starts the disconnected sync.</p>
*/
public class MobileControllerHelper extends ActionExtensionBase implements
		Runnable {

	/**
	 * Name of a system property; PopulateSSOToken skips its test connection to the master only
	 * when this property equals exactly "true".
	 */
	private static String DISABLE_TEST_MASTER_AVAILABILITY = "DisableTestMasterAvailiability" ; 
	
	/**
	 * Navigation names passed to context.setNavigation by execute: a generic error, a sync already
	 * in progress, and the progress bar screen on success.
	 */
	private static String SYNC_ERROR_NAV = "ErrorNav" ;
	private static String SYNC_ALREADY_IN_PROGRESS_ERROR_NAV = "ErrorAlreadyInProgressNav" ;
	private static String SYNC_PROGRESS_BAR_NAV = "ProgressBarNav" ;

	/**
	 * Slot, form and widget names telling each SyncPushService in run where on the client to push
	 * text, the progress image and visibility changes.
	 */
	public static final String SYNC_PUSH_SLOT_NAME = "MainSlot" ;
	public static final String SYNC_PUSH_FORM_NAME = "progress_bar_view" ;

	public static final String SYNC_PUSH_WIDGET_NAME = "progress text" ;
	public static final String SYNC_PUSH_WIDGET_IMAGE_PROP_NAME = "image" ;
	public static final String SYNC_PUSH_IMAGE_WIDGET_NAME = "progress bar" ;
	
	/**
	 * Widgets whose hidden property run sets to "false" after the sync: the results link every
	 * time, the restart link only when checkServerRestart is true.
	 */
	public static final String SYNC_PUSH_RESULT_URL_WIDGET_NAME = "Sync Results" ;
	public static final String SYNC_PUSH_RESTART_URL_WIDGET_NAME = "Restart" ;

	public static final String SYNC_PUSH_RESTART_BUTTON_WIDGET_NAME = "restart_button" ;
 	
	/**
	 * Property pushed with the value "false" to reveal a widget.
	 */
	public static final String SYNC_PUSH_WIDGET_URL_HIDDEN_PROP_NAME = "hidden" ; 
	

	public static ILoggerCategory _log = LoggerFactory.getInstance(MobileControllerHelper.class) ;
	
	/**
	 * Shared hasher that PopulateSSOToken uses to hash the password, with generalStringBytes as
	 * the last argument, before storing it for offline login.
	 */
	private static MD5SecureHash _hasher = new MD5SecureHash() ;
	
	// this is going to be the secret string
	private static final String generalString = "SALT_PLACEHOLDER" ;
	/**
	 * Bytes come from the platform default charset; the stored hash depends on them, so changing
	 * the string or the charset stops new hashes from matching stored ones.
	 */
	private static final byte [] generalStringBytes = generalString.getBytes() ;
	
	/**
	 * System property naming the application whose BioService holds the sso_user, sso_role and
	 * user_data records.
	 */
	public static final String APPLICATION_NAME_PROPERTY = "application.name"; 
	
	//Initialize state members
	private String _ssoToken = null ;
	/**
	 * Agent id, login name and interaction id set by execute and read by run on the sync thread.
	 */
	private String _agentName = null ;
	private String _userName = null ;
	private EpnyControllerState _state = null ;
	private String _interactionId = null ;
	
	/**
	 * <p>Execute method of the extension<p0>
	 * @param context extension action context
	 * @return int value which is determined by the value of the resultname
	 * @exception EpiException throws in case of execution error
	 */
	protected int execute(ActionContext context, ActionResult result) throws EpiException { 

		// A new SyncThinClient is queried so that a second sync is refused while one is running.
		SyncThinClient stc = new SyncThinClient() ;
		_state = (EpnyControllerState)context.getState();
		Object [] syncStatusArgs = { new Boolean(stc.is_syncInProgress()) } ;

		if(stc.is_syncInProgress())	
		{
			//Put up a screen saying can't start another synch now!
			context.setNavigation(SYNC_ALREADY_IN_PROGRESS_ERROR_NAV) ;
			// Returns 2 only in the already-in-progress case; success and token failure both
			// return 0.
			return 2 ;
		}
		
		//Get the Interaction Id
		_interactionId = _state.getInteractionId() ;
		
		//Retrieve the user name from the state
		_userName = _state.getUser().getName() ;
		
		// false marks a session that is not connected, so PopulateSSOToken does not set
		// sessionType to connectedOnMobile.
		String [] values = PopulateSSOToken(_state, false) ;
		
		
		
		// PopulateSSOToken returns null on any failure and a two-element array of token and fully
		// qualified id on success.
		if (values != null && values.length == 2)
		{
			//values [0] is the SSO token returned by the master
			_ssoToken = values [0] ;
			
			//values [1] is the fully qualified user id
			String fqId = values[1] ;
			// May be null when no user_data or agent record matches; run still passes it to the
			// preferences as the sync user name.
			_agentName = getAgentName(fqId) ;
			
			// Navigation is set before the thread starts, so the response shows the progress
			// screen that run later pushes to.
			context.setNavigation(SYNC_PROGRESS_BAR_NAV) ;
			
			//Now start the thread to do the syncing.
			Thread syncThread = new Thread (this) ;
			// execute returns without waiting for the sync; all fields run reads were assigned
			// above.
			syncThread.start() ;
			
			return 0 ;
		}
		else
		{
			// If PopulateSSOToken failed on empty credentials it has already logged the user out
			// and redirected, so no error navigation is set; other failures leave the user logged
			// in and show the error screen.
			if (_state.isLoggedIn())
			{	
				//Put up screen saying some generic error and telling them to try again later!!
				context.setNavigation(SYNC_ERROR_NAV) ;
			}
		}

		// A failed token request still returns 0.
		return 0 ;
	}
	
	
	/**
	 * <p>Runs the disconnected sync in the background and pushes its progress to the client.
	 */
	public void run() {
        EpnyControllerState tempState = null ;

		try
		{		
			
			UserDataBio user = null ;
			
			//Get the background synch going.
			user = UserDataBio.getUserDataBio(_userName);
			
			//These is my way of pushing a message to the client.
			SyncPushService sps = new SyncPushService(_userName, _state, SYNC_PUSH_SLOT_NAME, SYNC_PUSH_FORM_NAME, SYNC_PUSH_WIDGET_NAME) ;
			
			//Create a new instance of SyncThinClient for every sync.
			SyncThinClient stc = new SyncThinClient();
			
			// set_ssoToken is called on the class rather than the instance, so the value is shared
			// across SyncThinClient instances; the token also goes into the preferences below.
			SyncThinClient.set_ssoToken(_ssoToken) ;
			_log.debug("LOG_SYNCEXTENSION_DEBUG_RESPONSE", "LoginSyncExtension: reponse set...", SuggestedCategory.SYNCHRONIZATION, "") ;
			
			
			SyncUserPreferences sup = new SyncUserPreferences() ;
			
			// A failure here is only logged; the sync continues without set_objectList having been
			// called.
			try
			{
				//We need to get the Object Request List when 
				//we are running on the mobile device,
				//using a state that is initialized without a user.
				tempState = EpnyStateFactory.getEpnyControllerState(0) ;
				// The object request list is read with state 0 initialized without a user, not the
				// caller's state.
				tempState.initializeStateWithoutUser() ;
				sup.set_objectList(stc.getObjectRequestList(tempState.getDefaultUnitOfWork())) ;
			}
			catch (Exception e)
			{
				_log.error("LOG_GET_OBJECT_LIST_ERROR", "Error while gettting the Object Request List", e) ;
			}
		
			sup.set_ssoToken(_ssoToken) ;
			user = UserDataBio.getUserDataBio(_userName);
			sup.setUserPreferences(user) ;
			_log.debug("LOG_SYNCEXTENSION_DEBUG_LOGIN_NAME", "LoginSyncExtension: logging in as :" + _userName, SuggestedCategory.SYNCHRONIZATION, "") ;
			
			// The agent id from getAgentName, not the login name, becomes the sync user name.
			sup.set_userName(_agentName);
			sup.set_playUp(true) ;
			sup.set_playDown(true) ;
			
			//Tell the Sync Layer the SyncPushService to be used to communicate with the client.
			sps.setInteractionId(_interactionId) ;
			
			//The progess bar pushing stuff.
			SyncPushService spsImage = new SyncPushService(_userName, _state, SYNC_PUSH_SLOT_NAME, SYNC_PUSH_FORM_NAME, SYNC_PUSH_IMAGE_WIDGET_NAME) ;
			// Text and image push services share slot and form but target different widgets; each
			// gets the interaction id so pushes reach this interaction.
			spsImage.setInteractionId(_interactionId) ;
			sup.set_SyncPushService(sps) ;
			sup.set_spsImage(spsImage) ;
			
			// The results and restart widgets below are only updated after sync returns.
			stc.sync(sup) ;
			
			//Make the Sync Url visible...
			SyncPushService spsUrl = new SyncPushService(_userName, _state, SYNC_PUSH_SLOT_NAME, SYNC_PUSH_FORM_NAME, SYNC_PUSH_RESULT_URL_WIDGET_NAME);
			spsUrl.setInteractionId(_interactionId) ;
			// Reveals the sync results link once the sync finishes.
			spsUrl.pushPropertyToWidget(SYNC_PUSH_WIDGET_URL_HIDDEN_PROP_NAME, "false");
			
			// Uses the login name, which must match e_push_message.user_name for popups to be
			// found.
			pushAlertsPopups(_userName);
			
			
			//Do we have to restart the app server?
        	if (stc.checkServerRestart())
        	{        		
        		// The restart link and the restart button are each revealed through their own push
        		// service.
        		SyncPushService spsRestart = new SyncPushService(_userName, _state, SYNC_PUSH_SLOT_NAME, SYNC_PUSH_FORM_NAME, SYNC_PUSH_RESTART_URL_WIDGET_NAME);
    			spsRestart.setInteractionId(_interactionId) ;
    			spsRestart.pushPropertyToWidget(SYNC_PUSH_WIDGET_URL_HIDDEN_PROP_NAME, "false") ;
    			
    			SyncPushService spsRestartButton = new SyncPushService(_userName, _state, SYNC_PUSH_SLOT_NAME, SYNC_PUSH_FORM_NAME, SYNC_PUSH_RESTART_BUTTON_WIDGET_NAME) ;
    			spsRestartButton.setInteractionId(_interactionId);
    			spsRestartButton.pushPropertyToWidget(SYNC_PUSH_WIDGET_URL_HIDDEN_PROP_NAME, "false");
        	}
			
        	
		}
		catch (EpiException e)
		{
			// An EpiException from any step ends the background work and is only logged; nothing
			// is pushed to the client.
			_log.error("EXP_WHILE_DISCONNECTED_SYNC", "Error occurred while attempting disconnected sync", e);
		}
		
	}
	
	/**
	 * <p>Fetches the undelivered push messages for the pop ups and then sends them across.
	 */
	public static void pushAlertsPopups(String agentID)
	{
		BioService bioService = null;
		UnitOfWork uow = null;
		PushService pushService = null ;
		
		try {
			// Escaped because the name is placed inside a quoted literal in the query string.
			String userName = QueryHelper.escape(agentID);
			EpnyServiceManager manager = EpnyServiceManagerFactory
					.getInstance();
			pushService = (PushService) manager.getLocalService("PushService") ;
			bioService = BioServiceUtil.getBioService(manager.getAppName());
            uow = bioService.getUnitOfWork();

            StringBuffer queryStr = new StringBuffer();
            // Selects messages for this user whose delivered_flag is 0; this method does not
            // change that flag.
            queryStr.append("e_push_message.delivered_flag = 0");
            queryStr.append(" AND e_push_message.user_name = '");
            queryStr.append(userName);
            queryStr.append("'");

            Query query = new Query("e_push_message", queryStr
                .toString(), null);

            BioCollection messages = uow.findByQuery(query);
            Bio currMessage = null;

            if (messages != null) {
                for (int i = 0; i < messages.size(); i++) {
                    currMessage = messages.elementAt(i);
                    // Each message is pushed as a persistent popup by bio reference, in collection
                    // order.
                    pushService.pushPersistentPopup(currMessage.getBioRef()) ;
                }
            }

        } catch (EpiException e) {
            // Logged without rethrow, so the cleanups and the final debug line still run.
            _log.error(e);
        }
		finally
		{
			// Separate try blocks make a failing BioService cleanup leave the PushService cleanup
			// still running.
			try
			{
				if (bioService != null)
				{
					bioService.cleanup();
				}	
			}
			catch (Exception e)
			{
				_log.warn(
						new PushException(
								"EXP_PUSH_POPUPS_AFTER_DISCONNECTED_SYNC",
								"Exception on PushService during disconnected sync cleanup",
								e, null));
			}
			
			try
			{
				if (pushService != null)
				{
					pushService.cleanup() ;
				}
			}
			catch (Exception e)
			{
				_log.warn(
						new PushException(
								"EXP_PUSH_POPUPS_AFTER_DISCONNECTED_SYNC",
								"Exception on PushService during disconnected sync cleanup",
								e, null));
				
			}
		}
		// Also reached after a caught EpiException, since the catch does not rethrow.
		_log.debug("LOG_PUSH_POPUPS_AFTER_DISCONNECTED_SYNC", "Successfully pushed popups after disconnected sync", 0L) ;
	}
	

	/**
	 * <p>Populate SSO Token based on connected or mobile.
	 * <p>
	 *
	 * @param     state
	 * @param     isConnected
	 * @exception NONE
	 */
	public static String[] PopulateSSOToken(EpnyControllerState state, boolean isConnected)
	{
        // getUserName gives the login name and getName the fully qualified id; both are sent to
        // the master below.
        UserBean ub = state.getUserBean();
        String userName = ub.getUserName();
        String fullyQualifiedName = ub.getName();
        String clearTextPassword = ub.getPassword();
        // A blank password falls back to the tempPassword entry of the user context.
        if (clearTextPassword == null || clearTextPassword.trim().length() == 0){
        	clearTextPassword = (String) ub.getUserContext().get("tempPassword");
        }
        // With missing credentials the user gets an error message, is logged out, and is
        // redirected to the login page built from the DynamicContentUrl request attribute plus the
        // request suffix; the method returns null.
        if (userName == null || clearTextPassword == null || 
        		userName.length() == 0 || clearTextPassword.length() == 0){
            Locale locale = state.getLocale().getJavaLocale();
            String errorMsg = StringDisplay.getText(locale, "EXP_LOGIN_FAILED_PLEASE_RETRY_OPERATION", "Please enter the user credentials and retry the operation", null);
            state.setLoginFormErrorMessage(errorMsg, null);
            state.setLoggedIn(false);
            state.doLogout(true);
            try {
                String dynamicUrl = (String) state.getRequest().getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl");
                String loginPageUrl = dynamicUrl + state.getRequestURISuffix();
                state.sendURLRedirectToClient(loginPageUrl);
            } catch (Exception e) {
                EpiException epi = new EpiException("EXP_ERROR_WHILE_JAVASCRIPT_REDIRECTION_ON_LOGOUT", "Error while redirecting to the logout page", e);
                _log.error(epi);
            }
            return null;
        }
        
		String masterUrl = SyncMetadataUtils.getParentURL(null);
		// The same AdminService endpoint is used for the reachability test, token validation and
		// role lookup.
		String endPoint =  masterUrl + "/ecs/webservices/AdminService";
		boolean disableMasterAvailabilityCheck = false;
		String prop = System.getProperty(DISABLE_TEST_MASTER_AVAILABILITY);
        if(prop != null && prop.equals("true") )
		{
			disableMasterAvailabilityCheck = true;
		}
		// Opening an input stream on the endpoint shows the master is reachable; an exception or
		// null connection or stream returns null before any SOAP call.
		if( ! disableMasterAvailabilityCheck)
        {
			URLConnection conn =  null;
			InputStream instream = null;
			try
			{
				URL serverUrl = new URL(endPoint);				
				conn = serverUrl.openConnection();				
				if (conn == null)				
				{					
					return null;				
				}				
				conn.setDoInput(true);				
				conn.connect();				
				instream = conn.getInputStream(); 				
				if (instream == null)				
				{					
					return null;				
				}				
			}
			catch( Exception e)
			{
				_logger.error("EXP_ERROR_WHILE_CONNECTING_TO_MASTER", "Error occurred while creating a test connection to master", e);
				return null;
			}
			finally
			{
				try
				{
					if (instream != null)
					{
						// Only the input stream is closed; close errors are ignored.
						instream.close();
					}
				}catch( Exception e){}
			}
       }
        
        
		String token = null ;
		String encodedToken = null;
		String[] roles = null;
		Service axisService = null;
		Call call = null;
		try
        {
				axisService = new Service();
				Object [] logArgs = new Object [2] ;
				logArgs[0] = userName ;
				logArgs[1] = fullyQualifiedName ;
				
				_logger.info("INFO_REQUESTING_SSO_TOKEN_FROM_MASTER", 
						"now requesting sso token from master for useranme={0}, fullyqualifiedId={1}.",
						SuggestedCategory.SYNCHRONIZATION, logArgs) ;
				
				// Null login name and password were rejected above, so this condition always holds
				// at this point.
				if( (userName != null ||
						 fullyQualifiedName != null) &&
						 clearTextPassword != null ) {
					call = (Call) axisService.createCall ();
					call.setTargetEndpointAddress (new URL(endPoint));
					call.setOperationName("validateSystemUser");
					call.addParameter("username", Constants.XSD_STRING , ParameterMode.IN);
					call.addParameter("password", Constants.XSD_STRING , ParameterMode.IN);
					call.setReturnType(Constants.XSD_STRING);
					
					// The login name is tried first; when that fails or yields null, the fully
					// qualified id is tried, and a failure there goes to the outer catch with
					// token still null.
					if( userName != null ) {
						/* create and make the call */
						try {
							call.setTimeout(ControllerServlet.ECS_SERVICE_TIMEOUT_MILLIS);
							token = (String) call.invoke (new Object [] { userName, clearTextPassword }); 
						}catch( Exception e) {
							_logger.error("EXP_ERROR_WHILE_REQUESTING_SSO_TOKEN_FROM_MASTER", "Error occurred while requesting sso token from master", e);
						}
					}
					if( token == null ) { 
						call.setTimeout(ControllerServlet.ECS_SERVICE_TIMEOUT_MILLIS);
						token = (String) call.invoke (new Object [] { fullyQualifiedName, clearTextPassword });
					}
					_logger.info("LOG_UNENCODED_TOKEN_1", 
							"SSO Token received from Master", 
							SuggestedCategory.SYNCHRONIZATION, "");
                    
                    // Encoded for use as a query parameter in masterUrl below; the raw token is
                    // what goes into the user context and the return value.
                    encodedToken = URLEncoder.encode(token);
                    _logger.info("LOG_ENCODED_TOKEN_1", "SSO Token encoded", SuggestedCategory.SYNCHRONIZATION, "");

			    }
				
			
		
        } catch( Exception ex) {
			_logger.error("EXP_ERROR_WHILE_REQUESTING_SSO_TOKEN_FROM_MASTER", "Error occurred while requesting sso token from master", ex);
        }//catch
        
		// Without a token, no roles are fetched and no local records are written.
		if ( token == null) {
        	return null;
        }
		
        try {
        	// The fully qualified id is replaced by the one carried in the token; on failure the
        	// UserBean value is kept.
        	fullyQualifiedName = SSOManager.getUserID(token);
        	_logger.debug("LOG_FULL_NAME_FROM_TOKEN", "Fully Qualified Name as extracted from token : {0}", SuggestedCategory.SYNCHRONIZATION, fullyQualifiedName);
        } catch (Exception ex){
        	_logger.error("EXP_ERROR_WHILE_GETTING_FULLY_QUALIFIED_NAME", 
			"Error occurred while creating fully qualified user name on mobile", 
			ex);
        }

		// A roles failure is only logged; roles stays null and the user is stored with no roles.
		try
        {
			if( fullyQualifiedName != null ||
                userName != null) {
				if (axisService == null ) {
					axisService = new Service();
				}
				
				// A new Call is built for getRolesForUser; its anyType result is cast to Object[]
				// and each element to String, and an empty array leaves roles null.
				call = (Call) axisService.createCall ();
				call.setTargetEndpointAddress (new URL(endPoint));
				call.setOperationName("getRolesForUser");
				call.addParameter("userId", Constants.XSD_STRING , ParameterMode.IN);
				call.setReturnType(Constants.XSD_ANYTYPE);
				Object [] rolesObj = null;
				call.setTimeout(ControllerServlet.ECS_SERVICE_TIMEOUT_MILLIS);

                /* create and make the call */
                rolesObj = (Object [] ) call.invoke (new Object [] { fullyQualifiedName });
                if( rolesObj != null && rolesObj.length > 0 ) {
                    roles = new String [rolesObj.length];
                    for( int i=0; i< rolesObj.length; i++ ) {
                        roles[i] = (String) rolesObj[i];
                    }// for
                }
            }
		
        } catch( Exception ex) {
        	_logger.error("EXP_ERROR_WHILE_REQUESTING_ROLES_FROM_MASTER", "Error occurred while accesing sso roles from the master", ex);
        }//catch
		
		// Master URL M and suffix S give M/app/S?T=E&MOBILE_REQUEST=CONNECTED, where T is
		// SSOManager.getUserTokenName() and E the encoded token.
		masterUrl = masterUrl + "/app/" 
			+ state.getRequestURISuffix() 
			+ "?"
			+ SSOManager.getUserTokenName() 
            + "="
            + encodedToken
            + "&"
            + "MOBILE_REQUEST"
            + "="
            + "CONNECTED";
        
        //Save the tokens as the session attributes
        //This is a part of the runAsUser functionality
        EpnyUserContext userCtxt = ub.getUserContext();
        if (userCtxt != null){
        	userCtxt.put("masterToken", token);
        	userCtxt.put("masterUrl", masterUrl);
			// sessionType is written only for connected sessions; execute passes false.
			if(isConnected){
				userCtxt.put("sessionType", "connectedOnMobile");
			}
        }
        
        // Store info in the a datastore for login to work when offline
        String hashOfPassword = null;
        try{
        byte[] passwordBytes = clearTextPassword.getBytes();
        // The stored value is the String built from the raw hash bytes using the default charset.
        byte[] hashOfpassword = _hasher.secureHash(passwordBytes, 0, passwordBytes.length, generalStringBytes);
        hashOfPassword = new String(hashOfpassword);
        }catch (GeneralSecurityException gse){
        	// This should probably log an error, but allow the users loggin in (to the Master) anyway
        	_logger.error("EXP_CANNOT_GENERATE_SECURE_HASH", "Cannot generate secure hash of the password for storing in DB. There may be issues logging in using DB SSO Impl", gse);
        }
        
        // token is non-null here, so this mainly catches a failed hash or id extraction; null is
        // returned even though the master accepted the login.
        if (token == null || fullyQualifiedName == null || hashOfPassword == null){
        	_logger.error("EXP_INSUFFICIENT_INFORMATION_TO_STORE_IN_SSO_DB_IMPL", "There is not sufficient information to store in SSO DB Impl. Fully qualified name, or token of the master or the secure hash of password is null. There may be issues logging in using DB SSO Impl", 0L);
        	return null;
        }
        else {
        	// User credentials successfully authenticated & authorized by the sync server
        	// Create a record of the user for "offline" login
        	
        	
        	BioService service = null ;
        	EpnyUserContext userContext = null;	
			try{
				//Switch to the super user context
				userContext = EpnyServiceManagerServer.getInstance().getUserContext();
				EpnyServiceManagerServer.getInstance().setSuperUserContext();
				
				String appName = System.getProperty(APPLICATION_NAME_PROPERTY);
                
				service = BioServiceUtil.getBioService(appName);
				UnitOfWork uow = service.getUnitOfWork();
		        // Records are replaced: every sso_user row with this id and all its
		        // sso_user_role_rel rows are deleted, then one save runs if any rows existed.
		        String queryExpression = "sso_user.fully_qualified_id='"+QueryHelper.escape(fullyQualifiedName)+"'";
		        Query query = new Query("sso_user", queryExpression, null);
		        BioCollection users = uow.findByQuery(query);
		        
		        if (users!=null){
		        	// delete the existing user records
		        	for (int j=0; j<users.size(); j++){
		        		Bio user = users.elementAt(j);
		        		
		        		// delete the user_role_relationship
		        		String biorefStr = user.getBioRef().getBioRefString();
		        		String queryStr = "sso_user_role_rel.user=@BIO['"+biorefStr + "']";
		        		Query queryObj = new Query("sso_user_role_rel", queryStr, null);
		        		
		        		BioCollection userRoleRels = uow.findByQuery(queryObj);
		        		
		        		if (userRoleRels != null){
		        			for (int m=0; m<userRoleRels.size(); m++){
		        				userRoleRels.elementAt(m).delete();
		        			}
		        		}
		        		
		        		// delele the user record
		        		user.delete();
		        	}
		        	if (users.size()>0){
		        		uow.save();
		        	}
		        }
		        
		        // A fresh sso_user with id, login name and password hash is saved before the role
		        // loop.
		        Bio userBio = uow.createBio("sso_user");
		        userBio.set("fully_qualified_id", fullyQualifiedName);
		        userBio.set("sso_user_name", userName);
		        userBio.set("sso_hash_password", hashOfPassword);
		        uow.save();
	        
		        // store the roles associated with this user
		        if (roles!=null){
		        	for (int i=0; i<roles.length; i++){
		        		// Each role is found by name; if missing it is created and saved,
		        		// otherwise the first match is used.
		        		String queryExpression1 = "sso_role.sso_role_name='"+QueryHelper.escape(roles[i])+"'";
		        		Query query1 = new Query("sso_role", queryExpression1, null);
		        		BioCollection roles1 = uow.findByQuery(query1);
		        		
		        		Bio roleBio = null;
		        		if (roles1==null || roles1.size()<=0){
		        			// need to create the role
		        			roleBio = uow.createBio("sso_role");
		        			roleBio.set("sso_role_name", roles[i]);
		        			uow.save();
		        		}
		        		else {
		        			roleBio = roles1.elementAt(0);
		        		}
		        		
		        		// now add this user to the roles association
		        		
		        		BioCollection roleUsers = (BioCollection)roleBio.get("users");
		        		// Skips linking when the role's users already hold this id: for a role
		        		// with users A and B, user A is not added again.
		        		boolean userExists = false;
		        		if (roleUsers!=null){
		        			// check if the current user is already assigned this role
		        			for (int k=0; k<roleUsers.size(); k++){
		        				Bio roleUser = roleUsers.elementAt(k);
		        				String roleUserFullName = (String)roleUser.get("fully_qualified_id");
		        				if (fullyQualifiedName.equals(roleUserFullName)){
		        					userExists = true;
		        				}
		        			}
		        		}
		        		if (!userExists){
		        			roleBio.addToBioCollection("users", userBio);
		        		}
		        		
		        	}
		        	
		        }
		        // Final save commits the role links; the service is cleaned up here on success and
		        // in the catch on failure.
		        uow.save();
		        service.cleanup();
		} catch (Exception e){
			if (service != null)
			{
				service.cleanup();
			}
			// Any bio-layer exception is only logged, and the method still returns the token pair,
			// so login proceeds without the offline record.
			_logger.error("EXP_CANNOT_ACCESS_BIO_LAYER", "SSO Database Provider cannot access Biolayer", e);
		} finally {
			if (userContext != null){
				EpnyServiceManagerServer.getInstance().setUserContext(userContext);
			}
		}
        	
        }
		// Returns the raw token and the fully qualified id, which may be the one read from the
		// token.
		String [] retValue = { token, fullyQualifiedName } ;
		return retValue ;
	}
   
	/**
	 * Maps a user name to user_data.user_data_id and then to agent.agent_id under the super-user
	 * context; returns null for a null name or when either lookup finds nothing.
	 */
	public static String getAgentName(String userName) 
	{
		String agentName = null ;
		if (userName!= null)
		{		
			BioService service = null ;
			BioCollection bc_user_data = null ;
			BioCollection bc_agent = null ;
			Bio userData = null ;		
			// The caller's context is saved before switching and restored in finally, including
			// after the early return when no user_data matches.
			EpnyUserContext userContext = EpnyServiceManagerServer.getInstance().getUserContext();
			EpnyServiceManagerServer.getInstance().setSuperUserContext();
			try{
				// Same property as APPLICATION_NAME_PROPERTY.
				String appName = System.getProperty("application.name") ;
				service = BioServiceUtil.getBioService(appName);
				UnitOfWork uow = service.getUnitOfWork();
				
				//Get the UserData Id
				Query uq = new Query("user_data", "user_data.user_name = '" + QueryHelper.escape(userName) + "'", "") ;
				bc_user_data = uow.findByQuery(uq);
		
				if (bc_user_data == null || bc_user_data.size() == 0) {return null ;}

				// With several user_data matches only the first is used, as is the first agent
				// below.
				userData = bc_user_data.elementAt(0);
				String userDataID = userData.getString("user_data_id") ;
		
				//Now get the Agent so whe can get the agentID
				Query aq = new Query("agent", "agent.user_data_id = '" + userDataID +"'", "") ;
				bc_agent = uow.findByQuery(aq);
				
				if (bc_agent != null && bc_agent.size() > 0){
					agentName = (bc_agent.elementAt(0)).getString("agent_id");
				}
				service.cleanup();
			}catch (EpiException e) {
				// After an EpiException the service is cleaned up and agentName is returned as it
				// stands, null unless the agent lookup had already succeeded.
				if (service != null)
				{
					service.cleanup();
				}
				_logger.error(e);
			} finally {
				EpnyServiceManagerServer.getInstance().setUserContext(userContext);
			}
		
		}
		return agentName ;
	}
}

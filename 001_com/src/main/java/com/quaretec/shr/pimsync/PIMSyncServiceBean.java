/*
 * Runs two-way synchronization between internal records and records on an external PIM server for
 * one user at a time, and maintains the e_pimsync_user and e_pimsync_user_item rows that drive it.
 * lockNextPimSyncUser picks a due user and stamps lock_time, doPimSyncForLockedUser refuses any
 * user whose lock_time is null, and unlockPimSyncUser clears it again. doPimSyncForLockedUser
 * resolves the user's connector, uses shouldUseIncrementalSync to choose between incremental and
 * full sync, calls startPIMSyncForUser once per enabled record type, and then stores the sync
 * dates. startPIMSyncForUser walks the external records first and the internal link rows second,
 * lets extension events replace each default step, and refreshes lock_time as a heartbeat. The
 * other public methods add, remove and query link rows and e_pimsync_user membership, and every
 * method relies on _ctx being set by setServiceContext first.
 */
package com.quaretec.shr.pimsync;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioCollInsufficientElementsException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.pimsync.bio.PIMSyncUserItemBio;
import com.quaretec.shr.pimsync.exception.PIMSyncLockUserException;
import com.quaretec.shr.pimsync.pimsynclogic.PIMSyncLogic;
import com.quaretec.shr.pimsync.pimsynclogic.PIMSyncLogicFactory;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.sf.util.variables.ContextVariables;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.profiling.Timer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Besides the config, the only state is _ctx and the static _serviceID. Most public methods open
 * their own BioService and UnitOfWork and release them in finally. setIsSyncable and getIsSyncable
 * instead work in the unit of work of the bio passed in, and setIsSyncable leaves saving to the
 * caller.
 */
public class PIMSyncServiceBean implements EpnyServiceBean, PIMSyncService, EpnyEJBServiceStartup {
    // the logger for this class
    private static ILoggerCategory _log = LoggerFactory.getInstance(PIMSyncServiceBean.class);
        
    /** 
     * the context this service runs in
     */
    protected EpnyServiceContext _ctx;

    
    /**
     * the service id of this service
     */
    private static GUID _serviceID;
   
    /**
     * The application name in which this service is running
     * 
     */
    public final static String APP_NAME = System.getProperty("application.name");


     /**
     * This is called when the service is first started up.
     */
    public void startup() throws EpiException {
    }
    
    
    /**
     * Called to cleanup this service bean.
     */
    public void cleanup() {
    }
    
    /**
     * Called to initialize this service bean.
     */
    public void init() {
    }
    

    /**
     * This is called whenever a service is created.  We might also store
     * this object and use it to get handles to other services.
     */
    public void setServiceContext(EpnyServiceContext ctx) {
        // Every other method reads its app name, config handle or user context through _ctx, so
        // this must run before any of them.
        _ctx = ctx;

        // keep this around so we can get to our serviceID
        _serviceID = ctx.getID();
    }

    /**
     * Returns the id stored by the most recent setServiceContext on any instance, since the field
     * is static; it is null until one has run.
     */
    public static GUID getServiceGUID() {
        return _serviceID; 
    }

    // time keys used in profiling PIMSync that should be reset for each session
    // ordered by appearance in users session
    private final static String TIMER_SESSION = "timersession";
    /**
     * Covers only the single fetch of the external collection, through event 3 or getExtBios. The
     * windowed getAttributes paging inside the external loop is not timed here.
     */
    private final static String TIMER_EXTQUERY = "timerextquery";
    /**
     * Accumulates around extUOW.save calls. In the incremental branch of the internal pass it is
     * also started before the fetch of a single external record.
     */
    private final static String TIMER_EXTUPDATE = "timerextupdate";
    /**
     * Wraps the create and transform events together with their default PIMSyncLogic calls.
     */
    private final static String TIMER_TRANSFORM = "timertransform";
    /**
     * Wraps the per-record lookup of the link row in the external pass and the fetch of all link
     * rows before the internal pass.
     */
    private final static String TIMER_INTQUERY = "timerintquery";
    /**
     * Wraps the intUOW.save calls that persist internal records and link rows.
     */
    private final static String TIMER_INTUPDATE = "timerintupdate";

    /**
     * Looks for the user that has gone longest without a pimsync on an enabled pimsync ECS connector.
     * Only users which haven't pimsynced at all, or haven't pimsynced in X seconds
     * are considered.
     * Config paramter - min_sync_period
     * Then locks and returns the first such user that can be locked.
     */
    public String lockNextPimSyncUser() throws EpiException
    {
        // Both start as null so that the finally block releases only what was actually acquired.
        // The unit of work is closed before its service is cleaned up.
        BioService bioService = null;
        UnitOfWork uow = null;

        try
        {
            bioService = BioServiceUtil.getBioService(_ctx.getAppName());
            uow = bioService.getUnitOfWork();

            // Both thresholds are derived from this single GMT instant, with milliseconds cleared,
            // so the two queries compare against the same second.
            Calendar lastSyncPeriod = new GregorianCalendar(java.util.TimeZone.getTimeZone("GMT"));
            // drop the milliseconds from the calculation
            lastSyncPeriod.clear(Calendar.MILLISECOND);
            // The lock threshold is a separate copy, so subtracting the lock offset does not also
            // move lastSyncPeriod.
            Calendar lockThreshold = (Calendar)lastSyncPeriod.clone();

            
            EpnyServiceConfig svcCfg = _ctx.getConfigHandle();
            // Both values are in seconds. For example, with min_sync_period 900 and
            // lock_threshold_time 600 at 12:00:00 GMT, lastSyncPeriod becomes 11:45:00 and
            // lockThreshold becomes 11:50:00.
            final int minSyncPeriod = svcCfg.getIntProperty("min_sync_period");
            final int lockThresholdTimeSec = svcCfg.getIntProperty("lock_threshold_time");
            
            // The periods are negated so that both thresholds lie in the past. A user is due once
            // its last incremental sync is at or before lastSyncPeriod, and a lock older than
            // lockThreshold counts as abandoned.
            lastSyncPeriod.add(Calendar.SECOND, -minSyncPeriod);
            lockThreshold.add(Calendar.SECOND, -lockThresholdTimeSec);

            // Pass 0 to locate any users that have never synced.
            // pass 1 to locate the first syncable user.
            for (int doQuery = 0; doQuery<2; doQuery++) {

                String queryString;
                String sortOrderString;
                
                // The first pass takes users that have never completed an incremental sync, so
                // they are tried before any user that is merely due. In both passes a user counts
                // as free when lock_time is null or older than lockThreshold.
                if (doQuery == 0) {
                    queryString = new StringBuffer()
                        .append("e_pimsync_user.last_incr_sync_date is null and ")
                        .append("(")
                        .append("e_pimsync_user.lock_time is null or e_pimsync_user.lock_time < ")
                        .append(QueryHelper.getDateString(lockThreshold))
                        .append(")")
                        .toString();
                    // Never-synced users have no date to order by, so they come back in whatever
                    // order the query returns.
                    sortOrderString = null;
                } else {
                    queryString = new StringBuffer()
                        .append("e_pimsync_user.last_incr_sync_date <= ")
                        .append(QueryHelper.getDateString(lastSyncPeriod))
                        .append(" and ")
                        .append("(")
                        .append("e_pimsync_user").append(".").append("lock_time").append(" is null")
                        .append(" or ")
                        .append("e_pimsync_user").append(".").append("lock_time").append(" < ").append(QueryHelper.getDateString(lockThreshold))
                        .append(")")
                        .toString();
                    // The second pass sorts oldest first, so the user who has waited longest is
                    // the first one offered to lockPimSyncUser.
                    sortOrderString = "e_pimsync_user.last_incr_sync_date ASC";
                }

                // The result is a query snapshot. Another node may lock one of these users before
                // this loop reaches it, which is why lockPimSyncUser checks the lock again on a
                // fresh read.
                BioCollection syncUsers = uow.findByQuery(
                    new Query("e_pimsync_user",
                    queryString,
                    sortOrderString));


                // Look to see we have ecs service enabled.
                for (int user=0; user<syncUsers.size(); user++) {
                    // A candidate is skipped silently when it has no connector preference, when no
                    // PIMServers entry matches the preference, or when the matching entry is
                    // disabled. The loop then moves on to the next user and, after that, to the
                    // next pass.
                    Bio   pimSyncUserBio = syncUsers.elementAt(user);

                    Bio   userData = (Bio)pimSyncUserBio.get("user_data");
                    String userName = (String) userData.get("user_name");
                    UserDataBio userDataHelper = UserDataBio.getUserDataBio(userName);
                    
                    // The preference holds the service instance name of a connector. It is
                    // compared with the ecs_connector_uri of each configured PIM server.
                    String ecsConnectorURI = userDataHelper.getPreference("pimsync_ecs_connector_uri");
                    if (ecsConnectorURI != null) {
                        // Find the pimserver config item for this connector id
                        EpnyServiceConfig pimServersCfg[] = _ctx.getConfigHandle().getNestedConfigs ("PIMServers");

                        // The first PIMServers entry whose instance name equals the preference
                        // wins, and any later entry with the same name is ignored. The nested
                        // configs are fetched again for every candidate user.
                        EpnyServiceConfig pimServerCfg = null;
                        for (int i=0; i<pimServersCfg.length; i++) {
                            ServiceInstance pimServerServiceInstance = (ServiceInstance)pimServersCfg[i].getProperty("ecs_connector_uri");
                            String pimServerURI = pimServerServiceInstance.getServiceInstanceName();
                            if (ecsConnectorURI.equals(pimServerURI)) {
                                pimServerCfg = pimServersCfg[i];
                                break;
                            }
                        }
                        
                        boolean pimEnabled = false;
                        if (pimServerCfg != null) {
                            // A matching server whose enabled flag is false is treated the same as
                            // no match at all.
                            pimEnabled = pimServerCfg.getBooleanProperty("enabled");
                            if (pimEnabled) {
                                // Lock the user
                                String userDataID = (String)pimSyncUserBio.get("user_data_id");
                                try {
                                    // lockPimSyncUser opens its own unit of work, so the lock is
                                    // saved even though this uow is never saved.
                                    // PIMSyncLockUserException means someone else holds a fresh
                                    // lock; it is swallowed and the next candidate is tried. Any
                                    // other EpiException, such as an unknown user, propagates.
                                    lockPimSyncUser(userDataID);
                                    // Returns the user_data_id, not the e_pimsync_user id. The
                                    // finally block still releases this method's uow and service.
                                    return userDataID;
                                } catch (PIMSyncLockUserException e){
                                        
                                }
                            }
                        }
                    }
                }
            }

        } finally {
            if (uow != null) {
                uow.close();
                uow = null;
            }
            if (bioService != null) {
                bioService.cleanup();
                bioService = null;
            }
        }

        // Reached when neither pass yields a user on an enabled connector that could be locked.
        return null;       
    }


    /**
     * Sync one PIM. Lock must held for params.userDataID.
     */
    public void doPimSyncForLockedUser(String userDataID) throws EpiException{

        // The e_pimsync_user row read through this uow stays open for the whole run. The heartbeat
        // in startPIMSyncForUser saves lock_time through pimSyncUserBio.getUnitOfWork(), which is
        // this uow, and the sync dates are saved through it at the end.
        BioService bioService = null;
        UnitOfWork uow = null;

        // Best effort to determine who userName, for error msgs.
        String userName = null;

        try
        {
            // Enable service mode 2 on the user context while this user is synced
            _ctx.getUserContext().setServiceMode(2, true);

            bioService = BioServiceUtil.getBioService(_ctx.getAppName());
            uow = bioService.getUnitOfWork();

            EpnyServiceConfig svcCfg = _ctx.getConfigHandle();
            svcCfg.getIntProperty("min_sync_period");
            svcCfg.getIntProperty("lock_threshold_time");

            // Query for user
            BioCollection syncUsers = uow.findByQuery(getPimSyncUserQuery(uow, userDataID));


            // No row means the user was taken out of PIMSync after being locked, for example by
            // setUserPIMSyncEnabled(false), which deletes the row. This is reported with the same
            // exception type as lock contention.
            if (syncUsers.size() < 1) {
                // PIMSync user is no longer in the pimsync enabled list

                throw new
                    PIMSyncLockUserException(userDataID);
            }

            // Sync each bio type this user wishes to sync if the sync enabled flag for this user + type is set.
            Bio   pimSyncUserBio = syncUsers.elementAt( 0 );
            // userName is filled in here so that the catch block can name the user; failures
            // before this point are logged with a null name.
            Bio   userData = (Bio)pimSyncUserBio.get("user_data");
            userName = (String) userData.get("user_name");
            // This is the value read before syncing starts. The heartbeat later stores new
            // Calendar objects in lock_time, so this local stays the lock acquisition time and is
            // what ends up in the sync date columns.
            Calendar lockTime = (Calendar) pimSyncUserBio.get("lock_time");
            // The check is only that a lock exists, not how old it is. A row whose lock was
            // cleared by unlockPimSyncUser is refused here.
            if (lockTime==null) {
                throw new EpiException(
                    "EXP_PIMSYNC_USER_NOT_LOCKED",
                    "Unable to sync user {0} because user is not locked",
                    0,
                    new Object[] {userName}
                    );
            }

            // lookup the ecs connector
            UserDataBio userDataHelper = UserDataBio.getUserDataBio(userName);

            // Unlike lockNextPimSyncUser, which skips such users, this method fails the whole sync
            // with an exception when the preference is missing.
            String ecsConnectorURI = userDataHelper.getPreference("pimsync_ecs_connector_uri");
            if (ecsConnectorURI == null) {
                throw new EpiException(
                    "EXP_PIMSYNC_USER_ECS_CONNECTOR_UNKNOWN",
                    "Cannot find ECS Connector in user prefs for PIMSync userID={0}",
                    0,
                    new Object[] {userDataID}
                    );
            }
               
            // This uses the same first-match lookup by instance name as lockNextPimSyncUser, so
            // the server chosen here is the one that was checked when the user was locked.
            EpnyServiceConfig pimServersCfg[] = _ctx.getConfigHandle().getNestedConfigs ("PIMServers");
            EpnyServiceConfig pimServerCfg = null;
            for (int i=0; i<pimServersCfg.length; i++) {
                ServiceInstance pimServerServiceInstance = (ServiceInstance)pimServersCfg[i].getProperty("ecs_connector_uri");
                String pimServerURI = pimServerServiceInstance.getServiceInstanceName();
                if (ecsConnectorURI.equals(pimServerURI)) {
                    pimServerCfg = pimServersCfg[i];
                    break;
                }
            }

            boolean pimEnabled = false;
            // A connector name with no configured server is reported with the same code and
            // message as a missing preference.
            if (pimServerCfg == null) {
                throw new EpiException(
                    "EXP_PIMSYNC_USER_ECS_CONNECTOR_UNKNOWN",
                    "Cannot find ECS Connector in user prefs for PIMSync userID={0}",
                    0,
                    new Object[] {userDataID}
                    );
            }

            // The enabled flag is read again here because the server may have been disabled
            // between locking and syncing.
            pimEnabled = pimServerCfg.getBooleanProperty("enabled");
            if (!pimEnabled) {
                throw new EpiException(
                    "EXP_PIMSYNC_USER_ECS_CONNECTOR_DISABLED",
                    "Cannot PIMSync userID={0} becaause the ECS Service {1} is disabled",
                    0,
                    new Object[] {userDataID, ecsConnectorURI}
                    );
            }

            // server_type ties this server to the SyncableBios entries whose pim_server_type is
            // equal to it.
            String serverType = pimServerCfg.getStringProperty("server_type");

            // Each SyncableBios entry pairs one internal record type with one external record type
            // and names the logic and filters used to sync them.
            EpnyServiceConfig bioSyncCfg[] = _ctx.getConfigHandle().getNestedConfigs ("SyncableBios");

            // The mode is decided once per user, before any type is synced, so every record type
            // in this run uses the same incremental or full mode.
            boolean isIncrementalSync = shouldUseIncrementalSync(pimSyncUserBio, userDataHelper);

            for (int i=0; i<bioSyncCfg.length; i++) {
                // An entry is synced only when it is enabled, belongs to this server's type, and
                // the user has turned on the matching preference.
                if (bioSyncCfg[i].getBooleanProperty("enabled")) {
                    // check if the syncable bio is implemented by this pimserver
                    String bioPIMServerType = bioSyncCfg[i].getStringProperty("pim_server_type");
                    if (serverType.equals (bioPIMServerType)) {
                        // check to see if bio and pimserver are enabled in the user prefs
                        
                        String intBioType = ((BioType)bioSyncCfg[i].getProperty("internal_bio_type")).getName();

                        // Only e_appointment, individual and workflow_task have a user preference.
                        // Any other internal type leaves syncThisType null and is never synced.
                        String syncThisType = null;
                        if (intBioType.equals("e_appointment")) {
                            syncThisType = userDataHelper.getPreference("extdevice_sync_appointments");
                        } else if (intBioType.equals("individual")) {
                            syncThisType = userDataHelper.getPreference("extdevice_sync_contacts");
                        } else if (intBioType.equals("workflow_task")) {
                            syncThisType = userDataHelper.getPreference("extdevice_sync_tasks");
                        }
                        // A preference counts as on when it contains a 't' anywhere, so "true" and
                        // "t" enable the type, while "false", "no" and a missing value do not.
                        boolean syncTypeEnabled = (syncThisType != null && syncThisType.indexOf('t') != -1);
                        // An EpiException from any one type leaves this loop. Later types are then
                        // skipped and the sync dates below are not written; the error is logged
                        // and rethrown.
                        if (syncTypeEnabled) {
                            // we know this pim server implements this bio and the users wants to sync this bio
                            // so, let's sync
                            startPIMSyncForUser(pimSyncUserBio, bioSyncCfg[i], userDataHelper, isIncrementalSync);
                        }
                    }
                }
            }

            // Remember the time we have synced.
            try {
                // Only a full sync moves last_sync_date, so the staleness check in
                // shouldUseIncrementalSync measures time since the last full sync.
                // last_incr_sync_date moves on every successful run.
                if (!isIncrementalSync) {
                    // Each column gets its own clone, so the two attributes never share a mutable
                    // Calendar.
                    pimSyncUserBio.set("last_sync_date", lockTime.clone());
                }
                pimSyncUserBio.set("last_incr_sync_date", lockTime.clone());   
                // A failed save is only logged. The dates then stay where they were, and the next
                // run covers the same interval again.
                uow.save();
            } catch (EpiException e) {
                // pimsync for this user is done, so only log the failure
                _log.error(
                    "EXP_PIMSYNC_UPDATE_SYNC_TIME",
                    "Unable to update the last sync time for user {0}",
                    e,
                    new Object[] {userName}
                    );
            }
        } catch (EpiException e) {
            // Only EpiException is logged here before being rethrown; the finally block runs in
            // either case and also for runtime exceptions.
            _log.error(
                    "EXP_PIMSYNC_EXCEPTION",
                    "PIMSync encountered a failure exception for user {0}",
                    e,
                    new Object[] {userName}
                    );
                throw e;
        } finally {
            // Disable service mode 2 on the user context again
            _ctx.getUserContext().setServiceMode(2, false);

            // Service mode 2 is switched off before the units of work are released, and it is
            // reset even when the sync failed.
            if (uow != null) {
                uow.close();
                uow = null;
            }
            if (bioService != null) {
                bioService.cleanup();
                bioService = null;
            }
        }
    }

    /**
     * Decides in this order: no last_incr_sync_date means full; the global flag off means full;
     * the never-remove-deleted preference means incremental; a last full sync older than the
     * configured interval means full. A full result can still be turned into incremental when
     * lockTime falls outside the full-sync time window. The two early false returns skip the
     * window check entirely.
     */
    private boolean shouldUseIncrementalSync(Bio pimSyncUserBio, UserDataBio userDataHelper) throws EpiException {
        boolean isIncrementalSync = false;

        // The lock time acts as "now" for the staleness and window checks, so the decision depends
        // on when the user was locked, not on when this method runs.
        Calendar lockTime = (Calendar) pimSyncUserBio.get("lock_time");
        // Get our PIMSync job prefs for info about Full Sync
        Map pimSyncJobPrefs = PIMSyncClusterSchedulerJob.getPIMSyncJobPreferences();

        // check the global prefs to see if we should use incremental sync
        // initial state is to not use incremental sync
        Boolean isIncrementalSyncEnabled = (Boolean) pimSyncJobPrefs.get("enable_incr_sync_checkbox");
        // A missing global preference leaves incremental sync off.
        if (isIncrementalSyncEnabled != null) {
            isIncrementalSync = isIncrementalSyncEnabled.booleanValue();
        }

        // do not use incremental sync if the user has never done a pimsync
        // use a full sync this time, and set the last incremental sync date
        Calendar lastIncrSyncDate =
            (Calendar) pimSyncUserBio.get("last_incr_sync_date");
        // A user with no incremental sync date gets a full sync. Because this returns early, the
        // full-sync window below can never postpone that first sync.
        if (lastIncrSyncDate == null) {
            // user hasn't done a full sync yet
            // return immediately, since we can't do an incremental sync at all
            return false;
        }

        // if incremental sync isn't turned on globally, return right away
        if (!isIncrementalSync) {
            // With incremental sync off globally, every run is full and the window check below is
            // skipped as well.
            return false;
        }

        // check whether deletes are enabled
        String neverRemoveDeleted = userDataHelper.getPreference("extdevice_never_remove_deleted");
        // The same 't' test used for the type preferences applies here. The early return bypasses
        // both the staleness and the window checks, so such a user is never forced into a full
        // sync.
        if (neverRemoveDeleted != null && neverRemoveDeleted.indexOf('t') != -1) {
            // incremental sync doesn't support deletes, so we'll ignore the global prefs
            // and always use incremental sync
            isIncrementalSync = true;
            _log.info(
                "LOG_PIMSYNC_USEINCRSYNC_DEL",
                "Using incremental sync because deletions are disabled for this user",
                0);
            return isIncrementalSync;
        } // end check for deletes disabled

        // don't do incremental sync if a force full sync is required because it
        // has been long enough since the last full sync
        if (isIncrementalSync) {
            // get the full sync period, in minutes
            int forceFullSyncMins = 0;
            // The three dropdowns are added into minutes, and any missing entry counts as zero.
            // For example, 1 day, 2 hours and 30 minutes give 1440 + 120 + 30 = 1590 minutes.
            Integer days = (Integer) pimSyncJobPrefs.get("force_full_sync_days_dropdown");
            if (days != null) {
                forceFullSyncMins += days.intValue() * 24 * 60;
            }

            Integer hours = (Integer) pimSyncJobPrefs.get("force_full_sync_hours_dropdown");
            if (hours != null) {
                forceFullSyncMins += hours.intValue() * 60;
            }

            Integer mins = (Integer) pimSyncJobPrefs.get("force_full_sync_minutes_dropdown");
            if (mins != null) {
                forceFullSyncMins += mins.intValue();
            }

            // get the last full sync date for this user
            Calendar forceFullSyncDate =
                (Calendar) pimSyncUserBio.get("last_sync_date");

            // With no last_sync_date recorded, the staleness check is skipped and the sync stays
            // incremental.
            if (forceFullSyncDate != null) {
                // The value is cloned so that adding the interval does not change the Calendar
                // held by the bio.
                forceFullSyncDate = (Calendar) forceFullSyncDate.clone();

                // Add the prefs interval to the last sync date.
                // This is the time at which a full sync becomes necessary again.
                forceFullSyncDate.add(Calendar.MINUTE, forceFullSyncMins);

                // For example, a last full sync at day 1 10:00 plus 1590 minutes gives day 2
                // 12:30. A lock at day 2 13:00 is after that, so a full sync is forced. With an
                // interval of zero, any lock after the last full sync forces one.
                if (lockTime.after(forceFullSyncDate)) {
                    isIncrementalSync = false;
                    _log.info(
                        "LOG_PIMSYNC_USEINCRSYNC_STALE",
                        "Using full sync because user is stale",
                        0
                    );
                }
            }

        } // end check for stale full sync

        // only do full sync during certain times of the day
        if (!isIncrementalSync) {
            Boolean enableForceFullSync =
                (Boolean) pimSyncJobPrefs.get("only_allow_full_sync_checkbox");

            Calendar startTime =
                (Calendar) pimSyncJobPrefs.get("only_allow_full_sync_start_time_time_picker");

            Calendar endTime =
                (Calendar) pimSyncJobPrefs.get("only_allow_full_sync_end_time_time_picker");

            // The window applies only when its checkbox is true and both times are set; otherwise
            // a full sync may run at any hour.
            if ((enableForceFullSync != null && enableForceFullSync.booleanValue()) &&
                (startTime != null && endTime != null)) {

                // The window's upper bound takes the year, month and day from lockTime and the
                // hour and minute from endTime. The six-argument set puts seconds at zero, and
                // milliseconds are cleared next.
                Calendar fullSyncWindowHigh = new GregorianCalendar();
                fullSyncWindowHigh.set(
                    lockTime.get(Calendar.YEAR),
                    lockTime.get(Calendar.MONTH),
                    lockTime.get(Calendar.DATE),
                    endTime.get(Calendar.HOUR_OF_DAY),
                    endTime.get(Calendar.MINUTE),
                    0);
                // drop the milliseconds from the calculation
                fullSyncWindowHigh.clear(Calendar.MILLISECOND);

                Calendar fullSyncWindowLow = new GregorianCalendar();
                fullSyncWindowLow.set(lockTime.get(Calendar.YEAR),
                    lockTime.get(Calendar.MONTH),
                    lockTime.get(Calendar.DATE),
                    startTime.get(Calendar.HOUR_OF_DAY),
                    startTime.get(Calendar.MINUTE),
                    0);
                // drop the milliseconds from the calculation
                fullSyncWindowLow.clear(Calendar.MILLISECOND);

                // the window wraps past midnight
                if (fullSyncWindowLow.after(fullSyncWindowHigh)) {
                    // Handles a window that crosses midnight. For example, with start 22:00 and
                    // end 04:00, a lock at 23:00 is after 04:00, so the end moves to 04:00 the
                    // next day. A lock at 02:00 is not, so the start moves to 22:00 the day
                    // before. A lock at 12:00 also moves the end forward and then lies before
                    // 22:00, outside the window.
                    if (lockTime.after(fullSyncWindowHigh)) {
                        fullSyncWindowHigh.add(Calendar.DATE, 1);
                    } else {
                        // locked after midnight: the window began the day before
                        fullSyncWindowLow.add(Calendar.DATE, -1);
                    }
                }

                // check whether we're in the low/high bounds of the window
                long fsWinLowMills = fullSyncWindowLow.getTime().getTime();
                long fsWinHighMills = fullSyncWindowHigh.getTime().getTime();
                long nowMills = lockTime.getTime().getTime();
                // Both bounds count as inside the window. For example, with a window of 01:00 to
                // 05:00, a lock at 06:30 falls outside, so the full sync becomes incremental.
                if ((nowMills < fsWinLowMills) || (nowMills > fsWinHighMills)) {
                    isIncrementalSync = true;
                    _log.info(
                        "LOG_PIMSYNC_USEINCRSYNC_FULLSYNCWINDOW",
                        "Doing incremental sync instead of full sync because we do not lie within the full sync time window bounds of {0}-{1}",
                        0,
                        new Object[] { fullSyncWindowLow.getTime(), fullSyncWindowHigh.getTime()});
                }

            }
        }// end check for full sync window

        return isIncrementalSync;
    }

    /**
     * Locks the pimsync user returning the time of locking.
     */
    public Calendar lockPimSyncUser(String userDataID) throws EpiException
    {
        // Reads lock_time on a fresh unit of work and stamps it with the current GMT second unless
        // another holder's lock is still fresh. The threshold is read before the try block, so a
        // config failure leaves nothing to release.
        BioService bioService = null;
        UnitOfWork uow = null;

        // Get the lock threshold in seconds
        EpnyServiceConfig svcCfg = _ctx.getConfigHandle();
        final int lockThresholdTimeSec = svcCfg.getIntProperty("lock_threshold_time");

        try
        {
            bioService = BioServiceUtil.getBioService(_ctx.getAppName());
            uow = bioService.getUnitOfWork();

            Calendar now = new GregorianCalendar(java.util.TimeZone.getTimeZone("GMT"));
            now.clear(Calendar.MILLISECOND);

            now.getTime();

            // Lock the target user
            BioCollection coll = uow.findByQuery(getPimSyncUserQuery(uow, userDataID));
            // An unknown user raises a plain EpiException, not PIMSyncLockUserException, so
            // lockNextPimSyncUser does not swallow it.
            if (coll.size() < 1) {
                throw new EpiException(
                    "EXP_PIMSYNC_LOCK_UNKNOWN_USER_ID",
                    "Cannot lock PIMSync User with user_id = {0}",
                    0,
                    new Object[] {userDataID}
                    );
            }

            Bio pimSyncUserBio = coll.elementAt(0);

            // Has this user already been locked?
            Calendar lockTime = (Calendar)pimSyncUserBio.get("lock_time");
            // An existing lock counts as held while lock_time plus the threshold is after now.
            // With a 600-second threshold and lock_time 12:00:00, a call at 12:09:59 fails. At
            // 12:10:00 the sum is not after now, so the lock is taken over.
            if (lockTime != null) {
                // lock is valid only if lockThreshold time is NOT passed
                lockTime = (Calendar)lockTime.clone();
                // The value is cloned so the threshold is added to a copy, not to the stored
                // lock_time.
                lockTime.add (Calendar.SECOND, lockThresholdTimeSec);
            
                if (lockTime.after(now)) {
                    throw new
                        PIMSyncLockUserException(userDataID);
                }
            }

            // The time stamped here becomes the lockTime that doPimSyncForLockedUser later writes
            // as the sync date. lockNextPimSyncUser ignores the returned value.
            pimSyncUserBio.set("lock_time", now);
            uow.save();

            return now;
        } finally {
            if (uow != null) {
                uow.close();
                uow = null;
            }
            if (bioService != null) {
                bioService.cleanup();
                bioService = null;
            }
        }
    }

    /**
     * Unlocks the pimsync user
     */
    public void unlockPimSyncUser(String userDataID) throws EpiException
    {
        // Clears lock_time and saves on its own unit of work. doPimSyncForLockedUser then refuses
        // this user until it is locked again, and lockPimSyncUser treats it as free. An unknown
        // user raises EpiException.
        BioService bioService = null;
        UnitOfWork uow = null;

        try
        {
            bioService = BioServiceUtil.getBioService(_ctx.getAppName());
            uow = bioService.getUnitOfWork();

            // unlock the target user
            BioCollection coll = uow.findByQuery(getPimSyncUserQuery(uow, userDataID));
            if (coll.size() < 1) {
                throw new EpiException(
                    "EXP_PIMSYNC_UNKNOWN_UNLOCK_USER_ID",
                    "Cannot unlock PIMSync User with user_id = {0}",
                    0,
                    new Object[] {userDataID}
                    );
            }
            Bio pimSyncUserBio = coll.elementAt(0);
            pimSyncUserBio.set("lock_time", null);
            uow.save();
        } finally {
            if (uow != null) {
                uow.close();
                uow = null;
            }
            if (bioService != null) {
                bioService.cleanup();
                bioService = null;
            }
        }
    }

    /**
     * Synchronize one bio type for this user with its external representation.
     */
    protected void startPIMSyncForUser(Bio pimSyncUserBio, EpnyServiceConfig bioSyncCfg, 
        UserDataBio userDataHelper, boolean isIncrementalSync) throws EpiException {
        // Keyed by external_ak value, holding each external record that was matched or created in
        // the external pass. The internal pass looks link rows up here to tell whether their
        // external record was seen during this run.
        HashMap extBioMap = new HashMap();
        // The external and internal sides each get their own service and unit of work, so one side
        // can be saved or discarded without the other. After a failure the affected side's uow is
        // closed and replaced.
        BioService extBioService = BioServiceUtil.getBioService(_ctx.getAppName());
        BioService intBioService = BioServiceUtil.getBioService(_ctx.getAppName());
        UnitOfWork extUOW = extBioService.getUnitOfWork(); 
        UnitOfWork intUOW = intBioService.getUnitOfWork(); 

        // These counters feed only the summary logged in finally. numUniqueBios rises for each
        // matched or created pair and falls for each deletion in the internal pass.
        int numIntBios = 0;
        int numExtBios = 0;
        int numUniqueBios = 0;
        int numUpdatedIntBios = 0;
        int numUpdatedExtBios = 0;
        int numDeletedIntBios = 0;
        int numDeletedExtBios = 0;
        int numCreatedIntBios = 0;
        int numCreatedExtBios = 0;
        int numUnchangedBios = 0;
        
        Timer timer = Timer.getInstance();

        int  retCode;

        String userName = null;

        String intBioType = ((BioType) bioSyncCfg.getProperty("internal_bio_type")).getName();
        ((BioType) bioSyncCfg.getProperty("external_bio_type")).getName();
        
        EpnyServiceConfig svcCfg = _ctx.getConfigHandle();
        svcCfg.getIntProperty("min_sync_period");
        final int lockThresholdTimeSec = svcCfg.getIntProperty("lock_threshold_time");
        // A positive max_query_window_size makes the external loop load record attributes in
        // windows of that size. Zero or a negative value turns windowing off.
        final int maxQueryWindowSize = svcCfg.getIntProperty("max_query_window_size");
        boolean profileEnabled = _ctx.getConfigHandle().getBooleanProperty("profile_enabled");
        final String [] bioQueryAttrs = { "bio" };
        Calendar lastIncrSync = null;

        // The shared timers are reset for every record type, so each summary reports only this
        // type's work.
        if (profileEnabled) {
            timer.resetTimer(TIMER_SESSION);
            timer.resetTimer(TIMER_EXTQUERY);
            timer.resetTimer(TIMER_INTQUERY);
            timer.resetTimer(TIMER_TRANSFORM);
            timer.resetTimer(TIMER_INTUPDATE);
            timer.resetTimer(TIMER_EXTUPDATE);

            timer.startTimer(TIMER_SESSION);
        }

        try {
            // Create a PIMSyncLogic appropriate for this server to execute.
            IExtension ext = ExtensionManager.getExtensions(_serviceID, false);

            // The sync logic is chosen per SyncableBios entry, and it is also published to
            // extensions through args and the context variables.
            PIMSyncLogic syncLogic = PIMSyncLogicFactory.getPIMSyncLogicInstance(bioSyncCfg);

            
            Bio   userData = (Bio)pimSyncUserBio.get("user_data");
            userName = (String) userData.get("user_name");

            // When no helper is passed in, it is looked up by the user name read from the
            // user_data reference.
            if(userDataHelper == null) {
                userDataHelper = UserDataBio.getUserDataBio(userName); 
            }

            // The lock is refreshed once 4/5 of the lock threshold has passed.
            Calendar lockThresholdWarn = (Calendar)pimSyncUserBio.get("lock_time");
            _log.info(
                "LOG_PIMSYNC_THRESHOLD_TIME",
                "Lock Threshold time is set to {0}",
                0,
                new Integer (lockThresholdTimeSec)
                );
                
            // The method fails at once if the user row has no lock_time; initSessionProperties
            // also needs lock_time to be set.
            if (lockThresholdWarn==null) { 
                throw new EpiException(
                    "EXP_PIMSYNC_USER_NOT_LOCKED2",
                    "Cannot sync a user that is not locked",
                    0);
            }


            // The first heartbeat falls due 4/5 of the threshold after lock_time, using integer
            // division. With 600 seconds that is 480 seconds; with 7 seconds it is 28 / 5 = 5.
            lockThresholdWarn = (Calendar)lockThresholdWarn.clone();
            lockThresholdWarn.add(Calendar.SECOND, ((lockThresholdTimeSec*4)/5));
            lockThresholdWarn.getTime();
            
            String pimSyncUserID = (String)pimSyncUserBio.get("e_pimsync_user_id");            

            // Provide a security context.
            EpnyServiceManagerServer.getInstance().setDelegatedUserContext(userName);

            // Set any variables companion services or extensions may want to check.
            ContextVariables contextVariables =
                EpnyServiceManagerServer.getInstance().getUserContext().getContextVariables();

            // Stored on the context variables of the user context obtained after the delegated
            // user context has been set.
            contextVariables.setObjectVariable("PIMSyncLogic", syncLogic);

            // This throws before beginPIMSync when the external type has no PIMSYNC_AK field set,
            // so no event fires for a misconfigured type.
            HashMap sessionProps = initSessionProperties(pimSyncUserBio, bioSyncCfg, userDataHelper);
          
            // Only an incremental run adds incr_sync_timestamp. Without a stored date the run
            // falls back to full, and the flag stays false for both passes and the summary.
            if (isIncrementalSync) {
                // Incremental Sync Supported only if last pim sync is set.
                lastIncrSync = (Calendar) pimSyncUserBio.get("last_incr_sync_date");
                if (lastIncrSync != null) {
                    sessionProps.put("incr_sync_timestamp", lastIncrSync);
                    _log.info(
                        "LOG_INCREMENTAL_SYNC",
                        "Using incremental sync from last time at {0}",
                        0,
                        lastIncrSync.getTime()
                        );
                } else {
                    // can't do incremental sync, need to do a full sync
                    isIncrementalSync = false;
                }
            }

            // beginPIMSync receives the session properties; later steps read ext_ak_attribute and
            // clock_skew back through syncLogic.getSessionProperty.
            syncLogic.beginPIMSync(intUOW, extUOW, sessionProps);
            
            _log.info(
                "LOG_PIMSYNC_FIREEVENT_START",
                "PIMSync firing the Start event for user {0} type {1}",
                0,
                new String [] {userName, intBioType}
                );

            // Slot 0 of every args array is an output slot. An extension that returns a code other
            // than 0 or 1 puts its result there, and the code reads it in place of the default
            // PIMSyncLogic call.
            Object[] args = { // Collection of Bio objects
                              null,     
                              // PIMSyncLogic class
                              syncLogic,
                              intUOW,
                              extUOW,
                              // list of all session properties
                              sessionProps };

            // Event return codes: 1 aborts the sync, 0 runs the default logic,
            // anything else uses the result placed in args[0].
            retCode = ext.fireEvent(35, 0, args);

            // An abort returns straight away. The finally block still releases both units of work,
            // reverts the user context and logs the summary, but endPIMSync and the closing saves
            // are skipped.
            if (retCode==1) return;

            BioCollection extRecords = null;

            // ----------------------------------
            //  Get the External Bios
            // ----------------------------------
            args = new Object[] { // Collection of Bio objects
                                  null,
                                  // PIMSyncLogic class
                                  syncLogic,
                                  extUOW
                                };

            if (profileEnabled) timer.startTimer(TIMER_EXTQUERY);
            _log.debug(
                "LOG_PIMSYNC_FIREVENT_GET_EXT_BIOS",
                "PIMSync firing Get Ext Bios Event for user {0} type {1}",
                0,
                new String [] {userName, intBioType}
                );
            // Event 3 either supplies the external collection itself or, with return code 0,
            // leaves the work to getExtBios.
            retCode = ext.fireEvent(35, 3, args);

            if (retCode==1) return;

            if (retCode == 0) {
                extRecords = syncLogic.getExtBios(extUOW);
            } else {
                extRecords = (BioCollection)args[0];
            }
            
            if (profileEnabled) timer.stopTimer(TIMER_EXTQUERY);

            // iterate over all external bios
            numExtBios = 0;
            // The loop walks by index and ends on IndexOutOfBoundsException or
            // BioCollInsufficientElementsException, so the collection's size is never needed up
            // front.
            while (true) {
                Bio extBio;

                // Refresh the lock heartbeat once it nears the lock threshold
                Calendar now = new GregorianCalendar(java.util.TimeZone.getTimeZone("GMT"));
                now.clear(Calendar.MILLISECOND);

                // Once the current time passes the warning mark, lock_time is set to now and
                // saved, and the next mark is moved 4/5 of the threshold ahead. With 600 seconds
                // the lock is refreshed every 480 seconds, so lockPimSyncUser elsewhere keeps
                // seeing a fresh lock.
                if(now.after(lockThresholdWarn)) {
                    _log.info("LOG_PIMSYNC_PULSE_LOCK_HEARTBEAT", "Updating PIMSync heartbeat", 0);
                    pimSyncUserBio.set("lock_time", now);
                    lockThresholdWarn = (Calendar)now.clone();
                    lockThresholdWarn.add(Calendar.SECOND, ((lockThresholdTimeSec*4)/5));
                    pimSyncUserBio.getUnitOfWork().save();
            	}

                // The attribute name is read from the session on every iteration and used to take
                // the external key out of each record.
                String extAKAttribute = (String)syncLogic.getSessionProperty("ext_ak_attribute");
                
                try {
                    if (maxQueryWindowSize > 0) {
                        // Attributes are loaded at the start of each window. With a window of 100,
                        // loads happen when numExtBios is 0, 100, 200 and so on, each covering the
                        // next 100 records.
                        if (numExtBios % maxQueryWindowSize == 0) {
                            if (_log.isDebugEnabled()) {
                                _log.debug("LOG_PIMSYNC_QUERY_WINDOW_SIZE",
                                       "Querying external system starting from {0} with window size {1}",
                                           0, 
                                           new Object[] { 
                                               new Integer(numExtBios),
                                               new Integer(maxQueryWindowSize)
                                           });         
                                 }
                             extRecords.getAttributes(bioQueryAttrs, numExtBios, maxQueryWindowSize);
                         }
                     }
                     extBio = extRecords.elementAt( numExtBios );
                } catch (IndexOutOfBoundsException e) {
                     break;
                } catch (BioCollInsufficientElementsException e) {
                     break;
                }

                // extID keys the log messages and the new link row. In the case where both sides
                // exist, it is replaced by the link row's external_ak.
                Object extID = extBio.get(extAKAttribute);
                
                // Get the corresponding Internal User Item Bio for this external bio
                Bio intUserItemBio = null;
                // A failed lookup is only logged and leaves intUserItemBio null. The record then
                // takes the create branch, and a new internal record is created from it.
                try {
                    if (profileEnabled) timer.startTimer(TIMER_INTQUERY);
                    _log.debug(
                        "LOG_PIMSYNC_FIREVENT_GET_INT_USER_ITEM_FROM_EXT",
                        "PIMSync firing Fetch IntUserItemFromExt Event for user {0} type {1}",
                        0, 
                        new String [] {userName, intBioType}
                    );                

                    // fire the fetch intUserItem event

                    args = new Object[] { // Collection of Bio objects
                                          null,
                                          // PIMSyncLogic class
                                          syncLogic,
                                          intUOW,
                                          extBio
                                        };

                    retCode = ext.fireEvent(35, 4, args);
            
                    if (retCode==1) return;

                    if (retCode == 0) {
                        intUserItemBio =
                            syncLogic.fetchIntUserItemFromExt(intUOW,
                                extBio
                                );
                    } else {
                        intUserItemBio = (Bio) args[0];
                    }

                    if (profileEnabled) timer.stopTimer(TIMER_INTQUERY);
                } catch (EpiException e) {
                    _log.error(
                        "EXP_PIMSYNC_DATA_FETCH_INT_USER_ITEM",
                        "Exception fetching internal bio with extid={0}",
                        e,
                        new Object[] {extID}
                    );
                }

                Bio intBio = null;

                // A link row in the deleted state counts as having no internal record, even if the
                // internal record still exists.
                if (intUserItemBio != null) {
                    Integer state = (Integer)intUserItemBio.get ("pimsync_state");
                    if (!PIMSyncUserItemBio.PIMSYNC_STATE_DELETED.equals(state)) {
                        intBio =
                            (Bio)intUserItemBio.get(intBioType);
                    } 
                }

                // The link row exists but its internal record is gone or marked deleted. On a full
                // sync the external side is deleted; on an incremental sync nothing happens and
                // the record counts only in numExtBios.
                if (intUserItemBio != null && intBio == null) {
                    // the internal bio is gone; incremental sync leaves the external bio alone
                    if (!isIncrementalSync) {
                        try {

                            // Only the link row and the external record are passed.
                            // fireDeletedEvent keeps the internal side out of it when other link
                            // rows still refer to it, and it saves its own unit of work.
                            retCode = fireDeletedEvent(ext,
                                syncLogic,
                                intUserItemBio,
                                null,
                                extBio);

                            if (profileEnabled) timer.startTimer(TIMER_INTUPDATE);
                            intUOW.save();
                        } catch (EpiException e) {
                            _log.error(
                                "EXP_PIMSYNC_DATA_DELETE_INT1",
                                "Data exception deleting from internal system",
                                e);
                            // A failure here discards intUOW by replacing it, and the external
                            // save below is still attempted.
                            intUOW.close();
                            intBioService.cleanup();
                            intBioService = BioServiceUtil.getBioService(_ctx.getAppName());
                            intUOW = intBioService.getUnitOfWork();
                        }

                        if (profileEnabled) {
                          timer.stopTimer(TIMER_INTUPDATE);
                          timer.startTimer(TIMER_EXTUPDATE);
                        }
                        try {
                            extUOW.save();
                            if (profileEnabled) timer.stopTimer(TIMER_EXTUPDATE);
                            // This counts only after the external save succeeds, whatever code the
                            // delete event returned.
                            numDeletedExtBios++;
                        } catch (EpiException e) {
                            _log.error(
                                "EXP_PIMSYNC_DATA_DELETE_EXT1",
                                "Data exception deleting from external system",
                                e);
                        }
                    }
                } else if (intBio == null) {
                    // No internal bio yet, create one from the external bio
                    try {
                        // There is no link row, so this external record is new to this user. An
                        // internal record is created from it and linked.
                        _log.debug(
                            "LOG_PIMSYNC_FIREEVENT_CREATE_INT_FROM_EXT",
                            "PIMSync firing Create Int From Ext Event for user {0} type {1}",
                            0,
                            new String [] {userName, intBioType}
                        );

                        args = new Object[] { // Collection of Bio objects
                                              null,
                                              syncLogic,
                                              intUOW,
                                              extBio };

                        if (profileEnabled) timer.startTimer(TIMER_TRANSFORM);

                        // Event 5 either creates the internal record itself, leaving it in slot 0,
                        // or defers to createIntFromExt with code 0.
                        retCode = ext.fireEvent(35, 5, args);

                        if (retCode==1) return;

                        if (retCode == 0) {
                            intBio = syncLogic.createIntFromExt(intUOW, extBio);
                        } else {
                            intBio = (Bio) args[0];
                        }

                        if (profileEnabled) timer.stopTimer(TIMER_TRANSFORM);

                        // A null result means nothing was created; then no link row is made and
                        // the record counts only in numExtBios. Otherwise a link row with
                        // external_ak set to extID joins the internal record's unit of work and
                        // its modification date is adjusted for clock skew.
                        if (intBio != null) {
                            // intBio may be null if nothing was created
                            // do not create this new userItemBio if this was the case
                            intUserItemBio = createUserItemBio(pimSyncUserBio, intBioType, intBio, extID);

                            // Adjust modification date for skew
                            GeneralUtils.adjustIntLastModificationDateForSkew (intUserItemBio,
                                                                               intBio,
                                                                               extBio,
                                                                               (Integer)syncLogic.getSessionProperty("clock_skew") 
                                                                               );
                            _log.info(
                                "LOG_PIMSYNC_CREATED_INT_BIO",
                                "PIMSync created internal Bio for extID={0}",
                                0,
                                new Object[] {extID}
                            );
                             if (profileEnabled) timer.startTimer(TIMER_INTUPDATE);
                             // One save persists both the new internal record and its link row.
                             intUOW.save();
                             if (profileEnabled) timer.stopTimer(TIMER_INTUPDATE);
                             // Recording the pair here means the internal pass finds its
                             // external_ak in the map and leaves the new link alone.
                             extBioMap.put(extID, extBio);
                             numCreatedIntBios++;
                             numUniqueBios++;
                        }
                    } catch (EpiException e) {
                        _log.error(
                            "EXP_PIMSYNC_DATA_CREATE_INT_FROM_EXT",
                            "Data exception creating int from ext",
                            e
                        );
                        // On failure the internal unit of work is discarded with any half-built
                        // record and link, and the loop continues with the next external record.
                        intUOW.close();
                        intBioService.cleanup();
                        intBioService = BioServiceUtil.getBioService(_ctx.getAppName());
                        intUOW = intBioService.getUnitOfWork();
                    }
                } else {
                    // Both sides exist, let conflict resolution pick the winner.
                    Object intID = intBio.get (new StringBuffer()
                        .append (intBioType).append ("_id")
                        .toString () 
                        );
                    // The key is taken from the link row so that the map entry matches the
                    // external_ak the internal pass will read for the same link.
                    extID = intUserItemBio.get ("external_ak");
                    extBioMap.put(extID, extBio);
                    numUniqueBios++;
                    
                    // send the conflict resolution event
                    _log.debug(
                        "LOG_PIMSYNC_FIREEVENT_CONFLICT_RESOLUTION",
                        "PIMSync firing conflict resolution event for user {0} type {1} intID={2}, extID={3}",
                        0,
                        new Object[] {userName, intBioType, intID, extID}
                    );                

                    args = new Object[] { // Collection of Bio objects
                                          null,
                                          syncLogic,
                                          intUserItemBio,
                                          intBio,
                                          extBio};

                    // Event 9 either names a winner in slot 0 or, with code 0, leaves the choice
                    // to conflictResolution. A null winner leaves both sides unchanged.
                    retCode = ext.fireEvent(35, 9, args);

                    if (retCode==1) return;

                    Bio winnerBio;
                    if (retCode == 0) {
                        winnerBio = syncLogic.conflictResolution(intUserItemBio,
                            intBio,
                            extBio);
                    } else {
                        winnerBio = (Bio) args[0];
                    }

                    // Determine the winner in the sync
                    if (winnerBio == null) {
                        // winner is NULL - means no change to either external or internal databases
                        numUnchangedBios++;
                    } else if (winnerBio.equals(intBio)) {
                        // The internal record won, so the external record is rewritten from it.
                        // Any code from event 7 other than 0 or 1 means the extension did the
                        // transform, and the saves still follow.
                        try {
                            _log.info(
                                "LOG_PIMSYNC_FIREEVENT_TRANSFORM_EXT_FROM_INT",
                                "PIMSync firing event Transform Ext from Int for user {0} type {1} intID={2}, extID={3}",
                                0,
                                new Object [] { userName, intBioType, intID, extID}
                                );
                            args = new Object[] { // Collection of Bio objects
                                                  null,
                                                  syncLogic,
                                                  intUserItemBio,
                                                  intBio,
                                                  extBio };

                            if (profileEnabled) timer.startTimer(TIMER_TRANSFORM);
                            retCode = ext.fireEvent(35, 7, args);

                            if (retCode==1) return;

                            if (retCode == 0) {
                                syncLogic.transformExtFromInt(intUserItemBio,
                                    intBio,
                                    extBio);
                            }
                            if (profileEnabled) timer.stopTimer(TIMER_TRANSFORM);

                            if (profileEnabled) timer.startTimer(TIMER_EXTUPDATE);
                            // The external side is saved before the internal side. On any failure
                            // in this block only intUOW is replaced, and extUOW keeps its state.
                            extUOW.save();
                            if (profileEnabled) {
                                timer.stopTimer(TIMER_EXTUPDATE);
                                timer.startTimer(TIMER_INTUPDATE);
                            }
                            intUOW.save();
                            if (profileEnabled) timer.stopTimer(TIMER_INTUPDATE);
                            numUpdatedExtBios++;
                        } catch (EpiException e) {
                            _log.error(
                                "EXP_PIMSYNC_DATA_TRANSFORM_EXT_FROM_INT",
                                "Data exception transforming ext from int",
                                e);
                            intUOW.close();
                            intBioService.cleanup();
                            intBioService = BioServiceUtil.getBioService(_ctx.getAppName());
                            intUOW = intBioService.getUnitOfWork();
                        }
                    }
                    else {
                        // Any non-null winner other than the internal record lands here, and the
                        // internal record is rewritten from the external one. Only the internal
                        // side is saved.
                        try {
                            _log.info(
                                "LOG_PIMSYNC_FIREEVENT_TRANSFORM_INT_FROM_EXT",
                                "PIMSync firing event Transform Int From Ext for user {0} type {1} intID={2}, extID={3}",
                                0,
                                new Object [] { userName, intBioType, intID, extID }
                            );

                            args = new Object[] { // Collection of Bio objects
                                                  null,
                                                  syncLogic,
                                                  intUserItemBio,
                                                  intBio,
                                                  extBio };

                            if (profileEnabled) timer.startTimer(TIMER_TRANSFORM);
                            retCode = ext.fireEvent(35, 8, args);
                            if (retCode==1) return;

                            if (retCode == 0) {
                                syncLogic.transformIntFromExt(intUserItemBio,
                                                              intBio,
                                                              extBio);
                            }
                            if (profileEnabled) timer.stopTimer(TIMER_TRANSFORM);

                            if (profileEnabled) timer.startTimer(TIMER_INTUPDATE);
                            intUOW.save();
                            if (profileEnabled) timer.stopTimer(TIMER_INTUPDATE);
                            numUpdatedIntBios++;
                        } catch (EpiException e) {
                            _log.error(
                                "EXP_PIMSYNC_DATA_TRANSFORM_INT_FROM_EXT",
                                "Data exception transforming int from ext",
                                e);
                            intUOW.close();
                            intBioService.cleanup();
                            intBioService = BioServiceUtil.getBioService(_ctx.getAppName());
                            intUOW = intBioService.getUnitOfWork();
                        }
                    }
                }

                // The index advances for every external record, including ones whose step failed
                // and was only logged.
                numExtBios++;

            } // end external bio loop

            // ----------------------------------
            //  Get the Internal Bios
            // ----------------------------------
            args = new Object[] { // Collection of Bio objects
                                  null,
                                  // PIMSyncLogic class
                                  syncLogic,
                                  intUOW
                                };

            _log.debug(
                "LOG_PIMSYNC_FIREVENT_GET_INT_BIOS",
                "PIMSync firing GetIntBios Event for user {0} type {1}",
                0,
                new String [] {userName, intBioType}
                );
            if (profileEnabled) timer.startTimer(TIMER_INTQUERY);
            // The internal pass iterates link rows, not internal records. Each row reaches its
            // internal record through the attribute named by the internal type.
            retCode = ext.fireEvent(35, 2, args);

            if (retCode==1) return;

            BioCollection intUserItemBios;
            if (retCode == 0) {
                intUserItemBios = syncLogic.getIntBios(intUOW);
            } else {
                intUserItemBios = (BioCollection)args[0];
            }

            if (profileEnabled) timer.stopTimer(TIMER_INTQUERY);

            // iterate over all internal user items
            numIntBios = 0;
            while (true) {
                // Refresh the lock heartbeat once it nears the lock threshold
                Calendar now = new GregorianCalendar(java.util.TimeZone.getTimeZone("GMT"));
                now.clear(Calendar.MILLISECOND);

                // This is the same heartbeat as in the external pass, and the warning mark carries
                // over from there.
                if(now.after(lockThresholdWarn)) {
                    _log.info("LOG_PIMSYNC_PULSE_LOCK_HEARTBEAT_2", "Updating PIMSync heartbeat", 0);
                    pimSyncUserBio.set("lock_time", now);
                    lockThresholdWarn = (Calendar)now.clone();
                    lockThresholdWarn.add(Calendar.SECOND, ((lockThresholdTimeSec*4)/5));
                    pimSyncUserBio.getUnitOfWork().save();
                }

                String extAKAttribute = (String)syncLogic.getSessionProperty("ext_ak_attribute");

                Bio intUserItemBio;
                try {
                    intUserItemBio = intUserItemBios.elementAt( numIntBios );
                } catch (IndexOutOfBoundsException e) {
                    break;
                } catch (BioCollInsufficientElementsException e) {
                    break;
                }

                // related_id is only used in the log messages of this pass.
                Object intID = intUserItemBio.get ("related_id");
                Bio intBio = (Bio)intUserItemBio.get(intBioType);

                // A link row whose internal record is gone: on a full sync, fireDeletedEvent gets
                // only the link row and removes what it can. Only EpiDataException is caught here;
                // any other EpiException ends the sync of this type.
                if (intBio == null) {
                    // the internal bio is gone; incremental sync leaves the external bio alone
                    if (!isIncrementalSync) {
                        try {

                            retCode = fireDeletedEvent(ext,
                                syncLogic,
                                intUserItemBio,
                                null,
                                null);

                            if (profileEnabled) timer.startTimer(TIMER_INTUPDATE);
                            intUOW.save();

                            if (profileEnabled) {
                              timer.stopTimer(TIMER_INTUPDATE);
                              timer.startTimer(TIMER_EXTUPDATE);
                            }
                            extUOW.save();
                            if (profileEnabled) timer.stopTimer(TIMER_EXTUPDATE);
                            numDeletedExtBios++;
                            numUniqueBios--;
                        } catch (EpiDataException e) {
                            _log.error(
                                "EXP_PIMSYNC_DATA_DELETE_EXT2",
                                "Data exception trying to delete entry",
                                e);
                            // roll back the extUow changes and continue on
                            extUOW.close();
                            // Only the external unit of work is replaced after a failed delete;
                            // intUOW keeps any changes it already holds.
                            extBioService.cleanup();
                            extBioService = BioServiceUtil.getBioService(_ctx.getAppName());
                            extUOW = extBioService.getUnitOfWork();
                        }
                    }
                } else {
                    Object extID = intUserItemBio.get ("external_ak");
                    // A link without an external key exists when the external record was never
                    // created, for example after setIsSyncable, or after a failed fetch reset the
                    // key.
                    if (extID == null) {
                        // No extID means we have created the intBio but not yet created the corresponding extID
                        // Try to create the extBio and assign its corresponding ext_ak value
                        try {
                            _log.debug(
                                "LOG_PIMSYNC_FIREEVENT_CREATE_EXT_FROM_INT",
                                "PIMSync firing Create Ext From Int Event for user {0} type {1}",
                                0,
                                new String [] {userName, intBioType}
                            );
                            args = new Object[] { // Collection of Bio objects
                                           null,
                                           syncLogic,
                                           intUserItemBio,
                                           intBio,
                                           extUOW
                                          };

                            if (profileEnabled) timer.startTimer(TIMER_TRANSFORM);
                            // Event 6 either creates the external record, leaving it in slot 0, or
                            // defers to createExtFromInt with code 0. A null result leaves the
                            // link row as it was, to be tried again on a later run.
                            retCode = ext.fireEvent(35, 6, args);
                            if (retCode==1) return;

                            Bio extBio1;
                            if (retCode == 0) {
                                extBio1 = syncLogic.createExtFromInt(
                                    intUserItemBio,
                                    intBio,
                                    extUOW);
                            } else {
                                extBio1 = (Bio) args[0];
                            }

                            if (profileEnabled) timer.stopTimer(TIMER_TRANSFORM);

                            // extBio1 may be null if nothing was created
                            if (extBio1 != null) {
                                // The external record is saved first. Its key is read after that
                                // save and only then copied into the link row, which is saved
                                // last.
                                if (profileEnabled) timer.startTimer(TIMER_EXTUPDATE);
                                // now write the new extBio to external db, but don't commit the intUOW yet
                                extUOW.save();
                                if (profileEnabled) timer.stopTimer(TIMER_EXTUPDATE);

                                // We now have a new external id. remember it.
                                extID = extBio1.get(extAKAttribute);
                                // now is this iteration's GMT time, the same value the heartbeat
                                // check used.
                                intUserItemBio.set("pimsync_modification_date", now );
                                intUserItemBio.set("external_ak", extID);
                                _log.info(
                                    "LOG_PIMSYNC_CREATE_EXT",
                                    "PIMSync created external Bio for user {0} type {1} intID={2}, extID={3}",
                                    0,
                                    new Object [] {userName, intBioType, intID, extID}
                                    );
                                intUserItemBio.set("pimsync_state", PIMSyncUserItemBio.PIMSYNC_STATE_UPDATED);
                                if (profileEnabled) timer.startTimer(TIMER_INTUPDATE);
                                intUOW.save();
                                if (profileEnabled) timer.stopTimer(TIMER_INTUPDATE);
                                numCreatedExtBios++;
                                numUniqueBios++;
                            }
                        } catch (EpiException e) {
                            _log.error(
                                "EXP_PIMSYNC_DATA_CREATE_EXT_FROM_INT",
                                "Data exception trying to create ext from int",
                                e
                            );
                            // discard the changes on the extUOW
                            extUOW.close();
                            extBioService.cleanup();
                            extBioService = BioServiceUtil.getBioService(_ctx.getAppName());
                            // Only the external unit of work is discarded here, and the loop moves
                            // on to the next link row.
                            extUOW = extBioService.getUnitOfWork();
                        }
                    } else {
                        // extID != null means an extBio existed; check whether it was seen in this sync
                        Bio extBio1 = (Bio)extBioMap.get(extID);
                        // The linked external record was not seen in the external pass. In
                        // incremental mode that pass sees only changed records, so this record is
                        // fetched by key. In full mode its absence means it was deleted
                        // externally.
                        if (extBio1 ==null) {
                            // Fetch the external copy of this bio.
                            if (isIncrementalSync) {
                                // we need to fetch the ext bio if we're doing an incremental sync
                                try {
                                    if (profileEnabled) timer.startTimer(TIMER_EXTUPDATE);
                                    
                                    _log.info(
                                        "LOG_PIMSYNC_FIREEVENT_FETCH_EXT",
                                        "PIMSync firing event FetchExt user {0} type {1} extID={2}",
                                        0,
                                        new Object [] { userName, intBioType, extID}
                                        );                                        

                                    // fire the fetch ext event                                        
                                    args = new Object[] { // Collection of Bio objects
                                                          null,
                                                          syncLogic,
                                                          extUOW,
                                                          extID // fetch based on ext_ak
                                                        };

                                    if (profileEnabled) timer.startTimer(TIMER_EXTUPDATE);
                                    // Event 11 either fetches the record by external key into slot
                                    // 0 or defers to fetchExt with code 0. A null result is turned
                                    // into an exception so that the reset below runs.
                                    retCode = ext.fireEvent(35, 11, args);

                                    if (retCode==1) return;

                                    if (retCode == 0) {
                                        extBio1 = syncLogic.fetchExt(extUOW, 
                                                                     extID.toString() // fetch based on ext_ak
                                                                    );
                                    } else {
                                        extBio1 = (Bio) args[0];
                                    }

                                    if (extBio1 == null) {
                                        // fetch should have returned something
                                        throw new EpiException(
                                            "EXP_PIMSYNC_FETCH_FAILED_NULL",
                                            "Fetch failed extBio is null",
                                            0
                                        );
                                    }
                                                                    
                                } catch (EpiException e) {
                                    // if the fetch failed, try to create a new one on the next run
                                    _log.warn(
                                              "EXP_PIMSYNC_UNABLE_TO_FETCH_FOR_UPDATE",
                                              "Unable to fetch extBio for update.  This will be marked as a new bio.",
                                              e
                                             );
                                    // we couldn't fetch this bio for some reason
                                    // clear out its ext_ak so we create a new one on next run
                                    intUserItemBio.set("external_ak", null);
                                    // After a failed fetch the link loses its external key and
                                    // gets a new modification date, so a later internal pass
                                    // creates a fresh external record. This save is not inside a
                                    // catch, so if it fails the sync of this type ends.
                                    intUserItemBio.set("pimsync_modification_date", new GregorianCalendar());
                                    intUOW.save();
                                }

                                // extBio1 is still null when the fetch failed
                                if (extBio1 != null) {
                                    // The fetched external record goes through the same conflict
                                    // resolution as a matched one in the external pass.
                                    try {
                                        _log.debug(
                                            "LOG_PIMSYNC_FIREEVENT_CONFLICT_RESOLUTION",
                                            "PIMSync firing conflict resolution event for user {0} type {1} intID={2}, extID={3}",
                                            0,
                                            new Object[] {userName, intBioType, intID, extID}
                                        );

                                        args = new Object[] { // Collection of Bio objects
                                                              null,
                                                              syncLogic,
                                                              intUserItemBio,
                                                              intBio,
                                                              extBio1};

                                        retCode = ext.fireEvent(35, 9, args);

                                        if (retCode==1) return;

                                        Bio winnerBio;
                                        if (retCode == 0) {
                                            winnerBio = syncLogic.conflictResolution(intUserItemBio,
                                                intBio,
                                                extBio1);
                                        } else {
                                            winnerBio = (Bio) args[0];
                                        }

                                        if (winnerBio == null) {
                                            numUnchangedBios++;
                                        } else if (winnerBio.equals(extBio1)) {
                                            _log.info(
                                                "LOG_PIMSYNC_INCR_SKIP_UPDATING_EXT",
                                                "Skipping updating of ext until next incr sync. intID={0}",
                                                0,
                                                intID
                                                );
                                        } else {
                                            // Any other non-null winner, normally the internal
                                            // record, rewrites the external record. The external
                                            // side is saved before the internal side.
                                            _log.info(
                                                "LOG_PIMSYNC_FIREEVENT_TRANSFORM_EXT_FROM_INT",
                                                "PIMSync firing event Transform Ext from Int for user {0} type {1} intID={2}, extID={3}",
                                                0,
                                                new Object [] { userName, intBioType, intID, extID}
                                                );
                                            args = new Object[] { // Collection of Bio objects
                                                                  null,
                                                                  syncLogic,
                                                                  intUserItemBio,
                                                                  intBio,
                                                                  extBio1 };

                                            if (profileEnabled) timer.startTimer(TIMER_TRANSFORM);
                                            retCode = ext.fireEvent(35, 7, args);

                                            if (retCode==1) return;

                                            if (retCode == 0) {
                                                syncLogic.transformExtFromInt(intUserItemBio,
                                                    intBio,
                                                    extBio1);
                                            }
                                            if (profileEnabled) {
                                                timer.stopTimer(TIMER_TRANSFORM);
                                                timer.startTimer(TIMER_EXTUPDATE);
                                            }
                                            extUOW.save();
                                            if (profileEnabled) {
                                                timer.stopTimer(TIMER_EXTUPDATE);
                                                timer.startTimer(TIMER_INTUPDATE);
                                            }
                                            intUOW.save();
                                            if (profileEnabled) timer.stopTimer(TIMER_INTUPDATE);
                                            numUpdatedExtBios++;
                                        }
                                    } catch (EpiException e) {
                                        _log.error(
                                            "EXP_PIMSYNC_DATA_TRANSFORM_EXT_FROM_INT",
                                            "Data exception transforming ext from int",
                                            e);
                                        // A failure replaces only the internal unit of work.
                                        intUOW.close();
                                        intBioService.cleanup();
                                        intBioService = BioServiceUtil.getBioService(_ctx.getAppName());
                                        intUOW = intBioService.getUnitOfWork();
                                    }
                                }
                            } else {
                                // since there's an ext_ak that means this ext bio existed on a previous sync
                                // but the extBio didn't physically show up in our query so it must have been deleted
                                try {

                                    // In a full sync the linked external record was not returned,
                                    // so it is treated as deleted externally. The internal record
                                    // is passed so that it can be deleted, unless other link rows
                                    // still refer to it.
                                    retCode = fireDeletedEvent(ext,
                                        syncLogic,
                                        intUserItemBio,
                                        intBio,
                                        null);

                                    if (profileEnabled) timer.startTimer(TIMER_EXTUPDATE);
                                    extUOW.save();
                                    if (profileEnabled) timer.stopTimer(TIMER_EXTUPDATE);
                                    if (profileEnabled) timer.startTimer(TIMER_INTUPDATE);
                                    intUOW.save();
                                    if (profileEnabled) timer.stopTimer(TIMER_INTUPDATE);
                                    // This counts as an internal deletion only after both saves
                                    // succeed.
                                    numDeletedIntBios++;
                                    numUniqueBios--;
                                } catch (EpiException e) {
                                    _log.error(
                                        "EXP_PIMSYNC_DATA_DELETE_EXT3",
                                        "Data exception trying to delete extbio",
                                        e);
                                    extUOW.close();
                                    extBioService.cleanup();
                                    extBioService = BioServiceUtil.getBioService(_ctx.getAppName());
                                    extUOW = extBioService.getUnitOfWork();
                                }
                            }
                        }
                    }
                }

                // The index advances for every link row, including those whose step failed.
                numIntBios++;

            } // end internal bio loop

            // Wrap up the pim sync operation.
            // Let any extensions know that it is complete.
            _log.info(
                "LOG_PIMSYNC_FIREEVENT_END",
                "PIMSync firing the End event for user {0} type {1}",
                0,
                new String [] {userName, intBioType}
                );

            args = new Object[] // Collection of Bio objects
                               {null, syncLogic, intUOW, extUOW };

            // Event 1 ends the session. With code 0 endPIMSync runs; any other code except 1 means
            // the extension handled the end itself.
            retCode = ext.fireEvent(35, 1, args);
            if (retCode==1) return;

            if (retCode == 0) {
                syncLogic.endPIMSync(intUOW, extUOW);
            }

            try {
                // Both units of work are saved one last time, external first. Each failure is only
                // logged and its unit of work replaced, so the run still counts as done.
                extUOW.save();
            } catch (EpiException e) {
                _log.error(
                    "EXP_PIMSYNC_END_PIMSYNC_EXT",
                    "Data exception trying to save after ending PIMSync on extBio",
                    e
                );
                extUOW.close();
                extBioService.cleanup();
                extBioService = BioServiceUtil.getBioService(_ctx.getAppName());
                extUOW = extBioService.getUnitOfWork();
            }
            
            try {
                intUOW.save();
            } catch (EpiException e) {
                _log.error(
                    "EXP_PIMSYNC_END_PIMSYNC_INT",
                    "Data exception trying to save after ending PIMSync on intBio",
                    e
                );
                intUOW.close();
                intBioService.cleanup();
                intBioService = BioServiceUtil.getBioService(_ctx.getAppName());
                intUOW = intBioService.getUnitOfWork();
            }

        } finally {

            // shrink up our extBio Map
            extBioMap.clear();

            // The null checks only matter in principle. A replaced service is never null, so both
            // units of work are always closed here, even after an early return.
            if (extBioService != null) {
                extUOW.close();
                extBioService.cleanup();
                extBioService = null;                
            }
            if (intBioService != null) {
                intUOW.close();
                intBioService.cleanup();
                intBioService = null;
            }

            if(profileEnabled) {
                timer.stopTimer(TIMER_SESSION);
            }

            // The delegated user context set before the sync is reverted on every exit path,
            // including aborts and exceptions.
            EpnyServiceManagerServer.getInstance().revertDelegatedUserContext();

            // The summary is logged on every exit, so after an abort or exception the counts show
            // only the work done up to that point.
            if (_log.isInfoEnabled()) {
                _log.info(
                    "LOG_PIMSYNC_SUMMARY_HEADER",
                    "*** PIMSync Summary for User {0} Internal Bio Type {1} ***",
                    0,
                    userName, intBioType
                    );

                // The start time is shown only when the run really was incremental, not when it
                // fell back to full.
                if (isIncrementalSync && lastIncrSync != null) {
                     _log.info(
                        "LOG_PIMSYNC_SUMMARY_INCR_SYNC",
                        "Using Incremental Sync from {0}",
                        0,
                        lastIncrSync.getTime().toString()
                        );
                }                        

                _log.info(
                    "LOG_PIMSYNC_SUMMARY_NUM_UNIQUE_BIOS",
                    "Unique Bios = {0}",
                    0,
                    new Integer(numUniqueBios)
                    );

                _log.info(
                    "LOG_PIMSYNC_SUMMARY_NUM_INT_BIOS",
                    "Internal Bios  = {0}",
                    0,
                    new Integer(numIntBios)
                    );

                _log.info(
                    "LOG_PIMSYNC_SUMMARY_NUM_EXT_BIOS",
                    "External Bios  = {0}",
                    0,
                    new Integer(numExtBios)
                    );

                _log.info(
                    "LOG_PIMSYNC_SUMMARY_NUM_UNCHANGED_BIOS",
                    "Unchanged Bios = {0}",
                    0,
                    new Integer(numUnchangedBios)
                    );

                _log.info(
                    "LOG_PIMSYNC_SUMMARY_NUM_CREATED_INT_BIOS",
                    "Created Internal Bios = {0}",
                    0,
                    new Integer(numCreatedIntBios)
                    );

                _log.info(
                    "LOG_PIMSYNC_SUMMARY_NUM_CREATED_EXT_BIOS",
                    "Created External Bios = {0}",
                    0,
                    new Integer(numCreatedExtBios)
                    );

                _log.info(
                    "LOG_PIMSYNC_SUMMARY_NUM_DELETED_INT_BIOS",
                    "Deleted Internal Bios = {0}",
                    0,
                    new Integer(numDeletedIntBios)
                    );

                _log.info(
                    "LOG_PIMSYNC_SUMMARY_NUM_DELETED_EXT_BIOS",
                    "Deleted External Bios = {0}",
                    0,
                    new Integer(numDeletedExtBios)
                    );

                _log.info(
                    "LOG_PIMSYNC_SUMMARY_NUM_INT_UPDATED_BIOS",
                    "Updated Internal Bios = {0}",
                    0,
                    new Integer(numUpdatedIntBios)
                    );

                _log.info(
                    "LOG_PIMSYNC_SUMMARY_NUM_EXT_UPDATED_BIOS",
                    "Updated External Bios = {0}",
                    0,
                    new Integer(numUpdatedExtBios)
                    );

                if (profileEnabled) {

                    // Timer values are divided by 1000 for display. For example, 2500 gives 2.5,
                    // and with 150 internal plus 100 external records the rate is 250 / 2.5 = 100
                    // per second. A query time of 0.5 shows as 20 percent. A zero session time
                    // gives Infinity or NaN under float division, not an exception.
                    float elapsedSessionTime = ((float)timer.getElapsedTime(TIMER_SESSION) / 1000f);

                    _log.info("LOG_PIMSYNC_SUMMARY_SESSION_TIME",
                                           "Session time = {0}",
                                           0,
                                           new Float(elapsedSessionTime));

                    float biosPerSecond = (float)(numIntBios + numExtBios) / elapsedSessionTime;

                    float intQueryTime = ((float)timer.getElapsedTime(TIMER_INTQUERY)) / 1000f;
                    float extQueryTime = ((float)timer.getElapsedTime(TIMER_EXTQUERY)) / 1000f;
                    float intUpdateTime = ((float)timer.getElapsedTime(TIMER_INTUPDATE)) / 1000f;
                    float extUpdateTime = ((float)timer.getElapsedTime(TIMER_EXTUPDATE)) / 1000f;
                    float transformTime = ((float)timer.getElapsedTime(TIMER_TRANSFORM)) / 1000f;

                    _log.info(
                        "LOG_PIMSYNC_SUMMARY_INT_QUERY_TIME",
                        "Int Query Time = {0} ({1}%)",
                        0,
                        new Float (intQueryTime), new Float ((intQueryTime/elapsedSessionTime)*100)
                    );

                    _log.info(
                        "LOG_PIMSYNC_SUMMARY_EXT_QUERY_TIME",
                        "Ext Query Time = {0} ({1}%)",
                        0,
                        new Float (extQueryTime), new Float ((extQueryTime/elapsedSessionTime)*100)
                    );

                    _log.info(
                        "LOG_PIMSYNC_SUMMARY_INT_UPDATE_TIME",
                        "Int Update Time = {0} ({1}%)",
                        0,
                        new Float (intUpdateTime), new Float ((intUpdateTime/elapsedSessionTime)*100)
                    );

                    _log.info(
                        "LOG_PIMSYNC_SUMMARY_EXT_UPDATE_TIME",
                        "Ext Update Time = {0} ({1}%)",
                        0,
                        new Float (extUpdateTime), new Float ((extUpdateTime/elapsedSessionTime)*100)
                    );

                    _log.info(
                        "LOG_PIMSYNC_SUMMARY_TRANSFORM_TIME",
                        "Transform Time = {0} ({1}%)",
                        0,
                        new Float (transformTime), new Float ((transformTime/elapsedSessionTime)*100)
                    );

                    _log.info("LOG_PIMSYNC_SUMMARY_SESSION_BIOS_PER_SECOND",
                        "Session Bios/sec  = {0}",
                        0,
                        new Float(biosPerSecond)
                        );

                }
            }

        }
    }
   

    /**
     * Creates an e_pimsync_user_item bio which is a reference to the given intBio.
     */
    private Bio createUserItemBio(Bio pimSyncUserBio, String intBioType, 
        Bio intBio, Object extAKValue) throws EpiDataException {
        // The link row is created in the internal record's unit of work, so it is written by the
        // same save as that record and not here.
        UnitOfWork uow = intBio.getUnitOfWork();
        Bio userItemBio = uow.createBio("e_pimsync_user_item");
        userItemBio.set("e_pimsync_user", pimSyncUserBio);
        // A BioBean internal record is linked by table name and key string, which are the columns
        // the setIsSyncable and getIsSyncable queries match on. Any other record is linked by a
        // direct reference under the attribute named by its type.
        if (intBio instanceof BioBean) {
            userItemBio.set("related_tbl_name",
                getPrimaryRecordSetFromBioType(intBioType));
            userItemBio.set("related_id", intBio.getBioRef().getKeyString());            
        } else {
            userItemBio.set(intBioType, intBio);            
        }
        userItemBio.set("pimsync_state", PIMSyncUserItemBio.PIMSYNC_STATE_UPDATED);
        // extAKValue may be null, as it is from setUnsetSyncableItem. The internal pass then
        // creates the external record and fills in the key.
        userItemBio.set("external_ak", extAKValue);
        userItemBio.set("pimsync_modification_date", new GregorianCalendar());
        return userItemBio;
    }

    /** 
     * Gets the name of the external AK attribute
     */
    protected String getExtAKAttributeName(BioType extBioType)throws EpiDataException {
        
        // Lookup the extid attribute name from the PIMSYNC_AK field set.
        
        ArrayList fieldSets = extBioType.getPrimaryKeyRecordSetType().getFieldSets();
        // Returns the name of the first field in the first field set named PIMSYNC_AK, or null
        // when there is none. initSessionProperties turns a null into an exception.
        for (Iterator it = fieldSets.iterator(); it.hasNext();) {
            FieldSet fieldSet = (FieldSet) it.next();
            

            if (fieldSet.getName().equals("PIMSYNC_AK")) {
                Field field = fieldSet.getFieldAt(0);
                return field.getName();
            }
        }
        return null;
    }

    /**
     * A helper method that fires the st_delete event.
     * Returns the return code of the event, 2 when the user has disabled removal,
     * or 0 when there is nothing to delete.
     */
    protected int fireDeletedEvent(IExtension ext, PIMSyncLogic syncLogic, 
        Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException {
        // fireDeletedEvent decides what a detected deletion does. With the user's
        // never-remove-deleted preference set, it passes only the link row to delete and returns
        // 2. Otherwise it may drop the internal side because other links share it, picks the unit
        // of work from the first non-null argument, and fires event 10. It returns 0 untouched
        // when all three arguments are null.
        UnitOfWork uow;
        Object intID = null;
        Object extID = null;
        int retCode;

        // return right away if the prefs say we aren't supposed to remove deleted items
        UserDataBio userDataHelper = (UserDataBio) syncLogic.getSessionProperty("user_data_helper");
        // The helper comes from the session property set by initSessionProperties. Without it the
        // preference is not checked and deletion proceeds.
        if (userDataHelper != null) {
            String neverRemoveDeleted = userDataHelper.getPreference("extdevice_never_remove_deleted");
            // Only the link row is passed to delete, so neither side's record is removed. When no
            // link row is given, nothing is done, but 2 is still returned.
            if (neverRemoveDeleted != null && neverRemoveDeleted.indexOf('t') != -1) {
                // mark the entry as deleted, but don't delete it
                if (intUserItemBio != null) {
                    uow = intUserItemBio.getUnitOfWork();
                    intID = intUserItemBio.get("related_id");
                    extID = intUserItemBio.get("external_ak");
                    _log.info("LOG_PIMSYNC_DELETE_MARK_UNSYNC",
                        "PIMSync detected a delete, but will not remove it because user has disabled removal. intID={0}, extID={1}",
                        0,
                        new Object[] {intID, extID});
    
                    // mark for deletion in the pimsync user item table
                    syncLogic.delete(intUserItemBio, null, null);
                    uow.save();
                }
                return 2;
            }
        }

        // continue on, we can delete these entries
        String queryString;
        
        // if other user items still reference the same internal record,
        // only delete this reference
        if (intUserItemBio != null) {
            uow = intUserItemBio.getUnitOfWork();

            intID = intUserItemBio.get("related_id");
            extID = intUserItemBio.get("external_ak");

            intUserItemBio.get("e_pimsync_user_id");

            // This looks for other link rows with the same related_id that are not in the deleted
            // state, excluding this row. The match is on related_id only, not on the table name.
            queryString = new StringBuffer()
                .append("e_pimsync_user_item").append(".").append("related_id")
                .append(" = '")
                .append(intID)
                .append("'")
                .append(" and ")
                .append("e_pimsync_user_item").append(".").append("pimsync_state")
                .append(" != ").append(PIMSyncUserItemBio.PIMSYNC_STATE_DELETED)
                .append(" and ")
                .append("e_pimsync_user_item").append(".").append("e_pimsync_user_item").append("_id != '")
                .append(intUserItemBio.get("e_pimsync_user_item_id"))
                .append("'")
                .toString();
            BioCollection intUserItemRefs = uow.findByQuery(
            new Query("e_pimsync_user_item", queryString, null));
            // When another live link still refers to the internal record, the internal record and
            // its id are dropped, so only this link and the external side are deleted.
            if (intUserItemRefs.size(false) > 0) {
                intBio = null;
                intID = null;
            }
        } else if (intBio != null) {
            uow = intBio.getUnitOfWork();
        } else if (extBio != null) {
            uow = extBio.getUnitOfWork();
        } else {
            // no intBio, intUserItemBio or extBio - nothing to delete
            return 0;
        }

        _log.info(
            "LOG_PIMSYNC_FIREEVENT_DELETE",
            "PIMSync firing delete event for intID={0}, extID={1}",
            0,
            new Object [] { intID, extID }
            );
        Object[] args = { // Collection of Bio objects
                          null,
                          syncLogic,
                          intUserItemBio,
                          intBio,
                          extBio };

        retCode = ext.fireEvent(35, 10, args);

        // An abort returns before saving. Any other code, including extension-handled ones, is
        // followed by a save of the chosen unit of work.
        if (retCode==1) return retCode;

        if (retCode == 0) {
            syncLogic.delete(intUserItemBio, intBio, extBio);
        }

        uow.save();
        return retCode;
    }

    /**
     * set the isSyncable property for the given bios for the given user, 
     * based on whether the bio is marked as part of the sync or not
     */
    public void setIsSyncable(String userDataID, List syncableItemsBioList, boolean set) throws EpiException
    {

        // The user row is looked up once, on the first bio's unit of work, and reused for the rest
        // of the list. An empty list does nothing and needs no user row. Nothing is saved, so the
        // units of work involved must be saved by the caller.
        Bio pimSyncUserBio = null;

       	for (Iterator it = syncableItemsBioList.iterator(); it.hasNext();) {
            Bio intBio = (Bio) it.next();
        	String intBioType = intBio.getActualTypeName();
        	
        	// first get the pimsync user
        	// do this lazily so we don't pull pimsync stuff if we don't need to for this bio
        	if (pimSyncUserBio == null) {
                UnitOfWork uow = intBio.getUnitOfWork();
                BioCollection coll = uow.findByQuery(getPimSyncUserQuery(uow, userDataID));
                if (coll.size() < 1) {
                    throw new EpiException(
                        "EXP_USER_NOT_PIMSYNC_USER",
                        "User with ID {0} does not participate in PIMSync",
                        0,
                        new Object[] {userDataID}
                        );
                }
                pimSyncUserBio = coll.elementAt(0);
        	}
        	
        	// The same user row serves every bio in the list, whatever unit of work each bio
        	// belongs to.
        	setUnsetSyncableItem(pimSyncUserBio, intBioType, intBio, set);
        }
    }

    /**
     * set the isSyncable property for the given bio for the given user, 
     * based on whether the bio is marked as part of the sync or not
     */
    public void setIsSyncable(String userDataID, Bio syncableItemBio, boolean set) throws EpiException
    {

        // A user without an e_pimsync_user row gets EXP_USER_NOT_PIMSYNC_USER_2, and no link row
        // is touched.
        Bio pimSyncUserBio = null;

        String intBioType = syncableItemBio.getActualTypeName();
    	
    	// first get the pimsync user
        UnitOfWork uow = syncableItemBio.getUnitOfWork();
        BioCollection coll = uow.findByQuery(getPimSyncUserQuery(uow, userDataID));
        if (coll.size() < 1) {
            throw new EpiException(
                "EXP_USER_NOT_PIMSYNC_USER_2",
                "User with ID {0} does not participate in PIMSync",
                0,
                new Object[] {userDataID}
                );
        }
        pimSyncUserBio = coll.elementAt(0);
    	
    	setUnsetSyncableItem(pimSyncUserBio, intBioType, syncableItemBio, set);
    }

    private void setUnsetSyncableItem(Bio pimSyncUserBio, String intBioType, Bio syncableItemBio, boolean set) throws EpiException {
    	
        // Lookups and removals run in the user row's unit of work, while new link rows go into the
        // item's own unit of work through createUserItemBio.
        UnitOfWork uow = pimSyncUserBio.getUnitOfWork();
    	
    	// Setting creates a link only when no live link exists for this user, key and table, so
    	// repeated calls do not create duplicates. Links in the deleted state do not count.
    	if (set) {
            boolean entryFound = false;
        	// A data error during the lookup is swallowed, leaves entryFound false and leads to a
        	// new link row being created.
        	try {
                // only create a user item bio if there isn't already one there
                String pimSyncUserID = (String) pimSyncUserBio.get("e_pimsync_user_id");
                String queryString = new StringBuffer()
                    .append("e_pimsync_user_item").append(".").append("e_pimsync_user_id")
                    .append(" = '")
                    .append(pimSyncUserID)
                    .append("'")
                    .append(" and ")
                    .append("e_pimsync_user_item").append(".").append("related_id")
                    .append(" = '")
                    .append(syncableItemBio.getBioRef().getKeyString())
                    .append("'")
                    .append(" and ")
                    .append("e_pimsync_user_item").append(".").append("related_tbl_name")
                    .append(" = '")
                    .append(getPrimaryRecordSetFromBioType(intBioType))
                    .append("'")
                    .append(" and ")
                    .append("e_pimsync_user_item").append(".").append("pimsync_state")
                    .append(" != ").append(PIMSyncUserItemBio.PIMSYNC_STATE_DELETED)
                    .toString();
                                    
                BioCollection coll = uow.findByQuery(
                    new Query("e_pimsync_user_item", queryString, null));
                if (coll.size() > 0) {
                    entryFound = true;
                }
        	} catch (EpiDataException e) {
                
            }
        	
        	// if we couldn't find a userItemBio that matches what they provided, create one
        	if (!entryFound) {
                // The new link has no external key, so the next internal pass creates the external
                // record for it.
                createUserItemBio(pimSyncUserBio, intBioType, syncableItemBio, null);
        	}
    	} else {
        	// go through all the user item bios and remove them
            String pimSyncUserID = (String) pimSyncUserBio.get("e_pimsync_user_id");
            // Unsetting matches links in any state. A link that never reached the external side is
            // deleted outright. Any other link is marked deleted, so a later full sync's external
            // pass treats it as having no internal record and deletes the external copy.
            String queryString = new StringBuffer()
                .append("e_pimsync_user_item").append(".").append("e_pimsync_user_id")
                .append(" = '")
                .append(pimSyncUserID)
                .append("'")
                .append(" and ")
                .append("e_pimsync_user_item").append(".").append("related_id")
                .append(" = '")
                .append(syncableItemBio.getBioRef().getKeyString())
                .append("'")
                .append(" and ")
                .append("e_pimsync_user_item").append(".").append("related_tbl_name")
                .append(" = '")
                .append(getPrimaryRecordSetFromBioType(intBioType))
                .append("'")
                .toString();
                                
            BioCollection coll = uow.findByQuery(
                new Query("e_pimsync_user_item", queryString, null));
            
            for (int i=0; i<coll.size(); i++) {
                Bio pimSyncItemBio = coll.elementAt(i);
                
                // if there isn't a connection to an external bio, just remove the reference
                // the bio was never synced to anything anyway
                // if there is an external id we'll have to wait until it is removed from the external server before we can remove the bio
                if (pimSyncItemBio.get("external_ak") == null) {
                    pimSyncItemBio.delete();
                } else {
                    // mark it as deleted to be removed as soon as it's deleted from the external system
                    pimSyncItemBio.set("pimsync_state", PIMSyncUserItemBio.PIMSYNC_STATE_DELETED);
                }
            }
    	}
    	
        // changes are not saved here
    }

    /**
     * get the is syncable status of the given bios in the given list for the given user
     */
    public List getIsSyncable(String userDataID, List syncableItemsBioList) throws EpiException
    {
        // Returns one Boolean per input bio, in input order; inserting at index i on a vector that
        // already holds i elements appends. An empty list returns an empty vector without looking
        // up the user.
        Vector isSyncableList = new Vector(syncableItemsBioList.size());
        Bio pimSyncUserBio = null;

       	int i=0; // keep track of which element we're in
       	for (Iterator it = syncableItemsBioList.iterator(); it.hasNext(); ++i) {
            Bio intBio = (Bio) it.next();
        	String intBioType = intBio.getActualTypeName();
        	UnitOfWork uow = intBio.getUnitOfWork();
        	
        	// first get the pimsync user
        	// do this lazily so we don't pull pimsync stuff if we don't need to for this bio
        	if (pimSyncUserBio == null) {
                // The user row is looked up once, on the first bio's unit of work.
                BioCollection coll = uow.findByQuery(getPimSyncUserQuery(uow, userDataID));
                if (coll.size() < 1) {
                    throw new EpiException(
                        "EXP_USER_NOT_PIMSYNC_USER",
                        "User with ID {0} does not participate in PIMSync",
                        0,
                        new Object[] {userDataID}
                        );
                }
                pimSyncUserBio = coll.elementAt(0);
        	}

            String pimSyncUserID = (String) pimSyncUserBio.get("e_pimsync_user_id");
            String queryString = new StringBuffer()
                .append("e_pimsync_user_item").append(".").append("e_pimsync_user_id")
                .append(" = '")
                .append(pimSyncUserID)
                .append("'")
                .append(" and ")
                .append("e_pimsync_user_item").append(".").append("related_id")
                .append(" = '")
                .append(intBio.getBioRef().getKeyString())
                .append("'")
                .append(" and ")
                .append("e_pimsync_user_item").append(".").append("related_tbl_name")
                .append(" = '")
                .append(getPrimaryRecordSetFromBioType(intBioType))
                .append("'")
                .append(" and ")
                .append("e_pimsync_user_item").append(".").append("pimsync_state")
                .append(" != ").append(PIMSyncUserItemBio.PIMSYNC_STATE_DELETED)
                .toString();
                                
            BioCollection coll = uow.findByQuery(
                new Query("e_pimsync_user_item", queryString, null));
            
            // An item counts as syncable only when a link exists that is not in the deleted state.
            isSyncableList.insertElementAt(new Boolean(coll.size(false) > 0), i);
        }
        
        return isSyncableList;
    }

    /**
     * get the is syncable status of the given bio for the given user
     */
    public boolean getIsSyncable(String userDataID, Bio syncableItemBio) throws EpiException
    {
    	// Unlike the list version, this query does not exclude links in the deleted state, so an
    	// item unset but still awaiting external removal reports true. The type name comes from
    	// getTypeName, not getActualTypeName.
    	String intBioType = syncableItemBio.getTypeName();

        UnitOfWork uow = syncableItemBio.getUnitOfWork();
        BioCollection coll = uow.findByQuery(getPimSyncUserQuery(uow, userDataID));
        if (coll.size() < 1) {
            throw new EpiException(
                "EXP_USER_NOT_PIMSYNC_USER_2",
                "User with ID {0} does not participate in PIMSync",
                0,
                new Object[] {userDataID}
                );
        }
        Bio pimSyncUserBio = coll.elementAt(0);
    	
        String pimSyncUserID = (String) pimSyncUserBio.get("e_pimsync_user_id");
        String queryString = new StringBuffer()
            .append("e_pimsync_user_item").append(".").append("e_pimsync_user_id")
            .append(" = '")
            .append(pimSyncUserID)
            .append("'")
            .append(" and ")
            .append("e_pimsync_user_item").append(".").append("related_id")
            .append(" = '")
            .append(syncableItemBio.getBioRef().getKeyString())
            .append("'")
            .append(" and ")
            .append("e_pimsync_user_item").append(".").append("related_tbl_name")
            .append(" = '")
            .append(getPrimaryRecordSetFromBioType(intBioType))
            .append("'")
            .toString();
                            
        coll = uow.findByQuery(
            new Query("e_pimsync_user_item", queryString, null));
        
        return (coll.size(false) > 0);
    }

    /**
     * Get the list of valid ECS connector list 
     */
    public List getPIMSyncECSConnectorList () throws EpiException {
        // Lists the instance names of all enabled PIMServers entries in config order; duplicate
        // names are kept.
        Vector ecsConnectorList = new Vector();
 
        // Get a list of all the configured PIMServers from the serv cfgs
        EpnyServiceConfig pimServers[] = 
            _ctx.getConfigHandle().getNestedConfigs ("PIMServers");
        
        for (int i=0; i <pimServers.length; i++) {
            if (pimServers[i].getBooleanProperty("enabled")) {
                ServiceInstance si = (ServiceInstance)pimServers[i].getProperty ("ecs_connector_uri");
                ecsConnectorList.addElement(si.getServiceInstanceName());
            }
        }
        return ecsConnectorList;
    }

    /**
     * Get if user is pimsync enabled
     */
    public boolean isUserPIMSyncEnabled (String userDataID) throws EpiException {

        // A user counts as enabled exactly when an e_pimsync_user row exists for the user_data_id.
        // The check runs on a fresh unit of work.
        BioService bioService = null;
        UnitOfWork uow = null;

        try {
            bioService = BioServiceUtil.getBioService(_ctx.getAppName());
            uow = bioService.getUnitOfWork();

            BioCollection coll = uow.findByQuery(getPimSyncUserQuery(uow, userDataID));

            boolean enabled = coll.size() >= 1;
            return enabled;
        } finally {
            if (uow != null) {
                uow.close();
                uow = null;
            }
            if (bioService != null) {
                bioService.cleanup();
                bioService = null;
            }
        }
    }

    
    /**
     * The name of the primary-key record set is what link rows store in related_tbl_name.
     */
    String getPrimaryRecordSetFromBioType(String bioTypeName) {
        Metadata metadata = Metadata.getInstance();

        BioType bioType = metadata.getBioType(bioTypeName);
        String recordSetName = bioType.getPrimaryKeyRecordSetType().getName();
        return recordSetName;
    }

    /**
     * Builds the query for the e_pimsync_user entry of the given user data id.
     */
    private Query getPimSyncUserQuery(UnitOfWork uow, String userDataID) throws EpiException {
        // The helper bio serves as a query by example on user_data_id and is never saved.
        HelperBio pimSyncUserHelper = uow.createHelperBio("e_pimsync_user");
        pimSyncUserHelper.set("user_data_id", userDataID);
        return pimSyncUserHelper.getQuery();
    }

    /**
     * Get if user is pimsync enabled
     */
    public boolean isUserPIMSyncEnabled (Bio userDataBio) throws EpiException {
        // Matches on the user_data reference, within the bio's own unit of work rather than a
        // fresh one.
        UnitOfWork uow = userDataBio.getUnitOfWork();

        HelperBio pimSyncUserBio = uow.createHelperBio("e_pimsync_user");
        pimSyncUserBio.set("user_data", userDataBio);
        Query query = pimSyncUserBio.getQuery();

        // now find it 
        BioCollection coll = uow.findByQuery(query);

        boolean enabled = coll.size() >= 1;
        return enabled;
    }
    
    /**
     * Set pimsync enabled for this user
     */
    public boolean setUserPIMSyncEnabled(String userDataID, boolean enable) throws EpiException  {

        // Returns false without saving when the user is already in the requested state, and true
        // after a change. Enabling creates a row with only user_data_id set. Disabling deletes the
        // first matching row, after which doPimSyncForLockedUser raises PIMSyncLockUserException
        // for that user.
        BioService bioService = null;
        UnitOfWork uow = null;

        try
        {
            bioService = BioServiceUtil.getBioService(_ctx.getAppName());
            uow = bioService.getUnitOfWork();

            BioCollection coll = uow.findByQuery(getPimSyncUserQuery(uow, userDataID));

            boolean oldEnabled = coll.size() >= 1;
            if (enable == oldEnabled) 
            	return false;

            if (enable){
                Bio pimSyncUserBio = uow.createBio("e_pimsync_user");
                pimSyncUserBio.set("user_data_id", userDataID);
            } else {
                Bio pimSyncUserBio = coll.elementAt(0);
                pimSyncUserBio.delete();
            }

            uow.save();
        } finally {
            if (uow != null) {
                uow.close();
                uow = null;
            }
            if (bioService != null) {
                bioService.cleanup();
                bioService = null;
            }
        }
        return true;
    }

    /**
     * Builds the key-value map handed to beginPIMSync and read back through getSessionProperty. It
     * mixes the user helper, the context, the type names, the transform maps, the filters and the
     * timestamps.
     */
    private HashMap initSessionProperties(Bio pimSyncUserBio,
        EpnyServiceConfig bioSyncCfg,
        UserDataBio userDataHelper) throws EpiException {

        HashMap sessionProperties = new HashMap();

        String intBioType = ((BioType) bioSyncCfg.getProperty("internal_bio_type")).getName();
        String extBioType = ((BioType) bioSyncCfg.getProperty("external_bio_type")).getName();

        sessionProperties.put("user_data_helper", userDataHelper);
        sessionProperties.put("ctx", _ctx);
        sessionProperties.put("int_bio_type", intBioType);
        sessionProperties.put("ext_bio_type", extBioType);
        // The transform service is looked up through the local service context for each record
        // type.
        sessionProperties.put("bio_transform_service", _ctx.getLocalService("BioTransformService"));
        sessionProperties.put("PIMSyncUserID", (String) pimSyncUserBio.get("e_pimsync_user_id"));
        sessionProperties.put("bio_transform_map",
                    bioSyncCfg.getProperty("bio_transform_map"));
        sessionProperties.put("bio_transform_attendee_map",
                    bioSyncCfg.getProperty("bio_transform_attendee_map"));
        sessionProperties.put("username", userDataHelper.getUserName());
        sessionProperties.put("user_data_id", (String) pimSyncUserBio.get("user_data_id"));
        sessionProperties.put("get_ext_bios_filter", (String) bioSyncCfg.getProperty("get_ext_bios_filter"));
        sessionProperties.put("get_int_bios_filter", (String) bioSyncCfg.getProperty("get_int_bios_filter"));
        sessionProperties.put("folder_default_name", bioSyncCfg.getStringProperty("exchange_webdav_folder_name"));

        // lock_time must be set here; startPIMSyncForUser checks for this before it calls this
        // method.
        Calendar syncTimeStamp = (Calendar) pimSyncUserBio.get("lock_time");
        // use a copy so that the filters don't change the lock time
        syncTimeStamp = (Calendar) syncTimeStamp.clone();

        sessionProperties.put("sync_timestamp", syncTimeStamp);

        // For example, 30 days puts sync_window_low 30 days before the lock time. A null setting
        // leaves it equal to the sync timestamp.
        Integer syncWindowLowDays = (Integer)bioSyncCfg.getProperty("sync_window_low_days");
        Calendar syncWindowLow = (Calendar)syncTimeStamp.clone();
        if (syncWindowLowDays != null) {
        	syncWindowLow.add(Calendar.DAY_OF_MONTH, -syncWindowLowDays.intValue());
        }
        sessionProperties.put("sync_window_low", syncWindowLow);

        BioType bioType = Metadata.getInstance().getBioType(extBioType);
        String extAKAttribute = getExtAKAttributeName(bioType);

        if (extAKAttribute == null) {
            throw new EpiException(
                "EXP_MISSING_PIMSYNC_AK",
                "Missing FieldSet FK_PIMSYNC for biotype {0}",
                0,
                new Object[] {extBioType}
            );
        }
        // The attribute name stored here is the one both passes read to take external keys out of
        // records.
        sessionProperties.put("ext_ak_attribute", extAKAttribute);

        return sessionProperties;
    }
}

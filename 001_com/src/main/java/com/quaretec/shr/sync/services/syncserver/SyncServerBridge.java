/*
 * Static entry points for running sync work on the server. initiateReplay replays an uploaded
 * package through the replay service and can write the results through an SQL results writer.
 * serverCreateSyncPackage builds a user context from the caller's SSO handle through a
 * JNDI-located authentication service. It then passes the message header to the client sync
 * service for either a play-down or a data transfer. The class holds no state other than its
 * logger.
 */
package com.quaretec.shr.sync.services.syncserver;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.pkg.results.ISyncResults;
import com.quaretec.shr.sync.pkg.results.SyncXMLResultsSQLWriter;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncServicesManager;
import com.quaretec.shr.sync.transport.SyncMessageHeader;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.naming.NamingService;

import java.sql.SQLException;
import java.util.ArrayList;

public class SyncServerBridge {

    public SyncServerBridge() {
        //
        //Do nothing
        //
    }

    /**
     * Returns the replay results, or null when the service returns none. Results are written only
     * when p_writeResults is true, and the writer is closed in the finally block whether replay
     * succeeds or throws.
     */
    public static ISyncResults initiateReplay(SyncMessageHeader p_smh,
                                               String p_pkg, boolean p_create, boolean p_writeResults)
            throws SyncException, DPException,
            com.quaretec.shr.sync.services.exception.SyncServiceException,
            SQLException {
        SyncReplayService replay;
        SyncContext sc;
        ISyncResults ir = null;
        SyncXMLResultsSQLWriter sxr = new SyncXMLResultsSQLWriter();
        try {
            EpnyUserContext euc = null;

            // Without p_create the user context stays null and is passed to the services manager
            // as null.
            if (p_create) {
                euc = new com.quaretec.shr.sf.util.EpnyUserContextImpl();
                euc.setSecurityHandle(p_smh.get_sso());
            }
            SyncServicesManager ssm = SyncServicesManager.
                                      getSyncServicesManager();
            // SYNC_SERVICES[1] selects the same service entry for both the service lookup and its
            // context. If that entry does not resolve to a SyncReplayService, the cast throws
            // ClassCastException.
            replay = (SyncReplayService) ssm.getSyncService(euc,
                    SyncConstants.SYNC_SERVICES[1]);
            sc = ssm.getSyncContext(SyncConstants.SYNC_SERVICES[1],
                                    p_smh.get_fromReplica(),
                                    p_smh.get_sso(), p_smh.get_userName(), null);
            _log.debug("LOG_SYNC_UP_PKG_FILE", "Sync up Package file is {0}",
                       SuggestedCategory.SYNCHRONIZATION, p_pkg);
            ir = replay.replay(sc, p_smh.get_packageID(), p_pkg);
            if (ir != null) {
                SyncMetadataManager smm = SyncMetadataUtils.
                                          getSyncMetadataManager(Metadata.
                        getInstance());
                // The writer is initialised only when results exist. The single result is wrapped
                // in a list because write takes a list.
                sxr.init();
                ArrayList resultsList = new ArrayList();
                resultsList.add(ir);
                if (p_writeResults) {
                    // Passes the local current replica's name, looked up through the sync metadata
                    // manager.
                    sxr.write(resultsList,
                              smm.getCurrentReplica().getCurrentReplica().
                              getName(), null,
                              1);
                }
            }
        }
        finally {
            sxr.close();
            sxr = null;
        }
        return ir;
    }

    /**
     * Returns the header produced by the client service. Command "S" selects playDownInternal and
     * any other command selects transferDataInternal. A null command raises NullPointerException,
     * because equals is called on it.
     */
    public static com.quaretec.shr.sync.transport.SyncMessageHeader serverCreateSyncPackage(com.quaretec.shr.sync.transport.SyncMessageHeader p_smh)
        throws com.quaretec.shr.sync.services.exception.SyncServiceException,
        java.rmi.RemoteException, javax.ejb.CreateException,
        javax.naming.NamingException {
        com.quaretec.shr.sync.transport.SyncMessageHeader ret_smh = null;
        try{
             javax.naming.Context initialCtx =
                NamingService.getInitialContext();
             // Looks up the authentication home by JNDI name and narrows it, as RMI-IIOP requires,
             // before creating the service.
             java.lang.Object objRef = initialCtx.lookup(
                "EpnyAuthenticationService");
            com.quaretec.shr.authn.EpnyAuthenticationServiceHome home =
                (com.quaretec.shr.authn.EpnyAuthenticationServiceHome)
                javax.rmi.PortableRemoteObject.narrow(objRef,
                com.quaretec.shr.authn.EpnyAuthenticationServiceHome.class
                );
            com.quaretec.shr.authn.EpnyAuthenticationService authnService = home
                .create();
            // The user context is rebuilt from the SSO handle in the header, so the client service
            // runs for the caller who sent it.
            com.quaretec.shr.sf.util.EpnyUserContext euc =
                authnService.getUserContext(p_smh.get_sso());
            //Now get the service referring to this application.If the message header does not contain the applicaiton nme, then presume it to be the default one.
            if(p_smh.get_applicationName() != null){
                euc.setApplication(p_smh.get_applicationName());
            }
            SyncServicesManager mgr =
                SyncServicesManager.getSyncServicesManager();
            com.quaretec.shr.sync.services.syncclient.SyncClientService scs =
                (com.quaretec.shr.sync.services.syncclient.SyncClientService)
                mgr.getSyncService(euc,"SyncClientService");
            if(p_smh.get_command().equals("S")){
                ret_smh = scs.playDownInternal(p_smh);
            }else{
                ret_smh = scs.transferDataInternal(p_smh);
            }
       }catch(java.lang.Throwable e){
            // Precise rethrow lets this compile, because the rethrown exception is limited to the
            // checked types the try block can raise, all of which the method declares.
            throw e;
       }
        return ret_smh;
    }
    /**
     * Initialised when the class loads, before any static method runs, even though it is declared
     * after the methods.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(SyncServerBridge.class);

}

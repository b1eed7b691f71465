package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.services.common.SyncServicesManager;
import com.quaretec.shr.sync.services.purge.SyncPurgeService;
import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.sql.SQLException;

/**
 * This <code>ActionExtension</code> is used to assign the object
 * variables in the sync client before the sync request is executed.
 */
public class LogoutSyncExtension extends ActionExtensionBase {
 
    //
    //Logger
    //
    public static ILoggerCategory _log = LoggerFactory.getInstance(LogoutSyncExtension.class);

    //
    //Constructor
    //
    public LogoutSyncExtension() {
    }

    public static String SYNC_SCREEN = "Sync Screen";

    /*
     * (non-Javadoc)
     * 
     * @see com.quaretec.shr.ui.action.ActionExtensionBase#fireEvent(int, int, java.lang.Object[])
     */
    public int fireEvent(int category, int code, Object args[]) throws EpiException {
        //
        // Set the ssoToken on the SyncThinClient object
        //
        SyncThinClient stc = new SyncThinClient();
        // Arguments by position: 0 is the SSO token, 2 the state and 3 the sync user name.
        stc.set_ssoToken((String)args[0]);
        StateInterface state = null;
        //
        // Create a SyncUserPreferences object
        //
        SyncUserPreferences sup = new SyncUserPreferences();
        state = (StateInterface)args[2];
        //
        // Set the ssoToken on the SyncUserPreferences object
        //
        sup.set_ssoToken((String)args[0]);
        //
        // Set the user name on the SyncUserPreferences object
        //
        sup.set_userName((String)args[3]);
        //
        // Set the objectList on the SyncUserPreferences object
        //
        sup.set_objectList(stc.getObjectRequestList(state.getDefaultUnitOfWork()));
        // A logout sync sets playDown, while the login sync sets playUp. The object list comes
        // from the session's default unit of work.
        sup.set_playDown(true);
        String userName = state.getUser().getName();
        UserDataBio user = null;
        user = UserDataBio.getUserDataBio(userName);
        sup.setUserPreferences(user);
        //
        // Invoke the sync request.
        //
        stc.sync(sup);
        //
        // Purge skipped transactions; also purge sync transactions and
        // results when auto purge is enabled or not set
        //
        String s = user.getPreference("datasync_auto_purge");
        // Purging starts only after sync returns. If sync throws, nothing is purged.
        SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
        // The purge service is found by its index in SYNC_SERVICES and cast. Reordering that array
        // changes which service is fetched here.
        SyncPurgeService purge =
            (SyncPurgeService)ssm.getSyncService(SyncConstants.SYNC_SERVICES[4]);
        try {
            purge.purgeSkippedTransactions();
            // An unset preference counts as enabled. Any value other than "BOOLEAN_true" keeps
            // transactions and results. Skipped transactions are purged either way.
            if ("BOOLEAN_true".equals(s) || s == null) {
                purge.purgeSyncTransactions();
                purge.purgeSyncResults();
            }
        }
        catch (SQLException sqle) {
            // An SQLException stops the remaining purges and is rethrown wrapped. The sync has
            // already run by then.
            throw new EpiException("EXP_SYNC_UI_LOGOUTSYNCEXTENSION", "Error occurred during logout",
                                   sqle);
        }
        return 0;
    }

}

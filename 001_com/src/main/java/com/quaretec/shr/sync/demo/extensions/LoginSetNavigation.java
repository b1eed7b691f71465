/*
 * Chooses the page to show after login for users working in connected mode. It checks the user's
 * mobile login and logout types and records on SyncThinClient whether manual sync options should
 * be shown. It then navigates to the sync-options page, the results navigation page or the default
 * results page. For other login types, it sets no navigation.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This extension sets the navigation after login when the user is logged in
 * connected mode.
 */
public class LoginSetNavigation extends ActionExtensionBase {
 
    //
    // Logger.
    //
    public static ILoggerCategory _log = LoggerFactory.getInstance(SyncDataExtension.class);
 
    /*
     * (non-Javadoc)
     * 
     * @see com.quaretec.shr.ui.action.ActionExtensionBase#execute(com.quaretec.shr.ui.action.ActionContext,
     *      com.quaretec.shr.ui.action.ActionResult)
     */
    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        StateInterface state = context.getState();
        SyncThinClient stc = null; 
        _log.debug("LOG_SETNAVIGATION_ENTER",
                   "LoginSetNavigation Invoked",
                   SuggestedCategory.SYNCHRONIZATION,
                   "");
        
        // The block is entered for a login type of CONNECTED or CONNECTEDSYNC, or for a logout
        // type of connectedLogout. Any other combination returns 0 with the navigation left as it
        // was.
        if ("CONNECTED".equals(state.getUser().getMobileLoginType()) ||
            "CONNECTEDSYNC".equals(state.getUser().getMobileLoginType()) ||
            "connectedLogout".equals(state.getUser().getMobileLogoutType() )) 
        {
            boolean displaySyncOptions = false;
            // Only CONNECTEDSYNC turns the options on. A CONNECTED login, or entry through
            // connectedLogout alone, leaves them off.
            if ("CONNECTEDSYNC".equals(state.getUser().getMobileLoginType()) ) 
            {
                displaySyncOptions = true;
            }            
        
            // Initialize the SyncThinClient
            //
            stc = new SyncThinClient();
            // The flag is set through a static setter rather than on stc. LoginSyncExtension reads
            // is_displaySyncOptions() and runs its automatic login sync only when the flag is
            // false.
            SyncThinClient.set_displaySyncOptions(displaySyncOptions);
        
            // The branch order matters. For example, CONNECTEDSYNC always goes to SyncOptions.
            // CONNECTED with no server restart and a logout type other than connectedLogout goes
            // to SyncResultsNavigate. A server restart or a connectedLogout logout falls through
            // to SyncResultsDefault.
            if (displaySyncOptions) 
            {
                //
                // set up for display of manual sync options.
                //
                context.setNavigation("SyncOptions");
            }
            else if (!stc.checkServerRestart() && 
                     !"connectedLogout".equals(((UserBean)state.getUser()).getMobileLogoutType() )) 
            {
                // checkServerRestart() is called only when sync options are not shown, and the
                // logout type is checked only when it returns false.
                context.setNavigation("SyncResultsNavigate");
            }
            else 
            {
                //
                // Use the default SyncResults view.
                //
                context.setNavigation("SyncResultsDefault");
            }
        }    
        // Returns 0 on every path, whether or not a navigation was set.
        return 0;
    }
}

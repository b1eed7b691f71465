/*
 * Sends a connected-mode user back to the server side. If the user's mobile login type is
 * CONNECTED or CONNECTEDSYNC, it hands the controller state to a new SyncThinClient to perform the
 * redirect; otherwise it does nothing.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Redirect the user back to the server.
 */
public class RedirectToServer extends ActionExtensionBase {
 
    //
    // Logger
    //
    public static ILoggerCategory _log = LoggerFactory.getInstance(RedirectToServer.class);
 
    /*
     * (non-Javadoc)
     * 
     * @see com.quaretec.shr.ui.action.ActionExtensionBase#execute(com.quaretec.shr.ui.action.ActionContext,
     *      com.quaretec.shr.ui.action.ActionResult)
     */
    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        //
        // Check if the user is logged in connected mode
        //
        StateInterface state = context.getState();
        // Any other login type, including a null one, returns 0 before a client is created, so no
        // redirect happens.
        if (!"CONNECTED".equals(state.getUser().getMobileLoginType()) &&
            !"CONNECTEDSYNC".equals(state.getUser().getMobileLoginType()))
            return 0;
        //
        // Create a SyncThinClient object
        //
        SyncThinClient stc = new SyncThinClient();
        _log.debug("LOG_REDIRECTTOSERVER_INVOKED",
                   "RedirectToServer Invoked",
                   SuggestedCategory.SYNCHRONIZATION,
                   "");
        // The state is cast to EpnyControllerState, so a state of any other implementation fails
        // here with ClassCastException.
        stc.redirectToServer((EpnyControllerState)context.getState());
        // Returns 0 once redirectToServer has returned; failures inside it propagate to the
        // caller.
        return 0;
    }
}

/*
 * Ends a user's session: it may restart the server through the sync client, drops the user's role
 * cache entry, logs out through the controller state and, on a mobile server, redirects the
 * client. Whether the restart happened at the start decides where the redirect goes at the end.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.util.Cache;
import com.quaretec.shr.sf.util.CacheHelper;
import com.quaretec.shr.sync.demo.extensions.SyncThinClient;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Clear the user's role cache entry and log the user out.
 */

public class LogoutAction extends ActionExtensionBase
{
    private static final String PROP_SUPPRESS_ASM_LOGOUT = "suppressASMLogout";

    private static final String LOGOUT_SCREEN = "logout";

    public static ILoggerCategory _log =
            LoggerFactory.getInstance(LogoutAction.class);

    public LogoutAction()
    {
    }

    public int execute(ActionContext ctx, ActionResult result)
    {
        // Stays false when no restart is requested or the restart call throws, so the redirect
        // then uses the request's own suffix.
        boolean restart = false;
        try
        {

            SyncThinClient stc = new SyncThinClient();
            if ( stc.is_restartServer() )
            {
                stc.restartServer();
                restart = true;
            }
        }
        catch (EpiException e)
        {
            // The error is only logged, so the logout still goes ahead.
            _log.error(e);
        }

        boolean suppressASMLogout = getParameterBoolean(PROP_SUPPRESS_ASM_LOGOUT);
        String name =
            ctx.getServiceManager().getUserContext().getUserName();
        Cache roleCache = CacheHelper.getInstance().getRoleCache();
        if (roleCache != null)
        {
            // Keyed by user name; this is skipped when no role cache exists.
            roleCache.removeKey(name);
        }

        // clear the error messages before actually performing the logout
        EpnyControllerState state = (EpnyControllerState) ctx.getState();
        state.setLoginFormErrorMessage(null,null);
        // The flag is inverted, so doLogout gets true unless suppressASMLogout is set.
        state.doLogout(!suppressASMLogout);

        if ( ConfigService.getInstance().isMobileServer() ) {
        	try {
				  String dynamicUrl = (String)state.getRequest().getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl");
				  String redirectURL = null;
				  // Example: after a restart the client goes to the dynamic content URL followed
				  // by shutdown.html.
				  if ( !restart )
					  redirectURL = dynamicUrl + state.getRequestURISuffix();
				  else
					  redirectURL = dynamicUrl + "shutdown.html";
				  
				  state.sendURLRedirectToClient(redirectURL);
        	}
        	catch ( Exception e ) { 
        		// Any failure while building or sending the redirect is wrapped and logged; the
        		// logout itself has already finished.
        		EpiException epi = new EpiException( "EXP_ERROR_WHILE_JAVASCRIPT_REDIRECTION_ON_LOGOUT", "Error while redirecting to the logout page" , e );
        		_log.error( epi );
        	}
        }

        return 0;

    }

}

package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This <code>ActionExtension</code> is used to assign the object
 * variables in the sync client after the sync response has been assigned.
 */
public class LoginSyncExtension extends ActionExtensionBase
{
    //
    //Logger
    //
    public static ILoggerCategory _log = 
    LoggerFactory.getInstance( LoginSyncExtension.class );
   //
   //Constructor
   
   public LoginSyncExtension()
   {
   }       

    

    //
    //Method that will be invoked by the extension point
    //
   public int fireEvent (int category, int code, Object args[])
                        throws EpiException
   {
        // Arguments by position: 1 is the response string, 2 the SSO token, 3 the name logged, 4
        // the sync user name and 5 the controller state.
        SyncThinClient stc = new SyncThinClient();
        //
        //Store the response string on SyncThinClient
        //
        stc.set_responseStr((String)args[1]);
        //
        //Store the ssoToken on sync client
        //
        stc.set_ssoToken((String)args[2]);
        
        _log.debug("LOG_SYNCEXTENSION_DEBUG_RESPONSE",
            "LoginSyncExtension: reponse set...", SuggestedCategory.SYNCHRONIZATION, "");
        
        // When sync options are to be shown, no sync runs here. That path leaves syncing to the
        // SyncOptions navigation set by LoginSetNavigation.
        if( stc.is_displaySyncOptions() == false )
        {
            //
            //Create a SyncUserPreferences object
            //            
            SyncUserPreferences sup = new SyncUserPreferences();
            //
            //Set the ssoToken on the SyncUserPreferences object
            //
            sup.set_ssoToken((String)args[2]);
        
            EpnyControllerState state =
               (EpnyControllerState)args[5];
            // Preferences are loaded for the session user's name, while the sync user name comes
            // from args[4].
            String userName = state.getUser().getName();
            UserDataBio user = null;
            user = UserDataBio.getUserDataBio( userName );
            sup.setUserPreferences( user );
            
            _log.debug("LOG_SYNCEXTENSION_DEBUG_LOGIN_NAME",
                new StringBuffer().append("LoginSyncExtension: logging in as :").append((String)args[3]).toString(), SuggestedCategory.SYNCHRONIZATION, "");        
            //
            //Set the user name on the SyncUserPreferences object
            //
            sup.set_userName((String)args[4]);
        
            // A login sync sets playUp. LogoutSyncExtension sets playDown instead.
            sup.set_playUp(true);
        
            stc.sync(sup);
        }
        return 0;
    }
}

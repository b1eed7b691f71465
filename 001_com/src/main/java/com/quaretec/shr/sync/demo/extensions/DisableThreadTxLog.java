/*
 * Turns off sync transaction logging for the calling thread only. It looks up the transaction
 * manager proxy among the startup services and asks it to stop logging for the current thread,
 * which EnableThreadTxLog undoes. Because the change is per-thread, both actions must run on the
 * same thread as the work they bracket.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Disables Sync transactional logging for the current thread.
 */
public class DisableThreadTxLog extends ActionExtensionBase
{
    //
    //Sync transaction manager member variable
    //
    ISyncTransactionManager _syncMgr=null;
    
    //
    //Logger
    //
    public static ILoggerCategory _log = LoggerFactory.getInstance( DisableThreadTxLog.class );
    
    /**
     * Constructor
     */
    public DisableThreadTxLog()
    {
    }

    //
    //Method to be invoked 
    //
    protected int execute(ActionContext context, ActionResult result) throws UserException 
    {
        // One catch covers the service lookup, the cast to the proxy type and the disable call.
        // Any failure among them, including a ClassCastException if the registered service has
        // another type, reaches the caller as a UserException.
        try
        {
            //
            //Get the current instance of the service manager.
            //
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            
            //
            //Get the SyncTransactionManagerProxyService instance from the service manager
            //
            SyncTransactionManagerProxyService syncMgr =
                (SyncTransactionManagerProxyService)
                    mgr.getStartupService( "SyncTransactionManagerProxyService" );
            
            // This is logged before the disable call runs, so the message can appear even when
            // that call then fails.
            _log.debug( "LOG_SYNCEXTENSION_DISABLE_TX_LOGGING", "Logging disabled for current thread.", SuggestedCategory.SYNCHRONIZATION, "");
            
            // Disable transaction manager for current thread
            syncMgr.disableTransactionManagerForCurrentThread();
            
        }
        catch (Exception e)
        {
            throw new UserException("ENABLETHREADTXLOG_EXCEPTION", "Error getting SyncTransactionManagerProxyService.", e);
        }
        // Returns 0 once logging has been switched off for this thread.
        return 0;
    }
}

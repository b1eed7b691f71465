/*
 * Turns sync transaction logging back on for the calling thread. It fetches the transaction
 * manager proxy from the startup services and enables it for the current thread only, mirroring
 * DisableThreadTxLog. To restore logging, it has to run on the thread where logging was turned
 * off.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Enables Sync transactional logging for the current thread.
 */
public class EnableThreadTxLog extends ActionExtensionBase
{
 
    //
    //Logger
    //
    public static ILoggerCategory _log = LoggerFactory.getInstance( EnableThreadTxLog.class );
    
    /**
     * Constructor
     */
    public EnableThreadTxLog()
    {
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.ui.action.ActionExtensionBase#execute(com.quaretec.shr.ui.action.ActionContext, com.quaretec.shr.ui.action.ActionResult)
     */
    protected int execute(ActionContext context, ActionResult result) throws UserException 
    {
        // The lookup, the cast and the enable call share one catch. A missing service, a service
        // of another type or a failed enable all surface as UserException, with the cause kept.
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
            
            // This is logged before the enable call, so seeing it does not prove logging was
            // restored.
            _log.debug( "LOG_SYNCEXTENSION_ENABLE_TX_LOGGING", "Logging enabled for current thread.", SuggestedCategory.SYNCHRONIZATION, "");
            
            // Enable transaction manager for current thread
            syncMgr.enableTransactionManagerForCurrentThread();
            
        }
        catch (Exception e)
        {
            throw new UserException("ENABLETHREADTXLOG_EXCEPTION", "Error getting SyncTransactionManagerProxyService.", e);
        }
        // Returns 0 only after the enable call has finished without throwing.
        return 0;
    }
}

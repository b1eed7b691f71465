/*
 * Lists every skipped sync transaction. It queries the "e_skipped_transaction_log" bio type in the
 * session's default unit of work with no filter or ordering, and makes the whole collection the
 * action's focus for the next view.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Display the list of all skipped transactions.
 */
public class GetSyncSkippedTxList extends ActionExtensionBase
{
    //
    //Logger
    //
    public static ILoggerCategory _log = LoggerFactory.getInstance( SyncDataExtension.class );
    
    //
    //Constructor
    //
    public GetSyncSkippedTxList() 
    {
    }

    //
    //Method
    //
    protected int execute(ActionContext context, ActionResult result) throws EpiException 
    {
        StateInterface state = context.getState();
        // The query runs in the session's default unit of work, the same one the admin screens
        // use.
        UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
    
        _log.debug("LOG_GETSYNCSKIPPEDTXLIST_ENTER", "***** Getting sync skipped tx list ...", SuggestedCategory.SYNCHRONIZATION, "" );

        // The two null arguments mean no filter and no sort are passed, so every logged skipped
        // transaction is returned.
        Query txQuery = new Query("e_skipped_transaction_log",null,null); 
        BioCollectionBean txList = uowb.getBioCollectionBean(txQuery);
        
        _log.debug("LOG_GETSYNCSKIPPEDTXLIST_EXIT", "***** Finished getting skipped tx list  ...", SuggestedCategory.SYNCHRONIZATION, "" );

        // The collection is focused even when it is empty, so the next view always gets a list,
        // possibly with no rows.
        result.setFocus(txList);
    
        // Returns 0; any query failure surfaces as EpiException from the unit of work.
        return 0;
    }
}

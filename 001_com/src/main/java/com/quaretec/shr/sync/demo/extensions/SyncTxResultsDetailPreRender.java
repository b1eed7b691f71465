/*
 * Runs before the sync transaction results detail form renders and fills its results subslot with
 * the action results of one transaction within one invocation. Both ids come from the bio in
 * focus. The focus must be a BioBean with non-null sync_invocation_id and sync_transaction_id,
 * since the cast and toString calls throw otherwise. The query runs through the state's default
 * unit of work, and its collection becomes the focus of the sync_action_results subslot.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Sync transaction results detail presentation form pre-render extension.
 */
public class SyncTxResultsDetailPreRender
    extends FormExtensionBase
{
    public static ILoggerCategory _log = LoggerFactory.getInstance(SyncTxDetailsPreRender.class);

    /**
     * Pre-render extension.  
     * 
     * @param context   Context for the form
     * @param form      Form definition to post-process
     * @return          Extension status
     */
    @Override
    protected int modifySubSlots(UIRenderContext context,
                                  RuntimeFormExtendedInterface form) throws EpiException
    {
        _log.debug("LOG_SYNCTXRESULTSDETAILPRERENDER_ENTER","***** SyncTxResultsDetailPreRender ...", SuggestedCategory.SYNCHRONIZATION, "");
        
        StateInterface state      = context.getState();
        UnitOfWorkBean uowb       = state.getDefaultUnitOfWork();
        
        // Get the sync transaction BIO
        BioBean txBIO = (BioBean)form.getFocus();
        
        // Get the invocation id and the txid
        String id = txBIO.get("sync_invocation_id").toString();
        
        // Both ids are needed; filtering on the transaction id alone would also return that
        // transaction's results from other invocations.
        String txid = txBIO.get("sync_transaction_id").toString();
        
        // get the results
        Query action_q = new Query("e_sync_action_results", "e_sync_action_results.sync_transaction_id = '"+txid+"' and e_sync_action_results.sync_invocation_id = '"+id+"'", "");
        // For example, invocation 7 and transaction 42 give the clause sync_transaction_id = '42'
        // and sync_invocation_id = '7', both compared as quoted strings.
        BioCollectionBean action_collection = uowb.getBioCollectionBean(action_q);

        // Set the details focus
        SlotInterface si = form.getSubSlot("sync_action_results");
        form.setFocus(state, si, 0, action_collection, "list");
        
        _log.debug("LOG_SYNCTXRESULTSDETAILPRERENDER_EXIT","***** SyncTxResultsDetailPreRender exit ...", SuggestedCategory.SYNCHRONIZATION, "");
        // Returns 0 whenever the focus is set without an exception.
        return 0;

    }
}

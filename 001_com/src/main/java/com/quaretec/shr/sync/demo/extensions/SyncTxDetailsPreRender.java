/*
 * Runs before the sync transaction details form renders and fills its action subslot with the
 * actions of the transaction in focus. It reads the focused transaction's id and queries
 * e_sync_action through the render state's default unit of work. The resulting collection is then
 * handed to the Sync_Action_Details subslot.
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
 * Sync transaction details presentation form pre-render extension.
 */
public class SyncTxDetailsPreRender
    extends FormExtensionBase
{
    /**
     * Shared by all instances; writes the enter and exit debug messages under the synchronization
     * category.
     */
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
        _log.debug("SYNCTXDETAILSPRERENDER_ENTER","***** SyncTxDetailsPreRender ...", SuggestedCategory.SYNCHRONIZATION, "");
        
        StateInterface state      = context.getState();
        // The action query runs in the render state's default unit of work rather than a newly
        // opened one. The focus read next must be a BioBean with a non-null sync_transaction_id,
        // or the cast or toString call throws.
        UnitOfWorkBean uowb       = state.getDefaultUnitOfWork();
        
        // Get the sync transaction BIO
        BioBean txBIO = (BioBean)form.getFocus();
        
        // Get the txid
        String txid = txBIO.get("sync_transaction_id").toString();
        
        // get the txactions
        Query action_q = new Query("e_sync_action", "e_sync_action.sync_transaction_id = '"+txid+"'", "");
        // The where clause matches actions whose sync_transaction_id equals the focused id,
        // compared as a quoted string; for example, id 42 gives e_sync_action.sync_transaction_id
        // = '42'.
        BioCollectionBean action_collection = uowb.getBioCollectionBean(action_q);

        // Set the details focus
        SlotInterface si = form.getSubSlot("Sync_Action_Details");
        // Binds the action collection to the Sync_Action_Details subslot so that it lists only
        // this transaction's actions.
        form.setFocus(state, si, 0, action_collection, "sync_action");
        
        _log.debug("SYNCTXDETAILSPRERENDER_EXIT","***** SyncTxDetailsPreRender exit ...", SuggestedCategory.SYNCHRONIZATION, "");
        // Returns 0 on every path; failures surface only as thrown exceptions.
        return 0;

    }
}

/*
 * Runs before the skipped-page form renders and fills three subslots from the render state's
 * default unit of work. Sync filters are split into two lists by whether they have component or
 * component-type filter entries. A third subslot receives e_sync_object_request rows. Each query
 * is built and run in turn, and its collection is set as the focus of the named subslot; the only
 * thing shared between the steps is the unit of work.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Sync skipped page presentation form pre-render extension.
 */
public class SyncTxSkippedPagePreRender
    extends FormExtensionBase
{
    public static ILoggerCategory _log = 
    	LoggerFactory.getInstance(SyncTxSkippedPagePreRender.class);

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
        _log.debug("LOG_SYNCTXSKIPPEDPAGEPRERENDER_ENTER", "***** SyncTxSkippedPagePreRender ...", SuggestedCategory.SYNCHRONIZATION, "");
        
        StateInterface state      = context.getState();
        UnitOfWorkBean uowb       = state.getDefaultUnitOfWork();
        
        // System filters: a sync_filter matches if either its component filter collection or its
        // component-type filter collection has at least one entry.
        Query filter_q = new Query("sync_filter", "exists x in sync_filter.sync_component_filter_col:() or exists x in sync_filter.sync_component_type_filter_col:()", "");
        BioCollectionBean filter_collection = uowb.getBioCollectionBean(filter_q);
        // Set the details focus
        SlotInterface si = form.getSubSlot("Sync System Filter");
        form.setFocus(state, si, 0, filter_collection, "list view");
        
        // This clause is the negation of the first one by De Morgan's law, so each filter falls in
        // exactly one list. For example, a filter with one component entry and no type entries is
        // a system filter, while one with neither is a user filter.
        filter_q = new Query("sync_filter", "not exists x in sync_filter.sync_component_filter_col:()  and not exists x in sync_filter.sync_component_type_filter_col:()", "");
        BioCollectionBean user_filter_collection = uowb.getBioCollectionBean(filter_q);
        si = form.getSubSlot("Sync User Filter");
        form.setFocus(state, si, 0, user_filter_collection, "list");
        
        Query content_q = new Query("e_sync_object_request", "", "");
        BioCollectionBean content_collection = uowb.getBioCollectionBean(content_q);
        // This focus call goes through a cast to RuntimeForm, so the form passed in must be a
        // RuntimeForm or the cast throws ClassCastException.
        si = form.getSubSlot("Sync Object Request");
        ((RuntimeForm) form).setFocus(state, si, 0, content_collection, "list");

        
        _log.debug("LOG_SYNCTXSKIPPEDPAGEPRERENDER_EXIT","***** SyncTxSkippedPagePreRender exit ...", SuggestedCategory.SYNCHRONIZATION, "");
        // Returns 0 once all three subslots have their focus set.
        return 0;

    }
}

/*
 * Puts the records for one tab of the sync admin screen into focus on the form. It reads which tab
 * is being rendered, queries the default unit of work for the matching bio type, and focuses the
 * result on the form's "detail" or "list" sub-slot. The current-replica tab shows only its first
 * record in the detail slot. The other three tabs show the whole collection in the list slot.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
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
 * This <code>FormExtension</code> is used for getting all data for the Admin screen
 */
public class AdminPR extends FormExtensionBase
{
   //Logger
   //
   public static ILoggerCategory _log = 
    LoggerFactory.getInstance( AdminPR.class );

   //
   //Method
   //
    protected int modifySubSlots( UIRenderContext context, RuntimeFormExtendedInterface form ) throws EpiException
    {
        _log.debug( "LOG_ADMINPR_ENTER", "***** AdminPR ... enter", SuggestedCategory.SYNCHRONIZATION, "");

        // All four queries run against the session's default unit of work, so focused beans belong
        // to the same unit of work as the rest of the screen.
        StateInterface state = context.getState();
        UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
        Query action_q = null;
        BioCollectionBean collection = null;
        SlotInterface si = null;
        
        // The second argument is given as the fallback, so a request without a TabName parameter
        // renders the current-replica tab.
        String formName =
            getParameterString("TabName", "sync_admin_current_replica_container" );     
        
        // The four blocks are independent ifs, not else-ifs. The tab names all differ, so at most
        // one block runs. A name that matches none leaves the form untouched and still returns 0.
        if( formName.equalsIgnoreCase( "sync_admin_current_replica_container" ))
        {
            action_q = new Query("e_current_replica", null, null);
            collection = uowb.getBioCollectionBean(action_q);
            si = form.getSubSlot("detail");
            // A single bean is focused, fetched by the key "0". The size check keeps an empty
            // current-replica query from focusing anything on the detail slot.
            if(collection.size()>0)
            form.setFocus(state, si, null, collection.get("0"), "detail");
        }
        
        // Child replicas are shown as a list, so the whole collection is focused even when it is
        // empty.
        if( formName.equalsIgnoreCase( "sync_admin_list_detail_container" ))
        {
   
            action_q = new Query("e_child_replica", null, null);
            collection = uowb.getBioCollectionBean(action_q);
            si = form.getSubSlot("list");
            form.setFocus(state, si, null, collection, "list");
        }
        
         // The same list pattern as the child-replica tab, but over the "replica" bio type.
         if( formName.equalsIgnoreCase( "sync_admin_replica_container" ))
        {
   
            action_q = new Query("replica", null, null);
            collection = uowb.getBioCollectionBean(action_q);
            si = form.getSubSlot("list");
            form.setFocus(state, si, null, collection, "list");
        }
         
         // Sync results are listed in the same way. AdminSetBucketValue later reads the row chosen
         // from such a list.
         if( formName.equalsIgnoreCase( "sync_admin_sync_results" ))
        {
   
            action_q = new Query("e_sync_results", null, null);
            collection = uowb.getBioCollectionBean(action_q);
            si = form.getSubSlot("list");
            form.setFocus(state, si, null, collection, "list");
        }

        _log.debug( "LOG_ADMINPR_EXIT", "***** AdminPR ... exit", SuggestedCategory.SYNCHRONIZATION, "");    
       // Returns 0 on every path that does not throw, whatever tab was matched.
       return 0;
   
   }
}

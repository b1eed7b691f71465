/*
 * Navigator that places the current form into its parent slot, or into its containing slot when
 * there is no parent slot, and marks the resulting form selected. When neither the result nor the
 * navigation definition gives a perspective, it takes the one from the form. Only for the slot
 * named MainSlot does it set the interaction name and, with history enabled, the history label.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.NavigationDef;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.exceptions.EpiException;

@SuppressWarnings("unchecked")
public class ParentNavigator extends BaseNavigator
{ 
    public ParentNavigator(ActionContext context, ActionResult result) {
        super( context, result );
    }
    
    /**
     * Navigation through this navigator is allowed unconditionally.
     */
    protected boolean isNavigationAllowed()
    {
        return true;
    }
    
    protected void populateScreen () throws EpiException
    {
        NavigationDef navDef = navInfo.getNavigationDef();
        
        if( result.getPerspective() == null && navDef.getPerspective() == null )
        {
            // Navigate to the perspective of the focus form
            result.setPerspective( form.getPerspective() );
        }
           
        
        // Use parent slot, if its non-null. Otherwise, use the containing slot
        RuntimeSlot slot = null;
        int formNumber = 0;
        
        // The form number must come from the same source as the slot: the position in the
        // containing slot goes with the containing slot, and the parent form number goes with the
        // parent slot.
        if( form.getParentSlot() == null )
        {
            slot = form.getContainingSlot();
            formNumber =  form.getFormNumberInContainingSlot();
        }
        else
        {
            slot = form.getParentSlot();
            formNumber =  form.getParentFormNumber();
        }
        
        RuntimeForm f = null;
        f = setTargetSlot( slot, navDef, result, state, form, formNumber );
        
        f.setSelected( true );
        
        // The history label is set only for forms in the main slot
        if( state.isHistoryEnabled() )
        {
            if( slot.getSlotMD().getName().equals("MainSlot") )
            {
                setHistoryLabel( f, state );
            }
            else
            {
                // With history enabled but a slot other than MainSlot, the history-label flag is
                // reset to false.
                state.setHistoryLabelSet( false );
            }
        }
        
        if( slot.getSlotMD().getName().equals("MainSlot") )
        {
            setInteractionNameFromFormMD (f, state);
        }
    }
}

/*
 * Blocks a slice delete action by throwing a UserException when nothing is selected, or when any
 * selected slice has a state listed in the StatesNotToDelete parameter; otherwise it returns 0 so
 * the action proceeds.
 */
package com.quaretec.shr.slice.extension;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension to ensure that slices which are in states that should not be
 * deleted, are not.
 */
public class DisallowSliceDeleteBasedOnState extends ActionExtensionBase
{
    protected int execute(
        ActionContext context,
        ActionResult result)
        throws EpiException
    {
        
        // Must hold Integer values, because contains compares with equals against the Integer read
        // from the state field; a Long 3 would not match an Integer 3.
        ArrayList statesNotToDelete = (ArrayList)getParameter("StatesNotToDelete");
        
        if (result.hasSelectedItems())
        {
            List selItems = result.getSelectedItems();
            
            // A result can report selected items yet return an empty list, so this case gets the
            // same message as no selection.
            if (selItems.size() < 1)
            {
                throw new UserException("EXP_SELECT_SLICE_TO_DELETE","Please select atleast one record to delete");
            }
            
            int count = selItems.size();
            
            for (int i = 0; i < count; i++)
            {
                Bio itemInList = (Bio)selItems.get(i);
                Integer IntValue = (Integer) itemInList.get("state");
                
                // The first blocked slice ends the check, and the message shows that state's
                // display label rather than its number.
                if (statesNotToDelete.contains(IntValue))
                {
                    throw new UserException("EXP_INVALID_SLICE_STATE_DELETE","Cannot delete slice(s) in state: {0}",
                                            new Object[]{itemInList.getLabel("state")});    
                }
            }            
        }
        else
        {
            throw new UserException("EXP_SELECT_SLICE_TO_DELETE","Please select atleast one record to delete");
        }
        return 0;
    }

}

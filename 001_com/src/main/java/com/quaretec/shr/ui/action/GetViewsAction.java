package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.util.HelperView;
import com.quaretec.shr.util.exceptions.UserException;

/**
 *  An extension used to get all pourable views for a certain type of bio.
 *  The bio type is passed in as a parameter.  The result is a bio collection bean.
 *
 * 
 */
public class GetViewsAction  extends ActionExtensionBase
{   
    
            
    protected int execute(ActionContext context, ActionResult result) throws UserException
    {   
    
        StateInterface state = context.getState();
        
        result.getFocus();        
      
        // The "type" parameter must be a BioType. Only its name is passed on.
        String bioType = ((BioType)getParameter("type")).getName();
          
        boolean pourable = getParameterBoolean("pourable");
          
        try
        {
    		// The returned collection of views becomes the new focus. A DataBeanException is
    		// rethrown as UserException carrying the cause.
    		BioCollectionBean bcb = HelperView.getViews(state,bioType,pourable);                
    		result.setFocus(bcb);
        }catch (DataBeanException e)
        {
		    throw new UserException("EXP_GETTING_VIEWS", "Error in getting views", new Object[]{e});
        }

        return 0;
    }

         
}

package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * Action that passes along the focus of an ancestor form
 * Number of levels up is determined by parameter
 * 
 */

public class GetFocusOfAncestorAction   extends ActionExtensionBase{
    public static final String NUM_LEVELS="numLevels";
    
    protected int execute(ActionContext context, ActionResult result) throws UserException {

       int  numLevels = getParameterInt(NUM_LEVELS);
       
		// Takes the focus of the form numLevels above this one. When there is none, the current
		// focus is left unchanged.
		DataBean focus = context.getAncestorFocus(numLevels);

		if (focus != null)
		    result.setFocus(focus);

        return 0;
    }
}

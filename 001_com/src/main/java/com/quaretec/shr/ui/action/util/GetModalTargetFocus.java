package com.quaretec.shr.ui.action.util;

import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.action.ModalActionContext;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * Use this ActionExtension to get the modal dialog action context's target focus
 * 
 */
public class GetModalTargetFocus extends ActionExtensionBase {
    /**
     * Passes the target focus selected in the modal dialog's context on as the result focus;
     * always returns 0.
     */
    protected int execute( ModalActionContext context, ActionResult result )
    throws UserException {
        
        result.setFocus(context.getSelectedTargetFocus());
        return 0;
    }
    
}

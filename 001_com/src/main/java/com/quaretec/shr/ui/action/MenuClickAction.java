/*
 * Moves the result's focus to the item picked in a menu widget, looking up the selected reference
 * in the state's default unit of work.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeMenuFormWidgetInterface;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * Sets the focus to the bio selected in the source menu widget.
 */
public class MenuClickAction extends ActionExtensionBase
{
    /**
     * @see com.quaretec.shr.ui.action.ActionExtensionBase#execute(ActionContext, ActionResult)
     */
    protected int execute(ActionContext ctx, ActionResult result) throws UserException
    {
        StateInterface state = ctx.getState();
        // The cast only succeeds when the action was fired from a menu widget; any other widget
        // causes a ClassCastException.
        RuntimeMenuFormWidgetInterface formWidget = (RuntimeMenuFormWidgetInterface) ctx.getSourceWidget();
        
        BioRef bioRef = formWidget.getSelectedItem();
        
        UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
        BioBean bioBean = null;
        try {
        	bioBean = uowb.getBioBean(bioRef);
        	result.setFocus(bioBean);
		} catch (BioNotFoundException bioEx) {
			_logger.error(bioEx);
			// A reference that does not resolve is logged and raised as a form error, so no focus
			// is set.
			throw new FormException("ERROR_GET_SEL_BIO_MENU", null);
		}
        return 0;

    }


}

/*
 * Base for popup actions that ignores some events depending on the request window type. It gives
 * subclasses helpers that fetch the top form, a numbered body form and the footer form of the
 * dialog window through DialogWindowHelper.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class PopupBaseAction extends ActionExtensionBase
{

    /**
     * For category 2, args[0] must be an ActionContext whose state is an EpnyControllerState, and
     * the event returns 0 unless the window type is 1. Every other category goes straight to the
     * superclass.
     */
    public int fireEvent(int category, int code, Object[] args)
            throws EpiException
    {
        // Do not continue if we are in the context of a non-modal popup window
        if (category == 2
                && ((EpnyControllerState) ((ActionContext) args[0]).getState()).getRequestWindowType() != 1)
            return 0;
        else
            return super.fireEvent(category, code, args);
    }

    /**
     * The cast requires the state to be an EpnyControllerState.
     */
    private EpnyControllerState getState(ActionContext context)
    {
        return (EpnyControllerState) context.getState();
    }

    final protected RuntimeForm getPopupTopForm(ActionContext context)
    {
        return DialogWindowHelper.getWindowTopForm(getState(context));
    }

    final protected RuntimeForm getPopupBodyForm(ActionContext context,
            int formNumber)
    {
        return DialogWindowHelper.getWindowBodyForm(getState(context),
                formNumber);
    }

    final protected RuntimeForm getPopupFooterForm(ActionContext context)
    {
        return DialogWindowHelper.getWindowFooterForm(getState(context));
    }

}

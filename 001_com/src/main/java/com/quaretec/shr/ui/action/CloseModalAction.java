package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * The CloseModalAction is a action extension that asks the state to close the current modal.
 * It is used after the modal has been saved/cancelled to close the modal.
 */
public class CloseModalAction extends ActionExtensionBase {
    /**
     * A constant that refers to the notifyParent parameter, which is passed on to the state when the modal is closed.
     */
    public static final String NOTIFY_PARENT = "Notify Parent";

    /**
     * The execute method for this extension. Closes the current modal.
     */
    protected int execute(ActionContext context, ActionResult result) throws UserException {
        // The flag is handed to closeModal unchanged; the modal is closed either way.
        boolean notify = getParameterBoolean(NOTIFY_PARENT);

        StateInterface state = context.getState();
        state.closeModal(notify);

        return 0;
    }
}

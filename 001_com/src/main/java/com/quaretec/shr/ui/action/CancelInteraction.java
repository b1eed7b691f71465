package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * The CancelInteraction is an action extension that cancels the current interaction. It can be used by the standard forms developed using the
 * data representation metadata.
 */
public class CancelInteraction extends ActionExtensionBase {

    /**
     * The default implementation of this method cancels the interaction.
     */
    protected int execute(ActionContext context, ActionResult result) throws UserException {

        StateInterface state = context.getState();
        // Cancelling comes first, so the hook always runs on an already cancelled interaction; its
        // return value becomes the action's result.
        state.cancelInteraction();

        // Now if there is additional logic to be executed, subclasses can override the onCloseInteraction method
        return onCloseInteraction(context, result);
    }

    /**
     * Hook for subclasses to implement additional logic after an interaction is closed
     */
    protected int onCloseInteraction(ActionContext context, ActionResult result) {
        // By default nothing more is done.
        return 0;
    }
}

package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * The ChangeModalTargetFocusAction is a action extension that changes the modal target slot focus to the selected target focus. In case no target
 * focus is selected, the focus in the action result is used.
 */
public class ChangeModalTargetFocusAction extends ActionExtensionBase {

    /**
     * This overload takes a ModalActionContext, so it applies only to modal actions.
     */
    protected int execute(ModalActionContext context, ActionResult result) throws UserException {
        // Use the selected target focus, falling back to the focus in the action result
        DataBean targetFocus = context.getSelectedTargetFocus();
        if(targetFocus == null) {
            targetFocus = result.getFocus();
        }
        // This is null when neither a target nor a result focus is set.
        context.changeTargetSlotFocus(targetFocus);
        return 0;
    }
}

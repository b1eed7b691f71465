package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.controller.field.ActionField;

/**
 * Trigger tag that uses the chained action field of the state.
 *
 */
public class LoginTriggerTag extends TriggerTag {

        /**
         * The "-1" event code, used as the initial value.
         */
        private static final String EMPTY = "-1";

        protected ActionField getActionField() {
                // Uses the state's chained action field instead of the trigger's default action
                // field.
                return getState().getChainedActionField();
        }

        protected void initAttributes() {
			setEventCode(EMPTY);
        }
}

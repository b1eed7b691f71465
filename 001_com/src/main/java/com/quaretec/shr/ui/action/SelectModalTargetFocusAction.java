/*
 * Passes the result's current focus to the modal context as its selected target focus.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.util.exceptions.UserException;

public class SelectModalTargetFocusAction extends ActionExtensionBase {

	protected int execute(ModalActionContext context, ActionResult result) throws UserException {
		context.selectTargetFocus(result.getFocus());
		return 0;
	}
}

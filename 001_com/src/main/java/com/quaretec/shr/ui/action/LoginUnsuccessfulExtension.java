/*
 * Always ends a failed login by throwing a FormException built from the current form's error
 * state.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.exceptions.UserException;

public class LoginUnsuccessfulExtension extends ActionExtensionBase {

	protected int execute(ActionContext context, ActionResult result)
			throws UserException {
		RuntimeForm form = (RuntimeForm) context.getState()
				.getCurrentRuntimeForm();
		String errorKey = form.getError();
	    String errorMessage = form.getLocalizedErrorMessage();
		// A localized message takes priority and is thrown with an empty key; otherwise the form's
		// error key is used with default text, and with neither, "EXP_LOGIN_FAILED" is used.
		if(errorMessage != null){
			throw new FormException("", errorMessage, null);
		} else if(errorKey != null) {
			throw new FormException(errorKey,
				"Unable to login. Invalid userid or password.", null);
		} else {
			throw new FormException("EXP_LOGIN_FAILED",
					"Unable to login. Invalid userid or password.", null);
		}
	}
}

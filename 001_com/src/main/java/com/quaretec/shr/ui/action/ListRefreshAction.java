/*
 * Performs no work of its own and always returns 0.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.util.exceptions.UserException;

public class ListRefreshAction extends ActionExtensionBase {

	protected int execute(ActionContext context, ActionResult result)
		throws UserException {

		return 0;
	}
}

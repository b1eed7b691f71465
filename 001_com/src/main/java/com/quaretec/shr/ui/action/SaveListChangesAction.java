/*
 * Runs the inherited base execute unchanged and returns its result, so it behaves exactly like the
 * base action.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.util.exceptions.EpiException;

public class SaveListChangesAction extends ActionExtensionBase {

	/* (non-Javadoc)
	 * @see com.quaretec.shr.ui.action.ActionExtensionBase#execute(com.quaretec.shr.ui.action.ActionContext, com.quaretec.shr.ui.action.ActionResult)
	 */
	protected int execute(ActionContext context, ActionResult result)
		throws EpiException {
		return super.execute(context, result);
	}

}

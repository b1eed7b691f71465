package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * RefreshBiosAction is used to refresh the data in the UOW cache.
 * <br>
 */
public class RefreshBiosAction extends ActionExtensionBase {

	/* (non-Javadoc)
	 * @see com.quaretec.shr.ui.action.ActionExtensionBase#execute(com.quaretec.shr.ui.action.ActionContext, com.quaretec.shr.ui.action.ActionResult)
	 */
	protected int execute(ActionContext context, ActionResult result) throws UserException {
		StateInterface state = context.getState();
		state.getDefaultUnitOfWork().clearState();
		result.setFocus(state.getFocus());
		return 0;
	}
}

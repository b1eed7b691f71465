/*
 * Form action that reads the displayed text of the User Full Name widget, found on the parent of
 * the current runtime form. It stores that text in the service manager's user context under the
 * key user_key. The modal variant does nothing.
 */
package com.quaretec.shr.extensions.dbssoextension;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.action.ModalActionContext;
import com.quaretec.shr.util.exceptions.EpiException;

public class SetUserFullName extends ActionExtensionBase {
	
	protected int execute(ActionContext context, ActionResult result) throws EpiException{

		String user_full_name = context.getState().getCurrentRuntimeForm().getParentForm(context.getState()).
		getFormWidgetByName("User Full Name").
		getDisplayValue();

		context.getServiceManager().
		getUserContext().put("user_key",user_full_name);
		
		return 0;
	}

	protected int execute(ModalActionContext modalContext, ActionResult result) throws EpiException {
		// nothing to do
		return 0;
	}
}

/*
 * Form action that checks a password entry against its confirmation on the parent form of the
 * widget that ran it. Both values are read from named widgets and compared as strings. On a match
 * the confirmation widget is emptied; on a mismatch a FormException stops the action. The modal
 * variant does nothing.
 */
package com.quaretec.shr.extensions.dbssoextension;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.action.ModalActionContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.util.exceptions.EpiException;

public class ConfirmPasswordExtensions extends ActionExtensionBase  {

	protected int execute(ActionContext context, ActionResult result)
			throws EpiException {

		String password = context.getSourceWidget().getForm().getParentForm(context.getState()).
		getFormWidgetByName("sso_hash_password").
		getValue().
		toString();

		String confirmPswd = context.getSourceWidget().getForm().getParentForm(context.getState()).
		getFormWidgetByName("Confirm Password").
		getValue().
		toString();

		// equals is case-sensitive, so "Abc" and "abc" count as a mismatch.
		if (password.equals(confirmPswd))
		{	
			context.getSourceWidget().getForm().getParentForm(context.getState()).
			getFormWidgetByName("Confirm Password").
			setValue("");
		}
		else 
		{
			throw new FormException("Password mismatch, enter the password again.",null);
		}

		return 0;
	}
	protected int execute(ModalActionContext modalContext, ActionResult result) throws EpiException {
		// nothing to do
		return 0;
	}

}

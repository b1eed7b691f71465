/*
 * Action form of the parent-focus reset: the form that holds the widget firing the action takes
 * its parent form's focus, and the action result is given the same focus. Any exception is logged
 * at debug level and turns into a return of 1 instead of 0.
 */
package com.quaretec.shr.router.ui;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class SetFocusToParentFocusAction extends ActionExtensionBase {
	
// reset the focus to the parent's current focus

protected int execute(ActionContext context, ActionResult result) throws UserException {
 try
 {
   context.getState().getFocus();
   RuntimeFormInterface parentForm = context.getSourceWidget().getForm().getParentForm(context.getState());
   context.getSourceWidget().getForm().setFocus(parentForm.getFocus());
   // The result's focus is set too, so the action hands back the parent's focus as well as showing
   // it.
   result.setFocus(parentForm.getFocus());
   return(0);
 }
 catch (Exception e)
 {
	 _log.debug("EXP_SET_FOCUS_TO_PARENT_FOCUS_ACTION", "Cannot change focus", e);
   return(1);
 }
}
private static ILoggerCategory _log = LoggerFactory.getInstance(SetFocusToParentFocus.class);
}

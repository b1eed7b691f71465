/*
 * Makes a form show the same focus as its parent form; returns 0 on success, or logs at debug
 * level and returns 1 when any step throws, such as a missing parent form.
 */
package com.quaretec.shr.router.ui;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class SetFocusToParentFocus extends FormExtensionBase {
	
// reset the focus to the parent's current focus

protected int execute(StateInterface state, RuntimeFormInterface form) {
 try
 {
   state.getFocus();
   RuntimeFormInterface parentForm = form.getParentForm(state);
   form.setFocus(parentForm.getFocus());

   return(0);
 }
 catch (Exception e)
 {
	 _log.debug("EXP_SET_FOCUS_TO_PARENT_FOCUS", "Cannot change focus", e);
   // The exception is not rethrown; the caller sees only the 1.
   return(1);
 }
}
private static ILoggerCategory _log = LoggerFactory.getInstance(SetFocusToParentFocus.class);
}

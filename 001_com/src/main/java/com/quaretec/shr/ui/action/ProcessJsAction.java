/*
 * Action that runs exactly the ProcessUrlAction logic, passing on its context, result and return
 * code.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.util.exceptions.UserException;

/**
 * Delegates to ProcessUrlAction.
 * 
 */
public class ProcessJsAction extends ProcessUrlAction {
	
  public int execute(ActionContext context, ActionResult result) throws UserException
  {
    return super.execute(context,result);
  }
}

/*
 * Ends the action by clearing the context's navigation, then returns 0.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.util.exceptions.EpiException;

public class CloseInteractionTabAction extends ActionExtensionBase
{
  protected int execute(ActionContext context, ActionResult result)
    throws EpiException
  {
    context.setNavigation(null);
    return 0;
  }
}

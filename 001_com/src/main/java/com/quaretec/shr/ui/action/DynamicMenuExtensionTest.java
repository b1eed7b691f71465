/*
 * Prints the clicked action object's name and index to standard output, then returns 0.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.util.exceptions.UserException;

public class DynamicMenuExtensionTest extends ActionExtensionBase
{
  protected int execute(ActionContext context, ActionResult result)
    throws UserException
  {
    context.getState();

    ActionObjectInterface obj = context.getActionObject();
    System.out.println("*********************************************");
    // The name and index come from the context's action object, such as a DynamicMenuActionObject.
    System.out.println("YOU CLICKED THE : " + obj.getName() + "With Index :" + obj.getIndex());
    return 0;
  }
}

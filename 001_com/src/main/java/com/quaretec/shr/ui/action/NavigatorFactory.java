/*
 * Picks a navigator for an action by matching the context's navigation type against a fixed set of
 * names, one navigator class per name. All callers share one factory instance.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.qa.Assert;

/** 
 * Factory class which returns the navigator matching the navigation type of the ActionContext.
 * Every navigator extends the BaseNavigator and knows which screen/popup to display based on
 * the NavigationDef.
 */
public class NavigatorFactory
{
  /**
   * Created once when the class loads, so getInstance always returns the same object.
   */
  private static NavigatorFactory factory = new NavigatorFactory();

  public static NavigatorFactory getInstance()
  {
    return factory;
  }

  public BaseNavigator getNavigator(ActionContext ctx, ActionResult result)
  {
    // Matching is exact and case-sensitive, so "modal" would not pick ModalNavigator, and a null
    // type throws NullPointerException at the first equals.
    String navType = ctx.getNavType();
    if (navType.equals("SELF"))
    {
      return new SelfNavigator(ctx, result);
    }
    else if (navType.equals("SCREENSLOT"))
    {
      return new ScreenSlotNavigator(ctx, result);
    }
    else if (navType.equals("PARENT"))
    {
      return new ParentNavigator(ctx, result);
    }
    else if (navType.equals("FORMSLOT"))
    {
      return new FormSlotNavigator(ctx, result);
    }
    else if (navType.equals("SCREEN"))
    {
      return new ScreenNavigator(ctx, result);
    }
    else if (navType.equals("SHELL"))
    {
      return new ShellNavigator(ctx, result);
    }
    else if (navType.equals("POPUP"))
    {
      return new PopupNavigator(ctx, result);
    }
    else if (navType.equals("MODAL"))
    {
      return new ModalNavigator(ctx, result);
    }
    else if (navType.equals("INTERACTION"))
    {
      return new InteractionNavigator(ctx, result);
    }
    else if (navType.equals("NO CHANGE"))
    {
      // The name contains a space and must match exactly.
      return new NullNavigator(ctx, result);
    }
    else
    {
      // Any unlisted type fails this assertion; null is returned only if the assertion does not
      // throw.
      Assert.assertCondition(false, "Unsupported navigation type : " + navType);
      return null;
    }

  }

}

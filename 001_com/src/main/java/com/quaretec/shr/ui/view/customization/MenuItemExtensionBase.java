package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeMenuItem;
import com.quaretec.shr.ui.view.RuntimeMenuItemInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class MenuItemExtensionBase extends ExtensionBaseclass
{
	  /**
	   * Shares category 21 with MenuExtensionBase. Here the instanceof check below keeps menus
	   * away from execute.
	   */
	  public static final int CAT_MENU_CUSTOMIZATION_EVENTS = 21;
	  public static final int PRE_RENDER_EVENT = 0;
	  public static final String PRE_RENDER_EVENT_NAME = 
	          "preRenderMenu";
	  
	  
	  /**
	   * Only PRE_RENDER_EVENT with a RuntimeMenuItem runs execute. A RuntimeMenu argument, or
	   * PRE_RENDER_ELEMENT_EVENT as used by MenuExtensionBase, falls through to the warning and
	   * the superclass result.
	   */
	  public int fireEvent(int category, int code, Object[] args)
	      throws EpiException
	  {
	    if(category == MenuItemExtensionBase.CAT_MENU_CUSTOMIZATION_EVENTS && 
	       (code == MenuItemExtensionBase.PRE_RENDER_EVENT) && (args[1] instanceof RuntimeMenuItem))
	    {
	        return this.execute(
	          (StateInterface)args[0], (RuntimeMenuItemInterface)args[1]
	        );
	    }
	    else
	    {
	      // Also reached when the category matches but the code or argument type does not.
	      _logger.warn(
	        "LOG_EXT_LINKED_WRONG_CATEGORY_CODE",
	        "The extension [{0}] attached to the event code [{1}] did not execute since it belongs to a different category: [{2}] than the one the event belongs to: {3}. Make sure that your extension extends the correct base class as well since this determines the extension's category in runtime.", 
	        0L,
	        new String[]{
	          this.toDebugString(), 
	          MenuItemExtensionBase.PRE_RENDER_EVENT_NAME, 
	          Categories.NAMES[MenuItemExtensionBase.CAT_MENU_CUSTOMIZATION_EVENTS],
	          Categories.NAMES[category]
	          }
	      );
	        
	      return super.fireEvent(category, code, args);
	    }
	  }
	  
	  /**
	   * Holds any implementation of extension logic for the menu item as 
	   * triggered from a call to {@link #fireEvent(int, int, Object[])}
	   * @param state The runtime state executing this operation
	   * @param menuItemInterface The menu item that is to be rendered
	   * @return The integer success code determining the flow of execution
	   * @throws com.quaretec.shr.util.exceptions.EpiException
	   */
	  protected abstract int execute(StateInterface state, RuntimeMenuItemInterface menuItemInterface)
	  throws EpiException;
}

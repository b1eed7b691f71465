package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeMenu;
import com.quaretec.shr.ui.view.RuntimeMenuInterface;
import com.quaretec.shr.ui.view.RuntimeMenuItemInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class MenuExtensionBase extends ExtensionBaseclass
{
  public static final int CAT_MENU_CUSTOMIZATION_EVENTS = 21;
  public static final int PRE_RENDER_EVENT = 0;
  public static final String PRE_RENDER_EVENT_NAME = 
          "preRenderMenu";
  public static final int PRE_RENDER_ELEMENT_EVENT = 1;
  public static final String PRE_RENDER_ELEMENT_EVENT_NAME = 
          "preRenderMenuElement";
  
  /**
   * PRE_RENDER_EVENT and PRE_RENDER_ELEMENT_EVENT are dispatched alike. The overload is chosen by
   * the runtime class of args[1], not by the event code.
   */
  public int fireEvent(int category, int code, Object[] args)
      throws EpiException
  {
    if(category == MenuExtensionBase.CAT_MENU_CUSTOMIZATION_EVENTS && 
       ((code == MenuExtensionBase.PRE_RENDER_EVENT) || (code == MenuExtensionBase.PRE_RENDER_ELEMENT_EVENT)))
    {
    	// A RuntimeMenu goes to the menu overload. Anything else is cast to
    	// RuntimeMenuItemInterface, so an object that is neither throws ClassCastException.
    	if (args[1] instanceof RuntimeMenu)
    		return this.execute(
    		          (StateInterface)args[0], (RuntimeMenuInterface)args[1]
    		        );
    	else
    		return this.execute(
      		          (StateInterface)args[0], (RuntimeMenuItemInterface)args[1]
      		        );
      
    }
    else
    {
      // A matching category with an unknown code also takes this branch.
      _logger.warn(
        "LOG_EXT_LINKED_WRONG_CATEGORY",
        "The extension [{0}] attached to the event [{1}] did not execute since it belongs to a different category: [{2}] than the one the event belongs to: [{3}]. Make sure that your extension extends the correct base class as well since this determines the extension's category in runtime.", 
        0L,
        new String[]{
          this.toDebugString(), 
          MenuExtensionBase.PRE_RENDER_EVENT_NAME, 
          Categories.NAMES[MenuExtensionBase.CAT_MENU_CUSTOMIZATION_EVENTS],
          Categories.NAMES[category]
          }
      );
        
      return super.fireEvent(category, code, args);
    }
  }
  
  /**
   * Holds any implementation of extension logic for the menus as 
   * triggered from a call to {@link #fireEvent(int, int, Object[])}
   * @param state The runtime state executing this operation
   * @param menu The menu that is about to be rendered
   * @return The integer success code determining the flow of execution
   * @throws com.quaretec.shr.util.exceptions.EpiException
   */
  protected int execute(StateInterface state, RuntimeMenuInterface menu)
  throws EpiException
  {
	  //By default, this is not implemented.
	  return -1;
  }
  
  /**
   * Like the menu overload, this returns -1 unless overridden, so a subclass overrides only the
   * element kinds it handles.
   */
  protected int execute(StateInterface state, RuntimeMenuItemInterface menuItem)
  throws EpiException
  {
	//By default, this is not implemented.
  	return -1;
  }
}

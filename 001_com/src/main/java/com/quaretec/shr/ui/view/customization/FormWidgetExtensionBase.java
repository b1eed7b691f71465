package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This class abstracts from Form Widget customization such that only
 * categories, code numbers and function signatures shall change.
 * Extension code references functions and classes declared in this package
 * If code structure changes, then the calling code of this extension would
 * not need to change as long as the function signature and category stay 
 * the same. 
 * This provides decoupling to minimize the number of times the extension code
 * would change.
 */
public abstract class FormWidgetExtensionBase extends ExtensionBaseclass
  {

  public static final int CAT_WIDGET_CUSTOMIZATION_EVENTS = 11;
  public static final int PRE_RENDER_EVENT = 0;
  public static final String PRE_RENDER_EVENT_NAME = 
    "preRenderWidget";
  
  
  /**
   * Only code PRE_RENDER_EVENT of category CAT_WIDGET_CUSTOMIZATION_EVENTS runs execute. Any other
   * code or category is logged as a warning and handed to the superclass, whose result is
   * returned.
   */
  public int fireEvent(int category, int code, Object[] args)
      throws EpiException
  {
    if(category == FormWidgetExtensionBase.CAT_WIDGET_CUSTOMIZATION_EVENTS)
    {
      if(code == FormWidgetExtensionBase.PRE_RENDER_EVENT)
      {
        // args[0] must be a StateInterface and args[1] a RuntimeFormWidgetInterface. Another
        // layout throws ClassCastException, and an array of fewer than two elements throws
        // ArrayIndexOutOfBoundsException.
        RuntimeFormWidgetInterface widget = (RuntimeFormWidgetInterface)args[1];
        // The guard keeps widget.getName() from being called when info logging is off.
        if(_logger.isInfoEnabled())
        {
          _logger.info(
            "LOG_FORM_WIDGET_PRERENDER_EXTENSION",
            "Executing extension [{0}] attached to the event [{1}] of object [{2}]", 
            SuggestedCategory.UI,
            this.getClass().getName(), 
            FormWidgetExtensionBase.PRE_RENDER_EVENT_NAME, 
            widget.getName()
          );
        }
        
        // The subclass result is returned unchanged to the caller of fireEvent.
        return this.execute(
          (StateInterface)args[0], widget
        );
      }
      
      _logger.warn(
        "LOG_EXT_LINKED_INVALID_EVENT",
        "The extension [{0}] attached to the event [{1}] did not execute since the event [{1}] does not belong to the category [{2}].",
        0L,
        new String[]{
          this.toDebugString(), 
          String.valueOf(code), 
          Categories.NAMES[FormWidgetExtensionBase.CAT_WIDGET_CUSTOMIZATION_EVENTS] 
          }
      );
      
      // A wrong code in the right category still reaches the superclass after the warning.
      return super.fireEvent(category, code, args);
    }
    else
    {
      _logger.warn(
        "LOG_EXT_LINKED_WRONG_CATEGORY_WARN",
        "The extension [{0}] attached to the event [{1}] did not execute since it belongs to a different category: [{2}] than the one the event belongs to: [{3}]. Make sure that your extension extends the correct base class as well since this determines the extension's category in runtime.", 
        0L,
        new String[]{
          this.toDebugString(), 
          FormWidgetExtensionBase.PRE_RENDER_EVENT_NAME, 
          Categories.NAMES[FormWidgetExtensionBase.CAT_WIDGET_CUSTOMIZATION_EVENTS],
          Categories.NAMES[category]
          }
      );
        
    return super.fireEvent(category, code, args);
    }
    
    
  }
  
  
  /**
   * Holds any implementation of extension logic for the form widgets as 
   * triggered from a call to {@link #fireEvent(int, int, Object[])}
   * @param state The runtime state executing this operation
   * @param widget The widget that is about to be rendered
   * @return The integer success code determining the flow of execution
   * @throws com.quaretec.shr.util.exceptions.EpiException
   */
  protected abstract int execute(StateInterface state, RuntimeFormWidgetInterface widget)
  throws EpiException;
}

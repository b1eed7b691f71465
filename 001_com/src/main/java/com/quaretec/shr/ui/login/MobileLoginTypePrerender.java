package com.quaretec.shr.ui.login;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Pre-execute block that is applied to the login type dropdown widget.
 * It is hidden on non-mobile servers and defaults to DISCONNECTED on mobile ones.
 */
public class MobileLoginTypePrerender extends FormWidgetExtensionBase
{
	private static final String MOBILE_LOGIN_TYPE_WIDGET_NAME = "MobileConnectedType"; 
	
	protected int execute (StateInterface state, RuntimeFormWidgetInterface	widget) 
				throws EpiException
	{
    if (MOBILE_LOGIN_TYPE_WIDGET_NAME.equals (widget.getName ()))
    {
      if (!ConfigService.getInstance ().isMobileServer ())
        widget.setBooleanProperty ("hidden", true);

      else
      {
        try
        {
          // Cache the dropdown values
          widget.getDropdownContents ();
          widget.getDropdownContext ();
          
          // Set the default value to Disconnected
          widget.setValue ("DISCONNECTED");
        }
        
        catch (Exception ex)
        {
          _logger.warn ("EXP_LOGIN_DROPDOWN", "Unable to get default value for mobile login dropdown: ",
              SuggestedCategory.UI, ex.getMessage ());
        }
      }
    }
    
    return 0;
	}

}

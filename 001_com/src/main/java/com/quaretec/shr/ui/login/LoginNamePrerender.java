package com.quaretec.shr.ui.login;

import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;

import javax.servlet.http.Cookie;

/**
 * Pre-execute block that is applied to the login name widget for 
 * mobile systems.  The widget and the user bean are populated from
 * the user name cookie.
 */
public class LoginNamePrerender extends FormWidgetExtensionBase
{
	private static final String MOBILE_LOGIN_USER_NAME_WIDGET_NAME = "User Name"; 
	
	protected int execute (StateInterface state, RuntimeFormWidgetInterface	widget) 
				throws EpiException
	{
    if (MOBILE_LOGIN_USER_NAME_WIDGET_NAME.equals (widget.getName ()))
    {
      if (ConfigService.getInstance ().isMobileServer ())
      {
        // Get the stored User Name cookie
        Cookie[] cookies = state.getRequest().getCookies();
        if (cookies == null)
          return 0;
   
        for (int i=0; i< cookies.length; i++) 
        { 
          Cookie aCookie = cookies[i];
          if (aCookie != null && "userNameCookie".equals(aCookie.getName ()))
          {
            // Has the user name value
            String value = aCookie.getValue ();
            if (value != null)
              value = value.trim ();
            widget.setValue (value);
            widget.setDisplayValue (value);
            
            // Need to set the user bean value to process properly
            ((UserBean) state.getUser ()).setUserName (value);
          }
        }
      }
    }
    
    return 0;
	}
}

package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import javax.servlet.http.HttpServletRequest;

/**
 * Extension to set the url property of a help button so that it
 * launches the appropriate help page.
 * 
 * Parameters:
 * 			none
 * 
 * Postconditions:
 * 		sets the url property of the help button widget.
 */
public class HelpButtonPreRender extends FormWidgetExtensionBase 
{

    /**
     * Rewrites the url property in place as static content prefix, then configured url, then query
     * string. For example, prefix "/static", url "/help.html" and locale "en" give
     * "/static/help.html?helpIndex=&Locale=en".
     */
    protected int execute(StateInterface state, RuntimeFormWidgetInterface widget)
            throws EpiException 
    {
        HttpServletRequest request = state.getRequest();
        
        String staticContentUrl = (String)request.getAttribute(
                "com.quaretec.shr.ui.controller.StaticContentUrl");

        String localeStr = state.getLocale().getName();
        
        String URL = staticContentUrl + (String)widget.getProperty("url");
        String Urlparams = URL + "?helpIndex=" + "&Locale=" + localeStr;
        
        widget.setProperty("url",Urlparams);
        
        return 0;
    }
}

/*
 * Rewrites the about-box widget's src property into a path for the current application and
 * language before rendering. The path joins the original src, the application name in lower case,
 * the first two letters of the locale name and the configured file name, separated by backslashes.
 * Returns 0.
 */
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class AboutBoxPreRender extends FormWidgetExtensionBase {
    /**
     * Execute the extension method
     *
     * @param   state the current state object
     * @param   widget the about box widget
     * @return  execution success
     */
        protected int execute(StateInterface state, RuntimeFormWidgetInterface widget) throws EpiException
        {
                String fileName = getParameterString("aboutbox_file");
                state.getRequest();
                // Only the first two characters of this name are used below, so a locale name
                // shorter than two characters makes substring throw.
                String localeStr = state.getLocale().getName();
                String URL = (String)widget.getProperty("src");
                // The state must be an EpnyControllerState, or this cast throws
                // ClassCastException.
                String appName =  ((EpnyControllerState) state).getUserBean().getUserContext().getApplication();
                // <src>\<application>\<language>\<file>
                String Urlparams = URL +
                                   "\\" +
                                   appName.toLowerCase() +
                                   "\\" +
                                   localeStr.substring(0,2)+
                                   "\\" +
                                   fileName;
                // For src "help", application "Sales", locale "en_US" and file "about.htm" the new
                // src is help\sales\en\about.htm. A null src becomes the text "null" at the front.
                widget.setProperty("src",Urlparams);
                return 0;
        }
}

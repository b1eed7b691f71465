/*
 * Builds the address of the dialog designer page from the FrontEnd configuration and JVM system
 * properties. It then hands back a JavaScript window.open call for that address as the command
 * result, with success status.
 */
package com.quaretec.shr.sm.extensions.ccf;

import com.quaretec.shr.ui.action.ccf.JSCommandExtensionBase;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;

public class OpenDialogDesigner extends JSCommandExtensionBase
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(OpenDialogDesigner.class);
    private static final String FRONTEND = "FrontEnd";
    /**
     * Static, so all instances share it; execute overwrites it on every call before reading it.
     */
    private static boolean forceSSL = false;

    protected int execute(RuntimeFormInterface Form, RuntimeFormWidgetInterface FormElement, HashMap Params) throws EpiException
    {

        String currIP_port_SSL = "http";

        // The FrontEnd forceSSL setting picks the scheme: true gives https, anything else keeps
        // http.
        forceSSL = ConfigService.getInstance().safeGetBoolean(FRONTEND, "forceSSL");
        if (forceSSL)
        {
            currIP_port_SSL = "https";
            _log.debug("LOG_DIALOG_DESIGNER", "Launching Dialog Designer with SSL", 0);
        }

        // An unset system property is concatenated as the text null, so a missing web.port gives
        // host:null.
        currIP_port_SSL += "://" + System.getProperty("web.server") + ":" + System.getProperty("web.port");
        String DialogDesigner_Url = currIP_port_SSL + "/" + System.getProperty("app.url") + "/DialogDesigner/main.htm";
       
        // This line opens up the Dialog designer, passing the URL
        String jsCode = "window.open('" + DialogDesigner_Url + "')";
        setResult("jsCode", jsCode);
        setStatus(STATUS_SUCCESS);
   

        return 0;
    }


}

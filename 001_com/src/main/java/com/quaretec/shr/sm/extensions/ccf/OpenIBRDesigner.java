/*
 * Builds the address of the IBR designer page from the FrontEnd configuration and JVM system
 * properties. It then returns a JavaScript window.open call for that address as the command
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

public class OpenIBRDesigner extends JSCommandExtensionBase
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(OpenIBRDesigner.class);
    private static final String FRONTEND = "FrontEnd";
    /**
     * Static and shared by all instances; each execute rewrites it from configuration before using
     * it.
     */
    private static boolean forceSSL = false;

    protected int execute(RuntimeFormInterface Form, RuntimeFormWidgetInterface FormElement, HashMap Params) throws EpiException
    {

        // Writes the raw property values to standard output on every call, separately from _log.
        System.out.println("Webserver = "+System.getProperty("web.server"));
        System.out.println("Webport = "+System.getProperty("web.port"));

        String currIP_port_SSL = "http";

        // Only a true forceSSL setting switches the scheme to https.
        forceSSL = ConfigService.getInstance().safeGetBoolean(FRONTEND, "forceSSL");
        if (forceSSL)
        {
            currIP_port_SSL = "https";
            _log.debug("LOG_IBR_DESIGNER", "Launching IBR Designer with SSL", 0);
        }

        currIP_port_SSL += "://" + System.getProperty("web.server") + ":" + System.getProperty("web.port");
        String IBRDesigner_Url = currIP_port_SSL + "/" + System.getProperty("app.url") + "/IBRDesigner/main.jsp";
        // This line opens up the IBR designer, passing the URL
        String jsCode = "window.open('" + IBRDesigner_Url + "')";
       	setResult("jsCode", jsCode);
        setStatus(STATUS_SUCCESS);
   

        return 0;
    }


}

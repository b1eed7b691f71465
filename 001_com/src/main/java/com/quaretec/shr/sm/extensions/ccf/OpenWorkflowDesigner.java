/*
 * Builds the address of the workflow designer page from the FrontEnd configuration and JVM system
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

public class OpenWorkflowDesigner extends JSCommandExtensionBase
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(OpenWorkflowDesigner.class);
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
            _log.debug("LOG_WORKFLOW_DESIGNER", "Launching Workflow Designer with SSL", 0);
        }

        // An unset property appears as the text null in the address, for example host:null.
        currIP_port_SSL += "://" + System.getProperty("web.server") + ":" + System.getProperty("web.port");
        String WFDesigner_Url = currIP_port_SSL + "/" + System.getProperty("app.url") + "/WorkflowDesigner/main.jsp";

        // This line opens up the WF designer, passing the URL
        String jsCode = "window.open('" + WFDesigner_Url + "')";
        // The script goes under result key jsCode, and the status is set afterwards.
        setResult("jsCode", jsCode);
        setStatus(STATUS_SUCCESS);
   

        return 0;
    }


}

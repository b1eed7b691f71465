/*
 * Command-line tool that triggers the admin service's deployment import, either remotely over SOAP
 * with Apache Axis or in-process when no server is running. main turns flags into url, user and
 * password and hands them to applyDeployment. That method builds the endpoint URL and picks a path
 * by credentials alone. With both credentials it sends an "importDeployment" call whose two string
 * parameters carry them. Without them it loads the deployment metadata cache and then runs the
 * no-server import on AdminServiceBean. Remote failures are logged as critical messages and
 * rethrown as DeploymentException, while success is logged and printed.
 */
package com.quaretec.shr.eai.admin.tools;

import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

public class ImportDeployment {
    
    /**
     * Used only for Axis invocation faults; the other outcomes are reported through
     * EpnyCriticalMessage.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(ImportDeployment.class);

    public static String SERVICE_URI = "AdminService";

    /**
     * Operation name set on the Axis call in applyDeployment.
     */
    public static String IMPORT_DEPLOYMENT_SERVICE_METHOD = "importDeployment";

    /**
     * Prints command-line help; with exitTheJVM true it ends the process with status 2, otherwise
     * it returns so the caller can carry on, for example by throwing.
     */
    public static void displayUsage(boolean exitTheJVM) {
        System.out.println("");
        System.out.println("Command Line :");
        System.out.println("=============");
        System.out.println("ApplyDeployment -url <service url> ");
        System.out.println("-user <user_name>  -password <password>");
        System.out.println("");
        System.out.println("Options :");
        System.out.println("========");
        System.out.println("-url    Service URL to connect - typically ");
        System.out.println("        http://<hostname>/<instance_name>");
        System.out.println("          (if not specified will default to local <soap.server>/<app.url>) ");
        System.out.println("-user   The username of a user with rights to import the specified data  ");
        System.out.println("-password   The user's corresponding password ");
        System.out.println("");

        if (exitTheJVM) {
            System.exit(2);
        }
    }

    public static void applyDeployment(String url, String user, String password) throws DeploymentException {
        // the server is assumed to be running only when credentials are given
        boolean serverStopped = true;

        // Config is read only for the FrontEnd forceSSL flag, and only when no url was passed.
        ConfigService cfgService = ConfigService.getInstance();
        // Both values must be non-null to take the remote path; if either is null the local path
        // runs, and the url built below is then not used for the call.
        if (user != null && password != null) {
            serverStopped = false;
        }

        // if no url was given, build one from the local soap.server and app.url properties
        if (url != null) {
            url = url + "/ecs/webservices/" + "AdminService";
        } else {
            boolean forceSSL = cfgService.safeGetBoolean("FrontEnd", "forceSSL");
            String protocol = (forceSSL) ? "https" : "http";
            System.out.println(" Defaulting to local machine application url ");
            url = protocol + "://" + System.getProperty("soap.server") + "/" + System.getProperty("app.url")
                    + "/ecs/webservices/" + "AdminService";
        }

        if (!serverStopped) {
            Service service = new Service();
            Call call = null;
            try {
                // A ServiceException from Axis is logged and wrapped with the target url.
                call = (Call) service.createCall();
            } catch (ServiceException e) {
                EpnyCriticalMessage.log("LOG_IMPORT_DEPLOYMENT_UNSUCCESSFUL",
                        "Import of data  to target {1} FAILED",
                        new Object[] { url });

                throw new DeploymentException("LOG_IMPORT_DEPLOYMENT_UNSUCCESSFUL",
                        "Import of data  to target {1} FAILED", e, new Object[] { url });
            }

            try {
                // The URL is only parsed here, not contacted, so this catch covers syntax errors
                // alone; network failures surface at invoke.
                call.setTargetEndpointAddress(new URL(url));
            } catch (MalformedURLException e) {
                EpnyCriticalMessage.log("LOG_IMPORT_DEPLOYMENT_BAD_URL",
                        "Import Failed, because of a bad url : {0} ", new Object[] { url });

                throw new DeploymentException("LOG_IMPORT_DEPLOYMENT_BAD_URL",
                        "Import Failed, because of a bad url : {0} ", e);
            }
            call.setOperationName(IMPORT_DEPLOYMENT_SERVICE_METHOD);
            // Parameter order matches the invoke argument array: op1 carries the user name and op2
            // the password, both as xsd:string.
            call.addParameter("op1", Constants.XSD_STRING, ParameterMode.IN);
            call.addParameter("op2", Constants.XSD_STRING, ParameterMode.IN);
            // The string result is not read; success means only that invoke returned without an
            // exception.
            call.setReturnType(Constants.XSD_STRING);

            try {
                call.invoke(new Object[] { user, password });

            } catch (AxisFault sf) {
                _log.error("EXP_AXIS_METHOD_INVOCATION_ERROR", "Axis Method Invocation Error"
                        + sf.getMessage(), sf);
                displayUsage(false);
                EpnyCriticalMessage.log("LOG_IMPORT_DEPLOYMENT_UNSUCCESSFUL",
                        "Import of data  to target {1} FAILED",
                        new Object[] { url });

                throw new DeploymentException("LOG_IMPORT_DEPLOYMENT_UNSUCCESSFUL",
                        "Import of data  to target {1} FAILED", sf, new Object[] { url });
            } catch (RemoteException e) {
                EpnyCriticalMessage.log("LOG_IMPORT_DEPLOYMENT_UNSUCCESSFUL",
                        "Import of data  to target {1} FAILED",
                        new Object[] { url });

                throw new DeploymentException("LOG_IMPORT_DEPLOYMENT_UNSUCCESSFUL",
                        "Import of data  to target {1} FAILED", e, new Object[] { url });
            }

            // Reached only when invoke returned normally.
            EpnyCriticalMessage.log("LOG_IMPORT_DEPLOYMENT_SUCCESSFUL",
                    "Import of data   to target {1} SUCCESSFUL",
                    new Object[] { url });

            System.out.println("Import of data to target " + url + " SUCCESSFUL");
        } else {
            System.out.println("Applying Deployment Unit while server is stopped");

            // The metadata cache is loaded before importDeploymentNoServer is called on the bean.
            AdminService instance = AdminServiceBean.getInstance();
            instance.loadDeploymentMetadataCache();
            (AdminServiceBean.getInstance()).importDeploymentNoServer();
        }
    }

    public static void main(String args[]) throws Exception, EpiException {

        String url = null;
        String userName = null;
        String password = null;

        if (args != null) {
            // parse arguments
            for (int i = 0; i < args.length; i++) {
                // Each value flag consumes the next element; a value flag given last makes
                // args[++i] throw ArrayIndexOutOfBoundsException.
                if (args[i].equalsIgnoreCase("-url")) {
                    url = args[++i];
                } else if (args[i].equalsIgnoreCase("-user")) {
                    userName = args[++i];
                } else if (args[i].equalsIgnoreCase("-password")) {
                    password = args[++i];
                } else if (args[i].equalsIgnoreCase("-help")) {
                    // -help prints usage and exits with status 2 at once, so later flags are not
                    // read.
                    displayUsage(true);
                } else {
                    System.out.println("Unsupported argument:" + args[i]);
                    displayUsage(true);
                }
            }
        }
        // With no flags all three values are null, which selects the local no-server path.
        applyDeployment(url, userName, password);
    }
}

/*
 * Command-line tool that uploads a deployment unit jar to the admin service, either saving it or
 * saving and applying it. main parses -url, -user, -password, -file and -isapplicable, requires a
 * file, and calls saveDeployment. That method reads the whole file into a byte array. If user and
 * password are both set, it invokes saveAndApplyDeploymentUnit or saveDeploymentUnit over Axis,
 * with the bytes sent as base64. Otherwise it loads the local deployment metadata cache and calls
 * saveAndApplyDeploymentNoServer in-process, whatever the apply flag says. Remote failures become
 * DeploymentException, and main logs and prints success only after saveDeployment returns.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * <code>SaveDeployment</code> command line deployment unit import tool creates
 * command line java utility to import the deployment unit by calling
 * saveAndApplyDeploymentUnit service if apply flag is true if apply flag is
 * false calls the saveDeploymentUnit service
 */
public class SaveDeployment {

	/**
	 * Used for the missing-argument errors and for Axis invocation faults.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(SaveDeployment.class);

	public static String SERVICE_URI = "AdminService";

	/**
	 * Chosen when the apply flag is false.
	 */
	public static String SAVE_DEPLOYMENT_SERVICE_METHOD = "saveDeploymentUnit";

	/**
	 * Chosen when the apply flag is true, the default.
	 */
	public static String SAVE_AND_APPLY_DEPLOYMENT_SERVICE_METHOD = "saveAndApplyDeploymentUnit";

	/**
	 * Prints help; with exitJavaVM true it exits with status 2, otherwise it returns and the
	 * caller continues.
	 */
	public static void displayUsage(boolean exitJavaVM) {
		System.out.println("");
		System.out.println("Command Line :");
		System.out.println("=============");
		System.out
				.println("ImportDeployment -url <service url>  -file <deployment unit jar name which is  to be imported>");
		System.out.println("-user <user_name>  -password <password> [-isapplicable <false/true>]");
		System.out.println("Options :");
		System.out.println("=========");
		System.out.println("-url    Service URL to connect - typically ");
		System.out.println("          http://<hostname>/<instance_name> ");
		System.out.println("          (if not specified will default to local <soap.server>/<app.url>) ");
		System.out.println("-file   File name of deployment unit to import.");
		System.out.println("-user   The username of a user with rights to import the specified data  ");
		System.out.println("-password   The user's corresponding password ");
		System.out.println("-isapplicable    Flag to mark the deployment unit is ready to be applied, ");
		System.out.println("                 this flag need to be set \"false\" for ");
		System.out.println("                 the deployment unit not to be applied (optional) ");
		System.out.println("                 NOTE: by default the deployment unit is ready to be applied");
		System.out.println("");

		if (exitJavaVM) {
			System.exit(2);
		}
	}

	/**
	 * Calls the AdminService WebService
	 * 
	 * @param url
	 * @param user
	 * @param password
	 * @param file
	 * @param apply
	 * @throws DeploymentException
	 */
	public static void saveDeployment(String url, String user, String password, String file, boolean apply)
			throws DeploymentException {
		// Config is read only for the FrontEnd forceSSL flag, on the remote path when no url was
		// passed.
		ConfigService cfgService = ConfigService.getInstance();

		// the server is assumed to be running only when credentials are given
		boolean serverStopped = true;

		byte[] deploymentUnit = null;

		// Both credentials must be non-null to select the remote path; otherwise the unit is
		// applied locally.
		if (user != null && password != null) {
			serverStopped = false;
		}

		// verify that the Deployment Unit file name is given
		if (file == null) {
			// This branch does not stop the method. main already exits when -file is missing, and
			// for other callers new File(null) below throws NullPointerException, which the
			// IOException catch does not handle.
			_log.error("EXP_DEPLOYMENT_UNIT_FILE_PATH_PARAMETER_IS_NULL", "The deployment unit file path is null",
					null);
			displayUsage(false);
		}

		// retrieve the DeploymentUnit from the file System
		try {
			File f = new File(file);
			FileInputStream fis = new FileInputStream(f);
			// The buffer is sized from File.length cast to int and filled with a single read call,
			// so the whole jar is held in memory and sent in one message.
			deploymentUnit = new byte[(int) f.length()];
			fis.read(deploymentUnit);
			fis.close();
		} catch (IOException ioe) {
			// The message carries only the file path.
			throw new DeploymentException("EXP_RETRVING_THE_DEPLOYMENT_UNIT_FROM_FILE_PATH",
					"Failed retriving deployment unit from file path {0}", new Object[] { file });
		}

		if (!serverStopped) {
			if (user == null || password == null || file == null) {
				_log.error("EXP_USERNAME_OR_PASSWORD_FOR_IMPORTING_THE_DEPLOYMENTUNIT_IS_NULL",
						"The username or password required to save the deployment unit is null", null);
				displayUsage(false);
			}
			if (url != null) {
				url = url + "/ecs/webservices/" + "AdminService";
			} else {
				boolean forceSSL = cfgService.safeGetBoolean("FrontEnd", "forceSSL");
				String protocol = (forceSSL) ? "https" : "http";
				System.out.println(" Defaulting to local machine application url ");
				url = protocol + "://" + System.getProperty("soap.server") + "/" + System.getProperty("app.url")
						+ "/ecs/webservices/" + "AdminService";
			}
			System.out.println("url " + url);

			Service service = new Service();
			Call call = null;
			try {

				call = (Call) service.createCall();
			} catch (ServiceException e) {
				EpnyCriticalMessage.log("LOG_SAVE_AND_APPLY_DEPLOYMENT_UNSUCCESSFUL",
						"Save and Apply deployment unit {0} failed ", new Object[] { deploymentUnit });
				throw new DeploymentException("LOG_SAVE_AND_APPLY_DEPLOYMENT_UNSUCCESSFUL",
						"Save and Apply deployment unit {0} failed ", e, new Object[] { deploymentUnit });
			}

			try {
				call.setTargetEndpointAddress(new URL(url));
			} catch (MalformedURLException e) {
				EpnyCriticalMessage.log("LOG_SAVE_AND_APPLY_DEPLOYMENT_BAD_URL",
						"Save and apply failed, bad url: {0}", new Object[] { url });

				throw new DeploymentException("LOG_SAVE_AND_APPLY_DEPLOYMENT_BAD_URL",
						"Save and apply failed, bad url: {0}", e, new Object[] { url });
			}

			// Example: -isapplicable false selects saveDeploymentUnit; omitted or true selects
			// saveAndApplyDeploymentUnit.
			if (apply)
				call.setOperationName(SAVE_AND_APPLY_DEPLOYMENT_SERVICE_METHOD);
			else
				call.setOperationName(SAVE_DEPLOYMENT_SERVICE_METHOD);

			call.addParameter("username", Constants.XSD_STRING, ParameterMode.IN);
			call.addParameter("password", Constants.XSD_STRING, ParameterMode.IN);
			// Parameter order matches the invoke array: username, password, then the jar bytes
			// encoded as xsd:base64.
			call.addParameter("deploymentUnit", Constants.XSD_BASE64, ParameterMode.IN);
			// The result is not read; success means only that invoke returned without an
			// exception.
			call.setReturnType(Constants.XSD_ANYTYPE);

			try {
				call.invoke(new Object[] { user, password, deploymentUnit });
			} catch (AxisFault sf) {
				_log.error("EXP_AXIS_METHOD_INVOCATION_FOR_SAVE_FAILED", "Save Method Invocation Failed "
						+ sf.getMessage(), null);
				displayUsage(false);
				throw new DeploymentException("EXP_AXIS_METHOD_INVOCATION_FOR_SAVE_FAILED",
						"Save Method Invocation Failed {0}", sf, new Object[] { sf.getMessage() });
			} catch (RemoteException e) {
				EpnyCriticalMessage.log("LOG_SAVE_DEPLOYMENT_UNSUCCESSFUL",
						"Saving deployment unit {0} failed", new Object[] { deploymentUnit });

				throw new DeploymentException("LOG_SAVE_DEPLOYMENT_UNSUCCESSFUL",
						"Saving deployment unit {0} failed", e, new Object[] { deploymentUnit });
			}

		} else {
			// The local path always saves and applies; the apply flag is used only for the remote
			// call.
			System.out.println("Importing the  Deployment Unit while server is stopped");

			AdminService instance = AdminServiceBean.getInstance();
			// The metadata cache is loaded before saveAndApplyDeploymentNoServer is called with
			// the file bytes.
			instance.loadDeploymentMetadataCache();
			(AdminServiceBean.getInstance()).saveAndApplyDeploymentNoServer(deploymentUnit);
		}

	}

	public static void main(String args[]) throws Exception, EpiException {

		// application arguments
		String fileName = null;

		boolean apply = true;
		String url = null;
		String username = null;
		String password = null;

		// Without arguments usage is shown and the process exits with status 2.
		if (args.length <= 0) {
			displayUsage(true);
		}

		// parse arguments
		for (int i = 0; i < args.length; i++) {
			// Each value flag consumes the next element; a value flag given last makes args[++i]
			// throw ArrayIndexOutOfBoundsException.
			if (args[i].equalsIgnoreCase("-url")) {
				url = args[++i];
			} else if (args[i].equalsIgnoreCase("-user")) {
				username = args[++i];
			} else if (args[i].equalsIgnoreCase("-password")) {
				password = args[++i];
			} else if (args[i].equalsIgnoreCase("-file")) {
				fileName = args[++i];
			} else if (args[i].equalsIgnoreCase("-isapplicable")) {
				// new Boolean(s) is true only for "true" in any letter case; any other text, such
				// as "yes" or "1", gives false and selects save-only.
				apply = (new Boolean(args[++i])).booleanValue();
			} else if (args[i].equalsIgnoreCase("-help")) {
				displayUsage(true);
			} else {
				System.out.println("Unsupported argument:" + args[i]);
				displayUsage(true);
			}
		}

		// A missing -file ends the run here, before any file access.
		if (fileName == null) {
			displayUsage(true);
		}

		// Any DeploymentException propagates out of main, so the success message below appears
		// only when saving returned normally.
		SaveDeployment.saveDeployment(url, username, password, fileName, apply);

		// url is the command-line value or null, not the endpoint address built inside
		// saveDeployment.
		EpnyCriticalMessage.log("LOG_IMPORT_DEPLOYMENT_UNIT_SUCCESSFUL",
				"Import of data from file {0} to target {1} SUCCESSFUL", new Object[] { fileName, url });

		System.out.println("Import of data from file " + fileName + " to target " + url + " SUCCESSFUL");
	}

}

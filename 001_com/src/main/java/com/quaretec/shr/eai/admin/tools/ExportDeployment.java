/*
 * Exports a named deployment unit to a local file. It either calls the AdminService SOAP web
 * service through Axis, or, in main when user or password is missing, calls AdminServiceBean
 * inside this JVM. The static exportDeployment methods report failure by throwing
 * DeploymentException. main parses command-line flags and runs the same flow, but on failure it
 * logs and exits with status 2. Both append the fixed path /ecs/webservices/AdminService to the
 * base URL. Both send user, password and unit name as three positional string parameters and write
 * the returned bytes to the file unchanged.
 */
package com.quaretec.shr.eai.admin.tools;

import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * Tool to run a specified Export Definition
 * 
 * Utility that will take in a parameter of an Export Definition and return an
 * Export File.
 *  
 * 
 */
public class ExportDeployment {

  /**
   * Logger shared by all static methods; every failure is logged here under a message key before
   * it is thrown or the process exits.
   */
  private static ILoggerCategory _log = LoggerFactory.getInstance(ExportDeployment.class);

  // These are fixed props of the webservice
  public static String SERVICE_URI = "AdminService";
  /**
   * Operation name passed to setOperationName in both remote paths; it has to match the operation
   * the server exposes.
   */
  public static String EXPORT_SERVICE_METHOD = "exportDeployment";

  /**
   * All work is done in static methods; an instance carries no state.
   */
  public ExportDeployment() {
  }

  /**
   * Display usage information
   * 
   */
  public static void displayUsage(boolean exitVM) {
    System.out.println("");
    System.out.println("Command Line :");
    System.out.println("=============");
    System.out.println("");
    System.out.println("ExportDeployment -url service_url  -file file_to_export_to  -name deployment_unit_name");
    System.out.println("-user <user_name>  -password <password> -timeout <timeout in seconds>");
    System.out.println("");
    System.out.println("Options :");
    System.out.println("=========");
    System.out.println("-url    Service URL to connect - typically ");
    System.out.println("          http://<hostname>/<instance_name>");
    System.out.println("-file   File name to store the exported deployment unit.");
    System.out.println("-name   The name of an export definition that has been defined on the server ");
    System.out.println("-user   The username of a user with rights to export the specified data ");
    System.out.println("-password   The user's corresponding password");
    System.out.println("-timeout The time out in seconds specified before the export is completed, defaulted to 300 seconds");
    System.out.println("");
    // Status 2 is the same exit code main uses for every failure; with exitVM false the method
    // only prints and returns.
    if (exitVM) {
      System.exit(2);
    }
  }

  /**
   * @throws DeploymentException
   */
  public static void exportDeployment(String addr, String file, String expDefName, String user, String pw) throws DeploymentException {
    // Passing a null timeout makes the full overload fall back to its 300000 ms default.
    exportDeployment(addr, file, expDefName, user, pw, null);
  }

  /**
   * @throws DeploymentException
   */
  public static void exportDeployment(String addr, String file, String deploymentUnitName, String user, String pw, Integer timeout) throws DeploymentException {

    // Starts true and is cleared once both credentials are present, which selects the remote
    // web-service branch below.
    boolean serverStopped = true;
    ConfigService cfgService = ConfigService.getInstance();
    // Axis takes this value as milliseconds, so the default 300000 is five minutes; a one-minute
    // limit would be passed as 60000.
    Integer timeOutInMS = timeout != null ? timeout : new Integer(300000);

    if (user == null || pw == null || addr == null || file == null || deploymentUnitName == null) {

      // A present password is replaced by "****" so it never reaches the message, while a null one
      // stays null so the text still shows which argument was missing.
      throw new DeploymentException("EXP_ONE_OF_THE_REQUIRED_PARAMETERS_IS_NULL_FOR_EXPORT",
          "One of the required parameter is null user : {0} , password : {1} , url : {2} , file : {3} , deploymentname : {4} for export", new Object[] { user,
              pw == null ? null : "****", addr, file, deploymentUnitName });
    }

    if (user != null && pw != null) {
      serverStopped = false;
    }

    if (addr != null) {
     addr = addr + "/ecs/webservices/AdminService";
    } else {
      // pick the protocol based on the forceSSL setting

      boolean forceSSL = cfgService.safeGetBoolean("FrontEnd", "forceSSL");
      // The forceSSL setting under FrontEnd picks the scheme; host and instance path come from the
      // soap.server and app.url system properties.
      String prot = forceSSL ? "https" : "http";

      EpnyCriticalMessage.log(" Defaulting to local machine application url ");
      addr = prot + "://" + System.getProperty("soap.server") + "/" + System.getProperty("app.url") + "/ecs/webservices/AdminService";
    }

    byte[] deploymentUnit = null;
    
    if (!serverStopped) {
      Service service = new Service();
      Call call = null;
      try {
        // A failure to create the Axis Call is logged and rethrown with the ServiceException as
        // cause.
        call = (Call) service.createCall();
      } catch (ServiceException e) {
        _log.error("LOG_EXPORT_DEPLOYMENT_UNSUCCESSFUL", "Export of data to file {0} from target {1} for Deployment Unit {2} FAILED", e, new String[] { file, addr,
            deploymentUnitName });
        throw new DeploymentException("LOG_EXPORT_DEPLOYMENT_UNSUCCESSFUL", "Export of data to file {0} from target {1} for Deployment Unit {2} FAILED", e, new Object[] {
            file, addr, deploymentUnitName });
      }

      try {
        // new URL only checks syntax here; an unreachable host surfaces later as a RemoteException
        // from invoke.
        call.setTargetEndpointAddress(new java.net.URL(addr));
        call.setTimeout(timeOutInMS);
      } catch (java.net.MalformedURLException e) {
        _log.error("LOG_EXPORT_DEPLOYMENT_BAD_URL", "Export FAILED, bad url: {0}", e, new Object[] { addr });
        throw new DeploymentException("LOG_EXPORT_DEPLOYMENT_BAD_URL", "Export FAILED, bad url: {0}", e, new Object[] { addr });
      }

      // Parameters are bound by position, so the values passed to invoke must stay in the order
      // user, password, unit name; the base64 return type makes Axis decode the reply into the
      // byte[] cast below.
      call.setOperationName(EXPORT_SERVICE_METHOD);
      call.addParameter("op1", org.apache.axis.Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op2", org.apache.axis.Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op3", org.apache.axis.Constants.XSD_STRING, ParameterMode.IN);
      call.setReturnType(org.apache.axis.Constants.XSD_BASE64);
      try {
        deploymentUnit = (byte[]) call.invoke(new Object[] { user, pw, deploymentUnitName });
      } catch (RemoteException e) {
        _log.error("LOG_EXPORT_DEPLOYMENT_UNSUCCESSFUL", "Export of data to file {0} from target {1} for Deployment Unit {2} FAILED", e, new Object[] { file, addr,
            deploymentUnitName });
        throw new DeploymentException("LOG_EXPORT_DEPLOYMENT_UNSUCCESSFUL", "Export of data to file {0} from target {1} for Deployment Unit {2} FAILED", e, new Object[] {
            file, addr, deploymentUnitName });
      }
    } else {

      EpnyCriticalMessage.log("Exporting Deployment Unit while server is stopped");

      // The in-process branch loads the deployment metadata cache first and then exports from the
      // same singleton, with no network call.
      AdminService i = AdminServiceBean.getInstance();
      i.loadDeploymentMetadataCache();
      deploymentUnit = AdminServiceBean.getInstance().exportDeployment(deploymentUnitName);

    }

    // A null result from either branch counts as failure; nothing has been opened yet, so no
    // output file is created or truncated.
    if (deploymentUnit == null) {
      _log.error("LOG_EXPORT_DEPLOYMENT_UNSUCCESSFUL", "Export of data to file {0} from target {1} for Deployment Unit {2} FAILED", null, new Object[] { file, addr,
          deploymentUnitName });
      throw new DeploymentException("LOG_EXPORT_DEPLOYMENT_UNSUCCESSFUL", "Export of data to file {0} from target {1} for Deployment Unit {2} FAILED", new Object[] { file,
          addr, deploymentUnitName });
    }

    FileOutputStream ostream = null;
    try {
      // FileOutputStream creates the file or truncates an existing one; FileNotFoundException is
      // also raised when the path is a directory or cannot be opened.
      ostream = new FileOutputStream(file);
    } catch (FileNotFoundException e) {
      _log.error("LOG_EXPORT_DEPLOYMENT_FILE_NOT_FOUND", "Export FAILED, file {0} not found.", e, new Object[] { file });
      throw new DeploymentException("LOG_EXPORT_DEPLOYMENT_FILE_NOT_FOUND", "Export FAILED, file {0} not found.", new Object[] { file });
    }
    
    try {
      ostream.write(deploymentUnit);
      ostream.close();
	} catch (IOException e) {
	  _log.error("EXP_EXPORT_FAILED_WHILE_WRITING_TO_OUTPUT_FILE_FAILED", "Writing failed while writing to file {0}.", e, new Object[] { file });
      throw new DeploymentException("EXP_EXPORT_FAILED_WHILE_WRITING_TO_OUTPUT_FILE_FAILED", "Writing failed while writing to file {0}.", new Object[] { file });
	}

    // Success is logged twice: once through the keyed message and once as a plain concatenated
    // string.
    EpnyCriticalMessage.log("LOG_EXPORT_DEPLOYMENT_SUCCESSFUL",
        "Export of data to file {0} from target {1} for Deployment Unit {2} SUCCESSFUL", new Object[] { file, addr, deploymentUnitName });
    EpnyCriticalMessage.log("Export of data to file " + file + " from target " + addr + " for Deployment Unit " + deploymentUnitName + " SUCCESSFUL");
  }

  /**
   * Main - for command line execution.
   * 
   * @param args -
   *          command line args -
   *          try -help for a full explanation.
   * @exception IOException
   */
  public static void main(String[] args) throws IOException {
    String addr = null;

    String file = null;
    String name = null;
    String user = null;
    String password = null;
    // Default of 300000 ms; the -timeout flag supplies seconds that are converted below.
    Integer timeout = new Integer(300000);

    boolean serverStopped = true;
    // Called only to create the ConfigService singleton before any other work; the returned
    // instance is not kept.
    ConfigService.getInstance();

    // Each flag is matched case-insensitively and takes the next argument as its value; an unknown
    // flag or -help prints usage and exits with status 2.
    for (int i = 0; i < args.length; i++) {

      if (args[i].equalsIgnoreCase("-url")) {
        i++;
        addr = args[i];

      } else if (args[i].equalsIgnoreCase("-file")) {
        i++;
        file = args[i];

      } else if (args[i].equalsIgnoreCase("-name")) {
        i++;
        name = args[i];

      } else if (args[i].equalsIgnoreCase("-user")) {
        i++;
        user = args[i];

      } else if (args[i].equalsIgnoreCase("-password")) {
        i++;
        password = args[i];

      } else if (args[i].equalsIgnoreCase("-timeout")) {
        i++;
        if(args[i] != null ) {
          // Seconds become milliseconds, so "-timeout 60" gives 60000; a non-numeric value throws
          // NumberFormatException out of main.
          timeout = new Integer(new Integer(args[i]).intValue() * 1000);
        }
      } else if (args[i].equalsIgnoreCase("-help")) {
        displayUsage(true);

      } else {
        EpnyCriticalMessage.log("Unsupported argument:" + args[i]);
        displayUsage(true);
      }
      
    }

    // validate the command line
    if (file == null || name == null) {
      // displayUsage(true) ends the process, so file and name are non-null past this point; url,
      // user and password stay optional.
      displayUsage(true);
    }

    if (addr != null) {
      addr = addr + "/ecs/webservices/AdminService";
    } else {
      EpnyCriticalMessage.log(" Defaulting to local machine application url ");
      // This default URL always uses http, built from the soap.server and app.url system
      // properties.
      addr = "http://" + System.getProperty("soap.server") + "/" + System.getProperty("app.url") + "/ecs/webservices/AdminService";
    }

    // The remote call is made only when both credentials are given; otherwise the export runs
    // in-process.
    if (user != null && password != null) {
      serverStopped = false;
    }

    byte[] deploymentUnit = null;
    
    if (!serverStopped) {
      Service service = new Service();
      Call call = null;
      try {
        call = (Call) service.createCall();
      } catch (ServiceException e) {
        // Every failure in the remote branch logs the problem, prints the stack trace and exits
        // with status 2.
        _log.error("LOG_EXPORT_DEPLOYMENT_UNSUCCESSFUL", "Export of data to file {0} from target {1} for Deployment Unit {2} FAILED", e, new Object[] { file, addr, name });
        System.out.println("");
        e.printStackTrace();
        System.exit(2);
      }

      try {
        call.setTargetEndpointAddress(new java.net.URL(addr));
        call.setTimeout(timeout);
      } catch (java.net.MalformedURLException e) {
        _log.error("LOG_EXPORT_DEPLOYMENT_BAD_URL", "Export FAILED, bad url: {0}", e, new Object[] { addr });
        System.out.println("");
        e.printStackTrace();
        System.exit(2);
      }

      call.setOperationName(EXPORT_SERVICE_METHOD);
      call.addParameter("op1", org.apache.axis.Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op2", org.apache.axis.Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op3", org.apache.axis.Constants.XSD_STRING, ParameterMode.IN);
      call.setReturnType(org.apache.axis.Constants.XSD_BASE64);
      try {
        deploymentUnit = (byte[]) call.invoke(new Object[] { user, password, name });
      } catch (RemoteException e) {
        _log.error("LOG_EXPORT_DEPLOYMENT_UNSUCCESSFUL", "Export of data to file {0} from target {1} for Deployment Unit {2} FAILED", e, new Object[] { file, addr, name });
        System.out.println("");
        e.printStackTrace();
        System.exit(2);
      }
    } else {

      System.out.println("Exporting Deployment Unit while server is stopped");

      AdminService i = AdminServiceBean.getInstance();

      // A DeploymentException is only logged, which leaves deploymentUnit null so the check below
      // exits with status 2.
      try {
        i.loadDeploymentMetadataCache();
        deploymentUnit = AdminServiceBean.getInstance().exportDeployment(name);
      } catch (DeploymentException de) {
        _log.error(de);
      }

    }

    if (deploymentUnit == null) {
      _log.error("LOG_EXPORT_DEPLOYMENT_UNSUCCESSFUL", "Export of data to file {0} from target {1} for Deployment Unit {2} FAILED", null, new Object[] { file, addr, name });
      System.out.println("");
      System.exit(2);
    }

    FileOutputStream ostream = null;
    try {
      ostream = new FileOutputStream(file);
    } catch (FileNotFoundException e) {
      _log.error("LOG_EXPORT_DEPLOYMENT_FILE_NOT_FOUND", "Export FAILED, file {0} not found.", e, new Object[] { file });
      e.printStackTrace();
      System.exit(2);
    }
    // An IOException from write or close propagates out of main through its throws clause.
    ostream.write(deploymentUnit);
    ostream.close();
    EpnyCriticalMessage.log("LOG_EXPORT_DEPLOYMENT_SUCCESSFUL",
        "Export of data to file {0} from target {1} for Deployment Unit {2} SUCCESSFUL", new Object[] { file, addr, name });
    EpnyCriticalMessage.log("Export of data to file " + file + " from target " + addr + " for Deployment Unit " + name + " SUCCESSFUL");
  }
}

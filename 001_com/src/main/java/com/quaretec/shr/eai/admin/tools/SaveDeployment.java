/*
 * Reads a deployment-unit file into memory and sends it to be saved, and optionally applied,
 * either through the SOAP admin service or, without credentials, through the local admin bean.
 * main parses the flags, requires -file, and passes the values to saveDeployment. It reports
 * success once saveDeployment returns. saveDeployment reads the whole file as bytes and picks
 * remote mode only when both user and password are present. In remote mode it builds the endpoint
 * the same way as the import tool and chooses the save or the save-and-apply operation from the
 * apply flag. In local mode the unit is saved and applied whatever apply is.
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
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 *
 * Utility class to Save deployment unit by calling remote API or , if server is stopped , through the local AdminServiceBean
 *
 */
public class SaveDeployment
{
  private static ILoggerCategory _log = LoggerFactory.getInstance(SaveDeployment.class);
  public static String SERVICE_URI = "AdminService";
  /**
   * Used when apply is false.
   */
  public static String SAVE_DEPLOYMENT_SERVICE_METHOD = "saveDeploymentUnit";
  /**
   * Used when apply is true, the default in main.
   */
  public static String SAVE_AND_APPLY_DEPLOYMENT_SERVICE_METHOD = "saveAndApplyDeploymentUnit";

  public static void displayUsage(boolean exitJavaVM)
  {
    System.out.println("");
    System.out.println("Command Line :");
    System.out.println("=============");
    System.out.println("ImportDeployment -url <service url>  -file <deployment unit jar name which is  to be imported>");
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
    if (exitJavaVM) System.exit(2);
  }

  public static void saveDeployment(String url, String user, String password, String file, boolean apply) throws DeploymentException
  {
    
    ConfigService cfgService =  ConfigService.getInstance();
    boolean serverStopped =  true;
    // Holds the entire file contents and is sent either as a base64 SOAP parameter or to the local
    // bean.
    byte deploymentUnit[] = null;

    // Without credentials the server is assumed to be stopped
    if (user != null && password != null){
        serverStopped =  false;
    }
    
    // main exits before calling here when -file is missing; this path only logs and prints usage,
    // without returning.
    if (file == null)
    {
      _log.error("EXP_DEPLOYMENT_UNIT_FILE_PATH_PARAMETER_IS_NULL",  "The deployment unit file path is null",null);
      displayUsage(false);
    }

    try
    {
      // The array is sized from the file length, so a 2048-byte jar gives byte[2048]. Any
      // IOException, including a missing file, becomes a DeploymentException that names the path.
      File f = new File(file);
      FileInputStream fis = new FileInputStream(f);
      deploymentUnit = new byte[(int)f.length()];
      fis.read(deploymentUnit);
      fis.close();
    }
    catch (IOException ioe)
    {
      throw new DeploymentException("EXP_RETRVING_THE_DEPLOYMENT_UNIT_FROM_FILE_PATH", "Failed retriving deployment unit from file path {0}", new Object[] { file });
    }
    

    // Remote mode; here user and password are already known to be non-null.
    if (!serverStopped){
        if (user == null || password == null || file == null)
        {
          _log.error("EXP_USERNAME_OR_PASSWORD_FOR_IMPORTING_THE_DEPLOYMENTUNIT_IS_NULL",  "The username or password required to save the deployment unit is null",null);
          displayUsage(false);
        }
        
        // Same endpoint rule as the import tool: the fixed web-service path is appended to the
        // given base or to the local default built from soap.server, app.url and the FrontEnd
        // forceSSL setting.
        if (url != null)
        {   
           url = url + "/ecs/webservices/AdminService";
        }
        else
        {
            boolean forceSSL = cfgService.safeGetBoolean("FrontEnd", "forceSSL");
            String protocol = forceSSL ? "https" : "http";

          System.out.println(" Defaulting to local machine application url ");
          url = protocol + "://" + System.getProperty("soap.server") +  "/" + System.getProperty("app.url") + "/ecs/webservices/AdminService";
        }
        
        // Prints the resolved endpoint, which differs from the raw -url value main prints at the
        // end.
        System.out.println("url "+url);
        
        Service service = new Service();
        Call call = null;
        try
        {
            call = (Call) service.createCall();
        }
        catch (ServiceException e)
        {
            EpnyCriticalMessage.log("LOG_SAVE_AND_APPLY_DEPLOYMENT_UNSUCCESSFUL", "Save and Apply deployment unit {0} failed ", new Object[] { deploymentUnit });
            throw new DeploymentException("LOG_SAVE_AND_APPLY_DEPLOYMENT_UNSUCCESSFUL", "Save and Apply deployment unit {0} failed ", e, new Object[] { deploymentUnit });
        }
        try
        {
            call.setTargetEndpointAddress( new java.net.URL(url) );
        }
        catch (MalformedURLException e)
        {
            EpnyCriticalMessage.log("LOG_SAVE_AND_APPLY_DEPLOYMENT_BAD_URL", "Save and apply failed, bad url: {0}", new Object[] { url });
            throw new DeploymentException("LOG_SAVE_AND_APPLY_DEPLOYMENT_BAD_URL", "Save and apply failed, bad url: {0}", e, new Object[] { url });
        }

        // apply true selects saveAndApplyDeploymentUnit, false selects saveDeploymentUnit; both
        // take the same three parameters.
        if (apply) {
            call.setOperationName(SAVE_AND_APPLY_DEPLOYMENT_SERVICE_METHOD);
        } else {
            call.setOperationName(SAVE_DEPLOYMENT_SERVICE_METHOD);
        }
        // Positional parameters in the order user, password, unit, matching the invoke array;
        // XSD_BASE64 makes the byte array travel base64-encoded in the SOAP body.
        call.addParameter("username", Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter("password", Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter("deploymentUnit", Constants.XSD_BASE64, javax.xml.rpc.ParameterMode.IN);
        // The anyType result is not examined; only the absence of an exception counts as success.
        call.setReturnType(org.apache.axis.Constants.XSD_ANYTYPE);
        // AxisFault extends RemoteException and must be caught first. It is logged and then
        // rethrown as a DeploymentException, so main does not report success.
        try
        {
            call.invoke(new Object[] { user, password, deploymentUnit });
        }
        catch (AxisFault sf)
        {
          _log.error("EXP_AXIS_METHOD_INVOCATION_FOR_SAVE_FAILED",  "Save Method Invocation Failed " + sf.getMessage(),null);
          displayUsage(false);
          throw new DeploymentException("EXP_AXIS_METHOD_INVOCATION_FOR_SAVE_FAILED", "Save Method Invocation Failed {0}", sf, new Object[] { sf.getMessage() });
        }
        catch (RemoteException e)
        {
            EpnyCriticalMessage.log("LOG_SAVE_DEPLOYMENT_UNSUCCESSFUL", "Saving deployment unit {0} failed", new Object[] { deploymentUnit });
            throw new DeploymentException("LOG_SAVE_DEPLOYMENT_UNSUCCESSFUL", "Saving deployment unit {0} failed", e, new Object[] { deploymentUnit });
        }
    }
    else {
        // Local mode loads the deployment metadata cache first and then saves and applies the
        // unit; the apply flag is not consulted here.
        System.out.println("Importing the  Deployment Unit while server is stopped");
        AdminService instance = AdminServiceBean.getInstance();
        instance.loadDeploymentMetadataCache();
        AdminServiceBean.getInstance().saveAndApplyDeploymentNoServer(deploymentUnit);
    }
  }

  /**
   * No arguments at all prints usage and exits with status 2.
   */
  public static void main( String args[] ) throws Exception, EpiException
  {
    String fileName = null;
    // Defaults to true; "-isapplicable" is parsed by Boolean, so only "true" in any letter case
    // yields true, while values such as "yes" or "1" yield false.
    boolean apply = true;
    String url = null;
    String username = null;
    String password = null;

    if (args.length <=0) {
        displayUsage(true);
    }

    for ( int i = 0; i < args.length; i++ )
    {
      if ( args[ i ].equalsIgnoreCase( "-url" ) )
      {
        i++;
        url = args[ i ];
      }
      else if ( args[ i ].equalsIgnoreCase( "-user" ) )
      {
        i++;
        username = args[ i ];
      }
      else if ( args[ i ].equalsIgnoreCase( "-password" ) )
      {
        i++;
        password = args[ i ];
      }
      else if ( args[ i ].equalsIgnoreCase( "-file" ) )
      {
        i++;
        fileName = args[ i ];
      }
      else if ( args[ i ].equalsIgnoreCase( "-isapplicable" ) )
      {
        i++;
        apply = new Boolean(args[ i ]).booleanValue();
      }
      else if ( args[ i ].equalsIgnoreCase( "-help" ) )
      {
        displayUsage( true );
      }
      else
      {
        System.out.println( "Unsupported argument:" + args[ i ] );
        displayUsage( true );
      }
    }

    // -file is the one required flag; without it the process exits with status 2 before any work.
    if (fileName == null)
    {
      displayUsage(true);
    }
    
    
    // The success lines run only if saveDeployment returns normally. They show the raw -url value,
    // possibly null, because saveDeployment changes only its own copy of the url parameter.
    saveDeployment(url,username,password,fileName,apply);
    EpnyCriticalMessage.log("LOG_IMPORT_DEPLOYMENT_UNIT_SUCCESSFUL", "Import of data from file {0} to target {1} SUCCESSFUL", new Object[] { fileName, url });
    System.out.println("Import of data from file " + fileName + " to target " + url + " SUCCESSFUL");
  }
}

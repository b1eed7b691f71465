/*
 * Imports a deployment unit on a server, either through the SOAP admin web service or, when no
 * credentials are given, directly through the local admin bean. main reads the -url, -user and
 * -password flags, leaving any missing one null, and passes them to applyDeployment.
 * applyDeployment picks remote mode only when both user and password are present. It then builds
 * the endpoint and, in remote mode, invokes the importDeployment operation with the user and
 * password as two string arguments. Failures in call creation, URL parsing or invocation are
 * logged as critical messages and rethrown as DeploymentException.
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
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 *
 * Utility class to apply deployment unit by calling remote API or , if server is stopped , through the local AdminServiceBean
 *
 */
public class ImportDeployment
{
  private static ILoggerCategory _log = LoggerFactory.getInstance(ImportDeployment.class);
  public static String SERVICE_URI = "AdminService";
  /**
   * SOAP operation name sent with the call; it has to match the operation the remote admin service
   * exposes.
   */
  public static String IMPORT_DEPLOYMENT_SERVICE_METHOD = "importDeployment";

  /**
   * With exitTheJVM true the process ends with status 2, so calls from main never return;
   * applyDeployment passes false so it can go on and throw a DeploymentException.
   */
  public static void displayUsage(boolean exitTheJVM)
  {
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
    if (exitTheJVM) System.exit(2);
  }

  public static void applyDeployment(String url, String user, String password) throws DeploymentException
  {
    boolean serverStopped = true;
    ConfigService cfgService = ConfigService.getInstance();
    
    // Without credentials the server is assumed to be stopped
    if (user != null && password != null){
        serverStopped = false;
    }
    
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
    
    
    // Reached only when both credentials were supplied.
    if (!serverStopped){
        Service service = new Service();
        Call call = null;
        try
        {
            // The cast to the Axis Call gives access to addParameter with XML type names and to
            // setReturnType.
            call = (Call) service.createCall();
        }
        catch (ServiceException e)
        {
            EpnyCriticalMessage.log("LOG_IMPORT_DEPLOYMENT_UNSUCCESSFUL", "Import of data  to target {1} FAILED", new Object[] { url });
            throw new DeploymentException("LOG_IMPORT_DEPLOYMENT_UNSUCCESSFUL", "Import of data  to target {1} FAILED", e, new Object[] { url });
        }
        try
        {
            // The URL is parsed before any network traffic, so a malformed endpoint ends the
            // import without contacting a server.
            call.setTargetEndpointAddress( new java.net.URL(url) );
        }
        catch (MalformedURLException e)
        {
            EpnyCriticalMessage.log("LOG_IMPORT_DEPLOYMENT_BAD_URL", "Import Failed, because of a bad url : {0} ", new Object[] { url });
            throw new DeploymentException("LOG_IMPORT_DEPLOYMENT_BAD_URL", "Import Failed, because of a bad url : {0} ",  e);
        }
        call.setOperationName(IMPORT_DEPLOYMENT_SERVICE_METHOD);
        // Parameters are positional: op1 receives the user and op2 the password, matching the
        // order of the array passed to invoke.
        call.addParameter("op1", Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter("op2", Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        // The returned string is not examined; success is reported whenever invoke returns without
        // an exception.
        call.setReturnType(org.apache.axis.Constants.XSD_STRING);
        // AxisFault is a subclass of RemoteException, so its catch must stay first. It logs
        // and prints usage, then becomes a DeploymentException, as does any other
        // RemoteException.
        try
        {
            call.invoke(new Object[] { user, password });
        }
        catch (AxisFault sf)
        {
          _log.error("EXP_AXIS_METHOD_INVOCATION_ERROR",  "Axis Method Invocation Error" + sf.getMessage(), sf);
          displayUsage(false);
          EpnyCriticalMessage.log("LOG_IMPORT_DEPLOYMENT_UNSUCCESSFUL", "Import of data  to target {1} FAILED", new Object[] { url });
          throw new DeploymentException("LOG_IMPORT_DEPLOYMENT_UNSUCCESSFUL", "Import of data  to target {1} FAILED", sf, new Object[] { url });
        }
        catch (RemoteException e)
        {
            EpnyCriticalMessage.log("LOG_IMPORT_DEPLOYMENT_UNSUCCESSFUL", "Import of data  to target {1} FAILED", new Object[] { url });
            throw new DeploymentException("LOG_IMPORT_DEPLOYMENT_UNSUCCESSFUL", "Import of data  to target {1} FAILED", e, new Object[] { url });
        }
        // Runs only after invoke returned normally, since every failure path above throws.
        EpnyCriticalMessage.log("LOG_IMPORT_DEPLOYMENT_SUCCESSFUL", "Import of data   to target {1} SUCCESSFUL", new Object[] { url });
        System.out.println("Import of data to target " + url + " SUCCESSFUL");
    }
    else {
        // The deployment metadata cache is loaded before the no-server import is requested.
        System.out.println("Applying Deployment Unit while server is stopped");
        AdminService instance = AdminServiceBean.getInstance();
        instance.loadDeploymentMetadataCache();
        AdminServiceBean.getInstance().importDeploymentNoServer();
    }
    
  }

  /**
   * Flags match case-insensitively and each one takes the following argument as its value; -help
   * or any unknown argument prints usage and exits with status 2. For example, "-user admin
   * -password pw" leaves url null, so the remote call goes to the local default endpoint, while no
   * arguments at all select the stopped-server path.
   */
  public static void main( String args[] ) throws Exception, EpiException
  {
    String url = null;
    String userName = null;
    String password = null;

    if ( args != null )
    {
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
          userName = args[ i ];
        }
        else if ( args[ i ].equalsIgnoreCase( "-password" ) )
        {
          i++;
          password = args[ i ];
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
    }

    // A DeploymentException from here propagates out of main.
    applyDeployment(url,userName,password);
  }
}

/*
 * Command-line client that asks the AdminService web service to extract a named deployment unit
 * and writes the returned bytes to a local file. main parses the flags and requires -name and
 * -file. It appends /ecs/webservices/AdminService to the -url value and then makes a single Axis
 * call to extractDeploymentUnit with user, password and unit name. Every failure path, like
 * displayUsage, ends the process with status 2.
 */
package com.quaretec.shr.eai.admin.tools;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * This is the client tool to call on the webservice interface and retrieve the requested deployment unit.
 */
public class ExtractDeploymentUnit {
    
  private static ILoggerCategory _log = LoggerFactory.getInstance(ExtractDeploymentUnit.class);
    
  // These are fixed props of the webservice
  public static String SERVICE_URI = "AdminService";
  /**
   * Operation name passed to setOperationName; it has to match the operation the server exposes.
   */
  public static String EXTRACT_DEPLOYMENT_SERVICE_METHOD = "extractDeploymentUnit";

   /**
   * Display the command line usage message.
   */
  public static void displayUsage() {
      
    System.out.println("");
    System.out.println("Command Line Options are");
    System.out.println("");
    System.out.println("-url service_url  -file file_to_import_from");
    System.out.println("-user <user_name>  -password <password> [-applydeployment] [-serverstopped]");
    System.out.println("-url    Service URL to connec - typically ");
    System.out.println("          http://<hostname>/<instance_name>");
    System.out.println("        Will use local server if no URL is specified.");
    System.out.println("-name   name of deployment unit to be extracted.");
    System.out.println("-file  File location of the output file");
    System.out.println("-user   The username of a user with rights to import the specified data  ");
    System.out.println("-password   The user's corresponding password ");
    System.out.println("");
    // Every call to displayUsage ends the process, so no caller continues after it.
    System.exit(2);
  }


  /**
    * main(String[] args) for command line execution.
    * 
    * @param args - command line args - try -help for a full explanation. 
    * @exception Exception
    */
  public static void main(String[] args) throws Exception, EpiException
  {
    String name = null;
    boolean apply = true;
    String addr = null;
    String user = null;
    String password = null;
    boolean serverStopped = false;
    byte[] deploymentUnit = null;
    String file = null;

    if (args.length < 0) {
      displayUsage();
    }

    // Flags are matched case-insensitively, and each takes the following argument as its value.
    for (int i = 0; i < args.length; i++) {

      if (args[i].equalsIgnoreCase("-url")) {
        i++;          
        addr = args[i];

      } else if (args[i].equalsIgnoreCase("-user")) {
        i++;                
        user = args[i];    

      } else if (args[i].equalsIgnoreCase("-password")){
        i++;           
        password = args[i];

       } else if (args[i].equalsIgnoreCase("-name")){
        i++;           
        name = args[i];

      } else if (args[i].equalsIgnoreCase("-file")){
        i++;           
        file = args[i];

      } else if (args[i].equalsIgnoreCase("-help")) {
        displayUsage();

      } else {
        System.out.println("Unsupported argument:" + args[i]);
        displayUsage();
      }
    }
     // validate the command line
    if (name == null || file == null) {
        // Because displayUsage exits, name and file are non-null from here on.
        displayUsage();
      }
    if (addr != null && !serverStopped) {
     addr = addr.toLowerCase();
     addr = addr + "/ecs/webservices/AdminService";
    }
        
    Service service = new Service();
    Call call = null;
           
    if(apply) {
      try {
        call = (Call) service.createCall();
      }
      catch (ServiceException e) {
        _log.info("LOG_EXTRACT_DEPLOYMENT_UNSUCCESSFUL", "Extracting deployment unit {0} failed", SuggestedCategory.DEPLOYMENT, new Object[] { deploymentUnit });
        System.out.println("");
        e.printStackTrace();
        System.exit(2);
      }
      try {
        // new URL only checks syntax; connection problems appear later from invoke.
        call.setTargetEndpointAddress( new java.net.URL(addr) );
      }
      catch (java.net.MalformedURLException e) {
        _log.info("LOG_EXTRACT_DEPLOYMENT_BAD_URL", "Extracting deployment  failed, bad url: {0}", SuggestedCategory.DEPLOYMENT, new Object[] { addr });
        System.out.println("");            
        e.printStackTrace();
        System.exit(2);
      }
      call.setOperationName(EXTRACT_DEPLOYMENT_SERVICE_METHOD);
      // Although the parameters are named, invoke supplies them by position, so its array order
      // must stay user, password, unit name.
      call.addParameter("username", org.apache.axis.Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
      call.addParameter("password", org.apache.axis.Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
      call.addParameter("deploymentUnitName", org.apache.axis.Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
      // The reply is declared as anyType and cast to byte[], so a reply of any other type ends in
      // ClassCastException.
      call.setReturnType(org.apache.axis.Constants.XSD_ANYTYPE);
      try {
        deploymentUnit = (byte[])call.invoke(new Object[] { user, password, name });
      } catch (org.apache.axis.AxisFault sf) {
        sf.printStackTrace();
        System.exit(2);            
      }                  
      catch (java.rmi.RemoteException e) {
        _log.info("LOG_EXTRACT_DEPLOYMENT_UNSUCCESSFUL", "Extracting deployment unit {0} failed", SuggestedCategory.EAI_DP, new Object[] { deploymentUnit });
        e.printStackTrace();
        System.exit(2);
      }
                           
      // The -file option is required by the command line validation above, so file is set here.
      OutputStream outStream = new FileOutputStream(file);
      // The bytes are written unchanged; FileOutputStream creates the file or truncates an
      // existing one.
      outStream.write(deploymentUnit);
      outStream.close();

      // The success banner goes to standard output only; this tool writes no success log entry.
      System.out.println("*****************************************************************************");
      System.out.println("DEPLOYMENT UNIT EXTRACTED SUCCESSFULLY");
      System.out.println("*****************************************************************************");
    }          
  }
}

package com.quaretec.shr.eai.admin.tools;

import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.ServerPingingUtility;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * 
 * Utility Class which provides a tool for loading one (or more) deployment units. 
 * The deployment units to be loaded (imported and applied) are specified in an xml descriptor file. 
 * The algorithm is as follows:
 *  1. Save the deployment unit specified in the location 
 *  2. Apply the deployment unit. This assumes the server is running and accessible for apply, to get the 
 *      deployment imported to take effect.  
 */
public class DeploymentLoader
{

    static Class deploymentLoaderClass;
    /**
     * Same class-object caching as in DeploymentExporter. A lookup failure becomes
     * NoClassDefFoundError while the class is being initialised.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(deploymentLoaderClass == null ?
                                                                    (deploymentLoaderClass = classForName("com.quaretec.shr.eai.admin.tools.DeploymentLoader"))
                                                                    : deploymentLoaderClass);



    /**
    *To be used by the client caller command line program so as
    * to enable client caller to import a deployment unit and apply it
    * for the changes to take effect
    */
    public static void main(String args[]) throws Exception
    {
      String url = null;
      String userName = null;
      String password = null;
      boolean serverStopped = false;
      String descriptorFile = null;


      // The server is checked before the arguments are parsed.
      serverStopped = !ServerPingingUtility.checkIfServerRunning();
      _log.debug(
                 "TXT_SERVER_STATUS",
                 "The server is currently stopped : " + serverStopped, null);

      // A stopped server ends the program here, because displayUsage exits with status 2.
      if (serverStopped)
      {
        EpnyCriticalMessage.log(
                    "TXT_START_THE_APPLICATION_SERVER",
                    "This utility requires the server to be running, " + "Please make sure your application server is running"
                    );
        displayUsage();
      }

      // There is no -timeout option here. Any unrecognised argument exits through displayUsage,
      // and value-taking options need a following argument.
      for(int i=0; i<args.length; i++)
      {
        if (args[i].equalsIgnoreCase("-url"))
        {
          i++;
          url = args[i];
          continue;
        }
        else if (args[i].equalsIgnoreCase("-user"))
        {
          i++;
          userName = args[i];
          continue;
        }
        else if (args[i].equalsIgnoreCase("-password"))
        {
          i++;
          password = args[i];
          continue;
        }
        else if (args[i].equalsIgnoreCase("-help"))
          displayUsage();
        else if (args[i].equalsIgnoreCase("-descriptorFile"))
        {
          i++;
          descriptorFile = args[i];
          continue;
        }
        else
        {
          System.out.println("Unsupported argument:" + args[i]);
          displayUsage();
        }
      }
     /*
      * get an Element from the XML file specified
      */
      File deploymentDescriptorFile = new File(DeploymentUtil.filePathSubstitution(descriptorFile));
      Document document = JDOMUtils.getJdomDoc(deploymentDescriptorFile, false);
      Element rootElement = document.getRootElement();

      /* Now get the metadata for every deployment specified in the xml file and save/import them
      */
      List children = rootElement.getChildren();
      for(Iterator iter = children.iterator(); iter.hasNext(); )
      {
        Element child = (Element)iter.next();
        String deploymentUnitLocation = child.getAttributeValue("location");
        deploymentUnitLocation = DeploymentUtil.filePathSubstitution(deploymentUnitLocation);
        // A missing apply attribute leaves apply null, and that unit is then not loaded.
        String apply = child.getAttributeValue("apply");

        // only deployment units marked apply="true" in the descriptor file are loaded
        boolean applyDeployment = "true".equalsIgnoreCase(apply);

        if(applyDeployment)
        {
          // Each unit is saved and then applied before the next one is read. A DeploymentException
          // from either step is logged at info level and the next unit is still processed.
          try
          {
            if(serverStopped)
            {
              SaveDeployment.saveDeployment(null, null, null, deploymentUnitLocation,true);
              ImportDeployment.applyDeployment(null,null,null);
            }
            else
            {
              SaveDeployment.saveDeployment(url, userName, password, deploymentUnitLocation, true);
              ImportDeployment.applyDeployment(url, userName, password);
            }
          }
          catch(DeploymentException de)
          {
            //log and continue processing.
            _log.info(de);
          }
        }
      }
  }

  /**
   * Always exits with status 2, including for -help.
   */
  public static void displayUsage()
  {
    System.out.println("");
    System.out.println("***USAGE IS ****");
    System.out.println("INSTALLDEPLOYMENTS");
    System.out.println("");
    System.out.println("Command Line Options are");
    System.out.println("");
    System.out.println("-url service_url ");
    System.out.println("-user <user_name>  -password <password> ");
    System.out.println("");
    System.out.println("-url    Service URL to connect - typically ");
    System.out.println("        http://<hostname>[:<portnum>]/<instance_name>");
    System.out.println("        Will use local server if no URL is specified.");
    System.out.println("-user   The username of a user with rights to import the specified data  ");
    System.out.println("-password   The user's corresponding password ");
    System.out.println("-descriptorFile   Xml file listing the deployment units to be imported and applied  ");
    System.out.println("");
    System.exit(2);
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }



}

package com.quaretec.shr.eai.admin.tools;

import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * 
 * Utility Class which provides a tool for exporting one (or more) deployment units. 
 * The deployment units to be exported are specified in an xml descriptor file which contains  
 * the location of each deployment unit and its name.
 * Errors raised while exporting a deployment unit are logged and processing continues.
 */
public class DeploymentExporter
{

    private static ILoggerCategory _log = LoggerFactory.getInstance(DeploymentExporter.class);

    /**
    *To be used by the client callers command line program so as
    * to enable client caller to export the deployment unit and store
    * it in the specified location
    */
    public static void main(String args[]) throws Exception
    {
      // No arguments prints usage and exits with status 2.
      if(args == null || args.length == 0)
        displayUsage();

      String url = null;
      String userName = null;
      String password = null;
      String descriptorFileName = null;
      // The default is 300000 ms, which is 300 seconds.
      Integer timeout = new Integer(300000);
      // Each value-taking option consumes the next argument. An option given last with no value
      // throws ArrayIndexOutOfBoundsException.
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
          descriptorFileName = args[i];
          continue;
        }
        else if (args[i].equalsIgnoreCase("-timeout"))
        {
          i++;
          // The value is read in seconds and stored in milliseconds: "-timeout 60" gives 60000. A
          // non-numeric value throws NumberFormatException.
          if(args[i] != null )
            timeout = new Integer(new Integer(args[i]).intValue()*1000);
        }
        else
        {
          System.out.println("Unsupported argument:" + args[i]);
          displayUsage();
        }
      }

      descriptorFileName = DeploymentUtil.filePathSubstitution(descriptorFileName);
      File deploymentsFile = new File(descriptorFileName);
      Document document = JDOMUtils.getJdomDoc(deploymentsFile, false);
      Element rootElement = document.getRootElement();
      executeExport(rootElement,url,userName,password,timeout);
  }

  /**
  * @param exportDeploymentDescriptor deployment descriptor which contains the list of deployment units to export
  */
  public static void executeExport(Element exportDeploymentDescriptor,String url, String userName,String password,Integer timeout)
  {
    // Every child of the root is treated as a deployment unit. It is exported only when apply is
    // "true" in any case; a missing or empty apply means skip.
    List children = exportDeploymentDescriptor.getChildren();
    for(Iterator iter = children.iterator(); iter.hasNext(); )
    {
      Element child = (Element)iter.next();
      String deploymentUnitLocation = child.getAttributeValue("location");
      String deploymentUnitName = child.getAttributeValue("name");
      deploymentUnitLocation = DeploymentUtil.filePathSubstitution(deploymentUnitLocation);
      String apply = child.getAttributeValue("apply");
      boolean applyDeployment=false;
      if(apply!=null && !apply.equals(""))
        //default is dont apply deployment units
        applyDeployment = apply.equalsIgnoreCase("true");

      if(applyDeployment)
      {
        // A DeploymentException for one unit is logged and the loop moves on. Any other exception
        // propagates and stops the remaining units.
        try
        {
           // to export a deployment unit
           ExportDeployment.exportDeployment(url,deploymentUnitLocation,deploymentUnitName,userName,password,timeout);
        }
        catch(DeploymentException de)
        {
          //log and continue processing.
          _log.error(de);
        }
      }
    }
  }

  public static void displayUsage()
  {
    System.out.println("");
    System.out.println("***USAGE IS ****");
    System.out.println("EXPORTDEPLOYMENTS");
    System.out.println("");
    System.out.println("Command Line Options are");
    System.out.println("");
    System.out.println("-url service_url ");
    System.out.println("-user <user_name>  -password <password> ");
    System.out.println("");
    System.out.println("-url    Service URL to connec - typically ");
    System.out.println("        http://<hostname>[:<portnum>]/<instance_name>");
    System.out.println("        Will use local server if no URL is specified.");
    System.out.println("-user   The username of a user with rights to import the specified data  ");
    System.out.println("-password   The user's corresponding password ");
    System.out.println("-descriptorFile   Xml file listing the deployment units to be imported and applied  ");
    System.out.println("-timeout The time out in seconds specified before the export is completed, defaulted to 300 seconds");
    System.out.println("");
    // Always exits with status 2, including for -help.
    System.exit(2);
  }


}

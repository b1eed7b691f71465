package com.quaretec.shr.eai.admin.test.resultverifiers;

import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.test.TestUtilDeployments;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.util.testing.TestingFrameworkException;

import java.io.File;
import java.io.PrintStream;

import junit.framework.Assert;

import org.jdom.Element;

/**
 * This is the base verifier class from which all the verifiers for
 * data import and deployment import should be extended. It provides
 * the base functionality common to all the import validations 
 * such as setting the url, typically the  deployment descriptor is an xml file which specifies
 * information such as the url, username and password, objects of such a class have utility methods to set these fields,returns the critical
 * attributes such as the url or the password etc. Every derived class must implement the
 * abstract method which basically verifies the result of the process performed and
 * writes the information as to whether the method returned success or failure. 
 *
 */ 

public abstract class ImportVerifier extends Assert
{
  
/** This attribute represents the url in the deployment descriptor. */
  public String url;


  private String user;


  private String password;


/** This attribute represents , the object of this class the file to which
 * the results of the process are logged to. */
  private PrintStream outputFilePrintStream;



/**
   * This method verifies the result of an import operation ,which calls the verify method from the derived class. This method
   * verifies the result of importing the  deployment  unit and writes the
   * results to the outputFilePrintStream attribute. 
   *  
   * @param outputFilePrintStream The file to which the logging information must be written to.
   * @param deploymentDescriptorElement The root element of the deployment descriptor , xml file which specifies
   * information such as the url, username and password.
   * @param testCaseElement  The Xml Element line item in the XML which has the information such as what
   * type of operation to perform, the inputs needed to perform this test etc.
   * @param verifierElement  The Xml Element line item in the XML which has the information such as what
   * type of files corresponding to the operations that must reside in the deployment unit, the verify flag etc.
   * @return void 
   * @see verifyImport
   * 
   */

  public void verifyImport(
                            PrintStream outputFilePrintStream,
                            Element deploymentDescriptorElement,
                            Element testCaseElement,
                            Element verifierElement)
    throws Exception
  {
    // Without a descriptor, url, user, password and the output stream keep their earlier values.
    // On a fresh instance they stay null, so a subclass would get a null log stream.
    if (deploymentDescriptorElement != null)
    {
      String developmentUrl = deploymentDescriptorElement.getAttributeValue("devurl");
      String productionUrl = deploymentDescriptorElement.getAttributeValue("url");

      // The URL is chosen by TestUtilDeployments.isProductionEnv(), not by the isProductionEnv()
      // method of this class. The "url" attribute is used in production and "devurl" otherwise.
      url = TestUtilDeployments.isProductionEnv() ? productionUrl : developmentUrl;
      user = deploymentDescriptorElement.getAttributeValue("user");
      password = deploymentDescriptorElement.getAttributeValue("password");
      this.outputFilePrintStream = outputFilePrintStream;
    }
    // The subclass verifier is called only when both elements are present.
    if (testCaseElement != null && verifierElement != null)
    {
      // The test case must carry an "enable" attribute. If it is absent, apply is null and the
      // next line throws NullPointerException. Only "true", in any case, enables verification.
      String apply = testCaseElement.getAttributeValue("enable");
      boolean applyVerifier = apply.equalsIgnoreCase("true");
        
      verifyImport(testCaseElement, verifierElement, applyVerifier);
    }
  }

  public String getUrl()
  {
    return url;
  }

  public String getUser()
  {
    return user;
  }

  public String getPassword()
  {
    return password;
  }

  public PrintStream getOutputLogFilePrintStream()
  {
    return outputFilePrintStream;
  }

  /**
   * Production is signalled by installer_setenv.bat existing as a regular file under
   * INSTALL_ROOT/bin after path substitution. A directory with that name does not count. The path
   * is printed to stdout on every call.
   */
  public boolean isProductionEnv()
  {
    String filename = AdminServiceConstants.INSTALL_ROOT + "/" +
                      "bin" + "/" +
                      "installer_setenv.bat";

    System.out.println("******IS PRODUCTION ENV " + filename);
    
    File f = new File(DeploymentUtil.filePathSubstitution(filename));

    return f.isFile();
  }

   /**
   * This method is abstract , which must be implemented by all the derived this class.
   * This method verifies the result of the  process the  deployment  unit and writes the
   * results to the outputFilePrintStream attribute. 
   *
   * @param testCaseElement The Xml Element line item in the XML which has the information such as what
   * type of operation to perform, the inputs needed to perform this test etc. 
   * @param verifierElement The Xml Element line item in the XML which has the information such as what
   * type of files corresponding to the operations that must reside in the deployment unit, the verify flag etc.
   * @param applyVerifier boolean value to denote if the verifier needs to be enabled.
   * @return void 
   * @see verifyImport
   */

  public abstract void verifyImport(
                     Element testCaseElement,
                     Element verifierElement,
                     boolean applyVerifier)
    throws TestingFrameworkException;

  /**
   * Inner, non-static class, so it needs an enclosing ImportVerifier instance. It holds one params
   * entry for logging.
   */
  public class ParamValueObject
  {
    String deploymentName = null;
    String action = null;
    String location = null;
    String location2 = null;
    String goldfilelocation = null;
    boolean compareSize = false;
    boolean compareContent = false;
    String name = null;
    String moduleName = null;

    public ParamValueObject(String deploymentName,
                            String action,
                            String location,
                            String location2,
                            String goldfilelocation,
                            boolean compareSize,
                            boolean compareContent,
                            String name)
    {
      this.deploymentName = deploymentName;
      this.action = action;
      this.location = location;
      this.location2 = location2;
      this.goldfilelocation = goldfilelocation;
      this.compareSize = compareSize;
      this.compareContent = compareContent;
      this.name = name;

      // Path substitution is applied only to non-null locations, so missing locations stay null.
      if (location != null)
        this.location = DeploymentUtil.filePathSubstitution(location);

      if (location2 != null)
        this.location2 = DeploymentUtil.filePathSubstitution(location2);

      if (goldfilelocation != null)
        this.goldfilelocation = DeploymentUtil.filePathSubstitution(goldfilelocation);
    }

    /**
     * Module-only form. Here deploymentName, location2 and the golden location stay null and both
     * compare flags stay false.
     */
    public ParamValueObject(String action,
                            String location,
                            String moduleName)
    {
      this.moduleName = moduleName;
      this.action = action;
      this.location = location;
      
      if (location != null)
        this.location = DeploymentUtil.filePathSubstitution(location);
    }

    void write(PrintStream outStreamWriter)
    {
      outStreamWriter.println("ACTION         : " + action);
      // The result file line is always printed, and it shows "null" when no location was given.
      outStreamWriter.println("RESULT FILE    : " + location);

      if (location2 != null)
        outStreamWriter.println("      FILE2    : " + location2);

      // The compare flags are printed only when a golden file is set.
      if (goldfilelocation != null)
      {
        outStreamWriter.println("GOLDEN FILE    : " + goldfilelocation);
        outStreamWriter.println("COMPARESIZE    : " + compareSize);
        outStreamWriter.println("COMPARECONTENT : " + compareContent);
      }

      if (moduleName != null)
        outStreamWriter.println("MODULE NAME    : " + moduleName);
    }
  }
}

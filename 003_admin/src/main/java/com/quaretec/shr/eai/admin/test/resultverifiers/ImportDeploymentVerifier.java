/*
 * Verifies a deployment-unit import test by reading the deployment name from the test case's
 * "name" attribute and the jar location from its "test" child, both passed through path
 * substitution. When the test is enabled and both values exist, each "params" child of the
 * verifier element becomes an ActionVerifier, and every one runs the same fixed sequence of
 * checks. The fields hold the attributes of the params element being parsed and are reset for each
 * element. The log stream and connection details come from the base class, so its four-argument
 * verifyImport must run first.
 */
package com.quaretec.shr.eai.admin.test.resultverifiers;

import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.util.testing.TestingFrameworkException;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

public class ImportDeploymentVerifier extends ImportVerifier
{
 
  /**
   * Scratch state for the params element being parsed, overwritten on every iteration, so after a
   * call only the last element's values remain.
   */
  private String filegoldenlocation = null;
  private String fileresultlocation = null;
  private String filelocation2 = null;
  private String importedDULocation = null;
  private String deploymentName = null;
  private String fileaction = null;
  private boolean compareContent = false;
  private boolean compareSize = false;
  private String moduleName = null;

  /**
   * Marker line written to the log before each error message.
   */
  private static String msgFailed = "############ failed";

   /**
   * This method verifies the result of importing a deployment unit and writes the
   * results to the outputFilePrintStream attribute. 
   *
   * @param testCaseElement The Xml Element line item in the XML which has the information such as what
   * type of operation to perform, the inputs needed to perform this test etc. 
   * @param verifierElement The Xml Element line item in the XML which has the information such as what
   * type of files corresponding to the operations that must reside in the deployment unit, the verify flag etc.
   * @param applyVerifier boolean value to denote if the verifier needs to be enabled.
   * @return void 
   * @see checkTheValidityOfImportedFiles
   */
  public void verifyImport(Element testCaseElement, Element verifierElement, boolean applyVerifier) 
    throws TestingFrameworkException
  {
    // This is null unless the base class received a non-null deployment descriptor element,
    // because only that branch stores the stream.
    PrintStream outStreamWriter = getOutputLogFilePrintStream();

    if (testCaseElement == null)
      return;
    
    // reset deployment name
    deploymentName = null;
    deploymentName = testCaseElement.getAttributeValue("name");
    deploymentName = DeploymentUtil.filePathSubstitution(deploymentName);
            
    // A missing name is reported but does not return here, and the guard further down then skips
    // all verification.
    if (deploymentName == null)
    {
      System.out.println("ERROR: Test failure- NULL Deployment Name");
      outStreamWriter.println(msgFailed);
      outStreamWriter.println("ERROR: Test failure- NULL Deployment Name");
    }

    Element testElement = testCaseElement.getChild("test");

    // reset deployment jar location
    importedDULocation = null;
    // Without a "test" child the location stays null and is reported as a failure just below.
    if (testElement != null)
    {
      importedDULocation = testElement.getAttributeValue("location");
      importedDULocation = DeploymentUtil.filePathSubstitution(importedDULocation);
    }
    if (importedDULocation == null)
    {
      System.out.println("ERROR: Test failure- NULL imported deployment unit location");
      outStreamWriter.println(msgFailed);
      outStreamWriter.println("ERROR: Test failure- NULL imported deployment unit location");
    }

    // All three conditions must hold, so a disabled test or a missing name or location writes
    // nothing beyond the error lines.
    if (applyVerifier == true &&
        deploymentName != null &&
        importedDULocation != null)
    {
      outStreamWriter.println(" ");
      outStreamWriter.println("DEPLOYMENT JAR: " + importedDULocation);
      outStreamWriter.println(" ");

      // Get the Parameter List
      List paramElementsList = verifierElement.getChildren("params");

      // Despite its name, this is a list of ActionVerifier objects in the order of the params
      // elements.
      ArrayList filename_actionMap = new ArrayList();

      for (Iterator iterParams =  paramElementsList.iterator(); iterParams.hasNext(); )
      {
          Element paramElement = (Element)iterParams.next();
          // A null entry ends the scan, so any later params elements are ignored.
          if (paramElement == null)
            break;

          //compare content
          compareContent = false;
          //compare size
          compareSize = false;
          //result file location
          fileresultlocation = null;
          // file location2
          filelocation2 = null;
          //golden file location
          filegoldenlocation = null;
          // action
          fileaction = null;

          moduleName = null;
          // Attribute names match ignoring case and unknown names are ignored, so if both "Action"
          // and "action" appear, the one read later wins.
          List attributes = paramElement.getAttributes();
          for (Iterator iter = attributes.iterator(); iter.hasNext();)
          {
              Attribute attr = (Attribute)iter.next();
              if (attr != null)
              {
                  if (attr.getName().equalsIgnoreCase("action"))
                  {
                     fileaction = attr.getValue();
                  }
                  else if (attr.getName().equalsIgnoreCase("filelocation"))
                  {
                   fileresultlocation = attr.getValue();
                  }
                  else if (attr.getName().equalsIgnoreCase("filelocation2"))
                  {
                    filelocation2 = attr.getValue();
                  }
                  else if (attr.getName().equalsIgnoreCase("goldenfilelocation"))
                  {
                    filegoldenlocation = attr.getValue();
                  }
                  else if (attr.getName().equalsIgnoreCase("comparecontent"))
                  {
                    // The Boolean constructor yields true only for "true" in any case, so a value
                    // such as "yes" or "1" gives false.
                    compareContent = new Boolean(attr.getValue()).booleanValue();
                  }
                  else if (attr.getName().equalsIgnoreCase("comparesize"))
                  {
                    compareSize = new Boolean(attr.getValue()).booleanValue();
                  }
                  else if (attr.getName().equalsIgnoreCase("modulename"))
                  {
                    moduleName = attr.getValue();
                  }
              }
          }
          ActionVerifier fVerifier = null;
          // A modulename takes precedence and builds a verifier from only the action and module
          // name, ignoring any file locations. Otherwise both action and filelocation are
          // required: for example, action="insert" with filelocation="a.xml" builds a file
          // verifier, while action alone is skipped without any message.
          if (moduleName != null)
          {
            fVerifier = new ActionVerifier(outStreamWriter,
                                           fileaction,
                                           moduleName);
            filename_actionMap.add(fVerifier);
          }
          else if (fileaction != null &&
                    fileresultlocation != null)
          {
            fVerifier = new ActionVerifier( outStreamWriter,
                                            importedDULocation,
                                            deploymentName,
                                            fileaction,
                                            fileresultlocation,
                                            filelocation2,
                                            filegoldenlocation,
                                            compareSize,
                                            compareContent);

            filename_actionMap.add(fVerifier);
          }
        }
    
        // This runs even when no verifier was built, in which case it writes nothing.
        checkTheValidityOfImportedFiles(outStreamWriter, filename_actionMap);
      }
  }

  /**
   * Each verifier runs the steps in this fixed order, ending with write. The second
   * exportDeployment call passes the url, user and password that the base class read from the
   * descriptor.
   */
  private void checkTheValidityOfImportedFiles(PrintStream outStreamWriter,
                                               ArrayList fileNameActionsMap)
  {
      // A null list is treated as nothing to verify.
      if (fileNameActionsMap != null)
      {
          for (Iterator iter = fileNameActionsMap.iterator(); iter.hasNext();)
          {
            ActionVerifier fVerifier = (ActionVerifier)iter.next();
            outStreamWriter.println(" ");

            fVerifier.isValidAction();

            fVerifier.insertFile();

            fVerifier.deleteFile();

            fVerifier.compareWithGoldenJarFile();

            fVerifier.exportDeployment();

            fVerifier.exportDeployment(
                                       getUrl(), 
                                       getUser(), 
                                       getPassword()
                                       );

            fVerifier.compareTimeStamp();

            fVerifier.moduleExists();

            fVerifier.write();
          }
      }
  }

}

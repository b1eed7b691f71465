/*
 * Verifies deployments by reading a deployment descriptor XML and writing a report to an output
 * file, both located through test instance variables with path substitution applied. The first
 * deployment element under the root supplies the test cases. Each test case that is enabled and
 * has a verifier child gets a banner in the report and is then checked by a verifier class loaded
 * by reflection. One PrintStream is opened up front and shared by every verifier call, then
 * flushed and closed after the loop.
 */
package com.quaretec.shr.eai.admin.test;

import com.quaretec.shr.eai.admin.test.resultverifiers.ImportVerifier;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.EpnyTestCase;
import com.quaretec.shr.util.testing.TestingFrameworkException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

import org.jdom.Document;
import org.jdom.Element;

public class VerifyMobileDeployments extends EpnyTestCase {

    /**
     * Logs under the DeploymentLoader class's logger category, not this class's.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(com.quaretec.shr.eai.admin.tools.DeploymentLoader.class);

    public VerifyMobileDeployments(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testVerifyMobileFunctionality() throws Exception {
        System.out.println("******** " + this.getName() + " ********");
        //get the deployer descriptor file location
        String deploymentDescriptorLocation = super.getInstanceVariable("deployment_descriptor_location");

        // A missing descriptor location fails here, before the output location is read.
        Assert.assertTrue(deploymentDescriptorLocation != null);

        String resultfilelocation = super.getInstanceVariable("outputfilelocation");
        Assert.assertTrue("ERROR: Test failure- outputfilelocation cannot be null, must set attribute in xml",
                          (resultfilelocation != null));
        System.out.println("RESULTFILE" + resultfilelocation);
        processDescriptor(deploymentDescriptorLocation, resultfilelocation);
    }

    private void processDescriptor(
                                    String deploymentDescriptorLocation,
                                    String resultFileLocation) throws TestingFrameworkException {
        System.out.println("DESCRIPTOR: " + deploymentDescriptorLocation);

        PrintStream resultFileStreamWriter = null;

        Assert.assertTrue("deploymentDescriptorLocation cannot be null", deploymentDescriptorLocation != null);

        // Variables are substituted before the existence check, while the unsubstituted location
        // is what gets printed above.
        File deploymentDescriptor = new File(DeploymentUtil.filePathSubstitution(deploymentDescriptorLocation));
        Assert.assertTrue("Deployment Descriptor does not exist", deploymentDescriptor.exists());

        Document deploymentDescriptorDocument = JDOMUtils.getJdomDoc(deploymentDescriptor, false);
        Element deploymentsElement = deploymentDescriptorDocument.getRootElement();

        // Only FileNotFoundException from opening the stream is caught; it is logged and the
        // writer stays null.
        try {
            //use a print stream to write results
            Assert.assertTrue("ERROR: Test failure-  resultFileLocation is null", resultFileLocation != null);

            resultFileLocation = DeploymentUtil.filePathSubstitution(resultFileLocation);

            Assert.assertTrue("ERROR: Test failure-  resultFileLocation is null", resultFileLocation != null);

            File resultFile = new File(resultFileLocation);
            Assert.assertTrue("ERROR: Test failure-  resultFile is null", resultFile != null);
            // Opening a FileOutputStream this way replaces any earlier report rather than
            // appending to it.
            resultFileStreamWriter = new PrintStream(new FileOutputStream(resultFile));
        }
        catch (FileNotFoundException fnfe) {
            _log.error("EXP_RESULT_FILE_NOT_FOUND", "Result file not found", fnfe);
        }

        if (deploymentsElement != null) {
            // getChild returns only the first matching child, so any later deployment elements are
            // ignored.
            Element deploymentElement = deploymentsElement.getChild("deployment");
            if (deploymentElement != null) {
                List testCaseElements = deploymentElement.getChildren("testcase");
                if (testCaseElements != null && testCaseElements.size() > 0) {
                    Element testCaseElement = null;
                    Iterator iterTestCase = testCaseElements.iterator();
                    while (iterTestCase.hasNext()) {
                        testCaseElement = (Element) iterTestCase.next();
                        // lets verify a test result
                        processTestCaseElement(resultFileStreamWriter, deploymentElement, testCaseElement);
                    }
                }
            }
        }
        // Closes the report even when no test case ran, leaving an empty file in that case.
        if (resultFileStreamWriter != null) {
            resultFileStreamWriter.flush();
            resultFileStreamWriter.close();
        }
    }


    /**
     * A test case runs only if it has a verifier child and its enable attribute equals "true"
     * ignoring case; a missing enable attribute means it is skipped.
     */
    private static void processTestCaseElement(
                                                PrintStream resultFileStreamWriter,
                                                Element deploymentElement,
                                                Element testCaseElement) throws TestingFrameworkException {
        if (testCaseElement != null) {
            Element verifierElement = testCaseElement.getChild("verifier");
            if (verifierElement != null) {

                boolean apply = false;
                if (testCaseElement != null) {
                    // Calling equalsIgnoreCase on the literal makes this null-safe, so an absent
                    // attribute simply yields false.
                    apply = "true".equalsIgnoreCase(testCaseElement.getAttributeValue("enable"));
                }

                if (apply) {
                    logVerify(resultFileStreamWriter, testCaseElement);
                    verify(resultFileStreamWriter,
                           deploymentElement,
                           testCaseElement,
                           verifierElement);
                }
            }

        }
    }

    private static void verify(
                                PrintStream resultFileStreamWriter,
                                Element deploymentElement,
                                Element testCaseElement,
                                Element verifierElement) throws TestingFrameworkException {


        Object verifierObj = null;
        String importVerifierClassName = null;

        // The verifier's name attribute is a fully qualified class name; reflection needs that
        // class to have an accessible no-argument constructor.
        importVerifierClassName = verifierElement.getAttributeValue("name");
        if (importVerifierClassName == null) {
            importVerifierClassName = "com.quaretec.shr.eai.admin.test.resultverifiers.ImportDeploymentVerifier";
        }

        try {
            verifierObj = Class.forName(importVerifierClassName).newInstance();
        }
        catch (Exception ex) {
            // Any failure to load or instantiate the class is wrapped and rethrown, so it fails
            // the whole descriptor run, not just this test case.
            _log.error("EXP_VERIFIER_CLASS_NOT_FOUND", "Failed to find the verifier class", ex);
            throw new TestingFrameworkException("EXP_VERIFIER_CLASS_NOT_FOUND", "Failed to find the verifier class", ex);
        }

        Assert.assertTrue("ERROR: Test failure- Invalid Verfier specified",
                          (verifierObj != null));


        Assert.assertTrue(resultFileStreamWriter != null);
        Assert.assertTrue(verifierElement != null);
        Assert.assertTrue(deploymentElement != null);
        // The cast sits inside this try, so a class that is not an ImportVerifier is only logged,
        // as is any exception from verifyImport. Assertion failures are Errors, so they still
        // propagate.
        try {
            ((ImportVerifier) verifierObj).verifyImport(resultFileStreamWriter,
                                                        deploymentElement,
                                                        testCaseElement,
                                                        verifierElement);
        }
        catch (Exception e) {
            _log.error("EXP_IMPORT_VERIFICATION_FAILED", "Import verification failed for " + importVerifierClassName, e);
        }
    }

    private static void logVerify(
                                   PrintStream resultFileStreamWriter,
                                   Element testCaseElement) throws TestingFrameworkException {
        // An absent name attribute prints as "VERIFYING null".
        String testCaseName = testCaseElement.getAttributeValue("name");
        resultFileStreamWriter.println(" ");
        resultFileStreamWriter.println("=====================================================================");
        resultFileStreamWriter.println("VERIFYING " + testCaseName );
        resultFileStreamWriter.println("=====================================================================");
    }
}

/*
 * Verifies earlier import deployments by reading an XML deployment descriptor and running, for
 * each matching testcase, the ImportVerifier class named in its verifier element. Both test
 * methods ping the server first and only print a warning if it does not answer. Otherwise they
 * read the descriptor and result-file locations from instance variables and pass them, with a
 * server-state filter, to processImportDescriptor. That method opens one PrintStream on the result
 * file and hands it to every testcase, where logVerify writes a banner and verify then writes the
 * verifier's output below it. The stream is closed only after the last testcase.
 */
package com.quaretec.shr.eai.admin.test;

import com.quaretec.shr.eai.admin.test.resultverifiers.ImportVerifier;
import com.quaretec.shr.eai.admin.tools.DeploymentLoader;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.ServerPingingUtility;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;
import com.quaretec.shr.util.testing.TestingFrameworkException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class VerifyTestImportDeployments extends ServerSideEpnyTestCase {

    /**
     * Static logger used by the static helpers, which report verifier failures here instead of
     * failing the test.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(DeploymentLoader.class);
    
    public VerifyTestImportDeployments(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Runs only the testcases whose serverstate attribute equals "started", ignoring case.
     */
    public void testVerifyImportFunctionalityAppserverStarted() throws Exception {
        ServerPingingUtility spu = new ServerPingingUtility();
        boolean serverIsRunning = spu.checkIfServerRunning();
        if (serverIsRunning) {
            System.out.println("******** "+getName()+" ********");
            // Both locations come from getInstanceVariable; a null value fails the assertion
            // before any file is touched.
            String deploymentDescriptorLocation = getInstanceVariable("deployment_descriptor_location");
            assertTrue(deploymentDescriptorLocation != null);
            String resultfilelocation = getInstanceVariable("outputfilelocation");
            assertTrue("ERROR: Test failure- outputfilelocation cannot be null, must set attribute in xml", resultfilelocation != null);
            System.out.println("RESULTFILE"+resultfilelocation);
            processImportDescriptor(deploymentDescriptorLocation,"started",resultfilelocation);
        } else {
            System.out.println("WARNING: Skipping Verification if Tests, requires the server to be started");
        }
    }
    
    /**
     * Same flow with "stopped" as the filter; the ping check is identical, so this test does
     * nothing unless the server answers.
     */
    public void testVerifyImportFunctionalityAppserverStopped() throws Exception {
        ServerPingingUtility spu = new ServerPingingUtility();
        boolean serverIsRunning = spu.checkIfServerRunning();
        if (serverIsRunning) {
            System.out.println("******** "+getName()+" ********");
            String deploymentDescriptorLocation = getInstanceVariable("deployment_descriptor_location");
            assertTrue(deploymentDescriptorLocation != null);
            String resultfilelocation = getInstanceVariable("outputfilelocation");
            assertTrue("ERROR: Test failure- outputfilelocation cannot be null, must set attribute in xml", resultfilelocation != null);
            System.out.println("RESULTFILE"+resultfilelocation);
            processImportDescriptor(deploymentDescriptorLocation,"stopped",resultfilelocation);
        } else {
            System.out.println("WARNING: Skipping Verification if Tests, requires the server to be started");
        }
    }

    
    /**
     * Parses the descriptor and writes each verifier's report into the result file; both paths
     * pass through DeploymentUtil.filePathSubstitution before use.
     */
    private void processImportDescriptor(String deploymentDescriptorLocation,
            String processTestsWithServerState, 
            String resultFileLocation) throws TestingFrameworkException {

        PrintStream resultFileStreamWriter = null;
        
        assertTrue("deploymentDescriptorLocation cannot be null", deploymentDescriptorLocation != null);
        // Substitution happens before the existence check, so the check applies to the substituted
        // path.
        File deploymentDescriptor = new File(DeploymentUtil.filePathSubstitution(deploymentDescriptorLocation));
        assertTrue("Deployment Descriptor does not exist", deploymentDescriptor.exists());
        Document deploymentDescriptorDocument = JDOMUtils.getJdomDoc(deploymentDescriptor,false);
        Element deploymentsElement = deploymentDescriptorDocument.getRootElement();

        // If the result file cannot be opened, the FileNotFoundException is only logged and the
        // writer stays null, yet testcase processing below still runs with it.
        try {
            assertTrue("ERROR: Test failure-  resultFileLocation is null", resultFileLocation != null);
            resultFileLocation = DeploymentUtil.filePathSubstitution(resultFileLocation);
            assertTrue("ERROR: Test failure-  resultFileLocation is null", resultFileLocation != null);
            
            File resultFile = new File(resultFileLocation);
            assertTrue("ERROR: Test failure-  resultFile is null", resultFile != null);
            
            // FileOutputStream truncates an existing file, so each run replaces the previous
            // report rather than appending to it.
            resultFileStreamWriter =  new PrintStream(new FileOutputStream(resultFile));
            
        } catch (FileNotFoundException fnfe) {
            _log.error("EXP_RESULT_FILE_NOT_FOUND","Result file not found",fnfe);
        }    
        
        // getChild returns only the first deployment element under the root; its testcase children
        // are processed in document order.
        if (deploymentsElement != null) {
            Element deploymentElement = deploymentsElement.getChild("deployment");
            if (deploymentElement != null) {
                List testCaseElements = deploymentElement.getChildren("testcase");
                if ((testCaseElements != null) && (testCaseElements.size() > 0)) {
                    Iterator iterTestCase = testCaseElements.iterator();
                    while (iterTestCase.hasNext()) {
                        Element testCaseElement = (Element)iterTestCase.next();
                        processTestCaseElement(resultFileStreamWriter,deploymentElement, testCaseElement,processTestsWithServerState);
                    }
                }
            }
        }
        // Flushing and closing happen once after the loop, so verifiers write into the same open
        // stream and must leave it open.
        if (resultFileStreamWriter != null) {
            resultFileStreamWriter.flush();
            resultFileStreamWriter.close();
        }
        
    }
    
    /**
     * A testcase runs only if it has a verifier child, its enable attribute equals "true" and its
     * serverstate equals the requested state, both compared ignoring case. For example,
     * enable="TRUE" serverstate="Started" runs under the "started" test, while
     * serverstate="stopped" is skipped there.
     */
    private static void processTestCaseElement(PrintStream resultFileStreamWriter,
            Element deploymentElement,
            Element testCaseElement, 
            String processTestsWithServerState) throws TestingFrameworkException {

        if (testCaseElement != null) {
            Element verifierElement = testCaseElement.getChild("verifier");
            if (verifierElement != null) {
                boolean apply = false;
                String requestedStateAppServer = null;
                
                if (testCaseElement != null) {
                    apply = testCaseElement.getAttributeValue("enable").equalsIgnoreCase("true");
                    requestedStateAppServer = testCaseElement.getAttributeValue("serverstate");
                }
                if (apply & requestedStateAppServer.equalsIgnoreCase(processTestsWithServerState)) { 
                    logVerify(resultFileStreamWriter,testCaseElement);
                    verify(resultFileStreamWriter,deploymentElement,testCaseElement,verifierElement);
                }
            }
        } 
        
    }


    /**
     * Loads the class named by the verifier's name attribute, creates it through its no-argument
     * constructor, casts it to ImportVerifier and calls verifyImport with the shared stream and
     * the deployment, testcase and verifier elements.
     */
    private static void verify(PrintStream resultFileStreamWriter, Element deploymentElement, Element testCaseElement, Element verifierElement) throws TestingFrameworkException {
        Object verifierObj = null;
        boolean verifierInstantiated = false;
        
        String importVerifierClassName = verifierElement.getAttributeValue("name");
        assertTrue("ERROR: Test failure-  importVerifierClassName cannot be null ", importVerifierClassName != null);
        
        try {
            // Any lookup or instantiation failure is logged and rethrown as
            // TestingFrameworkException; processImportDescriptor does not catch it, so the
            // remaining testcases are not run.
            verifierObj = Class.forName(importVerifierClassName).newInstance();
            verifierInstantiated = (verifierObj != null);
        } catch (Exception ex) {
            _log.error("EXP_VERIFIER_CLASS_NOT_FOUND","Failed to find the verifier class", ex);
            throw new TestingFrameworkException("EXP_VERIFIER_CLASS_NOT_FOUND","Failed to find the verifier class",ex);
        }   

        assertTrue("ERROR: Test failure- Invalid Verfier specified", verifierInstantiated);
        
        boolean resultStreamPresent = resultFileStreamWriter != null;
        // Exceptions from the cast or from verifyImport are only logged, so one failing verifier
        // does not stop the following testcases; a class that is not an ImportVerifier ends up
        // here as a ClassCastException.
        try {
            assertTrue(resultStreamPresent);
            assertTrue(verifierElement != null);
            assertTrue(deploymentElement != null);
            
            ((ImportVerifier)verifierObj).verifyImport(resultFileStreamWriter, deploymentElement, testCaseElement, verifierElement);
         } catch (Exception e) {
            _log.error("EXP_IMPORT_VERIFICATION_FAILED","Import verification failed for "+importVerifierClassName,e);
         }
        
       }



    /**
     * Writes a blank line and a banner with the testcase name, so each verifier's output in the
     * result file is headed by the testcase it belongs to.
     */
    private static void logVerify(PrintStream resultFileStreamWriter,Element testCaseElement) throws TestingFrameworkException {
        
        String testCaseName = testCaseElement.getAttributeValue("name");
        resultFileStreamWriter.println(" ");
        resultFileStreamWriter.println("=====================================================================");
        resultFileStreamWriter.println("VERIFYING "+ testCaseName);
        resultFileStreamWriter.println("=====================================================================");
        
    }
    



}

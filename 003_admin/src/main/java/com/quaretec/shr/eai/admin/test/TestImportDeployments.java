/*
 * Runs deployment-import tests driven by an XML descriptor named by the
 * deployment_descriptor_location test variable, and logs each run to the file named by
 * outputfilelocation. processImportDescriptor walks each deployment element of the descriptor and
 * opens the log. It then hands the element to executeImport with the connection settings, or with
 * nulls when the requested server state is stopped. executeImport runs each enabled testcase whose
 * serverstate matches, importing its prerequisites and tests through SaveDeployment, then applies
 * the saved deployments once per element through ImportDeployment. Outcomes go both to the shared
 * log stream and to PASS or FAIL marker files written by writeDeploymentResultStatus.
 */
package com.quaretec.shr.eai.admin.test;

import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.tools.ImportDeployment;
import com.quaretec.shr.eai.admin.tools.SaveDeployment;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.ServerPingingUtility;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.EpnyTestCase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class TestImportDeployments extends EpnyTestCase {

	/**
	 * Logs under the DeploymentLoader class category; the class is looked up by name through
	 * classForName and cached in deploymentLoaderClass, which is still null when this initializer
	 * runs because static fields are set in textual order.
	 */
	private static ILoggerCategory _log = LoggerFactory
			.getInstance(TestImportDeployments.deploymentLoaderClass == null ? (TestImportDeployments.deploymentLoaderClass = classForName("com.quaretec.shr.eai.admin.tools.DeploymentLoader"))
					: TestImportDeployments.deploymentLoaderClass);

	/**
	 * Cache for the class object used as the logger category; filled by the _log initializer
	 * above.
	 */
	static Class deploymentLoaderClass;

	public TestImportDeployments(String name) {
		super(name);

	}

	public static void tearDownSuite(String testCaseClassName)
			throws Exception {
		// place code to be called after the test suite is torn down.
	}

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Runs the descriptor in started mode only when ServerPingingUtility reports a running server;
	 * otherwise it prints a warning and returns, so the test passes without importing anything.
	 */
	public void testImportFunctionalityAppserverStarted() throws Exception {

		System.out
				.println("**********************************************");
		System.out
				.println("Inside testImportFunctionalityAppserverStarted");
		System.out
				.println("**********************************************");

		String deploymentDescriptorLocation = super
				.getInstanceVariable("deployment_descriptor_location");
		assertTrue(deploymentDescriptorLocation != null);
		String resultfilelocation = super.getInstanceVariable("outputfilelocation");
		assertTrue("ERROR: Test failure- outputfilelocation cannot be null, must set attribute in xml", resultfilelocation !=null);
		
		boolean isServerRunning = ServerPingingUtility.checkIfServerRunning();

		if (isServerRunning) {
			processImportDescriptor(deploymentDescriptorLocation, "started", resultfilelocation);
		} else {
				System.out.println("WARNING: Skipping Tests... tests require server to be started");
		}
	}

	/**
	 * Runs the descriptor in stopped mode without pinging the server, so executeImport receives
	 * null url, user and password and imports only testcases whose serverstate is stopped.
	 */
	public void testImportFunctionalityAppserverStopped() throws Exception {

		String deploymentDescriptorLocation = super
				.getInstanceVariable("deployment_descriptor_location");
		assertTrue(deploymentDescriptorLocation != null);

		String resultfilelocation = super.getInstanceVariable("outputfilelocation");
		assertTrue("ERROR: Test failure- outputfilelocation cannot be null, must set attribute in xml", resultfilelocation !=null);

		processImportDescriptor(deploymentDescriptorLocation, "stopped", resultfilelocation);

	}

	/**
	 * Treats each child of the descriptor root as one deployment element; url, devurl, user and
	 * password are required on each even in stopped mode, where they are not passed on.
	 * File-opening and import failures are logged and rethrown as new exceptions carrying the same
	 * message, or the same error name and message.
	 */
	private void processImportDescriptor(
			String deploymentDescriptorLocation, String serverstate, String resultfilelocation) throws FileNotFoundException, EpiException {
		assertTrue("deploymentDescriptorLocation cannot be null", deploymentDescriptorLocation != null);
	
		// Locations may carry path placeholders, so each is passed through
		// DeploymentUtil.filePathSubstitution before a File is built.
		File deploymentDescriptor = new File(DeploymentUtil.filePathSubstitution(deploymentDescriptorLocation));
		assertTrue("Deployment Descriptor does not exist",deploymentDescriptor.exists());
	
		Document deploymentDescriptorDocument = JDOMUtils.getJdomDoc(deploymentDescriptor, false);
	
		Element deploymentsElement = deploymentDescriptorDocument.getRootElement();
		assertTrue(deploymentsElement != null);
	
		List deploymentElementList = deploymentsElement.getChildren();

		PrintStream resultFileStreamWriter = null;

		String url = null;
		String user = null;
		String password = null;

		System.out
				.println("=====================================================================");

		Element deploymentElement = null;

		Iterator iterDep = deploymentElementList.iterator();
		while (iterDep.hasNext()) {

			deploymentElement = (Element) iterDep.next();
			String productionUrl = deploymentElement.getAttributeValue("url");
			String developmentUrl = deploymentElement.getAttributeValue("devurl");


			assertTrue("ERROR: Test failure-  deployment element is null", deploymentElement != null);
			assertTrue("ERROR: Test failure-  devurl is null, invalid xml configuration", developmentUrl !=null);
			assertTrue("ERROR: Test failure-  url is null, invalid xml configuration", productionUrl !=null);

			// A production environment, as reported by TestUtilDeployments.isProductionEnv, uses
			// the url attribute; any other run targets devurl even when url is set.
			url = (TestUtilDeployments.isProductionEnv()==true)?productionUrl:developmentUrl;	

			user = deploymentElement.getAttributeValue("user");
			password = deploymentElement.getAttributeValue("password");

			assertTrue("ERROR: Test failure-  user is null, invalid xml configuration" ,user !=null);
			assertTrue("ERROR: Test failure-  password is null, invalid xml configuration", password != null);

			assertTrue("ERROR: Test failure-  resultFileLocation is null" , resultfilelocation != null);
			
			resultfilelocation = DeploymentUtil.filePathSubstitution(resultfilelocation);
			
			assertTrue("ERROR: Test failure-  resultFileLocation is null" , resultfilelocation != null);
			File resultFile = new File(resultfilelocation);

			assertTrue("ERROR: Test failure-  resultFile is null" , resultFile != null);

			try {
					// Only the first deployment element's opening truncates the result file;
					// later ones append.
					resultFileStreamWriter = new PrintStream(new FileOutputStream(resultFile, resultFileStreamWriter != null));

					System.out.println("=====================================================================");
					System.out.println("============================  REQUESTED SERVER STATE IS: " +  serverstate);
					System.out.println("============================  LOG IS: " + resultfilelocation);

					// Any value other than stopped, compared case-insensitively, counts as started
					// and passes the connection settings on.
					if (serverstate.equalsIgnoreCase("stopped")) {
						executeImport(resultFileStreamWriter, deploymentElement,null,null,null,"stopped");
					}else{									
						executeImport(resultFileStreamWriter, deploymentElement,url,user,password, "started");
					}

					// Closing after each deployment element leaves resultFileStreamWriter
					// non-null, which is what switches the next opening to append mode.
					resultFileStreamWriter.flush();
					resultFileStreamWriter.close();

			} catch (FileNotFoundException fnfe) {
				_log.error("EXP_RESULT_FILE_NOT_FOUND",
						"Result file not found", fnfe);
				throw new FileNotFoundException(fnfe.getMessage());
			} catch (EpiException ie) {
				_log.error(ie);
				throw new EpiException(ie.getErrorName(), ie.getErrorMessage());
			}
		}

	}

	

	/**
	 * Walks the testcase children of one deployment element in document order; only testcases with
	 * enable set to true count, and of those only ones whose serverstate equals state, ignoring
	 * case, are imported and logged as PASS. Any enabled testcase, matching or not, sets
	 * saveDeployment, so after the loop ImportDeployment.applyDeployment runs once for the element
	 * and its outcome goes to the log and to a saveDeployment marker file.
	 */
	private static void executeImport(PrintStream resultFileStreamWriter, Element deploymentElement, String url, String username, String password, String state) throws EpiException, FileNotFoundException   {
		


		String deploymentName = null;
		boolean hasPreRequisite = false;
		boolean saveDeployment = false;
		boolean commitDeployment = true;		

		try {

			List testcaseList = deploymentElement.getChildren("testcase");
			Iterator iter = testcaseList.iterator();

			while (iter.hasNext()) {
				Element testcaseElement = (Element)iter.next();
				Element prerequisiteElement = testcaseElement
						.getChild("prerequisite");

				// hasPreRequisite is not reset between testcases; a later testcase with no
				// prerequisite children still calls importPrerequisites, which then finds nothing
				// to import.
				if (prerequisiteElement != null) {
					hasPreRequisite = true;
				}
				String apply = testcaseElement.getAttributeValue("enable");
				// enable must be present and non-empty; any value other than true, ignoring case,
				// disables the testcase, so yes or 1 both skip it.
				assertTrue("ERROR: Test failure- apply attribute from xml cannot be null", apply != null);
				assertFalse("ERROR: Test failure- apply attribute from xml must be true or false", apply.equals(""));
				
				
				boolean applyDeployment = false;
				
				applyDeployment = apply.equalsIgnoreCase("true");

				if (applyDeployment) {
					saveDeployment = true;
					
// DEPLOYMENT REQUESTED SERVER STATE	
					String requestedStateAppServer = testcaseElement.getAttributeValue("serverstate");
					assertTrue("ERROR: Test failure- serverstate cannot be null, please set in xml file", requestedStateAppServer != null);
// NAME					
					deploymentName = testcaseElement.getAttributeValue("name");
					assertTrue("ERROR: Test failure-   name attribute cannot be null", deploymentName !=null);

// RUN ONLY WHEN THE REQUESTED SERVER STATE MATCHES
					if (requestedStateAppServer.equalsIgnoreCase(state)) {
						resultFileStreamWriter.println("******************************** ");
						if (hasPreRequisite == true) {
							importPrerequisites(resultFileStreamWriter, testcaseElement, url,username,password);

						}	
						importTest(resultFileStreamWriter, testcaseElement,url,username,password);

						resultFileStreamWriter.println(deploymentName + " "+ "########" +" "+"PASS");
						resultFileStreamWriter.println(" ");
		
					}
				}
			}
		} catch (DeploymentException de) {

			// A DeploymentException from any testcase ends the loop: the testcase whose name was
			// read last gets a FAIL marker holding the exception text, the log gets a FAIL line,
			// and the apply step below is skipped.
			_log.error(de);
			writeDeploymentResultStatus(deploymentName, false, de.toString());
			resultFileStreamWriter.println(deploymentName + " "+ "########" +" "+"FAIL");
			resultFileStreamWriter.println(" ");

			throw new DeploymentException(de.getErrorName(), de
					.getErrorMessage());
		}
// APPLY DEPLOYMENTS
		String saveDeploymentResultFile ="saveDeployment";
		try{
			System.out.println(
			"\n******************************** APPLY DEPLOYMENTS ");
			// Runs only when at least one testcase in this element was enabled; success writes a
			// saveDeployment.PASS marker and failure a saveDeployment.FAIL marker before
			// rethrowing.
			if (saveDeployment) {
				ImportDeployment.applyDeployment(url, username, password);
				writeDeploymentResultStatus(saveDeploymentResultFile, true, null);
				saveDeployment = false;
				resultFileStreamWriter.println("######## APPLIED DEPLOYMENTS: PASS");
			}
		} catch (DeploymentException de) {

			_log.error(de);
			resultFileStreamWriter.println("######## APPLIED DEPLOYMENTS: FAIL");
			writeDeploymentResultStatus(saveDeploymentResultFile, false, de.toString());
			throw new DeploymentException(de.getErrorName(), de
					.getErrorMessage());
		}		

	}

	
	/**
	 * Imports every prerequisite child of the testcase in order through
	 * SaveDeployment.saveDeployment, logging each resolved location first; each location must be
	 * present and non-empty, and the first DeploymentException skips the rest and propagates to
	 * executeImport.
	 */
	private static void importPrerequisites(PrintStream resultFileStreamWriter,
			Element testcaseElement, String url, String username, String password) throws DeploymentException {

		List testList = testcaseElement.getChildren("prerequisite");
		Iterator iter = testList.iterator();

		while (iter.hasNext()) {

			Element testElement = (Element) iter.next();

			String prerequisiteLocation = testElement.getAttributeValue("location");
			
            assertTrue("ERROR: Test failure-   location attribute cannot be null", prerequisiteLocation != null);
            assertFalse("ERROR: Test failure-  invalid location attribute", prerequisiteLocation.equals(""));

            prerequisiteLocation = DeploymentUtil.filePathSubstitution(prerequisiteLocation);

            System.out.println(
			"******************************** IMPORT PREREQUISITE     : "
					+ prerequisiteLocation);
             resultFileStreamWriter.println("PREREQUISITE : "+ prerequisiteLocation);
             SaveDeployment.saveDeployment(url, username, password,prerequisiteLocation,true);
		}

	}

	/**
	 * Imports each test child the same way as prerequisites, then writes a PASS marker named after
	 * the testcase; a failing import propagates before that marker is written, leaving only the
	 * FAIL marker from executeImport.
	 */
	private static void importTest(PrintStream resultFileStreamWriter, Element testcaseElement, String url, String username, String password) throws DeploymentException, FileNotFoundException {
	


		List testList = testcaseElement.getChildren("test");
		Iterator iter = testList.iterator();

		while (iter.hasNext()) {

			Element testElement = (Element) iter.next();

			String deploymentUnitLocation = testElement.getAttributeValue("location");
			
            assertTrue("ERROR: Test failure-   location attribute cannot be null", deploymentUnitLocation !=null);
            assertFalse("ERROR: Test failure-  invalid location attribute", deploymentUnitLocation.equals(""));

            deploymentUnitLocation = DeploymentUtil.filePathSubstitution(deploymentUnitLocation);

            resultFileStreamWriter.println("IMPORT TEST  : "+ deploymentUnitLocation);
			SaveDeployment.saveDeployment(url, username, password,	deploymentUnitLocation, true);

		}
		String deploymentName = testcaseElement.getAttributeValue("name");
		writeDeploymentResultStatus(deploymentName, true, null);
	}

	
	/**
	 * Creates or truncates a marker file named from the deployment name and status; for example,
	 * name orders with passed false gives orders.FAIL under the workdir out directory, containing
	 * msg or nothing when msg is null.
	 */
	private static void writeDeploymentResultStatus(String deploymentName, boolean passed, String msg) throws FileNotFoundException {

		    assertTrue("ERROR: Test failure-  must define attribute: name", deploymentName != null);

		    String status =  passed ? "PASS" : "FAIL";
		    String deploymentResultFileLocation = "[$install_root]/deploymentunits/deploymenttesting/workdir/out/"+deploymentName+"."+status;

			deploymentResultFileLocation = DeploymentUtil.filePathSubstitution(deploymentResultFileLocation);

			PrintStream deploymentResultWriter = new PrintStream(new FileOutputStream(deploymentResultFileLocation));

			if (msg != null) {
				deploymentResultWriter.println(msg);
			}

			deploymentResultWriter.flush();
			deploymentResultWriter.close();

	}    

	/**
	 * Turns a missing class into NoClassDefFoundError, so a failed lookup surfaces as an Error
	 * while this class and its logger initialize.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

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

import junit.framework.Assert;

import org.jdom.Document;
import org.jdom.Element;

/**
 * <code>TestExportDeployments</code>.
 * @summary This class saves and applies Deployment Units listed in a deployment descriptor
 * file to each application server the deployment unit is targeted for.
 * Results of the deployments per application server are written to a log file.
 * 
 */
public class TestExportDeployments extends EpnyTestCase {

	// Lazily loaded class used for the logger category
	static Class deploymentLoaderClass;
	/**
	 * The logger category is the DeploymentLoader class, not this test class. If that class cannot
	 * be loaded, this class fails to initialize.
	 */
	private static ILoggerCategory _log =
		LoggerFactory.getInstance(
			(deploymentLoaderClass == null ? (deploymentLoaderClass = TestExportDeployments.loadClass(
					"com.quaretec.shr.eai.admin.tools.DeploymentLoader")) : deploymentLoaderClass));
	
	/**
	 * @param name
	 */
	public TestExportDeployments(String name) {
		super(name);
	}
	/**
	 *
	 * @param testCaseClassName the test case class name
	 */
	public static void tearDownSuite(String testCaseClassName) throws Exception {
	}
    
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	/**
	 * Processes the deployment descriptor for a started application server;
	 * skipped when the server is not running.
	 */
	public void testExportFunctionalityAppserverStarted() throws Exception { 
	    // Both instance variables must be set. The descriptor path is checked again and expanded
	    // in processExportDescriptor.
	    String deploymentDescriptorLocation = super.getInstanceVariable("deployment_descriptor_location"); 
		Assert.assertTrue(deploymentDescriptorLocation != null);
		String resultfilelocation = super.getInstanceVariable("outputfilelocation"); 
		Assert.assertTrue("ERROR: Test failure- outputfilelocation cannot be null, must set attribute in xml" ,resultfilelocation != null);
		
		// If no server answers, testcases wanting the started state are skipped and the test
		// passes.
		boolean isServerRunning = ServerPingingUtility.checkIfServerRunning();
		if(isServerRunning){
		    processExportDescriptor(deploymentDescriptorLocation, "started",resultfilelocation); 
		}
		else{
		    System.out.println( "WARNING: Skipping Tests... tests require server to be started");
		}
	}
	
	/**
	 * Processes the deployment descriptor for a stopped application server.
	 */
	public void testExportFunctionalityAppserverStopped() throws Exception { 
	    String deploymentDescriptorLocation = super.getInstanceVariable("deployment_descriptor_location"); 
		Assert.assertTrue(deploymentDescriptorLocation != null);
		String resultfilelocation = super.getInstanceVariable("outputfilelocation"); 
		Assert.assertTrue("ERROR: Test failure- outputfilelocation cannot be null, must set attribute in xml" ,resultfilelocation != null);
						
		// There is no server check here. executeExport receives null url, user and password for
		// this state.
		processExportDescriptor(deploymentDescriptorLocation, "stopped", resultfilelocation); 
	}
	
	/**
	 * Processess deployment descriptor
	 * 
	 * @param deploymentDescriptorLocation location of the deployment descriptor
	 * @param serverstate requested server state, "started" or "stopped"
	 * @param resultFileLocation location of the result file
	 */
	private void processExportDescriptor(String deploymentDescriptorLocation, String serverstate, String resultFileLocation) {
		
	    Assert.assertTrue("deploymentDescriptorLocation cannot be null",deploymentDescriptorLocation!=null);
		/* 
		 * Get imports xml document
		 */ 
	    File deploymentDescriptor = new File(DeploymentUtil.filePathSubstitution(deploymentDescriptorLocation));
		// The descriptor must exist after path substitution, or the test fails before any
		// deployment is touched.
		Assert.assertTrue( "Deployment Descriptor does not exist",deploymentDescriptor.exists());
		
		Document deploymentDescriptorDocument =	JDOMUtils.getJdomDoc(deploymentDescriptor, false);
		//Get the root element of the deployment descriptor
		Element deploymentsElement = deploymentDescriptorDocument.getRootElement();
		//Get all the applications of the deployment.
		List deploymentElementList = deploymentsElement.getChildren();
		PrintStream resultFileStreamWriter = null;

	   /* 
		* Iterate over deployment tags and apply selected servers
		*
		*/
		System.out.println(
			"=====================================================================");

		// Each child of the root is one deployment element. It needs url, devurl, user and
		// password attributes even when the requested state is stopped.
		for (Iterator iterDep = deploymentElementList.iterator(); iterDep.hasNext();) {
			
			/*
			 * Assemble deployment unit location bases on Deployment Descriptor
			 */ 
			Element deploymentElement = (Element) iterDep.next();			
			// Get URL Prod and Dev
			String productionUrl = deploymentElement.getAttributeValue("url");
			String developmentUrl = deploymentElement.getAttributeValue("devurl");
			
			Assert.assertTrue("ERROR: Test failure-  deployment element is null",deploymentElement != null);
			Assert.assertTrue("ERROR: Test failure-  devurl is null, invalid xml configuration",developmentUrl != null);
			// TestUtilDeployments.isProductionEnv() chooses between url and devurl.
			Assert.assertTrue("ERROR: Test failure-  url is null, invalid xml configuration",productionUrl != null);
					
			// Based on production flag gebnerate correct URL for application server			
			String url =  TestUtilDeployments.isProductionEnv()? productionUrl : developmentUrl;	
									
			// Get username
			String user = deploymentElement.getAttributeValue("user");
			// Get pw
			String password = deploymentElement.getAttributeValue("password");
			Assert.assertTrue("ERROR: Test failure-  user is null, invalid xml configuration", user != null);
			Assert.assertTrue("ERROR: Test failure-  password is null, invalid xml configuration", password != null);
            
            Assert.assertTrue( "ERROR: Test failure-  resultFileLocation is null",resultFileLocation != null);
            // The substituted path is stored back into the parameter, so from the second element
            // on, substitution runs on the already expanded path.
            resultFileLocation = DeploymentUtil.filePathSubstitution(resultFileLocation);
	        Assert.assertTrue( "ERROR: Test failure-  resultFileLocation is null",resultFileLocation != null);
			File resultFile = new File(resultFileLocation);			
			Assert.assertTrue( "ERROR: Test failure-  resultFile is null",resultFile != null);

            // Each element reopens the same file; only the first opening truncates it, later ones append.
            // After the loop the file holds the results of all elements.
            try {
                // Create file stream to write results to
				resultFileStreamWriter = new PrintStream(new FileOutputStream(resultFile, resultFileStreamWriter != null));
                System.out.println(
                    "=====================================================================");
                System.out.println(
                ("============================  REQUESTED SERVER STATE IS: "
                 + serverstate));

                    System.out.println("============================  LOG IS: " + resultFileLocation);
                    
                    // Any state other than "stopped" (ignoring case) is treated as started and
                    // passes the credentials on.
                    if(serverstate.equalsIgnoreCase("stopped")){
                        
                        executeExport(resultFileStreamWriter,deploymentElement,null,null,null,"stopped");
                        
                    }else{
                        executeExport(resultFileStreamWriter,deploymentElement,url,user,password,"started");
                    }

                    // flush export resultFile
                    resultFileStreamWriter.flush();
                    // close output
                    resultFileStreamWriter.close();
                    
                } catch (FileNotFoundException fnfe) {
                    // A result file that cannot be opened is logged, and the loop moves on to the
                    // next element.
                    _log.error("EXP_RESULT_FILE_NOT_FOUND","Result file not found",fnfe);							
			    } catch (EpiException ie) {
                    _log.error(ie);	
                }
	      }		  
	}
	
	/** Saves the enabled testcases of a deployment element whose requested
	 * server state matches, then applies the saved deployments.
	 * 
	 * @param resultFileStreamWriter stream the results are written to
	 * @param deploymentElement Element that contains deployment code
	 * @param url the appserver url
	 * @param username the username from appserver
	 * @param password the password
	 * @param state requested server state
	 * @throws EpiException
	 */
	private static void executeExport(
		PrintStream resultFileStreamWriter,
		Element deploymentElement,
		String url,
		String username,
		String password,
		String state) throws EpiException {
		
		String deploymentName = null;
		// Once set, this stays true for later testcases too. For those, importPrerequisites just
		// finds no prerequisite children.
		boolean hasPreRequisite = false;
		// Any enabled testcase sets this, even one whose serverstate does not match.
		// applyDeployment then runs whenever at least one testcase is enabled.
		boolean saveDeployment = false;
		boolean commitDeployment = true;
		
		 try {

				//Iterate over XML testcases
				List testcaseList = deploymentElement.getChildren("testcase");
				for (Iterator iter = testcaseList.iterator(); iter.hasNext();) {
				
					// -- Get test elements
					Element testcaseElement = (Element) iter.next();
					
					// does test have prerequisite element
					Element prerequisiteElement = testcaseElement.getChild("prerequisite");
					if(prerequisiteElement != null){
					  hasPreRequisite = true;	
					}
					
					// -- shall we apply test to db
					String apply = testcaseElement.getAttributeValue("enable");
					// enable must be present and non-empty. Any value other than "true" (ignoring
					// case) leaves the testcase disabled.
					Assert.assertTrue("ERROR: Test failure- apply attribute from xml cannot be null" ,apply != null);
				    Assert.assertFalse("ERROR: Test failure- apply attribute from xml must be true or false" ,apply.equals(""));
                    
				    boolean applyDeployment = false;
				    applyDeployment = apply.equalsIgnoreCase("true");
					if(applyDeployment) {
                        
						//save deployment
						saveDeployment = true;
						
						// what is the state requested by the testcase
						String requestedStateAppServer = testcaseElement.getAttributeValue("serverstate");						
						Assert.assertTrue("ERROR: Test failure- serverstate cannot be null, please set in xml file",requestedStateAppServer != null);
											
						// Get deployment name	
						deploymentName = testcaseElement.getAttributeValue("name");
						Assert.assertTrue("ERROR: Test failure-   name attribute cannot be null",deploymentName!=null);		
						
						// The comparison ignores case, so "Started" matches "started".
						if(requestedStateAppServer.equalsIgnoreCase(state)){							
							resultFileStreamWriter.println("******************************** ");	
							
							
							// import prerequisite
							if(hasPreRequisite){
							   // Prerequisites are saved before the testcase's own tests.
							   importPrerequisites(resultFileStreamWriter, testcaseElement, url,username,password);	
							}
							// import test
							importTest(resultFileStreamWriter, testcaseElement, url,username,password);						
							// pass message					
						 	resultFileStreamWriter.println(deploymentName + " " + "########" + " PASS");
							resultFileStreamWriter.println(" ");						
						}							
									
					}	
				}
		 }catch(DeploymentException de){
				// A DeploymentException ends the loop, so later testcases are skipped.
				// deploymentName names the failing testcase, because it is set before that
				// testcase's imports run.
				_log.error(de);
				writeDeploymentResultStatus(deploymentName,false,de.toString());
			    resultFileStreamWriter.println(deploymentName + " " + "########" + " FAIL");
				resultFileStreamWriter.println(" ");					 
		 }
            
		 // Gives the status files workdir/out/saveDeployment.PASS or saveDeployment.FAIL.
		 String saveDeploymentResultFile = "saveDeployment";
		 try {
		 //apply deployments	  
		 System.out.println("\n******************************** APPLY DEPLOYMENTS ");
		 if(saveDeployment){
			 // Applies everything saved in this call in one step, after all testcases. It also
			 // runs after a testcase failure, and with null credentials in the stopped state.
			 ImportDeployment.applyDeployment(url,username, password);			 			
			 // write out result to config file for this fixture
			 writeDeploymentResultStatus(saveDeploymentResultFile,true,null);
             // reset flag
			 saveDeployment = false;
			
             resultFileStreamWriter.println("######## APPLIED DEPLOYMENTS: PASS");			 
		 }	
			
		}catch(DeploymentException de){
			_log.error(de);
			resultFileStreamWriter.println("######## APPLIED DEPLOYMENTS: FAIL");
            writeDeploymentResultStatus(saveDeploymentResultFile,false,de.toString()); 	
		}
	
		 
	}

	/** Saves the prerequisite deployment units of a testcase to the appserver.
	 * 
	 * @param resultFileStreamWriter stream the results are written to
	 * @param testcaseElement Element that contains the prerequisites
	 * @param url the appserver url
	 * @param username the username from appserver
	 * @param password the password
	 * @throws DeploymentException
	 */
	private static void importPrerequisites(
		PrintStream resultFileStreamWriter,
		Element testcaseElement,
		String url,
		String username,
		String password)
		
		throws DeploymentException {
						
			// Get all prerequisites from testcase
			List testList = testcaseElement.getChildren("prerequisite");
			//Iterate over XML prerequisite elements
			for (Iterator iter = testList.iterator(); iter.hasNext();) {
				
				// -- Import prerequisite files
				Element testElement = (Element) iter.next();
				// -- get file location
				String prerequisiteLocation = testElement.getAttributeValue("location");
				// location must be present and non-empty before path substitution.
				Assert.assertTrue("ERROR: Test failure-   location attribute cannot be null",prerequisiteLocation!=null);
				Assert.assertFalse("ERROR: Test failure-  invalid location attribute",prerequisiteLocation.equals(""));
				// -- path substitution
				prerequisiteLocation = DeploymentUtil.filePathSubstitution(prerequisiteLocation);
				    // Each prerequisite is saved to the appserver in document order. The first
				    // failure throws and stops the remaining ones.
				    System.out.println("******************************** IMPORT PREREQUISITE     : " +prerequisiteLocation);
				    resultFileStreamWriter.println("PREREQUISITE : " +prerequisiteLocation);
                    
					// save this deployment unit to the appserver
					SaveDeployment.saveDeployment(url, username, password, prerequisiteLocation, true);
		}	
}	
	/** Saves the test deployment units of a testcase to the appserver and
	 * writes a pass status file for the testcase.
	 * 
	 * @param resultFileStreamWriter stream the results are written to
	 * @param testcaseElement Element that contains the tests
	 * @param url the appserver url
	 * @param username the username from appserver
	 * @param password the password
	 * @throws DeploymentException
	 */
	private static void importTest(
		PrintStream resultFileStreamWriter,
		Element testcaseElement,
		String url,
		String username,
		String password)
		
		throws DeploymentException {
			
			// Get all tests from testcase
			List testList = testcaseElement.getChildren("test");
			//Iterate over XML tests elements
			for (Iterator iter = testList.iterator(); iter.hasNext();) {
				
				// -- Import test files
				Element testElement = (Element) iter.next();
				// -- get file location
				String deploymentUnitLocation = testElement.getAttributeValue("location");
				// location must be present and non-empty before path substitution.
				Assert.assertTrue("ERROR: Test failure-   location attribute cannot be null",deploymentUnitLocation!=null);
				Assert.assertFalse("ERROR: Test failure-  invalid location attribute",deploymentUnitLocation.equals(""));
				// -- path substitution
				deploymentUnitLocation = DeploymentUtil.filePathSubstitution(deploymentUnitLocation);
					resultFileStreamWriter.println("IMPORT TEST  : " +deploymentUnitLocation);
					// save this deployment unit to the appserver
					SaveDeployment.saveDeployment(url, username, password, deploymentUnitLocation, true);
			}
			// create fixture file
			String deploymentName = testcaseElement.getAttributeValue("name");
			// The PASS file is written only after every test unit has been saved. On a failure the
			// caller writes FAIL instead.
			writeDeploymentResultStatus(deploymentName,true,null);
		 
	}
	/**
	 * Writes a marker file named after the deployment and its status, holding msg when msg is
	 * given.
	 */
	private static void writeDeploymentResultStatus(String deploymentName, boolean passed, String msg){
		
		// -- file name
		Assert.assertTrue("ERROR: Test failure-  must define attribute: name" ,deploymentName!=null);
		
		// determine if pass or failed
		String status = passed ? "PASS": "FAIL";		
		
		// For name "unitA" and passed false this gives
		// "[$install_root]/deploymentunits/deploymenttesting/workdir/out/unitA.FAIL" before
		// substitution.
		String deploymentResultFileLocation = "[$install_root]/deploymentunits/deploymenttesting/workdir/out/" + deploymentName + "." + status;
		// -- get path substitution
		deploymentResultFileLocation = DeploymentUtil.filePathSubstitution(deploymentResultFileLocation);
		
		// An existing file is truncated. If the directory is missing, the exception is printed and
		// the test is not failed.
		try {
		   // -- print out result file stream
		   PrintStream deploymentResultWriter = new PrintStream(new FileOutputStream(deploymentResultFileLocation));
            
		   // -- result msg
		   if(msg != null){	
			 deploymentResultWriter.println(msg);
		   }
           // -- flush and close
		   deploymentResultWriter.flush();
		   deploymentResultWriter.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
				
	}
	/**
	 * The checked ClassNotFoundException is turned into an Error so this can be called from the
	 * static logger initializer.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException notFound) {
			throw new NoClassDefFoundError(notFound.getMessage());
		}
	}
}

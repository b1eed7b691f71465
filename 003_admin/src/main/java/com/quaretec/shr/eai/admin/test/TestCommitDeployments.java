package com.quaretec.shr.eai.admin.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.ServerPingingUtility;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * <code>TestCommitDeployments</code>.
 * @summary This class test commiting deployments
 * 
 */
public class TestCommitDeployments extends ServerSideEpnyTestCase {
	private static ILoggerCategory _log =
		LoggerFactory.getInstance(
			TestCommitDeployments.class);
	// Constructor
	public TestCommitDeployments(String pName) {
		super(pName);
	}

	/**
	 * 
	 * @return test
	 */
	public static Test suite() {
		// Building the suite from the class picks up every public test method, including test1.
		return new TestSuite(TestCommitDeployments.class);
	}
	
	/**
	 * 
	 * <code>test1</code>
	 *
	 * @throws Exception
	 */
	public void test1() throws Exception
	{
		// Only prints the test name and asserts nothing.
		System.out.println("CALLING "+ getName());

	}
	 
	/**
	 * 
	 * <code>testGetCommittedDeployments</code>
	 *
	 * @throws Exception
	 */
	public void testGetCommittedDeployments() throws Exception
	{
		String resultFileLocation = super.getInstanceVariable("outputfilelocation"); 
		Assert.assertTrue("ERROR: Test failure- outputfilelocation cannot be null, must set attribute in xml" ,resultFileLocation != null);
		Assert.assertTrue( "ERROR: Test failure-  resultFileLocation is null",resultFileLocation != null);
		resultFileLocation = DeploymentUtil.filePathSubstitution(resultFileLocation);
		Assert.assertTrue( "ERROR: Test failure-  resultFileLocation is null",resultFileLocation != null);
		File resultFile = new File(resultFileLocation);			
		Assert.assertTrue( "ERROR: Test failure-  resultFile is null",resultFile != null);
		// Opening the stream creates or truncates the result file before the server check. A
		// skipped run therefore leaves an empty file.
		PrintStream resultFileStreamWriter = new PrintStream(new FileOutputStream(resultFile));		  
	  
		ServerPingingUtility serverPingingObj = new ServerPingingUtility();
		// When no server answers, the test only prints a warning and still passes.
		boolean isServerRunning = serverPingingObj.checkIfServerRunning();  
		
		// If server is running continue processing
		if(isServerRunning){
		  
		  reportCommittedDeployments(resultFileStreamWriter);
		 
		}
		else{
			System.out.println( "WARNING: Skipping Tests... tests require server to be started");  
		}
		// flush resultFile
		resultFileStreamWriter.flush();
		// close output
		resultFileStreamWriter.close();
	}
	/**
	 * 
	 * <code>testCommitDeployments</code>
	 *
	 * @throws Exception
	 */
	public void testCommitDeployments() throws Exception
	{
		String resultFileLocation = super.getInstanceVariable("outputfilelocation"); 
		Assert.assertTrue("ERROR: Test failure- outputfilelocation cannot be null, must set attribute in xml" ,resultFileLocation != null);
		Assert.assertTrue( "ERROR: Test failure-  resultFileLocation is null",resultFileLocation != null);
		resultFileLocation = DeploymentUtil.filePathSubstitution(resultFileLocation);
		Assert.assertTrue( "ERROR: Test failure-  resultFileLocation is null",resultFileLocation != null);
		File resultFile = new File(resultFileLocation);			
		Assert.assertTrue( "ERROR: Test failure-  resultFile is null",resultFile != null);
		PrintStream resultFileStreamWriter = new PrintStream(new FileOutputStream(resultFile));		  
	  
		ServerPingingUtility serverPingingObj = new ServerPingingUtility();
		boolean isServerRunning = serverPingingObj.checkIfServerRunning();  
		
		// If server is running continue processing
		if(isServerRunning){
		  
		  // The commit runs first so that the report after it also lists units committed in this
		  // run.
		  commitDeployments(resultFileStreamWriter);
		  reportCommittedDeployments(resultFileStreamWriter);
		 
		}
		else{
			System.out.println( "WARNING: Skipping Tests... tests require server to be started");  
		}
		// flush resultFile
		resultFileStreamWriter.flush();
		// close output
		resultFileStreamWriter.close();
	}	
	/**
	 * 
	 * <code>commitDeployments</code>
	 * @summary Commits the deployments that have been applied successfully and writes
	 * their bio info to the passed stream.
	 *
	 * @param outStreamWriter
	 */
	private static void commitDeployments( PrintStream outStreamWriter) {
		
		BioService bs = null;
		UnitOfWork uow = null;
		BioCollection collection = null;		
		Bio bio = null ;	
		
		try {

			// -- Get deployments that have been applied successfully on a server
			String duName = "e_deployment_unit";
			// Builds "EXISTS ds IN e_deployment_unit.e_deployment_servers__e_deployment_unit_id :
			// (ds.is_success= 1)". It selects units with at least one server row marked
			// successful.
			String queryExpression = "EXISTS ds IN "+duName+"."+"e_deployment_servers__e_deployment_unit_id"+" : "+ "(" + "ds."+"is_success"+"= 1)";
			Query query = new Query(duName, queryExpression, null);
			System.out.println("EXPRESSION: " + query.getQueryExpression());
			bs = BioServiceUtil.getBioService();
			uow = bs.getUnitOfWork();
			collection = uow.findByQuery(query);

			// -- Get deployment names of collection bio's
			Object[] deploymentNames = collection.getAttributes(new String[]{"deployment_name"});
			
			// If collection is empty return error
			if (collection == null || collection.size() <= 0){
				// An empty result is reported as FAIL, and the finally block still releases the
				// unit of work and the service.
				outStreamWriter.println("######## COMMIT DEPLOYMENTS: FAIL ** No Deployments Found  in "+duName+" **");
				return;
			}				
			
			String deploymentName = null;
			
			// Get and iterate over deployment names and display them
			for (int i = 0; i < deploymentNames.length; i++) {

				deploymentName = (String) ((Object[]) deploymentNames[i])[0];		    
				System.out.println("DeploymentName = "+deploymentName );
			}			

			// Iterate over collection and commit each deployment unit
			for (int i = 0; i < collection.size(); i++) {
 			    bio  = collection.elementAt(i);
				if (bio != null) {
                    
					// assertTrue throws a JUnit assertion error, which the EpiException handlers
					// below do not catch. A missing service therefore fails the test after the
					// finally block runs.
					EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
					AdminService adminService = (AdminService) mgr.getLocalService("DeploymentService");
					assertTrue(adminService != null);
					adminService.commitDeploymentUnit(bio);
					
					// -- Display Apply & Sync status for bio
					writeBio(outStreamWriter, bio);	
					
				}
			}
			
			// Make sure some bio's where retrieved from find operation and
			// display pass msg
			if(collection.size() > 0){
              outStreamWriter.println("######## COMMIT DEPLOYMENTS: PASS");
			}else{
	            outStreamWriter.println("######## COMMIT DEPLOYMENTS: FAIL");
			}
		}
		catch (EpiDataException ed) {
            // Failures go only to the result file and are not rethrown, so the calling test still
            // passes.
            outStreamWriter.println("######## COMMIT DEPLOYMENTS: FAIL");
			ed.printStackTrace(outStreamWriter);
			return;
		}
		catch (EpiException e) {
            outStreamWriter.println("######## COMMIT DEPLOYMENTS: FAIL");
            e.printStackTrace(outStreamWriter);
            return;
		}
		finally {
			// Release the unit of work and the bio service
			if (uow != null) {
				// The unit of work is closed before the service it came from is cleaned up.
				uow.close();
				uow = null;
			}            
			if (bs != null) {
				bs.cleanup();
				bs = null;
			}
			
		}
	} 
	
	/**
	 * 
	 * <code>reportCommittedDeployments</code>
	 * @summary Reports all deployments that have been committed in db.
	 *
	 * @param outStreamWriter
	 */
	private static void reportCommittedDeployments(
		PrintStream outStreamWriter) {
		
			BioService bs = null;
			UnitOfWork uow = null;
			BioCollection collection = null;		
			Bio bio = null ;	
			
			try {
			// -- Only retrieve deployments that have been committed
			String duName = "e_deployment_unit";
			// Builds "e_deployment_unit.is_committed_to_sync= 1". An empty result writes nothing
			// to the file.
			String queryExpression = duName+"."+"is_committed_to_sync"+"= 1";
			Query query = new Query(duName, queryExpression, null);
			System.out.println("EXPRESSION: " + query.getQueryExpression());
			bs = BioServiceUtil.getBioService();
			uow = bs.getUnitOfWork();
			collection = uow.findByQuery(query);
							
			// Iterate over collection and write out each bio
			for (int i = 0; i < collection.size(); i++) {
	 			    bio  = collection.elementAt(i);
					if (bio != null) {
	                    
						// -- Display Apply & Sync status for bio
						writeBio(outStreamWriter, bio);	
						
					}
				}

		}
		catch (EpiDataException ed) {
			// Errors are printed to the result file only, and the caller carries on.
			ed.printStackTrace(outStreamWriter);
			return;
		}
		catch (EpiException e) {
			    e.printStackTrace(outStreamWriter);
				return;
		}
		finally {
			// Release the unit of work and the bio service
			if (uow != null) {
				uow.close();
				uow = null;
			}            
			if (bs != null) {
				bs.cleanup();
				bs = null;
			}
			
		}
	}
	
	
	/**
	 * 
	 * <code>writeBio</code>
	 * @summary Writes the apply and commit status of a committed bio.
	 *
	 * @param resultFileStreamWriter
	 * @param bio
	 */
	private static void writeBio(PrintStream resultFileStreamWriter,Bio bio) {
				
		try {
			
			// Both flags are read as Integer, where 1 means set. A missing attribute gives a
			// NullPointerException, which the EpiException handler does not catch.
			Integer applyDu = (Integer)bio.get("apply_deployment_unit");
			Integer syncDu = (Integer)bio.get("is_committed_to_sync");
			
			Boolean apply = new Boolean(applyDu.equals(new Integer(1)));
			Boolean sync = new Boolean(syncDu.equals(new Integer(1)));
			
			// Only committed bios are written. APPLY prints as true or false.
			if(sync){
				
				String msg1 = "COMMITTED =>" + bio.get("deployment_name").toString();
				String msg2 = "             TARGET => " + bio.get("deployment_target").toString() + " APPLY  => " + apply.toString()+ " COMMIT => " +sync.toString();
	
				// write out results to terminal
				System.out.println("============================ " + msg1);
	        
				// Write out results to file ref
	            resultFileStreamWriter.println(msg1);	                   
	            // Flushing after each bio keeps the rows already written if a later bio fails.
	            resultFileStreamWriter.println(msg2);	
	            
	            // flush result stream
	            resultFileStreamWriter.flush();				
			}
		} catch (EpiException e) {
            e.printStackTrace(resultFileStreamWriter);
		}

	}	
	/**
	 * 
	 * <code>setUp</code>
	 *
	 * @throws Exception
	 * @see junit.framework.TestCase#setUp()
	 */
	public void setUp() throws Exception {
		super.setUp();
	}

}

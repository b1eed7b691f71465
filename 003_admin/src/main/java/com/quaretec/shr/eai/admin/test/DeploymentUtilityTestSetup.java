package com.quaretec.shr.eai.admin.test;

import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.test.positive.SliceDeploymentTest;
import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.File;
import java.sql.Connection;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * JUnit suite for the deployment utility tests. It has methods that are run once each around the entire suite:
 * <code>setUpSuite()</code> and <code>tearDownSuite()</code>.
 */
public class DeploymentUtilityTestSetup extends TestSuite {
	
	/**
	 * Ends with a separator, so module file names are appended directly.
	 */
	public static final String DEPLOYMENT_TEST_DIRECTORY  = AdminServiceConstants.SHARED_ROOT +
    											        File.separator+"schema"+File.separator+"modules"+File.separator+"test"+
    											        File.separator+"eai"+File.separator;
	
    // EPDM Module load manager
    public static ModuleLoad loadModule;

    // An initialization boolean
    public static boolean haveSetupAtLeastOnce = false;

    /**
     * Standard constructor
     *
     * @param theName      The <code>String</code> name representing the test unit
     */
    public DeploymentUtilityTestSetup(String theName) {
        super(theName);
    }
    
    /**
     * Setup routine for the entire suite. Loads the test deployment module into the application.
     */
    public static synchronized void setUpSuite() {
        // Failures are only printed and not rethrown. On failure haveSetupAtLeastOnce keeps its
        // previous value.
        try {
            // Allocate the Module loader
            if(loadModule == null){
                // Created lazily and reused by tearDownSuite. The application name comes from the
                // "application.name" system property.
                loadModule = new ModuleLoad(System.getProperty("application.name"));
            }
            
            // Load the test deployment module
            String eaiName = DEPLOYMENT_TEST_DIRECTORY+"test_deployment.ebm";
            // The same module file is removed again in tearDownSuite.
            loadModule.loadModule(eaiName);
            
            // Must be at least setup once 
            haveSetupAtLeastOnce = true;
        } catch(Exception ee) {
        	ee.printStackTrace();
        };
    }

    /**
     * This is a convenience methods to tear down all data specifically added for testing. The actual database is not deleted.
     */
    public static synchronized void tearDownSuite() {
       	// Closed in finally on every path, even when the delete fails.
       	Connection conn=null;
        try {
            String dataModel = System.getProperty("application.name");
            if(loadModule == null){
                loadModule = new ModuleLoad(dataModel);
            }

            conn = DBFactory.getInstance().getConnectionForApplication(dataModel);
            
            // Removes the rows loaded from the same module file used by setUpSuite. The flag is
            // reset only if this succeeds.
            loadModule.deleteExisting(DEPLOYMENT_TEST_DIRECTORY+"test_deployment.ebm", conn, 0);

            haveSetupAtLeastOnce = false;
        } catch(Exception ee) {
            ee.printStackTrace();
        }finally{
        	SQLFactory.safeClose(conn);
        }
    }

    /**
     * If you want to run the test object inside of Junit as a suite this method creates a test suite of available tests.
     * 
     * @return	The compiled <code>TestSuite</code> of tests for this domain
     */ 
    public static Test suite() {
        TestSuite suite = new TestSuite();
        // The suite holds only this one test.
        suite.addTest(new SliceDeploymentTest("testApplyUptodataSlice"));
        
        return suite;
    }
}

/*
 * Runs the service end to end through FistClient and checks its output: a scenario file is
 * generated from the descriptor below and compared line by line with a master copy. The output
 * file is deleted before and after each test, so a file left by an earlier run can neither pass
 * nor break the comparison.
 */
package com.quaretec.shr.qa.fist.svc.test;

import com.quaretec.shr.qa.fist.proto.IFistConstants;
import com.quaretec.shr.qa.fist.proto.util.FistUtil;
import com.quaretec.shr.qa.fist.svc.FistClient;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FistServiceTest extends ServerSideEpnyTestCase
implements IFistConstants {

    //data files
    public static final String TEST_DATA_ROOT = "S:\\Shared\\Services\\src\\com\\epiphany\\shr\\qa\\fist\\proto\\transl\\test\\data\\";
   
    public static final String TEST_PROP_FILE = TEST_DATA_ROOT + "transl_test_props.xml";
    public static final String SCENARIO_INFILE = TEST_DATA_ROOT + "OcelotScenario.xml";
    public static final String SCENARIO_OUTFILE = TEST_DATA_ROOT + "FistSvcOcelotScenario.js";
    public static final String MASTER_SCENARIO_FILE = TEST_DATA_ROOT + "MasterFistSvcOcelotScenario.js";

    //test descriptors and corresponding args	
    public static final String TEST_DESCRIPTOR = 
		"<Test>\n  <TestCase ts_test_id=\"1\" ts_name=\"SvcTest\" "+
		"ts_rsrc_name=\"" + SCENARIO_INFILE + 
		"\" ts_exec_status=\"Running\" "+
		"ts_description=\"Testing Fist Svc\" rn_run_id=\"1712\" "+
		"rn_run_name=\"SvcTestRun\"/>\n</Test>";
	/**
	 * Passed to FistClient.main ahead of TEST_DESCRIPTOR, which is the XML of one test case whose
	 * resource is SCENARIO_INFILE.
	 */
	public static final String CLIENT_ARG =	"-desc";
	
    public FistServiceTest(String testName){
        super(testName);
    }

    public void setUp() throws Exception {
        super.setUp();
		cleanGeneratedFile();
    }

    public void tearDown() throws Exception {
        super.tearDown();
		cleanGeneratedFile();
    }

    // Run a test from a descriptor and compare the generated scenario with the master
    public void testTestDescRunTest(){		
        try {
		FistUtil.setFistProps(TEST_PROP_FILE);
		// Set to the same path that the comparison below reads, before the client runs.
		System.setProperty("fist.scenario.outfile",SCENARIO_OUTFILE);
		FistClient.main(
			new String[]{CLIENT_ARG,TEST_DESCRIPTOR}
		);
		BufferedReader brMaster = new BufferedReader(new FileReader(MASTER_SCENARIO_FILE));
		BufferedReader brGenerated = new BufferedReader(new FileReader(SCENARIO_OUTFILE));
		String CurrMastLine = null;
		String CurrGenLine = null;
		// Each master line must match the generated line at the same position; for a master of
		// three lines and a generated file of four, the loop passes and the extra read after it
		// fails.
		while((CurrMastLine = brMaster.readLine()) != null) {
			CurrGenLine = brGenerated.readLine();
			assertNotNull("Generated File has fewer lines than master",CurrGenLine);
			assertEquals("Invalid line if generated file.",CurrMastLine,CurrGenLine);
		}
		CurrGenLine = brGenerated.readLine();
		assertNull("Generated File has more lines than master",CurrGenLine);
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("\nError: "+e.toString());
        }
    }


    // Title:Test the service from a wrap generated from a file
    // Description: Not applicable
    public void testPropFileRunTest() {
	
    }


    // Title:Test of runTest() with no translate extensions
    public void testNoTranslateExtensions() {
    }

	// Utility method 
	private void cleanGeneratedFile() throws Exception{
		File fGen = new File(SCENARIO_OUTFILE);	
		// delete returns false without throwing when the file is absent, so the cleanup before the
		// first run has nothing to remove and still succeeds.
		fGen.delete();
	}

}

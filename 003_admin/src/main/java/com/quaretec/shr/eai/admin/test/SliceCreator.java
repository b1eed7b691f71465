package com.quaretec.shr.eai.admin.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.sf.EpnyServiceMessage;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.slice.SliceCreatorService;
import com.quaretec.shr.slice.SliceRequest;
import com.quaretec.shr.slice.SliceState;
import com.quaretec.shr.slice.SliceUtils;
import com.quaretec.shr.slice.test.SlicerTest;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.startup.EpnyServiceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Requests a mobile slice for the configured agent, polls until it leaves the requested or
 * creating state, and writes a params entry for it to a descriptor file. The first, middle and
 * last tests build one file across several runs: first truncates the file and opens the root,
 * middle appends, and last appends and closes the root.
 */
public class SliceCreator extends SlicerTest {
	
	private static ILoggerCategory _log = LoggerFactory.getInstance(SliceCreator.class);
	
	// instance variables
	String            slicename                 = null;
	/**
	 * Becomes true only when the sync attribute equals "true", ignoring case.
	 */
	boolean           sync                      = false;
    String            slicedescriptorlocation   = null; //the filename

    String            agent                     = null; 

    Bio               sliceBio                  = null;
    String 			  sliceDbName			 	= null;
    /**
     * Null until checkSliceCreated runs; element() then records the state as FAILED.
     */
    Integer			  sliceState			 	= null;
    
    
    //slice file descriptor
    SliceXmlFile      sliceDescriptor  = null; 
 
    /**
     * Standard constructor
     *
     * @param pName      The <code>String</code> name representing the test unit
     */
    public SliceCreator(String pName) { 
		super(pName);
    }
    
    /**
     * Compiles a suite of tests from the test case class specified and returns it. Use this method when running from within a Junit test.
     * 
     * @return		The formed <code>TestSuite</code>
     */
    public static Test suite() {
    	return new TestSuite(SliceCreator.class);
    }

    /**
     * Must run before the middle and last tests that use the same output file, because open()
     * truncates it.
     */
    public void testRequestFirstMobileSlice() throws Exception {
        
        requestMobileSlice();			//request the mobile slice

        sliceDescriptor = new SliceXmlFile(slicedescriptorlocation);
        
        if (sliceDescriptor != null) {
        	sliceDescriptor.open();

        	sliceDescriptor.write(sliceDescriptor.header());
        	sliceDescriptor.write(sliceDescriptor.element());
        	sliceDescriptor.close();

        	// Asserts only after the entry is written, so a slice that did not reach CREATED is
        	// still recorded in the file.
        	continueTesting();
        }
        
    } 

    public void testRequestMiddleMobileSlice() throws Exception {

    	requestMobileSlice();					//request the mobile slice

        sliceDescriptor = new SliceXmlFile(slicedescriptorlocation);
        
        if (sliceDescriptor != null) {
        	// Append mode keeps the entries written by earlier runs.
        	sliceDescriptor.openWithAppend();
        	sliceDescriptor.write(sliceDescriptor.element());
        	sliceDescriptor.close();

        	continueTesting();
        }
    } 
    
    public void testRequestLastMobileSlice() throws Exception {
    
    	requestMobileSlice();			//request the mobile slice

    	sliceDescriptor = new SliceXmlFile(slicedescriptorlocation);
    	
    	if (sliceDescriptor != null) {
    		sliceDescriptor.openWithAppend();
    		sliceDescriptor.write(sliceDescriptor.element());
    		// Closes the root element opened by testRequestFirstMobileSlice.
    		sliceDescriptor.write(sliceDescriptor.trailer());
    		sliceDescriptor.close();
    		
    		continueTesting();
    	}
    } 

    
    /**
     * Writes a complete single-entry file in one run and does not assert the slice state.
     */
    public void testRequestMobileSlice() throws Exception {
        
    	checkSliceCreatorService();		//check slice creator service		
        requestMobileSlice();			//request the mobile slice

        sliceDescriptor = new SliceXmlFile(slicedescriptorlocation);
        
        if (sliceDescriptor != null) {
        	sliceDescriptor.open();

        	sliceDescriptor.write(sliceDescriptor.header());
        	sliceDescriptor.write(sliceDescriptor.element());
        	sliceDescriptor.write(sliceDescriptor.trailer());
        	sliceDescriptor.close();
        }
        
    } 
    
    
    /**
     * add ability to verify that slice creator is properly configured
     */
    public void checkSliceCreatorService() throws Exception {

        SliceCreatorService _svc = null;
    	boolean hasError = false;

        System.out.println("*********************************************");
        System.out.println("Checking SliceCreator Service Status");
        System.out.println("*********************************************");
        
        try {
            // Only EpiException is wrapped below; the plain Exceptions thrown in this block
            // propagate unchanged.
            _svc = (SliceCreatorService) EpnyServiceManagerServer.getInstance().getStartupService( "SliceCreatorService" );
            
            hasError = _svc.hasConfigurationErrors(); // let's check the service, first
            
            // also check the server startup message, just to make sure
        	HashMap _services = EpnyServiceManagerServer.getInstance().getServiceStartupInfo();
            
	        String _svcName = "SliceCreatorService";
	        EpnyServiceInfo info = (EpnyServiceInfo) _services.get( _svcName );
	        if (info==null){
	            throw new Exception("Error : Check Slicer Creator Service, It's probably not running");
	        }
	        
	        if (info.serviceStartupMessages!=null){
	            // Any startup message fails the check, and only the first message becomes the
	            // exception text.
	            EpnyServiceMessage msg = (EpnyServiceMessage) info.serviceStartupMessages.get(0);
	            throw new Exception(msg.getMessage());
	        }
            
        } catch (EpiException e) {
            throw new EpiException("EXP_SLICEACTIONEXTENSIONSLICERSERVICECONFIGURATION", "Error while checking slice creator service configuration", e);
        }
        
        
		// Reached only if the startup info checks above passed.
		if (hasError) {
			throw new Exception("Error in slice configuration");
		}

    }
    
    
    /**
     * request a slice using the slice request bio
     * 
     */
    public void requestMobileSlice() throws Exception {
        // uow is used to read the agent and replica; uow2 is used to create and save the slice
        // bio.
        UnitOfWork uow = null;
        UnitOfWork uow2 = null;
        BioService bs = null;
        
        try {
            bs = BioServiceUtil.getBioService();
            uow = bs.getUnitOfWork();

            /* Requested Slice */
            SliceRequest request = new SliceRequest();
            
            // agent is the name read in parseXml.
            Bio qaAgent = getAgentByName(uow, agent);
            String agentId   = (String) qaAgent.get("agent_id");
            String agentName = (String) qaAgent.get("agent_name");

            
            request.setAgentId(agentId);
            request.setReplicaId(SliceUtils.getReplica(uow, agentId, agentName).getID());

            uow2 = bs.getUnitOfWork();
            sliceBio = uow2.createBio("e_slice");
            request.copyTo(sliceBio);
            uow2.save();
            
            // Read after the save. This value keys the polling query in checkSliceCreated and the
            // packagename attribute in the descriptor.
            sliceDbName = (String) sliceBio.get("db_name"); //db_name of the slice
            
            System.out.println("AGENT ID      : " + agentId);
            System.out.println("AGENT NAME    : " + agentName);
            System.out.println("SLICE DB NAME : " + sliceDbName);
            
            // check for the slice to be created 
            checkSliceCreated();
            
        } finally {
            if (uow != null)
                uow.close();
            if (bs != null)
                bs.cleanup();
        }
    }    

 
    /**
     * Reads the XML attributes before each test method, so every test sees the configured values.
     */
    public void setUp() throws Exception { 
    	super.setUp();
    	parseXml();
    }
    
    public void continueTesting() {
    	// sliceState must already be set by checkSliceCreated; the message is built from it before
    	// the comparison.
    	assertTrue("Slice creation failure, result: "+sliceState.toString(), sliceState.equals(SliceState.CREATED.getValue()));
    }
    
    public void parseXml() throws Exception {

		// Placeholder substitution runs before the null assertion below.
		slicedescriptorlocation = DeploymentUtil.filePathSubstitution(super.getInstanceVariable(AdminTestConstants.ATTR_OUTPUTFILELOCATION));
		slicename        = super.getInstanceVariable(AdminTestConstants.ATTR_SLICE_NAME);
 
		String applysync = super.getInstanceVariable(AdminTestConstants.ATTR_SLICE_SYNC);
		agent            = super.getInstanceVariable(AdminTestConstants.ATTR_AGENT);

		if (applysync!=null) {
			sync = applysync.equalsIgnoreCase("true");
		}
	
		assertTrue(AdminTestConstants.ERROR_TEST+ AdminTestConstants.ATTR_OUTPUTFILELOCATION + " cannot be null, must set attribute in xml", slicedescriptorlocation!=null);      
		assertTrue(AdminTestConstants.ERROR_TEST+ AdminTestConstants.ATTR_SLICE_NAME        + " cannot be null, must set attribute in xml", slicename!=null);
		assertTrue(AdminTestConstants.ERROR_TEST+ AdminTestConstants.ATTR_AGENT   		 + " cannot be null, must set attribute in xml", agent!=null);
    }
    
    /**
     * check if the slice is created
     * 
     *  if not, wait until it's done, or you timed out
     */
    public void checkSliceCreated() throws Exception {
		// Worked numbers: one 30 s wait up front, then polls while countms < 750,000. That gives
		// at most 25 polls, each followed by a 30 s sleep, or about 26 × 30 s = 13 minutes in the
		// worst case.
		int ms = 30000;				//30 second polling
		int timeout = 25 * ms;		//25 polls
		int countms = 0;
		
		Thread.sleep(ms); //let's give it at least 30 seconds
		
		BioService bs = null;
        BioCollection collection = null;
        Bio bio = null;
        UnitOfWork uow = null;

        String expression = "(e_slice.db_name='"+sliceDbName+"')"; //slice name
        Query sliceQuery = new Query("e_slice", expression, null);
		
		// Seeded with CREATING so the loop polls at least once. It continues while the state is
		// REQUESTED or CREATING.
		sliceState = SliceState.CREATING.getValue();
		while ((countms < timeout) && 
			   (sliceState.equals(SliceState.REQUESTED.getValue()) ||
			   	sliceState.equals(SliceState.CREATING.getValue())
			   )
			  ) {
		   	
		   	try {
		   		// Counted before the query, so every poll uses up part of the timeout.
		   		countms += ms;
		   		
	   			bs = BioServiceUtil.getBioService();
	   			uow = bs.getUnitOfWork();
	   			collection = uow.findByQuery(sliceQuery);
	   			
	   			// If no slice row is found, the state is unchanged and the next poll tries again.
	   			if (collection != null) {
	   				bio = collection.elementAt(0);
	   				if (bio != null) {
	   					sliceState = (Integer) bio.get("state");
	   			   		System.out.println("DBNAME:"+bio.get("db_name"));
	   			   		System.out.println("STATE :"+sliceState);
	   				}
	   		   	}   			
		   	} finally {
		   		// A fresh service and unit of work are used for each poll and released before the
		   		// sleep.
		   		if (uow != null) {
			   	    uow.close();
			   	    uow = null;
		   		}
		   		
		   	    if (bs != null) {
		   	        bs.cleanup();
		   	        bs = null;
		   	    }
		   	}
		   	
		   	Thread.sleep(ms); //wait before the next poll
		}
		
		// On timeout the printed state can still be REQUESTED or CREATING.
		System.out.println(AdminTestConstants.FORMAT_BAR_LEFT + sliceState.toString() + " Slice " + AdminTestConstants.FORMAT_BAR_RIGHT);
    }
    
    /**
     * represent the slice xml file and methods
     * 
     */
    public class SliceXmlFile {

       	String      slicefilename = null;
        File        file          = null;
		PrintStream sliceXmlWriter = null;
        boolean     fileExists;

        /**
         * Prepares the object for file writing
         * 
         * @param name      The filename of the <code>String</code> representation of a
         *                   file
         */
        public SliceXmlFile(String name) {
            super();
            slicefilename = name;
            Assert.assertTrue(AdminTestConstants.ERROR_TEST + "xml filename cannot be null", slicefilename != null);
        }
        /**
         * Open an external file to append data into.
         * 
         * <P>The file is opened for appending data. This method must be called before any data can be added to the file.
         * <P>Assert failure if the file name was not supplied or an error occurs
         */
        public void openWithAppend() throws Exception {
            // The true flag appends to an existing file instead of truncating it.
            sliceXmlWriter = new PrintStream(new FileOutputStream(slicefilename,true));
            Assert.assertTrue(sliceXmlWriter != null);
        }
        
        /**
         * Open the external file
         * <P>Assert failure if the file name was not supplied or an error occurs
         */
        public void open() throws Exception {
        	// Truncates any existing file.
        	sliceXmlWriter = new PrintStream(new FileOutputStream(slicefilename));
            Assert.assertTrue(sliceXmlWriter != null);
        }

        /**
         * Close the external file
         * <P>Assert failure if the file name was not supplied or an error occurs
         */
        public void close() throws Exception {

            // open() or openWithAppend() must have been called first.
            Assert.assertTrue(sliceXmlWriter != null);
            
            sliceXmlWriter.flush();
            sliceXmlWriter.close();

        }
        
        /**
         * Write a string to file
         * 
         * @param msg      The <code>String</code> to write
         * <P>Assert failure on error
         */
        public void write(String msg) throws Exception {
            Assert.assertTrue(sliceXmlWriter != null);
            sliceXmlWriter.println(msg);
        }
        
        /**
         * Write the xml declaration to the file and return the opening root tag
         */
        public String header() throws Exception {
        	String msg = null;
        	
        	// The declaration goes straight to the stream, and the root tag is returned.
        	// write(header()) therefore puts the declaration first and the tag on the next line.
        	msg = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        	sliceXmlWriter.println(msg);         	
        	msg = "<"+AdminTestConstants.ELEMENT_TESTCASE_TEST+"s>";
        	
        	return msg;
        }

        /**
         * Return the closing root tag of the xml file
         */
        public String trailer() throws Exception {
            
        	String msg = "</"+AdminTestConstants.ELEMENT_TESTCASE_TEST+"s>"; 
        	return msg;
        }
        
        /**
         * Return the params element describing the created slice
         */
        public String element() throws Exception {
          	String msg = null;
            
      		// Example: <params name="s1" packagename="db1" sync="false" state="..."/> with the
      		// slice name, db name and sync flag of this run.
      		msg = "<"+AdminTestConstants.ATTR_PARAMS+ " "+ 
        	AdminTestConstants.ATTR_SLICE_NAME+ "=\""+ slicename+ "\"" + " "+ 
           	AdminTestConstants.ATTR_SLICE_PACKAGE+ "=\""+ sliceDbName+ "\"" + " "+
        	AdminTestConstants.ATTR_SLICE_SYNC+ "=\""+ String.valueOf(sync)+ "\"";

      		// A null state means checkSliceCreated never ran, so FAILED is recorded.
      		if (sliceState == null) {
        		msg += " "+ 
        		AdminTestConstants.ATTR_SLICE_STATE + "=\""+ SliceState.FAILED.getStringValue() + "\"/>";
      		}
      		else {
        		msg += " "+ 
        		AdminTestConstants.ATTR_SLICE_STATE + "=\""+ sliceState.toString() + "\"/>";
       		
      		}
                
        	return msg;
        }
    }  
    
}

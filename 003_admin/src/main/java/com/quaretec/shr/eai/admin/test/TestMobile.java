/*
 * Server-side tests that install mobile slices and run sync operations, configured through test
 * instance variables. processXml reads the slice descriptor path, package directory, agent and
 * password, resolves the paths, and builds a SliceList that parses the descriptor into validated
 * Slice entries. testInstallSlice feeds each slice to SliceInstall, and the sync tests get an SSO
 * token for agent and password and run SyncTestUtils.performSync with the up or down flag set.
 * Each test calls processXml first, since the install and sync steps read the fields it fills.
 */
package com.quaretec.shr.eai.admin.test;

import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.slice.SliceInstall;
import com.quaretec.shr.slice.SliceState;
import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;
import com.quaretec.shr.sync.test.SyncTestUtils;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.jdom.Document;
import org.jdom.Element;

public class TestMobile extends ServerSideEpnyTestCase {

    String name = null;

    protected String sliceDescriptorLocation = null;
    protected String slicePackageLocation    = null;
    
    protected String agent = null;
    protected String password = null;

    protected SliceList sliceList = null;


    public TestMobile( String name )
    {
		super( name );
		this.name = name;
    }

    /**
     * Returns an empty TestSuite, so a runner that uses suite() finds no tests in this class.
     */
    public static Test suite()
    {
        TestSuite testSuite = new TestSuite();

        return testSuite;
    }

    /**
     * The demo user context is set before the superclass setUp runs.
     */
    protected void setUp() throws Exception{
    	super.setDemoUserContext();
        super.setUp();
        System.out.println("****" + getName());
    }

    /**
     * Called to set up the suite of tests for this test case. In order to use any of the test suites available for
     * the EpnyTestCase or other utility classes, the implementation must call their setup and teardown methods.
     *
     * @throws Exception
     */
    public void setUpSuite() throws Exception
    {
		ServerSideEpnyTestCase.setUpSuite(name);
		System.out.println("****" + getName());
	
		assertTrue( sliceList != null);
    }
    
    public void tearDown() throws Exception {

        super.tearDown();

    }

    public void tearDownSuite() throws Exception
    {
        ServerSideEpnyTestCase.tearDownSuite(name);
      	System.out.println("****" + getName());
    }


    public void testProcessXml()
    {
    	processXml();
}
	
	
	public void testSyncUp() {
		
		System.out.println("*********" + getName() + "*********");

		TestMobile.this.processXml();
		
		// Exceptions from the sync are printed and rethrown, so they fail this test.
		try {
			TestMobile.this.performSyncUp();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	public void testSyncDown() {
	
		System.out.println("*********" + getName() + "*********");
		
		TestMobile.this.processXml();	

		try {

			TestMobile.this.performSyncDown();

		} catch (Exception e) {
			
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}
	
	/**
	 * Runs the same steps as testSyncDown: configuration, then a down sync.
	 */
	public void testMobile() {
		
		System.out.println("*********" + getName() + "*********");
		
		TestMobile.this.processXml();	

		try {

		TestMobile.this.performSyncDown();

		} catch (Exception e) {
			
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}
	
	/**
	 * All four variables are required, but only the two locations go through
	 * DeploymentUtil.filePathSubstitution; agent and password are used as given. Each call
	 * replaces sliceList with a fresh parse of the descriptor.
	 */
	public void processXml() 
	{
		this.sliceDescriptorLocation = super.getInstanceVariable("descriptorfilelocation");
		this.slicePackageLocation = super.getInstanceVariable("slicepkglocation");
		this.agent = super.getInstanceVariable("agent");
		this.password = super.getInstanceVariable("password");
		
		assertTrue("ERROR: Test failure- descriptorfilelocation cannot be null, must set attribute in xml", this.sliceDescriptorLocation != null);
		this.sliceDescriptorLocation = DeploymentUtil.filePathSubstitution(this.sliceDescriptorLocation);

		assertTrue("ERROR: Test failure- slicepkglocation cannot be null, must set attribute in xml", this.slicePackageLocation != null);
		this.slicePackageLocation = DeploymentUtil.filePathSubstitution(this.slicePackageLocation);

		assertTrue("ERROR: Test failure- agent cannot be null, must set attribute in xml",this.agent != null);
		assertTrue("ERROR: Test failure- password cannot be null, must set attribute in xml",this.password != null);

		System.out.println("sliceDescriptorLocation: " + this.sliceDescriptorLocation);
		
		this.sliceList = new TestMobile.SliceList(this);
		this.sliceList.write();
			
	}
	
	
	
	public void testInstallSlice() throws Exception
	{
		System.out.println("*********" + getName() + "*********");

		TestMobile.this.processXml();

		try {
			// sliceList is set only by processXml, which this test calls above.
			Iterator iterSlice = sliceList.iterator();
			while (iterSlice.hasNext()) {
				Slice slice = (Slice) iterSlice.next();
				TestMobile.this.installSlice(slice);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	public void installSlice(Slice slice) throws Exception
	{
		// SliceInstall is driven through its command-line entry point, with the slice package path
		// as the -sliceFile argument.
		String[] args = {"-sliceFile",slice.packageFileLocation};

		System.out.println("Installing slice "); 
		slice.write();
       	SliceInstall.main( args );
	}
	
	
	
	

	/**
	 * Up and down sync differ only in which play flag is set on the preferences; both need agent
	 * and password from processXml, and each call requests a new token.
	 */
	public void performSyncUp() {

		SyncUserPreferences sup = new SyncUserPreferences();

		String token = getSSOToken(agent, password);

		sup.set_ssoToken(token);
		sup.set_playUp(true);

		performSync(sup);
	}

	public void performSyncDown() {

		SyncUserPreferences sup = new SyncUserPreferences();

		String token = getSSOToken(agent, password);

		sup.set_ssoToken(token);
		sup.set_playDown(true);

		performSync(sup);
	}
	
	
    public String getSSOToken(String p_userName, String p_password)
    {
    	return SyncTestUtils.getSSOToken(p_userName, p_password);
    }
    
    public void performSync(SyncUserPreferences p_sup)
    {
       	SyncTestUtils.performSync(p_sup);
    }


	/**
	 * List of slices read from the slice descriptor.
	 */ 
	private static class SliceList extends LinkedList {
		
		/**
		 * The nested class is static, so it keeps the test instance in order to read its location
		 * fields and to create inner Slice objects with owner.new Slice().
		 */
		private final TestMobile owner;

		/**
		 * Parsing happens in the constructor, so the owner's sliceDescriptorLocation and
		 * slicePackageLocation must already be set.
		 */
		public SliceList(TestMobile owner) {
			this.owner = owner;
			this.processXml();
		}


		/**
		 * Each root child becomes one Slice whatever its element name; sync is true only for a
		 * sync value of true ignoring case, and state is parsed as an integer, so a non-numeric
		 * value throws NumberFormatException.
		 */
		public void processXml () {
			assertTrue("sliceDescriptorLocation cannot be null", owner.sliceDescriptorLocation != null);
		
			File sliceDescriptor = new File(owner.sliceDescriptorLocation);
			assertTrue("Slice Descriptor does not exist " +owner.sliceDescriptorLocation, sliceDescriptor.exists());
			System.out.println("*********SLICE DESCRIPTOR: " + owner.sliceDescriptorLocation + "*********");
		
			Document sliceDescriptorDocument = JDOMUtils.getJdomDoc(sliceDescriptor, false);
			Element sliceElements = sliceDescriptorDocument.getRootElement();
		
			List sliceElementList = sliceElements.getChildren();
		
			System.out.println("=====================================================================");
			Slice slice = null;
		
			Iterator iterSlice = sliceElementList.iterator();
			while (iterSlice.hasNext()) {
		
				Element sliceElement = (Element) iterSlice.next();
				slice = owner.new Slice();
				assertTrue(slice != null);
							
				slice.name = sliceElement.getAttributeValue("name");
				
				String applysync = sliceElement.getAttributeValue("sync");
				if(applysync != null) slice.sync = applysync.equalsIgnoreCase("true");
				
				String state = sliceElement.getAttributeValue("state");
				if(state != null) slice.state = new Integer(state);

				slice.packageFile = sliceElement.getAttributeValue("packagename");
		
				// Builds the package path from the package directory, for example /pkgs with
				// packagename crm gives /pkgs/crm.esa; a missing packagename yields null.esa,
				// which isValid then rejects by its null check.
				slice.packageFileLocation = owner.slicePackageLocation + "/"+ slice.packageFile + ".esa";
			
				slice.isValid();
				
				this.add(slice);
			}
		}

		public void write() {
			Iterator iterSlice = this.iterator();
			while (iterSlice.hasNext()) {
				Slice slice = (Slice) iterSlice.next();
				slice.write();
			}
		}
	}

	/**
	 * Slice object.
	 */ 
	private class Slice {
		String name = null;
		String packageFile = null;
		String packageFileLocation = null;
		/**
		 * A slice with no state attribute keeps this FAILED value into isValid's comparison with
		 * the CREATED value.
		 */
		Integer state = SliceState.FAILED.getValue();
		boolean sync = false;
		
		
		/**
		 * Asserts rather than returning a result: packagename and name must be present, the
		 * package file must exist on disk, and state must equal SliceState.CREATED's value.
		 */
		public void isValid() {
			
			assertTrue("ERROR: Test failure- packagename cannot be null, must set attribute in xml",this.packageFile != null);
			
			assertTrue("ERROR: Test failure- name cannot be null, must set attribute in xml",this.name != null);
			
			File pfile = new File(this.packageFileLocation);
			assertTrue("Package File does not exists: " + this.packageFileLocation, pfile.exists());
			
			assertTrue("Slice State indicates slice creation failure: ", this.state.equals(SliceState.CREATED.getValue()));
		}
		
		public void write() {
			System.out.println("NAME     : " + name);
			System.out.println("FILE     : " + packageFile);
			System.out.println("LOCATION : " + packageFileLocation);
			System.out.println("SYNC     : " + new Boolean(sync).toString());
			System.out.println("STATE    : " + state.toString());
		}
	}

}

/*
 * JUnit 3 server-side tests that run the bio transform service against live data. Each test gets a
 * BioService for the application named by the application.name system property. It builds or
 * queries Bio objects through that service's UnitOfWork, runs a transform, map or traverse, and
 * cleans the BioService up in a finally block. Both setup and service lookup first switch the
 * shared EpnyServiceManager to the super-user context. A test fails only when an exception reaches
 * its catch block.
 */
package com.quaretec.shr.data.bioxform;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BioTransformTestCase extends ServerSideEpnyTestCase {
    
    public BioTransformTestCase(String name) {
    	super(name);
    }

    /**
     * Runs the superclass setup, then switches the EpnyServiceManager singleton to the super-user
     * context that later service calls run under. The cast assumes the factory returns the
     * server-side manager.
     */
    public void setUp() throws Exception {
		super.setUp();
		try { 
		    EpnyServiceManager esm = EpnyServiceManagerFactory.getInstance();
		    ((EpnyServiceManagerServer)esm).setSuperUserContext();
		}
    	catch (Exception e) {
    	    // A failure here is only printed, so the test methods still run and surface any
    	    // problem themselves.
    	    e.printStackTrace();
    	}
    }

    
    /**
     * Resets the super-user context on every lookup, then returns the local service registered
     * under serviceName. Callers cast it to the interface they expect.
     */
    public Object getService(String serviceName) throws Exception {
	    EpnyServiceManager esm = EpnyServiceManagerFactory.getInstance();
	    ((EpnyServiceManagerServer)esm).setSuperUserContext();    
		return esm.getLocalService(serviceName);
    }

    
    public void tearDown() throws Exception
    {
	super.tearDown();
    }


	/**
	 * Looks up one e_lead by its id through a helper-bio query. If it is found, the first match is
	 * transformed with the lead_to_opportunity map on a BioTransformServiceBean created directly
	 * rather than looked up.
	 */
	public void testDirectMappedAttributesNoKeyTranslation() {
	    BioService bioService=null;
	    try {
			bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
			UnitOfWork uow = bioService.getUnitOfWork();
			HelperBio hBio = uow.createHelperBio("e_lead");
			hBio.set("e_lead_id", "520B039A0A03FFFF000CB98A29EB50F5");
			BioCollection bc = uow.findByQuery(hBio.getQuery());
			// An empty result skips the transform, so the test still passes when the lead is
			// absent.
			if (bc.size() != 0){
				System.out.println("found the lead");
				Bio element = bc.elementAt(0);

			BioTransformServiceBean bioxform 
				= new BioTransformServiceBean();
				Bio oppor = (Bio)bioxform.transform(element, "lead_to_opportunity");
			}
	    }
	    catch (Exception ex) { 
		    ex.printStackTrace(); 
		    fail(ex.toString());
	    }
	    finally { 
		    // bioService stays null when getBioService throws, hence the check before cleanup.
		    if (bioService !=null) 
		    	bioService.cleanup();
	    }	   
	}
	
	
	public void testCollections () { 
	    BioService bioService=null;
	    UnitOfWork uow = null;
	    try {
			bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
			uow = bioService.getUnitOfWork();

			// Builds an ext_individual in memory and maps it with the ext_indiv_indiv map, using
			// the service obtained through getService.
			Bio ext_indiv = uow.createBio("ext_individual");
			ext_indiv.set("first_name", "John");
			ext_indiv.set("address_1", "100 Example Street");
			ext_indiv.set("address_2", "200 Sample Avenue");
			ext_indiv.set("city_2", "Sampletown");
			ext_indiv.set("telephone_number", "555-0100");
			ext_indiv.set("telephone_type_lkp", "voice");
	
			BioTransformService bioxform = (BioTransformService)getService("BioTransformService");
			Bio indiv = (Bio)bioxform.map(ext_indiv, "ext_indiv_indiv");
	    }
	    catch (Exception ex) { 
		    ex.printStackTrace(); 
		    fail(ex.toString());
	    }
	    finally { 
		    if (bioService !=null) bioService.cleanup();
	    }	   
	}	 

	
	public void testpathTraversal () { 
	    String objectType = "individual_customer";
	    BioService bioService=null;
	    UnitOfWork uow = null;
	    try {
    		bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
    		uow = bioService.getUnitOfWork();
			// No attribute is set on the helper before its query is taken. The whole found
			// collection, not a single Bio, is passed to traverse.
			HelperBio hBio = uow.createHelperBio(objectType);
			BioCollection bc = uow.findByQuery(hBio.getQuery());
			System.out.println("number of elements = "+bc.size());
			
			BioTransformService bioxform = (BioTransformService)getService("BioTransformService");
			
			// traverse the found collection using the named transform map
			Object objBI = bioxform.traverse(bc, "traverse_indiv_custs");
			
			System.out.println("Result of traversal = "+objBI);
	    }
	    catch (Exception ex) { 
		    ex.printStackTrace(); 
		    fail(ex.toString());
	    }
	    finally { 
		    if (bioService !=null) bioService.cleanup();
	    }	  
	}

	
	public void testSearch()   {
	}
	
	
    /**
     * Constructs the test suite from the listed test methods.
     */
    public static Test suite()
    {
	// Each case is built with a method name, which JUnit runs by reflection, and the suite runs
	// the cases in the order they are added.
	TestSuite testSuite = new TestSuite();
	
	testSuite.addTest(new BioTransformTestCase("testDirectMappedAttributesNoKeyTranslation"));
	testSuite.addTest(new BioTransformTestCase("testCollections"));
	testSuite.addTest(new BioTransformTestCase("testpathTraversal"));
	testSuite.addTest(new BioTransformTestCase("testSearch"));

		return testSuite;
	}

}

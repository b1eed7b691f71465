/*
 * Runs the same log-in round trip as a JUnit test: it authenticates through the
 * EpnyAuthenticationService bean, passes the resulting user context to create a BioServiceExtended
 * bean, requests its unit of work, then removes both beans. The test account comes from a cached
 * operating-system check, with a domain-qualified name on Windows and a plain name elsewhere.
 * suite() registers the single test method by name.
 */
package com.quaretec.shr.authn.test;

import com.quaretec.shr.authn.EpnyAuthenticationService;
import com.quaretec.shr.authn.EpnyAuthenticationServiceHome;
import com.quaretec.shr.data.beans.ejb.BioServiceExtended;
import com.quaretec.shr.data.beans.ejb.BioServiceExtendedHome;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.shr.util.testing.EpnyTestCase;

import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * setUp and tearDown only defer to EpnyTestCase; the static fields below are shared by every
 * instance and read through the static helpers.
 */
public class EpnyAuthenticationServiceTestCase extends EpnyTestCase {

    //
    // constants
    //
    
    private static String WIN_USER_NAME = "EXAMPLE\\demo";
    private static String WIN_PASSWORD = "<password>";
    
    private static String UNIX_USER_NAME = "demo";
    private static String UNIX_PASSWORD = "<password>";
    
    //
    // data members
    //    
        
    /**
     * store the value of the operating system for the current system
     */
    private static String _operatingSystem = null;
    
    /**
     * flag indicates whether we are on a windows platform or not
     */
    private static boolean _isWindowsOperatingSystem = true;
    
	/**
	 * The name must match a test method, since suite() builds the test by passing
	 * "testEpnyAuthenticationService" here.
	 */
	public EpnyAuthenticationServiceTestCase(String name) {
        super(name);
    }

    public void setUp() throws Exception {
        super.setUp();
    }
    
  	/* (non-Javadoc)
  	 * @see com.quaretec.shr.util.testing.EpnyTestCase#tearDown()
  	 */
  	public void tearDown() throws Exception {
	    super.tearDown();
  	}    

    /**
     * Any exception from lookup, create, getCredentials or remove propagates and fails the test;
     * there are no assertions, so reaching the end counts as a pass.
     */
    public void testEpnyAuthenticationService() throws Exception { 
    
		String USER_ID = getTestUserName();
    	String USER_PASSWORD = getTestUserPassword();

	        // EpnyAuthenticationService Bean Test
	        Context initialCtx = NamingService.getInitialContext();
	        
	        Object objRef = initialCtx.lookup("EpnyAuthenticationService");                                     
	        EpnyAuthenticationServiceHome home  =
	        	(EpnyAuthenticationServiceHome)PortableRemoteObject.
	        		narrow(objRef, EpnyAuthenticationServiceHome.class);        
	        EpnyAuthenticationService authnService = home.create();
	        
	        // The user context returned here is the input to bioServiceHome.create, so
	        // authentication must come before the Bio service bean is created.
	        EpnyUserContext epnyUserCtx = authnService.getCredentials(USER_ID, USER_PASSWORD, null);
	        
	    	// call ejb ctx    	
	        objRef = initialCtx.lookup("BioServiceExtended");        
	        BioServiceExtendedHome bioServiceHome =  (BioServiceExtendedHome)PortableRemoteObject.
	            narrow(objRef, BioServiceExtendedHome.class);        
	                   
	        // get the unit of work instance
	        String TEST_APPLICATION_NAME = "IPTest";
	       	BioServiceExtended bioService = bioServiceHome.create(epnyUserCtx, TEST_APPLICATION_NAME);        
	       	 bioService.getUnitOfWork();
	       	 
	         // Beans are removed in reverse order of creation; an exception at any earlier step
	         // skips both removals.
	         bioService.remove();
	         authnService.remove();
    }
    
    /**
     * Returns the domain-qualified name on Windows and the plain name otherwise, e.g. an os.name
     * of "Linux" yields "demo".
     */
    public static String getTestUserName() {
    	if (isWindowsOperatingSystem()) {
    		return WIN_USER_NAME;
    	}
    	return UNIX_USER_NAME;
    }
    
    /**
     * @return whether the current operating system is Windows
     */
    public static boolean isWindowsOperatingSystem() {
    
        // A null _operatingSystem means the property has not been read yet; after the first call
        // the cached flag is returned directly, and its initial true is always overwritten before
        // it is first returned.
        if (_operatingSystem == null)
        {
            // store the OS value since we will not change it and we can cycle through this code a lot
            _operatingSystem = System.getProperty("os.name");
            // Matches any name beginning with "Windows"; anything else, including "AIX", counts as
            // non-Windows.
            if ( _operatingSystem.startsWith("Windows") )
            {
                _isWindowsOperatingSystem = true;
            }
            else
            {
                _isWindowsOperatingSystem = false;
            }
        }    
        return _isWindowsOperatingSystem;
    }
    
    /**
     * Uses the same check as getTestUserName, so the name and password always come from the same
     * platform pair.
     */
    public static String getTestUserPassword() {
    	if (isWindowsOperatingSystem()) {
    		return WIN_PASSWORD;
    	}
    	return UNIX_PASSWORD;
    }
    
	/**
	 * Builds a suite holding only the one named test, so any further test method must be added
	 * here to run through suite().
	 */
	public static Test suite() {
		TestSuite testSuite = new TestSuite();
		
		testSuite.addTest(new EpnyAuthenticationServiceTestCase("testEpnyAuthenticationService"));
		
		return testSuite;
  	}
}

/*
 * Logs in through the EpnyAuthenticationService bean and uses the returned user context to create
 * a BioServiceExtended bean for the "IPTest" application. It then asks that bean for its unit of
 * work and removes both beans, all from a standalone main method.
 */
package com.quaretec.shr.authn.test;

import com.quaretec.shr.authn.EpnyAuthenticationService;
import com.quaretec.shr.authn.EpnyAuthenticationServiceHome;
import com.quaretec.shr.data.beans.ejb.BioServiceExtended;
import com.quaretec.shr.data.beans.ejb.BioServiceExtendedHome;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.naming.NamingService;

import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

public class EpnyAuthenticationServiceTest {

	public EpnyAuthenticationServiceTest()
	{
	}
    
    //main
    public static void main(String[] args) throws Exception {
    
    	String USER_ID = "EXAMPLE\\demo";
    	String USER_PASSWORD = "<password>"; 
    	
        // if AIX
        if ( System.getProperty("os.name").compareTo("AIX") == 0 )
        {
        	// On AIX the plain account name replaces the domain-qualified default; any other
        	// os.name value keeps the default.
        	USER_ID = "demo";
        	USER_PASSWORD = "<password>";
        }
    
        // EpnyAuthenticationService Bean Test
        Context initialCtx = NamingService.getInitialContext();
        
        Object objRef = initialCtx.lookup("EpnyAuthenticationService");                                     
        EpnyAuthenticationServiceHome home  =
        	(EpnyAuthenticationServiceHome)PortableRemoteObject.
        		narrow(objRef, EpnyAuthenticationServiceHome.class);        
        EpnyAuthenticationService authnService = home.create();
        
        // The context returned by getCredentials is the input to bioServiceHome.create, so this
        // call must come before the Bio service bean is created.
        EpnyUserContext epnyUserCtx =  authnService.getCredentials(USER_ID, USER_PASSWORD, null);
        
    	// call ejb ctx    	
        objRef = initialCtx.lookup("BioServiceExtended");        
        BioServiceExtendedHome bioServiceHome =  (BioServiceExtendedHome)PortableRemoteObject.
            narrow(objRef, BioServiceExtendedHome.class);        
               
        // get the unit of work instance
        String TEST_APPLICATION_NAME = "IPTest";
       	BioServiceExtended bioService = bioServiceHome.create(epnyUserCtx, TEST_APPLICATION_NAME);        
       	 bioService.getUnitOfWork();
       	 
         // Beans are removed in reverse order of creation; an exception at any earlier step skips
         // both removals.
         bioService.remove();
         authnService.remove();
        
    } 	
}

package com.quaretec.shr.util.template.startup;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.startup.EpnyServiceInfo;
import com.quaretec.shr.util.startup.EpnyStartupInterface;
import com.quaretec.shr.util.template.Template;

import java.util.HashMap;

/**
 * <p>
 * title: Velocity Template Engine Startup Class
 * </p>
 */

public class VelocityStartup implements EpnyStartupInterface {
   
    private EpnyServiceInfo info = new EpnyServiceInfo();
    // start up info for multiple EpnyServices.  This service implements only one service
    private HashMap serviceStartupInfo = new HashMap(1);

    public VelocityStartup() {
    }
    
    /**
     * Primary method that is called to start the service.
     * This method performs the following tasks:
     *
     * <OL>
     *	<LI>Fill in the EpnyServiceInfo object that describes this service,
     *  and store it in serviceStartupInfo.</LI>
     *	<LI>Start the Velocity engine</LI>
     * </OL>
     */
    
    
    public void startup(HashMap parms) throws EpiException{
    	
       // The info is filled and stored before the engine starts, and reads state 1 until start
       // returns.
       setEpnyServiceInfo();
       // With false, caching follows the property file.
       Template.start(false);
       // The map holds this same object, so the new state is seen through getServiceStartupInfo.
       // Template.start throws when the engine does not initialize, so this then does not run.
       info.state = 2;
    }

        
    // Sets all of the service-specific information in the EpnyServiceInfo object.
    private void setEpnyServiceInfo()
    {
	info.serviceName = "Velocity";
	info.bUsesMetaDB = false; //indicates whether this service was built on top of Meta
	info.bIsEjb = false; // indicates if epnyService below is EJB
	info.localService = null; // reference to this service if java object
	info.remoteService = null; // reference to this service if an exported EJB
	info.bIsCritical = true; // indicates if failure to start this service would render the app unusable.
	info.state = 1;
 	info.serviceStartupMessages = null;
	
	// add this epnyService to the hashmap listing all services, which is just
	// one in this case.
	serviceStartupInfo.put(info.serviceName, info);
    }

    // EpnyStartupInterface method
    public HashMap getServiceStartupInfo()
    {
	// This is the live map, not a copy.
	return serviceStartupInfo;
    }

    
}

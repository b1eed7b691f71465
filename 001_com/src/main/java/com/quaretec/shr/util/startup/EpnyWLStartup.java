package com.quaretec.shr.util.startup;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Hashtable;

import weblogic.common.T3ServicesDef;
import weblogic.common.T3StartupDef;

///////////////////////////////////////
// Class EpnyWLStartup
//
// This is the WebLogic Specific class that is called 
// at Weblogic Startup
//
///////////////////////////////////////


public class EpnyWLStartup implements T3StartupDef {
	
	/**
	 * Static, so the services object set last is shared by every instance.
	 */
	private static T3ServicesDef services;

	public void setServices(T3ServicesDef _services) {
		EpnyWLStartup.services = _services;
	}
	
	//T3StartupDef interface
	public String startup(String id, Hashtable properties ) throws EpiException {
		EpnyStartup.startup();
   	
		// id and properties are not used, and an empty string is always returned.
		return "";
	}
}

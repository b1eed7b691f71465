package com.quaretec.shr.util.startup;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/**
 * Subsystem or service provider to be called at server startup.
 * 
 *
 */
public interface EpnyStartupInterface {
	
	/**
	 * Starts up the subsystem/service using a passed Hashmap of parameters
	 * @param map
	 * @throws EpiException
	 */
	public void startup(HashMap map) throws EpiException;
	
	/**
	 * Returns the service's startup information.
	 */
	public HashMap getServiceStartupInfo();

}

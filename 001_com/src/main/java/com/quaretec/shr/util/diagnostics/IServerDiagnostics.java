package com.quaretec.shr.util.diagnostics;

import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Both checks return true when okay and false on a problem, and either may throw EpiException
 * instead.
 */
public interface IServerDiagnostics {

	/**
	 * Method to check the configuration.  The implementation of this
	 * method must check all the critical parts of the configuration
	 * on the server and return true if okay or false to indicate a
	 * problem.
	 */
	public boolean checkConfiguration(EpnyServiceConfig config) throws EpiException;
	
	/**
	 * Method to check the runtime.
	 */
	public boolean checkRuntime(EpnyServiceManager manager) throws EpiException;
}

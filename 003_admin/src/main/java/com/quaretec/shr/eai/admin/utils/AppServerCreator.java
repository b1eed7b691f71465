package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.util.config.ConfigService;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Base for per-server start and stop. AppServerCreatorFactory creates subclasses reflectively, so
 * each needs a no-arg constructor it can reach.
 */
public abstract class AppServerCreator {
	protected String _fs = null;
	protected String _filename = null;
	protected HashSet parameters;
	protected String _classpath = null;
	protected ConfigService _configService = null;
	protected HashMap params = null;

	AppServerCreator() {
		_configService = ConfigService.getInstance();
		_fs = _configService.getProperty("file.separator");
		// The path is SHARED_ROOT/bin/installer_setenv.bat, built with the platform file
		// separator.
		_filename = new StringBuffer().append(AdminServiceConstants.SHARED_ROOT).append(_fs).append("bin").append(_fs).append("installer_setenv.bat").toString();
	}
	
	public abstract void start();
	public abstract void stop();
	
	/** 
	 * Sets the parameters
	 * 
	 * @param params HashMap
	 */
	public void setParameters(HashMap params) {
		this.params = params;
	}
	
	/** 
	 * Verifies that the server has reached the requested state,
	 * checking every 10 seconds for up to 10 seconds.
	 * 
	 * @param state String the requested state of the server
	 * @return true if the server has reached the requested state.
	 */
	public boolean isServer(String state) {
		// Because the interval equals the timeout, this waits at most once: one 10 s sleep, then a
		// single re-check.
		return isServer(state, 10 * 1000, 10 * 1000);
	}

	/** 
	 * 
	 * Verifies that the server has reached the requested 
	 * state. Assumes the same interval as the time out.
	 * 
	 * @param state String the requested state of the server
	 * @param timeoutMseconds long timeout in milli-seconds. 
	 * @return true if the server has reached the requested state.
	 */
	public boolean isServer(String state, long timeoutMseconds) {
		return isServer(state, timeoutMseconds, timeoutMseconds);
	}

	/** 
	 * 
	 * Verifies that the server has reached the requested 
	 * state.
	 * 
	 * @param state String the requested state of the server
	 * @param intervalMseconds long interval between checks in milli-seconds.
	 * @param timeoutMseconds long timeout in milli-seconds. 
	 * @return true if the server has reached the requested state.
	 */
	public boolean isServer(String state, long intervalMseconds, long timeoutMseconds) {
		try {
			// Any state other than "started", compared case-insensitively, means stopped. A null
			// state throws inside the try and yields false.
			boolean requestedState = state.equalsIgnoreCase("started") ? true : false;
			long count = 0;
			ServerPingingUtility spu = new ServerPingingUtility();
			boolean currentState = spu.checkIfServerRunning();
			// Only sleep time counts toward the timeout, not ping time. For example, a 30000 ms
			// interval with a 900000 ms timeout allows up to 30 re-checks after the first.
			while (currentState != requestedState && count < timeoutMseconds) {
				Thread.sleep(intervalMseconds);
				count = count + intervalMseconds;
				currentState = spu.checkIfServerRunning();
				System.out.println("Checking to see if server is " + state + " seconds " + (count / 1000));
				if (currentState)
					System.out.println("Current state is  : started");
				else
					System.out.println("Current state is  : stopped");
			}
			if (currentState != requestedState)
				return false;
			else
				return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

	}
	
	/** 
	 * 
	 * Is the environment a production/production-like environment.
	 * 
	 * @return true if a production/production-like environment
	 */
	public boolean isProductionEnv() {
		String filename = new StringBuffer().append(AdminServiceConstants.SHARED_ROOT).append(_fs).append("bin").append(_fs).append("installer_setenv.bat").toString();
		File f = new File(filename);
		// The environment counts as production exactly when installer_setenv.bat exists.
		return f.exists();
	}

}

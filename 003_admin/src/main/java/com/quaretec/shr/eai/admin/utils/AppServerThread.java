/*
 * Thread wrapper around an AppServerCreator. The constructor maps server type keys to creator
 * class names, picks one, has AppServerCreatorFactory instantiate it, and keeps the result.
 * startAppServer runs the creator's start on this new thread and returns at once, while stop and
 * the state checks run on the caller's thread and call the creator directly.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.util.config.ConfigService;

import java.io.File;
import java.util.HashMap;

import junit.framework.Assert;

public class AppServerThread extends Thread {
	/**
	 * 
	 * Application server impl type definitions.
	 *
	 */
	public final static String APPSERVER_WEBLOGIC = "weblogic";
	public final static String APPSERVER_WEBSPHERE = "websphere";
	public final static String APPSERVER_JBOSS = "jboss";
	public final static String APPSERVER_ATIC  = "atic";
	
	
	AppServerCreator _appserver = null;
	String _appserverClassName = null;	
	public AppServerThread() {
		try {
			HashMap _appserverCreatorClasses = new HashMap();
			_appserverCreatorClasses.put("weblogic", "com.quaretec.shr.eai.admin.utils.WeblogicAppServerCreator");
			_appserverCreatorClasses.put("jboss", "com.quaretec.shr.eai.admin.utils.JbossAppServerCreator");
			_appserverCreatorClasses.put("atic", "com.quaretec.shr.eai.admin.utils.AticAppServerCreator");
		
			ConfigService configService  = ConfigService.getInstance();
			String appserver = configService.getProperty("epny.appsvr");
			String fs = "/";
			String filename = new StringBuffer().append(AdminServiceConstants.SHARED_ROOT).append(fs).append("bin").append(fs).append("installer_setenv.bat").toString();
			File f = new File(filename);
			// The environment counts as production when installer_setenv.bat exists under
			// SHARED_ROOT/bin, with '/' used as the separator here.
			boolean isProductionEnvironment = f.exists();
			if (isProductionEnvironment){
				_appserverClassName = (String)_appserverCreatorClasses.get(APPSERVER_ATIC);
			}else{
				_appserverClassName = (String)_appserverCreatorClasses.get(appserver);
			}
			_appserverClassName = (String)_appserverCreatorClasses.get(APPSERVER_ATIC);
			System.out.println("****USING APPSERVER CLASS: " + _appserverClassName);
			AppServerCreatorFactory factory = AppServerCreatorFactory.getInstance();
			factory.setAppServerCreator(_appserverClassName);
			_appserver = factory.getAppServerCreator();
			// assertTrue throws an Error, which the catch for Exception below does not intercept;
			// an exception from loading or instantiating the class is printed and leaves
			// _appserver null.
			Assert.assertTrue(_appserver!=null);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	
	//pass the parameters on to the app server creator
	public void setParameters(HashMap params) {
		_appserver.setParameters(params);
	}

	// Launch thread that starts server and returns immediately
	public void startAppServer() {
		// Thread.start runs run() below asynchronously, so callers must poll isServerState to
		// learn when startup has finished.
		this.start();
	}

	public void run() {
		_appserver.start();
	}
	
	public boolean isServerState(String state) {
		return _appserver.isServer(state);
	}
	
	public boolean isServerState(String state, long interval, long max) {
		return _appserver.isServer(state, interval, max);
	}
	
	public void stopAppServer() {
		_appserver.stop();
	}
	
	public boolean isProductionEnv() {
		return _appserver.isProductionEnv();
	}


}

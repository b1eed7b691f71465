/*
 * Holds one eagerly created shared instance that keeps the last AppServerCreator built by
 * setAppServerCreator, which instantiates a class by name through its no-argument constructor;
 * getAppServerCreator returns null until then.
 */
package com.quaretec.shr.eai.admin.utils;

public class AppServerCreatorFactory {
	public static AppServerCreatorFactory _appServerCreatorFactory = new AppServerCreatorFactory();
	private AppServerCreator _appServerCreator;

	private AppServerCreatorFactory() {
	}

	public static AppServerCreatorFactory getInstance() {
		return _appServerCreatorFactory;
	}

	public AppServerCreator getAppServerCreator() {
		return _appServerCreator;
	}
	public void setAppServerCreator(String appServerClassName) 
	throws ClassNotFoundException, InstantiationException, IllegalAccessException {
			_appServerCreator = (AppServerCreator)Class.forName(appServerClassName).newInstance();
	}
}

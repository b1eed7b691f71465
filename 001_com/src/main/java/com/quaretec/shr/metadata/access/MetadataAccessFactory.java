/*
 * Static registry mapping each application name to its ApplicationVersionManager, through which
 * callers get the latest MetadataAccessManager, refresh metadata or obtain a change notifier. The
 * application named by the application.name system property is initialized when the class loads. A
 * null name in init or triggerClusterWideRefresh falls back to that property, and unknown names
 * raise MetadataRuntimeException.
 */
package com.quaretec.shr.metadata.access;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Hashtable;
import java.util.Map;

public final class MetadataAccessFactory {
  private static Map _applicationMap = new Hashtable();
  protected static ILoggerCategory _log =
          LoggerFactory.getInstance(MetadataAccessFactory.class);
  protected static long LOGCAT = 0;

	// initializes the default application when the class is loaded
	static {
		// Runs once when the class loads, so a later init for the same name fails as already
		// initialized.
		init(System.getProperty("application.name"));
	}

  private static ApplicationVersionManager
          getApplicationVersionManager(String applicationName) {

    ApplicationVersionManager _app = (ApplicationVersionManager)
            _applicationMap.get(applicationName);
    if (_app == null) {
      throw new MetadataRuntimeException("EXP_METADATA_APP_NOT_FOUND",
                                         "Invalid application name {0}",
                                         new String[] {applicationName});
    }
    return _app;
  }

  public static MetadataAccessManager
          getAccessManager(String applicationName) throws MetadataException {

    ApplicationVersionManager _app =
            getApplicationVersionManager(applicationName);
    return _app.getLatestAccessManager();
  }

  public static MetadataAccessManager
        getDefaultAccessManager() throws MetadataException {
		ConfigService.getInstance();
		return getAccessManager(System.getProperty("application.name"));

  }

  public static synchronized void init(String applicationName) throws
          MetadataException {
		ConfigService.getInstance();
		if (applicationName == null)
		  applicationName = System.getProperty("application.name");

		ApplicationVersionManager _app = (ApplicationVersionManager) _applicationMap.get(
		    applicationName);
		// A second init for a name is refused with EXP_METADATA_APP_ALREADY_SETUP.
		if (_app != null) {
		  throw new MetadataException("EXP_METADATA_APP_ALREADY_SETUP",
		                              "Application {0} is already initialized",
		                              new String[] {applicationName});
		}
		// The manager is loaded before it is stored, so isAppInitialized reports true only after a
		// successful load. init is synchronized, so two callers cannot both pass the check above.
		_app = new ApplicationVersionManager(applicationName);
		_app.load();
		_applicationMap.put(applicationName, _app);
  }

  public static boolean isAppInitialized(String applicationName) {
		ApplicationVersionManager _app = (ApplicationVersionManager)
		    _applicationMap.get(
		        applicationName);
		if (_app != null)
		  return true;
		return false;
  }

  public static void refresh(String applicationName,
                             MetadataRefreshInfo refreshInfo) throws
          MetadataException {

		getApplicationVersionManager(applicationName).refresh(refreshInfo);
  }

  public static MetadataChangeNotifier getNotifier(String applicationName) {
		return getApplicationVersionManager(applicationName);
  }

  public static void triggerClusterWideRefresh(String appName,MetadataRefreshInfo info) throws EpiException {	
	if(appName == null)
    	appName = System.getProperty("application.name");
    // Passes this class, the method name refresh and its arguments to globalCall, so renaming
    // refresh or changing its parameters breaks this call.
    DistributedInvokerListener.globalCall(MetadataAccessFactory.class,
    		"refresh", new Object[] { appName, info }, false);
  }
}

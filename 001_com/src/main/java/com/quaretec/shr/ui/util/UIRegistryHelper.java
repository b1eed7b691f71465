package com.quaretec.shr.ui.util;

import com.quaretec.shr.util.config.IRegistryHelper;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * UIRegistryHelper.<br>
 * will help in getting the webserver url so that appUrl for uiurl can be set.
 */
public class UIRegistryHelper {

    /**
     * Logger category.
     */
    private static final ILoggerCategory _log = LoggerFactory.getInstance(UIRegistryHelper.class);

    /**
     * self instance.
     */
    private static UIRegistryHelper _instance = null;

    /**
     * Map to store appName and corresponding AppUrls.
     */
    private Map appUrls;
    
    /**
     * Registry Helper class.
     */
    private IRegistryHelper registryHelper;
    
    /**
     * Static accessor to the Singleton instance of this registry helper class.
     * @return Instance of this RegistryHelper
     */
    public synchronized static UIRegistryHelper getInstance() {
        // Created once under the class lock and kept even when the constructor only logged an
        // error. A failed load is never retried, and getAppUrl then returns null.
        if (_instance == null) {
            _instance = new UIRegistryHelper();
        }

        return _instance;
    }
    
    /**
     * default constructor.
     */
    protected UIRegistryHelper() {
        try {
            appUrls = new HashMap();

            try {
                // The class is loaded by name. Each reflective failure is wrapped in
                // EpiRuntimeException, which the outer catch logs instead of propagating.
                registryHelper = (IRegistryHelper)Class.forName("com.calravio.cs.util.config.RegistryHelper").newInstance();
            } catch (ClassNotFoundException cnfe) {
                throw new EpiRuntimeException(
                    "EXP_ML_UI_RH_ERROR_1",
                    "Registry Error, class {0} not found",
                    cnfe,
                    new Object[] {"com.calravio.cs.util.config.RegistryHelper"});
            } catch (InstantiationException ie) {
                throw new EpiRuntimeException(
                    "EXP_ML_UI_RH_ERROR_2",
                    "Registry Error, class {0}  instantiation error",
                    ie,
                    new Object[] {"com.calravio.cs.util.config.RegistryHelper"});
            } catch (IllegalAccessException iaa) {
                throw new EpiRuntimeException(
                    "EXP_ML_UI_RH_ERROR_3",
                    "Registry Error, class{0} illegalAccess error",
                    iaa,
                    new Object[] {"com.calravio.cs.util.config.RegistryHelper"});
            }

            // Initialize appUrls.
            initialize();
        } catch (Exception e) {
            // Construction never throws. Errors, including those from initialize(), are logged and
            // leave appUrls empty or partly filled.
            _log.error("LOG_CREATING_UIREGHELPER", "Exception while creating the UIRegistryHelper", e);
        }
    }
  
    /**
     * if no exception is thrown from the above method then <br>
     * initialize just one time and then use it.
     *
     */
    private void initialize() {
        for (Iterator iter = registryHelper.getApplicationNames();iter.hasNext();) {

            String name = (String) iter.next();

            String type = registryHelper.getType(name);
            // Only applications of type "web" with server, context and index page all set are
            // registered.
            if ("web".equals(type)) {
                String webServer = registryHelper.getWebServer(name);
                String webContext = registryHelper.getWebContext(name);
                String indexPage = registryHelper.getCRBIndexPage(name);
                if (webServer == null || webContext == null || indexPage == null) {
                    continue;
                }
                // The parts are joined as given with no separator added, so the registry values
                // must carry their own slashes.
                String url =
                    new StringBuffer().append(webServer).append(webContext).append(indexPage).toString();

                // Applications that map to the same key overwrite each other, and the last one
                // read wins.
                appUrls.put(getAppUrlKey(url), url);

            }
        }

    }

    /**
     * getAppUrl.<br>
     * getAppUrl from the map based on the name of the application
     * @param appUrlKey key for lookup
     * @return url from map with specified key
     */
    public String getAppUrl(String appUrlKey) {
        return (String) appUrls.get(appUrlKey);
    }

    /**
     * getAppUrlKey.<br>
     * trims the url to get last url portion
     * @param url url
     * @return key for url
     */
    public static String getAppUrlKey(String url) {
        if (url == null) {
            return null;
        }
        int ndx = url.lastIndexOf(UIConstants.PATH_SEPARATOR_CHAR);
        String name = url.substring(ndx + 1);
        if (!name.equals("index.ctrl")) {
            return name;
        } else {
            if (ndx != -1) {
                int ndx2 = url.lastIndexOf(UIConstants.PATH_SEPARATOR_CHAR, ndx - 1);
                if (ndx2 != -1) {
                    return (url.substring(ndx2 + 1, ndx));
                }
            }
            return null;
        }
    }

}

package com.quaretec.shr.data.server;

import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.metadata.OAMetadataLoaderApp;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Manages database applications. The applications listed in the configuration
 * service are loaded and registered on class initialization; unknown
 * applications are created on demand.
 */
public class ApplicationManager
{
    /** applications category in the configuration service */
    public static final String APPLICATIONS_CATEGORY = "Applications";

    /** application name property */
    public static final String APPLICATION_NAME_PROPERTY = "applicationName";

    /** application version property */
    public static final String APPLICATION_VERSION_PROPERTY = "applicationVersion";

    /** application loader property */
    public static final String APPLICATION_LOADER_PROPERTY = "applicationLoader";

    /** map of key=application name value=Application object */
    private static HashMap _registeredApps = new HashMap();

    /** separator between application name and version */
    private static final String APP_NAME_VERSION_SEPARATOR = "~,~";

    /**
     * Runs once when the class loads. Each parameter name under the "Applications" category is
     * itself a category that names an application and holds its loader class.
     */
    static
    {
        ConfigService configService = ConfigService.getInstance();

        String[] applicationCategories = configService
                .safeGetConfigParamNames(APPLICATIONS_CATEGORY);
        // A null list means nothing is preloaded. Applications are then created on demand by
        // getApplication.
        if (applicationCategories != null)
        {
            for (int i = 0; i < applicationCategories.length; i++)
            {
                String categoryName = applicationCategories[i];
                configService.getConfigParamNames(categoryName);
                String applicationName = categoryName;
                String applicationLoader = configService.getProperty(
                        categoryName, APPLICATION_LOADER_PROPERTY);

                ILoggerCategory logger = DMLogger.getBioLayerLogger();
                Exception loadEx = null;
                try
                {
                    // The loader must implement Application and have an accessible no-arg
                    // constructor. A class of the wrong type throws ClassCastException, and a null
                    // name makes Class.forName throw NullPointerException. Both are caught below,
                    // and that application is skipped.
                    Application application = (Application) Class.forName(
                            applicationLoader).newInstance();
                    // The category name becomes the application name and the registry key.
                    logger.debug("LOG_APPMGR_LOADED_APP",
                            "Loaded application:{0}", 0L, applicationName);
                    application.initialize(applicationName);
                    registerApplication(application);
                }
                catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                        | ClassCastException | NullPointerException ex)
                {
                    loadEx = ex;
                }

                // Only the reflective, cast and null-name failures land here. That application is not
                // registered, so a later getApplication under its name creates a default
                // OAMetadataLoaderApp instead.
                if (loadEx != null)
                {
                    // log the stack trace of the failed load
                    StringWriter sw = new StringWriter();
                    // The stack trace is rendered into a string so the whole trace goes into a
                    // single log entry.
                    PrintWriter pw = new PrintWriter(sw);
                    loadEx.printStackTrace(pw);
                    StringBuffer sb = sw.getBuffer();
                    String trace = sb.toString();
                    pw.close();

                    try
                    {
                        sw.close();
                    }
                    catch (IOException ex)
                    {
                        // not interested
                    }

                    logger.error("LOG_APPMGR_ERROR",
                            "Error while loading application ''{0}''"
                                    + "Stack trace\n{1}", 0L, applicationName,
                            trace);
                }
            }
        }
    }

    /***************************************************************************
     * Registers application with the application manager.
     * @param app the application object
     **************************************************************************/
    public static synchronized void registerApplication(Application app)
    {
        // The map is keyed by getName, so the application must be initialized first. Registering a
        // second application with the same name replaces the first.
        _registeredApps.put(app.getName(), app);
    }

    /***************************************************************************
     * Unregisters application with the application manager.
     * @param app the application object
     **************************************************************************/
    public static synchronized void unregisterApplication(Application app)
    {
        _registeredApps.remove(app.getName());
    }

    /***************************************************************************
     * Gets a list of all registered applications.
     * @return a list of all registered database applications
     **************************************************************************/
    public static synchronized Collection getApplications()
    {
        // A copy is returned so callers can iterate it while other threads register or remove
        // applications.
        return new ArrayList(_registeredApps.values());
    }

    /***************************************************************************
     * Gets an application for the application name.
     * @param name of the application to return
     * @return Application object that is matched by the name
     * @throws EpiDataError if name is null
     **************************************************************************/
    public static synchronized Application getApplication(String name) throws EpiDataError
    {
        if (name == null)
        {
            throw new EpiDataError("EXP_DATA_APPMGR_NULL_APP",
                    "Invalid argument, application name is null", null);
        }

        // Unknown names are created and registered on first request, so this never returns null
        // for a non-null name.
        Application app = (Application) _registeredApps.get(name);
        if (app == null)
        {
            app = new OAMetadataLoaderApp();
            app.initialize(name);
            _registeredApps.put(name, app);
        }

        return app;
    }
}

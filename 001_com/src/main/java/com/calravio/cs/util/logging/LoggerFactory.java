package com.calravio.cs.util.logging;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Factory for getting ILoggerCategory objects.
 * 
 *  
 */
public class LoggerFactory
{

    public static final String CONFIG_DIRECTORY = "etc";

    public static final String LOG4J_CONFIG_FILE = "log4jconfiguration.xml";

    public static final String DEFAULT_LOGGING_DIR = "logs";

    /**
     * Resolves to <shared.root>/etc/logs, or to ./etc/logs when shared.root is unset. The value is
     * fixed once, at class load.
     */
    public static final String LOG_FILES_DEFAULT_LOCATION = new StringBuffer()
            .append(System.getProperty("shared.root", ".")).append(
                    System.getProperty("file.separator")).append(
                    CONFIG_DIRECTORY).append(
                    System.getProperty("file.separator")).append(
                    DEFAULT_LOGGING_DIR).toString();

    public static final ArrayList nonI18NPackagesList = new ArrayList();

    static
    {
        // initialize runs before the package list is filled. Nothing it calls reads that list.
        initialize();
        // list of packages that do not have i18n property files, we'll use
        // non-i18n loggers for them
        nonI18NPackagesList.add("com.quaretec.shr.metadata.lazy");
        nonI18NPackagesList
                .add("com.quaretec.shr.metadata.objects.generated.np");
        nonI18NPackagesList.add("com.quaretec.shr.util.db");
    }

    public static ILoggerCategory getInstance(Class a_Class)
    {
    	
        // Server mode is decided on every call by whether shared.root is set. Loggers created
        // before and after that property is set can therefore be of different kinds.
        if (isServer())
        {
            String a_Name = a_Class.getName();
            boolean useNonI18NLogger = false;
            Iterator iter = nonI18NPackagesList.iterator();
            while (iter.hasNext())
            {
                String pkg = (String) iter.next();
                // This is a plain prefix test, so a class whose package name only begins with a
                // listed one also gets a non-i18n logger.
                if (a_Name.startsWith(pkg))
                {
                    useNonI18NLogger = true;
                    break;
                }
            }
            if (useNonI18NLogger)
            {
                return new NonI18NLogger(a_Class);
            } else
            {
                return new LoggerCategoryImplementation(a_Class);
            }
        } else
        {
            return new LoggerCategoryImplementationClient(a_Class);
        }
    }

    /**
     * Gets an instance of an ILoggerCategory.
     * 
     * @param	a_Name a reference to log4j category name to obtain
     * @return an ILoggerCategory-derived object.
     */
    public static ILoggerCategory getInstance(String a_Name)
    {
        ILoggerCategory iLC;
        // Only the two metadata prefixes are checked here. Names under com.quaretec.shr.util.db
        // get the i18n logger, unlike in getInstance(Class).
        if (isServer())
        {
            // list of packages that do not have i18n property files, we'll use
            // non-i18n loggers
            if (a_Name.startsWith("com.quaretec.shr.metadata.lazy")
                    || a_Name.startsWith("com.quaretec.shr.metadata.objects.generated.np"))
            {
        				
                iLC = new NonI18NLogger(a_Name);
            } 
            else
            {            	
				
			iLC = new LoggerCategoryImplementation(a_Name);
			
            }
        } else
        {
			        iLC = new LoggerCategoryImplementationClient(a_Name);
			
        }
        return iLC;
    }

    public static void initialize()
    {
        // Inside a process marked as a JBoss server, nothing is configured from here and
        // LoggerFactoryServer.initialize is never called.
        if ("jboss".equals(System.getProperty("epny.appsvr"))
                && "true".equals(System.getProperty("epny.serverprocess")))
        {
            return;
        }
        if (isServer())
        {
            LoggerFactoryServer.initialize();
        }
    }

    /**
     * Utility method to check if it's running as a server
     */
    private static boolean isServer()
    {
        if (System.getProperty("shared.root") != null)
        {
            return true;
        }
        return false;
    }
}

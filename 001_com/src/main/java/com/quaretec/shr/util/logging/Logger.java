package com.quaretec.shr.util.logging;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 *
 * Logging facility routines for use in logging.
 */
public class Logger
{
    /**
     * Configuration directory under the shared root of the system.
     */
    public static final String  CONFIG_DIRECTORY      = "etc";

    /**
     * Name of the log4j configuration file.
     */
    public static final String  LOG4J_CONFIG_FILE     =
        "log4jconfiguration.property";

    /**
     * Default log directory for log files if none is explicitly specified
     */
    public static final String  DEFAULT_LOGGING_DIR   = "logs";

    /**
     * Base category for all log4j categories and loggers used by the system
     */
    protected static final String  SHARED_BASE_CATEGORY =
                                                        "DeveloperLog.Shared.";



    /**
     * Runs once when the class is loaded and configures log4j from
     * shared.root/etc/log4jconfiguration.property. If shared.root is unset, the path begins with
     * the text "null".
     */
    static
    {
        // the configuration file lives in the etc directory under the shared root
        String log4jSharedPath    =
            System.getProperty("shared.root") +
            System.getProperty("file.separator") +
            CONFIG_DIRECTORY + System.getProperty("file.separator") +
            LOG4J_CONFIG_FILE;


        //read the Log4j configuration file
        PropertyConfigurator.configure(log4jSharedPath);

    }

    public static Category getSharedLogger(String category)
    {
        // Names get the prefix DeveloperLog.Shared., so "Framework" gives
        // DeveloperLog.Shared.Framework, which takes its log4j settings from that parent category
        // unless it has its own.
        return Category.getInstance(SHARED_BASE_CATEGORY + category);
    }

    public static Category getFrameworkLogger()
    {
        return getSharedLogger("Framework");
    }
}

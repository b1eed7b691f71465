package com.calravio.cs.util.logging;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * Factory for getting shared Log4j categories.
 * 
 *  
 */
public class Logger
{

    public static final String CONFIG_DIRECTORY = "etc";

    public static final String LOG4J_CONFIG_FILE = "log4jconfiguration.property";

    public static final String DEFAULT_LOGGING_DIR = "logs";

    protected static final String SHARED_BASE_CATEGORY = "DeveloperLog.Shared.";

    /**
     * Runs once, when the class is first loaded, so the shared categories are configured before
     * any getSharedLogger call returns. The file read is shared.root, then etc, then
     * log4jconfiguration.property.
     */
    static
    {
        StringBuffer log4jSharedFile = new StringBuffer().append(
                System.getProperty("shared.root")).append(
                System.getProperty("file.separator")).append(CONFIG_DIRECTORY)
                .append(System.getProperty("file.separator")).append(
                        LOG4J_CONFIG_FILE);
        PropertyConfigurator.configure(log4jSharedFile.toString());
    }

    /**
     * Gets a Log4j category to log into.
     * 
     * @param	name a reference to log4j category name to obtain
     * @return a Log4j category
     */
    public static Category getSharedLogger(String name)
    {
        // Every name is placed under the shared prefix. For example, "Cache" gives the category
        // "DeveloperLog.Shared.Cache", so settings made for the shared prefix apply to it through
        // the log4j hierarchy.
        return Category.getInstance(SHARED_BASE_CATEGORY + name);
    }

    public static Category getFrameworkLogger()
    {
        // Same category as getSharedLogger("Framework").
        return Category.getInstance(SHARED_BASE_CATEGORY + "Framework");
    }

}

/*
 * Wraps calls to the logging management MBean, found on the platform MBean server by querying
 * domain "epiphany" with name=LoggingManagement. Each method looks up that ObjectName again and
 * logs an error and returns early if it is missing. Otherwise it invokes one MBean operation by
 * name, with a signature array that matches its arguments. Failures are logged, not thrown, so
 * callers get null or nothing instead of an exception. The action and form extensions in this
 * package read and write levels through these static methods.
 */
package com.quaretec.shr.adminconsole.logging.extension.ui;

import com.quaretec.management.logging.EpnyLoggerCategoryConfig;
import com.quaretec.shr.sm.EpnyJmx;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Central location for helper methods interact with the Epiphany logging subsystem.
 *
 */
public class LoggingMaintenance  {

    private static ILoggerCategory _log = LoggerFactory.getInstance(LoggingMaintenance.class);

    /**
     * Retrieve a category's current log level
     *
     * @param category
     * @return the level, or null if it could not be retrieved
     */
    public static String getCategoryLevel(String category) {

        // Stays null unless the invoke succeeds, which gives the null return when the fetch fails.
        Object level = null;

        MBeanServer server = EpnyJmx.getMBeanServer();
        ObjectName objectName = EpnyJmx.queryObjectName(
                "epiphany",             // Domain
                "name",                 // Property key
                "LoggingManagement");   // Property Value

        // With no ObjectName no operation can be invoked, so the method returns before calling the
        // server.
        if (objectName == null) {
            _log.error("EXP_MBEAN_METHOD_MBEAN_NAME", "Could not retrieve JXM Objec Name for {0} ", 0L, "LoggingManagement");
            return null;
        }

        try {
            // The signature array must list the parameter types in order for the server to select
            // the operation; here it is one String, the category.
            level = server.invoke(
                    objectName,
                    "fetchCategoryLevel",
                    new Object[] {category},
                    new String[] { "java.lang.String"}
                    );
        } catch (Throwable t) {
                _log.error("EXP_MBEAN_METHOD","Exception thrown executing {0} ", 0L, t, "fetchCategoryLevel");
        }

        // The cast sits outside the try, so a non-String result would throw ClassCastException to
        // the caller instead of being logged.
        return (String) level;
    }

    /**
     * Change the specified log category to the specified log level.
     *
     * @param category
     * @param level
     */
    public static void setCategoryLevel(String category, String level) {

        MBeanServer server = EpnyJmx.getMBeanServer();
        ObjectName objectName = EpnyJmx.queryObjectName(
                "epiphany",             // Domain
                "name",                 // Property key
                "LoggingManagement");   // Property Value

        if (objectName == null) {
            _log.error("EXP_MBEAN_METHOD_MBEAN_NAME",
                    "Could not retrieve JXM Objec Name for {0} ", 0L, "LoggingManagement");
            return;
        }

        try {

            // The arguments are category then level, both String, and either is passed as given,
            // including null.
            server.invoke(
                    objectName,
                    "changeCategoryLevel",
                    new Object[] {category, level},
                    new String[]{"java.lang.String","java.lang.String"});
        } catch (Throwable t) {
            // The failure is only logged, so the caller cannot tell whether the level changed.
            _log.error("EXP_MBEAN_METHOD","Exception thrown executing {0} ", 0L, t, "changeCategoryLevel");
        }
     }

    /**
     * Retrieve logging configuration for each category
     */
    public static EpnyLoggerCategoryConfig[] getLoggerCategoryConf() {

        EpnyLoggerCategoryConfig[] catConf = null;

        MBeanServer server = EpnyJmx.getMBeanServer();
        ObjectName objectName = EpnyJmx.queryObjectName("epiphany", "name", "LoggingManagement");

        if (objectName == null) {
            _log.error("EXP_MBEAN_METHOD_MBEAN_NAME",
                    "Could not retrieve JXM Objec Name for {0} ", 0L, "LoggingManagement");
            return null;
        }

        try {
            // The operation takes no arguments, so both arrays are empty. The cast is inside the
            // try, so a result of the wrong type is logged and null is returned.
            catConf = (EpnyLoggerCategoryConfig[]) server.invoke(
                    objectName,
                    "fetchLoggerRepositoryConfiguration",
                    new Object[] {},
                    new String[] {});
        } catch (Throwable t) {
            _log.error("EXP_MBEAN_METHOD","Exception thrown executing {0} ", 0L, t, "getLoggerCategoryConf");
        }

        return catConf;
    }
}

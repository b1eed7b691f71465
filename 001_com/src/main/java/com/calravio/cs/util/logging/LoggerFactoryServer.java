/*
 * Configures Log4j for server processes from an XML file under the shared root directory.
 * initialize first gives log.dir a default, then reads two optional system properties that decide
 * whether the file is watched for changes and how often, and finally loads the file only if it
 * exists. classForName resolves the class whose Log4j logger reports on this setup.
 */
package com.calravio.cs.util.logging;

import java.io.File;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * Configures Log4j from the shared configuration file when running as a
 * server.
 * 
 *  
 */
public class LoggerFactoryServer
{

    public static final String CONFIG_DIRECTORY = "etc";

    public static final String LOG4J_CONFIG_FILE = "log4jconfiguration.xml";

    public static final String DEFAULT_LOGGING_DIR = "logs";

    /**
     * Resolves to ${shared.root}/etc/logs, using "." when shared.root is unset; with
     * shared.root=/opt/app on a Unix system this gives /opt/app/etc/logs.
     */
    public static final String LOG_FILES_DEFAULT_LOCATION = new StringBuffer()
            .append(System.getProperty("shared.root", ".")).append(
                    System.getProperty("file.separator")).append(
                    CONFIG_DIRECTORY).append(
                    System.getProperty("file.separator")).append(
                    DEFAULT_LOGGING_DIR).toString();

    /**
     * Filled lazily by initialize on first need and then reused instead of looking the class up
     * again.
     */
    static Class loggerFactoryClass;

    public static void initialize()
    {
		
	    // default the log.dir JVM parameter when it is not given
	    if(System.getProperty("log.dir") == null)
		{
		    // Set before configuring, so a ${log.dir} reference in the XML file still resolves to
		    // a path when the JVM was started without it.
		    System.setProperty("log.dir", LOG_FILES_DEFAULT_LOCATION); 
		    }
	
		StringBuffer log4jSharedFileSB = new StringBuffer().append(
			    System.getProperty("shared.root")).append(
			        System.getProperty("file.separator")).append(CONFIG_DIRECTORY).append(
			        System.getProperty("file.separator")).append(LOG4J_CONFIG_FILE);
        String log4jSharedPath = log4jSharedFileSB.toString();
	
        //if the property log4jconf.reload is true, Default is false
        boolean reloadEnabled = false;
        try
        {
            // An unset property makes toLowerCase throw a NullPointerException, which the catch
            // turns into false; any casing of "true" enables reloading.
            reloadEnabled = "true".equals(System.getProperty(
                    "log4jconf.reload").toLowerCase());
        } catch (Exception e)
        {
            reloadEnabled = false;
        }

        //the log4j configuration reload will take place every n milliseconds. Default is 30,000 (30 sec).
        long configurationReloadMsec = 30000;
        try
        {
            // A missing or non-numeric value makes parseLong throw NumberFormatException, so the
            // 30000 ms default stays.
            configurationReloadMsec = Long.parseLong(System
                    .getProperty("log4jconf.reloadmsec"));
        } catch (Exception e)
        {
            configurationReloadMsec = 30000;
        }
		if(reloadEnabled){
			org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(loggerFactoryClass!=null?loggerFactoryClass:(loggerFactoryClass=classForName("com.calravio.cs.util.logging.LoggerFactory")));
			log.info("Log4j configuration file will be reloaded every " + configurationReloadMsec + " msec.");
		}
        try
        {
			File f = new File(log4jSharedPath);
			// A missing file is skipped without any message, leaving whatever Log4j configuration
			// is already in place.
			if(f.exists()) {
				// configureAndWatch starts a Log4j watchdog thread that re-reads the file after
				// each interval if it has changed; configure reads it once.
				if (reloadEnabled)
				   DOMConfigurator.configureAndWatch(log4jSharedPath,
				            configurationReloadMsec);
				else
				  DOMConfigurator.configure(log4jSharedPath);

			}
        } catch (Exception Ex)
        {
            //Configuration failed, log4j keeps its defaults
			org.apache.log4j.Logger c = org.apache.log4j.Logger.getLogger(loggerFactoryClass!=null?loggerFactoryClass:(loggerFactoryClass=classForName("com.calravio.cs.util.logging.LoggerFactory")));
            c.debug("No log4jconfiguration.property found in ${shared.root}/"
                    + CONFIG_DIRECTORY,Ex);
           
        }
    }
    
	/**
	 * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
	 * single-expression lookups in initialize need no try block.
	 */
	static Class classForName(String className)
	{
	    try
	    {
	      return Class.forName(className);
	    }
	    catch (ClassNotFoundException e)
	    {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}

/*
 * Configures log4j once from an XML file under shared.root, after making sure log.dir is set. Two
 * system properties control whether the file is re-read periodically and how often. When the file
 * is absent, nothing is configured.
 */
package com.quaretec.shr.util.logging;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Server-side logging initialization. Configures log4j from
 * ${shared.root}/etc/log4jconfiguration.xml, optionally watching the file
 * for changes.
 */
public class LoggerFactoryServer {
	public final static String CONFIG_DIRECTORY = "etc";

	public final static String LOG4J_CONFIG_FILE = "log4jconfiguration.xml";

	public final static String DEFAULT_LOGGING_DIR = "logs";

	/**
	 * With shared.root set to /opt/app and a separator of /, this is /opt/app/etc/logs; without
	 * shared.root it starts with the current directory.
	 */
	public final static String LOG_FILES_DEFAULT_LOCATION = new StringBuffer()
		.append(System.getProperty("shared.root", "."))
		.append(System.getProperty("file.separator"))
		.append(CONFIG_DIRECTORY).append(System.getProperty("file.separator"))
		.append(DEFAULT_LOGGING_DIR).toString();


	/**
	 * Initialize the logging. Set log.dir property if it is not set
	 * and initialize the logger factory
	 */
        public static void initialize() {
			// An existing log.dir is kept, so a value set at startup overrides the default, and it
			// is set before the XML is read.
			if (System.getProperty("log.dir") == null)
				System.setProperty("log.dir", LOG_FILES_DEFAULT_LOCATION);

			String log4jSharedPath = new StringBuffer()
				.append(System.getProperty("shared.root"))
				.append(System.getProperty("file.separator")).append(
					CONFIG_DIRECTORY)
				.append(System.getProperty("file.separator")).append(
					LOG4J_CONFIG_FILE).toString();

            boolean reloadEnabled = false;
            try {
                // A missing property makes toLowerCase throw, which the catch turns into false;
                // values such as TRUE also enable reload.
                reloadEnabled = "true".equals(System.getProperty("log4jconf.reload").toLowerCase());
            } catch (Exception e) {
                reloadEnabled = false;
            }
            long configurationReloadMsec = 30 * 1000; // default value

            try {
                // Missing or non-numeric values fall back to 30000 ms.
                configurationReloadMsec = Long.parseLong(System.getProperty("log4jconf.reloadmsec"));
            } catch (Exception e) {
                configurationReloadMsec = 30 * 1000;
            }

            if (reloadEnabled) {
                // Resolves the class and caches it in loggerFactoryClass on first use; this
                // message is written before the file is loaded.
                Logger log = Logger.getLogger(loggerFactoryClass == null
                        ? loggerFactoryClass = classForName("com.quaretec.shr.util.logging.LoggerFactory")
                        : loggerFactoryClass);
                log.info("Log4j configuration file will be reloaded every " + configurationReloadMsec + " msec.");
            }

            org.apache.log4j.Logger c;
			try {
				File f = new File(log4jSharedPath);
				// No file means no configuration call and no message.
				if (f.exists()) {
                    if (reloadEnabled)
                        DOMConfigurator.configureAndWatch(log4jSharedPath, configurationReloadMsec);
                    else
					    DOMConfigurator.configure(log4jSharedPath);
                }
			} catch (Exception Ex) {
				// Configuration errors are only logged at debug level, so startup continues.
				c = Logger.getLogger(loggerFactoryClass == null
						? loggerFactoryClass = classForName("com.quaretec.shr.util.logging.LoggerFactory")
						: loggerFactoryClass);
				c.debug("No log4jconfiguration.xml found in ${shared.root}/"
						+ CONFIG_DIRECTORY, Ex);
			}

		}


	/**
	 * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException notFound) {
			throw new NoClassDefFoundError(notFound.getMessage());
		}
	}

	/** Cached LoggerFactory class, loaded on first use */
	static Class loggerFactoryClass;

}

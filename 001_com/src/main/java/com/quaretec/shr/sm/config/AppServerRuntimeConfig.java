package com.quaretec.shr.sm.config;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Base class for the configuration of the running application server, read
 * from the server itself at runtime. AppServerConfigFactory creates the
 * subclass for the current server and calls initialize() once;
 * AppServerRuntimePropertiesConfigSource then publishes getProperties() as
 * system properties.
 **/
public abstract class AppServerRuntimeConfig extends AppServerConfig {
	private static ILoggerCategory _log = LoggerFactory.getInstance(AppServerRuntimeConfig.class);

	/**
	 * Connects to the running server's management interface.
	 */
	abstract void initialize();

	/**
	 * Puts the server's settings (host, port, JNDI url, ...) into serverProps.
	 */
	public abstract void getProperties(Properties serverProps);

	/**
	 * Logs the properties at info level, sorted by name.
	 */
	protected void dumpPropsToLog(Properties serverProps) {
		Iterator it = new TreeMap(serverProps).entrySet().iterator();
		while (it.hasNext()) {
			java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
			_log.info("LOG_APPSVRRUNTIMECFG_PROPERTY", "Application server runtime property {0}={1}", 0L,
			          entry.getKey(), entry.getValue());
		}
	}

} // End of class

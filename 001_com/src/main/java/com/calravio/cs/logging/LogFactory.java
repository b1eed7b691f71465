package com.calravio.cs.logging;

import com.calravio.cs.logging.impl.Jdk14Logger;

import java.util.HashMap;

/**
 * Hands out the <code>Log</code> for a name. Each name gets one logger, built
 * on the JDK 1.4 logging package and configured from the
 * <code>name.properties</code> file found on the class path (see
 * <code>impl.LoadProperties</code>); later calls for the same name return the
 * same logger.
 */
public class LogFactory {

	private static final HashMap ms_logs = new HashMap();

	private LogFactory() {
	}

	/**
	 * Returns the logger for the class, named by its fully qualified name.
	 * @param clazz
	 * @return Log
	 */
	public static Log getLog(Class clazz) {
		return getLog(clazz.getName());
	}

	/**
	 * Returns the logger with the given name, creating it on first use.
	 * @param name
	 * @return Log
	 */
	public static Log getLog(String name) {
		synchronized (ms_logs) {
			Log log = (Log) ms_logs.get(name);
			if (log == null) {
				log = new Jdk14Logger(name);
				ms_logs.put(name, log);
			}
			return log;
		}
	}
}

/*
 * Reads and changes log4j logger levels for management use. fetchCategoryLevel reports a
 * category's effective level. fetchLoggerRepositoryConfiguration lists every logger that has its
 * own level other than OFF, with the names of its appenders, and then adds the root logger.
 * changeCategoryLevel does not set a level itself: it passes the class, the method name
 * setLocalCategoryLevel and the arguments to DistributedInvokerListener.globalCall. The static
 * setLocalCategoryLevel then sets the level on the local log4j category. Failures from the
 * distributed call or from reading a logger are logged and swallowed, not thrown.
 */
package com.quaretec.management.logging;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerRepository;

/**
 *
 * This is the logging management implementation!
 *
 */

public class LoggingManagement implements LoggingManagementMBean {

	// This is for the actual logging of info
	private static ILoggerCategory _log = LoggerFactory.getInstance(LoggingManagement.class);

	public LoggingManagement() {
	}

	public String fetchCategoryLevel(String category) {

		// this is where we set what category we want
		Category _cat = null;
		String currPriority = "";
		_cat = Category.getInstance(category);
		// The effective level is inherited from the nearest ancestor that has a level set, so a
		// category with no level of its own reports its parent's level, in the end the root's.
		currPriority = _cat.getEffectiveLevel().toString();

		return currPriority;
	}

	public void changeCategoryLevel(String category, String level) {
		try {
			// The target method is named by a string, so renaming setLocalCategoryLevel or
			// changing its parameters breaks propagation with no compile error.
			DistributedInvokerListener.globalCall(
					LoggingManagement.class,
					"setLocalCategoryLevel", new Object[] { category, level },
					false);
		} catch (Exception e) {
			_log.error("EXP_DIST_INVOKER_ERROR",
					"Error calling dist invoker to propagate log level",
					e);
		}
	}

	public EpnyLoggerCategoryConfig[] fetchLoggerRepositoryConfiguration() {

		EpnyLoggerCategoryConfig conf = null;
		List catArr = new ArrayList();
		List appArr = new ArrayList();
		LoggerRepository lr = LogManager.getLoggerRepository();
		Enumeration e = lr.getCurrentLoggers();

		while (e.hasMoreElements()) {
			Logger l = (Logger) e.nextElement();
			// A logger with no level of its own, or with level OFF, is left out. getCurrentLoggers
			// does not return the root logger, which is added after the loop.
			if (l.getLevel() != null
					&& !l.getLevel().toString().equals("OFF")) {
				try {
					// One appender list is reused for every logger, so it must be cleared before
					// each fill or names would carry over from the previous logger.
					appArr.clear();
					Enumeration e2 = l.getAllAppenders();

					while (e2.hasMoreElements())
						appArr.add(((Appender) e2.nextElement()).getName());

					String[] appStrArr = new String[appArr.size()];
					// toArray copies the names into a new sized array, so the config does not
					// share the reused list.
					conf = new EpnyLoggerCategoryConfig(l.getName(), l
							.getLevel().toString(), (String[]) appArr
							.toArray(appStrArr));

					catArr.add(conf);

				} catch (Exception ex) {
					// A logger that fails is logged and skipped, and the remaining loggers are
					// still collected.
					_log.error("EXP_LOG4J_CONF",
							"Exception thrown when getting log4j conf ", 0L, ex);
				}
			}
		}

		// Okay now we do the root logger
		Logger rootLogger = LogManager.getRootLogger();
		// The root logger is always added last, whatever its level.
		try {
			appArr.clear();
			Enumeration e2 = rootLogger.getAllAppenders();

			while (e2.hasMoreElements())
				appArr.add(((Appender) e2.nextElement()).getName());

			String[] appStrArr = new String[appArr.size()];
			conf = new EpnyLoggerCategoryConfig(rootLogger.getName(),
					rootLogger.getLevel().toString(), (String[]) appArr
							.toArray(appStrArr));

			catArr.add(conf);

		} catch (Exception ex) {
			_log.error("EXP_LOG4J_CONF",
					"Exception thrown when getting log4j conf ", 0L, ex);
		}

		// The result holds the named loggers in enumeration order, followed by the root.
		EpnyLoggerCategoryConfig[] catStrArr = new EpnyLoggerCategoryConfig[catArr
				.size()];
		return (EpnyLoggerCategoryConfig[]) catArr.toArray(catStrArr);
	}

	/**
	 * Invoked from the clustering framework when a change needs to propagate to
	 * other cluster instances
	 * 
	 * @param category
	 * @param level
	 */
	public static void setLocalCategoryLevel(String category, String level) {

		// this is where we set what category we want
		Category _cat = null;
		_cat = Category.getInstance(category);
		// Only these six exact upper-case names change the level. Any other string, including a
		// lower-case name, leaves the category unchanged, and a null level throws
		// NullPointerException.
		if (level.equals("DEBUG")) {
			_cat.setLevel(Level.DEBUG);
		}
		if (level.equals("INFO")) {
			_cat.setLevel(Level.INFO);
		}
		if (level.equals("WARN")) {
			_cat.setLevel(Level.WARN);
		}
		if (level.equals("ERROR")) {
			_cat.setLevel(Level.ERROR);
		}
		if (level.equals("FATAL")) {
			_cat.setLevel(Level.FATAL);
		}
		if (level.equals("OFF")) {
			_cat.setLevel(Level.OFF);
		}

	}

}

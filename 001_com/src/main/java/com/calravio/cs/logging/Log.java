package com.calravio.cs.logging;

/**
 * This class represents a handle to Logging.
 * Messages shall be output to logging through this Logger.
 *
 */
public abstract class Log
{

	/**
	 * Becomes the source class name of every entry made by trace through fatal.
	 */
	protected String m_name;
	protected String m_resourceBundleName;
	protected LogLevel m_level;

	/**
	 * The Constructor.
	 * @param name The name of the logger.
	 * @param resourceBundleName The resource bundle name
	 * @param level The required level.
	 */
	protected Log(String name, String resourceBundleName, LogLevel level) {
		// The one-argument constructor leaves m_level null, so setLevel must be called before any
		// isXxxEnabled method.
		this(name);
		m_resourceBundleName = resourceBundleName;
		m_level = level;
	}

	/**
	 * The constructor.
	 * @param name The name of the logger.
	 */
	protected Log(String name) {
		m_name = name;
	}

	/**
	 * Method getLevel
	 */
	public LogLevel getLevel() {
		return m_level;
	}

	/**
	 * Method setLevel
	 * @param newLevel
	 */
	public void setLevel(LogLevel newLevel) {
		m_level = newLevel;
	}

	/**
	 * Method isLogEnabled.  Returns true if LogLevel is not equal to
	 * LogLevel.OFF.
	 */
	public boolean isLogEnabled() {
		return !m_level.equals(LogLevel.OFF);
	}

	/**
	 * Method isDebugEnabled.
	 */
	public boolean isDebugEnabled() {
		// This is an exact match, so a logger at INFO reports false here and for ERROR. Through
		// LogLevel.equals, a logger at ALL matches this and every level check below.
		return m_level.equals(LogLevel.DEBUG);
	}

	/**
	 * Method isErrorEnabled.
	 */
	public boolean isErrorEnabled() {
		return m_level.equals(LogLevel.ERROR);
	}

	/**
	 * Method isFatalEnabled.
	 */
	public boolean isFatalEnabled() {
		return m_level.equals(LogLevel.FATAL);
	}

	/**
	 * Method isInfoEnabled.
	 */
	public boolean isInfoEnabled() {
		return m_level.equals(LogLevel.INFO);
	}

	/**
	 * Method isTraceEnabled.
	 */
	public boolean isTraceEnabled() {
		return m_level.equals(LogLevel.TRACE);
	}

	/**
	 * Method isWarnEnabled.
	 */
	public boolean isWarnEnabled() {
		return m_level.equals(LogLevel.WARNING);
	}

	/**
	 * Method entering
	 * @param sourceClass
	 * @param sourceMethod
	 * @param params
	 */
	public void entering(String sourceClass, String sourceMethod, Object[] params) {
		// Entering, exiting and throwing entries are always TRACE and are built without checking
		// the logger's level. Formatted by MessageFormat, the pattern shows only the first three
		// parameters.
		LogEntry logentry = new LogEntry(LogLevel.TRACE, "Entering Function with parameters {0}, {1}. {2}");
		logentry.setSourceClassName(sourceClass);
		logentry.setSourceMethodName(sourceMethod);
		logentry.setParameters(params);
		log(logentry);
	}

	/**
	 * Method exiting
	 * @param sourceClass
	 * @param sourceMethod
	 * @param result
	 */
	public void exiting(String sourceClass, String sourceMethod, Object result) {
		LogEntry logentry = new LogEntry(LogLevel.TRACE, "Exiting Function with result");
		logentry.setSourceClassName(sourceClass);
		logentry.setSourceMethodName(sourceMethod);
		logentry.setParameters(new Object[] { result });
		log(logentry);
	}

	/**
	 * Method throwing
	 * @param sourceClass
	 * @param sourceMethod
	 * @param thrown
	 */
	public void throwing(String sourceClass, String sourceMethod, Throwable thrown) {
		LogEntry logentry = new LogEntry(LogLevel.TRACE, "Throwing Exception");
		logentry.setSourceClassName(sourceClass);
		logentry.setSourceMethodName(sourceMethod);
		logentry.setThrown(thrown);
		log(logentry);
	}

	/**
	 * Method trace
	 * @param message
	 * @param t
	 */
	public void trace(Object message, Throwable t) {
		// No level check is made here; any filtering is left to log.
		logLogEntry(LogLevel.TRACE, message, t);
	}

	/**
	 * Method trace
	 * @param message
	 */
	public void trace(Object message) {
		logLogEntry(LogLevel.TRACE, message, null);
	}

	/**
	 * Method debug
	 * @param message
	 */
	public void debug(Object message) {
		logLogEntry(LogLevel.DEBUG, message, null);
	}

	/**
	 * Method debug
	 * @param message
	 * @param t
	 */
	public void debug(Object message, Throwable t) {
		logLogEntry(LogLevel.DEBUG, message, t);
	}

	/**
	 * Method info
	 * @param message
	 */
	public void info(Object message) {
		logLogEntry(LogLevel.INFO, message, null);
	}

	/**
	 * Method info
	 * @param message
	 * @param t
	 */
	public void info(Object message, Throwable t) {
		logLogEntry(LogLevel.INFO, message, t);
	}

	/**
	 * Method warn
	 * @param message
	 */
	public void warn(Object message) {
		logLogEntry(LogLevel.WARNING, message, null);
	}

	/**
	 * Method warn
	 * @param message
	 * @param t
	 */
	public void warn(Object message, Throwable t) {
		logLogEntry(LogLevel.WARNING, message, t);
	}

	/**
	 * Method error
	 * @param message
	 */
	public void error(Object message) {
		logLogEntry(LogLevel.ERROR, message, null);
	}

	/**
	 * Method error
	 * @param message
	 * @param t
	 */
	public void error(Object message, Throwable t) {
		logLogEntry(LogLevel.ERROR, message, t);
	}

	/**
	 * Method fatal
	 * @param message
	 */
	public void fatal(Object message) {
		logLogEntry(LogLevel.FATAL, message, null);
	}

	/**
	 * Method fatal
	 * @param message
	 * @param t
	 */
	public void fatal(Object message, Throwable t) {
		logLogEntry(LogLevel.FATAL, message, t);
	}

	/**
	 * log(LogEntry logEntry) This method logs the LogEntry.
	 * @param logEntry
	 */
	public abstract void log(LogEntry logEntry);

	/**
	 * Method logLogEntry.
	 * @param level
	 * @param message
	 * @param t
	 */
	private void logLogEntry(LogLevel level, Object message, Throwable t) {
		// A null message throws NullPointerException. The source class is the logger name, and no
		// source method is set.
		LogEntry logentry = new LogEntry(level, message.toString());
		logentry.setSourceClassName(m_name);
		logentry.setThrown(t);
		log(logentry);
	}
}

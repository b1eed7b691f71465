package com.calravio.cs.logging;

/**
 *
 * This class encapsulates logging levels.  It should be used
 * throughout application logging to retain information about
 * logging levels.
 *
 */
public class LogLevel {
	private static final String STR_OFF     = "OFF";
	private static final String STR_FATAL   = "FATAL";
	private static final String STR_ERROR   = "ERROR";
	private static final String STR_WARNING = "WARNING";
	private static final String STR_INFO    = "INFO";
	private static final String STR_TRACE   = "TRACE";
    private static final String STR_DEBUG   = "DEBUG";
	private static final String STR_ALL     = "ALL";

	int m_logLevel = LogLevel.INT_OFF;
	String m_logLevelName = LogLevel.STR_OFF;
	String m_resourceBundleName =null;

	/**
	 * Order by value: OFF 0, FATAL 1, ERROR 2, WARNING 3, INFO 4, TRACE 5, DEBUG 6, ALL 9999.
	 * greater compares these values.
	 */
	public static final int INT_OFF = 0;
	public static final int INT_ALL = 9999;
	public static final int INT_FATAL = 1;
	public static final int INT_ERROR = 2;
	public static final int INT_WARNING = 3;
	public static final int INT_INFO = 4;
	public static final int INT_TRACE = 5;
    public static final int INT_DEBUG = 6;

	/**
	 * All log levels
	 */
	public static final LogLevel ALL = new LogLevel(LogLevel.STR_ALL, LogLevel.INT_ALL);

	/**
	 * Fatal errors
	 */
	public static final LogLevel FATAL = new LogLevel(LogLevel.STR_FATAL, LogLevel.INT_FATAL);

	/**
	 * General error messages
	 */
	public static final LogLevel ERROR = new LogLevel(LogLevel.STR_ERROR, LogLevel.INT_ERROR);

	/**
	 * Just warnings...
	 */
	public static final LogLevel WARNING = new LogLevel(LogLevel.STR_WARNING, LogLevel.INT_WARNING);

	/**
	 * Just informative messages
	 */
	public static final LogLevel INFO = new LogLevel(LogLevel.STR_INFO, LogLevel.INT_INFO);

	/**
	 * Tracing information
	 */
	public static final LogLevel TRACE = new LogLevel(LogLevel.STR_TRACE, LogLevel.INT_TRACE);

    /**
     * Tracing debugging information
     */
     public static final LogLevel DEBUG = new LogLevel(LogLevel.STR_DEBUG,LogLevel.INT_DEBUG);

	/**
	 * No logging
	 */
	public static final LogLevel OFF = new LogLevel(LogLevel.STR_OFF, LogLevel.INT_OFF);

	

    /**
     *
     * @param ourLogLevelName Level name
     * @param ourLogLevel Level value
     */
	private LogLevel(String  ourLogLevelName, int ourLogLevel)
	{
		// Private, so outside this class only subclasses, through the protected constructor, can
		// add levels.
		m_logLevelName =ourLogLevelName;
		m_logLevel=ourLogLevel;
	}

	/**
	 * Constructor with a resource bundle.
	 * @param ourLogLevelName Level name
	 * @param ourLogLevel Log level
	 * @param ourResourceBundleName Resource bundle to be used
	 */
	protected LogLevel(String  ourLogLevelName, int ourLogLevel, String ourResourceBundleName)
		{
			m_logLevelName =ourLogLevelName;
			m_logLevel=ourLogLevel;
			m_resourceBundleName=ourResourceBundleName;
		}

	/**
	 *
	 * @return int The value of the message level assigned to this object.
	 */
	public final int intValue() {
		return m_logLevel;
	}

	/**
	 *
	 * @param obj
	 * @return boolean Returns true if this objects message level matches
	 * that of the parameter, or if this object is ALL.
	 */
	public boolean equals(Object obj) {
		boolean equals = false;

		if ((obj instanceof LogLevel) == false) {
			equals = false;
		} else {
			LogLevel l = (LogLevel) obj;

			// Because of the ALL case the result depends on the receiver. ALL.equals(INFO) is
			// true, INFO.equals(ALL) is false.
			equals = (intValue() == l.intValue()) || (intValue() == ALL.intValue());
		}

		return equals;

	}

	/**
	 * Returns true if this log level is greater than or equal to the level given.
	 * @param level the level to check against.
	 * @return <code>true</code> if this log level is greater than or equal to the given.
	 */
	public boolean greater(LogLevel level) {
		boolean value = false;

		// Example: ERROR.greater(FATAL) is true since 2 >= 1, and FATAL.greater(ERROR) is false.
		// Equal levels give true, and a null level throws NullPointerException.
		if (intValue() >= level.intValue()) {
			value = true;
		}

		return value;
	}

	/**
	 * Parses a string containing the log level and returns a log level with
	 * the associated value.  If no value is found that matches <b>levelName</b>,
	 * <b>OFF</b> is returned; a null <b>levelName</b> gives null.
	 * @param levelName The level name to parse
	 * @return The associated LogLevel
	 */
	public static LogLevel parse(String levelName) {
		LogLevel level = null;
		if (null != levelName) {
			// The match is case-insensitive, so "warning" gives WARNING. "WARN" is unknown and
			// gives OFF.
			if (levelName.equalsIgnoreCase(LogLevel.STR_FATAL)) {
				level = LogLevel.FATAL;
			} else if (levelName.equalsIgnoreCase(LogLevel.STR_ERROR)) {
				level = LogLevel.ERROR;
			} else if (levelName.equalsIgnoreCase(LogLevel.STR_WARNING)) {
				level = LogLevel.WARNING;
			} else if (levelName.equalsIgnoreCase(LogLevel.STR_INFO)) {
				level = LogLevel.INFO;
			} else if (levelName.equalsIgnoreCase(LogLevel.STR_TRACE)) {
				level = LogLevel.TRACE;
			} else if (levelName.equalsIgnoreCase(LogLevel.STR_DEBUG)) {
				level = LogLevel.DEBUG;
			} else if (levelName.equalsIgnoreCase(LogLevel.STR_ALL)) {
				level = LogLevel.ALL;
			} else {
				level = LogLevel.OFF;
			}
		}
		return level;
	}
}

package com.calravio.cs.logging;

import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * Container class for entries into a Log.
 *
 */
public class LogEntry implements Serializable {

	private LogLevel m_level;
	private String m_correlationID;
	private String m_message;
	/**
	 * Serializing an entry needs every parameter to be serializable, or NotSerializableException
	 * is thrown.
	 */
	private Object[] m_params;
	/**
	 * This is java.util.ResourceBundle, not the i18n wrapper. It is not Serializable, so an entry
	 * holding one cannot be serialized.
	 */
	private ResourceBundle m_resourceBundle;
	private String m_resourceBundleName;
	/**
	 * The sequence number, thread ID and time are not set by the constructor; they stay 0 until
	 * set.
	 */
	private long m_sequenceNumber;
	private String m_sourceClassName;
	private String m_sourceMethodName;
	private int m_threadID;
	private Throwable m_thrown;
	private long m_time;

	/**
	 * Constructs a LogEntry object with a given log level and message.
	 * @param level
	 * @param message
	 */
	public LogEntry(LogLevel level, String message) {
		m_level = LogLevel.OFF;
		m_level = level;
		m_message = message;
	}

	/**
	 * Method getResourceBundle()
	 * @return ResourceBundle
	 */
	public ResourceBundle getResourceBundle() {
		return m_resourceBundle;
	}

	/**
	 * Method setResourceBundle()
	 * @param bundle
	 */
	public void setResourceBundle(ResourceBundle bundle) {
		m_resourceBundle = bundle;
	}

	/**
	 * Method getResourceBundleName()
	 * @return String
	 */
	public String getResourceBundleName() {
		return null;
	}

	/**
	 * Method setResourceBundleName()
	 * @param name
	 */
	public void setResourceBundleName(String name) {
		m_resourceBundleName = name;
	}

	/**
	 * Method getLogLevel()
	 * @return LogLevel
	 */
	public LogLevel getLogLevel() {
		return m_level;
	}

	/**
	 * Method setLogLevel()
	 * @param level
	 */
	public void setLogLevel(LogLevel level) {
		m_level = level;
	}

	/**
	 * Method getSequenceNumber()
	 * @return long
	 */
	public long getSequenceNumber() {
		return m_sequenceNumber;
	}

	/**
	 * Method setSequenceNumber()
	 * @param seq
	 */
	public void setSequenceNumber(long seq) {
		m_sequenceNumber = seq;
	}

	/**
	 * Method getSourceClassName()
	 * @return String
	 */
	public String getSourceClassName() {
		return m_sourceClassName;
	}

	/**
	 * Method setSourceClassName()
	 * @param sourceClassName
	 */
	public void setSourceClassName(String sourceClassName) {
		m_sourceClassName = sourceClassName;
	}

	/**
	 * Method getSourceMethodName()
	 * @return String
	 */
	public String getSourceMethodName() {
		return m_sourceMethodName;
	}

	/**
	 * Method setSourceMethodName()
	 * @param sourceMethodName
	 */
	public void setSourceMethodName(String sourceMethodName) {
		m_sourceMethodName = sourceMethodName;
	}

	/**
	 * Method getMessage()
	 * @return String
	 */
	public String getMessage() {
		return m_message;
	}

	/**
	 * Method setMessage()
	 * @param message
	 */
	public void setMessage(String message) {
		m_message = message;
	}

	/**
	 * Method getParameters()
	 * @return Object[]
	 */
	public Object[] getParameters() {
		// The stored array itself is returned, and setParameters stores the caller's array.
		// Changes on either side are seen by the entry.
		return m_params;
	}

	/**
	 * Method setParameters()
	 * @param parameters
	 */
	public void setParameters(Object[] parameters) {
		m_params = parameters;
	}

	/**
	 * Method getThreadID()
	 * @return int
	 */
	public int getThreadID() {
		return m_threadID;
	}

	/**
	 * Method setThreadID()
	 * @param threadID
	 */
	public void setThreadID(int threadID) {
		m_threadID = threadID;
	}

	/**
	 * Method getTime()
	 * @return long
	 */
	public long getTime() {
		return m_time;
	}

	/**
	 * Method setTime()
	 * @param time
	 */
	public void setTime(long time) {
		m_time = time;
	}

	/**
	 * Method getThrown()
	 * @return Throwable
	 */
	public Throwable getThrown() {
		return m_thrown;
	}

	/**
	 * Method setThrown()
	 * @param thrown
	 */
	public void setThrown(Throwable thrown) {
		m_thrown = thrown;
	}

	public String getCorrelationID() {
		return m_correlationID;
	}

	public void setCorrelationID(String correlationID) {
		m_correlationID = correlationID;
	}

}

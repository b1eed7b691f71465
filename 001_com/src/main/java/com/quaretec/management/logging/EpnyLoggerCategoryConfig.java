/*
 * Holds one logger's name, level and appender names as plain strings, filled in by
 * LoggingManagement and read back through its accessors.
 */
package com.quaretec.management.logging;

public class EpnyLoggerCategoryConfig {
	
	String _name;
	String _level;
	String[] _appenders;
	
	public EpnyLoggerCategoryConfig(String name, String level, String[] appenders) {
		super();
		_name = name;
		_level = level;
		_appenders = appenders;
	}

	public String name() {
		return _name;
	}

	public String level() {
		return _level;
	}

	public String[] appenders() {
		return _appenders;
	}

}

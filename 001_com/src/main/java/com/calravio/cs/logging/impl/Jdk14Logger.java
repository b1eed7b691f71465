/*
 * Adapts the project's Log API onto java.util.logging. The one-argument constructor reads the
 * logger's properties through LoadProperties. getLogger then uses that handler Configuration list
 * and the level keys to build a JDK Logger named after this log, setting its level and attaching
 * file and console handlers. log turns each LogEntry into a LogRecord, translating levels through
 * getLevel, while getLogLevel maps a JDK level back for the constructor. File handlers are cached
 * in a static map keyed by pattern, so instances naming the same pattern share one handler.
 */
package com.calravio.cs.logging.impl;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogEntry;
import com.calravio.cs.logging.LogLevel;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.XMLFormatter;

/**
 * Logger built on the JDK 1.4 logging package.
 * 
 * This class is the base implementation of the JDK 1.4 logger.
 *
 */
public class Jdk14Logger extends Log implements Serializable {
	//Sections kept at the instance level [Start]
	protected transient Logger logger = null;
	//Sections kept at the instance level [End]

	//Sections kept at the class (static) level[Start]
	static final int Level_OFF = Level.OFF.intValue();
	/**
	 * Integer values of the JDK levels, cached so getLogLevel can compare any Level by intValue
	 * rather than by identity.
	 */
	static final int Level_ALL = Level.ALL.intValue();
	static final int Level_SEVERE = Level.SEVERE.intValue();
	static final int Level_WARNING = Level.WARNING.intValue();
	static final int Level_INFO = Level.INFO.intValue();
	static final int Level_FINE = Level.FINE.intValue();
	static final int Level_FINER = Level.FINER.intValue();
	/**
	 * Shared by all instances: maps a file pattern, or "default" when no configuration was found,
	 * to its FileHandler. The first logger using a pattern fixes limit, count and append; later
	 * loggers reuse that handler but reset its formatter and level, which then applies to every
	 * logger writing through it.
	 */
	static Map ms_fileHandlers = new Hashtable();
	//Sections kept at the class (static) level[End]
        private List m_configList = null;
        LoadProperties m_loadProperties;

	//Constructor [Start]
        public Jdk14Logger(String name) {
                super(name);
                m_loadProperties = new LoadProperties();
                m_configList = m_loadProperties.loadPropertiesFile(name);
                logger = getLogger();
                if (null != logger) {
                    // The effective level is the logger's own level or, when that is null, the
                    // nearest ancestor's; getLogLevel turns a null result into LogLevel.OFF.
                    Level l = getParentLevel(logger);
                    m_level = getLogLevel(l);
                }

        }

    private Level getParentLevel(Logger logger) {
        Level level = logger.getLevel();
        if (null == level)  {
            Logger parent = logger.getParent();
            if (null != parent) {
                return getParentLevel(parent);
            }
        }
        return level;
    }

    /**
     * Only calls the superclass, so no properties are loaded and m_loadProperties and m_configList
     * stay null.
     */
    public Jdk14Logger(String name, LogLevel level, String resourcebundle) {
                super(name, resourcebundle, level);
        }

	//Constructor [End]
	
	//Methods [Start]
	public void log(LogEntry entry) {
		Logger logger = getLogger();
		// The entry is forwarded only when the instance level's greater() accepts the entry's
		// level; the JDK Logger and its handlers then apply their own level checks.
		if (getLevel().greater(entry.getLogLevel())) {
				//We only invoke the call if we are enabled for that type also.
			logger.log(getLogRecord(entry));
		}
	}
	
	/**
	 * Construct an adapter for the JDK 1.4 version of LogEntry <--> LogRecord 
	 * LogEntry <--> LogRecord
	 * @param entry
	 * @return java.util.logging.LogRecord
	 */
	private LogRecord getLogRecord(LogEntry entry) {
		// Copies each field of the entry onto the JDK record, with the level translated by
		// getLevel(LogLevel).
		LogRecord lr = new LogRecord(getLevel(entry.getLogLevel()), entry.getMessage());
		lr.setParameters(entry.getParameters());
		lr.setSourceClassName(entry.getSourceClassName());
		lr.setSourceMethodName(entry.getSourceMethodName());
		lr.setThrown(entry.getThrown());
		lr.setSequenceNumber(entry.getSequenceNumber());
		lr.setResourceBundleName(entry.getResourceBundleName());
		
		return lr;
	}
	
	/**
	 * Get the jdk log level for the given LogLevel
	 * @param level
	 * @return java.util.logging.Level
	 */
	private Level getLevel(LogLevel level) {
		 // Maps by numeric value; anything other than 0 to 6 or 9999 falls to Level.OFF. Codes 1
		 // and 2 both become SEVERE, which getLogLevel maps back to ERROR, so the two cannot be
		 // told apart after a round trip.
		 switch(level.intValue()) {
			case 0 /* OFF */:
				return Level.OFF;
			case 1:
				return Level.SEVERE;
			case 2:
				return Level.SEVERE;
			case 3 /* WARNING */:
				return Level.WARNING;
			case 4 /* INFO */ :
				return Level.INFO;
			case 5 /* TRACE */:
				return Level.FINE;
			case 6 /* DEBUG */:
				return Level.FINER;
			case 9999/* ALL */:
				return Level.ALL;				
			default:
				return Level.OFF;
		}
	}

	/**
	 * Return the CS log Level for the given jdk level.
	 * @param level
	 * @return LogLevel
	 */
	private LogLevel getLogLevel(Level level) {
		// Only the seven cached levels are recognised; CONFIG, FINEST, custom levels and null all
		// fall through to LogLevel.OFF.
		if (level != null) {
			if (level.intValue() == Level_OFF) {
				return LogLevel.OFF;
			} else if (level.intValue() == Level_ALL) {
				return LogLevel.ALL;
			} else if (level.intValue() ==	Level_SEVERE) {
				return LogLevel.ERROR;
			} else if (level.intValue() ==  Level_WARNING){
		        return LogLevel.WARNING;
			} else if (level.intValue() == Level_INFO) {
		        return LogLevel.INFO;
			} else if (level.intValue() == Level_FINE) {
		        return LogLevel.TRACE;
			} else if (level.intValue() == Level_FINER) {
				return LogLevel.DEBUG;
			} 
		} 
		
		//Return off by default
		return LogLevel.OFF;		
	}

    public Logger getLogger() {
        if (logger == null) {
            logger = Logger.getLogger(m_name);
            // Any exception is swallowed by the catch below, so a failing step leaves the logger
            // with only the settings applied before it, and the logger is still returned.
            try {
                // Records go only to the handlers attached below and are not also passed to
                // ancestor loggers' handlers.
                logger.setUseParentHandlers(false);

                // The key is the logger name plus ".level", for example "a.b.C.level", resolved by
                // walking up the dotted name.
                LogLevel level = getConfiguredLevel(m_name + Constants.LEVEL);
                logger.setLevel(getLevel(level));
                FileHandler fileHandler = getFileHandler();
                if (null != fileHandler) {
                    logger.addHandler(fileHandler);
                }
                ConsoleHandler consoleHandler = getConsoleHandler();
                if (null != consoleHandler) {
                    logger.addHandler(consoleHandler);
                }
            } catch (Exception e) {
            }
        }
        return logger;
    }

	/**
	 * Obtain the configured level for the given key, falling back to the
	 * parent names and finally to the root level key.
	 */
	private LogLevel getConfiguredLevel(String levelName) {
		// Tries the exact key first; when its value does not parse to a level it retries with the
		// parent name's key, then the bare ".level" key, with OFF as the last default.
		LogLevel level = LogLevel.OFF;
                String levelStr = m_loadProperties.getLogProperty(levelName);
                level = LogLevel.parse(levelStr);
                if (null == level)  {
                    // Example: "a.b.c.level" strips ".level" to "a.b.c", then the last segment to
                    // "a.b", and retries "a.b.level"; "a.level" has no parent segment, so it
                    // retries ".level".
                    if (levelName.lastIndexOf(".") > 0) {
                        String parentNameLevel = levelName.substring(0, levelName.lastIndexOf("."));
                        if (parentNameLevel.lastIndexOf(".") > 0) {
                            String parentName = parentNameLevel.substring(0, parentNameLevel.lastIndexOf("."));
                            level = getConfiguredLevel(parentName + Constants.LEVEL);
                        } else {
                            level = getConfiguredLevel(Constants.LEVEL);                            
                        }
                    } else if (!levelName.equals(Constants.LEVEL)) {
                        level = getConfiguredLevel(Constants.LEVEL);
                    } else {
                        // ".level" has its only dot at index 0, and this branch ends the recursion
                        // there.
                        level = LogLevel.OFF;
                    }
                }
		return level;
	}
	
	/**
	 * Get the configured console handler
	 * @return java.util.logging.ConsoleHandler 
	 */
	private ConsoleHandler getConsoleHandler() {
		ConsoleHandler consoleHandler = null;
                // Without any loaded configuration a plain ConsoleHandler with JDK defaults is
                // attached.
                if (null == m_configList) {
                    return new ConsoleHandler();
                }

                java.util.Iterator iterateConfigList = m_configList.iterator();
                Configuration tempConfig;
                while (iterateConfigList.hasNext()) {
                    tempConfig = (Configuration) iterateConfigList.next();
                    // With several Console entries, each builds a new handler and the last one is
                    // returned; with none the result is null and no console output is attached.
                    if (tempConfig.getType().equalsIgnoreCase("Console")) {
                        Map configMap = tempConfig.getHandlerDetails();
                        String formatter = (String) configMap.get(Constants.ConsoleHandler.FORMATTER);
                        String level = (String) configMap.get(Constants.ConsoleHandler.LEVEL);
                        try {
                            consoleHandler = new ConsoleHandler();
                            // SimpleFormatter is used whatever Console.formatter holds; the check
                            // below selects the same class again.
                            Formatter consoleFormatter = new SimpleFormatter();
                            if ("java.util.logging.SimpleFormatter".equalsIgnoreCase(formatter)) {
                                consoleFormatter = new SimpleFormatter();
                            }
                            consoleHandler.setFormatter(consoleFormatter);
                            Level consoleLevel = null;
                            // Without Console.level the handler keeps its own default level;
                            // otherwise the text is parsed and mapped through getLevel(LogLevel).
                            if (level == null) {
                                consoleLevel = consoleHandler.getLevel();
                            } else {
                                consoleLevel = getLevel(LogLevel.parse(level));
                            }
                            consoleHandler.setLevel(consoleLevel);
                        } catch (java.lang.NumberFormatException nfe) {
                        } catch (java.lang.SecurityException se) {
                        } 
                    }
                }
                return consoleHandler;
	}
	
	/**
	 * Get the appropriate file handler
	 * @return The handler or null if there is an exception
	 */
	private FileHandler getFileHandler() {
		FileHandler fileHandler = null;

                if (null != m_configList) {
                java.util.Iterator iterateConfigList = m_configList.iterator();
                Configuration tempConfig;
                while (iterateConfigList.hasNext()) {
                    tempConfig = (Configuration) iterateConfigList.next();
                    if (tempConfig.getType().equalsIgnoreCase("File")) {
                        Map configMap = tempConfig.getHandlerDetails();
                        String pattern = (String) configMap.get(Constants.FileHandler.PATTERN);
                        // Missing keys default to pattern "%h/java%u.log", count 1, limit 0 and
                        // append false; append is true only for the text "true" in any case.
                        if (pattern == null) {
                            pattern = Constants.FileHandler.DEFAULT_PATTERN;
                        }
                        String count = (String) configMap.get(
                            Constants.FileHandler.COUNT);
                        if (count == null) {
                            count = Constants.FileHandler.ONE;
                        }
                        String limit = (String) configMap.get(
                            Constants.FileHandler.LIMIT);
                        if (limit == null) {
                            limit = Constants.FileHandler.ZERO;
                        }
                        String append = (String) configMap.get(
                            Constants.FileHandler.APPEND);
                        boolean isAppend = false;
                        if (append != null && append.equalsIgnoreCase(Constants.FileHandler.TRUE)) {
                            isAppend = true;
                        }
                        String formatter = (String) configMap.get(
                            Constants.FileHandler.FORMATTER);
                        String level = (String) configMap.get(Constants.FileHandler.LEVEL);
                        Formatter fileFormatter = null;
                        try {
                            // Reuses a handler any instance already created for this pattern; a
                            // non-numeric limit or count makes parseInt throw before a handler
                            // exists, leaving fileHandler null.
                            fileHandler = (FileHandler) ms_fileHandlers.get(pattern);
                            if (null == fileHandler) {
                                fileHandler = new FileHandler(pattern, java.lang.Integer.parseInt(limit),
                                    java.lang.Integer.parseInt(count), isAppend);
                                ms_fileHandlers.put(pattern, fileHandler);
                            }
                            // The two JDK formatter names are matched case-insensitively; any
                            // other name is loaded by reflection, falling back to SimpleFormatter
                            // if the class cannot be found, created or cast.
                            if (formatter.equalsIgnoreCase("java.util.logging.XMLFormatter")) {
                                fileFormatter = new XMLFormatter();
                            } else if (formatter.equalsIgnoreCase("java.util.logging.SimpleFormatter")) {
                                fileFormatter = new SimpleFormatter();
                            } else {
                                try {
                                fileFormatter = (Formatter) Class.forName(formatter).newInstance();
                                } catch (Exception ex) {
                                    fileFormatter = new SimpleFormatter();
                                }
                            }
                            fileHandler.setFormatter(fileFormatter);
                        } catch (Exception ex) {
                        }
                        // The level is still set when formatter setup failed, as long as a handler
                        // exists; without File.level the handler keeps its current level.
                        if (null != fileHandler) {
                        Level fileLevel = null;
                        if (level == null) {
                            fileLevel = fileHandler.getLevel();
                        } else {
                            fileLevel = getLevel(LogLevel.parse(level));
                        }
                        fileHandler.setLevel(fileLevel);
                        }
                    }
                }
                } else {
                    try{
                        // With no configuration, one shared no-argument FileHandler, configured by
                        // the JDK LogManager properties, is cached under "default"; creation
                        // errors leave the result null.
                        fileHandler = (FileHandler) ms_fileHandlers.get("default");
                        if (null == fileHandler) {
                            fileHandler = new FileHandler();
                            ms_fileHandlers.put("default", fileHandler);
                        }
                    } catch (java.lang.SecurityException se) {
                    } catch (java.io.IOException ioe) {
                    }
                }
        	// Returns the handler from the last File entry processed, or null when none was
        	// configured or creation failed.
        	return fileHandler;
	}
	//Methods [End]	
}

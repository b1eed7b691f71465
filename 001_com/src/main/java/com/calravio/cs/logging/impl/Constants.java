package com.calravio.cs.logging.impl;

/**
 * Property keys read from a logger's configuration file.
 * <p>
 * <ul>
 * <li> name.level
 * <li> handlers
 * </ul>
 * <p>
 * Then for each type configured in handlers, the following properties
 * are defined:
 * <p>
 * <ul>
 * <li> Type.level
 * <li> Type.formatter 
 * <li> File.pattern
 * <li> File.limit
 * <li> File.File.count
 * <li> File.append
 * </ul>
 */
public interface Constants {

    public static final String HANDLERS = "handlers";
    
    /**
     * This is a suffix. Appended to a logger name, "a.b" gives "a.b.level". On its own it is the
     * root level key ".level".
     */
    public static final String LEVEL = ".level";

	/**
	 * Keys that set the displayer (output a log record appropriately)
	 * for a file.
	 */
    public static interface FileHandler {
		public static final String TYPE = "File";                        	
		public static final String PATTERN = "File.pattern";
		/**
		 * Used when File.pattern is absent. %h and %u are FileHandler pattern tokens for the user
		 * home directory and a unique number.
		 */
		public static final String DEFAULT_PATTERN = "%h/java%u.log";            	
		public static final String COUNT = "File.File.count"; 
		public static final String LIMIT = "File.limit";
		public static final String APPEND = "File.append";
		public static final String FORMATTER = "File.formatter";
		public static final String LEVEL = "File.level";
		public static final String TRUE = "true";
		/**
		 * ONE is the default File count and ZERO the default File limit. To FileHandler, a limit
		 * of 0 means no size limit.
		 */
		public static final String ONE = "1";
		public static final String ZERO = "0";
	}
    
    /**
	 * Keys that set the displayer (output a log record appropriately)
	 * for the console.
	 */
	public static interface ConsoleHandler {
		public static final String TYPE      = "Console";
		public static final String FORMATTER = "Console.formatter";
		public static final String LEVEL = "Console.level";
	}
	
}

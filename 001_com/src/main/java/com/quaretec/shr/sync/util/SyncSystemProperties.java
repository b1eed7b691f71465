package com.quaretec.shr.sync.util;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * This class provides value of system properties such as DEBUG_LEVEL etc.
 * All settings are system wide.
 *  
 */
public class SyncSystemProperties {
    /** Static logging handle */
    public static ILoggerCategory _log = LoggerFactory
            .getInstance(SyncSystemProperties.class);

    /** DEBUG level */
    public static final int DEBUG_OFF = 0;
    public static final int DEBUG_KEEP_FILES = 1;
    public static final int DEBUG_TRANSFER_RESULTS = 2;
    
    /** optimize level */
    public static final int OPTIMIZE_OFF = 0;
    public static final int OPTIMIZE_LEVEL_ONE = 1;
    public static final int OPTIMIZE_LEVEL_TWO = 2;
    
    /** Set debug level, default is OFF */
    private static int _debugLevel = DEBUG_OFF; 
    
    /** Set method optimization level, default is level two */
    private static int _optimizeLevel = OPTIMIZE_LEVEL_TWO;
    
    static {
        // Set default value
        _debugLevel = DEBUG_OFF;
        _optimizeLevel = OPTIMIZE_LEVEL_TWO;
        
        // read from the system property
        String property = System.getProperty("sync.debug.level");
        if (property != null) {
            try {
                _debugLevel = new Integer(property).intValue();
            }
            catch (Throwable t) {
                _log
                        .error(new SyncException(
                                "EXP_GET_SYSTEM_PROPERTY_DEBUG_LEVEL",
                                "Error in getting system property for sync.debug.level.",
                                t));
            }
        }
        
        String optimize_property = System.getProperty("sync.optimize.level");
        if (optimize_property != null) {
            try {
                _optimizeLevel = new Integer(optimize_property).intValue();
            }
            catch (Throwable t) {
                _log
                        .error(new SyncException(
                                "EXP_GET_SYSTEM_PROPERTY_OPTIMIZE_LEVEL",
                                "Error in getting system property for sync.optimize.level.",
                                t));
            }
        }
    }
    
    /**
     * Returns optimization level
     * @return level
     */
    public static int get_optimizeLevel() {
        return _optimizeLevel;
    }

    /**
     * Returns current debug level
     * @return int value of debug level
     */
    public static int get_debugLevel() {
        return _debugLevel;
    }
    
}

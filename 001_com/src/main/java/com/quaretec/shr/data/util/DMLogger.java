package com.quaretec.shr.data.util;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * This class is used to create and store logger categories needed by data manager.
 **/
public class DMLogger
{
//
// Static constants
//
    /** Base prefix at logging configuration for all categories that used by this class. */
    protected static final String BASE_CATEGORY = "DeveloperLog.Shared.";

//
// Static member variables
//
    /** Category for basic Bio-level operations or failures. */
    protected static ILoggerCategory _logger = getBioLayerLogger();

//
// Public getters
//
    /** Category for the top most level part of the Bio layer
     */
    public static ILoggerCategory getBioLayerLogger()
    {
        return LoggerFactory.getInstance( BASE_CATEGORY + "BioLayerLog" );
    }

    /** Category for data manager specific details. */
    public static ILoggerCategory getDataProviderLogger()
    {
        return LoggerFactory.getInstance( BASE_CATEGORY + "BioLayerLog.DataProviderLog" );
    }

    /** Category for all performance related messages recorded by data manager. */
    public static ILoggerCategory getPerfLogger()
    {
        return LoggerFactory.getInstance( BASE_CATEGORY + "BioLayerLog.PerfLog" );
    }
}

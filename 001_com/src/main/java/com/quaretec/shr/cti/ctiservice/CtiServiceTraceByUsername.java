package com.quaretec.shr.cti.ctiservice;

import com.quaretec.shr.cti.util.CtiLogUtil;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.Trace;
import com.quaretec.shr.util.logging.TraceConditionForGlobalConstant;
import com.quaretec.shr.util.logging.TraceValueFromGlobalConstant;

/**
 * Used to dynamically switch on or off the extended logging info
 * of the CTI service.
 */

public class CtiServiceTraceByUsername extends Trace
{
    //-------------------------------------------------------------------------
    
    public CtiServiceTraceByUsername()
    {
        // Tracing compares the execution value with the fully qualified user name, ignoring case,
        // so "Alice" and "alice" both match.
        super (TraceValueFromGlobalConstant.FULLY_QUALIFIED_USERNAME,
               TraceConditionForGlobalConstant.STRING_EQUALS_STRING_IGNORE_CASE);

        // The logger is keyed on the runtime class, so a subclass logs under its own category.
        _logger = LoggerFactory.getInstance(getClass());        
    }
    
    //-------------------------------------------------------------------------
    
    /**
     * Logs the message together with the work item's critical parameters
     * when the execution value matches the trace condition.
     * 
     * @param executionValue    the value checked against the trace condition
     */    
    public void info(Object executionValue, String key, String message, long category, CtiWorkItem inItem)
    {
        // When the value does not match, nothing is logged and the work item's parameters are
        // never formatted.
        if (matches(executionValue))
        {
            _logger.info(key, message, category, CtiLogUtil.criticalItemParametersToLogSegment (inItem));
        }
    }
    
    //-------------------------------------------------------------------------
}

package com.quaretec.shr.util.defaults;

import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.util.date.CalendarOffset;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.TimeZone;

/**
 * Produces a calendar from a fixed offset, in a time zone chosen each time the default is
 * evaluated.
 */
class DateDefaultEvaluator implements DefaultEvaluator {

    // Associate this class with this logging category
    protected static final ILoggerCategory _log =
        LoggerFactory.getInstance(DateDefaultEvaluator.class);

    // Allow a 'category' of logging information to be associated with a particular
    // LoggerCategory (Note that the category masks are hex numbers)
    protected static final long LOGCAT = 0x00080000L;

    private final CalendarOffset _offset;
    private final String _toString;
    
    DateDefaultEvaluator(CalendarOffset offset) {
        _offset = offset;
        // The string form is computed once and reused by toString.
        _toString = offset.toString();
    }
    
    public Object evaluate(DefaultEvaluatorContext ctxt) {
        // The guard skips building the argument array when debug logging is off.
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_DATE_DEFAULT_ENTER", 
                "Evaluating date default for calendar offset {0}.",
                LOGCAT, new Object[] { _offset });
        }
        
        //Get our context information
        String timeZoneStr = null;
        //If we can, obtain the time zone from the attribute the default is evaluated for
        if (ctxt.getTable() instanceof AttributeType &&
            ((AttributeType)ctxt.getTable()).getTimeZone() != null)
            timeZoneStr = ((AttributeType)ctxt.getTable()).getTimeZone().getName();
        //If the table does not provide a time zone, obtain the time zone from the user context preference
        if (timeZoneStr == null)
            timeZoneStr = ctxt.getEpnyServiceContext().getUserContext().getPreference("time_zone");
        // Time zone precedence: the attribute's own zone, then the user's "time_zone" preference,
        // then the JVM default. TimeZone.getTimeZone maps an unrecognised ID to GMT.
        TimeZone tz = (timeZoneStr != null ? TimeZone.getTimeZone(timeZoneStr) : TimeZone.getDefault());
        
        Object retval = _offset.getCalendar(tz);
        
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_DATE_DEFAULT_EXIT", 
                "Evaluated date default for calendar offset {0}. The value is {1}.",
                LOGCAT, new Object[] { _offset, retval });
        }
        
        return retval;
    }

    public String toString() {
        return _toString;
    }
}

package com.quaretec.shr.rp.util;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Debug logger of the rp service. Each message carries a detail level (1 = the start and end of
 * a service call, higher = finer steps); a message is written when debug logging is on for the
 * class and its level is not above the logger's maximum level.
 */
public class RPLogger
{
    private final int _maxLevel;
    private final ILoggerCategory _logger;

    /**
     * @param maxLevel the highest detail level that is written
     * @param loggingClass the class whose logger category is used
     */
    public RPLogger(int maxLevel, Class loggingClass)
    {
        _maxLevel = maxLevel;
        _logger = LoggerFactory.getInstance(loggingClass);
    }

    public boolean isDebugEnabled(int level)
    {
        return level <= _maxLevel && _logger.isDebugEnabled();
    }

    public void debug(int level, EpiException exception)
    {
        if (isDebugEnabled(level))
            _logger.debug(exception);
    }

    public void debug(int level, String messageKey, String message)
    {
        debug(level, messageKey, message, new Object[0]);
    }

    public void debug(int level, String messageKey, String message, Object arg1)
    {
        debug(level, messageKey, message, new Object[] {arg1});
    }

    public void debug(int level, String messageKey, String message, Object arg1, Object arg2)
    {
        debug(level, messageKey, message, new Object[] {arg1, arg2});
    }

    public void debug(int level, String messageKey, String message, Object arg1, Object arg2, Object arg3)
    {
        debug(level, messageKey, message, new Object[] {arg1, arg2, arg3});
    }

    public void debug(int level, String messageKey, String message, Object arg1, Object arg2, Object arg3,
                      Object arg4)
    {
        debug(level, messageKey, message, new Object[] {arg1, arg2, arg3, arg4});
    }

    public void debug(int level, String messageKey, String message, Object arg1, Object arg2, Object arg3,
                      Object arg4, Object arg5)
    {
        debug(level, messageKey, message, new Object[] {arg1, arg2, arg3, arg4, arg5});
    }

    public void debug(int level, String messageKey, String message, Object[] args)
    {
        if (isDebugEnabled(level))
            _logger.debug(messageKey, message, 0L, args);
    }
}

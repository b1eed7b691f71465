/*
 * Gates log output on a runtime match. Each info overload first asks matches whether the given
 * execution value corresponds to the current trace value, and only then forwards its other
 * arguments to the matching info method of _logger. matches reads the trace value afresh from the
 * TraceValue given to the constructor, compares it with the given Comparator, and logs the outcome
 * at debug level. A null value on either side, a nonzero comparison, or any Throwable during the
 * check yields false, so a failed check suppresses output instead of propagating.
 */
package com.calravio.cs.util.logging;

import com.calravio.cs.util.exception.SSAException;
import com.calravio.cs.util.exception.SSARuntimeException;

import java.util.Comparator;

/**
 * An implementor will find if a particular value matches an execution value
 * from somewhere in the execution path.  If there is a match, traces can
 * be turned on by execution methods that are of a level that is normally suppressed.
 *   @keep-all
 */
public abstract class Trace
{
  /**
   * Only stores the two collaborators; the trace value itself is read on every matches call, not
   * here.
   */
  public Trace(TraceValue traceValue, Comparator comp)
  {
    _traceValue = traceValue;
    _comparison = comp;
  }

  /**
   * Every overload follows this pattern: executionValue is used only for the match and is never
   * passed to the logger.
   */
  public void info(Object executionValue,
                   String messageKey,
                   String message,
                   long suggestedCategory)
  {
    if (matches(executionValue))
    {
      _logger.info(messageKey, message, suggestedCategory);
    }
  }

  public void info(Object executionValue,
                   String messageKey,
                   String message,
                   long suggestedCategory,
                   Object arg1)
  {
    if (matches(executionValue))
    {
      _logger.info(messageKey, message, suggestedCategory, arg1);
    }
  }

  public void info(Object executionValue,
                   String messageKey,
                   String message,
                   long suggestedCategory,
                   Object arg1,
                   Object arg2)
  {
    if (matches(executionValue))
    {
      _logger.info(messageKey, message, suggestedCategory, arg1, arg2);
    }
  }

  public void info(Object executionValue,
                   String messageKey,
                   String message,
                   long suggestedCategory,
                   Object arg1,
                   Object arg2,
                   Object arg3)
  {
    if (matches(executionValue))
    {
      _logger.info(messageKey, message, suggestedCategory, arg1, arg2, arg3);
    }
  }

  public void info(Object executionValue,
                   String messageKey,
                   String message,
                   long suggestedCategory,
                   Object arg1,
                   Object arg2,
                   Object arg3,
                   Object arg4)
  {
    if (matches(executionValue))
    {
      _logger.info(messageKey,
                  message,
                  suggestedCategory,
                  arg1,
                  arg2,
                  arg3,
                  arg4);
    }
  }

  public void info(Object executionValue,
                   String messageKey,
                   String message,
                   long suggestedCategory,
                   Object arg1,
                   Object arg2,
                   Object arg3,
                   Object arg4,
                   Object arg5)
  {
    if (matches(executionValue))
    {
      _logger.info(messageKey,
                  message,
                  suggestedCategory,
                  arg1,
                  arg2,
                  arg3,
                  arg4,
                  arg5);
    }
  }

  public void info(Object executionValue,
                   String messageKey,
                   String message,
                   long suggestedCategory,
                   Object args[])
  {
    if (matches(executionValue))
    {
      _logger.info(messageKey, message, suggestedCategory, args);
    }
  }

  public void info(Object executionValue,
                   String messageKey,
                   String message,
                   long suggestedCategory,
                   Object args[],
                   String bracketingID)
  {
    if (matches(executionValue))
    {
      _logger.info(messageKey, message, suggestedCategory, args, bracketingID);
    }
  }

  public void info(Object executionValue,
                   String messageKey,
                   String message,
                   Throwable throwable)
  {
    if (matches(executionValue))
    {
      _logger.info(messageKey, message, throwable);
    }
  }

  public void info(Object executionValue,
                   String messageKey,
                   String message,
                   Throwable throwable,
                   Object[] args)
  {
    if (matches(executionValue))
    {
      _logger.info(messageKey, message, throwable, args);
    }
  }

  public void info(Object executionValue,
                   SSAException exception)
  {
    if (matches(executionValue))
    {
      _logger.info(exception);
    }
  }

  public void info(Object executionValue,
                   SSARuntimeException exception)
  {
    if (matches(executionValue))
    {
      _logger.info(exception);
    }
  }

  protected boolean matches(Object executionValue)
  {
    // Checked before the try, so a null execution value is rejected without reading the trace
    // value.
    if (executionValue == null)
    {
      _logger.debug("LOG_TRACE_MATCHES_NO_EXECUTIONVALUE",
                    "Trace could not check for a match." +
                    " Received null reference for execution value.",
                    SuggestedCategory.ADMIN);
      return false;
    }

    try
    {
      // Read anew on each call, so a change in the traced value applies at the next log call
      // without building a new Trace.
      Object traceValue = _traceValue.get();
      if (traceValue == null)
      {
        _logger.debug("LOG_TRACE_MATCHES_NO_TRACEVALUE",
                    "Trace could not check for a match." +
                    " The trace value was null",
                    SuggestedCategory.ADMIN);

        return false;
      }

      // Argument order matters for comparators that are not symmetric, such as
      // ContainsStringComparator, which searches for the execution value inside the trace value.
      // Only a result of exactly 0 counts as a match.
      if (0 != _comparison.compare(executionValue, traceValue))
      {
        _logger.debug("LOG_TRACE_MATCHES_FALSE",
                      "Trace found that execution value does not match value being traced" +
                      " (executionValue,traceValue) ({0},{1})",
                      SuggestedCategory.ADMIN,
                      executionValue, traceValue);

        return false;
      }

      _logger.debug("LOG_TRACE_MATCHES_TRUE",
                    "Trace found that execution value matches value being traced" +
                    " (executionValue,traceValue) ({0},{1})",
                    SuggestedCategory.ADMIN,
                    executionValue, traceValue);
      return true;
    }
    catch (Throwable exception)
    {
      // Any failure during the check is logged at info level and treated as no match, so the
      // traced message is dropped instead of the caller failing. Examples are a ClassCastException
      // when the string comparator gets non-String values, or an exception thrown by
      // TraceValue.get.
      _logger.info("EXP_TRACE_EXCEPTION_DURING_MATCHES",
                   "Exception while Trace was checking if the execution value" +
                   " matches the value specified in global settings",
                   SuggestedCategory.ADMIN,
                   exception);

      return false;
    }
  }


  // ===========================
  //
  //          members
  //
  // ===========================

  protected interface TraceValue
  {
    /**
     * The value to trace against; returning null makes every matches call return false.
     */
    public abstract Object get();
  }

  /**
   * Returns 0 if the value being traced contains the execution value,
   * -1 otherwise
   */
  protected static class ContainsStringComparator implements Comparator
  {
    /**
     * Both arguments are cast to String, so any other type throws ClassCastException, which
     * matches then catches.
     */
    public int compare(Object executionValue, Object traceValue)
    {
      // Substring test. With trace value "abc,def" and execution value "def", indexOf returns 4,
      // so the result is 0 and the values match. A missing substring gives -1.
      if (-1 == ((String)traceValue).indexOf((String)executionValue))
      {
        return -1;
      }

      return 0;
    }
  }

  /**
   * The constructor does not set this; it must be assigned before info or matches runs, since both
   * call it.
   */
  protected ILoggerCategory _logger;
  /**
   * Compared with the execution value first and the trace value second; 0 means match, any other
   * result means no match.
   */
  protected Comparator      _comparison;
  protected TraceValue      _traceValue;

  /**
   * Holds no state, so one shared instance can serve every Trace that needs substring matching.
   */
  protected static ContainsStringComparator _containsStringComp =
    new ContainsStringComparator();
}

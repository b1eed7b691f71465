/*
 * Static front for EAI framework logging. The debug and warn wrappers pass their key, message and
 * arguments to one shared logger, errors go through unchanged, and trace writes debug entries
 * headed with the current time and thread.
 */
package com.quaretec.shr.eai;

import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Date;

import org.jdom.Document;

public class EAIFrameWorkLogger
{
  /**
   * Every debug and warn wrapper passes the same EAI_FRAMEWORK flag, so all these messages share one
   * logging category.
   */
  private static ILoggerCategory _log = LoggerFactory.getInstance(EAIFrameWorkLogger.class);

  private static String EAI_TRACE_MSG = "EAI_TRACE_MSG";
  private static String EAI_TRACE_HEADER = "EAI TRACING - {0} Thread: {1}\n{2}";  

  public static void debugLogPrint(String messageKey, String message)
  {
    _log.debug(messageKey, message, SuggestedCategory.EAI_FRAMEWORK);
  }

  public static void debugLogPrint(String messageKey, String message, Object arg1)
  {
    _log.debug(messageKey, message, SuggestedCategory.EAI_FRAMEWORK, arg1);
  }

  public static void debugLogPrint(String messageKey, String message, Object arg1, Object arg2)
  {
    _log.debug(messageKey, message, SuggestedCategory.EAI_FRAMEWORK, arg1, arg2);
  }

  public static void debugLogPrint(String messageKey, String message, Object[] args)
  {
    _log.debug(messageKey, message, SuggestedCategory.EAI_FRAMEWORK, args);
  }

  public static void warnLogPrint(String messageKey, String message, Object arg1)
  {
    _log.warn(messageKey, message, SuggestedCategory.EAI_FRAMEWORK, arg1);
  }

  public static void warnLogPrint(String messageKey, String message, Object[] args)
  {
    _log.warn(messageKey, message, SuggestedCategory.EAI_FRAMEWORK, args);
  }  

  public static void errorLog(EpiException error)
  {
 	    _log.error(error);
  }

  /**
   * Checks isDebugEnabled first so the date and thread strings are built only when debug output is
   * on; in the header pattern, {0} gets the time, {1} the thread and {2} the msg text.
   */
  public static void trace(String msg)
  {
    if (_log.isDebugEnabled())
      _log.debug(EAI_TRACE_MSG, EAI_TRACE_HEADER,
                  34361835520L,
                  (new Date()).toString(),
                  Thread.currentThread().toString(), msg);
  }

  /**
   * A JDOM Document is rendered through JDOMUtils.createStringForm and appended to msg, while any
   * other value is concatenated, so null shows as the text null; the outer check skips rendering
   * when debug is off.
   */
  public static void trace(String msg, Object value)
  {
    if (_log.isDebugEnabled())
    {
      if (value instanceof Document)
      {
        trace(msg + JDOMUtils.createStringForm((Document)value));
      }
      else
      {
        trace(msg + value);
      }
    }
  }
  /**
   * Lets callers skip building costly trace text when debug output is off.
   */
  public static boolean isDebugEnabled()
  {
    return _log.isDebugEnabled();  
  }
}

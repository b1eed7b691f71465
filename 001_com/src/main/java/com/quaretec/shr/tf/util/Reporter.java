/*
 * Writes test-framework messages through a logger from LoggerFactory or, when no logger can be
 * used, to standard output with a bracketed prefix and message ID. The static report and the
 * instance report both go through doReport, which tries the logger first and falls back to
 * System.out. Each delivered message bumps a shared counter under _monitor. The counter clears
 * _isUnderThreshold on the first report and sets _isOverThreshold once THRESHOLD_MAX is reached,
 * and isOutOfRange reads both flags. Instances add a prefix that setPrefix builds from an indent
 * unit, which must be set beforehand.
 */
package com.quaretec.shr.tf.util;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class Reporter
  {
  /**
   * Declared before _log because getLog, run by _log's initializer, locks on this object.
   */
  protected       static Object _monitor               = new Object();
  protected       static Object _log                   = getLog(com.quaretec.shr.tf.util.Reporter.class);

  public  final   static String FP                     = "TF: ";

  public  final   static String LOGGER_NOT_AVAILABLE   = "LOGGER NOT AVAILABLE";
  /**
   * Column width that doReport pads the stdout prefix and message ID out to.
   */
  public  final   static int    MAX_LENGTH             = 40;

  public  final   static int    THRESHOLD_MIN          = 0;
  public  final   static int    THRESHOLD_MAX          = 100000;

  public static           boolean _isReportingSuppressed = false;
  public static           boolean _isOverThreshold      = false;
  public static           boolean _isUnderThreshold     = true;
  public static           boolean _isLoggerAvailable    = true;
  public static           boolean _isTraceOn            = false;
  public static           int     _iReported            = 0;

  private                 StringBuffer _prefix;
  private                 String  _indentUnit;


  /**
   * Returns a logger while loggers are marked available. On the first failure it turns
   * availability off for the whole class and from then on returns the class itself, whose name
   * doReport later passes through Info.pathEnd for its stdout prefix.
   */
  public static Object getLog(Class aClass)
    {
    synchronized(_monitor)
      {
      if (_isLoggerAvailable )
        {
        try
          {
          return LoggerFactory.getInstance(aClass);
          }
        catch (Exception e)
          {
          _isLoggerAvailable = false;
          // Passing a null logger object sends this warning to stdout under the prefix "Unknown".
          // The nested counter update re-enters the same monitor, which Java allows.
          report("TF_LOG_LOGGER_NOT_AVAILABLE", "warning :" + LOGGER_NOT_AVAILABLE, 0, null);
          return aClass;
          }
        }  
      else
        return aClass;
      }  
    }

  /**
   * Puts aIndent spaces before FP and the message; a zero or negative indent adds none.
   */
  public static void report(String aMsgID, String aMsg, int aIndent, Object aLoggerObject)
    {
    StringBuffer aIndentAndMsg = new StringBuffer();
    for (int i = 0; i < aIndent; i++)
      {
      aIndentAndMsg.append(" ");
      }
    aIndentAndMsg.append(FP).append(aMsg);
    doReport(aMsgID, aIndentAndMsg, aLoggerObject);
    }

  private static void doReport(String aMsgID, StringBuffer aIndentAndMsg, Object aLoggerObject)
    {
    try
      {
      // The logger path is taken only with availability on and a non-null object. Any other object
      // fails the cast, and the swallowed exception drops through to stdout.
      if (_isLoggerAvailable && aLoggerObject != null)
        {
        ILoggerCategory logger = (ILoggerCategory)aLoggerObject;
        logger.info(aMsgID, " {0}", SuggestedCategory.TESTING, aIndentAndMsg.toString());
        incrementCount();
        return;
        }
      }
    catch (Exception ex)
      { }

    // logger is not available -- just use system out
    String aPrefix = "Unknown";
    try
      {
      if (aLoggerObject instanceof Class)
        aPrefix = Info.pathEnd(((Class)aLoggerObject).getName());
      }
    catch (Exception ex)
      { }

    // nicer indenting
    int aLen = aPrefix.length() + (aMsgID != null ? aMsgID.length() : 0);
    int toLen = MAX_LENGTH - aLen;
    for (int i = 0; i < toLen; i++)
      aIndentAndMsg.insert(0, " ");
    // Each insert goes to position 0, so the pieces are added in reverse reading order.
    aIndentAndMsg.insert(0, " ").insert(0, aMsgID).insert(0, "] ").insert(0, aPrefix).insert(0, "[");
    System.out.println(aIndentAndMsg.toString());

    incrementCount();
    }

  /**
   * True before anything has been counted or once the maximum has passed. Each true result itself
   * counts as a report, so the very first call already clears the under-threshold state.
   */
  public static boolean isOutOfRange()
    {
    if (!_isUnderThreshold && !_isOverThreshold)
      {
      return false;
      }
    incrementCount();
    return true;
    }

  private static void incrementCount()
    {
    synchronized (_monitor)
      {
      if (_iReported == THRESHOLD_MIN)
        {
        _isUnderThreshold = false;
        }

      // At 100000 the count rises to 100001, and the threshold message's own doReport then
      // re-enters here, taking the else branch to 100002. Only after that is the over flag set.
      if (_iReported == THRESHOLD_MAX)
        {
        _iReported++; // increment one more for this report
        report("TF_LOG_TRACE_LOG_THRESHOLD", "", 0, _log);
        _isOverThreshold = true;
        }
      else
        {
        _iReported++;
        }
      }
    }

  public static boolean isLoggerAvailable()
    {
    return _isLoggerAvailable;
    }

  public static void isLoggerAvailable(boolean aIsAvailable)
    {
    _isLoggerAvailable = aIsAvailable;
    }

  /**
   * Requires setPrefix to have run, since the prefix buffer starts out null.
   */
  public String getPrefix()
    {
    return _prefix.toString();
    }

  /**
   * Unit "..", indent 2, text ">" in normal order gives "....>TF: 2: ". With no unit or no
   * positive indent, the prefix starts from aRegularTxt alone, which must then be non-null.
   */
  public void setPrefix(int aIndent, String aRegularTxt, boolean aNormalOrder)
    {
    if (_indentUnit != null && aIndent>0)
      { // indent units, with the regular text before or after them
      _prefix = new StringBuffer();
      if (!aNormalOrder && aRegularTxt != null)
        _prefix.append(aRegularTxt);
      for (int i = 0; i < aIndent; i ++)
        _prefix.append(_indentUnit);
      if (aNormalOrder && aRegularTxt != null)
        _prefix.append(aRegularTxt);
      }
    else
      {
      // no indent
      _prefix = new StringBuffer(aRegularTxt);
      }
    _prefix.append(FP).append(Integer.toString(aIndent)).append(": ");
    };

  public String getIndentUnit()
    {
    return _indentUnit;
    }

  public void setIndentUnit(String aIndentUnit)
    {
    _indentUnit = aIndentUnit;
    }

  public void report(String aMsgID, String aMessage, Object aLoggerObject)
    {
    if (_prefix != null) // pass along the prefix
      {
      // Copies the prefix into a fresh buffer so that doReport's padding inserts never alter the
      // stored prefix. Unlike the static report, no indent spaces are added here.
      doReport(aMsgID, new StringBuffer(_prefix.toString()).append(aMessage), aLoggerObject);
      }
    else
      doReport(aMsgID, new StringBuffer(aMessage), aLoggerObject);
    }

  /**
   * Example: compose("a", "X", "uses", null, "Y") gives " a.X uses Y "; each null part is simply
   * left out.
   */
  public static String compose(String aSpace1, String aName1, String aVerb,
                               String aSpace2, String aName2)
    {
    StringBuffer aNameVerbName = new StringBuffer(" ");
    if (aSpace1 != null)
      aNameVerbName.append(aSpace1).append(".");
    if (aName1 != null)
      aNameVerbName.append(aName1).append(" ");
    if (aVerb != null)
      aNameVerbName.append(aVerb).append(" ");
    if (aSpace2!= null)
      aNameVerbName.append(aSpace2).append(".");
    if (aName2!= null)
      aNameVerbName.append(aName2).append(" ");
    return aNameVerbName.toString();
    }

  }

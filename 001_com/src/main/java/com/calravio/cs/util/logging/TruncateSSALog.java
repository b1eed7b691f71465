package com.calravio.cs.util.logging;

/**
 * This class's only purpose is to seek the category appenders and force
 * them to roll over immediately.  
 *   @keep-all
 */

public class TruncateSSALog
{
  private static  String epnyRootCategory = "com.calravio";

  static void truncate(String appenderName)
  {

    try
    {
      org.apache.log4j.Logger logger = org.apache.log4j.Logger.getRootLogger();

      SSARollingFileAppender ap =
          (SSARollingFileAppender) logger.getAppender(appenderName);
      ap.rollOver();
    }
    catch (java.lang.Exception e)
    {
      //ignore trying to roll...
    }

  }


  /**
   * Invoked from the command line, to manually force
   * the log file to truncate.
   */
  public static void main(String[] argv)
  {
    // LoggerFactory.getInstance() is called so that the logging configuration is loaded
    // before the appender is looked up.
    LoggerFactory.getInstance(epnyRootCategory);
    truncate("XMLLogFile");

  }
}

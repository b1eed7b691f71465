package com.quaretec.shr.util.logging;

/** Utility class which allows rolling over a specified log file.
 *
 */
public class TruncateEpnyLog {
	private static String epnyRootCategory = "com.quaretec";	
	
/**
 * This is package visible function
 * truncate the log by rolling over the named appender of the root logger.
 * @param appenderName name of the appender to roll over
 */
static void truncate(String appenderName) {
    try {
      org.apache.log4j.Logger rootLogger = org.apache.log4j.Logger.getRootLogger();
      // A missing appender or one of another class throws here. The empty catch swallows that, so
      // the call then does nothing.
      EpnyRollingFileAppender ap = (EpnyRollingFileAppender) rootLogger.getAppender(appenderName);
      ap.rollOver();
    } catch (Exception e) {
    }
  }

  /**
   * This is a main function.
   */
  public static void main(String[] argv) {
  	  // The returned logger is unused; the call is made only before the roll-over.
  	  LoggerFactory.getInstance(epnyRootCategory);
  	  
      truncate("XMLLogFile");

  }
}

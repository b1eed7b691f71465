/*
 * Static helpers that write diagnostic text, such as messages, dashed separators, blank lines and
 * framed titles, to one logger category fetched by name; every call passes an empty first argument
 * and 0L.
 */
package com.quaretec.shr.util.diagnostics;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * This class provides helper methods for diagnostics and logging
 * that are generally used for test cases and examples 
 */

public class DiagnosticsUtil {

  private static ILoggerCategory _log = 
    LoggerFactory.getInstance(DiagnosticsUtil.class);
  
  private static ILoggerCategory _logDiag = 
    LoggerFactory.getInstance("EpnyDiagnostics");
  
  private static String lineSep = 
    "-----------------------------------------------------";
  
  public static void log (String message) {
    _logDiag.info("", message, 0L);
  }

  public static void lineSeparator () {
    _logDiag.info("", lineSep, 0L);
  }

  /**
   * Logs num single-space lines; a zero or negative num logs nothing.
   */
  public static void blankLines (int num) {
    for (int i = 0; i < num; i++)
      _logDiag.info("", " ", 0L);
  }

  /**
   * Frames the title between dashed lines, padded by empty lines, in five calls.
   */
  public static void testCaseSeparator (String title) {
    _logDiag.info("",   "",    0L);
    _logDiag.info("", lineSep, 0L);
    _logDiag.info("", title, 0L);
    _logDiag.info("", lineSep, 0L);
    _logDiag.info("",   "",    0L);
  }
  
  /**
   * A lighter marker: the title wrapped in hash marks between two empty lines.
   */
  public static void subTestSeparator (String title) {
    _logDiag.info("",   "",    0L);
    _logDiag.info("", "###  " + title + "  ###", 0L);
    _logDiag.info("",   "",    0L);
  }

}

/*
 * Declares the logging contract that LogMessage calls through: one family of methods for each of
 * the five severities debug, info, warn, error and fatal, followed by level-driven entry points
 * that take the severity as an int. Each family offers the same twelve message shapes plus a
 * boolean enabled check. Most shapes carry a message key, a default message text and a long
 * category value. LogMessage passes category values that are zero, a single power of two, or 15,
 * the OR of 1, 2, 4 and 8. The interface holds no state or behaviour, so every effect comes from
 * the implementing class.
 */
package com.calravio.cs.util.logging;

import com.calravio.cs.util.exception.SSAException;
import com.calravio.cs.util.exception.SSARuntimeException;

import java.util.Date;

public interface ILoggerCategory {

  
  /**
   * Name of this logger category as the implementation reports it; the contract sets no format for
   * it.
   */
  public String getName();
  
  /**
   * Current level as an int that is meant to be compared with the DEBUG to FATAL constants below;
   * getLogLevel is also declared with an int return, and nothing here relates the two.
   */
  public int getLevel();
  
  /**
   * Unlike the message methods, this takes no message key or category, only the condition under
   * test and the text that goes with it.
   */
  public void assertCondition(boolean booleanToAssert, final String assertionMessage);
 
  /**
   * Plainest shape: message key, default text and category, with no arguments; LogMessage calls
   * this shape for each of its five level flags, passing 0 when no category name was given.
   */
  public void debug(final String messageKey,
            final String message,
            final long category);
  
  /**
   * The one- to five-argument overloads differ only in how many loose Object values follow the
   * category, so a caller with a few substitution values does not have to build an array.
   */
  public void debug(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1);
  
  public void debug(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1,
                                 final Object arg2);
  public void debug(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1,
                                 final Object arg2,
                                 final Object arg3);

  public void debug(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1,
                                 final Object arg2,
                                 final Object arg3,
                                 final Object arg4);
  
  public void debug(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1,
                                 final Object arg2,
                                 final Object arg3,
                                 final Object arg4,
                                 final Object arg5);
  
  /**
   * Array form for any number of arguments; a caller with more than five values, or with values
   * already in an array, uses this shape.
   */
  public void debug(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object[] args);
  
  /**
   * Same as the array form, with a further userMessage string as the last parameter.
   */
  public void debug(final String messageKey, final String message, final long category, final Object[] args, final String userMessage);

  /**
   * In the Throwable shapes the Throwable takes the category's place, so they carry no category
   * value at all.
   */
  public void debug(final String messageKey,
                      final String message,
                      final Throwable throwable);
                                       
  /**
   * Throwable shape that also accepts an argument array, placed after the throwable rather than
   * after a category.
   */
  public void debug(final String messageKey,
                      final String message,
                      final Throwable throwable,
                      final Object[] args);

  /**
   * Takes a whole SSAException; no key, message or category is passed alongside it.
   */
  public void debug(final SSAException SSAEx);
  
  /**
   * Matching overload for SSARuntimeException; each of the five severity families declares both
   * exception overloads.
   */
  public void debug(final SSARuntimeException SSAEx);

  /**
   * A caller can check this first and skip building message arguments when it returns false; each
   * of the other severities declares the same kind of check.
   */
  public boolean isDebugEnabled();
  
  /**
   * The info family repeats the debug family's twelve shapes in the same order, from the plain
   * key, message and category form down to the two exception overloads.
   */
  public void info(final String messageKey,
            final String message,
            final long category);

   
 public void info(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1);
  
  public void info(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1,
                                 final Object arg2);

  
  public void info(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1,
                                 final Object arg2,
                                 final Object arg3);

  public void info(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1,
                                 final Object arg2,
                                 final Object arg3,
                                 final Object arg4);
  
  public void info(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1,
                                 final Object arg2,
                                 final Object arg3,
                                 final Object arg4,
                                 final Object arg5);
  
  public void info(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object[] args);
  
  public void info(final String messageKey, final String message, final long category, final Object[] args, final String userMessage);

  public void info(final String messageKey,
                      final String message,
                      final Throwable throwable);
                                       
  public void info(final String messageKey,
                      final String message,
                      final Throwable throwable,
                      final Object[] args);
  
  public void info(final SSAException SSAEx);

  public void info(final SSARuntimeException SSAEx);  
  
  public boolean isInfoEnabled();                                       
  
 /**
  * Warn family, shaped one for one like debug and info.
  */
 public void warn(final String messageKey,
            final String message,
            final long category);
 
 public void warn(final String messageKey,
                                final String message,
                                final long category,
                                final Object arg1);

 
  public void warn(final String messageKey,
                                final String message,
                                final long category,
                                final Object arg1,
                                final Object arg2);

 
  public void warn(final String messageKey,
                                final String message,
                                final long category,
                                final Object arg1,
                                final Object arg2,
                                final Object arg3);
  
   public void warn(final String messageKey,
                                final String message,
                                final long category,
                                final Object arg1,
                                final Object arg2,
                                final Object arg3,
                                final Object arg4);
  
   public void warn(final String messageKey,
                                final String message,
                                final long category,
                                final Object arg1,
                                final Object arg2,
                                final Object arg3,
                                final Object arg4,
                                final Object arg5);
 
   public void warn(final String messageKey,
                                final String message,
                                final long category,
                                final Object[] args);
  
  public void warn(final String messageKey, final String message, final long category, final Object[] args, final String userMessage);

  public void warn(final String messageKey,
                      final String message,
                      final Throwable throwable);
                                       
  public void warn(final String messageKey,
                      final String message,
                      final Throwable throwable,
                      final Object[] args);
  
  public void warn(final SSAException SSAEx);
  
  public void warn(final SSARuntimeException SSAEx);  

  public boolean isWarnEnabled();  
  
  /**
   * Error family; LogMessage uses both the plain form here and the array form below.
   */
  public void error(final String messageKey,
            final String message,
            final long category);

  public void error(final String messageKey,
                                  final String message,
                                  final long category,
                                  final Object arg1);
  
  public void error(final String messageKey,
                                final String message,
                                final long category,
                                final Object arg1,
                                final Object arg2);
  
  public void error(final String messageKey,
                                final String message,
                                final long category,
                                final Object arg1,
                                final Object arg2,
                                final Object arg3);
  
  public void error(final String messageKey,
                                final String message,
                                final long category,
                                final Object arg1,
                                final Object arg2,
                                final Object arg3,
                                final Object arg4);
  
  public void error(final String messageKey,
                                final String message,
                                final long category,
                                final Object arg1,
                                final Object arg2,
                                final Object arg3,
                                final Object arg4,
                                final Object arg5);
  
  /**
   * LogMessage.handleCategory calls this form with category 0 and a one-element array holding the
   * name it did not recognise, and its message text contains a matching {0} placeholder.
   */
  public void error(final String messageKey,
                                final String message,
                                final long category,
                                final Object[] args);
      
  public void error(final String messageKey, final String message, final long category, final Object[] args, final String userMessage);

  public void error(final String messageKey,
                      final String message,
                      final Throwable throwable);
                                       
  public void error(final String messageKey,
                      final String message,
                      final Throwable throwable,
                      final Object[] args);
  
  public void error(final SSAException SSAEx);
  
  public void error(final SSARuntimeException SSAEx);  

  public boolean isErrorEnabled();
  
  /**
   * Fatal family, the highest of the five severities by the constants below; its shapes match the
   * other families one for one.
   */
  public void fatal(final String messageKey,
            final String message,
            final long category);  
  
  public void fatal(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1);
  
  public void fatal(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1,
                                 final Object arg2);
  
  public void fatal(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1,
                                 final Object arg2,
                                 final Object arg3);
  
  public void fatal(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1,
                                 final Object arg2,
                                 final Object arg3,
                                 final Object arg4);
  
  public void fatal(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object arg1,
                                 final Object arg2,
                                 final Object arg3,
                                 final Object arg4,
                                 final Object arg5);
  
  public void fatal(final String messageKey,
                                 final String message,
                                 final long category,
                                 final Object[] args);
  
  public void fatal(final String messageKey, final String message, final long category, final Object[] args, final String userMessage);
  
  public void fatal(final String messageKey,
                      final String message,
                      final Throwable throwable);
                                       
  public void fatal(final String messageKey,
                      final String message,
                      final Throwable throwable,
                      final Object[] args);
    
  public void fatal(final SSAException SSAEx);
  
  public void fatal(final SSARuntimeException SSAEx);  

  public boolean isFatalEnabled();                      

  /**
   * Level-driven enabled check that takes the level as an int, such as WARN (30000), so a caller
   * holding a level value can test it without choosing one of the five named checks.
   */
  public boolean isEnabledFor(final int currentLevel);
  
  /**
   * Level-driven logging call that takes every detail as a parameter: the int level, key, message,
   * category and arguments, and also the timestamp, process name, class name and method name. The
   * caller therefore supplies the record's time and origin itself.
   */
  public void log(final int currentLevel,
            final String messageKey,
            final String message,
            final long category,
            final Object[] args,
            final Date dateTime,
            final String processName,
            final String classFullName,
            final String methodName);
  
  /**
   * Exception counterpart of log(): it takes an int level, the SSAException and the same date,
   * process, class and method details, with no separate key, message or category.
   */
  public void logSSAException(final int currentLevel,
                                           final SSAException SSAEx,
                                           final Date dateTime,
                                           final String processName,
                                           final String classFullName,
                                           final String methodName);
  
  /**
   * Same as the overload above but for SSARuntimeException, mirroring the paired exception
   * overloads in each severity family.
   */
  public void logSSAException(final int currentLevel,
                                           final SSARuntimeException SSAEx,
                                           final Date dateTime,
                                           final String processName,
                                           final String classFullName,
                                           final String methodName) 
                                          ;

  /**
   * Second int level getter, declared with the same return type as getLevel.
   */
  public int getLogLevel();
  
  /**
   * Takes the level as a raw int; the signature does not restrict it to the five constants below,
   * so any int compiles.
   */
  public void setLevel(int level);
   
  /**
   * The levels rise in steps of 10000 in the order DEBUG, INFO, WARN, ERROR, FATAL, so comparing
   * two of them numerically also orders them by that sequence; a value such as 25000 would fall
   * between INFO and WARN.
   */
  public static final int DEBUG = 10000;
  public static final int INFO = 20000;
  public static final int WARN = 30000;
  public static final int ERROR = 40000;
  public static final int FATAL = 50000;
  
  /**
   * The key and thread-name constants here are only defined; no method declared in this interface
   * refers to them.
   */
  public static final String DEFAULT_EXCEPTION_KEY = "DEFAULT_EXCEPTION_KEY";
  public static final String DEFAULT_RUNTIME_EXCEPTION_KEY = "DEFAULT_RUNTIME_EXCEPTION_KEY";

  public static final String EPNY_THREAD_NAME = "EPNY_THREAD_NAME";
  
}

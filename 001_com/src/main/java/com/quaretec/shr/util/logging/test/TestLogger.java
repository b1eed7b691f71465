/*
 * A manual driver, run through main, that writes sample messages through ILoggerCategory loggers
 * obtained from LoggerFactory. It logs plain and formatted messages, prints the levels of a parent
 * and a child category, and logs exceptions built around a deliberately triggered
 * NullPointerException. It also checks that the EpiException, EpnyFailureException,
 * EpiRuntimeException and EpnyRuntimeException constructors accept null or empty arguments. It
 * asserts nothing, so the results are judged by reading the log output.
 */
package com.quaretec.shr.util.logging.test;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.EpnyFailureException;
import com.quaretec.shr.util.exceptions.EpnyRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Hashtable;

public class TestLogger
{

  private static ILoggerCategory _log = LoggerFactory.getInstance(TestLogger.class);
  /**
   * The child's name extends the parent's by one dot segment, which makes them a parent-child pair
   * whose levels main prints later.
   */
  private static ILoggerCategory _parent = LoggerFactory.getInstance("com.quaretec.loggertest.parent");
  private static ILoggerCategory _child = LoggerFactory.getInstance("com.quaretec.loggertest.parent.child");

  public static void main(String[] args)
  {
    _log.info("LOG_TEST_LOGGER_001", "This is a test of the logger", SuggestedCategory.SECURITY);

    //Check parent cild relationships
    _log.info("LOG_TEST_LOGGER_003", "Checking parent child overrides.", SuggestedCategory.SECURITY );
    
    _parent.info("LOG_TEST_PARENT_001", "This is a test of the logger to a parent category. Parent has debug priority" , SuggestedCategory.SECURITY );
  
    // Compare this line with the parent's line above, and use the two levels logged next to
    // explain whether this message appears.
    _child.info("LOG_TEST_CHILD_001", "This is a test of an info log to the child category. Child has fatal priority and should not print" , SuggestedCategory.SECURITY );
    
    // The placeholder {0} takes the first trailing argument, and the int level is boxed because
    // the arguments are objects.
    _log.info("LOG_TEST_LOGGER_004", "Parent has priority {0}", SuggestedCategory.SECURITY, new Integer(_parent.getLogLevel()) );
    _log.info("LOG_TEST_LOGGER_005", "Child has priority {0}", SuggestedCategory.SECURITY, new Integer(_child.getLogLevel()) );

    if (_log.isDebugEnabled())
    {
      // The placeholders run in reverse order, so the text reads C B and A, which shows that
      // substitution goes by index. This runs only when debug is enabled, even though it logs at
      // error level.
      _log.error("LOG_TEST_LOGGER_002", "This is a test of the logger with three arguments: {2} {1} and {0}", SuggestedCategory.combine(4L, 256L), "A", "B", "C");
    }

    // The message ID has no known entry, and 0L is passed where the earlier calls pass a
    // SuggestedCategory.
    _log.fatal("LOG_TEST_LOGGER_UNKNOWN_MESSAGEID", "This is a test of the logger with and unknown message ID", 0L);

    subfunction();
    subfunction2();

    // Test creation of exceptions with null arguments
    try {
      // If any constructor throws, the remaining success messages are skipped and the exception is
      // logged as fatal.
      new EpiException(null, null);
      _log.info("LOG_TEST_LOGGER_BLANK_EPIEXCEPTION_SUCCESS", "Successfully created an EpiException with null arguments", 0L);
      new EpnyFailureException();
      _log.info("LOG_TEST_LOGGER_BLANK_EPNYEXCEPTION_SUCCESS", "Successfully created an EpnyFailureException with null arguments", 0L);
    } catch (Exception Ex) {
      _log.fatal("LOG_TEST_LOGGER_BLANK_EPIEXCEPTION", "Exception while creating blank EpiException", 0L, Ex);
    }

    // Runtime Exceptions
    try {
      // This block follows the same pattern as the previous one, but for the runtime exception
      // types.
      new EpiRuntimeException(null, null);
      _log.info("LOG_TEST_LOGGER_BLANK_EPIRUNEXCEPTION_SUCCESS", "Successfully created an EpiRuntimeException with null arguments", 0L);
      new EpnyRuntimeException();
      _log.info("LOG_TEST_LOGGER_BLANK_EPNYRUNEXCEPTION_SUCCESS", "Successfully created an EpnyRuntimeException with null arguments", 0L);
    } catch (Exception Ex) {
      _log.fatal("LOG_TEST_LOGGER_BLANK_EPIRUNEXCEPTION", "Exception while creating blank EpiRuntimeException", 0L, Ex);
    }
  }

  /**
   * This is a test of the exception-handling features in logging with an EpiException
   *
   */
  private static void subfunction() {
    // A very common exception, throw new a NullPointerException!
    Hashtable t = null;
    try {
      // Because t is null, this call throws a NullPointerException, which the catch block uses as
      // the cause.
      t.get(" ");
    } catch (Exception Ex) {
      // A complete EpiException carrying the caught exception as its cause is handed to the logger
      // at debug level.
      _log.debug(new EpiException(
                                  "EXP_TEST_LOGGER_EXCEPTION_001",
                                  "This is a test of the logger handling an exception with default message",
                                  0L,
                                  Ex));

      // The three arguments fill {0}, {1} and {2} with A, B and 100.
      Object[] args = new Object[3];
      args[0] = "A";
      args[1] = "B";
      args[2] = new Integer(100);
      _log.info(new EpiException(
                                 "EXP_TEST_LOGGER_EXCEPTION_003",
                                 "This is a test of the logger handling an exception with some arguments {0}, {1} and {2}",
                                 0L,
                                 Ex,
                                 args));

      // The placeholders {0} to {9} take the values A through ':', and the eleventh string, ';',
      // is not referenced.
      _log.info(new EpiException(
                                 "EXP_TEST_LOGGER_EXCEPTION_004",
                                 "This is a test of the logger handling an exception with many more arguments {0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8},  and {9}",
                                 0L,
                                 Ex,
                                 new String[] { "A", "S", "D", "F", "G", "H", "J", "K", "L", ":", ";" }));
    }
  }

  /**
   * This is a test of the exception-handling features in logging
   *
   */
  private static void subfunction2() {
    // A very common exception, throw new a NullPointerException!
    Hashtable t = null;
    try {
      // This again triggers a NullPointerException to have a cause to log.
      t.get(" ");
    } catch (Exception Ex) {
      _log.fatal("LOG_TEST_LOGGER_EXCEPTION_101", "This is a test of the logger handling an exception with default message", 0L, Ex);

      // Only two of the three slots are set, so args[2] stays null while the message uses only {0}
      // and {1}.
      Object[] args = new Object[3];
      args[0] = "First par";
      args[1] = "Second par";
      // Here the ID, text, category, cause and arguments go straight to fatal instead of being
      // wrapped in an EpiException.
      _log.fatal("LOG_TEST_LOGGER_EXCEPTION_102", "This is a test of the logger handling an exception with some arguments {0} and {1}", 0L, Ex, args);
    }
  }
}

package com.quaretec.shr.util.qa;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;

/**
 * A class to facilitate automated assertion checking and associated policies in
 * QA.
 * By default, assertion failures throw an AssertionFailure exception.
 * This will halt the code in QA, ensuring that any test harness that checks for
 * increasing error log messages will detect the problem.
 * 
 * How to use Assert: Use Assert assertions at every point where, in your
 * design, you expect a certain condition to be true. For example, in an "else"
 * block, where you designed the code to be certain that the condition the
 * "else" branches off of is false, you might invoke:
 * 
 * if (someCondition == true) { ... } else { Assert.assertCondition(false, "It
 * is impossible to reach this else"); }
 * 
 * No-one should be allowed to check in code which might generate an assertion
 * failure in a release QA test cycle. If the code uses an Assert
 * assertion and detects a problem, the assertion should indicate a failure.
 */
public class Assert {
    /**
     * Static and shared by the whole JVM, so switching it on changes how every assertion in the
     * process fails, not only the caller's.
     */
    static boolean _exitOnAssertionFailure = false;

    /**
     * By default, "false" results in a throw of AssertionFailure.
     * If you set "exitOnAssertionFailure" to "true", then the Assert
     * method will print the assertion failure to the standard error stream and
     * then exit the application.
     */
    public static void setExitOnAssertionFailure(boolean shouldExit) {
        _exitOnAssertionFailure = shouldExit;
    }

    /**
     * Checks the condition. On failure, either throws an AssertionFailure
     * or, if exit on assertion failure is set, prints the message to the
     * standard error stream and exits the application.
     */
    protected static void assertCondition(boolean condition,
 String assertionFailedMessage,
        Throwable ex)
        throws AssertionFailure {
        if (condition == true) {
            return;
        }
        // In exit mode the Throwable is never printed, only the two lines below; the cause is kept
        // only in the thrown AssertionFailure.
        if (_exitOnAssertionFailure == false) {
            throw new AssertionFailure(assertionFailedMessage, ex);
        } else {
            System.err.println("Assertion failed.");
            System.err.println(assertionFailedMessage);
            // Exits with status 1 and does not return, so a failed assertion never falls through
            // to the caller's next line.
            System.exit(1);
        }
    }

    /**
      * Expect the condition to be true at this point.
      * @param condition The condition to be checked
      * @param assertionFailedMessage A detailed message about what would cause
      * this assertion to fail.
      * @exception AssertionFailure unless exit on assertion failure is set
      */

    public static void assertCondition(boolean condition,
 String assertionFailedMessage)
        throws AssertionFailure {
        assertCondition(condition, assertionFailedMessage, null);
    }

    /**
      * Expect the condition to be true at this point.
      * @param condition The condition to be checked
      * @exception AssertionFailure unless exit on assertion failure is set
      */

    public static void assertCondition(boolean condition)
        throws AssertionFailure {
        assertCondition(condition, "No message");
    }

    /**
     * Always fails, whatever the mode.
     */
    public static void notImplemented()
        throws AssertionFailure {
        assertCondition(false, "This feature is not yet implemented.");
    }

    /**
     * Always fails. In throw mode the given exception becomes the cause of the AssertionFailure.
     */
    public static void assertNoException(Exception ex)
        throws AssertionFailure {
        assertCondition(false, "Unexpected exception", ex);
    }

    /**
     * Always fails. The argument must not be null, because its class name is read for the message.
     */
    public static void assertSubclassMustImplement(
        Object objectOnWhichToCallGetClass)
        throws AssertionFailure {
        assertCondition(false,
            "The subclass must implement this feature, but does not." + "  Subclass: " +
            objectOnWhichToCallGetClass.getClass().getName());
    }

    /* ==== *
     * Exception: AssertionFailure
     * ==== */

    static public class AssertionFailure
     extends EpiRuntimeException {
        public AssertionFailure(String message, Throwable ex) {
            // The message fills {0}, so assertCondition(false) gives "Assertion failure - No
            // message".
            super("EPI_ASSERTION_FAILURE", "Assertion failure - {0}", 0,
                ex, new Object[] {
                    message
                });
        }

        public AssertionFailure(String message) {
            this(message, null);
        }
    }
}

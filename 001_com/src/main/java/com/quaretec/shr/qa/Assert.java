package com.quaretec.shr.qa;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;

/**
 * Assert static methods are used in the system or test code to encapsulate
 * assertions.  Anytime you think the code could contract a bug or see someting
 * wrong or error prone, an Assert should be made.  For instance, if a set has 
 * a bug that forgets to check for duplicates in the add(), but is implemented 
 * in such a way that it will always detect that bug in it's getSize() method,
 * a good contract would be that if (getSize() < 0) then report an assertion.
*/
public class Assert {

	
	/**
	 * Static and shared by every caller in the JVM; it starts false, so failures throw until it is
	 * switched on.
	 */
	static boolean _exitOnAssertionFailure = false;
	
	/**
	 * setExitOnAssertionFailure may be used during development / debugging
	 * to turn on/off immediate exiting of the program if an assertion
	 * failure is caught.  If on, then an assertion failure exits the
	 * program instead of throwing an AssertionFailure exception.
	 */
	public static void setExitOnAssertionFailure(boolean exitOnDamage) {
        _exitOnAssertionFailure = exitOnDamage;
	}

	/**
	 * the main assert method.
	 */
	protected static void assertCondition(boolean shouldBeTrue, String errorMessage, Throwable detail) throws AssertionFailure {
		if(shouldBeTrue)
			return;
		// In exit mode only the message is printed; the detail throwable is dropped, and the
		// process exits with status 1.
		if(_exitOnAssertionFailure == false) 
			throw new AssertionFailure(errorMessage, detail);
		System.err.println("Assertion failed.");
		System.err.println(errorMessage);
		System.exit(1);
	}

	/**
	 * assertCondition is pretty much how everyone will phrase all assertions.
	 */
	public static void assertCondition(boolean shouldBeTrue, String errorMessage) throws AssertionFailure {
		// No detail is passed, so the failure has no cause.
		assertCondition(shouldBeTrue, errorMessage, null);
	}
	/**
	 * assertCondition without an error message; reports "No message".
	 */
	public static void assertCondition(boolean shouldBeTrue) throws AssertionFailure {
		assertCondition(shouldBeTrue, "No message");
	}

    /**
     * notImplemented is thrown to show a feature has not been implemented
     */
    public static void notImplemented() throws AssertionFailure {
        assertCondition(false, "This feature is not yet implemented.");
    }
    
    /**
     * assertNoException reports an exception that should not have occurred
     */
    public static void assertNoException(Exception e) throws AssertionFailure {
        // The unexpected exception is kept as the detail of the failure.
        assertCondition(false, "Unexpected exception", e);
    }

	/**
	 * assertSubclassMustImplement says that a particular class has a method
	 * which is abstract (not implemented) in the superclass and the subclass
	 * should have implemented this method, but didn't.
	 */
	public static void assertSubclassMustImplement(Object thisObject) throws AssertionFailure {
		// thisObject must be non-null; a null raises NullPointerException from getClass before any
		// assertion is reported.
		assertCondition(false, "The subclass must implement this feature, but does not.  Subclass: " + thisObject.getClass().getName());
	}
	
	/**
	 * assertion failure exception means something is goofy in the universe.
	 * It is thrown by asserts if a particular assertion fails during runtime.
	 */
	public static class AssertionFailure extends EpiRuntimeException {
		public AssertionFailure(String errorMessage, Throwable detail) {
			// errorMessage is the only element of the argument array, matching the single {0}
			// placeholder in the pattern.
			super("EPI_ASSERTION_FAILURE", "Assertion failure - {0}", 0L, detail , new Object [] { errorMessage } );
		}
		public AssertionFailure(String errorMessage) {
			this(errorMessage, null);
		}
	}
}

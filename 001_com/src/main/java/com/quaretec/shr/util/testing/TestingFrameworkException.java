package com.quaretec.shr.util.testing;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * 
 *  
 * This exception will be thrown when the testing harness fails.
 */
public class TestingFrameworkException extends EpiException {

   /**
    * Create a new exception object
    * @param a_errorName a key to use for getting localized error message
    * @param a_ErrorMessage an error message with MessageFormat slots. This should
    *                        be used when no locale-sensitive error message is available.
    */
   public TestingFrameworkException(String a_errorName, String a_ErrorMessage) {
      // Every constructor passes straight to EpiException; this class adds no state of its own.
      super(a_errorName, a_ErrorMessage);
   }

   /**
    * Create a new exception object with a nested exception.
    * @param a_errorName a key to use for getting localized error message
    * @param a_ErrorMessage an error message with MessageFormat slots. This should
    *                        be used when no locale-sensitive error message is available.
    * @param throwable a nested exception
    */
   public TestingFrameworkException(
         String a_errorName,
         String a_ErrorMessage,
         Throwable throwable) {
      super(a_errorName, a_ErrorMessage, throwable);
   }

   /**
    * Create a new exception object with an array of error arguments.
    * @param a_errorName a key to use for getting localized error message
    * @param a_ErrorMessage an error message with MessageFormat slots. This should
    *                        be used when no locale-sensitive error message is available.
    * @param errorArguments an array of arguments to fill in the MessageFormat slots in 
    *                                 the error message.
    */
   public TestingFrameworkException(
         String a_errorName,
         String a_ErrorMessage,
         Object[] errorArguments) {
         super(a_errorName, a_ErrorMessage, errorArguments);
      }

   /**
    * Create a new exception object with a nested exception and an array of error arguments.
    * @param a_errorName a key to use for getting localized error message
    * @param a_ErrorMessage an error message with MessageFormat slots. This should
    *                        be used when no locale-sensitive error message is available.
    * @param throwable a nested exception
    * @param errorArguments an array of arguments to fill in the MessageFormat slots in 
    *                                 the error message.
    */
   public TestingFrameworkException(
         String a_errorName,
         String a_ErrorMessage,
         Throwable throwable,
         Object[] errorArguments) {
         super(a_errorName, a_ErrorMessage, throwable, errorArguments);
      }

   /**
    * Create a new exception from a nested exception, using its error name
    * and error message.
    * @param ee
    */
   public TestingFrameworkException(EpiException ee) {
      // This copies the error name and message from ee and keeps ee as the cause, so the wrapper
      // reports the same key as the original.
      super(ee.getErrorName(), ee.getErrorMessage(), ee);
   }

}

package com.quaretec.shr.kms.search.service.engine.lucene;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Search-specific EpiException. Each constructor only forwards its arguments to the matching
 * EpiException constructor, adding no state of its own.
 */
public class SearchEpiException extends EpiException
{

   /**
    * Constructor of SearchEpiException
    * 
    * @param exceptionKey  String containing the exception key which defines the
    *  types of exception that occurred
    * @param message       String containing the exception message
    * @param originalException Exception containing the original cause for this 
    *       exception.
    * @param arguments    Object[] containing the arguments to be used to expand
    *  the exception message from the string store
    */
   public SearchEpiException(
      String exceptionKey,
      String message,
      Exception originalException,
      Object[] arguments)
   {
      // The arguments array is passed on unchanged for expanding the message text.
      super(exceptionKey, message, originalException, arguments);
   }

   /**
    * Constructor of SearchEpiException
    * 
    * @param exceptionKey  String containing the exception key which defines the
    *  types of exception that occurred
    * @param message       String containing the exception message
    * @param originalException Exception containing the original cause for this 
    *       exception.
    */
   public SearchEpiException(
       String exceptionKey,
       String message,
       Exception originalException)
    {
       // Same as above, but the message takes no expansion arguments.
       super(exceptionKey, message, originalException);
    }

   /**
    * Constructor of SearchEpiException
    * 
    * @param exceptionKey  String containing the exception key which defines the
    *  types of exception that occurred
    * @param message       String containing the exception message
    */

    public SearchEpiException(String exceptionKey, String message)
    {
        super(exceptionKey, message);
    }


}

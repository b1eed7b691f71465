/*
 * Dispatcher-specific exception whose constructors all take an error code and a message. The
 * affected-object forms funnel through a chain that ends in one super call, which fills in a null
 * cause and category 0 where the caller gives none.
 */
package com.quaretec.shr.dispatcher.error;

import com.quaretec.shr.util.exceptions.EpiException;

/**
* Exception raised by the dispatcher.
* Provides generic constructor overrides.
*/
public class EpiDispatcherException extends EpiException
{
   public EpiDispatcherException(String errorCode, String msg)
   {
      super(errorCode, msg);
   }

   public EpiDispatcherException(String errorCode, String msg, Throwable throwable)
   {
      super(errorCode, msg, throwable);
   }

   /**
    * Wraps the single object in a one-element array, then follows the array chain down to the full
    * constructor.
    */
   public EpiDispatcherException(String errorCode, String msg, Object affectedObject)
   {
      // suggested category is 0 by default (no category suggested)
      this(errorCode, msg, new Object[] {affectedObject});
   }

   public EpiDispatcherException(String errorCode, String msg, Object firstAffectedObject, Object secondAffectedObject)
   {
      // suggested category is 0 by default (no category suggested)
      this(errorCode, msg, new Object[] {firstAffectedObject, secondAffectedObject});
   }

   public EpiDispatcherException(String errorCode, String msg, Object[] affectedObjects)
   {
      this(errorCode, msg, affectedObjects, null);
   }

   public EpiDispatcherException(String errorCode, String msg, Object[] affectedObjects, Throwable ex)
   {
      this(errorCode, msg, affectedObjects, ex, 0);
   }

   /**
    * Passes the category ahead of the cause, matching the argument order the superclass
    * constructor takes here.
    */
   public EpiDispatcherException(String errorCode, String msg, Object[] affectedObjects, Throwable ex, long suggestedCategory)
   {
      super(errorCode, msg, suggestedCategory, ex, affectedObjects);
   }
}

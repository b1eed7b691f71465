package com.quaretec.shr.sync;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Sync failure that carries an error name (message id) and a default message, with optional cause
 * and message arguments.
 */
public class SyncException extends EpiException
{
   /**
    * SyncException
    * @param errorName
    * @param errorMessage
    */ 
   public SyncException(String errorName, String errorMessage)
   {
       super(errorName, errorMessage);
   }
   
   /**
    * SyncException
    * @param errorName
    * @param errorMessage
    * @param ex
    */
   public SyncException(String errorName,String errorMessage, Throwable ex)
   {
      super(errorName, errorMessage, ex);
   }
   
   /**
    * SyncException
    * @param errorName
    * @param errorMessage
    * @param args
    */
   public SyncException(String errorName,String errorMessage, Object args[] )
   {
	   super(errorName,errorMessage,args);
   }

   /**
   * SyncException
   * @param errorName
   * @param errorMessage
   * @param ex
   * @param args
   */
  public SyncException(String errorName,String errorMessage,Throwable ex, Object args[] )
  {
	  super(errorName,errorMessage,ex,args);
  }

   /**
    * SyncException
    * @param errorMessage
    */
   public SyncException(String errorMessage)
   {
      // Uses the message as both the error name and the text.
      this(errorMessage,errorMessage);
   }
   /**
    * SyncException
    * @param ex
    * @param errorMessage
    */
   public SyncException(Exception ex,String errorMessage)
   {
      // Uses the message as both the name and the text, and keeps ex as the cause.
      this(errorMessage, errorMessage, ex);
   }  
}

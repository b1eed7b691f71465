/*
 * Shared scheduler helpers. getBioServiceClient gets the bio service for the application name read
 * from configuration. toBytes and fromBytes convert a Serializable object to and from a byte array
 * with Java object serialization. Serialization failures become EpiRuntimeException, while a
 * failure to get the bio service is only logged.
 */
package com.quaretec.shr.scheduler.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SchedulerBiosUtil
{
   private static String APPLICATION_NAME = "application.name";

   /**
    * Returns null when the lookup fails, after logging the cause, so callers must check the
    * result.
    */
   public static BioService getBioServiceClient(ILoggerCategory log)
   {
      BioService bc = null;
      try
      {        
         String app_name = ConfigService.getInstance().getProperty(APPLICATION_NAME);
         bc = BioServiceUtil.getBioService(app_name);
      } catch (Throwable t)
      {
         log.error(new EpiException("EXP_SCHEDULER_CANNOT_GET_BIO_SERVICE", "Cannot get BIO service client for subscriptionBio",
               SuggestedCategory.SCHEDULER, t, null));
      }
      return bc;
   }
   
   /**
    * Writes exactly one object, which fromBytes reads back as a single object.
    */
   public static byte[] toBytes(Serializable object)
   {
      byte[] bytes = null;
      try 
      {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
       
         ObjectOutputStream stream = new ObjectOutputStream(byteStream);
       
         stream.writeObject( object );
       
         bytes = byteStream.toByteArray();
      }
      catch( Throwable t )
      {
         throw new EpiRuntimeException( "EXP_SCHEDULER_TO_STRING_ERROR", 
                 "Error on converting object {0} to a string.", SuggestedCategory.SCHEDULER, t, 
                 new String[] { object.toString() } );
      }
   
      return bytes;
   }
   
   public static Serializable fromBytes( byte[] bytes )
   {
      try 
      {
         ObjectInputStream stream = 
                 new ObjectInputStream( new ByteArrayInputStream( bytes ) );
         
         // A stream that does not hold one serialized Serializable fails here or in readObject,
         // and the failure is rethrown as EpiRuntimeException.
         Serializable object = (Serializable)stream.readObject();
         
         return object;
      } 
      catch (Throwable t) 
      {
         // bytes.toString() puts the array's type and identity hash into the message, not its
         // contents.
         throw new EpiRuntimeException( "EXP_SCHEDULER_TO_STRING_ERROR", 
                  "Error on converting object {0} to a string.", SuggestedCategory.SCHEDULER, t, 
                  new String[] { bytes.toString() } );
      }   
   }
}

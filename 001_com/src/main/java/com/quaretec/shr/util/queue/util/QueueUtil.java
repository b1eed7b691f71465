package com.quaretec.shr.util.queue.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.error.EpiQueuingException;

/**
 * Utility class for the QueuingService.
 */
public class QueueUtil 
      implements IQConstants
{  
   private static ILoggerCategory _log = LoggerFactory.getInstance( QueueUtil.class );

   /**
    * Gets a bio service reference for the application of the given service context.
    * @param a_Ctx the service context
    * @return the bio server
    * @throws EpiException on any exception
    */
   public static BioService getBioService( EpnyServiceContext a_Ctx )
      throws EpiException
   {
      BioService bio_service = null;
      // Catching Throwable means any failure, Errors included, reaches the caller as an
      // EpiException with the original as its cause.
      try 
      {
         // The bio service is looked up by the application name of the context.
         bio_service = BioServiceUtil.getBioService( a_Ctx.getAppName() );
      } 
      catch ( Throwable t ) 
      {
         throw new EpiException( "EXP_QUEUING_CANNOT_ACCESS_BIOSERVICE",
                                       "Could not access bio service.", t );
      }
      return bio_service;
   }

   /**
    * Obtains a UOW (Unit of Work) from the bio server.
    * @param a_BioServer the bio server
    * @return the UOW
    * @throws EpiException on any exception
    */
   public static UnitOfWork getUnitOfWork( BioService a_BioServer )
            throws EpiException
   {
      UnitOfWork uow = null;
      try 
      {
         // acquire a Unit of Work to access bio data
         uow = a_BioServer.getUnitOfWork();
      } 
      catch ( Throwable t ) 
      {
         // Same wrapping as getBioService: any failure while acquiring the unit of work becomes
         // one EpiException.
         throw new EpiException( "EXP_QUEUING_CANNOT_CREATE_UNITOFWORK",
                                       "Could not create unit of work for queuing service.", t );
      }
      return uow;
   }

   /**
    * Returns an instance of the QueuingService.
    * @return the QueuingService
    * @throws EpiQueuingException If the QueuingService could not
    * be created for some reason.
    */
   public static QueuingService getQueuingService()
          throws EpiQueuingException
   {
      QueuingService qs = null;
      // Only EpiException from the service manager is wrapped here; a ClassCastException from the
      // cast propagates unchanged.
      try
      {
         EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
         qs = ( QueuingService ) mgr.getLocalService( QUEUING_SERVICE_JNDI_NAME );
         return qs;
      }
      catch( EpiException ee ) // Couldn't create service
      {
         EpiQueuingException qe = new EpiQueuingException( 
               "EXP_QUEUING_SERVICE_CREATION_FAILED",
               "Failed to create Queuing Service bean", 
               ee );
         // The failure is logged here before rethrowing, so it is recorded even if a caller
         // discards the exception.
         _log.error( qe );
         throw qe;
      }
   }
   
   /**
    * Cleans up a service - calls cleanup() on the service.
    * @param a_Srv The service
    */
   public static void cleanupService( EpnyService a_Srv )
   {
      // A null service throws NullPointerException, and nothing is caught here.
      a_Srv.cleanup();
   }

}

// End of QueueUtil.java

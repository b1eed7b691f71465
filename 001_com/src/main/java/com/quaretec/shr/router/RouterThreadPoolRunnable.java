package com.quaretec.shr.router;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.threadpool.SerializableRunnable;

import java.util.Calendar;

/**
 *
 * This class is used for processing an object in the Router Thread Pool
 *  
 *
 */

public class RouterThreadPoolRunnable implements SerializableRunnable
{
  // Exception(EpiRouterException) error code when Dispatcher
  // returns false
  private static ILoggerCategory _log = LoggerFactory.getInstance(RouterBean.class);
  private final static String exceptionErrorCode="EXP_ROUTER_DISPATCHER_RETURNED_FALSE";
  private BioRef          _routableItem;
  private boolean         _isStale;
  Calendar _timeCreated;
  private String _origin;
  
  // The creation time is used when re-enqueueing the BioRef
  // in its original queue
  public RouterThreadPoolRunnable(BioRef routableItem, 
                                  String originalQueue, 
                                  boolean isStale) {
    _routableItem=routableItem;
    _isStale=isStale;
    _origin = originalQueue;
    // Taken at construction, not when run starts, so time spent waiting in the pool is included.
    _timeCreated = Calendar.getInstance();
  }

  public void run()
  {
    if (_log.isDebugEnabled())
    { _log.debug("LOG_ROUTERTHREADPOOLRUNNABLE_RUN", "RouterThreadPoolRunnable:run called", 0L); }

    Router router = null;
    EpnyServiceManager mgr=null;
    try
    {
      mgr = EpnyServiceManagerFactory.getInstance();
      router = (Router)mgr.getLocalService("RouterService");

      router.routeFromQ(_routableItem, _isStale);
    }

    // Only when it returns EXP_ROUTER_DISPATCHER_RETURNED_FALSE,
    // handle this exception and re-enqueue this BioRef
    // in the same queue if Dispatcher fails to find an
    // appropriate Bio to direct the BioRef.
    catch(EpiRouterException boo)
    {
      try {
        String errorCode=boo.getErrorName();
        // Only a Dispatcher refusal re-enqueues; any other EpiRouterException is logged and
        // not retried.
        if(errorCode!=null && errorCode.equals(exceptionErrorCode)) {
          // Get a QueueingService and re-enqueue in the same queue.
          QueuingService qService=(QueuingService)mgr.getLocalService("QueuingService");
          // The item goes back to the queue it came from, stamped with the time this runnable was
          // built rather than the current time.
          qService.enqueue(_origin, _routableItem, 1, false, _timeCreated);
        }
        else {
          _log.error(new EpiException("EXP_ROUTERTHREADPOOLRUNNABLE_RUN", "Unexpected exception", boo));
        }
      }
      catch(Throwable boo2)
      {
        // A failure while re-enqueueing is only logged; nothing escapes run.
        _log.error(new EpiException("EXP_ROUTERTHREADPOOLRUNNABLE_RUN", "Unexpected exception", boo2));
      }
    }
    catch(EpiException e)
    {
      _log.error(e);
    }
    catch(Throwable boo)
    {
      _log.error(new EpiException("EXP_ROUTERTHREADPOOLRUNNABLE_RUN", "Unexpected exception", boo));
    }
    finally
    {
      // Runs on every path, including after a re-enqueue; router is still null if the service
      // lookup failed.
      if(router != null) router.cleanup();
    }
  }
}

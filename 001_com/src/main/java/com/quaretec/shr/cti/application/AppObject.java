/*
 * Abstract base for application worker objects that share one CTI startup service and one push
 * service, looked up from the service manager and held in static fields. Each constructor runs the
 * synchronized lookup until it succeeds, and a failed lookup leaves both services null so a later
 * construction tries again. Subclasses build a per-instance option map and send pushes through
 * retry wrappers that log, pause and then rethrow the last failure.
 */
package com.quaretec.shr.cti.application;

import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.ctiservice.CtiServiceStartup;
import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.HashMap;

/**
* AppObject is the abstract class for a Worker object specific to an application type.
*/

public abstract class AppObject
{
  /**
   * AppObject constructor. AppObject() will be called by implementing classes.
   */
  protected AppObject () throws EpiException
  {
    // This check is not synchronized, so two threads may both call init; init checks the flag
    // again under its lock, so only one lookup runs.
    if (!_ready)
      init ();
  }

  /**
  * Return AppObject's CtiService API.
  *
  * @return CtiService
  */
  public static CtiService getCTIService ()
  {
    // Returns null until a construction has found both services.
    return _ctiSvc;
  }

  /**
  * Add to AppObject's option map.
  * 
  * @param opt options to add
  */
  protected void addOption (HashMap opt)
  {
    if (opt == null) return;
    // The map is created on first use, and putAll lets a later call overwrite values for keys
    // already present.
    if (_option == null)
      _option = new HashMap ();
    _option.putAll (opt);
  }

  // General initialization.
  private static synchronized void init () throws EpiException
  {
    if (_ready) return; // someone was ahead of the game..
    
    try 
    {
      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance ();
      _ctiSvc = (CtiServiceStartup) mgr.getStartupService (CTI_SVC_NAME);
      _pushSvc = (PushService) mgr.getLocalService (PUSH_SVC_NAME);

      // Both services are needed: if either is missing, both are cleared so that _ready stays
      // false.
      if (_ctiSvc == null || _pushSvc == null)
      {
	_ctiSvc = null; // let the next instance try again ...
	_pushSvc = null;
	_ready = false;
      }
      else 
	_ready = true;
    } 
    catch (Throwable boo)
    {
      // Any failure during the lookup is absorbed here, so the constructor still returns normally
      // but with null services.
      _ctiSvc = null; // let the next instance try again ...
      _pushSvc = null;
      _ready = false;
    }
  }

  /**
   * Returns true once the push succeeds; otherwise the last Throwable is rethrown. All three
   * safePush methods share the retry count and delay constants.
   */
  protected boolean safePushProperties (String userName, String interactionID, PushDestination dest, HashMap propUpdates) throws Throwable
  {
    boolean succeeded = false ;
    for (int i = 0; i < _pushPropsRetries; i++)
    {
      try
      {
        _pushSvc.pushProperties (userName, interactionID, dest, propUpdates);
        succeeded = true;
      }
      catch (Throwable boo)
      {
        // With _pushPropsRetries at 1, the first pass has i=0 and 0+1<1 is false, so a failure is
        // rethrown at once with no log and no sleep.
        if (i+1 < _pushPropsRetries)
        {
          _log.info ("LOG_CTI_APPOBJECT_PUSHPROPERTIES_FAILED_WILL_RETRY",
                     "Call to pushProperties() failed. Will retry (delay)({0})",
                     SuggestedCategory.CTI,
                     IntegerConstants.getInteger (_pushPropsDelay));
          try 
          {
            // The delay is in milliseconds, 1500 ms between attempts; an interrupt only cuts the
            // wait short.
            Thread.currentThread ().sleep (_pushPropsDelay);
          }
          catch (InterruptedException boo2) {}
        }
        else
          throw boo;
      }
    }
    return succeeded;
  }
  /**
   * Same retry pattern as safePushProperties, but it calls pushValues.
   */
  protected boolean safePushValues (String userName, String interactionID, PushDestination dest, HashMap valUpdates) throws Throwable
  {
    boolean succeeded = false ;
    for (int i = 0; i < _pushPropsRetries; i++)
    {
      try
      {
        _pushSvc.pushValues (userName, interactionID, dest, valUpdates);
        succeeded = true;
      }
      catch (Throwable boo)
      {
        if (i+1 < _pushPropsRetries)
        {
          _log.info ("LOG_CTI_APPOBJECT_PUSHVALUES_FAILED_WILL_RETRY",
                     "Call to pushValues() failed. Will retry (delay)({0})",
                     SuggestedCategory.CTI,
                     IntegerConstants.getInteger (_pushPropsDelay));
          try 
          {
            Thread.currentThread ().sleep (_pushPropsDelay);
          }
          catch (InterruptedException boo2) {}
        }
        else
          throw boo;
      }
    }
    return succeeded;
  }
  /**
   * Same retry pattern, but it sends a widget click with pushClick.
   */
  protected boolean safePushClick (String userName, String interactionID, PushDestination dest, String widgetName) throws Throwable
  {
    boolean succeeded = false ;
    for (int i = 0; i < _pushPropsRetries; i++)
    {
      try
      {
        _pushSvc.pushClick (userName, interactionID, dest, widgetName);
        succeeded = true;
      }
      catch (Throwable boo)
      {
        if (i+1 < _pushPropsRetries)
        {
          _log.info ("LOG_CTI_APPOBJECT_PUSHCLICK_FAILED_WILL_RETRY",
                     "Call to pushClick() failed. Will retry (delay)({0})",
                     SuggestedCategory.CTI,
                     IntegerConstants.getInteger (_pushPropsDelay));
          try 
          {
            Thread.currentThread ().sleep (_pushPropsDelay);
          }
          catch (InterruptedException boo2) {}
        }
        else
          throw boo;
      }
    }
    return succeeded;
  }
  private static boolean _ready = false;

  protected static PushService _pushSvc = null;
  protected static CtiServiceStartup _ctiSvc = null;
  protected HashMap _option = null;
  private static final String CTI_SVC_NAME = "CtiServiceStartup";
  private static final String PUSH_SVC_NAME = "PushService";
  /**
   * This is the total number of attempts, not the number of extra retries, so the value 1 means a
   * single try.
   */
  protected static final int _pushPropsRetries = 1;
  protected static final int _pushPropsDelay = 1500;
  private static ILoggerCategory       _log = LoggerFactory.getInstance (AppObject.class);
}

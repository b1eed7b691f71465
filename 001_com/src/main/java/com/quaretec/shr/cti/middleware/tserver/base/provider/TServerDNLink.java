package com.quaretec.shr.cti.middleware.tserver.base.provider;

import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleLine;
import Genesys.JTele.TeleLineException;
import Genesys.JTele.TeleServerContext;

import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * TServerDNLink.
 * <p>
 * TServerDNLink serves as a telephony line associated with a TServerDN.
 * Events dispatched to it are posted as raw work items unless dispatching
 * has been suppressed.
 * <p>
 */
public class TServerDNLink extends TeleLine
implements TServerTeleObject
{
  // a data access used exclusively by TServerDNLink and its related objects.
  // Raw work items are posted through this dataAccess.
  protected CtiDataAccess _tServerDataAccess;

  // a pointer to the TServerDN which this link serves
  protected TServerDN _tServerDN;

  // the logger to be used by this provider
  protected ILoggerCategory _log;

  // a flag to indicate whether this TServerDNLink is suppressing dispatched
  // events.  Initializes suppressed == false.
  protected boolean _dispatchingSuppressed;



  /**
   * Constructor for TServerDNLink.
   */
  public TServerDNLink( TeleServerContext inTeleServerContext
                      , CtiDataAccess inTServerDataAccess
                      , TServerDN inTServerDN )
  throws TeleLineException
  { super( inTeleServerContext );
    // The logger is created first, since the dispatch handler relies on it for every event.
    _log = LoggerFactory.getInstance( getClass() );
    _tServerDataAccess = inTServerDataAccess;
    _tServerDN = inTServerDN;
    // Posting is on by default, so events flow until setDispatchingSuppressed(true) is called.
    _dispatchingSuppressed = false;
  } // end TServerDNLink constructor



  /**
   * teleDispatchHandler method.
   * Posts the dispatched event as a raw work item, unless dispatching is
   * suppressed, in which case the event is only logged.
   */
  public void teleDispatchHandler( TeleEvent inTeleEvent )
  { // any failure is logged rather than propagated back to the caller
    // Suppression only skips posting. Events still arrive here and are logged at debug level, so
    // the link stays attached to TServer.
    try
    { if( !_dispatchingSuppressed )
      { _log.info( "LOG_CTI_TSERVERDNLINK_WILL_POST_RAWITEM_TSERVERDNLINK_NOT_SUPPRESSING_EVENTS"
                 , "TServerDNLink will post event as raw work item (eventType) ({0})"
                 , SuggestedCategory.CTI
                 , inTeleEvent.getEventType().toString() );
        // This link is passed as the source, so the raw work item is tied to this link and,
        // through getTServerDN, to its TServerDN rather than to the connection.
        TServerProvider.postRawWorkItem( _tServerDataAccess
                                       , this
                                       , inTeleEvent );
      }
      else
      { _log.debug( "LOG_CTI_TSERVERDNLINK_WILL_NOT_POST_RAWITEM_TSERVERDNLINK_SUPPRESSING_EVENTS"
                  , "TServerDNLink will not post event as raw work item. TServerDNLink is suppressing dispatched events (eventType,tServerDN) ({0},{1})"
                  , SuggestedCategory.CTI
                  , inTeleEvent.getEventType().toString()
                  , this.toString() ); }
    }
    catch( Throwable exception )
    { _log.error( new EpiException( "EXP_CTI_TSERVERDNLINK_EXCEPTION_DURING_TELEDISPATCHHANDLER"
                                  , "Exception while TServerDNLink was handling dispatched event from TServer"
                                  , exception ) ); }


    // All done.
    return;
  } // end teleDispatchHandler method



  /**
   * getTServerDN method.
   */
  public TServerDN getTServerDN()
  { return( _tServerDN ); }



  /**
   * getActivationState method.
   * Just a safe passthrough in order to present a consistent interface.
   * The tServerConnection will always be responsible for activation.
   */
  public String getActivationState()
  { return( "inactive" ); }



  /**
   * setActivationState method.
   * Just a safe passthrough in order to present a consistent interface.
   * The tServerConnection will always be responsible for activation.
   */
  public void setActivationState( String inActivationState )
  { return; }



  /**
   * setDispatchingSuppressed method.
   */
  public void setDispatchingSuppressed( boolean inDispatchingSuppressed )
  { _dispatchingSuppressed = inDispatchingSuppressed; }

} // end TServerDNLink class

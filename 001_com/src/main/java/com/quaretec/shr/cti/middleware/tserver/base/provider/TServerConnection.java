package com.quaretec.shr.cti.middleware.tserver.base.provider;

import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventType;
import Genesys.JTele.TeleLine;
import Genesys.JTele.TeleLineException;
import Genesys.JTele.TeleServerContext;
import Genesys.JTele.TeleTKVList;

import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * TServer connection.
 * <p>
 * TServer connection subclasses TeleLine in order to serve as a telephony
 * object.
 * <p>
 * TServerConnection serves as the dispatch interface between the
 * TServer provider and TeleServer.  Events dispatched to this
 * TServerConnection are posted as raw TServer work items.
 * <p>
 * TServerConnection also maintains telephony status variables, such as its
 * activation state, the primary and backup hosts and ports, and the
 * retry and context switch settings.
 * <p>
 */
public class TServerConnection extends TeleLine
implements TServerTeleObject
{
  // work item parameter values
  public static final String TSERVER_WORKITEMPARAMETERVALUE_SWITCHINFOTYPE_CLASSIFIERSTATISTICS
    = "switchInfoType_ClassifierStatistics";
  public static final String TSERVER_WORKITEMPARAMETERVALUE_SWITCHINFOTYPE_DATETIME
    = "switchInfoType_DateTime";

  // teleTKVList userData keys
  public static final String TSERVER_TELETKVLISTUSERDATAKEY_REPEATED_OPENRETRIES_FAILED
    = "RepeatedOpenRetriesFailed";
  public static final String TSERVER_TELETKVLISTUSERDATAKEY_DERIVED_FROM_SERVERCONNECTED_DISCOVERY
    = "DerivedFromServerConnectedDiscovery";

  // default values of various parameters
  public static final int TSERVER_DEFAULTVALUE_NUMBER_OF_RETRIES_BEFORE_SWITCHING_CONTEXT = 3;
  /**
   * Default sleep length of the ActivationMonitor between checks, one minute.
   */
  public static final int TSERVER_DEFAULTVALUE_MONITORING_INTERVAL = 60000;  // milliseconds
  public static final int TSERVER_DEFAULTVALUE_MAX_RETRY_DELAY = 60000;  // milliseconds
  /**
   * The default cap equals twelve default increments (12 × 5000 = 60000 ms).
   */
  public static final int TSERVER_DEFAULTVALUE_RETRY_DELAY_INCREMENT = 5000;  // milliseconds

  // convenience list of parameter keys that should always be included on a
  // work item that will travel outside the RouterServer.
  public static final Object[] TSERVER_CRITICAL_PARAMETERKEYS_FOR_WORKITEM =
   { "epnyParam_Agent_User_ID",
     "epnyParam_Request_ID" };

  // the one activationMonitor used by this TServerConnection
  protected ActivationMonitor _activationMonitor;

  // TServerConnection will keep track of the activationState of the
  // TeleServerContext with which it is associated.  This keeps things
  // orderly and avoids constantly delving inside the TeleServerContext.
  protected String _activationState;

  // a special parameterValue used on a pseudo-agentID to identify workItems
  // that relate to things such as TServer polling.
  protected static String _pseudoAgentUserID = "epnyServerStateMonitor";

  // a data access used exclusively by TServerConnection and its related objects
  protected CtiDataAccess _tServerDataAccess;

  // the logger to be used by this provider
  protected ILoggerCategory _log;

  // pointer to the teleServerContext associated with this TServerConnection
  protected TeleServerContext _teleServerContext;

  // several characteristics of TServer used by this TServerConnection
  protected String _primaryHostName;
  protected int _primaryPort;
  protected String _backupHostName;
  protected int _backupPort;

  // attributes to enforce configured limits on activation-related behaviors
  protected int _numberOfContextSwitchesPerformed;
  protected int _numberOfRetriesExecutedWithSameContext;
  protected int _numberOfRetriesBeforeSwitchingContext;
  protected int _retryDelay;
  protected int _maxRetryDelay;
  protected int _retryDelayIncrement;

  // a flag to indicate whether raw work items have been dispatched from this
  // TServerConnection.  This is used by the activationMonitor to determine
  // whether it needs to poll this TServerConnection.
  protected boolean _dispatchActivity;



  /**
   * Constructor for TServerConnection.
   */
  public TServerConnection( TeleServerContext inTeleServerContext
                          , CtiDataAccess inTServerDataAccess
                          , String inPrimaryHostName
                          , int inPrimaryPort
                          , String inBackupHostName
                          , int inBackupPort )
  throws TeleLineException
  { super( inTeleServerContext );
    _log = LoggerFactory.getInstance( getClass() );
    // Raw work items from this connection and the monitor's polling items both go through this
    // data access.
    _tServerDataAccess = inTServerDataAccess;
    _teleServerContext = inTeleServerContext;

    // The monitor treats only the exact, case-sensitive string "active" as active, so this and any
    // other value keeps polling off.
    _activationState = "inactive";

    // a freshly created TServerConnection has never had any context switches
    // or retries, and need a retryDelay of zero so that initial connection
    // attempts aren't delayed.  It will also receive the constants for max
    // retry delay and the increment in delay.
    _primaryHostName = inPrimaryHostName;
    // Primary and backup endpoints are only stored here. Changing them does not redirect the
    // TeleServerContext, which setServerHostName and setServerPort update instead.
    _primaryPort = inPrimaryPort;
    _backupHostName = inBackupHostName;
    _backupPort = inBackupPort;
    _numberOfContextSwitchesPerformed = 0;
    // These counters start at zero and change only through their setters. Nothing in this class
    // increments or resets them.
    _numberOfRetriesExecutedWithSameContext = 0;
    _numberOfRetriesBeforeSwitchingContext
      = TSERVER_DEFAULTVALUE_NUMBER_OF_RETRIES_BEFORE_SWITCHING_CONTEXT;
    _retryDelay = 0;
    _maxRetryDelay = TSERVER_DEFAULTVALUE_MAX_RETRY_DELAY;
    _retryDelayIncrement = TSERVER_DEFAULTVALUE_RETRY_DELAY_INCREMENT;

    // Built last so every field it reads through this connection, including _log, is already
    // assigned. It is only constructed here; monitoring starts only when start is called on it.
    _activationMonitor
      = new ActivationMonitor( this, _tServerDataAccess, this );

  } // end TServerConnection constructor



  /**
   * teleDispatchHandler method.
   * Marks dispatch activity and posts the dispatched event as a raw work
   * item.
   */
  public void teleDispatchHandler( TeleEvent inTeleEvent )
  { // any failure is logged rather than propagated back to the caller
    // Raised before posting, so even an event whose post then fails counts as activity and spares
    // TServer a poll in that interval.
    try
    { setDispatchActivity( true );
      _log.info( "LOG_CTI_TSERVERCONNECTION_WILL_POST_RAWITEM"
               , "TServerConnection will post event as raw work item (eventType) ({0})"
               , SuggestedCategory.CTI
               , inTeleEvent.getEventType().toString() );
      // This connection is passed as the source of the raw work item.
      TServerProvider.postRawWorkItem( _tServerDataAccess
                                     , this
                                     , inTeleEvent );
    }
    catch( Throwable exception )
    { _log.error( new EpiException( "EXP_CTI_TSERVERCONNECTION_EXCEPTION_DURING_TELEDISPATCHHANDLER"
                                  , "Exception while TServerConnection was handling dispatched event from TServer"
                                  , exception ) ); }


    // All done.
    return;
  } // end teleDispatchHandler method



  /**
   * createSimulatedTeleEvent method.
   * This method allows a simulated event to be constructed with a userData
   * TeleTKVList populated with any tkvs that may be of interest to the
   * behavior attributes of the associated work item.
   */
  public TeleEvent createSimulatedTeleEvent( TeleEventType inEventType
                                           , TeleTKVList inUserData )
  { TeleEvent teleEvent = new TeleEvent( inEventType );
    // A null userData leaves the event's userData unset rather than setting an empty list.
    if( inUserData != null )
    { teleEvent.setUserData( inUserData); }
    return( teleEvent );
  } // end createSimulatedTeleEvent method



  /**
   * createWorkItem method.
   * Creates a work item of the desired type destined for the provider and
   * identified by the pseudo agentUserID.
   */
  public static CtiWorkItem createWorkItem( CtiDataAccess inTServerDataAccess
                                          , String inDesiredItemType )
  { CtiWorkItem workItem
      = inTServerDataAccess.createWorkItem( inDesiredItemType );

    // express the method by which the workItem will be processed on TServer
    workItem.getDestination().setLocationType( "provider" );

    // set parameters and attributes commonly required on all
    // outbound (requests).
    workItem.setParameter( "epnyParam_Agent_User_ID"
                         , getPseudoAgentUserID() );

    // The destination type is "provider" and the agent ID is the pseudo ID, which marks the item
    // as coming from this connection rather than from a real agent.
    return( workItem );
  } // end createWorkItem method



  /**
   * getPseudoAgentUserID method.
   * Supplies the agentUserID with which work items created by
   * createWorkItem are identified.
   */
  public static String getPseudoAgentUserID()
  { return( _pseudoAgentUserID ); }



  /**
   * getActivationMonitor method.
   */
  public ActivationMonitor getActivationMonitor()
  { return( _activationMonitor ); }



  /**
   * getPrimaryHostName method.
   */
  public String getPrimaryHostName()
  { return( _primaryHostName ); }



  /**
   * getPrimaryPort method.
   */
  public int getPrimaryPort()
  { return( _primaryPort ); }



  /**
   * getBackupHostName method.
   */
  public String getBackupHostName()
  { return( _backupHostName ); }



  /**
   * getBackupPort method.
   */
  public int getBackupPort()
  { return( _backupPort ); }



  /**
   * getNumberOfContextSwitchesPerformed method.
   */
  public int getNumberOfContextSwitchesPerformed()
  { return( _numberOfContextSwitchesPerformed ); }



  /**
   * getNumberOfRetriesExecutedWithSameContext method.
   */
  public int getNumberOfRetriesExecutedWithSameContext()
  { return( _numberOfRetriesExecutedWithSameContext ); }



  /**
   * getNumberOfRetriesBeforeSwitchingContext method.
   */
  public int getNumberOfRetriesBeforeSwitchingContext()
  { return( _numberOfRetriesBeforeSwitchingContext ); }



  /**
   * getRetryDelay method.
   */
  public int getRetryDelay()
  { return( _retryDelay ); }



  /**
   * getMaxRetryDelay method.
   */
  public int getMaxRetryDelay()
  { return( _maxRetryDelay ); }



  /**
   * getRetryDelayIncrement method.
   */
  public int getRetryDelayIncrement()
  { return( _retryDelayIncrement ); }



  /**
   * getDispatchActivity method.
   */
  public boolean getDispatchActivity()
  { return( _dispatchActivity ); }



  /**
   * getActivationState method.
   */
  public String getActivationState()
  { return( _activationState ); }



  /**
   * setActivationState method.
   * Unusually, this method will not only set the _activationState attribute.
   * For the purpose of providing the most complete debugging information, it
   * will log the old and new activationStates prior to and after the set.
   */
  public void setActivationState( String inActivationState )
  { _log.debug( "LOG_CTI_TSERVERCONNECTION_WILL_SET_ACTIVATIONSTATE"
              , "TServerConnection will set activation state (currentActivationState,requestedActivationState) ({0},{1})"
              , SuggestedCategory.CTI
              , _activationState
              , inActivationState );

    // Stored unchecked. A null value makes the monitor's equals call throw, which ends its loop
    // through the catch in run.
    _activationState = inActivationState;

    _log.debug( "LOG_CTI_TSERVERCONNECTION_SET_ACTIVATIONSTATE"
              , "TServerConnection set activation state (currentActivationState,requestedActivationState) ({0},{1})"
              , SuggestedCategory.CTI
              , _activationState
              , inActivationState );

    return;
  } // end setActivationState method



  //------------------------------------------------------
  // Methods that relate to set methods overriden from TeleLine.
  //------------------------------------------------------
  /**
   * Set server host name.
   */
  public void setServerHostName( String inHostName )
  { _teleServerContext.setServerHostName( inHostName ); }



  /**
   * Set server port.
   */
  public void setServerPort( int inPort )
  { _teleServerContext.setServerPort( inPort ); }



  /**
   * Set primary host name.
   */
  public void setPrimaryHostName( String inPrimaryHostName )
  { _primaryHostName = inPrimaryHostName; }



  /**
   * Set primary port.
   */
  public void setPrimaryPort( int inPrimaryPort )
  { _primaryPort = inPrimaryPort; }



  /**
   * Set backup host name.
   */
  public void setBackupHostName( String inBackupHostName )
  { _backupHostName = inBackupHostName; }



  /**
   * Set backup port.
   */
  public void setBackupPort( int inBackupPort )
  { _backupPort = inBackupPort; }



  /**
   * Set the monitoring interval.
   * Do this by calling a set method on the activationMonitor.
   */
  public void setMonitoringInterval( int inMonitoringInterval )
  { _activationMonitor.setMonitoringInterval( inMonitoringInterval ); }



  /**
   * Set the number of context switches that have been executed.
   */
  public void setNumberOfContextSwitchesPerformed( int inNumberOfContextSwitchesPerformed )
  { _numberOfContextSwitchesPerformed = inNumberOfContextSwitchesPerformed; }



  /**
   * Set the number of retries that have been executed with the same context.
   */
  public void setNumberOfRetriesExecutedWithSameContext( int inNumberOfRetriesExecutedWithSameContext )
  { _numberOfRetriesExecutedWithSameContext = inNumberOfRetriesExecutedWithSameContext; }



  /**
   * Set the number of retries before switching context.
   */
  public void setNumberOfRetriesBeforeSwitchingContext( int inNumberOfRetriesBeforeSwitchingContext )
  { _numberOfRetriesBeforeSwitchingContext = inNumberOfRetriesBeforeSwitchingContext; }



  /**
   * Set the retry delay.
   */
  public void setRetryDelay( int inRetryDelay )
  { _retryDelay = inRetryDelay; }



  /**
   * Set the max retry delay.
   */
  public void setMaxRetryDelay( int inMaxRetryDelay )
  { _maxRetryDelay = inMaxRetryDelay; }



  /**
   * Set the retry delay increment.
   */
  public void setRetryDelayIncrement( int inRetryDelayIncrement )
  { _retryDelayIncrement = inRetryDelayIncrement; }



  /**
   * setDispatchActivity method.
   */
  public void setDispatchActivity( boolean inActivity )
  { _dispatchActivity = inActivity; }



  /**
   * logGetMethods method.
   */
  public void logGetMethods( String inOccasion )
  { try
    { // the application password is masked so it never reaches the log
      _log.debug( "LOG_CTI_TSERVERCONNECTION_IS_LOGGING_GETMETHODS_APPNAME_APPPASSWORD_HOST_PORT"
                , "TServerConnection is logging get methods <occasion> (appName,appPasswd,host,port) <{0}> ({1},{2},{3},{4})"
                , SuggestedCategory.CTI
                , inOccasion
                , this.getAppName()
                , "********"
                , this.getServerHostName()
                , String.valueOf( this.getServerPort() ) );

      // Each optional type is checked on its own, so a missing one skips only its own line. A
      // thrown exception would instead end the method through the catch and skip the lines after
      // it.
      if( this.getTeleLocationInfoType() != null )
      { _log.debug( "LOG_CTI_TSERVERCONNECTION_IS_LOGGING_GETMETHODS_LOCATIONINFOTYPE"
                  , "TServerConnection is logging get methods (locationInfoTypeEnum,locationInfoType) ({0},{1})"
                  , SuggestedCategory.CTI
                  , String.valueOf( this.getTeleLocationInfoType().getEnumValue() )
                  , this.getTeleLocationInfoType().toString() );
      }

      if( this.getTeleOpenMode() != null )
      { _log.debug( "LOG_CTI_TSERVERCONNECTION_IS_LOGGING_GETMETHODS_OPENMODE"
                  , "TServerConnection is logging get methods (openModeEnum,openMode) ({0},{1})"
                  , SuggestedCategory.CTI
                  , String.valueOf( this.getTeleOpenMode().getEnumValue() )
                  , this.getTeleOpenMode().toString() );
      }

      if( this.getTeleSwitchInfoType() != null )
      { _log.debug( "LOG_CTI_TSERVERCONNECTION_IS_LOGGING_GETMETHODS_SWITCHINFOTYPE"
                  , "TServerConnection is logging get methods (switchInfoTypeEnum,switchInfoType) ({0},{1})"
                  , SuggestedCategory.CTI
                  , String.valueOf( this.getTeleSwitchInfoType().getEnumValue() )
                  , this.getTeleSwitchInfoType().toString() );
      }
    }
    catch( Throwable exception )
    { _log.error( new EpiException( "EXP_CTI_TSERVERCONNECTION_EXCEPTION_DURING_LOGGETMETHODS"
                                  , "Exception while TServerConnection was logging get methods"
                                  , exception ) ); }

    return;
  } // end logGetMethods method



  // inner classes //


  // **********************************************************************
  /**
   * Inner class ActivationMonitor.
   * <p>
   * This class serves to monitor the dispatch activity from its associated
   * TServerConnection.  When a full monitoring interval has passed without
   * any dispatch activity while the TServerConnection is active, it will
   * poll TServer once with a query work item.
   * <p>
   */
  public static class ActivationMonitor extends Thread
  {
    // the main TServerConnection context with which this activationMonitor
    // is associated.
    protected TServerConnection _tServerConnection;

    // the TServerDataAccess used by this activationMonitor to communicate
    // any processed workItems.
    protected CtiDataAccess _tServerDataAccess;

    // an attribute that will serve as the monitoring interval, or how often
    // we will check whether the TServerConnection has dispatched anything.
    // If it hasn't, we will poll TServer.
    protected int _monitoringInterval;

    // the TServerConnection whose logger this activationMonitor uses
    private final TServerConnection _owner;



    /**
     * Constructor for ActivationMonitor.
     */
    public ActivationMonitor( TServerConnection inOwner
                            , CtiDataAccess inTServerDataAccess
                            , TServerConnection inTServerConnection )
    { _owner = inOwner;
      // In the construction shown, the owner and the monitored connection are the same object.
      _tServerDataAccess = inTServerDataAccess;
      _tServerConnection = inTServerConnection;
      // Must not be negative, since a negative value makes sleep throw IllegalArgumentException
      // and ends the monitor through the outer catch. Zero means no pause between checks. A new
      // value set through setMonitoringInterval applies from the next sleep.
      _monitoringInterval = TSERVER_DEFAULTVALUE_MONITORING_INTERVAL;
    } // end ActivationMonitor constructor



    /**
     * run method.
     */
    public void run()
    { try
      { boolean tServerConnectionPolledDueToInactivity = false;

        // Never exits normally; only a Throwable escaping the body ends the thread.
        while( true )
        { // go to sleep for the specified monitoringInterval
          // An interrupt does not stop the monitor. It only cuts the wait short, and the check
          // below runs at once.
          try
          { this.sleep( _monitoringInterval ); }
          catch( InterruptedException exception )
          { _owner._log.debug( "LOG_CTI_TSERVERCONNECTION_ACTIVATIONMONITOR_WAS_INTERRUPTED_WHILE_SLEEPING"
                      , "TServerConnection.ActivationMonitor was interrupted while sleeping (currentHost,currentPort) ({0},{1},{2},{3})"
                      , SuggestedCategory.CTI
                      , _tServerConnection.getServerHostName()
                      , String.valueOf( _tServerConnection.getServerPort() ) ); }

          // Read once per cycle, so every branch below acts on the same state.
          String currentActivationState = _tServerConnection.getActivationState();

          // Worked example with the 60000 ms default. An event is dispatched at 10 s, and the
          // check at 60 s sees the flag and clears it. With silence after that, the check at 120 s
          // polls, the check at 180 s does not, and no further poll is sent. Polling resumes only
          // after a dispatch raises the flag again or the state leaves "active".
          if( currentActivationState.equals( "active" ) )
          { if( _tServerConnection.getDispatchActivity() )
            { _tServerConnection.setDispatchActivity( false );
              // Re-arms polling, so the next fully silent interval triggers a poll again.
              tServerConnectionPolledDueToInactivity = false;
              _owner._log.debug( "LOG_CTI_TSERVERCONNECTION_ACTIVATIONMONITOR_FOUND_DISPATCHACTIVITY_WITHIN_SPECIFIEDINTERVAL"
                        , "TServerConnection.ActivationMonitor found that raw work items have been dispatched within the specified monitoring interval. No polling necessary (currentHost,currentPort,interval) ({0},{1},{2})"
                        , SuggestedCategory.CTI
                        , _tServerConnection.getServerHostName()
                        , String.valueOf( _tServerConnection.getServerPort() )
                        , String.valueOf( _monitoringInterval ) ); }
            else
            { if( tServerConnectionPolledDueToInactivity )
              { _owner._log.debug( "LOG_CTI_TSERVERCONN_ACTIVATIONMONITOR_FOUND_NO_DISPATCHACT_WITHIN_SPECIFIEDINTERVAL_BUT_NOT_POLL"
                          , "TServerConnection.ActivationMonitor found that no raw work items have been dispatched within the specified monitoring interval. Will not poll TServerConnection since we have already polled once (currentHost,currentPort,interval) ({0},{1},{2})"
                          , SuggestedCategory.CTI
                          , _tServerConnection.getServerHostName()
                          , String.valueOf( _tServerConnection.getServerPort() )
                          , String.valueOf( _monitoringInterval ) ); }
              else
              { _owner._log.debug( "LOG_CTI_TSERVERCONN_ACTIVATIONMONITOR_FOUND_NO_DISPATCHACT_WITHIN_SPECIFIEDINTERVAL_WILL_POLL"
                          , "TServerConnection.ActivationMonitor found that no raw work items have been dispatched within the specified monitoring interval. Will poll TServerConnection (currentHost,currentPort) ({0},{1},{2})"
                          , SuggestedCategory.CTI
                          , _tServerConnection.getServerHostName()
                          , String.valueOf( _tServerConnection.getServerPort() )
                          , String.valueOf( _monitoringInterval ) );

                // send the polling request TServer
                CtiWorkItem pollingItem
                  = TServerConnection.createWorkItem( _tServerDataAccess
                                  , "epnyQueryMiddleware" );

                // If processing throws, the flag below is never set and the exception ends the
                // monitor through the outer catch.
                _tServerDataAccess.processWorkItem( pollingItem );

                // Limits polling to one query per silent stretch.
                tServerConnectionPolledDueToInactivity = true;
              }
            }
          }
          else
          { _tServerConnection.setDispatchActivity( false );
            // Both are cleared while not active. After reactivation, only dispatches made since
            // then count, and the first fully silent interval triggers a poll.
            tServerConnectionPolledDueToInactivity = false;
            _owner._log.debug( "LOG_CTI_TSERVERCONNECTION_ACTIVATIONMONITOR_FOUND_TSERVERCONNECTION_NOT_ACTIVE_BUT_WILL_NOT_POLL"
                      , "TServerConnection.ActivationMonitor found that TServerConnection is not active. Will not poll, but will allow behaviors to try to reactivate, as necessary (currentHost,currentPort,interval) ({0},{1},{2})"
                      , SuggestedCategory.CTI
                      , _tServerConnection.getServerHostName()
                      , String.valueOf( _tServerConnection.getServerPort() )
                      , String.valueOf( _monitoringInterval ) );
          }
        }
      }
      catch( Throwable exception )
      { _owner._log.error( new EpiException( "EXP_CTI_TSERVERCONNECTION_ACTIVATIONMONITOR_EXCEPTION_DURING_RUN"
                                    , "Exception while TServerConnection.ActivationMonitor was running"
                                    , exception ) ); }

      // only reached after an exception ended the monitoring loop
      return;
    } // end run method



    /**
     * setMonitoringInterval method.
     */
    public void setMonitoringInterval( int inMonitoringInterval )
    { _monitoringInterval = inMonitoringInterval; }

  } // end ActivationMonitor inner class

} // end TServerConnection class

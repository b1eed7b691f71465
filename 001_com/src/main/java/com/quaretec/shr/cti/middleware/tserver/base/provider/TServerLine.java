package com.quaretec.shr.cti.middleware.tserver.base.provider;

import Genesys.JTele.TeleAddress;
import Genesys.JTele.TeleAddressException;
import Genesys.JTele.TeleAddressStatusInfoType;
import Genesys.JTele.TeleCallException;
import Genesys.JTele.TeleCallInfoType;
import Genesys.JTele.TeleCallStatus;
import Genesys.JTele.TeleConnectionID;
import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventType;
import Genesys.JTele.TeleMakeCallType;
import Genesys.JTele.TeleMergeType;
import Genesys.JTele.TeleRouteType;
import Genesys.JTele.TeleTKVList;
import Genesys.JTele.TeleTKVPair;
import Genesys.JTele.TeleTreatmentType;

import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Wraps a TeleCall object (through a TeleCallProxy)
 * and adds the properties and methods needed by the CTI provider.
 */
public class TServerLine implements TServerTeleObject, Serializable
{
  // CONSTANT DEFINITIONS
  //
  
  public static final String TSERVER_TELETKVLISTEXTENSIONSKEYPREFIX_PARTY             = "party-";
  
  /**
   * This is the user data key read by setParameterCEDIfNotNull when no collected digits are
   * passed.
   */
  public static final String TSERVER_TELETKVLISTUSERDATAKEY_COLLECTEDDIGITS           = "CollectedDigits";
  
  /**
   * Parameter keys copied from a source work item
   * when a new work item is created from it.
   */
  public static final Object[] TSERVER_CRITICAL_PARAMETERKEYS_FOR_WORKITEM = {
    "epnyParam_Agent_User_ID",
    "epnyParam_Agent_ID",
    "epnyParam_Agent_Group",
    "epnyParam_Party_Number",
    "epnyParam_Party_SelectedLine",
    "epnyParam_Call_ID",
    "epnyParam_Request_ID"
  };
  
  
  
  // INSTANCE VARIABLE DEFINITIONS
  //
  
  /**
   * The TeleCall object wrapped and controlled by this line.
   */
  private transient TeleCallProxy                   _teleCall;

  /**
   * True if dispatched events are not posted as raw work items. False if they are.
   */
  protected boolean                                 _dispatchingSuppressed;
  
  /**
   * The current activation state of this line. Starts as "inactive".
   */
  protected String                                  _activationState;
  
  /**
   * The line number of this line within its TServerDN (lines are numbered from 1).
   */
  protected int                                     _lineNumber;
  
  /**
   * The connection ID of the recovered call this line is in.
   * An unset TeleConnectionID when not in a recovered call.
   */
  protected TeleConnectionID                        _connIDDuringRecoveredCall;
  
  /**
   * Whether this line is currently in a recovered call.
   */
  protected boolean                                 _inRecoveredCall;
  
  /**
   * The call status tracked while this line is in a recovered call.
   * Starts as TeleCallStatus.UNKNOWN.
   */
  protected TeleCallStatus                          _teleCallStatusDuringRecoveredCall;
  
  /**
   * The DN this line belongs to.
   */
  protected transient TServerDN                     _tServerDN;

  /**
   * Used to create work items.
   */
  protected transient CtiDataAccess                 _tServerDataAccess;

  /**
   * Logger for this class.
   */
  protected static ILoggerCategory                  _log = LoggerFactory.getInstance(TServerLine.class);

  
  
  // CONSTRUCTORS
  //

  /**
   * Constructs a line for the given address and line number.
   */
  public TServerLine(TeleAddress inTeleAddress, CtiDataAccess inTServerDataAccess, int inLineNumber) throws TeleCallException
  {
    // The proxy is created first and is given this line before the remaining fields are set.
    _teleCall = new TeleCallProxy(inTeleAddress, this);

    _dispatchingSuppressed                    = false;
    _tServerDataAccess                        = inTServerDataAccess;
    _activationState                          = "inactive";
    _lineNumber                               = inLineNumber;
    _teleCallStatusDuringRecoveredCall        = TeleCallStatus.UNKNOWN;
    // This starts as an unset ID rather than null, so the string comparison in
    // setTeleCallInfoIfInRecoveredCall always has an object to call connIDtoString on.
    _connIDDuringRecoveredCall                = new TeleConnectionID();
    // The address must be a TeleAddressProxy, because the cast fails for any other TeleAddress.
    // The DN is taken from the same address the call proxy was built on.
    _tServerDN                                = ((TeleAddressProxy)inTeleAddress).getTServerDN();
  }



  
  // TServerLine PUBLIC METHODS
  //
  
  public void recreateTransientData(TeleAddress inTeleAddress, CtiDataAccess inDataAccess) throws TeleAddressException, TeleCallException
  {
    // The transient fields (_teleCall, _tServerDataAccess, _tServerDN) are not serialized. After
    // deserialization they stay null until this runs, and nearly every method here would fail
    // before then. The recovered call fields, activation state, line number and suppression flag
    // do survive serialization.
    _teleCall = new TeleCallProxy(inTeleAddress, this);

    _tServerDataAccess = inDataAccess;
    _tServerDN         = ((TeleAddressProxy)inTeleAddress).getTServerDN();
  }

  
  
  /**
   * Handles an event dispatched from TServer.
   * Unless dispatching is suppressed, posts the event as a raw work item
   * through TServerProvider.postRawWorkItem().
   * Any exceptions are caught and logged.
   */
  public void teleDispatchHandler(TeleEvent inTeleEvent)
  {
    // Every failure is caught and logged, so an exception never reaches the dispatcher. The event
    // that caused it is not posted.
    try
    {
      // Suppressed events are only logged at debug level and are not kept for later.
      if (!_dispatchingSuppressed)
      {
        _log.info("LOG_CTI_TSERVERLINE_WILL_POST_RAWITEM_TSERVERLINE_NOT_SUPPRESSING_EVENTS", "TServerLine will post event as raw work item (eventType,tServerLine) ({0},{1})", SuggestedCategory.CTI, inTeleEvent.getEventType().toString(), this.toString());
        TServerProvider.postRawWorkItem(_tServerDataAccess, this, inTeleEvent);
      }

      else
      {
        _log.debug("LOG_CTI_TSERVERLINE_WILL_NOT_POST_RAWITEM_TSERVERLINE_SUPPRESSING_EVENTS", "TServerLine will not post event as raw work item. TServerLine is suppressing dispatched events (eventType,tServerLine) ({0},{1})", SuggestedCategory.CTI, inTeleEvent.getEventType().toString(), this.toString());
      }
    }
    
    catch (Throwable exception)
    {
      _log.error(new EpiException("EXP_CTI_TSERVERLINE_EXCEPTION_DURING_TELEDISPATCHHANDLER", "Exception while TServerLine was handling dispatched event from TServer", exception));
    }
  }
    
  
  /**
   * Creates a simulated TeleEvent of the specified type.
   * If a work item is given, the event's DN, agent ID, queue and connection ID
   * are taken from its parameters.
   * Otherwise they are taken from this line's TServerDN, the specified queue
   * and the specified connection ID (or the current one of this line's call).
   */
  public TeleEvent createSimulatedTeleEvent(TeleEventType inEventType, String inQueue, TeleConnectionID inConnID, CtiWorkItem inItem)
  {
    TeleEvent teleEvent = new TeleEvent(inEventType);
    
    // When a work item is given, its parameters win, and inQueue and inConnID are ignored. If the
    // item has no Call_ID, the event's connection ID is left unset and does not fall back to this
    // line's call.
    if (inItem != null)
    {
      teleEvent.setThisDN(inItem.getStringParameter("epnyParam_Party_Number"));
      teleEvent.setAgentID(inItem.getStringParameter("epnyParam_Agent_ID"));
      teleEvent.setThisQueue(inItem.getStringParameter("epnyParam_Agent_Group"));
      
      if (inItem.getStringParameter("epnyParam_Call_ID") != null)
      {
        TeleConnectionID teleConnectionID = new TeleConnectionID(inItem.getStringParameter("epnyParam_Call_ID"));
        teleEvent.setConnID(teleConnectionID);
      }

    }
    else
    {
      teleEvent.setThisDN(_tServerDN.getDN());
      teleEvent.setAgentID(_tServerDN.getAgentID());
      teleEvent.setThisQueue(inQueue);
      
      // A given connection ID takes precedence over the current ID of this line's call.
      if (inConnID != null)
      {
        teleEvent.setConnID(inConnID);
      }
      else
        teleEvent.setConnID(_teleCall.getConnectionID());
    }

    return (teleEvent);
  }
  
  /**
   * Creates a work item of the desired type addressed to the provider.
   * 
   * @param inSourceItem      Work item to copy the critical parameters from (optional).
   * @param inConnID          Connection id to use when there is no source item (optional).
   * @param inDesiredItemType Type of the work item to create.
   * @return                  A work item instance.
   */
  public CtiWorkItem createWorkItem(CtiWorkItem inSourceItem, TeleConnectionID inConnID, String inDesiredItemType)
  {
    CtiWorkItem item = _tServerDataAccess.createWorkItem(inDesiredItemType);
    
    item.getDestination().setLocationType("provider");

    // Only the keys in TSERVER_CRITICAL_PARAMETERKEYS_FOR_WORKITEM are copied from the source
    // item. The DN values and inConnID are not used in that case.
    if (inSourceItem != null)
      item.copyParameters(inSourceItem, TServerLine.TSERVER_CRITICAL_PARAMETERKEYS_FOR_WORKITEM);

	  else
    {
      // The agent user ID and party number are set even when the DN returns null. The agent ID and
      // group are set only when the DN has a value.
      item.setParameter("epnyParam_Agent_User_ID",  _tServerDN.getAgentUserID());
      item.setParameterIfNotNull("epnyParam_Agent_ID",   _tServerDN.getAgentID());
      item.setParameterIfNotNull("epnyParam_Agent_Group",_tServerDN.getQueue());
      item.setParameter("epnyParam_Party_Number",   _tServerDN.getDN());

      // The Call_ID comes from inConnID first, then from the current call. If neither is present,
      // no Call_ID parameter is set.
      if (inConnID != null)
        item.setParameter("epnyParam_Call_ID",        inConnID.connIDtoString());
      else if (_teleCall.getConnectionID() != null)
        item.setParameter("epnyParam_Call_ID", _teleCall.getConnectionID().connIDtoString());
    }

    return (item);
  }

  /**
   * Returns true if this line is in a recovered call.
   * Returns false if not.
   */
  public boolean isInRecoveredCall()
  {
    return (_inRecoveredCall);
  }

  /**
   * Returns true if any other line of this line's TServerDN is established,
   * or is in a recovered call and held.
   * Returns false if not.
   */
  public boolean areAnyOtherLinesEstablished()
  {
    boolean otherLineEstablished = false;
    
    // Lines are numbered from 1 through getNumberOfLines() inclusive. This line is recognised by
    // identity and skipped.
    for (int i=1; i<=_tServerDN.getNumberOfLines(); i++)
    {
      TServerLine currentTServerLine = _tServerDN.getTServerLine(i);
      
      if (currentTServerLine == this)
        _log.debug("LOG_CTI_TSERVERLINE_WILL_SKIP_CHECK_LINESTAT_ESTABLISHED_CURRENTTSERVERLINE_SAME_THISTSERVERLINE", "TServerLine will skip checking for line status ESTABLISHED. Current TServerLine same as this TServerLine (dn) ({0})", SuggestedCategory.CTI, _tServerDN.getDN());
      
      else if (currentTServerLine.getTeleCallStatus().equals(TeleCallStatus.ESTABLISHED) || (currentTServerLine.isInRecoveredCall() && (currentTServerLine.getTeleCallStatus().equals(TeleCallStatus.HELD))))
      {
        // The connection ID logged is the other line's, not this line's.
        _log.debug("LOG_CTI_TSERVERLINE_FOUND_LINESTATUS_ESTABLISHED_ON_CURRENTTSERVERLINE", "TServerLine found line status ESTABLISHED on current TServerLine (dn,currentTServerLineConnID) ({0},{1})", SuggestedCategory.CTI, _tServerDN.getDN(), currentTServerLine.getConnectionID().connIDtoString());
        otherLineEstablished = true;
        break;
      }
    }
    
    return (otherLineEstablished);
  }  
  
  /**
   * Returns the call status of this line.
   * While in a recovered call, returns the status tracked for that call.
   */
  public TeleCallStatus getTeleCallStatus()
  {
    TeleCallStatus teleCallStatus = null;
    // While in a recovered call, the status tracked here is returned instead of the proxy's own
    // status. That is why areAnyOtherLinesEstablished sees the recovered state.
    if(isInRecoveredCall())
    {
      teleCallStatus = _teleCallStatusDuringRecoveredCall;
      _log.debug("LOG_CTI_TSERVERLINE_GOT_TELECALLSTATUSDURINGRECOVEREDCALL", "TServerLine got TeleCallStatus during recovered call (teleCallStatusDuringRecoveredCall,dn,lineNumber) ({0},{1},{2})", SuggestedCategory.CTI, teleCallStatus.toString(), getTServerDN().getDN(), String.valueOf(getLineNumber()));
    }
    else
    {
      teleCallStatus = _teleCall.getTeleCallStatus();
      _log.debug("LOG_CTI_TSERVERLINE_GOT_TELECALLSTATUS", "TServerLine got TeleCallStatus (teleCallStatus,dn,lineNumber) ({0},{1},{2})", SuggestedCategory.CTI, teleCallStatus.toString(), getTServerDN().getDN(), String.valueOf(getLineNumber()));
    }
    
    return(teleCallStatus);
  }
  
  /**
   * Returns the line number of this line.
   */
  public int getLineNumber()
  {
    return (_lineNumber);
  }
  
  public TServerDN getTServerDN()
  {
    return (_tServerDN);
  }
  
  /**
   * Returns the current activation state of this TServerLine.
   */
  public String getActivationState()
  {
    _log.debug("LOG_CTI_TSERVERLINE_WILL_GET_ACTIVATIONSTATE", "TServerLine will get activation state (currentActivationState,lineNumber) ({0},{1})", SuggestedCategory.CTI, _activationState, Integer.toString(_lineNumber));
    return (_activationState);
  }
  
  /**
   * Sets the current activation state of this TServerLine.
   */
  public void setActivationState(String inActivationState)
  {
    _log.debug("LOG_CTI_TSERVERLINE_WILL_SET_ACTIVATIONSTATE", "TServerLine will set activation state (currentActivationState,requestedActivationState,lineNumber) ({0},{1},{2})", SuggestedCategory.CTI, _activationState, inActivationState, Integer.toString(_lineNumber));
    // Any string is accepted, including null. No transition between states is checked.
    _activationState = inActivationState;
    _log.debug("LOG_CTI_TSERVERLINE_SET_ACTIVATIONSTATE", "TServerLine set activation state (currentActivationState,requestedActivationState,lineNumber) ({0},{1},{2})", SuggestedCategory.CTI, _activationState, inActivationState, Integer.toString(_lineNumber));
  }

  /**
   * Sets whether dispatched events are suppressed
   * instead of being posted as raw work items.
   */
  public void setDispatchingSuppressed(boolean inDispatchingSuppressed)
  {
    // When set to true, teleDispatchHandler stops posting raw work items for this line until the
    // flag is set back to false.
    _dispatchingSuppressed = inDispatchingSuppressed;
  }

  /**
   * Puts this line into a recovered call.
   * Maps the address status from the calls query to the call status of the recovered call;
   * unsupported states are logged and leave the line unchanged.
   * If a connection ID is given, it becomes the connection ID of this line's call,
   * and the current connection ID is recorded as the recovered call's.
   */
  public void setTeleCallInfoForRecoveredCall(Long inAddressInfoCallsQueryState,
                                              TeleConnectionID inConnID)
  {
    _log.debug("LOG_CTI_TSERVERLINE_TELECALLSTATUS_BEFORE_SETTING_TELECALLINFOFORRECOVEREDCALL", "TServerLine shows TeleCallStatus before setting TeleCall info for recovered call (teleCallStatus,dn,lineNumber) ({0},{1},{2})", SuggestedCategory.CTI, getTeleCallStatus().toString(), getTServerDN().getDN(), String.valueOf(getLineNumber()));
    
    // The calls query state must not be null, since it is unboxed here. Only dialing, talking,
    // ringing and held are mapped; any other state returns below before _inRecoveredCall is set,
    // so the line keeps whatever recovered call state it had.
    if (inAddressInfoCallsQueryState.intValue() == TeleAddressStatusInfoType.AddressStatusDialing.getEnumValue())
    {
      _teleCallStatusDuringRecoveredCall = TeleCallStatus.DIALING;
      _log.debug("LOG_CTI_TSERVERLINE_SET_TELECALLINFO_TELECALLSTATUSDURINGRECOVEREDCALL", "TServerLine set TeleCall info (teleCallStatusDuringRecoveredCall,dn,lineNumber) ({0},{1},{2})", SuggestedCategory.CTI, _teleCallStatusDuringRecoveredCall.toString(), getTServerDN().getDN(), String.valueOf(getLineNumber()));
    }
    else if (inAddressInfoCallsQueryState.intValue() == TeleAddressStatusInfoType.AddressStatusTalking.getEnumValue())
    {
      _teleCallStatusDuringRecoveredCall = TeleCallStatus.ESTABLISHED;
      _log.debug("LOG_CTI_TSERVERLINE_SET_TELECALLINFO_TELECALLSTATUSDURINGRECOVEREDCALL", "TServerLine set TeleCall info (teleCallStatusDuringRecoveredCall,dn,lineNumber) ({0},{1},{2})", SuggestedCategory.CTI, _teleCallStatusDuringRecoveredCall.toString(), getTServerDN().getDN(), String.valueOf(getLineNumber()));
    }
    else if (inAddressInfoCallsQueryState.intValue() == TeleAddressStatusInfoType.AddressStatusRinging.getEnumValue())
    {
      _teleCallStatusDuringRecoveredCall = TeleCallStatus.RINGING;
      _log.debug("LOG_CTI_TSERVERLINE_SET_TELECALLINFO_TELECALLSTATUSDURINGRECOVEREDCALL", "TServerLine set TeleCall info (teleCallStatusDuringRecoveredCall,dn,lineNumber) ({0},{1},{2})", SuggestedCategory.CTI, _teleCallStatusDuringRecoveredCall.toString(), getTServerDN().getDN(), String.valueOf(getLineNumber()));
    }
    else if (inAddressInfoCallsQueryState.intValue() == TeleAddressStatusInfoType.AddressStatusHeld.getEnumValue())
    {
      _teleCallStatusDuringRecoveredCall = TeleCallStatus.HELD;
      _log.debug("LOG_CTI_TSERVERLINE_SET_TELECALLINFO_TELECALLSTATUSDURINGRECOVEREDCALL", "TServerLine set TeleCall info (teleCallStatusDuringRecoveredCall,dn,lineNumber) ({0},{1},{2})", SuggestedCategory.CTI, _teleCallStatusDuringRecoveredCall.toString(), getTServerDN().getDN(), String.valueOf(getLineNumber()));
    }
    else
    {
      _log.warn("LOG_CTI_TSERVERLINE_COULD_NOT_SET_TELECALLINFO_TELECALLSTATUSDURINGRECOVEREDCALL_UNSUPPORTEDSTATE", "TServerLine set TeleCall info. Unsupported state from AddressInfoCallsQuery (dn,lineNumber) ({0},{1})", SuggestedCategory.CTI, getTServerDN().getDN(), String.valueOf(getLineNumber()));
      return;
    }

    _inRecoveredCall = true;

    // When no connection ID is given, the call's current connection ID is kept and becomes the
    // recovered call's ID. This step must follow the status mapping so an unsupported state never
    // changes the call's connection ID.
    if (inConnID != null)
      _teleCall.setConnectionID(inConnID);
    // If inConnID is null and the call has no connection ID, this field is set to an unset
    // TeleConnectionID, so it is never null.
    _connIDDuringRecoveredCall = _teleCall.getConnectionID();
    if (_connIDDuringRecoveredCall == null)
      _connIDDuringRecoveredCall = new TeleConnectionID();
    
    _log.debug("LOG_CTI_TSERVERLINE_SET_TELECALLINFO_INRECOVEREDCALL_CONNIDDURINGRECOVEREDCALL", "TServerLine set TeleCall info (inRecoveredCall,connIDDuringRecoveredCall,dn,lineNumber) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf(_inRecoveredCall), _connIDDuringRecoveredCall.connIDtoString(), getTServerDN().getDN(), String.valueOf(getLineNumber()));    
  }

  /**
   * If we're in a recovered call and its connection ID
   * is the same as the one passed in,
   * sets the recovered call status to the one passed in.
   * If in a recovered call but the connection IDs don't match,
   * the recovered call is over and this line leaves the recovered call state.
   * If not in a recovered call, does nothing but log.
   */
  public void setTeleCallInfoIfInRecoveredCall(TeleConnectionID inConnID, TeleCallStatus inTeleCallStatus)
  {
    if (isInRecoveredCall())
    {
      // Connection IDs are compared by their string form, so two distinct TeleConnectionID objects
      // for the same call match. A null inConnID counts as a mismatch and ends the recovered call.
      if ((inConnID != null) && (inConnID.connIDtoString().equals(_connIDDuringRecoveredCall.connIDtoString())))
      {
        _log.debug("LOG_CTI_TSERVERLINE_WILL_SET_TELECALLINFO_TELECALLSTATUSDURINGRECOVEREDCALL", "TServerLine will set TeleCall info (teleCallStatusDuringRecoveredCall,dn,lineNumber) ({0},{1},{2})", SuggestedCategory.CTI, _teleCallStatusDuringRecoveredCall.toString(), getTServerDN().getDN(), String.valueOf(getLineNumber()));
        _teleCallStatusDuringRecoveredCall = inTeleCallStatus;
        _log.debug("LOG_CTI_TSERVERLINE_SET_TELECALLINFO_TELECALLSTATUSDURINGRECOVEREDCALL", "TServerLine set TeleCall info (teleCallStatusDuringRecoveredCall,dn,lineNumber) ({0},{1},{2})", SuggestedCategory.CTI, _teleCallStatusDuringRecoveredCall.toString(), getTServerDN().getDN(), String.valueOf(getLineNumber()));
      }
      else
      { // Connection IDs differ: the recovered call is over, so reset the recovered call info.
        _inRecoveredCall = false;
        // The ID is reset to an unset TeleConnectionID, not null, so the non-null rule set in the
        // constructor still holds. The tracked recovered call status is left as it was but is no
        // longer read, because getTeleCallStatus only uses it while _inRecoveredCall is true.
        _connIDDuringRecoveredCall = new TeleConnectionID();
    
        _log.debug("LOG_CTI_TSERVERLINE_RESET_TELECALLINFO_INRECOVEREDCALL_CONNIDDURINGRECOVEREDCALL", "TServerLine reset TeleCall info (inRecoveredCall,connIDDuringRecoveredCall,dn,lineNumber) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf(_inRecoveredCall), _connIDDuringRecoveredCall.connIDtoString(), getTServerDN().getDN(), String.valueOf(getLineNumber()));    
      }
    }
    else
      _log.debug("LOG_CTI_TSERVERLINE_WILL_NOT_SET_TELECALLINFO_NOT_INRECOVEREDCALL", "TServerLine will not set TeleCall info. Not in recovered call (dn,lineNumber) ({0},{1})", SuggestedCategory.CTI, getTServerDN().getDN(), String.valueOf(getLineNumber()));    
  }
    
  /**
   * If inUserData is not null, sets the default user data member of the TeleCall object with that user data.
   * Otherwise, does nothing.
   */
  public void setDefaultUserDataIfNotNull(TeleTKVList inUserData)
  {
    // A null argument leaves the call's existing default user data in place, rather than clearing
    // it.
    if (inUserData != null)
      _teleCall.setDefaultUserData(inUserData);
  }
  
  /**
   * Sets a conference party number parameter in the work item
   * for each party found in the extensions,
   * plus a parameter with the number of parties if there are any.
   */
  public void setParametersPartyInfo(CtiWorkItem inItem, TeleTKVList inExtensions)
  {
    int numberOfParties = 0;

    // Only extensions whose keys start with "party-" and that have string values are counted as
    // parties.
    ArrayList parties = TServerProvider.getValuesByKeyPrefixAndValueType(inExtensions, TSERVER_TELETKVLISTEXTENSIONSKEYPREFIX_PARTY, TServerProvider.TSERVER_TELETKVTYPE_STRING);

    Iterator partiesIterator = parties.iterator();
    String   currentParty = null;
    
    while(partiesIterator.hasNext())
    {
      // Parties are numbered from 1 in the order the extensions return them. For example, two
      // parties give ConferencePartyNumber_1, ConferencePartyNumber_2 and NumberOfParties "2".
      numberOfParties++;
      currentParty = (String)partiesIterator.next();
      _log.debug("LOG_CTI_TSERVERLINE_WILL_SET_PARAMETERCONFERENCEPARTYNUMBER", "TServerLine will set conference party number parameter (party:index,number) ({0},{1})", SuggestedCategory.CTI, String.valueOf(numberOfParties), currentParty);
      inItem.setParameter(new StringBuffer().append("epnyParam_Call_ConferencePartyNumber_").append(Integer.toString(numberOfParties)).toString(), currentParty);
    }

    // With no parties, NumberOfParties is not set at all, rather than set to "0".
    if(numberOfParties > 0)
    {
      _log.debug("LOG_CTI_TSERVERLINE_FINISHED_SETTING_PARAMETERSCONFERENCEPARTYNUMBER", "TServerLine finished setting conference party number parameters (total number of parties) ({0})", SuggestedCategory.CTI, String.valueOf(numberOfParties));
      inItem.setParameter("epnyParam_Call_NumberOfParties", Integer.toString(numberOfParties));      
    }
    else
      _log.debug("LOG_CTI_TSERVERLINE_FINISHED_TRYING_TO_SET_PARAMETERSCONFERENCEPARTYNUMBER_NONE_SET", "TServerLine finished trying to set conference party number parameters. None were set", SuggestedCategory.CTI);
  }
  
  /**
   * Sets the caller entered digits parameter in the work item.
   * The collected digits take precedence; if they are null,
   * the CollectedDigits value of the user data is used.
   * Nothing is set if neither has a value.
   */
  public void setParameterCEDIfNotNull(CtiWorkItem inItem, String inCollectedDigits, TeleTKVList inUserData)
  {
    String callerEnteredDigits       = null;

    // Any non-null value counts as collected digits, even an empty string. The user data is then
    // not consulted.
    if(inCollectedDigits != null)
    {
      callerEnteredDigits = inCollectedDigits;
      _log.debug("LOG_CTI_TSERVERLINE_SET_PARAMETERCED_VIA_COLLECTEDDIGITS", "TServerLine set CED parameter via collected digits (CED) ({0})", SuggestedCategory.CTI, callerEnteredDigits);
    }
    else if (inUserData != null)
    {
      String collectedDigitsFromUserData = (String)TServerProvider.getValueByKeyAndValueType(inUserData, TSERVER_TELETKVLISTUSERDATAKEY_COLLECTEDDIGITS, TServerProvider.TSERVER_TELETKVTYPE_STRING);

      if(collectedDigitsFromUserData != null)
      {
        callerEnteredDigits = collectedDigitsFromUserData;
        _log.debug("LOG_CTI_TSERVERLINE_SET_PARAMETERCED_VIA_COLLECTEDDIGITS_FROM_USERDATA", "TServerLine set CED parameter via collected digits from user data (CED) ({0})", SuggestedCategory.CTI, callerEnteredDigits);
      }
    }
    // If neither source has a value, callerEnteredDigits is still null here and the parameter is
    // not set.
    inItem.setParameterIfNotNull("epnyParam_Call_CED", callerEnteredDigits);    
  }

  /**
   * Sets the other DN of the simulated event to the first party
   * in the extensions that is not this DN.
   */
  public void setSimulatedOtherDN(TeleEvent inSimulatedTeleEvent, TeleTKVList inExtensions, String inThisDN)
  {
    ArrayList parties = TServerProvider.getValuesByKeyPrefixAndValueType(inExtensions, TSERVER_TELETKVLISTEXTENSIONSKEYPREFIX_PARTY, TServerProvider.TSERVER_TELETKVTYPE_STRING);

    Iterator partiesIterator = parties.iterator();
    String   currentParty = null;
    
    // Parties are checked in extension order and the first one that differs from inThisDN wins.
    // The comparison is exact and case-sensitive. If there are no parties, or every party equals
    // inThisDN, the event's other DN is left unchanged.
    while(partiesIterator.hasNext())
    {
      currentParty = (String)partiesIterator.next();
      if (!currentParty.equals(inThisDN))
      {
        inSimulatedTeleEvent.setOtherDN(currentParty);
        break;
      }
    }
  }
  
  /**
   * This logs diagnostics only and changes no state. All output is at debug level, and any
   * exception is caught and logged, so a failure never reaches the caller.
   */
  public void logGetMethods(String inOccasion)
  {
    try
    {
      String   callStatus  = null;
      String   connID      = null;

      if (_teleCall.getConnectionID() != null)
        connID = _teleCall.getConnectionID().connIDtoString();

      if (getTeleCallStatus() != null)
        callStatus = getTeleCallStatus().toString();

      _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_CONNID_CALLSTATUS", "TServerLine is logging get methods <occasion> (connectionID,callStatusEnum,callStatus) <{0}> ({1},{2},{3})", SuggestedCategory.CTI, inOccasion, connID, String.valueOf(getTeleCallStatus().getEnumValue()), callStatus.trim());
      _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_LOCATION", "TServerLine is logging get methods (location) ({0})", SuggestedCategory.CTI, String.valueOf(_teleCall.getLocation()));

      if (_teleCall.getTeleMakeCallType() != null)
        _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_MAKECALLTYPE", "TServerLine is logging get methods (makeCallTypeEnum,makeCallType) ({0},{1})", SuggestedCategory.CTI, String.valueOf(_teleCall.getTeleMakeCallType().getEnumValue()), _teleCall.getTeleMakeCallType().toString());
      
      if (_teleCall.getTeleMergeType() != null)
        _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_MERGETYPE", "TServerLine is logging get methods (mergeTypeEnum,mergeType) ({0},{1})", SuggestedCategory.CTI, String.valueOf(_teleCall.getTeleMergeType().getEnumValue()), _teleCall.getTeleMergeType().toString());
      
      if (_teleCall.getTeleRouteType() != null)
        _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_ROUTETYPE", "TServerLine is logging get methods (routeTypeEnum,routeType) ({0},{1})", SuggestedCategory.CTI, String.valueOf(_teleCall.getTeleRouteType().getEnumValue()), _teleCall.getTeleRouteType().toString());
      
      if (_teleCall.getTeleTreatmentType() != null)
        _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_TREATMENTTYPE", "TServerLine is logging get methods (treatmentTypeEnum,treatmentType) ({0},{1})", SuggestedCategory.CTI, String.valueOf(_teleCall.getTeleTreatmentType().getEnumValue()), _teleCall.getTeleTreatmentType().toString());
      
      if (_teleCall.getTeleXRouteType() != null)
        _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_XROUTETYPE", "TServerLine is logging get methods (xRouteTypeEnum,xRouteType) ({0},{1})", SuggestedCategory.CTI, String.valueOf(_teleCall.getTeleXRouteType().getEnumValue()), _teleCall.getTeleXRouteType().toString());
      
      _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_ISRESERVEDFORDIAL", "TServerLine is logging get methods (isReservedForDial) ({0})", SuggestedCategory.CTI, String.valueOf(_teleCall.isReservedForDial()));
      
      if(_teleCall.getExtensions() != null)
      {
        TeleTKVList   extensions = _teleCall.getExtensions();
        TeleTKVPair   currentExtension = null;
        
        for(int i=0; i<extensions.getCount(); i++)
        {
          currentExtension = extensions.get(i);
          
          // Only types 0 to 3 are logged. Values are written for type 0 (string value) and type 1
          // (numeric value). Types 2 and 3 log only their type, and entries of any other type are
          // skipped.
          if (currentExtension.getType().getEnumValue() == 0)
            _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_EXTENSION_STRINGTYPE", "TServerLine is logging get methods (extension:index,type,key,value) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf(i), currentExtension.getType().toString(), currentExtension.getKey(), currentExtension.getStringValue());
          
          else if (currentExtension.getType().getEnumValue() == 1)
            _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_EXTENSION_INTTYPE", "TServerLine is logging get methods (extension:index,type,key,value) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf(i), currentExtension.getType().toString(), currentExtension.getKey(), String.valueOf(currentExtension.getNumValue()));

          else if (currentExtension.getType().getEnumValue() == 2)
            _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_EXTENSION_BINARYTYPE", "TServerLine is logging get methods (extension:index,type) ({0},{1})", SuggestedCategory.CTI, String.valueOf(i), currentExtension.getType().toString());
          
          else if (currentExtension.getType().getEnumValue() == 3)
            _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_EXTENSION_LISTTYPE", "TServerLine is logging get methods (extension:index,type) ({0},{1})", SuggestedCategory.CTI, String.valueOf(i), currentExtension.getType().toString());
        }
      }
      
      if(_teleCall.getDefaultUserData() != null)
      {
          TeleTKVList   userData = _teleCall.getDefaultUserData();
          TeleTKVPair   currentDataNode = null;
          
          for(int i=0; i<userData.getCount(); i++)
          {
            currentDataNode = userData.get(i);
            
            // User data entries follow the same per-type rules as the extensions above.
            if (currentDataNode.getType().getEnumValue() == 0)
              _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_DEFAULTUSERDATANODE_STRINGTYPE", "TServerLine is logging get methods (userData:index,type,key,value) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf(i), currentDataNode.getType().toString(), currentDataNode.getKey(), currentDataNode.getStringValue());
            
            else if (currentDataNode.getType().getEnumValue() == 1)
              _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_DEFAULTUSERDATANODE_INTTYPE", "TServerLine is logging get methods (userData:index,type,key,value) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf(i), currentDataNode.getType().toString(), currentDataNode.getKey(), String.valueOf(currentDataNode.getNumValue()));
  
            else if (currentDataNode.getType().getEnumValue() == 2)
              _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_DEFAULTUSERDATANODE_BINARYTYPE", "TServerLine is logging get methods (userData:index,type) ({0},{1})", SuggestedCategory.CTI, String.valueOf(i), currentDataNode.getType().toString());
            
            else if (currentDataNode.getType().getEnumValue() == 3)
              _log.debug("LOG_CTI_TSERVERLINE_IS_LOGGING_GETMETHODS_DEFAULTUSERDATANODE_LISTTYPE", "TServerLine is logging get methods (userData:index,type) ({0},{1})", SuggestedCategory.CTI, String.valueOf(i), currentDataNode.getType().toString());
          }
      }
    }
    
    catch (Throwable exception)
    {
      _log.error(new EpiException("EXP_CTI_TSERVERLINE_EXCEPTION_DURING_LOGGETMETHODS", "Exception while TServerLine was logging get methods", exception));
    }
  }
  
  
  
  // TeleCall METHOD WRAPPERS
  //
  
  public TeleConnectionID getConnectionID()
  {
    return(_teleCall.getConnectionID());
  }
  /**
   * The wrappers below pass straight through to the call proxy. They return its result unchanged
   * and let its TeleCallException propagate.
   */
  public int alternate(TeleConnectionID inConnID) throws TeleCallException
  {
    return(_teleCall.alternate(inConnID));
  }
  public int dial(String inDialedNumber) throws TeleCallException
  {
    return(_teleCall.dial(inDialedNumber));
  }
  public int answer() throws TeleCallException
  {
    return(_teleCall.answer());
  }
  public int hold() throws TeleCallException
  {
    return(_teleCall.hold());
  }
  public int retrieve() throws TeleCallException
  {
    return(_teleCall.retrieve());
  }
  public int release() throws TeleCallException
  {
    return(_teleCall.release());
  }
  public int attachUserData(TeleTKVList inUserData, boolean inReplace) throws TeleCallException
  {
    return(_teleCall.attachUserData(inUserData,inReplace));
  }
  public int deleteUserData(String inKey) throws TeleCallException
  {
    return(_teleCall.deleteUserData(inKey));
  }
  public int deleteAllUserData() throws TeleCallException
  {
    return(_teleCall.deleteAllUserData());
  }
  public int muteTransfer(String inDialedNumber) throws TeleCallException
  {
    return(_teleCall.muteTransfer(inDialedNumber));
  }
  public int initiateTransfer(String inDialedNumber) throws TeleCallException
  {
    return(_teleCall.initiateTransfer(inDialedNumber));
  }
  public int initiateConference(String inDialedNumber) throws TeleCallException
  {
    return(_teleCall.initiateConference(inDialedNumber));
  }
  public int completeTransfer(TeleConnectionID inConnID) throws TeleCallException
  {
    return(_teleCall.completeTransfer(inConnID));
  }
  public int completeConference(TeleConnectionID inConnID) throws TeleCallException
  {
    return(_teleCall.completeConference(inConnID));
  }
  public int queryTeleCall(TeleCallInfoType inInfoType) throws TeleCallException
  {
    return(_teleCall.queryTeleCall(inInfoType));
  }
  public TeleMakeCallType getTeleMakeCallType()
  {
    return(_teleCall.getTeleMakeCallType());
  }
  public TeleMergeType getTeleMergeType()
  {
    return(_teleCall.getTeleMergeType());
  }
  public TeleRouteType getTeleRouteType()
  {
    return(_teleCall.getTeleRouteType());
  }
  public TeleTreatmentType getTeleTreatmentType()
  {
    return(_teleCall.getTeleTreatmentType());
  }
  public boolean isReservedForDial()
  {
    return(_teleCall.isReservedForDial());
  }

}

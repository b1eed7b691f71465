/*
 * Renders Genesys AIL objects, listener state and events as multi-line log segments and passes
 * them to the inherited logger, but only when matches accepts the execution value. Each public
 * info overload checks matches first, so no segment is built for a filtered call. It then hands
 * the logger the message key, text, category and one or two segments. The protected
 * toStringWithIndents overloads each write a newline, a header and labelled fields, then append
 * the segment of the parent AIL type, chosen by an explicit cast, giving a chain such as Agent,
 * Person, IdObject. Every builder catches Throwable and logs it at debug level, so a failing
 * getter never breaks the caller's logging call. Getters gated by library version are read only
 * when ailVersion is non-null and its base number reaches the required constant.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

import com.quaretec.shr.cti.util.CtiLogUtil;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.logging.Trace;
import com.quaretec.shr.util.methodcall.MethodCallSnapshot;
import com.quaretec.shr.util.misc.LibraryVersion;
import com.genesyslab.ail.AbstractDn;
import com.genesyslab.ail.AbstractInteraction;
import com.genesyslab.ail.Agent;
import com.genesyslab.ail.AilFactory;
import com.genesyslab.ail.ApplicationInfo;
import com.genesyslab.ail.Dn;
import com.genesyslab.ail.DnFunction;
import com.genesyslab.ail.IdObject;
import com.genesyslab.ail.Interaction;
import com.genesyslab.ail.InteractionVoice;
import com.genesyslab.ail.Person;
import com.genesyslab.ail.Place;
import com.genesyslab.ail.ServiceStatus;
import com.genesyslab.ail.Switch;
import com.genesyslab.ail.event.AbstractDnEvent;
import com.genesyslab.ail.event.AbstractInteractionEvent;
import com.genesyslab.ail.event.DnEvent;
import com.genesyslab.ail.event.InteractionEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Abstract; matches and _logger come from Trace, and the lazily filled workmodeClass cache at the
 * bottom is the only state this class adds.
 */
public abstract class GenesysAilTrace extends Trace
{

  /**
   * Logs the critical parameters of a CTI work item, converted by CtiLogUtil, as the single
   * segment; no AIL version is taken because no AIL object is rendered.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, CtiWorkItem item)
  {
    // The matches guard comes first in every info overload, so the segment builders, which call
    // AIL getters, run only for calls that will actually be logged.
    if (matches(executionValue))
      _logger.info(
        messageKey,
        message,
        suggestedCategory,
        CtiLogUtil.criticalItemParametersToLogSegment(item));
  }

  
  /*   LISTENER EVENT INFO METHODS   */
  
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, GenesysAilAgentListener ailAgentListener, DnEvent dnEvent)
  {
    // Both segments come from the protected builders below; either may be null, for null input or
    // after a caught failure, and the logger receives that null as an argument.
    if (matches(executionValue))
      _logger.info(
        messageKey,
        message, 
        suggestedCategory,
        toStringWithIndents(ailVersion, ailAgentListener),
        toStringWithIndents(ailVersion, dnEvent));
  }

  /**
   * Same as the DnEvent overload, but the second segment renders an InteractionEvent followed by
   * its AbstractInteractionEvent fields.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, GenesysAilAgentListener ailAgentListener, InteractionEvent interactionEvent)
  {
    if (matches(executionValue))
      _logger.info(
        messageKey,
        message, 
        suggestedCategory,
        toStringWithIndents(ailVersion, ailAgentListener),
        toStringWithIndents(ailVersion, interactionEvent));
  }

  
  /*   PUBLIC DECLARED INFO METHODS   */
  
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, MethodCallSnapshot methodCallSnapshot, IdObject idObject)
  {
    // The calling method's snapshot is rendered first and the AIL object second; unlike the event
    // builders, the object builders always emit a header, so a null object still yields a segment
    // ending in a tab and null.
    if (matches(executionValue))
      _logger.info( 
        messageKey,
        message,
        suggestedCategory,
        methodCallSnapshot.toStringWithIndents(),
        toStringWithIndents(ailVersion, idObject));
  }

  /**
   * Overload resolution uses the static type at the call site: a Dn passed through an AbstractDn
   * variable lands here and is rendered without its Dn-only fields.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, MethodCallSnapshot methodCallSnapshot, AbstractDn abstractDn)
  {
    if (matches(executionValue))
      _logger.info( 
        messageKey,
        message,
        suggestedCategory,
        methodCallSnapshot.toStringWithIndents(),
        toStringWithIndents(ailVersion, abstractDn));
  }

  /**
   * The Dn builder chains to AbstractDn, which chains to IdObject, so one non-null Dn produces
   * three headed blocks in one segment.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, MethodCallSnapshot methodCallSnapshot, Dn dn)
  {
    if (matches(executionValue))
      _logger.info( 
        messageKey,
        message,
        suggestedCategory,
        methodCallSnapshot.toStringWithIndents(),
        toStringWithIndents(ailVersion, dn));
  }

  /**
   * DnFunction chains straight to IdObject; its forwarding fields appear only for a version of
   * SEVEN_DOT_ZERO or later.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, MethodCallSnapshot methodCallSnapshot, DnFunction dnFunction)
  {
    if (matches(executionValue))
      _logger.info( 
        messageKey,
        message,
        suggestedCategory,
        methodCallSnapshot.toStringWithIndents(),
        toStringWithIndents(ailVersion, dnFunction));
  }

  /**
   * Place also chains straight to IdObject, with two separately checked version tiers of extra
   * fields.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, MethodCallSnapshot methodCallSnapshot, Place place)
  {
    if (matches(executionValue))
      _logger.info( 
        messageKey,
        message,
        suggestedCategory,
        methodCallSnapshot.toStringWithIndents(),
        toStringWithIndents(ailVersion, place));
  }

  /**
   * Renders Person and IdObject blocks; an Agent passed with static type Person lands here and
   * loses its agent fields.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, MethodCallSnapshot methodCallSnapshot, Person person)
  {
    if (matches(executionValue))
      _logger.info( 
        messageKey,
        message,
        suggestedCategory,
        methodCallSnapshot.toStringWithIndents(),
        toStringWithIndents(ailVersion, person));
  }

  /**
   * Produces three blocks for a non-null agent: Agent, then Person, then IdObject.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, MethodCallSnapshot methodCallSnapshot, Agent agent)
  {
    if (matches(executionValue))
      _logger.info( 
        messageKey,
        message,
        suggestedCategory,
        methodCallSnapshot.toStringWithIndents(),
        toStringWithIndents(ailVersion, agent));
  }

  /**
   * The voice builder chains through Interaction and AbstractInteraction to IdObject, giving four
   * headed blocks for one call.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, MethodCallSnapshot methodCallSnapshot, InteractionVoice interactionVoice)
  {
    if (matches(executionValue))
      _logger.info( 
        messageKey,
        message,
        suggestedCategory,
        methodCallSnapshot.toStringWithIndents(),
        toStringWithIndents(ailVersion, interactionVoice));
  }

  /**
   * Renders Interaction fields followed by the AbstractInteraction and IdObject blocks.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, MethodCallSnapshot methodCallSnapshot, Interaction interaction)
  {
    if (matches(executionValue))
      _logger.info( 
        messageKey,
        message,
        suggestedCategory,
        methodCallSnapshot.toStringWithIndents(),
        toStringWithIndents(ailVersion, interaction));
  }

  /**
   * Renders attached data and the connection id, then the IdObject block.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, MethodCallSnapshot methodCallSnapshot, AbstractInteraction abstractInteraction)
  {
    if (matches(executionValue))
      _logger.info( 
        messageKey,
        message,
        suggestedCategory,
        methodCallSnapshot.toStringWithIndents(),
        toStringWithIndents(ailVersion, abstractInteraction));
  }

  /**
   * AilFactory has no parent step, so the segment holds only its own header and two fields.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, MethodCallSnapshot methodCallSnapshot, AilFactory ailFactory)
  {
    if (matches(executionValue))
      _logger.info( 
        messageKey,
        message,
        suggestedCategory,
        methodCallSnapshot.toStringWithIndents(),
        toStringWithIndents(ailVersion, ailFactory));
  }
  
  /**
   * Service status changes carry no method snapshot; the single segment is built from the three
   * status values alone.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, ServiceStatus.Type serviceType, String serviceName, ServiceStatus.Status serviceStatus)
  {
    if (matches(executionValue))
      _logger.info( 
        messageKey,
        message,
        suggestedCategory,
        toStringWithIndents(ailVersion, serviceType, serviceName, serviceStatus));
  }

  /**
   * Adds the service info map as a second section after the status values; a null map or a
   * non-String key makes the builder return null, and the logger then receives a null segment.
   */
  public void info(Object executionValue, String messageKey, String message, long suggestedCategory, AilVersion ailVersion, ServiceStatus.Type serviceType, String serviceName, ServiceStatus.Status serviceStatus, HashMap serviceInfo)
  {
    if (matches(executionValue))
      _logger.info( 
        messageKey,
        message,
        suggestedCategory,
        toStringWithIndents(ailVersion, serviceType, serviceName, serviceStatus, serviceInfo));
  }

  /*   PROTECTED toStringWithIndents METHODS AILLOGUTIL   */
  
  protected String toStringWithIndents(LibraryVersion ailVersion, GenesysAilAgentListener ailAgentListener)
  {
    // Null input returns null with no header at all, unlike the IdObject-family builders further
    // down, which always write a header.
    if (ailAgentListener == null)
    {
      return null;
    }
    
    // Assigned only once every append has succeeded, so a failure part way leaves null rather than
    // a partial segment.
    String logSegment = null;

    try
    {
      StringBuffer logSegmentBuffer = new StringBuffer(1024);

      // The header is a fixed label, not a class name as in the AIL builders.
      logSegmentBuffer
        .append("\n")
          .append("GenesysAilAgentListener");
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "agentUserID           ", ailAgentListener.getAgentUserID());
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "agentID               ", ailAgentListener.getAgentID());
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "placeName             ", ailAgentListener.getPlaceName());
      // The login flag is read from the listener's field directly, while the other four values
      // come through getters.
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "isLoggedIn            ", ailAgentListener._isLoggedIn);
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "agentGroup            ", ailAgentListener.getAgentGroup());
      logSegment = logSegmentBuffer.toString();
    }
    catch (Throwable exception)
    {
      // The failure is logged at debug level and swallowed; the caller receives null and still
      // logs its own message.
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_AILAGENTLISTENERTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for GenesysAilAgentListener",
          SuggestedCategory.CTI,
          exception));
    }
    
    return logSegment;
  }


  /**
   * Event builder: null in, null out, and any Throwable drops the whole segment because logSegment
   * is set only at the end.
   */
  protected String toStringWithIndents(LibraryVersion ailVersion, DnEvent dnEvent)
  {
    if (dnEvent == null)
    {
      return null;
    }
    
    // Stays null on the failure path, so this method returns either a complete segment or nothing.
    String logSegment = null;

    try
    {
      StringBuffer logSegmentBuffer = new StringBuffer(1024);

      logSegmentBuffer.append("\n");
      // The header is the AIL class name. A missing class raises NoClassDefFoundError; the catch
      // below absorbs it, and the whole segment is null.
      logSegmentBuffer.append(DnEvent.class.getName());
      // Fields.
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "EventReason    ", dnEvent.getEventReason() == null ? null : dnEvent.getEventReason().toString());
      // getStatus is called twice, once for the null test and once for toString; the ternary keeps
      // toString from running on null.
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Status         ", dnEvent.getStatus() == null ? null : dnEvent.getStatus().toString());
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Workmode       ", dnEvent.getWorkmode() == null ? null : dnEvent.getWorkmode().toString());
      // Protocol objects.
      Dn dn = dnEvent.getDn();
      // The Dn is summarised by its own toString here, not by the Dn builder, so only a one-line
      // form appears inside the event segment.
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Dn             ", dn == null ? null : dn.toString());
      // Parent, 1 level deep. Protect against any null values in fields.
      String abstractDnEventFields = toStringWithIndents(ailVersion, (com.genesyslab.ail.event.AbstractDnEvent)dnEvent);
      // The explicit cast on the previous line selects the AbstractDnEvent overload; without it
      // the call would resolve to this same method and recurse until the stack overflows. Since
      // dnEvent is non-null here, the parent returns null only after a caught failure, and
      // skipping it avoids appending the text null.
      if (abstractDnEventFields != null) logSegmentBuffer.append(abstractDnEventFields);
      
      logSegment = logSegmentBuffer.toString();
    }
    catch (Throwable exception)
    {
      // A failure inside the parent builder never reaches this catch, because that builder catches
      // its own Throwable and returns null.
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_DNEVENTTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for DnEvent",
          SuggestedCategory.CTI,
          exception));
    }
    
    return logSegment;
  }


  /**
   * Renders the two extension maps of a DN event with Map.toString; reached from the DnEvent
   * builder through an explicit cast.
   */
  protected String toStringWithIndents(LibraryVersion ailVersion, AbstractDnEvent abstractDnEvent)
  {
    if (abstractDnEvent == null)
    {
      return null;
    }
    
    String logSegment = null;

    try
    {
      StringBuffer logSegmentBuffer = new StringBuffer(1024);

      logSegmentBuffer.append("\n");
      // The header uses AbstractDnEvent's class name, so this parent block can be told apart from
      // the DnEvent block above it in the same segment.
      logSegmentBuffer.append(AbstractDnEvent.class.getName());
      // Fields.
      Map tEventExtensions = abstractDnEvent.getTEventExtensions();
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "TEventExtensions    ", tEventExtensions == null ? null : tEventExtensions.toString());
      Map tEventReasons = abstractDnEvent.getTEventReasons();
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "TEventReasons       ", tEventReasons == null ? null : tEventReasons.toString());
      
      logSegment = logSegmentBuffer.toString();
    }
    catch (Throwable exception)
    {
      // Logged under its own key, so a failure in the parent step is distinguishable from one in
      // the DnEvent step, while the DnEvent segment still completes.
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_ABSTRACTDNEVENTTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for AbstractDnEvent",
          SuggestedCategory.CTI,
          exception));
    }
    
    return logSegment;
  }


  /**
   * Same shape as the DnEvent builder: null in, null out, own fields first, then the parent
   * AbstractInteractionEvent block.
   */
  protected String toStringWithIndents(LibraryVersion ailVersion, InteractionEvent interactionEvent)
  {
    if (interactionEvent == null)
    {
      return null;
    }
 
    String logSegment = null;

    try
    {
      StringBuffer logSegmentBuffer = new StringBuffer(1024);

      logSegmentBuffer.append("\n");
      logSegmentBuffer.append(InteractionEvent.class.getName());
      // Fields.
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "EventReason         ", interactionEvent.getEventReason() == null ? null : interactionEvent.getEventReason().toString());
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Status              ", interactionEvent.getStatus() == null ? null : interactionEvent.getStatus().toString());
      // Protocol objects.
      Interaction interaction = interactionEvent.getInteraction();
      // Interaction and Dn are shown by toString only; their full builders are not called from
      // event segments.
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Interaction         ", interaction == null ? null : interaction.toString());
      Dn dn = interactionEvent.getDn();
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Dn                  ", dn == null ? null : dn.toString());
      // Parent, 1 level deep. Protect against any null values in fields.
      String abstractInteractionEventFields = toStringWithIndents(ailVersion, (com.genesyslab.ail.event.AbstractInteractionEvent)interactionEvent);
      // As in the DnEvent builder, the cast selects the parent overload, and a null parent result,
      // which here means a caught failure, is not appended.
      if (abstractInteractionEventFields != null) logSegmentBuffer.append(abstractInteractionEventFields);

      logSegment = logSegmentBuffer.toString();
    }
    catch (Throwable exception)
    {
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_INTERACTIONEVENTTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for InteractionEvent",
          SuggestedCategory.CTI,
          exception));
    }
    
    return logSegment;
  }


  /**
   * Renders the parent fields of an interaction event; isStatusChanged is a boolean and is passed
   * without conversion.
   */
  protected String toStringWithIndents(LibraryVersion ailVersion, AbstractInteractionEvent abstractInteractionEvent)
  {
    if (abstractInteractionEvent == null)
    {
      return null;
    }
 
    String logSegment = null;

    try
    {
      StringBuffer logSegmentBuffer = new StringBuffer(1024);

      logSegmentBuffer.append("\n");
      logSegmentBuffer.append(AbstractInteractionEvent.class.getName());
      // Fields.
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "StatusChanged       ", abstractInteractionEvent.isStatusChanged());
      // Extensions and TEventExtensions are separate maps; both are printed, each null-checked
      // before toString.
      Map extensions = abstractInteractionEvent.getExtensions();
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Extensions          ", extensions == null ? null : extensions.toString());
      Map tEventExtensions = abstractInteractionEvent.getTEventExtensions();
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "TEventExtensions    ", tEventExtensions == null ? null : tEventExtensions.toString());
      Map tEventReasons = abstractInteractionEvent.getTEventReasons();
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "TEventReasons       ", tEventReasons == null ? null : tEventReasons.toString());
      
      logSegment = logSegmentBuffer.toString();
    }
    catch (Throwable exception)
    {
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_ABSTRACTINTERACTIONEVENTTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for AbstractInteractionEvent",
          SuggestedCategory.CTI,
          exception));
    }
    
    return logSegment;
  }


  /*   PROTECTED toStringWithIndents METHODS AILLOGUTIL   */
  
  protected String toStringWithIndents(LibraryVersion ailVersion, IdObject idObject)
  {
    // Declared outside the try so the return after the catch can still hand back whatever was
    // appended before a failure: a partial segment rather than null.
    StringBuffer logSegmentBuffer = null;
    
    try
    {
      // Smaller starting capacity than the other builders, as only two short fields are written.
      logSegmentBuffer = new StringBuffer(256);
  
      logSegmentBuffer.append("\n");
      logSegmentBuffer.append(IdObject.class.getName());
  
      // Null input still yields the header followed by a tab and the text null, which
      // StringBuffer.append produces for a null reference.
      if (idObject == null)
      {
        logSegmentBuffer.append("\t").append(idObject);
      }
      else
      {
        // Fields.
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Id            ", idObject.getId());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "ObjectType    ", idObject.getObjectType() == null ? null : idObject.getObjectType().toString());
      }
    }
    catch (Throwable exception)
    {
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_IDOBJECTTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for IdObject",
          SuggestedCategory.CTI,
          exception));
    }
 
    // Null only when the buffer itself could not be created; otherwise the content built so far,
    // complete or cut off at the failing getter.
    return logSegmentBuffer == null ? null : logSegmentBuffer.toString();
  }
  
  
  /**
   * Example: a non-null AbstractDn with a version of SEVEN_DOT_ONE or later yields its header,
   * CallableNumber, Interactions, Switch and Name, then the IdObject block with Id and ObjectType.
   */
  protected String toStringWithIndents(LibraryVersion ailVersion, AbstractDn abstractDn)
  {
    StringBuffer logSegmentBuffer = null;
    
    try
    {
      logSegmentBuffer = new StringBuffer(1024);
  
      logSegmentBuffer.append("\n");
      logSegmentBuffer.append(AbstractDn.class.getName());
  
      if (abstractDn == null)
      {
        logSegmentBuffer.append("\t").append(abstractDn);
      }
      else
      {
        // Fields.
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "CallableNumber    ", abstractDn.getCallableNumber());
        Collection interactions = abstractDn.getInteractions();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Interactions      ", interactions == null ? null : interactions.toString());
        Switch switchForDn = abstractDn.getSwitch();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Switch            ", switchForDn == null ? null : switchForDn.toString());
        // Name is read only when ailVersion is non-null and its base number is at least
        // SEVEN_DOT_ONE; a null version skips it.
        if (ailVersion != null && ailVersion.getBaseNumber() >= AilVersion.SEVEN_DOT_ONE)
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Name              ", abstractDn.getName());
        // Parent, 1 level deep. Protect against any null values in fields.
        String idObjectFields = toStringWithIndents(ailVersion, (IdObject)abstractDn);
        // The IdObject builder returns text for any non-null object unless its buffer cannot be
        // allocated, so this check covers only that case.
        if (idObjectFields != null) logSegmentBuffer.append(idObjectFields);
      }
    }
    catch (Throwable exception)
    {
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_ABSTRACTDNTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for AbstractDn",
          SuggestedCategory.CTI,
          exception));
    }
 
    return logSegmentBuffer == null ? null : logSegmentBuffer.toString();
  }


  /**
   * Renders Dn fields, then chains to the AbstractDn block, which itself chains to IdObject.
   */
  protected String toStringWithIndents(LibraryVersion ailVersion, Dn dn)
  {
    StringBuffer logSegmentBuffer = null;
    
    try
    {
      logSegmentBuffer = new StringBuffer(1024);
      
      logSegmentBuffer.append("\n");
      logSegmentBuffer.append(Dn.class.getName());
      
      if (dn == null)
      {
        logSegmentBuffer.append("\t").append(dn);
      }
      else
      {
        // Fields.
        Agent agent = dn.getAgent();
        // The agent is summarised by toString; the full Agent builder is not used, so Dn and Agent
        // segments do not nest into each other.
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Agent                ", agent == null ? null : agent.toString());
        DnFunction dnFunction = dn.getDnFunction();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "DnFunction           ", dnFunction == null ? null : dnFunction.toString());
        Collection loggedQueues = dn.getLoggedQueues();
        // LoggedQueues is passed as the Collection itself rather than its toString, unlike the
        // other collections here, so the CtiLogUtil overload for that argument type formats it.
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "LoggedQueues         ", loggedQueues == null ? null : loggedQueues);
        // Possible workmodes go through the AIL-specific append, typed by Dn.Workmode.
        GenesysAilLogUtil.appendToBufferWithIndent(logSegmentBuffer, "PossibleWorkmodes    ", dn.getPossibleWorkmodes(),
                                      workmodeClass == null ? (workmodeClass = loadClass("com.genesyslab.ail.Dn$Workmode")) : workmodeClass);
        // Status and Workmode follow the possible workmodes, each converted with toString only
        // when non-null.
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Status               ", dn.getStatus() == null ? null : dn.getStatus().toString());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Workmode             ", dn.getWorkmode() == null ? null : dn.getWorkmode().toString());
        // Parent, 1 level deep. Protect against any null values in fields.
        String abstractDnFields = toStringWithIndents(ailVersion, (AbstractDn)dn);
        // The AbstractDn builder catches its own failures and returns partial content, so trouble
        // in the parent block never discards the Dn fields already written.
        if (abstractDnFields != null) logSegmentBuffer.append(abstractDnFields);
      }
    }
    catch (Throwable exception)
    {
      // A NoClassDefFoundError from loading the workmode class lands here, since the argument is
      // evaluated before the append; the returned segment then stops after LoggedQueues.
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_DNTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for Dn",
          SuggestedCategory.CTI,
          exception));
    }
 
    return logSegmentBuffer == null ? null : logSegmentBuffer.toString();
  }


  /**
   * Renders DND and hook status, forwarding state from SEVEN_DOT_ZERO on, then the IdObject block.
   */
  protected String toStringWithIndents(LibraryVersion ailVersion, DnFunction dnFunction)
  {
    StringBuffer logSegmentBuffer = null;
    
    try
    {
      logSegmentBuffer = new StringBuffer(1024);

      logSegmentBuffer.append("\n");
      logSegmentBuffer.append(DnFunction.class.getName());

      if (dnFunction == null)
      {
        logSegmentBuffer.append("\t").append(dnFunction);
      }
      else
      {
        // Fields.
        Dn dn = dnFunction.getDn();
        // The owning Dn is shown by toString only, so rendering a DnFunction never runs the Dn
        // builder, which would show this function again.
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Dn               ", dn == null ? null : dn.toString());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "DNDStatus        ", dnFunction.getDNDStatus() == null ? null : dnFunction.getDNDStatus().toString());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "HookStatus       ", dnFunction.getHookStatus() == null ? null : dnFunction.getHookStatus().toString());
        // ForwardNumber and ForwardStatus are read only for a non-null version of at least
        // SEVEN_DOT_ZERO; a null version omits both.
        if (ailVersion != null && ailVersion.getBaseNumber() >= AilVersion.SEVEN_DOT_ZERO)
        {
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "ForwardNumber    ", dnFunction.getForwardNumber());
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "ForwardStatus    ", dnFunction.getForwardStatus() == null ? null : dnFunction.getForwardStatus().toString());
        }
        // Parent, 1 level deep. Protect against any null values in fields.
        String idObjectFields = toStringWithIndents(ailVersion, (IdObject)dnFunction);
        if (idObjectFields != null) logSegmentBuffer.append(idObjectFields);
      }
    }
    catch (Throwable exception)
    {
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_DNFUNCTIONTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for DnFunction",
          SuggestedCategory.CTI,
          exception));
    }
 
    return logSegmentBuffer == null ? null : logSegmentBuffer.toString();
  }


  /**
   * Renders the place's DNs and interactions, version-gated extras, then the IdObject block.
   */
  protected String toStringWithIndents(LibraryVersion ailVersion, Place place)
  {
    StringBuffer logSegmentBuffer = null;
    
    try
    {
      logSegmentBuffer = new StringBuffer(1024);

      logSegmentBuffer.append("\n");
      logSegmentBuffer.append(Place.class.getName());
      
      if (place == null)
      {
        logSegmentBuffer.append("\t").append(place);
      }
      else
      {
        // Fields.
        Collection dns = place.getDns();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Dns                    ", dns == null ? null : dns.toString());
        Collection interactions = place.getInteractions();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Interactions           ", interactions == null ? null : interactions.toString());
        // The two version checks are separate, not nested: passing only the SEVEN_DOT_ZERO test
        // adds Enabled and Media, passing only the SEVEN_DOT_ONE test adds the other pair, and
        // passing both adds all four.
        if (ailVersion != null)
        {
          if (ailVersion.getBaseNumber() >= AilVersion.SEVEN_DOT_ZERO)
          {
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Enabled                ", place.isEnabled());
            Map media = place.getMedia();
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Media                  ", media == null ? null : media.toString());
          }
          if (ailVersion.getBaseNumber() >= AilVersion.SEVEN_DOT_ONE)
          {
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "DNDStatusMultimedia    ", place.getDNDStatusMultimedia());
            Collection placeGroups = place.getPlaceGroups();
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "PlaceGroups            ", placeGroups == null ? null : placeGroups.toString());
          }
        }
        // Parent, 1 level deep. Protect against any null values in fields.
        String idObjectFields = toStringWithIndents(ailVersion, (IdObject)place);
        if (idObjectFields != null) logSegmentBuffer.append(idObjectFields);
      }
    }
    catch (Throwable exception)
    {
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_PLACETOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for Place",
          SuggestedCategory.CTI,
          exception));
    }
 
    return logSegmentBuffer == null ? null : logSegmentBuffer.toString();
  }


  /**
   * Renders identity fields of a person, the Annex map from SEVEN_DOT_ZERO on, then the IdObject
   * block.
   */
  protected String toStringWithIndents(LibraryVersion ailVersion, Person person)
  {
    StringBuffer logSegmentBuffer = null;
    
    try
    {
      logSegmentBuffer = new StringBuffer(1024);
  
      logSegmentBuffer.append("\n");
      logSegmentBuffer.append(Person.class.getName());
      
      if (person == null)
      {
        logSegmentBuffer.append("\t").append(person);
      }
      else
      {
        // Fields.
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Agent         ", person.isAgent());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "EmployeeId    ", person.getEmployeeId());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "FirstName     ", person.getFirstName());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "LastName      ", person.getLastName());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "UserName      ", person.getUserName());
        // Annex needs a non-null version of at least SEVEN_DOT_ZERO; otherwise the Person block
        // goes straight from UserName to the IdObject block.
        if (ailVersion != null && ailVersion.getBaseNumber() >= AilVersion.SEVEN_DOT_ZERO)
        {
          Map annex = person.getAnnex();
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Annex         ", annex == null ? null : annex.toString());
        }
        // Parent, 1 level deep. Protect against any null values in fields.
        String idObjectFields = toStringWithIndents(ailVersion, (IdObject)person);
        if (idObjectFields != null) logSegmentBuffer.append(idObjectFields);
      }
    }
    catch (Throwable exception)
    {
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_PERSONTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for Person",
          SuggestedCategory.CTI,
          exception));
    }
 
    return logSegmentBuffer == null ? null : logSegmentBuffer.toString();
  }


  /**
   * Example: a non-null Agent whose version passes both checks yields the Agent header with its
   * fields plus AvailableMedia, SupportedMedia and AgentGroups, then the Person block, then the
   * IdObject block.
   */
  protected String toStringWithIndents(LibraryVersion ailVersion, Agent agent)
  {
    StringBuffer logSegmentBuffer = null;
    
    try
    {
      logSegmentBuffer = new StringBuffer(1024);
  
      logSegmentBuffer.append("\n");
      logSegmentBuffer.append(Agent.class.getName());
      
      if (agent == null)
      {
        logSegmentBuffer.append("\t").append(agent);
      }
      else
      {
        // Fields.
        Collection dns = agent.getDns();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Dns                    ", dns == null ? null : dns.toString());
        Place defaultPlace = agent.getDefaultPlace();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "DefaultPlace        ", defaultPlace == null ? null : defaultPlace.toString());
        Collection interactions = agent.getInteractions();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Interactions           ", interactions == null ? null : interactions.toString());
        Collection loggedDns = agent.getLoggedDns();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "LoggedDns           ", loggedDns == null ? null : loggedDns.toString());
        Collection loginIds = agent.getLoginIds();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "LoginIds            ", loginIds == null ? null : loginIds.toString());
        Map loginIdsBySwitch = agent.getLoginIdsBySwitch();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "LoginIdsBySwitch    ", loginIdsBySwitch == null ? null : loginIdsBySwitch.toString());
        Place place = agent.getPlace();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Place               ", place == null ? null : place.toString());
        // The signature is trimmed before logging; getSignature is called twice, so the null test
        // and the trimmed value come from separate calls.
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Signature           ", agent.getSignature() == null ? null : agent.getSignature().trim());
        Collection skills = agent.getSkills();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Skills              ", skills == null ? null : skills.toString());
        // As in the Place builder, both version checks run on their own: the media collections
        // need SEVEN_DOT_ZERO, the agent groups SEVEN_DOT_ONE.
        if (ailVersion != null)
        {
          if (ailVersion.getBaseNumber() >= AilVersion.SEVEN_DOT_ZERO)
          {
            Collection availableMedia = agent.getAvailableMedia();
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "AvailableMedia      ", availableMedia == null ? null : availableMedia.toString());
            Collection supportedMedia = agent.getSupportedMedia();
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "SupportedMedia      ", supportedMedia == null ? null : supportedMedia.toString());
          }
          if (ailVersion.getBaseNumber() >= AilVersion.SEVEN_DOT_ONE)
          {
            Collection agentGroups = agent.getAgentGroups();
            CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "AgentGroups         ", agentGroups == null ? null : agentGroups.toString());
          }
        }
        // Parent, 1 level deep. Protect against any null values in fields.
        String personFields = toStringWithIndents(ailVersion, (Person)agent);
        // The cast to Person picks the Person overload, so this agent's person fields follow,
        // ending with its IdObject block.
        if (personFields != null) logSegmentBuffer.append(personFields);
      }
    }
    catch (Throwable exception)
    {
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_AGENTTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for Agent",
          SuggestedCategory.CTI,
          exception));
    }
 
    return logSegmentBuffer == null ? null : logSegmentBuffer.toString();
  }

  /*   INTERACTIONS - START HERE   */

  protected String toStringWithIndents(LibraryVersion ailVersion, InteractionVoice interactionVoice)
  {
    // Same partial-output rule as the other object builders: fields appended before a failure are
    // kept and returned.
    StringBuffer logSegmentBuffer = null;
    
    try
    {
      logSegmentBuffer = new StringBuffer(1024);
  
      logSegmentBuffer.append("\n");
      logSegmentBuffer.append(InteractionVoice.class.getName());
      
      if (interactionVoice == null)
      {
        logSegmentBuffer.append("\t").append(interactionVoice);
      }
      else
      {
        // Fields.
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "ANI                         ", interactionVoice.getANI());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "CallType                    ", interactionVoice.getCallType() == null ? null : interactionVoice.getCallType().toString());
        Collection consultInteractions = interactionVoice.getConsultationInteractions();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "ConsultationInteractions    ", consultInteractions == null ? null : consultInteractions.toString());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "DNIS                        ", interactionVoice.getDNIS());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Duration                    ", interactionVoice.getDuration());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "HomeLocation                ", interactionVoice.getHomeLocation());
        // The initial interaction is itself an InteractionVoice but is rendered by toString, so
        // one voice segment never nests another.
        InteractionVoice initialInteraction = interactionVoice.getInitialInteraction();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "InitialInteraction          ", initialInteraction == null ? null : initialInteraction.toString());
        Set parties = interactionVoice.getParties();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Parties                     ", parties == null ? null : parties.toString());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "PhoneNumber                 ", interactionVoice.getPhoneNumber());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Trunk                       ", interactionVoice.getTrunk());
        // Six fields, including ConferenceOwner, NetworkParty and TCallId, need a non-null version
        // of at least SEVEN_DOT_ONE.
        if (ailVersion != null && ailVersion.getBaseNumber() >= AilVersion.SEVEN_DOT_ONE)
        {
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "ConferenceOwner             ", interactionVoice.isConferenceOwner());
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Incoming                    ", interactionVoice.isIncoming());
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "NetworkLocation             ", interactionVoice.getNetworkLocation());
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "NetworkParty                ", interactionVoice.getNetworkParty());
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "NetworkControllingParty     ", interactionVoice.isNetworkControllingParty());
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "TCallId                     ", interactionVoice.getTCallId());
        }
        // Parent, 1 level deep.
        String interaction = toStringWithIndents(ailVersion, (Interaction)interactionVoice);
        // The cast selects the Interaction overload; a null parent result is not appended, which
        // would otherwise add the text null.
        if (interaction != null) logSegmentBuffer.append(interaction);
      }
    }
    catch (Throwable exception)
    {
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_INTERACTIONVOICETOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for InteractionVoice",
          SuggestedCategory.CTI,
          exception));
    }
 
    return logSegmentBuffer == null ? null : logSegmentBuffer.toString();
  }


  protected String toStringWithIndents(LibraryVersion ailVersion, Interaction interaction)
  {
    StringBuffer logSegmentBuffer = null;
    
    try
    {
      logSegmentBuffer = new StringBuffer(1024);
  
      logSegmentBuffer.append("\n");
      logSegmentBuffer.append(Interaction.class.getName());
      
      if (interaction == null)
      {
        logSegmentBuffer.append("\t").append(interaction);
      }
      else
      {
        // Fields.
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "ContactId             ", interaction.getContactId());
        // DateCreated, and EndDate below, are rendered with toString when non-null, so their text
        // is whatever the date object's toString gives.
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "DateCreated           ", interaction.getDateCreated() == null ? null : interaction.getDateCreated().toString());
        Dn dn = interaction.getDn();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Dn                    ", dn == null ? null : dn.toString());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Done                  ", interaction.isDone());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Notepad               ", interaction.getNotepad());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Queue                 ", interaction.getQueue());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Status                ", interaction.getStatus() == null ? null : interaction.getStatus().toString());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Subject               ", interaction.getSubject());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Type                  ", interaction.getType() == null ? null : interaction.getType().toString());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "UserName              ", interaction.getUserName());
        // EndDate and the three text fields are read only for a non-null version of at least
        // SEVEN_DOT_ZERO.
        if (ailVersion != null && ailVersion.getBaseNumber() >= AilVersion.SEVEN_DOT_ZERO)
        {
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "EndDate               ", interaction.getEndDate() == null ? null : interaction.getEndDate().toString());
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "StructTextMimeType    ", interaction.getStructTextMimeType());
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "StructuredText        ", interaction.getStructuredText());
          CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "Text                  ", interaction.getText());
        }
        // Parent, 1 level deep.
        String abstractInteraction = toStringWithIndents(ailVersion, (AbstractInteraction)interaction);
        if (abstractInteraction != null) logSegmentBuffer.append(abstractInteraction);
      }
    }
    catch (Throwable exception)
    {
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_INTERACTIONTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for Interaction",
          SuggestedCategory.CTI,
          exception));
    }
 
    return logSegmentBuffer == null ? null : logSegmentBuffer.toString();
  }


  /**
   * Adds attached data and the TConnectionId, then the IdObject block, so Id and ObjectType close
   * every interaction segment.
   */
  protected String toStringWithIndents(LibraryVersion ailVersion, AbstractInteraction abstractInteraction)
  {
    StringBuffer logSegmentBuffer = null;
    
    try
    {
      logSegmentBuffer = new StringBuffer(1024);
  
      logSegmentBuffer.append("\n");
      logSegmentBuffer.append(AbstractInteraction.class.getName());
      
      if (abstractInteraction == null)
      {
        logSegmentBuffer.append("\t").append(abstractInteraction);
      }
      else
      {
        // Fields.
        Map attachedData = abstractInteraction.getAttachedData();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "AttachedData     ", attachedData == null ? null : attachedData.toString());
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "TConnectionId    ", abstractInteraction.getTConnectionId());
        // Parent, 1 level deep.  Note that it passes IdObject values as well!
        String idObjectFields = toStringWithIndents(ailVersion, (IdObject)abstractInteraction);
        if (idObjectFields != null) logSegmentBuffer.append(idObjectFields);
      }
    }
    catch (Throwable exception)
    {
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_ABSTRACTINTERACTIONTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for AbstractInteraction",
          SuggestedCategory.CTI,
          exception));
    }
 
    return logSegmentBuffer == null ? null : logSegmentBuffer.toString();
  }
  

  /**
   * Renders agent summaries and application info by toString; there is no version gate and no
   * parent block.
   */
  protected String toStringWithIndents(LibraryVersion ailVersion, AilFactory ailFactory)
  {
    StringBuffer logSegmentBuffer = null;
    
    try
    {
      logSegmentBuffer = new StringBuffer(1024);

      logSegmentBuffer.append("\n");
      logSegmentBuffer.append(AilFactory.class.getName());
      
      if (ailFactory == null)
      {
        logSegmentBuffer.append("\t").append(ailFactory);
      }
      else
      {
        // Fields.
        Collection agentSummaries = ailFactory.getAgentSummaries();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "AgentSummaries     ", agentSummaries == null ? null : agentSummaries.toString() );
        ApplicationInfo applicationInfo = ailFactory.getApplicationInfo();
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "ApplicationInfo    ", applicationInfo == null ? null : applicationInfo.toString());
      }
    }
    catch (Throwable exception)
    {
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_AILFACTORYTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for AilFactory",
          SuggestedCategory.CTI,
          exception));
    }
 
    return logSegmentBuffer == null ? null : logSegmentBuffer.toString();
  }

  
  /**
   * Called by one info overload directly and as the first part of the five-argument builder below;
   * any of the three values may be null, and a null type or status is passed to CtiLogUtil as
   * null.
   */
  protected String toStringWithIndents(LibraryVersion ailVersion, ServiceStatus.Type serviceType, String serviceName, ServiceStatus.Status serviceStatus)
  {
    String logSegment = null;
    
    try
    {
      StringBuffer logSegmentBuffer = new StringBuffer(256);

      logSegmentBuffer
        .append("\n")
          .append("ServiceStatusChanged");
      // ServiceName is appended as given, since it is already a String.
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "ServiceName      ", serviceName);
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "ServiceType      ", serviceType == null ? null : serviceType.toString());
      CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, "ServiceStatus    ", serviceStatus == null ? null : serviceStatus.toString());
      logSegment = logSegmentBuffer.toString();
    }
    catch (Throwable exception)
    {
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_SERVICESTATUSCHANGEDTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for ServiceStatusChanged",
          SuggestedCategory.CTI,
          exception));
    }
    
    return logSegment;
  }

  
  protected String toStringWithIndents(LibraryVersion ailVersion, ServiceStatus.Type serviceType, String serviceName, ServiceStatus.Status serviceStatus, HashMap serviceInfo)
  {
    String logSegment = null;
    
    try
    {
      StringBuffer logSegmentBuffer = new StringBuffer(1024);

      // Reuses the three-value builder so the status lines come first; if that builder failed,
      // only the ServiceInfo section is written.
      String serviceStatusChangedFields = toStringWithIndents(ailVersion, serviceType, serviceName, serviceStatus);
      if (serviceStatusChangedFields != null) logSegmentBuffer.append(serviceStatusChangedFields);
      logSegmentBuffer
        .append("\n")
          .append("ServiceInfo");
      // A null serviceInfo throws here; the catch below logs it and the method returns null,
      // dropping the status lines as well.
      Set serviceInfoSet = serviceInfo.entrySet();
      Iterator serviceInfoSetIterator = serviceInfoSet.iterator();
      while (serviceInfoSetIterator.hasNext())
      {
        // HashMap iteration order is unspecified, so the order of the service info lines can
        // differ between calls with equal maps.
        Map.Entry entry = (Map.Entry)serviceInfoSetIterator.next();
        // Each key becomes the label; a key that is not a String throws ClassCastException, again
        // making the whole method return null. Values are passed unconverted.
        CtiLogUtil.appendToBufferWithIndent(logSegmentBuffer, (String)entry.getKey(), entry.getValue());
      }
      logSegment = logSegmentBuffer.toString();
    }
    catch (Throwable exception)
    {
      // Shares its error key with the three-value builder, so the key alone does not show which of
      // the two failed.
      _logger.debug(
        new EpiException(
          "EXP_CTI_AILLOGUTIL_SERVICESTATUSCHANGEDTOSTRINGWITHINDENT",
          "Exception while GenesysAilLogUtil was trying to generate indented string for ServiceStatusChanged",
          SuggestedCategory.CTI,
          exception));
    }
    
    return logSegment;
  }
 
  /*   SUPPORTING METHODS - START HERE   */

  static Class loadClass(String className)
  {
    // Looks the class up through Class.forName, which uses the loader of this class and
    // initialises the loaded class.
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException exception)
    {
      // Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
      // need no throws clause and the builders' catch of Throwable still handles it.
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }
  
  /**
   * Cache for the loaded workmode class: null until the Dn builder first needs it, then reused; a
   * failed load throws before the assignment, leaving it null so the next Dn render tries again.
   */
  static Class workmodeClass;

}

/*
 * Receives EAI publish requests and hands them to the internal messaging service as events. Each
 * public overload wraps its payload in an Event with a message-type marker and then delegates to
 * the private publish. That method adds the SSO token, application name and timeout. It then
 * either waits for a reply on the synchronous topic or fires onto the asynchronous one. All
 * instances share a static count of waiting synchronous requests, which is capped by a configured
 * maximum.
 */
package com.quaretec.shr.ecs.access.eai;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.eai.event.listener.EAIConsumerEventListener;
import com.quaretec.shr.ecs.access.ECSLogger;
import com.quaretec.shr.ecs.exceptions.ECSException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

import org.jdom.Document;

public class EAIService
    implements EAIServiceInterface {
  /**
   * EAIImportUtil uses these two values to find this service and to name the method it calls.
   */
  protected static String SERVICE_URI = "EAI.EAIService";
  protected static String METHOD_NAME = "publish";
  private static String JMS_TOPIC_NAME = "EAICnsmrRplyToEvntTopic";
  public static String EAI_EVENT_DEFINITION_ID = "EAIConsumerReplyToEventDefinition";
  public static String EVENT_ID = "EAIConsumerReplyToEventID";
  public static String EVENT_DISPLAY_NAME = "ReplyTo EventListener for Consumer Events";
  public static String EVENT_TYPE = "EAIConsumerReplyToEvent";
  private static String REPLYTO_FIELD_NAME = Event.REPLY_TO_OBJECT;
  private static String REPLYTO_FIELD_DISPLAY_NAME = "Contains the return object";
  private static String REPLYTO_FIELD_TYPE = Object.class.getName();
  private static String MESSAGE_ID_FIELD_NAME = Event.MESSAGE_ID;
  private static String MESSAGE_ID_FIELD_DISPLAY_NAME = "Contains the related session id";
  private static String MESSAGE_ID_FIELD_TYPE = String.class.
      getName();
  /**
   * Static, so the set of message IDs that isRequestTimeout checks is shared by all instances.
   */
  private static Hashtable _sentEvent = new Hashtable();
  /**
   * Counts synchronous requests that are still waiting for a reply. It is static and shared by
   * every instance, and it is changed only while holding the EAIService.class monitor.
   */
  private static int _numPendingRequests = 0;
  /**
   * Request timeout in milliseconds, defaulting to 60000; it is per instance, unlike the pending
   * counter.
   */
  private long _timeout = 60 * 1000;
  private int _maxPendingRequests = 0;
  /**
   * Event property keys under which publish stores the timeout and the send time.
   */
  public static final String TIMEOUT = "Timeout";
  public static final String MSG_SEND_DATE_TIME = "MessageSendDateTime";

  public EAIService() {
    String timeoutStr = ConfigService.getInstance().safeGetProperty("EAI",
        "incoming_request_timeout");
    if(timeoutStr != null)
      {
      // A non-numeric configured value throws NumberFormatException here, so the service cannot be
      // built.
      _timeout = Long.valueOf(timeoutStr).longValue();
      }
    // 0 indicates there is no limit
    _maxPendingRequests = ConfigService.getInstance().safeGetInt("EAI",
        "max_pending_incoming_request");
  }

  public Serializable publish(String payload, boolean reqResp, String appName)
      throws ECSException {
    Event event = new Event();
    event.setEventProperty(EAIConsumerEventListener.MESSAGE_TYPE_FIELD_NAME,
                           "STRING_XML_DOC_INPUT");
    event.setEventProperty(EAIConsumerEventListener.STRING_XMLDOC_FIELD_NAME, payload);
    return publish(event, reqResp, appName);
  }

  public Serializable publish(Object payload, boolean reqResp, String appName,
                              String consumerName) throws ECSException {
    Event event = new Event();
    event.setEventProperty(EAIConsumerEventListener.CONSUMER_NAME_FIELD_NAME,
                           consumerName);
    event.setEventProperty(EAIConsumerEventListener.MESSAGE_TYPE_FIELD_NAME,
                           "GENERIC_OBJECT_INPUT");
    event.setEventProperty(EAIConsumerEventListener.GENERIC_OBJECT_FIELD_NAME, payload);
    return publish(event, reqResp, appName);
  }

  public Serializable publish(Document payload, boolean reqResp, String appName)
      throws ECSException {
    Event event = new Event();
    event.setEventProperty(EAIConsumerEventListener.MESSAGE_TYPE_FIELD_NAME,
                           "JDOM_XML_DOC_INPUT");
    event.setEventProperty(EAIConsumerEventListener.JDOM_XMLDOC_FIELD_NAME, payload);
    return publish(event, reqResp, appName);
  }

  /**
   * Used only to show the payload in error and trace messages. Any marker other than the two XML
   * ones reads the generic object field. The three public publish methods always set the marker
   * before this is called.
   */
  private Object getMessagePayload(Event event) {
    String msgType = (String)event.getEventProperty(EAIConsumerEventListener.
        MESSAGE_TYPE_FIELD_NAME);
    if(msgType.equals("STRING_XML_DOC_INPUT"))
      {
      return event.getEventProperty(EAIConsumerEventListener.STRING_XMLDOC_FIELD_NAME);
      }
    else if(msgType.equals("JDOM_XML_DOC_INPUT"))
      {
      return event.getEventProperty(EAIConsumerEventListener.JDOM_XMLDOC_FIELD_NAME);
      }
    else
      {
      return event.getEventProperty(EAIConsumerEventListener.
                                    GENERIC_OBJECT_FIELD_NAME);
      }
  }

  private Serializable publish(Event event, boolean reqResp, String appName)
      throws ECSException {
    // Only request/response calls are limited. Asynchronous publishes are never counted and never
    // rejected.
    if(_maxPendingRequests > 0 && reqResp &&
       _numPendingRequests >= _maxPendingRequests)
      {
      throw new ECSException("ECS_EAI_EXCE", "Exceding the maximum number of pending " +
                             "incoming requests. Reject request {0}",
                             new Object[]{getMessagePayload(event)});
      }
    EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
    Serializable SSOToken = mgr.getSecurityHandle();
    Serializable retValue = null;
    Event retEvent = null;
    String eventMsgId = GUID.getRandomGuidAsStringForInsert();
    try
      {
      event.setEventProperty(Event.SECURITY_SSO_TOKEN, SSOToken);
      event.setEventProperty(EAIConsumerEventListener.APPLICATION_NAME_FIELD_NAME,
                             appName);
      // The long timeout is narrowed to an int Integer. The send time is added only for a positive
      // timeout, so a configured "0" gives Timeout 0 with no send time.
      event.setEventProperty(EAIService.TIMEOUT, new Integer((int)_timeout));
      if(_timeout > 0)
        {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        event.setEventProperty(EAIService.MSG_SEND_DATE_TIME, cal.getTime());
        }

      MessagingService messagingService = AEFServiceFactory.getMessagingService();
      if(reqResp)
        {
        synchronized(EAIService.class)
          {
          // The count goes up before the blocking call and comes down in the finally block, so it
          // is released whether the reply arrives or the call throws.
          _numPendingRequests++;
          }

        if(ECSLogger.isDebugEnabled())
          {
          ECSLogger.trace("Number of pending request: " + _numPendingRequests +
                          " Put the following message into the internal queue for synchronous processing:\neventId:\n" +
                          eventMsgId + "\nmessage:\n" + getMessagePayload(event));
          }
        try
          {
          retEvent = messagingService.publishAndReturn(new PublishInfo(
              EAIConsumerEventListener.JMS_TOPIC_NAME), event);
          }
        catch(Exception e)
          {
          // The catch runs before the finally block, so the reported count still includes this
          // request. Because this catch takes every Exception, a messaging failure here becomes
          // ECS_EAI_NO_RESPONSE rather than ECS_AEF_ERROR.
          throw new ECSException("ECS_EAI_NO_RESPONSE",
                                 "No response received. Number of synchronous EAI incoming request pending {0}.\n" +
                                 "Incoming request {1}", e,
                                 new Object[]{Integer.toString(_numPendingRequests),
                                 getMessagePayload(event)});
          }
        finally
          {
          synchronized(EAIService.class)
            {
            _numPendingRequests--;
            }
          }

        Object replyToObject = null;
        // The reply is taken from the reply-to property, then from an "exception" property. A
        // missing reply event or both properties being empty gives the string "No return value".
        if(retEvent != null)
          {
          replyToObject = retEvent.getEventProperty(Event.REPLY_TO_OBJECT);
          if(replyToObject == null)
            replyToObject = retEvent.getEventProperty("exception");
        }

        if(replyToObject == null)
          {
          replyToObject = new String("No return value");
          }
        retValue = (Serializable)replyToObject;
        }
      else
        {
        // Asynchronous publishes use a different topic from synchronous ones, and they return
        // null.
        messagingService.publish(new PublishInfo(EAIConsumerEventListener.
            ASYNC_JMS_TOPIC_NAME), event);
        if(ECSLogger.isDebugEnabled())
          {
          ECSLogger.trace(
              "Put the following message into the internal queue for asynchronous processing:\n" +
              getMessagePayload(event));
          }
        }
      return retValue;
      }
    catch(AEFCatchableException e)
      {
      throw new ECSException("ECS_AEF_ERROR", "AEF error in ECS ", e);
      }
  }

  // register EAI Event Definition
  public static void addServiceEventDefinitions() {
    // The definition holds two fields, the reply object and the related message ID, whose types
    // are recorded as class names. It is registered under EAI_EVENT_DEFINITION_ID.
    EventDefinition eventDefinition = new EventDefinition(EVENT_ID, EVENT_DISPLAY_NAME,
        EVENT_TYPE);
    EventField replyToEventField = new EventField(REPLYTO_FIELD_NAME,
        REPLYTO_FIELD_DISPLAY_NAME, REPLYTO_FIELD_TYPE);
    eventDefinition.addEventField(replyToEventField);
    EventField messageIdField = new EventField(MESSAGE_ID_FIELD_NAME,
        MESSAGE_ID_FIELD_DISPLAY_NAME, MESSAGE_ID_FIELD_TYPE);
    eventDefinition.addEventField(messageIdField);
    EventDefinitionManager.registerEventDefinition(EAI_EVENT_DEFINITION_ID,
        eventDefinition);
  }

  public static boolean isRequestTimeout(String msgId) {
    // A message ID counts as timed out when it is not a key in _sentEvent.
    return !_sentEvent.containsKey(msgId);
  }

  /**
   * As a static synchronized method it locks EAIService.class, the same monitor that publish uses
   * around its counter updates.
   */
  public static synchronized void decreaseNumPendingRequests() {
    _numPendingRequests--;
  }

}

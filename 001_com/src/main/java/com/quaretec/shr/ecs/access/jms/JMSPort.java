/*
 * Sends service calls as JMS messages to a topic or queue and, for request-response calls, waits
 * for a matching reply. initHandle runs setup, which opens the connection for the configured
 * server and checks that the destination and reply destination exist. makeConstructorCall supplies
 * a sender entity, which a stateful port caches in _jmsEntity. makeCall builds a message from the
 * call, sends it, waits for a reply if one is expected, and turns it into a Parameter. A failed
 * sender lookup or a failed call sets _needReinitConnection, so the next getSender rebuilds the
 * shared connection first.
 */
package com.quaretec.shr.ecs.access.jms;

import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.util.JMSConnection;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.access.ECSLogger;
import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.exceptions.ECSException;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.ecs.exceptions.ExternalError;
import com.quaretec.shr.ecs.registration.DurableSubscriptionInfo;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.TextMessage;
import javax.jms.TopicPublisher;
import javax.jms.TopicSubscriber;

public class JMSPort extends Port {
  
  private static ILoggerCategory _log = LoggerFactory.getInstance(JMSPort.class);
  /**
   * Sender entity reused across calls only when the port is stateful; it is cleared whenever it is
   * closed after a failed call, in makeCall's finally block, or by cleanup.
   */
  private JMSEntity _jmsEntity = null;
  /**
   * Set after a failed sender lookup or a failed call; the next getSender reinitializes the server
   * connection once and then clears it.
   */
  private boolean _needReinitConnection = false;
  
  public JMSPort() {}

  /**
   * The constructors without a type argument pass the fixed type 4 to Port; the others pass on the
   * caller's type.
   */
  public JMSPort(ServiceURI uri, Properties properties) {
    super(uri, 4, properties);
  }

  public JMSPort(ServiceURI uri, String properties) {
    super(uri, 4, properties);
  }

  public JMSPort(ServiceURI uri, int type, Properties properties) {
    super(uri, type, properties);
  }

  public JMSPort(ServiceURI uri, int type, String properties) {
    super(uri, type, properties);
  }

  /**
   * Setup must run after the superclass has stored the handle, because it reads destinationName,
   * jmsServer and the other settings from that handle.
   */
  public void initHandle(Object handleParm) {
    super.initHandle(handleParm);
    setup();
  }

  /**
   * Always true here, so every path below uses topics; returning false switches connection setup,
   * destination lookup and send/receive to queues.
   */
  protected boolean isPublishSubscribe(){
    return true;
  }
  
  /**
   * Looks up the topic or queue with the given name and fails if the
   * destination cannot be found.
   */
  private void createTopic(JMSConnection jmsConnection, String topicURI, boolean isPubSub) throws Exception {
    Object[] securityInfo = jmsConnection.getJndiSecurityInfo();
    boolean isSecured = securityInfo != null && securityInfo[0] != null;
    Destination dest = null;
 
    // Only looks the destination up by name; a null result becomes an ECSException, which setup
    // logs.
    if (isPubSub) {
      dest = jmsConnection.getTopic(topicURI);
    }
    else {
      dest = jmsConnection.getQueue(topicURI);
    }
    if (dest == null) {
      throw new ECSException("EXP_ECS_JMS_PORT_INVAILD_JMS_DESTINATION", "Cannot find the desired JMS destination {0}",new String[] {topicURI});
    }
  }

  private void setup() {
    String topicURI = getHandle().get("destinationName");
    // Without a destinationName, setup does nothing.
    if (topicURI == null) {
      return;
    }
    boolean isPubSub = isPublishSubscribe();

    try {
      JMSHandle handle = (JMSHandle)getHandle();
      DurableSubscriptionInfo durableSubscriptionNeed  = handle.getDurableSubscriptionInfo();
      String jmsListener = handle.get("listener");
      Object[] connectorSecurityInfo = getLoginInfo();
      String clientId = null;
      // A durable subscription requires a listener name, and its client ID is passed to the
      // connection; otherwise the client ID stays null.
      if(durableSubscriptionNeed != null ) {
        if(jmsListener == null) {
          throw new EEWSRuntimeException("EXP_ECS_MISSING_JMS_LISTENER_NAME","The JMS listener name is missed with durable subscription in ECS service {0}.", new Object[] {getServiceId()});
        }
        clientId = durableSubscriptionNeed.getClientID();
      }
      JMSConnection jmsConnection = JMSUtil.getJMSConnection(handle.get("jmsServer"), getServiceId(), clientId, isPubSub, connectorSecurityInfo);

      // create_destination defaults to true; Boolean.valueOf gives true only for "true" in any
      // letter case, so "yes" or "1" turns the destination check off.
      String createDestStr = getHandle().get("create_destination");
      boolean createDest = true;
      if (createDestStr != null) {
        createDest = Boolean.valueOf(createDestStr).booleanValue();
      }
      if (createDest) {
        createTopic(jmsConnection, topicURI, isPubSub);
        String replyToTopicURI = handle.getReplyToDestination();
        if (replyToTopicURI != null) {
          createTopic(jmsConnection, replyToTopicURI, isPubSub);
        }
      }
    }
    catch (Exception e) {
      ECSException ex = new ECSException("EXP_ECS_JMS_PORT_INIT_ERROR",
        "Cannot setup JMS port", e);
      (LoggerFactory.getInstance(getClass())).error(ex);
    }
  }

  protected Object makeConstructorCall(Call call) {
    // A stateful port reuses one sender until a failure or cleanup clears it; a stateless port
    // gets a new sender, which makeCall closes afterwards.
    if (isStateful()) {
      if (_jmsEntity == null) {
        _jmsEntity = getSender();
      }

      return _jmsEntity;
    }
    else {
      return getSender();
    }
  }

  private void reinitJMSConnection() {
    JMSHandle handle = (JMSHandle)getHandle();
    DurableSubscriptionInfo durableSubscriptionNeed  = handle.getDurableSubscriptionInfo();
    boolean isPubSub = isPublishSubscribe();
    String jmsListener = handle.get("listener");
    String clientId = null;
    // Derives the client ID in the same way as setup; a durable subscription without a listener
    // throws here, outside the try, so the exception reaches getSender's caller and the reinit
    // flag stays set.
    if(durableSubscriptionNeed != null ) {
      if(jmsListener == null) {
        throw new EEWSRuntimeException("EXP_ECS_MISSING_JMS_LISTENER_NAME", "The JMS listener name is missed with durable subscription in ECS service {0}.", new Object[] {getServiceId()});
      }
      clientId = durableSubscriptionNeed.getClientID();
    }
    
    try {
      Object[] connectorSecurityInfo = getLoginInfo();
      String connectionHandle = handle.get("jmsServer");
      JMSUtil.reinitConnection(connectionHandle, getServiceId(), clientId, isPubSub, connectorSecurityInfo);
    }
    catch (Exception e) {
      ECSException ex = new ECSException("EXP_ECS_JMS_PORT_RESET_ERROR",
        "Cannot resetup JMS port", e);
      ECSLogger.errorLog(ex);
    }
  }

  private JMSEntity getSender() {
    // Checked again under the port's lock so that concurrent callers reinitialize the shared
    // connection only once.
    if (_needReinitConnection) {
      synchronized (this) {
        if (_needReinitConnection) {
          reinitJMSConnection();
          _needReinitConnection = false;
        }
      }
    }

    JMSEntity jmsEntity = null;

    try {
      String publishTopicURI = handle
        .get("destinationName");
      boolean isPubSub = isPublishSubscribe();
      // Opens the send-side entity for destinationName, with no selector; topics and queues use
      // different kind arguments.
      jmsEntity = JMSUtil.getJMSEntity(getHandle().get("jmsServer"), getServiceId(),
        isPubSub ? 2 : 0, publishTopicURI, null,
        1, false);
    }
    catch (Exception e) {
      ECSException ex = new ECSException("EXP_ECS_JMS_PORT_SET_SENDER_ERROR",
        "Error on get JMS sender for destination {0} on JMS server {1} on ECS service {2}",
        e, new Object[] {handle.get("destinationName"),getHandle().get("jmsServer"), getServiceId()});
      ECSLogger.errorLog(ex);
      this._needReinitConnection = true;
    }

    return jmsEntity;
  }

  /**
   * The timeout argument is not used; the reply wait comes from the replyTimeout handle property.
   */
  protected Parameter makeCall(Call call, Object instance, long timeout) {
    return makeCall(call, instance);
  }
  
  /**
   * Builds a one-element JMS message selector; for the id "abc" the filter is JMSCorrelationID =
   * 'abc'.
   */
  private String[] createCorrelationIdFilter(String correlationId){
    String[] filter = new String[1];
    StringBuffer buffer = new StringBuffer("JMSCorrelationID = '");
    buffer.append(correlationId);
    buffer.append("'");
    filter[0] = buffer.toString();
    return filter;
  }
  
  protected Parameter makeCall(Call call, Object instance) {
    JMSEntity jmsEntity = (JMSEntity) instance;
    String messageType = handle.get("messageType");
    JMSEntity replyJMSEntity = null;
    boolean hasException = false;
    String serviceName = getService().getURI().getURI();
    boolean msgIdAsCorrelationId = false;
    // msgIdAsCorrelationId stays false when the property is absent.
    Boolean msgIdAsCorrelationIdProp = handle.getBooleanProperty("msgIdAsCorrelationId");
    if(msgIdAsCorrelationIdProp != null) {
      msgIdAsCorrelationId = msgIdAsCorrelationIdProp.booleanValue();
    }
    try {
      if (jmsEntity == null) {
        throw new ECSException("ERROR_ECS_JMS_GETTING_SENDER", 
                               "Error on get the JMS sender on ECS service {0}.",
                               new Object[] {getServiceId()});
      }
      boolean isPubSub = isPublishSubscribe();
      Message message = JMSMessageUtil.call2messageForPort(messageType, call, jmsEntity.getSession());
      ((JMSHandle)handle).setMessageProperties(message);
      String replyToDestName = ((JMSHandle)handle).getReplyToDestination();
      String[] filter = null;
      // With a reply destination and the flag off, a new GUID is set as the correlation ID before
      // sending, and the reply side is filtered on it, so only the matching reply is picked up.
      if (replyToDestName != null && !msgIdAsCorrelationId) {
        message.setJMSCorrelationID(new GUID().toString());
        filter = createCorrelationIdFilter(message.getJMSCorrelationID());
      }
      // The reply entity is opened before sending because the message's JMSReplyTo is taken from
      // its subscriber or receiver; filter is still null here when the message ID is to be used
      // instead.
      if (call.getReqResp()) {
        replyJMSEntity = JMSUtil.getJMSEntity(getHandle().get("jmsServer"), getServiceId(), 
                                              isPubSub ? 3 : 1, replyToDestName, filter, 1, false);
      }

      String replyTimeoutStr = getHandle().get("replyTimeout");
      // Defaults to 30000 ms; a value of "5000" waits at most five seconds, and a non-numeric
      // value throws NumberFormatException, which ends in the generic error result.
      long replyTimeout = replyTimeoutStr == null ? 30000L :
      Long.parseLong(replyTimeoutStr);
      Message responseMessage = null;
      ECSLogger.printStartingMsg(serviceName, call);
      if (isPubSub) {
        TopicSubscriber topicSubscriber = null;
        if (replyJMSEntity != null) {
          topicSubscriber = replyJMSEntity.getSubscriber();
          message.setJMSReplyTo(topicSubscriber.getTopic());
        }
        TopicPublisher topicProducer = jmsEntity
          .getPublisher();
        topicProducer.publish(message);
        // The JMS message ID is assigned only when the message is published, so the selector on it
        // can be built, and the subscriber reset, only after sending.
        if(call.getReqResp() && replyToDestName != null && msgIdAsCorrelationId){
          filter = createCorrelationIdFilter(message.getJMSMessageID());
          replyJMSEntity.resetSubscriber(null, filter[0]);
          topicSubscriber = replyJMSEntity.getSubscriber();
        }
        if (replyJMSEntity != null) {
          responseMessage = topicSubscriber.receive(replyTimeout);
        }
      }
      else {
        QueueReceiver queueReceiver = null;
        if (replyJMSEntity != null) {
          queueReceiver = replyJMSEntity.getReceiver();
          message.setJMSReplyTo(queueReceiver.getQueue());
        }
        
        QueueSender queueSender = jmsEntity.getSender();
        queueSender.send(message);
        // As in the topic case, the receiver is rebuilt with a selector on the message ID that
        // send has just assigned.
        if(call.getReqResp() && replyToDestName != null && msgIdAsCorrelationId){
          filter = createCorrelationIdFilter(message.getJMSMessageID());
          replyJMSEntity.resetReceiver(filter[0]);
          queueReceiver = replyJMSEntity.getReceiver(); 
        }
        if (replyJMSEntity != null) {
          responseMessage = queueReceiver.receive(replyTimeout);
        }
      }
      if (call.getReqResp()) {
        // No reply within the timeout gives ExternalError(2); any exception in this block gives
        // ExternalError(3).
        if (responseMessage == null) {
          ECSLogger.printEndingMsg(serviceName, call, null);
          return new Parameter(new ExternalError(2));
        }
        else {
          Object returnVal = null;
          // Object, text and bytes payloads are unwrapped; any other message type is rejected with
          // an exception.
          if (responseMessage instanceof ObjectMessage) {
            returnVal = ((ObjectMessage) responseMessage).getObject();
          }
          else if (responseMessage instanceof TextMessage) {
            returnVal = ((TextMessage) responseMessage).getText();
          }
          else if (responseMessage instanceof BytesMessage) {
            returnVal = JMSMessageUtil.readBytesPayload((BytesMessage)responseMessage);
          }
          else {
            throw new ECSException("ECS_JMS_UNSUPPORTED_RESP_MES_TYPE", "The message type {0} is not support as the response message type.", new Object[] {responseMessage.getClass().getName()});
          }
          ECSLogger.printEndingMsg(serviceName, call, returnVal);
          return new Parameter(returnVal);
        }
      }
      else {
        // One-way calls return a Parameter holding null right after sending.
        return new Parameter(null);
      }
    }
    catch (Exception e) {
      (LoggerFactory.getInstance(getClass())).error("LOG_JMS_PORT_ERROR",
        "Error occured in JMS port", e);
      hasException = true;
      // Drops the cached sender and marks the connection, so the next getSender rebuilds the
      // connection before opening a new sender.
      if (_jmsEntity != null) {
        try {
          _jmsEntity.close();
        }
        catch (Exception je) {
          (LoggerFactory.getInstance(getClass()))
            .error("LOG_JMS_PORT_CANNOT_CLOSE",
              "Cannot close JMS sessions", je);
        }
        this._jmsEntity = null;
      }
      this._needReinitConnection = true;

      return new Parameter(new ExternalError(3, e));
    }
    finally {
      try {
        try {
          // The reply entity belongs to this call only and is closed whenever one was opened.
          if (replyJMSEntity != null) {
            replyJMSEntity.close();
          }
        }
        catch (Exception e) {
          (LoggerFactory.getInstance(getClass()))
            .error("LOG_JMS_PORT_CANNOT_CLOSE",
              "Cannot close JMS sessions", e);
        }
        finally {
          // The send entity is closed after every stateless call and after any failure, so a
          // stateful port keeps its sender open only while calls succeed.
          if (hasException || !isStateful()) {
            try {
              jmsEntity.close();
            }
            catch (Exception je) {
              (LoggerFactory.getInstance(getClass()))
                .error("LOG_JMS_PORT_CANNOT_CLOSE",
                  "Cannot close JMS sessions", je);
            }
            this._jmsEntity = null;
          }
        }
      }
      catch (Exception e) {
        (LoggerFactory.getInstance(getClass())).error(
          "LOG_JMS_PORT_CANNOT_CLOSE", "Cannot close JMS sessions", e);
      }
    }
  }

  /**
   * Closes the cached stateful sender; errors from close are ignored.
   */
  public void cleanup() {
    try {
      if (_jmsEntity != null) {
        _jmsEntity.close();
        _jmsEntity = null;
      }
    }
    catch (Exception e) {
    }
  }
  
}

/*
 * Receives inbound JMS messages as a message-driven bean and reads credentials, application name,
 * payload type, consumer name and the request-response flag from the message's string properties.
 * It extracts the body according to the message type configured on the service, then passes
 * everything to EAIImportUtil.invokeRemoteMethod. The result, or an EpiException wrapping any
 * failure, is sent to the message's JMSReplyTo destination when the call is request-response and a
 * ServiceURI was found in the bean's JNDI environment. onMessage sets _serviceURI first, because
 * getPayload, getMessageType and sendProxyResponseBackToTopic all use it to look up the service's
 * JMSHandle. Every Throwable raised in onMessage's body is caught and logged, not rethrown.
 */
package com.quaretec.shr.ecs.access.jms;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.util.JMSConnection;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.ecs.access.eai.EAIImportUtil;
import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.util.ECSIdGenerator;
import com.quaretec.shr.ecs.exceptions.ECSException;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.ui.login.PasswordInvalidException;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Serves as both the container lifecycle bean and the JMS MessageListener; ejbCreate and ejbRemove
 * hold no logic.
 */
public class EAIJMSListener implements MessageListener, MessageDrivenBean {

  /**
   * Context the container supplies through setMessageDrivenContext.
   */
  private MessageDrivenContext mdbCtx;
  /**
   * Service URI for the message being handled, overwritten at the start of each onMessage; an
   * empty string means none was configured, and it is the key for every service and JMSHandle
   * lookup in this class.
   */
  private String _serviceURI;

  private static final String[] PAYLOAD_TYPES
      = new String[] {
    "STRING_XML_PAYLOAD", "JDOM_XML_PAYLOAD", "GENERIC_OBJECT_PAYLOAD"};

  public void setMessageDrivenContext(MessageDrivenContext context) {
    this.mdbCtx = context;
  }

  public void ejbCreate() {
  }

  public void ejbRemove() {
  }

  public void onMessage(Message message) {

    // Holds either the remote call's result or the EpiException built from its failure; whichever
    // it is becomes the reply body.
    Serializable returnValue = null;
    // Starts as true, so a failure before REQUEST_RESP has been read is still answered with an
    // error reply.
    boolean reqResp = true;
    try {

      try {
        if (EAIFrameWorkLogger.isDebugEnabled()) {
          EAIFrameWorkLogger.trace("Received JMS message "
              + message.getJMSMessageID() + " from an external world.");
        }

        // Must come before getPayload, since getMessageType finds the configured message type
        // through this URI.
        _serviceURI = getServiceURI();
        String userName = message.getStringProperty("USER_NAME");
        String password = message.getStringProperty("PASSWORD");
        String appName = message.getStringProperty("APP_NAME");
        String payloadType = message.getStringProperty("PAYLOAD_TYPE");
        String ssoToken = message.getStringProperty("SSO_TOKEN");
        reqResp = EAIImportUtil.getReqResp(
            message.getStringProperty("REQUEST_RESP"));
        String consumerName = message.getStringProperty("CONSUMER_NAME");

        Object payload = getPayload(message);

        // A missing PASSWORD property becomes an empty char array instead of failing on
        // toCharArray below.
        if (password == null) {
          password = "";
        }
        // Each message gets a freshly generated session id; the password travels as a char array.
        returnValue = EAIImportUtil.invokeRemoteMethod(
            appName,
            ECSIdGenerator.generateSessionId(),
            payloadType,
            payload,
            userName,
            password.toCharArray(),
            ssoToken,
            consumerName,
            reqResp);

      } catch (Exception jme) {

        // Logs the provider's linked exception separately, because the JMSException wrapping it is
        // logged only through the EpiException below.
        if (jme instanceof JMSException) {
          Exception linkedExp =
              ((JMSException)jme).getLinkedException();
          if (linkedExp != null) {
            LoggerFactory.getInstance(getClass()).error(
                new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION",
                    "Linked exception in JMSException ", linkedExp));
          }
        }
        boolean hasErrorLogged = false;
        // For a nested EEWSRuntimeException whose root cause is an invalid password or an unknown
        // user, only a warning is logged and the error log below is skipped. The exception is
        // still wrapped and returned to the sender.
        if (jme instanceof ECSException) {
          // for ECS nested exception, get the most nested one.
          Throwable t = ((ECSException)jme).findDeepestNestedException();
          if (t instanceof EEWSRuntimeException) {
            Throwable nestedException = ((EEWSRuntimeException)t).getRootException();
            if (nestedException instanceof PasswordInvalidException) {
              LoggerFactory.getInstance(getClass()).warn(
              "EXP_ECS_INVALID_PASSWORD",
              "invalid password",
              SuggestedCategory.ECS);
              hasErrorLogged = true;
            }
            // logging different exceptions in a more detail level
            if (nestedException instanceof UserDoesNotExistException) {
              LoggerFactory.getInstance(getClass()).warn(
              "EXP_ECS_USER_DOES_NOT_EXSIT",
              "user does not exist",
              SuggestedCategory.ECS);
              hasErrorLogged = true;
            }
          }
        }
        // The failure replaces the result, so a request-response caller gets the exception back as
        // its reply.
        returnValue = new EpiException("EXP_ECS_EAI_JMS_LISTENER_ON_MSG",
            "Exception occured in EAIJMSListener.onMessage()", jme);
        if (!hasErrorLogged) {
          EAIFrameWorkLogger.errorLog((EpiException)returnValue);
        }
      }
      try {
        if (reqResp) {
          // Without a ServiceURI the service's JMSHandle cannot be found, so the reply is dropped
          // and only an error is logged.
          if (!_serviceURI.equals("")) {
            sendProxyResponseBackToTopic(message, returnValue,
                message.getJMSReplyTo(), message.getJMSMessageID());
          } else {
            LoggerFactory.getInstance(getClass()).error(
                new EpiException("EXP_ECS_UNABLE_TO_REPLY_EXCEPTION",
                "ServiceURI not set and hence unable to reply to message "));
          }
        } else {
          if (EAIFrameWorkLogger.isDebugEnabled()) {
            EAIFrameWorkLogger.trace("Finish consuming "
              + "external JMS message: " + message.getJMSMessageID());
          }
        }
      } catch (Exception jme) {
        EAIFrameWorkLogger.errorLog(
        new EpiException("EXP_ECS_EAI_JMS_LISTENER_ON_MSG",
        "Exception occured in EAIJMSListener.onMessage()", jme));
      }
    } catch (Throwable t) {
      if (t instanceof JMSException) {
        Exception linkedExp =
                ((JMSException)t).getLinkedException();
        if (linkedExp != null) {
          LoggerFactory.getInstance(getClass()).error(
              new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION",
                  "Linked exception in JMSException ", linkedExp));
        }
      }
      EAIFrameWorkLogger.errorLog(
        new EpiException("EXP_ECS_EAI_JMS_LISTENER_ON_MSG",
        "Exception occured in EAIJMSListener.onMessage()", t));
    }
  }

  /**
   * Retrieve message  payload
   */
  private Object getPayload(Message message)
      throws JMSException {
    Object payload = null;
    // The branch is chosen by the service's configured type, not by the message's own class. If
    // the configured type is javax.jms.TextMessage and an ObjectMessage arrives, the cast throws
    // ClassCastException, which becomes an EEWSRuntimeException that names the actual class and
    // the expected type.
    String messageType = getMessageType();

    if (messageType.equals(JMSAccess.MESSAGE_TYPES[JMSAccess.OBJECT_MESSAGE])) {
      try {
        payload = ((ObjectMessage)message).getObject();
      } catch (ClassCastException e) {
        throw new EEWSRuntimeException("EXP_ECS_EAI_JMS_UNSUPPORT_MSG_TYPE",
            "Unsupported message type {0}. Only {1} can be support in ECS service {2}.",
            e, new Object[] {
            message.getClass().getName(),
            JMSAccess.MESSAGE_TYPES[JMSAccess.OBJECT_MESSAGE],
            _serviceURI});
      }
    } else if (messageType.equals(JMSAccess.MESSAGE_TYPES[JMSAccess.
        TEXT_MESSAGE])) {
      try {
        payload = ((TextMessage)message).getText();
      } catch (ClassCastException e) {
        throw new EEWSRuntimeException("EXP_ECS_EAI_JMS_UNSUPPORT_MSG_TYPE",
            "Unsupported message type {0}. Only {1} can be support in ECS service {2}.",
            e, new Object[] {
            message.getClass().getName(),
            JMSAccess.MESSAGE_TYPES[JMSAccess.TEXT_MESSAGE],
            _serviceURI});
      }
    } else if (messageType.equals(JMSAccess.MESSAGE_TYPES[JMSAccess.
        BYTES_MESSAGE])) {
      try {
        payload = JMSMessageUtil.readBytesPayload((BytesMessage)message);
      } catch (ClassCastException e) {
        throw new EEWSRuntimeException("EXP_ECS_EAI_JMS_UNSUPPORT_MSG_TYPE",
            "Unsupported message type {0}. Only {1} can be support in ECS service {2}.",
            e, new Object[] {
            message.getClass().getName(),
            JMSAccess.MESSAGE_TYPES[JMSAccess.BYTES_MESSAGE],
            _serviceURI});
      }
    } else {
      // Any other configured type, including javax.jms.MapMessage, is rejected with no cause
      // attached.
      throw new EEWSRuntimeException("EXP_ECS_EAI_JMS_UNSUPPORT_MSG_TYPE",
          "Unsupported message type {0}. Only {1} can be support in ECS service {2}.",
          new Object[] {
          message.getClass().getName(), getMessageType(),
          _serviceURI});
    }
    return payload;
  }

  /**
   * Builds a reply in the same configured message type as the request and sends it on a fresh
   * non-transacted, auto-acknowledge session, which is closed in a finally block whether or not
   * the send succeeds. Returns without sending when the request carries no reply-to destination.
   */
  private void sendProxyResponseBackToTopic(Message message,
      Serializable response, Destination dest, String messageId)
      throws javax.jms.JMSException,
      AEFCatchableException{

    if (dest == null) {
      return;
    }

    // Change this to retrieve during initialize
    Port port = ServiceFactory.getService(_serviceURI).getNativePort();
    JMSHandle handle = (JMSHandle)port.getHandle();

    // A WebLogic DestinationImpl is a generic class, so WLWorkAround decides whether it is a topic
    // instead of the instanceof test.
    boolean isPubSub = dest instanceof Topic;
    if (dest.getClass().getName().equals("weblogic.jms.common.DestinationImpl")) {
      isPubSub = WLWorkAround.isPubSub(dest);
    }


    // Defaults to false. When true, the reply's correlation id is the request's message id;
    // otherwise the request's own correlation id is copied.
    boolean msgIdAsCorrelationId = false;

    // the property may be absent; the default is then used
    Boolean msgIdAsCorrelationIdProp = handle.
        getBooleanProperty(JMSHandle.MSG_ID_AS_CORRELATION_ID);

    if (msgIdAsCorrelationIdProp != null) {
      msgIdAsCorrelationId = msgIdAsCorrelationIdProp.booleanValue();
    }

    // The connection is chosen by a server name built from the handle's jmsServer setting and the
    // service URI.
    JMSConnection connection = JMSUtil.getJMSServer(
        JMSConnection.generateJmsServerName(
        handle.get(JMSHandle.JMS_SERVER), _serviceURI));

    if (isPubSub) {
      // work around for MQ
      if (message.getClass().getName().startsWith("com.ibm.mq")) {
        MQWorkAround.SetDestPersistent(dest, true);
      }

      TopicSession session = connection.getTopicConnection().
          createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
      try {

      Message messageRet = JMSMessageUtil.createResponseMessage(
          this.getMessageType(), response, session);

      if (msgIdAsCorrelationId) {
        messageRet.setJMSCorrelationID(message.getJMSMessageID());
      } else {
        messageRet.setJMSCorrelationID(message.getJMSCorrelationID());
      }

      // Adds the service's configured vendor properties, delivery mode and priority to the reply.
      handle.setMessageProperties(messageRet);

      TopicPublisher topicPublisher = session.
          createPublisher((javax.jms.Topic)dest);
      topicPublisher.publish(messageRet);

      if (EAIFrameWorkLogger.isDebugEnabled()) {
        EAIFrameWorkLogger.trace("Sending response JMS message of " + messageId + " back to destination: " + topicPublisher.getTopic().getTopicName());
      }
      } finally {
        session.close();
      }
    } else {
      // work around for MQ. make response msg non-persistent
      if (message.getClass().getName().startsWith("com.ibm.jms")) {
        MQWorkAround.SetDestPersistent(dest, false);
      }

      QueueSession session = connection.getQueueConnection().
          createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
      try {

      Message messageRet = JMSMessageUtil.createResponseMessage(
          this.getMessageType(), response, session);

      if (msgIdAsCorrelationId) {
        messageRet.setJMSCorrelationID(message.getJMSMessageID());
      } else {
        messageRet.setJMSCorrelationID(message.getJMSCorrelationID());
      }

      handle.setMessageProperties(messageRet);

      QueueSender queueSender = session.createSender((javax.jms.Queue)dest);
      queueSender.send(messageRet);

      if (EAIFrameWorkLogger.isDebugEnabled()) {
        EAIFrameWorkLogger.trace("Sending response JMS message of " + messageId + " back to destination: " + queueSender.getQueue().getQueueName());
      }
      } finally {
        session.close();
      }
    }
  }

  /**
   * Looks the service up again on each call. Because getPayload and the reply path both use the
   * same _serviceURI, the request and its reply are handled as the same message type.
   */
  private String getMessageType() {
    // Change this to retrieve during initialize
    Port port = ServiceFactory.getService(_serviceURI).getNativePort();
    JMSHandle handle = (JMSHandle)port.getHandle();
    return handle.get(JMSHandle.MESSAGE_TYPE);
  }

  /**
   * Never returns null: a naming failure or a null lookup result both give an empty string, and
   * each is logged as an error.
   */
  private String getServiceURI() {
    String serviceURI = "";
    try {
      InitialContext ic = new InitialContext();
      serviceURI = (String)ic.lookup("java:comp/env/ServiceURI");
    } catch (NamingException e) {
      LoggerFactory.getInstance(getClass()).error(
          new EpiException("EXP_ECS_JMS_NAMING_EXCEPTION",
          "Naming exception in  " + getClass().getName(), e));
    }
    if (serviceURI == null) {
      LoggerFactory.getInstance(getClass()).error(
          new EpiException("EXP_ECS_MDB_CONFIGURATION_EXCEPTION",
          "ServiceURI not set an an <env-entry> in MDB deployment descriptor "));
      serviceURI = "";
    }
    return serviceURI;
  }

}

/*
 * Holds a service's JMS settings in the inherited properties store, keyed by the string constants
 * below. setForService defaults the message type to ObjectMessage. For bridge handles it also
 * derives a topic name from the service URI and attaches a JMSListener to a consumer on that
 * topic. setMessageProperties copies the configured vendor properties, delivery mode and priority
 * onto outgoing messages, and EAIJMSListener calls it for each reply.
 */
package com.quaretec.shr.ecs.access.jms;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.ecs.registration.DurableSubscriptionInfo;
import com.quaretec.shr.ecs.registration.JmsMessageProperty;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.naming.NamingService;

import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Topic;

public class JMSHandle extends Handle {
  public static final String TOPIC_NAME = "destinationName";
  public static final String REPLY_TO_DESTINATION_NAME =
      "replyToDestinationName";
  public static final String LISTENER_NAME = "listener";
  public static final String MESSAGE_TYPE = "messageType";
  public static final String JMS_SERVER = "jmsServer";
  public static final String ACK_MODE = "ackMode";
  public static final String TRANX = "transactional";
  public static final String REPLY_TIMEOUT = "replyTimeout";
  public static final String CREATE_DESTINATION = "create_destination";

  public static final String VENDOR_MESSAGE_PROPERTY =
      "vendor_message_property";
  public static final String JMS_MESSAGE_PROPERTY = "jms_message_property";
  public static final String DURABLE_SUBSCRIPTION = "durable_subscription";

  public static final String NUM_JMS_LISTENERS = "numListeners";
  public static final String MSG_ID_AS_CORRELATION_ID = "msgIdAsCorrelationId";

  /**
   * Vendor properties are stored as a JmsMessageProperty array and are applied by name. The
   * standard map is read only for IS_PERSISTENT_DELIVERY, which must be a Boolean, and PRIORITY,
   * which must be an Integer, or the casts fail. Absent entries leave the message's own settings
   * untouched.
   */
  public void setMessageProperties(Message message) throws JMSException {
    //Set all vendor specific property to the message
    JmsMessageProperty[] messageProperties =
        (JmsMessageProperty[])properties.get(VENDOR_MESSAGE_PROPERTY);
    if (messageProperties != null) {
      for (int i = 0; i < messageProperties.length; i++) {
        String name = messageProperties[i].getPropertyName();
        Object value = messageProperties[i].getPropertyValue();
        message.setObjectProperty(name, value);
      }
    }

    //set all JMS standard message property on to the message.
    Map standardProperties = (Map)properties.get(JMS_MESSAGE_PROPERTY);
    if (standardProperties != null) {
      Object property = standardProperties.get("IS_PERSISTENT_DELIVERY");
      if (property != null) {
        if ( ( (Boolean)property).booleanValue()) {
          message.setJMSDeliveryMode(DeliveryMode.PERSISTENT);
        } else {
          message.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);
        }
      }
      property = standardProperties.get("PRIORITY");
      if (property != null) {
        message.setJMSPriority(((Integer)property).intValue());
      }
    }
  }

  /**
   * Non-bridge handles only receive the default message type. For bridge handles, setForJMSService
   * must run first because the consumer is created for the TOPIC_NAME it stores. Any setup failure
   * is logged with its linked cause and rethrown as an EEWSRuntimeException naming the service
   * URI.
   */
  public void setForService(ServiceURI uri) {
    //for JMS connections, messageType should be specified. The default value is ObjectMessage.
    if (super.get(MESSAGE_TYPE) == null) {
      super.set(MESSAGE_TYPE, JMSAccess.MESSAGE_TYPES[JMSAccess.OBJECT_MESSAGE]);
    }
    if (!isBridgeHandle()) {
      return;
    }
    setForJMSService(uri);
    MessageConsumer msgConsumer;
    try {
      msgConsumer = getMessageConsumer( super.get(TOPIC_NAME));
      JMSListener listener = new JMSListener(ServiceFactory.getService(uri.
          getURI()), super.get(MESSAGE_TYPE), isPublishSubscribe());
      msgConsumer.setMessageListener(listener);
    } catch (Exception ace) {
      if (ace instanceof JMSException) {
        Exception linkedExp =
            ( (JMSException)ace).getLinkedException();
        if (linkedExp != null) {
          LoggerFactory.getInstance(this.getClass()).error(
              new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION",
                  "Linked exception in JMSException ", linkedExp));
        }
      }
      throw new EEWSRuntimeException("EXP_ECS_JMS_CANNOT_SETUP_LISTENER",
                                       "Cannot create JMS listener for service {0}",
                                       ace,
                                       new String[] {uri.getURI()});
    }
  }

  /**
   * Passed to every JMSListener built here; this class always reports publish-subscribe.
   */
  boolean isPublishSubscribe(){
  	return true;
  }
  
  /**
   * Sets the destination name derived from the service URI.
   */
  public void setForJMSService(ServiceURI uri) {

    String jndiName = uri.getURI();

    super.set(TOPIC_NAME, transformJMSName(jndiName) + "_topic");
  }

  /**
   * strip off all characters except letters, digits and underscores
   */
  public String transformJMSName(String jndiName) {
    System.getProperty("epny.appsvr");

    String result = new String();
    // parse through the string

    int newStringIndex = 0;
    for (int i = 0; i < jndiName.length(); i++) {
      char c = jndiName.charAt(i);
      if ( ( (c >= 'A') && (c <= 'Z')) ||
          ( (c >= 'a') && (c <= 'z')) ||
          ( (c >= '0') && (c <= '9')) ||
          (c == '_')) {
        result += c;
      }
    }
    return result;
  }

  /**
   * The consumer comes from the JMSUtil entity registered under the same destination name.
   */
  protected MessageConsumer getMessageConsumer(String destinationName) throws AEFCatchableException,
      JMSException {

    // lookup for the topic
    Topic topic = (Topic) NamingService.JMSlookup(destinationName);
    // 3 selects a topic client entity
    return JMSUtil.getJMSEntity(3, destinationName, null).getMessageConsumer();
  }

  /**
   * A REPLY_TO_DESTINATION entry in the standard JMS property map takes precedence over the
   * replyToDestinationName property; the result is null if neither is set.
   */
  protected String getReplyToDestination() {
    String replyToDestination = null;

    Map jmsProperties = (Map)properties.get(JMS_MESSAGE_PROPERTY);

    if (jmsProperties != null) {
      replyToDestination =
          (String)jmsProperties.get("REPLY_TO_DESTINATION");
    }
    if (replyToDestination == null) {
      replyToDestination =
          properties.getProperty(REPLY_TO_DESTINATION_NAME);
    }
    return replyToDestination;
  }

  /**
   * Returns null when no durable subscription has been stored for this handle.
   */
  public DurableSubscriptionInfo getDurableSubscriptionInfo() {
    DurableSubscriptionInfo info = (DurableSubscriptionInfo)properties.get(DURABLE_SUBSCRIPTION);
    return info;
  }

}

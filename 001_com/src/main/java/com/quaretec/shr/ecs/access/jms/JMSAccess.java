/*
 * Describes JMS access for the ECS layer: service URI "JMSAccess", access type 4, and
 * ObjectMessage as the default messageType property. MESSAGE_TYPES and its index constants are
 * shared with EAIJMSListener and JMSHandle, which compare configured message types against these
 * strings.
 */
package com.quaretec.shr.ecs.access.jms;

import com.quaretec.shr.ecs.access.ECSAccess;
import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;

import java.util.Properties;

public class JMSAccess extends ECSAccess {

  public static String SERVICE_URI = "JMSAccess";

  /**
   * Indexed by the four int constants below, so the array order must stay in step with them.
   */
  public static final String[] MESSAGE_TYPES =
      new String[] {
      "javax.jms.MapMessage",
      "javax.jms.ObjectMessage",
      "javax.jms.TextMessage",
      "javax.jms.BytesMessage"};

  public static final int MAP_MESSAGE = 0;
  public static final int OBJECT_MESSAGE = 1;
  public static final int TEXT_MESSAGE = 2;
  public static final int BYTES_MESSAGE = 3;

  protected ServiceURI getServiceURI() {
    return new ServiceURI(SERVICE_URI);
  }

  protected int getAccessType() {
    return 4;
  }

  protected Properties getAccessProperties() {
    Properties props = new Properties();
    props.setProperty("messageType", MESSAGE_TYPES[OBJECT_MESSAGE]); // default

    return props;
  }

  /**
   * Reads the "destinationName" entry, the same key as JMSHandle.TOPIC_NAME, from the service's
   * handle for protocol type 4, which matches this class's access type.
   */
  public String getJNDITopicName(String uri) {

    Service service = ServiceFactory.getService(uri);
    Handle jmsHandle = service.getHandle(ProtocolType.getType(4));
    return (String)jmsHandle.getValue("destinationName");

  }
}

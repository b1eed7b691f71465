/*
 * Point-to-point form of JMS access, with the service URI name "P2PJMSAccess" and access type 5.
 * getJNDIQueueName looks up the registered service for a URI, takes its handle for protocol type
 * 5, and returns that handle's destinationName value as the queue's JNDI name.
 */
package com.quaretec.shr.ecs.access.jms;

import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;

/**
 * Point-to-point JMS access. Resolves the JNDI queue name configured in a
 * service's point-to-point JMS handle.
 */
public class P2PJMSAccess extends JMSAccess
{
  public static String SERVICE_URI = "P2PJMSAccess";
  
  protected ServiceURI getServiceURI() {
    return new ServiceURI(SERVICE_URI);
  }
  
  protected int getAccessType() {
    return 5;
  }
  
  public String getJNDIQueueName(String uri) {
    Service service = ServiceFactory.getService(uri);
    Handle jmsHandle = service.getHandle(ProtocolType.getType(5));
    String queueJNDI = (String) jmsHandle.getValue("destinationName");
    return queueJNDI;
  }
}

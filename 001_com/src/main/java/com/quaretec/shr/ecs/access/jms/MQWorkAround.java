/*
 * Sets the persistence value -1 on an MQ JMS topic or queue, chosen by the pub/sub flag; a
 * destination of the other kind fails the cast.
 */
package com.quaretec.shr.ecs.access.jms;

import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.MQTopic;

import javax.jms.Destination;
import javax.jms.JMSException;

public class MQWorkAround {
  public static void SetDestPersistent(Destination dest, 
                          boolean isPubSub ) throws JMSException {
        if(isPubSub){
          ((MQTopic)dest).setPersistence(-1);
        } else {
          ((MQQueue)dest).setPersistence(-1);
        }
    }
}

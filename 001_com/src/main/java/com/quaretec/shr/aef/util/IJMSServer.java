package com.quaretec.shr.aef.util;

import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;

/**
 * <p>
 * This interface is used to look up JMS entities such as Queues, Topics and QueueConnectionFactories,
 * TopicConnectionFactories from JMS Servers.
 * <p>
 *
 *
 */


public interface IJMSServer {
    //topic specific lookups
    public TopicConnectionFactory getTopicConnectionFactory(Properties p);
    /**
     * args is the security info used when creating the naming context; the overloads without it
     * pass null.
     */
    public TopicConnectionFactory getTopicConnectionFactory(Properties p,Object[] args);
    public Topic getTopic(String topicName,Properties p);
    public Topic getTopic(String topicName,Properties p,Object[] args);

    //queue specific lookups
    public QueueConnectionFactory getQueueConnectionFactory(Properties p);
    public QueueConnectionFactory getQueueConnectionFactory(Properties p,Object[] args);
    public Queue getQueue(String queueName,Properties p);
    public Queue getQueue(String queueName,Properties p,Object[] args);
}

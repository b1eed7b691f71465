// Stand-in for the BEA WebLogic Server API (weblogic.jms.common), which no registry serves: WebLogic's
// JMS destination, a queue or a topic of a WebLogic JMS server.
package weblogic.jms.common;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Topic;

public class DestinationImpl implements Queue, Topic, java.io.Serializable
{
    private final String name;
    private final boolean queue;

    public DestinationImpl(String name, boolean queue)
    {
        this.name = name;
        this.queue = queue;
    }

    public boolean isQueue()
    {
        return queue;
    }

    public String getQueueName() throws JMSException
    {
        if (!queue)
        {
            throw new JMSException(name + " is a topic");
        }
        return name;
    }

    public String getTopicName() throws JMSException
    {
        if (queue)
        {
            throw new JMSException(name + " is a queue");
        }
        return name;
    }

    public String toString()
    {
        return (queue ? "queue " : "topic ") + name;
    }
}

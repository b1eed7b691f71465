// Stand-in for the BEA WebLogic Server API (weblogic.jms.extensions), which no registry serves: creates
// queues and topics on a WebLogic JMS server. The JMS server is reached through the given
// context; without a WebLogic server the named JMS server cannot be found and a JMSException says so.
package weblogic.jms.extensions;

import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.NamingException;

public class JMSHelper
{
    public static void createPermanentQueueAsync(Context context, String jmsServerName, String queueName, String jndiName) throws JMSException
    {
        create(context, jmsServerName, "queue", queueName, jndiName);
    }

    public static void createPermanentTopicAsync(Context context, String jmsServerName, String topicName, String jndiName) throws JMSException
    {
        create(context, jmsServerName, "topic", topicName, jndiName);
    }

    private static void create(Context context, String jmsServerName, String kind, String name, String jndiName) throws JMSException
    {
        JMSException failure = new JMSException("cannot create " + kind + " " + name + " (" + jndiName
            + "): no WebLogic JMS server " + jmsServerName);
        try
        {
            if (context != null)
            {
                context.lookup("weblogic.management.home.localhome");
            }
        }
        catch (NamingException e)
        {
            failure.setLinkedException(e);
        }
        throw failure;
    }
}

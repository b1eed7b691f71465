// Stand-in for the BEA WebLogic Server API (weblogic.jms), which no registry serves: the factory of
// server session pools that a WebLogic server binds in JNDI for its JMS connections.
package weblogic.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;

public interface ServerSessionPoolFactory
{
    ServerSessionPool getServerSessionPool(Connection connection, int maxSessions, boolean transacted, int acknowledgeMode,
                                           String listenerClassName) throws JMSException;
}

// Stand-in for the JBoss JMX utilities (org.jboss.mx.util), which no registry serves: finds the
// MBean server of the JBoss server this code runs in, the one whose default domain is "jboss".
// Where no JBoss hosts this process, the first call creates that server, as the host would have.
package org.jboss.mx.util;

import java.util.ArrayList;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

public class MBeanServerLocator
{
    public static MBeanServer locateJBoss()
    {
        ArrayList servers = MBeanServerFactory.findMBeanServer(null);
        for (int i = 0; i < servers.size(); i++)
        {
            MBeanServer server = (MBeanServer)servers.get(i);
            if ("jboss".equals(server.getDefaultDomain()))
            {
                return server;
            }
        }
        return MBeanServerFactory.createMBeanServer("jboss");
    }
}

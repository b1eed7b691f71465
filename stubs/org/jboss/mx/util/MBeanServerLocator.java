// Stand-in for the JBoss JMX utilities (org.jboss.mx.util), which no registry serves: finds the
// MBean server of the server this code runs in. The host here is the JVM itself: its MBean server
// is the platform one, the one a JMX client of the JVM (jconsole, a JMX connector) sees.
package org.jboss.mx.util;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

public class MBeanServerLocator
{
    public static MBeanServer locateJBoss()
    {
        return ManagementFactory.getPlatformMBeanServer();
    }
}

// Stand-in for the JBoss JMX remote adaptor (org.jboss.jmx.adaptor.rmi), which no registry
// serves: a remote connection to a JBoss MBean server, bound in JNDI as "jmx/rmi/RMIAdaptor".
package org.jboss.jmx.adaptor.rmi;

import javax.management.MBeanServerConnection;

public interface RMIAdaptor extends MBeanServerConnection
{
}

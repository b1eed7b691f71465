// Stand-in for the IBM WebSphere Application Server admin API (com.ibm.websphere.management), which no
// registry serves: gives the WebSphere server's MBean server.
package com.ibm.websphere.management;

import javax.management.MBeanServer;

public interface MBeanFactory
{
    MBeanServer getMBeanServer();
}

// Stand-in for the BEA WebLogic Server API (weblogic.management), which no registry serves: the home of a
// WebLogic server's management beans, found in JNDI under LOCAL_JNDI_NAME or
// "weblogic.management.adminhome" inside a running WebLogic server.
package weblogic.management;

import javax.management.MBeanServer;

import weblogic.management.configuration.DomainMBean;

public interface MBeanHome
{
    String LOCAL_JNDI_NAME = "weblogic.management.home.localhome";

    MBeanServer getMBeanServer();

    String getDomainName();

    DomainMBean getActiveDomain();

    Object getAdminMBean(String name, String type) throws Exception;

    Object createAdminMBean(String name, String type, String domainName) throws Exception;

    Object getRuntimeMBean(String name, String type) throws Exception;
}

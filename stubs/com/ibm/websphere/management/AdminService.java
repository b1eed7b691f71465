// Stand-in for the IBM WebSphere Application Server admin API (com.ibm.websphere.management), which no
// registry serves: the admin service of the WebSphere server the code runs in.
package com.ibm.websphere.management;

public interface AdminService
{
    MBeanFactory getMBeanFactory();

    String getCellName();

    String getNodeName();

    String getProcessName();
}

// Stand-in for the IBM WebSphere Application Server admin API (com.ibm.websphere.management), which no
// registry serves: a client connection to a WebSphere server's admin service. No member of it is
// called by the project.
package com.ibm.websphere.management;

public interface AdminClient
{
}

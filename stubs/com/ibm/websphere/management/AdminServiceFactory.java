// Stand-in for the IBM WebSphere Application Server admin API (com.ibm.websphere.management), which no
// registry serves: the admin service exists only inside a WebSphere server process, and this
// process is none, so there is no admin service (null), which the callers take as "not running
// in WebSphere".
package com.ibm.websphere.management;

public class AdminServiceFactory
{
    public static AdminService getAdminService()
    {
        return null;
    }
}

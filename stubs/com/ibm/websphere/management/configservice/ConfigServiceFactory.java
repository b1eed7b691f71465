// Stand-in for the IBM WebSphere Application Server admin API (com.ibm.websphere.management.configservice),
// which no registry serves: the local configuration service exists only inside a WebSphere
// process, and this process is none, so there is none (null); the callers then go through a
// ConfigServiceProxy.
package com.ibm.websphere.management.configservice;

public class ConfigServiceFactory
{
    public static ConfigService getConfigService()
    {
        return null;
    }
}

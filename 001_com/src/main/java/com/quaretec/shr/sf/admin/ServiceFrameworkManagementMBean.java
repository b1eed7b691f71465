/*
 * Standard MBean interface for ServiceFrameworkManagement. The monitoring list form invokes its
 * fetchServicesList operation by name.
 */
package com.quaretec.shr.sf.admin;

public interface ServiceFrameworkManagementMBean
{
    public static String MBEAN_NAME                 = "ServiceFrameworkManagement";
    public static String MBEAN_NAME_SF_MANAGEMENT   ="epiphany:name=ServiceFrameworkManagement,type=ServiceFramework";
        
    
    public ServiceInfo[] fetchServicesList();    
}

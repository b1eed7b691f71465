/*
 * Builds the service list that the ServiceFrameworkManagement MBean reports. Each service startup
 * record from the service manager becomes a ServiceInfo with a readable state and its CWS host, if
 * it has one. The manager instance and its startup map are kept in fields and replaced whenever a
 * call reaches them. The method returns an array in every case, and that array is empty when no
 * manager can be obtained.
 */
package com.quaretec.shr.sf.admin;

import com.quaretec.shr.sf.ClusterSingletonManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.startup.EpnyServiceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceFrameworkManagement implements ServiceFrameworkManagementMBean
{
    
    private static ILoggerCategory _log = LoggerFactory.getInstance( ServiceFrameworkManagement.class);
        
    private EpnyServiceManagerServer svcManager      = null;
    private Map                      serviceMap      = null;
    
    public ServiceInfo[] fetchServicesList()
    {
        ServiceInfo serviceInfo      = null;
        List        serviceList      = new ArrayList();
        
        // This is the CWS map from ClusterSingletonManager, read once per call and keyed by
        // service name. Its values are cast to String and used as the active host.
        HashMap     cws              = ClusterSingletonManager.getInstance().getCWSServicesInfo();
        
        try
        {    
            // If getInstance throws, the error is only printed and the field keeps any manager
            // that an earlier call stored.
            svcManager = EpnyServiceManagerServer.getInstance();	
        }
        catch ( Throwable th )
        {
            System.out.println("Exception thrown in svcManager getInstance()");
        }
        if( svcManager != null )
        {
            serviceMap   = svcManager.getServiceStartupInfo();
            Collection serviceCol     = serviceMap.values();
            Iterator iter             = serviceCol.iterator();
            EpnyServiceInfo eInfo;
            String strState;
            while(iter.hasNext())
            {
                // The try is per entry. A failure on one record, such as a value that is not an
                // EpnyServiceInfo, prints its stack trace and drops only that service.
                try
                {
                    eInfo = (EpnyServiceInfo) iter.next();
                    
                    // Maps startup states 1 to 5 to labels. For example, state 3 gives "READY WITH
                    // WARNINGS", while 0 or 6 gives "INVALID_STATUS".
                    switch(eInfo.state)
                    {
                        case 1:
                            strState = "STARTING";
                            break;
                        case 2:
                            strState = "READY";
                            break;
                        case 3:
                            strState = "READY WITH WARNINGS";
                            break;
                        case 4:
                            strState = "FAILED";
                            break;
                        case 5:
                            strState = "STOPPED";
                            break;
                        default:
                            strState = "INVALID_STATUS";
                    }
                    
                    // The CWS flag is whether cws holds the name as a key. The host is that key's
                    // value, or null for a service not in the map.
                    serviceInfo = 
                        new ServiceInfo(eInfo.serviceName, 
                                eInfo.bIsEjb, 
                                eInfo.bIsCritical,
                                strState,
                                cws.containsKey( eInfo.serviceName),
                                ( String) cws.get( eInfo.serviceName));
                    
                    serviceList.add( serviceInfo);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        
        // The array is sized from the list so toArray fills it in place. With no manager, the
        // result has length zero and is not null.
        ServiceInfo[] serviceInfoArr  = new ServiceInfo[serviceList.size()];
        return (ServiceInfo[]) serviceList.toArray( serviceInfoArr);
    }
}

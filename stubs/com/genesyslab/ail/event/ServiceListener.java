// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail.event), which no registry serves:
// told when a service of the interaction layer changes its status.
package com.genesyslab.ail.event;

import com.genesyslab.ail.ServiceStatus;

public interface ServiceListener
{
    void serviceStatusChanged(ServiceStatus.Type serviceType, String serviceName, ServiceStatus.Status serviceStatus);
}

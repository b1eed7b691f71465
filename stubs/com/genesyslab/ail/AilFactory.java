// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// the entry to the interaction layer: places, DNs and interactions by name or ID, the status of
// its services and the listeners of service status changes.
package com.genesyslab.ail;

import java.util.Collection;
import java.util.Map;

import com.genesyslab.ail.event.ServiceListener;

public interface AilFactory
{
    ApplicationInfo getApplicationInfo();

    Place getPlace(String placeName);

    Dn getDn(String dnName);

    Interaction getInteraction(String interactionId);

    /** Service name to ServiceStatus, for all services. */
    Map getServices();

    /** Service name to ServiceStatus, for the services of one type. */
    Map getServices(ServiceStatus.Type type);

    Collection getAgentSummaries();

    /** Adds a listener of the services of a type (all types when null); false if it was there already. */
    boolean addServiceListener(ServiceStatus.Type type, ServiceListener listener);
}

// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail.event), which no registry serves:
// receives the events of a place, its DNs and its interactions.
package com.genesyslab.ail.event;

import java.util.Map;

import com.genesyslab.ail.Place;

public interface PlaceListener
{
    void handlePlaceEvent(PlaceEvent event);

    void handleDnEvent(DnEvent event);

    void handleInteractionEvent(InteractionEvent event);

    void contactChanged(InteractionEvent event);

    void handleUserEvent(String dn, Map data);

    void placeChanged(Place place);

    void dnAdded(String dn);

    void dnRemoved(String dn);

    void deleted();

    void idModified(String id);
}

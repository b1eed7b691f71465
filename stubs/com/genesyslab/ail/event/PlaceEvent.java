// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail.event), which no registry serves:
// an event of a place (its DNs or interactions changed).
package com.genesyslab.ail.event;

import com.genesyslab.ail.Place;

public class PlaceEvent implements java.io.Serializable
{
    private final Place place;

    public PlaceEvent(Place place)
    {
        this.place = place;
    }

    public Place getSource()
    {
        return place;
    }
}

// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// a directory number of a switch. Listeners added here receive its events.
package com.genesyslab.ail;

import java.util.Collection;

import com.genesyslab.ail.exception.RequestFailedException;

public interface AbstractDn extends IdObject
{
    String getName();

    String getCallableNumber();

    Collection getInteractions();

    Switch getSwitch();

    void activate();

    void unactivate();

    void queryStatus();

    void addDnListener(Object listener);

    void removeDnListener(Object listener);
}

// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail.event), which no registry serves:
// told when a telephone function of a DN (do-not-disturb, forwarding) changes.
package com.genesyslab.ail.event;

import com.genesyslab.ail.DnFunction;

public interface DnFunctionListener
{
    void dnFunctionChanged(DnFunction dnFunction);
}

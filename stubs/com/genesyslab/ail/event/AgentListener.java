// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail.event), which no registry serves:
// receives the events of an agent and of the place it works at.
package com.genesyslab.ail.event;

public interface AgentListener extends PlaceListener
{
    void handleAgentEvent(AgentEvent event);
}

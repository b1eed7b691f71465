// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail.event), which no registry serves:
// an event of an agent (its place or login changed).
package com.genesyslab.ail.event;

import com.genesyslab.ail.Agent;

public class AgentEvent implements java.io.Serializable
{
    private final Agent agent;

    public AgentEvent(Agent agent)
    {
        this.agent = agent;
    }

    public Agent getSource()
    {
        return agent;
    }
}

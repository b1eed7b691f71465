// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// an object of the interaction layer with an ID; getObjectType names its kind ("dn", "place",
// "interaction", "agent", "switch").
package com.genesyslab.ail;

public interface IdObject
{
    String getId();

    String getObjectType();
}

// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail.workflow), which no registry serves:
// a workbin interactions can be moved to.
package com.genesyslab.ail.workflow;

public interface Workbin
{
    String getId();
}

// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// an agent: the person logged in at a place with a login ID per DN.
package com.genesyslab.ail;

import java.util.Collection;
import java.util.Map;

public interface Agent extends Person
{
    Collection getDns();

    Place getDefaultPlace();

    Place getPlace();

    Collection getInteractions();

    Collection getLoggedDns();

    Collection getLoginIds();

    Map getLoginIdsBySwitch();

    String getLoginId(Dn dn);

    String getSignature();

    Collection getSkills();

    Collection getAvailableMedia();

    Collection getSupportedMedia();

    Collection getAgentGroups();
}

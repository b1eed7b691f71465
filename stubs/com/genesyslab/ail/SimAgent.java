// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// the agent logged in on a DN of the in-process layer, known by its login ID.
package com.genesyslab.ail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SimAgent implements Agent
{
    private final String loginId;
    private final SimPlace place;
    private final SimDn dn;

    SimAgent(String loginId, SimPlace place, SimDn dn)
    {
        this.loginId = loginId;
        this.place = place;
        this.dn = dn;
    }

    public String getId()
    {
        return loginId;
    }

    public String getObjectType()
    {
        return "agent";
    }

    public boolean isAgent()
    {
        return true;
    }

    public String getEmployeeId()
    {
        return loginId;
    }

    public String getUserName()
    {
        return loginId;
    }

    /** The configuration holds no names for the agents of the stand-in. */
    public String getFirstName()
    {
        return null;
    }

    public String getLastName()
    {
        return null;
    }

    public Map getAnnex()
    {
        return new HashMap();
    }

    public Collection getDns()
    {
        return Collections.singletonList(dn);
    }

    public Collection getLoggedDns()
    {
        return Collections.singletonList(dn);
    }

    public Place getDefaultPlace()
    {
        return place;
    }

    public Place getPlace()
    {
        return place;
    }

    public Collection getInteractions()
    {
        return place.getInteractions();
    }

    public Collection getLoginIds()
    {
        return Collections.singletonList(loginId);
    }

    public Map getLoginIdsBySwitch()
    {
        Map ids = new HashMap();
        ids.put(dn.getSwitch().getName(), loginId);
        return ids;
    }

    /** The login ID on the DN, or null for a DN the agent is not logged in on. */
    public String getLoginId(Dn onDn)
    {
        return onDn == dn ? loginId : null;
    }

    public String getSignature()
    {
        return loginId;
    }

    public Collection getSkills()
    {
        return new ArrayList();
    }

    public Collection getAvailableMedia()
    {
        List media = new ArrayList();
        media.add("voice");
        return media;
    }

    public Collection getSupportedMedia()
    {
        return getAvailableMedia();
    }

    public Collection getAgentGroups()
    {
        return dn.getLoggedQueues();
    }

    public String toString()
    {
        return "Agent " + loginId + " at " + place.getId();
    }
}

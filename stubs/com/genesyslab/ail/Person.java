// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// a person of the configuration.
package com.genesyslab.ail;

import java.util.Map;

public interface Person extends IdObject
{
    boolean isAgent();

    String getEmployeeId();

    String getFirstName();

    String getLastName();

    String getUserName();

    Map getAnnex();
}

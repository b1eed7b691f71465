package com.quaretec.shr.mi.test.ecsservice;

/**
 * Base for MITeamEmail and MITeamTelephone; the identifier is shared by both subtypes.
 */
public class MITeamChannel { 

    /**
     * Set the channel identifier.
     * @param id The channel identifier.
     */
    public void setId(String id) {
        _id = id;
    }

    /**
     * Get the channel identifier.
     * @return The channel identifier.
     */
    public String getId() {
        return _id;
    }

    private String _id;

}

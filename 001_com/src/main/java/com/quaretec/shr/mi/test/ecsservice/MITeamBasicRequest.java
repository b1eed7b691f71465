package com.quaretec.shr.mi.test.ecsservice;

/**
 * One concrete request type held by MITeamSearchRequest; its string is null until set.
 */
public class MITeamBasicRequest extends MITeamRequest {

    public MITeamBasicRequest() {
    }

    /**
     * Set the basic request string.
     */
    public void setBasicRequest(String r) {
        _request = r;
    }

    /**
     * Get the basic request string.
     * @return The basic request string.
     */
    public String getBasicRequest() {
        return _request;
    }

    private String _request;
}

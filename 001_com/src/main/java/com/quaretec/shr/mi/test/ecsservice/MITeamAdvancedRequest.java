package com.quaretec.shr.mi.test.ecsservice;

/**
 * Keeps its own private request string, separate from the field of the same name in
 * MITeamBasicRequest.
 */
public class MITeamAdvancedRequest extends MITeamRequest {

    public MITeamAdvancedRequest() {
    }

    /**
     * Set the advanced search request string.
     */
    public void setAdvancedRequest(String r) {
        _request = r;
    }

    /**
     * Get the advanced search request string.
     * @return The advanced search request string.
     */
    public String getAdvancedRequest() {
        return _request;
    }

    private String _request;
}

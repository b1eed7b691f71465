/*
 * Envelope holding one MITeamRequest subclass instance, set after construction.
 */
package com.quaretec.shr.mi.test.ecsservice;

public class MITeamSearchRequest {

    public MITeamSearchRequest() {
    }

    public void setSearchRequest(MITeamRequest r) {
        _request = r;
    }

    public MITeamRequest getSearchRequest() {
        return _request;
    }

    private MITeamRequest _request;
}

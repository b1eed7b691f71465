package com.quaretec.shr.mi.test.ecsservice;

public class MITeamEmail extends MITeamChannel {

    public MITeamEmail() {
    }

    /**
     * Set the email address.
     */
    public void setEmailAddress(String a) {
        _emailAddress = a;
    }

    /**
     * Get the email address.
     * @return The email address.
     */
    public String getEmailAddress() {
        return _emailAddress;
    }

    /**
     * Null until setEmailAddress is called; the inherited id is set separately.
     */
    private String _emailAddress;
}

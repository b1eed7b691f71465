package com.quaretec.shr.mi.test.ecsservice;

public class MITeamTelephone extends MITeamChannel {

    public MITeamTelephone() {
    }

    /**
     * Set the phone number.
     */
    public void setPhoneNumber(String n) {
        _phoneNumber = n;
    }

    /**
     * Get the phone number.
     * @return The phone number.
     */
    public String getPhoneNumber() {
        return _phoneNumber;
    }

    /**
     * Null until setPhoneNumber is called; the inherited id is set separately.
     */
    private String _phoneNumber;
}

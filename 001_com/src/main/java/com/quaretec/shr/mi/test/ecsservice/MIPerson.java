/*
 * Person record whose id, names and birth date are fixed at construction, plus a settable array of
 * contact channels; team leader and member types extend it.
 */
package com.quaretec.shr.mi.test.ecsservice;

import java.util.Calendar;

public class MIPerson {

    /**
     * Leaves every field null.
     */
    public MIPerson() {
    
    }

    public MIPerson(String id, String firstName, String lastName, Calendar dob) {
        _id = id;
        _first_name = firstName;
        _last_name = lastName;
        _dob = dob;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through getChannels.
     */
    public void setChannels(MITeamChannel[] c) {
        _channels = c;
    }

    public MITeamChannel[] getChannels() {
        return _channels;
    }

    public String getId() {
        return _id;
    }

    public String getFirstName() {
        return _first_name;
    }

    public String getLastName() {
        return _last_name;
    }

    public Calendar getDob() {
        return _dob;
    }
    
    private String _id;
    private String _first_name;
    private String _last_name;
    private Calendar _dob;
    private MITeamChannel[] _channels;
}

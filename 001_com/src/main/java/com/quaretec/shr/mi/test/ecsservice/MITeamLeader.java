/*
 * Team-leader person that passes the shared id, names and birth date to MIPerson and adds a leader
 * id and responsibility, both fixed at construction.
 */
package com.quaretec.shr.mi.test.ecsservice;

import java.util.Calendar;

public class MITeamLeader extends MIPerson {

    public MITeamLeader(String id, String firstName, String lastName, Calendar dob, String leaderId, String responsibility) {
        super(id, firstName, lastName, dob);
        _leaderId = leaderId;
        _responsibility = responsibility;
    }

    public String getLeaderId() {
        return _leaderId;
    }

    public String getResponsibility() {
        return _responsibility;
    }

    private String _leaderId;
    private String _responsibility;
}

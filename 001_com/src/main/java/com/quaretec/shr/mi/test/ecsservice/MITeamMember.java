/*
 * Team-member person that passes the shared id, names and birth date to MIPerson and adds a member
 * id and project, which never change afterwards.
 */
package com.quaretec.shr.mi.test.ecsservice;

import java.util.Calendar;

public class MITeamMember extends MIPerson {

    public MITeamMember(String id, String firstName, String lastName, Calendar dob, String memberId, String project) {
        super(id, firstName, lastName, dob);
        _memberId = memberId;
        _project = project;
    }

    public String getMemberId() {
        return _memberId;
    }

    public String getProject() {
        return _project;
    }

    private String _memberId;
    private String _project;
}

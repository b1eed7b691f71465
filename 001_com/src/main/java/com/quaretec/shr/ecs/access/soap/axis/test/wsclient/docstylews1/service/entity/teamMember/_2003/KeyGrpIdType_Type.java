package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.entity.teamMember._2003;

/**
 * Key Group Team Member
 */
public class KeyGrpIdType_Type implements java.io.Serializable  {
    /**
     * Id
     */
    private java.lang.String teamMemberId;
    /**
     * Id type
     */
    private java.lang.String teamMemberIdType;

    /**
     * Id and id type are separate strings with no checks; either may be null or set without the
     * other.
     */
    public KeyGrpIdType_Type() {
    }

    public java.lang.String getTeamMemberId() {
        return teamMemberId;
    }

    public void setTeamMemberId(java.lang.String teamMemberId) {
        this.teamMemberId = teamMemberId;
    }

    public java.lang.String getTeamMemberIdType() {
        return teamMemberIdType;
    }

    public void setTeamMemberIdType(java.lang.String teamMemberIdType) {
        this.teamMemberIdType = teamMemberIdType;
    }

}

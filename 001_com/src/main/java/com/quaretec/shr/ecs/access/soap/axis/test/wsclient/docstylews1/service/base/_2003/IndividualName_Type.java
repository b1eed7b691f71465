package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.base._2003;

/**
 * Name of a person. STRUCTURED format fills the name parts, FREEFORM the full name.
 */
public class IndividualName_Type implements java.io.Serializable {
    private NameFormat_Enum format;
    private java.lang.String namePrefix;
    private java.lang.String firstName;
    private java.lang.String middleName;
    private java.lang.String lastName;
    private java.lang.String nameSuffix;
    private java.lang.String nickName;
    private java.lang.String fullName;
    private java.lang.String phoneticName;

    public IndividualName_Type() {
    }

    public NameFormat_Enum getFormat() {
        return format;
    }

    public void setFormat(NameFormat_Enum format) {
        this.format = format;
    }

    public java.lang.String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(java.lang.String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public java.lang.String getFirstName() {
        return firstName;
    }

    public void setFirstName(java.lang.String firstName) {
        this.firstName = firstName;
    }

    public java.lang.String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(java.lang.String middleName) {
        this.middleName = middleName;
    }

    public java.lang.String getLastName() {
        return lastName;
    }

    public void setLastName(java.lang.String lastName) {
        this.lastName = lastName;
    }

    public java.lang.String getNameSuffix() {
        return nameSuffix;
    }

    public void setNameSuffix(java.lang.String nameSuffix) {
        this.nameSuffix = nameSuffix;
    }

    public java.lang.String getNickName() {
        return nickName;
    }

    public void setNickName(java.lang.String nickName) {
        this.nickName = nickName;
    }

    public java.lang.String getFullName() {
        return fullName;
    }

    public void setFullName(java.lang.String fullName) {
        this.fullName = fullName;
    }

    public java.lang.String getPhoneticName() {
        return phoneticName;
    }

    public void setPhoneticName(java.lang.String phoneticName) {
        this.phoneticName = phoneticName;
    }
}

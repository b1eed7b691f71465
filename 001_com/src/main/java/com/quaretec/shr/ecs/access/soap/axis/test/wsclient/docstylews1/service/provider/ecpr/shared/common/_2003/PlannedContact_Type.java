/*
 * Holds one planned-contact record as a mutable JavaBean that Apache Axis converts to and from
 * SOAP XML. Each data field is read and written only through its own getter and setter pair. A
 * static TypeDesc, built once when the class loads, maps every data field to an XML element name
 * and schema type. The static getSerializer and getDeserializer methods hand that shared TypeDesc
 * to new Axis bean serializers and deserializers. equals and hashCode cover every data field, and
 * each is synchronized on the instance and guarded by an instance flag against re-entrant calls on
 * the same object.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.provider.ecpr.shared.common._2003;

/**
 * Every data field starts as null and is only changed by its setter, so a partly filled record is
 * normal. Each of the same fields has a matching equals clause, hashCode term and TypeDesc entry,
 * and the four must be kept in step when a field is added, removed or renamed.
 */
public class PlannedContact_Type  implements java.io.Serializable {
    /**
     * Shares the IndividualName_Type type with participatingPartyName and initiatorName, so a
     * single name object could be set into more than one of these fields.
     */
    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.IndividualName_Type assignedTeamMemberName;

    /**
     * A mutable java.util.Calendar held by reference, which TypeDesc maps to xsd:dateTime. The
     * date and the time of day are held separately, since scheduledTime is its own field.
     */
    private java.util.Calendar scheduledDate;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.SummarySolicitationCode_Enum summarySolicitationCode;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.KeyGrpNbr_Type participatingPartyKey;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.InitiatorKey_Type initiatorKey;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.Name_Choice subjectPartyName;

    /**
     * A Boolean wrapper rather than a primitive, so null is a third state meaning no value was set
     * or received. In equals a null here matches only another null, and in hashCode it adds
     * nothing.
     */
    private java.lang.Boolean pastDueIndicator;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.EntityType_Enum subjectPartyEnityType;

    private java.lang.String instructionText;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.StatusCode_Enum statusCode;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication._2003.MethodType_Enum communicationMethodType;

    /**
     * Same declared type as assignedLocationKey. hashCode adds field hashes without weighting them
     * by position, so swapping the values of these two fields leaves the hash unchanged, and only
     * equals tells the two records apart.
     */
    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.teamMember._2003.KeyGrpIdType_Type assignedTeamMemberKey;

    /**
     * An Axis Time value mapped to xsd:time, kept apart from scheduledDate. Callers that need a
     * single point in time must combine the two fields themselves.
     */
    private org.apache.axis.types.Time scheduledTime;

    private java.lang.String plannedContactReasonCode;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication.phone._2003.PhoneNumber_Type paticipatingPartyPhoneNumber;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.teamMember._2003.KeyGrpIdType_Type assignedLocationKey;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.IndividualName_Type participatingPartyName;

    private java.lang.String contactKey;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.IndividualName_Type initiatorName;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.KeyGrpCIS_Type subjectPartyCISKey;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.KeyGrpNbr_Type subjectPartyKey;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.CompanyNumber_Type initiatorCompanyNumber;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.AUNumber_Type assignedAUNumber;

    private java.lang.String reasonText;

    private com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.ContactCode_Enum contactCode;

    /**
     * The public no-argument constructor leaves every field null. The Axis bean deserializer needs
     * such a constructor to create an instance before it fills the fields through the setters.
     */
    public PlannedContact_Type() {
    }

    /**
     * Gets the assignedTeamMemberName value for this PlannedContact_Type.
     * 
     * @return assignedTeamMemberName
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.IndividualName_Type getAssignedTeamMemberName() {
        // Returns the stored reference itself, not a copy, so changes the caller makes to the
        // returned name object show up in this bean and in its later equals and hashCode results.
        return assignedTeamMemberName;
    }


    /**
     * Sets the assignedTeamMemberName value for this PlannedContact_Type.
     * 
     * @param assignedTeamMemberName
     */
    public void setAssignedTeamMemberName(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.IndividualName_Type assignedTeamMemberName) {
        // Stores the caller's reference without copying or checking it. Null is accepted and means
        // the element is absent.
        this.assignedTeamMemberName = assignedTeamMemberName;
    }


    /**
     * Gets the scheduledDate value for this PlannedContact_Type.
     * 
     * @return scheduledDate
     */
    public java.util.Calendar getScheduledDate() {
        // Returns the same Calendar instance that is held here. Calling a mutator such as
        // Calendar.set on it changes this bean, and so changes the results of equals and hashCode.
        return scheduledDate;
    }


    /**
     * Sets the scheduledDate value for this PlannedContact_Type.
     * 
     * @param scheduledDate
     */
    public void setScheduledDate(java.util.Calendar scheduledDate) {
        // Keeps the caller's Calendar by reference. If the caller reuses and changes that Calendar
        // after this call, this bean changes too.
        this.scheduledDate = scheduledDate;
    }


    /**
     * Gets the summarySolicitationCode value for this PlannedContact_Type.
     * 
     * @return summarySolicitationCode
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.SummarySolicitationCode_Enum getSummarySolicitationCode() {
        return summarySolicitationCode;
    }


    /**
     * Sets the summarySolicitationCode value for this PlannedContact_Type.
     * 
     * @param summarySolicitationCode
     */
    public void setSummarySolicitationCode(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.SummarySolicitationCode_Enum summarySolicitationCode) {
        this.summarySolicitationCode = summarySolicitationCode;
    }


    /**
     * Gets the participatingPartyKey value for this PlannedContact_Type.
     * 
     * @return participatingPartyKey
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.KeyGrpNbr_Type getParticipatingPartyKey() {
        return participatingPartyKey;
    }


    /**
     * Sets the participatingPartyKey value for this PlannedContact_Type.
     * 
     * @param participatingPartyKey
     */
    public void setParticipatingPartyKey(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.KeyGrpNbr_Type participatingPartyKey) {
        this.participatingPartyKey = participatingPartyKey;
    }


    /**
     * Gets the initiatorKey value for this PlannedContact_Type.
     * 
     * @return initiatorKey
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.InitiatorKey_Type getInitiatorKey() {
        return initiatorKey;
    }


    /**
     * Sets the initiatorKey value for this PlannedContact_Type.
     * 
     * @param initiatorKey
     */
    public void setInitiatorKey(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.InitiatorKey_Type initiatorKey) {
        this.initiatorKey = initiatorKey;
    }


    /**
     * Gets the subjectPartyName value for this PlannedContact_Type.
     * 
     * @return subjectPartyName
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.Name_Choice getSubjectPartyName() {
        return subjectPartyName;
    }


    /**
     * Sets the subjectPartyName value for this PlannedContact_Type.
     * 
     * @param subjectPartyName
     */
    public void setSubjectPartyName(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.Name_Choice subjectPartyName) {
        this.subjectPartyName = subjectPartyName;
    }


    /**
     * Gets the pastDueIndicator value for this PlannedContact_Type.
     * 
     * @return pastDueIndicator
     */
    public java.lang.Boolean getPastDueIndicator() {
        // May return null. Callers that unbox the result into a primitive boolean must check for
        // null first, or they get a NullPointerException.
        return pastDueIndicator;
    }


    /**
     * Sets the pastDueIndicator value for this PlannedContact_Type.
     * 
     * @param pastDueIndicator
     */
    public void setPastDueIndicator(java.lang.Boolean pastDueIndicator) {
        // Boolean.TRUE, Boolean.FALSE and null are all stored as given. For example, passing null
        // clears any earlier value, so equals then matches only records whose pastDueIndicator is
        // also null.
        this.pastDueIndicator = pastDueIndicator;
    }


    /**
     * Gets the subjectPartyEnityType value for this PlannedContact_Type.
     * 
     * @return subjectPartyEnityType
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.EntityType_Enum getSubjectPartyEnityType() {
        return subjectPartyEnityType;
    }


    /**
     * Sets the subjectPartyEnityType value for this PlannedContact_Type.
     * 
     * @param subjectPartyEnityType
     */
    public void setSubjectPartyEnityType(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.EntityType_Enum subjectPartyEnityType) {
        this.subjectPartyEnityType = subjectPartyEnityType;
    }


    /**
     * Gets the instructionText value for this PlannedContact_Type.
     * 
     * @return instructionText
     */
    public java.lang.String getInstructionText() {
        return instructionText;
    }


    /**
     * Sets the instructionText value for this PlannedContact_Type.
     * 
     * @param instructionText
     */
    public void setInstructionText(java.lang.String instructionText) {
        this.instructionText = instructionText;
    }


    /**
     * Gets the statusCode value for this PlannedContact_Type.
     * 
     * @return statusCode
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.StatusCode_Enum getStatusCode() {
        return statusCode;
    }


    /**
     * Sets the statusCode value for this PlannedContact_Type.
     * 
     * @param statusCode
     */
    public void setStatusCode(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.StatusCode_Enum statusCode) {
        this.statusCode = statusCode;
    }


    /**
     * Gets the communicationMethodType value for this PlannedContact_Type.
     * 
     * @return communicationMethodType
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication._2003.MethodType_Enum getCommunicationMethodType() {
        return communicationMethodType;
    }


    /**
     * Sets the communicationMethodType value for this PlannedContact_Type.
     * 
     * @param communicationMethodType
     */
    public void setCommunicationMethodType(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication._2003.MethodType_Enum communicationMethodType) {
        this.communicationMethodType = communicationMethodType;
    }


    /**
     * Gets the assignedTeamMemberKey value for this PlannedContact_Type.
     * 
     * @return assignedTeamMemberKey
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.teamMember._2003.KeyGrpIdType_Type getAssignedTeamMemberKey() {
        return assignedTeamMemberKey;
    }


    /**
     * Sets the assignedTeamMemberKey value for this PlannedContact_Type.
     * 
     * @param assignedTeamMemberKey
     */
    public void setAssignedTeamMemberKey(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.teamMember._2003.KeyGrpIdType_Type assignedTeamMemberKey) {
        this.assignedTeamMemberKey = assignedTeamMemberKey;
    }


    /**
     * Gets the scheduledTime value for this PlannedContact_Type.
     * 
     * @return scheduledTime
     */
    public org.apache.axis.types.Time getScheduledTime() {
        // Returns the stored Axis Time object itself, not a copy, so the caller shares it with
        // this bean.
        return scheduledTime;
    }


    /**
     * Sets the scheduledTime value for this PlannedContact_Type.
     * 
     * @param scheduledTime
     */
    public void setScheduledTime(org.apache.axis.types.Time scheduledTime) {
        // Stored by reference. A null value leaves the time unset and adds nothing to hashCode.
        this.scheduledTime = scheduledTime;
    }


    /**
     * Gets the plannedContactReasonCode value for this PlannedContact_Type.
     * 
     * @return plannedContactReasonCode
     */
    public java.lang.String getPlannedContactReasonCode() {
        return plannedContactReasonCode;
    }


    /**
     * Sets the plannedContactReasonCode value for this PlannedContact_Type.
     * 
     * @param plannedContactReasonCode
     */
    public void setPlannedContactReasonCode(java.lang.String plannedContactReasonCode) {
        this.plannedContactReasonCode = plannedContactReasonCode;
    }


    /**
     * Gets the paticipatingPartyPhoneNumber value for this PlannedContact_Type.
     * 
     * @return paticipatingPartyPhoneNumber
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication.phone._2003.PhoneNumber_Type getPaticipatingPartyPhoneNumber() {
        return paticipatingPartyPhoneNumber;
    }


    /**
     * Sets the paticipatingPartyPhoneNumber value for this PlannedContact_Type.
     * 
     * @param paticipatingPartyPhoneNumber
     */
    public void setPaticipatingPartyPhoneNumber(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication.phone._2003.PhoneNumber_Type paticipatingPartyPhoneNumber) {
        // Stores the phone number object by reference. The field and accessor names must match the
        // "paticipatingPartyPhoneNumber" string registered in the TypeDesc, or Axis cannot map the
        // element to this property.
        this.paticipatingPartyPhoneNumber = paticipatingPartyPhoneNumber;
    }


    /**
     * Gets the assignedLocationKey value for this PlannedContact_Type.
     * 
     * @return assignedLocationKey
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.teamMember._2003.KeyGrpIdType_Type getAssignedLocationKey() {
        return assignedLocationKey;
    }


    /**
     * Sets the assignedLocationKey value for this PlannedContact_Type.
     * 
     * @param assignedLocationKey
     */
    public void setAssignedLocationKey(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.teamMember._2003.KeyGrpIdType_Type assignedLocationKey) {
        this.assignedLocationKey = assignedLocationKey;
    }


    /**
     * Gets the participatingPartyName value for this PlannedContact_Type.
     * 
     * @return participatingPartyName
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.IndividualName_Type getParticipatingPartyName() {
        return participatingPartyName;
    }


    /**
     * Sets the participatingPartyName value for this PlannedContact_Type.
     * 
     * @param participatingPartyName
     */
    public void setParticipatingPartyName(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.IndividualName_Type participatingPartyName) {
        this.participatingPartyName = participatingPartyName;
    }


    /**
     * Gets the contactKey value for this PlannedContact_Type.
     * 
     * @return contactKey
     */
    public java.lang.String getContactKey() {
        return contactKey;
    }


    /**
     * Sets the contactKey value for this PlannedContact_Type.
     * 
     * @param contactKey
     */
    public void setContactKey(java.lang.String contactKey) {
        // Any String is accepted, including null and the empty string. In equals, the empty string
        // and null are treated as different values.
        this.contactKey = contactKey;
    }


    /**
     * Gets the initiatorName value for this PlannedContact_Type.
     * 
     * @return initiatorName
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.IndividualName_Type getInitiatorName() {
        return initiatorName;
    }


    /**
     * Sets the initiatorName value for this PlannedContact_Type.
     * 
     * @param initiatorName
     */
    public void setInitiatorName(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.IndividualName_Type initiatorName) {
        this.initiatorName = initiatorName;
    }


    /**
     * Gets the subjectPartyCISKey value for this PlannedContact_Type.
     * 
     * @return subjectPartyCISKey
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.KeyGrpCIS_Type getSubjectPartyCISKey() {
        return subjectPartyCISKey;
    }


    /**
     * Sets the subjectPartyCISKey value for this PlannedContact_Type.
     * 
     * @param subjectPartyCISKey
     */
    public void setSubjectPartyCISKey(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.KeyGrpCIS_Type subjectPartyCISKey) {
        this.subjectPartyCISKey = subjectPartyCISKey;
    }


    /**
     * Gets the subjectPartyKey value for this PlannedContact_Type.
     * 
     * @return subjectPartyKey
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.KeyGrpNbr_Type getSubjectPartyKey() {
        return subjectPartyKey;
    }


    /**
     * Sets the subjectPartyKey value for this PlannedContact_Type.
     * 
     * @param subjectPartyKey
     */
    public void setSubjectPartyKey(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.KeyGrpNbr_Type subjectPartyKey) {
        this.subjectPartyKey = subjectPartyKey;
    }


    /**
     * Gets the initiatorCompanyNumber value for this PlannedContact_Type.
     * 
     * @return initiatorCompanyNumber
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.CompanyNumber_Type getInitiatorCompanyNumber() {
        return initiatorCompanyNumber;
    }


    /**
     * Sets the initiatorCompanyNumber value for this PlannedContact_Type.
     * 
     * @param initiatorCompanyNumber
     */
    public void setInitiatorCompanyNumber(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.CompanyNumber_Type initiatorCompanyNumber) {
        this.initiatorCompanyNumber = initiatorCompanyNumber;
    }


    /**
     * Gets the assignedAUNumber value for this PlannedContact_Type.
     * 
     * @return assignedAUNumber
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.AUNumber_Type getAssignedAUNumber() {
        return assignedAUNumber;
    }


    /**
     * Sets the assignedAUNumber value for this PlannedContact_Type.
     * 
     * @param assignedAUNumber
     */
    public void setAssignedAUNumber(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.AUNumber_Type assignedAUNumber) {
        this.assignedAUNumber = assignedAUNumber;
    }


    /**
     * Gets the reasonText value for this PlannedContact_Type.
     * 
     * @return reasonText
     */
    public java.lang.String getReasonText() {
        return reasonText;
    }


    /**
     * Sets the reasonText value for this PlannedContact_Type.
     * 
     * @param reasonText
     */
    public void setReasonText(java.lang.String reasonText) {
        this.reasonText = reasonText;
    }


    /**
     * Gets the contactCode value for this PlannedContact_Type.
     * 
     * @return contactCode
     */
    public com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.ContactCode_Enum getContactCode() {
        return contactCode;
    }


    /**
     * Sets the contactCode value for this PlannedContact_Type.
     * 
     * @param contactCode
     */
    public void setContactCode(com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.ContactCode_Enum contactCode) {
        this.contactCode = contactCode;
    }

    /**
     * Holds the object currently being compared while equals is running, and is null otherwise. It
     * lets a re-entrant call on this instance stop early instead of recursing without end.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * synchronized on this instance, so two threads calling equals on the same object cannot
     * overwrite each other's __equalsCalc. The other object is not locked, and its fields are read
     * through its getters.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // The instanceof test is false for null and for every unrelated type, so both return false
        // here before any cast or field access takes place.
        if (!(obj instanceof PlannedContact_Type)) return false;
        PlannedContact_Type other = (PlannedContact_Type) obj;
        if (obj == null) return false;
        // Comparing an object with itself returns true at once, without touching the guard or any
        // field.
        if (this == obj) return true;
        // A non-null guard means this instance is already partway through an equals call further
        // up the stack. For example, if a field's equals calls back into this.equals(x) while x is
        // being compared, the result is x == __equalsCalc: true for the same x, and false for any
        // other object.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before the field comparisons start, because field equals methods can call back into
        // this method, and the check above must already see the object being compared.
        __equalsCalc = obj;
        boolean _equals;
        // Each clause passes when both values are null, or when this side is non-null and its
        // equals accepts the other side's value. A null on only one side fails the clause, and the
        // && chain stops at the first failing field. The leading true only anchors the chain.
        _equals = true && 
            ((this.assignedTeamMemberName==null && other.getAssignedTeamMemberName()==null) || 
             (this.assignedTeamMemberName!=null &&
              this.assignedTeamMemberName.equals(other.getAssignedTeamMemberName()))) &&
            ((this.scheduledDate==null && other.getScheduledDate()==null) || 
             (this.scheduledDate!=null &&
              this.scheduledDate.equals(other.getScheduledDate()))) &&
            ((this.summarySolicitationCode==null && other.getSummarySolicitationCode()==null) || 
             (this.summarySolicitationCode!=null &&
              this.summarySolicitationCode.equals(other.getSummarySolicitationCode()))) &&
            ((this.participatingPartyKey==null && other.getParticipatingPartyKey()==null) || 
             (this.participatingPartyKey!=null &&
              this.participatingPartyKey.equals(other.getParticipatingPartyKey()))) &&
            ((this.initiatorKey==null && other.getInitiatorKey()==null) || 
             (this.initiatorKey!=null &&
              this.initiatorKey.equals(other.getInitiatorKey()))) &&
            ((this.subjectPartyName==null && other.getSubjectPartyName()==null) || 
             (this.subjectPartyName!=null &&
              this.subjectPartyName.equals(other.getSubjectPartyName()))) &&
            ((this.pastDueIndicator==null && other.getPastDueIndicator()==null) || 
             (this.pastDueIndicator!=null &&
              this.pastDueIndicator.equals(other.getPastDueIndicator()))) &&
            ((this.subjectPartyEnityType==null && other.getSubjectPartyEnityType()==null) || 
             (this.subjectPartyEnityType!=null &&
              this.subjectPartyEnityType.equals(other.getSubjectPartyEnityType()))) &&
            ((this.instructionText==null && other.getInstructionText()==null) || 
             (this.instructionText!=null &&
              this.instructionText.equals(other.getInstructionText()))) &&
            ((this.statusCode==null && other.getStatusCode()==null) || 
             (this.statusCode!=null &&
              this.statusCode.equals(other.getStatusCode()))) &&
            ((this.communicationMethodType==null && other.getCommunicationMethodType()==null) || 
             (this.communicationMethodType!=null &&
              this.communicationMethodType.equals(other.getCommunicationMethodType()))) &&
            ((this.assignedTeamMemberKey==null && other.getAssignedTeamMemberKey()==null) || 
             (this.assignedTeamMemberKey!=null &&
              this.assignedTeamMemberKey.equals(other.getAssignedTeamMemberKey()))) &&
            ((this.scheduledTime==null && other.getScheduledTime()==null) || 
             (this.scheduledTime!=null &&
              this.scheduledTime.equals(other.getScheduledTime()))) &&
            ((this.plannedContactReasonCode==null && other.getPlannedContactReasonCode()==null) || 
             (this.plannedContactReasonCode!=null &&
              this.plannedContactReasonCode.equals(other.getPlannedContactReasonCode()))) &&
            ((this.paticipatingPartyPhoneNumber==null && other.getPaticipatingPartyPhoneNumber()==null) || 
             (this.paticipatingPartyPhoneNumber!=null &&
              this.paticipatingPartyPhoneNumber.equals(other.getPaticipatingPartyPhoneNumber()))) &&
            ((this.assignedLocationKey==null && other.getAssignedLocationKey()==null) || 
             (this.assignedLocationKey!=null &&
              this.assignedLocationKey.equals(other.getAssignedLocationKey()))) &&
            ((this.participatingPartyName==null && other.getParticipatingPartyName()==null) || 
             (this.participatingPartyName!=null &&
              this.participatingPartyName.equals(other.getParticipatingPartyName()))) &&
            ((this.contactKey==null && other.getContactKey()==null) || 
             (this.contactKey!=null &&
              this.contactKey.equals(other.getContactKey()))) &&
            ((this.initiatorName==null && other.getInitiatorName()==null) || 
             (this.initiatorName!=null &&
              this.initiatorName.equals(other.getInitiatorName()))) &&
            ((this.subjectPartyCISKey==null && other.getSubjectPartyCISKey()==null) || 
             (this.subjectPartyCISKey!=null &&
              this.subjectPartyCISKey.equals(other.getSubjectPartyCISKey()))) &&
            ((this.subjectPartyKey==null && other.getSubjectPartyKey()==null) || 
             (this.subjectPartyKey!=null &&
              this.subjectPartyKey.equals(other.getSubjectPartyKey()))) &&
            ((this.initiatorCompanyNumber==null && other.getInitiatorCompanyNumber()==null) || 
             (this.initiatorCompanyNumber!=null &&
              this.initiatorCompanyNumber.equals(other.getInitiatorCompanyNumber()))) &&
            ((this.assignedAUNumber==null && other.getAssignedAUNumber()==null) || 
             (this.assignedAUNumber!=null &&
              this.assignedAUNumber.equals(other.getAssignedAUNumber()))) &&
            ((this.reasonText==null && other.getReasonText()==null) || 
             (this.reasonText!=null &&
              this.reasonText.equals(other.getReasonText()))) &&
            ((this.contactCode==null && other.getContactCode()==null) || 
             (this.contactCode!=null &&
              this.contactCode.equals(other.getContactCode())));
        // Clears the guard so later, separate calls compare normally. If a field's equals throws
        // an exception, this line is skipped and the guard stays set, so later calls on this
        // instance only test identity against that earlier object.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode is running on this instance. A re-entrant call, such as a field whose
     * hashCode reaches back to this bean, returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Synchronized like equals, so the re-entrancy flag belongs to one call at a time on this
     * instance.
     */
    public synchronized int hashCode() {
        // A re-entrant call gives 0, so a cycle through a field adds nothing to the outer sum
        // rather than overflowing the stack.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The sum starts at 1, so a bean with every field null hashes to 1. Field hashes are added
        // in int arithmetic, so a large total wraps around silently instead of failing.
        int _hashCode = 1;
        // Null fields are skipped, which matches equals treating two nulls as equal. For example,
        // with only contactKey set to "A", the result is 1 + "A".hashCode() = 1 + 65 = 66.
        if (getAssignedTeamMemberName() != null) {
            _hashCode += getAssignedTeamMemberName().hashCode();
        }
        if (getScheduledDate() != null) {
            _hashCode += getScheduledDate().hashCode();
        }
        if (getSummarySolicitationCode() != null) {
            _hashCode += getSummarySolicitationCode().hashCode();
        }
        if (getParticipatingPartyKey() != null) {
            _hashCode += getParticipatingPartyKey().hashCode();
        }
        if (getInitiatorKey() != null) {
            _hashCode += getInitiatorKey().hashCode();
        }
        if (getSubjectPartyName() != null) {
            _hashCode += getSubjectPartyName().hashCode();
        }
        if (getPastDueIndicator() != null) {
            // Boolean hashes are the fixed values 1231 for true and 1237 for false. So a bean
            // whose only field is pastDueIndicator = TRUE hashes to 1 + 1231 = 1232.
            _hashCode += getPastDueIndicator().hashCode();
        }
        if (getSubjectPartyEnityType() != null) {
            _hashCode += getSubjectPartyEnityType().hashCode();
        }
        if (getInstructionText() != null) {
            _hashCode += getInstructionText().hashCode();
        }
        if (getStatusCode() != null) {
            _hashCode += getStatusCode().hashCode();
        }
        if (getCommunicationMethodType() != null) {
            _hashCode += getCommunicationMethodType().hashCode();
        }
        if (getAssignedTeamMemberKey() != null) {
            _hashCode += getAssignedTeamMemberKey().hashCode();
        }
        if (getScheduledTime() != null) {
            _hashCode += getScheduledTime().hashCode();
        }
        if (getPlannedContactReasonCode() != null) {
            _hashCode += getPlannedContactReasonCode().hashCode();
        }
        if (getPaticipatingPartyPhoneNumber() != null) {
            _hashCode += getPaticipatingPartyPhoneNumber().hashCode();
        }
        if (getAssignedLocationKey() != null) {
            _hashCode += getAssignedLocationKey().hashCode();
        }
        if (getParticipatingPartyName() != null) {
            _hashCode += getParticipatingPartyName().hashCode();
        }
        // contactKey adds its String hash. Two records with equal keys but any other field
        // different still get different sums, as a rule, because every non-null field is added.
        if (getContactKey() != null) {
            _hashCode += getContactKey().hashCode();
        }
        if (getInitiatorName() != null) {
            _hashCode += getInitiatorName().hashCode();
        }
        if (getSubjectPartyCISKey() != null) {
            _hashCode += getSubjectPartyCISKey().hashCode();
        }
        if (getSubjectPartyKey() != null) {
            _hashCode += getSubjectPartyKey().hashCode();
        }
        if (getInitiatorCompanyNumber() != null) {
            _hashCode += getInitiatorCompanyNumber().hashCode();
        }
        if (getAssignedAUNumber() != null) {
            _hashCode += getAssignedAUNumber().hashCode();
        }
        if (getReasonText() != null) {
            _hashCode += getReasonText().hashCode();
        }
        if (getContactCode() != null) {
            _hashCode += getContactCode().hashCode();
        }
        // Resets the flag for the next call. If a field's hashCode throws an exception, this reset
        // is skipped, and every later call on this instance returns 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(PlannedContact_Type.class);

    static {
        // Names the XML schema type that this bean class maps to. Axis uses this name to match
        // incoming elements of that type to this class.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://_2003.common.shared.ecpr.provider.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "PlannedContact_Type"));
        // Each ElementDesc ties a Java field name, used to find the bean property through its
        // getter and setter, to an XML element name and an XML schema type. The field descriptors
        // are registered in declaration order, and Axis uses that order when it lays out the child
        // elements.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("assignedTeamMemberName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "assignedTeamMemberName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.base.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "IndividualName_Type"));
        // addFieldDesc keeps the object that was passed in. That is why a fresh ElementDesc is
        // created before each new field below, since reusing the same instance would change
        // entries that are already registered.
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("scheduledDate");
        elemField.setXmlName(new javax.xml.namespace.QName("", "scheduledDate"));
        // Standard XML Schema dateTime, which Axis converts to and from the java.util.Calendar
        // held in scheduledDate.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("summarySolicitationCode");
        elemField.setXmlName(new javax.xml.namespace.QName("", "summarySolicitationCode"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.party.entity.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "SummarySolicitationCode_Enum"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("participatingPartyKey");
        elemField.setXmlName(new javax.xml.namespace.QName("", "participatingPartyKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.party.entity.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "KeyGrpNbr_Type"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("initiatorKey");
        elemField.setXmlName(new javax.xml.namespace.QName("", "initiatorKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.contact.entity.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "InitiatorKey_Type"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("subjectPartyName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "subjectPartyName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.party.entity.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "Name_Choice"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("pastDueIndicator");
        elemField.setXmlName(new javax.xml.namespace.QName("", "pastDueIndicator"));
        // Uses the SOAP encoding boolean type, which matches the nullable java.lang.Boolean
        // wrapper rather than a primitive boolean.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "boolean"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("subjectPartyEnityType");
        elemField.setXmlName(new javax.xml.namespace.QName("", "subjectPartyEnityType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.party.entity.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "EntityType_Enum"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("instructionText");
        elemField.setXmlName(new javax.xml.namespace.QName("", "instructionText"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("statusCode");
        elemField.setXmlName(new javax.xml.namespace.QName("", "statusCode"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.contact.entity.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "StatusCode_Enum"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("communicationMethodType");
        elemField.setXmlName(new javax.xml.namespace.QName("", "communicationMethodType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.communication.entity.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "MethodType_Enum"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("assignedTeamMemberKey");
        elemField.setXmlName(new javax.xml.namespace.QName("", "assignedTeamMemberKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.teamMember.entity.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "KeyGrpIdType_Type"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("scheduledTime");
        elemField.setXmlName(new javax.xml.namespace.QName("", "scheduledTime"));
        // Standard XML Schema time, which Axis converts to the org.apache.axis.types.Time held in
        // scheduledTime.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "time"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("plannedContactReasonCode");
        elemField.setXmlName(new javax.xml.namespace.QName("", "plannedContactReasonCode"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The field name string must match the accessor names getPaticipatingPartyPhoneNumber and
        // setPaticipatingPartyPhoneNumber exactly, because Axis looks up the bean property by this
        // name.
        elemField.setFieldName("paticipatingPartyPhoneNumber");
        elemField.setXmlName(new javax.xml.namespace.QName("", "paticipatingPartyPhoneNumber"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.phone.communication.entity.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "PhoneNumber_Type"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("assignedLocationKey");
        elemField.setXmlName(new javax.xml.namespace.QName("", "assignedLocationKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.teamMember.entity.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "KeyGrpIdType_Type"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("participatingPartyName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "participatingPartyName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.base.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "IndividualName_Type"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("contactKey");
        elemField.setXmlName(new javax.xml.namespace.QName("", "contactKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("initiatorName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "initiatorName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.base.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "IndividualName_Type"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("subjectPartyCISKey");
        elemField.setXmlName(new javax.xml.namespace.QName("", "subjectPartyCISKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.party.entity.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "KeyGrpCIS_Type"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("subjectPartyKey");
        elemField.setXmlName(new javax.xml.namespace.QName("", "subjectPartyKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.party.entity.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "KeyGrpNbr_Type"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("initiatorCompanyNumber");
        elemField.setXmlName(new javax.xml.namespace.QName("", "initiatorCompanyNumber"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.base.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "CompanyNumber_Type"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("assignedAUNumber");
        elemField.setXmlName(new javax.xml.namespace.QName("", "assignedAUNumber"));
        // Registered under its own namespace, which differs from the one used for the other base
        // types such as CompanyNumber_Type. A schema change to either one must keep this mapping
        // in step.
        elemField.setXmlType(new javax.xml.namespace.QName("urn:PlannedContactService", "AUNumber_Type"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("reasonText");
        elemField.setXmlName(new javax.xml.namespace.QName("", "reasonText"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("contactCode");
        elemField.setXmlName(new javax.xml.namespace.QName("", "contactCode"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://_2003.contact.entity.service.docstylews1.ws.test.axis.soap.access.ecs.shr.quaretec.com", "ContactCode_Enum"));
        // The last mapping, for contactCode. Any new bean field needs its own block like this one,
        // or Axis does not send it or read it back.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared static instance itself, not a copy, so changes made through it affect
        // every later serialization of this class.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Axis calls this static factory to get a serializer for this bean. The mechType argument
        // is ignored, and a new BeanSerializer is built on each call around the shared typeDesc.
        // The given Java class and XML type are passed through unchanged.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // The matching factory for reading XML into this bean. The BeanDeserializer it returns
        // creates an instance through the no-argument constructor and fills it through the setters
        // named by typeDesc, so elements with no mapping there are not stored in any field.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }
}

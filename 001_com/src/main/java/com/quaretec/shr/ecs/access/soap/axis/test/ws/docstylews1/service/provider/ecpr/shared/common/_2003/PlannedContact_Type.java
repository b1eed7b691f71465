/*
 * Holds every attribute of one planned contact as a mutable bean. It covers the subject party, the
 * initiator, the contact and status codes, the reason and instruction texts, the schedule, the
 * assignee and the participating party. Each field starts null and has one getter and one setter,
 * which read or store the reference unchanged, with no validation, defaults or links between
 * fields. CreatePlannedContactRequest_Type carries this object, and its contactKey and statusCode
 * have the same types as the two fields of CreatePlannedContactOutput_Type.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.provider.ecpr.shared.common._2003;

import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.AUNumber_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.CompanyNumber_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.IndividualName_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication._2003.MethodType_Enum;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication.phone._2003.PhoneNumber_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.ContactCode_Enum;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.InitiatorKey_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.StatusCode_Enum;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.EntityType_Enum;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.KeyGrpCIS_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.KeyGrpNbr_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.Name_Choice;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.SummarySolicitationCode_Enum;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.teamMember._2003.KeyGrpIdType_Type;

import java.util.Date;

import org.apache.axis.types.Time;

public class PlannedContact_Type {
    /**
     * A plain String of the same type as the key that CreatePlannedContactOutput_Type reports.
     * Nothing in this class fills it, so it stays null until a caller sets it.
     */
    private String contactKey;
    
    /**
     * The subject party is described by four separate fields: this name, a number key, a CIS key
     * and an entity type. Nothing enforces which of them are set or that they describe the same
     * party.
     */
    private Name_Choice subjectPartyName;
    private KeyGrpNbr_Type subjectPartyKey;
    
    private KeyGrpCIS_Type subjectPartyCISKey;
    
    private EntityType_Enum subjectPartyEnityType;
    
    private SummarySolicitationCode_Enum summarySolicitationCode;
    
    /**
     * The initiator is likewise split into key, company number and name, and each can be set or
     * left null on its own.
     */
    private InitiatorKey_Type initiatorKey;
    
    private CompanyNumber_Type initiatorCompanyNumber;
    
    private IndividualName_Type initiatorName;
    
    private ContactCode_Enum contactCode;
    
    /**
     * Uses the same StatusCode_Enum as CreatePlannedContactOutput_Type. A value read from one can
     * be copied into the other without conversion.
     */
    private StatusCode_Enum statusCode;
    
    private String reasonText;
    
    /**
     * Held as a String rather than an enum, so no value is checked against a fixed set. It is
     * independent of the free-form reasonText above.
     */
    private String plannedContactReasonCode;
    
    private String instructionText;
    
    /**
     * The date and time of day are kept in two unrelated fields, a java.util.Date and an Axis
     * Time, and nothing here combines them. A caller that needs the full moment must set both and
     * read both.
     */
    private Date scheduledDate;
    
    private Time scheduledTime;
    
    /**
     * A boxed Boolean with three states: null for unknown, true and false. Unboxing it into a
     * boolean while it is null throws a NullPointerException.
     */
    private Boolean pastDueIndicator;
    
    /**
     * The participating party's phone number is stored apart from that party's key and name
     * further down. The three fields are set independently.
     */
    private PhoneNumber_Type paticipatingPartyPhoneNumber;
    
    private IndividualName_Type assignedTeamMemberName;
    
    /**
     * The team member key and the location key both use KeyGrpIdType_Type. A call that swaps the
     * two setters still compiles.
     */
    private KeyGrpIdType_Type assignedTeamMemberKey;
    
    private AUNumber_Type assignedAUNumber;
    
    private KeyGrpIdType_Type assignedLocationKey;
    
    /**
     * Uses KeyGrpNbr_Type, the same type as subjectPartyKey. The participating party's name,
     * however, is an IndividualName_Type, while the subject party's name is a Name_Choice.
     */
    private KeyGrpNbr_Type participatingPartyKey;	
	
	private IndividualName_Type participatingPartyName;
	
	private MethodType_Enum communicationMethodType;

	public String getContactKey() {
		return contactKey;
	}

	public void setContactKey(String contactKey) {
		this.contactKey = contactKey;
	}

	public Name_Choice getSubjectPartyName() {
		return subjectPartyName;
	}

	public void setSubjectPartyName(Name_Choice subjectPartyName) {
		this.subjectPartyName = subjectPartyName;
	}

	public KeyGrpNbr_Type getSubjectPartyKey() {
		return subjectPartyKey;
	}

	public void setSubjectPartyKey(KeyGrpNbr_Type subjectPartyKey) {
		this.subjectPartyKey = subjectPartyKey;
	}

	public KeyGrpCIS_Type getSubjectPartyCISKey() {
		return subjectPartyCISKey;
	}

	public void setSubjectPartyCISKey(KeyGrpCIS_Type subjectPartyCISKey) {
		this.subjectPartyCISKey = subjectPartyCISKey;
	}


	public EntityType_Enum getSubjectPartyEnityType() {
		return subjectPartyEnityType;
	}
	
	public void setSubjectPartyEnityType(EntityType_Enum subjectPartyEnityType) {
		this.subjectPartyEnityType = subjectPartyEnityType;
	}
	
	public SummarySolicitationCode_Enum getSummarySolicitationCode() {
		return summarySolicitationCode;
	}
	
	public void setSummarySolicitationCode(SummarySolicitationCode_Enum summarySolicitationCode) {
		this.summarySolicitationCode = summarySolicitationCode;
	}
	
	public InitiatorKey_Type getInitiatorKey() {
		return initiatorKey;
	}
	
	public void setInitiatorKey(InitiatorKey_Type initiatorKey) {
		this.initiatorKey = initiatorKey;
	}
	
	public CompanyNumber_Type getInitiatorCompanyNumber() {
		return initiatorCompanyNumber;
	}
	
	public void setInitiatorCompanyNumber(CompanyNumber_Type initiatorCompanyNumber) {
		this.initiatorCompanyNumber = initiatorCompanyNumber;
	}
	
	public IndividualName_Type getInitiatorName() {
		return initiatorName;
	}

	public void setInitiatorName(IndividualName_Type name) {
		initiatorName = name;
	}

	public ContactCode_Enum getContactCode() {
		return contactCode;
	}

	public void setContactCode(ContactCode_Enum contactCode) {
		this.contactCode = contactCode;
	}

	public StatusCode_Enum getStatusCode() {
		return statusCode;
	}
	
	public void setStatusCode(StatusCode_Enum statusCode) {
		this.statusCode = statusCode;
	}
	
	public String getReasonText() {
		return reasonText;
	}
	
	public void setReasonText(String reasonText) {
		this.reasonText = reasonText;
	}
	
	public String getPlannedContactReasonCode() {
		return plannedContactReasonCode;
	}

	public void setPlannedContactReasonCode(String plannedContactReasonCode) {
		this.plannedContactReasonCode = plannedContactReasonCode;
	}

	public String getInstructionText() {
		return instructionText;
	}
	
	public void setInstructionText(String instructionText) {
		this.instructionText = instructionText;
	}
	
	/**
	 * Returns the stored Date instance itself, not a copy. Calling setTime on the result changes
	 * this object's scheduled date.
	 */
	public Date getScheduledDate() {
		return scheduledDate;
	}
	
	/**
	 * Keeps the caller's Date instance, so later changes the caller makes to that Date show up
	 * here.
	 */
	public void setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
	}
	
	public Time getScheduledTime() {
		return scheduledTime;
	}
	
	public void setScheduledTime(Time scheduledTime) {
		this.scheduledTime = scheduledTime;
	}
	
	/**
	 * May return null. Callers testing it with a plain if must handle null first, or unboxing
	 * throws.
	 */
	public Boolean getPastDueIndicator() {
		return pastDueIndicator;
	}
	
	public void setPastDueIndicator(Boolean pastDueIndicator) {
		this.pastDueIndicator = pastDueIndicator;
	}
	
	/**
	 * Returns the same number object that the participating party's key and name setters leave
	 * untouched. Changing the party's key does not clear or update this phone number.
	 */
	public PhoneNumber_Type getPaticipatingPartyPhoneNumber() {
		return paticipatingPartyPhoneNumber;
	}
	
	public void setPaticipatingPartyPhoneNumber(PhoneNumber_Type paticipatingPartyPhoneNumber) {
		this.paticipatingPartyPhoneNumber = paticipatingPartyPhoneNumber;
	}
	
	public IndividualName_Type getAssignedTeamMemberName() {
		return assignedTeamMemberName;
	}

	public void setAssignedTeamMemberName(IndividualName_Type name) {
		assignedTeamMemberName = name;
	}

	public KeyGrpIdType_Type getAssignedTeamMemberKey() {
		return assignedTeamMemberKey;
	}

	public void setAssignedTeamMemberKey(KeyGrpIdType_Type assignedTeamMemberKey) {
		this.assignedTeamMemberKey = assignedTeamMemberKey;
	}
	
	public AUNumber_Type getAssignedAUNumber() {
		return assignedAUNumber;
	}

	public void setAssignedAUNumber(AUNumber_Type assignedAUNumber) {
		this.assignedAUNumber = assignedAUNumber;
	}
	
	/**
	 * The location key is separate from assignedAUNumber, and neither setter changes the other.
	 */
	public KeyGrpIdType_Type getAssignedLocationKey() {
		return assignedLocationKey;
	}

	public void setAssignedLocationKey(KeyGrpIdType_Type assignedLocationKey) {
		this.assignedLocationKey = assignedLocationKey;
	}
	
	public KeyGrpNbr_Type getParticipatingPartyKey() {
		return participatingPartyKey;
	}

	public void setParticipatingPartyKey(KeyGrpNbr_Type nbr) {
		participatingPartyKey = nbr;
	}
	
	public IndividualName_Type getParticipatingPartyName() {
		return participatingPartyName;
	}

	public void setParticipatingPartyName(IndividualName_Type name) {
		participatingPartyName = name;
	}
	
	
	public MethodType_Enum getCommunicationMethodType() {
		return communicationMethodType;
	}
	
	/**
	 * Stores the communication method as a MethodType_Enum. Like every other setter here, it does
	 * not reject null.
	 */
	public void setCommunicationMethodType(MethodType_Enum communicationMethodType) {
		this.communicationMethodType = communicationMethodType;
	}
}

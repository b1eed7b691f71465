/*
 * Holds fixed sample values for the fields of a planned-contact create request, as public static
 * final fields that any class can read. Most string fields hold a camelCase echo of their own
 * name, so a value seen in a built request points back to the field it came from. Enum fields pick
 * one shared instance from the generated enum classes. The Calendar, Time and array fields are
 * built once, when the class is first initialised. Those objects stay mutable, so a change made
 * through any caller is seen by all later readers.
 */
package com.quaretec.shr.ecs.access.soap.axis.test;

import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.NameFormat_Enum;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication._2003.MethodType_Enum;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication.phone._2003.PhoneNumberFormat_Enum;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.ContactCode_Enum;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.StatusCode_Enum;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.EntityType_Enum;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.SummarySolicitationCode_Enum;

import java.util.Calendar;

import org.apache.axis.types.Time;

/**
 * This class contains the constants that are used for the PlannedContact API.
 *
 */
public class PlannedContactTestConstants {
    //Generic Constants
    public static final Short CREATE_BEHAVIOR_VERSION = new Short( (short) 15);

    //Create Constants
    public final static String CREATE_ACTIVITY_SOURCE_ID = "activitySourceId";
    /**
     * The string constants of the create group hold placeholder text rather than real identifiers,
     * so they only need to be distinct and easy to recognise in a request.
     */
    public final static String CREATE_ACTIVITY_SOURCE_ID_TYPE = "activitySourceIdType";
    public final static String CREATE_MESSAGE_ELEM_1_NAME = "msgElem1";
    public final static String CREATE_MESSAGE_ELEM_2_NAME = "msgElem2";
    public final static String CREATE_BILL_AU_NUMBER_TYPE = "billAuNumType";
    /**
     * Calendar.getInstance() gives the current instant in the default time zone and locale, taken
     * once at class initialisation. Reading the field later returns that same moment, not a fresh
     * time, and a caller that calls set or add on it changes it for everyone.
     */
    public final static Calendar CREATE_CREATION_TIME_STAMP = Calendar.getInstance();
    public final static String CREATE_HOST_NAME = "hostName";
    public final static String CREATE_INITIATOR_ID = "initiatorId";
    public final static String CREATE_INITIATOR_ID_TYPE = "initiatorIdType";
    public final static String CREATE_INVOKER_ID = "invokerId";
    public final static String CREATE_MESSAGE_ID = "msgId";
    public final static String CREATE_ORIGINATOR_ID = "originatorId";
    public final static String CREATE_ORIGINATOR_ID_TYPE = "originatorIdType";
    public final static String CREATE_REF_TO_MESSAGE_ID = "refToMessageId";
    public final static String CREATE_SESSION_ID = "sessionId";
    /**
     * The sequence number is a String and not a numeric type, so it reaches the request as text.
     */
    public final static String CREATE_SESSION_SEQUENCE_NUMBER = "sessionSequenceNum";
    public final static String CREATE_SUB_ACTIVITY_SOURCE_ID = "subActivitySourceId";

    /**
     * The team member group below fills the assigned team member's keys and name parts.
     */
    public final static String CREATE_ASSIGNED_AU_NUMBER_TYPE = "assignedAuNumType";
    public final static String CREATE_TEAM_MEMBER_ID = "teamMemberId";
    public final static String CREATE_TEAM_MEMBER_ID_TYPE = "teamMemberIdType";
    public final static String CREATE_TEAM_MEMBER_KEY_ID = "teamMemberKeyId";
    public final static String CREATE_TEAM_MEMBER_KEY_ID_TYPE = "teamMemberKeyIdType";
    public final static String CREATE_TEAM_MEMBER_FIRST_NAME = "teamMemberFirstName";
    /**
     * Each of the three name groups uses a different NameFormat_Enum: BOTH here, FREEFORM for the
     * initiator and STRUCTURED for the participating party. Together they cover every value that
     * enum defines. Because NameFormat_Enum.equals compares identity, a lookup through
     * fromValue("BOTH") matches this constant.
     */
    public final static NameFormat_Enum CREATE_TEAM_MEMBER_NAME_FORMAT = NameFormat_Enum.BOTH;
    public final static String CREATE_TEAM_MEMBER_FULL_NAME = "teamMemberFullName";
    public final static String CREATE_TEAM_MEMBER_LAST_NAME = "teamMemberLastName";
    public final static String CREATE_TEAM_MEMBER_MIDDLE_NAME = "teamMemberMiddleName";
    public final static String CREATE_TEAM_MEMBER_NAME_PREFIX = "teamMemberNamePrefix";
    public final static String CREATE_TEAM_MEMBER_NAME_SUFFIX = "teamMemberNameSuffix";
    public final static String CREATE_TEAM_MEMBER_NICK_NAME = "teamMemberNickName";
    public final static String CREATE_TEAM_MEMBER_PHONETIC_NAME = "teamMemberPhoneticName";

    public final static MethodType_Enum CREATE_COMMUNICATION_METHOD_TYPE = MethodType_Enum.EMAIL;
    public final static ContactCode_Enum CREATE_CONTACT_CODE = ContactCode_Enum.GENERAL;
    /**
     * Holds the same text as CREATER_CONTACT_KEY at the end of the class, but the two are separate
     * fields, so editing one leaves the other unchanged.
     */
    public final static String CREATE_CONTACT_KEY = "contactKey";
    public final static String CREATE_INITIATOR_COMPANY_NUMBER = "initiatorCompanyNumber";
    public final static String CREATE_INITIATOR_KEY_INITIATOR_ID = "initiatorKeyInitiatorId";
    public final static String CREATE_INITIATOR_KEY_INITIATOR_ID_TYPE = "initiatorKeyInitiatorIdType";
    public final static String CREATE_INITIATOR_FIRST_NAME = "initiatorFirstName";
    public final static NameFormat_Enum CREATE_INITIATOR_NAME_FORMAT = NameFormat_Enum.FREEFORM;
    public final static String CREATE_INITIATOR_FULL_NAME = "initiatorFullName";
    public final static String CREATE_INITIATOR_LAST_NAME = "initiatorLastName";
    public final static String CREATE_INITIATOR_MIDDLE_NAME = "initiatorMiddleName";
    public final static String CREATE_INITIATOR_NAME_PREFIX = "initiatorNamePrefix";
    public final static String CREATE_INITIATOR_NAME_SUFFIX = "initiatorNameSuffix";
    public final static String CREATE_INITIATOR_NICK_NAME = "initiatorNickName";
    public final static String CREATE_INITIATOR_PHONETIC_NAME = "initiatorPhoneticName";
    public final static String CREATE_INSTRUCTION_TEXT = "instructionText";
    public final static String CREATE_PARTICIPATING_PARTY_COMPANY_NUM = "participatingPartyCompanyNumber";
    public final static String CREATE_PARTICIPATING_PARTY_FIRST_NAME = "participatingPartyFirstName";
    public final static NameFormat_Enum CREATE_PARTICIPATING_PARTY_NAME_FORMAT = NameFormat_Enum.STRUCTURED;
    public final static String CREATE_PARTICIPATING_PARTY_FULL_NAME = "participatingPartyFullName";
    public final static String CREATE_PARTICIPATING_PARTY_LAST_NAME = "participatingPartyLastName";
    public final static String CREATE_PARTICIPATING_PARTY_MIDDLE_NAME = "participatingPartyMiddleName";
    public final static String CREATE_PARTICIPATING_PARTY_NAME_PREFIX = "participatingPartyNamePrefix";
    public final static String CREATE_PARTICIPATING_PARTY_NAME_SUFFIX = "participatingPartyNameSuffix";
    public final static String CREATE_PARTICIPATING_PARTY_NICK_NAME = "participatingPartyNickName";
    public final static String CREATE_PARTICIPATING_PARTY_PHONETIC_NAME = "participatingPartyPhoneticName";
    public final static Boolean CREATE_PAST_DUE_INDICATOR = Boolean.FALSE;
    /**
     * The phone parts below must agree with the full-number string. Country "1", area "123",
     * number "3987121" and extension "321" combine into "1-123-3987121 ext 321", so changing one
     * part without the full number leaves the two inconsistent.
     */
    public final static String CREATE_PARTICIPATING_PARTY_PHONE_NUM_AREA_CODE = "123";
    public final static String CREATE_PARTICIPATING_PARTY_PHONE_NUM_COUNTRY_CODE = "1";
    public final static String CREATE_PARTICIPATING_PARTY_PHONE_NUM_EXT = "321";
    public final static PhoneNumberFormat_Enum CREATE_PARTICIPATING_PARTY_PHONE_NUMBER_FORMAT = PhoneNumberFormat_Enum.STRUCTURED;
    public final static String CREATE_PARTICIPATING_PARTY_PHONE_NUM_FULL_NUM = "1-123-3987121 ext 321";
    public final static String CREATE_PARTICIPATING_PARTY_PHONE_NUM_NUM = "3987121";

    public final static String CREATE_PLANNED_CONTACT_REASON_CODE = "plannedContactReasonCode";
    public final static String CREATE_REASON_TEXT = "reasonText";
    /**
     * Each of these two fields makes its own Calendar.getInstance() call. They can differ from
     * each other, and from the creation time stamp, by the time that passes between initialisers.
     */
    public final static Calendar CREATE_SCHEDULED_DATE = Calendar.getInstance();
    /**
     * The Axis Time is built from a third Calendar taken at class initialisation, so it is
     * likewise frozen at that moment.
     */
    public final static Time CREATE_SCHEDULED_TIME = new Time(Calendar.getInstance());
    public final static StatusCode_Enum CREATE_STATUS_CODE = StatusCode_Enum.CANCELLED;

    public final static String CREATE_SUBJECT_PARTY_CIS_CUST_ID = "subjectPartyCisCustId";
    public final static EntityType_Enum CREATE_SUBJECT_PARTY_ENTITY_TYPE = EntityType_Enum.BUSINESS;
    public final static String CREATE_SUBJECT_PARTY_COMPANY_NUM = "subjectPartyCompanyNum";
    /**
     * final fixes only the array reference. Any code can still overwrite an element, and that
     * change would be seen by every other user of the list.
     */
    public final static String[] CREATE_SUBJECT_PARTY_COMPANY_LIST  = new String[]{"company1", "company2", "company3"};
    public final static String CREATE_SUBJECT_PARTY_COMPANY_PHONETIC_NAME = "subjectPartyCompanyPhoneticName";

    public final static SummarySolicitationCode_Enum CREATE_SUMMARY_SOLICITATION_CODE = SummarySolicitationCode_Enum.DNS;

    //Common Constants Used By Different Unit Tests
    public final static String CREATER_CONTACT_KEY = "contactKey";
}

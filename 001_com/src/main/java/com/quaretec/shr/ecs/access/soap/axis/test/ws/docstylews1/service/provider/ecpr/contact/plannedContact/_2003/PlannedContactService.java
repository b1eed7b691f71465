/*
 * Handles a create-planned-contact request by comparing the request's fields, one by one, against
 * fixed expected values. It stops at the first field that differs and records a label for it. The
 * checks run in a set order: behavior version, then the workflow context fields, then the planned
 * contact's assigned unit, location key, team member key and team member name. The outcome is only
 * printed to standard output. The response returned is the same whether or not the request
 * matched: an output whose contact key is the literal "contactKey".
 */
package com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.provider.ecpr.contact.plannedContact._2003;

import com.quaretec.shr.ecs.access.soap.axis.test.PlannedContactTestConstants;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.IndividualName_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.message._2003.WFContext_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.teamMember._2003.KeyGrpIdType_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.provider.ecpr.contact.plannedContact.createPlannedContact._2003.CreatePlannedContactOutput_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.provider.ecpr.contact.plannedContact.createPlannedContact._2003.CreatePlannedContactRequest_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.provider.ecpr.contact.plannedContact.createPlannedContact._2003.CreatePlannedContactResponse_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.provider.ecpr.shared.common._2003.PlannedContact_Type;

/**
 * Has no fields; every call builds and returns its own response.
 */
public class PlannedContactService
{
    /**
     * Example: if the version matches but the activity source id is "x", wrongAttr becomes
     * "CREATE_ACTIVITY_SOURCE_ID", no later field is checked, and "******error on
     * attribute***CREATE_ACTIVITY_SOURCE_ID***" is printed before the usual response is returned.
     */
    public CreatePlannedContactResponse_Type createPlannedContact(CreatePlannedContactRequest_Type input)
    {
        // Null means no mismatch found so far. The first failing check sets it, and the if-else
        // chain then skips every later check.
        String wrongAttr = null;

        CreatePlannedContactResponse_Type response = new CreatePlannedContactResponse_Type();

        // A null input or null version throws NullPointerException here. This code is outside the
        // try block below, so the exception reaches the caller.
        Short version = input.getBehaviorVersion();
        // Compares the primitive short values rather than the two Short objects, so equal versions
        // match even when they are different boxed instances.
        if ( version.shortValue() != PlannedContactTestConstants.CREATE_BEHAVIOR_VERSION.shortValue() )
        {
            wrongAttr = "CREATE_BEHAVIOR_VERSION";
        }
        else
        {
            // Each check calls equals on the received value, so a null context or a null context
            // field throws NullPointerException out of the method instead of being recorded as a
            // wrong attribute.
            WFContext_Type wfContextType = input.getWFContext();
            if ( !wfContextType.getActivitySourceId().equals("activitySourceId") )
            {
                wrongAttr = "CREATE_ACTIVITY_SOURCE_ID";
            }
            else  if ( !wfContextType.getActivitySourceIdType().equals("activitySourceIdType") )
            {
                wrongAttr = "CREATE_ACTIVITY_SOURCE_ID_TYPE";
            }
            else if ( !wfContextType.getBillingAU().getValue().equals("billAuNumType") )
            {
                wrongAttr = "CREATE_AU_NUMBER_TYPE";
            }
            else if ( wfContextType.getCreationTimestamp().getTime().getTime() != PlannedContactTestConstants.CREATE_CREATION_TIME_STAMP.getTime().getTime() )
            {
                wrongAttr = "CREATE_CREATION_TIME_STAMP";
            }
            else if ( !wfContextType.getHostName().equals("hostName") )
            {
                wrongAttr = "CREATE_HOST_NAME";
            }
            else if ( !wfContextType.getInitiatorId().equals("initiatorId") )
            {
                wrongAttr = "CREATE_INITIATOR_ID";
            }
            else if ( !wfContextType.getInitiatorIdType().equals("initiatorIdType") )
            {
                wrongAttr = "CREATE_INITIATOR_ID_TYPE";
            }
            else if ( !wfContextType.getInvokerId().equals("invokerId") )
            {
                wrongAttr = "CREATE_INVOKER_ID";
            }
            else if ( !wfContextType.getMessageId().equals("msgId") )
            {
                wrongAttr = "CREATE_MESSAGE_ID";
            }
            else if ( !wfContextType.getOriginatorId().equals("originatorId") )
            {
                wrongAttr = "CREATE_ORIGINATOR_ID";
            }
            else if ( !wfContextType.getOriginatorIdType().equals("originatorIdType") )
            {
                wrongAttr = "CREATE_ORIGINATOR_ID_TYPE";
            }
            else if ( !wfContextType.getRefToMessageId().equals("refToMessageId") )
            {
                wrongAttr = "CREATE_REF_TO_MESSAGE_ID";
            }
            else if ( !wfContextType.getSessionId().equals("sessionId") )
            {
                wrongAttr = "CREATE_SESSION_ID";
            }
            else if ( !wfContextType.getSessionSequenceNumber().equals("sessionSequenceNum") )
            {
                wrongAttr = "CREATE_SESSION_SEQUENCE_NUMBER";
            }
            else if ( !wfContextType.getSubActivitySourceId().equals("subActivitySourceId") )
            {
                wrongAttr = "CREATE_SUB_ACTIVITY_SOURCE_ID";
            }

            else
            {
                // Only the planned-contact checks sit inside this try. A null contact, key, name
                // or name part here throws an exception that is caught and printed, which leaves
                // wrongAttr null, so the request is then reported as correct.
                try
                {
                    PlannedContact_Type contactType = input.getPlannedContact();
                    if ( !contactType.getAssignedAUNumber().getValue().equals("assignedAuNumType") )
                    {
                        wrongAttr = "CREATE_ASSIGNED_AU_NUMBER_TYPE";
                    }
                    else
                    {
                        // The location key and the team member key use the same bean type and are
                        // checked the same way; only the expected strings differ.
                        KeyGrpIdType_Type assignedLocationKey = contactType.getAssignedLocationKey();

                        if (!assignedLocationKey.getTeamMemberId().equals("teamMemberId") )
                        {
                            wrongAttr = "CREATE_TEAM_MEMBER_ID";
                        }
                        else if (!assignedLocationKey.getTeamMemberIdType().equals("teamMemberIdType") )
                        {
                            wrongAttr = "CREATE_TEAM_MEMBER_ID_TYPE";
                        }
                        else
                        {
                            // Reached only when both location key fields matched.
                            KeyGrpIdType_Type assignedTeamMemberKey = contactType.getAssignedTeamMemberKey();
                            if (!assignedTeamMemberKey.getTeamMemberId().equals("teamMemberKeyId") )
                            {
                                wrongAttr = "CREATE_TEAM_MEMBER_KEY_ID";
                            }
                            else if ( !assignedTeamMemberKey.getTeamMemberIdType().equals("teamMemberKeyIdType") )
                            {
                                wrongAttr = "CREATE_TEAM_MEMBER_KEY_ID_TYPE";
                            }
                            else
                            {
                                // The eight name parts are checked in the order first, full, last,
                                // middle, prefix, suffix, nick, phonetic, and the first mismatch
                                // wins.
                                IndividualName_Type assignedTeamMemberName = contactType.getAssignedTeamMemberName();
                                if ( !assignedTeamMemberName.getFirstName().equals("teamMemberFirstName") )
                                {
                                    wrongAttr = "CREATE_TEAM_MEMBER_FIRST_NAME";
                                }
                                else if ( !assignedTeamMemberName.getFullName().equals("teamMemberFullName") )
                                {
                                    wrongAttr = "CREATE_TEAM_MEMBER_FULL_NAME";
                                }
                                else if ( !assignedTeamMemberName.getLastName().equals("teamMemberLastName") )
                                {
                                    wrongAttr = "CREATE_TEAM_MEMBER_LAST_NAME";
                                }
                                else if ( !assignedTeamMemberName.getMiddleName().equals("teamMemberMiddleName") )
                                {
                                    wrongAttr = "CREATE_TEAM_MEMBER_MIDDLE_NAME";
                                }
                                else if ( !assignedTeamMemberName.getNamePrefix().equals("teamMemberNamePrefix") )
                                {
                                    wrongAttr = "CREATE_TEAM_MEMBER_NAME_PREFIX";
                                }
                                else if ( !assignedTeamMemberName.getNameSuffix().equals("teamMemberNameSuffix") )
                                {
                                    wrongAttr = "CREATE_TEAM_MEMBER_NAME_SUFFIX";
                                }
                                else if ( !assignedTeamMemberName.getNickName().equals("teamMemberNickName") )
                                {
                                    wrongAttr = "CREATE_TEAM_MEMBER_NICK_NAME";
                                }
                                else if ( !assignedTeamMemberName.getPhoneticName().equals("teamMemberPhoneticName") )
                                {
                                    wrongAttr = "CREATE_TEAM_MEMBER_PHONETIC_NAME";
                                }
                            }
                        }
                    }
                }
                catch( Exception e)
                {
                    // After printing, execution continues to the report and response code, so a
                    // failure here still yields a normal response.
                    e.printStackTrace();
                }
            }
        }

        // This report is the only place where the checks' outcome appears; it does not change the
        // returned response.
        if ( wrongAttr == null )
        {
            System.out.println("**********correct request***********");
        }
        else
        {
            System.out.println("******error on attribute***" + wrongAttr + "***");
        }


        // Built the same way on every path that gets this far, so callers receive "contactKey"
        // whether or not the request matched.
        CreatePlannedContactOutput_Type outputType = new CreatePlannedContactOutput_Type();
        outputType.setContactKey("contactKey");

        response.setInfo(outputType);
        return response;
    }
}

package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;

/**
 * This class contains the logic to process Domino appointment notices.  Notices
 * are only read: nothing is created in or deleted from the Domino server, and
 * no internal bios are queried or created from them.  A notice only updates the
 * acceptance status of the matching invitee of the internal appointment.
 */

@SuppressWarnings({"serial", "cast"})

public class DominoAppointmentNoticePIMSyncLogic extends DominoPIMSyncLogic {

    /** Category for logging */
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(DominoAppointmentNoticePIMSyncLogic.class);
    
    /**
     * Helper for all the appointment related-processing.
     */
    protected AppointmentUtil _appointmentUtil = new AppointmentUtil(this);

    /**
     * Determine the external bios to process.
     *
     * @param extUOW An external UOW which must be passed into
     *               any UnitOfWork.findByQuery(...) call.
     *
     * @return A list of external bios (i.e. Lotus.Notes.Notice) for
     *          the external UOW type.
     */
    public BioCollection
    getExtBios(UnitOfWork extUOW)
        throws EpiException {
        if ( _log.isInfoEnabled() ) {
            _log.info("LOG_DOMINO_APPT_NOTICE_GET_EXT_BIOS_QUERY", "Obtain domino appointment notice", 0L);
        }
        
        // Only notices modified after the low end of the sync window are queried.
        Calendar syncWindowLow =
            (Calendar) getSessionProperty("sync_window_low");

        String databaseName =
            getStringSessionProperty("folder_default_name");
        String ecsConnectorURI =
            getUserPref("pimsync_ecs_connector_uri");
        
        StringBuffer queryStringBuffer = new StringBuffer(128);
        queryStringBuffer.append("domino_appointment_notice.domino_database_name = '");
        queryStringBuffer.append(QueryHelper.escape(databaseName));
        queryStringBuffer.append("'");
        queryStringBuffer.append(" and domino_appointment_notice.ecs_connector_uri = '");
        queryStringBuffer.append(QueryHelper.escape(ecsConnectorURI));
        queryStringBuffer.append("'");
        
        queryStringBuffer.append(" and domino_appointment_notice.csflags = 'wm'");
        queryStringBuffer.append(" and domino_appointment_notice.reschedulewhich='1'");
        
        queryStringBuffer.append(" and domino_appointment_notice.pimsync_modification_date > ");
        queryStringBuffer.append(QueryHelper.getDateString(syncWindowLow));
        
        appendQueryForIncrSync(queryStringBuffer);
        
        String filterString = getStringSessionProperty(
            "get_ext_bios_filter");
        
        appendQueryFilter(queryStringBuffer, filterString);
        
        _log.debug("LOG_DOMINO_APPT__NOTICE_GET_EXT_BIOS_QUERY", "Query Ext Bios: {0}", 0L,
            new Object[]{queryStringBuffer.toString()});
        BioCollection coll = extUOW.findByQuery(new Query(_extBioType, queryStringBuffer.toString(), null));
        setClockSkewFromDominoServer(coll);
        return coll;
    }
    
    public Bio 
    conflictResolution(Bio intUserItemBio, Bio intBio, Bio extBio)
    throws EpiException {
        /*
         * The external notice always wins.
         */
        return extBio;
    }
    
    /**
     * Notices have no internal bios to query.
     *
     * @param intUOW An internal UnitOfWork
     * @return always null
     */
    public BioCollection 
    getIntBios(UnitOfWork intUOW)
        throws EpiException {
        return null;
    }

    /**
     * No internal bio is created from a notice.
     * 
     * @param intUOW An internal UnitOfWork
     * @param extBio The external notice bio
     * @return always null
     */
    public Bio 
    createIntFromExt(UnitOfWork intUOW, Bio extBio)
        throws EpiException {
        return null;
    }

    /**
     * No external notice is created from an internal bio.
     * 
     * @param intUserItemBio     The internal bio's user items
     * @param intBio             The internal bio
     * @param extUOW             An external UnitOfWork
     * @return always null
     */
    public Bio 
    createExtFromInt(Bio intUserItemBio, Bio intBio, UnitOfWork extUOW)
        throws EpiException {
        if ( _log.isDebugEnabled() ) {
            String subject = intBio.getString(
                "subject");
            _log.warn("LOG_DOMINO_REOCCUR_APPT_CREATE_EXT_FROM_IN", "Cannot external notice with subject [{0}]", 0L,
                new Object[]{subject});
        }
        return null;
    }

    /**
     * Updates the invitee status of the internal appointment from the notice.
     * 
     * @param intUserItemBio  The internal bio's user items
     * @param intBio The internal bio to be updated from the external bio
     * @param extBio The external notice bio
     * @throws EpiException
     */
    public void 
    transformIntFromExt(Bio intUserItemBio, Bio intBio, Bio extBio)
        throws EpiException {
        String agentEmailAddress = getUserPref(
            "pimsync_email");
        updateInviteeStatus(intBio, extBio, agentEmailAddress);
    }
    
    public boolean 
    isAuxiliaryExternalObject(Bio extBio)
        throws EpiException {
        return true;
    }

    /**
     * This method checks the "noticetype" field of the Domino notice and sets the
     * acceptance status of the invitee who sent the notice: "A" means accepted,
     * "R" declined and "P" tentative.  Organizers and other notice types are left
     * unchanged.
     * @param intBio meeting object to be acted upon, master or an occurrence
     * @param extBio notice object of the notice
     * @param agentEmailAddress email address of the agent's owner
     * @throws EpiException 
     */
    private void 
    updateInviteeStatus(Bio intBio, Bio extBio,
        String agentEmailAddress)
        throws EpiException {
        String from = extBio.getString("from");
        String fromEmail = parseDominoEmailAddress(agentEmailAddress, from);
        
        String noticeType = extBio.getString("noticetype");
        
        if ( _log.isDebugEnabled() ) {
            String subject = extBio.getString("subject");
            _log.debug("LOG_DOMINO_REOCCUR_APPT_UPDATE_INV_STATUS", "Update invitee status based on notice from {0} with subject [{1}] ", 0L,
                new Object[]{from, subject});
        }
        BioCollection invitees = intBio.getBioCollection("invitees");
        int size = invitees.size();
        
        String organizerLKP = GeneralUtils.getLookupIDFromValue("appointment_acceptance_status_ad", "organized");
        for (int x = 0; x < size; x++ ) {
            Bio invitee = invitees.elementAt(x);
            
            String inviteeStatus = invitee.getString("accepted_lkp");
            if ( inviteeStatus == null || !organizerLKP.equals(inviteeStatus) ) {
                String emailAddress = "";
                Bio relatedAttendee = invitee.getBio("related_attendee");
                String bioTypeName = relatedAttendee.getActualTypeName();
                
                if ( "agent_user".equals(bioTypeName) ) {
                    Bio agentUser = relatedAttendee.cast("agent_user");
                    String userDataId = agentUser.getString("user_data_id");
                    emailAddress = _appointmentUtil.mapUserDataIDToEmailAddress(
                        intBio.getUnitOfWork(),
                        userDataId);
                } else if ( "individual".equals(bioTypeName) ) {
                    Bio individual = relatedAttendee.cast("individual");
                    Bio emailAddressBio = individual.getBio("primary_email_address");
                    if ( emailAddressBio == null ) {
                        continue;
                    }
                    emailAddress = emailAddressBio.getString("address");
                } else {
                    Bio emailAddressBio = relatedAttendee.cast("email_address");
                    emailAddress = emailAddressBio.getString("address");
                }
                
                String newInviteeStatus = null;
                if ( fromEmail.equals(emailAddress) ) {
                    if ( "A".equals(noticeType) ) {
                        newInviteeStatus = "accepted";
                    } else if ( "R".equals(noticeType) ) {
                        newInviteeStatus = "declined";
                    } else if ( "P".equals(noticeType) ) {
                        newInviteeStatus = "tentative";
                    } else {
                        if ( _log.isDebugEnabled() ) {
                            _log.debug("LOG_DOMINO_REOCCUR_APPT_UPDATE_INV_STATUS_1", "Unkown notice type {0}", 0L,
                                new Object[]{noticeType});
                        }
                        continue;
                    }
                    if ( _log.isDebugEnabled() ) {
                        String codeString = GeneralUtils.getLookupCodeString(
                            "appointment_acceptance_status_ad", inviteeStatus);
                        _log.debug("LOG_DOMINO_REOCCUR_APPT_UPDATE_INV_STATUS_2", "Invitee [type={0}] [email={1}] has old {2} and new {3} status )", 0L,
                            new Object[]{bioTypeName, emailAddress, codeString, newInviteeStatus});
                    }
                    Object newInviteeStatusLKP = GeneralUtils.getLookupIDFromValue(
                        "appointment_acceptance_status_ad", newInviteeStatus);
                    if ( (inviteeStatus == null) ||
                        !(inviteeStatus.equals(newInviteeStatusLKP)) ) {

                        invitee.set("accepted_lkp", newInviteeStatusLKP);
                    }
                }
            }
        }
    }

    /**
     * Notices are never deleted.
     *
     * @param intUserItemBio The internal bio's user items
     * @param intBio The internal bio
     * @param extBio The external notice bio
     */
    public void 
    delete(Bio intUserItemBio, Bio intBio, Bio extBio)
        throws EpiException {
    }
}

/*
 * Synchronises appointments between a Domino calendar database and internal calendar bios in both
 * directions. getExtBios and getIntBios build query strings from session properties and user
 * preferences to fetch the candidates on each side. createIntFromExt and createExtFromInt decide,
 * mainly from whether the session user is the organizer, whether a counterpart should be created.
 * The transform methods copy alarms, time zones, attendees and the appointment type by hand, then
 * run the configured BioTransformService map. Recurrence attributes, conflict resolution and
 * deletes are adjusted for Domino repeating entries, and every step reads shared state from
 * session properties and the _appointmentUtil helper.
 */
package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.calendar.util.ICalendarConstants;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bioxform.BioTransformService;
import com.quaretec.shr.data.bioxform.EpiTransformEmptyMapException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.pimsync.util.MultiValue;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 Calendar PIM Sync Logic for synchronizing Domino appointments
 with internal calendar appointments.
 */
public
class DominoAppointmentPIMSyncLogic extends DominoPIMSyncLogic {

    /**
     * Codes written to and compared with the Domino "appointmenttype" attribute; they are compared
     * with equals, never by identity. createExtFromInt only ever produces APPOINTMENT, MEETING or
     * ALL_DAY_EVENT.
     */
    public final static String APPOINTMENTTYPE_APPOINTMENT       = new String("0");
    public final static String APPOINTMENTTYPE_ANNIVERSARY       = new String("1");
    public final static String APPOINTMENTTYPE_ALL_DAY_EVENT     = new String("2");
    public final static String APPOINTMENTTYPE_MEETING           = new String("3");
    public final static String APPOINTMENTTYPE_REMINDER          = new String("4");
    public final static String APPOINTMENTTYPE_SCHEDULED_MEETING = new String("5");

    private static ILoggerCategory _log = LoggerFactory.getInstance(DominoAppointmentPIMSyncLogic.class);

    /**
     * Shared helper, built with this logic object, that detects organizer and meeting state, maps
     * between e-mail addresses, user data IDs and agent IDs, creates attendees and deletes
     * internal bios.
     */
    protected AppointmentUtil _appointmentUtil = new AppointmentUtil(this);

    /**
     Get appointments from Domino

     @param extUOW External Unit of work
     @return BioCollection of Domino appointments
     @exception EpiException
     */
    public
    BioCollection getExtBios(UnitOfWork extUOW) throws EpiException
    {
        if (_log.isInfoEnabled())
            _log.info("LOG_DOMINO_APPT_GET_EXT_BIOS_QUERY", "Obtain domino appointment", 0);

        // Lower edge of the sync window; both fetch queries compare end dates against it, so the
        // two sides select the same time range.
        Calendar syncWindowLow = (Calendar)getSessionProperty("sync_window_low");

        // Category, database name and connector URI all come from the user's preferences or
        // session, so one query returns only this user's folder on this connector.
        String category = getUserPref("extdevice_category");
        String databaseName = getStringSessionProperty("folder_default_name");
        String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");

        StringBuffer queryStringBuffer = new StringBuffer(128);
        // Every value from preferences or session goes through escapeQueryLiteral before being
        // placed inside single quotes, so a quote in a database name cannot end the literal early.
        queryStringBuffer.append("domino_appointment" + ".domino_database_name" + " = '" + escapeQueryLiteral(databaseName) + "'");
        queryStringBuffer.append(" and " + "domino_appointment" + ".ecs_connector_uri" + " = '" + escapeQueryLiteral(ecsConnectorURI) + "'");

        // csflags must be empty, or 'c' without a notice type
        queryStringBuffer.append(" and ( " + "domino_appointment" + ".csflags" + " = '' or ");
        queryStringBuffer.append("(" + "domino_appointment" + ".csflags" + " = 'c' and " +
                                 "domino_appointment" + ".noticetype" + " = '') )" );

        // A null or empty category preference adds no category condition, so all categories are
        // fetched.
        if (category != null && category.length() > 0) {
            queryStringBuffer.append(" and " + "domino_appointment" + "." + "categories" + " = '" + escapeQueryLiteral(category) + "'");
        }

        // Only Domino items that end at or after the lower edge of the sync window are fetched,
        // as on the internal side.
        queryStringBuffer.append(" and " + "domino_appointment" + "." + "enddatetime" + 
                                 " >= " + QueryHelper.getDateString(syncWindowLow));

        // The inherited incremental clause is appended before the optional session filter, so the
        // filter is combined with everything built so far.
        appendQueryForIncrSync(queryStringBuffer);
        appendQueryFilter(queryStringBuffer, getStringSessionProperty("get_ext_bios_filter"));

        _log.debug("LOG_DOMINO_APPT_GET_EXT_BIOS_QUERY_1", "Query Ext Bios: {0}", 
                    0, new Object[] { queryStringBuffer.toString()} );

        // One query against the external bio type returns the whole candidate set; no paging is
        // done here.
        BioCollection coll = extUOW.findByQuery(new Query(_extBioType,
                              queryStringBuffer.toString(), null));         
        // The fetched collection, even when empty, is handed to the inherited skew routine before
        // it is returned; transformIntFromExt later reads a "clock_skew" session property for
        // organizer items.
        setClockSkewFromDominoServer(coll);

        return(coll);
    }

    /**
     Get appointments from epiSERVER

     @param intUOW Internal unit of work
     @return BioCollection of epiSERVER appointment bios
     @exception EpiException
     */
    public
    BioCollection getIntBios(UnitOfWork intUOW) throws EpiException
    {
        /*
          Retreive the intDatastore bios that need to be sync'd
          with the extDatastore.
          Bios found in e_pimsync_user_item table, where e_pimsync_user_id matches
          session user and related bio type is internal type.
          Based on session property incr_sync_timestamp for incremental sync.
        */
        Object pimSyncUserID = getSessionProperty("PIMSyncUserID");
        // Same lower window edge as getExtBios, applied to the internal appointment's date_end.
        Calendar syncWindowLow = (Calendar)getSessionProperty("sync_window_low");

        StringBuffer queryStringBuffer = new StringBuffer(128);
        // The query selects user-item rows, not appointments: it filters on the sync user and on
        // related_tbl_name equal to the internal type, and reaches date_end through the relation
        // path named by _intBioType.
        queryStringBuffer.append("e_pimsync_user_item" + "." + "e_pimsync_user_id" + " = " + "'" + 
                                  pimSyncUserID + "'");
        queryStringBuffer.append(" and " + "e_pimsync_user_item" + "." + "related_tbl_name" + 
                                 " = '" + _intBioType + "'");

        queryStringBuffer.append(" and " + "e_pimsync_user_item" + "." + _intBioType + "." + "date_end" + 
                                 " >= " + QueryHelper.getDateString(syncWindowLow));

        // With no incremental timestamp in the session, every user item in the window is returned;
        // otherwise only rows whose pimsync_modification_date is strictly later than the
        // timestamp.
        Calendar lastIncrSyncTime = (Calendar)getSessionProperty("incr_sync_timestamp");
        if (lastIncrSyncTime != null) {

            queryStringBuffer.append(" and " + "e_pimsync_user_item" + "." + "pimsync_modification_date" + 
                                     " > " + QueryHelper.getDateString(lastIncrSyncTime));
        }

        appendQueryFilter(queryStringBuffer, getStringSessionProperty("get_int_bios_filter"));

        _log.debug("LOG_DOMINO_APPT_GET_INT_BIOS_QUERY", "Query Int Bios = {0}", 0, queryStringBuffer);

        // Callers receive user-item bios and navigate from them to the appointment they refer to.
        BioCollection newItemUserBios = intUOW.findByQuery(new Query("e_pimsync_user_item",
                                         queryStringBuffer.toString(), null));  

        return(newItemUserBios);
    }

    /**
     Create an internal calendar appt bio from the corresponding external bio

     @param intUOW Internal unit of work
     @param extBio External appointment bio
     @return created bio
     @exception EpiException
     */
    public 
    Bio createIntFromExt(UnitOfWork intUOW, Bio extBio) throws EpiException
    {
        // Name of the external attribute that holds the alternate key; only the non-organizer path
        // below uses it.
        String extAKAttribute = getStringSessionProperty("ext_ak_attribute");

        // The organizer test runs once and decides every branch below; for anything that is not a
        // meeting it returns true.
        boolean isOrganizer = isExtOrganizerOfMeeting(extBio);

        // Decision table: recurring and organizer and parent creates a new bio; recurring and
        // child returns null; recurring and not organizer returns null; non-recurring and
        // organizer creates a new bio; non-recurring and not organizer updates an existing bio
        // found by alternate key.
        if (isReoccurring(extBio)) {             // handle reoccurring appointment

            if (isOrganizer) {                // only create reoccurring appt when organizer
        
                if (isparentAppointment(extBio)) {

                    if (_log.isInfoEnabled()) {
                        String unid    = extBio.getString("unid");
                        String subject = extBio.getString("subject");
                            _log.info("LOG_DOMINO_APPT_CREATE_INT_FROM_EXT", 
                                      "Create reccurring appointment {0} with subject {1}",
                                      0, new Object[] { unid, subject });
                    }
            
                    Bio intBio =  intUOW.createBio(_intBioType);
                    intBio.set("series_type_lkp", ICalendarConstants.SERIES_TYPE_APPOINT_LKP);
                    // The series type is set before the transform, so the map can still override
                    // it; the user item is null because none exists yet.
                    transformIntFromExt(null, intBio, extBio);

                    String subject = extBio.getString("subject");
                    // Runs after the transform, so a Domino entry without a subject leaves an
                    // empty string rather than whatever the map copied.
                    if (subject == null) intBio.set("subject", "");

                    return(intBio);
                } else {
                    if (_log.isDebugEnabled()) {
                        String unid    = extBio.getString("unid");
                        String subject = extBio.getString("subject");

                        _log.debug("LOG_DOMINO_APPT_CREATE_INT_FROM_EXT_1", 
                                    "This PIM logic implemntation cannot handle child appointment {0} with subject {1}",
                                     0, new Object[] { unid, subject });
                    }
                    // A recurring entry whose csflags is not "c" yields no internal bio; the
                    // caller gets null.
                    return(null);
                }
            } else {
    
                if (_log.isDebugEnabled()) {
                    String unid    = extBio.getString("unid");
                    String subject = extBio.getString("subject");
                    _log.debug("LOG_DOMINO_APPT_CREATE_INT_FROM_EXT_2", 
                                "Reoccurring appointment {0} with subject {1} can only be created during chair synchronization",
                                0, new Object[] { unid, subject });
                }
                // Recurring entries owned by someone else are never created here, whatever their
                // csflags.
                return(null);
            }
        }

        // handle non-reoccurring appointment

        if (isOrganizer) {              // only create when organizer

            if (_log.isInfoEnabled()) {
                String unid    = extBio.getString("unid");
                String subject = extBio.getString("subject");
                _log.info("LOG_DOMINO_APPT_CREATE_INT_FROM_EXT_3", "Create appointment {0} with subject {1}", 
                                0, new Object[] { unid, subject });
            }

            // A non-recurring organizer entry gets a fresh internal bio in the internal unit of
            // work, with the same series type as the recurring branch.
            Bio intBio =  intUOW.createBio(_intBioType);
            intBio.set("series_type_lkp", ICalendarConstants.SERIES_TYPE_APPOINT_LKP);

            transformIntFromExt(null, intBio, extBio);
            return(intBio);
        }

        // Find the user item bio matching the external AK
        Object extAKValue = extBio.get(extAKAttribute);
        // For an attendee, the internal appointment must already exist; it is located through the
        // user-item row whose external_ak equals this entry's alternate key and whose related
        // table is the internal type.
        String queryString = "e_pimsync_user_item" + "."  + "external_ak" + " = '" + escapeQueryLiteral(extAKValue) + "'" +
                             " and " + "e_pimsync_user_item" +"."+ "related_tbl_name" + " = '" + 
                             _intBioType + "'";
        BioCollection coll = 
            intUOW.findByQuery(new Query("e_pimsync_user_item", queryString, null));

        Bio intUserItemBio;
        // Only a row whose stored key equals the external value exactly is accepted, and the first
        // such row wins.
        for (int i=0; i<coll.size(); i++) {
            intUserItemBio = coll.elementAt(i);
            String intExtAK = (String)intUserItemBio.get("external_ak");

            if (extAKValue.equals(intExtAK)) {
                // The appointment is reached through the relation named by _intBioType and updated
                // in place instead of a new bio being created.
                Bio intBio = (Bio)intUserItemBio.get(_intBioType);          
                transformIntFromExt(null, intBio, extBio);
                return(intBio);
            }
        }
        // No matching user item means the attendee copy is not known internally, so nothing is
        // created.
        return(null);
    }

    /**
     Is an external appointment reoccuring

     @param extBio External appointment bio
     @return true if appointment is reoccurring
     @exception EpiDataException
     */
    private static
    String escapeQueryLiteral(Object value)
    {
        // Escapes quotes and backslashes so the value can sit inside a quoted query literal, e.g.
        // O'Brien becomes O\'Brien. A null value becomes the text "null".
        return QueryHelper.escape(String.valueOf(value));
    }

    private
    boolean isReoccurring(Bio extBio) throws EpiDataException
    {
        // Only the exact string "1" marks a recurring entry; null or any other value counts as
        // non-recurring.
        String repeats = (String) extBio.get("repeats");
        if  (repeats != null && "1".equals(repeats)) return(true);

        return(false);
    }

    /**
     Is an external appointment the reoccuring parent appointment

     @param extBio External appointment bio
     @return true if appointment is the reoccurring parent
     @exception EpiDataException
     */
    private
    boolean isparentAppointment( Bio extBio ) throws EpiDataException
    {
        // A csflags value of exactly "c" marks the parent of a series; getExtBios only fetches
        // rows whose csflags is empty or "c".
        String csFlags  = (String) extBio.get("csflags");
        if  (csFlags != null && "c".equals(csFlags)) return(true);

        return(false);
    }
    /**
     Create external appointment bio from the corresponding internal bio

     @param intUserItemBio PIMSync bio
     @param intBio epiSERVER calendar appointment bio
     @param extUOW External unit of work
     @return External bio
     @exception EpiException
     */ 
    public
    Bio createExtFromInt(Bio intUserItemBio, Bio intBio, UnitOfWork extUOW) throws EpiException
    {
        // Index 0 of the helper's result is the organizer flag and index 1 the meeting flag; a
        // non-organizer returns null at once.
        boolean[] orgMeeting = _appointmentUtil.isIntOrganizerAndMeeting(intBio);
        boolean organizer = orgMeeting[0];
        boolean meeting   = orgMeeting[1];

        intBio.getUnitOfWork();

        // Only create the external bio if we are the organizer
        if (!organizer) {
            return(null);
        }

        // Only create the external bio if it is not private
        Integer privateFlag = (Integer)intBio.get("private_flag");
        // A null private_flag is treated as public; any non-zero value keeps the appointment out
        // of Domino.
        if (privateFlag != null && (privateFlag.intValue()) != 0) {
            return(null);
        }

        // Compute external domino database name
        String databaseName = getStringSessionProperty("folder_default_name");
        // Connector URI and category are written onto the new bio as fetched, so later queries in
        // getExtBios match it.
        String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");
        String category  = getUserPref("extdevice_category");
        getStringSessionProperty("ext_ak_attribute");

        // The new external bio belongs to the external unit of work passed in; nothing is saved
        // here.
        Bio extBio =  extUOW.createBio(_extBioType);

        extBio.set("domino_database_name_insert", databaseName);
        extBio.set("ecs_connector_uri", ecsConnectorURI);
        extBio.set("form", "Appointment");

        GUID apptTypeLKP = (GUID)intBio.get("appointment_type_lkp");
        GUID eventLKP    = new GUID(GeneralUtils.getLookupIDFromValue(_intBioType,
                                    "appointment_type_lkp", "event"));

        // A meeting starts as "3" and anything else as "0"; an "event" type lookup then overrides
        // both with "2", so an event meeting becomes an all-day event. Example: meeting=true with
        // an event lookup gives "2".
        String extApptType = meeting ? APPOINTMENTTYPE_MEETING : APPOINTMENTTYPE_APPOINTMENT;
        if (apptTypeLKP.equals(eventLKP)) {

            extApptType = APPOINTMENTTYPE_ALL_DAY_EVENT;
        } 
        
        extBio.set("appointmenttype", extApptType);

        extBio.set("categories", category);

        // Init chair, 'from' and principal with the user's address
        String emailAddress = getUserPref("pimsync_email");
        extBio.set("from", emailAddress);
        extBio.set("chair", emailAddress);
        extBio.set("principal", emailAddress);

        // Just set the view icon to something
        if (extApptType.equals(APPOINTMENTTYPE_APPOINTMENT)) {
            // Only three of these branches can be reached, because extApptType is one of the three
            // values chosen above.
            extBio.set("_ViewIcon", new Integer(0x00a0));
        } else if (extApptType.equals(APPOINTMENTTYPE_ANNIVERSARY)) {
            extBio.set("_ViewIcon", new Integer(0x003f));
        } else if (extApptType.equals(APPOINTMENTTYPE_ALL_DAY_EVENT)) {
            extBio.set("_ViewIcon", new Integer(0x0009));
        } else if (extApptType.equals(APPOINTMENTTYPE_MEETING)) {
            extBio.set("_ViewIcon", new Integer(0x009e));
        } else if (extApptType.equals(APPOINTMENTTYPE_REMINDER)) {
            extBio.set("_ViewIcon", new Integer(0x000a));
        } else if (extApptType.equals(APPOINTMENTTYPE_SCHEDULED_MEETING)) {
            extBio.set("_ViewIcon", new Integer(0x009e));
        }

        // Exclude duplicate types
        Vector tempA = new Vector();
        tempA.addElement("D"); // Doc link
        tempA.addElement("S"); // Stationary
          
        // Both codes are combined into a single multi-value string before being stored on the
        // external bio.
        String excludeFromView = MultiValue.multiValueToString(tempA);
        extBio.set("excludefromview", excludeFromView);

        // Do most of the tranform
        privateTransformExtFromInt(null, intBio, extBio, organizer, meeting);

        // Update the 'sendto' field
        Vector attendeeVec = null;
        // Runs after the main transform, which may have filled the attendee attributes. An
        // attribute that was never set throws EpiDataReadUninitializedException and is skipped;
        // required addresses come first. Example: required "a;b" and optional "c" give a sendto of
        // a, b, c.
        try {
            String toAddress = (String)extBio.get("requiredattendees");
            attendeeVec = MultiValue.stringToMultiValue(toAddress);
        } catch (EpiDataReadUninitializedException e) {
        }
        try {
            String ccAddress = (String)extBio.get("optionalattendees");

            if (attendeeVec == null)
                attendeeVec = MultiValue.stringToMultiValue(ccAddress);
            else
                attendeeVec.addAll(MultiValue.stringToMultiValue(ccAddress));
        } catch (EpiDataReadUninitializedException e) {
        }

        // If neither attendee attribute was readable, sendto is left unset.
        if (attendeeVec != null) {
            extBio.set("sendto", MultiValue.multiValueToString(attendeeVec));
        }

        return(extBio);
    }

    /**
     Transform and external Domino Bio from an internal epiSERVER Bio.
     Do not mark the external Bio as modified if the transform did not modify
     the bio
     */
    protected
    void privateTransformExtFromInt(Bio intUserItemBio, Bio intBio, Bio extBio,
                                    boolean organizer, boolean meeting) throws EpiException
    {
        // Missing start dates are replaced by the current time only for this log message; the bio
        // is not changed.
        if (_log.isInfoEnabled()) {
            Calendar startDate = (Calendar)intBio.get("occur_start_date");
            if (startDate == null) startDate = new GregorianCalendar();

            _log.debug("LOG_DOMINO_APPOINTMENT_TRANSFORM_EXT_FROM_INT",
                        "Transforming ext from int appointment occur_start_date=\"{0}\" subject=\"{1}\"",
                        0, new Object[] {
                            startDate.getTime().toString(),
                            intBio.get("subject")});
        }

        // Needed to resolve attendee user data IDs to e-mail addresses in the meeting section.
        UnitOfWork intUOW = intBio.getUnitOfWork();

        // Time zones and alarms are written only when the session user organizes the appointment.
        if (organizer) {  // handling for only the meeting orgnanizer

                /* ******************* */
                // Handle time zone
                /* ******************* */
            String startTimeZoneLookupID = (String)intBio.get("timezone_start");
            // A null internal time zone leaves the Domino attribute untouched instead of clearing
            // it.
            if (startTimeZoneLookupID != null) {

                String dominoTZ = mapTimeZoneNameToDominoTimezone(startTimeZoneLookupID);
                extBio.set("starttimezone", dominoTZ);
            }

            String endTimeZoneLookupID = (String)intBio.get("timezone_end");
            if (endTimeZoneLookupID != null) {

                String dominoTZ = mapTimeZoneNameToDominoTimezone(endTimeZoneLookupID);
                extBio.set("endtimezone", dominoTZ);
            }

                /* ******************* */
                // Handle Alarms
                /* ******************* */
            Integer reminderDefaultFlag    = (Integer)intBio.get("reminder_default_flag");
            // Domino keeps alarm offsets in minutes, so the internal offset and unit are converted
            // below.
            Integer reminderOffset     = (Integer)intBio.get("reminder_default_offset");
            Integer reminderOffsetType = (Integer)intBio.get("reminder_offset_type_lotus");
            // A missing offset type defaults to 1, which is Before, so the Domino offset becomes
            // negative.
            if (reminderOffsetType == null) reminderOffsetType = new Integer(1); // Before
            Integer reminderOffsetUnit = (Integer)intBio.get("reminder_offset_unit");

            // $alarm and alarms are written on every organizer transform; a null reminder flag
            // writes 0.
            int reminder = 0;
            if (reminderDefaultFlag != null) reminder = reminderDefaultFlag.intValue();

            extBio.set("$alarm",  new Integer(reminder));
            extBio.set("alarms", new String(Integer.toString(reminder)));

            // Offsets are only written when both the value and the unit are present.
            if (reminderOffset != null &&  reminderOffsetUnit != null) {

                int reminderOffsetVal = reminderOffset.intValue();

                // Minutes are kept, hours are multiplied by 60 and days by 1440. Example: offset
                // 2, unit 2 gives $alarmunit "H" and 120 minutes. Any other unit leaves the value
                // unscaled and sets no $alarmunit.
                switch (reminderOffsetUnit.intValue()) {
                   case 1: // M/Min
                       extBio.set("$alarmunit", "M");
                       break;
                   case 2: // Hr
                       extBio.set("$alarmunit", "H");
                       reminderOffsetVal *= 60;
                       break;
                   case 3: // Day
                       extBio.set("$alarmunit", "D");
                       reminderOffsetVal *= (60*24);
                       break;
    
                }

                // Before gives a negative offset and After a positive one. Example: 120 minutes
                // Before is stored as -120. Any other type writes no $alarmoffset.
                switch (reminderOffsetType.intValue()) {
    
                  case 1: // Before
                    extBio.set("$alarmoffset", new Integer(-reminderOffsetVal));
                    break;
                  case 2: // After
                    extBio.set("$alarmoffset", new Integer(reminderOffsetVal));
                    break;
                }

            }
        }

        // if it is a meeting
        //    if this is not the orgnanizer
        //       figure out the response status
        //    if this is the organizer
        //       figure out required and optional participnats here
        if (meeting) {

            // The session user's data ID identifies the current user among the invitees when the
            // user is not the organizer.
            String userDataID = getStringSessionProperty("user_data_id");
            BioCollection invitees = (BioCollection)intBio.get("invitees");

            // 'from' is only overridden if an organizer attendee is found
            String fromAddress = null;

            // Required and optional addresses are collected in invitee order and only written to
            // the bio after the loop.
            Vector toAddresses = new Vector();
            Vector ccAddresses = new Vector();

            // Loop over the invitees
            for (int i=0; i<invitees.size(); i++) {
                // Each invitee is checked on its own; skipped invitees affect neither list nor the
                // response status.
                Bio intAttendeeBio = invitees.elementAt(i);
                Bio attendeeAgentBio = (Bio)intAttendeeBio.get("related_attendee");

                // for now ignore all group attendees in domino sync
                if (attendeeAgentBio == null ||
                    !attendeeAgentBio.getActualTypeName().equals("agent_user")) continue;

                // The invitee is reached through agent, then user data, then e-mail address; with
                // no e-mail address a warning is logged and the invitee is dropped.
                Bio attendeeUserDataBio = (Bio)attendeeAgentBio.get("user_data");
                String attendeeUserDataID = (String)attendeeUserDataBio.get("user_data_id");
                String attendeeEmailAddress = _appointmentUtil.mapUserDataIDToEmailAddress(intUOW, 
                                                                                           attendeeUserDataID);
                if (attendeeEmailAddress == null) {                                                                   
                    _log.warn("LOG_ATTENDEE_AGENT_MISSING_EMAIL_ADDRESS_DOMINO", 
                              "Agent {0} is an attendee but missing a email address.  Ignoring attendee in sync.",
                              0, attendeeUserDataBio.get("user_name"));
                    continue;
                }

                // An attendee with the 'organized' response is the organizer
                String organizedLKP = (String)_appointmentUtil.getMeetingResponseLKP(AppointmentUtil.MEETING_RESPONSE_ORGANIZED);
                String declinedLKP  = (String)_appointmentUtil.getMeetingResponseLKP(AppointmentUtil.MEETING_RESPONSE_DECLINED);
                String acceptedLKP  = (String)intAttendeeBio.get("accepted_lkp");
    
                // A null accepted_lkp is neither organized nor declined, so that invitee lands in
                // the to or cc list.
                boolean attendeeIsOrganizer = organizedLKP.equals(acceptedLKP);
                boolean attendeeIsRequired = ((Integer)intAttendeeBio.get("required_flag")).intValue() == 1;

                // Create the to and cc semi-colon limited lists
                if (attendeeIsOrganizer) {                      // collect organizer address
                    fromAddress = attendeeEmailAddress;
                } else {
                    // Declined invitees are left out of both lists but still reach the
                    // response-status check below.
                    boolean attendeeDeclined = declinedLKP.equals(acceptedLKP);
                    if (attendeeDeclined) continue;             // exclude decline
                    if (attendeeIsRequired) {
                        toAddresses.addElement(attendeeEmailAddress);
                    } else {
                        ccAddresses.addElement(attendeeEmailAddress);
                    }
                }

                // From the attnedees list look for the current session user -
                // if found then this is an incoming appt, check the status and
                // reflect it in the CAL note.  if not found it will remain tentative.
                if (!organizer) {

                    // The user's own response is written only in the non-organizer case, and only
                    // when the invitee entry is the session user.
                    if (userDataID.equals(attendeeUserDataID)) {

                        if (acceptedLKP != null) {

                            // The index of the first MEETING_RESPONSES entry whose lookup value
                            // matches becomes responsestatus; if none matches, responsestatus is
                            // left unchanged.
                            for (int j=0; j<AppointmentUtil.MEETING_RESPONSES.length; j++) {
                                String mtgRespLKP = _appointmentUtil.getMeetingResponseLKP(new Integer(j)).toString();
                                if (mtgRespLKP.equals(acceptedLKP)) {
                                    extBio.set("responsestatus", new Integer(j));
                                    break;
                                }
                            }
        
                        } else {
                            // A missing response is stored as tentative.
                            extBio.set("responsestatus",AppointmentUtil.MEETING_RESPONSE_TENTATIVE);
                        }
    
                    }
                }

            }

            // update semi colon limited To and CC lists if organizer
            if (organizer) {

                // Empty lists leave the attendee attributes as they were instead of writing an
                // empty string.
                String toAddress = MultiValue.multiValueToString(toAddresses);
                if (toAddress.length() > 0) extBio.set("requiredattendees", toAddress);

                String ccAddress = MultiValue.multiValueToString(ccAddresses);
                if (ccAddress.length() > 0)  extBio.set("optionalattendees", ccAddress);

                // The organizer address from the invitees overrides the default from only when one
                // was found.
                if (fromAddress != null) {
                    extBio.set("from", fromAddress);
                }

            }

        }

        // do the basic transform
        BioTransformService bioTransformService = (BioTransformService)getSessionProperty("bio_transform_service");
        // The map transform runs after all the manual settings, so mapped attributes override
        // them.
        String bioTransformMap = getStringSessionProperty("bio_transform_map");

        // A non-organizer uses the attendee map when one is configured; otherwise the default map
        // is used.
        if (!organizer) {
            String attendeeMap = getStringSessionProperty("bio_transform_attendee_map");
            if (attendeeMap != null) bioTransformMap = attendeeMap;
        }

        // An empty transform map raises an exception that is ignored, leaving only the values set
        // by hand.
        try {

            bioTransformService.transform(intBio, extBio, bioTransformMap);
        } catch (EpiTransformEmptyMapException e) {
        }

    }

    /** 
     Transform Domino external appt & update date / times and other settings

     Do not mark the external Bio as modified if the transform did not modify
     the bio
     */
    public
    void transformExtFromInt(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException
    {
        extBio.getUnitOfWork();

        // Flags are recomputed from the internal bio on each call instead of being passed in.
        boolean[] orgMeeting = _appointmentUtil.isIntOrganizerAndMeeting(intBio);
        boolean organizer = orgMeeting[0];
        boolean meeting   = orgMeeting[1];

        // The user item bio is only passed through; the shared transform does not read it.
        privateTransformExtFromInt(intUserItemBio, intBio, extBio, organizer, meeting);

        // Only update Domino extBio if it has actually been modified
        if (!extBio.getUpdatedAttributes().isEmpty()) {

            // Set domino specific fields
            String databaseName = getStringSessionProperty("folder_default_name");
            String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");
            // Database name and URI are set only after the change check, so they cannot make an
            // unchanged bio look modified. Stamping the user item with the current time makes the
            // row newer than the current incr_sync_timestamp, which is what getIntBios compares
            // with pimsync_modification_date.
            extBio.set("domino_database_name_insert", databaseName);
            extBio.set("ecs_connector_uri", ecsConnectorURI);

            // Save the current time as the modification date
            intUserItemBio.set("pimsync_modification_date", new GregorianCalendar());

        }

    }

    /**
     Transform internal bio from external bio.
     The transform itself should not be given a role in referential linking the
     internal and external objects being tranformed.

     Do not mark the internal Bio as modified if the transform did not modify
     the bio
     */
    public
    void transformIntFromExt(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException
    {

        // Default service and map; the map may be replaced by the attendee map further down.
        BioTransformService bioTransformService = (BioTransformService)getSessionProperty("bio_transform_service");
        String bioTransformMap = getStringSessionProperty("bio_transform_map");
        // The Domino type decides the internal type and whether attendee handling runs at all.
        String apptType = (String)extBio.get("appointmenttype");
        boolean isMeeting = false;

        UnitOfWork intUOW = intBio.getUnitOfWork();

        if (_log.isInfoEnabled()) {
            Calendar startDate = (Calendar)extBio.get("startdatetime");
            if (startDate == null) startDate = new GregorianCalendar();

            _log.info("LOG_DOMINO_APPOINTMENT_TRANSFORM_INT_FROM_EXT",
                       "Transforming int from ext appointment with startdatetime=\"{0}\" subject=\"{1}\"",
                       0, new Object[] {
                           startDate.getTime().toString(),
                           extBio.get("subject")});
        }

        // Set again here even though createIntFromExt set it, so updates of existing bios also get
        // it.
        intBio.set("series_type_lkp", ICalendarConstants.SERIES_TYPE_APPOINT_LKP);

        // Set the appointment type
        String intApptType;
        // "3" maps to meeting and marks this as a meeting, "2" maps to event, and anything else,
        // including null or "0", maps to meeting without the meeting flag. Example: "0" gives
        // "meeting" but no attendees are created.
        if (APPOINTMENTTYPE_MEETING.equals(apptType)) {

            isMeeting = true;
            intApptType = "meeting";
        } else if (APPOINTMENTTYPE_ALL_DAY_EVENT.equals(apptType)) {

            intApptType = "event";
        } else {

            intApptType = "meeting";        // default
        }
        
        intBio.set("appointment_type_lkp", GeneralUtils.getLookupIDFromValue(_intBioType, 
                       "appointment_type_lkp", intApptType));

        // Non-meetings count as organized, so alarms and time zones are copied for them too.
        boolean isOrganizer = isExtOrganizerOfMeeting(extBio);

        if (isOrganizer) {

            // Handle time zone
            String tzStart = mapDominoTimezoneToTimezoneName((String)extBio.get("starttimezone"));
            // Domino time zone names are converted to internal names for both ends independently.
            intBio.set("timezone_start", tzStart);

            String tzEnd = mapDominoTimezoneToTimezoneName((String)extBio.get("endtimezone"));
            intBio.set("timezone_end", tzEnd);

            // For now always assign the organizer
            String userDataID = getStringSessionProperty("user_data_id");
            // The session user becomes organizer_id regardless of the chair attribute.
            String agentID = _appointmentUtil.mapUserDataIDToAgentID(intUOW, userDataID);
            intBio.set("organizer_id", agentID);

            /* ******************* */
            // Handle Alarms
            /* ******************* */
            Integer alarm = (Integer)extBio.get("$alarm");
            // A missing $alarm leaves the internal reminder flag unchanged.
            if (alarm != null) {
                intBio.set("reminder_default_flag", alarm);
            }
            Integer alarmOffset = (Integer)extBio.get("$alarmoffset");
            String  alarmUnit = (String)extBio.get("$alarmunit");
            // The offset is applied only when both offset and unit are present in Domino.
            if (alarmOffset != null && alarmUnit != null) {

                int alarmOffsetVal = alarmOffset.intValue();
                // The sign selects the type (negative is Before) and the magnitude is kept for the
                // unit conversion.
                if (alarmOffsetVal < 0) {
                    alarmOffsetVal = -alarmOffsetVal;
                    intBio.set("reminder_offset_type_lotus", new Integer(1));  // 1 = Before 2 = After
                } else {
                    intBio.set("reminder_offset_type_lotus", new Integer(2));  // 1 = Before 2 = After
                }

                // Unit letters are case-insensitive; hour and day offsets are divided with integer
                // truncation. Example: -90 with "H" gives Before, unit 2, offset 1. Any other
                // letter writes the type but no unit or offset.
                switch (alarmUnit.charAt(0)) {
                case 'm' : 
                case 'M' : 
                    intBio.set("reminder_offset_unit", new Integer(1));
                    intBio.set("reminder_default_offset", new Integer(alarmOffsetVal));
                    break;

                case 'h' : 
                case 'H' : 
                    intBio.set("reminder_offset_unit", new Integer(2));
                    intBio.set("reminder_default_offset", new Integer(alarmOffsetVal / 60));
                    break;
                case 'd' : 
                case 'D' : 
                    intBio.set("reminder_offset_unit", new Integer(3));
                    intBio.set("reminder_default_offset", new Integer(alarmOffsetVal / (24 * 60)));
                    break;
                }
            }

        }

        // If the appt type is meeting
        //    If this is the orgnaizer
        //       create attendees based upon the required/optional/chair addresses
        //    If this is not the orgnizer
        //       assign the default 'ACCEPT' status to the client user
        if (isMeeting) {
            // Attendees are created only by the organizer; attendees update only their own status.
            if (isOrganizer) {     

                String agentEmailAddress = getUserPref("pimsync_email");

                // Each address list is parsed against the user's own address; a missing attribute
                // leaves the list null.
                String recipients = (String)extBio.get("requiredattendees");
                Vector requiredAttendeesVec = null;
                if (recipients != null) {

                    Vector requiredAttendees = MultiValue.stringToMultiValue(recipients);
                    requiredAttendeesVec = parseDominoEmailAddress(agentEmailAddress, 
                                                                   requiredAttendees);
                }

                Vector optionalAttendeesVec = null;
                recipients = (String)extBio.get("optionalattendees");
                if (recipients != null) {

                    Vector optionalAttendees = MultiValue.stringToMultiValue(recipients);
                    optionalAttendeesVec = parseDominoEmailAddress(agentEmailAddress, 
                                                                   optionalAttendees);
                }

                // Without a chair address no attendees are created at all.
                String organizerEmail = (String)extBio.get("chair");
                String parsedOrganizerEmail = organizerEmail;
                if (organizerEmail != null)
                    parsedOrganizerEmail = parseDominoEmailAddress(agentEmailAddress, organizerEmail);
                
                if (parsedOrganizerEmail != null) {

                    _appointmentUtil.createIntAppointmentAttendees(intBio, parsedOrganizerEmail, 
                                                                   requiredAttendeesVec, optionalAttendeesVec);
                }
            } else {  // if this is not the organizer 

                // The user's own address must resolve to user data and then to an agent before the
                // status is set to accepted; otherwise nothing happens.
                String emailAddress = getUserPref("pimsync_email");
                String attendeeUserDataID =_appointmentUtil.mapEmailAddressToUserDataID(intUOW, emailAddress);
                if (attendeeUserDataID != null) {
                    String attendeeAgentID = _appointmentUtil.mapUserDataIDToAgentID(intUOW, attendeeUserDataID);
                    if (attendeeAgentID != null) {
                        _appointmentUtil.setIntAttendeeBioStatus(attendeeAgentID, intBio, 
                                                                 isOrganizer, AppointmentUtil.MEETING_RESPONSE_ACCEPTED);
                    }
                }
            }
        }

        // For organizer only: adjust the int last modification date for clock skew
        if (isOrganizer) {

            // Organizer only; createIntFromExt passes a null user item here.
            GeneralUtils.adjustIntLastModificationDateForSkew(intUserItemBio, intBio, extBio,
                                     (Integer)getSessionProperty("clock_skew"));
        }

        // For attendee override map (if exists)
        if (!isOrganizer) {

            // Same map-selection rule as the reverse direction.
            String attendeeMap = getStringSessionProperty("bio_transform_attendee_map");
            if (attendeeMap != null) bioTransformMap = attendeeMap;
        }

        // do the basic transform
        try {

            // Runs after the manual settings, so mapped attributes win; an empty map is ignored.
            bioTransformService.transform(extBio, intBio, bioTransformMap);
        } catch (EpiTransformEmptyMapException e) {
        }

        // Recurrence is handled last, and only when repeats is "1".
        if (isReoccurring(extBio)) transformIntFromExtDominoRecur(extBio, intBio);
    }

    /**
     Implement conflict resolution for the tranform
     @param intUserItemBio
     @param intBio
     @param extBio
     @return Returns the Bio we should synch to. If after conflict resolution we determine we should not
     synch the diff to anything, the return value is null.
     @exception EpiException if conflict resolution fails
     */
    public
    Bio conflictResolution(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException
    {
        // The parent class decides first; only its non-null result is overridden.
        Bio winner = super.conflictResolution(intUserItemBio, intBio, extBio); // defer
        
        // For a recurring Domino entry the external side always wins whenever the parent picked
        // either side. Example: a parent result of intBio becomes extBio.
        if (isReoccurring(extBio) && winner != null) return(extBio);

        return(winner);
    }

    /**
     Delete an appointment from both stores
     */
    public void delete(Bio intUserItemBio, Bio intBio, Bio extBio)
                throws EpiException
    {
        if (extBio != null) {
            // Recurring Domino entries are kept in Domino, but the internal user item and
            // appointment below are still deleted.
            if (isReoccurring(extBio)) {
        
                if (_log.isDebugEnabled())  {
                    String unid    = extBio.getString("unid");
                    String subject = extBio.getString("subject");
                    _log.debug("LOG_DOMINO_APPT_DELETE", "Cannot delete reoccurring appointment {0} with subject {1}",
                                0, new Object[] { unid, subject });
                }
            } else {
    
                // Database name and URI are set right before delete so the external store can
                // locate the entry.
                String databaseName = getStringSessionProperty("folder_default_name");
                String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");
                extBio.set("domino_database_name", databaseName);
                extBio.set("ecs_connector_uri", ecsConnectorURI);

                extBio.delete();
            }
        }

        // Each argument may be null; only the ones given are deleted, the user item before the
        // appointment.
        if (intUserItemBio != null) {
            _appointmentUtil.deleteIntAppointmentUserItemBio(intUserItemBio);
        }

        if (intBio != null) {
            _appointmentUtil.deleteIntAppointmentBio(intBio);
        }

    }
 
    /**
     Transform between Domino and epiSERVER enterprise appointment repeat patterns
     @param extBio Domino external Bio
     @param intBio internal Bio
     @exception EpiException Cannot process repeat pattern
     */
    protected
    void transformIntFromExtDominoRecur(Bio extBio, Bio intBio) throws EpiException
    {
        // Values are collected first and copied onto the recurrence bio only when every check
        // passes, so an invalid field leaves the internal pattern unchanged.
        Map recurrAttributes = new HashMap();
        String subject = extBio.getString("subject");

        // set date
        Calendar startDate = (Calendar)((Calendar)extBio.get("repeatstartdate")).clone();
        recurrAttributes.put("start_date", startDate);

        // get repeat unit
        String repeatUnit = extBio.getString("repeatunit");
        // A missing repeatunit is treated as custom repeat dates and stops the recurrence
        // transform.
        if (repeatUnit == null) {

            _log.warn("LOG_PIMSYNC_DOMINO_CUSTOM_REPEAT_NO_REPEAT", 
                "Recurring pattern ignored: Custom repeat dates are not supported in appointment with subject [{0}] is not supported. The appointment will not be sync",
                0, subject);
            return;
        }

        // Any repeat unit the mapper does not know stops processing with a warning.
        Integer patternType = DominoUtil.mapRepeatUnit(repeatUnit);
        if (patternType == null) {

            _log.warn("LOG_PIMSYNC_DOMINO_REPEAT_UNIT", 
              "Recurring pattern ignored: repeatunit {0} in appointment with subject {1} is unkown", 0, 
                                                new Object[] { repeatUnit, subject });
            return;
        }

        recurrAttributes.put("pattern_type", patternType);

        String     repeatInterval = extBio.getString("repeatinterval");
        Integer    repeatOption;
        // The repeat interval must map to an option, otherwise nothing is stored.
        repeatOption = DominoUtil.mapRepeatInterval(repeatInterval);
        if (repeatOption == null) {
            _log.warn("LOG_PIMSYNC_DOMINO_REPEATINTERVAL",
                      "Recurring pattern ignored: Invalid domino repeatinterval filed value {0} in appointment with subject {1}.", 
                      0, new Object[] { repeatInterval, subject});
            return;
        }

        recurrAttributes.put("repeat_option", repeatOption);

        String repeatOptionDays = null;
        String repeatAdjust;

        // Daily and yearly patterns need no adjust value, so repeat_option_days stays null and is
        // still stored below.
        if (patternType.equals(DominoUtil.APP_PATTERN_TYPE_DAILY) ){

        } else if (patternType.equals(DominoUtil.APP_PATTERN_TYPE_WEEKLY)) {

            // Weekly and both monthly patterns each use their own mapper for repeatadjust; a null
            // result stops processing.
            repeatAdjust = extBio.getString("repeatadjust");
            repeatOptionDays = DominoUtil.mapWeeklyAdjust(repeatAdjust);
            if (repeatOptionDays == null) {
                _log.warn("LOG_PIMSYNC_DOMINO_REPEATADJUST",
                          "Recurring pattern ignored: Invalid domino repeatadjust filed value {0} in monthly appointment with subject {1}.", 
                          0, new Object[] { repeatAdjust, subject });
                
                return;
            }

        } else if (patternType.equals(DominoUtil.APP_PATTERN_TYPE_MONTHLY_DATE)) {

            repeatAdjust = extBio.getString("repeatadjust");
            repeatOptionDays = DominoUtil.mapMonthByDate(repeatAdjust);
            if (repeatOptionDays == null) {
                _log.warn("LOG_PIMSYNC_DOMINO_REPEATADJUST_1",
                          "Recurring pattern ignored: Invalid domino repeatadjust filed value {0} in monthly by date appointment with subject {1}.", 
                          0, new Object[] { repeatAdjust, subject });
                
                return;
            }

        } else if (patternType.equals(DominoUtil.APP_PATTERN_TYPE_MONTHLY_DAY)) {

            repeatAdjust = extBio.getString("repeatadjust");
            repeatOptionDays = DominoUtil.mapMonthByDay(repeatAdjust);
            if (repeatOptionDays == null) {
                _log.warn("LOG_PIMSYNC_DOMINO_REPEATADJUST_2",
                          "Recurring pattern ignored: Invalid domino repeatadjust filed value {0} in monthly by day appointment with subject {1}.", 
                          0, new Object[] { repeatAdjust, subject });
                return;
            }

        } else if (patternType.equals(DominoUtil.APP_PATTERN_TYPE_YEARLY) ){


        } else if (patternType.equals(DominoUtil.APP_PATTERN_TYPE_CUSTOM)) {
   
            _log.warn("LOG_PIMSYNC_DOMINO_CUSTOM_REPEAT",
                      "Custom repeat dates are not supported in appointment with subject [{0}] is not supported. The appointment will not be sync",
                      0, subject);
            return;

        } else {

            _log.warn("LOG_PIMSYNC_DOMINO_UNSUPPORTED_REPEAT_UNIT",
                      "Recurring pattern ignored: Invalid domino repeatadjust filed value {0} in monthly by day appointment with subject {1}.", 
                      0, new Object[] { repeatUnit, subject });
            return;              // we should not get here!
        }

        // May be null for daily and yearly patterns; the null is copied onto the recurrence bio
        // like any other value.
        recurrAttributes.put("repeat_option_days", repeatOptionDays);

        String repeatWeekends;
        repeatWeekends = extBio.getString("repeatweekends");
        Integer weekendException;
        // A weekend setting that does not map stops processing.
        weekendException = DominoUtil.mapWeekendException(repeatWeekends);
        if (weekendException == null) {

            _log.warn("LOG_PIMSYNC_DOMINO_REPEAT_WEEKENDS_INVALID", 
                      "Recurring pattern ignored: Invalid domino repeatweekends filed value {0} in monthly by day appointment with subject {1}.",
                       0, new Object[] { repeatWeekends, subject });
            return;
        }

        recurrAttributes.put("weekend_exception", weekendException);

        String repeatHow = extBio.getString("repeathow");
        Integer endType;
        // The end type decides whether a count or an end date is required next.
        endType = DominoUtil.mapRepeatHow(repeatHow);
        if (endType == null) {

            _log.warn("LOG_PIMSYNC_DOMINO_REPEAT_HOW",
                      "Recurring pattern ignored: Invalid domino repeathow filed value {0} in monthly by day appointment with subject {1}.", 
                      0, new Object[] { repeatHow, subject });
            return;
        }

        recurrAttributes.put("end_type", endType);

        // A "for" end needs both a mapped unit and a numeric repeatfor value.
        if (endType.equals(DominoUtil.APP_END_TYPE_FOR) ) {

            String     repeatforUnit = extBio.getString("repeatforunit");
            Integer    endTypeUnit;
            endTypeUnit = DominoUtil.mapRepeatForUnit(repeatforUnit);
            if (endTypeUnit == null) {

                _log.warn("LOG_PIMSYNC_DOMINO_END_TYPE",
                          "Recurring pattern ignored: Invalid domino repeatforunit filed value {0} in appointment with subject {1}.", 
                          0, new Object[] { repeatforUnit, subject});
                return;
            }

            Integer    endTypeInterval = null;
            String repeatFor = extBio.getString("repeatfor");
            if (repeatFor != null) {
                try {
                    // A non-numeric repeatfor leaves the interval null and stops processing below.
                    // Example: "10" gives 10; "ten" gives null.
                    endTypeInterval = new Integer(Integer.parseInt(repeatFor));
                } catch (NumberFormatException e) { }
            }

            if (endTypeInterval == null) {
                _log.warn("LOG_PIMSYNC_DOMINO_END_TYPE_1", 
                          "Recurring pattern ignored: Invalid domino repeatfor filed value {0} in appointment with subject {1}.", 
                          0, new Object[] { repeatFor, subject });
                return;
            }

            recurrAttributes.put("end_type_unit", endTypeUnit);
            recurrAttributes.put("end_type_interval", endTypeInterval);

        } else {

            // Any other end type requires a repeatuntil date.
            Calendar endDate = (Calendar)extBio.get("repeatuntil");
            if (endDate == null) {
                _log.warn("LOG_PIMSYNC_DOMINO_END_TYPE_2", "Recurring pattern ignored: No valid date in repeatuntil filed in appointment with subject {0}.", 
                                0, new Object[] {subject});
                return;
            }

            recurrAttributes.put("end_date", endDate);
        }

        Bio intLotusRecurBio = null;

        try {

            // A relation that was never read counts as absent.
            intLotusRecurBio = (Bio)intBio.get("lotus_recur_pattern");
        } catch (EpiDataReadUninitializedException e) {

        }

        // A new recurrence bio is created in the internal bio's own unit of work, so it is
        // committed together with it.
        if (intLotusRecurBio == null) {

            UnitOfWork intUOW = intBio.getUnitOfWork();
            intLotusRecurBio = intUOW.createBio("e_cal_recur_lotus");
        }

        // copy the collected attributes onto the recurrence bio
        for (Iterator i = recurrAttributes.entrySet().iterator(); i.hasNext(); ) {

            // Map iteration order is unspecified, so attributes are set in no fixed order.
            Map.Entry attr = (Map.Entry) i.next();
            intLotusRecurBio.set((String) attr.getKey(), attr.getValue());
        }

        // Links the pattern bio to the appointment even when it already was linked.
        intBio.set("lotus_recur_pattern", intLotusRecurBio);
    }

    /**
     Given a Domino appointment bio determine if the internal user
     is the organizer or a participant

     @param extBio Domino Bio
     @return true if organizer
     @exception EpiException can not determine organizer
     */
    private 
    boolean isExtOrganizerOfMeeting(Bio extBio) throws EpiException {

        // Needed only for meetings, to compare against the chair's user data ID.
        String userDataID = getStringSessionProperty("user_data_id");

        // Defaults to true, so non-meetings, meetings without a chair and chairs with unknown
        // addresses all count as organized by the session user.
        boolean isOrganizer = true;            // default
        boolean isMeeting = false;

        String apptType = (String)extBio.get("appointmenttype");
        // Only type "3" is examined; "5", scheduled meetings, are not treated as meetings here.
        if (APPOINTMENTTYPE_MEETING.equals(apptType)) isMeeting = true;

        if (isMeeting) {

            String organizerEmail = (String)extBio.get("chair");
            if (organizerEmail == null) return(isOrganizer);
            // The chair is parsed against the user's own address and then resolved through the
            // external bio's unit of work. Example: a chair who resolves to another user gives
            // false.
            String parsedOrganizerEmail = parseDominoEmailAddress(getUserPref("pimsync_email"), 
                                                                  organizerEmail);

            String organizerUserDataID = 
                _appointmentUtil.mapEmailAddressToUserDataID(extBio.getUnitOfWork(), 
                                                             parsedOrganizerEmail);
            if (organizerUserDataID != null)
                isOrganizer = userDataID.equals(organizerUserDataID);
        }

        return(isOrganizer);
        
    }

}

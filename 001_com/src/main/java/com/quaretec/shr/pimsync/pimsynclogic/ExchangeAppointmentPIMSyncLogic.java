package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.calendar.util.ICalendarConstants;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bioxform.BioTransformService;
import com.quaretec.shr.data.bioxform.EpiTransformEmptyMapException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.eai.exchange.ns.CalendarNS;
import com.quaretec.shr.eai.exchange.webdav.WebDAVUtils;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Sync logic for appointments between the internal calendar and Exchange. Whether this user
 * organized the meeting decides what may flow in each direction.
 */
public class ExchangeAppointmentPIMSyncLogic extends ExchangePIMSyncLogic
{
	// Properties

	public static final String PROP_FOLDER_DRAFTS = "folder_drafts";
	public static final String PROP_FOLDER_SENDMSG = "folder_sendmsg";
	
	// private static var

	static Class exchangePIMSyncLogicClass;

	/**
	 * The logger is registered under ExchangePIMSyncLogic, not this subclass, so these entries
	 * share that category. Class lookup happens once, in the static initializer.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(exchangePIMSyncLogicClass == null ? (exchangePIMSyncLogicClass = classForName("com.quaretec.shr.pimsync.pimsynclogic.ExchangePIMSyncLogic")) : exchangePIMSyncLogicClass);

	// inst var

	protected AppointmentUtil _appointmentUtil = new AppointmentUtil(this);

	// Constants

	// map enums for private
	public static final Integer SENSITIVITY_NONE = new Integer(0);
	/**
	 * Only NONE and PRIVATE are ever written by this class, through the private_flag mapping.
	 */
	public static final Integer SENSITIVITY_PERSONAL = new Integer(1);
	public static final Integer SENSITIVITY_PRIVATE = new Integer(2);
	public static final Integer SENSITIVITY_CONFIDENTIAL = new Integer(3);

	// Methods

	public BioCollection getExtBios(UnitOfWork extUOW) throws EpiException
	{
		// Only appointments in this user's folder, category and connector whose dtend falls on or
		// after sync_window_low are read. An appointment that starts before the window but ends
		// inside it is still included.
		String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");
        String category = getUserPref("extdevice_category");
        Calendar syncWindowLow = (Calendar)getSessionProperty("sync_window_low");

		StringBuffer queryStringBuffer = new StringBuffer(100);
		// query the folder this-Exchange-server user set for pimsync i.e.
		// user prefs _extFolderHRef
		queryStringBuffer.append(_extBioType + ".folder_href = '"
			+ getFolderHRef(extUOW) + "'");
        appendCategoryQueryString(queryStringBuffer, category);

		// append this date condition so that we don't go backward too far in computing
        // the time
		queryStringBuffer.append(" and " + _extBioType + ".dtend >= "
			+ QueryHelper.getDateString(syncWindowLow));
		// query appt based on connector
		queryStringBuffer.append(" and " + _extBioType + ".ecs_connector_uri = '"
			+ ecsConnectorURI + "'");
			
		appendQueryForIncrSync(queryStringBuffer);
        // query appt based on the given filter
        appendQueryFilter(queryStringBuffer, getStringSessionProperty("get_ext_bios_filter"));

		_log.debug("LOG_EXCHANGE_APPT_GET_EXT_BIOS_QUERY", "Query Ext Bios = {0}", (long)0, queryStringBuffer);
		BioCollection coll = extUOW.findByQuery(new Query(_extBioType, queryStringBuffer.toString(), null));
		return coll;
	}

	/**
	 * Returns e_pimsync_user_item rows, not appointments; the appointment is reached through the
	 * _intBioType relation.
	 */
	public BioCollection getIntBios(UnitOfWork intUOW) throws EpiException
	{
		Object pimSyncUserID = getSessionProperty("PIMSyncUserID");
        Calendar syncWindowLow = (Calendar)getSessionProperty("sync_window_low");

		// query PIMSyncUserItem
        StringBuffer queryStringBuffer = new StringBuffer(100);
        queryStringBuffer.append("e_pimsync_user_item.e_pimsync_user_id" +
				" = '" + pimSyncUserID + "'");
		queryStringBuffer.append(" and " + "e_pimsync_user_item.related_tbl_name" +
				" = '" + _intBioType + "'");

		// append this date condition so that we don't sync records too far back into the past
		queryStringBuffer.append(" and " + "e_pimsync_user_item" +
				"." + _intBioType + ".date_end >= " + QueryHelper.getDateString(syncWindowLow));

		// With no incremental timestamp, every user item in the window is returned. Otherwise only
		// items modified strictly after it are returned, so an equal timestamp is excluded.
		Calendar lastIncrSyncTime = (Calendar)getSessionProperty("incr_sync_timestamp");
		if (lastIncrSyncTime != null)
			queryStringBuffer.append(" and " + "e_pimsync_user_item.pimsync_modification_date" +
					" > " + QueryHelper.getDateString(lastIncrSyncTime));

		// query appt based on the given filter
        appendQueryFilter(queryStringBuffer, getStringSessionProperty("get_int_bios_filter"));

		_log.debug("LOG_EXCHANGE_APPT_GET_INT_BIOS_QUERY", "Query Int Bios = {0}", (long)0, queryStringBuffer);
        BioCollection newItemUserBios = intUOW.findByQuery(
	        new Query("e_pimsync_user_item", queryStringBuffer.toString(), null));
        
		return newItemUserBios;
	}

	public Bio createIntFromExt(UnitOfWork intUOW, Bio extBio) throws EpiException
    {
		// If an Exchange "meeting" is not created by this user in the Exchange server, then only update
		// its counterpart IntBio, if one exists.

		Bio intBio = null;

        String extAKAttribute = getStringSessionProperty("ext_ak_attribute");


		//
		// If external bio is a meeting message, then the recipients have received this from
		// the organizer.
		//
		
		boolean isOrganizer = isExtOrganizerOfMeeting(extBio);
		// The organizer gets a new internal bio. An attendee only gets the existing linked bio,
		// updated in place. If no user item carries the same external key, null is returned and
		// nothing is created.
		if (isOrganizer)
		{
			// This user is the organizer of the extBio.  Create it in the internal system.
			intBio = intUOW.createBio(_intBioType);
			
			// make sure the series type is standard.
			intBio.set("series_type_lkp", ICalendarConstants.SERIES_TYPE_APPOINT_LKP);
			
			// also set appointment type lookup
			intBio.set("appointment_type_lkp", GeneralUtils.getLookupIDFromValue(_intBioType, "appointment_type_lkp", "meeting"));
			
			// Series and appointment type are set before the transform, so any value the map
			// writes for these attributes replaces them.
			transformIntFromExt(null, intBio, extBio);
		}
		else
		{
			// This user is an attendee of the extBio.
			
			Object extAKValue = extBio.get(extAKAttribute);
			// quoteLiteral doubles embedded single quotes so the key stays inside one SQL-style
			// literal.
			String queryString = "e_pimsync_user_item.external_ak" + " = '" + quoteLiteral(extAKValue) +
					"'" + " and " + "e_pimsync_user_item" + "." + "related_tbl_name" +
					" = '" + _intBioType + "'";

			BioCollection coll = intUOW.findByQuery(new Query("e_pimsync_user_item", queryString, null));
			for (int i = 0; i < coll.size(); i++)
			{
				Bio intUserItemBio = coll.elementAt(i);
				String intExtAK = (String)intUserItemBio.get("external_ak");
				// The query result is re-checked with exact equality. The first matching user item
				// wins.
				if (extAKValue.equals(intExtAK))
				{
					// Found the internal bio, which is the related object of this user item.
					intBio = (Bio)intUserItemBio.get(_intBioType);
					transformIntFromExt(null, intBio, extBio);
					return intBio;
				}
			}
		}

		return intBio;
	}

	/**
	 * Returns null, creating nothing in Exchange, when this user is not the organizer or when
	 * private_flag is set to any non-zero value.
	 */
	public Bio createExtFromInt(Bio intUserItemBio, Bio intBio, UnitOfWork extUOW) throws EpiException
	{
		String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");

		// Determine if this user is the organizer. We should only sync internal bios if this user is the organizer.
		boolean[] orgMeeting = _appointmentUtil.isIntOrganizerAndMeeting(intBio);
		boolean organizer = orgMeeting[0];
		boolean meeting = orgMeeting[1];

		intBio.getUnitOfWork();

		if (!organizer)
			return null;

		// If it's a private appointment then don't sync
		Integer privateFlag = (Integer) intBio.get("private_flag");
		if( privateFlag != null && privateFlag.intValue() != 0 )
			return null;
        
        getStringSessionProperty("ext_ak_attribute");

		String apptFolderHRef = getFolderHRef(extUOW);
        String category = getUserPref("extdevice_category");

		// now, we can create things in Exchange
		Bio extBio = extUOW.createBio(_extBioType);

		// set the category to the configured category. 
		if (category != null && category.length() > 0)
			extBio.set("keywords", category);
			
		// default InstanceType of this new object in Exchange to be SINGLE.
		extBio.set("instancetype", CalendarNS.InstanceType.SINGLE);
		
		// set this new object in Exchange in the designated folder

		extBio.set("folder_href_insert", apptFolderHRef);

		// set ecs connector uri for insert into Exchange
		extBio.set("ecs_connector_uri", ecsConnectorURI);
		
		// this is a create. so, transform whatever attributes we can from int to external
        privateTransformExtFromInt( null, intBio, extBio, organizer, meeting );

		return extBio;
	}

	protected void privateTransformExtFromInt( Bio intUserItemBio, Bio intBio, Bio extBio,
                                               boolean organizer, boolean meeting ) throws EpiException
    {
        if (_log.isInfoEnabled()) {
            Calendar startDate = (Calendar)intBio.get("occur_start_date");
            if (startDate == null)
                startDate = new GregorianCalendar();
            _log.info("LOG_EXCHANGE_APPOINTMENT_TRANSFORM_EXT_FROM_INT",
                      "Transforming ext from int appointment with occur_start_date=\"{0}\" subject=\"{1}\"",
                      0L, new Object[] {startDate.getTime().toString(), intBio.get("subject")});
        }

        UnitOfWork intUOW = intBio.getUnitOfWork();

        // If this intBio is a meeting, then set To and Cc.
        // We need to figure out what the Exchange email id is for these recipients.

        if (meeting)
        {
            // populate From, To and Cc only if meeting

            // this user
            String userDataID = (String)getSessionProperty("user_data_id");

            // get the list of attendees
            BioCollection invitees = (BioCollection)intBio.get("invitees");

            String fromAddress = null;
            StringBuffer toAddressBuf = new StringBuffer(100);
            StringBuffer ccAddressBuf = new StringBuffer(100);
            for (int i = 0; i < invitees.size(); i++)
            {
                // get EAppointmentInvite bio. Organizer will also be part of this list.
                Bio intAttendeeBio = invitees.elementAt(i);

                // get the AbstractAttendee i.e. agent, email_address or individual
                Bio attendeeBio = (Bio)intAttendeeBio.get("related_attendee");

                if (attendeeBio == null)
                    continue; // attendee with missing attendee type

                String attendeeEmailAddress = null;
                // The agent branch matches any type name that starts with "agent"; the other types
                // must match exactly. Entries of unknown type, or entries with no address, are
                // skipped with a warning.
                if (attendeeBio.getActualTypeName().startsWith("agent"))
                {
                    Bio attendeeUserDataBio = (Bio)attendeeBio.get("user_data");
                    // get UserData external key
                    String attendeeUserDataID = (String)attendeeBio.get("user_data_id");
                    attendeeEmailAddress = _appointmentUtil.mapUserDataIDToEmailAddress(intUOW, attendeeUserDataID);

                    if (attendeeEmailAddress == null)
                    {
                        _log.warn("LOG_ATTENDEE_AGENT_NO_EMAIL_EXCHANGE_1",
                                  "Agent {0} is an attendee but missing a email address." +
                                  "  Ignoring attendee in sync.",
                                  0L, attendeeUserDataBio.get("user_name"));
                        continue;
                    }
                }
                else if (attendeeBio.getActualTypeName().equals("email_address"))
                {
                    Bio attendeeEmailAddressBio = attendeeBio.cast("email_address");
                    attendeeEmailAddress = (String)
                        attendeeEmailAddressBio.get("address");
                }
                else if (attendeeBio.getActualTypeName().equals("individual"))
                {
                    Bio attendeeIndividualBio = attendeeBio.cast("individual");
                    attendeeEmailAddress = (String)
                        attendeeIndividualBio.get("primary_email_address_string");
                }
                else
                {
                    _log.warn("LOG_ATTENDEE_UNKNOWN_BIO_TYPE",
                              "Attendee bio {0} of unknown type {1}",
                              0L, intAttendeeBio.get("e_appointment_invite_id"),
                              attendeeBio.getActualTypeName());
                    continue;
                }

                if (attendeeEmailAddress == null)
                {
                    _log.warn("LOG_ATTENDEE_AGENT_NO_EMAIL_EXCHANGE_2",
                              "Attendee {0} is missing a email address.  Ignoring attendee in sync.",
                              0L, intAttendeeBio.get("e_appointment_invite_id"));
                    continue;
                }

                // check if this attendee is the organizer.
                String organizedLKP = (String)_appointmentUtil.getMeetingResponseLKP
                    (AppointmentUtil.MEETING_RESPONSE_ORGANIZED);
                // organizedLKP.equals is false for a null accepted_lkp, so such an entry is never
                // taken as the organizer.
                boolean attendeeIsOrganizer = organizedLKP.equals
                    (intAttendeeBio.get("accepted_lkp"));
                // check if required invitees
                boolean attendeeIsRequired = 1 == ((Integer)intAttendeeBio.get("required_flag"))
                    .intValue();

                // add attendee email addresses.
                if (attendeeIsOrganizer)
                {
                    // If several entries are marked as organized, the last one becomes From.
                    fromAddress = attendeeEmailAddress;
                }
                else if (attendeeIsRequired) // required attendees
                {
                    // append with commas if needed to separate email addresses.
                    if (toAddressBuf.length() > 0)
                        toAddressBuf.append(",");
                    toAddressBuf.append(attendeeEmailAddress);
                }
                else    // optional attendees
                {
                    // append with commas if needed to separate email addresses.
                    if (ccAddressBuf.length() > 0)
                        ccAddressBuf.append(",");
                    ccAddressBuf.append(attendeeEmailAddress);
                }

                // organizer is fixed for the whole call. From createExtFromInt it is always true,
                // so this branch only runs through transformExtFromInt.
                if (!organizer)
                {
                    // This is an attendee of the appointment.
                    // We need to check if this attendee is this user.
                    String attendeeUserID = (String)attendeeBio.get("user_data_id");
                    if (userDataID.equals(attendeeUserID))
                    {
                        // Set the responseStatus attribute for this attendee.
                        // map accepted_lkp to an integer
                        String acceptedLKP = (String)intAttendeeBio.get("accepted_lkp");
                        if (acceptedLKP != null)
                        {
                            // responsestatus becomes the index of the meeting response whose
                            // lookup matches accepted_lkp. If none matches, responsestatus is left
                            // unset.
                            for (int j = 0; j < AppointmentUtil.MEETING_RESPONSES.length; j++)
                            {
                                String mtgRespLKP = _appointmentUtil.getMeetingResponseLKP
                                    (new Integer(j)).toString();
                                if (mtgRespLKP.equals(acceptedLKP))
                                {
                                    extBio.set("responsestatus", new Integer(j));
                                    break;
                                }
                            }
                        }
                        else
                        {
                            // set to tentative.
                            extBio.set("responsestatus",
                                       AppointmentUtil.MEETING_RESPONSE_TENTATIVE);
                        }
                    }
                }
            }

            // set email addresses.
            String toAddress = toAddressBuf.toString();
            // Empty lists leave to and cc unset instead of writing blank values.
            if (toAddress.length() > 0)
                extBio.set("to", toAddress);

            String ccAddress = ccAddressBuf.toString();
            if (ccAddress.length() > 0)
                extBio.set("cc", ccAddress);

            if (fromAddress != null)
                extBio.set("from", fromAddress);
        }

        Integer instanceType = (Integer)extBio.get("instancetype");
        if (instanceType == null)
            instanceType = CalendarNS.InstanceType.SINGLE;

        // recurring series are not transformed from int to ext
        if (instanceType.equals(CalendarNS.InstanceType.MASTER)) {
        }

        // private flag -> sensitivity
        try {
            Integer privateFlag = (Integer) intBio.get("private_flag");

            // A null private_flag leaves sensitivity untouched. A positive value maps to private,
            // and zero or negative maps to none. An uninitialized attribute is skipped the same
            // way.
            if (privateFlag != null)
            {
                if (privateFlag.intValue() > 0)
                {
                    // items marked as Private in internal cal will be marked as private in
                    // external cal
                    extBio.set("sensitivity", SENSITIVITY_PRIVATE);
                }
                else
                {
                    extBio.set("sensitivity", SENSITIVITY_NONE);
                }
            }
        } catch (EpiDataReadUninitializedException e) {
            // just ignore
        }

        // actual transform for simple (non-list) attributes

        BioTransformService bioTransformService =
            (BioTransformService)getSessionProperty("bio_transform_service");

        String bioTransformMap = getStringSessionProperty("bio_transform_map");

        // Non-organizers use the attendee map when one is configured and otherwise fall back to
        // the general map.
        if( !organizer )
        {
            // use map specifically for attendee object.
            String attendeeMap = getStringSessionProperty("bio_transform_attendee_map");
            if (attendeeMap != null)
                bioTransformMap = attendeeMap;
        }

        // Only an empty map is tolerated here; any other transform exception propagates.
        try
        {
            bioTransformService.transform( intBio, extBio, bioTransformMap );
        }
        catch (EpiTransformEmptyMapException e)
        {
            // ignore. map is absent. This is valid for AppointmentPIMSync.
        }
    }

    public void transformExtFromInt(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException
    {
        intBio.getUnitOfWork();
		boolean[] orgMeeting = _appointmentUtil.isIntOrganizerAndMeeting(intBio);
		boolean organizer = orgMeeting[0];
		boolean meeting = orgMeeting[1];

		privateTransformExtFromInt( intUserItemBio, intBio, extBio, organizer, meeting );
		
		// Set the correct connector URI
		if (!extBio.getUpdatedAttributes().isEmpty()) {
			String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");
			extBio.set("ecs_connector_uri", ecsConnectorURI);
			// Stamping the user item with the current time only when something changed makes it
			// newer than incr_sync_timestamp, so the incremental filter in getIntBios (strictly
			// greater than) selects it on the next run. This requires intUserItemBio to be
			// non-null whenever an organizer's update changes extBio.
			if (organizer)
				intUserItemBio.set("pimsync_modification_date", new GregorianCalendar());
		}
	}

	public void transformIntFromExt(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException
	{
		if (_log.isInfoEnabled())
		{
			Calendar startDate = (Calendar)extBio.get("dtstart");
			if (startDate == null)
				startDate = new GregorianCalendar();
			_log.info("LOG_EXCHANGE_APPOINTMENT_TRANSFORM_INT_FROM_EXT",
					  "Transforming int from ext appointment with dtstart=\"{0}\" subject=\"{1}\"",
					  0L, new Object[] {startDate.getTime().toString(), extBio.get("subject")});
		}

		// determine if this user is the organizer of the meeting
		boolean isOrganizer = isExtOrganizerOfMeeting(extBio);

		// Attendees take a separate path that never touches the internal attendee list or the
		// recurrence pattern. Only the response status and the attendee map flow back.
		if (!isOrganizer)
		{
			transformIntFromExtAttendee(intUserItemBio, intBio, extBio);
			return;
		}

		boolean isMeeting = false;

		// get more info about this extBio
		Integer apptStateFlags = (Integer)extBio.get("apptstateflags");
		// Bit 0 marks a meeting, e.g. 3 is a meeting and 2 is not.
		if (apptStateFlags != null)
		{
			// bit 0 of PR_APPT_STATE_FLAGS indicates whether the item represents 
			// a meeting (1) or a personal appointment (0)
			if (1 == (apptStateFlags.intValue() & 1))
				isMeeting = true;
		}

		Integer instanceType = (Integer)extBio.get("instancetype");
		if (instanceType == null)
			instanceType = CalendarNS.InstanceType.SINGLE;

		// If this object is a recurring series, then go handle it.
		if (instanceType.equals(CalendarNS.InstanceType.MASTER)) {
			transformIntFromExtExchangeRecur( extBio, intBio );
			// DO NOT return here, we still need to handle some other stuff.
		}

		//--- start attendee sync ---//

		//
		// This object is the organizer of the meeting.
		//

		// default
		String organizerEmail = getUserPref("pimsync_email");
		Vector toEmailAddressList = null;
		Vector ccEmailAddressList = null;

		// A personal appointment passes null To and Cc lists, so only the organizer address
		// reaches createIntAppointmentAttendees.
		if (isMeeting)
		{
			organizerEmail = getUserPref("pimsync_email");

			String to = (String)extBio.get("to");
			toEmailAddressList = parseExchangeEmailAddressList(to);

			String cc = (String)extBio.get("cc");
			ccEmailAddressList = parseExchangeEmailAddressList(cc);
		}

		// create the internal attendees.
		_appointmentUtil.createIntAppointmentAttendees(intBio, organizerEmail,
													   toEmailAddressList,
													   ccEmailAddressList);
		//--- end attendee sync ---//

		GeneralUtils.adjustIntLastModificationDateForSkew(intUserItemBio,
				intBio, extBio, (Integer) getSessionProperty("clock_skew"));

		// actual transform for simple (non-list) attributes
		String bioTransformMap = getStringSessionProperty("bio_transform_map");

		// The map transform runs last, so any attribute it writes replaces what the recurrence,
		// attendee and skew steps set on intBio.
		try
		{
			BioTransformService bioTransformService = (BioTransformService) getSessionProperty("bio_transform_service");
			bioTransformService.transform(extBio, intBio, bioTransformMap);
		}
		catch (EpiTransformEmptyMapException e)
		{
			// ignore. map is absent. This is valid for AppointmentPIMSync.
		}

	}
	
	/**
	 * Unlike the organizer path, an empty attendee map is not caught here and
	 * EpiTransformEmptyMapException propagates.
	 */
	protected void transformIntFromExtAttendee(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException
	{
		UnitOfWork intUOW = intBio.getUnitOfWork();
		
		// We are an attendee, not organizer.
		boolean isMeeting = false;

		// get more info about this extBio
		Integer apptStateFlags = (Integer)extBio.get("apptstateflags");
		if (apptStateFlags != null)
		{
			// bit 0 of PR_APPT_STATE_FLAGS indicates whether the item represents 
			// a meeting (1) or a personal appointment (0)
			if (1 == (apptStateFlags.intValue() & 1))
				isMeeting = true;
		}

		if (isMeeting)
		{
			// this user
			String userDataID = getStringSessionProperty("user_data_id");
			String agentID = _appointmentUtil.mapUserDataIDToAgentID(intUOW, userDataID);
			
			Bio intAttendeeBio = null;
			{
				// set the response status
				Integer responseStatus = (Integer)extBio.get("responsestatus");
				_appointmentUtil.setIntAttendeeBioStatus(agentID, intBio, false, responseStatus);
			}
		}
		
		String bioTransformMap = getStringSessionProperty("bio_transform_attendee_map");
		BioTransformService bioTransformService = (BioTransformService) getSessionProperty("bio_transform_service");
		bioTransformService.transform(extBio, intBio, bioTransformMap);
	}

    private Vector parseExchangeEmailAddressList(String emailAddressList)
    {
        // use javamail API to parse email address list.
        Vector addrs = new Vector();
        try
        {
            if (emailAddressList == null)
                return addrs;
                
            InternetAddress[] emailList = InternetAddress.parse(emailAddressList);
            for (int i = 0; i < emailList.length; i++) {
                addrs.addElement(emailList[i].getAddress());
            }
        }
        catch( AddressException e )
        {
            e.printStackTrace();
        }
        
        return addrs;
    }

	/**
	 * Defaults to true. It returns false only when bit 0 of apptstateflags marks a meeting, the
	 * first parsed organizer address maps to a user data id, and that id differs from this user's.
	 * Personal appointments and organizers that cannot be mapped count as this user's own.
	 */
	private boolean isExtOrganizerOfMeeting(Bio extBio) throws EpiException
	{
		// this user
		String userDataID = getStringSessionProperty("user_data_id");

		// by default, assume this user is the organizer
		boolean isOrganizer = true;

		// by default, assume this is not a meeting
		boolean isMeeting = false;

		// get more info about this extBio
		Integer apptStateFlags = (Integer)extBio.get("apptstateflags");
		if (apptStateFlags != null)
		{
			// bit 0 of PR_APPT_STATE_FLAGS indicates whether the item represents 
			// a meeting (1) or a personal appointment (0)
			if (1 == (apptStateFlags.intValue() & 1))
				isMeeting = true;
		}

		if (isMeeting)
		{
			String organizerEmail = (String)extBio.get("organizer");

			if (organizerEmail != null)
			{
				Vector parsedAddressList = parseExchangeEmailAddressList(organizerEmail);

				// Only the first parsed address is treated as the organizer.
				if (parsedAddressList != null && parsedAddressList.size() >= 1)
				{
					String parsedOrganizerEmail = (String)parsedAddressList.elementAt(0);
					String organizerUserDataID =
						_appointmentUtil.mapEmailAddressToUserDataID(extBio.getUnitOfWork(),
																	 parsedOrganizerEmail);
	
					if (organizerUserDataID != null)
						// determine if organizer is this user 
						isOrganizer = organizerUserDataID.equals(userDataID);
				}
			}
		}

		return isOrganizer;
	}

	/**
	 * Any of the three bios may be null; each present one is removed, external first. The
	 * connector URI is set before delete(), as it is for inserts and updates.
	 */
	public void delete(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException
	{
		// delete the external object as requested
		if (extBio != null)
		{
			// set the connector uri first before delete
			String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");
			extBio.set("ecs_connector_uri", ecsConnectorURI);
			extBio.delete();
		}

		// delete the internal object as well
		if (intUserItemBio != null)
			_appointmentUtil.deleteIntAppointmentUserItemBio(intUserItemBio);
		if (intBio != null)
			_appointmentUtil.deleteIntAppointmentBio(intBio);
	}

	protected void transformIntFromExtExchangeRecur(Bio extBio, Bio intBio) throws EpiException
	{

		// First, determine if we've already set up a recurrence iCal object yet, and if not, do so.
		Bio intExchangeRecurBio = null;
		try {
			intExchangeRecurBio = (Bio) intBio.get("exchange_recur_pattern");
		} catch ( EpiDataReadUninitializedException e ) {
            // just ignore.   
		}

		// create new ones if it doesn't yet exist
		if (intExchangeRecurBio == null) {

			UnitOfWork intUOW = intBio.getUnitOfWork();
			// Defaults are written only when the pattern is first created, to pass bio validation.
			// An existing pattern keeps its earlier values for any key the rule omits. dtstart and
			// dtend are cloned so the pattern never shares Calendar objects with extBio.
			intExchangeRecurBio = intUOW.createBio("e_cal_recur_exchange");

			// associate the new recurrence pattern to the existing internal object
			intBio.set("exchange_recur_pattern", intExchangeRecurBio);


			// set a default start/end date/time for pattern to avoid bio framework validation failures
			Calendar startDate = (Calendar)((Calendar)extBio.get("dtstart")).clone();
			intExchangeRecurBio.set("pattern_start_date", startDate);

			Calendar endDate = (Calendar)((Calendar)extBio.get("dtend")).clone();
			intExchangeRecurBio.set("pattern_end_date", endDate);

			// set a default recur_end_type
			intExchangeRecurBio.set("recur_end_type",new Integer(1));

			// make recur type = 1 (daily by default)
			intExchangeRecurBio.set("recur_type",new Integer(1));
		}

		// Get the "rrule" sub-property from the Exchange object.  This will contain something that
		// looks like:  DTSTART:19970105T083000, RRULE:FREQ=WEEKLY;INTERVAL=2;COUNT=4;BYDAY=TU,TH..."
		// Ex: "RRULE:FREQ=WEEKLY;UNTIL=20001231T170000Z;WKST=SU;BYDAY=TU,TH"

		String rrule = (String)extBio.get("rrule");
		// Without an rrule the pattern keeps its defaults or earlier values.
		if (rrule == null)
			return;

		// Now, we need to go tokenize by ; and get each name=value pair and use it to fill in the iCal object.

		if (rrule.startsWith("RRULE:")) // optional
			rrule = rrule.substring(6);

		// Each token has the form key=value, e.g. "FREQ=WEEKLY;INTERVAL=2;COUNT=4;BYDAY=TU,TH"
		// gives period 2, recur_interval 2, occurrences 4, recur_end_type 3, and tuesday and
		// thursday set to 1. A token without "=" makes substring throw
		// StringIndexOutOfBoundsException.
		StringTokenizer ruleTokenizer = new StringTokenizer(rrule, ";");
		while(ruleTokenizer.hasMoreTokens()) {
			String token = ruleTokenizer.nextToken();

			int index = token.indexOf("=");
			String key = token.substring(0, index);
			String value = token.substring(index+1);

			// Now, attempt to match the key with the appropriate property in the iCal object.

			if (key.equals("FREQ")) {

				// Set the appropriate "period" value based on the FREQ name
				if (value.equals("YEARLY"))
					intExchangeRecurBio.set("period",new Integer(4));
				else if (value.equals("MONTHLY"))
					intExchangeRecurBio.set("period",new Integer(3));
				else if (value.equals("WEEKLY"))
					intExchangeRecurBio.set("period",new Integer(2));
				else // should be daily
					intExchangeRecurBio.set("period", new Integer(1));
			}
			else if (key.equals("UNTIL")) {
				// Set the recur_end_date property and recur_end_type
				Calendar untilDate = WebDAVUtils.DAVDateToCalendar(value);
				// UNTIL and COUNT both set recur_end_type (2 and 3), so whichever comes later in
				// the rule decides the end type.
				intExchangeRecurBio.set("pattern_end_date", untilDate);
				intExchangeRecurBio.set("recur_end_type",new Integer(2));
			}
			else if (key.equals("INTERVAL")) {
				// Set the recur_interval property
				Integer interval = new Integer(value);
				intExchangeRecurBio.set("recur_interval", interval);
			}
			else if (key.equals("WKST")) {
				// Ignore this for Exchange
			}
			else if (key.equals("COUNT")) {
				// Set the occurrences property
				Integer occurrences = new Integer(value);
				intExchangeRecurBio.set("occurrences", occurrences);
				intExchangeRecurBio.set("recur_end_type",new Integer(3));
			}
			else if (key.equals("BYMONTH")) {
				// Set the month property
				Integer month = new Integer(value);
				intExchangeRecurBio.set("month", month);
			}
			else if (key.equals("BYMONTHDAY")) {
				// Set the "day" property
				Integer monthDay = new Integer(value);
				intExchangeRecurBio.set("day", monthDay);
			}
			else if (key.equals("BYDAY")) {
				// This is a comma-separated list of weekday codes

				StringTokenizer tokenByDay = new StringTokenizer(value, ",");
				// Weekday flags are only ever set to 1, never cleared, so a reused pattern keeps
				// days from an earlier rule.
				while(tokenByDay.hasMoreTokens()) {
					String sDay = tokenByDay.nextToken().trim();

					if (sDay.equals("SU")) {
						intExchangeRecurBio.set("sunday", new Integer(1));
					} else if (sDay.equals("MO")) {
						intExchangeRecurBio.set("monday", new Integer(1));
					} else if (sDay.equals("TU")) {
						intExchangeRecurBio.set("tuesday", new Integer(1));
					} else if (sDay.equals("WE")) {
						intExchangeRecurBio.set("wednesday", new Integer(1));
					} else if (sDay.equals("TH")) {
						intExchangeRecurBio.set("thursday", new Integer(1));
					} else if (sDay.equals("FR")) {
						intExchangeRecurBio.set("friday", new Integer(1));
					} else if (sDay.equals("SA")) {
						intExchangeRecurBio.set("saturday", new Integer(1));
					}
					else {
						// if we have a single number
						Integer dowName = Integer.getInteger(sDay);
						if (dowName != null)
							intExchangeRecurBio.set("day_of_week_name", dowName);
					}
				}
			}
			else if (key.equals("BYHOUR") || key.equals("BYMINUTE")
					|| key.equals("BYSECOND") || key.equals("BYSETPOS")) {
				// known but unsupported
				_log.warn("LOG_PIMSYNC_EXCHANGE_RECUR_FREQ_NOT_SUPPORTED",
						"Recur frequency {0} is not supported", (long) 0, key);
			}
			else {
				// unknown?
				_log.warn("LOG_PIMSYNC_EXCHANGE_UNKNOWN_RECUR_PROPERTY",
						"Unknown recurrence property from Exchange {0}", (long) 0, key);
			}
		}
	}

	/**
	 * Doubles single quotes, e.g. O'Hara becomes O''Hara. A null value becomes the text "null".
	 */
	private static String quoteLiteral(Object value)
	{
		String text = String.valueOf(value);
		StringBuffer buf = new StringBuffer(text.length() + 8);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\'')
				buf.append('\'');
			buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can be called from
	 * a static field initializer.
	 */
	static Class classForName(String class_name)
	{
		try
		{
			return Class.forName(class_name);
		}
		catch (ClassNotFoundException cnf)
		{
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}
}

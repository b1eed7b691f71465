package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Utilities for appointment
 */
class AppointmentUtil {
	public static final Integer MEETING_RESPONSE_NONE = new Integer(0);
	public static final Integer MEETING_RESPONSE_ORGANIZED = new Integer(1);
	public static final Integer MEETING_RESPONSE_TENTATIVE = new Integer(2);
	public static final Integer MEETING_RESPONSE_ACCEPTED = new Integer(3);
	public static final Integer MEETING_RESPONSE_DECLINED = new Integer(4);
	public static String[] MEETING_RESPONSES = { "none", "organized",
			"tentative", "accepted", "declined" };

	private static ILoggerCategory _log = LoggerFactory
			.getInstance(AppointmentUtil.class);
	protected PIMSyncLogic _pimSyncLogic = null;

	protected HashMap _emailAddressToUserDataIDMap = null;
	protected HashMap _userDataIDToEmailAddressMap = null;
	protected HashMap _userDataIDToAgentIDMap = null;

	public static final String APPOINTMENT_INVITE_BIO_TYPE = "e_appointment_invite";

	/**
	 * Parameterized Constructor
	 * 
	 * @param pimSyncLogic
	 */
	public AppointmentUtil(PIMSyncLogic pimSyncLogic) {
		_pimSyncLogic = pimSyncLogic;
	}

	/**
	 * Deletes an internal appointment user_item bio.
	 * 
	 * @param intUserItemBio
	 *            [Bio]
	 * @exception [EpiException]
	 */
	public void deleteIntAppointmentUserItemBio(Bio intUserItemBio)
			throws EpiException {

		UnitOfWork intUOW = intUserItemBio.getUnitOfWork();

		Object userDataID = _pimSyncLogic
				.getSessionProperty("user_data_id");

		String queryString = new StringBuffer().append("user_data")
				.append(".").append("user_data_id").append(" = '").append(
						userDataID).append("'").toString();

		BioCollection coll = intUOW.findByQuery(new Query(
				"user_data", queryString, null));
		Bio userDataBio = coll.elementAt(0);

		Bio apptBio = (Bio) intUserItemBio
				.get((String) _pimSyncLogic
						.getSessionProperty("int_bio_type"));

		if (apptBio != null) {
			Bio agentBio = (Bio)userDataBio.get("agent_user");
			String agentID = (String)agentBio.get("agent_id");
			setIntAttendeeBioStatus(agentID, agentBio.getTypeName(), apptBio, false, MEETING_RESPONSE_DECLINED);			
		}

		intUserItemBio.delete();
	}

	/**
	 * Deletes an internal appointment bio.
	 * 
	 * @param intBio
	 *            [Bio]
	 * @exception [EpiException]
	 */
	public void deleteIntAppointmentBio(Bio intBio) throws EpiException {

		intBio.getUnitOfWork();
		
		BioCollection inviteesColl = (BioCollection) intBio.get("invitees");
		for (int i = 0; i < inviteesColl.size(); ++i) {
			Bio attendeeBio = inviteesColl.elementAt(i);
			attendeeBio.delete();
		}

		intBio.delete();
	}

	/**
	 * Set the status of the agent in an appointment invite
	 * 
	 * @param attendeeID
	 *            -- the agent id
	 * @param appointmentBio
	 *            -- the appointment
	 * @param required
	 *            -- true if required, otherwise optional
	 * @param meetingResponseStatus
	 *            -- the response status of the agent
	 * @return the appointment invite
	 * @throws EpiException
	 */
	public Bio setIntAttendeeBioStatus(String attendeeID, Bio appointmentBio,
			boolean required, Integer meetingResponseStatus) throws EpiException {
		return setIntAttendeeBioStatus(attendeeID, "agent_user",
				appointmentBio, required, meetingResponseStatus);
	}

	/**
	 * Set the status of an attendee in an appointment invite
	 * 
	 * @param attendeeID
	 *            -- the attendee's id
	 * @param attendeeBioType
	 *            -- the attendee's bio type
	 * @param appointmentBio
	 *            -- the appointment
	 * @param required
	 *            -- true if required, otherwise optional
	 * @param meetingResponseStatus
	 *            -- the response status of the attendee
	 * @return the appointment invite
	 * @throws EpiException
	 */
	public Bio setIntAttendeeBioStatus(String attendeeID,
			String attendeeBioType, Bio appointmentBio, boolean required,
			Integer meetingResponseStatus) throws EpiException {
		UnitOfWork intUOW = appointmentBio.getUnitOfWork();
		Bio intAttendeeBio = null;
		Metadata metadata = Metadata.getInstance();
		String attendeeTblName = metadata.getBioType(attendeeBioType)
				.getPrimaryKeyRecordSetType().getName();
		if (attendeeBioType.startsWith("agent")) {
			attendeeTblName = "agent_user";
		}
		String queryString = new StringBuffer().append(
				APPOINTMENT_INVITE_BIO_TYPE).append(".").append(
				"related_tbl_name").append(" = '").append(attendeeTblName)
				.append("'").append(" and ").append(APPOINTMENT_INVITE_BIO_TYPE)
				.append(".").append("related_id").append(" = '").append(
						attendeeID).append("'").toString();

		try {
			BioCollection inviteesColl = (BioCollection) appointmentBio
					.get("invitees");
			intAttendeeBio = inviteesColl.filterFirst(new Query(
					APPOINTMENT_INVITE_BIO_TYPE, queryString, null));
		} catch (EpiDataException ede) {
			// ignore, assume no matching attendee
		}

		if (intAttendeeBio == null) {
			intAttendeeBio = intUOW.createBio(APPOINTMENT_INVITE_BIO_TYPE);
			intAttendeeBio.set("related_id", attendeeID);
			intAttendeeBio.set("related_tbl_name", attendeeTblName);

			intAttendeeBio.set("required_flag", new Boolean(required));
			intAttendeeBio.set("resource_flag", new Boolean(false));
			intAttendeeBio.set("date_entered", new GregorianCalendar());
			appointmentBio.addToBioCollection("invitees", intAttendeeBio);
		}

		intAttendeeBio.set("accepted_lkp",
				getMeetingResponseLKP(meetingResponseStatus));

		return intAttendeeBio;
	}

	/**
	 * Retrieves organizer and meeting status of an internal appointment bio
	 * 
	 * @param intBio
	 *            Bio
	 * @return [boolean[2]] - Array [0] is organizer status [1] is meeting status
	 * @exception [EpiException]
	 */
	public boolean[] isIntOrganizerAndMeeting(Bio intBio) throws EpiException {
		final int ORGANIZER = 0;
		final int MEETING = 1;
		boolean[] ret = new boolean[2];
		ret[ORGANIZER] = true;
		ret[MEETING] = false;

		UnitOfWork intUOW = intBio.getUnitOfWork();

		BioCollection invitees = (BioCollection) intBio.get("invitees");
		if (invitees.size() >= 1) {
			if (invitees.size() >= 2) {
				ret[MEETING] = true;
			}

			// Determine if this is an organizer

			String queryString = new StringBuffer().append(
					APPOINTMENT_INVITE_BIO_TYPE).append(".").append(
					"accepted_lkp").append(" = '").append(
					getMeetingResponseLKP(MEETING_RESPONSE_ORGANIZED)).append(
					"'").toString();

			Bio organizerBio = invitees.filterFirst(new Query(
					APPOINTMENT_INVITE_BIO_TYPE, queryString, null));

			if (organizerBio != null) {
				Object userDataID = _pimSyncLogic
						.getSessionProperty("user_data_id");

				String agentID = mapUserDataIDToAgentID(intUOW,
						(String) userDataID);

				String relatedID = (String) organizerBio.get("related_id");

				if (!agentID.equals(relatedID)) {
					ret[ORGANIZER] = false;
				}
			}
		} else {
			// This is a pure internal appointment so the owner is the organizer
			// by default

			ret[ORGANIZER] = true;

			// Create the organizer invite for the owner.

			Object userDataID = _pimSyncLogic
					.getSessionProperty("user_data_id");

			String agentID = mapUserDataIDToAgentID(intUOW, (String) userDataID);

			Bio intAttendeeBio = intUOW
					.createBio(APPOINTMENT_INVITE_BIO_TYPE);
			intAttendeeBio.set("related_id", agentID);
			intAttendeeBio.set("related_tbl_name", "agent_user");
			intAttendeeBio.set("organizer_flag", new Boolean(true));
			intAttendeeBio.set("required_flag", new Boolean(true));
			intAttendeeBio.set("resource_flag", new Boolean(false));
			intAttendeeBio.set("date_entered", new GregorianCalendar());

			intAttendeeBio.set("accepted_lkp",
					getMeetingResponseLKP(MEETING_RESPONSE_ORGANIZED));

			intBio.addToBioCollection("invitees", intAttendeeBio);
			intUOW.save();
		}

		return ret;
	}

	/**
	 * Returns the lookup key for a specific meeting response value
	 * 
	 * @param responseStatus -Integer
	 *            the index from MEETING_RESPONSE_* to be translated
	 * @return Object
	 * @exception EpiException
	 */
	protected Object getMeetingResponseLKP(Integer responseStatus)
			throws EpiException {
		int responseID = responseStatus.intValue();
		if ((responseID < 0) || (responseID >= MEETING_RESPONSES.length)) {
			responseID = MEETING_RESPONSE_TENTATIVE.intValue();
		}
		Object acceptedLKP = GeneralUtils.getLookupIDFromValue(
				"appointment_acceptance_status_ad",
				MEETING_RESPONSES[responseID]);
		return acceptedLKP;
	}

	/**
	 * Sets the email addresses of the attendees of this appointment
	 * 
	 * @param intBio
	 * @param organizerEmail
	 * @param requiredAttendeeEmailAddressList
	 * @param optionalAttendeeEmailAddressList
	 * @exception [EpiException]
	 */
	public void createIntAppointmentAttendees(Bio intBio,
			String organizerEmail, Vector requiredAttendeeEmailAddressList,
			Vector optionalAttendeeEmailAddressList) throws EpiException {
		boolean organizerSet = false;

		UnitOfWork intUOW = intBio.getUnitOfWork();

		if (requiredAttendeeEmailAddressList != null) {
			for (int i = 0; i < requiredAttendeeEmailAddressList.size(); ++i) {
				String attendeeID = null;
				String attendeeBioType = "agent_user";
				String recipientEmail = (String) requiredAttendeeEmailAddressList
						.elementAt(i);
				boolean attendeeOrganizer = organizerEmail
						.equalsIgnoreCase(recipientEmail);

				String attendeeUserDataID = mapEmailAddressToUserDataID(intUOW,
						recipientEmail);

				if (attendeeUserDataID != null) {
					attendeeID = mapUserDataIDToAgentID(intUOW,
							attendeeUserDataID);
				}

				if (attendeeID == null) {
					// It's either an external agent or a person
					Bio attendeeBio = mapEmailAddressToIndividualOrEmailBio(
							intUOW, recipientEmail);

					// It's possible that an email exists already -- else create
					// a new one (with no individual)

					if (attendeeBio == null) {
						attendeeBio = intUOW.createBio("email_address");
						attendeeBio.set("address", recipientEmail);
						attendeeBio.set("email_address_id", new GUID());
					}

					// identify the attendee id as the actual bio type id
					attendeeBioType = attendeeBio.getActualTypeName();
					attendeeID = (String) attendeeBio.get(attendeeBioType
							+ "_id");
				}

				if (attendeeOrganizer
						&& attendeeBioType
								.startsWith("agent")) {
					intBio.set("organizer_id", attendeeID);
					organizerSet = true;
				} else {
					// these are required attendees
					setIntAttendeeBioStatus(attendeeID, attendeeBioType, intBio,
							true, MEETING_RESPONSE_NONE);
				}
			}
		}

		if (!organizerSet) {
			// well, it wasn't set so mercifully assume it's the current user
			Object userDataID = _pimSyncLogic
					.getSessionProperty("user_data_id");
			String agentID = mapUserDataIDToAgentID(intUOW, (String) userDataID);

			intBio.set("organizer_id", agentID);
			organizerSet = true;
		}

		if (optionalAttendeeEmailAddressList != null) {
			for (int i = 0; i < optionalAttendeeEmailAddressList.size(); ++i) {
				String attendeeID = null;
				String attendeeBioType = "agent_user";
				String recipientEmail = (String) optionalAttendeeEmailAddressList
						.elementAt(i);

				if (!organizerEmail.equalsIgnoreCase(recipientEmail)) {
					String attendeeUserDataID = mapEmailAddressToUserDataID(
							intUOW, recipientEmail);

					if (attendeeUserDataID != null) {
						attendeeID = mapUserDataIDToAgentID(intUOW,
								attendeeUserDataID);
					}

					// If attendee is null, this is a person or an external
					// agent

					if (attendeeID == null) {
						Bio attendeeBio = mapEmailAddressToIndividualOrEmailBio(
								intUOW, recipientEmail);

						// It's possible that an email exists already -- else
						// create a new one (with no individual)

						if (attendeeBio == null) {
							attendeeBio = intUOW.createBio("email_address");
							attendeeBio.set("address", recipientEmail);
							attendeeBio
									.set("email_address_id", new GUID());
						}

						// identify the attendee id as the actual attendee bio
						// type id
						attendeeBioType = attendeeBio.getActualTypeName();
						attendeeID = (String) attendeeBio
								.get(attendeeBioType + "_id");
					}

					// These are optional attendees
					setIntAttendeeBioStatus(attendeeID, attendeeBioType, intBio,
							false, MEETING_RESPONSE_NONE);
				}
			}
		}
	}

	/**
	 * Parse the list of email addresses
	 * 
	 * @param emailAddressList
	 *            list of addresses
	 * @return Vector of email addresses, empty if the list is null or cannot
	 *         be parsed
	 */
	private Vector parseEmailAddressList(String emailAddressList) {
		Vector addrs = new Vector();

		try {
			if (emailAddressList == null) {
				// no addresses
			} else {
				InternetAddress[] emailList = InternetAddress
						.parse(emailAddressList);
				for (int i = 0; i < emailList.length; i++) {
					addrs.addElement(emailList[i].getAddress());
				}
			}

		} catch (AddressException e) {
			e.printStackTrace();
		}
		return addrs;
	}

	/**
	 * Initializes the maps between email addresses and user data IDs
	 * 
	 * @param uow
	 *            UnitOfWork
	 * @throws EpiException
	 */
	private void initEmailAddressToUserDataIDMap(UnitOfWork uow)
			throws EpiException {
		_emailAddressToUserDataIDMap = new HashMap();
		_userDataIDToEmailAddressMap = new HashMap();

		String queryString = new StringBuffer().append("user_pref_").append("instance").append(
				".").append("user_pref_tmpl_name").append(" = '").append(
				"pimsync_email").append("'").toString();

		BioCollection coll = uow.findByQuery(new Query(
				"user_pref_instance", queryString, null));

		for (int i = 0; i < coll.size(); ++i) {
			Bio userPrefBio = coll.elementAt(i);
			String emailAddress = (String) userPrefBio.get("user_pref_value");
			String userDataID = (String) userPrefBio.get("user_data_id");

			_emailAddressToUserDataIDMap.put(emailAddress, userDataID);
			_userDataIDToEmailAddressMap.put(userDataID, emailAddress);
		}
	}

	/**
	 * Initializes the map of user data IDs to agent IDs
	 * 
	 * @param uow
	 *            UnitOfWork
	 * @throws EpiException
	 */
	private void initUserDataIDToAgentIDMap(UnitOfWork uow)
			throws EpiException {
		_userDataIDToAgentIDMap = new HashMap();

		String queryString = new StringBuffer().append("not (").append(
				"agent").append(".").append("user_data_id").append(" is null)")
				.toString();

		BioCollection coll = uow.findByQuery(new Query("agent",
				queryString, null));
		for (int i = 0; i < coll.size(); ++i) {
			Bio agentBio = coll.elementAt(i);
			String agentID = (String) agentBio.get("agent_id");
			String userDataID = (String) agentBio.get("user_data_id");

			_userDataIDToAgentIDMap.put(userDataID, agentID);
		}
	}

	/**
	 * Returns the user_data_id associated with a user_pref entry
	 * 
	 * @param intUOW
	 *            UnitOfWork
	 * @param emailAddress
	 *            String
	 * @return String -- the user data ID else null if not found
	 * @throws EpiException
	 */
	public String mapEmailAddressToUserDataID(UnitOfWork intUOW,
			String emailAddress) throws EpiException {
		if (_emailAddressToUserDataIDMap == null) {
			initEmailAddressToUserDataIDMap(intUOW);
		}

		return (String) _emailAddressToUserDataIDMap.get(emailAddress);
	}

	public String mapUserDataIDToEmailAddress(UnitOfWork intUOW,
			String userDataID) throws EpiException {
		if (_userDataIDToEmailAddressMap == null) {
			initEmailAddressToUserDataIDMap(intUOW);
		}

		return (String) _userDataIDToEmailAddressMap.get(userDataID);
	}

	/**
	 * Returns the agent_id associated with a user_data ID
	 * 
	 * @param intUOW
	 *            UnitOfWork
	 * @param userDataID
	 *            String
	 * @return String -- the agent ID else null if not found
	 * @throws EpiException
	 */
	public String mapUserDataIDToAgentID(UnitOfWork intUOW, String userDataID)
			throws EpiException {
		if (_userDataIDToAgentIDMap == null) {
			initUserDataIDToAgentIDMap(intUOW);
		}

		return (String) _userDataIDToAgentIDMap.get(userDataID);
	}

	/**
	 * Returns the primary individual or email address associated with an email
	 * address.
	 * 
	 * @param intUOW
	 *            UnitOfWork
	 * @param emailAddress
	 *            String
	 * @return Bio -- the individual or email address
	 * @throws EpiException
	 */
	public Bio mapEmailAddressToIndividualOrEmailBio(UnitOfWork intUOW,
			String emailAddress) throws EpiException {
		String queryString = new StringBuffer().append("email_address")
				.append(".").append("address").append(" = '").append(
						QueryHelper.escape(emailAddress)).append("'").toString();

		BioCollection emailAddresses = intUOW
				.findByQuery(new Query("email_address",
						queryString, null));

		if (emailAddresses.size() == 0) {
			return null;
		}

		Bio emailAddressBio = emailAddresses.elementAt(0);

		// If it's related to an individual, map it to that instead

		Bio individualBio = (Bio) emailAddressBio.get("individual");

		if (individualBio != null) {
			return individualBio;
		}

		return emailAddressBio;
	}
}

/*
 * Static helpers that build calendar test records as bios: recurrence patterns, appointments,
 * invites, series, business calendar instances and shifts, plus a delete helper. Each helper
 * creates a bio through the given UnitOfWork and sets its fields from arguments and fixed
 * constants. The NoSave variants leave saving to the caller, while their counterparts call
 * uow.save() before returning. The recurrence helpers also write recur_related_id and
 * recur_related_tbl_name onto the series bio passed in. deleteBio is the only helper that opens
 * its own bio service, named by the application.name system property.
 */
package com.quaretec.shr.calendar.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarTestUtil
{
	/**
	 * Read once at class load; it is null when the property is unset, and it is only used to
	 * obtain the bio service in deleteBio.
	 */
	private static final String APPNAME = System.getProperty("application.name");

	private static ILoggerCategory _log = LoggerFactory.getInstance(Calendar.class);

	public static final String PACIFIC_TIMEZONE = "America/Los_Angeles";
	public static final String GMT_TIMEZONE = "GMT";

	private static final String SERIES_TYPE_LKP_APPOINTMENT = "4DE7016C5EF911D18C1300C04FD8D503";
	private static final String APPOINTMENT_TYPE_LKP = "10072CEC8CC111D1986E00A0C955B42E";
	public static final String APPOINTMENT_SUBJECT = "Test Appointment";
	/**
	 * These names serve both as the bio type passed to createBio and as the value written to the
	 * series' recur_related_tbl_name, so a recurrence row and its link always use the same string.
	 */
	private static final String EXCHANGE_TABLE = "e_cal_recur_exchange";
	private static final String LOTUS_TABLE = "e_cal_recur_lotus";
	public static final String TIMEZONE_LKP_VALUE = "90DF2FFE0A03FFFF003EE849067C2F12" ;
	public static final String CALENDAR_TYPE_LKP_VALUE = "A12C315A0A03FFFF001D0A4FFF09C5EE";
	public static final String SYNC_TYPE_LKP_VALUE = "A12C316E0A03FFFF001D0A4F566E5524";


	/**
	* Creates an exchange calendar recurrence bio.
	* uow: a UnitOfWork object to attach the bio to
	*/
	public static Bio createExchangeRecurBio(
		UnitOfWork uow,
		Calendar startDate,
		Calendar endDate,
		Integer numOccurrences,
		GUID exchangeID,
		Bio seriesBio,
		Integer recurType,
		Integer day,
		Integer dowName,
		Integer month,
		Integer recurEndType,
		Integer recurInterval,
		Integer period,
		Integer dowQualifier,
		Integer mon,
		Integer tue,
		Integer wed,
		Integer thu,
		Integer fri,
		Integer sat,
		Integer sun)
		throws EpiException
	{
		Bio bio ;

		// Builds the bio and links the series through the NoSave variant, then saves the unit of
		// work before returning.
		bio = CalendarTestUtil.createExchangeRecurBioNoSave(uow,startDate,endDate,
												   numOccurrences,exchangeID,
												   seriesBio,recurType,day,dowName,
												   month,recurEndType,recurInterval,
												   period,dowQualifier,mon, tue,
												   wed,thu,fri,sat,sun) ;
		uow.save();
		return bio;
	}

	/**
	* Creates an exchange calendar recurrence bio.
	* uow: a UnitOfWork object to attach the bio to
	*/
	public static Bio createExchangeRecurBioNoSave(
		UnitOfWork uow,
		Calendar startDate,
		Calendar endDate,
		Integer numOccurrences,
		GUID exchangeID,
		Bio seriesBio,
		Integer recurType,
		Integer day,
		Integer dowName,
		Integer month,
		Integer recurEndType,
		Integer recurInterval,
		Integer period,
		Integer dowQualifier,
		Integer mon,
		Integer tue,
		Integer wed,
		Integer thu,
		Integer fri,
		Integer sat,
		Integer sun)
		throws EpiException
	{
		Bio bio;

		// Nothing is saved here, so the caller must call uow.save(); every Integer argument,
		// including null, is stored as given.
		bio = uow.createBio( EXCHANGE_TABLE);
		bio.set("e_cal_recur_exchange_id",exchangeID);
		bio.set("period",period );
		bio.set("recur_type",recurType);
		bio.set("pattern_start_date",startDate);
		bio.set("pattern_end_date",endDate) ;
		bio.set("occurrences",numOccurrences);
		bio.set("day",day) ;
		bio.set("day_of_week_name",dowName);
		bio.set("month",month) ;
		bio.set("recur_end_type",recurEndType);
		bio.set("recur_interval",recurInterval);
		bio.set("day_of_week_qualifier",dowQualifier);
		// day_of_week becomes a flag string in Sunday-to-Saturday order, with each day's value or
		// "0" when that day is null. For example, mon=1 and wed=1 with the rest null gives
		// "0101000"; a value with more than one digit makes the string longer than seven
		// characters.
		String dayOfWeek = new String() ;
		if (sun != null)
		  dayOfWeek+=(sun.toString());
		else
		  dayOfWeek+=("0");

		if (mon != null)
		  dayOfWeek+=(mon.toString());
		else
		  dayOfWeek+=("0");

		if (tue != null)
		  dayOfWeek+=(tue.toString());
		else
		  dayOfWeek+=("0");

		if (wed != null)
		  dayOfWeek+=(wed.toString());
		else
		  dayOfWeek+=("0");

		if (thu != null)
		  dayOfWeek+=(thu.toString());
		else
		  dayOfWeek+=("0");

		if (fri != null)
		  dayOfWeek+=(fri.toString());
		else
		  dayOfWeek+=("0");

		if (sat != null)
		  dayOfWeek+=(sat.toString());
		else
		  dayOfWeek+=("0");

		 bio.set("day_of_week" , dayOfWeek );

		 // Points the series at this recurrence row by id and table; seriesBio must not be null,
		 // and it is changed here but not saved.
		 seriesBio.set("recur_related_id",exchangeID);
		 seriesBio.set("recur_related_tbl_name",EXCHANGE_TABLE);

		 return bio;
	}

	/**
	* Creates a lotus calendar recurrence bio.
	* uow: a UnitOfWork object to attach the bio to
	*/
	public static Bio createLotusRecurBio(
		UnitOfWork uow,
		Calendar startDate,
		Calendar endDate,
		Integer patternType,
		Integer repeatOption,
		String repeatOptionDays,
		Integer endType,
		Integer endTypeInterval,
		Integer endTypeUnit,
		Integer weekendException,
		GUID lotusID,
		Bio seriesBio)
		throws EpiException
	{
		Bio bio;

		// Same build-then-save pattern as the exchange helper.
		bio = createLotusRecurBioNoSave( uow,
										 startDate,
										 endDate,
										 patternType,
										 repeatOption,
										 repeatOptionDays,
										 endType,
										 endTypeInterval,
										 endTypeUnit,
										 weekendException,
										 lotusID,
										 seriesBio);
		uow.save();
		return bio;
	}
	/**
	* Creates a lotus calendar recurrence bio.
	* uow: a UnitOfWork object to attach the bio to
	*/
	public static Bio createLotusRecurBioNoSave(
		UnitOfWork uow,
		Calendar startDate,
		Calendar endDate,
		Integer patternType,
		Integer repeatOption,
		String repeatOptionDays,
		Integer endType,
		Integer endTypeInterval,
		Integer endTypeUnit,
		Integer weekendException,
		GUID lotusID,
		Bio seriesBio)
		throws EpiException
	{
		Bio bio;

		// Unlike the exchange variant, the repeat days arrive as a single string
		// (repeatOptionDays) and are stored unchanged; nothing is saved here.
		bio = uow.createBio(LOTUS_TABLE);
		bio.set("e_cal_recur_lotus_id",lotusID);
		bio.set("pattern_type",patternType);
		bio.set("repeat_option",repeatOption);
		bio.set("repeat_option_days",repeatOptionDays) ;
		bio.set("end_type",endType);
		bio.set("end_type_interval",endTypeInterval);
		bio.set("end_type_unit",endTypeUnit) ;
		bio.set("end_date",endDate) ;
		bio.set("weekend_exception",weekendException);
		bio.set("start_date",startDate) ;
		// Links the series to the lotus row the same way the exchange helper does, so a series
		// ends up linked only to the last pattern created for it.
		seriesBio.set("recur_related_id",lotusID);
		seriesBio.set("recur_related_tbl_name",LOTUS_TABLE);
		return bio;
	}

	/**
	* Creates an appointment bio
	* and attaches it to a UnitOfWork
	*/
	public static Bio createAppointment(
		UnitOfWork uow,
		Calendar startDate,
		Calendar endDate,
		String organizerID,
		String organizerName)
		throws EpiDataException
	{
		Bio bio;

		// Delegates to the NoSave variant, then saves.
		bio = createAppointmentNoSave(uow, startDate, endDate, organizerID, organizerName);
		uow.save();
		return bio;
	}

	public static Bio createAppointmentNoSave(
		UnitOfWork uow,
		Calendar startDate,
		Calendar endDate,
		String organizerID,
		String organizerName)
		throws EpiDataException
	{
		Bio bio;

		// Only the dates and organizer vary; location, subject, type, a reminder offset of 5,
		// related text and GMT start and end timezones are fixed, so tests can match records on
		// APPOINTMENT_SUBJECT.
		bio = uow.createBio("e_appointment");
		bio.set("occur_start_date", startDate);
		bio.set("occur_end_date", endDate);
		bio.set("location", "Conference Room");
		bio.set("subject",APPOINTMENT_SUBJECT);
		bio.set("appointment_type_lkp", APPOINTMENT_TYPE_LKP);
		bio.set("reminder_offset",new Integer(5));
		bio.set("organizer_id", organizerID);
		bio.set("organizer_name", organizerName);
		bio.set("related_text", "John Doe");
		bio.set("timezone_start",GMT_TIMEZONE);
		bio.set("timezone_end",GMT_TIMEZONE);

		return bio;
	}
	public static Bio createAppointmentInvites(
		UnitOfWork uow,
		GUID inviteId,
		GUID seriesId,
		Bio individual,
		String indivFullName,
		String indivEmailAddress,
		int organizerFlag,
		int requiredFlag,
		int resourceFlag)
		throws EpiException
	{
		Bio bio;

		// The int flags are boxed to Integer, and date_entered is the current time when the bio is
		// built; this helper does not save, so the caller must.
		bio = uow.createBio("e_appointment_invite");
		bio.set("e_appointment_invite_id", inviteId);
		bio.set("e_cal_series_id",seriesId);
		bio.set("date_entered",new GregorianCalendar());
		bio.set("individual", individual);
		bio.set("individual_full_name", indivFullName);
		bio.set("individual_primary_email_address_string", indivEmailAddress);
		bio.set("organizer_flag",new Integer(organizerFlag));
		bio.set("required_flag",new Integer(requiredFlag));
		bio.set("resource_flag",new Integer(resourceFlag));
		return bio;
	}

	/**
	* Creates a calendar series bio.
	* dateStart: actual date of the start of the appointment
	* dateEnd: actual date of the end of the appointment
	*/
	public static Bio createCalSeries(UnitOfWork uow, Calendar dateStart, Calendar dateEnd, GUID seriesID, Bio recurrPattern)
	throws EpiDataException {
		Bio bio;

		bio = uow.createBio("e_cal_series");

		bio.set("e_cal_series_id", seriesID);
		bio.set("date_start", dateStart);
		bio.set("date_end", dateEnd);
		bio.set("reminder_default_flag", new Integer(1));
		bio.set("reminder_default_offset", new Integer(5));
		bio.set("series_type_lkp", SERIES_TYPE_LKP_APPOINTMENT);

		// The link field is chosen by the pattern's actual type name: an exchange recurrence goes
		// to exchange_recur_pattern, and any other type goes to lotus_recur_pattern. recurrPattern
		// must not be null.
		if(recurrPattern.getActualTypeName().equals("e_cal_recur_exchange"))
		{
			bio.set("exchange_recur_pattern", recurrPattern);

		}
		else
		{
			bio.set("lotus_recur_pattern",recurrPattern);
		}
		// Saves immediately, unlike the NoSave helpers.
		uow.save();

		return bio;
	}
	public static void deleteBio(BioRef bioRef)
	throws EpiDataException {
		// Uses its own bio service and unit of work, separate from any unit of work the caller
		// holds.
		UnitOfWork uow = null;
		BioService bs = null;

		try {
			Bio bio;
			try {
				bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
				uow = bs.getUnitOfWork();
				bio = uow.fetchBio(bioRef);
				bio.delete(2);
				uow.save();
			}catch (EpiException ex) {
				ex.printStackTrace();
			}
		}finally {
			// Cleanup runs on every path once the service has been obtained, including when
			// fetchBio or delete throws.
			if(bs != null)
				bs.cleanup();
		}
	}
	 public static Bio createBusinessCalInstance(UnitOfWork uow,  GUID cal_id) throws EpiDataException
	 {
		// Only the id varies; the lookup, flag, revision and name fields come from fixed values,
		// and the bio is saved at once.
		Bio calInstanceBio = uow.createBio("e_cal_instance");
		calInstanceBio.set("e_cal_instance_id",cal_id);
 		calInstanceBio.set("timezone_lkp",TIMEZONE_LKP_VALUE);
 		calInstanceBio.set("calendar_type_lkp",CALENDAR_TYPE_LKP_VALUE);
 		calInstanceBio.set("obsolete_flag",new Integer(1));
 		calInstanceBio.set("revision_number",new Integer(1));
 		calInstanceBio.set("cal_instance_name","***calowner***");
		uow.save();

		return calInstanceBio;
	 }

	 public static Bio createCalInstanceShift(UnitOfWork uow, GUID calInstanceShiftId, GUID calShiftId, GUID calID, int dow, int startMonth, int startDay) throws EpiDataException
	 {
		// The arguments come in the order dow, startMonth, startDay.
		Bio calInstanceShiftBio = uow.createBio("e_cal_instance_shift");
		calInstanceShiftBio.set("e_cal_instance_shift_id",calInstanceShiftId);
 		calInstanceShiftBio.set("e_cal_shift_id",calShiftId);
 		calInstanceShiftBio.set("e_cal_instance_id",calID);
		calInstanceShiftBio.set("day_of_week",new Integer(dow));
		calInstanceShiftBio.set("valid_start_day",new Integer(startDay));
		calInstanceShiftBio.set("valid_start_month",new Integer(startMonth));
		// The valid end is set to the start day and month, so the valid range covers the single
		// date startMonth/startDay.
		calInstanceShiftBio.set("valid_end_day",new Integer(startDay));
		calInstanceShiftBio.set("valid_end_month",new Integer(startMonth));
 		calInstanceShiftBio.set("obsolete_flag",new Integer(1));
 		calInstanceShiftBio.set("revision_number",new Integer(1));
		uow.save();
		return calInstanceShiftBio;
	 }

	 public static Bio createCalShift(UnitOfWork uow, GUID cal_shift_id, Calendar startTime, Calendar endTime, String name) throws EpiDataException
	 {
		// Start and end times are stored as given, and the shift is saved immediately, like the
		// other business-calendar helpers.
		Bio calShiftBio = uow.createBio("e_cal_shift");
		calShiftBio.set("e_cal_shift_id",cal_shift_id);
 		calShiftBio.set("start_time",startTime);
 		calShiftBio.set("end_time",endTime);
		calShiftBio.set("shift_name",name);
 		calShiftBio.set("obsolete_flag",new Integer(1));
 		calShiftBio.set("revision_number",new Integer(1));
		uow.save();
		return calShiftBio;
	 }
	 
	/**
	 * Overload for business-calendar series: it attaches a calendar instance instead of a
	 * recurrence pattern, sets reminder_default_flag to 0 with no offset (the other overload sets
	 * 1 and 5), and saves immediately.
	 */
	public static Bio createCalSeries(UnitOfWork uow, Bio calInstance, Calendar dateStart, Calendar dateEnd, GUID seriesID)throws EpiDataException {
		Bio bio;

		bio = uow.createBio("e_cal_series");

		bio.set("e_cal_series_id", seriesID);
		bio.set("e_cal_instance",calInstance);
		bio.set("date_start", dateStart);
		bio.set("date_end", dateEnd);
		bio.set("reminder_default_flag", new Integer(0));
		bio.set("busy_status_lkp",CALENDAR_TYPE_LKP_VALUE);
		bio.set("series_type_lkp", SERIES_TYPE_LKP_APPOINTMENT);
		uow.save();
		return bio;
	}

}

/*
 * Collects the shared names and integer codes for calendar code: a service lookup name, lookup
 * categories, the names of each calendar BIO, the field names inside each BIO, and the numeric
 * codes for Lotus-style and Exchange-style recurrence patterns. Because every member is an
 * interface field, each one is implicitly public, static and final, and code can use it by
 * qualified name or by implementing the interface. Most values are compile-time constants that get
 * inlined into the classes that use them. APP_NAME and the three new String(...) lookups are
 * instead set once, when the interface is first initialized. Many field strings such as
 * "date_start" or "e_cal_series_id" repeat across BIOs, so only the constant's prefix shows which
 * record a name belongs to.
 */
package com.quaretec.shr.calendar.util;

/**
 * Holds constants only, with no methods, so implementing it adds nothing but these names to a
 * class's scope.
 */
public interface ICalendarConstants
{
	/**
	 * Literal String and int constants like this one are copied into each class that uses them at
	 * compile time. Changing the value therefore only reaches callers that are recompiled.
	 */
	public static final String CALENDAR_SERVICE_JNDI_NAME = "CalendarService";
	public static final int MAX_OCCURRENCES = 100;
	public static final String APPOINTMENT_STATUS_LOOKUP_CATEGORY = "appointment_status";
	public static final String TIMEZONE_LOOKUP_CATEGORY = "timezone";
	
	/**
	 * Read through System.getProperty once, when the interface is initialized. It is null if
	 * "application.name" is not set then, and a later change to the property is not seen. As a
	 * method call it is not a compile-time constant, so it is not inlined into callers.
	 */
	public static final String APP_NAME = System.getProperty("application.name");
	
	/**
	 * Wrapping the literal in new String makes this a separate object that is neither interned nor
	 * inlined. Compare it with equals, because == against the same literal written elsewhere gives
	 * false.
	 */
	public static final String BUS_CAL_LKP_TYPE = new String("A12C315A0A03FFFF001D0A4FFF09C5EE");
	/**
	 * Like BUS_CAL_LKP_TYPE, this is a non-interned copy, so comparisons must use equals.
	 */
	public static final String SERIES_TYPE_APPOINT_LKP = new String("4DE7016C5EF911D18C1300C04FD8D503");
	public static final String SERIES_TYPE_HOLIDAY_LKP = new String("FF16065FDE8211CFBC0A00AA006111E0");
	/**
	 * The trailing space keeps text that is appended directly separated from the word. For
	 * example, "Due " + "Friday" gives "Due Friday".
	 */
	public static final String APPOINTMENT_REMINDER = "Due ";

    // BIO names
    public static final String E_CAL_INSTANCE_BIO = "e_cal_instance";
    public static final String E_CAL_SHIFT_BIO = "e_cal_shift";
    public static final String E_CAL_INSTANCE_SHIFT_BIO = "e_cal_instance_shift";
    public static final String E_CAL_TIMEPERIOD_BIO = "e_cal_timeperiod";
    public static final String E_CAL_SERIES_BIO = "e_cal_series";
    public static final String E_CAL_OCCUR_BIO = "e_cal_occur";
    public static final String E_CAL_RECUR_LOTUS_BIO = "e_cal_recur_lotus";
    public static final String E_CAL_RECUR_EXCHANGE_BIO = "e_cal_recur_exchange";
    public static final String E_APPOINTMENT_BIO = "e_appointment";
    public static final String E_APPOINTMENT_REMINDER_BIO = "";
    public static final String E_APPOINTMENT_INVITE_BIO = "e_appointment_invite";
    public static final String E_CAL_HOLIDAY_BIO = "e_cal_holiday";
    public static final String E_CAL_SERIES_INST_BIO = "e_cal_series_inst";
	/**
	 * These two strings are the same as E_APPOINTMENT_INVITE_OBSOLETE_FLAG and
	 * E_APPOINTMENT_INVITE_REVISION_NUMBER, so either constant resolves to the same field name.
	 */
	public static final String OBSOLETE_FLAG = "obsolete_flag";
	public static final String REVISION_NUMBER = "revision_number";
	
	
	// New E_CAL_INSTANCE_BIO fields
	public static final String E_CAL_INSTANCE_ID = "e_cal_instance_id";
	public static final String E_CAL_INSTANCE_SYNC_TYPE_LKP = "sync_type_lkp";
	public static final String E_CAL_INSTANCE_MONDAY_FIRST_DOW_FLAG = "monday_first_dow_flag";
	public static final String E_CAL_INSTANCE_TIMEZONE_LKP = "timezone_lkp";
	public static final String E_CAL_INSTANCE_NAME = "cal_instance_name";
	public static final String E_CAL_INSTANCE_CALENDAR_TYPE_LKP = "calendar_type_lkp";
	/**
	 * The string has no BIO prefix, unlike the id fields above it.
	 */
	public static final String E_CAL_INSTANCE_SHIFTS = "shifts";
	
	// New E_CAL_SHIFT_BIO fields
	public static final String E_CAL_SHIFT_ID = "e_cal_shift_id";
	public static final String E_CAL_SHIFT_START_TIME = "start_time";
	public static final String E_CAL_SHIFT_END_TIME = "end_time";
	public static final String E_CAL_SHIFT_NAME = "shift_name";
	public static final String E_CAL_SHIFT_AFTER_HOURS_FLAG = "after_hours_flag";
	

	// New E_CAL_INSTANCE_SHIFT_BIO fields
	public static final String E_CAL_INSTANCE_SHIFT_ID = "e_cal_instance_shift_id";
	/**
	 * This string equals E_CAL_INSTANCE_ID, and the next one equals E_CAL_SHIFT_ID. The link
	 * fields share their names with the ids of the records they join.
	 */
	public static final String E_CAL_INSTANCE_SHIFT_CAL_INSTANCE_ID = "e_cal_instance_id";
	public static final String E_CAL_INSTANCE_SHIFT_SHIFT_ID = "e_cal_shift_id";
	public static final String E_CAL_INSTANCE_SHIFT_DAY_OF_WEEK = "day_of_week";
	public static final String E_CAL_INSTANCE_SHIFT_VALID_START_MONTH = "valid_start_month";
	public static final String E_CAL_INSTANCE_SHIFT_VALID_START_DAY = "valid_start_day";
	public static final String E_CAL_INSTANCE_SHIFT_VALID_END_MONTH = "valid_end_month";
	public static final String E_CAL_INSTANCE_SHIFT_VALID_END_DAY = "valid_end_day";
	/**
	 * This string is the same as E_CAL_SHIFT_BIO.
	 */
	public static final String E_CAL_INSTANCE_SHIFT_E_CAL_SHIFT = "e_cal_shift";
	
	// New E_CAL_TIMEPERIOD_BIO fields
	public static final String E_CAL_TIMEPERIOD_ID = "e_cal_timeperiod_id";
	/**
	 * The string ends in "_lkp" although the constant name does not, so look the field up by the
	 * string, not by the constant's wording.
	 */
	public static final String E_CAL_TIMEPERIOD_NAME = "timeperiod_name_lkp";
	public static final String E_CAL_TIMEPERIOD_DATE_START = "date_start";
	public static final String E_CAL_TIMEPERIOD_DATE_END = "date_end";
	public static final String E_CAL_TIMEPERIOD_SALES_TIMEPERIOD_FLAG = "sales_timeperiod_flag";
	
	// New E_CAL_SERIES_BIO fields
	public static final String E_CAL_SERIES_ID = "e_cal_series_id";
	/**
	 * This string is the same as E_CAL_INSTANCE_BIO, and E_CAL_SERIES_INST_E_CAL_INSTANCE uses it
	 * too.
	 */
	public static final String E_CAL_SERIES_CAL_INSTANCE = "e_cal_instance";
	public static final String E_CAL_SERIES_REMINDER_ALERT_ID = "reminder_alert_event_id";
	/**
	 * This id and the table name on the next line form a pair. Likewise, recur_related_id and
	 * recur_related_tbl_name form a second pair a few lines down.
	 */
	public static final String E_CAL_SERIES_RELATED_ID = "entry_related_id";
	public static final String E_CAL_SERIES_RELATED_TBL_NAME = "entry_related_tbl_name";
	public static final String E_CAL_SERIES_CAL_RECUR_ID = "recur_related_id";
	public static final String E_CAL_SERIES_CAL_RECUR_BIOTYPE = "recur_related_tbl_name";
	public static final String E_CAL_SERIES_DATE_START = "date_start";
	public static final String E_CAL_SERIES_DATE_END = "date_end";
	public static final String E_CAL_SERIES_TIMEZONE_START_LKP = "timezone_start";
	public static final String E_CAL_SERIES_TIMEZONE_END_LKP = "timezone_end";
	public static final String E_CAL_SERIES_REMINDER_DEFAULT_FLAG = "reminder_default_flag";
	public static final String E_CAL_SERIES_REMINDER_DEFAULT_OFFSET = "reminder_default_offset";
	/**
	 * Spelled "occurences". That is a different string from E_CAL_RECUR_EXCHANGE_OCCURRENCES
	 * ("occurrences"), so the two constants are not interchangeable.
	 */
	public static final String E_CAL_SERIES_OCCURRENCES = "occurences";
	public static final String E_CAL_SERIES_RELATED_SERIES_ID = "related_e_cal_series_id";
	public static final String E_CAL_SERIES_BUSY_STAT_LKP = "busy_status_lkp";
	public static final String E_CAL_SERIES_EXCHANGE_RECUR_PATTERN = "exchange_recur_pattern";
	public static final String E_CAL_SERIES_LOTUS_RECUR_PATTERN = "lotus_recur_pattern";
	public static final String E_CAL_SERIES_SERIES_TYPE_LKP = "series_type_lkp";
	
	// New E_CAL_OCCUR_BIO fields
	public static final String E_CAL_OCCUR_ID = "e_cal_occur_id";
	/**
	 * This string equals E_CAL_SERIES_ID. It is also reused by E_APPOINTMENT_E_CAL_SERIES_ID and
	 * E_APPOINTMENT_INVITE_E_CAL_SERIES_ID.
	 */
	public static final String E_CAL_OCCUR_SERIES_ID = "e_cal_series_id";
	public static final String E_CAL_OCCUR_DATE_START = "date_start";
	public static final String E_CAL_OCCUR_DATE_END = "date_end";
	public static final String E_CAL_OCCUR_DATE_ORIGINAL_START = "date_original_start";
	public static final String E_CAL_OCCUR_DATE_ORIGINAL_END = "date_original_end";
	public static final String E_CAL_OCCUR_BUSY_RESERVE_FLAG = "busy_reserve_flag";
	/**
	 * This string is the same as E_CAL_SERIES_BIO.
	 */
	public static final String E_CAL_OCCUR_SERIES = "e_cal_series";
	
	//New E_CAL_SERIES_INST_BIO fields
	public static final String E_CAL_SERIES_INST_ID = "e_cal_series_inst_id";
	public static final String E_CAL_SERIES_INST_E_CAL_INSTANCE = "e_cal_instance";
	public static final String E_CAL_SERIES_INST_E_CAL_SERIES = "e_cal_series";
	
	
// New fields for E_CAL_RECUR_LOTUS_BIO
	
	public static final String E_CAL_RECUR_LOTUS_ID = "e_cal_recur_lotus_id";
	public static final String E_CAL_RECUR_LOTUS_REPEAT_PATTERN_TYPE = "pattern_type";
	public static final String E_CAL_RECUR_LOTUS_REPEAT_OPTION = "repeat_option";
	public static final String E_CAL_RECUR_LOTUS_REPEAT_OPTION_DAYS = "repeat_option_days";
	public static final String E_CAL_RECUR_LOTUS_REPEAT_END_TYPE = "end_type";
	public static final String E_CAL_RECUR_LOTUS_REPEAT_END_TYPE_INTERVAL = "end_type_interval";
	public static final String E_CAL_RECUR_LOTUS_REPEAT_END_TYPE_UNIT = "end_type_unit";
	public static final String E_CAL_RECUR_LOTUS_REPEAT_END_DATE = "end_date";
	public static final String E_CAL_RECUR_LOTUS_REPEAT_WEEKEND_EXCEPTION = "weekend_exception";
	public static final String E_CAL_RECUR_LOTUS_REPEAT_STARTDATE = "start_date";
	
	//New field for E_CAL_HOLIDAY_BIO
	
	public static final String E_CAL_HOLIDAY_NAME = "holiday_name";
	
// E_CAL_RECUR_LOTUS_BIO Constants
	
	public static final int E_CAL_RECUR_LOTUS_PERIOD_DAILY_VALUE = 1;
	public static final int E_CAL_RECUR_LOTUS_PERIOD_WEEKLY_VALUE = 2;
	public static final int E_CAL_RECUR_LOTUS_PERIOD_MONTHLY_DATE_VALUE = 3;
	public static final int E_CAL_RECUR_LOTUS_PERIOD_MONTHLY_DAY_VALUE = 4;
	public static final int E_CAL_RECUR_LOTUS_PERIOD_YEARLY_VALUE = 5;
	
	/**
	 * There are two end-type codes, 1 and 2, compared as ints.
	 */
	public static final int E_CAL_RECUR_LOTUS_REPEAT_END_TYPE_CONTINUING_FOR = 1;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_END_TYPE_TO = 2;
	
	/**
	 * The weekend-exception codes run from 1 to 5. Each value is distinct, so a single int field
	 * can hold exactly one choice.
	 */
	public static final int E_CAL_RECUR_LOTUS_REPEAT_WEEKEND_EXCEPTION_DONT_MOVE = 1;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_WEEKEND_EXCEPTION_MOVE_TO_FRIDAY = 2;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_WEEKEND_EXCEPTION_MOVE_TO_MONDAY = 3;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_WEEKEND_EXCEPTION_MOVE_TO_NEAREST_WEEKDAY = 4;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_WEEKEND_EXCEPTION_DELETE = 5;
	
	/**
	 * The 35 monthly day options follow the formula (week - 1) * 7 + day. The week is 1 to 4 for
	 * first through fourth and 5 for last, and the day uses the SUNDAY = 1 to SATURDAY = 7
	 * numbering at the end of this interface. For example, third Wednesday is (3 - 1) * 7 + 4 =
	 * 18, and last Saturday is (5 - 1) * 7 + 7 = 35.
	 */
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FIRST_SUNDAY = 1;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FIRST_MONDAY = 2;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FIRST_TUESDAY = 3;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FIRST_WEDNESDAY = 4;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FIRST_THURSDAY = 5;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FIRST_FRIDAY = 6;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FIRST_SATURDAY = 7;
	
	/**
	 * The second-week block starts at (2 - 1) * 7 + 1 = 8, so second Sunday is 8.
	 */
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_SECOND_SUNDAY = 8;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_SECOND_MONDAY = 9;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_SECOND_TUESDAY = 10;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_SECOND_WEDNESDAY = 11;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_SECOND_THURSDAY = 12;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_SECOND_FRIDAY = 13;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_SECOND_SATURDAY = 14;
	
	/**
	 * The third-week block covers 15 to 21.
	 */
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_THIRD_SUNDAY = 15;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_THIRD_MONDAY = 16;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_THIRD_TUESDAY = 17;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_THIRD_WEDNESDAY = 18;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_THIRD_THURSDAY = 19;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_THIRD_FRIDAY = 20;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_THIRD_SATURDAY = 21;
	
	/**
	 * The fourth-week block covers 22 to 28.
	 */
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FOURTH_SUNDAY = 22;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FOURTH_MONDAY = 23;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FOURTH_TUESDAY = 24;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FOURTH_WEDNESDAY = 25;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FOURTH_THURSDAY = 26;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FOURTH_FRIDAY = 27;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_FOURTH_SATURDAY = 28;
	
	/**
	 * "Last" takes the fifth block, 29 to 35. It matches
	 * E_CAL_RECUR_EXCHANGE_DAY_OF_WEEK_NAME_VALUE_LAST, which is also 5.
	 */
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_LAST_SUNDAY = 29;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_LAST_MONDAY = 30;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_LAST_TUESDAY = 31;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_LAST_WEDNESDAY = 32;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_LAST_THURSDAY = 33;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_LAST_FRIDAY = 34;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_OPTION_MONTH_DAY_LAST_SATURDAY = 35;
	
	/**
	 * The interval units run from 1 to 4 in increasing length, days, weeks, months, years.
	 */
	public static final int E_CAL_RECUR_LOTUS_REPEAT_END_TYPE_INTERVAL_DAYS = 1;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_END_TYPE_INTERVAL_WEEKS = 2;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_END_TYPE_INTERVAL_MONTHS = 3;
	public static final int E_CAL_RECUR_LOTUS_REPEAT_END_TYPE_INTERVAL_YEARS = 4;

// New fields for E_CAL_RECUR_EXCHANGE_BIO
	
	public static final String E_CAL_RECUR_EXCHANGE_ID = "e_cal_recur_exchange_id";
	/**
	 * The weekday field names at the end of this group are declared Monday first. That order says
	 * nothing about the numeric day values, which are Sunday first.
	 */
	public static final String E_CAL_RECUR_EXCHANGE_PERIOD = "period";
	public static final String E_CAL_RECUR_EXCHANGE_RECUR_INTERVAL = "recur_interval";
	public static final String E_CAL_RECUR_EXCHANGE_RECUR_TYPE = "recur_type";
	public static final String E_CAL_RECUR_EXCHANGE_DAY_OF_WEEK = "day_of_week";
	public static final String E_CAL_RECUR_EXCHANGE_DAY = "day";
	public static final String E_CAL_RECUR_EXCHANGE_DAY_OF_WEEK_NAME = "day_of_week_name";
	public static final String E_CAL_RECUR_EXCHANGE_DAY_OF_WEEK_QUALIFIER = "day_of_week_qualifier";
	public static final String E_CAL_RECUR_EXCHANGE_MONTH = "month";
	public static final String E_CAL_RECUR_EXCHANGE_PATTERN_START_DATE = "pattern_start_date";
	public static final String E_CAL_RECUR_EXCHANGE_PATTERN_END_DATE = "pattern_end_date";
	public static final String E_CAL_RECUR_EXCHANGE_OCCURRENCES = "occurrences";
	public static final String E_CAL_RECUR_EXCHANGE_RECUR_END_TYPE = "recur_end_type";
	public static final String E_CAL_RECUR_EXCHANGE_MONDAY = "monday";
	public static final String E_CAL_RECUR_EXCHANGE_TUESDAY = "tuesday";
	public static final String E_CAL_RECUR_EXCHANGE_WEDNESDAY = "wednesday";
	public static final String E_CAL_RECUR_EXCHANGE_THURSDAY = "thursday";
	public static final String E_CAL_RECUR_EXCHANGE_FRIDAY = "friday";
	public static final String E_CAL_RECUR_EXCHANGE_SATURDAY = "saturday";
	public static final String E_CAL_RECUR_EXCHANGE_SUNDAY = "sunday";
	
// E_CAL_RECUR_EXCHANGE_BIO Constants

	public static final int E_CAL_RECUR_EXCHANGE_PERIOD_DAILY_VALUE = 1;
	public static final int E_CAL_RECUR_EXCHANGE_PERIOD_WEEKLY_VALUE = 2;
	public static final int E_CAL_RECUR_EXCHANGE_PERIOD_MONTHLY_VALUE = 3;
	public static final int E_CAL_RECUR_EXCHANGE_PERIOD_YEARLY_VALUE = 4;
	
	// Day of Week qualifier values...
	public static final int E_CAL_RECUR_EXCHANGE_DOW_QUALIFIER_VALUE_DAY = 1;
	public static final int E_CAL_RECUR_EXCHANGE_DOW_QUALIFIER_VALUE_WEEKDAY = 2;
	public static final int E_CAL_RECUR_EXCHANGE_DOW_QUALIFIER_VALUE_WEEKEND = 3;
	public static final int E_CAL_RECUR_EXCHANGE_DOW_QUALIFIER_VALUE_SUNDAY = 4;
	public static final int E_CAL_RECUR_EXCHANGE_DOW_QUALIFIER_VALUE_MONDAY = 5;
	public static final int E_CAL_RECUR_EXCHANGE_DOW_QUALIFIER_VALUE_TUESDAY = 6;
	public static final int E_CAL_RECUR_EXCHANGE_DOW_QUALIFIER_VALUE_WEDNESDAY = 7;
	public static final int E_CAL_RECUR_EXCHANGE_DOW_QUALIFIER_VALUE_THURSDAY = 8;
	public static final int E_CAL_RECUR_EXCHANGE_DOW_QUALIFIER_VALUE_FRIDAY = 9;
	public static final int E_CAL_RECUR_EXCHANGE_DOW_QUALIFIER_VALUE_SATURDAY = 10;

	// Recur end type 
	public static final int E_CAL_RECUR_EXCHANGE_RECUR_END_TYPE_VALUE_NO_END_DATE = 1;
	public static final int E_CAL_RECUR_EXCHANGE_RECUR_END_TYPE_VALUE_END_BY = 2;
	public static final int E_CAL_RECUR_EXCHANGE_RECUR_END_TYPE_VALUE_END_AFTER = 3;

	// Recur type 
	public static final int E_CAL_RECUR_EXCHANGE_RECUR_TYPE_VALUE_OCCURS_EVERY = 1;
	public static final int E_CAL_RECUR_EXCHANGE_RECUR_TYPE_VALUE_OCCURS_EVERY_WEEKDAY = 2;
	public static final int E_CAL_RECUR_EXCHANGE_RECUR_TYPE_VALUE_SPECIFIC_DATE_EACH_MONTH = 3;
	public static final int E_CAL_RECUR_EXCHANGE_RECUR_TYPE_VALUE_SPECIFIC_DOW_EACH_MONTH = 4;
	public static final int E_CAL_RECUR_EXCHANGE_RECUR_TYPE_VALUE_SPECIFIC_DATE_EACH_YEAR = 5;
	public static final int E_CAL_RECUR_EXCHANGE_RECUR_TYPE_VALUE_SPECIFIC_WEEK_EACH_MONTH = 6;
	
	// Week of month for use in Specific Day Of Week For Each Month recurrence 
	public static final int E_CAL_RECUR_EXCHANGE_DAY_OF_WEEK_NAME_VALUE_FIRST  = 1;
	public static final int E_CAL_RECUR_EXCHANGE_DAY_OF_WEEK_NAME_VALUE_SECOND  = 2;
	public static final int E_CAL_RECUR_EXCHANGE_DAY_OF_WEEK_NAME_VALUE_THIRD  = 3;
	public static final int E_CAL_RECUR_EXCHANGE_DAY_OF_WEEK_NAME_VALUE_FOURTH  = 4;
	public static final int E_CAL_RECUR_EXCHANGE_DAY_OF_WEEK_NAME_VALUE_LAST  = 5;

	// E_CAL_ENTRY fields
	
	public static final String E_CAL_ENTRY_SUBJECT = "";
	public static final String E_CAL_ENTRY_DESCRIPTION = "";
	public static final String E_CAL_ENTRY_IMPORTANCE_LKP= "";
	public static final String E_CAL_ENTRY_PRIVATE_FLAG = "";
	
	// New E_APPOINTMENT_BIO fields
	public static final String E_APPOINTMENT_ID = "e_appointment_id";
	public static final String E_APPOINTMENT_STATUS_LKP = "appointment_status_lkp";
	public static final String E_APPOINTMENT_TYPE_LKP = "appointment_type_lkp";
	public static final String E_APPOINTMENT_E_CAL_SERIES_ID = "e_cal_series_id";
	public static final String E_APPOINTMENT_LOCATION = "location";
	public static final String E_APPOINTMENT_LOG_INTERACTION_FLAG = "log_interaction_flag";
	public static final String E_APPOINTMENT_MESSAGE_ID = "message_id";
	public static final String E_APPOINTMENT_NOTES = "notes";
	public static final String E_APPOINTMENT_PRIVATE_FLAG = "private_flag";
	public static final String E_APPOINTMENT_RELATED_ID = "related_id";
	public static final String E_APPOINTMENT_RELATED_TBL_NAME = "related_tbl_name";
	public static final String E_APPOINTMENT_SUBJECT = "subject";
	public static final String E_APPOINTMENT_RELATED_TEXT = "related_text";
	public static final String E_APPOINTMENT_OCCUR_END_DATE = "occur_end_date";
	public static final String E_APPOINTMENT_OCCUR_START_DATE = "occur_start_date";
	public static final String E_APPOINTMENT_ORGANIZER_ID = "organizer_id";
	public static final String E_APPOINTMENT_ORGANIZER_NAME = "organizer_name";
	public static final String E_APPOINTMENT_REMINDER_OFFSET = "reminder_offset";
	/**
	 * Unlike its neighbours, this is a value rather than a field name. It is the "cancelled" entry
	 * for the status lookup field, E_APPOINTMENT_STATUS_LKP.
	 */
	public static final String E_APPOINTMENT_STATUS_LKP_CANCELLED="cancelled";
	
	//New E_APPOINTMENT_INVITE_BIO fields
	public static final String E_APPOINTMENT_INVITE_ID = "e_appointment_invite_id";
	public static final String E_APPOINTMENT_INVITE_E_CAL_SERIES_ID = "e_cal_series_id";
	public static final String E_APPOINTMENT_INVITE_ACCEPTED_LKP = "accepted_lkp";
	public static final String E_APPOINTMENT_INVITE_DATE_ENTERED = "date_entered";
	public static final String E_APPOINTMENT_INVITE_INDIVIDUAL = "individual";
	public static final String E_APPOINTMENT_INVITE_INDIVIDUAL_FULL_NAME = "individual_full_name";
	/**
	 * The field string adds "_string" after "address", which the constant name leaves out.
	 */
	public static final String E_APPOINTMENT_INVITE_INDIVIDUAL_PRIMARY_EMAIL_ADDRESS = "individual_primary_email_address_string";
	public static final String E_APPOINTMENT_INVITE_RELATED_ID = "related_id";
	public static final String E_APPOINTMENT_INVITE_RELATED_TBL_NAME = "related_tbl_name";
	public static final String E_APPOINTMENT_INVITE_ORGANIZER_FLAG = "organizer_flag";
	public static final String E_APPOINTMENT_INVITE_REQUIRED_FLAG = "required_flag";
	public static final String E_APPOINTMENT_INVITE_RESOURCE_FLAG = "resource_flag";
	public static final String E_APPOINTMENT_INVITE_OBSOLETE_FLAG = "obsolete_flag";
	public static final String E_APPOINTMENT_INVITE_REVISION_NUMBER = "revision_number";
	
	
	// Appointment reminder fields
	public static final String E_APPOINTMENT_REMINDER_ID = "";
	/**
	 * This string equals E_CAL_OCCUR_ID.
	 */
	public static final String E_APPOINTMENT_REMINDER_OCCUR_ID = "e_cal_occur_id";
	public static final String E_APPOINTMENT_REMINDER_INVITE_ID = "";
	public static final String E_APPOINTMENT_REMINDER_SCHEDULER_ID = "";
	public static final String E_APPOINTMENT_REMINDER_USER_NAME = "";
	
	public static final String APPT_REMINDER_PREF = "";
	public static final String APPT_REMINDER_PREF_VAL_POPUP = "";
	public static final String APPT_REMINDER_PREF_VAL_EMAIL = "";
	public static final String FIRST_DAY_OF_WEEK = "";

	
	/**
	 * Day of week values, Sunday first.
	 */
	public static final int SUNDAY = 1;
	public static final int MONDAY = 2;
	public static final int TUESDAY = 3;
	public static final int WEDNESDAY = 4;
	public static final int THURSDAY = 5;
	public static final int FRIDAY = 6;
	public static final int SATURDAY = 7;
		
	
}

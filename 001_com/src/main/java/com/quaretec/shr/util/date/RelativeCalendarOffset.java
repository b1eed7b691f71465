package com.quaretec.shr.util.date;

import com.quaretec.shr.util.qa.Assert;

import java.util.Calendar;
import java.util.TimeZone;

/*
 * Implementation of CalendarOffset interface that allow one to define a date

 * that is relative to some other date or time.

*/

public class RelativeCalendarOffset implements CalendarOffset {

	/* Static attributes. */

	public static String NOW = "Now";

	public static String CURRENT_HOUR = "Current Hour";

	public static String TODAY = "Today";

	public static String CURRENT_MONTH = "Current Month";

	public static String CURRENT_YEAR = "Current Year";

	/* Member attributes */

	private String _abs;

	/**
	 * Each offset is added to the current time in getCalendar. A negative value moves back.
	 */
	protected int _yearOffset;

	
	protected int _monthOffset;

	
	protected int _dayOffset;

	
	protected int _hourOffset;

	
	protected int _minuteOffset;

	
	protected int _secondOffset;

	/* This is only used if the constructor that specifies one is invoked. */

	protected TimeZone _timezone = null;

	/* Used when you want to create an object that will be
	
	   relative to the timezone provided by subsequent calls to the compare() or getCalendar() methods.
	   
	*/

	public RelativeCalendarOffset(

			String abs,

			int yearOffset,

			int monthOffset,

			int dayOffset,

			int hourOffset,

			int minuteOffset,

			int secondOffset) {

		_abs = abs;

		_yearOffset = yearOffset;

		

		_monthOffset = monthOffset;

		

		_dayOffset = dayOffset;

		

		_hourOffset = hourOffset;

		

		_minuteOffset = minuteOffset;

		

		_secondOffset = secondOffset;

	}

	/* Constructor that allow one to create an instance of this object that will always

	   use the specified timezone when calculating times.  When this constructor is called,

	   the timezone may be null, in which case subsequent calls to the compare() or getCalendar()

	   methods will behave as if this constructor was not used.
	   
	*/

	public RelativeCalendarOffset(

			String abs,

			int yearOffset,

			int monthOffset,

			int dayOffset,

			int hourOffset,

			int minuteOffset,

			int secondOffset,

			TimeZone timezone) {

		_abs = abs;

		_yearOffset = yearOffset;

		

		_monthOffset = monthOffset;

		

		_dayOffset = dayOffset;

		

		_hourOffset = hourOffset;

		

		_minuteOffset = minuteOffset;

		

		_secondOffset = secondOffset;

		

		_timezone = timezone;

	}

	/**
	 * All offsets are zero, giving the start of the named unit, e.g. TODAY gives midnight.
	 */
	public RelativeCalendarOffset(String abs) {

		this(abs, 0, 0, 0, 0, 0, 0);

	}

	/* Computes the absolute value of the object. */

	public Calendar getCalendar( TimeZone tz ) {

		// Apply the timezone, if one was specified.

		TimeZone usedTimezone = ( _timezone == null ) ? tz : _timezone;

		// We have several offsets that we must apply to this moment in time.

		// first year

		int yearOffset = _yearOffset;

		// then month

		int monthOffset = _monthOffset;

		// then day of month

		int dayOffset = _dayOffset;

		// then hour

		int hourOffset = _hourOffset;

		// then minute

		int minuteOffset = _minuteOffset;

		// then second

		int secondOffset = _secondOffset;

		// Unless the abscissa is NOW, zero out the fields below the unit

		// the abscissa names.

		Calendar myCal = Calendar.getInstance();

		myCal.setTimeZone(usedTimezone);

		// forces the calendar fields to be computed in the new timezone

		myCal.get(Calendar.HOUR_OF_DAY);

		// Subtracting the current field values from the offsets lets one pass of add() both
		// truncate and shift. For TODAY at 14:25:40 with zero offsets, -40 s, -25 min and -14 h
		// give 00:00:00. With dayOffset 1 the result is the next midnight.
		if (!_abs.equals(NOW)) {

			secondOffset -= myCal.get(Calendar.SECOND);

			minuteOffset -= myCal.get(Calendar.MINUTE);

			// drop the milliseconds

			myCal.clear(Calendar.MILLISECOND);

			if (!_abs.equals(CURRENT_HOUR)) {

				hourOffset -= myCal.get(Calendar.HOUR_OF_DAY);

				if (!_abs.equals(TODAY)) {

					// Move to the 1st before the month add, so add() has no day to clamp.
					myCal.set(Calendar.DATE, 1);

					if (!_abs.equals(CURRENT_MONTH)) {

						// MONTH is zero-based, so subtracting it lands in January.
						monthOffset -= myCal.get(Calendar.MONTH);

						// Only CURRENT_YEAR is expected here. Any unrecognized _abs reaches this
						// check.
						Assert.assertCondition(_abs.equals(CURRENT_YEAR));

					}

				}

			}

		}

		// apply the offset.

		myCal.add(Calendar.YEAR, yearOffset);

		// Adds run from the largest unit to the smallest. add() clamps the day when the month is
		// shorter, e.g. Jan 31 plus one month gives Feb 28 or 29 before the day offset is added.
		myCal.add(Calendar.MONTH, monthOffset);

		myCal.add(Calendar.DATE, dayOffset);

		myCal.add(Calendar.HOUR_OF_DAY, hourOffset);

		myCal.add(Calendar.MINUTE, minuteOffset);

		myCal.add(Calendar.SECOND, secondOffset);

		return myCal;

	}

	public int compare(Calendar cal, TimeZone tz) {

		// The calendar is rebuilt from the current time on every call, so one offset compares
		// against a moving "now".
		Calendar myCal = getCalendar( tz );

		return myCal.after(cal) ? 1 : (myCal.before(cal) ? -1 : 0);

	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append( "RelativeCalendarOffset(" );
		sb.append(_abs).append(", ");
		sb.append(_yearOffset).append(", ");
		sb.append(_monthOffset).append(", ");
		sb.append(_dayOffset).append(", ");
		sb.append(_hourOffset).append(", ");
		sb.append(_minuteOffset).append(", ");
		sb.append(_secondOffset);
		if ( _timezone != null ) sb.append(", ").append(_timezone.getID());
		sb.append(")");
	
		return sb.toString();
	}
}

package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * Each test builds its own business calendar with a Monday to Friday 9:00 to 17:00 shift, then
 * checks getElapsedBusinessTime between two fixed dates against a hand-worked count.
 */
public class BusinessCalendarTests extends TestCase {

	public void test_5e() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5e_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			// Calendar.MONDAY through Calendar.FRIDAY are consecutive values (2 to 6), so this
			// applies the shift to five days; Saturday and Sunday get no shift and add nothing to
			// any count below.
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Business minutes elapsed on Monday from 9am to 5pm
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0);
			// The GregorianCalendar values here take the JVM's default time zone, not the timezone
			// string given to the calendar instance.
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 2);
			// Monday 10 February 2003 from 9:00 to 17:00 is the whole shift: 8 h × 60 = 480
			// minutes.
			long desiredElapsedMinutes = 8 * 60;
			if (actualElapsedMinutes != desiredElapsedMinutes) {
				// fail() throws AssertionFailedError, which is an Error and not an Exception, so
				// this failure passes by the catch below instead of being replaced by its bare
				// fail().
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
			}
		} catch (Exception e) {
			// The stack trace is the only record of the cause, because the fail() that follows
			// carries no message.
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				// bs is still null here when getCalendarService or getBioService threw before it
				// was assigned.
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	public void test_5f() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5f_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Business minutes elapsed from Monday 9am to Tuesday 9:02am
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 2);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 2);
			// 480 minutes for all of Monday's shift, none for 17:00 to 9:00 overnight, plus 2
			// minutes from Tuesday 9:00 to 9:02, gives 482.
			long desiredElapsedMinutes = 482;
			if (actualElapsedMinutes != desiredElapsedMinutes) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	public void test_5g() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5g_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Business minutes elapsed from Monday 5:00pm to Tuesday 12:00pm
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 12, 0);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 2);
			// The start falls exactly at the end of Monday's shift and adds nothing; Tuesday 9:00
			// to 12:00 gives 180 minutes.
			long desiredElapsedMinutes = 3 * 60;
			if (actualElapsedMinutes != desiredElapsedMinutes) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}
	
	public void test_6a() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test6a_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Create some holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			// The holiday ranges cover exactly the 9:00 to 17:00 shift on Thursday 25 and Friday
			// 26 December 2003, so those two weekdays add nothing.
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			// Assign holidays to calendar
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			// Business minutes elapsed over Christmas, Wednesday to Monday
			Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 11, 0);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 2);
			// Wednesday 24 December, 16:00 to 17:00, gives 60 minutes. Thursday and Friday are
			// holidays and the weekend has no shift. Monday 29 December, 9:00 to 11:00, gives 120
			// minutes. The total is 180.
			long desiredElapsedMinutes = 3 * 60;
			if (actualElapsedMinutes != desiredElapsedMinutes) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	public void test_6b() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test6b_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Create some holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			// Assign holidays to calendar
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			// Business minutes elapsed over Christmas, Wednesday to Monday, starting outside business shift time
			Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 0);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 2);
			// The start at 17:30 on Wednesday is after that day's shift and adds nothing.
			// Thursday, Friday and the weekend add nothing either. Monday 9:00 to 12:00 gives all
			// 180 minutes.
			long desiredElapsedMinutes = 3 * 60;
			if (actualElapsedMinutes != desiredElapsedMinutes) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	public void test_6c() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test6c_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Create some holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			// Assign holidays to calendar
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			// Business minutes elapsed over Christmas, Thursday to Monday
			Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 0);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 2);
			// The start at 13:00 on Christmas falls inside a holiday, so nothing counts until
			// Monday's shift. Monday 9:00 to 12:00 gives 180 minutes.
			long desiredElapsedMinutes = 3 * 60;
			if (actualElapsedMinutes != desiredElapsedMinutes) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}
	
	public void test_7a() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test7a_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Business days elapsed from Monday 1:00pm to Tuesday 9am
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 0);
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 8);
			// One business day from Monday 13:00 to Tuesday 9:00, although only 4 shift hours lie
			// between the two times.
			long desiredElapsedDays = 1;
			if (actualElapsedDays != desiredElapsedDays) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}	

	public void test_7b() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test7b_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Business days elapsed from Monday 1:00pm to Tuesday 5pm
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 17, 0);
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 8);
			// The end is 8 hours later than in test_7a on the same Tuesday, yet the expected count
			// is still 1.
			long desiredElapsedDays = 1;
			if (actualElapsedDays != desiredElapsedDays) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}	
	
	public void test_7c() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test7c_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Business days elapsed from Monday 5:30pm to Friday 9am
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 14, 9, 0);
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 8);
			// The start at Monday 17:30 is after that day's shift. Tuesday, Wednesday and Thursday
			// make 3 days, and Friday at 9:00 is not yet counted.
			long desiredElapsedDays = 3;
			if (actualElapsedDays != desiredElapsedDays) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}	
	

}

package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.util.CalendarUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Server-side tests of CalendarService.addDate going backward over a Monday-to-Friday 9:00-17:00
 * shift calendar in America/Los_Angeles. The test_10 and test_11 cases also add Dec 25 and Dec 26
 * 2003 as holidays. Each test creates its calendar under its own name.
 */
public class BusinessCalendarServerTests extends ServerSideEpnyTestCase {

	public void test_9e() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test9e_calendar", timezone);
			// A 9:00 to 17:00 shift holds 480 minutes of working time a day, and every expected
			// result below depends on that length. The loop attaches it for days 2 to 6, which are
			// Calendar.MONDAY to Calendar.FRIDAY, so weekends carry no working time.
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
				// instance Shift for each day of week
				for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);					

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0);		
				// -480 is exactly one shift. Tue Feb 11 9:00 is the same point in working time as
				// Mon 17:00, so going back 480 minutes lands on Mon Feb 10 9:00.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -480);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

		} catch (Exception e) {
			// Any exception, whether from setup or from addDate, is printed and turned into a test
			// failure.
			e.printStackTrace();
			fail();
		} finally {
			// Cleanup runs whether the test passed or failed. bs is checked for null because
			// getBioService may not have been reached.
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


	public void test_9f() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test9f_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
				// instance Shift for each day of week
				for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);					

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 12, 9, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 16, 58);		
				// From Wed Feb 12 9:00, 480 minutes use up all of Tuesday and reach Tue 9:00,
				// which equals Mon 17:00. The remaining 2 minutes give Mon 16:58.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -482);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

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


	public void test_9g() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test9g_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
				// instance Shift for each day of week
				for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);					

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 17, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 16, 58);		
				// Tue 17:00 is the same point in working time as Wed 9:00 in test_9f, so the same
				// -482 gives the same Mon 16:58.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -482);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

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

	/**
	 * Christmas 2003 falls on a Thursday. The two holidays plus the weekend leave no working time
	 * between Wed Dec 24 17:00 and Mon Dec 29 9:00.
	 */
	public void test_10a() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test10a_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// instance Shift for each day of week
			for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);

			// create holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);			
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);			
			// The holiday times match the shift hours, so each holiday removes one whole working
			// day.
			Bio christmasHolidayBio = this.createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = this.createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			// Both holidays are linked to this calendar instance. The returned bio is not used
			// after this.
			Bio calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 11, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 0);
				CalendarService service = calService;		
				CalendarService service1 = calService;
				// From Mon Dec 29 11:00, 120 of the 180 minutes reach 9:00. The holidays and the
				// weekend are skipped, and the last 60 minutes give Wed Dec 24 16:00. The first
				// argument is 2 here, not 1 as in the test_9 cases.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, -180);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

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

	public void test_10b() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test10b_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// instance Shift for each day of week
			for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);

			// create holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);			
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);			
			Bio christmasHolidayBio = this.createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = this.createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 17, 30);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 50);		
				// Base 17:30 is after the shift ends, so counting starts from 17:00. 480 minutes
				// reach Dec 29 9:00, and the remaining 10 give Dec 24 16:50.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, -490);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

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

	public void test_10c() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test10c_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// instance Shift for each day of week
			for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);

			// create holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);			
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);			
			Bio christmasHolidayBio = this.createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = this.createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.DECEMBER, 24, 14, 0);		
				// Base falls inside the Christmas holiday, so no time is counted on Dec 25. 180
				// minutes back from Dec 24 17:00 give 14:00.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, -180);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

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

	public void test_11a() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test11a_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// instance Shift for each day of week
			for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);

			// create holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);			
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);			
			Bio christmasHolidayBio = this.createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = this.createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 13, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0);		
				// With second argument 8 and amount -1, going back from Tue Feb 11 13:00 is
				// expected to land on Mon 9:00, the start of Monday's shift. The December holidays
				// do not affect this February range.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -1);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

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

	public void test_11b() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test11b_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// instance Shift for each day of week
			for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);

			// create holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);			
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);			
			Bio christmasHolidayBio = this.createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = this.createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 13, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0);		
				// This call matches test_11a except for a first argument of 2. The expected result
				// moves to Mon 17:00, the end of Monday's shift.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, -1);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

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

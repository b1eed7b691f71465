package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.util.CalendarUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

/*
 * Test methods that build a business calendar with shifts and holidays, then check the date
 * arithmetic of calService.addDate against expected results.
 */
public class BusinessCalendarTests extends TestCase  {

	/**
	 * Monday to Friday 9:00 to 17:00 calendar. Going back exactly one full shift from Tuesday's
	 * shift start must land on Monday's shift start. GregorianCalendar months are zero-based, so 1
	 * is February, and Feb 11 2003 is a Tuesday.
	 */
	public void test_9e() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();	
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test9e_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			// Day values 2 through 6 match Calendar.MONDAY through Calendar.FRIDAY, so weekends
			// get no shift.
			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			// 9am, -8hrs should be 9am the previous working day
			Calendar base = new GregorianCalendar(2003, 1, 11, 9, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 9, 0);
			
			// The expected results across these tests treat the amount as working minutes. Here
			// that is -8 * 60 = -480, one whole 9:00 to 17:00 shift.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -8 * 60);
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
		}
		catch (Exception e) {
			// fail() carries no message, so the stack trace is printed first to show what was
			// thrown.
			e.printStackTrace();
			fail();
		}
		finally {
			// An exception during cleanup also fails the test, even if the date check passed.
			try {
				calService.cleanup();
				// bs is still null if getBioService throws, so it is checked before cleanup.
				if (bs != null)
					bs.cleanup();
			}
			catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}
	/**
	 * Base is Wednesday Feb 12 9:00. Going back 482 minutes uses all 480 of Tuesday's shift, and
	 * the last 2 minutes come off Monday 17:00, which gives 16:58.
	 */
	public void test_9f() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();	
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test9f_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			// 8 hours and 2 minutes earlier
			Calendar base = new GregorianCalendar(2003, 1, 12, 9, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 16, 58);
			
			// 60 * 8 + 2 = 482 minutes, one shift plus two minutes.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -(60 * 8 + 2));
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
		}
		catch (Exception e) {
			e.printStackTrace();
			fail();
		}
		finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			}
			catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}
	/**
	 * The same 482-minute step as test_9f, but it starts at Tuesday 17:00, the end of the shift
	 * rather than the next shift's start. The expected result is the same.
	 */
	public void test_9g() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();	
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test9g_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			// 8 hours and 2 minutes earlier
			Calendar base = new GregorianCalendar(2003, 1, 11, 17, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 16, 58);
			
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -(60 * 8 + 2));
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
		}
		catch (Exception e) {
			e.printStackTrace();
			fail();
		}
		finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			}
			catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}
	/**
	 * Dec 25 and 26 2003 are Thursday and Friday holidays, and Dec 27 and 28 are a weekend. From
	 * Monday Dec 29 11:00, going 180 minutes back uses 120 on Monday (9:00 to 11:00). The other 60
	 * come from Wednesday Dec 24 17:00, which gives 16:00.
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
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test10a_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			//add christmas holiday
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			
			// Each holiday spans exactly the 9:00 to 17:00 shift hours, so neither day adds any
			// working time.
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 11, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 0);
			
			CalendarService service = calService;
			CalendarService service1 = calService;
			// -((60 * 2) + 60) = -180 minutes.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, -((60 * 2) + 60));
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
		}
		catch (Exception e) {
			e.printStackTrace();
			fail();
		}
		finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			}
			catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}
	/**
	 * Base Monday Dec 29 17:30 is after that day's shift, so the half hour past 17:00 adds
	 * nothing. 490 minutes is all 480 of Monday's shift plus 10 more counted back from Wednesday
	 * Dec 24 17:00, which gives 16:50.
	 */
	public void test_10b() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();	
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test10b_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			//add christmas holiday
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 50);
			
			// -(60 * 8 + 10) = -490 minutes.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, -(60 * 8 + 10));
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
		}
		catch (Exception e) {
			e.printStackTrace();
			fail();
		}
		finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			}
			catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}
	/**
	 * Base Thursday Dec 25 13:00 falls inside a holiday, so counting starts from the last working
	 * moment before it, Wednesday Dec 24 17:00. Going 180 minutes back from there gives 14:00.
	 */
	public void test_10c() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();	
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test10c_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			//add christmas holiday
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 14, 0);
			
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, -((60 * 2) + 60));
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
		}
		catch (Exception e) {
			e.printStackTrace();
			fail();
		}
		finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			}
			catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}
	/**
	 * The December holidays do not reach these February dates, so only the weekday shifts matter
	 * here. From Tuesday Feb 11 13:00 the expected result is Monday Feb 10 9:00.
	 */
	public void test_11a() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();	
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test11a_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			//add christmas holiday
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			Calendar base = new GregorianCalendar(2003, 1, 11, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 9, 0);
			
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -1);
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
		}
		catch (Exception e) {
			e.printStackTrace();
			fail();
		}
		finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			}
			catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}
	/**
	 * This test is the same as test_11a except that the fourth argument is 2 instead of 1. The
	 * expected result moves from Monday's shift start (9:00) to its end (17:00).
	 */
	public void test_11b() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();	
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test11b_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			//add christmas holiday
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			Calendar base = new GregorianCalendar(2003, 1, 11, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 17, 0);
			
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, -1);
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
		}
		catch (Exception e) {
			e.printStackTrace();
			fail();
		}
		finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			}
			catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}
}

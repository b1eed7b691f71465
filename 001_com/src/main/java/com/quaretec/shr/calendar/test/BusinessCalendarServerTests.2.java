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
 * Server-side checks of CalendarService.addDate against calendars built in the unit of work. Each
 * test creates its own calendar with a 9:00 to 17:00 shift, so expected times fall at or inside
 * those hours. A bare fail() marks any exception during setup or cleanup as a test failure.
 */
public class BusinessCalendarServerTests extends ServerSideEpnyTestCase {

	public void test_1h() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test1h_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// The shift is attached to all seven days, so the weekend base and result are both
			// working time here.
			for (int dow = Calendar.SUNDAY; dow <= Calendar.SATURDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			Calendar base =  new GregorianCalendar(2004, Calendar.OCTOBER, 30, 16, 00);
			Calendar desiredResult =  new GregorianCalendar(2004, Calendar.OCTOBER, 31, 11, 00);
			// The expectation is three shift hours after the Saturday 16:00 base. One hour is used
			// up to 17:00, and the other two run from 9:00 on Sunday, giving 11:00.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, 180);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	public void test_2a() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test2a_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// Only Monday to Friday get the shift, so the weekend has no working time.
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			// Each holiday spans exactly 9:00 to 17:00, which removes the whole shift on those two
			// days.
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 00);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 00);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 00);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 00);
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			Calendar base =  new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 00);
			// The call is the same as in test_1h, but from a Wednesday 16:00 base. One hour is
			// used up to 17:00. Thursday and Friday are holidays and Saturday and Sunday have no
			// shift, so the remaining two hours start at 9:00 on Monday, giving 11:00.
			Calendar desiredResult =  new GregorianCalendar(2003, Calendar.DECEMBER, 29, 11, 00);
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, 180);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	public void test_2b() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test2b_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 00);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 00);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 00);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 00);
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			// The base is after the shift ends on Wednesday, so none of that day counts.
			Calendar base =  new GregorianCalendar(2003, Calendar.DECEMBER, 24, 17, 30);
			// All three hours come from Monday's shift, giving 9:00 plus three hours, or 12:00.
			Calendar desiredResult =  new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 00);
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, 180);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	public void test_2c() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test2c_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 00);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 00);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 00);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 00);
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			// The base falls inside a holiday, so time only starts to count from Monday's shift.
			// The result matches test_2b even though the base is a day later.
			Calendar base =  new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 00);
			Calendar desiredResult =  new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 00);
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, 180);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	// From Mon 2/10 1PM
	// Expect Tue 2/11 9AM
	public void test_3a() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test3a_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 00);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 00);
			// Only the leading argument differs from test_3b. This value lands on the start of the
			// next day's shift.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	// From Mon 2/10 1PM
	// Expect Tue 2/11 5PM
	public void test_3b() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test3b_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 00);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 17, 00);
			// With this leading argument, the same one-day step from the same base lands on the
			// end of Tuesday's shift instead of its start.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	// From Mon 2/10 5:30PM
	// Expect Thu 2/13 9AM
	public void test_3c() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test3c_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			// The base is after Monday's shift has ended.
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 13, 9, 00);
			// A count of three from Monday lands on Thursday's 9:00 start. This follows the same
			// pattern as test_3a, where a count of one from Monday 13:00 lands on Tuesday, so a
			// base after hours does not add an extra day.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 3);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	// From Sat 2/15 5:30PM
	// Expect Tue 2/18 5PM
	public void test_3d() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test3d_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			// Saturday has no shift, so this base lies outside any working time.
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 15, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 18, 17, 0);
			// The arguments match test_3b. The result is also Tuesday 17:00, so a weekend base
			// gives the same result as that Monday base. No holiday is defined, so Monday counts
			// as an ordinary workday.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}
}

package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.CalendarServiceBean;
import com.quaretec.shr.calendar.util.CalendarUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.GregorianCalendar;

// Test methods that build a business calendar with shifts and holidays, then check date
// arithmetic and elapsed business time against expected values.
public class BusinessCalendarServerTests extends ServerSideEpnyTestCase {
	

	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, context = (2/10/2003, 5:00 pm),
	 * expected result = (2/11/2003, 5:00 pm), no holidays
	 */
	public void test_3e() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test3e_calendar", timezone);
			// The shift runs from 9:00 to 17:00, given as hour and minute pairs. Every expected
			// value in these tests is worked out from this 480-minute working day.
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Calendar.MONDAY through Calendar.FRIDAY are consecutive constants, so this links the
			// shift to the five weekdays only. Saturday and Sunday get no shift and so hold no
			// business time.
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			// no holidays
			
			Calendar base = new GregorianCalendar(2003, 1, 10, 17, 0);
			// GregorianCalendar months are zero-based, so month 1 is February. 2003-02-10 is a
			// Monday, and the expected result lies one full shift (480 business minutes) after the
			// 17:00 base.
			Calendar desiredResult = new GregorianCalendar(2003, 1, 11, 17, 0);
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
				fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
			
		} catch (Exception e) {
			// fail() carries no message, so this stack trace is the only record of why setup or
			// the call threw.
			e.printStackTrace();
			fail();
		} finally {
			try {
				// Cleanup runs whether the test passed or failed. An exception thrown here also
				// fails the test, and being thrown from finally, it replaces any earlier failure.
				calService.cleanup();
				if (bs!=null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, context = (12/24/2003, 4:00 pm),
	 * expected result = (12/29/2003, 9:00 am)
	 * 2 holidays = (12/25/2003, 9:00 am - 5:00 pm), (12/26/2003, 9:00 am - 5:00 pm)
	 */
	public void test_4a() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test4a_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			// create holiday 
			Calendar christmasDateStart = new GregorianCalendar(2003, 11, 25, 9, 0);
			// Month 11 is December. 2003-12-25 and 2003-12-26 fall on Thursday and Friday, and
			// each holiday spans exactly the 9:00-17:00 shift, so both working days are removed
			// whole.
			Calendar christmasDateEnd = new GregorianCalendar(2003, 11, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 11, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 11, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			// Both holidays are linked to the calendar instance, and the expected Monday result
			// relies on both days being skipped.
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			
			Calendar base = new GregorianCalendar(2003, 11, 24, 16, 0);
			// From Wednesday 16:00, the next working time after the two holidays and the weekend
			// of 27-28 December is Monday 29 December at 9:00.
			Calendar desiredResult = new GregorianCalendar(2003, 11, 29, 9, 0);
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
				fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
			
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs!=null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, context = (12/24/2003, 5:30 pm),
	 * expected result = (12/29/2003, 9:00 am)
	 * 2 holidays = (12/25/2003, 9:00 am - 5:00 pm), (12/26/2003, 9:00 am - 5:00 pm)
	 */
	public void test_4b() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test4b_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			// create holiday 
			Calendar christmasDateStart = new GregorianCalendar(2003, 11, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, 11, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 11, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 11, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			
			Calendar base = new GregorianCalendar(2003, 11, 24, 17, 30);
			// The base is 30 minutes after the Wednesday shift ends, yet the expected result is
			// the same Monday 9:00 as in the test that starts inside the shift.
			Calendar desiredResult = new GregorianCalendar(2003, 11, 29, 9, 0);
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
				fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
			
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs!=null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, context = (12/25/2003, 1:00 pm),
	 * expected result = (12/29/2003, 9:00 am)
	 * 2 holidays = (12/25/2003, 9:00 am - 5:00 pm), (12/26/2003, 9:00 am - 5:00 pm)
	 */
	public void test_4c() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = new CalendarServiceBean();
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test4c_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			// create holiday 
			Calendar christmasDateStart = new GregorianCalendar(2003, 11, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, 11, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 11, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 11, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			
			Calendar base = new GregorianCalendar(2003, 11, 25, 13, 0);
			// The base falls inside the Christmas holiday, so no business time passes until the
			// Monday shift opens at 9:00.
			Calendar desiredResult = new GregorianCalendar(2003, 11, 29, 9, 0);
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
				fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
			
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs!=null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}


	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, start context = (2/10/2003, 1:00 pm), end context = (2/10/2003, 4:00 pm), 
	 * expected elapsed minutes between the start and end context = 180 minutes
	 */
	public void test_5a() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5a_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			Calendar base = new GregorianCalendar(2003, 1, 10, 13, 0);
			// Both times lie inside Monday's shift, so elapsed business time equals wall-clock
			// time: 16:00 - 13:00 = 180 minutes.
			Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 16, 0);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
			long desiredElapsedMinutes = 180;
			if (actualElapsedMinutes!=desiredElapsedMinutes)
				fail("Base="+base.getTime()+" Expected="+desiredElapsedMinutes+" Actual="+actualElapsedMinutes);
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs!=null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}


	/* calendar = Mon-Fri 9:00 am - 5:00 pm, start context = (2/10/2003, 1:00 pm), end context = (2/11/2003, 10:00 am), 
	 * expected elapsed minutes between the start and end context = 300 minutes
	 */
	public void test_5b() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5b_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			Calendar base = new GregorianCalendar(2003, 1, 10, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 11, 10, 0);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
			// Monday 13:00-17:00 gives 240 minutes and Tuesday 9:00-10:00 gives 60, so 240 + 60 =
			// 300.
			long desiredElapsedMinutes = 300;
			if (actualElapsedMinutes!=desiredElapsedMinutes)
				fail("Base="+base.getTime()+" Expected="+desiredElapsedMinutes+" Actual="+actualElapsedMinutes);
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs!=null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, start context = (2/10/2003, 5:30 pm), end context = (2/11/2003, 12:00 pm), 
	 * expected elapsed minutes between the start and end context = 180 minutes
	 */
	public void test_5c() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5c_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			Calendar base = new GregorianCalendar(2003, 1, 10, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 11, 12, 0);
			// The 17:30 start is after Monday's shift has ended, so only Tuesday 9:00-12:00
			// counts: 180 minutes.
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
			long desiredElapsedMinutes = 180;
			if (actualElapsedMinutes!=desiredElapsedMinutes)
				fail("Base="+base.getTime()+" Expected="+desiredElapsedMinutes+" Actual="+actualElapsedMinutes);
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs!=null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, start context = (2/14/2003, 5:30 pm), end context = (2/17/2003, 12:00 pm), 
	 * expected elapsed minutes between the start and end context = 180 minutes
	 */
	public void test_5d() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5d_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			Calendar base = new GregorianCalendar(2003, 1, 14, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 17, 12, 0);
			// 2003-02-14 is a Friday. The evening after its shift and the whole weekend hold no
			// shift, so only Monday 9:00-12:00 counts: 180 minutes.
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
			long desiredElapsedMinutes = 180;
			if (actualElapsedMinutes!=desiredElapsedMinutes)
				fail("Base="+base.getTime()+" Expected="+desiredElapsedMinutes+" Actual="+actualElapsedMinutes);
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs!=null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	
}

package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.util.CalendarUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * Checks CalendarService.addDate against a calendar with one 9:00–17:00 shift on weekdays,
 * stepping by business days across weekends and holidays. GregorianCalendar months are zero-based,
 * so 0 is January, 1 is February and 11 is December.
 */
public class BusinessCalendarTests extends TestCase {

	public void test_11c() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		
		try {
			
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test11c_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// The values 2 through 6 equal Calendar.MONDAY through Calendar.FRIDAY, so Saturday
			// and Sunday get no shift.
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			// Friday 14 Feb 2003 at 17:30, after the shift has ended. Three business days back
			// counts Thursday, Wednesday and Tuesday, so the Friday itself is day zero even though
			// its shift is over.
			Calendar base = new GregorianCalendar(2003, 1, 14, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 11, 9, 0);
				
			// In these expectations a fourth argument of 1 lands on the shift start (9:00) and 2
			// lands on the shift end (17:00). The last argument is the signed count of business
			// days, and negative counts go backward.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -3);

			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
			   fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		
		} catch (Exception e) {
			// Any exception during setup or the call fails the test after its stack trace is
			// printed.
			e.printStackTrace();
		    fail();
		} finally {
		try {
			calService.cleanup();
			// bs stays null when getBioService throws, so its cleanup is skipped.
			if (bs != null)
			   bs.cleanup();
		 } catch (Exception e) {
			e.printStackTrace();
		    fail();		     
		 }
		}   	
   }
	
	public void test_11d() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		
		try {
			
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test11d_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			// Saturday 15 Feb 2003 has no shift, so counting starts from Friday. Two days back
			// gives Wednesday 12 Feb at the shift end.
			Calendar base = new GregorianCalendar(2003, 1, 15, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 12, 17, 0);
				
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, -2);

			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
			   fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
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
	
	public void test_11e() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		
		try {
			
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test11e_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			// The base is exactly at the 17:00 shift end on Friday 14 Feb. One day back gives
			// Thursday 13 Feb at 17:00.
			Calendar base = new GregorianCalendar(2003, 1, 14, 17, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 13, 17, 0);
				
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, -1);

			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
			   fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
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
	
	public void test_12a() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		
		try {
			
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test12a_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			Calendar christmasDateStart = new GregorianCalendar(2003, 11, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, 11, 25, 17, 0);
            
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 11, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 11, 26, 17, 0);

			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);

			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			// Monday 29 Dec 2003. One day back skips the weekend and both holidays, Thursday 25
			// and Friday 26, and reaches Wednesday 24 Dec.
			Calendar base = new GregorianCalendar(2003, 11, 29, 11, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 11, 24, 9, 0);
				
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -1);

			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
			   fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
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
	
	public void test_12b() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		
		try {
			
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test12b_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			Calendar christmasDateStart = new GregorianCalendar(2003, 11, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, 11, 25, 17, 0);
            
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 11, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 11, 26, 17, 0);

			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);

			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			// Two days back from Monday 29 Dec skips the same weekend and holidays and counts
			// Wednesday 24, then Tuesday 23. The afternoon base time still yields the 9:00 start.
			Calendar base = new GregorianCalendar(2003, 11, 29, 15, 30);
			Calendar desiredResult = new GregorianCalendar(2003, 11, 23, 9, 0);
				
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -2);

			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
			   fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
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
	
	public void test_12c() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		
		try {
			
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test12c_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			Calendar christmasDateStart = new GregorianCalendar(2003, 11, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, 11, 25, 17, 0);
            
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 11, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 11, 26, 17, 0);

			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);

			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			// The base falls inside the Christmas holiday, on Thursday 25 Dec 2003. One day back
			// gives Tuesday 23 Dec, so counting starts from Wednesday 24, the latest working day
			// before the base.
			Calendar base = new GregorianCalendar(2003, 11, 25, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 11, 23, 9, 0);
				
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -1);

			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
			   fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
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
	
	public void test_13a() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		
		// Monday 20 Dec 2004 at noon. resultTable[i] is the expected result of adding i business
		// days. Entry 0 is the same day's 9:00 start, even though the base is later than that.
		Calendar base = new GregorianCalendar(2004, 11, 20, 12, 0);		
		
		Calendar [] resultTable = {new GregorianCalendar(2004, 11, 20, 9, 0),
				                   new GregorianCalendar(2004, 11, 21, 9, 0),
				                   new GregorianCalendar(2004, 11, 22, 9, 0),
				                   new GregorianCalendar(2004, 11, 23, 9, 0),
			                       new GregorianCalendar(2004, 11, 24, 9, 0),			                       
			                       new GregorianCalendar(2005,  0,  3, 9, 0),
			                       new GregorianCalendar(2005,  0,  4, 9, 0),
			                       new GregorianCalendar(2005,  0,  5, 9, 0),
			                       new GregorianCalendar(2005,  0,  6, 9, 0),
			                       new GregorianCalendar(2005,  0,  7, 9, 0),
			                       new GregorianCalendar(2005,  0, 10, 9, 0)};
		try {
			
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test13a_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			// Covers Saturday 25 through Friday 31 Dec 2004, so the whole week of 27–31 Dec is
			// removed. Together with the weekend of 1–2 Jan, entry 5 jumps from Friday 24 Dec to
			// Monday 3 Jan 2005.
			Calendar christmasWeekHolidayStart = new GregorianCalendar(2004, 11, 25, 0, 0);
			Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004, 11, 31, 23, 59);
            
			Bio christmasWeekHolidayBio = createHolidayBio(uow, calService, "Christmas Week Holiday", christmasWeekHolidayStart, christmasWeekHolidayEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasWeekHolidayBio);

			// This holiday covers only the afternoon and leaves the 9:00 start open, so entry 6
			// still lands on Tuesday 4 Jan.
			Calendar jan4HalfDayHolidayStart = new GregorianCalendar(2005,  0,  4, 12, 0);
			Calendar jan4HalfDayHolidayEnd = new GregorianCalendar(2005,  0,  4, 16, 59);
		    
			Bio jan4HalfDayHolidayBio = createHolidayBio(uow, calService, "Jan4 Half Day Holiday", jan4HalfDayHolidayStart, jan4HalfDayHolidayEnd);
			
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, jan4HalfDayHolidayBio);

		    for (int i=0; i < resultTable.length; i++) {
			   Calendar actualResult = calService.addDate(calInstanceBio, base, null, 1, 8, i);
			   
			   // Calendar.equals compares the instant and also the time zone and other calendar
			   // settings. A result at the right instant but in another zone therefore fails here.
			   if ( !actualResult.equals(resultTable[i]) ) {
			      fail("Add " + i + " start of business days from "+ base.getTime() + " Expected " + resultTable[i].getTime() + " Actual " + actualResult.getTime());
			   }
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

package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * Each test builds a calendar with Monday-to-Friday shifts and optional holidays, then compares
 * CalendarService.addDate against a table where entry i is the expected result for i units.
 */
public class BusinessCalendarTests  extends TestCase {

	public void test_13b() {
	    // Christmas holiday from 12/25 - 12/31 (whole week) and a half day holiday on 1/4 from 12:00 pm to 4:59 pm
	    // we should work 9am to 5pm on weekdays, 1/4 only until 12:00 pm. Start at 12:00 pm on 12/20.
	    //
	    // WILL ARRIVE AT CLOSING TIME ON EVERY DAY TO HAVE COMPACT LIST (will not add time on top of business day there);
	    String timezone = "America/Los_Angeles";
	    // Declared before the try so the finally block can release them.
	    BioService bs = null;
	    UnitOfWork uow = null;
	    CalendarService calService = null;
	    // GregorianCalendar months are zero-based, so 11 is December and 0 is January. The start,
	    // 12/20/2004 at noon, is a Monday.
	    Calendar base = new GregorianCalendar(2004,11,20,12,00);
	    // Expected closing times for 0 to 10 business days. Entry 5 jumps from Friday 12/24 to
	    // Monday 1/3, past the holiday week and the 1/1–1/2 weekend. Entry 6 is 12:00 because the
	    // half-day holiday takes the afternoon of 1/4.
	    Calendar[] resultTable = {new GregorianCalendar(2004,11,20,17,0),
	                              new GregorianCalendar(2004,11,21,17,0),
	                              new GregorianCalendar(2004,11,22,17,0),
	                              new GregorianCalendar(2004,11,23,17,0),
	                              new GregorianCalendar(2004,11,24,17,0),
	                              new GregorianCalendar(2005,0,3,17,0),
	                              new GregorianCalendar(2005,0,4,12,0),
	                              new GregorianCalendar(2005,0,5,17,0),
	                              new GregorianCalendar(2005,0,6,17,0),
	                              new GregorianCalendar(2005,0,7,17,0),
	                              new GregorianCalendar(2005,0,10,17,0)};          
	    try {
	        calService = getCalendarService();
	        bs = getBioService();
	        uow = bs.getUnitOfWork();

	        Bio calInstanceBio = createCalInstanceBio(uow, calService, "test13a_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9,00,17,00);

	        // Day numbers 2 to 6 are Monday to Friday in java.util.Calendar numbering, so weekends
	        // get no shift.
	        for (int dow=2 ; dow<=6 ; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
	        }
	        
	        Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
			Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
			Bio christmasWeekHolidayBio = createHolidayBio(uow, calService, "Christmas Week Holiday", christmasWeekHolidayStart, christmasWeekHolidayEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasWeekHolidayBio);

	        Calendar jan4HalfDayHolidayStart = new GregorianCalendar(2005,0,4,12,0);
			// The expectations close 1/4 at 12:00, so the single minute between 16:59 and the
			// 17:00 shift end does not count as working time.
			Calendar jan4HalfDayHolidayEnd = new GregorianCalendar(2005,0,4,16,59);
			Bio jan4HalfDayHolidayBio = createHolidayBio(uow, calService, "Jan4 Half Day Holiday", jan4HalfDayHolidayStart, jan4HalfDayHolidayEnd);
			 // add calendar series exception in effect 
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, jan4HalfDayHolidayBio);

	        for (int i=0; i<resultTable.length; i++) {
	            // The failure text reads 2 as end of business day and 8 as counting in days. Zero
	            // days still moves the noon base to 17:00 on the same day.
	            Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 8, i);
	            // Calendar.equals compares time zone and week settings as well as the instant, so
	            // a match needs the returned Calendar to carry the same settings as these
	            // default-zone entries.
	            if (!actualResult.equals(resultTable[i])) {
	                fail("Add "+i+" endof business days from "+base.getTime()+" Expected "+resultTable[i].getTime()+" Actual "+actualResult.getTime());
	            }
	        }
	        
	    }
	    catch (Exception e) {
	        e.printStackTrace(); 
	        fail();
	    }
	    finally {
	        try {
	            calService.cleanup();
	            // bs stays null if getCalendarService or getBioService threw before it was
	            // assigned.
	            if (bs != null) bs.cleanup();
	        }
	        catch (Exception e) {
	            // A failing cleanup fails the test even when every expectation matched.
	            e.printStackTrace();
	            fail();
	        }
	    }
	}

	public void test_13c() {
	    // Christmas holiday from 12/25 - 12/31 (whole week) and a half day holiday on 1/4 from 12:00 pm to 4:59 pm
	    // we should work 9am to 5pm on weekdays. Start at 12:00 pm on 1/11 and go back.
	    //
	    // WILL ARRIVE AT OPENING TIME ON EVERY DAY
	    String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
	    CalendarService calService = null;
	    Calendar base = new GregorianCalendar(2005,0,11,12,00);
	    // Start-of-day results going back from noon on 1/11. Zero days gives 9:00 on 1/11, earlier
	    // than the base. 1/4 keeps 9:00 because its holiday covers only the afternoon. The step
	    // before 1/3 lands on 12/24.
	    Calendar[] resultTable = {new GregorianCalendar(2005,0,11,9,0),
	                              new GregorianCalendar(2005,0,10,9,0),
	                              new GregorianCalendar(2005,0,7,9,0),
	                              new GregorianCalendar(2005,0,6,9,0),
	                              new GregorianCalendar(2005,0,5,9,0),
	                              new GregorianCalendar(2005,0,4,9,0),
	                              new GregorianCalendar(2005,0,3,9,0),
	                              new GregorianCalendar(2004,11,24,9,0),
	                              new GregorianCalendar(2004,11,23,9,0),
	                              new GregorianCalendar(2004,11,22,9,0),
	                              new GregorianCalendar(2004,11,21,9,0)};          
	    try {
	        calService = getCalendarService();
	        bs = getBioService();
	        uow = bs.getUnitOfWork();

	        Bio calInstanceBio = createCalInstanceBio(uow, calService, "test13b_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9,00,17,00);

	        for (int dow=2 ; dow<=6 ; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
	        }
	        
	        Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
			Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
			Bio christmasWeekHolidayBio = createHolidayBio(uow, calService, "Christmas Week Holiday", christmasWeekHolidayStart, christmasWeekHolidayEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasWeekHolidayBio);

	        Calendar jan4HalfDayHolidayStart = new GregorianCalendar(2005,0,4,12,0);
			Calendar jan4HalfDayHolidayEnd = new GregorianCalendar(2005,0,4,16,59);
			Bio jan4HalfDayHolidayBio = createHolidayBio(uow, calService, "Jan4 Half Day Holiday", jan4HalfDayHolidayStart, jan4HalfDayHolidayEnd);
			 // add calendar series exception in effect 
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, jan4HalfDayHolidayBio);

	        for (int i=0; i<resultTable.length; i++) {
	            // The 1 asks for start of business day, as the failure text says. The -i counts
	            // days backwards.
	            Calendar actualResult = calService.addDate(calInstanceBio, base, null, 1, 8, -i);
	            if (!actualResult.equals(resultTable[i])) {
	                fail("Subtract "+i+" start of business days from "+base.getTime()+" Expected "+resultTable[i].getTime()+" Actual "+actualResult.getTime());
	            }
	        }
	    }
	    catch (Exception e) {
	        e.printStackTrace(); 
	        fail();
	    }
	    finally {
	        try {
	            calService.cleanup();
	            if (bs != null) bs.cleanup();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            fail();
	        }
	    }
	}
	
	public void test_13d() {
	    // Christmas holiday from 12/25 - 12/31 (whole week) and a half day holiday on 1/4 from 12:00 pm to 4:59 pm
	    // we should work 9am to 5pm on weekdays, 1/4 only until 12:00 pm. Start at 12:00 pm on 1/11 and go back.
	    //
	    // WILL ARRIVE AT CLOSING TIME ON EVERY DAY
	    String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
	    CalendarService calService = null;
	    Calendar base = new GregorianCalendar(2005,0,11,12,00);
	    // Closing-time results going back. Zero days gives 17:00 on 1/11, later than the noon
	    // base. 1/4 closes at 12:00 because of the half-day holiday.
	    Calendar[] resultTable = {new GregorianCalendar(2005,0,11,17,0),
	                              new GregorianCalendar(2005,0,10,17,0),
	                              new GregorianCalendar(2005,0,7,17,0),
	                              new GregorianCalendar(2005,0,6,17,0),
	                              new GregorianCalendar(2005,0,5,17,0),
	                              new GregorianCalendar(2005,0,4,12,0),
	                              new GregorianCalendar(2005,0,3,17,0),
	                              new GregorianCalendar(2004,11,24,17,0),
	                              new GregorianCalendar(2004,11,23,17,0),
	                              new GregorianCalendar(2004,11,22,17,0),
	                              new GregorianCalendar(2004,11,21,17,0)};          
	    try {
	        calService = getCalendarService();
	        bs = getBioService();
	        uow = bs.getUnitOfWork();

	        Bio calInstanceBio = createCalInstanceBio(uow, calService, "test13b_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9,00,17,00);

	        for (int dow=2 ; dow<=6 ; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
	        }
	        
	        Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
			Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
			Bio christmasWeekHolidayBio = createHolidayBio(uow, calService, "Christmas Week Holiday", christmasWeekHolidayStart, christmasWeekHolidayEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasWeekHolidayBio);

	        Calendar jan4HalfDayHolidayStart = new GregorianCalendar(2005,0,4,12,0);
			Calendar jan4HalfDayHolidayEnd = new GregorianCalendar(2005,0,4,16,59);
			Bio jan4HalfDayHolidayBio = createHolidayBio(uow, calService, "Jan4 Half Day Holiday", jan4HalfDayHolidayStart, jan4HalfDayHolidayEnd);
			 // add calendar series exception in effect 
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, jan4HalfDayHolidayBio);

	        for (int i=0; i<resultTable.length; i++) {
	            Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 8, -i);
	            if (!actualResult.equals(resultTable[i])) {
	                fail("Subtract "+i+" endof business days from "+base.getTime()+" Expected "+resultTable[i].getTime()+" Actual "+actualResult.getTime());
	            }
	        }
	        
	    }
	    catch (Exception e) {
	        e.printStackTrace(); 
	        fail();
	    }
	    finally {
	        try {
	            calService.cleanup();
	            if (bs != null) bs.cleanup();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            fail();
	        }
	    }
	}	
	
	public void test_14a() {
	    // Christmas holiday from 12/25 - 12/31 (whole week) and a holiday on 1/3 from 9:00 am to 10:59 am
	    // we should work 9am to 12pm on weekdays. Start at 8:00 am on 12/24 and add business hours.
	    String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
	    CalendarService calService = null;
	    Calendar base = new GregorianCalendar(2004,11,24,8,00);
	    // Hour steps on a 9–12 shift, starting at 8:00 before opening, so zero hours gives 9:00.
	    // Step 3 stays at 12:00 on 12/24 rather than rolling to the next working day. Step 4 needs
	    // the next hour after that, and 1/3 only has 11:00 to 12:00 free, so it ends at 12:00 on
	    // 1/3.
	    Calendar[] resultTable = {new GregorianCalendar(2004,11,24,9,0),
	                              new GregorianCalendar(2004,11,24,10,0),
	                              new GregorianCalendar(2004,11,24,11,0),
	                              new GregorianCalendar(2004,11,24,12,0),
	                              new GregorianCalendar(2005,0,3,12,0),
	                              new GregorianCalendar(2005,0,4,10,0),
	                              new GregorianCalendar(2005,0,4,11,0),
	                              new GregorianCalendar(2005,0,4,12,0)};          
	    try {
	        calService = getCalendarService();
	        bs = getBioService();
	        uow = bs.getUnitOfWork();

	        Bio calInstanceBio = createCalInstanceBio(uow, calService, "test14a_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-12_shift", 9,00,12,00);

	        for (int dow=2 ; dow<=6 ; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
	        }
	        
	        Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
			Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
			Bio christmasWeekHolidayBio = createHolidayBio(uow, calService, "Christmas Week Holiday", christmasWeekHolidayStart, christmasWeekHolidayEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasWeekHolidayBio);

	        Calendar jan3HalfDayHolidayStart = new GregorianCalendar(2005,0,3,9,0);
			// Ending at 10:59 lets work on 1/3 resume at 11:00, leaving one hour of the shift.
			Calendar jan3HalfDayHolidayEnd = new GregorianCalendar(2005,0,3,10,59);
			Bio jan3HalfDayHolidayBio = createHolidayBio(uow, calService, "Jan3 Half Day Holiday", jan3HalfDayHolidayStart, jan3HalfDayHolidayEnd);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, jan3HalfDayHolidayBio);

	        for (int i=0; i<resultTable.length; i++) {
	            Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 3, i);
	            if (!actualResult.equals(resultTable[i])) {
	                fail("Add "+i+" endof business hours from "+base.getTime()+" Expected "+resultTable[i].getTime()+" Actual "+actualResult.getTime());
	            }
	        }
	        
	    }
	    catch (Exception e) {
	        e.printStackTrace(); 
	        fail();
	    }
	    finally {
	        try {
	            calService.cleanup();
	            if (bs != null) bs.cleanup();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            fail();
	        }
	    }
	}
	
	public void test_14b() {
	    String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
	    CalendarService calService = null;
	    // Going back by hours from 11:00 on 1/4. Step 3 lands on 11:00 on 1/3, one hour before
	    // that day's 12:00 close, because 9:00 on 1/4 counts as the 12:00 close of 1/3.
	    Calendar base = new GregorianCalendar(2005,0,4,11,00);
	    // 1/3 keeps 10:00 to 12:00 here, so step 5 crosses into 12/24 and lands one hour before
	    // its close, at 11:00.
	    Calendar[] resultTable = {new GregorianCalendar(2005,0,4,11,0),
	                              new GregorianCalendar(2005,0,4,10,0),
	                              new GregorianCalendar(2005,0,4,9,0),
	                              new GregorianCalendar(2005,0,3,11,0),
	                              new GregorianCalendar(2005,0,3,10,0),
	                              new GregorianCalendar(2004,11,24,11,0),
	                              new GregorianCalendar(2004,11,24,10,0),
	                              new GregorianCalendar(2004,11,24,9,0)};          
	    try {
	        calService = getCalendarService();
	        bs = getBioService();
	        uow = bs.getUnitOfWork();

	        Bio calInstanceBio = createCalInstanceBio(uow, calService, "test14b_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-12_shift", 9,00,12,00);

	        for (int dow=2 ; dow<=6 ; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
	        }
	        
	        Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
			Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
			Bio christmasWeekHolidayBio = createHolidayBio(uow, calService, "Christmas Week Holiday", christmasWeekHolidayStart, christmasWeekHolidayEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasWeekHolidayBio);

	        Calendar jan3HalfDayHolidayStart = new GregorianCalendar(2005,0,3,9,0);
			// Unlike test_14a, this holiday ends at 9:59. That leaves 1/3 two working hours, which
			// decides where the 12/24 entries fall.
			Calendar jan3HalfDayHolidayEnd = new GregorianCalendar(2005,0,3,9,59);
			Bio jan3HalfDayHolidayBio = createHolidayBio(uow, calService, "Jan3 Half Day Holiday", jan3HalfDayHolidayStart, jan3HalfDayHolidayEnd);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, jan3HalfDayHolidayBio);

	        for (int i=0; i<resultTable.length; i++) {
	            Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 3, -i);
	            if (!actualResult.equals(resultTable[i])) {
	                fail("Subtract "+i+" endof business hours from "+base.getTime()+" Expected "+resultTable[i].getTime()+" Actual "+actualResult.getTime());
	            }
	        }
	        
	    }
	    catch (Exception e) {
	        e.printStackTrace(); 
	        fail();
	    }
	    finally {
	        try {
	            calService.cleanup();
	            if (bs != null) bs.cleanup();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            fail();
	        }
	    }
	}
	
	// In this test we have lunch hours. Where does increment stops and starts then?
	// Will stop at start of lunch, then increment resumes at 2pm
	public void test_15a() {
	    // NO HOLIDAYS
	    // we should work 9am to 12 (3 hours) and 2pm to 4pm on weekdays. Start with Dec 24, 8:00am
	    String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
	    CalendarService calService = null;
	    Calendar base = new GregorianCalendar(2004,11,24,8,00);
	    // Two shifts per weekday, 9–12 and 14–16, give five hours a day. Step 4 skips the
	    // 12:00–14:00 gap and lands at 15:00. Step 6 passes the 16:00 close on Friday 12/24 and
	    // the weekend, landing at 10:00 on Monday 12/27.
	    Calendar[] resultTable = {new GregorianCalendar(2004,11,24,9,0),
	                              new GregorianCalendar(2004,11,24,10,0),
	                              new GregorianCalendar(2004,11,24,11,0),
	                              new GregorianCalendar(2004,11,24,12,0),
	                              new GregorianCalendar(2004,11,24,15,0),
	                              new GregorianCalendar(2004,11,24,16,0),
	                              new GregorianCalendar(2004,11,27,10,0),
	                              new GregorianCalendar(2004,11,27,11,0),
	                              new GregorianCalendar(2004,11,27,12,0),
	                              new GregorianCalendar(2004,11,27,15,0)};          
	    try {
	        calService = getCalendarService();
	        bs = getBioService();
	        uow = bs.getUnitOfWork();

	        Bio calInstanceBio = createCalInstanceBio(uow, calService, "test14a_calendar", timezone);
	        Bio shiftBio1 = createCalShiftBio(uow, calService, "test_MF_9-12_shift", 9,00,12,00);
	        Bio shiftBio2 = createCalShiftBio(uow, calService, "test_MF_2-4_shift", 14,00,16,00);

	        // Both shifts are attached to each weekday. Saturday and Sunday get none, which is why
	        // 12/25 and 12/26 are skipped with no holiday defined.
	        for (int dow=2 ; dow<=6 ; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio2, 0, 1, dow);
	        }
	        
	        for (int i=0; i<resultTable.length; i++) {
	            Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 3, i);
	            if (!actualResult.equals(resultTable[i])) {
	                fail("Add "+i+" endof business hours from "+base.getTime()+" Expected "+resultTable[i].getTime()+" Actual "+actualResult.getTime());
	            }
	        }
	        
	    }
	    catch (Exception e) {
	        e.printStackTrace(); 
	        fail();
	    }
	    finally {
	        try {
	            calService.cleanup();
	            if (bs != null) bs.cleanup();
	        }
	        catch (Exception e) {
	            e.printStackTrace(); 
	            fail();
	        }
	    }
	}

}

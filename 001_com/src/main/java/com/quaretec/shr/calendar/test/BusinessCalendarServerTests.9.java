package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.error.EpiCalendarServiceException;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BusinessCalendarServerTests extends ServerSideEpnyTestCase {

    /**
     * Test addDate() business week:
     * The computation is done in hours in a Monday-Friday business calendar.
     * The business week has 2 shifts, morning: 9:00-12:00, afternoon:2-4pm.
     * The method will subtract out hours.
     */
    public void test_15b(){
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        // The constructor sets seconds and milliseconds to zero, and the equality check depends on
        // that.
        Calendar base = new GregorianCalendar(2004, 11, 27, 15, 0);
        // Months count from 0, so 11 is December. Dec 27, 2004 is a Monday. Subtracting 2 hours
        // from 15:00 gives 11:00, not 13:00, because 12:00-14:00 lies between the two shifts.
        // Subtracting 5 hours crosses the weekend: 9:00 Monday minus 1 hour is 15:00 on Friday,
        // Dec 24.
        Calendar[] resultTable = {
                new GregorianCalendar(2004, 11, 27, 15, 0), 
                new GregorianCalendar(2004, 11, 27, 14, 0),
                
                new GregorianCalendar(2004, 11, 27, 11, 0), 
                new GregorianCalendar(2004, 11, 27, 10, 0),
                new GregorianCalendar(2004, 11, 27, 9, 0), 
               
                new GregorianCalendar(2004, 11, 24, 15, 0), 
                new GregorianCalendar(2004, 11, 24, 14, 0), 
                
                new GregorianCalendar(2004, 11, 24, 11, 0), 
                new GregorianCalendar(2004, 11, 24, 10, 0),
                new GregorianCalendar(2004, 11, 24, 9, 0)};
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test15b_calendar", timezone);
            
            // create two WkF shifts
            Bio shiftBio1 = createCalShiftBio(uow, calService, "test_MF_9-12_shift", 9, 0, 12, 0);
            Bio shiftBio2 = createCalShiftBio(uow, calService, "test_MF_2-4_shift", 14, 0, 16, 0);
            
            // assign the shift bios to the calendar instance bio in the range: Jan 1 - Dec 31, Mon - Fri
            for (int dow=Calendar.MONDAY; dow<=Calendar.FRIDAY; dow++){
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio2, 0, 1, dow);
            }

            for (int i=0; i<resultTable.length; i++){                
                // The loop index is also the amount, and negating it subtracts i hours. The unit
                // argument 3 is the hour level. Row 0 checks that subtracting nothing leaves an
                // in-shift base unchanged. Row 4 stays at 9:00 Monday rather than jumping back to
                // Friday 16:00.
                Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 3, -i);
                // Calendar.equals compares the instant to the millisecond and also the time zone
                // and week settings. A result naming the same moment in another zone still fails.
                if (! actualResult.equals(resultTable[i]))
                    fail("Subtract " + i + " endof business hours from " + base.getTime() + " Expected "+
                            resultTable[i].getTime() + " Actual " + actualResult.getTime());
            }
        }
        catch (Exception e) {
            // Any exception from setup or addDate fails the test. The stack trace is printed first
            // because fail() is given no message here.
            e.printStackTrace();
            fail();
        }
        finally {
            try {
               calService.cleanup();
               // bs is still null if an earlier service lookup threw.
               if (bs != null)
                   bs.cleanup();
            }
            catch (Exception e){
                e.printStackTrace();
                fail();
            }
        }   
    }
    
    /**
     * Test addDate() business week:
     * The computation is done at the minute level.
     * The business week has 1 shift between 11:00-12:00 on Monday, Tuesday.
     * Test begins after the last shift of the business week and then adds minutes
     * from the beginning of the next business week.
     */
    public void test_16a(){
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        Calendar base = new GregorianCalendar(2005, 0, 12, 11, 27, 49);     // Jan 12, 2005 is Wednesday
        // Jan 17, 2005 is the next Monday. Wednesday has no shift here, so even adding 0 minutes
        // moves to the next shift start, 11:00. The base's 27:49 is dropped, so every expected
        // entry has zero seconds.
        Calendar[] resultTable = {
                new GregorianCalendar(2005, 0, 17, 11, 0), 
                new GregorianCalendar(2005, 0, 17, 11, 1),
                
                new GregorianCalendar(2005, 0, 17, 11, 2), 
                new GregorianCalendar(2005, 0, 17, 11, 3),
                new GregorianCalendar(2005, 0, 17, 11, 4), 
                new GregorianCalendar(2005, 0, 17, 11, 5)};
        
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test16a_calendar", timezone);
            
            // create a Mon-Tue shift for 1 hour before noon
            Bio shiftBio1 = createCalShiftBio(uow, calService, "test_MF_11-12_shift", 11, 0, 12, 0);
            
            // assign the shift bios to the calendar instance bio in the range: Jan 1 - Dec 31, Mon-Tue
            for (int dow=Calendar.MONDAY; dow<=Calendar.TUESDAY; dow++){
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
            }
            
            for (int i=0; i<resultTable.length; i++){  
                Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 2, i);
                if (! actualResult.equals(resultTable[i]))
                    fail("Add " + i + " endof business minutes from " + base.getTime() + " Expected "+
                            resultTable[i].getTime() + " Result = " +actualResult.getTime());            
            }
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
            catch (Exception e){
                e.printStackTrace();
                fail();
            }
        }
    }
    
    /**
     * This test case tests addDate() at the minute level.  The business calendar has
     * one 1-hour shift on Tuesday and Wednesday, and the start time lies inside
     * that shift.
     */
    public void test_16b(){
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        Calendar base = new GregorianCalendar(2005, 0, 12, 11, 27, 49);     // Jan 12, 2005 is Wednesday
        // The base lies inside Wednesday's 11:00-12:00 shift, so its seconds are kept. Adding 3
        // minutes to 11:27:49 gives 11:30:49.
        Calendar[] resultTable = {
                new GregorianCalendar(2005, 0, 12, 11, 27, 49), 
                new GregorianCalendar(2005, 0, 12, 11, 28, 49),
                
                new GregorianCalendar(2005, 0, 12, 11, 29, 49), 
                new GregorianCalendar(2005, 0, 12, 11, 30, 49),
                new GregorianCalendar(2005, 0, 12, 11, 31, 49), 
                new GregorianCalendar(2005, 0, 12, 11, 32, 49)};
        
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test16b_calendar", timezone);
            
            // create a Tue-Wed shift for 1 hour before noon
            Bio shiftBio1 = createCalShiftBio(uow, calService, "test_MF_11-12_shift", 11, 0, 12, 0);
                      
            // assign the shift bios to the calendar instance bio in the range: Jan 1 - Dec 31, Tue-Wed
            for (int dow=Calendar.TUESDAY; dow<=Calendar.WEDNESDAY; dow++){
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
            }
            
            for (int i=0; i<resultTable.length; i++){  
                Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 2, i);
                if (! actualResult.equals(resultTable[i]))
                    fail("Add " + i + " endof business minutes from " + base.getTime() + " Expected "+
                            resultTable[i].getTime() + " Result = " +actualResult.getTime());            
            }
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
            catch (Exception e){
                e.printStackTrace();
                fail();
            }
        }
    }
    
    /**
     * This test case tests addDate() at the hour level.  There is one Mon-Fri, 9:00am-5:00pm shift +
     * one holiday from 10:00am to 11:59am falling within the shift.  Adding hours to this
     * business calendar has to skip over the holiday.
     */
    public void test_16c(){
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        Calendar base = new GregorianCalendar(2005, 0, 19, 17, 1, 0);  // Jan 19, 2005 is Wednesday
        // The base is 17:01, one minute after Wednesday's shift ends, so adding 0 hours lands on
        // Thursday 9:00. One hour from 9:00 reaches 10:00, where the holiday starts, and the
        // expected result is 12:00, not 11:59. Each further hour counts on from 12:00.
        Calendar[] resultTable = {
                new GregorianCalendar(2005, 0, 20, 9, 0, 0), 
                
                new GregorianCalendar(2005, 0, 20, 12, 0, 0), 
                new GregorianCalendar(2005, 0, 20, 13, 0, 0),
                new GregorianCalendar(2005, 0, 20, 14, 0, 0), 
                new GregorianCalendar(2005, 0, 20, 15, 0, 0)};
        
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test16c_calendar", timezone);
            
            // create a Mon-Fri shift for 9:00 - 5:00
            Bio shiftBio1 = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            
            // assign the shift bios to the calendar instance bio in the range: Jan 1 - Dec 31, Mon-Fri
            for (int dow=Calendar.MONDAY; dow<=Calendar.FRIDAY; dow++){
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
            }
            
            // create a holiday from 10:00am-11:59am on Thursday which falls within the Mon-Fri shift
            Calendar holidayStart = new GregorianCalendar(2005, 0, 20, 10, 0);
            Calendar holidayEnd = new GregorianCalendar(2005, 0, 20, 11, 59);
            Bio holidayBio = createHolidayBio(uow, calService, "short_holiday", holidayStart, holidayEnd);
            
            // assign the holiday
            createCalSeriesInstBio(uow, calService, calInstanceBio, holidayBio);
            
            for (int i=0; i<resultTable.length; i++){  
                Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 3, i);
                if (! actualResult.equals(resultTable[i]))
                    fail("Add " + i + " endof business hours from " + base.getTime() + " Expected "+
                            resultTable[i].getTime() + " Result = " + actualResult.getTime());            
            }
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
            catch (Exception e){
                e.printStackTrace();
                fail();
            }
        }
    }
    
    /**
     * This test case tests addDate() at the hour level.  There are two overlapping Mon-Fri
     * shifts: 9:00am-5:00pm and 2:00pm-10:00pm.
     * Adding hours continues past the end of the first shift into the second one
     * and then rolls over to the next business morning.
     */
    public void test_16d(){
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        Calendar base = new GregorianCalendar(2005, 0, 24, 16, 3, 0); // Jan 24, 2005 is Monday
        // Overlapping shifts count once, as 9:00-22:00. So 16:03 plus 1 hour is 17:03, although
        // the first shift ends at 17:00. Adding 6 hours uses the 57 minutes left before 22:00, and
        // the remaining 3 minutes start from Tuesday 9:00, giving 9:03.
        Calendar[] resultTable = {
                new GregorianCalendar(2005, 0, 24, 16, 3, 0), 
                new GregorianCalendar(2005, 0, 24, 17, 3, 0),
                new GregorianCalendar(2005, 0, 24, 18, 3, 0),
                new GregorianCalendar(2005, 0, 24, 19, 3, 0),
                new GregorianCalendar(2005, 0, 24, 20, 3, 0),
                new GregorianCalendar(2005, 0, 24, 21, 3, 0),
                new GregorianCalendar(2005, 0, 25, 9, 3, 0),
                new GregorianCalendar(2005, 0, 25, 10, 3, 0)};
        
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test16d_calendar", timezone);
            
            // create a Mon-Fri shift for 9:00 - 5:00
            Bio shiftBio1 = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            
            // create a Mon-Fri, 2:00p-10:00p shift
            Bio shiftBio2 = createCalShiftBio(uow, calService, "test_MF_2p-10p_shift", 14, 0, 22, 0);
            
            // assign the shift bios to the calendar instance bio in the range: Jan 1 - Dec 31, Mon-Fri
            for (int dow=Calendar.MONDAY; dow<=Calendar.FRIDAY; dow++){
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio2, 0, 1, dow);
            }
            
            for (int i=0; i<resultTable.length; i++){  
                Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 3, i);
                if (! actualResult.equals(resultTable[i]))
                    fail("Add " + i + " endof business hours from " + base.getTime() + " Expected "+
                            resultTable[i].getTime() + " Result = " +actualResult.getTime());            
            }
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
            catch (Exception e){
                e.printStackTrace();
                fail();
            }
        }
    }
    
    /**
     * This test case tests addDate() at the hour level with the same two overlapping
     * Mon-Fri shifts as test_16d (9:00am-5:00pm and 2:00pm-10:00pm), subtracting hours.
     * Subtracting from the next business morning goes back to the end of the
     * previous day's second shift.
     */
    public void test_16e(){
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        Calendar base = new GregorianCalendar(2005, 0, 25, 10, 3, 0); // Jan 25, 2005 is Tuesday
        // This mirrors test_16d. Tuesday 10:03 minus 1 hour is 9:03. Minus 2 hours takes 3 minutes
        // back to 9:00 and the remaining 57 minutes before Monday's 22:00, giving 21:03.
        Calendar[] resultTable = {
                 new GregorianCalendar(2005, 0, 25, 10, 3, 0), 
                 new GregorianCalendar(2005, 0, 25, 9, 3, 0), 
                 new GregorianCalendar(2005, 0, 24, 21, 3, 0),
                 new GregorianCalendar(2005, 0, 24, 20, 3, 0),
                 new GregorianCalendar(2005, 0, 24, 19, 3, 0),
                 new GregorianCalendar(2005, 0, 24, 18, 3, 0),
                 new GregorianCalendar(2005, 0, 24, 17, 3, 0),
                 new GregorianCalendar(2005, 0, 24, 16, 3, 0)
                };
        
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test16e_calendar", timezone);
            
            // create a Mon-Fri shift for 9:00 - 5:00
            Bio shiftBio1 = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            
            // create a Mon-Fri, 2:00p-10:00p shift
            Bio shiftBio2 = createCalShiftBio(uow, calService, "test_MF_2p-10p_shift", 14, 0, 22, 0);
            
            // assign the shift bios to the calendar instance bio in the range: Jan 1 - Dec 31, Mon-Fri
            for (int dow=Calendar.MONDAY; dow<=Calendar.FRIDAY; dow++){
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio2, 0, 1, dow);
            }
                        
            for (int i=0; i<resultTable.length; i++){  
                Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 3, -i);
                if (! actualResult.equals(resultTable[i]))
                    fail("Subtract " + i + " endof business hours from " + base.getTime() + " Expected "+
                            resultTable[i].getTime() + " Result = " +actualResult.getTime());            
            }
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
            catch (Exception e){
                e.printStackTrace();
                fail();
            }
        }
    }
    
    /**
     * With no shifts assigned to the calendar, addDate and getElapsedBusinessTime
     * are expected to throw an EpiCalendarServiceException.
     */
    public void test_16f(){
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        Calendar base = new GregorianCalendar(2005, 0, 25, 10, 3, 0);
        
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            
            // No shift is ever assigned to this calendar, so every call below must throw.
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test16f_calendar", timezone);

            // Each call has its own try, so a call that returns instead of throwing fails with a
            // message naming that call. Minute (2) and day (8) units are both checked, forward and
            // backward.
            try {
		calService.addDate(calInstanceBio, base, null, 2, 2, 1);
		fail("addDate(future, min) is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
	    } catch (EpiCalendarServiceException e) {
		// success
	    }
            
            try {
                calService.addDate(calInstanceBio, base, null, 2, 8, 1);
		fail("addDate(future, days) is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
	    } catch (EpiCalendarServiceException e) {
		// success
	    }
            
            try {
                calService.addDate(calInstanceBio, base, null, 2, 2, -1);
		fail("addDate(past, min) is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
	    } catch (EpiCalendarServiceException e) {
		// success
	    }
            
            try {
                calService.addDate(calInstanceBio, base, null, 2, 8, -1);
		fail("addDate(past, days) is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
	    } catch (EpiCalendarServiceException e) {
		// success
	    }
            
            try {
                calService.getElapsedBusinessTime(calInstanceBio, base, new GregorianCalendar(), 8);
		fail("getElapsedBusinessTime is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
	    } catch (EpiCalendarServiceException e) {
		// success
	    }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            try {
               calService.cleanup();
               if (bs != null)
                   bs.cleanup();
            }
            catch (Exception e){
                e.printStackTrace();
                fail();
            }
        }
    }
}

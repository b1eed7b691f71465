package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.CalendarServiceBean;
import com.quaretec.shr.calendar.util.CalendarUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * Tests of CalendarService business-time arithmetic. Each test builds its own calendar instance
 * with a Monday-to-Friday shift from 9:00 to 17:00 in America/Los_Angeles, optionally attaches
 * holidays, then checks addDate or getElapsedBusinessTime against a hand-worked answer. All dates
 * are in 2003, when February 10 and December 29 are both Mondays.
 */
public class BusinessCalendarTests extends TestCase {

    //=================================================================//
    // Test Busines Addition                                         //
    //=================================================================//

    // Date of February 15, 5:30pm
    public void test_3d() {
        // The same zone name goes to the calendar instance and to addDate, so both use one zone.
        String timezone = "America/Los_Angeles";
        // These are declared before the try so the finally block can reach them. bs stays null if
        // setup throws before getBioService returns, which is why finally checks it.
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

        	//--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test3d_calendar", timezone);
        				
            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                // Calendar.MONDAY through Calendar.FRIDAY are consecutive constants, so this loop
                // attaches the one shift to five weekdays. Saturday and Sunday get no shift, and
                // every expected value in this class assumes weekends are not business time.
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
        	}

            //--------------------------------------------//
            // Verify Business Add                        //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 15, 17, 30); 
            // February 15, 2003 is a Saturday, so the 17:30 base falls outside any shift. The
            // expected answer is the close of Tuesday the 18th, after the full Monday and Tuesday
            // shifts.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 18, 17, 0);
            CalendarService service = calService;
            CalendarService service1 = calService;
            // The expected value depends on these exact trailing arguments. Changing any of them
            // means reworking the expected date.
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, 1);

            // Fail the test if the dates don't match.
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                // The message carries the base, expected and actual times, so a mismatch shows all
                // three.
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredResult.getTime() + " Actual="
                     + actualResult.getTime());
            }
        } catch (Exception e) {
            // Any exception from setup or from the service lands here. The stack trace is printed
            // because the bare fail() carries no message. fail() throws AssertionFailedError,
            // which is an Error rather than an Exception, so a mismatch failure from the
            // comparison above is not caught here and goes straight to finally.
            e.printStackTrace();
            fail();
        } finally {
            try {
                // This runs whether the test passed, failed or threw, so both services are
                // released in every case.
                calService.cleanup();
                if (bs != null) {
                    // bs is released after calService.
                    bs.cleanup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure thrown here replaces any failure or exception already leaving the try
                // block, so a cleanup error can hide the test's real result.
                fail();
            }
        }
    }

    //=================================================================//
    // Test Busines Addition                                         //
    //=================================================================//

    // Date of February 10, 5pm (add one day with end of day)
    public void test_3e() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

        	//--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test3e_calendar", timezone);
        				
            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
        	}

            //--------------------------------------------//
            // Verify Business Add                        //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0); 
            // February 10, 2003 is a Monday, and 17:00 is exactly the end of its shift. The
            // expected answer is the end of Tuesday's shift, one full 8-hour day later. The
            // arguments match test_3d, where the base falls on a weekend.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 17, 0);
            CalendarService service = calService;
            CalendarService service1 = calService;
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, 1);

            // Fail the test if the dates don't match.
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredResult.getTime() + " Actual="
                     + actualResult.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            try {
                calService.cleanup();
                if (bs != null) {
                    bs.cleanup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }

    //=================================================================//
    // Test Business Addition Over Holiday                             //
    //=================================================================//

    // Date of December 24, 4pm (add one day - skip holidays and weekends)
    public void test_4a() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test4a_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                // The holidays below fall on Thursday and Friday. Together with the weekend, no
                // business time runs from Thursday the 25th through Sunday the 28th.
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}
        	
            //--------------------------------------------//
        	// create Christmas and Series                //
        	//--------------------------------------------//        
        	
        	// Day 1: Holiday
        	Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
        	// The holiday window matches the 9:00 to 17:00 shift exactly, so it covers the whole
        	// working day.
        	Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
        	
        	// Day 2: Holiday
        	Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
        	Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
        	
        	// The holiday is tied to the calendar instance by createCalSeriesInstBio below. Both
        	// holiday bios must exist first because that call takes them as arguments.
        	Bio christmasHolidayBio = 
        		createHolidayBio(uow, calService, "Christmas", 
        				christmasDateStart, christmasDateEnd);
        	
        	Bio dayAfterChristmasHolidayBio = 
        		createHolidayBio(uow, calService, "Day after Chirstmas", 
        				dayAfterChristmasDateStart, dayAfterChristmasDateEnd);

        	//--------------------------------------------//
        	// add calendar/holiday relationship          //
        	//--------------------------------------------//        

        	// Christmas
        	Bio calSeriesInstBio = 
        		createCalSeriesInstBio(uow, calService, 
        				calInstanceBio, christmasHolidayBio);

        	// Day after Christmas
        	calSeriesInstBio = 
        		createCalSeriesInstBio(uow, calService, 
        				calInstanceBio, dayAfterChristmasHolidayBio);

            //--------------------------------------------//
            // Verify Business Add                        //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 0); 
            // December 24, 2003 is a Wednesday, and 16:00 leaves one hour of its shift. Thursday
            // and Friday are holidays and the weekend follows, so the expected answer is 9:00 on
            // Monday the 29th, when the next shift opens.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 9, 0);
            CalendarService service = calService;
            CalendarService service1 = calService;
            // The first argument here is 1, where the February tests pass 2.
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);

            // Fail the test if the dates don't match.
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredResult.getTime() + " Actual="
                     + actualResult.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            try {
                calService.cleanup();
                if (bs != null) {
                    bs.cleanup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }

    //=================================================================//
    // Test Business Addition Over Holiday                             //
    //=================================================================//

    // Date of December 24, 5:30pm (add one day - skip holidays and weekends)
    public void test_4b() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test4b_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}
        	
            //--------------------------------------------//
        	// create Christmas and Series                //
        	//--------------------------------------------//        
        	
        	// Day 1: Holiday
        	Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
        	Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
        	
        	// Day 2: Holiday
        	Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
        	Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
        	
        	Bio christmasHolidayBio = 
        		createHolidayBio(uow, calService, "Christmas", 
        				christmasDateStart, christmasDateEnd);
        	
        	Bio dayAfterChristmasHolidayBio = 
        		createHolidayBio(uow, calService, "Day after Chirstmas", 
        				dayAfterChristmasDateStart, dayAfterChristmasDateEnd);

        	//--------------------------------------------//
        	// add calendar/holiday relationship          //
        	//--------------------------------------------//        

        	// Christmas
        	Bio calSeriesInstBio = 
        		createCalSeriesInstBio(uow, calService, 
        				calInstanceBio, christmasHolidayBio);

        	// Day after Christmas
        	calSeriesInstBio = 
        		createCalSeriesInstBio(uow, calService, 
        				calInstanceBio, dayAfterChristmasHolidayBio);

            //--------------------------------------------//
            // Verify Business Add                        //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 17, 30); 
            // This matches test_4a except that the 17:30 base is after Wednesday's shift has
            // closed. The expected answer is still 9:00 on Monday the 29th.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 9, 0);
            CalendarService service = calService;
            CalendarService service1 = calService;
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);

            // Fail the test if the dates don't match.
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredResult.getTime() + " Actual="
                     + actualResult.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            try {
                calService.cleanup();
                if (bs != null) {
                    bs.cleanup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }

    //=================================================================//
    // Test Business Addition Over Holiday                             //
    //=================================================================//

    // Date of December 25, 1pm (add one day - skip holidays and weekends)
    public void test_4c() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        // calService starts non-null, so if getCalendarService throws, the cleanup call in finally
        // still has an object to call.
        CalendarService calService = new CalendarServiceBean();
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test4c_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}
        	
            //--------------------------------------------//
        	// create Christmas and Series                //
        	//--------------------------------------------//        
        	
        	// Day 1: Holiday
        	Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
        	Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
        	
        	// Day 2: Holiday
        	Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
        	Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
        	
        	Bio christmasHolidayBio = 
        		createHolidayBio(uow, calService, "Christmas", 
        				christmasDateStart, christmasDateEnd);
        	
        	Bio dayAfterChristmasHolidayBio = 
        		createHolidayBio(uow, calService, "Day after Chirstmas", 
        				dayAfterChristmasDateStart, dayAfterChristmasDateEnd);

        	//--------------------------------------------//
        	// add calendar/holiday relationship          //
        	//--------------------------------------------//        

        	// Christmas
        	Bio calSeriesInstBio = 
        		createCalSeriesInstBio(uow, calService, 
        				calInstanceBio, christmasHolidayBio);

        	// Day after Christmas
        	calSeriesInstBio = 
        		createCalSeriesInstBio(uow, calService, 
        				calInstanceBio, dayAfterChristmasHolidayBio);

            //--------------------------------------------//
            // Verify Business Add                        //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 0); 
            // The 13:00 base on Thursday the 25th lies inside the Christmas holiday window. The
            // expected answer is again 9:00 on Monday the 29th, the same as test_4a and test_4b.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 9, 0);
            CalendarService service = calService;
            CalendarService service1 = calService;
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);

            // Fail the test if the dates don't match.
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredResult.getTime() + " Actual="
                     + actualResult.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            try {
                calService.cleanup();
                if (bs != null) {
                    bs.cleanup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }
    
    //=================================================================//
    // Test Elapsed Business Addition                                //
    //=================================================================//

    // Elapsed business hours between February 10th, 1:00pm and 4:00pm
    public void test_5a() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test5a_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}

            //--------------------------------------------//
            // Verify Elapsed Business Duration           //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0); 
            // Here desiredResult is the end of the interval, not an addDate result. Monday
            // February 10, 13:00 to 16:00, lies wholly inside one shift.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 16, 0);
            long actualElapsedMinutes = 
            	calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            // 3 hours x 60 = 180 minutes. The service result is compared in minutes.
            long desiredElapsedMinutes = 180L;

            // Fail the test if the durations don't match.
            if (actualElapsedMinutes != desiredElapsedMinutes) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredElapsedMinutes + " Actual="
                     + actualElapsedMinutes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            try {
                calService.cleanup();
                if (bs != null) {
                    bs.cleanup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }

    //=================================================================//
    // Test Elapsed Business Addition                                  //
    //=================================================================//

    // Elapsed business hours between February 10th, 1:00pm and February 11th, 10am
    public void test_5b() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test5b_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}

            //--------------------------------------------//
            // Verify Elapsed Business Duration           //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0); 
            // The interval crosses Monday's close and Tuesday's opening.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 10, 0);
            long actualElapsedMinutes = 
            	calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            // Monday 13:00 to 17:00 is 240 minutes and Tuesday 9:00 to 10:00 is 60, for a total of
            // 300. The 16 overnight hours count for nothing.
            long desiredElapsedMinutes = 300L;

            // Fail the test if the durations don't match.
            if (actualElapsedMinutes != desiredElapsedMinutes) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredElapsedMinutes + " Actual="
                     + actualElapsedMinutes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            try {
                calService.cleanup();
                if (bs != null) {
                    bs.cleanup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }

    //=================================================================//
    // Test Elapsed Business Addition                                //
    //=================================================================//

    // Elapsed business hours between February 10th, 5:30pm and February 11th, 12:00pm
    public void test_5c() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test5c_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}

            //--------------------------------------------//
            // Verify Elapsed Business Duration           //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 30); 
            // The 17:30 base is after Monday's shift has closed, so nothing counts until Tuesday's
            // opening.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 12, 0);
            long actualElapsedMinutes = 
            	calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            // Only Tuesday 9:00 to 12:00 counts, which is 180 minutes.
            long desiredElapsedMinutes = 180L;

            // Fail the test if the durations don't match.
            if (actualElapsedMinutes != desiredElapsedMinutes) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredElapsedMinutes + " Actual="
                     + actualElapsedMinutes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            try {
                calService.cleanup();
                if (bs != null) {
                    bs.cleanup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }

    //=================================================================//
    // Test Elapsed Business Addition                                //
    //=================================================================//

    // Elapsed business hours between February 14th, 5:30pm and February 17th, 12:00pm
    public void test_5d() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test5d_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}

            //--------------------------------------------//
            // Verify Elapsed Business Duration           //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 14, 17, 30); 
            // Friday February 14, 17:30 to Monday February 17, 12:00 crosses a weekend with no
            // shifts.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 17, 12, 0);
            long actualElapsedMinutes = 
            	calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            // Friday after 17:00 and all of Saturday and Sunday add nothing. Monday 9:00 to 12:00
            // gives 180 minutes, the same as test_5c.
            long desiredElapsedMinutes = 180L;

            // Fail the test if the durations don't match.
            if (actualElapsedMinutes != desiredElapsedMinutes) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredElapsedMinutes + " Actual="
                     + actualElapsedMinutes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            try {
                calService.cleanup();
                if (bs != null) {
                    bs.cleanup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }
}

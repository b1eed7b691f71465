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
 * Every test builds its own calendar instance with a Monday–Friday 9:00–17:00 shift and checks one
 * result of the CalendarService. The 7x and 8x tests use getElapsedBusinessTime and the 9x tests
 * use addDate. Each test passes a different calendar name.
 */
public class BusinessCalendarTests extends TestCase
{
    /*********************************************************************************
     * Test that, given two times and a calendar, the elapsed business time
     * is computed properly.
     */
    
    /**
     * Test that, given two times and a calendar, the elapsed business time
     * is computed properly.  The base time falls on a Saturday evening,
     * outside of any shift.
     */
    public void test_7d()
    {
        // timezone is given to the calendar instance, and in the 9x tests also to addDate. The
        // GregorianCalendar values below are built in the JVM's default zone instead.
        String timezone = "America/Los_Angeles";

        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try
        {
            calService = this.getCalendarService();
            bs = this.getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(
								 uow, calService,
								 "test7d_calendar", timezone);

            // Create a cal series with MF 9-5 shift
            Bio shiftBio = createCalShiftBio(uow, calService, 
											 "test_MF_9-5_shift", 9, 0, 17, 0);
            // Calendar.MONDAY through Calendar.FRIDAY are the consecutive values 2 to 6, so this
            // loop adds five shift instances. SUNDAY (1) and SATURDAY (7) get none, which leaves
            // weekends with no shift time.
            for(int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                Bio calShiftInstanceBio = createCalInstanceShiftBio(
                            uow, calService, calInstanceBio, shiftBio,
                            Calendar.JANUARY, 1, dow);
            }
            
            // 15 February 2003 is a Saturday, and 17:30 is past the shift end. desiredResult is
            // Tuesday 18 February, exactly at the shift end.
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 15, 
												  17, 30);
            Calendar desiredResult = new GregorianCalendar(2003, 
									 Calendar.FEBRUARY,18, 17, 0);
            // The last argument, 8, equals the length of the 9:00–17:00 shift in hours.
            long actualElapsedDays = calService.getElapsedBusinessTime(
										calInstanceBio, 
										base, desiredResult, 8);
            long desiredElapsedDays = 1;
            // fail() throws AssertionFailedError, which is an Error rather than an Exception. The
            // catch below does not take it, so it passes through finally as the test's failure.
            if(actualElapsedDays != desiredElapsedDays)
            {
                fail("Base=" + base.getTime()+" Expected=" + desiredElapsedDays + 
					" Actual=" + actualElapsedDays);
            }
        }
        catch(Exception e)
        {
            // Any exception thrown by setup or by the service has its trace printed and is then
            // reported as a plain failure.
            e.printStackTrace();
            fail();
        }
        finally
        {
           try
            {
                calService.cleanup();
                // bs is still null if getCalendarService or getBioService threw.
                if(bs != null) bs.cleanup();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // A fail() here replaces any failure already on its way out of the try block.
                fail();
            }
        }
    }        

    /**
     * Test that, given two times and a calendar, the elapsed business time
     * is computed properly.  Both times fall on the end of a shift.
     */
    public void test_7e()
    {
        String timezone = "America/Los_Angeles";

        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try
        {
            calService = this.getCalendarService();
            bs = this.getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, 
													  "test7e_calendar", timezone);

            // Create a cal series with MF 9-5 shift
            Bio shiftBio = createCalShiftBio(uow, calService,
							"test_MF_9-5_shift", 9, 0, 17, 0);
            for(int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                Bio calShiftInstanceBio = createCalInstanceShiftBio(
                        uow, calService, calInstanceBio, shiftBio,
                        Calendar.JANUARY, 1, dow);
            }
            
            // 10 February 2003 is a Monday and 12 February is a Wednesday. Both times sit exactly
            // on the 17:00 boundary, so shift-end handling is exercised at both ends of the range.
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 
												  17, 0);
            Calendar desiredResult = new GregorianCalendar(2003, 
										Calendar.FEBRUARY,12, 17, 0);
            long actualElapsedDays = calService.getElapsedBusinessTime(
										calInstanceBio, base, desiredResult, 8);
            long desiredElapsedDays = 1;
            if(actualElapsedDays != desiredElapsedDays)
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + 
					" Actual=" + actualElapsedDays);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            fail();
        }
        finally
        {
           try
            {
                calService.cleanup();
                if(bs != null) bs.cleanup();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }        

    /*********************************************************************************
     * Test that, given two times and a calendar with holidays, the elapsed
     * business time is computed properly.
     */
    
    /**
     * Test that, given two times and a calendar with holidays, the elapsed
     * business time is computed properly.  The holidays lie between the
     * base and the expected value.
     */
    public void test_8a()
    {
        String timezone = "America/Los_Angeles";
        
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try
        {
            calService = this.getCalendarService();
            bs = this.getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, 
											"test8a_calendar", timezone);

            // Create a cal series with MF 9-5 shift
            Bio shiftBio = createCalShiftBio(uow, calService, 
												"test_MF_9-5_shift", 9, 0, 17, 0);
            for(int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                Bio calShiftInstanceBio = createCalInstanceShiftBio(
                        uow, calService, calInstanceBio, shiftBio,
                        Calendar.JANUARY, 1, dow);
            }

            // Each holiday spans exactly the 9:00–17:00 hours of its day, matching the shift.
            Calendar christmasDateStart = new GregorianCalendar(2003, 
											Calendar.DECEMBER, 25, 9, 0);
            Calendar christmasDateEnd = new GregorianCalendar(2003, 
											Calendar.DECEMBER, 25, 17, 0);
            Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 
											Calendar.DECEMBER, 26, 9, 0);
            Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 
											Calendar.DECEMBER, 26, 17, 0);
            Bio christmasHolidayBio = createHolidayBio(uow, calService, 
									"Christmas", christmasDateStart,
									christmasDateEnd);
            Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, 
									"Day after Chirstmas", 
									dayAfterChristmasDateStart,
									dayAfterChristmasDateEnd);
            // Each holiday is linked to calInstanceBio by its own call. The 25th and 26th are a
            // Thursday and a Friday, which the weekday shifts would otherwise cover.
            Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, 
									calInstanceBio, christmasHolidayBio);
            calSeriesInstBio = createCalSeriesInstBio(uow, calService, 
									calInstanceBio, dayAfterChristmasHolidayBio);
            
            // 24 December 2003 is a Wednesday. Between 16:00 that day and Monday 29 December at
            // 9:00, the only shift time is the last hour of the 24th. The 25th and 26th are
            // holidays, and the 27th and 28th are a weekend.
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 
									16, 0);
            Calendar desiredResult = new GregorianCalendar(2003, 
									Calendar.DECEMBER, 29, 9, 0);
            long actualElapsedDays = calService.getElapsedBusinessTime(
										calInstanceBio, base, desiredResult, 8);
            long desiredElapsedDays = 1;
            if(actualElapsedDays != desiredElapsedDays)
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + 
					" Actual=" + actualElapsedDays);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            fail();
        }
        finally
        {
           try
            {
                calService.cleanup();
                if(bs != null) bs.cleanup();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }        

    /**
     * Test that, given two times and a calendar with holidays, the elapsed
     * business time is computed properly.  The base value lies after the
     * end of the shift on the day before the holidays.
     */
    public void test_8b()
    {
        String timezone = "America/Los_Angeles";
        
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try
        {
            calService = this.getCalendarService();
            bs = this.getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, 
											"test8b_calendar", timezone);

            // Create a cal series with MF 9-5 shift
            Bio shiftBio = createCalShiftBio(uow, calService, 
									"test_MF_9-5_shift", 9, 0, 17, 0);
            for(int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                Bio calShiftInstanceBio = createCalInstanceShiftBio(
                        uow, calService, calInstanceBio, shiftBio,
                        Calendar.JANUARY, 1, dow);
            }

            Calendar christmasDateStart = new GregorianCalendar(2003, 
											Calendar.DECEMBER, 25, 9, 0);
            Calendar christmasDateEnd = new GregorianCalendar(2003, 
											Calendar.DECEMBER, 25, 17, 0);
            Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 
											Calendar.DECEMBER, 26, 9, 0);
            Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 
											Calendar.DECEMBER, 26, 17, 0);
            Bio christmasHolidayBio = createHolidayBio(
										uow, calService, 
										"Christmas", christmasDateStart,
										christmasDateEnd);
            Bio dayAfterChristmasHolidayBio = createHolidayBio(
										uow, calService, "Day after Chirstmas", 
									    dayAfterChristmasDateStart,
									 	dayAfterChristmasDateEnd);
            Bio calSeriesInstBio = createCalSeriesInstBio(
										uow, calService, 
										calInstanceBio, christmasHolidayBio);
            calSeriesInstBio = createCalSeriesInstBio(
										uow, calService, 
										calInstanceBio, dayAfterChristmasHolidayBio);
            
            // The base is 30 minutes past the shift end on the 24th. Before Tuesday 30 December at
            // 9:00, the only shift time is the full Monday 29 December shift.
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 
							24, 17, 30);
            Calendar desiredResult = new GregorianCalendar(2003, 
							Calendar.DECEMBER, 30, 9, 0);
            long actualElapsedDays = calService.getElapsedBusinessTime(
									calInstanceBio, base, desiredResult, 8);
            long desiredElapsedDays = 1;
            if(actualElapsedDays != desiredElapsedDays)
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + 
						" Actual=" + actualElapsedDays);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            fail();
        }
        finally
        {
           try
            {
                calService.cleanup();
                if(bs != null) bs.cleanup();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }        

    /**
     * Test that, given two times and a calendar with holidays, the elapsed
     * business time is computed properly.  The base value lies within a
     * holiday.
     */
    public void test_8c()
    {
        String timezone = "America/Los_Angeles";
        
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try
        {
            calService = this.getCalendarService();
            bs = this.getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, 
												"test8c_calendar", timezone);

            // Create a cal series with MF 9-5 shift
            Bio shiftBio = createCalShiftBio(uow, calService, 
											"test_MF_9-5_shift", 9, 0, 17, 0);
            for(int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                Bio calShiftInstanceBio = createCalInstanceShiftBio(
                        uow, calService, calInstanceBio, shiftBio,
                        Calendar.JANUARY, 1, dow);
            }

            Calendar christmasDateStart = new GregorianCalendar(2003, 
											Calendar.DECEMBER, 25, 9, 0);
            Calendar christmasDateEnd = new GregorianCalendar(2003, 
										Calendar.DECEMBER, 25, 17, 0);
            Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 
											Calendar.DECEMBER, 26, 9, 0);
            Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 
											Calendar.DECEMBER, 26, 17, 0);
            Bio christmasHolidayBio = createHolidayBio(uow, calService, 
				"Christmas", christmasDateStart, christmasDateEnd);
            Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, 
				"Day after Chirstmas", dayAfterChristmasDateStart,
				dayAfterChristmasDateEnd);
            Bio calSeriesInstBio = createCalSeriesInstBio(uow,
				calService, calInstanceBio, christmasHolidayBio);
            calSeriesInstBio = createCalSeriesInstBio(uow, calService, 
				calInstanceBio, dayAfterChristmasHolidayBio);
            
            // 25 December at 13:00 falls inside the Christmas holiday's 9:00–17:00 window. As in
            // test_8b, only the Monday 29 December shift lies before desiredResult.
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13,
																   0);
            Calendar desiredResult = new GregorianCalendar(2003, 
									Calendar.DECEMBER, 30, 9, 0);
            long actualElapsedDays = calService.getElapsedBusinessTime(
										calInstanceBio, base, desiredResult, 8);
            long desiredElapsedDays = 1;
            if(actualElapsedDays != desiredElapsedDays)
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + 
					" Actual=" + actualElapsedDays);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            fail();
        }
        finally
        {
           try
            {
                calService.cleanup();
                if(bs != null) bs.cleanup();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }        

    /*********************************************************************************
     * Test that, given a time, a negative relative time and a calendar, the
     * relative time is added properly.
     */
    
    /**
     * Test that, given a time, a negative relative time and a calendar, the
     * relative time is added properly.
     */
    public void test_9a()
    {
        String timezone = "America/Los_Angeles";
        
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try
        {
            calService = this.getCalendarService();
            bs = this.getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, 
											"test9a_calendar", timezone);

            // Create a cal series with MF 9-5 shift
            Bio shiftBio = createCalShiftBio(uow, calService, 
											"test_MF_9-5_shift", 9, 0, 17, 0);
            for(int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                Bio calShiftInstanceBio = createCalInstanceShiftBio(
                        uow, calService, calInstanceBio, shiftBio,
                        Calendar.JANUARY, 1, dow);
            }
            
            // 10 February 2003 is a Monday, and 13:00 lies inside its shift.
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 
															13, 0);
            Calendar desiredResult = new GregorianCalendar(2003, 
									Calendar.FEBRUARY,10, 10, 0);
            // The expected value treats -180 as 180 minutes of shift time. Going back from 13:00
            // stays inside the same day's shift and gives 10:00.
            Calendar actualResult = calService.addDate(
						calInstanceBio, base, timezone, 1, 2, -180);
            if(! CalendarUtil.areCalendarsSimilar(
							actualResult, desiredResult))
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + 
					" Actual=" + actualResult.getTime());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            fail();
        }
        finally
        {
           try
            {
                calService.cleanup();
                if(bs != null) bs.cleanup();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }        

    /**
     * Test that, given a time, a negative relative time and a calendar, the
     * relative time is added properly.
     */
    public void test_9b()
    {
        String timezone = "America/Los_Angeles";
        
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try
        {
            calService = this.getCalendarService();
            bs = this.getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, 
								"test9b_calendar", timezone);

            // Create a cal series with MF 9-5 shift
            Bio shiftBio = createCalShiftBio(uow, calService, 
						"test_MF_9-5_shift", 9, 0, 17, 0);
            for(int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                Bio calShiftInstanceBio = createCalInstanceShiftBio(
                        uow, calService, calInstanceBio, shiftBio,
                        Calendar.JANUARY, 1, dow);
            }
            
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0 );
            Calendar desiredResult = new GregorianCalendar(2003, 
				Calendar.FEBRUARY,7, 16, 0);
            // 300 minutes do not fit in Monday's shift. Going back from 13:00 to 9:00 uses 240 of
            // them, and the weekend has no shift. The remaining 60 come off Friday's 17:00 end,
            // which gives Friday 7 February 16:00.
            Calendar actualResult = calService.addDate(calInstanceBio, base, 
				timezone, 1, 2, -300);
            if(! CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime()
                     + " Actual=" + actualResult.getTime());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            fail();
        }
        finally
        {
           try
            {
                calService.cleanup();
                if(bs != null) bs.cleanup();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }        
    
    /**
     * Test that, given a time, a negative relative time and a calendar, the
     * relative time is added properly.
     */
    public void test_9c()
    {
        String timezone = "America/Los_Angeles";
        
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try
        {
            calService = this.getCalendarService();
            bs = this.getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, 
				calService, "test9c_calendar", timezone);

            // Create a cal series with MF 9-5 shift
            Bio shiftBio = createCalShiftBio(uow, calService, 
				"test_MF_9-5_shift", 9, 0, 17, 0);
            for(int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                Bio calShiftInstanceBio = createCalInstanceShiftBio(
                        uow, calService, calInstanceBio, shiftBio,
                        Calendar.JANUARY, 1, dow);
            }
            
            // 17:30 is half an hour after Monday's shift ends. The expected 14:00 is three hours
            // before 17:00, so the time past the shift end is not counted.
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 30);
            Calendar desiredResult = new GregorianCalendar(2003, 
									Calendar.FEBRUARY,10, 14, 0);
            Calendar actualResult = calService.addDate(calInstanceBio, base, 
									timezone, 1, 2, -180);
            if(! CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + 
				" Actual=" + actualResult.getTime());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            fail();
        }
        finally
        {
           try
            {
                calService.cleanup();
                if(bs != null) bs.cleanup();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }        

    /**
     * Test that, given a time, a negative relative time and a calendar, the
     * relative time is added properly.
     */
    public void test_9d()
    {
        String timezone = "America/Los_Angeles";
        
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try
        {
            calService = this.getCalendarService();
            bs = this.getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, 
									"test9d_calendar", timezone);

            // Create a cal series with MF 9-5 shift
            Bio shiftBio = createCalShiftBio(uow, calService, 
									"test_MF_9-5_shift", 9, 0, 17, 0);
            for(int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                Bio calShiftInstanceBio = createCalInstanceShiftBio(
                        uow, calService, calInstanceBio, shiftBio,
                        Calendar.JANUARY, 1, dow);
            }
            
            // 15 February 2003 is a Saturday, so there is no shift time on that day. The expected
            // value counts back from the end of Friday's shift: 17:00 minus 180 minutes gives
            // 14:00 on 14 February.
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 15, 
									17, 30);
            Calendar desiredResult = new GregorianCalendar(2003, 
									Calendar.FEBRUARY,14, 14, 0);
            Calendar actualResult = calService.addDate(
						calInstanceBio, base, timezone, 1, 2, -180);
            if(! CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + 
						" Actual=" + actualResult.getTime());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            fail();
        }
        finally
        {
           try
            {
                calService.cleanup();
                if(bs != null) bs.cleanup();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }        
}

package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.GregorianCalendar;

/*
 * Test methods that set up a business calendar with shifts, holidays and
 * series instances, then check the elapsed business time computed by the
 * calendar service.
 */
public class BusinessCalendarServerTests
    extends ServerSideEpnyTestCase
{

    /**
     * A same-day span that covers exactly one shift. Monday 10 Feb 2003, 9:00 to 17:00, is 8 * 60
     * = 480 business minutes.
     */
    public void test_5e()
    {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        try
        {
            calService = getCalendarService();

            bs = getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5e_calendar", timezone);

            // Base is part of the instance test
            //
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            // Calendar.MONDAY through Calendar.FRIDAY are consecutive constants, so this creates
            // five weekday shift instances. Saturday and Sunday get none, and the weekend-spanning
            // tests below rely on that.
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
            }

            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0);	// 8 hours * 60
            long desiredElapsedMinutes = 8 * 60;
            // The last argument is 2 in every test that expects minutes and 8 in every test that
            // expects days, so change it together with the expected value.
            long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            if (actualElapsedMinutes != desiredElapsedMinutes)
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
            }

        } catch (Exception e)
        {
            // Any exception from setup or from the service ends the test with a bare fail, so the
            // cause appears only in the printed stack trace.
            e.printStackTrace();
            fail();
        } finally
        {
            try
            {
                // A failure while releasing the services also fails the test, even when the body
                // passed.
                calService.cleanup();
                // bs stays null when getBioService was never reached or threw, hence the guard.
                if (bs != null)
                    bs.cleanup();
            } catch (Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }

    }

    /**
     * A span across the overnight gap. All of Monday's 9:00 to 17:00 shift (480 minutes) plus 9:00
     * to 9:02 on Tuesday gives 482, and the hours from 17:00 to 9:00 add nothing.
     */
    public void test_5f()
    {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        try
        {
            calService = getCalendarService();

            bs = getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5f_calendar", timezone);

            // Base is part of the instance test
            //
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
            }

            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 2);
            long desiredElapsedMinutes = 8 * 60 + 2;
            long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            if (actualElapsedMinutes != desiredElapsedMinutes)
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            fail();
        } finally
        {
            try
            {
                calService.cleanup();
                if (bs != null)
                    bs.cleanup();
            } catch (Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }

    }

    /**
     * The start is exactly the end of Monday's shift, so Monday adds 0 and Tuesday 9:00 to 12:00
     * adds 3 * 60 = 180.
     */
    public void test_5g()
    {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        try
        {
            calService = getCalendarService();

            bs = getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5g_calendar", timezone);

            // Base is part of the instance test
            //
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
            }

            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 12, 0);
            long desiredElapsedMinutes = 3 * 60;
            long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            if (actualElapsedMinutes != desiredElapsedMinutes)
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            fail();
        } finally
        {
            try
            {
                calService.cleanup();
                if (bs != null)
                    bs.cleanup();
            } catch (Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }

    }

    /**
     * A holiday test. 24 Dec 2003 is a Wednesday, the 25th and 26th (Thursday and Friday) are
     * holidays, and the 27th and 28th are the weekend. Wednesday 16:00 to 17:00 gives 60 minutes
     * and Monday 29th 9:00 to 11:00 gives 120, for 180.
     */
    public void test_6a()
    {
    	String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        try
        {
            calService = getCalendarService();

            bs = getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test6a_calendar", timezone);

            // Base is part of the instance test
            //
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
            }
            
            // Each holiday covers exactly the 9:00 to 17:00 shift of its day, so it removes that
            // day's full 480 minutes.
            Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
            Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
            Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
            Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
            
            Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
            Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
            
            // Both holidays are attached to the same calendar instance. The expected 180 holds
            // only if neither Thursday nor Friday counts, since either would add 480.
            Bio calSeriesInstBio = createCalSeriesInstBio (uow, calService, calInstanceBio, christmasHolidayBio);
            calSeriesInstBio = createCalSeriesInstBio (uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
            
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 11, 0);
            long desiredElapsedMinutes = 3 * 60;
            long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            if (actualElapsedMinutes != desiredElapsedMinutes)
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            fail();
        } finally
        {
            try
            {
                calService.cleanup();
                if (bs != null)
                    bs.cleanup();
            } catch (Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }

    /**
     * The start falls after Wednesday's shift has ended (17:30), so only Monday 29 Dec 9:00 to
     * 12:00 counts: 180 minutes.
     */
    public void test_6b()
    {
    	String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        try
        {
            calService = getCalendarService();

            bs = getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test6b_calendar", timezone);

            // Base is part of the instance test
            //
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
            }
            
            Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
            Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
            Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
            Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
            
            Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
            Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
            
            Bio calSeriesInstBio = createCalSeriesInstBio (uow, calService, calInstanceBio, christmasHolidayBio);
            calSeriesInstBio = createCalSeriesInstBio (uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
            
            // The same holidays and weekend lie between the ends as in the test above, so they
            // must contribute 0 here as well.
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 17, 30);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 0);
            long desiredElapsedMinutes = 3 * 60;
            long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            if (actualElapsedMinutes != desiredElapsedMinutes)
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            fail();
        } finally
        {
            try
            {
                calService.cleanup();
                if (bs != null)
                    bs.cleanup();
            } catch (Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }

    /**
     * The start falls inside a holiday (Thursday 25 Dec, 13:00). The 4 hours left of that day's
     * shift add nothing, and only Monday 9:00 to 12:00 counts: 180.
     */
    public void test_6c()
    {
    	String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        try
        {
            calService = getCalendarService();

            bs = getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test6c_calendar", timezone);

            // Base is part of the instance test
            //
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
            }
            
            Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
            Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
            Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
            Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
            
            Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
            Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
            
            Bio calSeriesInstBio = createCalSeriesInstBio (uow, calService, calInstanceBio, christmasHolidayBio);
            calSeriesInstBio = createCalSeriesInstBio (uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
            
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 0);
            long desiredElapsedMinutes = 3 * 60;
            long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            if (actualElapsedMinutes != desiredElapsedMinutes)
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            fail();
        } finally
        {
            try
            {
                calService.cleanup();
                if (bs != null)
                    bs.cleanup();
            } catch (Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }

    /**
     * A day-based count. Monday 13:00 to Tuesday 9:00 holds only the 4 business hours left of
     * Monday, yet 1 day is expected.
     */
    public void test_7a()
    {
    	String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        try
        {
            calService = getCalendarService();

            bs = getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test7a_calendar", timezone);

            // Base is part of the instance test
            //
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
            }

            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 0);
            long desiredElapsedDays = 1;
            long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 8);
            if (actualElapsedDays != desiredElapsedDays)
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            fail();
        } finally
        {
            try
            {
                calService.cleanup();
                if (bs != null)
                    bs.cleanup();
            } catch (Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }

    /**
     * Monday 13:00 to Tuesday 17:00 holds 4 + 8 = 12 business hours and also expects 1 day, the
     * same as the test above.
     */
    public void test_7b()
    {
    	String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        try
        {
            calService = getCalendarService();

            bs = getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test7b_calendar", timezone);

            // Base is part of the instance test
            //
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
            }

            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 17, 0);
            long desiredElapsedDays = 1;
            long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 8);
            if (actualElapsedDays != desiredElapsedDays)
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            fail();
        } finally
        {
            try
            {
                calService.cleanup();
                if (bs != null)
                    bs.cleanup();
            } catch (Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }

    /**
     * The start falls after Monday's shift (17:30) and the end is Friday's 9:00 start. Tuesday,
     * Wednesday and Thursday are then the only shifts inside the range, giving 3 full days.
     */
    public void test_7c()
    {
    	String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        try
        {
            calService = getCalendarService();

            bs = getBioService();
            uow = bs.getUnitOfWork();
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test7c_calendar", timezone);

            // Base is part of the instance test
            //
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
            }

            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 30);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 14, 9, 0);
            long desiredElapsedDays = 3;
            long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 8);
            if (actualElapsedDays != desiredElapsedDays)
            {
                fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            fail();
        } finally
        {
            try
            {
                calService.cleanup();
                if (bs != null)
                    bs.cleanup();
            } catch (Exception e)
            {
                e.printStackTrace();
                fail();
            }
        }
    }
} // End Class: BusinessCalendarServerTests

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
 * Server-side checks of CalendarService.addDate stepping across working days. Every test builds
 * its own calendar instance with a Monday-to-Friday 9:00-17:00 shift and compares the result with
 * a hand-worked date.
 */
public class BusinessCalendarServerTests extends ServerSideEpnyTestCase {

    /*
     * Incremental test based on 11a and 11b. Case 1. Return date is in a shift
     * block before base.
     */
    public void test_11c() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            // Any exception from setup or from the service is caught below, its stack trace is
            // printed, and the test fails.
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            // Create a calendar instance
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test11c_calendar", timezone);
            // Create a one shift - 9:00 to 17:00
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            /*
             * Link to the calendar instance on every day except Sunday and
             * Saturday
             */
            int dow;
            // Calendar.MONDAY through Calendar.FRIDAY are consecutive constants, so this links the
            // shift to five days. Saturday and Sunday get no shift and so count as non-working
            // days.
            for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
            }
            // Base date = 14-FEB-2003 17:30
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 14, 17, 30);
            // Negative -3 days later 11-FEB-2003 09:00
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 0);
            // Add to the base using the calendar service
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -3);
            // Compare the values
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual="
                        + actualResult.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            // Cleanup
            try {
                calService.cleanup();
                // bs is still null if the setup above threw before getBioService returned.
                if (bs != null) {
                    // A failure during cleanup fails the test even when the date check passed.
                    bs.cleanup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }

    /*
     * Incremental test based on 11a, 11b and 11c. Case 1. All holidays and
     * shifts have only days-of-week based definition. The base date falls
     * outside a shift block, on a Saturday. The return date is in the same
     * week.
     */
    public void test_11d() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            // Create a calendar instance
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test11d_calendar", timezone);
            // Create a one shift - 9:00 to 17:00
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            /*
             * Link to the calendar instance on every day except Sunday and
             * Saturday
             */
            int dow;
            for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
            }
            // Base date = 15-FEB-2003 17:30
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 15, 17, 30);
            // Negative -2 days later 12-FEB-2003 17:00
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 12, 17, 0);
            // Add to the base using the calendar service
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, -2);
            // Compare the values
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual="
                        + actualResult.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            // Cleanup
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

    /*
     * Incremental test based on 11a, 11b, 11c and 11d. Case 1. Return date is
     * in a shift block before base.
     */
    public void test_11e() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            // Create a calendar instance
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test11e_calendar", timezone);
            // Create a one shift - 9:00 to 17:00
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            /*
             * Link to the calendar instance on every day except Sunday and
             * Saturday
             */
            int dow;
            for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
            }
            // Base date = 14-FEB-2003 17:00
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 14, 17, 0);
            // Negative -1 days later 13-FEB-2003 17:00
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 13, 17, 0);
            // Add to the base using the calendar service
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, -1);
            // Compare the values
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual="
                        + actualResult.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            // Cleanup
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

    /*
     * Test based on 11. Case 1. All holidays and shifts have only
     * days-of-week-based definition. The base date falls on a working day
     * after the holidays. The return date falls on a day before the holidays.
     */
    public void test_12a() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            // Create a calendar instance
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test12a_calendar", timezone);
            // Create a one shift - 9:00 to 17:00
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            /*
             * Link to the calendar instance on every day except Sunday and
             * Saturday
             */
            int dow;
            for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
            }
            /*
             * Create holiday dates: Christmas 25-DEC-2003 09:00 - 17:00 and
             * the day after, 26-DEC-2003 09:00 - 17:00
             */
            Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
            // Each holiday spans exactly the 9:00-17:00 shift of its day. In 2003 these are
            // Thursday 25 and Friday 26 December.
            Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
            Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
            Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
            Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
            Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
            /*
             * Link the holiday to the calendar instance
             */
            Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
            // Both holidays must be linked so that the count skips 25 and 26 December together
            // with the weekend of 27 and 28 December.
            calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
            // Base date = 29-DEC-2003 11:00
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 11, 0);
            // Negative -1 days later 24-DEC-2003 09:00
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 9, 0);
            // Add to the base using the calendar service
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -1);
            // Compare the values
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual="
                        + actualResult.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            // Cleanup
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

    /*
     * Incremental test based on 12a. Case 1. All holidays and shifts have only
     * days-of-week-based definition. The base date falls within a shift block.
     * The return date falls on a day that is two days before the holidays.
     */
    public void test_12b() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            // Create a calendar instance
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test12b_calendar", timezone);
            // Create a one shift - 9:00 to 17:00
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            /*
             * Link to the calendar instance on every day except Sunday and
             * Saturday
             */
            int dow;
            for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
            }
            /*
             * Create holiday dates: Christmas 25-DEC-2003 09:00 - 17:00 and
             * the day after, 26-DEC-2003 09:00 - 17:00
             */
            Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
            Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
            Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
            Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
            Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
            Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
            /*
             * Link the holiday to the calendar instance
             */
            Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
            calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
            // Base date = 29-DEC-2003 15:30
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 15, 30);
            // Negative -2 days later 23-DEC-2003 09:00
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 23, 9, 0);
            // Add to the base using the calendar service
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -2);
            // Compare the values
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual="
                        + actualResult.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            // Cleanup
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

    /*
     * Incremental test based on 12a and 12b. Case 1. All holidays and shifts
     * have only days-of-week-based definition. The base date falls on a
     * holiday. The return date falls on a day before the the last business day
     * before the holiday.
     */
    public void test_12c() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            // Create a calendar instance
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test12c_calendar", timezone);
            // Create a one shift - 9:00 to 17:00
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            /*
             * Link to the calendar instance on every day except Sunday and
             * Saturday
             */
            int dow;
            for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
            }
            /*
             * Create holiday dates: Christmas 25-DEC-2003 09:00 - 17:00 (this
             * will be the base date) and the day after, 26-DEC-2003 09:00 -
             * 17:00
             */
            Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
            Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
            Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
            Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
            Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
            Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
            /*
             * Link the holiday to the calendar instance
             */
            Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
            calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
            // Base date = 25-DEC-2003 13:00
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 0);
            // Negative -1 days later 23-DEC-2003 09:00
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 23, 9, 0);
            // Add to the base using the calendar service
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -1);
            // Compare the values
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual="
                        + actualResult.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            // Cleanup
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

    /*
     * Test based on 11. Case 1. All holidays and shifts have only
     * days-of-week-based definition. A half-day holiday is created. The
     * test verifies that the calculated future-past dates are represented as
     * the first minute of the first shift. Test scenario: 1. Create full week
     * holiday from Christmas to end of year. Link to the calendar. 2. Create
     * a half day holiday from noon on Jan 4 to the end of day. Link to the
     * calendar. 3. Navigate working days forward from base date of
     * 20-DEC-2004.
     */
    public void test_13a() {
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        // Resultset table based on base day of 20-DEC-2004
        Calendar base = new GregorianCalendar(2004, Calendar.DECEMBER, 20, 12, 0);
        // Row 0 is the base day moved back to 9:00. Rows 1-4 are Tuesday 21 to Friday 24. Rows
        // 5-10 are Monday 3 to Monday 10 January 2005, skipping the Christmas-week holiday and two
        // weekends. Row 6, 4 January, still appears despite the half-day holiday.
        Calendar[] resultTable = { new GregorianCalendar(2004, Calendar.DECEMBER, 20, 9, 0),
                new GregorianCalendar(2004, Calendar.DECEMBER, 21, 9, 0),
                new GregorianCalendar(2004, Calendar.DECEMBER, 22, 9, 0),
                new GregorianCalendar(2004, Calendar.DECEMBER, 23, 9, 0),
                new GregorianCalendar(2004, Calendar.DECEMBER, 24, 9, 0),
                new GregorianCalendar(2005, Calendar.JANUARY, 3, 9, 0),
                new GregorianCalendar(2005, Calendar.JANUARY, 4, 9, 0),
                new GregorianCalendar(2005, Calendar.JANUARY, 5, 9, 0), new GregorianCalendar(2005, Calendar.JANUARY, 6, 9, 0),
                new GregorianCalendar(2005, Calendar.JANUARY, 7, 9, 0), new GregorianCalendar(2005, Calendar.JANUARY, 10, 9, 0) };
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            // Create a calendar instance
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test13a_calendar", timezone);
            // Create a one shift - 9:00 to 17:00
            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
            /*
             * Link to the calendar instance on every day except Sunday and
             * Saturday
             */
            int dow;
            for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
            }
            /*
             * Christmas week holiday from Saturday 25-DEC thru the end of
             * 2004.
             */
            Calendar christmasWeekHolidayStart = new GregorianCalendar(2004, Calendar.DECEMBER, 25, 0, 0);
            // The holiday runs from 00:00 to 23:59 so that it covers every shift from Monday 27 to
            // Friday 31 December. 25 and 26 December fall on a weekend and have no shift anyway.
            Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004, Calendar.DECEMBER, 31, 23, 59);
            Bio christmasWeekHolidayBio = createHolidayBio(uow, calService, "Christmas Week Holiday", christmasWeekHolidayStart, christmasWeekHolidayEnd);
            /*
             * Link the holiday to the calendar instance
             */
            Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasWeekHolidayBio);
            /*
             * Half-day holiday: HolidayDateStart 04-JAN-2005 12:00
             * HolidayDateEnd 04-JAN-2005 16:59
             */
            Calendar jan4HalfDayHolidayStart = new GregorianCalendar(2005, Calendar.JANUARY, 4, 12, 0);
            // The holiday ends at 16:59, one minute before the shift does, and leaves 9:00-12:00
            // as working time. The table expects 4 January to count as a full working day whose
            // result is its first shift minute.
            Calendar jan4HalfDayHolidayEnd = new GregorianCalendar(2005, Calendar.JANUARY, 4, 16, 59);
            Bio jan4HalfDayHolidayBio = createHolidayBio(uow, calService, "Jan4 Half Day Holiday", jan4HalfDayHolidayStart, jan4HalfDayHolidayEnd);
            /*
             * Link the holiday to the calendar instance
             */
            calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, jan4HalfDayHolidayBio);
            /*
             * Core test: iterate through the result table where each row has
             * another day added to the base date
             */
            int i;
            // The loop index is both the number of days added and the row of the expected result,
            // so the table must stay in step with it.
            for (i = 0; i < resultTable.length; i++) {
                // Add to the base using the calendar service
                Calendar actualResult = calService.addDate(calInstanceBio, base, null, 1, 8, i);
                // Compare the values
                if (!actualResult.equals(resultTable[i])) {
                    fail("Add " + i + " start of business days from " + base.getTime() + " Expected "
                            + resultTable[i].getTime() + " Actual " + actualResult.getTime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            // Cleanup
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

package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.GregorianCalendar;

// Test methods that check business calendar date arithmetic, building calendars, shifts and holidays
// through helper methods of this class.
public class BusinessCalendarServerTests extends ServerSideEpnyTestCase {
    /**
     * Adds 0 to 10 business days, measured to the shift end, from Monday 20 Dec 2004 12:00. The
     * calendar has a Monday to Friday 9:00-17:00 shift, a Christmas-week holiday and an afternoon
     * holiday on 4 Jan 2005.
     */
    public void test_13b() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        // GregorianCalendar months count from 0, so 11 is December and 0 is January. This base is
        // Monday 20 Dec 2004 at noon, inside the shift.
        Calendar base = new GregorianCalendar(2004,11,20,12,0);

        // Worked: i=0 stays on the base day and gives its 17:00 end, and i=4 reaches Friday 24
        // Dec. i=5 jumps to Monday 3 Jan because 25-31 Dec is holiday and 1-2 Jan fall on a
        // weekend. i=6 gives 12:00 on 4 Jan because that afternoon is holiday, and i=10 skips 8-9
        // Jan to Monday 10 Jan.
        Calendar[] resultTable = {
            new GregorianCalendar(2004,11,20,17,0),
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

            // Create Calendar Instance Bio
            Bio calInstanceBio;
            calInstanceBio  = createCalInstanceBio(
                uow,
                calService,
                "test13a_calendar",
                timezone);

            // Create Shift Bio
            Bio shiftBio;
            shiftBio = createCalShiftBio(
                uow,
                calService,
                "test_MF_9-5_shift",
                9, 0,
                17,0);

            // Add the shift bio to the calendar instance
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; ++dow) {
                // Calendar.MONDAY to Calendar.FRIDAY are consecutive constants, so the shift goes
                // on the five weekdays only. Saturday and Sunday get no shift and are skipped in
                // every expected result.
                createCalInstanceShiftBio(
                    uow,
                    calService,
                    calInstanceBio,
                    shiftBio,
                    0, 1, dow);
                }

            // Christmas Week Holiday
            Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
            // The holiday end is the last minute it covers. Ending at 23:59 closes out 31 Dec, and
            // since 1-2 Jan are a weekend the next business time is Monday 3 Jan 9:00.
            Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
            Bio christmasWeekHolidayBio =
                createHolidayBio(
                    uow,
                    calService,
                    "Christmas Week Holiday",
                    christmasWeekHolidayStart,
                    christmasWeekHolidayEnd);

            // Attach Christmas Week Holiday to the calendar instance
            Bio calSeriesInstBio = createCalSeriesInstBio(
                uow,
                calService,
                calInstanceBio,
                christmasWeekHolidayBio);


            // Jan 4, 2005 Holiday
            Calendar jan4HalfDayHolidayStart = new GregorianCalendar(2005,0,4,12,0);
            // Ending at 16:59 leaves only 9:00-12:00 of the 4 Jan shift, which is why the expected
            // end for that day is 12:00 rather than 17:00.
            Calendar jan4HalfDayHolidayEnd = new GregorianCalendar(2005,0,4,16,59);
            Bio jan4HalfDayHolidayBio =
                createHolidayBio(
                    uow,
                    calService,
                    "Jan4 Half Day Holiday",
                    jan4HalfDayHolidayStart,
                    jan4HalfDayHolidayEnd);

            // Attach Jan4 Half Day Holiday to the calendar instance
            calSeriesInstBio = createCalSeriesInstBio(
                uow,
                calService,
                calInstanceBio,
                jan4HalfDayHolidayBio);

            // Add 0,1,...,10 to base calendar on business days

            for (int i = 0; i < resultTable.length; ++i) {
                // Only the last argument varies, counting i units from the same base. The 2 and 8
                // here go with the failure message's "endof business days" label, and every result
                // lands on a shift end.
                Calendar actualResult = calService.addDate(
                    calInstanceBio,
                    base, // base calendar
                    null,
                    2,
                    8,
                    i);

                // Calendar.equals compares the instant and the calendar settings, including time
                // zone. Each expected entry, built in the JVM default zone, must therefore match
                // the returned Calendar in both.
                if (!actualResult.equals(resultTable[i])) {
                    fail(
                        "Add " + i + " endof business days from "+ base.getTime() + " " +
                        "Expected " + resultTable[i].getTime() + " " +
                        "Actual "+ actualResult.getTime());
                    }
                }
            } catch (Exception e) {
                // fail() is given no message here, so the printed stack trace is the only record
                // of which setup or addDate call threw.
                e.printStackTrace();
                fail();
            } finally {
                // calService is cleaned up before bs. bs stays null when the try block fails
                // before getBioService returns, and its cleanup is then skipped.
                try {
                    calService.cleanup();
                    if (bs!=null) bs.cleanup();
                    } catch (Exception e) {
                        e.printStackTrace();
                        fail();
                        }
                    }
                }

    /**
     * Subtracts 0 to 10 business days, measured to the shift start, from Tuesday 11 Jan 2005
     * 12:00, using the same shift and holidays as test_13b.
     */
    public void test_13c() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        Calendar base = new GregorianCalendar(2005,0,11,12,0);

        // Worked: i=0 gives 9:00 on the base day, and i=2 skips the 8-9 Jan weekend to Friday 7
        // Jan. i=5 still gives 4 Jan 9:00 because only that afternoon is holiday. i=7 jumps from 3
        // Jan back over the weekend and the holiday to Friday 24 Dec.
        Calendar[] resultTable = {
            new GregorianCalendar(2005,0,11,9,0),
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

            // Create Calendar Instance Bio
            Bio calInstanceBio;
            calInstanceBio  = createCalInstanceBio(
                uow,
                calService,
                "test13b_calendar",
                timezone);

            // Create Shift Bio
            Bio shiftBio;
            shiftBio = createCalShiftBio(
                uow,
                calService,
                "test_MF_9-5_shift",
                9, 0,
                17,0);

            // Add the shift bio to the calendar instance
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; ++dow) {
                createCalInstanceShiftBio(
                    uow,
                    calService,
                    calInstanceBio,
                    shiftBio,
                    0, 1, dow);
                }

            // Christmas Week Holiday
            Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
            Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
            Bio christmasWeekHolidayBio =
                createHolidayBio(
                    uow,
                    calService,
                    "Christmas Week Holiday",
                    christmasWeekHolidayStart,
                    christmasWeekHolidayEnd);

            // Attach Christmas Week Holiday to the calendar instance
            Bio calSeriesInstBio = createCalSeriesInstBio(
                uow,
                calService,
                calInstanceBio,
                christmasWeekHolidayBio);


            // Jan 4, 2005 Holiday
            Calendar jan4HalfDayHolidayStart = new GregorianCalendar(2005,0,4,12,0);
            Calendar jan4HalfDayHolidayEnd = new GregorianCalendar(2005,0,4,16,59);
            Bio jan4HalfDayHolidayBio =
                createHolidayBio(
                    uow,
                    calService,
                    "Jan4 Half Day Holiday",
                    jan4HalfDayHolidayStart,
                    jan4HalfDayHolidayEnd);

            // Attach Jan4 Half Day Holiday to the calendar instance
            calSeriesInstBio = createCalSeriesInstBio(
                uow,
                calService,
                calInstanceBio,
                jan4HalfDayHolidayBio);

            // Subtract 0,1,...,10 from base calendar on business days

            for (int i = 0; i < resultTable.length; ++i) {
                // Passing -i walks backward. With 1 in place of test_13b's 2, every result is a
                // 9:00 shift start.
                Calendar actualResult = calService.addDate(
                    calInstanceBio,
                    base, // base calendar
                    null,
                    1,
                    8,
                    -i); // negative decrement

                if (!actualResult.equals(resultTable[i])) {
                    fail(
                        "Subtract " + i + " start of business days from "+ base.getTime() + " " +
                        "Expected " + resultTable[i].getTime() + " " +
                        "Actual "+ actualResult.getTime());
                    }
                }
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

    /**
     * Same backward walk as test_13c, but measured to the shift end, so results fall at 17:00.
     */
    public void test_13d() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        Calendar base = new GregorianCalendar(2005,0,11,12,0);

        // These are test_13c's dates at 17:00, except i=5: the 4 Jan shift ends at 12:00 because
        // the half-day holiday starts then.
        Calendar[] resultTable = {
            new GregorianCalendar(2005,0,11,17,0),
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

            // Create Calendar Instance Bio
            Bio calInstanceBio;
            calInstanceBio  = createCalInstanceBio(
                uow,
                calService,
                "test13b_calendar",
                timezone);

            // Create Shift Bio
            Bio shiftBio;
            shiftBio = createCalShiftBio(
                uow,
                calService,
                "test_MF_9-5_shift",
                9, 0,
                17,0);

            // Add the shift bio to the calendar instance
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; ++dow) {
                createCalInstanceShiftBio(
                    uow,
                    calService,
                    calInstanceBio,
                    shiftBio,
                    0, 1, dow);
                }

            // Christmas Week Holiday
            Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
            Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
            Bio christmasWeekHolidayBio =
                createHolidayBio(
                    uow,
                    calService,
                    "Christmas Week Holiday",
                    christmasWeekHolidayStart,
                    christmasWeekHolidayEnd);

            // Attach Christmas Week Holiday to the calendar instance
            Bio calSeriesInstBio = createCalSeriesInstBio(
                uow,
                calService,
                calInstanceBio,
                christmasWeekHolidayBio);


            // Jan 4, 2005 Holiday
            Calendar jan4HalfDayHolidayStart = new GregorianCalendar(2005,0,4,12,0);
            Calendar jan4HalfDayHolidayEnd = new GregorianCalendar(2005,0,4,16,59);
            Bio jan4HalfDayHolidayBio =
                createHolidayBio(
                    uow,
                    calService,
                    "Jan4 Half Day Holiday",
                    jan4HalfDayHolidayStart,
                    jan4HalfDayHolidayEnd);

            // Attach Jan4 Half Day Holiday to the calendar instance
            calSeriesInstBio = createCalSeriesInstBio(
                uow,
                calService,
                calInstanceBio,
                jan4HalfDayHolidayBio);

            // Subtract 0,1,...,10 from base calendar on business days

            for (int i = 0; i < resultTable.length; ++i) {
                Calendar actualResult = calService.addDate(
                    calInstanceBio,
                    base, // base calendar
                    null,
                    2,
                    8,
                    -i); // negative decrement

                if (!actualResult.equals(resultTable[i])) {
                    fail(
                        "Subtract " + i + " endof business days from "+ base.getTime() + " " +
                        "Expected " + resultTable[i].getTime() + " " +
                        "Actual "+ actualResult.getTime());
                    }
                }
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

    /**
     * Adds 0 to 7 business hours on a weekday 9:00-12:00 shift, starting from Friday 24 Dec 2004
     * 08:00, before the shift opens.
     */
    public void test_14a() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        Calendar base = new GregorianCalendar(2004,11,24,8,0);

        // Worked: i=0 moves up to the 9:00 shift start. i=3 uses up 24 Dec's three hours and
        // reports 12:00 that day, not the next opening. i=4 skips the holiday and weekend to 3
        // Jan, where only 11:00-12:00 is left, so one hour ends at 12:00. i=5 continues on 4 Jan
        // at 10:00.
        Calendar[] resultTable = {
            new GregorianCalendar(2004,11,24,9,0),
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

            // Create Calendar Instance Bio
            Bio calInstanceBio;
            calInstanceBio  = createCalInstanceBio(
                uow,
                calService,
                "test14a_calendar",
                timezone);

            // Create Shift Bio
            Bio shiftBio;
            shiftBio = createCalShiftBio(
                uow,
                calService,
                "test_MF_9-12_shift",
                9, 0,
                12,0);

            // Add the shift bio to the calendar instance
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; ++dow) {
                createCalInstanceShiftBio(
                    uow,
                    calService,
                    calInstanceBio,
                    shiftBio,
                    0, 1, dow);
                }

            // Christmas Week Holiday
            Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
            Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
            Bio christmasWeekHolidayBio =
                createHolidayBio(
                    uow,
                    calService,
                    "Christmas Week Holiday",
                    christmasWeekHolidayStart,
                    christmasWeekHolidayEnd);

            // Attach Christmas Week Holiday to the calendar instance
            Bio calSeriesInstBio = createCalSeriesInstBio(
                uow,
                calService,
                calInstanceBio,
                christmasWeekHolidayBio);


            // Jan 3, 2005 Holiday
            Calendar jan3HalfDayHolidayStart = new GregorianCalendar(2005,0,3,9,0);
            // Ending at 10:59 makes business time on 3 Jan resume at 11:00, leaving one hour that
            // day.
            Calendar jan3HalfDayHolidayEnd = new GregorianCalendar(2005,0,3,10,59);
            Bio jan3HalfDayHolidayBio =
                createHolidayBio(
                    uow,
                    calService,
                    "Jan3 Half Day Holiday",
                    jan3HalfDayHolidayStart,
                    jan3HalfDayHolidayEnd);

            // Attach Jan3 Half Day Holiday to the calendar instance
            calSeriesInstBio = createCalSeriesInstBio(
                uow,
                calService,
                calInstanceBio,
                jan3HalfDayHolidayBio);

            // Add 0,1,...,7 to base calendar on business hours

            for (int i = 0; i < resultTable.length; ++i) {
                Calendar actualResult = calService.addDate(
                    calInstanceBio,
                    base, // base calendar
                    null,
                    2,
                    3,
                    i);

                if (!actualResult.equals(resultTable[i])) {
                    fail(
                        "Add " + i + " endof business hours from "+ base.getTime() + " " +
                        "Expected " + resultTable[i].getTime() + " " +
                        "Actual "+ actualResult.getTime());
                    }
                }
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

    /**
     * Subtracts 0 to 7 business hours from Tuesday 4 Jan 2005 11:00 on the 9:00-12:00 shift.
     * Unlike test_14a, the 3 Jan holiday covers only 9:00-9:59.
     */
    public void test_14b() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        Calendar base = new GregorianCalendar(2005,0,4,11,0);

        // Worked: i=2 reaches 9:00 on 4 Jan and reports it there, not as 3 Jan 12:00. i=3
        // continues at 3 Jan 11:00, and i=4 gives 3 Jan 10:00, the first minute after the holiday.
        // i=5 jumps to 24 Dec 11:00. Walking backward, a result on a day boundary stays on the
        // later day, while test_14a's forward walk stays on the earlier one.
        Calendar[] resultTable = {
            new GregorianCalendar(2005,0,4,11,0),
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

            // Create Calendar Instance Bio
            Bio calInstanceBio;
            calInstanceBio  = createCalInstanceBio(
                uow,
                calService,
                "test14b_calendar",
                timezone);

            // Create Shift Bio
            Bio shiftBio;
            shiftBio = createCalShiftBio(
                uow,
                calService,
                "test_MF_9-12_shift",
                9, 0,
                12,0);

            // Add the shift bio to the calendar instance
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; ++dow) {
                createCalInstanceShiftBio(
                    uow,
                    calService,
                    calInstanceBio,
                    shiftBio,
                    0, 1, dow);
                }

            // Christmas Week Holiday
            Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
            Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
            Bio christmasWeekHolidayBio =
                createHolidayBio(
                    uow,
                    calService,
                    "Christmas Week Holiday",
                    christmasWeekHolidayStart,
                    christmasWeekHolidayEnd);

            // Attach Christmas Week Holiday to the calendar instance
            Bio calSeriesInstBio = createCalSeriesInstBio(
                uow,
                calService,
                calInstanceBio,
                christmasWeekHolidayBio);


            // Jan 3, 2005 Holiday
            Calendar jan3HalfDayHolidayStart = new GregorianCalendar(2005,0,3,9,0);
            // Ending at 9:59 leaves 10:00-12:00 on 3 Jan, two hours, so both i=3 and i=4 land on
            // that day.
            Calendar jan3HalfDayHolidayEnd = new GregorianCalendar(2005,0,3,9,59);
            Bio jan3HalfDayHolidayBio =
                createHolidayBio(
                    uow,
                    calService,
                    "Jan3 Half Day Holiday",
                    jan3HalfDayHolidayStart,
                    jan3HalfDayHolidayEnd);

            // Attach Jan3 Half Day Holiday to the calendar instance
            calSeriesInstBio = createCalSeriesInstBio(
                uow,
                calService,
                calInstanceBio,
                jan3HalfDayHolidayBio);

            // Subtract 0,1,...,7 from base calendar on business hours

            for (int i = 0; i < resultTable.length; ++i) {
                // Passing -i walks backward in hours. The 2 and 3 match test_14a, so the
                // difference in results comes only from the direction and the shorter holiday.
                Calendar actualResult = calService.addDate(
                    calInstanceBio,
                    base, // base calendar
                    null,
                    2,
                    3,
                    -i);

                if (!actualResult.equals(resultTable[i])) {
                    fail(
                        "Subtract " + i + " endof business hours from "+ base.getTime() + " " +
                        "Expected " + resultTable[i].getTime() + " " +
                        "Actual "+ actualResult.getTime());
                    }
                }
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

    /**
     * Adds 0 to 9 business hours across two weekday shifts, 9:00-12:00 and 14:00-16:00, from
     * Friday 24 Dec 2004 08:00. No holidays are attached in this test.
     */
    public void test_15a() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        Calendar base = new GregorianCalendar(2004,11,24,8,0);

        // Worked: each day holds 3 + 2 = 5 hours. i=3 ends the morning at 12:00, and i=4 skips the
        // 12:00-14:00 gap to give 15:00. i=6 passes the 25-26 Dec weekend to Monday 27 Dec 10:00,
        // since Christmas week is a normal week here. i=9 gives 15:00 on that day.
        Calendar[] resultTable = {
            new GregorianCalendar(2004,11,24,9,0),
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

            // Create Calendar Instance Bio
            Bio calInstanceBio;
            calInstanceBio  = createCalInstanceBio(
                uow,
                calService,
                "test14a_calendar",
                timezone);

            // Create Shift 1 Bio
            Bio shiftBio1;
            shiftBio1 = createCalShiftBio(
                uow,
                calService,
                "test_MF_9-12_shift",
                9, 0,
                12,0);

            // Create Shift 2 Bio
            Bio shiftBio2;
            shiftBio2 = createCalShiftBio(
                uow,
                calService,
                "test_MF_2-4_shift",
                14, 0,
                16,0);

            // Add the shift 1 and shift 2 bios to the calendar instance
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; ++dow) {
                // Both shifts are attached for each weekday. The 12:00-14:00 gap between them is
                // not business time, so hour counts jump across it.
                createCalInstanceShiftBio(
                    uow,
                    calService,
                    calInstanceBio,
                    shiftBio1,
                    0, 1, dow);
                createCalInstanceShiftBio(
                    uow,
                    calService,
                    calInstanceBio,
                    shiftBio2,
                    0, 1, dow);
                }

            // Add 0,1,...,9 to base calendar on business hours

            for (int i = 0; i < resultTable.length; ++i) {
                Calendar actualResult = calService.addDate(
                    calInstanceBio,
                    base, // base calendar
                    null,
                    2,
                    3,
                    i);

                if (!actualResult.equals(resultTable[i])) {
                    fail(
                        "Add " + i + " endof business hours from "+ base.getTime() + " " +
                        "Expected " + resultTable[i].getTime() + " " +
                        "Actual "+ actualResult.getTime());
                    }
                }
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

package com.quaretec.shr.calendar;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.startup.EpnyStartup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The business calendar's time periods, in the server's setting (server/shared, application
 * "example"), with the calendar service of src/test/resources/services/calendar-fixture.sql and the
 * periods of calendar/timeperiod-fixture.sql, which the job loads and removes again.
 */
public class CalendarJobsTest extends TestCase {

    /** The job runs in a JVM of its own, started as the server is (per-JVM singletons). */
    public void testCalendarJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs" });
    }

    /** One test a job (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    removeFixtures();
                    Fixtures.run(APP, "services/calendar-fixture.sql");
                    Fixtures.run(APP, "calendar/timeperiod-fixture.sql");
                    EpnyStartup.startup();
                    EpnyServiceManagerServer.getInstance().setSuperUserContext();
                }

                protected void tearDown() throws Exception {
                    removeFixtures();
                }
            };
        }

        static void removeFixtures() throws Exception {
            Fixtures.run(APP, "calendar/timeperiod-fixture-remove.sql");
            Fixtures.run(APP, "services/calendar-fixture-remove.sql");
        }

        /**
         * A named time period is the range of its stored period, shown in the time zone asked
         * for; the range is kept once read (the stored period's later change is not seen), and
         * its start and end are the range's. A name with no period is the present moment.
         */
        public void testNamedTimePeriodsAreRanges() throws Exception {
            CalendarService calendar = (CalendarService) EpnyServiceManagerServer.getInstance().getLocalService("CalendarService");
            Calendar[] q1 = calendar.getDateRangeForTimePeriod(null, "FISCAL_Q1", "America/New_York");
            assertEquals(new GregorianCalendar(2026, Calendar.FEBRUARY, 1).getTimeInMillis(), q1[0].getTimeInMillis());
            assertEquals(new GregorianCalendar(2026, Calendar.APRIL, 30, 23, 59, 59).getTimeInMillis(), q1[1].getTimeInMillis());
            assertEquals("America/New_York", q1[0].getTimeZone().getID());
            assertEquals("America/New_York", q1[1].getTimeZone().getID());

            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                PreparedStatement moved = con.prepareStatement("UPDATE e_cal_timeperiod SET date_start = ? WHERE timeperiod_name_lkp = ?");
                moved.setTimestamp(1, new Timestamp(new GregorianCalendar(2026, Calendar.MARCH, 1).getTimeInMillis()));
                moved.setString(2, "FISCAL_Q1");
                assertEquals(1, moved.executeUpdate());
            } finally {
                con.close();
            }
            assertEquals(q1[0].getTimeInMillis(),
                calendar.getStartOfDateRangeForTimePeriod(null, "FISCAL_Q1", "UTC").getTimeInMillis());
            assertEquals(q1[1].getTimeInMillis(),
                calendar.getEndOfDateRangeForTimePeriod(null, "FISCAL_Q1", "UTC").getTimeInMillis());

            long before = System.currentTimeMillis();
            Calendar[] none = calendar.getDateRangeForTimePeriod(null, "NO_SUCH_PERIOD", "Europe/Berlin");
            assertTrue(none[0].getTimeInMillis() >= before && none[1].getTimeInMillis() <= System.currentTimeMillis());
            assertEquals("Europe/Berlin", none[0].getTimeZone().getID());
        }

        /**
         * A query on a named period (@DATE_RANGE) takes the period's range from the calendar
         * service: a date equals the period when it falls within its range.
         */
        public void testQueryOnANamedPeriod() throws Exception {
            BioCollection found = BioServiceUtil.getBioService(APP, 0).getUnitOfWork().findByQuery(new Query("e_cal_timeperiod",
                "e_cal_timeperiod.date_end = @DATE_RANGE(FISCAL_Q2, UTC)", null));
            assertEquals(1, found.size());
            assertEquals("FISCAL_Q2", found.elementAt(0).get("timeperiod_name_lkp"));
        }
    }
}

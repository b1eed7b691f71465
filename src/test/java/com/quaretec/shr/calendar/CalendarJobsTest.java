package com.quaretec.shr.calendar;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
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
import java.util.TimeZone;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The business calendar's time periods, in the server's setting (server/shared, application
 * "example"), with the calendar service and bio types server/db/calendar.sql ships and a user's
 * time periods, those of src/test/resources/calendar/timeperiod-fixture.sql, which the jobs load
 * and remove again with the series and calendars they saved.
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
            Fixtures.run(APP, "calendar/series-fixture-remove.sql");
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
            BioCollection found = BioServiceUtil.getBioService(APP, UnitOfWork.TRANSACTION_OPTIMISTIC).getUnitOfWork().findByQuery(new Query("e_cal_timeperiod",
                "e_cal_timeperiod.date_end = @DATE_RANGE(FISCAL_Q2, UTC)", null));
            assertEquals(1, found.size());
            assertEquals("FISCAL_Q2", found.elementAt(0).get("timeperiod_name_lkp"));
        }

        static Calendar at(String zone, int day, int hour, int minute) {
            Calendar c = new GregorianCalendar(TimeZone.getTimeZone(zone));
            c.clear();
            c.set(2030, Calendar.JUNE, day, hour, minute);
            return c;
        }

        /** The starts and ends (in ms) of the series' occurrences, in order. */
        static String occurrences(UnitOfWork uow, Object seriesId) throws Exception {
            BioCollection found = uow.findByQuery(new Query("e_cal_occur", "e_cal_occur.e_cal_series_id = '" + seriesId + "'",
                "e_cal_occur.date_start"));
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < found.size(); i++) {
                s.append(((Calendar) found.elementAt(i).get("date_start")).getTimeInMillis()).append('-')
                    .append(((Calendar) found.elementAt(i).get("date_end")).getTimeInMillis()).append(' ');
            }
            return s.toString();
        }

        /**
         * A recurring appointment: the series entered with a daily pattern (every 2 days, 3 times,
         * from 3 June 2030) gets an occurrence on each date of the pattern at the series' time of
         * day in its time zone (09:00-10:30 New York); a new pattern (every day up to 4 June)
         * replaces the future occurrences by its own; the series moved to another time of day
         * moves its future occurrences to it.
         */
        public void testRecurringAppointmentOccurrences() throws Exception {
            CalendarService calendar = (CalendarService) EpnyServiceManagerServer.getInstance().getLocalService("CalendarService");
            UnitOfWork uow = BioServiceUtil.getBioService(APP, UnitOfWork.TRANSACTION_OPTIMISTIC).getUnitOfWork();
            Bio pattern = uow.createBio("e_cal_recur_exchange");
            pattern.set("period", new Integer(1));
            pattern.set("recur_type", new Integer(1));
            pattern.set("recur_interval", new Integer(2));
            pattern.set("recur_end_type", new Integer(3));
            pattern.set("occurrences", new Integer(3));
            pattern.set("pattern_start_date", new GregorianCalendar(2030, Calendar.JUNE, 3));
            uow.save();
            Bio series = uow.createBio("e_cal_series");
            series.set("recur_related_id", pattern.get("e_cal_recur_exchange_id"));
            series.set("occur_start_date", at("America/New_York", 3, 9, 0));
            series.set("occur_end_date", at("America/New_York", 3, 10, 30));
            series.set("timezone_start", "America/New_York");
            series.set("timezone_end", "America/New_York");
            uow.save();

            calendar.createBioSeries(series);
            uow.save();
            Object id = series.get("e_cal_series_id");
            assertEquals(at("America/New_York", 3, 9, 0).getTimeInMillis() + "-" + at("America/New_York", 3, 10, 30).getTimeInMillis() + " "
                + at("America/New_York", 5, 9, 0).getTimeInMillis() + "-" + at("America/New_York", 5, 10, 30).getTimeInMillis() + " "
                + at("America/New_York", 7, 9, 0).getTimeInMillis() + "-" + at("America/New_York", 7, 10, 30).getTimeInMillis() + " ",
                occurrences(uow, id));

            pattern.set("recur_interval", new Integer(1));
            pattern.set("recur_end_type", new Integer(2));
            pattern.set("pattern_end_date", at("America/New_York", 4, 0, 0));
            calendar.updateBioRecurrences(pattern, series);
            uow.save();
            assertEquals(at("America/New_York", 3, 9, 0).getTimeInMillis() + "-" + at("America/New_York", 3, 10, 30).getTimeInMillis() + " "
                + at("America/New_York", 4, 9, 0).getTimeInMillis() + "-" + at("America/New_York", 4, 10, 30).getTimeInMillis() + " ",
                occurrences(uow, id));

            series.set("date_start", at("America/New_York", 3, 14, 0));
            series.set("date_end", at("America/New_York", 3, 15, 0));
            calendar.updateBioSeries(series);
            uow.save();
            assertEquals(at("America/New_York", 3, 14, 0).getTimeInMillis() + "-" + at("America/New_York", 3, 15, 0).getTimeInMillis() + " "
                + at("America/New_York", 4, 14, 0).getTimeInMillis() + "-" + at("America/New_York", 4, 15, 0).getTimeInMillis() + " ",
                occurrences(uow, id));
            uow.close();
        }
    }
}

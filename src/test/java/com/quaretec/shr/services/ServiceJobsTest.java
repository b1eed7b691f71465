package com.quaretec.shr.services;

import com.quaretec.shr.alerts.AlertLogCleanupJob;
import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.util.ICalendarConstants;
import com.quaretec.shr.cm.service.CMService;
import com.quaretec.shr.currencyconversion.CurrencyConversionRateService;
import com.quaretec.shr.currencyconversion.CurrencyConversionService;
import com.quaretec.shr.currencyconversion.EpiCurrencyConversionException;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.CommandJob;
import com.quaretec.shr.jobscheduler.beans.HistoryCleanupJob;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.jobscheduler.quartzSupport.HistoryJobListener;
import com.quaretec.shr.scriptable.JavaScriptUtil;
import com.quaretec.shr.sf.admin.ServiceInfo;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sm.EpnyJmx;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.startup.EpnyStartup;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;

/**
 * The application services' jobs against the metadata database of .ci/run (shrmeta on the local
 * MariaDB), in the server's setting (server/shared, application "example"), with the services and
 * bio types of src/test/resources/services/*-fixture.sql, which the jobs load and remove again.
 */
public class ServiceJobsTest extends TestCase {

    /**
     * The jobs run in a JVM of their own, started as the server is: ConfigService, the logging, the
     * metadata, the service manager and the Quartz scheduler are per-JVM singletons. jndi1 names
     * this node in the job scheduler's cluster.
     */
    public void testServiceJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-Djndi1=servicejobs-test", "-Duser.timezone=UTC" });
    }

    /** One test a job, in the server's setting (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";

        static final String[] FIXTURES = { "jobscheduler", "currency", "alerts", "cm", "calendar" };

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    removeFixtures();
                    for (int i = 0; i < FIXTURES.length; i++) {
                        Fixtures.run(APP, "services/" + FIXTURES[i] + "-fixture.sql");
                    }
                    // the start: config, metadata (with the fixtures' services and bio types),
                    // data sources, the service manager that starts the services and the job
                    // scheduler
                    EpnyStartup.startup();
                }

                protected void tearDown() throws Exception {
                    JobSchedulerHelper.getInstance().getScheduler().shutdown(true);
                    removeFixtures();
                }
            };
        }

        /**
         * Removes the fixtures in the reverse order of their loading (a later fixture adds with
         * INSERT IGNORE the rows an earlier one holds too).
         */
        static void removeFixtures() throws Exception {
            for (int i = FIXTURES.length - 1; i >= 0; i--) {
                Fixtures.run(APP, "services/" + FIXTURES[i] + "-fixture-remove.sql");
            }
        }

        static Object service(String name) throws Exception {
            return EpnyServiceManagerServer.getInstance().getLocalService(name);
        }

        /** Counts the rows a query with one string parameter finds. */
        static int count(String sql, String param) throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                PreparedStatement ps = con.prepareStatement(sql);
                ps.setString(1, param);
                ResultSet rs = ps.executeQuery();
                rs.next();
                return rs.getInt(1);
            } finally {
                con.close();
            }
        }

        /**
         * The job scheduler service keeps its jobs in the E_QRTZ_ tables: at start it stores its
         * daily history cleanup; a history cleanup job created through it and run now deletes the
         * history older than its days, keeps the newer, and writes its own run into the history.
         */
        public void testJobSchedulerRunsAStoredJob() throws Exception {
            assertEquals(1, count("SELECT COUNT(*) FROM E_QRTZ_TRIGGERS WHERE JOB_NAME = ?", "SYSTEM_JOBSCH"));

            GUID job = new GUID("5E000000000000000000000000015E5E");
            long now = System.currentTimeMillis();
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                PreparedStatement ps = con.prepareStatement("INSERT INTO E_QRTZ_JOB_HISTORY (JOB_NAME, JOB_GROUP, JOB_CLASS_NAME, START_DATE, JOB_STATUS)"
                    + " VALUES (?, 'MANAGED', 'x', ?, 'SUCCESS')");
                ps.setString(1, "old");
                ps.setLong(2, now - 3 * JobSchedulerHelper.DAY_MILL);
                ps.execute();
                ps.setString(1, "recent");
                ps.setLong(2, now - JobSchedulerHelper.DAY_MILL / 2);
                ps.execute();
            } finally {
                con.close();
            }

            JobScheduler scheduler = (JobScheduler) service("JobSchedulerService");
            scheduler.createJob(job, "cleanup test", ScheduleGroup.MANAGED, HistoryCleanupJob.class,
                                Collections.singletonMap(HistoryCleanupJob.JOB_DAYS_PARAM, new Long(1)));
            assertEquals(1, count("SELECT COUNT(*) FROM E_QRTZ_JOB_DETAILS WHERE JOB_NAME = ?", job.toString()));
            scheduler.runJobNow(job, ScheduleGroup.MANAGED);

            String ran = "SELECT COUNT(*) FROM E_QRTZ_JOB_HISTORY WHERE JOB_NAME = ? AND JOB_STATUS = 'SUCCESS'";
            for (int i = 0; i < 300 && count(ran, job.toString()) == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, count(ran, job.toString()));
            assertEquals(0, count("SELECT COUNT(*) FROM E_QRTZ_JOB_HISTORY WHERE JOB_NAME = ?", "old"));
            assertEquals(1, count("SELECT COUNT(*) FROM E_QRTZ_JOB_HISTORY WHERE JOB_NAME = ?", "recent"));

            scheduler.deleteJob(job, ScheduleGroup.MANAGED);
            assertEquals(0, count("SELECT COUNT(*) FROM E_QRTZ_JOB_DETAILS WHERE JOB_NAME = ?", job.toString()));
        }

        /**
         * Command jobs scheduled once, a second ahead, run their command in their directory when
         * the trigger stored in the E_QRTZ_ tables fires; the history (as the job screens read it)
         * holds the run that succeeded and the one whose command failed.
         */
        public void testScheduledCommandJobsAndTheirHistory() throws Exception {
            File dir = new File("target/servicejobs-command");
            dir.mkdirs();
            File done = new File(dir, "done");
            done.delete();
            JobScheduler scheduler = (JobScheduler) service("JobSchedulerService");
            GUID touch = new GUID("5E000000000000000000000000025E5E");
            GUID failing = new GUID("5E000000000000000000000000035E5E");
            Map map = new HashMap();
            map.put(CommandJob.JOB_DIRECTORY_PARAM, dir.getAbsolutePath());
            map.put(CommandJob.JOB_COMMAND_PARAM, "touch done");
            scheduler.createJob(touch, "touch", ScheduleGroup.MANAGED, CommandJob.class, map);
            map.put(CommandJob.JOB_COMMAND_PARAM, "false");
            scheduler.createJob(failing, "fails", ScheduleGroup.MANAGED, CommandJob.class, map);
            Date inASecond = new Date(System.currentTimeMillis() + 1000);
            GUID trigger = scheduler.scheduleOneTimeJob(touch, ScheduleGroup.MANAGED, ScheduleGroup.MANAGED, inASecond);
            scheduler.scheduleOneTimeJob(failing, ScheduleGroup.MANAGED, ScheduleGroup.MANAGED, inASecond);
            assertEquals(1, count("SELECT COUNT(*) FROM E_QRTZ_SIMPLE_TRIGGERS WHERE TRIGGER_NAME = ?", trigger.toString()));

            HistoryJobListener history = new HistoryJobListener();
            for (int i = 0; i < 300 && history.getJobHistory(failing.toString()).size() == 0; i++) {
                Thread.sleep(100);
            }
            for (int i = 0; i < 300 && history.getJobHistory(touch.toString()).size() == 0; i++) {
                Thread.sleep(100);
            }
            assertTrue(done.exists());
            HistoryJobListener.JobHistoryInfo ran = (HistoryJobListener.JobHistoryInfo) history.getJobHistory(touch.toString()).get(0);
            assertEquals("SUCCESS", ran.status);
            assertEquals("CommandJob", ran.job_type);
            assertFalse(ran.start_time.after(ran.end_time));
            HistoryJobListener.JobHistoryInfo failed = (HistoryJobListener.JobHistoryInfo) history.getJobHistory(failing.toString()).get(0);
            assertEquals("FAILED", failed.status);
            assertFalse(scheduler.isJobRunning(touch, ScheduleGroup.MANAGED));
        }

        /**
         * A command job whose command writes more to its standard output than a pipe holds runs to
         * its end; its run is in the history as a success.
         */
        public void testCommandJobWithLongOutput() throws Exception {
            JobScheduler scheduler = (JobScheduler) service("JobSchedulerService");
            GUID job = new GUID("5E000000000000000000000000055E5E");
            Map map = new HashMap();
            map.put(CommandJob.JOB_DIRECTORY_PARAM, new File("target").getAbsolutePath());
            map.put(CommandJob.JOB_COMMAND_PARAM, "seq 30000");
            scheduler.createJob(job, "long output", ScheduleGroup.MANAGED, CommandJob.class, map);
            scheduler.runJobNow(job, ScheduleGroup.MANAGED);
            HistoryJobListener history = new HistoryJobListener();
            for (int i = 0; i < 300 && history.getJobHistory(job.toString()).size() == 0; i++) {
                Thread.sleep(100);
            }
            scheduler.stopJobLocal(job);
            assertEquals(1, history.getJobHistory(job.toString()).size());
            assertEquals("SUCCESS", ((HistoryJobListener.JobHistoryInfo) history.getJobHistory(job.toString()).get(0)).status);
        }

        /**
         * The alert log cleanup, a job created through the job scheduler as the job screens
         * create it and run now, deletes the fired alerts and action logs that have expired.
         */
        public void testAlertLogCleanupJob() throws Exception {
            UnitOfWork uow = DMTestCase.getUOWImpl(APP);
            String[] types = { "e_fired_alert", "e_alert_action_log" };
            Calendar yesterday = new GregorianCalendar();
            yesterday.add(Calendar.DATE, -1);
            Calendar tomorrow = new GregorianCalendar();
            tomorrow.add(Calendar.DATE, 1);
            for (int i = 0; i < types.length; i++) {
                uow.createBio(types[i]).set("date_expired", yesterday);
                uow.createBio(types[i]).set("date_expired", tomorrow);
            }
            uow.save();
            uow.close();

            JobScheduler scheduler = (JobScheduler) service("JobSchedulerService");
            GUID job = new GUID("5E000000000000000000000000045E5E");
            scheduler.createJob(job, "Alert Log Cleanup", ScheduleGroup.MANAGED, AlertLogCleanupJob.class, null);
            scheduler.runJobNow(job, ScheduleGroup.MANAGED);
            HistoryJobListener history = new HistoryJobListener();
            for (int i = 0; i < 300 && history.getJobHistory(job.toString()).size() == 0; i++) {
                Thread.sleep(100);
            }
            for (int i = 0; i < types.length; i++) {
                BioCollection left = DMTestCase.getUOWImpl(APP).findByQuery(new Query(types[i], null, null));
                assertEquals(types[i], 1, left.size());
                assertTrue(types[i], ((Calendar) left.elementAt(0).get("date_expired")).after(new GregorianCalendar()));
            }
        }

        /**
         * Content management keeps content in the database: inserted as bytes, read back, replaced
         * and deleted through the CM service.
         */
        public void testContentManagement() throws Exception {
            CMService cm = (CMService) service("CMService");
            BioRef ref = cm.insert("notes.txt", "first".getBytes("UTF-8"), null, "test notes", "tester");
            assertEquals("first", new String(cm.getContent(ref), "UTF-8"));
            cm.update(ref, "second".getBytes("UTF-8"));
            assertEquals("second", new String(cm.getContent(ref), "UTF-8"));
            Bio content = DMTestCase.getUOWImpl(APP).fetchBio(ref);
            assertEquals("text/plain", content.get("mime_type"));
            assertEquals("tester", content.get("author"));
            cm.delete(ref);
            assertEquals(0, DMTestCase.getUOWImpl(APP).findByQuery(new Query("content", null, null)).size());
            assertEquals(0, DMTestCase.getUOWImpl(APP).findByQuery(new Query("content_data", null, null)).size());
        }

        /**
         * Business time on a calendar stored as the calendar screens store it (Pacific time,
         * 9:00-17:00 Monday to Friday, Christmas and the day after off, 31 December 12:00-13:00
         * off, in the calendar's zone while the JVM's is UTC): adding minutes skips the nights, the
         * weekend and the holidays once the calendar cache is reloaded, and so does counting them.
         */
        public void testBusinessCalendarArithmetic() throws Exception {
            String zone = "America/Los_Angeles";
            UnitOfWork uow = DMTestCase.getUOWImpl(APP);
            Bio calendar = uow.createBio("e_cal_instance");
            calendar.set("e_cal_instance_id", new GUID().toString());
            calendar.set("cal_instance_name", "svctest_calendar");
            calendar.set("timezone_lkp", "90DF2FFE0A03FFFF003EE849067C2F12");
            calendar.set("calendar_type_lkp", ICalendarConstants.BUS_CAL_LKP_TYPE);
            Bio shift = uow.createBio("e_cal_shift");
            shift.set("e_cal_shift_id", new GUID().toString());
            shift.set("shift_name", "svctest_9-5");
            Calendar start = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            start.set(1970, 0, 1, 9, 0);
            Calendar end = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            end.set(1970, 0, 1, 17, 0);
            shift.set("start_time", start);
            shift.set("end_time", end);
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                Bio day = uow.createBio("e_cal_instance_shift");
                day.set("e_cal_instance_id", calendar.get("e_cal_instance_id"));
                day.set("day_of_week", new Integer(dow));
                day.set("valid_start_month", new Integer(0));
                day.set("valid_start_day", new Integer(1));
                day.set("valid_end_month", new Integer(11));
                day.set("valid_end_day", new Integer(31));
                day.set("e_cal_shift", shift);
            }
            for (int d : new int[] { 25, 26, 31 }) {
                Bio holiday = uow.createBio("e_cal_holiday");
                holiday.set("e_cal_series_id", new GUID().toString());
                holiday.set("holiday_name", "svctest_" + d);
                holiday.set("date_start", at(zone, 2003, Calendar.DECEMBER, d, d == 31 ? 12 : 9));
                holiday.set("date_end", at(zone, 2003, Calendar.DECEMBER, d, d == 31 ? 13 : 17));
                Bio off = uow.createBio("e_cal_series_inst");
                off.set("e_cal_series_inst_id", new GUID().toString());
                off.set("e_cal_instance", calendar);
                off.set("e_cal_series", holiday);
            }
            uow.save();

            CalendarService service = (CalendarService) service("CalendarService");
            service.updateCache(null);
            // Monday 13:00 + 180 minutes, the same day at 16:00; + 300 minutes, the next day at 10:00
            assertEquals(at(zone, 2003, Calendar.FEBRUARY, 10, 16).getTime(), service.addDate(calendar, at(zone, 2003, Calendar.FEBRUARY, 10, 13), zone, 2, 2, 180).getTime());
            assertEquals(at(zone, 2003, Calendar.FEBRUARY, 11, 10).getTime(), service.addDate(calendar, at(zone, 2003, Calendar.FEBRUARY, 10, 13), zone, 2, 2, 300).getTime());
            // Wednesday 24 December 16:00 + 180 minutes: one hour, then Monday 29 December 9:00-11:00
            assertEquals(at(zone, 2003, Calendar.DECEMBER, 29, 11).getTime(), service.addDate(calendar, at(zone, 2003, Calendar.DECEMBER, 24, 16), zone, 2, 2, 180).getTime());
            // Wednesday 31 December 10:00 to 15:00 is four business hours around the holiday
            assertEquals(240, service.getElapsedBusinessTime(calendar, at(zone, 2003, Calendar.DECEMBER, 31, 10), at(zone, 2003, Calendar.DECEMBER, 31, 15), 2));
        }

        /** The time at the hour of a day in a time zone. */
        static Calendar at(String zone, int year, int month, int day, int hour) {
            Calendar c = new GregorianCalendar(TimeZone.getTimeZone(zone));
            c.clear();
            c.set(year, month, day, hour, 0);
            return c;
        }

        /**
         * Rates stored through the rate service convert amounts through the base currency (the
         * global constant baseCurrencyLocale) with the rate in effect on a date; a currency without
         * a rate fails; the rate bio's extension refuses a range that overlaps another.
         */
        public void testCurrencyConversionWithStoredRates() throws Exception {
            CurrencyConversionRateService rates = (CurrencyConversionRateService) service("CurrencyConversionRateService");
            CurrencyConversionService cc = (CurrencyConversionService) service("CurrencyConversionService");
            assertEquals("USD", cc.getBaseCurrency());
            rates.setConversionRate("EUR", new BigDecimal("2"), new GregorianCalendar(2020, 0, 1), new GregorianCalendar(2020, 6, 1));
            rates.setConversionRate("EUR", new BigDecimal("4"), new GregorianCalendar(2020, 6, 1), null);
            rates.setConversionRate("GBP", new BigDecimal("0.5"));

            assertEquals(0, new BigDecimal("2.5").compareTo(cc.convertAmount("EUR", "GBP", new BigDecimal("10.00"), new GregorianCalendar(2020, 2, 1))));
            assertEquals(0, new BigDecimal("1.25").compareTo(cc.convertAmount("EUR", "GBP", new BigDecimal("10.00"), new GregorianCalendar(2021, 2, 1))));
            assertEquals(0, new BigDecimal("40").compareTo(cc.convertToAmountFromBase("EUR", new BigDecimal("10"), new GregorianCalendar(2021, 2, 1))));
            assertEquals(0, new BigDecimal("10").compareTo(cc.convertFromAmountToBase("USD", new BigDecimal("10"))));
            try {
                cc.convertFromAmountToBase("EUR", new BigDecimal("10"), new GregorianCalendar(2019, 0, 1));
                fail("converted with no rate in effect");
            } catch (EpiCurrencyConversionException expected) {
            }

            UnitOfWork uow = DMTestCase.getUOWImpl(APP);
            Bio overlapping = uow.createBio("e_currency_rate");
            overlapping.set("currency_code", "EUR");
            overlapping.set("conversion_rate", new BigDecimal("3"));
            overlapping.set("rate_start_date", new GregorianCalendar(2020, 5, 1));
            overlapping.set("rate_end_date", new GregorianCalendar(2020, 8, 1));
            try {
                uow.save();
                fail("saved a rate that overlaps two others");
            } catch (UnitOfWorkException expected) {
                assertEquals("EXP_CURRENCY_RATE_DATEOVERLAP", ((EpiException) expected.getNextException()).getErrorName());
            }
            uow.close();

            rates.deleteCurrencyConversions("EUR");
            assertEquals(1, rates.listAllCurrencyConversions(DMTestCase.getUOWImpl(APP)).size());
        }

        /**
         * A service script (the scope of the router's and workflow's JavaScript extensions) calls
         * services by name through EJBHelper: it stores a rate and reads it back, and finds it
         * through the unit of work the bio service returns.
         */
        public void testServiceScriptCallsServicesByName() throws Exception {
            Context cx = Context.enter();
            try {
                Scriptable scope = cx.initStandardObjects(null);
                JavaScriptUtil.initServiceScriptables(cx, scope);
                Object rate = cx.evaluateString(scope,
                    "var rates = new EJBHelper('CurrencyConversionRateService', 'com.quaretec.shr.currencyconversion.CurrencyConversionRateService');\n"
                    + "rates.executeMethod_args('setConversionRate', ['java.lang.String', 'java.math.BigDecimal'], ['CHF', new java.math.BigDecimal('1.5')]);\n"
                    + "String(rates.executeMethod_args('getConversionRate', ['java.lang.String'], ['CHF']));", "script", 1, null);
                assertEquals("1.5", rate);
                // a service method that returns an object: the script uses it
                assertEquals(Boolean.TRUE, cx.evaluateString(scope,
                    "var uow = new EJBHelper('BioService', 'com.quaretec.shr.data.beans.BioService').executeMethod('getUnitOfWork');\n"
                    + "uow.findByQuery(new Packages.com.quaretec.shr.data.bio.Query('e_currency_rate', \"e_currency_rate.currency_code = 'CHF'\", '')).size() == 1;", "script", 1, null));
                try {
                    cx.evaluateString(scope, "new EJBHelper('NoSuchService', 'java.lang.Object');", "script", 1, null);
                    fail("a missing service was found");
                } catch (WrappedException expected) {
                    assertEquals("EXP_SERVICE_NOT_FOUND", ((EpiException) expected.getWrappedException()).getErrorName());
                }
            } finally {
                Context.exit();
                ((CurrencyConversionRateService) service("CurrencyConversionRateService")).deleteCurrencyConversions("CHF");
            }
        }

        /**
         * Server management: the platform MBeans registered at start answer through the JMX server
         * of the host (epny.appsvr), e.g. the service framework's list of the started services.
         */
        public void testServerManagementOverJmx() throws Exception {
            MBeanServer server = EpnyJmx.getMBeanServer();
            ObjectName name = EpnyJmx.queryObjectName(EpnyJmx.EPNY_JMX_DOMAIN, EpnyJmx.EPNY_JMX_IDENTIFYING_PROPERTY, "ServiceFrameworkManagement");
            ServiceInfo[] services = (ServiceInfo[]) server.invoke(name, "fetchServicesList", null, null);
            Map status = new HashMap();
            for (int i = 0; i < services.length; i++) {
                status.put(services[i].name(), services[i].status());
            }
            assertEquals("READY", status.get("JobSchedulerService"));
            assertEquals("READY", status.get("CurrencyConversionService"));
            assertNotNull(EpnyJmx.queryObjectName(EpnyJmx.EPNY_JMX_DOMAIN, EpnyJmx.EPNY_JMX_IDENTIFYING_PROPERTY, "LoggingManagement"));
        }
    }
}

/*
 * Tests the business-calendar service's date arithmetic against the server-side persistence layer.
 * Most tests get the calendar service and a bio service, open a unit of work, and build a fresh
 * calendar with the protected helpers in a fixed order: the calendar instance, then one or more
 * shifts, then one shift link per weekday, then any holidays and the links that tie them to the
 * instance. Each helper saves the unit of work before it returns. The test then calls addDate to
 * move a base instant forward or back by business minutes, hours or days, or
 * getElapsedBusinessTime to measure business time between two instants, and compares the result
 * with a value worked out by hand. Each such test releases the calendar service, and the bio
 * service if it was obtained, in a finally block; a caught exception or a cleanup error prints a
 * stack trace and fails the test.
 */
package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.CalendarServiceBean;
import com.quaretec.shr.calendar.error.EpiCalendarServiceException;
import com.quaretec.shr.calendar.util.CalendarUtil;
import com.quaretec.shr.calendar.util.ICalendarConstants;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Every test builds its own calendar records from scratch, each instance with a new GUID, so tests
 * share no data and can run in any order; the only shared state is the constant time zone table
 * and the application name.
 */
public class BusinessCalendarServerTests extends ServerSideEpnyTestCase
{

	/**
	 * Read once, when the class loads, from the application.name system property; it is null when
	 * the property is not set. It is the only application identifier that getBioService passes on.
	 */
	private static final String APPNAME = System.getProperty("application.name");

	private static ILoggerCategory _log =
		LoggerFactory.getInstance(BusinessCalendarServerTests.class);

    /**
     * Passes the test name to the base class unchanged; no per-test state is set up here.
     */
    public BusinessCalendarServerTests(String name)
    {
    	super(name);
    }

    /**
     * Adds nothing to the base-class setup. Calendar data is not a shared fixture: each test
     * method creates its own records inside its own unit of work.
     */
    public void setUp() throws Exception
    {
    	super.setUp();
    }

    /**
     * Only delegates. Releasing the calendar and bio services is done in each test's own finally
     * block, not here, so a test that fails during setup still runs its own cleanup.
     */
    public void tearDown() throws Exception
    {
    	super.tearDown();
    }

    /**
     * Turns a time zone name into the lookup id that a calendar instance stores, by scanning
     * _timeZoneLookup row by row, comparing the name with column 0 and returning column 1. tzName
     * must be non-null, because equals is called on it. A name with no row, such as
     * "Europe/Paris", falls through to null, and createCalInstanceBio stores that null as
     * timezone_lkp. With the single row present, only "America/Los_Angeles" resolves.
     */
    protected String getTimeZoneLookup(String tzName) {	
    	// The first row that matches wins, so a later row with the same name would never be
    	// returned.
    	for(int i=0; i<_timeZoneLookup.length; i++) {
    		if(tzName.equals(_timeZoneLookup[i][0]))
    			return _timeZoneLookup[i][1];
    	}
    	// Reached only when no row matches. The caller gets null rather than an exception.
    	return null;
    }
    // time zone name -> time zone lookup id
    public static final String[][] _timeZoneLookup = {
    	{"America/Los_Angeles","90DF2FFE0A03FFFF003EE849067C2F12"}
	};

    /**
     * Fetches the calendar service from the service manager's local registry under the literal
     * name "CalendarService" and casts it to the interface. Each test calls this once and must
     * call cleanup on the result when it is done.
     */
    protected CalendarService getCalendarService() throws EpiException
    {
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		CalendarService calService =
			(CalendarService) mgr.getLocalService("CalendarService");
		return calService;
    }

    /**
     * Returns a bio service for APPNAME in optimistic transaction mode. Tests obtain their
     * UnitOfWork from it, and because it holds resources, each test's finally block calls cleanup
     * on it when it is non-null.
     */
    protected BioService getBioService() throws EpiException
    {
		return BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
    }


    /**
     * A thin wrapper, so that every record in the class is created the same way, from a bio type
     * name such as e_cal_instance, e_cal_shift or e_cal_holiday. An EpiDataException from the unit
     * of work propagates to the test, where the catch block fails it.
     */
    protected Bio createBio(UnitOfWork uow, String bioTypeName)
    	throws EpiDataException
    {
		return uow.createBio(bioTypeName);
    }
    /**
     * Creates and saves the calendar instance record that every other record in a test refers to.
     * It gets a fresh GUID as e_cal_instance_id, so repeated runs, and tests that reuse the same
     * cal_instance_name, still produce distinct instances. The zone name goes through
     * getTimeZoneLookup, and the record is typed as a business calendar with
     * ICalendarConstants.BUS_CAL_LKP_TYPE. Saving before returning means the instance is persisted
     * before any shift link or holiday link that points to it is created.
     */
    protected Bio createCalInstanceBio(UnitOfWork uow, CalendarService calService,
                                        String name, String timezone)
    	throws EpiException
    {
        Bio calInstanceBio = createBio(uow, "e_cal_instance");
        // The id is generated here, on the client side, and set on the bio at once. That is why
        // createCalInstanceShiftBio can read it back with get straight after this call returns.
        String calID = new GUID().toString();
        calInstanceBio.set("e_cal_instance_id", calID);
        calInstanceBio.set("cal_instance_name", name);
        // Stores the lookup id, not the zone name. For a name that is not in the table, the value
        // stored is null.
        calInstanceBio.set("timezone_lkp", getTimeZoneLookup(timezone));
        calInstanceBio.set("calendar_type_lkp", ICalendarConstants.BUS_CAL_LKP_TYPE);
        // Each helper saves its own record, so during setup a test's unit of work is saved several
        // times, once per record, rather than once at the end.
        uow.save();
        return calInstanceBio;
    }

    /**
     * Links a shift to a calendar instance for one day of the week, over a validity window. The
     * window starts at validStartMonth/validStartDay and always ends at month 11, day 31. The
     * tests pass 0 or Calendar.JANUARY with day 1, which the file's own comments describe as
     * January 1 to December 31. A Monday-to-Friday calendar therefore has five link records that
     * share one shift record; a calendar with two shifts on the same days needs two calls for each
     * day.
     */
    protected Bio createCalInstanceShiftBio(UnitOfWork uow,
                                            CalendarService calService,
                                            Bio calInstanceBio, Bio shiftBio,
                                            int validStartMonth, int validStartDay,
                                            int dow)
    	throws EpiException
    {
        // The link refers to the instance by its id value, read back from the bio. The shift, set
        // further down, is referenced by the bio itself.
        Object calID = calInstanceBio.get("e_cal_instance_id");
        Bio calShiftInstance = createBio(uow, "e_cal_instance_shift");
        calShiftInstance.set("e_cal_instance_id", calID);
        calShiftInstance.set("valid_start_month", new Integer(validStartMonth));
        calShiftInstance.set("valid_start_day", new Integer(validStartDay));
        calShiftInstance.set("valid_end_month", new Integer(11));
        calShiftInstance.set("valid_end_day", new Integer(31));
        // dow uses java.util.Calendar day numbers, SUNDAY = 1 through SATURDAY = 7, so the
        // Monday-to-Friday loops in the tests pass 2 to 6.
        calShiftInstance.set("day_of_week", new Integer(dow));
        calShiftInstance.set("e_cal_shift", shiftBio);
        // Saved at once, so the link exists before the next link is created for another weekday or
        // another shift.
        uow.save();
        return calShiftInstance;
    }

    /**
     * Creates and saves a shift record that holds only a time-of-day span. Start and end are
     * placed on January 1, 1970 in GMT, so only the hour and minute arguments carry meaning. For
     * example, 9, 0, 17, 0 gives a 09:00–17:00 shift of 8 × 60 = 480 minutes, and 14, 0, 22, 0
     * gives 480 minutes from 14:00. Callers pass an end later than the start on the same day;
     * every shift in the tests does.
     */
    protected Bio createCalShiftBio(UnitOfWork uow, CalendarService calService,
                                    String name, int startHour, int startMinute,
                                    int endHour, int endMinute)
    	throws EpiException
    {
        // A GMT calendar is used so the fields set below are read in GMT and do not depend on the
        // JVM's default zone.
        Calendar startTime = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        startTime.set(1970, 0, 1, startHour, startMinute);
        Calendar endTime = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        endTime.set(1970, 0, 1, endHour, endMinute);
        // The shift record is created only after both times are built, and it gets its own GUID,
        // so one shift can be linked to many days and to many instances.
        Bio calShiftBio = createBio(uow, "e_cal_shift");
        calShiftBio.set("e_cal_shift_id", new GUID().toString());
        calShiftBio.set("shift_name", name);
        calShiftBio.set("start_time", startTime);
        calShiftBio.set("end_time", endTime);
        uow.save();
        return calShiftBio;
    }

    /**
     * Creates and saves a holiday record covering dateStart to dateEnd as full timestamps, unlike
     * shifts, which store only times of day. A holiday has no effect until createCalSeriesInstBio
     * links it to a calendar instance. The tests use holidays that match a whole shift
     * (9:00–17:00), partial ones such as 12:00–16:59 on one day, and a span from 00:00 on a
     * Saturday to 23:59 on the following Friday.
     */
    protected Bio createHolidayBio(UnitOfWork uow, CalendarService calService,
                            String name, Calendar dateStart, Calendar dateEnd)
    	throws EpiException
    {
        Bio holidayBio = createBio(uow, "e_cal_holiday");
        // The holiday's key is stored in e_cal_series_id; the link record built by
        // createCalSeriesInstBio refers to the holiday through its e_cal_series field.
        holidayBio.set("e_cal_series_id", new GUID().toString());
        holidayBio.set("holiday_name", name);
        holidayBio.set("date_start", dateStart);
        holidayBio.set("date_end", dateEnd);
        uow.save();
        return holidayBio;
    }
    /**
     * Attaches an existing holiday to a calendar instance through an e_cal_series_inst link record
     * with its own GUID. Both the instance and the holiday are passed as bios, not as ids. One
     * link is needed for each holiday, so a test that defines two holidays calls this twice.
     */
    protected Bio createCalSeriesInstBio(UnitOfWork uow,
                                         CalendarService calService,
                                         Bio calInstanceBio, Bio holidayBio)
    	throws EpiException
    {
        Bio calSeriesInstBio = createBio(uow, "e_cal_series_inst");
        calSeriesInstBio.set("e_cal_series_inst_id", new GUID().toString());
        // The instance and the holiday must both have been created first, since the link stores
        // references to both bios.
        calSeriesInstBio.set("e_cal_instance", calInstanceBio);
        calSeriesInstBio.set("e_cal_series", holidayBio);
        uow.save();
        return calSeriesInstBio;
    }

  // test: reload the cache
    public void test_reloadCalendarCache(){
		// Asks the calendar service to rebuild its cache with a null argument, then logs the cache
		// contents through test_printCalendarCache. It asserts nothing about the contents: it
		// fails only if the lookup, the reload or the cleanup throws.
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			// The reload runs before the print, so the log shows the cache as the reload left it.
			calService.updateCache(null);
			// Calls the other test method directly, as an ordinary method, not through the test
			// runner.
			test_printCalendarCache();
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
	        try {
	        	calService.cleanup();
	        } catch (Exception e) {
	        	e.printStackTrace();
				fail();
	        }
		}
    }
    /**
     * Writes the static cache of CalendarServiceBean to its log. It needs no service lookup and no
     * cleanup, because logCache is called on the class itself. It runs as a test of its own and
     * also as the last step of test_reloadCalendarCache.
     */
    public void test_printCalendarCache(){
    	CalendarServiceBean.logCache();
    }

  // type: add with shift
    public void test_1a()
    {
    	// The basic case for minute arithmetic, kept within a single shift. Most of the tests that
    	// follow build this same Monday-to-Friday 9:00–17:00 calendar, which gives 480 business
    	// minutes per weekday and none on Saturday or Sunday.
    	String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
    	CalendarService calService = null;
		try {
        	calService = getCalendarService();
    		bs = getBioService();
			// create a calendar for this type of add
			uow = bs.getUnitOfWork();
	        // The instance gets the Los Angeles lookup id through createCalInstanceBio; the name
	        // only labels the record.
	        Bio calInstanceBio = createCalInstanceBio(uow, calService,
	                                        "test1a_calendar", timezone);
	        // One shift record, 09:00–17:00, is shared by all five weekday links created in the
	        // loop below.
	        Bio shiftBio = createCalShiftBio(uow, calService,
	                                        "test_MF_9-5_shift", 9, 0, 17, 0);
	        // Calendar.MONDAY through Calendar.FRIDAY is 2 through 6, so five links are made.
	        // Saturday and Sunday get none, so they add no business time.
	        for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
	            // The arguments 0, 1 start each link on January 1, and the helper ends it on
	            // December 31, so every date this test uses lies inside the window.
	            createCalInstanceShiftBio(uow, calService, calInstanceBio,
									        shiftBio, 0, 1, dow);

			}
			// test 1pm + 180 minutes == same day @ 4pm
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 16, 0);
            // The fourth and fifth arguments, 2 and 2, are the pair that later tests label "endof"
            // and business minutes. Trace: Monday Feb 10, 2003 at 13:00 has 240 minutes left
            // before 17:00, so 180 minutes fit inside the same shift and end at 16:00.
            Calendar actualResult = calService.addDate(calInstanceBio, base,
                                        timezone,  2,
                          2, 180);
            // CalendarUtil.areCalendarsSimilar decides the match here. The table-driven tests near
            // the end compare with Calendar.equals instead.
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
		} catch (EpiException ee) {
			// Only EpiException is caught in this test; a runtime exception from the service
			// leaves the method instead of reaching fail(). The stack trace is printed first,
			// because fail() is called here without a message.
			ee.printStackTrace();
			fail();
		} finally {
	        try {
	        	// The bio service is cleaned up only if getBioService was reached. An exception
	        	// from either cleanup call also prints and fails the test.
	        	calService.cleanup();
	        	if(bs!=null)
	        		bs.cleanup();
	        } catch (Exception e) {
	        	e.printStackTrace();
				fail();
	        }
		}
    }

    // type: add with shifts, spanning 2 days
    public void test_1b()
    {
    	// Minutes that spill past a shift end: whatever does not fit on the base day is carried to
    	// the next business day's shift start.
    	String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
    	CalendarService calService = null;
		try {
        	calService = getCalendarService();
    		bs = getBioService();
			// create a calendar for this type of add
			uow = bs.getUnitOfWork();
	        Bio calInstanceBio = createCalInstanceBio(uow, calService,
	                                        "test1b_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService,
	                                        "test_MF_9-5_shift", 9, 0, 17, 0);
	        for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio,
									        shiftBio, 0, 1, dow);

			}
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 10, 0);
            // Trace: 13:00 to 17:00 uses 240 of the 300 minutes; nothing counts overnight; the
            // remaining 60 start at Tuesday 9:00 and end at 10:00.
            Calendar actualResult = calService.addDate(calInstanceBio, base,
                                        timezone, 2,
                          2, 300);
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
	        try {
	        	calService.cleanup();
	        	if(bs!=null)
	        		bs.cleanup();
	        } catch (Exception e) {
	        	e.printStackTrace();
				fail();
	        }
		}
    }

   // type: add with shift, spanning 2 days
    public void test_1c()
    {
    	// Here the base lies after the day's shift has ended, so none of the minutes can be used
    	// on the base day.
    	String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
    	CalendarService calService = null;
		try {
        	calService = getCalendarService();
    		bs = getBioService();
			// create a calendar for this type of add
			uow = bs.getUnitOfWork();
	        Bio calInstanceBio = createCalInstanceBio(uow, calService,
	                                        "test1c_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService,
	                                        "test_MF_9-5_shift", 9, 0, 17, 0);
	        for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio,
									        shiftBio, 0, 1, dow);
			}
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 30);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 12, 0);
            // Trace: Monday 17:30 is outside 9:00–17:00, so counting starts at Tuesday 9:00, and
            // 180 minutes later is 12:00.
            Calendar actualResult = calService.addDate(calInstanceBio, base,
                                        timezone, 2,
                          2, 180);
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
	        try {
	        	calService.cleanup();
	        	if(bs!=null)
	        		bs.cleanup();
	        } catch (Exception e) {
	        	e.printStackTrace();
				fail();
	        }
		}
    }

    // type: add with shifts, spanning a weekend
    public void test_1d()
    {
    	// The same as test_1c, but from a Friday evening, so the weekend, which has no shift
    	// links, must be skipped as well.
    	String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
    	CalendarService calService = null;
		try {
        	calService = getCalendarService();
    		bs = getBioService();
			// create a calendar for this type of add
			uow = bs.getUnitOfWork();
	        Bio calInstanceBio = createCalInstanceBio(uow, calService,
	                                        "test1d_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService,
	                                        "test_MF_9-5_shift", 9, 0, 17, 0);
	        for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio,
									        shiftBio, 0, 1, dow);
			}
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 14, 17, 30);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 17, 12, 0);
            // Trace: Friday Feb 14 at 17:30 has no time left, and Saturday and Sunday have no
            // links. Counting starts on Monday Feb 17 at 9:00, and 180 minutes later is 12:00.
            Calendar actualResult = calService.addDate(calInstanceBio, base,
                                        timezone, 2,
                          2, 180);
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
	        try {
	        	calService.cleanup();
	        	if(bs!=null)
	        		bs.cleanup();
	        } catch (Exception e) {
	        	e.printStackTrace();
				fail();
	        }
		}
    }


    // type: add just minutes
    public void test_1e()
    {
    	// Checks that using up exactly one whole shift stops at the shift end instead of moving on
    	// to the next morning.
    	String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
    	CalendarService calService = null;
		try {
        	calService = getCalendarService();
    		bs = getBioService();
			// create a calendar for this type of add
			uow = bs.getUnitOfWork();
	        Bio calInstanceBio = createCalInstanceBio(uow, calService,
	                                        "test1e_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService,
	                                        "test_MF_9-5_shift", 9, 0, 17, 0);
	        for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio,
									        shiftBio, 0, 1, dow);
			}
			// base + 8 hrs of minutes
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0);
            // 8*60 = 480 minutes, exactly the span from 9:00 to 17:00. The expected answer is
            // Monday 17:00, not Tuesday 9:00, even though the two are the same point in business
            // time.
            Calendar actualResult = calService.addDate(calInstanceBio, base,
                                        timezone, 2,
                          2, 8*60);
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
	        try {
	        	calService.cleanup();
	        	if(bs!=null)
	        		bs.cleanup();
	        } catch (Exception e) {
	        	e.printStackTrace();
				fail();
	        }
		}

    }

    // type: add business hours, spanning two business days
    public void test_1f()
    {
    	// One shift plus two minutes, the smallest amount that overflows into the next day.
    	String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
    	CalendarService calService = null;
		try {
        	calService = getCalendarService();
    		bs = getBioService();
			// create a calendar for this type of add
            uow = bs.getUnitOfWork();
	        Bio calInstanceBio = createCalInstanceBio(uow, calService,
	                                        "test1f_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService,
	                                        "test_MF_9-5_shift", 9, 0, 17, 0);
	        for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio,
									        shiftBio, 0, 1, dow);
			}
			// base + one full shift + 2 minutes == next day 2 minutes into the shift
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 2);
            // 482 = 480 + 2. The 480 minutes use all of Monday's shift, and the last 2 start
            // Tuesday's shift at 9:00, giving 9:02. Set beside test_1e, this shows where the
            // result moves from the end of one day to the next morning.
            Calendar actualResult = calService.addDate(calInstanceBio, base,
                                        timezone, 2,
                          2, 482);
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
	        try {
	        	calService.cleanup();
	        	if(bs!=null)
	        		bs.cleanup();
	        } catch (Exception e) {
	        	e.printStackTrace();
				fail();
	        }
		}
    }

    // type: add minutes starting exactly at the end of a shift
    public void test_1g()
    {
    	// The base sits exactly on the shift end, so no minutes are left that day; the expected
    	// result equals test_1c's, where the base is half an hour later.
    	String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
    	CalendarService calService = null;
		try {
        	calService = getCalendarService();
    		bs = getBioService();
			// create a calendar for this type of add
			uow = bs.getUnitOfWork();
	        Bio calInstanceBio = createCalInstanceBio(uow, calService,
	                                        "test1g_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService,
	                                        "test_MF_9-5_shift", 9, 0, 17, 0);
	        for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
	                createCalInstanceShiftBio(uow, calService, calInstanceBio,
										        shiftBio, 0, 1, dow);
			}
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 12, 0);
            // Trace: 17:00 leaves nothing on Monday, so 180 minutes counted from Tuesday 9:00 end
            // at 12:00.
            Calendar actualResult = calService.addDate(calInstanceBio, base,
                                        timezone, 2,
                          2, 180); // business minutes
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
	        try {
	        	calService.cleanup();
	        	if(bs!=null)
	        		bs.cleanup();
	        } catch (Exception e) {
	        	e.printStackTrace();
				fail();
	        }
		}
	}

	/**
	 * Links the shift on every day of the week, so weekends count as business time, and the
	 * addition crosses from Saturday into Sunday.
	 */
	public void test_1h() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test1h_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// SUNDAY through SATURDAY is 1 through 7, so seven links are made. Calendar.JANUARY
			// passed below is the same value as the 0 used elsewhere.
			for (int dow = Calendar.SUNDAY; dow <= Calendar.SATURDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			// Oct 30, 2004 is a Saturday. Oct 31 is the Sunday on which daylight saving time ended
			// in America/Los_Angeles, so the result falls on a day with a clock change.
			Calendar base =  new GregorianCalendar(2004, Calendar.OCTOBER, 30, 16, 00);
			Calendar desiredResult =  new GregorianCalendar(2004, Calendar.OCTOBER, 31, 11, 00);
			// Trace: Saturday 16:00 to 17:00 uses 60 of the 180 minutes, and the remaining 120
			// start at 9:00 on Sunday and end at 11:00.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, 180);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * Adds holidays: Thursday Dec 25 and Friday Dec 26, 2003 each cover the whole 9:00–17:00
	 * shift. Together with the weekend, this leaves no business time between Wednesday 17:00 and
	 * Monday 9:00.
	 */
	public void test_2a() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test2a_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			// The holiday bounds match the shift exactly, so the holidays remove whole days, not
			// parts of days.
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 00);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 00);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 00);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 00);
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			// Each holiday needs its own link to this instance; a holiday record on its own does
			// not affect any calendar.
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			Calendar base =  new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 00);
			Calendar desiredResult =  new GregorianCalendar(2003, Calendar.DECEMBER, 29, 11, 00);
			// Trace: Wednesday Dec 24 from 16:00 to 17:00 uses 60 of the 180 minutes. Thursday and
			// Friday are holidays and the weekend has no links, so the other 120 start at 9:00 on
			// Monday Dec 29 and end at 11:00.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, 180);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * The same calendar as test_2a, with the base after Wednesday's shift, so all 180 minutes fall
	 * on Monday.
	 */
	public void test_2b() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test2b_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 00);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 00);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 00);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 00);
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			Calendar base =  new GregorianCalendar(2003, Calendar.DECEMBER, 24, 17, 30);
			Calendar desiredResult =  new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 00);
			// Trace: nothing is left on Wednesday after 17:30, and Dec 25–28 give nothing, so 180
			// minutes from Monday Dec 29 at 9:00 end at 12:00.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, 180);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * Here the base falls inside a holiday, at 13:00 on Thursday Dec 25, rather than before or
	 * after the holidays.
	 */
	public void test_2c() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test2c_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 00);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 00);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 00);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 00);
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			Calendar base =  new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 00);
			Calendar desiredResult =  new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 00);
			// Trace: the base instant lies in holiday time, so no minutes count until Monday Dec
			// 29 at 9:00; 180 minutes later is 12:00, the same answer as in test_2b.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, 180);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	// From Mon 2/10 1PM
	// Expect Tue 2/11 9AM
	public void test_3a() {
		// Switches to whole business days. The fifth argument 8 is the value that later comments
		// call 8hr business days, and the fourth argument 1 is the value whose failure messages
		// say "start of".
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test3a_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 00);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 00);
			// The base's 13:00 is not carried over: one day with the start-of setting lands on the
			// next day's shift start, 9:00.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	// From Mon 2/10 1PM
	// Expect Tue 2/11 5PM
	public void test_3b() {
		// The same base and the same one day as test_3a, with the fourth argument 2, labelled
		// "endof" elsewhere. Only the position within the target day changes.
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test3b_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 00);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 17, 00);
			// The result is Tuesday's shift end, 17:00, where test_3a got Tuesday's shift start,
			// 9:00.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	// From Mon 2/10 5:30PM
	// Expect Thu 2/13 9AM
	public void test_3c() {
		// The base lies after Monday's shift, and the test moves three days with the start-of
		// setting.
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test3c_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 13, 9, 00);
			// The expected Thursday 9:00 is three business days after Monday, counting Tuesday,
			// Wednesday and Thursday.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 3);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	// From Sat 2/15 5:30PM
	// Expect Tue 2/18 5PM
	public void test_3d() {
		// The base is a Saturday evening, a day with no shift link, and the test moves one day
		// with the end-of setting.
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test3d_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
			}
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 15, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 18, 17, 0);
			// The expected Tuesday Feb 18 at 17:00 matches test_3b, where one day from a Monday
			// base lands on Tuesday. Here Monday Feb 17 is not the day reached.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null) bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}
	

	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, context = (2/10/2003, 5:00 pm),
	 * expected result = (2/11/2003, 5:00 pm), no holidays
	 */
	public void test_3e() {
		// Differs from test_3b only in the base time, which sits exactly on the shift end. The
		// expected answer is the same, Tuesday 17:00.
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test3e_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			// no holidays
			
			Calendar base = new GregorianCalendar(2003, 1, 10, 17, 0);
			// Months here are plain numbers: 1 is February, the same value as the
			// Calendar.FEBRUARY used in earlier tests.
			Calendar desiredResult = new GregorianCalendar(2003, 1, 11, 17, 0);
			// One business day with the end-of setting. The 8 in the fifth place picks the day
			// unit, not a number of hours.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
				fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
			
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

	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, context = (12/24/2003, 4:00 pm),
	 * expected result = (12/29/2003, 9:00 am)
	 * 2 holidays = (12/25/2003, 9:00 am - 5:00 pm), (12/26/2003, 9:00 am - 5:00 pm)
	 */
	public void test_4a() {
		// Day arithmetic across the two December 2003 holidays, with the base in the last hour of
		// Wednesday's shift.
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test4a_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			// create holiday 
			Calendar christmasDateStart = new GregorianCalendar(2003, 11, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, 11, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 11, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 11, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			// These two links are what make Dec 25 and Dec 26 count as holidays for this instance.
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			
			Calendar base = new GregorianCalendar(2003, 11, 24, 16, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 11, 29, 9, 0);
			// The expected Monday Dec 29 at 9:00 is the first business-day start after Wednesday:
			// Dec 25–26 are holidays and Dec 27–28 have no shift links.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
				fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
			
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

	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, context = (12/24/2003, 5:30 pm),
	 * expected result = (12/29/2003, 9:00 am)
	 * 2 holidays = (12/25/2003, 9:00 am - 5:00 pm), (12/26/2003, 9:00 am - 5:00 pm)
	 */
	public void test_4b() {
		// The same holidays as test_4a, with the base after Wednesday's shift. The expected answer
		// is unchanged.
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test4b_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			// create holiday 
			Calendar christmasDateStart = new GregorianCalendar(2003, 11, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, 11, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 11, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 11, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			
			Calendar base = new GregorianCalendar(2003, 11, 24, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, 11, 29, 9, 0);
			// One day with the start-of setting from Wednesday at 17:30 still lands on Monday Dec
			// 29 at 9:00.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
				fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
			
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

	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, context = (12/25/2003, 1:00 pm),
	 * expected result = (12/29/2003, 9:00 am)
	 * 2 holidays = (12/25/2003, 9:00 am - 5:00 pm), (12/26/2003, 9:00 am - 5:00 pm)
	 */
	public void test_4c() {
		// The base lies inside the Thursday holiday, and the result is expected to match test_4a
		// and test_4b.
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = new CalendarServiceBean();
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test4c_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			// create holiday 
			Calendar christmasDateStart = new GregorianCalendar(2003, 11, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, 11, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 11, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 11, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			
			Calendar base = new GregorianCalendar(2003, 11, 25, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 11, 29, 9, 0);
			// Expects Monday Dec 29 at 9:00, the first business-day start after the holidays, even
			// though the base itself is not in business time.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
				fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
			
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


	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, start context = (2/10/2003, 1:00 pm), end context = (2/10/2003, 4:00 pm), 
	 * expected elapsed minutes between the start and end context = 180 minutes
	 */
	public void test_5a() {
		// The first elapsed-time test. getElapsedBusinessTime with 2 as its last argument returns
		// the business minutes between two instants on this calendar, and desiredResult here is
		// the end instant, not a computed result.
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5a_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			Calendar base = new GregorianCalendar(2003, 1, 10, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 16, 0);
			// Both ends lie inside Monday's shift, so 13:00 to 16:00 is 180 business minutes, the
			// reverse of test_1a.
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
			long desiredElapsedMinutes = 180;
			if (actualElapsedMinutes!=desiredElapsedMinutes)
				fail("Base="+base.getTime()+" Expected="+desiredElapsedMinutes+" Actual="+actualElapsedMinutes);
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


	/* calendar = Mon-Fri 9:00 am - 5:00 pm, start context = (2/10/2003, 1:00 pm), end context = (2/11/2003, 10:00 am), 
	 * expected elapsed minutes between the start and end context = 300 minutes
	 */
	public void test_5b() {
		// The reverse of test_1b: elapsed minutes across one shift boundary.
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5b_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			Calendar base = new GregorianCalendar(2003, 1, 10, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 11, 10, 0);
			// 240 minutes up to Monday 17:00, none overnight, and 60 from Tuesday 9:00 to 10:00,
			// making 300.
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
			long desiredElapsedMinutes = 300;
			if (actualElapsedMinutes!=desiredElapsedMinutes)
				fail("Base="+base.getTime()+" Expected="+desiredElapsedMinutes+" Actual="+actualElapsedMinutes);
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

	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, start context = (2/10/2003, 5:30 pm), end context = (2/11/2003, 12:00 pm), 
	 * expected elapsed minutes between the start and end context = 180 minutes
	 */
	public void test_5c() {
		// The reverse of test_1c: the start instant lies after the shift.
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5c_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			Calendar base = new GregorianCalendar(2003, 1, 10, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 11, 12, 0);
			// Monday 17:30 onward adds nothing until Tuesday 9:00, and 9:00 to 12:00 gives 180.
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
			long desiredElapsedMinutes = 180;
			if (actualElapsedMinutes!=desiredElapsedMinutes)
				fail("Base="+base.getTime()+" Expected="+desiredElapsedMinutes+" Actual="+actualElapsedMinutes);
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

	
	/* calendar = Mon-Fri 9:00 am - 5:00 pm, start context = (2/14/2003, 5:30 pm), end context = (2/17/2003, 12:00 pm), 
	 * expected elapsed minutes between the start and end context = 180 minutes
	 */
	public void test_5d() {
		// The reverse of test_1d: the span includes a weekend with no shift links.
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5d_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int ii=Calendar.MONDAY; ii<=Calendar.FRIDAY; ii++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, ii);
			}
			
			Calendar base = new GregorianCalendar(2003, 1, 14, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 17, 12, 0);
			// Friday evening and the weekend add nothing, and Monday 9:00 to 12:00 gives 180.
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
			long desiredElapsedMinutes = 180;
			if (actualElapsedMinutes!=desiredElapsedMinutes)
				fail("Base="+base.getTime()+" Expected="+desiredElapsedMinutes+" Actual="+actualElapsedMinutes);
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
     * The reverse of test_1e: a span equal to exactly one shift.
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
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);
            }

            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0);	// 8 hours * 60
            long desiredElapsedMinutes = 8 * 60;
            // Monday 9:00 to 17:00 is the whole shift, 8 * 60 = 480 minutes.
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
     * The reverse of test_1f: one whole shift plus two minutes of the next.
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
            // 480 for Monday's shift plus 2 for Tuesday 9:00 to 9:02 gives 8 * 60 + 2 = 482.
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
     * The reverse of test_1g: the start sits exactly on the shift end.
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
            // Monday 17:00 adds nothing, and Tuesday 9:00 to 12:00 adds 3 * 60 = 180.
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
     * Elapsed minutes across the December 2003 holidays, the reverse of test_2a.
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
            
            // The holidays cover 9:00–17:00 on Thursday and Friday, exactly the shift, so they
            // remove those two days completely.
            Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
            Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
            Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
            Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
            
            Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
            Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
            
            Bio calSeriesInstBio = createCalSeriesInstBio (uow, calService, calInstanceBio, christmasHolidayBio);
            calSeriesInstBio = createCalSeriesInstBio (uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
            
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 0);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 11, 0);
            long desiredElapsedMinutes = 3 * 60;
            // Wednesday 16:00 to 17:00 gives 60, Thursday through Sunday give nothing, and Monday
            // 9:00 to 11:00 gives 120, making 3 * 60 in all.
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
     * The reverse of test_2b: the start is after Wednesday's shift, across the same holidays.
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
            
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 17, 30);
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 0);
            long desiredElapsedMinutes = 3 * 60;
            // Only Monday Dec 29 from 9:00 to 12:00 counts, which is 180 minutes.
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
     * The reverse of test_2c: the start instant is inside the Thursday holiday.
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
            // Holiday time from Thursday at 13:00 counts for nothing, so all 180 minutes come from
            // Monday 9:00 to 12:00.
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
     * Elapsed time in whole business days: the last argument is 8, and the return value is
     * compared as a count of days.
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
            // Monday 13:00 to Tuesday 9:00 holds only 240 business minutes, half a shift, yet the
            // expected count is 1. So the count is not business minutes divided by 480 and rounded
            // down.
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
     * The same start as test_7a, with the end moved to the close of Tuesday's shift.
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
            // Monday 13:00 to Tuesday 17:00 is 240 + 480 = 720 business minutes, and the expected
            // count is still 1, as in test_7a.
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
     * The start is after Monday's shift and the end is at the start of Friday's.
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
            // Expects 3 for Monday 17:30 to Friday 9:00, a span that holds the whole Tuesday,
            // Wednesday and Thursday shifts.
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
	//Base time outside of the shift, on a weekend
	public void test_7d()
	{
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		// The start is on a Saturday, which has no shift link, and the end is at Tuesday's shift
		// close.
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test7d_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// GregorianCalendar.MONDAY and FRIDAY are the constants inherited from Calendar, so
			// this loop makes the same five links as the other tests.
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}
			
			//Sat. Feb. 15, 17:30 to Tue. Feb. 18, 17:00 in 8hr. business days
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 15, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 18, 17, 0);
			// Expects 1 for Saturday 17:30 to Tuesday 17:00, the same count of days that test_3d's
			// addDate moves through from that Saturday.
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 8);
			long desiredElapsedDays = 1;
			if(actualElapsedDays != desiredElapsedDays)
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}

	//Base time at the end of the shift
	public void test_7e()
	{
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		// The start is exactly at the end of Monday's shift.
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test7e_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}
			
			//Mon. Feb. 10, 17:00 to Wed. Feb. 12, 17:00 in 8hr. business days
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 10, 17, 0);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 12, 17, 0);
			// The span ends at Wednesday's shift close, and the expected count is 1.
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 8);
			long desiredElapsedDays = 1;
			if(actualElapsedDays != desiredElapsedDays)
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}

	//Elapsed business time across the Christmas holidays
	public void test_8a()
	{
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		// Elapsed business days across the December 2003 holidays.
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			Bio calSeriesInstBio = null;
			Bio christmasHolidayBio = null;
			Bio dayAfterChristmasHolidayBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test8a_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}

			Calendar christmasDateStart = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 26, 17, 0);
			christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);  
			dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);  
			// One link for each holiday; without them the instance would see Dec 25 and Dec 26 as
			// ordinary weekdays.
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			
			//Wed. Dec. 24, 16:00 to Mon. Dec. 29, 9:00 in 8hr. business days
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 24, 16, 0);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 29, 9, 0);
			// Expects 1 from Wednesday 16:00 to Monday Dec 29 at 9:00. Thursday, Friday and the
			// weekend add no business time to the span.
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 8);
			long desiredElapsedDays = 1;
			if(actualElapsedDays != desiredElapsedDays)
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	//Elapsed business time across the Christmas holidays
	public void test_8b()
	{
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		// Like test_8a, but starting after Wednesday's shift and ending at the start of Tuesday
		// Dec 30's shift.
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			Bio calSeriesInstBio = null;
			Bio christmasHolidayBio = null;
			Bio dayAfterChristmasHolidayBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test8b_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}

			Calendar christmasDateStart = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 26, 17, 0);
			christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);  
			dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);  
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			
			//Wed. Dec. 24, 17:30 to Tue. Dec. 30, 9:00 in 8hr. business days
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 24, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 30, 9, 0);
			// Expects 1: the only whole shift inside the span is Monday Dec 29's.
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 8);
			long desiredElapsedDays = 1;
			if(actualElapsedDays != desiredElapsedDays)
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	//Elapsed business time across the Christmas holidays, starting on a holiday
	public void test_8c()
	{
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		// The start is inside the Thursday holiday and the end is Tuesday Dec 30 at 9:00.
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			Bio calSeriesInstBio = null;
			Bio christmasHolidayBio = null;
			Bio dayAfterChristmasHolidayBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test8c_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}

			Calendar christmasDateStart = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 26, 17, 0);
			christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);  
			dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);  
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			
			//Thu. Dec. 25, 13:00 to Tue. Dec. 30, 9:00 in 8hr. business days
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 30, 9, 0);
			// Expects 1, as in test_8b; the holiday time after the base adds nothing.
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 8);
			long desiredElapsedDays = 1;
			if(actualElapsedDays != desiredElapsedDays)
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}

	
	/** Test basic subtraction of business days */
	public void test_9a()
	{	
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		// A negative amount moves addDate backwards; here with the start-of setting and minutes.
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test9a_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}
			
			//Mon. Feb. 10, 13:00 - 3hrs. = Mon. Feb. 10, 10:00
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 10, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 10, 10, 0);
			// Trace: from Monday 13:00 there are 240 minutes back to 9:00, so -180 stops at 10:00
			// on the same day.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -180);
			if(!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/** Test basic subtraction of business days */
	public void test_9b()
	{	
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		// A backward move that spills over a weekend.
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test9b_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}
			
			//Mon. Feb. 10, 13:00 - 5hrs. = Fri. Feb. 7, 16:00
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 10, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 7, 16, 0);
			// Trace: 240 of the 300 minutes reach Monday 9:00. The weekend has no links, so the
			// other 60 count back from Friday Feb 7 at 17:00 to 16:00.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -300);
			if(!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}

	/** Test basic subtraction of business days on edge of business work period*/
	public void test_9c()
	{	
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		// The base is after the shift, and the test moves backwards.
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test9c_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}
			
			//Mon. Feb. 10, 17:30 - 3hrs. = Mon. Feb. 10, 14:00
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 10, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 10, 14, 0);
			// Trace: Monday 17:30 is past the shift, so counting back starts at 17:00; 180 minutes
			// earlier is 14:00.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -180);
			if(!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/** Test basic subtraction of business days */
	public void test_9d()
	{	
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		// The base is a Saturday evening, and the test moves backwards into Friday.
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test9d_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}
			
			//Sat. Feb. 15, 17:30 - 3hrs. = Fri. Feb. 14, 14:00
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 15, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 14, 14, 0);
			// Trace: Saturday has no link, so counting back starts at Friday Feb 14 at 17:00, and
			// minus 180 is 14:00.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -180);
			if(!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * Moves backwards by exactly one shift from a shift start. The literal 2 to 6 in the loop
	 * below are Calendar.MONDAY to Calendar.FRIDAY.
	 */
	public void test_9e() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test9e_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
				// instance Shift for each day of week
				for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);					

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0);		
				// Trace: at Tuesday 9:00 nothing on Tuesday lies behind the base, so all 480
				// minutes come off Monday, from 17:00 back to 9:00.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -480);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}


	/**
	 * Moves backwards across two day boundaries by one shift plus two minutes.
	 */
	public void test_9f() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test9f_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
				// instance Shift for each day of week
				for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);					

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 12, 9, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 16, 58);		
				// Trace: going back 480 from Wednesday 9:00 uses all of Tuesday's shift and
				// reaches Tuesday 9:00. The last 2 come off Monday 17:00, giving 16:58.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -482);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}


	/**
	 * The same amount as test_9f, but from the end of Tuesday's shift.
	 */
	public void test_9g() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test9g_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
				// instance Shift for each day of week
				for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);					

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 17, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 16, 58);		
				// Trace: going back 480 from Tuesday 17:00 reaches Tuesday 9:00, and 2 more from
				// Monday 17:00 give 16:58, the same result as test_9f.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -482);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * Moves backwards across the December 2003 holidays and the weekend with the end-of setting;
	 * the reverse of test_2a.
	 */
	public void test_10a() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test10a_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// instance Shift for each day of week
			for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);

			// create holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);			
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);			
			Bio christmasHolidayBio = this.createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = this.createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 11, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 0);
				CalendarService service = calService;		
				CalendarService service1 = calService;
				// Trace: going back 120 from Monday Dec 29 at 11:00 reaches 9:00. Dec 25–28 give
				// nothing, so the last 60 come off Wednesday Dec 24 at 17:00, giving 16:00.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, -180);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * The base is after Monday Dec 29's shift, and the move goes back more than one whole shift.
	 */
	public void test_10b() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test10b_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// instance Shift for each day of week
			for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);

			// create holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);			
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);			
			Bio christmasHolidayBio = this.createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = this.createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 17, 30);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 50);		
				// Trace: counting back starts at 17:00, and 480 minutes take it to Monday 9:00.
				// The holidays and the weekend give nothing, so the last 10 come off Wednesday Dec
				// 24 at 17:00, giving 16:50.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, -490);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * The base is inside the Thursday holiday, and the move goes backwards.
	 */
	public void test_10c() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test10c_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// instance Shift for each day of week
			for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);

			// create holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);			
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);			
			Bio christmasHolidayBio = this.createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = this.createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.DECEMBER, 24, 14, 0);		
				// Trace: the holiday time before 13:00 on Thursday gives nothing, so counting back
				// starts at Wednesday 17:00, and minus 180 is 14:00.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, -180);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * Moves back whole days with the start-of setting. The December holidays are linked, but they
	 * lie outside the February dates this test uses.
	 */
	public void test_11a() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test11a_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// instance Shift for each day of week
			for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);

			// create holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);			
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);			
			Bio christmasHolidayBio = this.createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = this.createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 13, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0);		
				// Expects Monday Feb 10 at 9:00, the start of the business day before Tuesday's
				// base.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -1);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * The same as test_11a, with the end-of setting.
	 */
	public void test_11b() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();

			// create calendar and shift
				
			Bio calInstanceBio = this.createCalInstanceBio(uow, calService, "test11b_calendar", timezone);
			Bio shiftBio = this.createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// instance Shift for each day of week
			for (int dow=2;dow<=6;dow++)
					this.createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, Calendar.JANUARY, 1, dow);

			// create holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);			
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);			
			Bio christmasHolidayBio = this.createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = this.createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = this.createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

				// addDate 
				Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 13, 0);
				Calendar desiredResult =  new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0);		
				// Expects Monday's shift end, 17:00, where test_11a got Monday's shift start.
				Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, -1);		
				if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
					fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());

		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
			try {
				calService.cleanup();
				if (bs != null)
					bs.cleanup();
			} catch (Exception e) {
				e.printStackTrace();
				fail();
			}
		}
	}

    /*
     * Incremental test based on 11a and 11b. Case 1. Return date is in a shift
     * block before base.
     */
    public void test_11c() {
        // Goes back three days from Friday Feb 14 at 17:30 with the start-of setting. Counting
        // Thursday, Wednesday and Tuesday as the three days back gives the expected Tuesday Feb 11
        // at 9:00.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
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
            // Any exception during setup or the call lands here and fails the test; the failure
            // raised when the result does not match is reported separately through its own
            // message.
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
     * Incremental test based on 11a, 11b and 11c. Case 1. All holidays and
     * shifts have only days-of-week based definition. The base date falls
     * outside a shift block, on a Saturday. The return date is in the same
     * week.
     */
    public void test_11d() {
        // Goes back two days from a Saturday evening with the end-of setting. The expected
        // Wednesday Feb 12 at 17:00 is two business days before Friday Feb 14, the last business
        // day before the Saturday base.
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
        // Goes back one day from exactly Friday's shift end with the end-of setting, and expects
        // the previous day's shift end, Thursday Feb 13 at 17:00.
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
        // Goes back one day across the holidays with the start-of setting. From Monday Dec 29 at
        // 11:00, the previous business day is Wednesday Dec 24, because Thursday and Friday are
        // holidays and the weekend has no links; its shift start is 9:00.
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
            Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
            Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
            Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
            Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
            Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
            /*
             * Link the holiday to the calendar instance
             */
            Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
            // Both holiday links exist before addDate runs, and since each helper saves at once,
            // both are already persisted when the service reads the calendar.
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
        // Goes back two days with the start-of setting: Wednesday Dec 24 counts first and Tuesday
        // Dec 23 second, and the result is Tuesday's shift start.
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
        // Goes back one day from inside the Thursday holiday with the start-of setting. The
        // expected answer is Tuesday Dec 23 at 9:00, not Wednesday Dec 24.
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
        // Forward day steps driven by a table, with the start-of setting. For each i from 0 to 10,
        // addDate moves i business days from Monday Dec 20, 2004 at 12:00, and the result must
        // equal resultTable[i]. The expected values are built in the JVM's default time zone, like
        // the base.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        // Resultset table based on base day of 20-DEC-2004
        Calendar base = new GregorianCalendar(2004, Calendar.DECEMBER, 20, 12, 0);
        // Row i is the expected answer for i days. Row 0 is the base day's shift start, and rows
        // 1–4 are Dec 21–24. Row 5 jumps to Monday Jan 3, 2005, past the holiday week and the
        // weekend of Jan 1–2. Row 6 stays at Jan 4, 9:00, because that day's holiday covers only
        // the afternoon. Row 10 is Monday Jan 10, after the next weekend.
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
            // Together with the weekend of Jan 1–2, 2005, this span leaves no shift time between
            // Dec 25 and Monday Jan 3.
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
            // The partial holiday covers only the afternoon of Jan 4, so that day keeps 9:00–12:00
            // as business time. test_13b and test_13d show its effect with the end-of setting.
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
            // Every iteration passes the same base object and null as the time zone argument,
            // unlike the earlier tests, which passed the zone name. Calendar.equals requires both
            // the same instant and the same calendar settings, time zone included, so this check
            // is exact to the millisecond.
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
    /**
     * The same calendar and base as test_13a, with the end-of setting, so each row is a shift end
     * instead of a shift start.
     */
    public void test_13b() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        Calendar base = new GregorianCalendar(2004,11,20,12,0);

        // Months are written as numbers: 11 is December and 0 is January. Every row is at 17:00
        // except row 6, Jan 4 at 12:00, where the holiday that starts at noon ends that day's
        // business time early.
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
            // The instance name matches test_13a's, but the GUID set by createCalInstanceBio still
            // gives this run an instance of its own.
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

            // Add 0,1,...,10 to base calendar on business days

            for (int i = 0; i < resultTable.length; ++i) {
                // Compared with test_13a, the only change in the call is the fourth argument, 2
                // instead of 1.
                Calendar actualResult = calService.addDate(
                    calInstanceBio,
                    base, // base calendar
                    null,
                    2,
                    8,
                    i);

                if (!actualResult.equals(resultTable[i])) {
                    fail(
                        "Add " + i + " endof business days from "+ base.getTime() + " " +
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
     * Backward day steps driven by a table, with the start-of setting, from Tuesday Jan 11, 2005
     * at 12:00, through the same holiday week and the same Jan 4 afternoon holiday.
     */
    public void test_13c() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        Calendar base = new GregorianCalendar(2005,0,11,12,0);

        // Row 0 is the base day's start. Rows 1–6 walk back through Jan 10, across the weekend to
        // Friday Jan 7, and down to Monday Jan 3. Row 7 jumps over Jan 1–2 and the Dec 25–31
        // holiday to Friday Dec 24, 2004. Jan 4 still starts at 9:00, because its holiday covers
        // only the afternoon.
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
                // -i is zero for row 0, so that row checks what addDate returns for a zero amount
                // with the start-of setting: the start of the base day, not the base instant.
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
     * Backward day steps with the end-of setting; the mirror of test_13b.
     */
    public void test_13d() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        Calendar base = new GregorianCalendar(2005,0,11,12,0);

        // Each row is the shift end of the business day i days back, 17:00, except row 5, Tuesday
        // Jan 4, which ends at 12:00 where its afternoon holiday begins.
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
                // Compared with test_13c, only the fourth argument changes, from 1 to 2.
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
     * Forward hour steps driven by a table (fifth argument 3) on a shorter calendar. There is one
     * 9:00–12:00 shift per weekday, so each day holds three business hours; the calendar also has
     * the Dec 25–31 holiday and a holiday on Monday Jan 3, 2005 from 9:00 to 10:59.
     */
    public void test_14a() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        Calendar base = new GregorianCalendar(2004,11,24,8,0);

        // Row 0 moves the 8:00 base to the shift start, 9:00. Rows 1–3 step to 12:00 on Friday Dec
        // 24. Row 4 needs one more hour: there is none until Jan 3, where only 11:00–12:00 is left
        // after the holiday, so the result is 12:00. Rows 5–7 then use Jan 4 from 9:00, giving
        // 10:00, 11:00 and 12:00.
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
            // A three-hour shift, so a whole day holds only three one-hour steps.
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
            // Ends at 10:59, which leaves 11:00–12:00 as the only business hour on Jan 3; rows 4
            // and 5 depend on that.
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
                // Whole-hour steps with the end-of setting and a null time zone; each call starts
                // again from the same base.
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
     * Backward hour steps from Tuesday Jan 4, 2005 at 11:00 on the 9:00–12:00 calendar, with the
     * Jan 3 holiday shortened to 9:00–9:59.
     */
    public void test_14b() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        Calendar base = new GregorianCalendar(2005,0,4,11,0);

        // Rows 1–2 reach Jan 4 at 9:00. Row 3 continues from Jan 3 at 12:00 back to 11:00, and row
        // 4 to 10:00, where that day's business time starts after the holiday. Row 5 has to pass
        // Jan 3, the weekend and the holiday week, so it counts back from Friday Dec 24 at 12:00
        // to 11:00; rows 6–7 reach 10:00 and 9:00.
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
            // A one-hour holiday here, against test_14a's two hours, leaves two business hours on
            // Jan 3, 10:00 to 12:00, which rows 3 and 4 depend on.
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
                // -i hours with the end-of setting. Row 0 checks that a zero amount from a base
                // inside the shift returns the base instant itself.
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
     * Forward hour steps on a calendar with two shifts per weekday, 9:00–12:00 and 14:00–16:00,
     * giving five business hours a day with a gap at midday. No holidays are linked, so Dec 27,
     * 2004 is an ordinary Monday here.
     */
    public void test_15a() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;

        Calendar base = new GregorianCalendar(2004,11,24,8,0);

        // Rows 0–3 run from the 9:00 start to 12:00 on Friday Dec 24. Row 4 skips the 12:00–14:00
        // gap and ends one hour into the afternoon shift, at 15:00, and row 5 is 16:00. Row 6
        // skips the weekend to Monday Dec 27 and ends one hour into its morning shift, at 10:00;
        // rows 7–9 are 11:00, 12:00 and 15:00.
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
            // The second shift starts two hours after the first ends, so the two never overlap;
            // test_16d covers overlapping shifts.
            shiftBio2 = createCalShiftBio(
                uow,
                calService,
                "test_MF_2-4_shift",
                14, 0,
                16,0);

            // Add the shift 1 and shift 2 bios to the calendar instance
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; ++dow) {
                // Both shifts get a link for each weekday, ten link records in all.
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
                // The same null time zone, end-of setting and hour unit as test_14a; each call
                // restarts from base, so row i reflects i hours in one move.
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
     * Test addDate() business week:
     * The computation is done in hours in a Monday-Friday business calendar.
     * The business week has 2 shifts, morning: 9:00-12:00, afternoon:2-4pm.
     * The method will subtract out hours.
     */
    public void test_15b(){
        // The mirror of test_15a: backward hour steps from Monday Dec 27, 2004 at 15:00 on the
        // same two-shift calendar, with no holidays.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        Calendar base = new GregorianCalendar(2004, 11, 27, 15, 0);
        // Row 1 reaches the afternoon shift start, 14:00. Row 2 crosses the midday gap to 11:00,
        // and row 4 reaches 9:00. Row 5 crosses the weekend to Friday Dec 24, counting back from
        // 16:00 to 15:00, and rows 6–9 repeat the same pattern on that Friday.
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
                // Each step is -i hours from the same base, so row k shows the effect of one
                // k-hour move, not of k one-hour moves in a row.
                Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 3, -i);
                if (! actualResult.equals(resultTable[i]))
                    fail("Subtract " + i + " endof business hours from " + base.getTime() + " Expected "+
                            resultTable[i].getTime() + " Actual " + actualResult.getTime());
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
     * Test addDate() business week:
     * The computation is done at the minute level.
     * The business week has 1 shift between 11:00-12:00 on Monday, Tuesday.
     * Test begins after the last shift of the business week and then adds minutes
     * from the beginning of the next business week.
     */
    public void test_16a(){
        // Minute steps on a calendar with only two business hours a week: 11:00–12:00 on Monday
        // and on Tuesday. The Wednesday base lies after the week's last shift.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        // The six-argument constructor sets the seconds, so the base is 11:27:49 with zero
        // milliseconds.
        Calendar base = new GregorianCalendar(2005, 0, 12, 11, 27, 49);     // Jan 12, 2005 is Wednesday
        // Every result is on Monday Jan 17, at the next shift, with zero seconds. Row 0 is the
        // shift start, 11:00, and row i is 11:00 plus i minutes, so the base's 27:49 plays no
        // part.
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
                // The results must equal the rows exactly under Calendar.equals, so the seconds
                // count too.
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
        // Minute steps from a base inside the shift. The shift runs 11:00–12:00 on Tuesday and
        // Wednesday, and the Wednesday base, 11:27:49, falls within it.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        Calendar base = new GregorianCalendar(2005, 0, 12, 11, 27, 49);     // Jan 12, 2005 is Wednesday
        // Each row keeps the base's 49 seconds: row i is the base plus i minutes, and all six rows
        // fit before 12:00.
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
                // Compared with test_16a, only the days of the links change, yet here the results
                // keep the base's time instead of starting again at a shift start.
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
        // Hour steps over a holiday in the middle of a shift: Monday to Friday 9:00–17:00, with a
        // holiday on Thursday Jan 20, 2005 from 10:00 to 11:59. The Wednesday base, 17:01, lies
        // just after that day's shift.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        Calendar base = new GregorianCalendar(2005, 0, 19, 17, 1, 0);  // Jan 19, 2005 is Wednesday
        // Row 0 is Thursday's shift start, 9:00. Row 1 is 12:00, after the holiday ends, and rows
        // 2–4 move on one hour each, to 15:00; none of the expected results falls inside
        // 10:00–11:59.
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
            // The holiday ends at 11:59, and every expected row after row 0 lies at or after
            // 12:00.
            Calendar holidayEnd = new GregorianCalendar(2005, 0, 20, 11, 59);
            Bio holidayBio = createHolidayBio(uow, calService, "short_holiday", holidayStart, holidayEnd);
            
            // assign the holiday
            createCalSeriesInstBio(uow, calService, calInstanceBio, holidayBio);
            
            for (int i=0; i<resultTable.length; i++){  
                // The fifth argument 3 means hours, used with the end-of setting and a null time
                // zone.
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
        // Hour steps with two overlapping weekday shifts, 9:00–17:00 and 14:00–22:00, so business
        // time runs from 9:00 to 22:00 with 14:00–17:00 covered by both.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        Calendar base = new GregorianCalendar(2005, 0, 24, 16, 3, 0); // Jan 24, 2005 is Monday
        // The rows move on one hour each from Monday 16:03 to 21:03 with no jump at 17:00, so the
        // overlap is counted once. Row 6 uses 57 minutes up to 22:00 and 3 from Tuesday 9:00,
        // giving 9:03; row 7 is 10:03.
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
                // Each weekday gets two links, one for each shift, even though their hours
                // overlap.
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
        // The reverse of test_16d on the same overlapping shifts, starting Tuesday 10:03 and
        // stepping back in hours.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        Calendar base = new GregorianCalendar(2005, 0, 25, 10, 3, 0); // Jan 25, 2005 is Tuesday
        // Row 1 reaches 9:03. Row 2 takes 3 minutes back to 9:00 and the other 57 from Monday
        // 22:00, giving 21:03. Rows 3–7 step back one hour each to 16:03, which is test_16d's
        // base.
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
                // -i with the end-of setting; row 0 returns the base unchanged.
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
        // A negative test: a calendar instance with no shift links at all. Each of four addDate
        // variants (forward and back, minutes and days) and getElapsedBusinessTime must throw
        // EpiCalendarServiceException.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        Calendar base = new GregorianCalendar(2005, 0, 25, 10, 3, 0);
        
        try {
            calService = getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();
            
            // Only the instance is created; no shift, link or holiday follows, and that is the
            // condition under test.
            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test16f_calendar", timezone);

            try {
		// Each call sits in its own try, so one expected exception does not skip the rest. If the
		// call returns normally, the fail call with a message naming the variant runs instead.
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
                // The end instant is new GregorianCalendar(), the current time; the test only
                // checks that an exception is thrown.
                calService.getElapsedBusinessTime(calInstanceBio, base, new GregorianCalendar(), 8);
		fail("getElapsedBusinessTime is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
	    } catch (EpiCalendarServiceException e) {
		// success
	    }
        } catch (Exception e) {
            // Any other exception, including one from the setup calls, prints and fails the test.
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

package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.CalendarServiceBean;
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
 * Server-side tests of CalendarService.addDate. Each case builds a calendar with one 9:00-17:00
 * shift on Monday through Friday, adds minutes to a base time and compares the result with the
 * expected calendar.
 */
public class BusinessCalendarServerTests extends ServerSideEpnyTestCase
{

	private static final String APPNAME = System.getProperty("application.name");

	private static ILoggerCategory _log =
		LoggerFactory.getInstance(BusinessCalendarServerTests.class);

    public BusinessCalendarServerTests(String name)
    {
    	super(name);
    }

    public void setUp() throws Exception
    {
    	super.setUp();
    }

    public void tearDown() throws Exception
    {
    	super.tearDown();
    }

    protected String getTimeZoneLookup(String tzName) {	
    	for(int i=0; i<_timeZoneLookup.length; i++) {
    		if(tzName.equals(_timeZoneLookup[i][0]))
    			return _timeZoneLookup[i][1];
    	}
    	// Reached when the name is not in _timeZoneLookup, including for an empty string; a null
    	// tzName throws NullPointerException on equals instead.
    	return null;
    }
    // time zone name -> time zone lookup id
    public static final String[][] _timeZoneLookup = {
    	{"America/Los_Angeles","90DF2FFE0A03FFFF003EE849067C2F12"}
	};

    /**
     * The service is looked up by the name "CalendarService" on each call.
     */
    protected CalendarService getCalendarService() throws EpiException
    {
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		CalendarService calService =
			(CalendarService) mgr.getLocalService("CalendarService");
		return calService;
    }

    protected BioService getBioService() throws EpiException
    {
		return BioServiceUtil.getBioService(APPNAME, 0);
    }


    protected Bio createBio(UnitOfWork uow, String bioTypeName)
    	throws EpiDataException
    {
		return uow.createBio(bioTypeName);
    }
    protected Bio createCalInstanceBio(UnitOfWork uow, CalendarService calService,
                                        String name, String timezone)
    	throws EpiException
    {
        Bio calInstanceBio = createBio(uow, "e_cal_instance");
        String calID = new GUID().toString();
        calInstanceBio.set("e_cal_instance_id", calID);
        calInstanceBio.set("cal_instance_name", name);
        // An unmapped zone name yields null here, so only "America/Los_Angeles" gets a lookup id;
        // any other zone is saved without one.
        calInstanceBio.set("timezone_lkp", getTimeZoneLookup(timezone));
        calInstanceBio.set("calendar_type_lkp", ICalendarConstants.BUS_CAL_LKP_TYPE);
        // Each helper saves at once, so a row is written before the next helper links to it.
        uow.save();
        return calInstanceBio;
    }

    /**
     * Links one shift to a calendar instance for one day of the week, copying the instance's
     * e_cal_instance_id.
     */
    protected Bio createCalInstanceShiftBio(UnitOfWork uow,
                                            CalendarService calService,
                                            Bio calInstanceBio, Bio shiftBio,
                                            int validStartMonth, int validStartDay,
                                            int dow)
    	throws EpiException
    {
        Object calID = calInstanceBio.get("e_cal_instance_id");
        Bio calShiftInstance = createBio(uow, "e_cal_instance_shift");
        calShiftInstance.set("e_cal_instance_id", calID);
        calShiftInstance.set("valid_start_month", new Integer(validStartMonth));
        calShiftInstance.set("valid_start_day", new Integer(validStartDay));
        // The end is fixed at month 11, day 31. With the tests' start of month 0, day 1 and
        // Calendar's zero-based months, each shift row covers the whole year.
        calShiftInstance.set("valid_end_month", new Integer(11));
        calShiftInstance.set("valid_end_day", new Integer(31));
        // dow takes java.util.Calendar day constants, so the tests' MONDAY..FRIDAY loop gives
        // values 2 through 6 and Saturday and Sunday get no row.
        calShiftInstance.set("day_of_week", new Integer(dow));
        calShiftInstance.set("e_cal_shift", shiftBio);
        uow.save();
        return calShiftInstance;
    }

    protected Bio createCalShiftBio(UnitOfWork uow, CalendarService calService,
                                    String name, int startHour, int startMinute,
                                    int endHour, int endMinute)
    	throws EpiException
    {
        // Only hour and minute matter, so the date is pinned to 1970-01-01 in GMT. For example, 9,
        // 0, 17, 0 stores 09:00 and 17:00 on that day.
        Calendar startTime = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        startTime.set(1970, 0, 1, startHour, startMinute);
        Calendar endTime = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        endTime.set(1970, 0, 1, endHour, endMinute);
        Bio calShiftBio = createBio(uow, "e_cal_shift");
        calShiftBio.set("e_cal_shift_id", new GUID().toString());
        calShiftBio.set("shift_name", name);
        calShiftBio.set("start_time", startTime);
        calShiftBio.set("end_time", endTime);
        uow.save();
        return calShiftBio;
    }

    /**
     * Stores a holiday as an e_cal_holiday bio keyed by a new e_cal_series_id.
     */
    protected Bio createHolidayBio(UnitOfWork uow, CalendarService calService,
                            String name, Calendar dateStart, Calendar dateEnd)
    	throws EpiException
    {
        Bio holidayBio = createBio(uow, "e_cal_holiday");
        holidayBio.set("e_cal_series_id", new GUID().toString());
        holidayBio.set("holiday_name", name);
        holidayBio.set("date_start", dateStart);
        holidayBio.set("date_end", dateEnd);
        uow.save();
        return holidayBio;
    }
    /**
     * Joins a calendar instance to a holiday through an e_cal_series_inst bio.
     */
    protected Bio createCalSeriesInstBio(UnitOfWork uow,
                                         CalendarService calService,
                                         Bio calInstanceBio, Bio holidayBio)
    	throws EpiException
    {
        Bio calSeriesInstBio = createBio(uow, "e_cal_series_inst");
        calSeriesInstBio.set("e_cal_series_inst_id", new GUID().toString());
        calSeriesInstBio.set("e_cal_instance", calInstanceBio);
        calSeriesInstBio.set("e_cal_series", holidayBio);
        uow.save();
        return calSeriesInstBio;
    }

  // test: reload the cache
    public void test_reloadCalendarCache(){
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			// The cache is rebuilt before it is logged, so the printout shows the reloaded state.
			calService.updateCache(null);
			test_printCalendarCache();
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		} finally {
	        try {
	        	// If getCalendarService threw, calService is still null here. The
	        	// NullPointerException is caught below and fails the test.
	        	calService.cleanup();
	        } catch (Exception e) {
	        	e.printStackTrace();
				fail();
	        }
		}
    }
    /**
     * The test_ prefix makes this its own test case as well as a helper called after the reload.
     */
    public void test_printCalendarCache(){
    	CalendarServiceBean.logCache();
    }

  // type: add with shift
    public void test_1a()
    {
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
	                                        "test1a_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService,
	                                        "test_MF_9-5_shift", 9, 0, 17, 0);
	        // All five day rows reference the same shift bio.
	        for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio,
									        shiftBio, 0, 1, dow);

			}
			// test 1pm + 180 minutes == same day @ 4pm
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0);
            // February 10, 2003 is a Monday. 13:00 + 180 minutes stays inside the 9:00-17:00
            // shift, so the result is 16:00 the same day.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 16, 0);
            Calendar actualResult = calService.addDate(calInstanceBio, base,
                                        timezone,  2,
                          2, 180);
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
                fail("Base="+base.getTime()+" Expected="+desiredResult.getTime()+" Actual="+actualResult.getTime());
		} catch (EpiException ee) {
			ee.printStackTrace();
			fail();
		} finally {
	        try {
	        	// bs stays null if getBioService failed, so it is cleaned up only when set.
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
            // From 13:00, Monday has 240 minutes left before 17:00. The other 60 of the 300 start
            // at 9:00 Tuesday, giving 10:00.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 10, 0);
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
            // The base 17:30 is past the shift end, so the 180 minutes all fall on Tuesday: 9:00 +
            // 3h = 12:00.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 12, 0);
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
            // February 14, 2003 is a Friday. The base is after its shift, and the weekend has no
            // shift rows, so 180 minutes run from 9:00 Monday the 17th to 12:00.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 17, 12, 0);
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
            // 8*60 = 480 minutes is exactly one 9:00-17:00 shift. The expected 17:00 on the same
            // day, not 9:00 Tuesday, pins that a sum ending on the shift's close stays there.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0);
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
            // 482 = 480 + 2: the whole Monday shift is used, and the 2 left over start at 9:00
            // Tuesday, giving 9:02.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 2);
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
            // The base sits exactly on the shift end, so Monday has 0 minutes left and all 180
            // count from 9:00 Tuesday, giving 12:00.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 12, 0);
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


}

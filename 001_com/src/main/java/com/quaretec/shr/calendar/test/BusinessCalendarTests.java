package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.CalendarServiceBean;
import com.quaretec.shr.calendar.util.CalendarUtil;
import com.quaretec.shr.calendar.util.ICalendarConstants;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MockMetadata;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.SimpleMockObject;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class BusinessCalendarTests extends TestCase {

    /**
     * Null when the application.name system property is unset; setUp passes this value as the
     * application module name.
     */
    private static final String APPNAME = System.getProperty("application.name");
    /**
     * Holds the Class for this test. It is filled by class$ on first use and reused after that,
     * both for the logger and by main.
     */
    static Class class$com$epiphany$shr$calendar$test$BusinessCalendarTests;
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(class$com$epiphany$shr$calendar$test$BusinessCalendarTests == null
                                  ?
                                      (class$com$epiphany$shr$calendar$test$BusinessCalendarTests = class$("com.quaretec.shr.calendar.test.BusinessCalendarTests"))
                                  : class$com$epiphany$shr$calendar$test$BusinessCalendarTests);
    private class MockBioService implements BioService {
        /* (non-Javadoc)
         * @see com.quaretec.shr.data.beans.BioService#getUnitOfWork()
         */
        public UnitOfWork getUnitOfWork() {
            return null;
        }

        /* (non-Javadoc)
         * @see com.quaretec.shr.data.beans.BioService#cleanup()
         */
        public void cleanup() {
        }

        /* (non-Javadoc)
         * @see com.quaretec.shr.data.beans.BioService#remove()
         */
        public void remove() {
        }
    }

    protected HashMap _mockBioTypeMap = new HashMap();

    /**
     * Maps each time zone ID to its lookup key. setUp also stores the reverse pairing (key to zone
     * ID) as mock labels. A zone a test uses must appear here, or getTimeZoneLookup returns null.
     */
    public static final String[][] _timeZoneLookup = new String[][] {
        {"America/Los_Angeles", "90DF2FFE0A03FFFF003EE849067C2F12"},
    };

    private Metadata _metadata = null;
    /**
     * Static, so labels outlive a single test instance. Re-inserting the same key in each setUp
     * simply overwrites it.
     */
    private static Map _mockLabelMap = new HashMap();
    static Class class$com$epiphany$shr$data$bio$Bio;
    static Class class$com$epiphany$shr$data$bio$UnitOfWork;

    public BusinessCalendarTests(String arg0) {
        super(arg0);
    }

    public static void main(String[] argv) {

        TestRunner.run(class$com$epiphany$shr$calendar$test$BusinessCalendarTests == null
                       ?
                           (class$com$epiphany$shr$calendar$test$BusinessCalendarTests = class$("com.quaretec.shr.calendar.test.BusinessCalendarTests"))
                       : class$com$epiphany$shr$calendar$test$BusinessCalendarTests);
    }

    /**
     * Returns null for a bio type name that setUp did not register. Every create helper calls set
     * on the result straight away, so an unregistered name ends in a NullPointerException.
     */
    protected Bio createBio(String bioTypeName) {
        BioType bioType = (BioType) _mockBioTypeMap.get(bioTypeName);
        if (bioType == null) {
            return null;
        }

        return (Bio) SimpleMockObject.getMockObject(class$com$epiphany$shr$data$bio$Bio == null
                                                            ?
                                                                (class$com$epiphany$shr$data$bio$Bio = class$("com.quaretec.shr.data.bio.Bio"))
                                                            : class$com$epiphany$shr$data$bio$Bio, new MockBio(bioType));
    }

    private void insertMockLabel(Object labelID, Object value) {
        _mockLabelMap.put(labelID, value);
    }
    /**
     * Builds a business calendar instance and pushes it into the service cache. It must exist
     * before its shift rows, because createCalInstanceShiftBio copies e_cal_instance_id from it.
     */
    protected Bio createCalInstanceBio(
        UnitOfWork uow,
        CalendarService calService,
        String name,
        String timezone)
        throws EpiException {

        Bio calInstanceBio = createBio("e_cal_instance");

        String calID = new GUID().toString();
        calInstanceBio.set("e_cal_instance_id", calID);
        calInstanceBio.set("cal_instance_name", name);
        // Stores the lookup key rather than the zone name. An unlisted zone gives null here.
        calInstanceBio.set("timezone_lkp", getTimeZoneLookup(timezone));
        calInstanceBio.set("calendar_type_lkp", ICalendarConstants.BUS_CAL_LKP_TYPE);

        // Each helper caches its bio at once, so later addDate calls can find it without a unit of
        // work.
        calService.updateCache(calInstanceBio);

        return calInstanceBio;
    }

    /**
     * Links one shift to one day of the week on a calendar instance. The tests call it once per
     * weekday, Calendar.MONDAY through Calendar.FRIDAY, so Saturday and Sunday have no shift.
     */
    protected Bio createCalInstanceShiftBio(
        UnitOfWork uow,
        CalendarService calService,
        Bio calInstanceBio,
        Bio shiftBio,
        int validStartMonth,
        int validStartDay,
        int dow)
        throws EpiException {

        Object calID = calInstanceBio.get("e_cal_instance_id");

        Bio calShiftInstance = createBio("e_cal_instance_shift");

        calShiftInstance.set("e_cal_instance_id", calID);
        calShiftInstance.set("valid_start_month", new Integer(validStartMonth));
        calShiftInstance.set("valid_start_day", new Integer(validStartDay));
        calShiftInstance.set("day_of_week", new Integer(dow));
        calShiftInstance.set("e_cal_shift", shiftBio);
        
        calService.updateCache(calShiftInstance);

        return calShiftInstance;
    }

    /**
     * Builds a shift whose start and end are times of day. The date part is pinned to 1970-01-01
     * in GMT, so only hour and minute vary between shifts. For example, 9, 0, 17, 0 gives 09:00 to
     * 17:00.
     */
    protected Bio createCalShiftBio(
        UnitOfWork uow,
        CalendarService calService,
        String name,
        int startHour,
        int startMinute,
        int endHour,
        int endMinute)
        throws EpiException {

        // Create start and end times
        Calendar startTime =
            new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        startTime.set(1970, 0, 1, startHour, startMinute);
        Calendar endTime =
            new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        endTime.set(1970, 0, 1, endHour, endMinute);

        Bio calShiftBio = createBio("e_cal_shift");

        calShiftBio.set("e_cal_shift_id", new GUID().toString());
        calShiftBio.set("shift_name", name);
        calShiftBio.set("start_time", startTime);
        calShiftBio.set("end_time", endTime);
        
        calService.updateCache(calShiftBio);
        
        return calShiftBio;
    }

    protected Bio createHolidayBio(
        UnitOfWork uow,
        CalendarService calService,
        String name,
        Calendar dateStart,
        Calendar dateEnd)
        throws EpiException {

        Bio holidayBio = createBio("e_cal_holiday");

        holidayBio.set("e_cal_series_id", new GUID().toString());
        holidayBio.set("holiday_name", name);
        holidayBio.set("date_start", dateStart);
        holidayBio.set("date_end", dateEnd);
        holidayBio.set("series_type_lkp", new GUID(ICalendarConstants.SERIES_TYPE_HOLIDAY_LKP));

        calService.updateCache(holidayBio);

        return holidayBio;
    }

    protected Bio createCalSeriesInstBio(
        UnitOfWork uow,
        CalendarService calService,
        Bio calInstanceBio,
        Bio holidayBio)
        throws EpiException {

        Bio calSeriesInstBio = createBio("e_cal_series_inst");

        calSeriesInstBio.set("e_cal_series_inst_id", new GUID().toString());
        calSeriesInstBio.set("e_cal_instance", calInstanceBio);
        calSeriesInstBio.set("e_cal_series", holidayBio);

        calService.updateCache(calSeriesInstBio);

        return calSeriesInstBio;
    }

    protected CalendarService getCalendarService() {
        return new CalendarServiceBean();
    }

    protected BioService getBioService() {
        return new MockBioService();
    }

    /**
     * Linear scan of _timeZoneLookup. It returns null for an unknown name and throws
     * NullPointerException if tzName is null.
     */
    protected String
      getTimeZoneLookup(String tzName) {
        for (int i = 0; i < _timeZoneLookup.length; i++) {
            if (tzName.equals(_timeZoneLookup[i][0]))
                return _timeZoneLookup[i][1];
        }
        return null;
    }
    /**
     * @see TestCase#setUp()
     */
    public void setUp() throws Exception {
        super.setUp();

        _metadata = new MockMetadata();
        ApplicationModule appModule =
            new ApplicationModule(_metadata, new GUID(), APPNAME, true);
        _metadata.addAppModule(appModule);

        PropertyValueType valueType = new PropertyValueType(_metadata, "STRING", null);
        _metadata.addPropertyValueType(valueType);

        BioType calInstanceBioType = new BioType(_metadata, "e_cal_instance", null);
        FieldMappedAttributeType attributeType =
            new FieldMappedAttributeType(_metadata, calInstanceBioType, "e_cal_instance_id", 1, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, calInstanceBioType, "timezone_lkp", 1, null, true, true, true);
        _mockBioTypeMap.put(calInstanceBioType.getName(), calInstanceBioType);

        // Insert the mock labels
        for (int i = 0; i < _timeZoneLookup.length; i++) {
            String lookupID = _timeZoneLookup[i][1];
            String tzStr = _timeZoneLookup[i][0];
            insertMockLabel(lookupID, tzStr);
        }

        BioType calInstanceShiftBioType = new BioType(_metadata, "e_cal_instance_shift", null);
        attributeType =
            new FieldMappedAttributeType(_metadata, calInstanceShiftBioType, "e_cal_instance_shift_id", 1, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, calInstanceShiftBioType, "valid_start_day", 2, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, calInstanceShiftBioType, "valid_start_month", 2, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, calInstanceShiftBioType, "day_of_week", 2, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, calInstanceShiftBioType, "e_cal_instance_shift_id", 1, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, calInstanceShiftBioType, "e_cal_instance_id", 1, null, true, true, true);
        _mockBioTypeMap.put(calInstanceShiftBioType.getName(), calInstanceShiftBioType);

        BioType calShiftBioType = new BioType(_metadata, "e_cal_shift", null);
        attributeType =
            new FieldMappedAttributeType(_metadata, calShiftBioType, "e_cal_shift_id", 1, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, calShiftBioType, "start_time", 6, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, calShiftBioType, "end_time", 6, null, true, true, true);
        _mockBioTypeMap.put(calShiftBioType.getName(), calShiftBioType);

        // Ties the e_cal_shift reference on an instance shift to the shift bio type. This lets
        // createCalInstanceShiftBio store a whole shift bio in that field.
        RelMappedAttributeType relAttributeType =
            new RelMappedAttributeType(_metadata, calInstanceShiftBioType, "e_cal_shift", 10, null, calShiftBioType, true, true, true, true, true);

        BioType holidayBioType = new BioType(_metadata, "e_cal_holiday", null);
        attributeType =
            new FieldMappedAttributeType(_metadata, holidayBioType, "e_cal_series_id", 1, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, holidayBioType, "holiday_name", 1, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, holidayBioType, "date_start", 6, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, holidayBioType, "date_end", 6, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, holidayBioType, "series_type_lkp", 9, null, true, true, true);
        _mockBioTypeMap.put(holidayBioType.getName(), holidayBioType);

        BioType calSeriesInstBioType = new BioType(_metadata, "e_cal_series_inst", null);
        attributeType =
            new FieldMappedAttributeType(_metadata, holidayBioType, "e_cal_series_inst_id", 1, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, holidayBioType, "e_cal_instance", 10, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, holidayBioType, "e_cal_series", 10, null, true, true, true);
        _mockBioTypeMap.put(calSeriesInstBioType.getName(), calSeriesInstBioType);

    }

    /**
     * @see TestCase#tearDown()
     */
    public void tearDown() throws Exception {
        super.tearDown();
    }

    public void test_printCalendarCache() {
        // logCache is static, so this prints whatever cache state the class holds. It makes no
        // assertion.
        CalendarServiceBean.logCache();
    }

    public void test_1a() {
        
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService =  getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();

            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test1a_calendar", timezone);

            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {

                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);

            }

            // GregorianCalendar months are zero-based, so this is Monday 10 February 2003 at
            // 13:00. The calendar uses the JVM default time zone, not the calendar's zone.
            Calendar base = new GregorianCalendar(2003, 1, 10, 13, 0);

            Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 16, 0);

            // Expected 16:00: 13:00 plus 180 minutes, all inside the 09:00–17:00 shift on the same
            // day.
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 
                2, 2, 180);
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail("Base=" + base.getTime() + " Expected=" +
                     desiredResult.getTime() + " Actual=" +
                     actualResult.getTime());
            }
        }
        catch (EpiException e) {
            e.printStackTrace();
            fail();
        }
        finally {
            // Cleanup runs whether the test passed or not. A failure during cleanup also fails the
            // test.
            try {
                calService.cleanup();

                if (bs != null)
                    bs.cleanup();
            }
            catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }
    public void test_1b() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService =  getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();

            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test1b_calendar", timezone);

            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {

                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);

            }

            Calendar base = new GregorianCalendar(2003, 1, 10, 13, 0);

            // 13:00 plus 300 minutes: 240 minutes fill the day up to 17:00. The remaining 60 start
            // at 09:00 Tuesday, giving 10:00 on the 11th.
            Calendar desiredResult = new GregorianCalendar(2003, 1, 11, 10, 0);

            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 
                2, 2, 300);
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail("Base=" + base.getTime() + " Expected=" +
                     desiredResult.getTime() + " Actual=" +
                     actualResult.getTime());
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
            catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }
    
    public void test_1c() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService =  getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();

            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test1c_calendar", timezone);

            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {

                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);

            }

            // Monday 17:30, after the shift has ended, so no time counts until Tuesday 09:00.
            Calendar base = new GregorianCalendar(2003, 1, 10, 17, 30);

            // Tuesday 09:00 plus 180 minutes gives 12:00.
            Calendar desiredResult = new GregorianCalendar(2003, 1, 11, 12, 0);

            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 
                2, 2, 180);
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail("Base=" + base.getTime() + " Expected=" +
                     desiredResult.getTime() + " Actual=" +
                     actualResult.getTime());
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
            catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }
    
    public void test_1d() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService =  getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();

            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test1d_calendar", timezone);

            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {

                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);

            }

            // Friday 14 February 2003 at 17:30, after the shift. With no shifts on Saturday or
            // Sunday, counting resumes Monday the 17th at 09:00.
            Calendar base = new GregorianCalendar(2003, 1, 14, 17, 30);

            // Monday 09:00 plus 180 minutes gives 12:00 on the 17th.
            Calendar desiredResult = new GregorianCalendar(2003, 1, 17, 12, 0);

            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 
                2, 2, 180);
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail("Base=" + base.getTime() + " Expected=" +
                     desiredResult.getTime() + " Actual=" +
                     actualResult.getTime());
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
            catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }

    public void test_1e() {

        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService =  getCalendarService();
            bs = getBioService();
            uow = bs.getUnitOfWork();

            Bio calInstanceBio = createCalInstanceBio(uow, calService, "test1e_calendar", timezone);

            Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {

                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);

            }

            // Starts exactly at shift start. 480 minutes is the whole 8-hour shift.
            Calendar base = new GregorianCalendar(2003, 1, 10, 9, 0);

            // Expected to end at 17:00 the same day, the shift's end, rather than rolling over to
            // 09:00 the next day.
            Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 17, 0);

            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 
                2, 2, 480);
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail("Base=" + base.getTime() + " Expected=" +
                     desiredResult.getTime() + " Actual=" +
                     actualResult.getTime());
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
            catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    }
}

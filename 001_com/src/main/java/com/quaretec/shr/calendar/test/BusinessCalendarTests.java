/*
 * Checks CalendarService business-time arithmetic using in-memory mock records, with no data store
 * behind them. Each test gets a fresh service and builds a calendar bio, one or more shift bios,
 * and weekday links between them. Holiday bios are optionally tied to the calendar through
 * series-instance bios, and every record is handed to updateCache as soon as it is filled. The
 * test then calls addDate or getElapsedBusinessTime, compares the result with hand-computed
 * wall-clock values, and cleans up in a finally block. setUp must run first: it registers the bio
 * types createBio looks up by name and fills the label map MockBio.getLabel reads.
 */
package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.CalendarServiceBean;
import com.quaretec.shr.calendar.error.EpiCalendarServiceException;
import com.quaretec.shr.calendar.util.CalendarUtil;
import com.quaretec.shr.calendar.util.ICalendarConstants;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.BioCollectionImpl;
import com.quaretec.shr.data.error.EpiDataException;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/*
 * Test methods that build a business calendar with shifts and holidays, then check the date
 * arithmetic of calService.addDate against expected results.
 */
public class BusinessCalendarTests extends TestCase {

    /**
     * Read once when the class loads and passed by setUp as the application module name. It is
     * null when the application.name system property is not set, and every test in this class
     * shares the value.
     */
    private static final String APPNAME = System.getProperty("application.name");
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(BusinessCalendarTests.class);
    /**
     * BioService whose getUnitOfWork returns null, so every uow the tests pass to the create
     * helpers is null. Its cleanup and remove do nothing, so the bs.cleanup() call in each finally
     * block has no effect beyond the call itself. It is a non-static inner class, so it can only
     * be built through an instance of this test, as getBioService does.
     */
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

	/**
	 * Backing object for the bios that createBio hands out. It declares get, set, getLabel,
	 * getUnitOfWork and collection methods with Bio-style signatures, and createBio passes an
	 * instance of it to SimpleMockObject.getMockObject together with Bio.class. The BioType is
	 * used only to report the type name. Current and old values live in two separate maps keyed by
	 * attribute name.
	 */
	public class MockBio {
		private BioType bioType;
		/**
		 * Current values, written by set(attr, value) and set(attr, value, false). set stores the
		 * key exactly as given, while get splits dotted names before looking up. Values therefore
		 * need to be stored under plain names such as e_cal_shift, with dotted paths used only for
		 * reading through a nested Bio.
		 */
		private Map attributes;
		/**
		 * Old values, filled only when set is called with oldValue true. get with oldValue true
		 * reads only from here, so a name written only as a current value reads back as null in
		 * the old view.
		 */
		private Map oldAttributes;

		/**
		 * Both maps start empty, so any attribute a helper does not set reads back as null rather
		 * than throwing.
		 */
		public MockBio(BioType bioType) {
			attributes = new HashMap();
			this.bioType = bioType;
			oldAttributes = new HashMap();
		}

		/**
		 * createBio constructs a MockBio only after finding a non-null BioType in _mockBioTypeMap,
		 * so this always has a type to ask for its name.
		 */
		public String getTypeName(){
			return bioType.getName();
		}

		/**
		 * Shorthand for reading the current value, not the old one, of a plain or dotted attribute
		 * path.
		 */
		public Object get(String attribute) {
			return get(attribute, false);
		}

		/**
		 * Resolves one level of dotted path. For "e_cal_shift.start_time" it looks up
		 * "e_cal_shift" in the chosen map and asks the Bio found there for "start_time", passing
		 * the same old/new flag. Only the first dot splits, so "a.b.c" hands "b.c" to the nested
		 * Bio. A name beginning with a dot is not split, because pos must be greater than zero.
		 */
		public Object get(String attribute, boolean oldValue) {
			String subAttr = null;
			int pos = attribute.indexOf('.');
			if(pos > 0){
				subAttr = attribute.substring(pos + 1);
				attribute = attribute.substring(0, pos);
			}
			// Picks the map by the flag before any nested lookup, so a dotted old-value read takes
			// the old value of the first segment and then the old value inside it.
			Object value = null;
			if( oldValue ) {
				value =  oldAttributes.get(attribute);
			} else {
				value = attributes.get(attribute);
			}
			// A plain name returns whatever was stored, including null for names never set.
			if(subAttr == null)
				return value;
			// The first segment must hold a Bio. Only an EpiDataException from the nested lookup
			// is turned into a null result; the nested Bio's own old/new handling decides what
			// comes back otherwise.
			try{
				return ((Bio) value).get(subAttr, oldValue);
			}catch (EpiDataException e){
				return null;
			}
		}

            /**
             * Label lookup goes through the value stored at attrpath. For timezone_lkp that value
             * is the lookup id written by createCalInstanceBio, and setUp fills _mockLabelMap with
             * id-to-zone-name pairs, so the zone name is returned. A value with no entry in the
             * map yields null.
             */
            public Object getLabel(String attrpath, boolean isOldValue, int labelType) {
                Object labelID = get(attrpath);
                return _mockLabelMap.get(labelID);
            }

		/**
		 * Nothing is cached on the MockBio. The result comes straight from
		 * SimpleMockObject.getMockObject for UnitOfWork, with no delegate object.
		 */
		public UnitOfWork getUnitOfWork() {
			return (UnitOfWork) SimpleMockObject.getMockObject(UnitOfWork.class, null);
		}

		/**
		 * Writes a current value and replaces any earlier value under the same name.
		 */
		public void set(String attribute, Object value) {
			set(attribute, value, false);
		}

		/**
		 * The flag chooses the map: true writes the old-value map and false the current one. The
		 * two views of one attribute therefore never overwrite each other.
		 */
		public void set( String attribute, Object value, boolean oldValue) {
			if( oldValue )
				oldAttributes.put(attribute, value);
			else
				attributes.put(attribute, value);
		}

		/**
		 * Appends to a collection stored under attribute, creating an empty MockBioCollection on
		 * first use. The collection gets this test instance as its owner because MockBioCollection
		 * is a static nested class and cannot reach the outer instance by itself. Any value
		 * already stored under that name must be a MockBioCollection or null for the cast to
		 * succeed.
		 */
		public void addToBioCollection(String attribute, Bio bio) throws EpiException {
			MockBioCollection coll = (MockBioCollection)get(attribute);
			if(coll == null){
				coll = new MockBioCollection(BusinessCalendarTests.this);
				set(attribute, coll);
			}
			// add appends, so adding the same bio twice stores it twice and size counts both
			// entries.
			coll.add(bio);
		}

		/**
		 * Returns the collection addToBioCollection created, or null if nothing has been added
		 * under that name yet.
		 */
		public BioCollection getBioCollection(String attribute) {
			return (BioCollection)get(attribute);
		}
	}


	/**
	 * List-backed BioCollection for the mock bios. It passes null to the BioCollectionImpl
	 * constructor and answers size and elementAt from its own ArrayList, in the order bios were
	 * added.
	 */
	public static class MockBioCollection extends BioCollectionImpl{

		/**
		 * Holds the added bios in insertion order; duplicates are kept.
		 */
		private ArrayList array;
		private final BusinessCalendarTests owner;

		/**
		 * Package-private, so only code in this package, such as MockBio.addToBioCollection, can
		 * create one. The owner must be supplied because a static nested class has no enclosing
		 * instance.
		 */
		MockBioCollection(BusinessCalendarTests owner){
			super(null);
			this.owner = owner;
			array = new ArrayList();
		}

		/**
		 * Counts every added bio; the skipFirstWindow argument does not change the answer in this
		 * class.
		 */
		public int size(boolean skipFirstWindow) throws EpiDataException {
			return array.size();
		}

		public void add(Bio bio){
			array.add(bio);
		}

		/**
		 * Indexes run from 0 to size minus 1 in add order. An index outside that range raises the
		 * ArrayList's IndexOutOfBoundsException, and the cast holds because add only accepts Bio.
		 */
		public Bio elementAt(int index) throws EpiDataException{
			return (Bio)array.get(index);
		}
	}

	/**
	 * Subtracts whole business hours across a midday gap. The shifts run 9-12 and 14-16 on
	 * weekdays, and the base is Monday 15:00. One hour back reaches 14:00. The second hour skips
	 * the 12-14 gap and ends at 11:00, because 14:00 and 12:00 are the same point in business time
	 * and the table keeps the later one. Past Monday 9:00 the walk continues from the previous
	 * Friday's 16:00, so five hours back is Friday 15:00.
	 */
	public void test_15b() {
		final String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		// Built from hour and minute only, so seconds and milliseconds are zero. That matters
		// because the loop below compares results with Calendar.equals.
		Calendar base = new GregorianCalendar(2004, Calendar.DECEMBER, 27, 15, 0);
		// Row i is the expected result of moving i business hours back from base. Rows 0 to 4 stay
		// on Monday, and rows 5 to 9 fall on the previous Friday because Saturday and Sunday have
		// no shift links. Months count from zero in Calendar, so Calendar.DECEMBER is 11.
		Calendar[] resultTable = {
				new GregorianCalendar(2004, Calendar.DECEMBER, 27, 15, 0),
				new GregorianCalendar(2004, Calendar.DECEMBER, 27, 14, 0),
				new GregorianCalendar(2004, Calendar.DECEMBER, 27, 11, 0),
				new GregorianCalendar(2004, Calendar.DECEMBER, 27, 10, 0),
				new GregorianCalendar(2004, Calendar.DECEMBER, 27, 9, 0),
				new GregorianCalendar(2004, Calendar.DECEMBER, 24, 15, 0),
				new GregorianCalendar(2004, Calendar.DECEMBER, 24, 14, 0),
				new GregorianCalendar(2004, Calendar.DECEMBER, 24, 11, 0),
				new GregorianCalendar(2004, Calendar.DECEMBER, 24, 10, 0),
				new GregorianCalendar(2004, Calendar.DECEMBER, 24, 9, 0)
		};
		// Any exception from setup or the service ends the test through fail(). A fail() raised
		// inside this try throws AssertionFailedError, which is an Error rather than an Exception,
		// so the catch below does not swallow the failure message.
		try{
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio( uow, calService, "test15b_calendar", timezone);
			// Two independent shift bios, each with its own GUID. Linking both to a weekday gives
			// that day two separate working spans with a two-hour gap between them.
			Bio shiftBio1 = createCalShiftBio( uow, calService, "test_MF_9-12_shift", 9, 0, 12, 0);
			Bio shiftBio2 = createCalShiftBio( uow, calService, "test_MF_2-4_shift", 14, 0, 16, 0);
			// Weekday numbers 2 to 6 are Calendar.MONDAY through Calendar.FRIDAY. Weekday 1
			// (Sunday) and weekday 7 (Saturday) get no link, which is what makes the walk jump
			// from Monday back to Friday.
			for(int dow = 2; dow <= 6; ++dow){
				// Month 0 and day 1 are the valid-start month and day. Other tests write the same
				// values as Calendar.JANUARY and 1.
				createCalInstanceShiftBio( uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
				createCalInstanceShiftBio( uow, calService, calInstanceBio, shiftBio2, 0, 1, dow);
			}
			for(int i = 0; i < resultTable.length; ++i){
				// Arguments after base are a null zone name, a mode of 2, the unit 3 and the
				// signed step -i. Across this class, unit 2 goes with minute counts such as 180
				// for three hours, unit 3 with hour steps and unit 8 with day steps, as the fail
				// messages and expected tables show. Every row is measured from the same unchanged
				// base.
				Calendar actualResult = calService.addDate( calInstanceBio, base, null, 2, 3, -i);
				// Calendar.equals requires the same instant and the same calendar settings, time
				// zone included, so the returned calendar must match the default-zone
				// GregorianCalendar in the table exactly.
				if(!actualResult.equals(resultTable[i])){
					// fail() ends the test at the first mismatching row, so later rows are not
					// checked in that run. The message shows the step, base, expected and actual
					// values to locate the row.
					fail("Subtract " + i + " endof business hours from " + base.getTime() + " Expected " + resultTable[i].getTime() + " Actual " + actualResult.getTime() );
				}
			}
		}catch (Exception e){
			// The stack trace is printed before fail() because fail() without a message would
			// otherwise hide the cause of the exception.
			e.printStackTrace();
			fail();
		}finally{
			try {
				calService.cleanup();
				if(bs!=null)
					bs.cleanup();
			} catch (Exception e){
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * Adds business minutes when the base falls on a day with no shift. The 11-12 shift is linked
	 * to Monday and Tuesday only, and the base is Wednesday 11:27:49. Even a step of zero is
	 * expected to move forward to the next shift start, the following Monday at 11:00, and each
	 * extra minute advances from there. The base's 49 seconds do not carry into any expected
	 * value.
	 */
	public void test_16a() {
		final String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		// The six-argument constructor sets seconds to 49. The expected rows have zero seconds,
		// which is how this test shows that the move to a shift start discards them.
		Calendar base = new GregorianCalendar(2005, Calendar.JANUARY, 12, 11, 27, 49);
		// Row i is the next Monday at 11:00 plus i minutes. Wednesday, Thursday, Friday and the
		// weekend contribute no working time.
		Calendar[] resultTable = {
				new GregorianCalendar(2005, Calendar.JANUARY, 17, 11, 0),
				new GregorianCalendar(2005, Calendar.JANUARY, 17, 11, 1),
				new GregorianCalendar(2005, Calendar.JANUARY, 17, 11, 2),
				new GregorianCalendar(2005, Calendar.JANUARY, 17, 11, 3),
				new GregorianCalendar(2005, Calendar.JANUARY, 17, 11, 4),
				new GregorianCalendar(2005, Calendar.JANUARY, 17, 11, 5)
		};
		try{
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio( uow, calService, "test16a_calendar", timezone);
			Bio shiftBio1 = createCalShiftBio( uow, calService, "test_MF_11-12_shift", 11, 0, 12, 0);
			// Only weekdays 2 and 3, Monday and Tuesday, get the shift, so the Wednesday base has
			// no working time that day.
			for(int dow = 2; dow <= 3; ++dow){
				createCalInstanceShiftBio( uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
			}
			for(int i = 0; i < resultTable.length; ++i){
				// Unit 2 with step i adds i business minutes. The mode is 2 and the zone name
				// null, as in the other table tests.
				Calendar actualResult = calService.addDate( calInstanceBio, base, null, 2, 2, i);
				if(!actualResult.equals(resultTable[i])){
					fail("Add " + i + " endof business minutes from " + base.getTime() + " Expected " + resultTable[i].getTime() + " Result = " + actualResult.getTime() );
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			fail();
		}finally{
			try {
				calService.cleanup();
				if(bs!=null)
					bs.cleanup();
			} catch (Exception e){
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * Uses the same shift and base as test_16a, but links the shift to Tuesday and Wednesday, so
	 * the Wednesday 11:27:49 base is inside working time. A step of zero returns the base
	 * unchanged, and each minute adds exactly one minute with the 49 seconds kept. Together with
	 * test_16a, this shows that the move to a shift start happens only outside working time.
	 */
	public void test_16b() {
		final String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		Calendar base = new GregorianCalendar(2005, Calendar.JANUARY, 12, 11, 27, 49);
		// Row i is the base plus i minutes with seconds unchanged. Five minutes stay well inside
		// the 11-12 span.
		Calendar[] resultTable = {
				new GregorianCalendar(2005, Calendar.JANUARY, 12, 11, 27, 49),
				new GregorianCalendar(2005, Calendar.JANUARY, 12, 11, 28, 49),
				new GregorianCalendar(2005, Calendar.JANUARY, 12, 11, 29, 49),
				new GregorianCalendar(2005, Calendar.JANUARY, 12, 11, 30, 49),
				new GregorianCalendar(2005, Calendar.JANUARY, 12, 11, 31, 49),
				new GregorianCalendar(2005, Calendar.JANUARY, 12, 11, 32, 49)
		};
		try{
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio( uow, calService, "test16b_calendar", timezone);
			Bio shiftBio1 = createCalShiftBio( uow, calService, "test_MF_11-12_shift", 11, 0, 12, 0);
			// Weekdays 3 and 4 are Tuesday and Wednesday, so the Wednesday base now falls inside a
			// shift.
			for(int dow = 3; dow <= 4; ++dow){
				createCalInstanceShiftBio( uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
			}
			for(int i = 0; i < resultTable.length; ++i){
				Calendar actualResult = calService.addDate( calInstanceBio, base, null, 2, 2, i);
				if(!actualResult.equals(resultTable[i])){
					fail("Add " + i + " endof business minutes from " + base.getTime() + " Expected " + resultTable[i].getTime() + " Result = " + actualResult.getTime() );
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			fail();
		}finally{
			try {
				calService.cleanup();
				if(bs!=null)
					bs.cleanup();
			} catch (Exception e){
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * Checks a partial-day holiday inside a 9-17 weekday shift. The base is Wednesday 17:01, just
	 * after close, and Thursday has a holiday from 10:00 to 11:59. Step 0 moves to Thursday 9:00.
	 * One hour reaches 10:00, where the holiday starts, so the expected value is 12:00, the next
	 * working instant. Later steps give 13:00, 14:00 and 15:00.
	 */
	public void test_16c() {
		final String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		// One minute after the 17:00 close. Wednesday has no working time left, so counting starts
		// on Thursday.
		Calendar base = new GregorianCalendar(2005, Calendar.JANUARY, 19, 17, 1, 0);
		// Rows for steps 0 to 4. The jump from 9:00 to 12:00 between rows 0 and 1 is the holiday
		// gap, not a full hour of work.
		Calendar[] resultTable = {
				new GregorianCalendar(2005, Calendar.JANUARY, 20, 9, 0, 0),
				new GregorianCalendar(2005, Calendar.JANUARY, 20, 12, 0, 0),
				new GregorianCalendar(2005, Calendar.JANUARY, 20, 13, 0, 0),
				new GregorianCalendar(2005, Calendar.JANUARY, 20, 14, 0, 0),
				new GregorianCalendar(2005, Calendar.JANUARY, 20, 15, 0, 0),
		};
		try{
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio( uow, calService, "test16c_calendar", timezone);
			Bio shiftBio1 = createCalShiftBio( uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for(int dow = 2; dow <= 6; ++dow){
				createCalInstanceShiftBio( uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
			}
			// The holiday end is written as 11:59, yet the expected one-hour result is 12:00. The
			// table therefore treats work as resuming at 12:00.
			Calendar holidayStart = new GregorianCalendar(2005, Calendar.JANUARY, 20, 10, 0);
			Calendar holidayEnd = new GregorianCalendar(2005, Calendar.JANUARY, 20, 11, 59);
			// Creates the holiday record only. It is tied to this calendar by the series-instance
			// bio created next.
			Bio holidayBio = createHolidayBio( uow, calService, "short_holiday", holidayStart, holidayEnd);
			// Ties the holiday to the calendar through a series-instance bio. Every test that
			// expects a holiday gap creates this link after the holiday bio and before calling the
			// service.
			createCalSeriesInstBio( uow, calService, calInstanceBio, holidayBio);
			for(int i = 0; i < resultTable.length; ++i){
				// Unit 3 with step i moves i business hours forward from the same Wednesday base
				// each time.
				Calendar actualResult = calService.addDate( calInstanceBio, base, null, 2, 3, i);
				if(!actualResult.equals(resultTable[i])){
					fail("Add " + i + " endof business hours from " + base.getTime() + " Expected " + resultTable[i].getTime() + " Result = " + actualResult.getTime() );
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			fail();
		}finally{
			try {
				calService.cleanup();
				if(bs!=null)
					bs.cleanup();
			} catch (Exception e){
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * Two overlapping weekday shifts, 9-17 and 14-22, behave as one working span from 9:00 to
	 * 22:00 in the expected values. From Monday 16:03, hours add straight through 17:00 up to
	 * 21:03 at step 5. Step 6 has 57 minutes left before 22:00, and the remaining 3 minutes carry
	 * into Tuesday, giving 9:03. The 14-17 overlap is therefore counted once, not twice.
	 */
	public void test_16d() {
		final String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		Calendar base = new GregorianCalendar(2005, Calendar.JANUARY, 24, 16, 3, 0);
		Calendar[] resultTable = {
				new GregorianCalendar(2005, Calendar.JANUARY, 24, 16, 3, 0),  //start base
				new GregorianCalendar(2005, Calendar.JANUARY, 24, 17, 3, 0),  //add 1 hour
				new GregorianCalendar(2005, Calendar.JANUARY, 24, 18, 3, 0),  //add 2 hours
				new GregorianCalendar(2005, Calendar.JANUARY, 24, 19, 3, 0),  //add 3 hours
				new GregorianCalendar(2005, Calendar.JANUARY, 24, 20, 3, 0),  //add 4 hours
				new GregorianCalendar(2005, Calendar.JANUARY, 24, 21, 3, 0),  //add 5 hours
				new GregorianCalendar(2005, Calendar.JANUARY, 25, 9, 3, 0),   //add 6 hours
				new GregorianCalendar(2005, Calendar.JANUARY, 25, 10, 3, 0),  //add 7 hours
		};
		try{
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio( uow, calService, "test16d_calendar", timezone);
			Bio shiftBio1 = createCalShiftBio( uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// The second shift overlaps the first from 14:00 to 17:00, so linking both to each
			// weekday extends the working day to 22:00.
			Bio shiftBio2 = createCalShiftBio( uow, calService, "test_MF_2p-10p_shift", 14, 0, 22, 0);
			for(int dow = 2; dow <= 6; ++dow){
				createCalInstanceShiftBio( uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
				createCalInstanceShiftBio( uow, calService, calInstanceBio, shiftBio2, 0, 1, dow);
			}
			for(int i = 0; i < resultTable.length; ++i){
				// Rows 0 to 5 equal the base plus i clock hours because 16:03 plus five hours is
				// still before the 22:00 end of the later shift.
				Calendar actualResult = calService.addDate( calInstanceBio, base, null, 2, 3, i);
				if(!actualResult.equals(resultTable[i])){
					fail("Add " + i + " endof business hours from " + base.getTime() + " Expected " + resultTable[i].getTime() + " Result = " + actualResult.getTime() );
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			fail();
		}finally{
			try {
				calService.cleanup();
				if(bs!=null)
					bs.cleanup();
			} catch (Exception e){
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * Mirror of test_16d, walking back from Tuesday 10:03 over the same overlapping shifts. Step 1
	 * gives 9:03. Step 2 uses 3 minutes to reach 9:00, then 57 minutes back from Monday's 22:00
	 * close, landing at 21:03. Each later step subtracts one more hour, ending at Monday 16:03 for
	 * step 7, which is test_16d's base.
	 */
	public void test_16e() {
		final String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		// test_16d's step-7 result, so walking back seven hours here should return to test_16d's
		// base.
		Calendar base = new GregorianCalendar(2005, Calendar.JANUARY, 25, 10, 3, 0);
		Calendar[] resultTable = {
				new GregorianCalendar(2005, Calendar.JANUARY, 25, 10, 3, 0),  //start base
				new GregorianCalendar(2005, Calendar.JANUARY, 25, 9, 3, 0),    //sub 1
				new GregorianCalendar(2005, Calendar.JANUARY, 24, 21, 3, 0),  //sub 2
				new GregorianCalendar(2005, Calendar.JANUARY, 24, 20, 3, 0),  //sub 3
				new GregorianCalendar(2005, Calendar.JANUARY, 24, 19, 3, 0),  //sub 4
				new GregorianCalendar(2005, Calendar.JANUARY, 24, 18, 3, 0),  //sub 5
				new GregorianCalendar(2005, Calendar.JANUARY, 24, 17, 3, 0),  //sub 6
				new GregorianCalendar(2005, Calendar.JANUARY, 24, 16, 3, 0),  //sub 7
		};
		try{
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio( uow, calService, "test16e_calendar", timezone);
			Bio shiftBio1 = createCalShiftBio( uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			Bio shiftBio2 = createCalShiftBio( uow, calService, "test_MF_2p-10p_shift", 14, 0, 22, 0);
			for(int dow = 2; dow <= 6; ++dow){
				createCalInstanceShiftBio( uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
				createCalInstanceShiftBio( uow, calService, calInstanceBio, shiftBio2, 0, 1, dow);
			}
			for(int i = 0; i < resultTable.length; ++i){
				// Step 0 returns the base itself because Tuesday 10:03 is inside working time.
				// Each negative step -i walks back i hours.
				Calendar actualResult = calService.addDate( calInstanceBio, base, null, 2, 3, -i);
				if(!actualResult.equals(resultTable[i])){
					fail("Subtract " + i + " endof business hours from " + base.getTime() + " Expected " + resultTable[i].getTime() + " Result = " + actualResult.getTime() );
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			fail();
		}finally{
			try {
				calService.cleanup();
				if(bs!=null)
					bs.cleanup();
			} catch (Exception e){
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * A calendar with no shifts linked must make every calculation fail with
	 * EpiCalendarServiceException: minute and day steps in both directions, and elapsed time. Each
	 * call sits in its own try that catches only that exception type. Any other exception still
	 * reaches the outer catch and fails the test.
	 */
	public void test_16f() {
		final String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		Calendar base = new GregorianCalendar(2005, Calendar.JANUARY, 25, 10, 3, 0);
		try{
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			// Unlike every other test, no shift bios or links are created, so the calendar has no
			// working time at all.
			Bio calInstanceBio = createCalInstanceBio( uow, calService, "test16f_calendar", timezone);
			try{
				// If addDate returns normally, fail() throws AssertionFailedError. That is an
				// Error, so it passes through both the inner catch and the outer catch(Exception)
				// and ends the test at this call.
				calService.addDate( calInstanceBio, base, null, 2, 2, 1);
				fail("addDate(future, min) is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
			}catch(EpiCalendarServiceException e){
			}
			try{
				// Unit 8 asks for a forward step of one business day, which also needs at least
				// one shift.
				calService.addDate( calInstanceBio, base, null, 2, 8, 1);
				fail("addDate(future, days) is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
			}catch(EpiCalendarServiceException e){
			}
			try{
				// A negative minute step must fail the same way as a forward one.
				calService.addDate( calInstanceBio, base, null, 2, 2, -1);
				fail("addDate(past, min) is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
			}catch(EpiCalendarServiceException e){
			}
			try{
				// A negative day step with no shifts is the last addDate case checked.
				calService.addDate( calInstanceBio, base, null, 2, 8, -1);
				fail("addDate(past, days) is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
			}catch(EpiCalendarServiceException e){
			}
			try{
				// The end value new GregorianCalendar() is the current time. Its exact value does
				// not matter because only the exception is expected.
				calService.getElapsedBusinessTime( calInstanceBio, base, new GregorianCalendar(), 8);
				fail("getElapsedBusinessTime is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
			}catch(EpiCalendarServiceException e){
			}
		}catch (Exception e){
			e.printStackTrace();
			fail();
		}finally{
			try {
				calService.cleanup();
				if(bs!=null)
					bs.cleanup();
			} catch (Exception e){
				e.printStackTrace();
				fail();
			}
		}
	}

    /**
     * Maps each bio type name to its BioType. setUp fills it and createBio reads it. It is an
     * instance field, and JUnit 3 builds a separate test instance for each test method, so setUp
     * refills it for every test.
     */
    protected HashMap _mockBioTypeMap = new HashMap();

    /**
     * Pairs of zone name and lookup id. getTimeZoneLookup reads the table from name to id when a
     * calendar is created, and setUp reads it from id to name into _mockLabelMap, so one row here
     * serves both directions.
     */
    public static final String[][] _timeZoneLookup = new String[][] {
        {"America/Los_Angeles", "90DF2FFE0A03FFFF003EE849067C2F12"},
    };

    /**
     * Metadata built in setUp. Every BioType and attribute object is constructed against it.
     */
    private Metadata _metadata = null;
    /**
     * Static, so it is shared by every test instance. setUp puts the same pairs on each run, so
     * the content stays the same after the first test.
     */
    private static Map _mockLabelMap = new HashMap();

    /**
     * JUnit 3 constructor taking the test method name. The suite that TestRunner.run builds from
     * this class can create one instance per test method through it.
     */
    public BusinessCalendarTests(String name) {
        super(name);
    }

    /**
     * Runs every public method whose name starts with "test" through JUnit's text runner,
     * including test_printCalendarCache.
     */
    public static void main(String[] argv) {

        TestRunner.run(BusinessCalendarTests.class);
    }

    /**
     * Returns null for a type name that setUp did not register, so every helper that calls set on
     * the result relies on setUp having registered that type. Otherwise it builds a new MockBio
     * for the type and hands it to SimpleMockObject with Bio.class. Each call gets its own MockBio
     * and therefore its own attribute maps.
     */
    protected Bio createBio(String bioTypeName) {
        BioType bioType = (BioType) _mockBioTypeMap.get(bioTypeName);
        if (bioType == null) {
            return null;
        }

        return (Bio) SimpleMockObject.getMockObject(Bio.class, new MockBio(bioType));
    }

    /**
     * A later put with the same id replaces the earlier value. That is how repeated setUp runs
     * keep the shared map unchanged.
     */
    private void insertMockLabel(Object labelID, Object value) {
        _mockLabelMap.put(labelID, value);
    }
    /**
     * Builds the calendar record that every other helper refers to: a new GUID as its id, the
     * given name, the zone's lookup id and the business-calendar type constant. The zone is stored
     * only as its lookup id, so a name missing from _timeZoneLookup stores null there. This record
     * must exist before any shift link, because createCalInstanceShiftBio copies its
     * e_cal_instance_id.
     */
    protected Bio createCalInstanceBio(
        UnitOfWork uow,
        CalendarService calService,
        String name,
        String timezone)
        throws EpiException {

        Bio calInstanceBio = createBio("e_cal_instance");

        // A new GUID per calendar, so two tests that happen to pass the same calendar name still
        // create distinct calendars.
        String calID = new GUID().toString();
        calInstanceBio.set("e_cal_instance_id", calID);
        calInstanceBio.set("cal_instance_name", name);
        // Stores the id from _timeZoneLookup, not the zone name. getLabel maps the id back through
        // _mockLabelMap.
        calInstanceBio.set("timezone_lkp", getTimeZoneLookup(timezone));
        calInstanceBio.set("calendar_type_lkp", ICalendarConstants.BUS_CAL_LKP_TYPE);

        // Handed to the service only after every attribute is set. The tests never save bios
        // anywhere else, so updateCache is the only way the service receives them.
        calService.updateCache(calInstanceBio);

        return calInstanceBio;
    }

    /**
     * Links one shift to one weekday of a calendar. The calendar is referenced by its id value,
     * copied from e_cal_instance_id, while the shift is stored as the Bio object itself under
     * e_cal_shift. dow takes Calendar day-of-week numbers, 1 for Sunday through 7 for Saturday.
     * Calling it once per weekday and per shift, as the tests do, gives ten links for two shifts
     * over Monday to Friday.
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

        // Read from the calendar bio, so the calendar must have been created and given its id
        // before any link is made.
        Object calID = calInstanceBio.get("e_cal_instance_id");

        Bio calShiftInstance = createBio("e_cal_instance_shift");

        calShiftInstance.set("e_cal_instance_id", calID);
        // Month and day are boxed as Integer objects. The month uses zero-based Calendar
        // numbering, so the literal 0 and Calendar.JANUARY are the same value.
        calShiftInstance.set("valid_start_month", new Integer(validStartMonth));
        calShiftInstance.set("valid_start_day", new Integer(validStartDay));
        calShiftInstance.set("day_of_week", new Integer(dow));
        // Stores the whole shift bio rather than its id, matching the relationship attribute
        // e_cal_shift that setUp declares on this type.
        calShiftInstance.set("e_cal_shift", shiftBio);
        
        // Each link is registered on its own, so a calendar's shifts reach the service one weekday
        // link at a time.
        calService.updateCache(calShiftInstance);

        return calShiftInstance;
    }

    /**
     * Builds a shift from hour and minute pairs. Only the time of day is meaningful, so both ends
     * are placed on the same fixed epoch day in GMT; for example, 9,0,17,0 gives 09:00 and 17:00.
     * The expected values throughout the tests read these as the calendar's local working hours.
     * Every shift the tests build ends later in the day than it starts.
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
        // Month 0 is January in Calendar numbering. Only hour and minute come from the arguments.
        startTime.set(1970, 0, 1, startHour, startMinute);
        Calendar endTime =
            new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // Placed on the same day as the start, so the shift never spans midnight.
        endTime.set(1970, 0, 1, endHour, endMinute);

        Bio calShiftBio = createBio("e_cal_shift");

        // Each shift gets its own GUID, so two calls with the same name and hours still produce
        // distinct shifts. That happens because every test builds its own test_MF_9-5_shift.
        calShiftBio.set("e_cal_shift_id", new GUID().toString());
        calShiftBio.set("shift_name", name);
        calShiftBio.set("start_time", startTime);
        calShiftBio.set("end_time", endTime);
        
        // Registered before any link refers to it. The tests always create a shift before calling
        // createCalInstanceShiftBio with it.
        calService.updateCache(calShiftBio);
        
        return calShiftBio;
    }

    /**
     * Builds a holiday covering dateStart to dateEnd, both full date-times, and marks it with the
     * holiday series type. The record is not tied to any calendar yet; createCalSeriesInstBio must
     * be called with it. Ranges in the tests run from under an hour to a whole week, for example
     * Saturday 0:00 to the following Friday 23:59.
     */
    protected Bio createHolidayBio(
        UnitOfWork uow,
        CalendarService calService,
        String name,
        Calendar dateStart,
        Calendar dateEnd)
        throws EpiException {

        Bio holidayBio = createBio("e_cal_holiday");

        // The holiday's id goes under e_cal_series_id, the same name createCalSeriesInstBio uses
        // as the key for the holiday Bio object.
        holidayBio.set("e_cal_series_id", new GUID().toString());
        holidayBio.set("holiday_name", name);
        holidayBio.set("date_start", dateStart);
        holidayBio.set("date_end", dateEnd);
        // The series type is a GUID built from the holiday lookup constant, while
        // createCalInstanceBio stores the calendar type constant as it is.
        holidayBio.set("series_type_lkp", new GUID(ICalendarConstants.SERIES_TYPE_HOLIDAY_LKP));

        calService.updateCache(holidayBio);

        return holidayBio;
    }

    /**
     * Ties a holiday to a calendar by storing both Bio objects, not their ids, on a new
     * series-instance record. This differs from shift links, which carry the calendar's id string.
     * Both bios must exist first, and the tests create one series instance for each holiday and
     * calendar pair.
     */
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

        // Only after this call does the service receive the link between calendar and holiday. The
        // holiday and calendar records were registered on their own earlier.
        calService.updateCache(calSeriesInstBio);

        return calSeriesInstBio;
    }

    /**
     * Returns a new CalendarServiceBean on each call. Each test takes one and calls cleanup on it
     * in its finally block.
     */
    protected CalendarService getCalendarService() {
        return new CalendarServiceBean();
    }

    /**
     * Returns the inner MockBioService, which is bound to this test instance because the class is
     * not static.
     */
    protected BioService getBioService() {
        return new MockBioService();
    }

    /**
     * Linear search of _timeZoneLookup by zone name using equals, so the match is exact and
     * case-sensitive. A name not in the table gives null instead of an exception. tzName must not
     * be null, since equals is called on it.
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
        // Builds the metadata that every createBio call depends on: one application module, then
        // five bio types, each put into _mockBioTypeMap under its own name. The types are
        // e_cal_instance, e_cal_instance_shift, e_cal_shift, e_cal_holiday and e_cal_series_inst.
        // The label map is filled partway through; its position does not matter because nothing
        // reads it until a test runs.
        super.setUp();

        // A new MockMetadata for each test instance, so types registered by one test are not in
        // another's metadata.
        _metadata = new MockMetadata();
        // The module gets a fresh GUID and the application.name property as its name. addAppModule
        // registers it before any bio type is created.
        ApplicationModule appModule =
            new ApplicationModule(_metadata, new GUID(), APPNAME, true);
        _metadata.addAppModule(appModule);

        PropertyValueType valueType = new PropertyValueType(_metadata, "STRING", null);

        BioType calInstanceBioType = new BioType(_metadata, "e_cal_instance", null);
        // Each attribute is attached by constructing it against the bio type given as its second
        // argument. The attributeType local only holds the most recent one.
        FieldMappedAttributeType attributeType =
            new FieldMappedAttributeType(_metadata, calInstanceBioType, "e_cal_instance_id", 1, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, calInstanceBioType, "timezone_lkp", 1, null, true, true, true);
        // Registered under the name given to its constructor, which is the name
        // createCalInstanceBio passes to createBio.
        _mockBioTypeMap.put(calInstanceBioType.getName(), calInstanceBioType);

        // Insert the mock labels
        for (int i = 0; i < _timeZoneLookup.length; i++) {
            // Fills the shared label map in reverse, from lookup id to zone name. MockBio.getLabel
            // on timezone_lkp then returns the name that getTimeZoneLookup turned into that id.
            String lookupID = _timeZoneLookup[i][1];
            String tzStr = _timeZoneLookup[i][0];
            insertMockLabel(lookupID, tzStr);
        }

        // The shift-link type declares the weekday and valid-start fields that
        // createCalInstanceShiftBio writes, and the calendar id it copies.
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

        // The shift type carries start_time and end_time, which createCalShiftBio fills with GMT
        // calendars.
        BioType calShiftBioType = new BioType(_metadata, "e_cal_shift", null);
        attributeType =
            new FieldMappedAttributeType(_metadata, calShiftBioType, "e_cal_shift_id", 1, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, calShiftBioType, "start_time", 6, null, true, true, true);
        attributeType =
            new FieldMappedAttributeType(_metadata, calShiftBioType, "end_time", 6, null, true, true, true);
        _mockBioTypeMap.put(calShiftBioType.getName(), calShiftBioType);

        // The relationship attribute e_cal_shift sits on the shift-link type and points at
        // calShiftBioType. This matches the Bio object that createCalInstanceShiftBio stores under
        // that name.
        RelMappedAttributeType relAttributeType =
            new RelMappedAttributeType(_metadata, calInstanceShiftBioType, "e_cal_shift", 10, null, calShiftBioType, true, true, true, true, true);

        // The holiday type declares the five fields createHolidayBio sets, including the date
        // range and the series type GUID.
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

        // Registers the series-instance type so createBio can build records for
        // createCalSeriesInstBio. Without this map entry, createBio would return null for
        // e_cal_series_inst.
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
        // Only delegates. Each test cleans up its own services in its finally block instead.
        super.tearDown();
    }

    /**
     * Calls the static CalendarServiceBean.logCache. The test has no assertions, so it passes
     * unless that call throws.
     */
    public void test_printCalendarCache() {
        CalendarServiceBean.logCache();
    }

    /**
     * Minutes forward within one day: a 9-17 weekday shift, base Monday 13:00, plus 180 minutes
     * gives 16:00 the same day with no shift boundary crossed. This test passes the zone name
     * instead of null and catches only EpiException. An unexpected runtime exception therefore
     * reaches JUnit as an error rather than going through fail().
     */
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

            // Calendar.MONDAY to Calendar.FRIDAY are 2 to 6, the same range other tests write as
            // literals.
            for (int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {

                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);

            }

            // Month 1 is February in zero-based numbering, and the base falls on a Monday.
            Calendar base = new GregorianCalendar(2003, 1, 10, 13, 0);

            Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 16, 0);

            // Unit 2 with 180 minutes. The zone name here is the one the calendar bio was tagged
            // with.
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 
                2, 2, 180);
            // CalendarUtil.areCalendarsSimilar decides the match here; the table-driven tests use
            // Calendar.equals instead.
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
    /**
     * Addition that spills into the next day. From Monday 13:00, 240 of the 300 minutes run to the
     * 17:00 close, and the last 60 start at Tuesday 9:00, giving 10:00.
     */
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

            // 13:00 + 240 minutes reaches Monday's 17:00 close, and the remaining 60 minutes from
            // Tuesday's 9:00 open give 10:00.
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
    
    /**
     * Base after close. Monday 17:30 adds nothing, so counting starts at Tuesday 9:00, and 180
     * minutes end at 12:00.
     */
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

            // Thirty minutes after the 17:00 close, so Monday contributes no working time.
            Calendar base = new GregorianCalendar(2003, 1, 10, 17, 30);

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
    
    /**
     * Base after Friday's close. Saturday and Sunday have no shift links, so 180 minutes count
     * from Monday 9:00 and end at 12:00.
     */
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

            // Friday 17:30, so the count has to skip the whole weekend.
            Calendar base = new GregorianCalendar(2003, 1, 14, 17, 30);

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

    /**
     * An exact full day: 480 minutes from Monday 9:00 end exactly at the 17:00 close. With mode 2
     * the expected result stays at Monday 17:00 instead of moving to Tuesday 9:00, although both
     * are the same point in business time.
     */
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

            Calendar base = new GregorianCalendar(2003, 1, 10, 9, 0);

            Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 17, 0);

            // 480 is 8 times 60, exactly one 9-17 shift.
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
  
  /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Mon 2/10/2003 9:00am
     - Interval +8h2m
  */
  public void test_1f() {
	// One day plus two minutes. 480 minutes fill Monday 9:00-17:00, and the remaining 2 start at
	// Tuesday 9:00, giving 9:02.
	String timezone = "America/Los_Angeles";
	BioService bs = null;
	UnitOfWork uow = null;
	CalendarService svc = null;
  	try {
	  svc = getCalendarService();
	  bs = getBioService();
	  
	  uow = bs.getUnitOfWork();
	  
	  Bio calInstanceBio1 = createCalInstanceBio(uow, svc, "test1f_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);
	 
	  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
	  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
	  {
		  // Calendar.JANUARY is 0, so these links carry the same valid-start month as the literal
		  // 0 used in other tests.
		  createCalInstanceShiftBio(uow, svc, calInstanceBio1, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }

	  // Perform Test
	  Calendar baseDate = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0); //Mon 2/10/2003 9:00am
	  // Monday 17:00 is not expected here. The two extra minutes push the result into Tuesday's
	  // shift.
	  Calendar expectedResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 2);
	  Calendar actualResult = svc.addDate(calInstanceBio1, baseDate, timezone, 2, 2, (8 * 60) + 2); // +8h2m
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
	  }
	} catch(Exception e) {
		e.printStackTrace();
		fail();
	} finally {
		try {
			svc.cleanup();
			if (bs != null) {
				bs.cleanup();
			}
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }
  /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Mon 2/10/2003 5:00pm
     - Interval +3h
  */
  public void test_1g() {
	  // Base exactly at close. Monday 17:00 counts like Tuesday 9:00, so 180 minutes end at 12:00,
	  // the same result test_1c gets from 17:30.
	  String timezone = "America/Los_Angeles";
	  BioService bs = null;
	  UnitOfWork uow = null;
	  CalendarService svc = null;
	  try {
		  svc = getCalendarService();
		  bs = getBioService();

		  uow = bs.getUnitOfWork();

		  Bio calInstanceBio1 = createCalInstanceBio(uow, svc, "test1g_calendar", timezone);
		  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);

		  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
		  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
		  {
			  createCalInstanceShiftBio(uow, svc, calInstanceBio1, science9_5_shiftBio, Calendar.JANUARY, 1, i);
		  }

		  // Perform Test
		  Calendar baseDate = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0); //Mon 2/10/2003 5:00pm
		  Calendar expectedResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 12, 0);
		  Calendar actualResult = svc.addDate(calInstanceBio1, baseDate, timezone, 2, 2, (3 * 60) + 0); // +3h
		  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
			  fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
		  }
	  } catch(Exception e) {
		  e.printStackTrace();
		  fail();
	  } finally {
		  try {
			  svc.cleanup();
			  if (bs != null) {
				  bs.cleanup();
			  }
		  } catch (Exception e) {e.printStackTrace();fail();};

	  }
  }

  /*
    Time Interval DateCalc Rule
     - 9am-5pm Sun-Sat calendar
     - Base time Sat 10/30/2004 4:00pm
     - Interval +3h
  */
  public void test_1h() {
	  // Seven-day calendar: links for Calendar.SUNDAY (1) through Calendar.SATURDAY (7) give
	  // working time every day. From Saturday 16:00, 60 minutes reach 17:00, and the other 120 run
	  // from Sunday 9:00 to 11:00, so no weekend is skipped.
	  String timezone = "America/Los_Angeles";
	  BioService bs = null;
	  UnitOfWork uow = null;
	  CalendarService svc = null;
	  try {
		  svc = getCalendarService();
		  bs = getBioService();

		  uow = bs.getUnitOfWork();

		  Bio calInstanceBio1 = createCalInstanceBio(uow, svc, "test1h_calendar", timezone);
		  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);

		  // Create CalendarInstanceShiftBio records for every day of the week - linking the calendar instance to the shift bio
		  for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++)
		  {
			  createCalInstanceShiftBio(uow, svc, calInstanceBio1, science9_5_shiftBio, Calendar.JANUARY, 1, i);
		  }

		  // Perform Test
		  Calendar baseDate = new GregorianCalendar(2004, Calendar.OCTOBER, 30, 16, 0); //Sat 10/30/2004 4:00pm
		  // Sunday 11:00, because both weekend days are working days in this calendar.
		  Calendar expectedResult = new GregorianCalendar(2004, Calendar.OCTOBER, 31, 11, 0);
		  Calendar actualResult = svc.addDate(calInstanceBio1, baseDate, timezone, 2, 2, (3 * 60) + 0); // +3h
		  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
			  fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
		  }
	  } catch(Exception e) {
		  e.printStackTrace();
		  fail();
	  } finally {
		  try {
			  svc.cleanup();
			  if (bs != null) {
				  bs.cleanup();
			  }
		  } catch (Exception e) {e.printStackTrace();fail();};

	  }
  }

  /*
    Time Interval DateCalc Rule With Holiday
     - 9am-5pm Mon-Fri calendar
     - Base time Wed 12/24/2003 4:00pm
     - Interval +3h0m
     - Holiday Christmas (Thurs 12/25/2003 9am-5pm)
     - Holiday Friday after Christmas
  */
  public void test_2a() {
    // Minutes across two holidays and a weekend. Wednesday 16:00 gives 60 minutes before close,
    // Thursday and Friday are full-shift holidays, and Saturday and Sunday have no shift. The
    // remaining 120 minutes therefore run from Monday 9:00 to 11:00.
    String timezone = "America/Los_Angeles";
	BioService bs = null;
	UnitOfWork uow = null;
	CalendarService svc = null;
  	try {
	  svc = getCalendarService();
	  bs = getBioService();
	  uow = bs.getUnitOfWork();

	  Bio calInstanceBio = createCalInstanceBio(uow, svc, "test2a_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 00, 17, 00);

	  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
      for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
      {
        createCalInstanceShiftBio(uow, svc, calInstanceBio, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }

	  // Each holiday covers exactly the 9-17 shift of its day, so neither day has any working time
	  // left.
	  Calendar christmas_DateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
	  Calendar christmas_DateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
	  Calendar day_after_christmas_DateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
      Calendar day_after_christmas_DateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);

	  Bio christmasHolidayBio = createHolidayBio(uow, svc, "Christmas", christmas_DateStart, christmas_DateEnd);
      Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, svc, "Day after Chirstmas", day_after_christmas_DateStart, day_after_christmas_DateEnd);

      // Recurring Series ElementInstance Bios
      Bio calSeriesInstBio;

      calSeriesInstBio = createCalSeriesInstBio(uow, svc, calInstanceBio, christmasHolidayBio);
      calSeriesInstBio = createCalSeriesInstBio(uow, svc, calInstanceBio, dayAfterChristmasHolidayBio);

      // Perform Test
      Calendar baseDate = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 0);
      // 60 minutes on Wednesday plus 120 on Monday give 11:00.
      Calendar expectedResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 11, 0);
      Calendar actualResult = svc.addDate(calInstanceBio, baseDate, timezone, 2, 2, (3 * 60) + 0);  // +3h
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
      }

	} catch(Exception e) {
		e.printStackTrace();
		fail();
	} finally {
		try {
		   	svc.cleanup();
			if (bs != null) {
				bs.cleanup();
			}
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }
    
  /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Wed 12/24/2003 5:30pm
     - Interval +3h
     - Holiday Christmas (Thurs 12/25/2003 9am-5pm)
     - Holiday Friday after Christmas
  */
  public void test_2b() {
	// Same holidays, base Wednesday 17:30 after close. No minutes count on Wednesday, so all 180
	// run from Monday 9:00 to 12:00.
	String timezone = "America/Los_Angeles";
	BioService bs = null;
	UnitOfWork uow = null;
	CalendarService svc = null;
	try {
	  svc = getCalendarService();
	  bs = getBioService();

	  uow = bs.getUnitOfWork();
	  
	  Bio calInstanceBio = createCalInstanceBio(uow, svc, "test2b_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 00, 17, 00);

	  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
	  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
      {
        createCalInstanceShiftBio(uow, svc, calInstanceBio, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }
	  
	  Calendar christmas_DateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
	  Calendar christmas_DateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
	  Calendar day_after_christmas_DateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
      Calendar day_after_christmas_DateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
	  
	  Bio christmasHolidayBio = createHolidayBio(uow, svc, "Christmas", christmas_DateStart, christmas_DateEnd);
      Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, svc, "Day after Chirstmas", day_after_christmas_DateStart, day_after_christmas_DateEnd);

      // Recurring Series ElementInstance Bios
      Bio calSeriesInstBio;

      calSeriesInstBio = createCalSeriesInstBio(uow, svc, calInstanceBio, christmasHolidayBio);
      calSeriesInstBio = createCalSeriesInstBio(uow, svc, calInstanceBio, dayAfterChristmasHolidayBio);

      // Perform Test
	  Calendar baseDate = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 17, 30);
	  // The full three hours fall on Monday, so the result is one hour later than test_2a's 11:00.
	  Calendar expectedResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 0);
	  Calendar actualResult = svc.addDate(calInstanceBio, baseDate, timezone, 2, 2, (3 * 60) + 0);  // +3h
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
      }	  
	} catch(Exception e) {
		e.printStackTrace();
		fail();
	} finally {
		try {
			svc.cleanup();
			if (bs != null) {
				bs.cleanup();
			}
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }

  /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Thurs 12/25/2003 1:00pm
     - Interval +3h
     - Holiday Christmas (Thurs 12/25/2003 9am-5pm)
     - Holiday Friday after Christmas
  */
  public void test_2c() {
	// Base inside a holiday, Thursday 13:00. Nothing counts until Monday 9:00, so 180 minutes end
	// at 12:00, the same as test_2b.
	String timezone = "America/Los_Angeles";
	BioService bs = null;
	UnitOfWork uow = null;
	CalendarService svc = null;
	try {
	  svc = getCalendarService();
	  bs = getBioService();
	  
	  uow = bs.getUnitOfWork();

	  Bio calInstanceBio = createCalInstanceBio(uow, svc, "test2c_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);
	  
	  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
	  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
      {
        createCalInstanceShiftBio(uow, svc, calInstanceBio, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }

	  Calendar christmas_DateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
	  Calendar christmas_DateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
	  
      Calendar day_after_christmas_DateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
      Calendar day_after_christmas_DateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);

      Bio christmasHolidayBio = createHolidayBio(uow, svc, "Christmas", christmas_DateStart, christmas_DateEnd);
      Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, svc, "Day after Chirstmas", day_after_christmas_DateStart, day_after_christmas_DateEnd);

      // Recurring Series ElementInstance Bios
      Bio calSeriesInstBio;

      calSeriesInstBio = createCalSeriesInstBio(uow, svc, calInstanceBio, christmasHolidayBio);
      calSeriesInstBio = createCalSeriesInstBio(uow, svc, calInstanceBio, dayAfterChristmasHolidayBio);

      // Perform Test
	  Calendar baseDate = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 0);
	  Calendar expectedResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 0);
	  Calendar actualResult = svc.addDate(calInstanceBio, baseDate, timezone, 2, 2, (3 * 60) + 0);  // +3h
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
      }	  
	} catch(Exception e) {
		e.printStackTrace();
		fail();
	} finally {
		try {
		  svc.cleanup();
		  if (bs != null) {
			bs.cleanup();
		  }
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }

  /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Mon 2/10/2003 1:00pm
  */
  public void test_3a() {
	// Day steps (unit 8) with mode 1. One business day from Monday 13:00 is expected at the start
	// of Tuesday's shift, 9:00, not 24 clock hours later.
	String timezone = "America/Los_Angeles";
	BioService bs = null;
	UnitOfWork uow = null;
	CalendarService svc = null;
	try {
	  svc = getCalendarService();
	  bs = getBioService();

	  uow = bs.getUnitOfWork();

	  Bio calInstanceBio1 = createCalInstanceBio(uow, svc, "test3a_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);

	  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
	  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
	  {
		  createCalInstanceShiftBio(uow, svc, calInstanceBio1, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }

	  // Perform Test
	  Calendar baseDate = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 00); //Mon 2/10/2003 1:00pm
	  Calendar expectedResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 0);
	  // Mode 1 with unit 8 gives a shift start in every expected value in this class.
	  Calendar actualResult = svc.addDate(calInstanceBio1, baseDate, timezone, 1, 8, 1);
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
	  }
	} catch(Exception e) {
		e.printStackTrace();
		fail();
	} finally {
		try {
		  svc.cleanup();
		  if (bs != null) {
			bs.cleanup();
		  }
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }

   /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Mon 2/10/2003 1:00pm
  */
  public void test_3b() {
	// Same base as test_3a but mode 2, so one business day lands at Tuesday's close, 17:00.
	String timezone = "America/Los_Angeles";
	BioService bs = null;
	UnitOfWork uow = null;
	CalendarService svc = null;
	try {
	  svc = getCalendarService();
	  bs = getBioService();
	  uow = bs.getUnitOfWork();
	  
	  Bio calInstanceBio1 = createCalInstanceBio(uow, svc, "test3b_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);
	 
	  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
	  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
	  {
		  createCalInstanceShiftBio(uow, svc, calInstanceBio1, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }

	  // Perform Test
	  Calendar baseDate = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0); //Mon 2/10/2003 1:00pm
	  // Tuesday 17:00, the close of the day after the base, rather than 13:00.
	  Calendar expectedResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 17, 0);
	  Calendar actualResult = svc.addDate(calInstanceBio1, baseDate, timezone, 2, 8, 1);
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
	  }
	} catch(Exception e) {
		e.printStackTrace();
		fail();
	} finally {
		try {
		  svc.cleanup();
		  if (bs != null) {
			bs.cleanup();
		  }
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }
  
  /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Mon 2/10/2003 5:30pm
  */
  public void test_3c() {
	 // Mode 1, three days from Monday 17:30 after close. The expected value is Thursday 9:00, with
	 // Tuesday, Wednesday and Thursday as steps 1 to 3.
	 String timezone = "America/Los_Angeles";
	 BioService bs = null;
	 UnitOfWork uow = null;
	 CalendarService svc = null;
  	try {
	  svc = getCalendarService();
	  bs = getBioService();
	  uow = bs.getUnitOfWork();

	  Bio calInstanceBio1 = createCalInstanceBio(uow, svc, "test3c_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);
	  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
	  {
		  createCalInstanceShiftBio(uow, svc, calInstanceBio1, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }

	  // Perform Test
	  Calendar baseDate = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 30);
	  // Thursday, not Friday, so the Tuesday reached from after-hours Monday is counted as step 1.
	  Calendar expectedResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 13, 9, 00);
	  Calendar actualResult = svc.addDate(calInstanceBio1, baseDate, timezone, 1, 8, 3);
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
	  }
	} catch(Exception e) {
	e.printStackTrace();
		fail();
	} finally {
		try {
		  svc.cleanup();
		  if (bs != null) {
			  bs.cleanup();
		  }
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }

    //=================================================================//
    // Test Busines Addition                                         //
    //=================================================================//

    // Date of February 15, 5:30pm
    public void test_3d() {
        // Mode 2 from Saturday 17:30. One business day is expected at Tuesday 17:00, so Monday,
        // the first working day reached from the weekend, is not itself the result.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

        	//--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test3d_calendar", timezone);
        				
            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                // 0 and 1 are the valid-start month and day; 0 is January in Calendar numbering.
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
        	}

            //--------------------------------------------//
            // Verify Business Add                        //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 15, 17, 30); 
            // Tuesday's close, one working day after Monday.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 18, 17, 0);
            CalendarService service = calService;
            CalendarService service1 = calService;
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, 1);

            // Fail the test if the dates don't match.
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredResult.getTime() + " Actual="
                     + actualResult.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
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

    //=================================================================//
    // Test Busines Addition                                         //
    //=================================================================//

    // Date of February 10, 5pm (add one day with end of day)
    public void test_3e() {
        // Mode 2 from Monday exactly at close, 17:00. One business day lands at the next close,
        // Tuesday 17:00.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

        	//--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test3e_calendar", timezone);
        				
            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
        	}

            //--------------------------------------------//
            // Verify Business Add                        //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0); 
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 17, 0);
            CalendarService service = calService;
            CalendarService service1 = calService;
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, 1);

            // Fail the test if the dates don't match.
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredResult.getTime() + " Actual="
                     + actualResult.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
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

    //=================================================================//
    // Test Business Addition Over Holiday                             //
    //=================================================================//

    // Date of December 24, 4pm (add one day - skip holidays and weekends)
    public void test_4a() {
        // Mode 1 day step over holidays. From Wednesday 16:00, Thursday and Friday are holidays
        // and the weekend has no shift, so one business day is Monday 9:00.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test4a_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}
        	
            //--------------------------------------------//
        	// create Christmas and Series                //
        	//--------------------------------------------//        
        	
        	// Day 1: Holiday
        	Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
        	Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
        	
        	// Day 2: Holiday
        	Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
        	Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
        	
        	// Records only the range. The series instance created below ties it to this calendar.
        	Bio christmasHolidayBio = 
        		createHolidayBio(uow, calService, "Christmas", 
        				christmasDateStart, christmasDateEnd);
        	
        	Bio dayAfterChristmasHolidayBio = 
        		createHolidayBio(uow, calService, "Day after Chirstmas", 
        				dayAfterChristmasDateStart, dayAfterChristmasDateEnd);

        	//--------------------------------------------//
        	// add calendar/holiday relationship          //
        	//--------------------------------------------//        

        	// Christmas
        	Bio calSeriesInstBio = 
        		createCalSeriesInstBio(uow, calService, 
        				calInstanceBio, christmasHolidayBio);

        	// Day after Christmas
        	calSeriesInstBio = 
        		createCalSeriesInstBio(uow, calService, 
        				calInstanceBio, dayAfterChristmasHolidayBio);

            //--------------------------------------------//
            // Verify Business Add                        //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 0); 
            // Monday 9:00: the next working start after the Thursday and Friday holidays and the
            // weekend.
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 9, 0);
            CalendarService service = calService;
            CalendarService service1 = calService;
            // Mode 1, unit 8, step 1 asks for the start of the next working day.
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);

            // Fail the test if the dates don't match.
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredResult.getTime() + " Actual="
                     + actualResult.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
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

    //=================================================================//
    // Test Business Addition Over Holiday                             //
    //=================================================================//

    // Date of December 24, 5:30pm (add one day - skip holidays and weekends)
    public void test_4b() {
        // Same as test_4a but from 17:30, after Wednesday's close. The expected result is still
        // Monday 9:00, so the time of day on Wednesday does not change the next working start.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test4b_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}
        	
            //--------------------------------------------//
        	// create Christmas and Series                //
        	//--------------------------------------------//        
        	
        	// Day 1: Holiday
        	Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
        	Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
        	
        	// Day 2: Holiday
        	Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
        	Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
        	
        	Bio christmasHolidayBio = 
        		createHolidayBio(uow, calService, "Christmas", 
        				christmasDateStart, christmasDateEnd);
        	
        	Bio dayAfterChristmasHolidayBio = 
        		createHolidayBio(uow, calService, "Day after Chirstmas", 
        				dayAfterChristmasDateStart, dayAfterChristmasDateEnd);

        	//--------------------------------------------//
        	// add calendar/holiday relationship          //
        	//--------------------------------------------//        

        	// Christmas
        	Bio calSeriesInstBio = 
        		createCalSeriesInstBio(uow, calService, 
        				calInstanceBio, christmasHolidayBio);

        	// Day after Christmas
        	calSeriesInstBio = 
        		createCalSeriesInstBio(uow, calService, 
        				calInstanceBio, dayAfterChristmasHolidayBio);

            //--------------------------------------------//
            // Verify Business Add                        //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 17, 30); 
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 9, 0);
            CalendarService service = calService;
            CalendarService service1 = calService;
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);

            // Fail the test if the dates don't match.
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredResult.getTime() + " Actual="
                     + actualResult.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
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

    //=================================================================//
    // Test Business Addition Over Holiday                             //
    //=================================================================//

    // Date of December 25, 1pm (add one day - skip holidays and weekends)
    public void test_4c() {
        // Same holidays, base Thursday 13:00 inside a holiday. One business day still lands on
        // Monday 9:00.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = new CalendarServiceBean();
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test4c_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}
        	
            //--------------------------------------------//
        	// create Christmas and Series                //
        	//--------------------------------------------//        
        	
        	// Day 1: Holiday
        	Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
        	Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
        	
        	// Day 2: Holiday
        	Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
        	Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
        	
        	Bio christmasHolidayBio = 
        		createHolidayBio(uow, calService, "Christmas", 
        				christmasDateStart, christmasDateEnd);
        	
        	Bio dayAfterChristmasHolidayBio = 
        		createHolidayBio(uow, calService, "Day after Chirstmas", 
        				dayAfterChristmasDateStart, dayAfterChristmasDateEnd);

        	//--------------------------------------------//
        	// add calendar/holiday relationship          //
        	//--------------------------------------------//        

        	// Christmas
        	Bio calSeriesInstBio = 
        		createCalSeriesInstBio(uow, calService, 
        				calInstanceBio, christmasHolidayBio);

        	// Day after Christmas
        	calSeriesInstBio = 
        		createCalSeriesInstBio(uow, calService, 
        				calInstanceBio, dayAfterChristmasHolidayBio);

            //--------------------------------------------//
            // Verify Business Add                        //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 0); 
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 9, 0);
            CalendarService service = calService;
            CalendarService service1 = calService;
            Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, 1);

            // Fail the test if the dates don't match.
            if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredResult.getTime() + " Actual="
                     + actualResult.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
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
    
    //=================================================================//
    // Test Elapsed Business Addition                                //
    //=================================================================//

    // Elapsed business hours between February 10th, 1:00pm and 4:00pm
    public void test_5a() {
        // Elapsed time with unit 2 for minutes. Monday 13:00 to 16:00 lies inside one shift and is
        // 180 minutes, the inverse of test_1a.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test5a_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}

            //--------------------------------------------//
            // Verify Elapsed Business Duration           //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0); 
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 16, 0);
            // Arguments are the calendar, the start, the end and the unit. The result is a long
            // count in that unit.
            long actualElapsedMinutes = 
            	calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            long desiredElapsedMinutes = 180L;

            // Fail the test if the durations don't match.
            if (actualElapsedMinutes != desiredElapsedMinutes) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredElapsedMinutes + " Actual="
                     + actualElapsedMinutes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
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

    //=================================================================//
    // Test Elapsed Business Addition                                  //
    //=================================================================//

    // Elapsed business hours between February 10th, 1:00pm and February 11th, 10am
    public void test_5b() {
        // Elapsed time across a night. Monday 13:00 to 17:00 is 240 minutes, and Tuesday 9:00 to
        // 10:00 adds 60, for 300 in total, the inverse of test_1b.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test5b_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}

            //--------------------------------------------//
            // Verify Elapsed Business Duration           //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0); 
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 10, 0);
            long actualElapsedMinutes = 
            	calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            // 240 on Monday plus 60 on Tuesday.
            long desiredElapsedMinutes = 300L;

            // Fail the test if the durations don't match.
            if (actualElapsedMinutes != desiredElapsedMinutes) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredElapsedMinutes + " Actual="
                     + actualElapsedMinutes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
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

    //=================================================================//
    // Test Elapsed Business Addition                                //
    //=================================================================//

    // Elapsed business hours between February 10th, 5:30pm and February 11th, 12:00pm
    public void test_5c() {
        // Start after close. Monday 17:30 to Tuesday 12:00 counts only Tuesday 9:00 to 12:00, 180
        // minutes, the inverse of test_1c.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test5c_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}

            //--------------------------------------------//
            // Verify Elapsed Business Duration           //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 30); 
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 12, 0);
            long actualElapsedMinutes = 
            	calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            long desiredElapsedMinutes = 180L;

            // Fail the test if the durations don't match.
            if (actualElapsedMinutes != desiredElapsedMinutes) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredElapsedMinutes + " Actual="
                     + actualElapsedMinutes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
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

    //=================================================================//
    // Test Elapsed Business Addition                                //
    //=================================================================//

    // Elapsed business hours between February 14th, 5:30pm and February 17th, 12:00pm
    public void test_5d() {
        // Start after Friday's close. The weekend adds nothing, so only Monday 9:00 to 12:00, 180
        // minutes, counts.
        String timezone = "America/Los_Angeles";
        BioService bs = null;
        UnitOfWork uow = null;
        CalendarService calService = null;
        try {
            calService = getCalendarService();
            bs = getBioService();

            // Create UOW
            uow = bs.getUnitOfWork();

            //--------------------------------------------//
        	// create Calendar Instance 			      //
        	//--------------------------------------------//        

        	Bio calInstanceBio = createCalInstanceBio
        					(uow, calService, "test5d_calendar", timezone);

            //--------------------------------------------//
        	// create Calendar Shift                      //
        	//--------------------------------------------//        

        	Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

        	//--------------------------------------------//
        	// add Calendar Shift to Calendar Instance    //
        	//--------------------------------------------//        
        	
        	for (int dow=Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
                createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);        		
        	}

            //--------------------------------------------//
            // Verify Elapsed Business Duration           //
            //--------------------------------------------//
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 14, 17, 30); 
            Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 17, 12, 0);
            long actualElapsedMinutes = 
            	calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 2);
            long desiredElapsedMinutes = 180L;

            // Fail the test if the durations don't match.
            if (actualElapsedMinutes != desiredElapsedMinutes) {
                fail
                    ("Base=" + base.getTime() + " Expected="
                     + desiredElapsedMinutes + " Actual="
                     + actualElapsedMinutes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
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
	 * One full shift: Monday 9:00 to 17:00 is 8 times 60, 480 minutes, the inverse of test_1e.
	 */
	public void test_5e() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5e_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			// dow is declared outside the loop but only used inside it, with the same 2-to-6 range
			// as the literal loops.
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Business minutes elapsed on Monday from 9am to 5pm
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 2);
			long desiredElapsedMinutes = 8 * 60;
			if (actualElapsedMinutes != desiredElapsedMinutes) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
			}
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
	 * Start of one shift to two minutes into the next: 480 on Monday plus 2 on Tuesday gives 482,
	 * the inverse of test_1f.
	 */
	public void test_5f() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5f_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Business minutes elapsed from Monday 9am to Tuesday 9:02am
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 2);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 2);
			long desiredElapsedMinutes = 482;
			if (actualElapsedMinutes != desiredElapsedMinutes) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
			}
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
	 * Start exactly at close. Monday 17:00 to Tuesday 12:00 counts Tuesday 9:00 to 12:00, 180
	 * minutes, the inverse of test_1g.
	 */
	public void test_5g() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test5g_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Business minutes elapsed from Monday 5:00pm to Tuesday 12:00pm
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 12, 0);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 2);
			long desiredElapsedMinutes = 3 * 60;
			if (actualElapsedMinutes != desiredElapsedMinutes) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
			}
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
	 * Elapsed time over holidays. Wednesday 16:00 to 17:00 gives 60, Thursday, Friday and the
	 * weekend give nothing, and Monday 9:00 to 11:00 gives 120, for 180 in total, the inverse of
	 * test_2a.
	 */
	public void test_6a() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test6a_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Create some holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			// Assign holidays to calendar
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			// Business minutes elapsed over Christmas, Wednesday to Monday
			Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 11, 0);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 2);
			long desiredElapsedMinutes = 3 * 60;
			if (actualElapsedMinutes != desiredElapsedMinutes) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
			}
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
	 * Start after Wednesday's close. Only Monday 9:00 to 12:00 counts, 180 minutes, the inverse of
	 * test_2b.
	 */
	public void test_6b() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test6b_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Create some holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			// Assign holidays to calendar
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			// Business minutes elapsed over Christmas, Wednesday to Monday, starting outside business shift time
			Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 0);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 2);
			long desiredElapsedMinutes = 3 * 60;
			if (actualElapsedMinutes != desiredElapsedMinutes) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
			}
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
	 * Start inside the Thursday holiday. Only Monday 9:00 to 12:00 counts, 180 minutes, the
	 * inverse of test_2c.
	 */
	public void test_6c() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test6c_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Create some holidays
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			// Assign holidays to calendar
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			// Business minutes elapsed over Christmas, Thursday to Monday
			Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 0);
			long actualElapsedMinutes = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 2);
			long desiredElapsedMinutes = 3 * 60;
			if (actualElapsedMinutes != desiredElapsedMinutes) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedMinutes + " Actual=" + actualElapsedMinutes);
			}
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
	 * Elapsed time in day units (8). Monday 13:00 to Tuesday 9:00 has only four working hours
	 * between them, yet the expected count is 1 day, the inverse of test_3a.
	 */
	public void test_7a() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test7a_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Business days elapsed from Monday 1:00pm to Tuesday 9am
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 0);
			// Unit 8 makes the same method return days instead of minutes.
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 8);
			long desiredElapsedDays = 1;
			if (actualElapsedDays != desiredElapsedDays) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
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
	 * Monday 13:00 to Tuesday 17:00, twelve working hours, is also expected as 1 day, the inverse
	 * of test_3b.
	 */
	public void test_7b() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test7b_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Business days elapsed from Monday 1:00pm to Tuesday 5pm
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 17, 0);
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 8);
			long desiredElapsedDays = 1;
			if (actualElapsedDays != desiredElapsedDays) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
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
	 * Monday 17:30 after close to Friday 9:00. The expected count is 3, matching the three working
	 * days Tuesday, Wednesday and Thursday, and inverse to test_3c's three-day step.
	 */
	public void test_7c() {
		final String timezone = "America/Los_Angeles";

		// Get services
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try {
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			// Create calendar instance for the business calendar
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test7c_calendar", timezone);
			
			// Create calendar shift for Mon-Friday, 9am - 5pm
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			// Apply calendar shift to calendar instance for each day Mon - Fri
            int dow;
			for (dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio,
						Calendar.JANUARY, 1, dow);
			}

			// Business days elapsed from Monday 5:30pm to Friday 9am
			Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 14, 9, 0);
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, 
					base, desiredResult, 8);
			long desiredElapsedDays = 3;
			if (actualElapsedDays != desiredElapsedDays) {
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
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
        // Saturday 17:30 to Tuesday 17:00 is expected as 1 day, the inverse of the one-day step in
        // test_3d.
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
            for(int dow = Calendar.MONDAY; dow <= Calendar.FRIDAY; dow++)
            {
                // The returned link bio is kept in a loop-local variable; each link has already
                // been registered through updateCache inside the helper.
                Bio calShiftInstanceBio = createCalInstanceShiftBio(
                            uow, calService, calInstanceBio, shiftBio,
                            Calendar.JANUARY, 1, dow);
            }
            
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 15, 
												  17, 30);
            Calendar desiredResult = new GregorianCalendar(2003, 
									 Calendar.FEBRUARY,18, 17, 0);
            long actualElapsedDays = calService.getElapsedBusinessTime(
										calInstanceBio, 
										base, desiredResult, 8);
            long desiredElapsedDays = 1;
            if(actualElapsedDays != desiredElapsedDays)
            {
                fail("Base=" + base.getTime()+" Expected=" + desiredElapsedDays + 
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
     * Test that, given two times and a calendar, the elapsed business time
     * is computed properly.  Both times fall on the end of a shift.
     */
    public void test_7e()
    {
        // Both ends at close: Monday 17:00 to Wednesday 17:00 is expected as 1 day.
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
        // Day count over holidays. Wednesday 16:00 to Monday 9:00 skips the Thursday and Friday
        // holidays and the weekend, and is expected as 1 day, the inverse of test_4a.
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
            Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, 
									calInstanceBio, christmasHolidayBio);
            calSeriesInstBio = createCalSeriesInstBio(uow, calService, 
									calInstanceBio, dayAfterChristmasHolidayBio);
            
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
        // Wednesday 17:30 after close to Tuesday 9:00. Monday is the only full working day in
        // between, and the expected count is 1.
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
            
            Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 
							24, 17, 30);
            // Tuesday 9:00, a day later than test_8a's end.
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
        // Start inside the Thursday holiday, end Tuesday 9:00. Expected as 1 day, the same as
        // test_8b.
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
        // Negative minutes with mode 1. 180 minutes back from Monday 13:00 stays inside the shift
        // and gives 10:00.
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
            
            Calendar base = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 
															13, 0);
            Calendar desiredResult = new GregorianCalendar(2003, 
									Calendar.FEBRUARY,10, 10, 0);
            // A negative count moves backward, and the sign is the only difference from a forward
            // call. Mode 1 is used for all of the test_9 cases.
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
        // Backward across a weekend. 240 of the 300 minutes take Monday 13:00 back to 9:00, which
        // is the same business point as Friday 17:00, so the last 60 give Friday 16:00.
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
            // Month constant FEBRUARY with day 7 is the Friday before the base Monday.
            Calendar desiredResult = new GregorianCalendar(2003, 
				Calendar.FEBRUARY,7, 16, 0);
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
        // Backward from after close. Monday 17:30 counts as the 17:00 close, so 180 minutes back
        // is 14:00.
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
        // Backward from Saturday evening. The walk starts at Friday's 17:00 close, and 180 minutes
        // back is Friday 14:00.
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

	/**
	 * Mode 1 backward by exactly one shift. Tuesday 9:00 is the same business point as Monday
	 * 17:00, and 480 minutes back lands at Monday 9:00.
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
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test9e_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			// 9am, -8hrs should be 9am the previous working day
			Calendar base = new GregorianCalendar(2003, 1, 11, 9, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 9, 0);
			
			// -8 * 60 evaluates to -480 minutes.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -8 * 60);
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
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
	/**
	 * Wednesday 9:00 back 482 minutes: 480 take it to Tuesday 9:00, which equals Monday 17:00 in
	 * business time, and 2 more give Monday 16:58.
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
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test9f_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			// 8 hours and 2 minutes earlier
			Calendar base = new GregorianCalendar(2003, 1, 12, 9, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 16, 58);
			
			// -(60 * 8 + 2) is -482 minutes, one full shift plus two minutes.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -(60 * 8 + 2));
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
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
	/**
	 * Same result as test_9f but from Tuesday 17:00. 480 minutes reach Tuesday 9:00, which equals
	 * Monday 17:00, and 2 more give 16:58.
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
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test9g_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			// 8 hours and 2 minutes earlier
			Calendar base = new GregorianCalendar(2003, 1, 11, 17, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 16, 58);
			
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -(60 * 8 + 2));
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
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
	/**
	 * Mode 2 backward over holidays. 180 minutes from Monday 11:00 use 120 to reach Monday 9:00,
	 * skip the weekend and the Thursday and Friday holidays, and take the last 60 from Wednesday's
	 * 17:00 close, giving Wednesday 16:00. This reverses test_2a.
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
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test10a_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			//add christmas holiday
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 11, 0);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 0);
			
			CalendarService service = calService;
			CalendarService service1 = calService;
			// -((60 * 2) + 60) is -180 minutes, written as two hours plus one.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, -((60 * 2) + 60));
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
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
	/**
	 * From Monday 17:30 after close, 490 minutes back. 480 cover Monday 17:00 back to 9:00, and 10
	 * more from Wednesday's close give 16:50, past both holidays and the weekend.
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
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test10b_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			//add christmas holiday
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 50);
			
			// -(60 * 8 + 10) is -490 minutes.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, -(60 * 8 + 10));
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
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
	/**
	 * Base inside the Thursday holiday. Backward counting starts from Wednesday's 17:00 close, so
	 * 180 minutes give Wednesday 14:00.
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
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test10c_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			//add christmas holiday
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			Calendar base = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 0);
			// Wednesday 14:00, three hours before Wednesday's close.
			Calendar desiredResult = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 14, 0);
			
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 2, -((60 * 2) + 60));
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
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
	/**
	 * Mode 1, one day back from Tuesday 13:00, expected Monday 9:00. The December holidays are
	 * linked but lie far from these February values, so they do not affect the result.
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
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test11a_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			//add christmas holiday
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			Calendar base = new GregorianCalendar(2003, 1, 11, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 9, 0);
			
			// Unit 8 with step -1 moves one business day back.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -1);
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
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
	/**
	 * Mode 2, one day back from Tuesday 13:00, expected Monday 17:00, the previous close.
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
			
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test11b_calendar", timezone);

			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);

			for (int dow = 2; dow <= 6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, 
						shiftBio, 0, 1, dow);
			}
			
			//add christmas holiday
			Calendar christmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
			
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			Calendar base = new GregorianCalendar(2003, 1, 11, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 10, 17, 0);
			
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, -1);
			
			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
						fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " " + "Actual=" + actualResult.getTime());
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

	/**
	 * Mode 1, three days back from Friday 17:30 after close. Thursday, Wednesday and Tuesday are
	 * steps 1 to 3, so the result is Tuesday 9:00.
	 */
	public void test_11c() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		
		try {
			
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test11c_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			// Month 1 is February; day 14 is a Friday and 17:30 is after its close.
			Calendar base = new GregorianCalendar(2003, 1, 14, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 11, 9, 0);
				
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -3);

			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
			   fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		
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
	 * Mode 2, two days back from Saturday 17:30. Thursday is step 1 and Wednesday step 2, so the
	 * result is Wednesday 17:00, with Friday counted as the starting day.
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
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test11d_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			Calendar base = new GregorianCalendar(2003, 1, 15, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 12, 17, 0);
				
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, -2);

			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
			   fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		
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
	 * Mode 2, one day back from Friday exactly at close, gives the previous close, Thursday 17:00.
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
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test11e_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			Calendar base = new GregorianCalendar(2003, 1, 14, 17, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 1, 13, 17, 0);
				
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 2, 8, -1);

			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
			   fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		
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
	 * Mode 1, one day back from Monday 11:00 across the weekend and the two holidays. Friday and
	 * Thursday have no working time, so the result is Wednesday 9:00.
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
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test12a_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			// Month 11 is December in zero-based numbering, the same value as Calendar.DECEMBER in
			// other tests.
			Calendar christmasDateStart = new GregorianCalendar(2003, 11, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, 11, 25, 17, 0);
            
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 11, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 11, 26, 17, 0);

			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);

			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			Calendar base = new GregorianCalendar(2003, 11, 29, 11, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 11, 24, 9, 0);
				
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -1);

			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
			   fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		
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
	 * Mode 1, two days back from Monday 15:30. Wednesday is step 1 and Tuesday step 2, so the
	 * result is Tuesday 9:00.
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
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test12b_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			Calendar christmasDateStart = new GregorianCalendar(2003, 11, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, 11, 25, 17, 0);
            
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 11, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 11, 26, 17, 0);

			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);

			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			Calendar base = new GregorianCalendar(2003, 11, 29, 15, 30);
			Calendar desiredResult = new GregorianCalendar(2003, 11, 23, 9, 0);
				
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -2);

			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
			   fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		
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
	 * Mode 1, one day back from inside the Thursday holiday. The expected value skips past
	 * Wednesday and gives Tuesday 9:00, the same result test_12b gets with two steps from Monday.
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
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test12c_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			Calendar christmasDateStart = new GregorianCalendar(2003, 11, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, 11, 25, 17, 0);
            
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, 11, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, 11, 26, 17, 0);

			
			Bio christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);
			Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);

			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);

			Calendar base = new GregorianCalendar(2003, 11, 25, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, 11, 23, 9, 0);
				
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 8, -1);

			if (!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult)) {
			   fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		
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
	 * Table of mode 1 day steps from Monday 12:00, with a week-long holiday from Saturday 0:00 to
	 * the next Friday 23:59 and a half-day holiday on the Tuesday after it. Step 0 returns that
	 * Monday's 9:00, earlier than the base. Steps 1 to 4 are Tuesday to Friday, and step 5 jumps
	 * over the holiday week to the following Monday. Step 6 is that Tuesday at 9:00, because its
	 * morning is still working time, and step 10 is the second Monday after the holiday.
	 */
	public void test_13a() {
		String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		
		Calendar base = new GregorianCalendar(2004, 11, 20, 12, 0);		
		
		// Months 11 and 0 are December and January; the table crosses a year end, which
		// GregorianCalendar handles through the year field.
		Calendar [] resultTable = {new GregorianCalendar(2004, 11, 20, 9, 0),
				                   new GregorianCalendar(2004, 11, 21, 9, 0),
				                   new GregorianCalendar(2004, 11, 22, 9, 0),
				                   new GregorianCalendar(2004, 11, 23, 9, 0),
			                       new GregorianCalendar(2004, 11, 24, 9, 0),			                       
			                       new GregorianCalendar(2005,  0,  3, 9, 0),
			                       new GregorianCalendar(2005,  0,  4, 9, 0),
			                       new GregorianCalendar(2005,  0,  5, 9, 0),
			                       new GregorianCalendar(2005,  0,  6, 9, 0),
			                       new GregorianCalendar(2005,  0,  7, 9, 0),
			                       new GregorianCalendar(2005,  0, 10, 9, 0)};
		try {
			
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
		    
			Bio calInstanceBio = createCalInstanceBio(uow, calService, "test13a_calendar", timezone);
			Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			
			for (int dow =2; dow <=6; dow++) {
				createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);				
			}

			// The holiday spans whole days, including Saturday and Sunday, which have no shift
			// anyway; 23:59 is its last minute.
			Calendar christmasWeekHolidayStart = new GregorianCalendar(2004, 11, 25, 0, 0);
			Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004, 11, 31, 23, 59);
            
			Bio christmasWeekHolidayBio = createHolidayBio(uow, calService, "Christmas Week Holiday", christmasWeekHolidayStart, christmasWeekHolidayEnd);
			
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasWeekHolidayBio);

			// Removes only the afternoon of that Tuesday from 12:00 to 16:59, leaving 9:00 to
			// 12:00 working.
			Calendar jan4HalfDayHolidayStart = new GregorianCalendar(2005,  0,  4, 12, 0);
			Calendar jan4HalfDayHolidayEnd = new GregorianCalendar(2005,  0,  4, 16, 59);
		    
			Bio jan4HalfDayHolidayBio = createHolidayBio(uow, calService, "Jan4 Half Day Holiday", jan4HalfDayHolidayStart, jan4HalfDayHolidayEnd);
			
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, jan4HalfDayHolidayBio);

		    for (int i=0; i < resultTable.length; i++) {
			   // Mode 1, unit 8, step i, always from the same base. The null zone name matches the
			   // other table tests.
			   Calendar actualResult = calService.addDate(calInstanceBio, base, null, 1, 8, i);
			   
			   if ( !actualResult.equals(resultTable[i]) ) {
			      fail("Add " + i + " start of business days from "+ base.getTime() + " Expected " + resultTable[i].getTime() + " Actual " + actualResult.getTime());
			   }
		    }
		    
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
	 * Mode 2 counterpart of test_13a. Each step lands on the 17:00 close of its day, except the
	 * half-day-holiday Tuesday, whose working time ends at 12:00, so step 6 is expected there.
	 * Step 0 is the base Monday's own close, later than the 12:00 base.
	 */
	public void test_13b() {
	    // Christmas holiday from 12/25 - 12/31 (whole week) and a half day holiday on 1/4 from 12:00 pm to 4:59 pm
	    // we should work 9am to 5pm on weekdays, 1/4 only until 12:00 pm. Start at 12:00 pm on 12/20.
	    //
	    // WILL ARRIVE AT CLOSING TIME ON EVERY DAY TO HAVE COMPACT LIST (will not add time on top of business day there);
	    String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
	    CalendarService calService = null;
	    Calendar base = new GregorianCalendar(2004,11,20,12,00);
	    // Row 6 is the half-day Tuesday at 12:00. Every other row is a 17:00 close of a working
	    // day.
	    Calendar[] resultTable = {new GregorianCalendar(2004,11,20,17,0),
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

	        Bio calInstanceBio = createCalInstanceBio(uow, calService, "test13a_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9,00,17,00);

	        for (int dow=2 ; dow<=6 ; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
	        }
	        
	        Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
			Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
			Bio christmasWeekHolidayBio = createHolidayBio(uow, calService, "Christmas Week Holiday", christmasWeekHolidayStart, christmasWeekHolidayEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasWeekHolidayBio);

	        Calendar jan4HalfDayHolidayStart = new GregorianCalendar(2005,0,4,12,0);
			Calendar jan4HalfDayHolidayEnd = new GregorianCalendar(2005,0,4,16,59);
			Bio jan4HalfDayHolidayBio = createHolidayBio(uow, calService, "Jan4 Half Day Holiday", jan4HalfDayHolidayStart, jan4HalfDayHolidayEnd);
			 // add calendar series exception in effect 
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, jan4HalfDayHolidayBio);

	        // Compared with Calendar.equals, so the 17:00 and 12:00 values must match to the
	        // millisecond with the same calendar settings.
	        for (int i=0; i<resultTable.length; i++) {
	            Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 8, i);
	            if (!actualResult.equals(resultTable[i])) {
	                fail("Add "+i+" endof business days from "+base.getTime()+" Expected "+resultTable[i].getTime()+" Actual "+actualResult.getTime());
	            }
	        }
	        
	    }
	    catch (Exception e) {
	        e.printStackTrace(); 
	        fail();
	    }
	    finally {
	        try {
	            calService.cleanup();
	            if (bs != null) bs.cleanup();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            fail();
	        }
	    }
	}

	/**
	 * Backward mode 1 day steps from Tuesday 12:00 after the holiday week. Step 0 is that day's
	 * 9:00, and steps 1 to 4 go back to Monday, Friday, Thursday and Wednesday. Step 5 is the
	 * half-day Tuesday at 9:00, step 6 the Monday after the holiday week, and step 7 jumps back
	 * over the holiday week to the Friday before it.
	 */
	public void test_13c() {
	    // Christmas holiday from 12/25 - 12/31 (whole week) and a half day holiday on 1/4 from 12:00 pm to 4:59 pm
	    // we should work 9am to 5pm on weekdays. Start at 12:00 pm on 1/11 and go back.
	    //
	    // WILL ARRIVE AT OPENING TIME ON EVERY DAY
	    String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
	    CalendarService calService = null;
	    Calendar base = new GregorianCalendar(2005,0,11,12,00);
	    // Row 7 is the Friday before the holiday week. Rows 8 to 10 continue back through
	    // Thursday, Wednesday and Tuesday of that week.
	    Calendar[] resultTable = {new GregorianCalendar(2005,0,11,9,0),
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

	        Bio calInstanceBio = createCalInstanceBio(uow, calService, "test13b_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9,00,17,00);

	        for (int dow=2 ; dow<=6 ; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
	        }
	        
	        Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
			Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
			Bio christmasWeekHolidayBio = createHolidayBio(uow, calService, "Christmas Week Holiday", christmasWeekHolidayStart, christmasWeekHolidayEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasWeekHolidayBio);

	        Calendar jan4HalfDayHolidayStart = new GregorianCalendar(2005,0,4,12,0);
			Calendar jan4HalfDayHolidayEnd = new GregorianCalendar(2005,0,4,16,59);
			Bio jan4HalfDayHolidayBio = createHolidayBio(uow, calService, "Jan4 Half Day Holiday", jan4HalfDayHolidayStart, jan4HalfDayHolidayEnd);
			 // add calendar series exception in effect 
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, jan4HalfDayHolidayBio);

	        for (int i=0; i<resultTable.length; i++) {
	            // A negative day step of -i in mode 1, from the same base for every row.
	            Calendar actualResult = calService.addDate(calInstanceBio, base, null, 1, 8, -i);
	            if (!actualResult.equals(resultTable[i])) {
	                fail("Subtract "+i+" start of business days from "+base.getTime()+" Expected "+resultTable[i].getTime()+" Actual "+actualResult.getTime());
	            }
	        }
	    }
	    catch (Exception e) {
	        e.printStackTrace(); 
	        fail();
	    }
	    finally {
	        try {
	            calService.cleanup();
	            if (bs != null) bs.cleanup();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            fail();
	        }
	    }
	}
	
	/**
	 * Backward mode 2 day steps from the same base as test_13c. Step 0 is the base day's own 17:00
	 * close, later than the base itself. The half-day Tuesday is expected at 12:00, where its
	 * working time ends, and every other step is an earlier day's 17:00.
	 */
	public void test_13d() {
	    // Christmas holiday from 12/25 - 12/31 (whole week) and a half day holiday on 1/4 from 12:00 pm to 4:59 pm
	    // we should work 9am to 5pm on weekdays, 1/4 only until 12:00 pm. Start at 12:00 pm on 1/11 and go back.
	    //
	    // WILL ARRIVE AT CLOSING TIME ON EVERY DAY
	    String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
	    CalendarService calService = null;
	    Calendar base = new GregorianCalendar(2005,0,11,12,00);
	    Calendar[] resultTable = {new GregorianCalendar(2005,0,11,17,0),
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

	        Bio calInstanceBio = createCalInstanceBio(uow, calService, "test13b_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9,00,17,00);

	        for (int dow=2 ; dow<=6 ; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
	        }
	        
	        Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
			Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
			Bio christmasWeekHolidayBio = createHolidayBio(uow, calService, "Christmas Week Holiday", christmasWeekHolidayStart, christmasWeekHolidayEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasWeekHolidayBio);

	        Calendar jan4HalfDayHolidayStart = new GregorianCalendar(2005,0,4,12,0);
			Calendar jan4HalfDayHolidayEnd = new GregorianCalendar(2005,0,4,16,59);
			Bio jan4HalfDayHolidayBio = createHolidayBio(uow, calService, "Jan4 Half Day Holiday", jan4HalfDayHolidayStart, jan4HalfDayHolidayEnd);
			 // add calendar series exception in effect 
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, jan4HalfDayHolidayBio);

	        for (int i=0; i<resultTable.length; i++) {
	            // Mode 2 with step -i: each row expects the close of the day reached, or 12:00 on
	            // the half-day Tuesday.
	            Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 8, -i);
	            if (!actualResult.equals(resultTable[i])) {
	                fail("Subtract "+i+" endof business days from "+base.getTime()+" Expected "+resultTable[i].getTime()+" Actual "+actualResult.getTime());
	            }
	        }
	        
	    }
	    catch (Exception e) {
	        e.printStackTrace(); 
	        fail();
	    }
	    finally {
	        try {
	            calService.cleanup();
	            if (bs != null) bs.cleanup();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            fail();
	        }
	    }
	}	
	
	/**
	 * Hour steps forward over a 9-12 weekday shift, starting Friday 8:00 before opening. Step 0
	 * moves to 9:00 and steps 1 to 3 reach 12:00. After the holiday week, the Monday holiday until
	 * 10:59 leaves only 11:00 to 12:00, so step 4 is Monday 12:00. Step 5 continues from Tuesday
	 * 9:00 to 10:00.
	 */
	public void test_14a() {
	    // Christmas holiday from 12/25 - 12/31 (whole week) and a holiday on 1/3 from 9:00 am to 10:59 am
	    // we should work 9am to 12pm on weekdays. Start at 8:00 am on 12/24 and add business hours.
	    String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
	    CalendarService calService = null;
	    Calendar base = new GregorianCalendar(2004,11,24,8,00);
	    Calendar[] resultTable = {new GregorianCalendar(2004,11,24,9,0),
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

	        Bio calInstanceBio = createCalInstanceBio(uow, calService, "test14a_calendar", timezone);
	        // A shorter 9-12 shift, so each working day has only three hours.
	        Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-12_shift", 9,00,12,00);

	        for (int dow=2 ; dow<=6 ; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
	        }
	        
	        Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
			Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
			Bio christmasWeekHolidayBio = createHolidayBio(uow, calService, "Christmas Week Holiday", christmasWeekHolidayStart, christmasWeekHolidayEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasWeekHolidayBio);

	        // This holiday ends at 10:59, and the expected values treat 11:00 as the first working
	        // minute of that Monday.
	        Calendar jan3HalfDayHolidayStart = new GregorianCalendar(2005,0,3,9,0);
			Calendar jan3HalfDayHolidayEnd = new GregorianCalendar(2005,0,3,10,59);
			Bio jan3HalfDayHolidayBio = createHolidayBio(uow, calService, "Jan3 Half Day Holiday", jan3HalfDayHolidayStart, jan3HalfDayHolidayEnd);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, jan3HalfDayHolidayBio);

	        for (int i=0; i<resultTable.length; i++) {
	            // Unit 3 with step i, mode 2 and a null zone name: i business hours forward from
	            // Friday 8:00.
	            Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 3, i);
	            if (!actualResult.equals(resultTable[i])) {
	                fail("Add "+i+" endof business hours from "+base.getTime()+" Expected "+resultTable[i].getTime()+" Actual "+actualResult.getTime());
	            }
	        }
	        
	    }
	    catch (Exception e) {
	        e.printStackTrace(); 
	        fail();
	    }
	    finally {
	        try {
	            calService.cleanup();
	            if (bs != null) bs.cleanup();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            fail();
	        }
	    }
	}
	
	/**
	 * Backward hour steps from Tuesday 11:00 on the 9-12 shift, with the holiday week and a Monday
	 * holiday from 9:00 to 9:59. Steps 1 and 2 reach 9:00, step 3 continues from Monday's 12:00
	 * close to 11:00, and step 4 is 10:00. Monday's work starts at 10:00, so step 5 jumps to the
	 * Friday before the holiday week, going from 12:00 back to 11:00.
	 */
	public void test_14b() {
	    String timezone = "America/Los_Angeles";
	    BioService bs = null;
	    UnitOfWork uow = null;
	    CalendarService calService = null;
	    Calendar base = new GregorianCalendar(2005,0,4,11,00);
	    // Rows 3 and 4 are the Monday after the holiday week, and rows 5 to 7 the Friday before
	    // it.
	    Calendar[] resultTable = {new GregorianCalendar(2005,0,4,11,0),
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

	        Bio calInstanceBio = createCalInstanceBio(uow, calService, "test14b_calendar", timezone);
	        Bio shiftBio = createCalShiftBio(uow, calService, "test_MF_9-12_shift", 9,00,12,00);

	        for (int dow=2 ; dow<=6 ; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
	        }
	        
	        Calendar christmasWeekHolidayStart = new GregorianCalendar(2004,11,25,0,0);
			Calendar christmasWeekHolidayEnd = new GregorianCalendar(2004,11,31,23,59);
			Bio christmasWeekHolidayBio = createHolidayBio(uow, calService, "Christmas Week Holiday", christmasWeekHolidayStart, christmasWeekHolidayEnd);
			Bio calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasWeekHolidayBio);

	        Calendar jan3HalfDayHolidayStart = new GregorianCalendar(2005,0,3,9,0);
			// Ends at 9:59, an hour earlier than the Monday holiday in test_14a, leaving 10:00 to
			// 12:00 working.
			Calendar jan3HalfDayHolidayEnd = new GregorianCalendar(2005,0,3,9,59);
			Bio jan3HalfDayHolidayBio = createHolidayBio(uow, calService, "Jan3 Half Day Holiday", jan3HalfDayHolidayStart, jan3HalfDayHolidayEnd);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, jan3HalfDayHolidayBio);

	        for (int i=0; i<resultTable.length; i++) {
	            // Unit 3 with step -i walks back i business hours, and step 0 returns the base
	            // because 11:00 is inside working time.
	            Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 3, -i);
	            if (!actualResult.equals(resultTable[i])) {
	                fail("Subtract "+i+" endof business hours from "+base.getTime()+" Expected "+resultTable[i].getTime()+" Actual "+actualResult.getTime());
	            }
	        }
	        
	    }
	    catch (Exception e) {
	        e.printStackTrace(); 
	        fail();
	    }
	    finally {
	        try {
	            calService.cleanup();
	            if (bs != null) bs.cleanup();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            fail();
	        }
	    }
	}
	
	// In this test we have lunch hours. Where does increment stops and starts then?
	// Will stop at start of lunch, then increment resumes at 2pm
	public void test_15a() {
	    // NO HOLIDAYS
	    // we should work 9am to 12 (3 hours) and 2pm to 4pm on weekdays. Start with Dec 24, 8:00am
	    String timezone = "America/Los_Angeles";
	    // Forward hour steps across two shifts a day, 9-12 and 14-16, starting Friday 8:00. Step 0
	    // moves to 9:00, step 3 reaches 12:00, and step 4 continues from 14:00 to 15:00. Step 5 is
	    // 16:00, the end of Friday's work. Step 6 resumes at Monday 9:00 and ends at 10:00, and
	    // step 9 again crosses the gap to 15:00.
	    BioService bs = null;
	    UnitOfWork uow = null;
	    CalendarService calService = null;
	    // No holiday is linked in this test, so only the lunch gap and the weekend interrupt the
	    // count.
	    Calendar base = new GregorianCalendar(2004,11,24,8,00);
	    Calendar[] resultTable = {new GregorianCalendar(2004,11,24,9,0),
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

	        Bio calInstanceBio = createCalInstanceBio(uow, calService, "test14a_calendar", timezone);
	        Bio shiftBio1 = createCalShiftBio(uow, calService, "test_MF_9-12_shift", 9,00,12,00);
	        Bio shiftBio2 = createCalShiftBio(uow, calService, "test_MF_2-4_shift", 14,00,16,00);

	        // Two links per weekday, one per shift, give each day a morning span and an afternoon
	        // span with a two-hour gap.
	        for (int dow=2 ; dow<=6 ; dow++) {
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
	            createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio2, 0, 1, dow);
	        }
	        
	        for (int i=0; i<resultTable.length; i++) {
	            // Same arguments as test_14a: a null zone name, mode 2 and hour unit 3 with step
	            // i.
	            Calendar actualResult = calService.addDate(calInstanceBio, base, null, 2, 3, i);
	            if (!actualResult.equals(resultTable[i])) {
	                fail("Add "+i+" endof business hours from "+base.getTime()+" Expected "+resultTable[i].getTime()+" Actual "+actualResult.getTime());
	            }
	        }
	        
	    }
	    catch (Exception e) {
	        e.printStackTrace(); 
	        fail();
	    }
	    finally {
	        try {
	            calService.cleanup();
	            if (bs != null) bs.cleanup();
	        }
	        catch (Exception e) {
	            e.printStackTrace(); 
	            fail();
	        }
	    }
	}
}

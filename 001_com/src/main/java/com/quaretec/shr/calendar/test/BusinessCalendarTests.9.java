package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.error.EpiCalendarServiceException;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.BioCollectionImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.SimpleMockObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class BusinessCalendarTests extends TestCase {

	/**
	 * Static, so label entries are shared by every MockBio and every test in this class.
	 */
	private static Map _mockLabelMap = new HashMap();

	private class MockBioService implements BioService {

		public UnitOfWork getUnitOfWork() {
			return null;
		}

		@Override
		public void cleanup() {
		}

		public void remove() {
		}

	}

	/**
	 * Non-static so that addToBioCollection can pass the enclosing test to each new
	 * MockBioCollection.
	 */
	public class MockBio {
		private BioType bioType;
		private Map attributes;
		private Map oldAttributes;

		public MockBio(BioType bioType) {
			attributes = new HashMap();
			this.bioType = bioType;
			oldAttributes = new HashMap();
		}

		public String getTypeName(){
			return bioType.getName();
		}

		public Object get(String attribute) {
			return get(attribute, false);
		}

		/**
		 * Only the first '.' splits the path. The head names a local attribute that must hold a
		 * Bio, and the rest, which may contain more dots, is resolved by that Bio. A leading '.'
		 * at position 0 is not split. An EpiDataException from the nested lookup yields null.
		 */
		public Object get(String attribute, boolean oldValue) {
			String subAttr = null;
			int pos = attribute.indexOf('.');
			if(pos > 0){
				subAttr = attribute.substring(pos + 1);
				attribute = attribute.substring(0, pos);
			}
			Object value = null;
			if( oldValue ) {
				value =  oldAttributes.get(attribute);
			} else {
				value = attributes.get(attribute);
			}
			if(subAttr == null)
				return value;
			try{
				return ((Bio) value).get(subAttr, oldValue);
			}catch (EpiDataException e){
				return null;
			}
		}

            /**
             * The attribute's current value is the key into the static _mockLabelMap. An unmapped
             * value gives null.
             */
            public Object getLabel(String attrpath, boolean isOldValue, int labelType) {
                Object labelID = get(attrpath);
                return _mockLabelMap.get(labelID);
            }

		public UnitOfWork getUnitOfWork() {
			return (UnitOfWork) SimpleMockObject.getMockObject(UnitOfWork.class, null);
		}

		public void set(String attribute, Object value) {
			set(attribute, value, false);
		}

		/**
		 * Keys are stored verbatim. Since only get splits on '.', a value set under "a.b" cannot
		 * be read back by get("a.b").
		 */
		public void set( String attribute, Object value, boolean oldValue) {
			if( oldValue )
				oldAttributes.put(attribute, value);
			else
				attributes.put(attribute, value);
		}

		/**
		 * The collection is created on the first add. The attribute must be unset or already hold
		 * a MockBioCollection, otherwise the cast fails.
		 */
		public void addToBioCollection(String attribute, Bio bio) throws EpiException {
			MockBioCollection coll = (MockBioCollection)get(attribute);
			if(coll == null){
				coll = new MockBioCollection(BusinessCalendarTests.this);
				set(attribute, coll);
			}
			coll.add(bio);
		}

		public BioCollection getBioCollection(String attribute) {
			return (BioCollection)get(attribute);
		}
	}


	/**
	 * Backed by a plain ArrayList in insertion order, and the parent is built with null.
	 */
	public static class MockBioCollection extends BioCollectionImpl{

		private ArrayList array;
		private final BusinessCalendarTests owner;

		MockBioCollection(BusinessCalendarTests owner){
			super(null);
			this.owner = owner;
			array = new ArrayList();
		}

		/**
		 * Always reports the full list size.
		 */
		public int size(boolean skipFirstWindow) throws EpiDataException {
			return array.size();
		}

		public void add(Bio bio){
			array.add(bio);
		}

		/**
		 * An index outside 0..size-1 throws ArrayList's IndexOutOfBoundsException, not
		 * EpiDataException.
		 */
		public Bio elementAt(int index) throws EpiDataException{
			return (Bio)array.get(index);
		}
	}

	public void test_15b() {
		final String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		// Base is Monday 15:00, with shifts 9-12 and 14-16. Going back, the 12:00-14:00 gap is
		// skipped, so two hours gives 11:00. Five hours passes the weekend and lands on Friday Dec
		// 24 at 15:00.
		Calendar base = new GregorianCalendar(2004, Calendar.DECEMBER, 27, 15, 0);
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
		try{
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio calInstanceBio = createCalInstanceBio( uow, calService, "test15b_calendar", timezone);
			Bio shiftBio1 = createCalShiftBio( uow, calService, "test_MF_9-12_shift", 9, 0, 12, 0);
			Bio shiftBio2 = createCalShiftBio( uow, calService, "test_MF_2-4_shift", 14, 0, 16, 0);
			// Values 2 to 6 equal Calendar.MONDAY to Calendar.FRIDAY. The expected results skip
			// Saturday Dec 25 and Sunday Dec 26.
			for(int dow = 2; dow <= 6; ++dow){
				createCalInstanceShiftBio( uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
				createCalInstanceShiftBio( uow, calService, calInstanceBio, shiftBio2, 0, 1, dow);
			}
			for(int i = 0; i < resultTable.length; ++i){
				Calendar actualResult = calService.addDate( calInstanceBio, base, null, 2, 3, -i);
				// Calendar.equals compares calendar settings such as time zone as well as the
				// instant, so the expected values must be built the same way as the result.
				if(!actualResult.equals(resultTable[i])){
					fail("Subtract " + i + " endof business hours from " + base.getTime() + " Expected " + resultTable[i].getTime() + " Actual " + actualResult.getTime() );
				}
			}
		}catch (Exception e){
			// A setup or service exception prints its trace and fails the test.
			// AssertionFailedError from fail() is an Error, so it passes this catch untouched.
			e.printStackTrace();
			fail();
		}finally{
			try {
				calService.cleanup();
				if(bs!=null)
					bs.cleanup();
			} catch (Exception e){
				// A cleanup exception fails the test even when every case passed.
				e.printStackTrace();
				fail();
			}
		}
	}

	public void test_16a() {
		final String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		// Base is Wednesday 11:27:49, but shifts are assigned only for days 2 and 3. Even adding
		// zero moves to the next shift start, Monday Jan 17 11:00, and the seconds are dropped.
		Calendar base = new GregorianCalendar(2005, Calendar.JANUARY, 12, 11, 27, 49);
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
			for(int dow = 2; dow <= 3; ++dow){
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

	public void test_16b() {
		final String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		// Same base as test_16a, but days 3 and 4 include this Wednesday, so the base lies inside
		// the 11-12 shift. Adding zero returns it unchanged, and each added minute keeps the 49
		// seconds.
		Calendar base = new GregorianCalendar(2005, Calendar.JANUARY, 12, 11, 27, 49);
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

	public void test_16c() {
		final String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		// Base is Wednesday 17:01, after the 9-17 shift, so zero hours lands on Thursday 9:00. One
		// hour reaches the 10:00 holiday start. The holiday ending at 11:59 leaves no business
		// time before 12:00, so each later hour counts from noon.
		Calendar base = new GregorianCalendar(2005, Calendar.JANUARY, 19, 17, 1, 0);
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
			Calendar holidayStart = new GregorianCalendar(2005, Calendar.JANUARY, 20, 10, 0);
			Calendar holidayEnd = new GregorianCalendar(2005, Calendar.JANUARY, 20, 11, 59);
			Bio holidayBio = createHolidayBio( uow, calService, "short_holiday", holidayStart, holidayEnd);
			createCalSeriesInstBio( uow, calService, calInstanceBio, holidayBio);
			for(int i = 0; i < resultTable.length; ++i){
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

	public void test_16d() {
		final String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		// The 9-17 and 14-22 shifts overlap, giving one weekday span of 9:00 to 22:00, and the
		// overlap is counted once. From Monday 16:03, five hours reach 21:03. The sixth uses the
		// 57 minutes to 22:00 plus 3 minutes from Tuesday 9:00, giving 9:03.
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
			Bio shiftBio2 = createCalShiftBio( uow, calService, "test_MF_2p-10p_shift", 14, 0, 22, 0);
			for(int dow = 2; dow <= 6; ++dow){
				createCalInstanceShiftBio( uow, calService, calInstanceBio, shiftBio1, 0, 1, dow);
				createCalInstanceShiftBio( uow, calService, calInstanceBio, shiftBio2, 0, 1, dow);
			}
			for(int i = 0; i < resultTable.length; ++i){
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

	public void test_16e() {
		final String timezone = "America/Los_Angeles";
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		// Mirror of test_16d: stepping back from Tuesday 10:03, the second hour crosses the
		// overnight gap from 9:00 back to Monday 21:03.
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
			Bio calInstanceBio = createCalInstanceBio( uow, calService, "test16f_calendar", timezone);
			// The calendar has no shifts, so each call must throw EpiCalendarServiceException, and
			// the empty catch is the passing path. fail() throws an AssertionFailedError, which
			// this catch does not take.
			try{
				calService.addDate( calInstanceBio, base, null, 2, 2, 1);
				fail("addDate(future, min) is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
			}catch(EpiCalendarServiceException e){
			}
			try{
				calService.addDate( calInstanceBio, base, null, 2, 8, 1);
				fail("addDate(future, days) is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
			}catch(EpiCalendarServiceException e){
			}
			try{
				calService.addDate( calInstanceBio, base, null, 2, 2, -1);
				fail("addDate(past, min) is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
			}catch(EpiCalendarServiceException e){
			}
			try{
				calService.addDate( calInstanceBio, base, null, 2, 8, -1);
				fail("addDate(past, days) is suppose to throw an EpiCalendarServiceException because there are no shifts assigned to the calendar");
			}catch(EpiCalendarServiceException e){
			}
			try{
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
}

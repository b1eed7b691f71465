/*
 * Exercises the rate service's dated lookups on two locale-style currency codes; each test stores
 * rates and checks which rate getConversionRate returns at chosen instants. setUp builds three
 * instants a year apart, and tearDown deletes the rates for both codes so tests do not see each
 * other's data. Together the tests pin down the range rules: a start is inclusive, an end is
 * exclusive, a null bound leaves that side open, and an undated rate applies at any instant.
 */
package com.quaretec.shr.currencyconversion.test;

import com.quaretec.shr.currencyconversion.CurrencyConversionRateService;
import com.quaretec.shr.currencyconversion.EpiCurrencyConversionException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CurrencyConversionRateSystemTest extends ServerSideEpnyTestCase {

	private static final String APPNAME = System.getProperty("application.name");

	private static final String CURRENCY_LOCALE_NAME1 = "en_AAA";
	private static final String CURRENCY_LOCALE_NAME2 = "en_BBB";

	/**
	 * assertEquals compares these through BigDecimal.equals, which also compares scale, so the
	 * service must return rates with ten decimal places; 0.62275 would not equal 0.6227500000.
	 */
	private static final BigDecimal CURRENCY_RATE1 = new BigDecimal("0.6227500000");
	private static final BigDecimal CURRENCY_RATE2 = new BigDecimal("0.8855400000");
	private static final BigDecimal CURRENCY_RATE3 = new BigDecimal("2.0000000400");
	private static final BigDecimal CURRENCY_RATE4 = new BigDecimal("3.0000000400");

	private CurrencyConversionRateService _ccrs;
	
	private Calendar _now;
	private Calendar _earlier;
	private Calendar _later;
	
	public CurrencyConversionRateSystemTest(String name) {
		super(name);
	}
		
	/* (non-Javadoc)
	 * @see com.quaretec.shr.util.testing.ServerSideEpnyTestCase#setUp()
	 */
	public void setUp() throws Exception {
		super.setUp();
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
    	_ccrs = (CurrencyConversionRateService)mgr.getLocalService("CurrencyConversionRateService");
		// The three instants differ only in the year field, e.g. _earlier is _now with its year
		// reduced by one.
		_now = new GregorianCalendar();
		_now.set(Calendar.MILLISECOND,0);  // clear milliseconds
		_earlier = (Calendar)_now.clone();
		_earlier.set(Calendar.YEAR,_now.get(Calendar.YEAR)-1);
		_later = (Calendar)_now.clone();
		_later.set(Calendar.YEAR,_now.get(Calendar.YEAR)+1);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.util.testing.ServerSideEpnyTestCase#tearDown()
	 */
	public void tearDown() {
		try {
			// Both codes are cleared even when a test used only the first, and a failed delete
			// fails the test instead of leaving rates behind.
			_ccrs.deleteCurrencyConversions(CURRENCY_LOCALE_NAME1);
			_ccrs.deleteCurrencyConversions(CURRENCY_LOCALE_NAME2);
		} catch (EpiException e) {
			fail();
		}
	}

	public void testBaseCurrency() throws EpiException {
		// Expects the base currency string to match the JVM default locale's toString form, such
		// as language and country joined by an underscore, so the result depends on the machine's
		// locale.
		assertEquals( "baseCurrencyLocale may not be set in the global constants"
					, Locale.getDefault().toString()
					, _ccrs.getBaseCurrency());
	}

	public void testSetAndGetRate() throws EpiException {
		// Set rates then verify those rates
		_ccrs.setConversionRate(CURRENCY_LOCALE_NAME1,CURRENCY_RATE1);
		assertEquals(CURRENCY_RATE1,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1));
		_ccrs.setConversionRate(CURRENCY_LOCALE_NAME2,CURRENCY_RATE2);
		assertEquals(CURRENCY_RATE2,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME2));
	}

	public void testSetRateAndGetRateByDate() throws EpiException {

		_ccrs.setConversionRate(CURRENCY_LOCALE_NAME1,CURRENCY_RATE1);
		// An undated rate must answer for a year back and a year ahead alike.
		assertEquals(CURRENCY_RATE1,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _earlier));
		assertEquals(CURRENCY_RATE1,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _now));
		assertEquals(CURRENCY_RATE1,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _later));
	}

	public void testSetRateDateAndGetRateByDate() throws EpiException {

		_ccrs.setConversionRate(CURRENCY_LOCALE_NAME1,CURRENCY_RATE1,_earlier,_later);
		assertEquals(CURRENCY_RATE1,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _earlier));
		assertEquals(CURRENCY_RATE1,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _now));
		// One second before _later is still inside the range while _later itself is refused, which
		// shows the end bound is exclusive.
		Calendar _later_minus_one_sec = new GregorianCalendar();
		_later_minus_one_sec.setTime(new Date(_later.getTime().getTime()-1000));  // subtract one second
		assertEquals(CURRENCY_RATE1,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _later_minus_one_sec));
		try {
			_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _later);
			fail();	// Above call should have thrown exception
		}
		catch (EpiCurrencyConversionException e) { /* Expected exception - continue */ }
	}

	public void testOpenFuture() throws EpiException {

		// A null end leaves the range open into the future, but _earlier precedes the start and so
		// finds no rate.
		_ccrs.setConversionRate(CURRENCY_LOCALE_NAME1,CURRENCY_RATE1,_now,null);
		assertEquals(CURRENCY_RATE1,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _now));
		assertEquals(CURRENCY_RATE1,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _later));
		try {
			_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _earlier);
			fail();	// Above call should have thrown exception
		}
		catch (EpiCurrencyConversionException e) { /* Expected exception - continue */ }
	}

	public void testOpenPast() throws EpiException {

		// With a null start, _now is the end bound and, being exclusive, has no rate.
		_ccrs.setConversionRate(CURRENCY_LOCALE_NAME1,CURRENCY_RATE1,null,_now);
		assertEquals(CURRENCY_RATE1,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _earlier));
		try {
			_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _now);
			fail();	// Above call should have thrown exception
		}
		catch (EpiCurrencyConversionException e) { /* Expected exception - continue */ }
	}
	
	public void testNonOverlappingRates() throws EpiException {

		// The two ranges meet at _now and both inserts must succeed, so touching ranges must not
		// count as overlapping; _now itself takes the later rate.
		_ccrs.setConversionRate(CURRENCY_LOCALE_NAME1,CURRENCY_RATE1,null,_now);
		_ccrs.setConversionRate(CURRENCY_LOCALE_NAME1,CURRENCY_RATE2,_now,null);
		assertEquals(CURRENCY_RATE1,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _earlier));
		assertEquals(CURRENCY_RATE2,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _now));
		assertEquals(CURRENCY_RATE2,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1, _later));
	}

	public void testDefaultRates() throws EpiException {

		// Builds a timeline: RATE3 before _earlier, RATE1 from _earlier to _now, RATE2 from _now
		// to _later, and RATE4 from _later onward.
		_ccrs.setConversionRate(CURRENCY_LOCALE_NAME1,CURRENCY_RATE1,_earlier,_now);
		_ccrs.setConversionRate(CURRENCY_LOCALE_NAME1,CURRENCY_RATE2,_now,_later);

		// An unbounded rate may be rejected by the service
		try { 
			// The test goes on whether this insert succeeds or throws.
			_ccrs.setConversionRate(CURRENCY_LOCALE_NAME1,CURRENCY_RATE3,null,null);
		} catch (EpiException e) { /* Expected exception - continue */ }
			
		_ccrs.setConversionRate(CURRENCY_LOCALE_NAME1,CURRENCY_RATE3,null,_earlier);
		_ccrs.setConversionRate(CURRENCY_LOCALE_NAME1,CURRENCY_RATE4,_later,null);
		Calendar earlier_minus_one_sec = new GregorianCalendar();
		earlier_minus_one_sec.setTime(new Date(_earlier.getTime().getTime()-1000));  // subtract one second
		Calendar now_minus_one_sec = new GregorianCalendar();
		now_minus_one_sec.setTime(new Date(_now.getTime().getTime()-1000));  // subtract one second
		Calendar later_minus_one_sec = new GregorianCalendar();
		later_minus_one_sec.setTime(new Date(_later.getTime().getTime()-1000));  // subtract one second
		// Each boundary is probed both at itself and one second before, so every range's inclusive
		// start and exclusive end are checked.
		assertEquals(CURRENCY_RATE3,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1,earlier_minus_one_sec));
		assertEquals(CURRENCY_RATE1,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1,_earlier));
		assertEquals(CURRENCY_RATE1,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1,now_minus_one_sec));
		assertEquals(CURRENCY_RATE2,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1,_now)); 
		assertEquals(CURRENCY_RATE2,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1,later_minus_one_sec));
		assertEquals(CURRENCY_RATE4,_ccrs.getConversionRate(CURRENCY_LOCALE_NAME1,_later));

	}
	
}

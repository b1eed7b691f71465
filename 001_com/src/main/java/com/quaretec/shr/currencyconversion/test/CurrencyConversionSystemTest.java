/*
 * Checks conversion of amounts to the base currency against one undated rate, which setUp stores
 * for a locale-style code and tearDown deletes after every test. The conversion service and the
 * rate service both come from the same service manager, so a rate written through one is expected
 * to be seen by the other. The tests cover the base currency itself, the stored foreign code, and
 * a code with no rate.
 */
package com.quaretec.shr.currencyconversion.test;

import com.quaretec.shr.currencyconversion.CurrencyConversionRateService;
import com.quaretec.shr.currencyconversion.CurrencyConversionService;
import com.quaretec.shr.currencyconversion.EpiCurrencyConversionException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.math.BigDecimal;
import java.util.Locale;

public class CurrencyConversionSystemTest extends ServerSideEpnyTestCase {

	private static final String APPNAME = System.getProperty("application.name");
    private static ILoggerCategory _log = LoggerFactory.getInstance(CurrencyConversionService.class);

	private static final String FOREIGN_CURRENCY_LOCALE_NAME = "en_AAA";
	private static final BigDecimal FOREIGN_CURRENCY_RATE = new BigDecimal("0.8855400000");

	private CurrencyConversionService _ccs;
	private CurrencyConversionRateService _ccrs;
	
	public CurrencyConversionSystemTest(String name) {
		super(name);
	}
		
	/* (non-Javadoc)
	 * @see com.quaretec.shr.util.testing.ServerSideEpnyTestCase#setUp()
	 */
	public void setUp() throws Exception {
		super.setUp();
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
    	_ccs = (CurrencyConversionService)mgr.getLocalService("CurrencyConversionService");
		_ccrs = (CurrencyConversionRateService)mgr.getLocalService("CurrencyConversionRateService");
		// Stored without dates, so the rate applies whenever the conversion service looks it up.
		_ccrs.setConversionRate(FOREIGN_CURRENCY_LOCALE_NAME,FOREIGN_CURRENCY_RATE);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.util.testing.ServerSideEpnyTestCase#tearDown()
	 */
	public void tearDown() {
		try {
			// Any exception here, not only EpiException, fails the test.
			_ccrs.deleteCurrencyConversions(FOREIGN_CURRENCY_LOCALE_NAME);
		} catch (Exception e) {
			fail();
		}
	}

	public void testBaseCurrency() throws EpiException {
		assertEquals( "baseCurrencyLocale may not be set in the global constants"
					, Locale.getDefault().toString()
					, _ccs.getBaseCurrency());
	}

	public void testConvertFromAmountToBaseUsingBaseCurrency() throws EpiException {
		// The double constructor gives exactly 1 with scale 0, and BigDecimal.equals demands the
		// same scale back, so converting the base currency must return the amount unchanged.
		BigDecimal amount = new BigDecimal(1.0);
		assertEquals(amount,_ccs.convertFromAmountToBase(_ccs.getBaseCurrency(),amount));
	}

	public void testConvertFromAmountToBaseUsingForeignCurrency() throws EpiException {
		BigDecimal fromAmount = new BigDecimal(1.0);
		BigDecimal toAmount = fromAmount.divide(FOREIGN_CURRENCY_RATE,6);
		
		assertEquals(toAmount
				   , _ccs.convertFromAmountToBase(FOREIGN_CURRENCY_LOCALE_NAME
												, fromAmount));
	}

	public void testConvertFromAmountToBaseUsingFalseForeignCurrency() throws EpiException {
		try {
			// Appending XYZ gives a code with no stored rate; only EpiCurrencyConversionException
			// counts as success, and any other EpiException errors the test.
			_ccs.convertFromAmountToBase(FOREIGN_CURRENCY_LOCALE_NAME + "XYZ"
										,new BigDecimal(1.0));
			fail();
		}
		catch (EpiCurrencyConversionException e) { /* Expected exception - continue */ }
	}

}

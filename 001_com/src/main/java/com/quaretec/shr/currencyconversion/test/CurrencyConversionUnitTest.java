/*
 * Runs JUnit checks of the currency conversion bean against fixed rates instead of live data.
 * Before each test, setUp wraps MockContext in a dynamic proxy that stands in for the service
 * context, and hands it to a TestCurrencyConversionServiceBean. It then loads three rates into
 * that bean's map. Each test recomputes its expected BigDecimal from the same constants, so both
 * value and scale must match. The remaining tests pass only if EpiCurrencyConversionException is
 * thrown for an unknown, empty or null currency or a null amount.
 */
package com.quaretec.shr.currencyconversion.test;

import com.quaretec.shr.currencyconversion.EpiCurrencyConversionException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.math.BigDecimal;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Unit tests for {@link com.quaretec.shr.currencyconversion.CurrencyConversionServiceBean}
 * using fixed test conversion rates.
 */
public class CurrencyConversionUnitTest extends TestCase {

    /**
     * Must equal what MockContext returns for baseCurrencyLocale, since testBaseCurrency compares
     * the two.
     */
    static final String TEST_DEFAULT_CURRENCY = "en_US";
    static final String TEST_CURRENCY1 = "en_UK";
    static final String TEST_CURRENCY2 = "fr_FR_EURO";

    static final BigDecimal DEFAULT_RATE	= new BigDecimal( "1.0000000000" );
    static final BigDecimal CURRENCY1_RATE	= new BigDecimal( "0.6227500000" );
    static final BigDecimal CURRENCY2_RATE	= new BigDecimal( "0.8855400000" );

    /**
     * The scale of 3 matters because BigDecimal.equals compares scale as well as value.
     */
    static final BigDecimal _fromAmount = new BigDecimal("1.000");
    private TestCurrencyConversionServiceBean _converter;

    public static void main(String[] args) {
        TestRunner.run(CurrencyConversionUnitTest.class);
    }

    public CurrencyConversionUnitTest(String name)
    {
        super(name);
    }

    //--------------------------------------------------------------------------
    // tech:junit
    //--------------------------------------------------------------------------
    public void setUp() throws Exception
    {
	super.setUp();

	Object mock = new MockContext();
	// The cast works because the proxy implements EpnyServiceContext. Each call is forwarded by
	// name to MockContext, and a method MockContext lacks fails only when it is called.
	EpnyServiceContext ctx = (EpnyServiceContext)SimpleMockObject.getMockObject( EpnyServiceContext.class, mock );

	_converter = new TestCurrencyConversionServiceBean();
        _converter.setServiceContext( ctx );
	// These literal keys must match the TEST_ constants, or the lookups in the tests miss.
	_converter.setConversionRate( "en_US", DEFAULT_RATE, null, null );
	_converter.setConversionRate( "en_UK", CURRENCY1_RATE, null, null );
	_converter.setConversionRate( "fr_FR_EURO", CURRENCY2_RATE, null, null );
    }

    /**
     * MockContext need not implement the interface; SimpleMockObject matches its public methods by
     * name and parameter types.
     */
    class MockContext {
	public String getGlobalConstantString( String propname )
	{
	    // A null propname throws NullPointerException here. Every name other than
	    // baseCurrencyLocale yields an empty string.
	    if( propname.equals( "baseCurrencyLocale" ))
		return "en_US";
	    else
		return "";
	}
    }

    //--------------------------------------------------------------------------
    // tech:junit
    //--------------------------------------------------------------------------
    public void tearDown() throws Exception
    {
        super.tearDown();
    }

    //--------------------------------------------------------------------------
    public void testBaseCurrency() throws EpiException
    {
        assertEquals("baseCurrencyLocale may not be set in the global constants", TEST_DEFAULT_CURRENCY, _converter.getBaseCurrency());
    }

    //--------------------------------------------------------------------------
    public void testConvertFromAmountToBaseUsingBaseCurrency() throws EpiException
    {
        assertEquals(_fromAmount, _converter.convertFromAmountToBase(_converter.getBaseCurrency(), _fromAmount));
    }

    //--------------------------------------------------------------------------
    public void testConvertFromAmountToBaseUsingTestCurrency1() throws EpiException
    {
	// The two-argument divide treats 6 as a rounding mode (half-even), not a scale, and keeps the
	// dividend's scale of 3. So 1.000 / 0.62275 ≈ 1.60578 gives 1.606.
	BigDecimal toAmount = _fromAmount.divide( CURRENCY1_RATE, 6 );
        assertEquals(toAmount, _converter.convertFromAmountToBase( TEST_CURRENCY1, _fromAmount));
    }

    //--------------------------------------------------------------------------
    public void testConvertToAmountFromBaseUsingTestCurrency1() throws EpiException
    {
	// The scales add, 3 + 10, so the expected value is 0.6227500000000, and the bean must return
	// that exact scale.
	BigDecimal toAmount = _fromAmount.multiply( CURRENCY1_RATE );
        assertEquals(toAmount, _converter.convertToAmountFromBase( TEST_CURRENCY1, _fromAmount));
    }

    //--------------------------------------------------------------------------
    public void testConvertAmountUsingTestCurrency1andTestCurrency2() throws EpiException
    {
	// 1.606 × 0.8855400000 gives 1.4221772400000 at scale 13.
	BigDecimal toAmount = CURRENCY2_RATE.multiply( _fromAmount.divide( CURRENCY1_RATE, 6 ));
        assertEquals(toAmount, _converter.convertAmount(TEST_CURRENCY1, TEST_CURRENCY2, _fromAmount));
    }

    //--------------------------------------------------------------------------
    public void testConvertFromAmountToBaseUsingFalseForeignCurrency() throws EpiException
    {
        try{
          // The test rate map has no "en_UKX" entry. Any exception other than
          // EpiCurrencyConversionException makes the test error rather than pass.
          _converter.convertFromAmountToBase("en_UKX", _fromAmount);
          fail();
        } catch (EpiCurrencyConversionException e) {
        }
    }

    //--------------------------------------------------------------------------
    public void testConvertFromAmountToBaseUsingEmptyForeignCurrency() throws EpiException
    {
        try{
          _converter.convertFromAmountToBase("", _fromAmount);
          fail();
        } catch (EpiCurrencyConversionException e) {
        }
    }

    //--------------------------------------------------------------------------
    public void testConvertFromAmountToBaseUsingNullForeignCurrency() throws EpiException
    {
        try{
          _converter.convertFromAmountToBase(null, _fromAmount);
          fail();
        } catch (EpiCurrencyConversionException e) {
        }
    }

    //--------------------------------------------------------------------------
    public void testConvertToAmountFromBaseUsingNullAmount() throws EpiException
    {
        try{
          _converter.convertToAmountFromBase("en_UK", null);
          fail();
        } catch (EpiCurrencyConversionException e) {
        }
    }

    //--------------------------------------------------------------------------
    public void testConvertAmountUsingNullAmount() throws EpiException
    {
        try{
          _converter.convertAmount("en_UK", "fr_FR_EURO", null);
          fail();
        } catch (EpiCurrencyConversionException e) {
        }
    }
}

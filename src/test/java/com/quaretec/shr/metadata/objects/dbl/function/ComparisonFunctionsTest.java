/*
 * Evaluates the DBL comparison and collection functions the way a predicate is evaluated, with
 * every argument a Constant expression registered in the shared metadata. Each setUp makes a fresh
 * MockMetadata and a DBLContext with no service context. Several functions receive their arguments
 * as a list of expression ids rather than as objects, so each argument must be registered before
 * the function is evaluated. The tests cover number promotion, day-only date comparison, null
 * checks, HasAll, whole-value Like matching, rejection of a bad time unit, and collection
 * filtering that leaves the context's bio as it was.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MockMetadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import junit.framework.TestCase;

import org.w3c.dom.Element;

/**
 * The comparison functions evaluated as the DBL engine evaluates a predicate: the arguments are
 * expressions registered in the metadata, looked up by id and evaluated in a DBL context.
 */
public class ComparisonFunctionsTest extends TestCase {

    /**
     * The registry that the id-based arguments are looked up in; it is replaced for each test.
     */
    private Metadata _metadata;
    private DBLContext _context;

    /**
     * Runs before every test, so expressions registered in one test are not in the next test's
     * metadata.
     */
    protected void setUp() {
        // MockMetadata's set-up also sets application.name; it is put back for the other tests.
        String applicationName = System.getProperty("application.name");
        _metadata = MockMetadata.getInstance();
        if (applicationName == null) {
            System.clearProperty("application.name");
        } else {
            System.setProperty("application.name", applicationName);
        }
        _context = new DBLContext(null, (EpnyServiceContext) null, 0);
    }

    /** An argument expression with a fixed value, registered in the metadata like any other. */
    private static class Constant extends DBLExpression {
        private final Object _value;

        Constant(Metadata metadata, Object value) {
            super(metadata, new GUID(), null);
            _value = value;
        }

        public Object evaluate(DBLContext context) {
            return _value;
        }

        /**
         * Nothing beyond the base element is written, since the value is fixed in memory.
         */
        protected void serialize2XMLSub(Element elem) {
        }

        protected String getXMLType() {
            return "constant";
        }
    }

    /**
     * Registers the constant as it is created, so its id can be used at once in an argument list.
     */
    private DBLExpression constant(Object value) {
        DBLExpression expr = new Constant(_metadata, value);
        _metadata.addDBLExpression(expr);
        return expr;
    }

    /**
     * Registers the predicate before evaluating it, so it is known to the metadata like its
     * arguments.
     */
    private Object eval(DBLExpression predicate) throws EpiException {
        _metadata.addDBLExpression(predicate);
        return predicate.evaluate(_context);
    }

    public void testGreaterThanPromotesNumbers() throws EpiException {
        DBLExpression five = constant(new Integer(5));
        DBLExpression fiveAndHalf = constant(new BigDecimal("5.5"));
        // An Integer 5 and a BigDecimal 5.5 are compared as numbers: 5.5 > 5 is true.
        assertEquals(Boolean.TRUE, eval(new GreaterThan(_metadata, new GUID(), "gt", fiveAndHalf, five, "GreaterThanDecimal")));
        // 5 > 5 is false, while 5 >= 5 on the next line is true, showing the strict bound.
        assertEquals(Boolean.FALSE, eval(new GreaterThan(_metadata, new GUID(), "gt", five, five, "GreaterThanInt")));
        assertEquals(Boolean.TRUE, eval(new GreaterThanOrEqual(_metadata, new GUID(), "ge", five, five, "GreaterThanOrEqualInt")));
        // A decimal equal in value but not in scale is equal.
        DBLExpression fiveDecimal = constant(new BigDecimal("5.00"));
        // The Integer 5 and 5.00 with scale 2 compare equal, so NotEquals gives false.
        assertEquals(Boolean.TRUE, eval(new Equals(_metadata, new GUID(), "eq", five, fiveDecimal, "EqualsDecimal")));
        assertEquals(Boolean.FALSE, eval(new NotEquals(_metadata, new GUID(), "ne", five, fiveDecimal, "NotEqualsDecimal")));
    }

    public void testEqualsDayIgnoresTimeOfDay() throws EpiException {
        // Times are fixed in GMT so that the day boundary does not depend on the machine's time
        // zone; morning sits at midnight and clone keeps its milliseconds.
        Calendar morning = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        morning.set(2006, Calendar.MARCH, 1, 0, 0, 0);
        Calendar evening = (Calendar) morning.clone();
        // The same calendar day at 23:00, so the two differ only in the time of day.
        evening.set(Calendar.HOUR_OF_DAY, 23);
        Calendar nextDay = (Calendar) morning.clone();
        nextDay.add(Calendar.DAY_OF_YEAR, 1);
        DBLExpression m = constant(morning);
        DBLExpression e = constant(evening);
        DBLExpression n = constant(nextDay);
        assertEquals(Boolean.TRUE, eval(new Equals(_metadata, new GUID(), "day", e, m, "EqualsDay")));
        // EqualsDate compares the full time, so midnight and 23:00 of the same day differ.
        assertEquals(Boolean.FALSE, eval(new Equals(_metadata, new GUID(), "date", e, m, "EqualsDate")));
        assertEquals(Boolean.FALSE, eval(new Equals(_metadata, new GUID(), "day", n, m, "EqualsDay")));
        // One calendar day apart, the two are unequal by day, so NotEqualsDay is true.
        assertEquals(Boolean.TRUE, eval(new NotEquals(_metadata, new GUID(), "nday", n, m, "NotEqualsDay")));
    }

    public void testIsNullFromAnExpression() throws EpiException {
        DBLExpression none = constant(null);
        DBLExpression five = constant(new Integer(5));
        // A Constant holding null counts as null; an Integer 5 does not.
        assertEquals(Boolean.TRUE, eval(new IsNull(_metadata, new GUID(), "null", none, "IsNullInt")));
        assertEquals(Boolean.FALSE, eval(new IsNull(_metadata, new GUID(), "null", five, "IsNullInt")));
        assertEquals(Boolean.TRUE, eval(new IsNotNull(_metadata, new GUID(), "notnull", five, "IsNotNullInt")));
    }

    public void testHasAll() throws EpiException {
        // The list holds ab, bc, cd and de; every one occurs in abcde, while ab contains only the
        // first.
        DBLExpression pairs = constant(Arrays.asList(new String[] { "ab", "bc", "cd", "de" }));
        DBLExpression abcde = constant("abcde");
        DBLExpression ab = constant("ab");
        assertEquals(Boolean.TRUE, eval(new HasAll(_metadata, new GUID(), "all", abcde, pairs)));
        assertEquals(Boolean.FALSE, eval(new HasAll(_metadata, new GUID(), "all", ab, pairs)));
        // A collection that is not a list is an error, not false.
        try {
            eval(new HasAll(_metadata, new GUID(), "all", abcde, ab));
            fail("HasAll accepted a string as its list");
        } catch (EpiException expected) {
        }
    }

    public void testLikeMatchesTheWholeValue() throws EpiException {
        DBLExpression abc = constant("abc");
        // b occurs inside abc but does not match the whole value; the pattern a% covers all of
        // abc.
        assertEquals(Boolean.FALSE, eval(new Like(_metadata, new GUID(), "like", abc, constant("b"), "Like")));
        assertEquals(Boolean.TRUE, eval(new Like(_metadata, new GUID(), "like", abc, constant("a%"), "Like")));
    }

    public void testAfterRejectsAnUnknownUnit() throws EpiException {
        // The three argument ids give an amount of 1, the unit weeks and a Date; the expression
        // itself is passed as null.
        List args = Arrays.asList(new Object[] { constant(new Integer(1)).getID(), constant("weeks").getID(), constant(new Date(0)).getID() });
        try {
            eval(new After(_metadata, new GUID(), "after", null, args, "After"));
            fail("After accepted the unit weeks");
        } catch (EpiException expected) {
        }
    }

    public void testBioCollectionExistsWithoutFilter() throws EpiException {
        // A collection that reports size 2 and returns null from every other call, so only its
        // size can decide the result.
        BioCollection two = (BioCollection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { BioCollection.class },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] a) {
                    return "size".equals(m.getName()) ? new Integer(2) : null;
                }
            });
        // The single argument is the collection, with no filter expression after it.
        List args = Collections.singletonList(constant(two).getID());
        assertEquals(Boolean.TRUE, eval(new BioCollectionExists(_metadata, new GUID(), "exists", null, args, "BioCollectionExists")));
    }

    public void testBioCollectionGetWithFilterKeepsTheCallersBio() throws EpiException {
        // A bare bio whose calls all return null; only its identity is checked.
        final Bio element = (Bio) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Bio.class },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] a) {
                    return null;
                }
            });
        // A one-element collection: size is 1 and every other call, including element access,
        // returns the same bio.
        BioCollection one = (BioCollection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { BioCollection.class },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] a) {
                    return "size".equals(m.getName()) ? new Integer(1) : element;
                }
            });
        DBLExpression five = constant(new Integer(5));
        // 5 equals 5, so the filter accepts the element; it is registered directly because it is
        // passed by id and not through constant.
        DBLExpression filter = new Equals(_metadata, new GUID(), "eq", five, five, "EqualsInt");
        _metadata.addDBLExpression(filter);
        // The arguments are the collection, index 0 and the filter, each given by id.
        List args = Arrays.asList(new Object[] { constant(one).getID(), constant(new Integer(0)).getID(), filter.getID() });
        assertSame(element, eval(new BioCollectionGet(_metadata, new GUID(), "get", null, args, "BioCollectionGet")));
        // The context held no bio before the call and must hold none after it, even though the
        // filter was evaluated against the element.
        assertNull(_context.getBio());
    }
}

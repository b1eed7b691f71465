/*
 * Collects the client-side DBL function test cases into one JUnit suite. Each listed class
 * supplies its own suite, and they run in the order added: the Bio old-value case, the ordering
 * comparisons and Between, then equality, pattern and containment predicates. After those come
 * Not, And and Or, the five arithmetic functions, list membership, the Has predicates and finally
 * IsNull.
 */
package com.quaretec.shr.dbl.test.function;

import com.quaretec.shr.dbl.test.DBLTestSuite;
import com.quaretec.shr.dbl.test.function.bio.BioAttributeOldValueTestCase;
import com.quaretec.shr.dbl.test.function.math.DivByTestCase;
import com.quaretec.shr.dbl.test.function.math.MinusTestCase;
import com.quaretec.shr.dbl.test.function.math.ModuloTestCase;
import com.quaretec.shr.dbl.test.function.math.PlusTestCase;
import com.quaretec.shr.dbl.test.function.math.TimesTestCase;
import com.quaretec.shr.dbl.test.function.predicate.AndTestCase;
import com.quaretec.shr.dbl.test.function.predicate.BetweenTestCase;
import com.quaretec.shr.dbl.test.function.predicate.ContainsTestCase;
import com.quaretec.shr.dbl.test.function.predicate.EqualsTestCase;
import com.quaretec.shr.dbl.test.function.predicate.GreaterThanOrEqualTestCase;
import com.quaretec.shr.dbl.test.function.predicate.GreaterThanTestCase;
import com.quaretec.shr.dbl.test.function.predicate.HasAllTestCase;
import com.quaretec.shr.dbl.test.function.predicate.HasAnyTestCase;
import com.quaretec.shr.dbl.test.function.predicate.InListTestCase;
import com.quaretec.shr.dbl.test.function.predicate.IsNullTestCase;
import com.quaretec.shr.dbl.test.function.predicate.LessThanOrEqualTestCase;
import com.quaretec.shr.dbl.test.function.predicate.LessThanTestCase;
import com.quaretec.shr.dbl.test.function.predicate.LikeTestCase;
import com.quaretec.shr.dbl.test.function.predicate.NotEqualsTestCase;
import com.quaretec.shr.dbl.test.function.predicate.NotHasTestCase;
import com.quaretec.shr.dbl.test.function.predicate.NotInListTestCase;
import com.quaretec.shr.dbl.test.function.predicate.NotTestCase;
import com.quaretec.shr.dbl.test.function.predicate.OrTestCase;
import com.quaretec.shr.dbl.test.function.predicate.RegExpTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DBLFunctionTestSuite extends DBLTestSuite {

    /**
     * Runners call this static method by reflection on this class and get exactly these 25 cases,
     * so a new case must be added here to run with them. The attribute-domain predicate cases are
     * run from DBLFunctionServerTestSuite instead.
     */
    public static Test suite() {
        final TestSuite suite = new TestSuite();
        suite.addTest(BioAttributeOldValueTestCase.suite());
        suite.addTest(GreaterThanTestCase.suite());
        suite.addTest(GreaterThanOrEqualTestCase.suite());
        suite.addTest(LessThanTestCase.suite());
        suite.addTest(LessThanOrEqualTestCase.suite());
        suite.addTest(BetweenTestCase.suite());
        suite.addTest(EqualsTestCase.suite());
        suite.addTest(NotEqualsTestCase.suite());
        suite.addTest(RegExpTestCase.suite());
        suite.addTest(LikeTestCase.suite());
        suite.addTest(ContainsTestCase.suite());
        suite.addTest(NotTestCase.suite());
        suite.addTest(AndTestCase.suite());
        suite.addTest(OrTestCase.suite());
        // The arithmetic cases follow the logical ones, but since all of them share the static
        // context set up once in DBLFunctionTestCase, their order does not change their setup.
        suite.addTest(PlusTestCase.suite());
        suite.addTest(MinusTestCase.suite());
        suite.addTest(TimesTestCase.suite());
        suite.addTest(DivByTestCase.suite());
        suite.addTest(ModuloTestCase.suite());
        suite.addTest(InListTestCase.suite());
        suite.addTest(NotInListTestCase.suite());
        suite.addTest(HasAnyTestCase.suite());
        suite.addTest(HasAllTestCase.suite());
        suite.addTest(NotHasTestCase.suite());
        suite.addTest(IsNullTestCase.suite());
        return suite;
    }
}

/*
 * Runs the shared BioTestCase checks against the application named DMTestOracle, in two modes.
 * Each nested wrapper class holds its own BioOracleTestCase and calls one of its test methods,
 * passing true from the ServerSideEpnyTestCase wrapper and false from the plain TestCase wrapper.
 * suite() and suiteNoEJB() assemble these wrappers by test name. JUnit runs a TestSuite in the
 * order its tests were added, so the old records are deleted and new ones created before fetch,
 * modify and query run.
 */
package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BioOracleTestCase extends BioTestCase
{

    /**
     * Instance field, not static; field initializers run right after super(name) returns, so the
     * constructor body below already sees this value when it calls setApplicationName.
     */
    public String APPLICATION_NAME = "DMTestOracle";

    protected static class TestOracleNoEJB extends TestCase
    {
        /**
         * Built once per wrapper instance and never added to a suite, so the runner does not call
         * its setUp or tearDown; only the test methods invoked below run on it.
         */
        BioTestCase _btc;
        public TestOracleNoEJB(String name)
        {
            super(name);
            _btc = new BioOracleTestCase(name);
        }

        /**
         * Empty overrides, so the wrapper does no fixture work of its own around the delegated
         * call.
         */
        public void setUp(){}
        public void tearDown(){}

        /**
         * Passing false selects the non-EJB path of the shared BioTestCase check; each NoEJB
         * method below follows the same pattern.
         */
        public void testDeleteOldRecordsNoEJB()
        {
            _btc.testDeleteOldRecords(false);
        }

        public void testCreateRecordsNoEJB()
        {
            _btc.testCreateRecords(false);
        }

        public void testFetchNoEJB()
        {
            _btc.testFetch(false);
        }

        public void testModifyNoEJB()
        {
            _btc.testModify(false);
        }

        public void testQueryNoEJB()
        {
            _btc.testQuery(false);
        }

        public void testExceptionsNoEJB()
        {
            _btc.testExceptions(false);
        }

        public void testUOWStateNoEJB()
        {
            _btc.testUOWState(false);
        }

        public void testUOWStateEqualityNoEJB()
        {
            _btc.testUOWStateEquality(false);
        }

        public void testBioRefAttributeNoEJB()
        {
            _btc.testBioRefAttribute(false);
        }

        public void testBioCollectionAggregatesNoEJB()
        {
            _btc.testBioCollectionAggregates(false);
        }

        public void testBioMetadataNoEJB()
        {
            _btc.testBioMetadata(false);
        }

        public void testBioAttributeLabelLookupsNoEJB()
        {
            _btc.testBioAttributeLabelLookups(false);
        }

    }

    protected static class TestOracleEJB extends ServerSideEpnyTestCase
    {
        BioTestCase _btc;
        public TestOracleEJB(String name)
        {
            super(name);
            _btc = new BioOracleTestCase(name);
        }

        /**
         * Empty, overriding whatever ServerSideEpnyTestCase provides for these hooks, so only the
         * delegated BioTestCase method does any work.
         */
        public void setUp(){}
        public void tearDown(){}

        /**
         * Passing true selects the EJB path of the same shared check.
         */
        public void testDeleteOldRecordsEJB()
        {
            _btc.testDeleteOldRecords(true);
        }

        public void testCreateRecordsEJB()
        {
            _btc.testCreateRecords(true);
        }

        public void testFetchEJB()
        {
            _btc.testFetch(true);
        }

        public void testModifyEJB()
        {
            _btc.testModify(true);
        }

        public void testQueryEJB()
        {
            _btc.testQuery(true);
        }

        public void testExceptionsEJB()
        {
            _btc.testExceptions(true);
        }

        public void testUOWStateEJB()
        {
            _btc.testUOWState(true);
        }

        public void testUOWStateEqualityEJB()
        {
            _btc.testUOWStateEquality(true);
        }

        public void testBioRefAttributeEJB()
        {
            _btc.testBioRefAttribute(true);
        }

        public void testBioCollectionAggregatesEJB()
        {
            _btc.testBioCollectionAggregates(true);
        }

        public void testBioMetadataEJB()
        {
            _btc.testBioMetadata(true);
        }

        public void testBioAttributeLabelLookupsEJB()
        {
            _btc.testBioAttributeLabelLookups(true);
        }
    }

    public static Test suite()
    {
        // Each string must match a public no-argument test method of TestOracleEJB, because JUnit
        // runs a TestCase by looking up the method named by its name; a misspelt name fails at run
        // time, not at compile time.
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new TestOracleEJB("testDeleteOldRecordsEJB"));
        testSuite.addTest(new TestOracleEJB("testCreateRecordsEJB"));
        testSuite.addTest(new TestOracleEJB("testFetchEJB"));
        testSuite.addTest(new TestOracleEJB("testModifyEJB"));
        testSuite.addTest(new TestOracleEJB("testQueryEJB"));
        testSuite.addTest(new TestOracleEJB("testExceptionsEJB"));
        testSuite.addTest(new TestOracleEJB("testUOWStateEJB"));
        testSuite.addTest(new TestOracleEJB("testUOWStateEqualityEJB"));
        testSuite.addTest(new TestOracleEJB("testBioRefAttributeEJB"));
        testSuite.addTest(new TestOracleEJB("testBioCollectionAggregatesEJB"));
        testSuite.addTest(new TestOracleEJB("testBioAttributeLabelLookupsEJB"));
        testSuite.addTest(new TestOracleEJB("testBioMetadataEJB"));
        return testSuite;
    }

    public BioOracleTestCase(String name)
    {
        super(name);
        // Selects which application the inherited BioTestCase checks run against.
        setApplicationName(APPLICATION_NAME);
    }

    public static Test suiteNoEJB()
    {
        // Same opening order as suite(): delete old records, create records, then fetch, modify
        // and query, but built from TestOracleNoEJB wrappers.
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new TestOracleNoEJB("testDeleteOldRecordsNoEJB"));
        testSuite.addTest(new TestOracleNoEJB("testCreateRecordsNoEJB"));
        testSuite.addTest(new TestOracleNoEJB("testFetchNoEJB"));
        testSuite.addTest(new TestOracleNoEJB("testModifyNoEJB"));
        testSuite.addTest(new TestOracleNoEJB("testQueryNoEJB"));
        testSuite.addTest(new TestOracleNoEJB("testExceptionsNoEJB"));
        testSuite.addTest(new TestOracleNoEJB("testUOWStateNoEJB"));
        testSuite.addTest(new TestOracleNoEJB("testUOWStateEqualityNoEJB"));
        testSuite.addTest(new TestOracleNoEJB("testBioRefAttributeNoEJB"));
        testSuite.addTest(new TestOracleNoEJB("testBioCollectionAggregatesNoEJB"));
        testSuite.addTest(new TestOracleNoEJB("testBioMetadataNoEJB"));
        testSuite.addTest(new TestOracleNoEJB("testBioAttributeLabelLookupsNoEJB"));
        testSuite.addTest(new TestOracleNoEJB("testBioMetadataNoEJB"));
        return testSuite;
    }

}

package com.quaretec.shr.data.query;

import junit.framework.Test;
import junit.framework.TestSuite;

/*TO RUN ORACLE QUERY TEST:
 * 1. Change the config.server.test file to use the appropriate 
 * data source (that uses oracle)
 * 2. Run the singleton suite found in QuerySingletonTestSuite, or the standard
 * suite found in the test util
 */
public class QueryOracleTestCase extends QueryTestCase
{
	/**
	 * Passed to setApplicationName by both constructors.
	 */
	public String APPLICATION_NAME = "DMTestOracle";
    /**
     * @param name Name of the test method to run
     */
    public QueryOracleTestCase(String name)
    {
        super(name);
        setApplicationName(APPLICATION_NAME);
    }

    /**
     * @param name Name of the test method to run
     * @param queryToTest Index of the expression to test
     */
    public QueryOracleTestCase(String name, int queryToTest)
    {
        this(name);
        // Set after this(name), so the index applies on top of the single-name setup.
        _queryToTest = queryToTest;
        setApplicationName(APPLICATION_NAME);
    }

    /**
     * Runs one case per named test plus one evaluation case per EXPRESSIONS index, so new entries
     * in EXPRESSIONS add cases automatically.
     */
    public static Test suite()
    {
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new QueryOracleTestCase("testComparisonConversion"));
        testSuite.addTest(new QueryOracleTestCase("testAndOrConversion"));
        testSuite.addTest(new QueryOracleTestCase("testExistsAllConversion"));
        testSuite.addTest(new QueryOracleTestCase("testDPEConversion"));
        testSuite.addTest(new QueryOracleTestCase("testFieldElementConversion"));
        testSuite.addTest(new QueryOracleTestCase("testQueryConversion"));
        testSuite.addTest(new QueryOracleTestCase("testConstantConversion"));
        testSuite.addTest(new QueryOracleTestCase("testSortOrderLocale"));
        for(int i = 0; i < EXPRESSIONS.length; i++)
        {
            testSuite.addTest(new QueryOracleTestCase("testQueryExpressionEvaluation", i));
        }
        return testSuite;
    }

}

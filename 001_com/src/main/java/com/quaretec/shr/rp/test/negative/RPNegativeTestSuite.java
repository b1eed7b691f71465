package com.quaretec.shr.rp.test.negative;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * <p>
 * RPNegativeTestSuite This class provides the negative test suite for the RPService.
 * </p>
 */
public class RPNegativeTestSuite extends TestSuite
{
    /**
     * <p>
     * suite This method returns the negative test suite for the RPService.
     * </p>
     *
     * @return the negative test suite for the RPService.
     */
    public static Test suite()
    {
        // Child suites run in the order added here. A test class left out of this list does not
        // run as part of the negative suite.
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(RPBioTests.suite());
        testSuite.addTest(RPBioTypeMetadataTests.suite());
        testSuite.addTest(RPClientSideEventTests.suite());
        testSuite.addTest(RPPackageMetadataTests.suite());
        testSuite.addTest(RPServerSideEventTests.suite());
        testSuite.addTest(RPServiceInfoMetadataTests.suite());
        return testSuite;
    } // end suite
}

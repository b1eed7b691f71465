/*
 * Server-side copy of the framework parameter checks: each test reads class-level values through
 * getInstanceVariable or method-level values through getParam and asserts the configured strings.
 */
package com.quaretec.shr.util.testing.test;

import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class TestingFrameworkServerTest extends ServerSideEpnyTestCase {
    public TestingFrameworkServerTest(String name) {
        super(name);
    }

    public static Test suite () {
        TestSuite testSuite = new TestSuite();
        // Every suite entry is a TestingFrameworkClientTest built with a method name, so suite()
        // runs the client class's tests rather than the methods declared below.
        testSuite.addTest (new TestingFrameworkClientTest("testClassLevelParams"));
        testSuite.addTest (new TestingFrameworkClientTest("testMethodLevelParams1"));
        testSuite.addTest (new TestingFrameworkClientTest("testMethodLevelParams2"));
        return testSuite;
    }
    
    /**
     * Test getInstanceVariable() method with the class level parameters
     * company_name and zip_code.
     */
    public void testClassLevelParams(){
        String companyName = getInstanceVariable("company_name");
        String zipCode = getInstanceVariable("zip_code");
        // The company check ignores case here, while testMethodLevelParams2 compares the same
        // value with equals, so only an exact-case value passes both.
        assertTrue(companyName.equalsIgnoreCase("examplecorp"));
        assertTrue(zipCode.equals("94402"));
    }

    /**
     * Test getParam() method with the method level parameters
     * department_name, job and zip_code.
     */
    public void testMethodLevelParams1(){
        String departmentName = getParam("department_name");
        String job = getParam("job");
        String zipcode = getParam("zip_code");
        // Each value is dereferenced, so a parameter that comes back null ends the test with a
        // NullPointerException instead of an assertion failure.
        assertTrue(departmentName.equals("engineering"));
        assertTrue(zipcode.equals("92202"));
        assertTrue(job.equals("engineer"));
    }
    
    /**
     * Test getParam() and getInstanceVariable() method.
     * department_name is not expected to be visible by this method.
     */
    public void testMethodLevelParams2(){
        String departmentName = getParam("department_name");
        String job_description = getParam("job_description");
        String companyName =  getInstanceVariable("company_name");
        // assertNotSame compares references, so it passes for null or for any String object other
        // than this literal.
        assertNotSame("department name should be null", "engineering", departmentName);
        assertTrue(job_description.equals("engineer on call"));
        assertTrue(companyName.equals("examplecorp"));
    }
}

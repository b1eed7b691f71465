package com.quaretec.shr.util.testing.test;

import com.quaretec.shr.util.testing.EpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Client-side test of how parameters set at class level and method level reach a test through
 * getInstanceVariable() and getParam().
 */
public class TestingFrameworkClientTest extends EpnyTestCase {

    public TestingFrameworkClientTest(String name) {
        super(name);
    }

    /**
     * Only testClassLevelParams is added here, so the two method-level tests run only when
     * selected by name some other way.
     */
    public static Test suite () {
        TestSuite testSuite = new TestSuite();
        testSuite.addTest (new TestingFrameworkClientTest("testClassLevelParams"));
        return testSuite;
    }
    
    /**
     * Test getInstanceVariable() method with the class level parameters
     * company_name and zip_code.
     */
    public void testClassLevelParams(){
        String companyName = getInstanceVariable("company_name");
        String zipCode = getInstanceVariable("zip_code");
        // The company name is matched ignoring case, while the zip code must match exactly.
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
        assertTrue(departmentName.equals("engineering"));
        assertTrue(zipcode.equals("92202"));
        assertTrue(job.equals("engineer"));
    }
    
    /**
     * Test getParam() and getInstanceVariable() method.
     * department_name is not expected to be visible by this method.
     */
    public void testMethodLevelParams2(){
        // department_name belongs to testMethodLevelParams1, so its value must not show up in this
        // method.
        String departmentName = getParam("department_name");
        String job_description = getParam("job_description");
        String companyName =  getInstanceVariable("company_name");
        assertNotSame("department name should be null", "engineering", departmentName);
        assertTrue(job_description.equals("engineer on call"));
        assertTrue(companyName.equals("examplecorp"));
    }
    
    
}

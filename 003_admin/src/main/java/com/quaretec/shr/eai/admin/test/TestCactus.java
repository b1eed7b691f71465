/*
 * A JUnit test case built on the server-side base class, whose suite holds only testCactus. The
 * constructor stores the test name, which setUpSuite and tearDownSuite pass to the base class's
 * suite hooks. The test checks only that the "outputfilelocation" instance variable is set.
 */
package com.quaretec.shr.eai.admin.test;

import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

public class TestCactus extends ServerSideEpnyTestCase {

  /**
   * Holds the constructor's test name for the suite hooks, which pass it to the base class rather
   * than calling getName().
   */
  String name = null;

  public TestCactus(String name) {
    super(name);
    this.name = name;
  }

  /**
   *
   * Method suite.
   * @return Test
   */
  public static Test suite() {
    TestSuite testSuite = new TestSuite();

    //++++++++++++++++++   PLEASE PUT TEST CASE HERE +++++++++++++++++++++
    testSuite.addTest(new TestCactus("testCactus"));

    return testSuite;
  }
  
  protected void setUp() throws Exception
  {
  	super.setUp();
  	System.out.println("****" + getName());
  }
   
  /**
   * 
   * <code>Setup Suite</code>
   * @summary Sets up the suite for this test case's name.
   *
   * @throws Exception
   */
  public void setUpSuite() throws Exception {
	  
	super.setUpSuite(name);	  
  
	System.out.println("****" + getName());  
		    
  }
  
  public void tearDown() throws Exception {
	super.tearDown();	
  }
  
  public void tearDownSuite() throws Exception {
	
	super.tearDownSuite(name);

	System.out.println("****" + getName());  
			    
  }
   public void testCactus() throws Exception
  {
  		
	  System.out.println("*********" + getName() + "*********"); 
  	
	  String resultfilelocation = super.getInstanceVariable("outputfilelocation"); 
	  
	  // This assertion is the whole test. It fails when the variable comes back null, and nothing
	  // is written to that location.
	  Assert.assertTrue("ERROR: Test failure- outputfilelocation cannot be null, must set attribute in xml" ,resultfilelocation != null);	  
	  
  }
}

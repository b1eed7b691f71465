/*
 * Wraps EDSTest's suite and offers a one-time database initialisation for the EDSTest application,
 * which a system property can switch off.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BioEDSTestSuite extends TestSuite
{
	public static String APP_NAME = "EDSTest";
	
  public static Test suite()
  {
      
    TestSuite suite = new TestSuite();

    //add the test suite
    suite.addTest(com.quaretec.shr.data.dm.test.EDSTest.suite());

    return suite;
  }
  
  
 private static boolean _initialized = false;
 
 /**
  * Setting BioEDSTestSuite.disableDBInit to true returns before _initialized is touched.
  * _initialized is set before init runs, so a failed init is only printed and never retried.
  * Synchronized stops two callers from both initialising.
  */
 public synchronized static void setUpSuite(String foo) {
 	 if(System.getProperty("BioEDSTestSuite.disableDBInit") != null &&
 	 	System.getProperty("BioEDSTestSuite.disableDBInit").equalsIgnoreCase("true")){
 	 	return ;
 	 }
 	 System.out.println("calling dbinit");
 	 if(!_initialized) {
 	 	 _initialized = true;
	 	 try{
	 	 	DatabaseInit dbInit = new DatabaseInit(APP_NAME);
	 	 	dbInit.init();
	 	 } catch(Exception ex) {
	 	 	ex.printStackTrace();
	 	 }
 	 }
 }
 
 public synchronized static void tearDownSuite() {
	 }
  
}

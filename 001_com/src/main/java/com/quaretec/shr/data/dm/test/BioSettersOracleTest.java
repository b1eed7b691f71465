package com.quaretec.shr.data.dm.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BioSettersOracleTest extends BioSettersTest
{
  public String TEST_APPLICATION_NAME = "BIOPerfTestOracle";
  public BioSettersOracleTest(String testName)
  {
    super(testName);
    // Set in the constructor so each test runs against the Oracle application.
    setApplicationName(TEST_APPLICATION_NAME);
    
  }
  
  public void setApplicationName(String appName) 
  {
    IP_TEST_APPLICATION_NAME = appName;
  }
 
  public static Test suite(){
    return new TestSuite(BioSettersOracleTest.class);
  }

}

/*
 * Returns a suite of the UOWAPIOracleTest tests, loading the metadata translator while building
 * it.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.metadata.Metadata;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BIOPerfTestSingletonTestSuite extends TestSuite{

		public static Test suite(){
		TestSuite suite = new TestSuite();
		suite.addTest(com.quaretec.shr.data.dm.test.UOWAPIOracleTest.suite());
		

		   try{
        	   Metadata myMetadata = Metadata.getInstance();

        	   myMetadata.loadTranslator();

			}
		 catch (Exception sqle) 
        	{
          	// A translator load failure is only printed; the suite is still returned and run.
          	sqle.printStackTrace();
        	}
		  
		return suite;
} 

 
}

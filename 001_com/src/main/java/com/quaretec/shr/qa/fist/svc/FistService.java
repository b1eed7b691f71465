/*
 * Service contract for running a test, either with no arguments or from a test descriptor, and for
 * querying status and results and aborting. Each query and the abort method come in a form with no
 * argument and a form that takes a test instance name.
 */
package com.quaretec.shr.qa.fist.svc;

import com.quaretec.shr.qa.fist.proto.tstobj.ITestDescriptor;
import com.quaretec.shr.qa.fist.proto.tstobj.TestResult;
import com.quaretec.shr.qa.fist.proto.tstobj.TestStatus;
import com.quaretec.shr.sf.EpnyService;

public interface FistService  extends EpnyService
{
   public void runTest();
   public void runTest( ITestDescriptor desc );
   public TestStatus getStatus();
   public TestStatus getStatus( String testInstName );
   public TestResult getResult();
   public TestResult getResult( String testInstName );
   public void abortTest();
   public void abortTest( String testInstName );
}// end FistService

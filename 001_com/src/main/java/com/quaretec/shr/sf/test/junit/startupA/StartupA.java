/*
 * A test startup service that reads its own integer "Increment" setting. In init it also looks up
 * StartupB and StartupC through its service context and copies their increments, so a test can
 * check configuration and cross-service lookup together. The context must be set through
 * setServiceContext before anything else, because init, getAppName and the test and trace methods
 * all read it. The remaining methods check the security handle, user name and role held by the
 * context and by the manager singleton against expected values, and time a short sleep with the
 * context's trace calls.
 */
package com.quaretec.shr.sf.test.junit.startupA;

import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.test.junit.startupB.StartupB;
import com.quaretec.shr.sf.test.junit.startupC.StartupC;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Date;

/**
* Junit test service: service to test: service context, service interdependencies
* 
*
*
*/
public class StartupA implements EpnyStartupService {
	private int _incr;
	private int _incrB;
	private int _incrC;
	private EpnyServiceContext _ctx;

    public void setServiceContext(EpnyServiceContext ctx) {
        _ctx = ctx;
    } // setServiceContext

    public void cleanup() {      
    } //cleanup

    public void init() throws EpiException {
		EpnyServiceConfig config = _ctx.getConfigHandle();
      	_incr = config.getIntProperty("Increment");
		
		// The values are copied once, here. StartupB and StartupC must already have run init, or
		// their getters still return the int default 0.
		StartupB svcB = (StartupB) _ctx.getStartupService("StartupB");
		StartupC svcC = (StartupC) _ctx.getStartupService("StartupC");
		_incrB = svcB.getIncrement();
		_incrC = svcC.getIncrement();
    } // init

    // -----------------------------------------------------------------------
    //  StartupA specific methods
    // -----------------------------------------------------------------------
	public String getAppName() {
		return _ctx.getAppName();
	} // getAppName
	
	public int getIncrement() {
		return _incr;
	} // getIncrement

	public int getIncrementB() {
		return _incrB;
	} // getIncrementB

	public int getIncrementC() {
		return _incrC;
	} // getIncrementC
	
	public void testCredential(String credentialValue) throws Exception {
		// The handle is cast to String. The comparison is called on the argument, so a null
		// credentialValue throws NullPointerException instead of reporting a mismatch.
		String myCredValue = (String) _ctx.getSecurityHandle();
		if (!credentialValue.equals(myCredValue)) {
			throw new Exception("StartupA: testCredential: expected=" + credentialValue + ", actual=" + myCredValue);
		}
	} // testCredential

	public void testSecurityContext(String userName, String role) throws Exception {
		String myUserName = _ctx.getUserName();
		if (!userName.equals(myUserName)) {
			throw new Exception("StartupA: testSecurityContext: userName expected=" + userName + ", actual=" + myUserName);
		}
		if (!_ctx.isCallerInRole(role)) {
			throw new Exception("StartupA: testSecurityContext: userName, " + userName + ", is not in role," + role);
		}
		// Both checks are repeated through the manager singleton, so the test fails unless the
		// context and the manager report the same caller and role.
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		String myUserName1 = mgr.getUserName();
		if (!userName.equals(myUserName1)) {
			throw new Exception("StartupA: testSecurityContext (manager case): userName expected=" + userName + ", actual=" + myUserName1);
		}
		if (!mgr.isCallerInRole(role)) {
			throw new Exception("StartupA: testSecurityContext (manager case): userName, " + userName + ", is not in role," + role);
		}	
	} // testSecurityContext

	public void traceA() throws com.quaretec.shr.util.exceptions.EpiException {		
		final String methodName = "traceA";
		// The start time returned here is passed back to traceMethodAfter. The sleep makes the
		// traced span about 15 ms, and an interrupt only shortens it.
		Date startTime = _ctx.traceMethodBefore(methodName);
		try {
			Thread.sleep(15);
		} catch (InterruptedException ie) {
			// ignore
		}
		_ctx.traceMethodAfter(methodName, startTime);
	} //traceA
	
	public ArrayList getServiceMessages() {
		return null;
	}
	
} // StartupA

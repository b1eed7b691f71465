/*
 * A test startup service with no dependencies. Init reads the integer "Increment" setting through
 * the context given by setServiceContext, and getIncrement returns it; StartupA and StartupB copy
 * this value during their own init.
 */
package com.quaretec.shr.sf.test.junit.startupC;

import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
* Junit test service: simple configuration test
* 
*
*/
public class StartupC implements EpnyStartupService {
	private int _incr;
	private EpnyServiceContext _ctx;

    public void setServiceContext(EpnyServiceContext ctx) {
        _ctx = ctx;
    } // setServiceContext

    public void cleanup() {      
    } //cleanup

    public void init() throws EpiException {
		EpnyServiceConfig config = _ctx.getConfigHandle();
      	_incr = config.getIntProperty("Increment");
		
    } // init

    // -----------------------------------------------------------------------
    //  StartupC specific methods
    // -----------------------------------------------------------------------
	public int getIncrement() {
		// Returns 0 until init has run, since the field keeps its int default until then.
		return _incr;
	} // getIncrement

	public ArrayList getServiceMessages() {
		return null;
	}
	
} // StartupC

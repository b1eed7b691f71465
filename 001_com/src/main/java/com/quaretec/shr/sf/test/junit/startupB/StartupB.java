/*
 * A test startup service that reads its own integer "Increment" setting. In init it also looks up
 * StartupC through the service context, caches StartupC's increment and logs that value at debug
 * level. setServiceContext must come before init, which reads the stored context.
 */
package com.quaretec.shr.sf.test.junit.startupB;

import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.test.junit.startupC.StartupC;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

/**
* Junit test service: depends on StartupC
* 
*
*/
public class StartupB implements EpnyStartupService {
	private int _incr;
	private int _incrC;
	private EpnyServiceContext _ctx;

	/**
	 * One logger is shared by every instance of the class.
	 */
	private static ILoggerCategory _log = 
					LoggerFactory.getInstance(com.quaretec.shr.sf.test.junit.startupB.StartupB.class);


    public void setServiceContext(EpnyServiceContext ctx) {
        _ctx = ctx;
    } // setServiceContext

    public void cleanup() {      
    } //cleanup

    public void init() throws EpiException {
		EpnyServiceConfig config = _ctx.getConfigHandle();
      	_incr = config.getIntProperty("Increment");

		StartupC svcC = (StartupC) _ctx.getStartupService("StartupC");
		// The value is copied once, here. If StartupC has not run init yet, this caches 0, and the
		// debug line below shows it.
		_incrC = svcC.getIncrement();

		// The single array element fills the {0} placeholder in the message.
		_log.debug("LOG_STARTUPBINITINCREMENT", "...StartupB.init accessed StartupC incr: {0}", SuggestedCategory.SERVICE_FRAMEWORK,
                                               new String [] {String.valueOf(_incrC) });
    } // init

    // -----------------------------------------------------------------------
    //  StartupB specific methods
    // -----------------------------------------------------------------------
	public int getIncrement() {
		return _incr;
	} // getIncrement

	public int getIncrementC() {
		return _incrC;
	} // getIncrementC
	
	public ArrayList getServiceMessages() {
		return null;
	}
	
} // StartupB

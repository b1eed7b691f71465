package com.quaretec.shr.sm;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.naming.NamingService;

import javax.management.MBeanServer;
import javax.naming.Context;

import weblogic.management.MBeanHome;

/**
 * This class is responsible for returning the handle to the MBeanServer
 * running on Weblogic. See method doco for details.
 *
 */
public class EpnyJmxWeblogic implements EpnyJmxInterface {

	final static String MBEAN_HOME = "weblogic.management.home.localhome";
	protected static ILoggerCategory _log = LoggerFactory.getInstance(EpnyJmxWeblogic.weblogicClass == null ? (EpnyJmxWeblogic.weblogicClass = classForName("com.quaretec.shr.sm.EpnyJmxWeblogic")) : EpnyJmxWeblogic.weblogicClass);
	;
	static Class weblogicClass;


	/**
	 * Returns a handle to the instance of javax.management.MBeanServer
	 * running in Weblogic
	 * @return the instance of javax.management.MBeanServer running in
	 * Weblogic, null if none found.
	 */
	public MBeanServer lookupMBeanServer()
	{
		Context ctx;
		MBeanHome home;
		MBeanServer agent = null;
	    try {
		    ctx = NamingService.getInitialContext();
			home =  (MBeanHome)ctx.lookup(MBEAN_HOME);
		    agent = home.getMBeanServer();
	    } catch (Throwable t) {
		    _log.error(new EpiException("EXP_MBEAN_SERVER_WEBLOGIC", "Could not find WebLogic JMX MBeanHome or MBeanServer", SuggestedCategory.SERVICE_FRAMEWORK, t));
	    }
	    return agent;
	}

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(
                    e.getMessage());
        }
    }
}

package com.quaretec.shr.sm;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import javax.management.MBeanServer;

import org.jboss.mx.util.MBeanServerLocator;

/**
 * This class is responsible for returning the handle to the MBeanServer
 * running on JBoss. See method doco for details.
 *
 */
public class EpnyJmxJBoss implements EpnyJmxInterface {

	protected static ILoggerCategory _log = LoggerFactory.getInstance(EpnyJmxJBoss.weblogicClass == null ? (EpnyJmxJBoss.weblogicClass = classForName("com.quaretec.shr.sm.EpnyJmxWeblogic")) : EpnyJmxJBoss.weblogicClass);
	static Class weblogicClass;


	/**
	 * Returns a handle to the instance of javax.management.MBeanServer
	 * running in JBoss
	 * @return the instance of javax.management.MBeanServer running in
	 * JBoss, null if none found.
	 */
	public MBeanServer lookupMBeanServer()
	{
		MBeanServer agent = null;
		try {
			agent = MBeanServerLocator.locateJBoss();

		} catch (Throwable t) {
			_log.error(new EpiException("EXP_MBEAN_SERVER_JBOSS", "Could not find JBoss JMX MBeanHome or MBeanServer", SuggestedCategory.SERVICE_FRAMEWORK, t));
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

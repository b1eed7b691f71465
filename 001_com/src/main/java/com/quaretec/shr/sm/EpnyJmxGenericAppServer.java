/*
 * Supplies an MBeanServer by asking the EpnyMBeanServer singleton for its server; if that fails,
 * it logs the error and returns null instead of throwing.
 */
package com.quaretec.shr.sm;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import javax.management.MBeanServer;

public class EpnyJmxGenericAppServer implements com.quaretec.shr.sm.EpnyJmxInterface {

	protected static ILoggerCategory _log = LoggerFactory.getInstance(EpnyJmxGenericAppServer.class);

	/* (non-Javadoc)
	 * @see com.quaretec.shr.sm.EpnyJmxInterface#lookupMBeanServer()
	 */
	public MBeanServer lookupMBeanServer() {
		EpnyMBeanServer embs;
		MBeanServer agent = null;
		try {
			// Any Throwable from creating the singleton or reading its server is caught below, so
			// callers get null rather than an exception.
			embs = EpnyMBeanServer.getInstance();
			agent = embs.getMBeanServer();
		} catch (Throwable t) {
			_log.error(new EpiException("EXP_MBEAN_SERVER_GENERIC",
					"Could not find or create Generic AppServer JMX MBeanServer", SuggestedCategory.SERVICE_FRAMEWORK, t));
		}
		return agent;
	}

}

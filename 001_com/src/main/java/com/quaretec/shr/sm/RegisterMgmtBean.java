/*
 * Registers an MBean under a given JMX object name on the server found by EpnyJmx.
 */
package com.quaretec.shr.sm;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class RegisterMgmtBean
{

	protected static ILoggerCategory _log = LoggerFactory.getInstance(RegisterMgmtBean.class);

	public static void register( String mBeanName, Object mBean ) throws EpiException
	{			
		MBeanServer server = EpnyJmx.getMBeanServer();
		try {
			ObjectName mbo = new ObjectName( mBeanName );
			// Skipping a name that is already registered lets register be called again with the
			// same name without error.
			if ( server != null && !server.isRegistered( mbo )) {				
					server.registerMBean( mBean, mbo );
			}
			_log.info("TXT_MBEAN_REGISTERED", "Successfully registered MBean {0}", 0, mbo.toString() );

		} catch ( Throwable t )	{
			// A malformed name or a failed registration is logged, then rethrown wrapped in an
			// EpiException.
			EpiException ex = new EpiException("EXP_REGISTERING_MBEAN", "Error registering MBean", 0, t );
			_log.error( ex );
			throw ex;
		} 
	}

}

package com.quaretec.shr.sm;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Iterator;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class EpnyJmx {

	public static final String EPNY_JMX_DOMAIN = "epiphany";
	public static final String EPNY_JMX_IDENTIFYING_PROPERTY = "name";

	static EpnyJmxInterface instance = null;

	private static ILoggerCategory _log = LoggerFactory.getInstance(EpnyJmx.class);
	;

	private synchronized static EpnyJmxInterface getInstance() {
		if (instance == null)
		{
			String curServer = System.getProperty( "epny.appsvr" );
			String curVersion = System.getProperty( "epny.appsvr.version" );

			try {
				if ( curServer.equals("websphere") )
				{
					if ( curVersion.equals("5.0") || curVersion.equals("6.0"))
						instance = (EpnyJmxInterface)Class.forName( "com.quaretec.shr.sm.EpnyJmxWebsphere" ).newInstance();
					else // Other Websphere versions use the generic implementation
						instance = (EpnyJmxInterface)Class.forName( "com.quaretec.shr.sm.EpnyJmxGenericAppServer" ).newInstance();						
				}
				else if ( curServer.equals("weblogic") ) {
					instance = (EpnyJmxInterface)Class.forName( "com.quaretec.shr.sm.EpnyJmxWeblogic" ).newInstance();
				}
				else if( curServer.equals("jboss") && !ConfigService.getInstance().isMobileServer()) {
					instance = (EpnyJmxInterface)Class.forName( "com.quaretec.shr.sm.EpnyJmxJBoss" ).newInstance();					
				}
			}
			catch ( Exception ex )
			{
				_log.error("EXP_SERVER_JMX_CLASS_NOT_FOUND", "Server specific JMX implementation class not found for App Server {0} Version {1}", 0, curServer, curVersion);
			}
		}
		return instance;
	}

	public static MBeanServer getMBeanServer() {
		EpnyJmxInterface jmx = getInstance();
		return (jmx != null) ? jmx.lookupMBeanServer() : null;
	}

	/**
	 * Queries the JMX MBeanServer for an ObjectName matching the
	 * pattern <code>domain:name=value,*</code>.
	 *
	 * @param domain the JMX domain, e.g. EPNY_JMX_DOMAIN
	 * @param name the identifying property, e.g. EPNY_JMX_IDENTIFYING_PROPERTY
	 * @param value the value of the identifying property
	 * @return the first matching <code>javax.management.ObjectName</code>, or null if
	 * there is no MBeanServer, no match, or the pattern is malformed
	 */
	public static ObjectName queryObjectName( String domain, String name, String value )
	{
		MBeanServer mbeanServer = getMBeanServer();
		String pattern = null;
		if ( mbeanServer != null )
		{
			try
			{
				pattern = domain + ":" + name + "=" + value + ",*";
				ObjectName queryPattern = new ObjectName(pattern );
				Iterator result = mbeanServer.queryNames(queryPattern, null).iterator();
				if ( result.hasNext() )
				{
				  return (ObjectName) result.next();
				}

			} catch (MalformedObjectNameException e) {
				_log.error("EXP_SERVER_JMX_INVALID_OBJECT_NAME", "Invalid JMX Object Name {0}", 0, pattern);
			}
		}
		return null;
	}

}

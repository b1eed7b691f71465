/*
 * Looks up the WebSphere MBeanServer through the admin service, and separately builds a SOAP admin
 * client for the deployment manager from system properties. The server is cached in a static field
 * shared by all instances, while the admin client is cached per instance. If a lookup fails, its
 * field stays null and the lookup is retried on the next call. Failures are logged, not thrown.
 */
package com.quaretec.shr.sm;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.AdminServiceFactory;

import java.util.Properties;

import javax.management.MBeanServer;

public class EpnyJmxWebsphere implements EpnyJmxInterface {

	protected static ILoggerCategory _log = LoggerFactory.getInstance(EpnyJmxWebsphere.class);
    /**
     * Static, so a server found through one instance is returned by later instances without
     * another lookup.
     */
    private static MBeanServer server = null;
    private AdminClient adminClient = null;
    
	/* (non-Javadoc)
	 * @see com.quaretec.shr.sm.EpnyJmxInterface#lookupMBeanServer()
	 */
	public MBeanServer lookupMBeanServer() {
		if (server == null)
		{
			try {
				server = AdminServiceFactory.getAdminService().getMBeanFactory().getMBeanServer();
				_log.debug("LOG_GOT_MBEAN_SERVER", "Successfully got MBeanServer for Websphere", 0);
			} catch (Throwable t) {
				_log.error(new EpiException("EXP_MBEAN_SERVER_WEBSPHERE", "Could not find Websphere MBeanServer", SuggestedCategory.SERVICE_FRAMEWORK, t));
			}
		}
		return server;
	}
	
	public AdminClient lookupAdminClient()
	{
		if (adminClient == null)
		{
        	String dmgrHost = System.getProperty("dmgr.host");
        	String dmgrSoapPort = System.getProperty("dmgr.soap.port");
			/*
			 * Without the deployment manager host and SOAP port no admin client is created.
			 */
			if(dmgrHost == null || dmgrSoapPort == null)
			{
				// Returns null here and caches nothing, so a later call reads the properties
				// again.
				return adminClient;
			}
			
            try {
                Properties connectProps = new Properties();
                // For example, dmgr.host=dmhost and dmgr.soap.port=8879 give a SOAP connection to
                // dmhost on port 8879.
                connectProps.setProperty("type",
                		"SOAP");
                connectProps.setProperty("host",
                		dmgrHost);
                connectProps.setProperty("port",
                		dmgrSoapPort);

                adminClient = AdminClientFactory.createAdminClient(connectProps);
                _log.debug("LOG_GOT_ADMIN_CLIENT", "Successfully got Admin Client for Websphere MBean Server", 0);
            }
            catch (Throwable t) {
    			_log.error(new EpiException("EXP_MBEAN_SERVER_ADMIN_CLIENT", "Exception thrown when acquiring admin client handle for MBean Server", 0, t));			                    	
            }
		}
		return adminClient;
	}

}

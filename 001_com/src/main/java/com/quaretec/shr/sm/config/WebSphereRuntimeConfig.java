package com.quaretec.shr.sm.config;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceFactory;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;

import java.util.Properties;

import javax.management.AttributeList;
import javax.management.ObjectName;

/**
 * This class is for managing configuration information that a J2EE components or JMSAgents
 * in WebSphere Advanced Edition or WebSphere Application Server Network Deployment Version 6 *should be using at runtime*.
 * For instance, if a component behaves differently between the development, QA, and production 
 * environments in terms of interaction with its configuration datasource, its appropriate
 * configuration handling should be done via this class.
 **/
public class WebSphereRuntimeConfig extends AppServerRuntimeConfig  {

	
	private static ILoggerCategory _log = LoggerFactory.getInstance(WebSphereRuntimeConfig.class);
	
	private AdminService wasAdminService = null;
	private AdminClient adminClient = null;
	private ConfigService configService = null;
	private boolean isDeploymentMgrEnvironment = false;
    
	/**
	 * The SOAP connector port used when dmgr.soap.port is not set. It is a port number, not an
	 * address.
	 */
	private static final String WAS_BASE_INSTALLATION_SOAP_CONNECTOR_ADDRESS="8880";
	
	/**
	 * Determine if this code is running within a WebSphere server
	 **/
	public static boolean inRunningServer() {
		// The presence of an AdminService is taken as the sign of running inside WebSphere.
		return (AdminServiceFactory.getAdminService() != null);
	}
	
	/**
	 * Initialize the run-time config for WebSphere
	 **/
	void initialize() {
		wasAdminService = AdminServiceFactory.getAdminService();
		configService = ConfigServiceFactory.getConfigService();
		// When there is no local config service, configuration is read over SOAP from dmgr.host
		// and dmgr.soap.port, which default to localhost and 8880.
		if (configService == null) {
			// No local config service: connect to the deployment manager via SOAP
			String hostName = System.getProperty("dmgr.host");
			String port = System.getProperty("dmgr.soap.port");
			if (hostName == null) {
				hostName = "localhost";
			}
			if (port == null) {
				port = WAS_BASE_INSTALLATION_SOAP_CONNECTOR_ADDRESS;
			}
			Properties props = new Properties();
			props.setProperty("type", "SOAP");
			props.setProperty("host", hostName);
			props.setProperty("port", port);			
			try {
 				adminClient = AdminClientFactory.createAdminClient(props);
 				configService = new ConfigServiceProxy(adminClient);	
			} catch (Exception e) {
			    // A null adminClient means the client itself failed; otherwise the proxy creation
			    // failed.
			    if (adminClient == null) {							   
			    	_log.error("LOG_WEBSPHERE_RUNTIMECONFIG_INITIALIZE_ADMCLIENT", e.getClass().getName() + " in creating an AdminClient", e);
			    } else {
			    	_log.error("LOG_WEBSPHERE_RUNTIMECONFIG_INITIALIZE_CSPROXY", e.getClass().getName() + " in creating ConfigServiceProxy", e);
			    }
			}	
			
			// Determine whether the cell is a distributed (deployment manager) environment
			isDeploymentMgrEnvironment = isDeploymentMgrEnvironment();
		}
	}
	
	/**
	 * Get the properties for the server this code is running on
	 * 
	 */
	public void getProperties(Properties serverProps) {
		
		Session session = new Session();
		// A machine.name system property wins. Only when it is absent is the host name read from
		// the node configuration, and line 429 applies the same precedence.
		if(System.getProperty("machine.name") == null) {
			serverProps.setProperty("machine.name", getMachineName(session));
		}
		serverProps.setProperty("jmsjndi", getServerName());
		serverProps.setProperty("app.server", System.getProperty("machine.name") == null?serverProps.getProperty("machine.name"): System.getProperty("machine.name"));
		serverProps.setProperty("node.name", getNodeName());
		serverProps.setProperty("cell.name", getCellName());
		serverProps.setProperty("server.name", getServerName());
		// epny.appsvr.version must be set. For "6.0", ports and jndi1 are not published and the
		// session is not discarded.
		if(System.getProperty("epny.appsvr.version").equals("6.0") )
			return;
		String httpPort = getAppHttpPort(session);
		if (httpPort != null) {
			serverProps.setProperty("app.port", httpPort);
		}
		
		String ejbPort = "";
		// A null server name means the current process. getEJBPort returns "" rather than null on
		// failure, so jndi1 can end in ':'.
		ejbPort = getEJBPort(null, session);
		if(ejbPort != null) {
			serverProps.setProperty("app.ejb.port", ejbPort);
		}
		// For example, "host1:2809".
		String jndi1=new StringBuffer().append(serverProps.getProperty("app.server")).append(":").append(ejbPort).toString();
		serverProps.setProperty("jndi1", jndi1);
		
		// The push server is looked up by the name "<server>_push", e.g. "server1_push", on the
		// same cell and node.
		String pushHttpPort = getAppHttpPort(new StringBuffer().append(getServerName()).append("_push").toString(), false, session);
		if (pushHttpPort != null) {
			serverProps.setProperty("push.http.port", pushHttpPort);
		}
		String pushHttpsPort = getAppHttpPort(new StringBuffer().append(getServerName()).append("_push").toString(), true, session);
		if (pushHttpsPort != null) {
			serverProps.setProperty("push.https.port", pushHttpsPort);
		}
		
		try {
			// The one session shared by all lookups above is discarded here; a failure is only
			// logged.
			configService.discard(session);
		} catch(Exception e) {
			_log.error("LOG_WEBSPHERE_RUNTIMECONFIG_GET_PROPERTIES", 
					"Exception {0} on WAS configService method call to discard session",
                    0L,
                    e.getClass().getName());
		}
		// dump all key-value pairs
		if (_log.isInfoEnabled()) {
			dumpPropsToLog(serverProps);
		}			
	}
	
	/**
	 * Determines the current websphere environment is a stand-alone or DeploymentMgr environment.
	 * @return	 boolean, true for DEPLOYMENT else false
	 */
	private boolean isDeploymentMgrEnvironment() {
		boolean websphereND = false;
		Session session = new Session();
		try {
			ObjectName cellObj = ConfigServiceHelper.createObjectName(null, "Cell");
			ObjectName[] cellObjs = configService.queryConfigObjects(session, null, cellObj, null);
			// Only the first cell is examined. A cellType of "DISTRIBUTED" marks a deployment
			// manager cell. The session is discarded only when a cell is found.
			if (cellObjs.length != 0) {
				cellObj = cellObjs[0];
				String cellName = (String)configService.getAttribute(session, cellObj, "name");
				String cellType = (String)configService.getAttribute(session, cellObj, "cellType");
				if (cellType.equals("DISTRIBUTED")) {
					websphereND = true;
				} 			
				configService.discard(session);
			}
		} catch (Exception e) {
			_log.error("LOG_WEBSPHERE_RUNTIMECONFIG_IS_DEPLOYMENT_MGR_ENVIRONMENT", 
					"Exception {0} on WAS configService method call to determine deployment mgr environment",
                    0L,
                    e.getClass().getName());
		} 
		return websphereND;
	}
	
	
	
	/**
	 * Get the machine name for this server.
	 */
	private String getMachineName(Session session) {
		// Stays "" when the node cannot be resolved.
		String hostName = "";
		ObjectName transport = null;
		String httpPort = "";
		StringBuffer nodeSpec = new StringBuffer("Cell=");
		nodeSpec.append(getCellName());
		nodeSpec.append(":").append("Node=").append(getNodeName());
		String nodeSpecStr = nodeSpec.toString();
		try {
			// The spec looks like "Cell=c1:Node=n1". The first match is used; an empty result
			// throws and is logged below.
			ObjectName node = configService.resolve(session, nodeSpecStr)[0];
			AttributeList nodeAttrs = configService.getAttributes(session, node, null, false);
			hostName = (String)ConfigServiceHelper.getAttributeValue(nodeAttrs, "hostName");
		}
		catch (Exception ex) {
			_log.error("LOG_WEBSPHERE_RUNTIMECONFIG_GET_MACHINE_NAME", 
					"Exception {0} encountered in resolving node spec {1}",
                    0L,
                    ex.getClass().getName(), 
                    nodeSpecStr);
		}
		return hostName;
	}
	
	/**
	 * Get the cell name for this server.
	 */
	private String getCellName() {
		return wasAdminService.getCellName();
	}
	
	/**
	 * Get the node name for this server.
	 */
	private String getNodeName() {
		return wasAdminService.getNodeName();
	}
	
	/**
	 * Get the server name for this server.
	 */
	private String getServerName() {
		return wasAdminService.getProcessName();
	}
	
	/**
	 * Get the EJB container port for the given serverName. The serverName is the name
     * of the server in the WAS configuration, not the host-name.
	 */
	private String getEJBPort(String serverNameParam, Session session) {
		// Stays "" when the server is not found or any lookup fails.
		String ejbPort="";
		String httpTransportPort = null;
		ObjectName transport = null;
		String httpPort = "";
		try {
			ObjectName server = getServerObjectName(serverNameParam,session);
			if(server != null) {
				ObjectName pattern = ConfigServiceHelper.createObjectName(null, "NameServer");
				// The first NameServer under the server is used; its BOOTSTRAP_ADDRESS port is
				// read as an Integer.
				ObjectName nameServer = configService.queryConfigObjects(session, server, pattern, null)[0];
				AttributeList address = (AttributeList)configService.getAttribute(session, nameServer, "BOOTSTRAP_ADDRESS");
				Object portNum = ConfigServiceHelper.getAttributeValue(address, "port");
				ejbPort = ((Integer)portNum).toString();
			}
		}
		catch (Exception ex) {
			_log.error("LOG_WEBSPHERE_RUNTIMECONFIG_GET_EJB_PORT", 
					"Exception {0} on WAS configService method call for server {1}",
                    0L,
                    ex.getClass().getName(), 
                    (serverNameParam==null)?getServerName():serverNameParam);
		}
				
		return ejbPort;
	}
	
	/**
	 * Get the app's non-SSL port
	 */
	private String getAppHttpPort(Session session) {
		String httpPort = getAppHttpPort(null, false, session);
		return httpPort;
	}
	
	/**
	 * For the given serverName and given sslEnabled, get the appropriate HTTP port
	 * 
	 */
	private String getAppHttpPort(String serverNameParam, boolean sslEnabled, Session session) {
		ObjectName transport = null;
		String httpPort = null;
		try {
			ObjectName server = getServerObjectName(serverNameParam,session);
			if(server != null) {
				ObjectName pattern = ConfigServiceHelper.createObjectName(null, "HTTPTransport");
				ObjectName[] transports = configService.queryConfigObjects(session, server, pattern, null);
				// The first transport whose sslEnabled matches wins. If none matches, null is
				// returned.
				for(int i=0;i<transports.length;i++){
					AttributeList address = (AttributeList)configService.getAttribute(session, transports[i], "address");
					Object portNum = ConfigServiceHelper.getAttributeValue(address, "port");
					Object isSSLEnabled = configService.getAttribute(session, transports[i], "sslEnabled");
					// Boolean.equals never matches a null or non-Boolean attribute, so such
					// transports are skipped.
					if((new Boolean(sslEnabled)).equals(isSSLEnabled)) {
						httpPort = ((Integer)portNum).toString();
						return httpPort;
					}
				}

			}
		} catch(Exception ex) {
			_log.error("LOG_WEBSPHERE_RUNTIMECONFIG_GET_APP_HTTP_PORT", 
					"Exception {0} on WAS configService method call for server {1}",
                    0L,
                    ex.getClass().getName(), 
                    (serverNameParam==null)?getServerName():serverNameParam);
		}
		
		return httpPort;
	}
	
	/**
	 * Return an ObjectName of the WAS server represented by the given name
	 */
	private ObjectName getServerObjectName(String serverNameParam, Session session) {
		ObjectName server = null;
		String serverName = serverNameParam;
		// A null or empty name means the current process.
		if(serverName == null || serverName.equals("")) {
			serverName = getServerName();
		}
		StringBuffer serverSpec = new StringBuffer("Cell=");
		serverSpec.append(getCellName());
		serverSpec.append(":").append("Node=").append(getNodeName());
		serverSpec.append(":").append("Server=").append(serverName);
		// For example, "Cell=c1:Node=n1:Server=server1". Only servers on this node are found.
		String serverSpecStr = serverSpec.toString();
		
		try {
			ObjectName[] servers = configService.resolve(session, serverSpecStr);
			// Nothing resolved: the error is logged and null is returned, so callers skip their
			// port lookups.
			if (servers.length == 0) {
				_log.error("LOG_WEBSPHERE_RUNTIMECONFIG_GET_SERVER_OBJECTNAME", 
						"Server {0} not found, full server spec used was {1}",
	                    0L,
	                    serverName, 
	                    serverSpecStr);
			}
			else {
				server = servers[0];
			}
		} catch (Exception e) {
			_log.error("LOG_WEBSPHERE_RUNTIMECONFIG_GET_SERVER_OBJECT_NAME_EXP", 
					"Exception {0} on WAS configService method call to resolve {1}  for {2}",
                    0L,
                    e.getClass().getName(), 
                    serverSpecStr,
                    serverNameParam);
		}
		return server;
	}

} // End of class

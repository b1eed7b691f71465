package com.quaretec.shr.sm.config;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Properties;

import javax.naming.Context;

import weblogic.jndi.Environment;
import weblogic.management.MBeanHome;
import weblogic.management.runtime.ServerRuntimeMBean;

/**
 * This class contains WebLogic appserver configuration that is used 
 * at runtime.
 **/
public class WebLogicRuntimeConfig extends AppServerRuntimeConfig {
	private static ILoggerCategory _log = LoggerFactory.getInstance(WebLogicRuntimeConfig.class);
	
	private MBeanHome _mbHome = null;
	private ServerRuntimeMBean _svrRTMBean = null;
	
	/*
	 * To determine if this code is running within a WebLogic server
	 */
	public static boolean inRunningServer() {
		try {
			Environment env = new Environment();
			Context ctx = env.getInitialContext();
			// Without WebLogic classes or a local MBeanHome this throws, and the catch below
			// reports false.
			MBeanHome tempHome = (MBeanHome) ctx.lookup(MBeanHome.LOCAL_JNDI_NAME);
 			String serverName = System.getProperty("weblogic.Name");
 			// Without weblogic.Name there is no runtime MBean to look up.
 			if (serverName == null) {
 				return false;
 			}
			ServerRuntimeMBean serverRuntime = (ServerRuntimeMBean) tempHome.getRuntimeMBean(serverName, "ServerRuntime");
			if (serverRuntime != null) {
				// Just make sure everything works
				if (serverRuntime.getName().equals(serverName)) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Throwable boo) {
    	// boo may be NoClassDefFoundError or getRuntimeMBean might
    	// throw Unknow Object Exception
			return false;
		}
	} 

	/**
	 * Failures are logged, not thrown; _mbHome and _svrRTMBean then stay null.
	 */
	void initialize() {
		try {
   			Environment env = new Environment();
			Context ctx = env.getInitialContext();
			_mbHome = (MBeanHome) ctx.lookup(MBeanHome.LOCAL_JNDI_NAME);
			_svrRTMBean = (ServerRuntimeMBean) _mbHome.getRuntimeMBean(System.getProperty("weblogic.Name"), "ServerRuntime");
			_log.info("LOG_WLRUNTIMECFG_INIT", "WebLogicRuntimeConfig is initialized", 0L);
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_WLRUNTIMECFG_INITFAILED", 
									    "Failed to initialize WebLogicRuntimeConfig", 
									    boo));
		}
	}
	
	public void getProperties(Properties serverProps) {
		// Internal properties
		serverProps.put("epny.weblogic.Domain", getAppServerDomain());
		
		// app.server and jms.hostName both get the host part of the listen address.
		serverProps.put("app.server", getAppServerName());

		serverProps.put("jms.hostName", getAppServerName());

		serverProps.put("app.port", getAppServerPort());

		// jndi1 combines host and port, e.g. "host1:7001".
		serverProps.put("jndi1", getJNDI1());

		// dump all key-value pairs
		if (_log.isInfoEnabled()) {
			dumpPropsToLog(serverProps);
		}			
  }
	
	private String getAppServerName() {
		// The listen address may be of the form "host/address" or "/address"
		String retV = _svrRTMBean.getListenAddress();
		
		int idx = retV.indexOf('/');
		
		if (idx > 0) {
			retV = retV.substring(0, idx);
		} else 
		if (idx == 0) {
			// startswith '/'
			retV = retV.substring(1);
		}
		
		return retV;
	}
	
	private String getAppServerPort() {
		String retV = (new Integer(_svrRTMBean.getListenPort())).toString();
		return retV;
	}
	
	private String getAppServerDomain() {
		return _mbHome.getActiveDomain().getName();
	}
	
	/**
	 * Get the default JNDI1 string
	 * 
	 */
	private String getJNDI1() {
		return (new StringBuffer().append(getAppServerName()).append(':').append(getAppServerPort())).toString();
	}
	
} // End of class

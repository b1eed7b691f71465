/*
 * Reads a properties file from the URL passed under EPIPHANY_SSO_STARTUP_URL, creates each startup
 * class it names, and drives all of them through a fixed series of lifecycle phases. Keys exactly
 * one segment below com.quaretec.startup. name a class, and keys below such a key become that
 * class's own settings with the class key prefix stripped. Each phase runs over every object
 * before the next phase begins: first registerWithJNDI, then initialize, then registerWithJMX,
 * then start. Any failure while loading or during a phase stops the rest and surfaces as a single
 * EpiException.
 */
package com.quaretec.shr.sso.service.config.startup;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.startup.EpnyStartupInterface;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * StandardEpiStartup - implements generic startup
 */
public class StandardEpiStartup implements EpnyStartupInterface
{	
	private static ILoggerCategory _log = LoggerFactory.getInstance(StandardEpiStartup.class);

	/**
	 * Key in the startup args map whose value is the URL string of the startup properties file.
	 */
	public static final String _configFileURLName = "EPIPHANY_SSO_STARTUP_URL";
	
	private String _startupConfigURL = null;
	
	/**
	 * Prefix that marks startup-class keys in that file; the trailing dot is part of the match, so
	 * a key must continue past it.
	 */
	private static final String _startupString = "com.quaretec.startup.";
	
	/**
	 * 
	 * @see com.quaretec.shr.util.startup.EpnyStartupInterface#startup(HashMap args)
	 */
	public void startup(HashMap args) throws EpiException 
	{							
			_startupConfigURL = (String)args.get(_configFileURLName);
			InputStream is = null;
			URL configURL = null;
			try
			{
				// Holds the created objects so that each later phase visits them in creation
				// order.
				Vector startUpObjs = new Vector();
				configURL = new URL(_startupConfigURL);
				is = configURL.openStream();
				Properties props = new Properties();
				props.load(is);
				
				// The order follows the Properties table's key enumeration, not the line order of
				// the file, so the startup order should not be relied on to match the file.
				Vector startupClasses = getStartupClasses(props);
				Enumeration e = startupClasses.elements();
				while(e.hasMoreElements())
				{
					String startupClassPropName = (String)e.nextElement();
					String startupClass = props.getProperty(startupClassPropName);
					// For key com.quaretec.startup.cache, the entry
					// com.quaretec.startup.cache.size=10 reaches this object as size=10.
					Properties startupProperties = getConfigPropertiesforStartupClass(startupClassPropName, props);
	
	
					_log.debug("LOG_001", "EpiStartup: Startup class name = {1}", 
								SuggestedCategory.SSO, startupClass);
					
					// load the startup class and calls its constructor
					Class startupClassObj = Class.forName(startupClass);
					// The class needs an accessible no-argument constructor and must implement
					// IEpiStartup; otherwise instantiation or the cast throws, and startup aborts
					// through the catch below.
					IEpiStartup startupObj = (IEpiStartup)(startupClassObj.newInstance());
					
					// talk to the startup object and pass along the configuration
					startupObj.createEmptyObject();
					startupObj.setProperties(startupProperties);
					startUpObjs.addElement(startupObj);
				}
		
				// Each phase re-enumerates the same Vector, so every object has finished
				// registerWithJNDI before any object is initialized, and so on for the later
				// phases.
				e = startUpObjs.elements();
				while(e.hasMoreElements())
				{
					IEpiStartup startupObj = (IEpiStartup)e.nextElement();
					startupObj.registerWithJNDI();
					_log.debug("LOG_002", "EpiStartup: Registering JNDI with = {1}", 
															SuggestedCategory.SSO, 
															startupObj.getClass().getName());
				}
		
				e = startUpObjs.elements();
				while(e.hasMoreElements())
				{
					IEpiStartup startupObj = (IEpiStartup)e.nextElement();
					startupObj.initialize();
					_log.debug("LOG_003", "EpiStartup: Initializing = {1}", 
													SuggestedCategory.SSO, 
													startupObj.getClass().getName());
				}
				
				e = startUpObjs.elements();
				while(e.hasMoreElements())
				{
					IEpiStartup startupObj = (IEpiStartup)e.nextElement();				
					startupObj.registerWithJMX();
					_log.debug("LOG_004", "EpiStartup: Registering JMX = {1}", 
													SuggestedCategory.SSO, 
													startupObj.getClass().getName());
				}
		
				e = startUpObjs.elements();
				while(e.hasMoreElements())
				{
					IEpiStartup startupObj = (IEpiStartup)e.nextElement();				
					startupObj.start();
					_log.debug("LOG_005", "EpiStartup: Starting  = {1}", 
													SuggestedCategory.SSO, 
													startupObj.getClass().getName());
				}
		
			}
			catch(Exception ex)
			{
				// Wraps every failure, including class loading, instantiation and cast errors.
				// Objects that already passed earlier phases are left in whatever state they
				// reached.
				throw new EpiException("EXP_STANDARDEPISTARTUPFAILED", "StandardEpiStartup failed...", ex);
			}
	}
	
	/**
	 * Picks keys exactly one segment below the prefix: "com.quaretec.startup.cache" is a startup
	 * class, "com.quaretec.startup.cache.size" is not, because it is a setting of that class.
	 */
	private Vector getStartupClasses(Properties configProp)
	{
		Vector ret = new Vector();
		Enumeration e = configProp.keys();
		while(e.hasMoreElements())
		{
			String name = (String)e.nextElement();
			if(name.startsWith(_startupString))
			{
				String remainder = name.substring(_startupString.length());
				if(remainder.indexOf('.') == -1)
				{
					ret.addElement(name);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Strips the class key plus a period, so "com.quaretec.startup.cache.size=10" becomes
	 * "size=10"; deeper keys keep their remaining dots.
	 */
	private Properties getConfigPropertiesforStartupClass(String startupClassPropName, Properties configProp)
	{
		Properties ret = new Properties();
		String startupClassPropNameWithPeriod = new StringBuffer().append(startupClassPropName).append('.').toString();
		Enumeration e = configProp.keys();
		while(e.hasMoreElements())
		{
			String name = (String)e.nextElement();
			if(name.startsWith(startupClassPropNameWithPeriod))
			{
				String remainder = name.substring(startupClassPropNameWithPeriod.length());
				String value = configProp.getProperty(name);
				ret.setProperty(remainder, value);
			}
		}
		return ret;
	}


	/**
	 * Returns a new empty map on each call, so this startup reports no service information.
	 */
	public HashMap getServiceStartupInfo()
	{
		return new HashMap();
	}
	
}

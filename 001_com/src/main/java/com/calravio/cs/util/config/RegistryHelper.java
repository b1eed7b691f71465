/*
 * Reads the system registry once, at construction, and keeps a map of attribute strings for each
 * application found there. The constructor walks every solution and, depth first, every component
 * and sub-component. Each component that has a "crbConfig" configuration gets a HashMap of its
 * attributes, a start weight (default 1000), its install location, its type and, for web
 * components, its web server and context. The map is stored under the logical name if one is set,
 * else under the component name. The same map object also goes into a second map keyed by the
 * upper-cased name, and the getters look applications up through that second map.
 * getApplicationNames sorts the keys by start weight once and caches the result.
 */
package com.calravio.cs.util.config;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.reg.api.Attribute;
import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.Component;
import com.calravio.cs.reg.api.Configuration;
import com.calravio.cs.reg.api.DeploymentData;
import com.calravio.cs.reg.api.RegistryService;
import com.calravio.cs.reg.api.Solution;
import com.calravio.cs.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is a helper for system registry.
 */
public class RegistryHelper implements com.quaretec.shr.util.config.IRegistryHelper
{

	private static final com.quaretec.shr.util.logging.ILoggerCategory _log = com.quaretec.shr.util.logging.LoggerFactory
			.getInstance(RegistryHelper.class);

	/**
	 * Only components that carry a configuration with this name are recorded as applications.
	 */
	public static final String CONFIGURATION_NAME = "crbConfig";
	public static final String PARAM_REQUIRES_DB_INIT = "requiresDBInit";
	public static final String PARAM_START_WEIGHT = "startWeight";
	public static final String PARAM_LOGICAL_NAME = "logical-name";
	public static final String PARAM_CRB_INDEX_PAGE = "crbIndexPage";
	public static final String PARAM_CRB_MENU_ID = "crbMenuId";
	public static final String PARAM_INSTALL_LOCATION = "installLocation";
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_WEB_SERVER = "WebServer";
	public static final String PARAM_WEB_CONTEXT = "WebContext";

	/**
	 * Stored as the text "1000" when a component gives no start weight or an empty one.
	 */
	public static final int DEFAULT_START_WEIGHT = 1000;

	/**
	 * Maps an application name to a HashMap of String attribute values. _appInfosCI holds the same
	 * map objects keyed by the upper-cased name, so a later put into an application's map shows
	 * through both.
	 */
	public Map _appInfos;
	public Map _appInfosCI;

	// This is a list of _appInfos key sorted by start weight.
	// This list is initialized lazily by getApplicationNames().
	private List _sortedInfos = null;

    /**
     * Filled by getInstance on its first call. The constructor is public, so other instances can
     * still be made with new.
     */
    public static RegistryHelper _instance;
    
	/** Singleton pattern */
	public static synchronized RegistryHelper getInstance() throws com.quaretec.shr.util.exceptions.EpiException
	{
		
		// The method is synchronized, so concurrent first calls build only one instance, each of
		// which walks the whole registry.
		if (_instance == null)
			_instance = new RegistryHelper();
		
		return _instance;
	}


	/**
	 * Case-insensitive lookup: "myapp" and "MyApp" find the same entry. It returns null when the
	 * application exists but lacks the attribute, and throws when the application is unknown.
	 */
	private Object getAndCheckValueFromApplication(String application, String attribute)
	{
		Map appConfig = (Map)_appInfosCI.get(application.toUpperCase());
		if (appConfig != null)
		{
			return appConfig.get(attribute);
		}
		else
		{
			throw new com.quaretec.shr.util.exceptions.EpiRuntimeException("EXP_APPLICATION_NOT_FOUND_IN_REGISTRY",	
				    "Cannot find application {0} in registry. Be sure you have the name of the application correct. You should use the " +"\"" + PARAM_LOGICAL_NAME + "\"" + " if it exists in the application's " +"\"" + CONFIGURATION_NAME +"\"" + " configuration", new Object[]{application});		
		}
	}

	/**
	 * Returns an iterator of _appNames sorted by weight, where first starting application has the highest weight.
	 */
	public Iterator getApplicationNames()
	{
		if (_sortedInfos == null)
		{
			// Sorts the map entries by start weight, highest first. With weights "500" and "1000",
			// the "1000" application comes first.
			Object[] entries = _appInfos.entrySet().toArray();
			Arrays.sort(entries, new java.util.Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					Map.Entry e1 = (Map.Entry)o1;
					Map.Entry e2 = (Map.Entry)o2;
					HashMap h1 = (HashMap)e1.getValue();
					HashMap h2 = (HashMap)e2.getValue();
					String weightText1 = (String)h1.get(PARAM_START_WEIGHT);
					// testComponent always stores a start weight, but a non-numeric one makes
					// parseInt throw here.
					int weight1 = Integer.parseInt(weightText1);
					String weightText2 = (String)h2.get(PARAM_START_WEIGHT);
					int weight2 = Integer.parseInt(weightText2);
					// A positive result when the second weight is larger puts higher weights
					// first.
					return weight2 - weight1;
				}
			});

			// The order is built once and never rebuilt, so later changes to _appInfos are not
			// reflected in it.
			_sortedInfos = new ArrayList(entries.length);
			for (int i = 0; i < entries.length; i++)
			{
				String n = (String)((Map.Entry)entries[i]).getKey();
				_sortedInfos.add(n);
			}
		}
		return _sortedInfos.iterator();
	}

	/**
	 * Returns the install location of an application
	 * 
	 */
	public String getInstallLocation(String application)
	{
		return (String)getAndCheckValueFromApplication(application, PARAM_INSTALL_LOCATION);
	}

	/**
	 * Returns whether an application requires data repository setup.
	 * 
	 */
	public boolean requiresDBInit(String application)
	{
		// True only for "true" in any case. A missing attribute gives null, which reads as false.
		String reqStr = (String)getAndCheckValueFromApplication(application, PARAM_REQUIRES_DB_INIT);
		return Boolean.valueOf(reqStr).booleanValue();
	}

	/**
	 * Returns the start sequence weight, a simple integer value.
	 */
	public int getStartWeight(String application)
	{
		String swStr = (String)getAndCheckValueFromApplication(application, PARAM_START_WEIGHT);
		// A missing weight was replaced by "1000" at load time, so this fails only on non-numeric
		// text.
		return Integer.parseInt(swStr);
	}

	/**
	 * Index page in CRB for application. Null if none.
	 */
	public String getCRBIndexPage(String application)
	{
		return (String)getAndCheckValueFromApplication(application, PARAM_CRB_INDEX_PAGE);
	}

	/**
	 * Menu ID for application in CRB menu. Null if none.
	 */
	public String getCRBMenuId(String application)
	{
		return (String)getAndCheckValueFromApplication(application, PARAM_CRB_MENU_ID);
	}

	/**
	 * Configuration type (desktop/web/web-service) of application. Null if none.
	 */
	public String getType(String application)
	{
		return (String)getAndCheckValueFromApplication(application, PARAM_TYPE);
	}

	/**
	 * Web server of a web application. Null if none.
	 */
	public String getWebServer(String application)
	{
		return (String)getAndCheckValueFromApplication(application, PARAM_WEB_SERVER);
	}

	/**
	 * Web context of a web application. Null if none.
	 */
	public String getWebContext(String application)
	{
		return (String)getAndCheckValueFromApplication(application, PARAM_WEB_CONTEXT);
	}


	/**
	 * Both maps must exist before the registry walk, because testComponent fills them.
	 */
	public RegistryHelper()
	{
		super();
		_appInfos = new HashMap();
		_appInfosCI = new HashMap();

		try
		{
			
		Context ctx = new Context();
		RegistryService m_registry = RegistryService.getDefaultInstance(ctx);
		Iterator solIter = m_registry.getAllSolutions();
		while (solIter.hasNext())
		{
			Solution sol = (Solution)solIter.next();
			Iterator colIter = sol.getAllComponents();
			while (colIter.hasNext())
			{
				Component comp = (Component)colIter.next();
				testComponent(comp);
			}
		}

		}
		catch (GenException e)
		{
			// A registry GenException is wrapped in an unchecked exception, so a failed lookup
			// aborts construction and getInstance leaves _instance null.
			throw new com.quaretec.shr.util.exceptions.EpiRuntimeException("EXP_OML_SSA_GEN_EXCEPTION",
					"SSA GenException while accessing System Registry. See nested exception", e);
		}
	}
	
	/**
	 * An attribute name that occurs twice keeps the value seen last.
	 */
	public void addAttributes(Map map, Attributes attrs)
	{
		Iterator attrIter = attrs.getAll();
		while (attrIter.hasNext())
		{
			Attribute attr = (Attribute)attrIter.next();
			map.put(attr.getName(), attr.getValue());
		}
	}

	/**
	 * Falls back to the last path segment of the context ID, so "sol/comp/app" gives "app" and an
	 * ID with no slash is used whole.
	 */
	private String getComponentName(Component c)
	{
		String name = c.getName();
		if (name == null)
		{
			name = c.getContextID();
			int ndx = name.lastIndexOf('/');
			if (ndx != -1)
			{
				name = name.substring(ndx + 1);
			}
		}
		return name;
	}

	/**
	 * Sub-components are visited even when the component itself has no crbConfig configuration.
	 */
	private void testComponent(Component c) throws GenException
	{
		if (c == null)
			return;
		String name = getComponentName(c);
		Configuration config = c.getConfiguration(CONFIGURATION_NAME);
		_log.debug("LOG_TESTING_COMPONENT", "Testing component {0}", SuggestedCategory.METADATA, new Object[] { name });
		if (config != null)
		{
			HashMap appConfig = new HashMap();
			addAttributes(appConfig, config.getAttributes());

			String swStr = (String)appConfig.get(PARAM_START_WEIGHT);
			// Both null and "" fall back to the default weight.
			if ((swStr == null) || swStr.equals(""))
			{
				appConfig.put(PARAM_START_WEIGHT, new Integer(DEFAULT_START_WEIGHT).toString());
			}
			else
			{
				appConfig.put(PARAM_START_WEIGHT, swStr);
			}

			String logName = (String)appConfig.get(PARAM_LOGICAL_NAME);
			// A logical name takes precedence over the component name. If two components share a
			// name, the one visited later replaces the earlier one in both maps.
			if ((logName != null) && (logName.length() > 0))
			{
				_appInfos.put(logName, appConfig);
				_appInfosCI.put(logName.toUpperCase(), appConfig);
			}
			else
			{
				_appInfos.put(name, appConfig);
				_appInfosCI.put(name.toUpperCase(), appConfig);
			}

			// appConfig is already stored in both maps, so the entries added from here on are seen
			// through either map.
			DeploymentData dd = c.getDeploymentData();
			if (dd != null)
			{
				String installLoc = dd.getInstallLocation();
				appConfig.put(PARAM_INSTALL_LOCATION, installLoc);
				_log.debug("LOG_OML_INSTALL_LOC", "Install Location for {0} is {1}", SuggestedCategory.METADATA, new Object[] {
						name, installLoc });
			}
			String type = c.getType();
			appConfig.put(PARAM_TYPE, type);
			// Only the exact lower-case "web" adds server and context entries.
			if ("web".equals(type))
			{
				appConfig.put(PARAM_WEB_SERVER, c.getAttribute(PARAM_WEB_SERVER).getValue());
				appConfig.put(PARAM_WEB_CONTEXT, c.getAttribute(PARAM_WEB_CONTEXT).getValue());
			}
		}
		Iterator subCompIter = c.getAllSubComponents();
		while (subCompIter.hasNext())
		{
			Component subComp = (Component)subCompIter.next();
			testComponent(subComp);
		}
	}

	/**
	 * Main for testing only. Run from command line to test registry.
	 */
	public static void main(String[] args) throws Exception
	{
		RegistryHelper helper = RegistryHelper.getInstance();
		Iterator i = RegistryHelper.getInstance().getApplicationNames();
		while (i.hasNext())
		{
			String appName = (String)i.next();
			System.out.println("");
			System.out.println(appName);
			System.out.println("  " + PARAM_REQUIRES_DB_INIT + ": " + helper.requiresDBInit(appName));
			System.out.println("  " + PARAM_INSTALL_LOCATION + ": " + helper.getInstallLocation(appName));
			System.out.println("  " + PARAM_CRB_INDEX_PAGE + ": " + helper.getCRBIndexPage(appName));
			System.out.println("  " + PARAM_CRB_MENU_ID + ": " + helper.getCRBMenuId(appName));
			System.out.println("  " + PARAM_START_WEIGHT + ": " + helper.getStartWeight(appName));
			System.out.println("  " + PARAM_TYPE + "=" + helper.getType(appName));
			// Unlike the loader, which checks for exact "web", this test ignores case.
			if (helper.getType(appName).equalsIgnoreCase("web"))
			{
				System.out.println("  " + PARAM_WEB_CONTEXT + ": " + helper.getWebContext(appName));
				System.out.println("  " + PARAM_WEB_SERVER + ": " + helper.getWebServer(appName));
			}
		}
	}
}

package com.calravio.cs.util.config;

import com.calravio.cs.util.algorithm.Cipher;
import com.calravio.cs.util.config.impl.InstallerPropertiesConfigSource;
import com.calravio.cs.util.config.impl.SSAPropertiesConfigSource;
import com.calravio.cs.util.config.impl.XmlConfigSource;
import com.calravio.cs.util.logging.ILoggerCategory;
import com.calravio.cs.util.logging.LoggerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides a way to access configuration data.  The data can be
 * initially loaded from one or many sources.  The data can then be manipulated
 * by the service.  See ConfigServiceInterface for a list of the methods that
 * deal with the manipulation of the configuration data.  Static access to
 * configuration data are achieved using the getInstance() method.
 *
 */
public class ConfigService extends ConfigServiceStubs
{
	/**
	 * Name of the configuration directory; nothing in this class reads it.
	 */
	public static final String CONFIG_DIRECTORY = "etc";
	/**
	 * This name and the one below mark values that getConfigValue never writes to the debug log.
	 */
	public static final String DATABASE_PASSWORD = "databasePassword";
	public static final String DATABASE_ADMIN_PASSWORD = "adminPassword";


	/* Name of file in files directory to obtain initial defaults from */
	public static final String[] SYSTEM_CONFIG_FILES_XML = { "config.xml" };

	/** Name of file in user files directory needed to get user info */
	public static final String[] USER_CONFIG_FILES_XML = { "users_config.xml",
													 		"development_config.xml",
															"deployment_config.xml"};

	/** Name of file in runtime directory that contains selections from GUI */
	public static final String RUNTIME_PROP = "runtime.properties";

	/** Property name that determines whether developer mode */
    public static final String DEVELOPMENT_MODE = "development.mode";

    /** Configuration key used for getting encryption key */
	private static final String ekeyName = "Value_Lookup" + PROPERTY_NAME_SEPARATOR + "value";

	private static ILoggerCategory _log = LoggerFactory.getInstance(ConfigService.class);

	/**
	 * Created lazily by getInstance and never replaced.
	 */
	private static ConfigService instance = null;

	private static List extraConfigSources = new ArrayList();

	private ConfigTable table = null;

	private boolean _isMobileServer = false;

	/**
	 * Synchronized so that concurrent first calls build only one instance and load the sources
	 * once.
	 */
	public static synchronized ConfigService getInstance()
	{
		if (instance == null)
			instance = new ConfigService();

		return instance;
	}

	/**
	 * Allows for 3rd party cofig sources to be added to the ConfigService.
	 * Note that this method needs to be called before getInstance is ever called
	 *
	 * @param configSource The config source to add
	 */
	public static void addExtraConfigSource(ConfigSource configSource)
	{
		// Sources added after the first getInstance call are never loaded, because only the
		// constructor reads this list.
		extraConfigSources.add(configSource);
	}

	/**
	 * Creates a ConfigService.  Never called directly.  Instead getInstance
	 * should be called to access all ConfigService static access
	 */
	private ConfigService()
	{
		// Order matters. Only the first source that returns a non-null ConfigTable supplies the
		// table, so the properties source is tried first, then the extra sources, then XML.
		List configSources = new ArrayList();
		
		//Determine if this app is in development mode or deployment mode
		String sDevelopmentMode = System.getProperty(DEVELOPMENT_MODE);
		// Only the exact string "true" selects development mode; "TRUE" or "yes" fall to the
		// installer properties.
		if (sDevelopmentMode != null && sDevelopmentMode.equals("true"))
		{
			//use the ssa.properties* twig
			configSources.add(new SSAPropertiesConfigSource());
		}
		else
		{
			//use the installerprops.properties twig
			configSources.add(new InstallerPropertiesConfigSource());
		}

		// set the machine.name system property for use elsewhere
		try {
			// Set before load() so it is already present while the sources load. If the host name
			// cannot be resolved, only a warning is printed and the property stays unset.
			System.setProperty("machine.name", InetAddress.getLocalHost().getHostName());
		} catch (UnknownHostException uhe) {
			System.out.println("Warning:  local hostname could not be determined");
			uhe.printStackTrace();
		}

		//add in the extraConfigSources
		configSources.addAll(extraConfigSources);

		//Add XML based configuration data
		configSources.add(new XmlConfigSource());

		// If no source supplies a ConfigTable, table stays null, and every later lookup through it
		// throws NullPointerException.
		load(configSources);

		// Check if this server plays mobile role
		String serverMode = System.getProperty("server.mode");
		// Any server.mode containing "mobile" in any case, such as "Mobile-1", marks a mobile
		// server.
		if(serverMode != null && serverMode.toUpperCase().indexOf("MOBILE") != -1) {
			this._isMobileServer = true;
		}
			
	}

	/**
	 * A source whose load or getConfigTable throws is logged at debug level and skipped; the
	 * remaining sources still load.
	 */
	private void load(List sources)
	{
		//Load property information from ConfigSource Twigs
		for (Iterator iterSources = sources.iterator(); iterSources.hasNext();)
		{
			ConfigSource source = (ConfigSource)iterSources.next();

			try
			{
				source.load();

				ConfigTable ct = source.getConfigTable();

				if (ct != null)
				{
					//Only the first ConfigTable based source is used; any further
					//one is reported in the log
					if (table == null)
						table = ct;
					else
						_log.debug("LOG_CONFIG_SOURCE_MANY_TABLES",
							"COnfigService does not support more than one ConfigTable based ConfigSource", 0L);
				}
			}catch (Exception e)
			{
				_log.debug("LOG_CONFIG_SOURCE_ERROR", "Error loading cofiguration data from {0}", 0L, e, source.getClass().getName());
			}
		}
	}

	/**
	 * The config table is consulted first. A system property of the same name is used only when
	 * the table lookup throws, and an empty system property counts as unset. Values from system
	 * properties are never decrypted, because val stays null for them.
	 */
	public Object getProperty(String propertyName, int type) {
		ConfigParam val = null;
	    String value = null;

	    try {
	        val = table.getConfigParam(propertyName);
	        value = val.getValue();
	    } catch(ConfigServiceException cse) {
	        // If exception raised when get config param
	        // try to get property from system properties
	        value = System.getProperty(propertyName);
	        if(value == null || "".equals(value)) {
	            // If system property is not set, then rethrow the ConfigServiceException
	            throw cse;
	        }
	    }

		// Both placeholder values are rejected whichever place the value came from.
		if(value.equals(ConfigService.UNDEFINED) || value.equals(ConfigService.UNDEFINED_LONG))
			throw new ConfigServiceException("PropertyNotDefined", new String[]{propertyName});

	    if(val != null)
	    {
	      // Decrypt the attribute if the Value has to be encrypted
	      String valType = val.getType();

	      // The key entry itself is excluded so that fetching the decryption key does not try to
	      // decrypt it.
	      if(valType != null && "ENCRYPTED TEXT".equalsIgnoreCase(valType) && !propertyName.equals(ekeyName))
	      {
	        _log.debug("LOG_CONFIG_SVC_PSWD_ENC", "Decrypting: attr = {0}", 0L, propertyName);
	        /* Get encryption key,decrypt the attribute and return it,
	         assume that cypher returns the text and is not used for any other types except passwords
	         and also assume that all password conig params are strings */
	        String key = safeGetProperty("Value_Lookup", "value");
	        if(key == null) {
	            throw new ConfigServiceException("PropertyNotDefined", new String[]{ekeyName});
	        }

	        try {
	              // Both byte arrays use the platform default charset, so the stored text and key
	              // must round-trip through it.
	              byte[] valueBytes = Cipher.decrypt(value.getBytes(), key.getBytes());
	              value = new String(valueBytes);
	        } catch(Exception Ex) {
	            Ex.printStackTrace();
	            // Any decryption failure is reported as PropertyNotDefined against the key entry,
	            // not against the requested property.
	            throw new ConfigServiceException("PropertyNotDefined", new String[]{ekeyName});
	        }
	        _log.debug("LOG_CONFIG_SVC_PSWD_ENC_DONE", "Done decrypting: attr = {0}", 0L, propertyName);
	      }
	    }
		Object objVal=getTypedValue(propertyName, value, type);

		return objVal;
	}

	public String[] getConfigParamNames(String startName)
	{
		return table.getConfigParamNames(startName);
	}

	/**
	 * Returns null for a missing parameter instead of throwing.
	 */
	public String getType(String name)
	{
		try {
			ConfigParam val = table.getConfigParam(name);
			return val.getType();
		} catch(ConfigServiceException cse) {
			return null;
		}
	}

	public boolean isMobileServer()
	{
	    return this._isMobileServer;
	}

	/**
	 * Falls back to "DEFAULT" when server.partition is unset or cannot be read.
	 */
	public String getServerPartition()
	{
		try{
			if(System.getProperty("server.partition") == null)
			return "DEFAULT";
		else
			return System.getProperty("server.partition");
		}
		catch(Exception ex){
			return "DEFAULT";
		}
	}
	/**
	 * <p>
	 * Builds the property for the given parent and name and gets the property
	 * for 3 places: a system property with the parentProp.name; if the prop is
	 * not there then the property with the given parent and name in the config
	 * service will be checkedl; if it is not present there then null will be
	 * returned.
	 * </p>
	 *
	 * @param configServiceParent
	 * @param systemPropertyParent
	 * @param name
	 * @return The value of the property or null if no such property exists.
	 */
	public static String getConfigValue(String configServiceParent, String systemPropertyParent, String name) {
		// Precedence is the system property "<systemPropertyParent>.<name>", then the config entry
		// "<configServiceParent>::<name>", then null.
		ConfigService configService = getInstance();
        String ret;

        String systemPropertyName = systemPropertyParent + "." + name;
		ret = System.getProperty(systemPropertyName);
		if (ret != null) {
			// Password values are kept out of the debug log; every other value found is logged
			// with its value.
			if (!name.equals(DATABASE_PASSWORD) && !name.equals(DATABASE_ADMIN_PASSWORD)) {
				_log.debug("LOG_CONFIGSERVICE_SYSTEM_DB_PROP", "Found property {0} with value {1} in system properties", 0L, name, ret);
			}
			return ret;
		}

		ret = configService.safeGetProperty(configServiceParent, name);
		if (ret != null) {
			if (!name.equals(DATABASE_PASSWORD) && !name.equals(DATABASE_ADMIN_PASSWORD)) {
				_log.debug("LOG_CONFIGSERVICE_CONFIG_DB_PROP", "Found property {0} with value {1} in config service", 0L, name, ret);
            }
			return ret;
		}
		_log.debug("LOG_CONFIGSERVICE_DEFAULT_DB_PROP", "Returning null for property {0}", 0L, name);
		return null;
	}

}

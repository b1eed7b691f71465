package com.quaretec.shr.util.config;

import com.quaretec.shr.util.algorithm.Cipher;
import com.quaretec.shr.util.config.impl.EpnyPropertiesConfigSource;
import com.quaretec.shr.util.config.impl.InstallerPropertiesConfigSource;
import com.quaretec.shr.util.config.impl.XmlConfigSource;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton configuration service. Properties are loaded from a set of
 * ConfigSources into a ConfigTable, with the system properties used as a
 * fallback.
 */
public class ConfigService extends ConfigServiceStubs 
{
	public static final String CONFIG_DIRECTORY = "etc";

	public static final String DATABASE_PASSWORD = "databasePassword";
	public static final String DATABASE_ADMIN_PASSWORD = "adminPassword";
   public static final String[] SYSTEM_CONFIG_FILES_XML = { "config.xml", "modules.xml" };

	public static final String[] USER_CONFIG_FILES_XML =
		{ "users_config.xml", "development_config.xml", "deployment_config.xml" };
		
	public static final String RUNTIME_PROP = "runtime.properties";
	public static final String DEVELOPMENT_MODE = "development.mode";

	// the key name used to get the "key" from the value_lookup section used
	// to decrypt encrypted system entities.
	private static final String ekeyName = "Value_Lookup::value";

    // logging category for this class
    private static ILoggerCategory _log = LoggerFactory.getInstance(ConfigService.class);

	/**
	 * Created lazily by the first getInstance call, whose constructor loads every source. Later
	 * calls reuse it.
	 */
	private static ConfigService instance = null;

	/**
	 * List of additional ConfigSources to be processed before the XML source.
	 * Extra sources can be added via the addExtraConfigSource method.
	 */
	private static List extraConfigSources = new ArrayList();

	private ConfigTable table = null;
	private boolean            _isMobileServer   = false;

	public static synchronized ConfigService getInstance()
	{
		if (instance == null)
		{
			instance = new ConfigService();
		}
		return instance;
	}
	
	/**
	 * Extra ConfigSources to be processed before the XML source.
	 * This method should be called before the first instance of 
	 * ConfigService is created.
	 *
	 * @param source new ConfigSource
	 */
	public static void addExtraConfigSource(ConfigSource source) {
		// The list is read only by the constructor, so sources added after the first getInstance
		// call are never loaded. The list is not synchronized.
		extraConfigSources.add(source);
	}
    

	/**
	 * Sources load in this order: a properties source, then the extra sources, then XML. Only the
	 * first one that supplies a ConfigTable is kept.
	 */
	private ConfigService()
	{
		//load them into objects in a precedence order
		//for example, for getInt/getString/getBoolean we're going to 
		//1) Look for the property in the 1st list, 
		//2) If not found look in the system properties
		//3)  If still not found, raise a ConfigServiceException

		List configSources = new ArrayList();

		String sDevelopmentMode = System.getProperty(DEVELOPMENT_MODE);
		// Only the exact lower-case string "true" selects the development properties source.
		if ((sDevelopmentMode != null) && sDevelopmentMode.equals("true")) {
			configSources.add(new EpnyPropertiesConfigSource());
		} else {
			configSources.add(new InstallerPropertiesConfigSource());
		}

		try {
			// Set before the sources load below, so they can read it. On failure it stays unset
			// and loading continues.
			System.setProperty("machine.name", InetAddress.getLocalHost().getHostName());
		} catch (UnknownHostException uhe) {
			System.out.println("Warning:  local hostname could not be determined");
			uhe.printStackTrace();
		}

		// custom sources registered via addExtraConfigSource
		configSources.addAll(extraConfigSources);

		configSources.add(new XmlConfigSource());

		this.load(configSources);

		// Set the indicator for a support mobile server. In other words, if any where
		// in the server chain you find the word mobile as the servertype, then this is
		// a server that will handle mobile clients
		String serverMode = System.getProperty("server.mode");
		// Matches "mobile" in any case anywhere in the value, so "default;Mobile" counts.
		if (serverMode != null && (serverMode.toUpperCase()).indexOf("MOBILE") != -1)
		{
			_isMobileServer = true;
		}
	}

	/**
	 * A source that throws is logged at debug level and skipped. If no source supplies a table,
	 * table stays null and the lookups below throw NullPointerException.
	 */
	private void load(List sources) 
	{
		for (Iterator iterSources = sources.iterator(); iterSources.hasNext();)
		{
			ConfigSource source = (ConfigSource) iterSources.next();
			try
			{
				source.load();
				// We only can support one ConfigTable source
				ConfigTable ct = source.getConfigTable();
				if (ct != null)
				{
					if (table == null)
					{
						table = ct;
					}
					else // ignore an additional ConfigTable
					{
						_log.debug("LOG_CONFIG_SOURCE_MANY_TABLES",
							"COnfigService does not support more than one ConfigTable based ConfigSource", 0L);
					}
				}
			}
			catch (Exception e)
			{
				_log.debug("LOG_CONFIG_SOURCE_ERROR", "Error loading cofiguration data from {0}", 0L, e, source.getClass().getName());
				// otherwise ignore this source
			}
	
		} // end loop

	}


	/**
	 * The config table is tried first, and system properties only when that lookup throws
	 * ConfigServiceException. An empty or missing system property rethrows the original exception.
	 */
	public Object getProperty(String propertyName, int type)
	{
		ConfigParam val = null;
		String value = null;

		try
		{
			// use the getConfigParam method here to get the raw, still encrypted value
			val = table.getConfigParam(propertyName);
			value = val.getValue();
		}
		catch (ConfigServiceException cse)
		{
			value = System.getProperty(propertyName);

			if (value == null || "".equals(value))
				throw cse;
		}

		// Both undefined markers count as not defined, whichever source the value came from.
		if (value.equals("UNKNOWN") || value.equals("***UNKNOWN***"))
			throw new ConfigServiceException("PropertyNotDefined", new String[] { propertyName });

		// if the Conditional Param has type == Encrypted text, then decrypt it
		// before returning it.  do not decrypt the "Value_Lookup::value" item,
		// since this is used to decrypt everything else
		if (val != null)
		{
			// is val an encrypted item?
			String valType = val.getType();
			// Only table values can be decrypted, because system property fallbacks leave val
			// null. The key entry itself is never decrypted, since fetching it goes back through
			// this method and would recurse.
			if (valType != null && "ENCRYPTED TEXT".equalsIgnoreCase(valType) && !propertyName.equals(ekeyName))
			{
				_log.debug("LOG_CONFIG_SVC_PSWD_ENC", "Decrypting: attr = {0}", 0L, propertyName);

				// get the value of the key used to do dencryption.
				String key = safeGetProperty("Value_Lookup", "value");

				if (key == null)
				{
					// an encrypted text item exists, so there must be
					// a key to use to do the decryption.
					throw new ConfigServiceException("PropertyNotDefined", new String[] { ekeyName });
				}

				try
				{
					value = Cipher.decrypt(value, key);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					// A decryption failure is reported against the key entry, not the requested
					// property.
					throw new ConfigServiceException("PropertyNotDefined", new String[] { ekeyName });
				}

				_log.debug("LOG_CONFIG_SVC_PSWD_ENC_DONE", "Done decrypting: attr = {0}", 0L, propertyName);
			}
		}

		Object objVal = getTypedValue(propertyName, value, type);

		return objVal;
	}

	/** 
	    * Method getConfigParamNames.
	    * @param startName
	    * @return String[]
	    */
	public String[] getConfigParamNames(String startName)
	{
		return table.getConfigParamNames(startName);
	}
	/**
	 * Returns null when the name is missing from the table.
	 */
	public String getType(String name)
	{

		try
		{
			ConfigParam val = table.getConfigParam(name);
			return val.getType();
		}
		catch (ConfigServiceException cse)
		{
			return null;
		}
	}
	public boolean isMobileServer()
	{
		return _isMobileServer;
	}

	/**
	 * This method is used to determine which partition a process is running in.
	 * 
	 * @return String
	 */
	public String getServerPartition()
	{
		try
		{
			if (System.getProperty("server.partition") == null)
			{
				return "DEFAULT";
			}
			else
				return System.getProperty("server.partition");
		}
		catch (Exception ex)
		{
			return "DEFAULT";
		}
	}

    /**
     * This utility method is used to allow each application to override the Db properties
     * on a per process basis.  If parameters are passed in on the command line (as system
     * properties), then these settings are returned.  Otherwise the value from the config
     * service is returned, or null if there is none.
     */
    public static String getConfigValue(String configServiceParent, String systemPropertyParent, String name)
    {
        ConfigService configService = ConfigService.getInstance();
        // A system property "systemPropertyParent.name" wins over the config entry
        // "configServiceParent::name". For example, ("Db", "db", "url") checks "db.url" first,
        // then "Db::url".
        String systemPropertyName = systemPropertyParent + "." + name;
        
        //See if the value is in the system properties
        String ret  = System.getProperty(systemPropertyName);
        
        if (ret != null)
        {
            //If this is not a Db password, then log it.
            if(!name.equals(ConfigService.DATABASE_PASSWORD) && 
               !name.equals(ConfigService.DATABASE_ADMIN_PASSWORD))
            {
                _log.debug("LOG_CONFIGSERVICE_SYSTEM_DB_PROP",
				"Found property {0} with value {1} in system properties", 0L, name, ret);        
            }
            return ret;
        }
        
        ret = configService.safeGetProperty(configServiceParent, name);
        
        if (ret != null)
        {
            //If this is not a Db password, then log it.
            if(!name.equals(ConfigService.DATABASE_PASSWORD) && 
               !name.equals(ConfigService.DATABASE_ADMIN_PASSWORD))
            {
				_log.debug("LOG_CONFIGSERVICE_CONFIG_DB_PROP",
					"Found property {0} with value {1} in config service", 0L, name, ret);
            }

            return ret;
        }
         
        _log.debug("LOG_CONFIGSERVICE_DEFAULT_DB_PROP",
				"Returning null for property {0}", 0L, name);
        
        return null;
    }


}

package com.quaretec.shr.metadata.framework;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.util.config.ConfigService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is used to catalog all of the <code>MetadataObjectInfo</code> objects used by the
 * service. Access is provided via the <code>MetadataObjectType</code> field.
 */
public final class MetadataObjectCatalog
{
    /** The Map used to hold all registered MetadataObjectInfo objects */
    private static Map _map = new HashMap();
	
	public static String CONFIG_PARAM_CATALOG_VARNAME = "Metadata::metadataCatalog";
	private static MetadataCatalog catalog;

	// Load the catalog class named in the configuration and let it register its object infos.
	static
	{
		// The catalog class name is read under the application name taken from the
		// "application.name" system property. If no class is configured, nothing is registered
		// here.
		String catalogClassName = ConfigService.getInstance().safeGetProperty( System.getProperty("application.name"), MetadataObjectCatalog.CONFIG_PARAM_CATALOG_VARNAME);
		if(catalogClassName != null)
		{
			try
			{
				// The class needs a public no-argument constructor and must implement
				// MetadataCatalog. Any failure becomes a MetadataException, which inside a static
				// initializer surfaces as ExceptionInInitializerError and leaves this class
				// unusable.
				catalog = (MetadataCatalog)(Class.forName(catalogClassName)).newInstance();
			}catch (Exception e)
			{
				e.printStackTrace();
				throw new MetadataException("Class for MetadataCatalog was not loaded properly. Check your config.xml and classpaths for errors.");
			}

			// Registration runs during static initialization. _map's initializer is declared above
			// this block, so it runs first; moving that declaration below would leave _map null
			// here.
			catalog.registerObjectInfos();
		}		
	}
	
	 
	//---------------------------------------------------------------------------------
	// Methods.
	//---------------------------------------------------------------------------------
	/**
	 * This method is used to get the MetadataObjectInfo object for a given RMO type.
	 * 
	 * @param objectType the MetadataObjectType to lookup in the table of catalogued objects.
	 * 
	 * @return the MetadataObjectInfo object for the given type, or null if the type does not exist.
	 */
	public static MetadataObjectInfo getObjectInfo(MetadataObjectType objectType)
	{
		// An unregistered type returns null.
		MetadataObjectInfo info = (MetadataObjectInfo)_map.get(objectType);
		return info;
	}
	
	/**
	 * Get the list of all of the metadata objects that we know about.
	 * 
	 * @return an Iterator over all registered MetadataObjectInfo objects.
	 */
	public static Iterator getObjectList()
	{
		return _map.values().iterator();
	}
	
	/**
	 * Register a <b>MetadataObjectInfo</b> object.
	 * <p>
	 * This method is intended to be used during static initialization of the catalog.
	 * 
	 * @param objectInfo the MetadataObjectInfo object to register.
	 */
	public static void registerObjectInfo(MetadataObjectInfo objectInfo)
	{
		// A second registration for the same type replaces the first. The map is not synchronized.
		_map.put(objectInfo.getMetadataObjectType(), objectInfo);
	}

}

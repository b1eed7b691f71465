package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.util.Cache;
import com.quaretec.shr.data.util.CacheManager;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * A singleton utility to manage several caches and the provide single points to build custom caches for Service Framework internals
 */
public class CacheHelper
{
	/*
	 * Cache names
	 */
	public static final String ROLE_CACHE_NAME = "SF.Roles";
	public static final String USER_PREFS_CACHE_NAME = "SF.UserPreferences";
	public static final String USER_ATTRIBUTE_CACHE_NAME = "SF.UserAttributes";
	public static final String ROLE_ATTRIBUTE_CACHE_NAME = "SF.RoleAttributes";
	/*
	 * System property cache configuration override
	 */
	public static final String CACHE_PROPERTY_PREFIX = "Cache.";
	public static final String TTL_PROPERTY_SUFFIX = ".ttlSeconds";
	public static final String MAXSIZE_PROPERTY_SUFFIX = ".maxSize";
	public static final String EVICTION_PROPERTY_SUFFIX = ".evictionPolicy";
	public static final String BROADCAST_PROPERTY_SUFFIX = ".broadcastChangesPolicy";
	
	/**
	 * Static fields initialise in textual order. _log must stay above _instance so that it is set
	 * when the constructor registers the caches.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(CacheHelper.class);
	
    /* User Role cache */
    private Cache _userRoleCache = null;
    /* User Preferences cache */
    private Cache _userPrefsCache = null;
    /* User Attributes cache */
    private Cache _userAttributeCache = null;
    /* Role Attributes cache */
    private Cache _roleAttributeCache = null;

    /* CacheHelper Instance */
    private static final CacheHelper _instance = new CacheHelper();

    /**
     * Make constructor private.  for singleton class only called on static init
     */
    private CacheHelper()
    {

        // 30*60 = 1800 seconds TTL. Unlike the preferences and role attribute caches, role changes
        // are not broadcast (policy 0).
        _userRoleCache = CacheHelper.getRegisteredConfigurableCache(ROLE_CACHE_NAME, 30*60, 
        		10000, 1, 
				0, 1);
        _userPrefsCache = CacheHelper.getRegisteredConfigurableCache(USER_PREFS_CACHE_NAME,
        		30*60,  // 30 mins ttl
        		10000, // max size
        		1, // LRU eviction policy
        		1, // broadcast changes without acks
        		1); // 1 Key
        
        _userAttributeCache = CacheHelper.getRegisteredConfigurableCache(USER_ATTRIBUTE_CACHE_NAME,
        		30*60,  // 30 mins ttl
        		10000, // max size
        		1, // LRU eviction policy 
        		0, // no broadcast
        		1); // 1 Key
        
        _roleAttributeCache = CacheHelper.getRegisteredConfigurableCache(ROLE_ATTRIBUTE_CACHE_NAME,
        		30*60,  // 30 mins ttl
        		10000, // max size
        		1, // LRU eviction policy 
        		1, // broadcast changes without acks
        		1); // 1 Key
    }

    /**
	 * Static accessor for CacheHelper singleton instance
	 * @return the singleton instance
	 */
    public static CacheHelper getInstance()
    {
        // The instance is created when the class loads, so all four caches are registered on first
        // use of CacheHelper.
        return _instance;
    }

    // accessors for the caches
    public Cache getUserPrefsCache()
    {
        return _userPrefsCache;
    }

    public Cache getRoleCache()
    {
        return _userRoleCache;
    }
    
    public Cache getUserAttributesCache()
    {
    	return _userAttributeCache;
    }
    
    public Cache getRoleAttributesCache()
    {
    	return _roleAttributeCache;
    }
    
	/**
	  * Create and Registers a cache with the CacheManager
	  * @param cacheName Name of the Cache.
	  * @param ttlSeconds Number of seconds after an item has been created the Cache.
	  * @param maxSize The maximum number of items allowed in the Cache. 
	  * @param evictionPolicy Algorithm to use to remove items from the Cache when the cache reaches maxSize
	  * @param broadcastChangesPolicy The method in which notifications will be delivered for changes of Items in the Cache
	  * @param numKeys The number of different transactional keys that can be stored in the Cache. 
	  * @return Cache instance.
	  */
	 public static Cache getRegisteredConfigurableCache(
			 String cacheName, 
		 	 int ttlSeconds, int maxSize, int evictionPolicy, 
		  	 int broadcastChangesPolicy, int numKeys)
	 {
		 /*
		  * Look for System Property overrides
		  */
		 String propName = CACHE_PROPERTY_PREFIX + cacheName + TTL_PROPERTY_SUFFIX;
		 // For example, -DCache.SF.Roles.ttlSeconds=600 overrides the TTL of the role cache.
		 String propValue = System.getProperty(propName);
		 if (propValue != null){
			 try{
				 // An unparseable value is logged and the caller's default is kept. Parsed values
				 // are not range-checked, so negatives pass through.
				 ttlSeconds = Integer.parseInt(propValue);
			 }catch(NumberFormatException e){
				 _log.error("EXP_SYSTEM_CACHE_CONFIG_INVALID_PROPERTY_VALUE",
						 "The System Cache Configuration value {0} for property {1} is not an integer, valid values are: {2}",
						 e,
						 new Object[]{propValue,propName,"any Integer"});
			 }
		 }
		 propName = CACHE_PROPERTY_PREFIX + cacheName + MAXSIZE_PROPERTY_SUFFIX;
		 propValue = System.getProperty(propName);
		 if (propValue != null){
			 try{
				 maxSize = Integer.parseInt(propValue);
			 }catch(NumberFormatException e){
				 _log.error("EXP_SYSTEM_CACHE_CONFIG_INVALID_PROPERTY_VALUE",
						 "The System Cache Configuration value {0} for property {1} is not an integer, valid values are: {2}",
						 e,
						 new Object[]{propValue,propName,"any Integer"});
			 }
		 }		 
		 
		 propName = CACHE_PROPERTY_PREFIX + cacheName + EVICTION_PROPERTY_SUFFIX;
		 propValue = System.getProperty(propName);
		 if (propValue != null){
			 try{
				 evictionPolicy = Integer.parseInt(propValue);
			 }catch(NumberFormatException e){
				 _log.error("EXP_SYSTEM_CACHE_CONFIG_INVALID_PROPERTY_VALUE",
						 "The System Cache Configuration value {0} for property {1} is not an integer, valid values are: {2}",
						 e,
						 new Object[]{propValue,propName,"0 (NONE), 1 (LRU)"});
			 }
		 }		 
		 propName = CACHE_PROPERTY_PREFIX + cacheName + BROADCAST_PROPERTY_SUFFIX;
		 propValue = System.getProperty(propName);
		 if (propValue != null){
			 try{
				 broadcastChangesPolicy = Integer.parseInt(propValue);
			 }catch(NumberFormatException e){
				 _log.error("EXP_SYSTEM_CACHE_CONFIG_INVALID_PROPERTY_VALUE",
						 "The System Cache Configuration value {0} for property {1} is not an integer, valid values are: {2}",
						 e,
						 new Object[]{propValue,propName,"0 (NONE), 1 (NO ACKS), 2 (ACKS)"});				 
			 }
		 }		 
		 
		// create cache and register
		Cache cache = 
			new Cache(cacheName, ttlSeconds, maxSize, evictionPolicy, broadcastChangesPolicy, numKeys);
		try
		{
			CacheManager.getInstance().registerCache(cache);
		}
		catch (EpiException e)
		{
			_log.error(e);
			e.printStackTrace();
			// A registration failure terminates the JVM with status 1 instead of returning.
			System.exit(1);
		}
		if (_log.isInfoEnabled()){
			// Logs the effective values after any overrides, not the defaults passed in.
			_log.info("LOG_REGISTERING_SYSTEM_CACHE",
					"Registering System Cache with name: {0}, ttl: {1}, maxSize: {2}, evictionPolicy: {3}, broadcastPolicy: {4}",
					SuggestedCategory.SERVICE_FRAMEWORK,
					new Object[]{cacheName,
						IntegerConstants.getInteger(ttlSeconds),
						IntegerConstants.getInteger(maxSize),
						IntegerConstants.getInteger(evictionPolicy),
						IntegerConstants.getInteger(broadcastChangesPolicy)});
		}
		return cache;
	 } 

}

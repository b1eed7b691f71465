/*
 * Represents one attribute domain and serves its dropdown contents, either built fresh on each
 * request or kept in a per-instance cache that can expire. Subclasses supply
 * getAttributeDomainType and getDropdownContentsInternal, and the synchronized
 * getDropdownContents(boolean) chooses between a fresh build and the cache. The flat and
 * hierarchical contents are cached separately, each with its own refresh timestamp, and settings
 * read from properties are kept after the first read. Cached contents can be cleared on this
 * instance, by application and domain name, or across the cluster through
 * DistributedInvokerListener. A scrutiny routine builds the flat contents of every domain and logs
 * how many succeeded and failed.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.interfaces.AttributeDomainInterface;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.HierarchicalDropdownContents;
import com.quaretec.shr.ui.metadata.StaticHierarchicalDropdownContents;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Iterator;

public abstract class AttributeDomain
extends PropertiedTable
implements IMetadataConstants, AttributeDomainInterface
{
	public static final String SQL = "SQL";
	public static final String BIO = "BIO";
	public static final String LOOKUP = "LOOKUP";
	public static final String COMPUTED = "COMPUTED";
	/**
	 * Flag values for the static clearCachedDropdownContents: flat cache only, hierarchical cache
	 * only, or both.
	 */
	public static final int HIERARCHICAL_FLAG_NON_HIERARCHICAL = 0;
	public static final int HIERARCHICAL_FLAG_HIERARCHICAL = 1;
	public static final int HIERARCHICAL_FLAG_BOTH = 2;
	
	protected AttributeDomain(Metadata metadata, GUID id, String name)
	{
		super(metadata, id, name);
	}
	
	protected AttributeDomain(Metadata metadata, String name)
	{
		super(metadata, name);
	}

	protected AttributeDomain(Metadata metadata, GUID id, String name, Parameterized type)
	{
		super(metadata, id, name, type);
	}
	
	protected AttributeDomain(Metadata metadata, String name, Parameterized type)
	{
		super(metadata, name, type);
	}
	
	public String getObjectTypeName()
	{
		return "ATTRIBUTE_DOMAIN";
	}
	
	protected abstract String getAttributeDomainType();

	public static final String LOCALIZED_LABELS = "Localized Labels";
	public static final String CACHE_VALUES = "Cache Values";
	public static final String CACHE_REFRESH_INTERVAL = "Cache Refresh Interval Seconds";
	public static final String CACHE_EXTENSION_RESULTS = "Cache Extension Results";
	public static final String ROW_LIMIT						= "Row Limit";
	/**
	 * One more than the 300 rows allowed, in the same form that getSizeLimit returns.
	 */
	public static final int DEFAULT_ROW_LIMIT					= 300 + 1;
	public static final int HIERARCHICAL_DEFAULT_ROW_LIMIT		= 30000 + 1;
	
	/**
	 * The two caches are separate, so a flat and a hierarchical request on the same domain never
	 * share an object.
	 */
	private DropdownContents _cachedDC;
	private HierarchicalDropdownContents _cachedHDC;
	private long _lastCacheRefreshDC = 0;
	private long _lastCacheRefreshHDC = 0;
	/**
	 * Null means the property has not been read yet; after the first call the result is kept, so a
	 * later property change is not seen here.
	 */
	private Boolean _areValuesCached = null;
	private Boolean _areExtensionResultsCached = null;
	/**
	 * -1 means not read yet, and REFRESH_DISABLED_LONG_VALUE means the property is absent. Any
	 * other value is the interval in milliseconds.
	 */
	private long _cacheRefreshIntervalMillis = -1;
	
	private static final long REFRESH_DISABLED_LONG_VALUE = -2;
	
	protected boolean areValuesCached()
	{
		if ( _areValuesCached == null )
		{
			boolean val = Algorithms.getBooleanValueFromObjectValue(getProperty(CACHE_VALUES), false);
			_areValuesCached = val ? Boolean.TRUE : Boolean.FALSE; 
		}
		return _areValuesCached;
	}	
	
	protected boolean areExtensionResultsCached()
	{
		if ( _areExtensionResultsCached == null )
		{
			boolean val = Algorithms.getBooleanValueFromObjectValue(getProperty(CACHE_EXTENSION_RESULTS), false);
			_areExtensionResultsCached = val ? Boolean.TRUE : Boolean.FALSE; 
		}
		return _areExtensionResultsCached;
	}
	
	protected long getCacheRefreshIntervalMillis()
	{
		// The value is computed only once per instance. The property must hold an Integer number
		// of seconds: for example, 60 gives 60 * 1000 = 60000 ms.
		if ( _cacheRefreshIntervalMillis == -1 )
		{
			Object val = getProperty(CACHE_REFRESH_INTERVAL);
			if ( val == null )
			{
				_cacheRefreshIntervalMillis = REFRESH_DISABLED_LONG_VALUE;
			}
			else
			{
				_cacheRefreshIntervalMillis = ((Integer)val).intValue() * 1000;
			}
		}
		return _cacheRefreshIntervalMillis;
	}

	protected boolean isCacheRefreshEnabled()
	{
		return getCacheRefreshIntervalMillis() != REFRESH_DISABLED_LONG_VALUE;
	}

	/**
	 * Goes through getCache, so an entry that has expired counts as empty and is dropped as a side
	 * effect.
	 */
	private boolean isCacheEmpty(boolean isHierarchical)
	{
		return getCache(isHierarchical) == null;
	}

	private void setCache(DropdownContents dc, boolean setHierarchical)
	{
		// Each branch stamps the current time along with the value. The cast means the
		// hierarchical slot only accepts HierarchicalDropdownContents.
		if ( setHierarchical )
		{
			_lastCacheRefreshHDC = System.currentTimeMillis();
			_cachedHDC = (HierarchicalDropdownContents)dc;
		}
		else
		{
			_lastCacheRefreshDC = System.currentTimeMillis();
			_cachedDC = dc;
		}
	}
	
	private DropdownContents getCache(boolean getHierarchical)
	{
		DropdownContents retval;
		retval = getHierarchical ? _cachedHDC : _cachedDC;
		// Only entries that are present are checked for expiry, and only when a refresh interval
		// is set. Otherwise a cached value is kept until it is cleared.
		if(retval != null && isCacheRefreshEnabled())
		{
			// Example: contents cached at time T with a 60000 ms interval are returned until T +
			// 60000. After that the slot is cleared and null is returned, which makes
			// getDropdownContents rebuild them.
			if(System.currentTimeMillis() > getLastCacheRefresh(getHierarchical) + getCacheRefreshIntervalMillis())
			{
				setCache(null, getHierarchical);
				return null;
			}
		}
		return retval;
	}
	
	private long getLastCacheRefresh(boolean getHierarchical)
	{
		return getHierarchical ? _lastCacheRefreshHDC : _lastCacheRefreshDC;
	}
	
	// clears the cached dropdown contents of this attribute domain, either
	// the flat or the hierarchical one.
	public void clearCachedDropdownContents(boolean isHierarchical)
	{
		setCache(null, isHierarchical);
	}
	
	// given an attribute domain name, an application domain name, and a 
	// hierarchical flag indicating whether to delete the dropdown content for,
	// a flat attribute domain or hierarchical, or both, for the attribute 
	// domain of the given name, will find the applicable attribute domain,
	// and, if found, clear out the cached dropdown contents in the appropriate
	// cache/caches.
	public static void clearCachedDropdownContents(String applicationName,
			String attributeDomainName, int isHierarchicalFlag)
	{
		Metadata meta = applicationName != null ?
				Metadata.getInstance(applicationName) : Metadata.getInstance();
		if(meta != null)
		{
			AttributeDomain ad = meta.getAttributeDomain(attributeDomainName);
			if(ad != null)
			{
				switch(isHierarchicalFlag)
				{
				case HIERARCHICAL_FLAG_NON_HIERARCHICAL:
					ad.clearCachedDropdownContents(false);
					break;
				case HIERARCHICAL_FLAG_HIERARCHICAL:
					ad.clearCachedDropdownContents(true);
					break;
				case HIERARCHICAL_FLAG_BOTH:
					ad.clearCachedDropdownContents(false);
					ad.clearCachedDropdownContents(true);
					break;
				}
			}
		}
	}
	
	/**
	 * The method name and the argument array match the static clearCachedDropdownContents(String,
	 * String, int) overload, so the name, argument order and Integer-wrapped flag must stay in
	 * step with it. waitForAcks chooses the acknowledged remote call, and otherwise
	 * localCallBlocking is passed on.
	 */
	public static void clearDropdownContentsForCluster(String applicationName,
			String attributeDomainName, int hierarchicalFlag,
			boolean waitForAcks, boolean localCallBlocking) throws EpiException
	{
		Object args[] = new Object[]
	    {
			applicationName, attributeDomainName,
	    	IntegerConstants.getInteger(hierarchicalFlag)
		};
		String method = "clearCachedDropdownContents";
		if (waitForAcks)
		{
			DistributedInvokerListener.globalCallByRemoteWithAcknowledge(
					AttributeDomain.class , method, args);
		}
		else
		{
			DistributedInvokerListener.globalCall(AttributeDomain.class , method, args,
 					localCallBlocking);
		}
	}
    
	public void clearDropdownContentsForCluster(int hierarchicalFlag,
			boolean waitForAcks, boolean localCallBlocking) throws EpiException
	{
		// Targets this domain by its application name and its own name.
		clearDropdownContentsForCluster(getMetadata().getApplicationName(),
				getName(), hierarchicalFlag, waitForAcks, localCallBlocking);
	}
	
	/**
	 * Synchronized on the instance, so threads that ask for the same domain build and fill the
	 * cache one at a time. If values are not cached, every call rebuilds the contents.
	 */
	private synchronized DropdownContents getDropdownContents(boolean getHierarchical) throws EpiException
	{
		DropdownContents dropdownContents;
		if ( ! areValuesCached() )
		{
			dropdownContents = getDropdownContentsInternal(getHierarchical);
			// A flat request that gets StaticHierarchicalDropdownContents back is reduced to the
			// leaf-level contents only. The same reduction happens before the result is stored, so
			// the flat cache never holds the hierarchical form.
			if ( ! getHierarchical && dropdownContents instanceof StaticHierarchicalDropdownContents)
			{
				StaticHierarchicalDropdownContents hdc = (StaticHierarchicalDropdownContents)dropdownContents;
				dropdownContents = hdc.getLeafDropdownContents();
			}
		}
		else
		{
			// TODO this should:  if refresh enabled and will be refreshed, just ensure only one thread
			// is calling getDropdownContentsInternal rather than having them all wait until the cache is ready
			dropdownContents = getCache(getHierarchical);
			if ( dropdownContents == null )
			{
				dropdownContents = getDropdownContentsInternal(getHierarchical);
				if ( ! getHierarchical && dropdownContents instanceof StaticHierarchicalDropdownContents)
				{
					StaticHierarchicalDropdownContents hdc = (StaticHierarchicalDropdownContents)dropdownContents;
					dropdownContents = hdc.getLeafDropdownContents();
				}
				// The hierarchical flag chooses which slot is filled and stamped with the current
				// time.
				setCache(dropdownContents, getHierarchical);
			}
		}
		return dropdownContents;
	}
	
	public DropdownContents getDropdownContents() throws EpiException
	{
		return getDropdownContents(false);
	}
	
	public HierarchicalDropdownContents getHierarchicalDropdownContents() throws EpiException
	{
		// The cast depends on getDropdownContentsInternal(true) returning
		// HierarchicalDropdownContents.
		return (HierarchicalDropdownContents)getDropdownContents(true);
	}
	
	protected abstract DropdownContents getDropdownContentsInternal(boolean getHierarchical) throws EpiException;
	
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
	throws EpiException
	{
		// Types are loaded first because subclass constructors, BioAttributeDomain's among them,
		// look up their AttributeDomainType from metadata.
		AttributeDomainType.LoadMetadata(loader, metadata);
		SQLAttributeDomain.LoadMetadata(loader, metadata);
		BioAttributeDomain.LoadMetadata(loader, metadata);
		LookupAttributeDomain.LoadMetadata(loader, metadata);
		ComputedAttributeDomain.LoadMetadata(loader, metadata);
	}
	
	protected void insert() throws EpiException
	{
		// The subclass type string is resolved to its registered AttributeDomainType, whose ID is
		// stored as the foreign key.
		AttributeDomainType type = getMetadata().getAttributeDomainType(getAttributeDomainType());
		insert(
			"attribute_domain",
			new String[] { "attribute_domain_id",
						   "attribute_domain_type_id",
						   "attribute_domain_name"
						  },
			new Object[] { getID(),
						   type.getID(),
						   getName()
						  }
		);
	}
	
	protected abstract boolean isHierarchical();
	
	public boolean labelsAreLiterals()
	{
		return false;
	}

	
	/**
	 * A configured Row Limit of N gives N + 1. Without it the result is 301, or 30001 when
	 * isHierarchical is true.
	 */
	public int getSizeLimit() 
	{
		Integer propValue = (Integer)getProperty(ROW_LIMIT);
		if(propValue != null)
			return propValue.intValue() + 1;
		return isHierarchical() ? HIERARCHICAL_DEFAULT_ROW_LIMIT : DEFAULT_ROW_LIMIT;
	}
		
	public void throwSizeLimitReachedException() throws EpiException {
		throw new EpiException
		("EXP_ATTRIBUTE_DOMAIN_SIZE_LIMIT_REACHED",
		"The {2} of {0} for attribute domain {1} has been exceeded.  To resolve "+
				"this issue, increase the value of this parameter, or redesign this attribute domain.",
				SuggestedCategory.METADATA,
				new Object[] {new Integer(getSizeLimit() - 1), getName(),
			AttributeDomain.ROW_LIMIT});	
	}

	public static final void runAttributeDomainScrutiny(String appName) throws
	EpiException
	{
		EpnyCriticalMessage.log("LOG_ATTR_DOMAIN_SCRUT_008",
			"*********************************");
		EpnyCriticalMessage.log("LOG_ATTR_DOMAIN_SCRUT_0009",
			"Running Attribute Domain Scrutiny:");
		EpnyCriticalMessage.log("LOG_ATTR_DOMAIN_SCRUT_008",
			"*********************************");
		Metadata meta = Metadata.getInstance(appName);
		int numSuccesses = 0, numFailures = 0;
		// Each domain is checked by building its flat contents. With caching on, this also fills
		// the flat cache.
		Iterator attrDomains = meta.getAttributeDomains();
		while(attrDomains.hasNext() == true)
		{
			AttributeDomain ad = (AttributeDomain)attrDomains.next();
			EpnyCriticalMessage.log("LOG_ATTR_DOMAIN_SCRUT_001",
				"Checking ''{0}'' . . .", new Object[] {ad.getName()});
			try
			{
				ad.getDropdownContents(false);
				++numSuccesses;
				EpnyCriticalMessage.log("LOG_ATTR_DOMAIN_SCRUT_002",
					"Check succeeded for ''{0}''.",
					new Object[] {ad.getName()});
			}
			catch(Exception e)
			{
				++numFailures;
				EpnyCriticalMessage.log("LOG_ATTR_DOMAIN_SCRUT_003",
					"Check failed for ''{0}''.", new Object[] {ad.getName()});
				EpnyCriticalMessage.error("LOG_ATTR_DOMAIN_SCRUT_0001",
					"Stack trace: ", e);
			}
		}
		EpnyCriticalMessage.log("LOG_ATTR_DOMAIN_SCRUT_008",
			"*********************************");
		EpnyCriticalMessage.log("LOG_ATTR_DOMAIN_SCRUT_004", 
			"Attribute domain scrutiny complete.");
		EpnyCriticalMessage.log("LOG_ATTR_DOMAIN_SCRUT_005", 
			"    Number of Successful Checks: {0}",
			new Object[] {new Integer(numSuccesses)} );
		EpnyCriticalMessage.log("LOG_ATTR_DOMAIN_SCRUT_006", 
			"    Number of Failed Checks: {0}",
			new Object[] {new Integer(numFailures)} );
		EpnyCriticalMessage.log("LOG_ATTR_DOMAIN_SCRUT_007", 
			"    Total: {0}",
			new Object[] {new Integer(numFailures + numSuccesses)} );
		EpnyCriticalMessage.log("LOG_ATTR_DOMAIN_SCRUT_008",
			"*********************************");
	}
	
}

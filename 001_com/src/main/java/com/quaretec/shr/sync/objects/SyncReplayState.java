package com.quaretec.shr.sync.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.pkg.ISyncDescriptor;
import com.quaretec.shr.sync.pkg.ISyncPackage;
import com.quaretec.shr.sync.services.common.SyncContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Replay State maintenance
 */
public class SyncReplayState implements SyncConstants
{
	//These are only available from the SYNC_REPLAY framework
	private transient ISyncPackage  _syncPkg  = null;
	private transient ISyncDescriptor _syncDesc = null;
	private transient SyncContext     _syncCtx  = null; 

	//generic name-value pair mechanism for maintaining state between handlers
	private transient HashMap   _props = null;
	
	
	/**
	 * Construct the Replay State from a sync package
	 */
	public SyncReplayState(SyncContext ctx, ISyncPackage pkg,ISyncDescriptor desc)
	{
		_syncCtx    = ctx;
		_syncPkg    = pkg;
		_syncDesc   = desc;
	}
	/**
	 * Add a name-value pair to the state values
	 */
	public void addStateValue(Object name, Object value)
	{				
		// Only skipped when both are null. A null name with a value, or a name with a null value,
		// is still stored, since HashMap allows null keys and values.
		if ( name == null && value == null)	return;
	
		// The map is created lazily, so getStateValues returns null until the first add and again
		// after clear.
		if ( _props == null )
			_props = new HashMap(5);
			
		_props.put(name, value);		
	}
	
	/**
	 * Retrieve the state values
	 */
	public Map getStateValues()
	{		
		// Returns the live map, not a copy.
		return _props;
	}
	
	
	/**
	 * Retrieve one state variable.  Expects that the key has been loaded previously
	 */
	public Object getStateValue(Object key)
	{
		if ( _props != null )
			return _props.get(key);
			
		return null;
	}
	
	
	/**
	 * See if we have a state value
	 */
	public boolean hasStateValue(Object key)
	{
		// Use this to tell a missing key from one stored with a null value; getStateValue returns
		// null for both.
		if ( _props != null )
			return _props.containsKey(key);
			
		return false;
	}
	
	

	/**
	 * Retrieve the Sync Context
	 */	 
	public SyncContext getSyncContext()
	{
		return _syncCtx;
	}
	/**
	 * Retrieve the ISyncDescriptor
	 */
	public ISyncDescriptor getSyncDesc()
	{			
		return _syncDesc;
	}

	
	
	/**
	 * Retrieve the Sync Package
	 */
	public ISyncPackage getSyncPackage()
	{	
		return _syncPkg;		
	}
	
	
	/**
	 * Server shorthand
	 */
	public boolean isMobile()
	{
		// Any failure along this chain, including a null context or replica, yields false rather
		// than an exception. The same holds for isMaster and isReplica.
		try { return _syncCtx.getThisReplica().getReplicaType().isMobile();}
		catch(Exception e){return false;}
	}
	
	public boolean isMaster()
	{
		try { return _syncCtx.getThisReplica().getReplicaType().isMaster();}
		catch(Exception e){return false;}
	}
	
	
	public boolean isReplica()
	{
		try { return _syncCtx.getThisReplica().getReplicaType().isReplica();}
		catch(Exception e){return false;}
	}
	
	

	/**
	 * Retrieve the user locale
	 */
	public EpnyLocale getLocale()
	{
		EpnyLocale loc = null;
		try
		{
			// Locale resolution order: metadata lookup by name, then getRealLocale, then the
			// default locale. A null locale string returns null, not the default, and so does any
			// exception.
			String locale  = getSyncContext().getServiceContext().getUserContext().getLocale();
			
			//open the locale
			if ( locale != null )
			{
				Metadata meta = Metadata.getInstance();
				loc  = (EpnyLocale)meta.lookup(locale); 
				
				if ( loc == null )
					loc = meta.getRealLocale(locale);
				
				if ( loc == null )
					loc = meta.getDefaultLocale();				
			}			
		}
		catch(Exception ex){		
			//todo log exception
		}
		return loc;		
	}
	
	
	
	/**
	 * clear the object
	 *
	 */
	public void clear()
	{			
		// Drops only the state values; context, package and descriptor are kept.
		_props = null;
	}
		
}

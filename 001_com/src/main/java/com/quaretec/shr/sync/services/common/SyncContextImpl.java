package com.quaretec.shr.sync.services.common;

import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple implementation object of SYNC_CONTEXT helper
 */
public class SyncContextImpl implements SyncContext
{

	/**
	 * Transient fields do not survive serialization. After a round trip, ctx, header and both
	 * replicas are null, _fromStartup is false and _lastTxnId is 0 rather than -1. The replica
	 * getters look their fields up again on demand; the others must be set again.
	 */
	private int serviceId;
	private String replicaId;
	private transient EpnyServiceContext ctx;
	private transient SyncPackageHeader header;
	private transient Replica replica;
	private transient Replica current;
	private transient boolean _fromStartup;
	private transient int _lastTxnId;
	private String ssoToken;
	private String _agentUserId;
	private int direction;
	private HashMap params;
	private HashMap _props = new HashMap(2);

	/**
	 * Constructor
     * @param serviceId id of sync service
	 * @param replica replica
	 * @param ssotoken SSO token
	 */
	public SyncContextImpl(int serviceId, String replica, String ssotoken)
	{
		this.serviceId = serviceId;
		ssoToken = ssotoken;
		replicaId = replica;
		// -1 means "not yet set". setDirection accepts a value only while the direction is -1.
		direction = -1;
		_fromStartup = false;
		// Stays -1 until a sync records a transaction id.
		_lastTxnId = -1;
	}

	/**
	 * Constructor
     * @param serviceId id of sync service
	 * @param replica replica
	 * @param ssotoken SSO token
	 * @param agentUserId agent user id
	 * @param params service parameters
	 * @param header SyncPackageHeader
	 */
	public SyncContextImpl(int serviceId, String replica, String ssotoken, String agentUserId, Map params, SyncPackageHeader header)
	{
		this(serviceId, replica, ssotoken);
		_agentUserId = agentUserId;
		// params must be a HashMap or null. Any other Map type fails here with ClassCastException.
		this.params = (HashMap) params;
		direction = -1;
		this.header = header;
		_fromStartup = false;
		_lastTxnId = -1;
	}

	/**
	 * Returns sync service id. Service ids are defined in SyncConstants
	 * @return sync service id.
	 */
	public int getServiceId()
	{
		return serviceId;
	}

	/**
	 * Returns the sync header
	 * @return sync header
	 */
	public SyncPackageHeader getSyncHeader()
	{
		return header;
	}

	/**
	 * Returns context to identity replica, used by sync service
	 * @return calling REPLICA
	 */
	public Replica getCallingReplica()
	{
		// Resolved lazily from replicaId on the first call and then cached.
		if (replica == null)
		{
			try
			{
				SyncMetadataManager syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager();
				replica = syncMetaMgr.getReplica(new GUID(replicaId));
			}
			catch(Exception e)
			{
				// need to catch so don't keep computing.
			}
		}
		// A failed lookup is swallowed and leaves the field null. Null is returned and the next
		// call tries the lookup again.
		return replica;
	}

	/**
 	* Returns current replica so that service can broadcast
 	* @return current sync vader REPLICA
 	*/
	public Replica getThisReplica()
	{
		if (current == null)
		{
			try
			{
				SyncMetadataManager syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager();
				CurrentReplica curr = syncMetaMgr.getCurrentReplica();
                // With no current replica recorded, the field stays null and a later call looks
                // again.
                if (curr != null)
                {
                    current = curr.getCurrentReplica();
                }
			}
			catch(Exception e)
			{
				// need to catch so don't keep computing.
			}
		}
		return current;
	}

	/**
	 * Returns the ssotoken of user that originated request
     * @return ssotoken of user that originated request
	 */
	public String getSSOToken()
	{
		return ssoToken;
	}

	/**
	 * Retrieves the agent session user Id if there is one. This will be equivalent to the id of the
	 * user that is trying to do work.
	 */
	public String getAgentUserId()
	{
		return _agentUserId;
	}

	/**
	 * Returns the direction (up, down) for the sync service
	 * @return direction for the sync service
	 */
	public int getDirection()
	{
		return direction;
	}

	/**
	 * Returns service context, used by services
	 * @return service context
	 */
	public EpnyServiceContext getServiceContext()
	{
		return ctx;
	}

	/**
	 * Sets the context's sync direction, only if it is not set yet
	 */
	public void setDirection(int dir)
	{
		// The first value wins and later calls are ignored. Passing -1 leaves the direction unset.
		if (direction == -1)
			direction = dir;
	}

	/**
	 * Sets the header, only if it is not set yet
	 */
	public void setSyncHeader(SyncPackageHeader sph)
	{
		if(header == null)
			header = sph;
	}

	/**
	 * Sets service context (only useful if server side!)
	 * @param ctx service context
	 */
	public void setServiceContext(EpnyServiceContext ctx)
	{
		// Can't set if already set!
		if (this.ctx == null)
			this.ctx = ctx;
	}

	/**
	 * Sets if sync method was called from an initialization call in desktop
	 * @param from true if called from an initialization call
	 */
	public void setFromStartupFlag(boolean from)
	{
		_fromStartup = from;
	}

	public Map getParams()
	{
		return params;
	}

	public Object getParam(String key)
	{
		// Null when the context was built without params.
		if (params != null)
		{
			return params.get(key);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Checks if sync method was called from an initialization call in desktop,
	 * where progress is not necessarily shown.
	 * 
	 * @return true if sync method was called from an initialization call in desktop, false otherwise
	 */
	public boolean isFromStartup()
	{
		return _fromStartup;
	}

	/**
	 * @return last txn id received from a sync
	 */
	public int getLastTxnId()
	{
		return _lastTxnId;
	}

	/**
	 * Saves the last txn id received from a sync
	 * @param lastTxnId id of the transaction
	 */
	public void setLastTxnId(int lastTxnId)
	{
		_lastTxnId = lastTxnId;
	}

	/**
	 * Gets a custom property from the sync context.
	 * Returns null if the property was not found.
	 * @param name name/key of the property
	 * @return value of the property if found, null otherwise
	 */
	public Object getProperty(String name)
	{
		if (_props != null)
		{
			return _props.get(name);
		}
		return null;
	}

	/**
	 * This method allows custom properties to be set in the sync context.
	 * If the name of the property already exists in the sync context,
     * the new value overwrites the previous one.
	 * @param name name/key of the property
	 * @param value value of the property to set
	 */
	public void setProperty(String name, Object value)
	{
		// Don't do anything if both name and value are null
		if(name == null && value == null)
			return;

		// A null name with a value, or a name with a null value, is still stored; HashMap allows a
		// null key.
		_props.put(name, value);
	}
}

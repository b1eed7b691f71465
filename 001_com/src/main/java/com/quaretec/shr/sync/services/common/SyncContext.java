package com.quaretec.shr.sync.services.common;

import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.objects.SyncPackageHeader;

import java.io.Serializable;
import java.util.Map;

/**
 * This interface defines an object that contains relevant information about a service
 */
public interface SyncContext extends Serializable
{
	// property key names for sync context
	public final static String TRANSACTION_LIMIT = "Limit";
	/**
	 * Keys are matched by their exact text ("Limit", "Child_Replica"), so changing a value strands
	 * anything already stored under the old one. Because this interface extends Serializable,
	 * implementations must keep every non-transient field serializable. Transient fields come back
	 * as null, false or 0 after deserialization.
	 */
	public final static String CHILD_REPLICA = "Child_Replica";

	/**
	 * Returns sync service id. Service ids are defined in SyncConstants
	 * @return sync service id.
	 */
	public int getServiceId();

	/**
	 * Returns the sync header
	 * @return sync header
	 */
	public SyncPackageHeader getSyncHeader();

	/**
	 * Sets the header
	 * @param sph sync header
	 */
	public void setSyncHeader(SyncPackageHeader sph);

	/**
	 * Returns additional service data
	 * @return additional service data
	 */
	public Map getParams();

	/**
	 * Returns additional service data
	 * @return additional service data
	 */
	public Object getParam(String key);

	/**
	 * Returns context to identity replica, used by sync service on behalf of calling replica.
	 * @return calling REPLICA
	 */
	public Replica getCallingReplica();

	/**
	 * Returns current replica so that service can broadcast
	 * @return current sync vader REPLICA
	 */
	public Replica getThisReplica();

	/**
	 * Returns the direction (up, down) for the sync service
	 * @return direction for the sync service
	 */
	public int getDirection();

	/**
	 * Sets the context's sync direction
	 */
	public void setDirection(int direction);

	/**
	 * Returns the sso token of the user that originated the request
	 * @return sso token
	 */
	public String getSSOToken();

	/**
	 * Retrieves the agent session user Id if there is one. This will be equivalent to the id of the
	 * user that is trying to do work.
	 */

	public String getAgentUserId();

	/**
	 * Returns service context, used by services
	 * @return service context
	 */
	public EpnyServiceContext getServiceContext();

	/**
	 * Sets service context (only useful if server side!)
	 * @param ctx service context
	 */
	public void setServiceContext(EpnyServiceContext ctx);

	/**
	 * Checks if sync method was called from an initialization call in desktop
	 * @return true if sync method was called from an initialization call in desktop, false otherwise
	 */
	public boolean isFromStartup();

	/**
	 * Sets if sync method was called from an initialization call in desktop
	 */
	public void setFromStartupFlag(boolean from);

	/**
	 * @return last txn id received from a sync
	 */
	public int getLastTxnId();

	/**
	 * Saves the last txn id received from a sync
	 * @param lastTxnId id of the transaction
	 */
	public void setLastTxnId(int lastTxnId);

	/**
	 * Gets a custom property from the sync context.
	 * Returns null if the property was not found.
	 * @param name name/key of the property
	 * @return value of the property if found, null otherwise
	 */
	public Object getProperty(String name);

	/**
	 * This method allows custom properties to be set in the sync context.
	 * If the name of the property already exists in the sync context,
	 * the new value overwrites the previous one.
	 * @param name name/key of the property
	 * @param value value of the property to set
	 */
	public void setProperty(String name, Object value);
}

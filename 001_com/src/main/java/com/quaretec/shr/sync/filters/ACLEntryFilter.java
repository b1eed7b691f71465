/*
 * Sync filter that, outside mobile server mode, lets an action through only when its agent_id
 * value matches the handler's agent user or is in that agent's downline list. The long overload
 * ignores the operator and value arguments and reads the agent from the action's values; the
 * String and Date overloads pass everything. Any exception during the check lets the action
 * through.
 */
package com.quaretec.shr.sync.filters;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sync.objects.ISyncFilter;
import com.quaretec.shr.sync.objects.ITransactionHandler;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.List;

public class ACLEntryFilter implements ISyncFilter
{	
	public static ILoggerCategory _log = LoggerFactory.getInstance(SyncTransaction.class);
	private static String _reason = "ACL Entry Filter";

	private Object[] _args = new Object[4];
		
	/**
	 * This is filter always returns true.
	 */
	public boolean filter(ITransactionHandler p_it, GUID targetReplicaId, SyncTransaction transaction, SyncAction action, byte operator, String value)
	{
		return true;
	}

	/**
	 * This filter checks if agent_id of the action is 
	 * the same as this replica's agent or if it belongs to the 
	 * downline structure.   If not, then it will return false.
	 */
	public boolean filter(ITransactionHandler p_it, GUID targetReplicaId, SyncTransaction transaction, SyncAction action, byte operator, long value)
	{
		boolean success = true;

		String serverMode = System.getProperty("server.mode");
		// When the server.mode system property contains MOBILE in any letter case, the check is
		// skipped and every action passes.
		if (serverMode != null && serverMode.toUpperCase().indexOf("MOBILE") != -1)
		{
			return true;
		}

		try
		{
			if (action == null)
				return true;

			String agentId = null;

			String thisAgentId = p_it.get_agentUserId();

			List values = action.getActionValues();
			if (values != null)
			{
				// Only the first agent_id column counts; the loop stops as soon as it finds one.
				for (int i=0;i<values.size();i++)
				{
					SyncActionValue av = (SyncActionValue)values.get(i);
					String col = av.getColumnName();
					if ("agent_id".equals(col))
					{
						agentId = (String)av.getValue();
						break;
					}
				}
			}

			// If no agent_id value was found, agentId is null, this call throws, and the catch
			// below lets the action through.
			if (agentId.equals(thisAgentId))
				return true;

			if (isAgentInDownline(thisAgentId,agentId, (UnitOfWork)null)) {
			 	return true;
			}

			return false;
	
		}
		catch (Exception e)
		{
			// Any failure, such as a missing agent_id or a failing downline lookup, yields true
			// rather than rejecting the action.
			return true;
		}

	}

	/**
	 * This filter always returns true.
	 */
	public boolean filter(ITransactionHandler p_it, GUID targetReplicaId, SyncTransaction transaction, SyncAction action, byte operator, java.util.Date value)
	{
		return true;
	}
	
	/**
	 * Return the filter failure reason.
	 */
	public String getFilterFailureReason()
	{
		return _reason;
	}

	/**
	 * Fetches thisAgent's downline through SyncPackageUtils and tests it with List.contains, so
	 * otherAgent must equal an element exactly; a null list counts as not in the downline.
	 */
	public boolean isAgentInDownline(String thisAgent, String otherAgent, UnitOfWork uow)
	{
		List _agentDownline = SyncPackageUtils.safeGetAgentDownline(thisAgent, uow);
		if (_agentDownline == null) return false;
		return _agentDownline.contains(otherAgent);
	}


}

package com.quaretec.shr.eai.bde.soap;

import com.quaretec.shr.data.dp.eai.shr.EAIIdentity;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.io.Serializable;
import java.util.HashMap;

/**
 * BDE session kept in the user context; stores the last identity read
 * for each query.
 */
public class BDESession implements Serializable
{

	/**
	 * Constructor for the component.
	 */
	protected BDESession()
	{
		super();
	}

	/**
	 * This method returns an instance of the BDESession.  If no BDESession exists, then a
	 * new one is created.
	 * @return              BDESession
	 */
	public static BDESession getBDESession()
	 {
		// One session per user context, created on first use under the "bdeSession" key.
		EpnyUserContext userCtx = getUserContext();
		BDESession bdeSession = (BDESession)userCtx.get(BDE_SESSION);
		if (bdeSession == null)
		{
			bdeSession = new BDESession();
			userCtx.put(BDE_SESSION, bdeSession);
		}
		return bdeSession;
	 }

	/**
	 * This method cleans the BDESession and removes it from the user context.
	 */
	public static void cleanupBDESession()
	{
		EpnyUserContext userCtx = getUserContext();
		BDESession bdeSession = (BDESession)userCtx.get(BDE_SESSION);
		if (bdeSession != null)
		{
			// The map is cleared before removal, so any caller still holding this instance sees no
			// identities.
			bdeSession.cleanup();
			userCtx.remove(BDE_SESSION);
		}
	}

	/**
	 * This method clears the session
	 */
	protected void cleanup()
	{
		try
		{
			_lastIdentityMap.clear();
		}
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
		return;
	}

	/**
	 * This method returns the current user context
	 * @return EpnyUserContext
	 */
	private static EpnyUserContext getUserContext()
	{
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		return (mgr.getUserContext());
	}

 	/**
	 * This method retrieves the last identity stored for a query
	 * @param queryID String
	 * @return EAIIdentity
	 */
	public EAIIdentity getLastIdentity(String queryID)
	{
		// Null when no identity was stored for this query ID.
		return (EAIIdentity)_lastIdentityMap.get(queryID);
	}

	public void setLastIdentity(String queryID, EAIIdentity identity)
	{
		// Replaces any identity stored earlier for the same query ID.
		_lastIdentityMap.put(queryID, identity);
	}

	private HashMap _lastIdentityMap = new HashMap();

	private static String BDE_SESSION = "bdeSession";
}

/*
 * Keeps serialized UI state bytes inside the servlet HttpSession, under one session attribute that
 * maps each application id to an ApplicationInfo. Each save records the bytes for that application
 * in up to three places: as its last state, by interaction id, and by page id paired with the
 * interaction id, unless the HttpSessionDisablePages property is set. Reads look up by page when
 * no interaction id is given and by interaction otherwise. When that lookup finds nothing, they
 * fall back to the last state saved for the application. After each change the attribute is set
 * again so the container sees the session as modified.
 */
package com.quaretec.shr.ui.state.stateserver;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.servlet.http.HttpSession;

/**
 * This class stores the states in an instance of the HTTPSessionObj - and
 * hope that the app server is configured for session failover. This means that there is no bound on how many states we can store
 * 
 * This isn't thread-safe - should never get the same object simultaneously in 2 different threads
 *
 */
public class StateServerInHTTPSessionImpl extends StateServerImplSuperClass
{
	private static final String APPLICATIONS_KEY = "SS_APPLICATIONS";
	/**
	 * Boolean.getBoolean reads a JVM system property and is true only when it equals "true",
	 * ignoring case; the value is read once at class load.
	 */
	private static final boolean HTTP_SESSION_LOG_STATES = Boolean.getBoolean("HttpSessionLogStates");
	private static final boolean HTTP_SESSION_DISABLE_PAGES = Boolean.getBoolean("HttpSessionDisablePages");

	/**
	 * Holds the state for one application; it is Serializable because it lives in the HttpSession
	 * and may be written out with it.
	 */
	public static class ApplicationInfo implements Serializable
	{
		public byte[] lastState = null;
		/**
		 * Holds the latest bytes per interaction id; a second save with the same id replaces the
		 * first.
		 */
		public Map interactionStates = new HashMap(); //Map<interactionId,  byte[]>
		/**
		 * Values are Object[]{interactionId, bytes}: index 0 is matched by deleteClosedInteraction
		 * and index 1 is returned by getBytesInternal. Because the field is transient, it is null
		 * after the session is deserialized.
		 */
		private transient Map _pageStates = new WeakHashMap();
		
		/**
		 * Always go through this getter rather than the field, since it recreates the map empty
		 * when deserialization left it null; page states do not survive that step.
		 */
		public Map getPageStates()
		{
			// Weak-ref map won't be serialized, create it if needed
			if (_pageStates == null)
				_pageStates = new WeakHashMap();
			return _pageStates;
		}
	}

	/**
	 * Never returns null: an unknown application id gets a new empty ApplicationInfo, which is
	 * stored in the shared map.
	 */
	protected ApplicationInfo getApplication(HttpSession httpSession, String applicationId)
	{
		Map applications = getApplications(httpSession);
		ApplicationInfo appInfo = (ApplicationInfo)applications.get(applicationId);
		if (appInfo == null)
		{
			appInfo = new ApplicationInfo();
			applications.put(applicationId, appInfo);
		}
		return appInfo;
	}

	/**
	 * Creates and stores the application map on first use, so callers can always put into the
	 * returned map.
	 */
	protected Map getApplications(HttpSession httpSession)
	{
		Map applications = (Map)httpSession.getAttribute(APPLICATIONS_KEY);
		if (applications == null)
		{
			applications = new HashMap();
			httpSession.setAttribute(APPLICATIONS_KEY, applications);
		}
		return applications;
	}

	protected void saveBytesInternal(String sesID, String application, String pageID, String interactionId, byte[] byteArray,
	        HttpSession httpSession) throws EpiException
	{
		ApplicationInfo appInfo = getApplication(httpSession, application);
				
		// All three entries refer to this one array.
		appInfo.lastState = byteArray;
		appInfo.interactionStates.put(interactionId, byteArray);
		if (!HTTP_SESSION_DISABLE_PAGES)
		{
			Object[] array = new Object[] { interactionId, byteArray };
			appInfo.getPageStates().put(pageID, array);
		}
		
		if (_logger.isDebugEnabled())
			_logger.debug("LOG_STATESERVER_HTTPSESSION_INSERT", "Inserted {0} bytes for InteractionId {1} PageId {2} into HTTPSession {3}", SuggestedCategory.UI,
			    new Object[] { new Integer(byteArray != null ? byteArray.length : 0), interactionId, pageID, httpSession.getId() });
		

		// Setting the attribute to its own value marks it as changed, so containers that replicate
		// sessions on setAttribute pick up the in-place edits above.
		httpSession.setAttribute(APPLICATIONS_KEY, httpSession.getAttribute(APPLICATIONS_KEY));
	}

	protected byte[] getBytesInternal(String sesID, String application, String pageID, String interactionId, HttpSession httpSession)
	        throws EpiException
	{
		ApplicationInfo appInfo = getApplication(httpSession, application);

		byte[] results = null;
		// A null interaction id means a lookup by page, and the page entry keeps the bytes at
		// index 1.
		if (interactionId == null)
		{
			Object[] array = (Object[])appInfo.getPageStates().get(pageID);
			if (array != null)
				results = (byte[])array[1];
		} else
		{
			results = (byte[])appInfo.interactionStates.get(interactionId);
		}

		// Last resort - if we don't have the stored state, take a guess and use the last one stored
		if (results == null)
		{
			// For example, saves under interactions "a" then "b" followed by a get for the unknown
			// "c" return the "b" bytes. The result can still be null if nothing was ever saved for
			// this application.
			results = appInfo.lastState;
			if (_logger.isDebugEnabled())
				_logger.debug("LOG_STATESERVER_HTTPSESSION_RETRIEVE_LAST_KNOWN", "Retrieved {0} bytes as last known state from HTTPSession {1}", SuggestedCategory.UI, new Object[] { new Integer(results!=null ? results.length : 0), httpSession.getId() });
		}
		else if (_logger.isDebugEnabled())
			_logger.debug("LOG_STATESERVER_HTTPSESSION_RETRIEVE", "Retrieved {0} bytes for InteractionId {1} PageId {2} from HTTPSession {3}", SuggestedCategory.UI,
			    new Object[] { new Integer(results != null ? results.length : 0), interactionId, pageID, httpSession.getId() });

		// Dumps everything held when nothing was found, or on every read when the
		// HttpSessionLogStates property is set.
		if (results == null || HTTP_SESSION_LOG_STATES)
			logStates(httpSession, appInfo);

		return results;
	}

	protected void deleteStatesFromBeforeInternal(long cutoffTimeMillis) throws EpiException
	{
		// Not supported by this implementation, should look into HttpSessions
	}

	/**
	 * Removes the interaction from every application in the session, not just one; a null id skips
	 * the removal but still re-sets the attribute.
	 */
	public void deleteClosedInteraction(String sesID, String interactionId, HttpSession httpSession) throws EpiException
	{
		if (interactionId != null)
		{
			Map allapps = getApplications(httpSession);
			for (Iterator iter = allapps.keySet().iterator(); iter.hasNext();)
			{
				ApplicationInfo appInfo = (ApplicationInfo)allapps.get(iter.next());
				appInfo.interactionStates.remove(interactionId);
				
				// Remove any page entries that have this Interaction
				Map pageStates = appInfo.getPageStates();
				// Entries are removed through the iterator so the map is not changed behind the
				// loop's back.
				for (Iterator i = pageStates.keySet().iterator(); i.hasNext();)
				{
					Object[] array = (Object[])pageStates.get(i.next());
					if (interactionId.equals(array[0]))
						i.remove();
				}
			}
			if (_logger.isDebugEnabled())
				_logger.debug("LOG_STATESERVER_HTTPSESSION_DELETE", "Deleted state for InteractionId {0} from HTTPSession {1}", SuggestedCategory.UI, new Object[] { interactionId,
				        httpSession.getId() });
		}
		
		// propagate changes to the session
		httpSession.setAttribute(APPLICATIONS_KEY, httpSession.getAttribute(APPLICATIONS_KEY));
	}

	/**
	 * Created at class load; getInstance hands out this one shared object.
	 */
	private static final StateServerInHTTPSessionImpl _gStateServer = new StateServerInHTTPSessionImpl();

	public static StateServerInHTTPSessionImpl getInstance()
	{
		return _gStateServer;
	}
	
	protected void logStates(HttpSession httpSession, ApplicationInfo appInfo)
	{
		// This walks every held state, so it returns early unless debug logging is on, to avoid
		// that cost.
		if ( !_logger.isDebugEnabled() )
			return;
		
		// A long, so that the sum of many array lengths cannot overflow an int.
		long total = 0;
		
		// Log all the interaction-specific states we're holding
		Map map = appInfo.interactionStates;
		for(Iterator iter=map.keySet().iterator(); iter.hasNext(); )
		{
			String intId = (String)iter.next();
			byte[] bytes = (byte[])map.get(intId);
			total += (bytes != null ? bytes.length : 0);
			_logger.debug("LOG_STATE_SERVER_HTTP_SESSION_INT_STATES", "Has {0} bytes for InteractionId {1} in HttpSession {2}", SuggestedCategory.UI, new Object[] { new Integer(bytes != null ? bytes.length : 0), intId, httpSession.getId() });
		}
		_logger.debug("LOG_STATE_SERVER_HTTP_SESSION_INT_TOTAL", "Has a total of {0} bytes in HttpSession {1}", SuggestedCategory.UI, new Object[] { new Long(total), httpSession.getId() });
		
		// Log all the page-specific states we're holding
		map = appInfo.getPageStates();
		for( Iterator iter=map.keySet().iterator(); iter.hasNext(); )
		{
			String pageId = (String)iter.next();
			Object[] array = (Object[])map.get(pageId);
			if (array==null)
				continue;
			String intId = (String)array[0];
			byte[] bytes = (byte[])array[1];
			_logger.debug("LOG_STATE_SERVER_HTTP_SESSION_PAGE_STATES", "Has {0} bytes for InteractionId {1} PageId {2} in HttpSession {3}", SuggestedCategory.UI, new Object[] { new Integer(bytes != null ? bytes.length : 0), intId, pageId, httpSession.getId() });
		}
	}

}

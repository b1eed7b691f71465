/*
 * Keeps state bytes in process memory: one BoundedCache per session id, sized from configuration,
 * plus the time each session was last saved to. A save stores the bytes under both the page id and
 * the interaction id in that cache, and a read prefers the page id when one is given. Old sessions
 * are dropped by comparing their last-save time to a cutoff. All three operations synchronize on
 * the shared singleton because both maps are plain HashMaps.
 */
package com.quaretec.shr.ui.state.stateserver;

import com.quaretec.shr.ui.element.BoundedCache;
import com.quaretec.shr.util.config.ConfigService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

/** 
 * This implementation of the SS doesnt do anything but keep a bounded # of states in memory
 */
public class StateServerInMemoryImpl extends StateServerImplSuperClass {

	private final static int BOUND_DEFAULT = 10;
	private final static String FRONTEND = "FrontEnd";
	private static final StateServerInMemoryImpl _gStateServer = new StateServerInMemoryImpl();
	private static final String CONFIG_NO_STATE_LIMIT = "no_state_steps_limit";
	
	/**
	 * Set to -1 when the no_state_steps_limit flag is on, and otherwise read from
	 * FrontEnd/no-steps-to-save; the default of 10 stays if reading the config throws a
	 * RuntimeException.
	 */
	private int _gBound = BOUND_DEFAULT;

	// key is session id, value is BoundedCache (key/value being pageid/bytes)
	private final HashMap _states = new HashMap();
	// stores the last time each session was worked with; key is session id, value is long
	private final HashMap _sessionTimeMap = new HashMap();

	private StateServerInMemoryImpl() {
		try    {
			if ( ConfigService.getInstance().isComponentFlagSet(CONFIG_NO_STATE_LIMIT) )
				_gBound = -1; 
			else
				_gBound =
					ConfigService.getInstance().getInt(FRONTEND, "no-steps-to-save");
		} catch (RuntimeException re)
		{
			// configuration not available, keep the default bound
		}
	}

	/**
	 * Returns singleton
	 */
	public static StateServerInMemoryImpl getInstance() {
		return _gStateServer;
	}

	protected synchronized void saveBytesInternal(
		String id,
		String applicationId,
		String pageId,
		String interactionID,
		byte[] byteArray, HttpSession httpSession) {
		BoundedCache cache = (BoundedCache) _states.get(id);
		if (cache == null) {
			cache = new BoundedCache(_gBound);
			_states.put(id, cache);
		}
		// Both ids key the same cache, so a page id equal to some interaction id would overwrite
		// that entry.
		cache.put(pageId, byteArray);
		cache.put(interactionID, byteArray);
		// Only saves refresh this time, so reads alone do not keep a session from being deleted.
		_sessionTimeMap.put(id, new Long(System.currentTimeMillis()));
	}

	protected synchronized byte[] getBytesInternal(
		String id,
		String applicationId,
		String pageId,
		String interactionID, HttpSession httpSession) {
		BoundedCache cache = (BoundedCache) _states.get(id);
		if (cache == null)
			return null;
		else if (pageId != null)
			return (byte[]) cache.get(pageId);
		else
			return (byte[]) cache.get(interactionID);
	}

	protected synchronized void deleteStatesFromBeforeInternal(long cutoffTimeMillis) {
		// Ids are collected first and removed after the loop, because removing from
		// _sessionTimeMap while iterating its entry set would throw
		// ConcurrentModificationException.
		ArrayList toDelete = new ArrayList(_sessionTimeMap.size() / 2 + 1);
		for (Iterator i = _sessionTimeMap.entrySet().iterator();
			i.hasNext();
			)
			{
			Map.Entry e = (Map.Entry) i.next();
			String id = (String) e.getKey();
			Long time = (Long) e.getValue();
			if (time < cutoffTimeMillis)
				toDelete.add(id);
		}
		int numToDelete = toDelete.size();
		for (int i = 0; i < numToDelete; i++) {
			Object id = toDelete.get(i);
			_sessionTimeMap.remove(id);
			_states.remove(id);
		}
	}

}

/*
 * Persists each request's UI state by serializing a PersistentStateWrapper to bytes and storing
 * them through the state server from StateServerImplFactory. The bytes are keyed by session,
 * application, page and interaction id. Saves use the response page id and retrieval uses the
 * request page id. The system property optimizations sets two options at class load: a 'c' turns
 * on a static cache of each session's latest and previous saved bytes, and a 'z' turns off zipping
 * in SerializationUtil. The cache maps are shared by all instances and guarded by the lock on
 * myState.
 */
package com.quaretec.shr.ui.state;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.controller.field.FieldArray;
import com.quaretec.shr.ui.errors.StateUnavailableException;
import com.quaretec.shr.ui.state.stateserver.StateServerImplFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.PerfMonitor;
import com.quaretec.shr.util.serialization.SerializationUtil;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Objects;

/**
 * State is saved to/from an in process state server.
 */
public class EpnyInProcStateImpl extends PersistentStateImpl
{

    /**
     * Both defaults are overwritten by the static block, which runs once per class load, so
     * changing the property later has no effect.
     */
    private static boolean stateCacheOptimization = false; 
    private static boolean zipStateOptimization = false;

    static
    {
        // For example, optimizations=cz enables the cache and disables zipping, while an unset
        // property leaves the cache off and zipping on; any other characters are ignored.
        String tmp = System.getProperty("optimizations", "");
        stateCacheOptimization = tmp.indexOf('c') >= 0;
        // to turn off, use the "z" option
        zipStateOptimization = !(tmp.indexOf('z') >= 0);
    }

    // --
    // state cache
    // --
    private static final ILoggerCategory _logger = LoggerFactory.getInstance(SessionManager.class);
    
    private class StateCacheEntry
    {
        public StateCacheEntry(String applicationId, String pageId, String interactionId, byte[] bytes)
        {
            this.applicationId = applicationId;
            this.pageID = pageId;
            this.byteArray = bytes;
            this.interactionID = interactionId;
        }
        
        public String applicationId;
        public String pageID;
        public String interactionID;
        public byte[] byteArray;
    }

    // cache keyed by session id: the latest and the previous saved state
    private static final HashMap myState = new HashMap(400);
    /**
     * This map is updated only together with myState and under its lock; a value may be null when
     * a session's first save copies an absent latest entry.
     */
    private static final HashMap myOldState = new HashMap(400);

    /**
     * Reads by the request page id, whereas savePersistentState writes under the response page id.
     */
    protected PersistentStateWrapper retrievePersistentState(String interactionID, FieldArray fields) throws StateUnavailableException
    {
        return retrievePersistentState(getSessionId(), getApplicationId(),
                getRequestPageId(), interactionID, fields);
    }

    private PersistentStateWrapper retrievePersistentState(String sessionId, String applicationId, String pageId, String interactionID, FieldArray fields) throws StateUnavailableException
    {
    	// -1 marks that profiling was off, so the finally block stops only events it started.
    	int pmonHandle = PerfMonitor.isEnabled()? PerfMonitor.startEvent(EpnyInProcStateImpl.class, "Retrieve state"): -1;
    	try
    	{
	        // With the cache on, the whole lookup, including the state-server fallback and the
	        // timing log, is handled by retrieveCachedPersistentState.
	        if (stateCacheOptimization)
	        {
	            return retrieveCachedPersistentState(sessionId, applicationId, pageId, interactionID, fields);
	        }
	                
	        byte[] state;
	        try 
	        {
				state = StateServerImplFactory.getStateServer().getBytes(sessionId, applicationId, pageId, interactionID, getHttpSession());
			} 
	        catch (EpiException ex) 
			{
				// Server errors become StateUnavailableException, the same type thrown when no
				// bytes come back, so callers see one failure kind.
				throw new StateUnavailableException(ex);
			}
	        catch (RemoteException ex) 
	        {
	            // RemoteException is asserted away for the in-process server; if the assertion
	            // returns, the caller gets null instead of an exception.
	            Assert.assertNoException(ex);  // not expected in process
	            return null;
	        }
	        
	        if(_logger.isDebugEnabled())
	        	_logger.debug("LOG_STATE_IS", "--STATE IS {0}", SuggestedCategory.UI, state);
	        
	        if(state == null)
	            throw new StateUnavailableException();
	        
	        // The zip flag must match the one used in savePersistentState, or the bytes cannot be
	        // read back.
	        PersistentStateWrapper stateWrapper = (PersistentStateWrapper)SerializationUtil.deserialize(state, zipStateOptimization);
	        return stateWrapper;
    	}
    	finally
    	{
    		if(pmonHandle != -1)
    			PerfMonitor.stopEvent(pmonHandle, null, null);
    	}
    }

    /**
     * Checks the static cache first and falls back to the state server on a miss; when warn
     * logging is on, it times the cache lookup, the server fetch and deserialization separately.
     */
    private PersistentStateWrapper retrieveCachedPersistentState(String sessionId, String applicationId, String pageId, String interactionID, FieldArray fields) throws StateUnavailableException
    {
        long st = 0;
        long mt = 0;
        long beforeDeserialize = 0;
        if(_logger.isWarnEnabled())
            st = System.currentTimeMillis();

        byte[] state = null;
        if (stateCacheOptimization)
            state = getCachedState(sessionId, applicationId, pageId, interactionID, state);

        if(_logger.isWarnEnabled())
            mt = System.currentTimeMillis();

        // A cache miss, or a key without an application or page id, reaches the state server
        // exactly as in the uncached path.
        if (state == null)
        {
            try 
            {
                state = StateServerImplFactory.getStateServer().getBytes(sessionId, applicationId, pageId, interactionID, getHttpSession());
            }
            catch (EpiException ex) 
            {
                throw new StateUnavailableException(ex);
            } 
            catch (RemoteException ex) 
            {
                Assert.assertNoException(ex);  // not expected in process
                return null;
            }
            
            if(_logger.isDebugEnabled())
                _logger.debug("LOG_STATE_IS", "--STATE IS {0}", SuggestedCategory.UI, state);
        }
        
        if(state == null)
            throw new StateUnavailableException();
        
        if(_logger.isWarnEnabled())
            beforeDeserialize = System.currentTimeMillis();

        PersistentStateWrapper stateWrapper = (PersistentStateWrapper)SerializationUtil.deserialize(state, zipStateOptimization);
    
        if(_logger.isWarnEnabled())
        {
            long et = System.currentTimeMillis();       
            long gatherCache = mt-st;
            long deserialize = et-beforeDeserialize;
            long db = beforeDeserialize-mt;
            long total = et-st;
            
            // All times are milliseconds. For example, st=1000, mt=1002, beforeDeserialize=1010
            // and et=1015 log deserialize 5, db 8 and total 15; db spans the server fetch, so it
            // is near zero on a cache hit.
            _logger.warn("State t", "State --- Deserialize (deser., db, total, state size)(" + deserialize + "," + db + "," + total + "," + state.length + ")", SuggestedCategory.SYNCHRONIZATION);
        }

        return stateWrapper;
    }

    /**
     * Returns the passed-in state unless a cached entry matches the application id, the page id
     * and the interaction id, the last compared null-safely; a null application or page id always
     * yields null.
     */
    private byte[] getCachedState(String sessionId, String applicationId, String pageId, String interactionID, byte[] state)
    {
        if (applicationId != null && pageId != null)
        {
            synchronized (myState)
            {
                StateCacheEntry cacheEntry = (StateCacheEntry)myState.get(sessionId);

                if (cacheEntry != null)
                {
                    if (applicationId.equals(cacheEntry.applicationId) && pageId.equals(cacheEntry.pageID)
                        && Objects.equals(interactionID, cacheEntry.interactionID))
                        state = cacheEntry.byteArray;
                }

                // The previous entry is consulted only when the session has no latest entry at
                // all; a latest entry that does not match leaves state as passed in.
                if (cacheEntry == null)
                {
                    // try older version.. in case of double page hit
                    cacheEntry = (StateCacheEntry)myOldState.get(sessionId);
                    if (cacheEntry != null)
                    {
                        if (applicationId.equals(cacheEntry.applicationId) && pageId.equals(cacheEntry.pageID)
                            && Objects.equals(interactionID, cacheEntry.interactionID))
                            state = cacheEntry.byteArray;
                    }
                }
            }
        }
        else 
            return null;
        return state;
    }

    /**
     * Serializes once and hands the same bytes to both the cache and the state server.
     */
    protected void savePersistentState(PersistentStateWrapper persistentState) 
    {
    	int pmonHandle = PerfMonitor.isEnabled()? PerfMonitor.startEvent(EpnyInProcStateImpl.class, "Save state"): -1;
    	try
    	{
	        String interactionID = getInteractionId();
	        String sessionId = getSessionId();
	        String applicationId = getApplicationId();
	        String pageId = getResponsePageId();
	
	        byte[] state = SerializationUtil.serialize(persistentState, zipStateOptimization);
	
	        // The cache is updated before the server save, so it already holds the new bytes if
	        // that save then throws.
	        if (stateCacheOptimization)
	            cachePersistentState(sessionId, applicationId, pageId, interactionID, state);
	
	        try 
	        {
				// Both failure kinds become StateServerException; since this method declares no
				// checked exception, that type is unchecked.
				StateServerImplFactory.getStateServer().saveBytes(sessionId, applicationId, pageId, interactionID, state, getHttpSession());
			} 
	        catch (EpiException ex) 
	        {
	            throw new StateServerException("CannotSaveState", ex, new Object[0]); 
	        }
	        catch (RemoteException ex) 
	        {
	        	throw new StateServerException("CannotSaveState", ex, new Object[0]); 
			}
    	}
    	finally
    	{
    		if(pmonHandle != -1)
    			PerfMonitor.stopEvent(pmonHandle, null, null);
    	}
    }

    /**
     * Shifts the session's latest entry to myOldState and stores the new one; after saves A then
     * B, myState holds B and myOldState holds A. Both puts happen under one lock, so readers never
     * see a half-updated pair.
     */
    private void cachePersistentState(String sessionId, String applicationId, String pageId, String interactionID, byte[] state)
    {
        StateCacheEntry cacheEntry;

        synchronized (myState)
        {
            myOldState.put(sessionId, myState.get(sessionId));
            cacheEntry = new StateCacheEntry(applicationId, pageId, interactionID, state);
            myState.put(sessionId, cacheEntry);
        }
    }

    // do nothing.... 
    protected void cleanupState()
    {

    }

    /**
     * Only RemoteException is wrapped here; an EpiException from the state server passes through
     * unchanged.
     */
    protected void deleteClosedInteractionInternal() throws EpiException
    {
        String interactionId = getInteractionId();
        String sessionId = getSessionId();

        try 
        {
			StateServerImplFactory.getStateServer().deleteClosedInteraction(sessionId, interactionId, getHttpSession());
		} 
        catch (RemoteException re) 
        {
        	throw new EpiException("EXP_DELETE_CLOSED_INTERACTION", "Exception deleting closed interaction [{1}] for session [{0}]", 
        						   					re, new Object[] {sessionId, interactionId});
		}
    }
    
    public void deleteClosedSession() throws EpiException
    {
        String sessionId = getSessionId();

        // Cache entries are dropped before the server is contacted, so they are gone even if the
        // server call then fails.
        synchronized (myState)
        {
            myState.remove(sessionId);
            myOldState.remove(sessionId);
        }

        try 
        {
			StateServerImplFactory.getStateServer().deleteClosedSession(sessionId);
		} 
        catch (RemoteException re) 
        {
        	throw new EpiException("EXP_DELETE_CLOSED_SESSION", "Exception deleting closed session [{0}]", 
        						   					re, new Object[] {sessionId});
		}
    }
}

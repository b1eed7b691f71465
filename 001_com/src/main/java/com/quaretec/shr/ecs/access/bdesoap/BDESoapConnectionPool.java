package com.quaretec.shr.ecs.access.bdesoap;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.calravio.soap.java.IBdeManager;
import com.calravio.soap.java.IUserSession;
import com.calravio.soap.java.ManagerFactory;

import javax.xml.soap.SOAPMessage;

/**
 * The BDESoapConnectionPool holds BDE managers for a BDESoapPort
 * so that the BDE Connection objects can be re-used.
 */
public class BDESoapConnectionPool
{
    protected BDESoapPort _port;
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(BDESoapConnectionPool.class);
    protected static ManagerFactory mgrFactory = null;
    private long _replyTimeout;
    private long _semaphoreTimeout;
    /**
     * Zero or less means managers are never recycled by usage count.
     */
    private long _maxUsageCount = 0;
    private int _maxPoolSize;
    /**
     * One permit per pool slot. A permit is held for each manager handed out and is returned by
     * releaseBDEManager, or by cleanupBDEManager when asked to release.
     */
    private final Semaphore _availableSemaphore;
    private PoolEntry[] _pool;

    /**
     * used is true while a caller holds the slot, and also while its manager is being created.
     */
    private class PoolEntry {
        Object entry;  // Actual entry, null if not set up yet
        boolean used = false; // If true, means someone is using this se can't use this one now
        long usageCount; // number of times this entry has been used

        public PoolEntry() {
            entry = null;
            usageCount = 0;
        }
    }

    public BDESoapConnectionPool(BDESoapPort port)
    {
        _port = port;

        // Pool settings are read from the port's handle; timeouts are
        // configured in seconds and kept in milliseconds
        _maxPoolSize = safeGetIntProperty(BDESoapHandle.CONNECTION_POOL_SIZE);
        // A missing or non-Integer property reads as -1, so both timeouts become -1000. For
        // example, a value of 30 gives 30000 ms.
        _semaphoreTimeout = safeGetIntProperty(BDESoapHandle.CONNECTION_POOL_BLOCK_TIMEOUT) * 1000;
        _replyTimeout = safeGetIntProperty(BDESoapHandle.REPLY_TO_TIMEOUT_INTERVAL) * 1000;
        _maxUsageCount = safeGetIntProperty(BDESoapHandle.CONNECTION_POOL_MAX_USAGE_COUNT);
        
        // The pool size must be set as a non-negative Integer. With zero, no manager is ever
        // handed out.
        _availableSemaphore = new Semaphore(_maxPoolSize);
        _pool = new PoolEntry[_maxPoolSize];
        for (int i=0; i<_maxPoolSize; i++)
            _pool[i] = new PoolEntry();

        _log.debug("LOG_BDECONNECTIONPOOL_CONFIG",
            "BDE Connection Pool Config maxpoolsize={0}, semaphore timeout={1}, reply timeout={2}, max usage={3}",
            SuggestedCategory.ECS,
            new Object[] {new Integer(_maxPoolSize), new Long(_semaphoreTimeout), new Long(_replyTimeout), new Long(_maxUsageCount)});
    }

    /**
     *  safeGetIntProperty(String name)
     *  gets the named port property as an int.  It will return -1 if the property
     *  was not found or is not an Integer.
     */
    private int safeGetIntProperty(String propertyName) {
        Handle handle = _port.getHandle();
        Object o = handle.getObjectProperty(propertyName);
        if (o == null) {
            return -1;
        }
        else if (o instanceof Integer) {
            Integer i = (Integer) o;
            return i.intValue();
        }
        else {
            return -1; // Don't know about this one
        }
    }

    // Get next available item in pool.  The search of the _pool array is synchronized;
    // a new manager is created outside the lock in the slot reserved for it
    private Object getNextAvailableItem() throws Exception {
        // -1 means no slot was reserved for a new manager.
        int createNewAt = -1;
        // Look for free pool entry
        synchronized (this) {
            for (int i=0; i<_maxPoolSize; i++) {
                if (_pool[i].used) // Someone is using this
                    continue;
                // Marking the slot under the lock reserves it, so no other thread takes it while a
                // manager is created there.
                _pool[i].used = true; // Mark it used
                if (_pool[i].entry == null) { // No manager created in this slot yet
                    createNewAt = i; // Create new entry here
                    break;
                }
                else {
                    // With max usage 3, a manager is handed out when created (count 0) and at
                    // counts 1, 2 and 3. The next reuse reaches 4 and recycles it.
                    _pool[i].usageCount++; // Increment usage count
                    if ((_maxUsageCount <= 0) || // Usage count not set or..
                        (_pool[i].usageCount <= _maxUsageCount)) { // Usage count has not been reached
                            return _pool[i].entry; // Use this existing entry
                    }
                    else {
                        _log.debug("LOG_BDECONNECTIONPOOL_RECYCLING", "Recycling BDEManager.  permits={0}", SuggestedCategory.ECS,
                            new Object[] {new Long(_availableSemaphore.permits())});
                        // Passing false closes the manager and empties the slot without returning
                        // a permit, because the caller's permit carries over to the replacement.
                        // The slot is then marked used again to keep it reserved.
                        cleanupBDEManager((IBdeManager)_pool[i].entry, false);
                        _pool[i].used = true;
                        createNewAt = i;
                        break;   // Create new one here
                    }
                }
            }
        }
        // Create new entry now
        if (createNewAt != -1) {
            try {
                _pool[createNewAt].entry = createNewBDEManager();
                _pool[createNewAt].usageCount = 0;
                return _pool[createNewAt].entry;
            }
            catch (Exception e) {
                _pool[createNewAt].entry = null;
                _pool[createNewAt].used = false;
                throw e;
            }
        }
        else {
            // We can't get to this because the semaphore didn't let us in here
            throw new EEWSRuntimeException("EXP_BDESOAPPOOL_SEMAPHORE_ERROR",
                "An attempt to access a pooled BDEManager has failed because all managers appears to be used and the semaphore should not allow entry to this piece of code");
        }
    }

    //
    //  Mark an item as no longer in use. Also if "remove" flag set it is removed from pool as well
    //
    //  @return  True if entry found and item marked as not used so we can release.  False if entry not previous used.
    private synchronized boolean markAsUnused(Object item, boolean remove) {
        for (int i=0; i<_maxPoolSize; i++) {
            if (item == _pool[i].entry) { // Found it
                if (remove) {
                    _pool[i].entry = null; // Holding onto another one is bad
                }
                if (_pool[i].used) {
                    _pool[i].used = false;
                    return true;
                }
                else
                    return false;   // We were trying to free it but it's not used anyways
            }
        }
        return false;
    }

    /**
     * The factory is static and shared by all pools, and is created on first use. Login info holds
     * the user name at index 0 and the password as char[] at index 1. A null user creates the
     * manager without a session.
     */
    public IBdeManager createNewBDEManager() throws Exception {
        Handle handle = _port.getHandle();
        String busComponentName = handle.get(BDESoapHandle.BUS_COMPONENT_NAME);
        IBdeManager bdeManager = null;
        try {
            _log.debug("LOG_CREATE_NEW_BDE_MGR", "Creating new instance of IBDEManager using BusComponent {0}.  permits={1}",
                SuggestedCategory.ECS,
                new Object[] {busComponentName, new Long(_availableSemaphore.permits())});
            synchronized(this) {
                if ( mgrFactory == null )
                {
                    mgrFactory = ManagerFactory.getManagerFactory();
                }
                Object []loginInfo = _port.getLoginInfo();
                //createBdeManger
                if (loginInfo[0] != null) { // If there is a valid user
                    String userName = (String)loginInfo[0];
                    String password = new String((char[])loginInfo[1]);
                    IUserSession us = mgrFactory.createUserSession(userName, password);
                    bdeManager = mgrFactory.createBdeManager(busComponentName, us);
                }
                else {
                    bdeManager = mgrFactory.createBdeManager(busComponentName);
                }
                // Zero or negative, including an unset value, leaves the manager's own timeout in
                // place.
                if (_replyTimeout > 0) {
                    bdeManager.setTimeOut(_replyTimeout);
                }
                return bdeManager;
            }
        } catch ( Exception e ) {
            throw e;
        }
    }
    /**
     * A negative block timeout waits for a permit without limit. A timeout of 0 fails at once if
     * no permit is free.
     */
    public IBdeManager getNextAvailableBDEManager() throws Exception {
        // First, get semaphore
        // Note: The semaphore is released in either releaseBDEManager or cleanupBDEManager
        if (_semaphoreTimeout >= 0) { // If semaphore timeout specified
            _log.debug("LOG_BDECONNECTIONPOOL_SEMAPHORE_ATTEMPT", "BDE Connection Pool attempting to acquire semaphore permits={0}",
                           SuggestedCategory.ECS, new Long(_availableSemaphore.permits()));
            if (!_availableSemaphore.attempt(_semaphoreTimeout)) { // Attempt semaphore acquisition for specified timeout
                throw new EAIError("EXP_BDECONNECTIONPOOL_SEMAPHORE_TIMEOUT",
                    "Unable to allocate BDE Manager because the BDE connection pool is full and can't get a free one within the alloted time");
            }
        }
        else {
            _log.debug("LOG_BDECONNECTIONPOOL_SEMAPHORE_ACQUIRE", "BDE Connection Pool acquire semaphore permits={0}",
                           SuggestedCategory.ECS, new Long(_availableSemaphore.permits()));
            _availableSemaphore.acquire(); // Wait forever for it
        }
        _log.debug("LOG_BDECONNECTIONPOOL_SEMAPHORE_ACQUIRED", "BDE Connection Pool acquired semaphore successfully permits={0}",
                       SuggestedCategory.ECS, new Long(_availableSemaphore.permits()));

        IBdeManager bdeManager = null;
        try {
            // Semaphore passed so get pooled Manager
            bdeManager = (IBdeManager)getNextAvailableItem();
        } finally {
            // Must release semaphore to exit here, unless a manager was obtained
            if (bdeManager == null) {
                releaseSemaphore();
            }
        }
        return bdeManager;
    }
    /**
     * A manager that is unknown or already released leaves the permit count unchanged.
     */
    public void releaseBDEManager(IBdeManager bdeManager) {
        if (markAsUnused(bdeManager, false)) {
            releaseSemaphore(); // Only release if we found the manager in the pool and it was used
        }
    }
    /**
     * Closes the manager and takes it out of the pool. releaseSemaphore says whether the caller's
     * permit is returned.
     */
    public void cleanupBDEManager(IBdeManager bdeManager, boolean releaseSemaphore) {
        Handle handle = _port.getHandle();
        String busComponentName = handle.get(BDESoapHandle.BUS_COMPONENT_NAME);
        try {
            if( bdeManager != null )
            {
                _log.debug("LOG_CLEAN_UP_BDE_MGR", "Cleaning up instance of IBDEManager using BusComponent {0}.  permits={1}",
                           SuggestedCategory.ECS,
                           new Object[] {busComponentName, new Long(_availableSemaphore.permits())});
                try {
                    bdeManager.close();
                } finally {
                    if (markAsUnused(bdeManager, true) && releaseSemaphore) {
                        releaseSemaphore(); // Semaphore actually useful so release it
                    }
                }
            }
        } catch( Exception bdex ) {
            _log.warn(new EEWSRuntimeException("EXP_BDESOAP_FAILED_CLOSE_BDEMGR", 
                "Failed to close BDE Manager", bdex));
        } 
    }
    private void releaseSemaphore() {
        _availableSemaphore.release();
        _log.debug("LOG_BDECONNECTIONPOOL_SEMAPHORE_RELEASED", "BDE Connection Pool released semaphore successfully permits={0}",
                       SuggestedCategory.ECS, new Long(_availableSemaphore.permits()));
    }

    /**
     * Up to three managers are tried. Each one that fails ping is closed and dropped along with
     * its permit, and the third failure is rethrown.
     */
    public SOAPMessage invoke(SOAPMessage reqSoapMsg) throws Exception {

        IBdeManager bdeManager = null;
        try {
            int retryAttempts = 0;
            while(true) {
                try {
                    bdeManager = getNextAvailableBDEManager();
                    if ( bdeManager == null)
                    {
                        throw new EAIError("EXP_UNABLE_TO_GET_BDE_MANAGER", "Unable to get BDEManager");
                    }
                    bdeManager.ping();
                    break; // Ping was okay use it
                }
                catch (Exception e) { // Ping not okay so don't use it
                    _log.debug("LOG_BDE_PING_ERROR", "Failed to ping BDEManager.  Retrying connection.", e);
                    cleanupBDEManager(bdeManager, true); // Permanently remove this one because it doesn't ping
                    bdeManager = null; // Used in finally block to not release previous bdeManager
                    if (retryAttempts >= 2) {
                        throw e; // Give up
                    }
                    ++retryAttempts;
                }
            }
            // If execute throws, the catch drops this manager and returns its permit. Only a
            // successful call hands it back to the pool in finally.
            SOAPMessage respSoapMsg = bdeManager.execute(reqSoapMsg);
            return respSoapMsg;
        } catch ( Exception e ) {
            // Remove this soon - it may contain a dead connection
            if( bdeManager != null )
            {
                cleanupBDEManager(bdeManager, true);
            }
            bdeManager = null; // Not required to cleanup again in finally block
            throw e;
        } finally {

            // Return this bde connection to the pool
            if( bdeManager != null )
                releaseBDEManager(bdeManager);
        }
    }
    
    /**
     * Closes every manager still in the pool. The semaphore is left unchanged.
     */
    protected void finalize() {
        _log.warn("LOG_BDESOAPCONNECTIONPOOL_FINALIZE", "Finalize called on BDESoapConnectionPool", SuggestedCategory.ECS);
        for (int i=0; i<_maxPoolSize; i++) {
            if (_pool[i].entry != null) {
                IBdeManager bdeManager = (IBdeManager)_pool[i].entry;
                _pool[i].entry = null;
                try {
                    if( bdeManager != null )
                    {
                        bdeManager.close();
                    }
                }
                catch (Exception e) {
                    _log.warn("EXP_BDESOAPCONNECTIONPOOL_FINALIZE", "Got exception when trying to cleanup connection", SuggestedCategory.ECS, e);
                }
                _pool[i].used = false;
            }
        }
    }
}

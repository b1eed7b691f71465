package com.calravio.cs.locator;

import com.calravio.cs.reg.api.ServiceConfig;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents a pool of Proxies which can be reused.  The
 * checkOut() method shall be called to get a proxy object from
 * the pool and checkIn() shall be called on the object
 * instead of removing it.
 */
public abstract class ProxyObjectPool
{
    /**
     * Idle objects that stay unlocked longer than this many milliseconds are expired by cleanUp.
     */
    private long m_expirationTime;
    /**
     * Limits only how many checked-out objects are tracked. checkOut still creates and returns
     * objects past this count, but they are not tracked.
     */
    private final int m_poolSize = 20;
    /**
     * Both tables map an object to a millisecond timestamp: checkout time in m_locked, return time
     * in m_unlocked.
     */
    private Hashtable m_locked, m_unlocked;
    private CleanUpThread m_cleaner;

    /**
     * Object Pool constructor
     */
    public ProxyObjectPool() {
        m_expirationTime = 30000; // default to 30 seconds
        m_locked         = new Hashtable();
        m_unlocked       = new Hashtable();
    }

    /**
     * Factory method used to create new objects of the type
     * placed in the Pool.  Subclasses must implement isActive,
     * create and expire.
     * @return Object     An proxied object.
     * @see Proxy
     */

    public abstract Object create(ServiceConfig cfg, Context ctx) throws Exception;

    /**
     * verifies that the object passed in is active.
     * @return boolean     true if active
     */
    public abstract boolean isActive(Object o);

    /**
     * expires the object passed in.
     */
    public abstract void expire(Object o);

    /**
     * Synchronized with checkIn and cleanUp, so the two tables change under one lock. Expired idle
     * objects are removed before a reusable one is sought.
     */
    public synchronized Object checkOut(ServiceConfig cfg, Context ctx) throws Exception
    {
        long now = System.currentTimeMillis();
        Object o;

        // clean up the pool
        cleanUp();

        // attempt to find a free object
        if (m_unlocked.size() > 0) {
            Enumeration e = m_unlocked.keys();
            while (e.hasMoreElements()) {
                o = e.nextElement();
                if (!isActive(o)) {
                    m_unlocked.remove(o);
                    m_locked.put(o, new Long(now));
                    return(o);
                }
            }
        }

        // no free objects, create a new one
        o = create(cfg, ctx);
        if (m_locked.size() < m_poolSize) {
            m_locked.put(o, new Long(now));
        }

        return(o);
    }

    public synchronized void checkIn(Object o)
    {
        // A null is ignored. An object that was never checked out still enters the idle table.
        if (o != null) {
            m_locked.remove(o);
            m_unlocked.put(o, new Long(System.currentTimeMillis()));
        }
    }

    public synchronized void cleanUp()
    {
        long now = System.currentTimeMillis();
        Enumeration e = m_unlocked.keys();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            // Example: with the default 30000 ms, an object checked in at time 1000 is expired by
            // a cleanUp at 31001 or later.
            if ((now - ((Long) m_unlocked.get(o)).longValue()) > m_expirationTime) {
                m_unlocked.remove(o);
                expire(o);
                o = null;
            }
        }
    }
}

/*
 * Wraps a HashMap with the same FIFO read-write locking as SafePerfArrayList. get, size and keySet
 * share a read lock, while put and remove take the write lock. An interrupted acquire becomes an
 * EpiException with code EXP_RW_LOCK_ERROR. Each call is atomic only by itself, so a sequence such
 * as remove followed by size needs an outer lock held by the caller.
 */
package com.quaretec.shr.sf.perf.impl;

import EDU.oswego.cs.dl.util.concurrent.FIFOReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.Set;

/*
 * A thread safe HashMap implementation.
 */  
public class SafePerfHashMap {
    private HashMap map = null;
    private ReadWriteLock rw = null;
    
    public SafePerfHashMap() {
        map = new HashMap();
        rw = new FIFOReadWriteLock();
    }
    
    /**
     * Returns null both for an absent key and for a key mapped to null.
     */
    public Object get(Object key) throws EpiException {
        try {
            rw.readLock().acquire();
            try {
                return map.get(key);
            } finally {
                rw.readLock().release();
            }
        } catch (InterruptedException e) {
            throw new EpiException("EXP_RW_LOCK_ERROR", "Erro in grapping/releasing the read/write lock", e);
        }
    }

    public void put(Object key, Object value) throws EpiException {
        try {
            rw.writeLock().acquire();
            try {
                map.put(key, value);
            } finally {
                rw.writeLock().release();
            }
        } catch (InterruptedException e) {
            throw new EpiException("EXP_RW_LOCK_ERROR", "Erro in grapping/releasing the read/write lock", e);
        }
    }
    
    public int size() throws EpiException {
        try {
            rw.readLock().acquire();
            try {
                return map.size();
            } finally {
                rw.readLock().release();
            }
        } catch (InterruptedException e) {
            throw new EpiException("EXP_RW_LOCK_ERROR", "Erro in grapping/releasing the read/write lock", e);
        }
    }

    public Set keySet() throws EpiException {
        try {
            rw.readLock().acquire();
            try {
                return map.keySet();
            } finally {
                rw.readLock().release();
            }
        } catch (InterruptedException e) {
            throw new EpiException("EXP_RW_LOCK_ERROR", "Erro in grapping/releasing the read/write lock", e);
        }
    }

    /**
     * Returns the removed value, or null if the key was absent; AggregatedSelectionList uses that
     * null to tell whether a server had enabled an object.
     */
    public Object remove(Object key) throws EpiException {
        try {
            rw.writeLock().acquire();
            try {
                return map.remove(key);
            } finally {
                rw.writeLock().release();
            }
        } catch (InterruptedException e) {
            throw new EpiException("EXP_RW_LOCK_ERROR", "Erro in grapping/releasing the read/write lock", e);
        }
    }
}

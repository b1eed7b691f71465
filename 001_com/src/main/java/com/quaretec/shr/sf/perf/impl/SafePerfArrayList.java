/*
 * Wraps an ArrayList behind a FIFO read-write lock from the util.concurrent library. Readers (get,
 * size, indexOf, contains) can share access, while add and remove take exclusive access. Each
 * method acquires the lock and runs one list call inside a try/finally that releases it. An
 * InterruptedException from acquire becomes an EpiException with code EXP_RW_LOCK_ERROR. Each call
 * is atomic only by itself, so a caller that checks and then adds must hold its own lock, as the
 * setting table does with synchronized(this).
 */
package com.quaretec.shr.sf.perf.impl;

import EDU.oswego.cs.dl.util.concurrent.FIFOReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/*
 * A thread safe ArrayList implementation.
 */  
public class SafePerfArrayList {
    private ArrayList list = null;
    private ReadWriteLock rw = null;
    
    public SafePerfArrayList() {
        list = new ArrayList();
        rw = new FIFOReadWriteLock();
    }
    
    /**
     * A missing index throws IndexOutOfBoundsException rather than returning null;
     * AggregatorObjectSettingTable relies on that exception as its not-found signal.
     */
    public Object get(int index) throws IndexOutOfBoundsException, EpiException {
        try {
            // Acquire sits outside the inner try, so an interrupted acquire never reaches the
            // finally and never releases a lock it does not hold.
            rw.readLock().acquire();
            try {
                return list.get(index);
            } finally {
                rw.readLock().release();
            }
        } catch (InterruptedException e) {
            throw new EpiException("EXP_RW_LOCK_ERROR", "Erro in grapping/releasing the read/write lock", e);
        }
    }

    /**
     * The index may equal size() to append; any larger value throws IndexOutOfBoundsException once
     * the write lock has been released.
     */
    public void add(int index, Object value) throws IndexOutOfBoundsException, EpiException {
        try {
            rw.writeLock().acquire();
            try {
                list.add(index, value);
            } finally {
                rw.writeLock().release();
            }
        } catch (InterruptedException e) {
            throw new EpiException("EXP_RW_LOCK_ERROR", "Erro in grapping/releasing the read/write lock", e);
        }
    }

    public void add(Object value) throws IndexOutOfBoundsException, EpiException {
        try {
            rw.writeLock().acquire();
            try {
                list.add(value);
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
                return list.size();
            } finally {
                rw.readLock().release();
            }
        } catch (InterruptedException e) {
            throw new EpiException("EXP_RW_LOCK_ERROR", "Erro in grapping/releasing the read/write lock", e);
        }
    }

    public int indexOf(Object value) throws EpiException {
        try {
            rw.readLock().acquire();
            try {
                return list.indexOf(value);
            } finally {
                rw.readLock().release();
            }
        } catch (InterruptedException e) {
            throw new EpiException("EXP_RW_LOCK_ERROR", "Erro in grapping/releasing the read/write lock", e);
        }
    }
    
    /**
     * Removing shifts every later element one place left, so their indexes change.
     */
    public Object remove(int index) throws EpiException {
        try {
            rw.writeLock().acquire();
            try {
                return list.remove(index);
            } finally {
                rw.writeLock().release();
            }
        } catch (InterruptedException e) {
            throw new EpiException("EXP_RW_LOCK_ERROR", "Erro in grapping/releasing the read/write lock", e);
        }
    }
    
    public boolean contains(Object value) throws EpiException {
        try {
            rw.readLock().acquire();
            try {
                return list.contains(value);
            } finally {
                rw.readLock().release();
            }
        } catch (InterruptedException e) {
            throw new EpiException("EXP_RW_LOCK_ERROR", "Erro in grapping/releasing the read/write lock", e);
        }
    }
}

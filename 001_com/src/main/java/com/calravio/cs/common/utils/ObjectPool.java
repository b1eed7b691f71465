package com.calravio.cs.common.utils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class Name		: 	ObjectPool
 * 
 * Description		: 	ObjectPool returns a reusable object from the unlocked pool on checkout if a valid one exists,
 * 						otherwise a new object is created and returned to the checkout request.
 * 						Objects are returned to the pool by the checkIn method and are made available to be checked out later on.
 * 						At most 20 checked out objects are tracked as locked.
 * 
 * Method
 * Description
 * 
 * create()
 * Creates objects for the object pool, object creation logic is implemented in the subclass.
 * 
 * validate()
 * Validates a pooled object, the validation logic is implemented in the subclass
 * 
 * expire()
 * Disposes of an object that is removed from the pool, implemented in the subclass
 * 
 * checkOut()
 * CheckOut the object and make it available to user for actual use, a clock timing is associated with
 * the respective object, which helps to track the expiration of the objects
 * 
 * checkIn()
 * Check In the object and make it available in the pool
 * 
 * cleanUp()
 * Expires the unlocked objects that have been idle longer than the expiration time and requests garbage collection.
 */

public abstract class ObjectPool {
    /**
     * Objects serve as Hashtable keys, so equal objects share one entry. Values are the last
     * checkout or checkin time in milliseconds.
     */
    private Hashtable m_locked, m_unlocked;
    private CleanUpThread m_cleaner;
    private long m_expirationTime, m_lastCheckOut;
    /**
     * Caps how many checked-out objects are tracked in m_locked, not how many can be created.
     */
    private final int m_poolSize=20;
  
    public abstract Object create() throws Exception;
    
    public abstract boolean validate( Object o );
    
    public abstract void expire( Object o );
    
    public ObjectPool() {
        m_expirationTime = 30000; // 30 seconds
        m_locked = new Hashtable( ) ;
        m_unlocked = new Hashtable( );
        m_lastCheckOut = System.currentTimeMillis(); 
        // The cleaner starts while the constructor is still running, before any subclass
        // constructor.
        m_cleaner = new CleanUpThread(this, m_expirationTime);
        m_cleaner.start();
    }
    public synchronized Object checkOut() throws Exception {
        
        // record time of checkout
        long now = System.currentTimeMillis();
        m_lastCheckOut = now;
        
        //try to reuse an object
        if (m_unlocked.size() > 0) {
            Enumeration e = m_unlocked.keys();
            
            while (e.hasMoreElements()){
                Object o = e.nextElement();
                // Invalid idle objects are expired and dropped while searching, so a call may
                // empty the pool before creating a new object.
                if (validate(o)) {
                    
                    m_unlocked.remove(o);
                    m_locked.put( o, new Long( now) );
                    return (o);
                }
                else {
                    // object failed validation
                    m_unlocked.remove(o);
                    expire(o);
                    o = null;
                }
            }
        } 
        
        // no objects available, create a new one
        Object o = create();
        // Once 20 objects are tracked, new ones are handed out untracked. checkIn still adds them
        // to the unlocked pool.
        if(m_locked.size() < m_poolSize) {
            m_locked.put(o, new Long( now) );	
        }
        return (o);
    }
    public synchronized void checkIn(Object o) {
       // A null checkin is ignored.
       if(o!=null){
        m_locked.remove(o);
        m_unlocked.put( o, new Long(System.currentTimeMillis()) );
      }
    }
    public synchronized void cleanUp() {
        long now = System.currentTimeMillis();
        Enumeration e = m_unlocked.keys();
        
        while (e.hasMoreElements()){
            Object o = e.nextElement();
            // Only idle objects older than m_expirationTime, 30000 ms, are expired; checked-out
            // objects are never touched.
            if ( (now - ((Long)m_unlocked.get(o)).longValue()) > m_expirationTime ) {
                //object has expired
                m_unlocked.remove(o);
                expire(o);
                o = null;
            }
        }
        System.gc();
    }
}

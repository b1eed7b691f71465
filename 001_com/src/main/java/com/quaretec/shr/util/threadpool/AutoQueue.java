package com.quaretec.shr.util.threadpool;

/**
 * Generic auto-synchronized queue implementation.
 */
public class AutoQueue extends Queue {
    // constructor
    public AutoQueue() {
        super();
    }

    // public member methods
    public synchronized void put(Object data) { super.put(data); }
    // put the data into queue, and signal the threads waiting on the queue.
    public synchronized void putNotify(Object data) { 
	super.put(data);
	// notify() wakes a single waiter, which matches the single item just added.
	notify(); 
    }
    public synchronized Object get() { return super.get(); }
    public synchronized Object getWait() throws InterruptedException {
	Object data = null;
	while ((data=super.get()) == null) {
	    // wait for something to be in the queue
	    wait(); // this is why we need "while" here: for some other thread 
                    // may come in and take it before we get a chance
                    // since wait() releases lock held by this thread and the other thread
                    // waiting for the lock will get it after put() releases the lock.
	}
	return data;
    }
    public synchronized Object getWait(long timeout) throws InterruptedException {
	Object data = null;
	
	// There is only one wait, with no loop, so null comes back on timeout or when another thread
	// took the item first.
	if ((data = super.get()) == null) {
	    // something to wait for, else return null
	    wait(timeout);

	    // see if something is in there
	    data = super.get();
	}
	
	return data;
    }
    /**
     * _size is read under this object's lock, so it agrees with the synchronized put and get.
     */
    public synchronized int size() { return _size; }
    /**
     * Holding the lock for the whole drain keeps any put from slipping in before the queue is
     * empty.
     */
    public synchronized void makeEmpty() {
        while (super.get() != null);
    }
}

/*
 * Wraps an AutoQueue so producers call put and consumers call get; an interruption while get waits
 * becomes a PushException.
 */
package com.quaretec.shr.push;

import com.quaretec.shr.util.threadpool.AutoQueue;

public class PushQueue {
	
	AutoQueue autoQueue = null;
	
	public PushQueue() {
		autoQueue = new AutoQueue();
	}
	
	public void put(Object obj) {
		autoQueue.putNotify(obj);
	}
	
	public Object get() throws PushException{
		try {
			return autoQueue.getWait();
		} catch (InterruptedException ie) {
			ie.printStackTrace();
			throw new PushException("EXP_DEQUEUE", "Error while dequeing pushed event", null);
		}
	}

}

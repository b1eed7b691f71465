/*
 * Singleton mapping each agent to its PushRegistrationList; register, deRegister and getServer
 * synchronize on the one instance, so they never interleave on the shared map.
 */
package com.quaretec.shr.push;

import com.quaretec.shr.sf.ServerRef;

import java.util.HashMap;

public class PushRegistrationStore {
	
	//Singleton object
	private static PushRegistrationStore instance = new PushRegistrationStore();
	private HashMap store = new HashMap();
	
	private PushRegistrationStore() {}
	
	public static synchronized PushRegistrationStore getInstance() {
		return instance;
	}
	
	public synchronized void register(String agent, Long timeStamp, ServerRef ref) {
		
		PushRegistration pr = new PushRegistration(agent, timeStamp, ref);
		PushRegistrationList prl = (PushRegistrationList)store.get(agent);
		
		if (prl == null) {
			prl = new PushRegistrationList();
		}
		
		prl.addRegistration(pr);
		// Putting back is needed only for a new list; for an existing one it stores the same
		// object again.
		store.put(agent, prl);
		
	}
	
	public synchronized void deRegister(String agent, Long timeStamp) {
		
		PushRegistrationList prl = (PushRegistrationList)store.get(agent);
		
		if (prl != null) {
			prl.removeRegistration(timeStamp);
		}
		
	}
	
	public synchronized ServerRef getServer(String agent) {
		
		PushRegistration pr = null;
		
		PushRegistrationList prl = (PushRegistrationList)store.get(agent);
		
		if (prl != null) {
			pr = prl.getLatestRegistration();
		}
		
		// Null when the agent is unknown or its latest registration was removed.
		if (pr != null) {
			return pr.ref;
		} else {
			return null;
		}
	}

}

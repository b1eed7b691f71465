/*
 * Keeps one agent's registrations keyed by timestamp, a repeated timestamp replacing the old
 * entry.
 */
package com.quaretec.shr.push;

import java.util.HashMap;

class PushRegistrationList {
	
	public HashMap list = new HashMap();
	public Long lastTimeStamp = null;
	
	public PushRegistrationList() {}
	
	public void addRegistration(PushRegistration pr) {
		lastTimeStamp = pr.timeStamp;
		list.put(lastTimeStamp, pr);
	}
	
	public void removeRegistration(Long timeStamp) {
		list.remove(timeStamp);
	}
	
	public PushRegistration getLatestRegistration() {

		// Null once the last-added entry is removed, even if older ones remain.
		return (PushRegistration)list.get(lastTimeStamp);
	}

}

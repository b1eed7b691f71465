/*
 * Holds one registration: an agent, the timestamp that keys it in PushRegistrationList, and its
 * ServerRef.
 */
package com.quaretec.shr.push;

import com.quaretec.shr.sf.ServerRef;

class PushRegistration {
	
	public String agent = null;
	public ServerRef ref = null;
	public Long timeStamp = null;
	
	public PushRegistration(String agent, Long timeStamp, ServerRef ref) {
		this.agent = agent;
		this.timeStamp = timeStamp;
		this.ref = ref;
	}


}

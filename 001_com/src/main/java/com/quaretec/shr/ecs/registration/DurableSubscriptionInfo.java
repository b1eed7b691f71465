/*
 * Read-only pair of client ID and subscription name.
 */
package com.quaretec.shr.ecs.registration;

public class DurableSubscriptionInfo {

	private String _clientID = null;
	private String _subscriptionName = null;
	
	public DurableSubscriptionInfo(String clientID, String subscriptionName){
		// Both arguments must be non-null, because the String copy constructor throws
		// NullPointerException on null.
		_clientID = new String(clientID);
		_subscriptionName = new String(subscriptionName);
	}
	
	public String getClientID(){
		return _clientID;
	}
	
	public String getSubscriptionName(){
		return _subscriptionName;
	}
}

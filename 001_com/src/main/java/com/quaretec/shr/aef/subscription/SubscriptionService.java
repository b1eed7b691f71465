package com.quaretec.shr.aef.subscription;

import com.quaretec.shr.aef.element.AlertMessage;
import com.quaretec.shr.aef.element.Subscription;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.sf.EpnyService;

/**
 * Service for subscribing to and unsubscribing from topics.
 * 
 * Consumers subscribe to topic names; the service translates the topic name to the
 * underlying JMS entity and registers a listener for the subscription.
 * 
 * Please see the TopicManager.
 */
public interface SubscriptionService extends EpnyService
{
	
	/**
	 * call subscribe for a topic with an alert message
	 * @param topicName
	 * @param subscriptionId const_data.EVENT_CONDITION
	 * @param message
	 * @throws AEFCatchableException
	 */
	public void subscribe(String topicName, String subscriptionId, String expression, String targetId, int deliveryMode, AlertMessage message) throws AEFCatchableException;
	
	/**
	 * call subscribe for a topic with an alert message text
	 * @param topicName
	 * @param subscriptionId const_data.EVENT_CONDITION
	 * @param messageText
	 * @throws AEFCatchableException
	 */
	public void subscribe(String topicName, String subscriptionId, String expression, String targetId, int deliveryMode, String messageText) throws AEFCatchableException;
	
	/**
	 * Create a subscription and listen for a specific topic 
	 * @return a unique subscriptionId  
	 */
	public String subscribe(Subscription subs) throws AEFCatchableException;
	
	/**
	 * Unsubscribe from a topic
	 * @param subscriptionId
	 * @return true if unsubscription was successfull otherwise false
	 * @throws AEFCatchableException
	 */
	public boolean unsubscribe(String subscriptionId) throws AEFCatchableException;
}

package com.quaretec.shr.aef.element;

import com.quaretec.shr.aef.messaging.TopicManager;
import com.quaretec.shr.util.GUIDFactory;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class represents a JMS-like Subscription. It includes all the attributes
 * you would expect from a JMS subscription: a durable identifier, a topic name
 * (the source), an optional message selector (filter), the listener class name
 * to invoke for matches (the target), and so forth.
 */
public class Subscription implements Serializable
{
    /**
     * This is the key used to identify the subscription id on a
     * message/event.
     */
    public static final String SUBSCRIPTION_ID = "subscriptionId";


    // Durable subscription identifier Id.
    private String subscriptionId = null;

    // The ID to use to refer back to the requester. This would be a Listener
    // Class name if the delivery mode were Listener. It would be a Service ID,
    // in the case of a Service-based delivery.
    private String targetId = null;

    // The topic name to listen to.
    private String topicName = null;
    
    // The listener class name.
    private String eventListenerClassName = null;

    // An optional condition to filter the events.
    private String matchCondition = null;

    // The delivery mode.
    private int deliveryMode = -1;

    // The alert message.
    private AlertMessage message = null;

    // Replicate this subscription? By default, yes.
    private boolean replicate = true;
    
    // Is the subscription id provided by the subscriber or is it GUID
    private boolean isSubscriptionIdNotGUID = false;
    
    /**
     * Delivery properties.
     * Key is Integer object of deliveryMode
     * Value is HashMap of (propertyName, propertyValue) pairs
     */
    private HashMap deliveryProperties = new HashMap();

    
    /**
     * Specify the subscription Id, the target id, the topic of interest, an
     * optional match condition, a Delivery mode and a message to deliver.
     * 
     * @param subscriptionId
     *            The user or client (JMS) assigned subscription ID.
     * @param targetId
     *            The listener class name or service name.
     * @param topic
     *            an EventTopic instance identifying the topic of interest
     * @param matchCondition
     *            a rule matching condition
     * @param deliveryMode
     *            the delivery mode
     * @param message
     *            the message to deliver, may be null
     */
    public Subscription(String subscriptionId, String targetId,
            EventTopic topic, String matchCondition, int deliveryMode,
            AlertMessage message)
    {
    	// topic must not be null, because its name is read here.
    	this(subscriptionId, targetId, topic.getTopicName(), matchCondition, deliveryMode, message);
    }

	public Subscription(String subscriptionId, String targetId,
			String topicName, String matchCondition, int deliveryMode,
			AlertMessage message)
	{
		this.subscriptionId = subscriptionId;
		this.targetId = targetId;
		this.topicName = topicName;
		this.matchCondition = matchCondition;
		this.deliveryMode = deliveryMode;
		this.message = message;
		
		// Marking the id as caller-supplied makes needsReplication() always return false for this
		// subscription. The listener class name stays null with these constructors.
		this.isSubscriptionIdNotGUID = true;
	}

    /**
     * Constructor that generates a GUID subscription id.
     * 
     * @param topicName
     *            The topic to listen to.
     * @param matchCondition
     *            This optional parameter permits listeners to filter out
     *            messages they're not interested in.
     * @param deliveryMode
     *            the delivery mode
     * @param targetId
     *            listener class name or service name
     * @param message
     *            the message to deliver, may be null
     * @param listener
     *            the listener class name
     */
    public Subscription(String topicName,
            String matchCondition, int deliveryMode,
            String targetId, AlertMessage message, String listener)
    {
        this.targetId = targetId;
        this.topicName = topicName;
        this.matchCondition = matchCondition;
        this.deliveryMode = deliveryMode;
        this.message = message;
        this.eventListenerClassName = listener;
        // The id is generated here and isSubscriptionIdNotGUID stays false. Replication then
        // depends only on the topic and the replicate flag.
        this.subscriptionId = GUIDFactory.getGUIDStatic();
    }

    /**
     * Returns a true or false indicator to state whether this subscription ID
     * needs to be replicated within the environment.
     */
    public boolean needsReplication()
    {
    	
    	// Broadcast topics do not need to be replicated.
    	if (TopicManager.getInstance().getTopicInfo(topicName).isBroadcast())
    	{
    		// The broadcast check runs first and looks up this topic in TopicManager for every
    		// call, including subscriptions whose id is caller-supplied.
    		return false;
    	}
    	
    	// Subscriptions with a caller-supplied id are not replicated.
    	if (isSubscriptionIdNotGUID)
    	{
    		return false;
    	}
        
        // Only GUID-id subscriptions on non-broadcast topics reach here. This returns true unless
        // doNotReplicate() has been called.
        return replicate;
    }

    /**
     * Permanently marks this subscription as not needing replication.
     */
    public void doNotReplicate()
    {
        // This is one-way: no method sets replicate back to true.
        replicate = false;
    }

    /**
     * Accessor for subscriptionId
     * 
     * @return subscriptionId
     */
    public String getSubscriptionId()
    {
        return subscriptionId;
    }

    /**
     * Returns the ID to notify for this event.
     * 
     * @return the ID to notify for this event. This can be a Listener class
     *         name or a Service ID, depending on the delivery mode.
     */
    public String getTargetId()
    {
        return targetId;
    }

    /**
     * Returns the topic name.
     * 
     * @return the topic.
     */
    public String getTopicName()
    {
        return topicName;
    }
    
    /**
     * Get the event definition of the subscription.
     * 
     * @return The event definition.
     */
    public EventDefinition getEventDefinition()
    {
    	// get event definition from topic manager
    	return TopicManager.getInstance().getEventDefinition(getTopicName());
    }

    /**
     * Returns the condition (if any) to apply to an event, to see if we
     * should deliver it.
     * 
     * @return the condition (if any).
     */
    public String getMatchCondition()
    {
        return this.matchCondition;
    }

    /**
     * Get the delivery mode of this Subscription.
     * 
     * @return the delivery mode of this Subscription.
     */
    public int getDeliveryMode()
    {
        return this.deliveryMode;
    }

    /**
     * Get the name of the listener class for this subscription.
     * 
     * @return The listener class name, or <code>null</code> if none was set.
     */
    public String getEventListenerClassName()
    {
        return this.eventListenerClassName;
    }

    /**
     * Get the message to be delivered.
     * 
     * @return the alert message, or <code>null</code> if none was set.
     */
    public AlertMessage getMessage()
    {
        return this.message;
    }

    /**
     * Sets the condition (if any) to apply this to an event, to see if we
     * should deliver it.
     */
    public void setMatchCondition(String matchCondition)
    {
        this.matchCondition = matchCondition;
    }

    /**
     * Return the delivery properties of a subscription.
     */
	public HashMap getDeliveryProperties() {
		// This returns the live map, so changes made by callers alter this subscription's
		// properties.
		return deliveryProperties;
	}
	
	/**
	 * Set the delivery properties for the specified delivery mode
	 * @param deliveryMode
	 * @param props HashMap of name/value pairs
	 */
	public void setDeliveryProperties(int deliveryMode, HashMap props)
	{
		// Keys are boxed delivery modes. A second call for the same mode replaces the earlier map,
		// and props is stored by reference, not copied.
		deliveryProperties.put(new Integer(deliveryMode), props);
	}
	
}

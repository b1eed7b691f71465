/*
 * Holds in-memory topic state in one eagerly created singleton, kept in four maps: topic name to
 * TopicInfo, topic name to its subscriptions, subscription id to topic name, and subscription id
 * to the JMSEntity serving it. createTopic must run before subscribers are added, because
 * addSubscriberToTopic records nothing for a topic that has no subscriber map. deleteTopic drops
 * only the TopicInfo, so subscriptions outlive it and come back into use if the topic is created
 * again.
 */
package com.quaretec.shr.aef.messaging;

import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.element.Subscription;
import com.quaretec.shr.aef.element.TopicInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.util.EntityCreator;
import com.quaretec.shr.aef.util.EntityCreatorFactory;
import com.quaretec.shr.util.config.ConfigService;

import java.util.Collection;
import java.util.HashMap;

public class TopicManager {

    private static TopicManager topicManager =  new TopicManager();

    private HashMap topicsToSubscribers;               // topicName to HashMap of subscribers
    private HashMap subscribersToTopic;                // subscriberId to topicName
    private HashMap topicsToTopicInfo;                 // topicName to TopicInfo
    /**
     * This map is static but assigned in the constructor; since only one instance is ever built,
     * that assignment happens once.
     */
    private static HashMap activeSubscriptions;        // subscriptionId to JMSEntity


    //-----------------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------------

    private TopicManager() {
        topicsToSubscribers = new HashMap();
        subscribersToTopic= new HashMap();
        topicsToTopicInfo= new HashMap();
        activeSubscriptions = new HashMap();
    }

    //-----------------------------------------------------------------
    // Public Interface
    //-----------------------------------------------------------------

    public static TopicManager getInstance() {
        return topicManager;
    }

    public void addSubscriberToTopic(String topicName, Subscription subInfo, JMSEntity jmsEntity) {

        String subscriptionId = subInfo.getSubscriptionId();

        HashMap subscribers = (HashMap) topicsToSubscribers.get(topicName);
        // Subscriptions are recorded only for topics created through createTopic; otherwise all
        // three maps are left untouched.
        if(subscribers != null) {
            // A repeated subscription id replaces the earlier Subscription and JMSEntity.
            subscribers.put(subscriptionId, subInfo);
            subscribersToTopic.put(subscriptionId, topicName);
            activeSubscriptions.put(subscriptionId, jmsEntity);
        }
    }

    /**
     * Despite its name, it returns the TopicInfo. An unknown id yields a null topic name, HashMap
     * accepts null as a key, and so the result is null rather than an exception.
     */
    public TopicInfo getTopicNameForSubscription(String subscriptionId) {
        String topicName = (String) subscribersToTopic.get(subscriptionId);
        return (TopicInfo) topicsToTopicInfo.get(topicName);
    }

    public void deleteSubscriber(String subscriberId) {
        // Removes the id from all three subscription maps. This still works after deleteTopic,
        // because the topic's subscriber map survives it.
        String topicName = (String) subscribersToTopic.remove(subscriberId);
        if (topicName != null) {
            HashMap al = (HashMap) topicsToSubscribers.get(topicName);
            if (al != null) {
                al.remove(subscriberId);
            }
        }
        activeSubscriptions.remove(subscriberId);
    }

    public JMSEntity getSubscriber(String subscriberId) {
        return (JMSEntity) activeSubscriptions.get(subscriberId);
    }

    public Collection getSubscribersForTopic(String topicName) {
        HashMap h = (HashMap) topicsToSubscribers.get(topicName);
        // Returns null, not an empty collection, for a topic that was never created. The values
        // view is live and reflects later adds and removals.
        return (h == null) ? null : h.values();
    }

    public EventDefinition getEventDefinition(String topicName) {
        // Throws NullPointerException for an unknown topic, whereas getTopicInfo returns null.
        return ((TopicInfo) topicsToTopicInfo.get(topicName)).getEventDefinition();
    }

    public void deleteTopic(String topicName) throws AEFCatchableException {
        // Afterwards isExistingTopic returns false, but getSubscribersForTopic and getSubscriber
        // still return the old entries.
        topicsToTopicInfo.remove(topicName);
    }

    public boolean isExistingTopic(String topicName) {
        return topicsToTopicInfo.containsKey(topicName);
    }

    public TopicInfo getTopicInfo(String topicName) {
        return (TopicInfo) topicsToTopicInfo.get(topicName);
    }

    public void createTopic(TopicInfo topicInfo)
                throws AEFCatchableException {

        String topicName = topicInfo.getTopicName();
        // Overwrites any earlier TopicInfo with this name. An existing subscriber map is kept, so
        // re-creating a topic does not drop its subscriptions.
        topicsToTopicInfo.put(topicName, topicInfo);
        if (!topicsToSubscribers.containsKey(topicName)) {
            topicsToSubscribers.put(topicName, new HashMap());
        }

        // On any other server only the in-memory maps change.
        if (ConfigService.getInstance().isMobileServer()) {
            // create the matching JMS topic or queue
            EntityCreator tc =
                EntityCreatorFactory.getInstance().getEntityCreator();
            if (topicInfo.isPubSub()) {
                tc.createTopic(topicName);
            } else {
                tc.createQueue(topicName);
            }
        }
    }
}

package com.quaretec.shr.aef.subscription;

import com.quaretec.shr.aef.element.AlertMessage;
import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.element.Subscription;
import com.quaretec.shr.aef.element.TopicInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.messaging.TopicManager;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.aef.subscription.listener.EventListenerFactory;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.aef.util.MasterJMSConnection;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TopicSubscriber;

/**
 * Bean implementation
 *
 */
public class SubscriptionServiceBean implements  SubscriptionService, EpnyServiceBean {

	protected EpnyServiceContext _ctx;


	// Empty for now ...
	private static final String ERROR_NAME = "";

	/**
	 * sets the EpnyServiceContext for the bean
	 */
	public void setServiceContext(EpnyServiceContext ctx)
	{
		_ctx = ctx;
	}

	public void init()
	{
	}

	public void cleanup()
	{
	}


	/**
	 * Create a subscription and listen for a specific topic 
     * @param topicName
	 * @param subscriptionId const_data.EVENT_CONDITION
	 * @param message
	 * @throws AEFCatchableException
	 */
	public void subscribe(String topicName, String subscriptionId
							  , String matchCondition, String targetId, int deliveryMode
							  , AlertMessage message) throws AEFCatchableException{

		
		Subscription subscription = new Subscription(subscriptionId, 
								    	targetId, 
								    	topicName, 
								    	matchCondition, 
								    	deliveryMode, 
								    	message);
		
		// Both convenience overloads end here and discard the returned id.
		subscribe(subscription);

	}


	/**
	 * Create a subscription and listen for a specific topic 
     * @param topicName
	 * @param subscriptionId const_data.EVENT_CONDITION
	 * @param messageText
	 * @throws AEFCatchableException
	 */
	public void subscribe(String topicName, String subscriptionId
							  , String matchCondition, String targetId, int deliveryMode
							  , String messageText) throws AEFCatchableException{


		AlertMessage alertMessage = new AlertMessage(messageText);

		subscribe(topicName,
				  subscriptionId,
				  matchCondition, targetId,
				  deliveryMode, 
				  alertMessage);

	}


	/**
	 * Create a subscription and listen for a specific topic 
	 * @return a unique subscriptionId  
	 */
	public String subscribe(Subscription subs) throws AEFCatchableException{
        
		// The listener is attached and the subscription recorded in TopicManager before
		// replication, so a replication failure must undo both.
		try{					    						
			
			String jmsServer;
			int    jmsType;
            
			
	        // determine the proper jms server from the topic      
	        TopicInfo topicInfo =  TopicManager.getInstance().getTopicInfo(subs.getTopicName());
	        if (topicInfo == null ) {
	            throw new AEFCatchableException(ERROR_NAME, "Cannot subscribe to a nonexistent topic {0} ", new String[] {subs.getTopicName()});
	        }
	        else {
	            // Broadcast topics go through the master JMS server; all others use the default
	            // server.
	            jmsServer  = (topicInfo.isBroadcast()) ?  "__masterJMSServer" : "__defaultJMSServer";
	            // 3: pub/sub with durability, 1: point-to-point
	            jmsType    = (topicInfo.isPubSub()) ? 3 : 1;
	        }			
	        
			
	        // Open a connection to the JMSServer (consumer mode).
			JMSEntity jmsEntity = JMSUtil.getJMSEntity(jmsServer,
	                								   jmsType,
	                                  				   subs.getTopicName(),
							             			   new Object[]{subs.getMatchCondition()},
	                        						   1,
	                        						   false);
			
	        		        
			//find out event for the topic
	        TopicManager.getInstance().getEventDefinition(subs.getTopicName()).getEventType();
	        
	 	  
            // Create listener object for reacting to event messages.  
			EventListener eventListener = EventListenerFactory.getInstance().getEventListener(subs);
										
			// Register the listener object with the consumer.  
			MessageConsumer consumer = jmsEntity.getMessageConsumer();
			// Attached before addSubscriberToTopic, so messages can arrive as soon as this call
			// returns.
			consumer.setMessageListener( eventListener );

			// manage this topic/subcription in the TopicManager
			TopicManager.getInstance().addSubscriberToTopic(subs.getTopicName(),subs, jmsEntity);  

			// Replication writes the bio and then publishes; a failure in either step lands in
			// this catch.
			try {
                // Broadcast the subscription if it needs replication
	            if (subs.needsReplication())             
	                broadcastForReplication("subscribe", subs.getSubscriptionId(), subs);
	        }
	        catch (AEFCatchableException e) {
	            // if the broadcast fails, remove this subscription since it won't get 
                // removed in other nodes
	            TopicManager.getInstance().deleteSubscriber(subs.getSubscriptionId());
	            // Clearing the listener before closing stops further delivery to it.
	            consumer.setMessageListener( null );
	            consumer.close();
	            jmsEntity.getSession().close();
	            throw e;
			
	        }
	        
	        // if we are broadcasting it back to self
	        if (topicInfo.isBroadcast()) {
	        	
	        	// we need to handle the subscription ourselves
	        	MasterJMSConnection.addBroadcastSubscription(subs);
	        }
            
			// Returns the id carried by subs; no id is generated here.
			return subs.getSubscriptionId();  
		
		}
	    catch (JMSException jmse) {
            // The provider's underlying cause is logged on its own because only the JMSException
            // is wrapped below.
            Exception linkedExp =  jmse.getLinkedException();
            if (linkedExp != null)
              LoggerFactory.getInstance(getClass()).error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linkedExp));
          

	        throw new AEFCatchableException(ERROR_NAME, "Could not susbcribe to "+subs.getTopicName(), jmse);
	    }
	    catch (EpiException e) {
	        throw new AEFCatchableException(ERROR_NAME, "Could not susbcribe to "+subs.getTopicName(), e);
	    }

	}


    
    /**
     * Builds the event for the system topic. The subscription object is added only when sub is
     * non-null, which is never the case on unsubscribe. The bio change is saved before publishing,
     * so a failed publish leaves the bio updated. Any exception is wrapped in an
     * AEFCatchableException.
     */
    private void broadcastForReplication(String command, String subId, Subscription sub) 
    throws AEFCatchableException
    {
        MessagingService client = null;
        UnitOfWork uow = null;
        try {
            client = AEFServiceFactory.getMessagingService();
            PublishInfo pubInfo = new PublishInfo(MasterJMSConnection.AEF_SYSTEM_TOPIC);
			
		    // Create the event correspondence to broadcast for replication
	        Event event = new Event();
	        // The sending host is taken from the jndi1 system property.
	        event.setEventProperty("hostname", System.getProperty("jndi1"));
	        event.setEventProperty("command", command);
	        event.setEventProperty("subscriptionId", subId);
	        if (sub != null) 
	            event.setEventProperty("subscriptionObject", sub);
	        
            // Save this info in a Bio, as well (deletion or creation of subscription)
            BioService bc = null;
            try {
                bc = SubscriptionBio.getBioServiceClient();
                uow = bc.getUnitOfWork();
                if ("subscribe".equals(command)) {
                    SubscriptionBio.saveSubscriptionInBio(uow, sub);
                }
                else if ("unsubscribe".equals(command)) {
                    SubscriptionBio.deleteSubscription(uow, subId);
                }
                uow.save();
            }		 
            finally {
                // Runs before the publish, whether or not the save succeeded.
                if (bc != null)
                    bc.cleanup();
            }

	        // Publish the event
	        client.publish(pubInfo, event);
	    }
	    catch (Exception e) {
            if (e instanceof JMSException) {
              Exception linkedExp =   ((JMSException)e).getLinkedException();
              if (linkedExp != null)
                LoggerFactory.getInstance(getClass()).error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linkedExp));
            }
	        AEFCatchableException ex = new AEFCatchableException("EXP_AEF_CANNOT_BROADCAST_SUBSCRIPTION", "Problem with replicating the subscription information", e);
	        throw ex;
	    }            
    }

	

	/**
	 * Unsubscribe from a topic
	 * @param subscriptionId
	 * @return true if unsubscription was successfull otherwise false
	 * @throws AEFCatchableException
	 */
	public boolean unsubscribe(String subscriptionId) throws AEFCatchableException{
		
		// exit if no such subscription
		JMSEntity jmsEntity = TopicManager.getInstance().getSubscriber(subscriptionId);
		// An unknown id returns false and changes nothing.
		if(jmsEntity == null)return false;
		
        // Broadcast unsubscribe to the other nodes to remove the subscription
		TopicInfo topicInfo = TopicManager.getInstance().getTopicNameForSubscription(subscriptionId);
		// All topics are replicated through the system topic and the bio; broadcast ones
		// are also updated locally. Replication runs first, so if it throws, the local
		// subscription stays open.
		broadcastForReplication("unsubscribe", subscriptionId, null);
		if (topicInfo.isBroadcast()) {
        	// we need to handle the unsubscription ourselves
        	MasterJMSConnection.removeBroadcastSubscription(subscriptionId);
        }
        
        TopicSubscriber subscriber = jmsEntity.getSubscriber();
        Session session = jmsEntity.getSession();
        
		try{
            // Removed from TopicManager before the JMS objects are closed. A JMSException while
            // closing still leaves it removed.
            TopicManager.getInstance().deleteSubscriber(subscriptionId);

            //terminate subscriber
            subscriber.setMessageListener( null );
            subscriber.close();
            
            //close session.
            session.close();
		}
	    catch (JMSException jmsex) {
	        Exception linkedExp =   jmsex.getLinkedException();
	        
	        if (linkedExp != null) {
	          LoggerFactory.getInstance(getClass()).error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linkedExp)); 
	        }
	        throw new AEFCatchableException(ERROR_NAME, "Could not delete subscription ", jmsex);
	    }
        
        // Reached only after both the subscriber and the session closed.
        return true;
        

	}

}

package com.quaretec.shr.aef.element;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * This class represents a representation of the JMS Session and this corresponding JMS message consumers or producers.
 */
public class JMSEntity
{
    /** JMS session object */
    private Session session;

    /** JMS queue sender object */
    private QueueSender queueSender;

    /** JMS queue receiver object */
    private QueueReceiver queueReceiver;

    /** JMS topic publisher object */
    private TopicPublisher topicPublisher;

    /** JMS topic subscriber object */
    private TopicSubscriber topicSubscriber;
    
    /** Is the Destination used for the receive (by this entity) a temporary destination? */
    private boolean isTemporaryDest = false;

    /**
     * Constructs this entity with JMS queue sender.
     * 
     * @param session
     * @param queueSender
     */
    public JMSEntity(Session session, QueueSender queueSender)
    {
        // Each constructor sets the session and exactly one of the four endpoints; the other three
        // stay null, and the getters and close() rely on that.
        this.session = session;
        this.queueSender = queueSender;
    }

    /**
     * Constructs this entity with JMS queue receiver
     * 
     * @param session
     * @param queueReceiver
     * @param isTemporaryDest
     */
    public JMSEntity(Session session, QueueReceiver queueReceiver, boolean isTemporaryDest)
    {
        this.session = session;
        this.queueReceiver = queueReceiver;
        this.isTemporaryDest = isTemporaryDest;
    }

    /**
     * Constructs this entity with JMS publisher
     * 
     * @param session
     * @param topicPublisher
     */
    public JMSEntity(Session session, TopicPublisher topicPublisher)
    {
        this.session = session;
        this.topicPublisher = topicPublisher;
    }

    /**
     * Constructs this entity with JMS subscriber
     * 
     * @param session
     * @param topicSubscriber
     * @param isTemporaryDest
     */
    public JMSEntity(Session session, TopicSubscriber topicSubscriber, boolean isTemporaryDest)
    {
        this.session = session;
        this.topicSubscriber = topicSubscriber;
        this.isTemporaryDest = isTemporaryDest;
    }

    /**
     * Closes JMS session and consumer or producer
     * 
     * @throws AEFCatchableException
     */
    public void close() throws AEFCatchableException
    {
        try
        {
			// The destinations are read before their consumers are closed, because JMS forbids
			// calls other than close() on a closed consumer.
			Topic t = null;
			Queue q = null;
            // Each endpoint is nulled right after closing. If a later close throws, a repeated
            // close() call skips the parts already closed.
            if(queueSender != null)
            {
                queueSender.close();
                queueSender = null;
            }
            if(queueReceiver != null)
            {
                q = queueReceiver.getQueue();
                queueReceiver.close();
                queueReceiver = null;
            }
            if(topicPublisher != null)
            {
                topicPublisher.close();
                topicPublisher = null;
            }
            if(topicSubscriber != null)
            {
                t = topicSubscriber.getTopic();
                topicSubscriber.close();
                topicSubscriber = null;
            }
            // The session is closed only after its producers and consumers.
            if(session != null)
            {
                session.close();
                session = null;
            }
			/*
			 * delete "temporary" topic/queue ONLY if destination is marked as Temporary and not on websphere
			 */
			boolean isWebSphere = false;
			// An unset property counts as not WebSphere. Any value starting with "websphere" skips
			// deletion of temporary destinations.
			String appServerType = System.getProperty("epny.appsvr");  
			if (appServerType != null && appServerType.startsWith("websphere"))
				isWebSphere = true;

			// Deletion runs only after the consumer and session are closed, since JMS refuses to
			// delete a temporary destination that still has active consumers.
			if (isWebSphere == false)
			{
				if(t != null)
				{
					if (isTemporaryDest) {
						// When isTemporaryDest is true, the topic must really be a TemporaryTopic.
						// A ClassCastException is not caught by the JMSException handler below.
						TemporaryTopic tt = (TemporaryTopic)t;
						tt.delete();
					}
				}
				if(q != null)
				{
					if (isTemporaryDest) {
						TemporaryQueue tq = (TemporaryQueue)q;
						tq.delete();
					}
				}
			}
        }
        catch (JMSException jmse)
        {
        	// The provider's linked cause is logged on its own before the JMSException is wrapped
        	// and rethrown.
        	Exception exp = jmse.getLinkedException();
			if(exp != null)
			{
				LoggerFactory.getInstance(this.getClass()).error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", exp));
			}
            throw new AEFCatchableException("EXP_AEF_CLOSE_JMS_ENTITY", "Cannot close JMS Entity session", jmse);
        }
    }

    /**
     * Returns the underlying JMS Session
     * 
     * @return Session
     */
    public Session getSession()
    {
        return session;
    }

    /**
     * Returns the underlying JMS queue sender
     * 
     * @return QueueSender
     */
    public QueueSender getSender()
    {
        return queueSender;
    }

    /**
     * Returns the underlying JMS queue receiver
     * 
     * @return QueueReceiver
     */
    public QueueReceiver getReceiver()
    {
        return queueReceiver;
    }

    /**
     * Returns the underlying JMS topic publisher
     * 
     * @return TopicPublisher
     */
    public TopicPublisher getPublisher()
    {
        return topicPublisher;
    }

    /**
     * Returns the underlying JMS topic subscriber
     * 
     * @return TopicSubscriber
     */
    public TopicSubscriber getSubscriber()
    {
        return topicSubscriber;
    }

    /**
     * Returns the underlying message consumer
     * 
     * @return MessageConsumer
     */
    public MessageConsumer getMessageConsumer()
    {
        // A subscriber takes precedence over a queue receiver. Returns null for producer entities.
        MessageConsumer consumer = null;
        if(topicSubscriber != null)
        {
            consumer = topicSubscriber;
        }
        else
        {
            consumer = queueReceiver;
        }
        return consumer;
    }

    /**
     * Returns the underlying message producer
     * 
     * @return MessageProducer
     */
    public MessageProducer getMessageProducer()
    {
        // A publisher takes precedence over a queue sender. Returns null for consumer entities.
        MessageProducer producer = null;
        if(topicPublisher != null)
        {
            producer = topicPublisher;
        }
        else
        {
            producer = queueSender;
        }
        return producer;
    }

    /**
     * Reloads the receiver with a new message selector.
     * 
     * @param filter a filter or message selector to be passed to the JMS broker
     * @throws AEFCatchableException
     */

    public void resetReceiver(String filter) throws AEFCatchableException
    {

        // Only entities built with a queue receiver can be reset.
        if(queueReceiver == null)
        {

            throw new AEFCatchableException("EXP_AEF_NO_RECEIVER_FOR_RESET", "No queue receiver has been created for resetting the filter as {0}", new String[]{filter});
        }

        try
        {
			// The queue is read before close(), for the same reason as in close().
			Queue q = queueReceiver.getQueue();
			queueReceiver.close();
			// The session must be a QueueSession. If createReceiver throws, the field still holds
			// the closed receiver.
			queueReceiver = ((QueueSession)session).createReceiver(q, filter);
        }
        catch (JMSException jmse)
        {
			Exception exp = jmse.getLinkedException();
			if(exp != null)
			{
				LoggerFactory.getInstance(this.getClass()).error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", exp));
			}
            throw new AEFCatchableException("EXP_AEF_RESET_RECEIVER_ERROR", "Error on reset the JMS message receiver", jmse);
        }
    }

    /**
     * Reloads the subscriber with a new message selector. A durable subscriber
     * is created when a subscription name is given.
     * 
     * @param subscriptionName
     * @param filter a filter or message selector to be passed to the JMS broker
     * @throws AEFCatchableException
     */

    public void resetSubscriber(String subscriptionName, String filter) throws AEFCatchableException
    {

        // Only entities built with a topic subscriber can be reset.
        if(topicSubscriber == null)
        {

            throw new AEFCatchableException("EXP_AEF_NO_SUBSCRIBER_FOR_RESET", "No topic subscriber has been created for resetting the filter as {0}", new String[]{filter});
        }

        try
        {
			Topic topic = topicSubscriber.getTopic();
			topicSubscriber.close();
			// A null name gives a non-durable subscriber. In both branches noLocal is false, so
			// messages published on this connection are still delivered.
			if(subscriptionName == null)
			{
				topicSubscriber = ((TopicSession)session).createSubscriber(topic, filter, false);
			}
			else
			{
				topicSubscriber = ((TopicSession)session).createDurableSubscriber(topic, subscriptionName, filter, false);
			}
        }
        catch (JMSException jmse)
        {
			Exception exp = jmse.getLinkedException();
			if(exp != null)
			{
				LoggerFactory.getInstance(this.getClass()).error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", exp));
			}
            throw new AEFCatchableException("EXP_AEF_RESET_RECEIVER_ERROR", "Error on reset the JMS message receiver", jmse);
        }
    }
}

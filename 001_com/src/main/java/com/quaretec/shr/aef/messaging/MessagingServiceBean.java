package com.quaretec.shr.aef.messaging;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventTopic;
import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.element.TopicInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.exceptions.AEFPropagatedException;
import com.quaretec.shr.aef.util.DefaultJMSConnection;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Iterator;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.TopicPublisher;

/**
 * MessagingServiceBean handles all the messaging session communication modes
 * (PTP and  PubSub).
 */
public class MessagingServiceBean implements MessagingService, EpnyServiceBean {
    /**
     * Default wait for a reply, in milliseconds. A positive Timeout property on the event
     * overrides it.
     */
    private static final long REQREPLY_TIMEOUT = 30000L; // = 30 seconds
    protected EpnyServiceContext _ctx;
    private static ILoggerCategory _log =
            LoggerFactory.getInstance(MessagingServiceBean.class);

    /**
     * Event property that publishAndReturn reads as an Integer count of milliseconds. A value of
     * any other type fails that attempt with a ClassCastException.
     */
    public static final String TIMEOUT = "Timeout";

    public void setServiceContext(EpnyServiceContext ctx) {
        _ctx = ctx;
    }

    public void init() {
        // nothing
    }

    public void cleanup() {
        // nothing
    }

    /**
     * Publish an event through either the point to point or publish/subscribe
     * model onto a Queue or Topic.
     * @param publishInfo the necessary publish info file information.
     * @param event the event itself
     * @exception AEFCatchableException if the topic for the event is nonexistent
     * or the event could not be published
     */
    public String publish(PublishInfo publishInfo, Event event) throws AEFCatchableException {

        // These start as null so the finally closes only what was actually opened, the entity
        // before the connection.
        DefaultJMSConnection conn = null;
        JMSEntity jmsEntity = null;
        String messageID = null;

        boolean isPubSub = true;
        boolean isBroadcast = false;
        EventDefinition ed = null;
        try {
            conn = new DefaultJMSConnection();
            // set only when the topic defines a persistence setting
            Boolean isPersistent = null;
            // A null topic name skips the lookup. That is only accepted when PublishInfo carries
            // an explicit destination; otherwise the nonexistent-topic error below is thrown.
            String topicName = publishInfo.getTopicName();
            TopicInfo topicInfo = topicName == null ?
                    null : TopicManager.getInstance().getTopicInfo(topicName);
            if (topicInfo != null) {
                // Null means the topic sets no persistence, and the producer's delivery mode is
                // left unchanged.
                isPersistent = topicInfo.isPersistent();
                if (isPersistent != null) {
                	LoggerFactory.getInstance(getClass()).debug(
                			"LOG_AEF_PERSISTENCE_SETTING",
                			"Persistence setting for Topic {0} is set to {1}",
                			SuggestedCategory.AEF,
                			new Object[] {topicName, isPersistent});
                }
            }

            // An explicit destination wins over the topic. No EventDefinition is used, so no SSO
            // token and no typed message properties are set.
            if (publishInfo.getDestination() != null) {
                // target queue or topic is specified in publishInfo
                isBroadcast = false;

                // derive type of destination & entity type (2 = topic, 0 = queue)
                isPubSub = !(publishInfo.getDestination() instanceof Queue);
                // Any destination that is not a Queue is treated as pub/sub.
                int sessionMode = (isPubSub) ? 2 : 0;

                jmsEntity = JMSUtil.getJMSEntityWithDest(conn, sessionMode,
                        publishInfo.getDestination(), null,
                        publishInfo.getAcknowledgeMode(), publishInfo.isTransactional());
            } else {
                // determine the correct destination by looking up the Topic

                if (topicInfo == null) {
                    throw new AEFCatchableException("EXP_AEF_CANNOT_PUBLISH2",
                            "Cannot publish to a nonexistent topic {0} ",
                            new String[] { topicName });
                }

                // derive type of topic & entity type (2 = topic, 0 = queue)
                int sessionMode =
                        (topicInfo.isPubSub()) ? 2 : 0;

                isPubSub = topicInfo.isPubSub();
                isBroadcast = topicInfo.isBroadcast();
                ed = topicInfo.getEventDefinition();

                // Rejected here because the SSO check and the message properties below read the
                // definition.
                if (ed == null) {
                    throw new AEFCatchableException("EXP_AEF_CANNOT_PUBLISH2",
                            "Cannot publish to a nonexistent topic {0} ",
                            new String[] { topicName });
                }

                jmsEntity = JMSUtil.getJMSEntity(conn, sessionMode, topicName, null,
                        publishInfo.getAcknowledgeMode(), publishInfo.isTransactional());
            }

            ObjectMessage objMessage = jmsEntity.getSession().createObjectMessage();

            // Non-broadcast pub/sub messages are tagged with the local server. On the
            // explicit-destination path isBroadcast is always false, so every topic destination
            // gets the tag.
            if (isPubSub && !isBroadcast) {
                event.setEventProperty("ServerRef",
                        com.quaretec.shr.sf.ServerRef.LOCALSERVER);
            }

            // set the message property fields

            if (publishInfo.getDestination() == null) {
                // ed is non-null here: this branch runs only on the topic-lookup path, which
                // already rejected a null definition.
                if (ed.getEventField(Event.SECURITY_SSO_TOKEN) != null) {
                    event.setEventProperty(Event.SECURITY_SSO_TOKEN,
                            _ctx.getSecurityHandle());
                }

                // Runs after the SSO token is set, so the token becomes a typed property when it
                // is a defined field.
                setMessageProperties(objMessage, ed, event);
            }

            objMessage.setObject(event);

            // Random slot in 1..100 (see MAX_POOL_SIZE), drawn independently for each message.
            objMessage.setIntProperty(POOL_CONDITION_STR,
                    (int)(Math.random() * MAX_POOL_SIZE) + 1);

            // then send it off
            if (isPubSub) {
            	// Set on the producer, not the message. The entity is closed in finally, so the
            	// setting does not outlive this call.
            	if (isPersistent != null)
            	{
            		jmsEntity.getPublisher().setDeliveryMode(isPersistent.booleanValue() ? DeliveryMode.PERSISTENT : DeliveryMode.NON_PERSISTENT);
            	}
                jmsEntity.getPublisher().publish(objMessage);
            } else {
            	if (isPersistent != null)
            	{
            		jmsEntity.getSender().setDeliveryMode(isPersistent.booleanValue() ? DeliveryMode.PERSISTENT : DeliveryMode.NON_PERSISTENT);
            	}
                jmsEntity.getSender().send(objMessage);
            }

            // The provider assigns the ID during send or publish, so it is read only afterwards.
            messageID = objMessage.getJMSMessageID();
        } catch(Exception re) {
            // Every failure, including the nonexistent-topic errors thrown above, is rewrapped as
            // EXP_AEF_CANNOT_PUBLISH03 with the original as cause. A JMSException's linked
            // exception is logged separately.
            if (re instanceof JMSException) {
                Exception linkedExp =
                        ((JMSException) re).getLinkedException();
                if (linkedExp != null) {
                	LoggerFactory.getInstance(getClass()).error(
                        new EpiException(
                            "EXP_AEF_JMS_LINKED_EXCEPTION",
                             "Linked exception in JMSException ",
                             linkedExp));
                }
            }
            throw new AEFCatchableException("EXP_AEF_CANNOT_PUBLISH03",
                "Cannot publish to topic: {0}", re,
                new Object[] { publishInfo.getTopicName() == null ?
                               "Topic Name is NULL" : publishInfo.getTopicName() } );
        }
        finally {
            if (jmsEntity != null) jmsEntity.close();
            if (conn != null) conn.close();
        }
        return messageID;
    }

    /**
     * Create a topic from the given TopicInfo.
     * @param topicInfo the TopicInfo instance.
     */
    public void createTopic(TopicInfo topicInfo)
            throws AEFCatchableException {

        // Delegates to the registry; a topic of the same name is replaced.
        TopicManager.getInstance().createTopic(topicInfo);
    }

    /**
     * Publish an event to the local server and wait for the reply.
     * @param publishInfo the necessary publish info file information.
     * @param event the AEF Event that is being sent.
     * @exception AEFCatchableException if the topic is nonexistent or no reply
     * was received
     * @exception AEFPropagatedException if the receiver replied with an exception
     */
    public Event publishAndReturn(PublishInfo publishInfo, Event event)
            throws AEFCatchableException, AEFPropagatedException {
        // The target is the local server, with one retry through the overload below.
        return publishAndReturn(publishInfo, com.quaretec.shr.sf.ServerRef.LOCALSERVER, event);
    }

    /**
     * Publish an event to the given server and wait for the reply.
     * A failed attempt is retried once.
     * @param publishInfo the necessary publish info file information.
     * @param serverRef the server the event is addressed to.
     * @param event the AEF Event that is being sent.
     * @exception AEFCatchableException if the topic is nonexistent or no reply
     * was received
     * @exception AEFPropagatedException if the receiver replied with an exception
     */
    public Event publishAndReturn(PublishInfo publishInfo, com.quaretec.shr.sf.ServerRef serverRef, Event event)
            throws AEFCatchableException, AEFPropagatedException {
        return publishAndReturn(publishInfo, serverRef, event, true);
    }

    /**
     * retryConnection true allows exactly one more attempt. The retry passes false, so at most two
     * attempts are made.
     */
    private Event publishAndReturn(PublishInfo publishInfo, com.quaretec.shr.sf.ServerRef serverRef, Event event, boolean retryConnection)
            throws AEFCatchableException, AEFPropagatedException {

        Event retEvent = null;
        DefaultJMSConnection conn = null;
        JMSEntity jmsEntity = null;
        JMSEntity replyJMSEntity = null;
        try {
            // establish connection to queue/topic
            String topicName = publishInfo.getTopicName();
            // Unlike publish, there is no explicit-destination path here; the topic must be
            // registered.
            TopicInfo topicInfo =
                TopicManager.getInstance().getTopicInfo(topicName);

            if (topicInfo == null) {
                throw new AEFCatchableException("EXP_AEF_CANNOT_PUBLISH2",
                        "Cannot publish to a nonexistent topic {0} ",
                        new String[] { topicName });
            }

            EventDefinition ed = topicInfo.getEventDefinition();
            if (ed == null) {
                throw new AEFCatchableException("EXP_AEF_CANNOT_PUBLISH2",
                        "Cannot publish to a nonexistent topic {0} ",
                        new String[] { topicName });
            }

            if (ed.getEventField(Event.SECURITY_SSO_TOKEN) != null) {
                event.setEventProperty(Event.SECURITY_SSO_TOKEN,
                                       _ctx.getSecurityHandle());
            }
            // entity type: 2 = topic, 0 = queue
            int sessionMode = (topicInfo.isPubSub())
                                  ? 2
                                  : 0;

            // Each attempt opens its own connection, and the send and reply entities share it.
            conn = new DefaultJMSConnection();
            jmsEntity = JMSUtil.getJMSEntity(conn, sessionMode, topicName, null,
                    publishInfo.getAcknowledgeMode(), publishInfo.isTransactional());

            ObjectMessage objMessage = jmsEntity.getSession().createObjectMessage();
            setMessageProperties(objMessage, ed, event);
            // A null serverRef leaves the ServerRef property unset; the debug log then reports
            // LOCAL.
            if (topicInfo.isPubSub() && !topicInfo.isBroadcast() && serverRef != null) {
                event.setEventProperty("ServerRef",  serverRef);
            }
            objMessage.setObject(event);

            // create the entity whose queue receives the reply
            replyJMSEntity = JMSUtil.getJMSEntity(conn, 1,
                    null, null, publishInfo.getAcknowledgeMode(), publishInfo.isTransactional());

            // allow overriding the timeout setting if specified in event
            ObjectMessage retMessage = null;
            Integer timeOutInt = (Integer) event.getEventProperty(TIMEOUT);
            long timeOut = REQREPLY_TIMEOUT;
            // Zero, negative or absent values keep the 30000 ms default. For example, 5000 waits
            // five seconds.
            if (timeOutInt != null && timeOutInt.longValue() > 0) {
                timeOut = timeOutInt.longValue();
            }

            if (topicInfo.isPubSub()) {
                QueueReceiver queueReceiver = replyJMSEntity.getReceiver();
                // ReplyTo must be set before publishing so the receiver knows which queue to
                // answer on.
                objMessage.setJMSReplyTo(queueReceiver.getQueue());

                TopicPublisher topicProducer = jmsEntity.getPublisher();

                topicProducer.publish(objMessage);
                if (_log.isDebugEnabled()) {
                    String serverRefStr = (serverRef == null) ? "LOCAL" : serverRef.toString();
                    _log.debug("LOG_AEF_PUBLISHANDRETURN_1",
                        "Message dispatched to {0} at server {1} and waiting for reply",
                        0L,
                        new Object[] { topicName, serverRefStr });
                }
                // wait for the reply
                retMessage = (ObjectMessage) queueReceiver.receive(timeOut);
            } else {
                // send to queue and wait for reply
                QueueReceiver queueReceiver = replyJMSEntity.getReceiver();
                objMessage.setJMSReplyTo(queueReceiver.getQueue());

                // send message
                QueueSender queueSender = jmsEntity.getSender();
                queueSender.send(objMessage);

                retMessage = (ObjectMessage) queueReceiver.receive(timeOut);
            }
            // receive returns null when the wait elapses with no message. The timeout exception
            // then lands in the catch and is retried once like any other failure.
            if (retMessage == null) {
                if (_log.isDebugEnabled()) {
                    _log.debug("LOG_AEF_PUBLISHANDRETURN_3",
                        "Got timeout", 0L);
                }
                throw new AEFCatchableException(
                    "EXP_AEF_TIMEOUT_ON_REQREPLY",
                    "The request/reply interaction did not receive a reply",
                    new Object[0]);
            }

            if (_log.isDebugEnabled()) {
                _log.debug("LOG_AEF_PUBLISHANDRETURN_2", "Got reply", 0L);
            }
            // The reply payload must be an Event; any other type fails the cast and takes the
            // retry path.
            retEvent = (Event) retMessage.getObject();

            // rethrow the exception if one was caught on the server
            Exception exp = (Exception) retEvent.getEventProperty("exception");
            // An exception recorded by the receiver is rethrown as AEFPropagatedException, which
            // is never retried.
            if (exp != null) {
                throw new AEFPropagatedException("EXP_AEF_PROPAGATED_EXCEPTION",
                    "Propagated Exception", exp, new Object[0]);
            }

        } catch(Exception re) {
            // Every failure is logged, including the first attempt's failure before its retry.
            _log.error(
                new EpiException(
                    "LOG_AEF_PUBLISHANDRETURN_4",
                    "Exception caught", re));
            if (re instanceof JMSException) {
                Exception linkedExp =
                        ((JMSException) re).getLinkedException();
                if (linkedExp != null) {
                    _log.error(
                        new EpiException(
                            "EXP_AEF_JMS_LINKED_EXCEPTION",
                             "Linked exception in JMSException ",
                             linkedExp));
                }
            }

            // forward the exception. Otherwise try sending again.
            // Retry the connection once
            if (retryConnection && !(re instanceof AEFPropagatedException)) {
                // The retry runs inside this catch, so this attempt's entities and connection are
                // closed by the finally only after the retry returns.
                return publishAndReturn(publishInfo, serverRef, event, false);
            } else {
                if (re instanceof AEFPropagatedException) {
                    throw (AEFPropagatedException) re;
                } else {
                    // Everything else, including a timeout or a missing topic on the second
                    // attempt, is rewrapped with the original as cause.
                    throw new AEFCatchableException("EXP_AEF_CANNOT_PUBLISH",
                            "Cannot publish to topic: {0}", re,
                            new Object[] {
                                publishInfo.getTopicName() == null ?
                                    "Topic Name is NULL" : publishInfo.getTopicName()});
                }
            }
        } finally {
            // Closed in order: the send entity, the reply entity, then the connection they share.
            if (jmsEntity != null) jmsEntity.close();
            if (replyJMSEntity != null) replyJMSEntity.close();
            if (conn != null) conn.close();
        }

        return retEvent;
    }

    /**
     * Publish an event through either the point to point or publish/subscribe
     * model onto a Queue or Topic.
     * @param publishInfo the necessary publish info file information.
     * @param eventXML a String containing the XML for the Event
     * @exception AEFCatchableException if the topic for the event is
     * nonexistent or the event could not be published
     */
    public String publish(PublishInfo publishInfo, String eventXML)
            throws AEFCatchableException {
        // A parse failure in the Event constructor happens before publish is called, so publish
        // does not rewrap it.
        Event event =  new Event(eventXML);
        return publish(publishInfo, event);
    }

    /**
     * Publish an event and wait for the reply.
     * @param publishInfo - the necessary publish info file information.
     * @param eventXML - a String containing the XML for the Event
     * @exception AEFCatchableException if the topic for the event is nonexistent
     */
    public Event publishAndReturn(PublishInfo publishInfo, String eventXML)
            throws AEFCatchableException, AEFPropagatedException {
        Event event =  new Event(eventXML);
        return publishAndReturn(publishInfo, event);
    }

    /**
     * Publish an event to topic name
     */
    public String publish(String topicName, Event event)
            throws AEFCatchableException {
        // The PublishInfo is built from the name alone, so the topic-lookup path is always taken.
        PublishInfo pubInfo = new PublishInfo(topicName);
        return publish(pubInfo, event);
    }

    /**
     * Create a Topic for the given EventDefinition and return the name of
     * the topic. The topic name is generated by the EventTopic class.
     * @param eventDefinition the EventDefinition instance
     */
    public String createTopic(EventDefinition eventDefinition)
                throws AEFCatchableException {
        EventTopic eventTopic = new EventTopic(eventDefinition);

        TopicInfo tInfo = new TopicInfo(eventTopic.getTopicName(), eventDefinition,
                                        true, false);
        createTopic(tInfo);
        // The generated name is returned because callers need it to publish to the new topic.
        return eventTopic.getTopicName();
    }

    /**
     * Delete the topic.
     * Calls TopicManager.deleteTopic().
     * @param topicName - the name of the topic.
     */
    public void deleteTopic(String topicName) throws AEFCatchableException {
        // Only the TopicInfo is removed. As the interface notes, the caller must clear subscribers
        // first.
        TopicManager.getInstance().deleteTopic(topicName);
    }

    /**
     * Publish an event to topic name
     */
    public String publish(String topicName, String eventXML)
                throws AEFCatchableException {
        Event event =  new Event(eventXML);
        PublishInfo pubInfo = new PublishInfo(topicName);
        return publish(pubInfo, event);
    }

    /**
     * Event Topic creation given the XML
     */
    public String createTopic(String eventDefinition)
            throws AEFCatchableException {
        // A parse failure propagates before any topic is registered.
        EventDefinition eventDef = new EventDefinition(eventDefinition);
        return createTopic(eventDef);
    }

    /**
     * Copies each defined field that has a non-null value in the event into a typed JMS property.
     * Fields absent from the event are skipped.
     */
    private void setMessageProperties(ObjectMessage objMessage,
                                     EventDefinition ed, Event event)
            throws JMSException {
        Iterator i = ed.getEventFieldIterator();
        // A definition without a field iterator adds no properties.
        if (i == null) {
            return;
        }

        while (i.hasNext()) {
            String name = (String)i.next();
            Object value = event.getEventProperty(name);
            String val = null;
            if (value != null) {
                // convert to String if needed
                val = value.toString();

                // set a typed property so message selectors can use it
                String dataType = ed.getEventField(name).getType();
                // Types are compared with fully qualified wrapper names such as
                // "java.lang.Integer". Any unlisted type falls back to a String property.
                if (dataType.equals(String.class.getName())) {
                    objMessage.setStringProperty(name, val);
                } else if (dataType.equals(Integer.class.getName())) {
                    // A value that does not parse, such as "4.5" typed java.lang.Integer, throws
                    // NumberFormatException out to the caller's catch.
                    objMessage.setIntProperty(name, Integer.parseInt(val));
                } else if (dataType.equals(Long.class.getName())) {
                    objMessage.setLongProperty(name, Long.parseLong(val));
                } else if (dataType.equals(Double.class.getName())) {
                    objMessage.setDoubleProperty(name, Double.parseDouble(val));
                } else if (dataType.equals(Float.class.getName())) {
                    objMessage.setFloatProperty(name, Float.parseFloat(val));
                } else if (dataType.equals(Boolean.class.getName())) {
                    // Boolean.valueOf gives true only for "true", ignoring case; any other text
                    // becomes false.
                    objMessage.setBooleanProperty(name, Boolean.valueOf(val).booleanValue());
                } else if (dataType.equals(Short.class.getName())) {
                    objMessage.setShortProperty(name, Short.parseShort(val));
                } else if (dataType.equals(Byte.class.getName())) {
                    objMessage.setByteProperty(name, Byte.parseByte(val));
                } else {
                    objMessage.setStringProperty(name, val);
                }
            }
        }
    }

}

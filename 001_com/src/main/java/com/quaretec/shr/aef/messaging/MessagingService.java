package com.quaretec.shr.aef.messaging;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.element.TopicInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.exceptions.AEFPropagatedException;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;

/**
 * Contract for publishing AEF events and managing the topics they go to. Publishing by topic name
 * needs the topic to be registered with an EventDefinition. A PublishInfo that carries its own
 * destination skips that lookup and the definition-driven message properties.
 */
public interface MessagingService extends EpnyService {

    /**
     * Name of the int message property that publish(PublishInfo, Event) stamps on every message it
     * sends, holding a random pool slot.
     */
    public static final String POOL_CONDITION_STR = "aefhashcode";
    /**
     * Upper bound of that slot, so values run from 1 to 100. For example, Math.random() returning
     * 0.731 gives 73.1, which the int cast truncates to 73, and adding 1 gives 74.
     */
    public static final int MAX_POOL_SIZE = 100;

    /******************************
     * Publishing messages to topics
     ******************************/

    /**
     * Publish an event onto a Topic or Queue.
     * @param publishInfo - the necessary publish info file information.
     * @param event - the event itself
     * @exception AEFCatchableException if the topic for the event is nonexistent
     * or the event could not be published
     */
    public String publish(PublishInfo publishInfo, Event event) throws AEFCatchableException;

    /**
     * Publish an event onto a Topic or Queue.
     * @param publishInfo - the necessary publish info file information.
     * @param eventXML - a String containing the XML for the Event
     * @exception AEFCatchableException if the topic for the event is nonexistent
     * or the event could not be published
     */
    public String publish(PublishInfo publishInfo, String eventXML) throws AEFCatchableException;

    /**
     * Publish an event and wait for the reply.
     * @param publishInfo - the necessary publish info file information.
     * @param event - the event itself
     * @exception AEFCatchableException if the topic/queue is nonexistent
     */
    public Event publishAndReturn(PublishInfo publishInfo, Event event) throws AEFCatchableException, AEFPropagatedException;

    /**
     * Publish an event to the given server and wait for the reply.
     * @param publishInfo - the necessary publish info file information.
     * @param event - the event itself
     * @exception AEFCatchableException if the topic/queue is nonexistent
     */
    public Event publishAndReturn(PublishInfo publishInfo, com.quaretec.shr.sf.ServerRef ref, Event event) throws AEFCatchableException, AEFPropagatedException;

    /**
     * Publish an event and wait for the reply.
     * @param publishInfo - the necessary publish info file information.
     * @param eventXML - a String containing the XML for the Event
     * @exception AEFCatchableException if the topic/queue is nonexistent
     */
    public Event publishAndReturn(PublishInfo publishInfo, String eventXML) throws AEFCatchableException, AEFPropagatedException;

    /**
     * Publish an event to a Topic with a particular id
     */
    public String publish(String topicName, Event event) throws AEFCatchableException;

    /**
     * Publish an event to a Topic with a particular id
     */
    public String publish(String topicName, String eventXML) throws AEFCatchableException;

    /******************************
     * Topic Creation
     ******************************/

    /**
     * Create a Topic.
     * @param topicInfo - the TopicInfo object containing all the necessary information
     * for routing the message and dealing with the type of Event.
     */
    public void createTopic(TopicInfo topicInfo) throws AEFCatchableException;

    /**
     * Create a Topic based on the EventDefinition passed in.
     * @param eventDefinition - the EventDefinition of the Event Object that
     * well be posted to the Topic.
     */
    public String createTopic(EventDefinition eventDefinition) throws AEFCatchableException;

    /**
     * Create a Topic based on the XML that is passed in to create an
     * EventDefinition.
     * @param eventDefinitionXml - the EventDefinition XML for the Event Object that
     * well be posted the Topic.
     */
    public String createTopic(String eventDefinitionXml) throws AEFCatchableException;

    /**
     * Delete a Topic.
     * This method deletes the TopicInfo object and the EventDefinition.
     * Note that this method assumes that the subscriber information was actually
     * removed prior to this call.
     * @param topicName the name (or id) of the topic
     */
    public void deleteTopic(String topicName) throws AEFCatchableException;

}

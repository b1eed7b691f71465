/*
 * Declares a smaller messaging contract: publishing to a named topic, creating topics from an
 * EventDefinition or its XML, and deleting topics. None of its methods declares a checked
 * exception.
 */
package com.quaretec.shr.aef.messaging;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;

public interface MessagingSvc {
    /**
     * Equals this interface's own fully qualified name.
     */
    public static final String SERVICE_IFC = "com.quaretec.shr.aef.messaging.MessagingSvc";

    public void publish(String topicName, Event event);

    public void publish(String topicName, String eventXML);

    public void createTopic(EventDefinition eventDefinition, String topicName);

    public String createTopic(EventDefinition eventDefinition);

    public String createTopic(String eventDefinition);

    public void deleteTopic(String topicName);

}

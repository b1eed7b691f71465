package com.quaretec.shr.aef.element;

import java.io.Serializable;

/**
 *  Topic name is made up of the event type and the event Id, joined by "_",
 *  unless an explicit topic name is given.
 *
 *  The event type is still held to allow inter-event type communication.
 */
public class EventTopic implements Serializable
{
  private static final String DELIMITER = "_";
  private String topicName;
  private String eventType;
  private String eventId;

  /**
   * The prefix is used as the whole topic name; type and id are not appended.
   */
  public EventTopic(EventDefinition eventDefinition, String topicNamePrefix)
  {
    this.eventType = eventDefinition.getEventType();
    this.eventId = eventDefinition.getId();
    this.topicName = topicNamePrefix;
  }

  public EventTopic(EventDefinition eventDefinition)
  {
    this.eventType = eventDefinition.getEventType();
    this.eventId = eventDefinition.getId();
    this.topicName = getTopicName(this.eventId, this.eventType);
  }

  public EventTopic(String eventId, String eventType)
  {
    this.eventId = eventId;
    this.eventType = eventType;
    this.topicName = getTopicName(this.eventId, this.eventType);
  }

  public String getTopicName()
  {
    return this.topicName;
  }

  public String getEventType()
  {
    return this.eventType;
  }

  public String getEventId()
  {
    return this.eventId;
  }

  /**
   * Type comes first, then id. Example: type "Order", id "42" gives "Order_42". A null part is
   * written as "null".
   */
  private static String getTopicName(String eventId, String eventType)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(eventType);
    sb.append(DELIMITER).append(eventId);
    return sb.toString();
  }
}

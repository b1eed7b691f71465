package com.quaretec.shr.aef.element;

import java.io.Serializable;

import javax.jms.Destination;
import javax.jms.Session;

/**
 * This is the job ticket to publish events on to a JMS topic. This class
 * identifies which topic to use and various properties to use for the session
 * to the topic. This class is for internal use by the AEF Container.
 */

public class PublishInfo implements Serializable
{
    private String _topicName;
    private boolean _transactional;
    private int _ackMode;
    private Destination _destination;

    /**
     * Creates a PublishInfo instance with the specified topic
     */
    public PublishInfo(String topicName)
    {
        // The defaults are a non-transactional session with auto-acknowledge. No destination is
        // set.
        _topicName = topicName;
        _transactional = false;
        _ackMode = Session.AUTO_ACKNOWLEDGE;
    }

    /**
     * Creates a PublishInfo instance with the specified topic/queue Destination
     */
    public PublishInfo(Destination destination)
    {
        // With this constructor the topic name stays null until setTopicName is called, and
        // transactional keeps its false default.
        _destination = destination;
        _ackMode = Session.AUTO_ACKNOWLEDGE;
    }

    /**
     * Returns a Destination (topic/queue) instance
     */
    public Destination getDestination()
    {
        return _destination;
    }

    /**
     * Returns the topic name to publish the event to
     */
    public String getTopicName()
    {
        return _topicName;
    }

    /**
     * Sets the topic name to publish the event to
     */
    public void setTopicName(String topicName)
    {
        _topicName = topicName;
    }

    /**
     * Returns true if this operation should be transactional
     */
    public boolean isTransactional()
    {
        return _transactional;
    }

    /**
     * Sets the acknowledgement mode for the publication session.
     * Default value is Session.AUTO_ACKNOWLEDGE
     */
    public void setAcknowledgeMode(int mode)
    {
        // The value is a JMS Session acknowledge-mode constant. It is stored without any range
        // check.
        _ackMode = mode;
    }

    /**
     * Returns the acknowledgement mode for the publication session.
     */
    public int getAcknowledgeMode()
    {
        return _ackMode;
    }
}

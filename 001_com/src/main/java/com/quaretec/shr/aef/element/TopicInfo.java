package com.quaretec.shr.aef.element;

import java.io.Serializable;

/**
 * The class provides attributes associated with a topic, including the event
 * definition and whether or not its a broadcast topic.
 */

public class TopicInfo implements Serializable {
	
	private String _topicName;
	private boolean _isBroadcastTopic = false;
	/**
	 * The constructor always overwrites this default.
	 */
	private boolean _isPubSub = true;	
	private EventDefinition _definition;
	private boolean _isAlertable = false;
    /**
     * This uses Boolean rather than boolean so that null can mean "not yet set", which is distinct
     * from an explicit false.
     */
    private Boolean _isPersistent = null;

	/**
	 * The alertable flag starts false and persistence starts null. The constructor sets neither.
	 */
	public TopicInfo(String topicName, EventDefinition definition, boolean isPubSub, boolean isBroadcastTopic) {
		_topicName = topicName;
		_definition = definition;
		_isBroadcastTopic = isBroadcastTopic;
		_isPubSub = isPubSub;
	}

	/** Returns true if topic is a broadcast topic */
	public boolean isBroadcast() {
		return _isBroadcastTopic;
	}

	/** Sets the topic to be a broadcast topic */
	public void setBroadcastTopic(boolean b) {
		_isBroadcastTopic = b;
	}
	
	/** Returns true if topic is a pub/subtopic, false if a plain publish topic */
	public boolean isPubSub() {
		return _isPubSub;
	}

	/** Sets the topic to be a pub/sub topic */
	public void setPubSub(boolean b) {
		_isPubSub = b;
	}

	/** Returns the topic name */
	public String getTopicName() {
		return _topicName;
	}
	
	/** Sets the topic name */
	public void setTopicName(String topicName) {
		_topicName = topicName;
	}

	/** Returns the event definition associated with the topic */
	public EventDefinition getEventDefinition() {
		return _definition;
	}

	/** Returns true if topic respects alerting */
	public boolean isAlertable() {
		return _isAlertable;
	}

	/** Sets the topic to be alertable */
	public void setAlertable(boolean x) {
		_isAlertable = x;
	}

	 /** Sets the persistence mode for the topic */
    public void setPersistent(boolean persistence)
    {
        // After this call isPersistent() never returns null again.
        _isPersistent = new Boolean(persistence);
    }
    
    /** Returns the topic persistence flag. Null means the property
     *  has not yet been set
     */
    public Boolean isPersistent()
    {
        return _isPersistent;
    }


}

/*
 * Holds the description of one queued subscription; its fields are set only by the package-private
 * constructor, and AEFJmsListenerEnabler reads them back when it registers listeners.
 */
package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.element.AlertMessage;
import com.quaretec.shr.aef.element.Subscription;

/**
 * This class contains information about listeners. This is used to keep track of listeners to be
 * registered at startup.
 */
public class AEFJmsListenerInfo
{
	private String _topicName;
	private String _matchCondition;
	private int _deliveryMode;
	private String _targetId;
	private AlertMessage _message;
	private String _listener;
	/**
	 * How many subscriptions registerListeners creates from this one entry.
	 */
	private int _numListeners;
	private boolean _isBroadcast;

	AEFJmsListenerInfo(String topicName, String matchCondition, int deliveryMode, String targetId,
			AlertMessage message, String listener, int numListeners, boolean isBroadcast)
	{
		_topicName = topicName;
		_matchCondition = matchCondition;
		_deliveryMode = deliveryMode;
		_targetId = targetId;
		_message = message;
		_listener = listener;
		_numListeners = numListeners;
		_isBroadcast = isBroadcast;
	}

	/**
	 * Builds a new Subscription on each call and marks it with doNotReplicate before returning it.
	 */
	Subscription getSubscriptionInfo()
	{
		Subscription subInfo = new Subscription(_topicName, _matchCondition, _deliveryMode,
				_targetId, _message, _listener);
		subInfo.doNotReplicate();
		return subInfo;
	}

	int getNumListeners()
	{
		return _numListeners;
	}

	boolean getIsBroadcast()
	{
		return _isBroadcast;
	}
}

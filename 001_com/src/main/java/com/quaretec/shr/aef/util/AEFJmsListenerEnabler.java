/*
 * Turns listener descriptions queued through addListenerInfo into live JMS subscriptions when the
 * startup framework calls startup, but only on a mobile server. The queue and the map of created
 * consumers are static, so AEFLocalSetup can fill the queue before any instance exists. Entries
 * added after startup has run are not registered. registerListeners subscribes each description
 * numListeners times under the super-user context, and stopListeners later detaches the message
 * listeners of the non-broadcast subscriptions it recorded.
 */
package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.element.Subscription;
import com.quaretec.shr.aef.messaging.TopicManager;
import com.quaretec.shr.aef.subscription.SubscriptionService;
import com.quaretec.shr.ecs.access.ECSLogger;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.startup.EpnyServiceInfo;
import com.quaretec.shr.util.startup.EpnyStartupInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.jms.MessageConsumer;

/**
 * Registers the queued JMS listeners at startup on mobile servers and can stop them again.
 */
public class AEFJmsListenerEnabler implements EpnyStartupInterface
{

	private EpnyServiceInfo _info = new EpnyServiceInfo();
	private HashMap _serviceStartupInfo = new HashMap(1);
	/**
	 * Shared by all instances; registration walks the entries in the order they were added.
	 */
	private static ArrayList _listenerList = new ArrayList();
	/**
	 * Maps the subscription id returned by subscribe to its topic name. Broadcast subscriptions go
	 * to MasterJMSConnection instead and are not recorded here, so stopListeners does not touch
	 * them.
	 */
	private static HashMap _messageConsumers = new HashMap();

	public static void addListenerInfo(AEFJmsListenerInfo listenerInfo)
	{
		_listenerList.add(listenerInfo);
	}

	public void startup(HashMap args) throws EpiException
	{
		if (ConfigService.getInstance().isMobileServer())
		{
			setEpnyServiceInfo();
			registerListeners();
		}
	}

	private static void registerListeners() throws EpiException
	{
		EpnyServiceManagerServer serviceMgrServer = EpnyServiceManagerServer.getInstance();
		// Saving the caller's context lets the finally block restore it even when a subscribe call
		// throws, which also abandons the remaining entries.
		EpnyUserContext oldUserContext = serviceMgrServer.getUserContext();
		try
		{
			EpnyServiceManagerServer.getInstance().setSuperUserContext();
			SubscriptionService subService = AEFServiceFactory.getSubscriptionService();
			for (int i = 0; i < _listenerList.size(); i++)
			{
				AEFJmsListenerInfo listenerInfo = (AEFJmsListenerInfo) _listenerList.get(i);
				for (int j = 0; j < listenerInfo.getNumListeners(); j++)
				{
					// A fresh Subscription is built on every pass, so an entry with numListeners 3
					// yields three separate subscriptions with the same settings.
					Subscription subInfo = listenerInfo.getSubscriptionInfo();
					if (listenerInfo.getIsBroadcast())
					{
						MasterJMSConnection.addBroadcastSubscription(subInfo);
					}
					else
					{
						_messageConsumers.put(subService.subscribe(subInfo), subInfo
								.getTopicName());
					}
					ECSLogger.trace("Register listener "
							+ subInfo.getEventListenerClassName() + " for destination "
							+ subInfo.getTopicName());
				}
			}
		}
		finally
		{
			serviceMgrServer.setUserContext(oldUserContext);
		}
	}

	public static void stopListeners()
	{
		Iterator keys = _messageConsumers.keySet().iterator();
		while (keys.hasNext())
		{
			String subscriptionId = (String) keys.next();
			Object jmsDestination = _messageConsumers.get(subscriptionId);
			JMSEntity jmsEntity = TopicManager.getInstance().getSubscriber(subscriptionId);
			MessageConsumer consumer = jmsEntity.getReceiver();
			ECSLogger.trace("Stopping listener for destination " + jmsDestination);
			try
			{
				// Clearing the listener only detaches message delivery and the entry stays in the
				// map; exceptions are swallowed so one failing consumer does not stop the others.
				if (consumer != null)
				{
					consumer.setMessageListener(null);
				}
			}
			catch (Exception e)
			{ // Ignore all exceptions
			}
		}
	}

	private void setEpnyServiceInfo()
	{
		_info.serviceName = "AEF_JMS_LISTENER_ENABLER";
		_info.bUsesMetaDB = false;
		_info.bIsEjb = false;
		_info.localService = null;
		_info.remoteService = null;
		_info.bIsCritical = true;
		_info.state = 1;
		_info.serviceStartupMessages = null;
		// Keyed by service name, so repeated calls replace the same single entry.
		_serviceStartupInfo.put(_info.serviceName, _info);
	}

	public HashMap getServiceStartupInfo()
	{
		// Stays empty unless startup ran on a mobile server.
		return _serviceStartupInfo;
	}

}

/*
 * Reads the JMS destination configuration when init is called and creates a system topic, then
 * every destination listed under TOPIC_INFO, through the messaging service. On a mobile server it
 * also reads each destination's SubscriptionInfo entries. For each entry it queues one or more
 * AEFJmsListenerInfo objects with AEFJmsListenerEnabler, which registers them later. Failures are
 * logged per destination and per subscription and processing moves on, so one bad entry does not
 * stop the rest.
 */
package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.element.AlertMessage;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.TopicInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.subscription.SubscriptionService;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.config.ConfigServiceException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

/**
 * Startup service that creates the configured JMS destinations and queues their subscriptions
 * for listener registration.
 */
public class AEFLocalSetup implements EpnyStartupService
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(AEFLocalSetup.class);

	private EpnyServiceContext _ctx;
	/**
	 * Root config category: each parameter name under it is a destination read from
	 * TOPIC_INFO::<name>, and its subscriptions sit under
	 * TOPIC_INFO::<name>::SubscriptionInfo::<sub>.
	 */
	public static final String TOPIC_INFO = "AEF::TopicInfo";

	public void setServiceContext(EpnyServiceContext ctx)
	{
		_ctx = ctx;
	}

	public void init() throws EpiException
	{
		createDefaultTopics();
	}

	public void cleanup()
	{}

	private static void createDefaultTopics() throws AEFCatchableException
	{
		ConfigService configService = ConfigService.getInstance();
		// May be null when nothing is configured; the loop condition below handles that.
		String topicNames[] = configService.safeGetConfigParamNames(TOPIC_INFO);
		MessagingService msgService = null;
		SubscriptionService subService = null;
		try
		{
			msgService = AEFServiceFactory.getMessagingService();
			if (ConfigService.getInstance().isMobileServer()) subService = AEFServiceFactory
					.getSubscriptionService();
		}
		catch (EpiException e)
		{
			_log.error(e);
		}

		try
		{
			EventDefinition systemEventDefinition = EventDefinitionManager
					.getEventDefinition("__AEFSystem");
			// Created before the configured destinations. The third argument is the same flag
			// later passed as !isP2P, so this is a publish/subscribe topic and not a broadcast
			// one. A failure is logged as fatal, but the configured destinations are still
			// processed.
			TopicInfo systemTopicInfo = new TopicInfo(JMSConnection.AEF_SYSTEM_TOPIC, systemEventDefinition, true, false);
			msgService.createTopic(systemTopicInfo);
		}
		catch (Exception e)
		{
			AEFCatchableException ex = new AEFCatchableException(
					"EXP_AEF_PROBLEM_SETTING_SYSTEM_TOPIC",
					"AEFStartup - problem with creating system topic ", e);
			_log.fatal( ex );
		}

		for (int topicIndex = 0; topicNames != null && topicIndex < topicNames.length; topicIndex++)
		{
			try
			{
				String lookupDN = TOPIC_INFO + "::" + topicNames[topicIndex];
				boolean isBroadcast = configService.safeGetBoolean(lookupDN, "isBroadcast");
				boolean isP2P = configService.safeGetBoolean(lookupDN, "point-to-point");
				String eventDefinitionXML = configService.safeGetProperty(lookupDN,
						"EventDefinition");
				EventDefinition eventDefinition = EventDefinitionManager
						.getEventDefinition(eventDefinitionXML);
				String topicName = topicNames[topicIndex];
				// Throwing here lands in the outer catch, so the destination is logged and skipped
				// without being created.
				if (eventDefinition == null)
				{
					throw new AEFCatchableException("EXP_INVALID_EVENT_DEFINITION_HANDLE",
							"Cannot find an event definition with handle {0} for topic {1}",
							new String[]
							{ eventDefinitionXML, topicName });
				}

				_log.info("LOG_AEF_CREATE_TOPIC",
						"AEFStartup - creating JMS destination:{0}  type:{1}  {2}",
						SuggestedCategory.AEF, new String[]
						{ topicName, isP2P ? " QUEUE " : " TOPIC ",
								isBroadcast ? "(BROADCAST)" : "" });
				TopicInfo topicInfo = new TopicInfo(topicName, eventDefinition, !isP2P, isBroadcast);
				Boolean isPersistent = null;
				// The persistence setting is applied only when present; otherwise the TopicInfo
				// keeps its own default.
				try
				{
					isPersistent = (Boolean) configService.getProperty(lookupDN + "::"
							+ "isPersistent", 1);
					if (isPersistent != null)
					{
						_log.debug("LOG_AEF_CREATE_TOPIC_PERSISTENCE",
								"Creating destination topic {0} with persistence setting to be {1}",
								SuggestedCategory.AEF, new Object[]
								{ topicName, isPersistent });
						topicInfo.setPersistent(isPersistent.booleanValue());
					}
				}
				catch (ConfigServiceException cse)
				{
					// The persistence setting is optional; continue without it
				}
				msgService.createTopic(topicInfo);

				// Subscriptions are queued only on a mobile server, matching the check in
				// AEFJmsListenerEnabler.startup.
				if (ConfigService.getInstance().isMobileServer())
				{
					lookupDN = lookupDN + "::" + "SubscriptionInfo";
					String[] subscriptions = configService.safeGetConfigParamNames(lookupDN);

					if (subscriptions != null)
					{
						// Set up optional subscription information
						for (int subIndex = 0; subIndex < subscriptions.length; subIndex++)
						{
							try
							{
								String localLookupDN = lookupDN + "::" + subscriptions[subIndex];
								String alertSubject = configService.safeGetProperty(localLookupDN,
										"alertSubject");
								String alertBody = configService.safeGetProperty(localLookupDN,
										"alertBody");
								AlertMessage alertMessage = new AlertMessage(alertSubject,
										alertBody);
								String targetId = configService.safeGetProperty(localLookupDN,
										"targetId");
								int deliveryMode = configService.safeGetInt(localLookupDN,
										"deliveryMode");
								String matchCondition = configService.safeGetProperty(localLookupDN,
										"matchCondition");
								String listenerClass = configService.safeGetProperty(localLookupDN,
										"listenerName");
								int poolSize = configService.safeGetInt(localLookupDN, "poolSize");
								int numListeners = configService.safeGetInt(localLookupDN,
										"numListeners");
								boolean postponeListenerRegistry = configService.safeGetBoolean(localLookupDN,
										"postponeListenerReg");
								String newMatchCondition;
								// Clamps numListeners to at least 1 and poolSize to 1..100. This
								// keeps every createPoolFilter range non-empty and within 1..100.
								if (numListeners < 1) numListeners = 1;
								if (poolSize < 1) poolSize = 1;
								if (poolSize > 100) poolSize = 100;
								// Each pool slot queues one entry carrying the same numListeners
								// and covering one aefhashcode range. For example, poolSize 3 with
								// numListeners 2 gives six subscriptions.
								for (int poolCount = 0; poolCount < poolSize; poolCount++)
								{
									// set up pool filter
									newMatchCondition = matchCondition;
									// With a single slot the configured condition is used as is,
									// even when null. With several slots an existing condition is
									// wrapped in parentheses, so an "or" inside it cannot combine
									// with the appended "and" filter.
									if (poolSize > 1)
									{
										if (matchCondition == null)
											newMatchCondition = createPoolFilter(poolSize,
													poolCount);
										else
											newMatchCondition = "(" + matchCondition
													+ ") and "
													+ createPoolFilter(poolSize, poolCount);
									}

									// Queue the subscription for listener registration
									AEFJmsListenerEnabler.addListenerInfo(new AEFJmsListenerInfo(
											topicName, newMatchCondition, deliveryMode, targetId,
											alertMessage, listenerClass, numListeners, isBroadcast));
								}
							}
							catch (Exception e)
							{
								// Only this subscription entry is skipped; pool slots it queued
								// before the failure remain queued.
								AEFCatchableException ex = new AEFCatchableException(
										"EXP_AEF_PROBLEM_SETTING_SUBSCRIPTION",
										"AEFStartup - problem with setting up subscription: {0}",
										e, new Object[]
										{ subscriptions[subIndex] });
								_log.error( ex );
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				AEFCatchableException ex = new AEFCatchableException(
						"EXP_AEF_PROBLEM_SETTING_TOPIC",
						"AEFStartup - problem with setting up topic: {0}", e, new Object[]
						{ topicNames[topicIndex] });
				_log.error( ex );
			}
		}
	}

	/**
	 * Splits 1..100 into size contiguous slots and returns the aefhashcode bounds for slot count,
	 * which must lie in 0..size-1. For size 3, 100/3 is 33, so slot 0 covers 1..33 and slot 1
	 * covers 34..66. Slot 2, the last, covers 67..100 instead of ending at 99.
	 */
	private static String createPoolFilter(int size, int count)
	{
		int start = count * (100 / size) + 1;
		int end;
		if (count == size - 1)
			end = 100; // the last slot takes the remainder up to 100
		else
			end = (count + 1) * (100 / size);

		return " (" + "aefhashcode" + " <= " + end + " AND " + "aefhashcode"
				+ " >= " + start + " ) ";
	}

	public ArrayList getServiceMessages()
	{
		return null;
	}
}

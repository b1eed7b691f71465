package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.element.Subscription;
import com.quaretec.shr.aef.element.TopicInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.messaging.TopicManager;
import com.quaretec.shr.aef.subscription.SubscriptionBio;
import com.quaretec.shr.aef.subscription.SubscriptionService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.algorithm.Cipher;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

//note: MasterJMSConnection is static in the system (because there will only be one JMS
//connection to the master server for every process)

public class MasterJMSConnection extends JMSConnection {

	/**
	 * Set once by the static block below; if the config lookup throws, the field keeps this
	 * initial value and isAlive publishes its ping with it.
	 */
	public static String AEF_SYSTEM_TOPIC = "";

	static {
		try {
			AEF_SYSTEM_TOPIC = ConfigService.getInstance().getProperty("AEF", "AEFSystemTopicName");
		} catch (Exception e) {
			// Static initializers run in text order, so _logger is still null here; that is why
			// the logger is fetched directly. A failure is only logged, and the class still loads.
			LoggerFactory.getInstance(MasterJMSConnection.class).fatal(
			new AEFCatchableException(
					"EXP_AEF_CANNOT_FIND_SYSTEM_TOPIC_NAME",
					"Cannot read the name of AEF system topic from config.xml(AEF::AEFSystemTopicName not defined)", e));
		}
	}
	
	//Use ILoggerCategory object:
	private final static ILoggerCategory _logger = LoggerFactory.getInstance(MasterJMSConnection.class);

	//*************** The following are to set up the cache **********************
	  
	private static Hashtable _broadcastSubscriptionList = new Hashtable();
	/**
	 * Broadcast subscriptions are keyed by subscription id, so re-adding an id replaces the
	 * earlier entry. Topics are kept in insertion order with no duplicate check.
	 */
	private static Vector _broadcastTopicList = new Vector();// list of TopicInfo used for updating the broadcast
                                                       // topic list
                                                       // on master after an orig master JMS failed

	public static void addBroadcastSubscription(Subscription s) {
		// Hashtable rejects null keys, so a subscription with a null id throws
		// NullPointerException.
		_broadcastSubscriptionList.put(s.getSubscriptionId(), s);
    }

	/**
	 * Removing an unknown id does nothing; a null id throws NullPointerException.
	 */
	public static void removeBroadcastSubscription(String subscriptionId) {
		_broadcastSubscriptionList.remove(subscriptionId);
    }

	/**
	 * The same topic added twice is created twice by createAllBroadcastTopics.
	 */
	public static void addBroadcastTopic(TopicInfo topicInfo) {
		_broadcastTopicList.add(topicInfo);
    }

	MasterJMSConnection(Properties props) throws AEFCatchableException {
		// The fixed name gives one master connection per JVM.
		super("__masterJMSServer", //so there's only one MasterJMS server for the whole JVM
				new RemoteJMSServer(), props); //use the remote JMS server
    }

	
	/**
	 * Override init method in the base class. Don't use the DefaultJMSServer. Provide connectivity to the remoteJMSServer
	 * Do not enable auto-retry, that's handled by the isAlive() method knowing that it needs to check that
	 * the JMS is really alive.
	 */
	@Override
	protected void init() throws AEFCatchableException {
		try {
			TopicConnectionFactory topicConnFactory = getTopicConnectionFactory();
			// The credentials are read once and used for both connections; if null or incomplete,
			// both connections are created without credentials.
			String secInfo[]=getSecurityInfo();

			// A null factory leaves its field as it was; after resetConnection that is null, so
			// the matching getter throws.
			if (topicConnFactory != null) {
				if (secInfo!=null && secInfo.length==2 && secInfo[0] !=null && secInfo[1]!=null) {
					_topicConnection = topicConnFactory.createTopicConnection(secInfo[0],secInfo[1]);
				} else {
					_topicConnection = topicConnFactory.createTopicConnection();
				}
				_topicConnection.start();
			}
			QueueConnectionFactory queueConnFactory = getQueueConnectionFactory();
			if (queueConnFactory != null) {
				if (secInfo!=null && secInfo.length==2 && secInfo[0] !=null && secInfo[1]!=null) {
					_queueConnection = queueConnFactory.createQueueConnection(secInfo[0],secInfo[1]);
				} else {
					_queueConnection = queueConnFactory.createQueueConnection();
				}
				_queueConnection.start();
			}
			LoggerFactory.getInstance(getClass()).info("LOG_AEF_MASTER_CONNECTION_INIT_OK_00",
					"Successfully created connection to master JMS server on host: {0}", SuggestedCategory.AEF, new String[] { _serverProp
					.getProperty("serverName")});
		} catch (Exception e) {
			// Any failure, including a failed start, is wrapped; a connection created before the
			// failure stays in its field.
			throw new AEFCatchableException("EXP_INITIALIZING_JMS_CONNECTIONS", "Cannot initialize JMS connections", e);
		}
	}
	
	/**
	 * Entries are handled in the order they were added: pub/sub entries become topics and the rest
	 * become queues. The first failure stops the loop, and topics already created remain.
	 */
	public void createAllBroadcastTopics() throws AEFCatchableException {
		EntityCreator tc = EntityCreatorFactory.getInstance().getEntityCreator();
		Enumeration en = _broadcastTopicList.elements();
		TopicInfo topicInfo;

		while (en.hasMoreElements()) {
			topicInfo = (TopicInfo) en.nextElement();
			LoggerFactory.getInstance(getClass()).info("LOG_AEF_CREATE_BROADCAST_TOPIC",
			"Creating the physical Broadcast Topic: {0}", SuggestedCategory.AEF, new String[] { topicInfo.getTopicName()});
			if (topicInfo.isPubSub()) {
				tc.createTopic(topicInfo.getTopicName());
			} else {
				tc.createQueue(topicInfo.getTopicName());
			}
		}// while
	}

	/**
	 * This method is invoked when the master JMS server has just come online. Could be at first startup, or after a
	 * failover. Make a connection to the jms server on the given host. The jms server should already have been started
	 * by this time (hopefully)
	 */
	public synchronized void resetConnection(String hostname) throws AEFCatchableException {
		LoggerFactory.getInstance(getClass()).info("LOG_AEF_RESET_MASTER_CONNECTION",
				"Creating connection to master JMS server.  Connecting to {0}", SuggestedCategory.AEF, new String[] { hostname});
		try {
			if (_topicConnection != null) {
				_topicConnection.close();
			}
		} catch (Exception e) {
			// no matter, closing
		}
		// Both fields are cleared before init, so while init runs, or after it fails, the getters
		// throw the failover exception instead of returning the old connection.
		_topicConnection = null;
		_queueConnection = null;

		try {
			// Must come before init, which logs the serverName property.
			updateServerProperty("serverName", hostname);
			init();
		} catch (Exception e) {
			throw new AEFCatchableException("EXP_AEF_PROBLEM_DURING_FAILOVER4",
					"Failure in handling failover of master JMS server", e);
		}
	}

	/**
	 * Stored subscriptions are rebuilt first, then the cached broadcast ones. The first subscribe
	 * failure aborts the rest, and those already subscribed stay.
	 */
	public void resetAllSubscriptions() throws AEFCatchableException {

		BioService bc = null;
		UnitOfWork uow = null;
		Subscription[] subList = null;
		try {
			bc = SubscriptionBio.getBioServiceClient();
			uow = bc.getUnitOfWork();
			// Fetch a list of all stored subscriptions:
			subList = SubscriptionBio.fetchSubscriptionList(uow);
		} catch (Exception e) {
			AEFCatchableException ex= new AEFCatchableException("EXP_AEF_SUBSCRIPTION_FETCH_FAILURE", "Problem with fetching subscriptions from Bio", e);
			LoggerFactory.getInstance(getClass()).error(ex);
			throw ex;
		} finally {
			// The unit of work and client are released even when the fetch throws.
			if (uow != null) {
				uow.close();
			}
			if (bc != null) {
				bc.cleanup();
			}
		}//finally
            
		SubscriptionService subSvc = AEFServiceFactory.getSubscriptionService();
		//First, recreate the subscriptions, for those not already there.
		for (int i = 0; subList != null && i < subList.length; i++) {
			//We want the subscription only if it has no subscriber yet and its topic exists
			if (TopicManager.getInstance().getSubscriber(subList[i].getSubscriptionId()) == null) {
				if (TopicManager.getInstance().getTopicInfo(subList[i].getTopicName()) != null) {
					LoggerFactory.getInstance(getClass()).debug("LOG_RECREATE_SUB_FROM_BIO",
							"Creating subscription to topic {0} with condition {1}", SuggestedCategory.AEF,
							new String[] { subList[i].getTopicName(), subList[i].getMatchCondition()});
					subList[i].doNotReplicate(); //should not be replicated
					try {
						subSvc.subscribe(subList[i]);
					} catch (Exception e) {
						throw new AEFCatchableException("EXP_AEF_PROBLEM_DURING_FAILOVER2",
								"Problem when trying to rebuild a persisted subscription during master JMS server failover", e);
					}//catch
				}
			}
		}
        
		// Hashtable enumeration order is unspecified, so broadcast subscriptions are rebuilt in no
		// fixed order.
		Enumeration en = _broadcastSubscriptionList.elements();
		Subscription sub = null;
		
                //Finally, go through the subscriptions in cache
		while (en.hasMoreElements()) {
			sub = (Subscription) en.nextElement();
			LoggerFactory.getInstance(getClass()).debug("LOG_RECREATE_BROADCAST_TOPIC_SUB",
					"Creating subscription to broadcast topic {0} with condition {1}", SuggestedCategory.AEF,
					new String[] { sub.getTopicName(), sub.getMatchCondition()});
			//Messaging broadcast subscriptions are stated ONLY in the cache, not within BIO,
			//remove it in topic manager if such subscription already exists in topic manager
			TopicManager.getInstance().deleteSubscriber(sub.getSubscriptionId());
			//then do the following:
			try {
				subSvc.subscribe(sub);
			} catch (Exception e) {
				throw new AEFCatchableException("EXP_AEF_PROBLEM_DURING_FAILOVER3",
						"Problem when trying to rebuild a subscription to a broadcast topic during master JMS server failover", e);
			}//catch
		}
	}

	public QueueConnection getQueueConnection() throws AEFCatchableException {
		// Null between resetConnection clearing the field and init succeeding, or after a failed
		// init.
		if (_queueConnection == null) {
			throw new AEFCatchableException("EXP_INITIALIZING_JMS_CONNECTIONS2",
					"In the process of failover to another master JMS server", new String[] { null });
		}

		return _queueConnection;
	}

	public TopicConnection getTopicConnection() throws AEFCatchableException {
		if (_topicConnection == null) {
			throw new AEFCatchableException("EXP_INITIALIZING_JMS_CONNECTIONS3",
					"In the process of failover to another master JMS server", new String[] { null });
		}

		return _topicConnection;
	}

	/**
	 * Determine whether master JMS server is alive. Will retry silently once after 5 seconds Return FALSE to indicate to
	 * the calling code that it should signal the cluster singleton to failover to a new master
	 */
	public boolean isAlive(boolean retry) {
		// retry=false is the first attempt: after a failure it waits 5 s and calls itself with
		// true, so there are at most two publishes. True only means publish did not throw.
		try {

			// I hope that this will cause a complete round-trip through publishing, queueing internally, and to various
			// MDBs
			// in the remote JMS server. Otherwise, this tests might not do much.
			Event event = new Event();
			event.setEventProperty("hostname", System.getProperty("app.server"));
			event.setEventProperty("command", "PING");
			event.setEventProperty("subscriptionId", "0");

			MessagingService messagingServiceBean = AEFServiceFactory.getMessagingService();
			PublishInfo pubInfo = new PublishInfo(AEF_SYSTEM_TOPIC);
			messagingServiceBean.publish(pubInfo, event);
			return true;
		} catch (Exception e) {
			if (retry) {
				LoggerFactory.getInstance(getClass()).error(
						new AEFCatchableException("EXP_DETECTED_PROBLEM_WITH_MASTER_JMS_SERVER01",
								"Detected problem with master JMS server.  Signaling to Cluster Wide Singleton to failover", e));
				return false;
			} else {
				LoggerFactory.getInstance(getClass()).error(
						new AEFCatchableException("EXP_DETECTED_PROBLEM_WITH_MASTER_JMS_SERVER00",
								"Detected problem with master JMS server.  Attempting to retry...", e));
				try {
					// An interrupt is swallowed, which clears the thread's interrupt flag.
					Thread.sleep(5000);
				} catch (Exception iexp) {
				}
				return isAlive(true);
			}
		}
	}

	 // --- Get the Security Information
	private String [] getSecurityInfo() {
		// Returns null when the user or password is missing, the key is missing, or decryption
		// fails. The connections are then created without credentials. Only the user name is
		// logged.
		String userName = ConfigService.getInstance().safeGetProperty("GlobalSecurity", "User");
		String encPassword = ConfigService.getInstance().safeGetProperty("GlobalSecurity", "Password");
		String clearPassword = null;
		if (userName == null || encPassword == null) {
			return null;
		} // no security if no username and password
		// get the key
		String key = ConfigService.getInstance().safeGetProperty("Value_Lookup", "value");
		// decrypt password
		if (key == null) {
			// problem with key
			_logger
					.error(
							"EXP_KEY_NULL_CANT_DECRYPT_2",
							"Error: Error occurred while decrypting password for the user. Key as found in the development_config.xml file was null. JMS connection may not have the security info",
							SuggestedCategory.AEF);
			return null;
		} else {
			// we got the key
			try {
				clearPassword = Cipher.decrypt(encPassword, key);
			} catch (Exception e) {
				_logger.error("EXP_DECRYPTING_PASSWORD_AEF_2",
						"Error: Error occurred while deccrypting password for the user ", SuggestedCategory.AEF, e);
				return null;
			}
		}
		String securityInfo[] = new String[2];
		securityInfo[0] = userName;
		securityInfo[1] = clearPassword;
		_logger.info("INFO_SECURITY_USER_PASSWORD_AEF_2", "username {0} returned for the JMS connection", SuggestedCategory.AEF,
				new String[] { userName });
		return securityInfo;
	}
}

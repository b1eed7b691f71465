package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.aef.util.IJMSListenerEnabler;
import com.quaretec.shr.ecs.access.ECSLogger;
import com.quaretec.shr.ecs.access.jms.JMSHandle;
import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.startup.EpnyServiceInfo;
import com.quaretec.shr.util.startup.EpnyStartupInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;

/**
 * This class implements the startup interface and the IJMSListenerEnabler
 * interface.  It stops the saved JMS listeners when a JMS server connection goes down
 * and re-registers the JMS listeners of the affected services when the connection comes back up.
 */
public class JmsListenerEnabler
	implements EpnyStartupInterface, IJMSListenerEnabler
{

	/// Informational data structure (EpnyServiceInfo) of this class.
	private EpnyServiceInfo info = new EpnyServiceInfo();
	/**
	 * Holds this class's info keyed by service name. Only setEpnyServiceInfo fills it, with a
	 * single entry.
	 */
	private HashMap serviceStartupInfo = new HashMap(1);
	
	/**
	 * Startup method of the startup interface.  We do nothing in this
	 * implementation.
	 */
	public void startup(HashMap args) throws EpiException
	{
	}

	/**
	 * The MessageConsumers saved per connection handle, so that their
	 * message listeners can be reset when stopping the listeners.
	 */
	private static HashMap _messageConsumers = new HashMap();

	/**
	 * Registers a listener for the given service.  Nothing is done in this implementation.
	 */
	public static void registerListener(String connectionHandle, String serviceUri, DurableSubscriptionInfo durableInfo, 
			                             String topicURI, String listenerName, boolean isPubSub, 
			                             Object[] connectorSecurityInfo, Integer numListeners)
		throws EpiException
	{
	}

	/**
	 * When the process shutsdown, stop all listeners.
	 */
	public static void stopListeners()
	{
		// Visits every saved connection handle and clears the listener on each of its consumers. A
		// failure is logged per consumer.
		Iterator key = new HashMap(_messageConsumers).keySet().iterator();
		while (key.hasNext())
		{
			String connectionHandle = (String)key.next();
			Vector consumers = (Vector)_messageConsumers.get(connectionHandle); 
			ECSLogger.trace("Stopping ECS listener for destination " + connectionHandle);
			for(int i=0; i < consumers.size(); i++)
			{
				try
				{
					MessageConsumer mc = (MessageConsumer)consumers.elementAt(i);
					mc.setMessageListener(null);
				}
				catch (JMSException e)
				{
					// getLinkedException holds the provider-specific cause. It is logged on its
					// own before the consumer error is logged.
					Exception linkedExp = e.getLinkedException();
					if (linkedExp != null)
					{
						LoggerFactory.getInstance( JmsListenerEnabler.class ).error(
							new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linkedExp)
						);
					}
					
					ECSLogger.errorLog(
						new EpiException("EXP_ECS_JMS_MESSAGE_CONSUMER_CLOSE_ERROR", 
							"Error on closing the the JMS Message Consumer for destination {0}.",
							 e, new Object[] { connectionHandle } ));
				}
				finally
				{
					_messageConsumers.remove(connectionHandle);
				}
			}
		}
	}

	/**
	 * This method is called when the connection to the JMS server is lost.
	 * It stops the listeners saved for the specified connection handle.
	 */
	public void onJMSServerConnectionDown(String connectionHandle) throws EpiException
	{
		// A handle with no saved consumers is ignored, so a down event for an unknown connection
		// does nothing.
		Vector consumers = (Vector)_messageConsumers.get(connectionHandle); 
		if (consumers != null) // check for any saved listeners for the specified JMS server
		{
			ECSLogger.trace("Stopping ECS listener for destination " + connectionHandle);
			for(int i=0; i < consumers.size(); i++)
			{
				try
				{
					// reset the message listener
					MessageConsumer mc = (MessageConsumer)consumers.elementAt(i);
					// Clearing the listener stops asynchronous delivery without closing the
					// consumer.
					mc.setMessageListener(null);
				}
				catch (Exception e)
				{
					// Any exception is caught here, not only JMSException, so one failing consumer
					// does not stop the others. Only a JMSException can carry a linked cause.
					Exception linkedExp = null;
					if (e instanceof JMSException)
					{
						linkedExp = ((JMSException)e).getLinkedException();
					}
					if (linkedExp != null)
					{
						LoggerFactory.getInstance( JmsListenerEnabler.class ).error(
							new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linkedExp)
						);
					}
					ECSLogger.errorLog(
							new EpiException("EXP_ECS_JMS_MESSAGE_CONSUMER_CLOSE_ERROR", 
								"Error on closing the the JMS Message Consumer for destination {0}.",
								 e, new Object[] { connectionHandle } ));
				}
				finally
				{
					_messageConsumers.remove(connectionHandle);
				}
			}
		}
	}

	/**
	 * This method is called when the JMS server of the specified connection handle
	 * could have just come back online.  For each registered JMS service using that
	 * connection, the listener is re-registered.
	 */
	public void onJMSServerConnectionUp(String connectionHandle) throws EpiException
	{
		//Obtain the hashmap of services and re-register the listeners of the
		//JMS services using the given JMS server.
		HashMap services =  ServiceFactory.getAllServices();
		Iterator keys = services.keySet().iterator();
		while(keys.hasNext())
		{
			Object serviceUri = keys.next();
			Service service = (Service)services.get(serviceUri);
			// Per the check below, only types 4 and 5 are re-registered. Type 4 sets isPubSub to
			// true and type 5 leaves it false.
			int protocolType = service.getNativePort().getProtocolType().getType();
			
			// only the JMS protocol types (4 and 5) have listeners
			if ((protocolType != ProtocolType.PUBSUB_JMS) && (protocolType != ProtocolType.P2P_JMS))
			{
				continue;
			}
                         
			boolean isPubSub = false;
			if (protocolType==ProtocolType.PUBSUB_JMS)
			{
				isPubSub = true;
			}		

			Handle handle = service.getNativePort().getHandle();
			String connectionName = handle.get("jmsServer");
                        // A service with no jmsServer entry is matched against the default
                        // connection name "__defaultJMSServer".
                        if (connectionName == null) 
                        {
                            connectionName = "__defaultJMSServer";
                        }
			if (connectionHandle.equals(connectionName))
			{
				// This cast expects every JMS-type service to carry a JMSHandle; any other handle
				// type throws ClassCastException.
				DurableSubscriptionInfo durableInfo = ((JMSHandle)handle).getDurableSubscriptionInfo();
				Object[] connectorSecurityInfo = service.getNativePort().getLoginInfo();
				String listenerName = handle.get("listener"); 
				Integer numListeners = (Integer)handle.getObjectProperty("numListeners");
				ECSLogger.trace("Reregistering listener for URL " + serviceUri);
				String topicURI = handle.get("destinationName");
				registerListener(handle.get("jmsServer"), (String)serviceUri, durableInfo, topicURI, 
						listenerName, isPubSub, connectorSecurityInfo, numListeners);
			}
		}
	}

	/**
	 * Initialize the information/status landscape of this class,
	 * so that it can be queried through getServiceStartupInfo().
	 */
	private void setEpnyServiceInfo()
	{
		info.serviceName = "ECS_JMS_LISTENER_ENABLER";
		info.bUsesMetaDB = false;
		info.bIsEjb = false;
		info.localService = null;
		info.remoteService = null;
		info.bIsCritical = true;

		/// Our status is always initially starting.
		info.state = 1;
		info.serviceStartupMessages = null;	// more detailed status is optional
		
		/// Save this info object.
		serviceStartupInfo.put(info.serviceName, info);
	}
	
	/**
	 * Obtain a reference to information/status about this service.
	 * 
	 * @return HashMap Returns the service info structures of this class, keyed by service name.
	 */
	public HashMap getServiceStartupInfo() 
	{
		// Returns the live map, not a copy.
		return serviceStartupInfo;
	}

}

package com.quaretec.shr.aef.subscription.listener;

import com.quaretec.shr.aef.element.Subscription;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;

import java.util.HashMap;

/**
 * If you have event listener types that you need to create based on something
 * dyanmic in the event, you should use the event listener factory.
 *
 *
 * <p>NOTE: this factory does not check to see if the listener created implements <br>
 * {@link EventListener} before calling the constructor.
 *
 */
public class EventListenerFactory
{
	private static EventListenerFactory eventListenerFactory = new EventListenerFactory();
	private HashMap eventTypesToListeners = new HashMap();

	/** Override default constructor to make it private */
	private EventListenerFactory()
	{
	}

	public static EventListenerFactory getInstance()
	{
		return eventListenerFactory;
	}
    /**
     * Returns an event listener instance for the subscription.
     *
     * @param sub the subscription whose listener class name, or else the listener registered
     * for its event type, is used.
     * @return an instance of an event listener implementing that class name
     * @throws AEFCatchableException when it cannot create the event listener
     */
	public EventListener getEventListener(Subscription sub) throws AEFCatchableException
	{
		String listenerClassName = sub.getEventListenerClassName();

		if (listenerClassName == null)
		{
			listenerClassName = (String) eventTypesToListeners.get(sub.getEventDefinition().getEventType());
		}

		EventListener el = null;

		try
		{
			el = (EventListener)Class.forName(listenerClassName).newInstance();
		}
		catch(Exception e)
		{
			Object[] args = { listenerClassName };

			throw new AEFCatchableException("EXP_EVENT_LISTENER_CREATION", "Could not create event listener of type {0}", e, args);
		}

		return el;
	}

    /**
     * Associates event type to a concrete listener implementation.
     *
     */
	public void registerEventListener(String eventType, String className)
	{
		eventTypesToListeners.put(eventType, className);
	}
}

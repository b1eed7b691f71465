/*
 * Stateless session bean for the messaging service: it owns a MessagingServiceBean, wraps it in
 * the proxy from getProxy when the bean is created, and exposes it through the remote
 * MessagingService signatures. Every business method follows one order: authenticate the given
 * EpnyUserContext, install it on the service manager, raise the EJB-container flag, delegate to
 * the proxy without the context argument, then lower the flag. The finally block lowers the flag
 * even when the delegate throws, so a failed call never leaves it raised.
 */
package com.quaretec.shr.aef.messaging.ejb;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.element.TopicInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.exceptions.AEFPropagatedException;
import com.quaretec.shr.aef.messaging.MessagingServiceBean;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;

/**
 * MessagingService EJB 
 */
public class MessagingServiceEJB extends EpnyStatelessBean implements SessionBean{

//service proxy is object that represents service being returned when service lookup is done
private com.quaretec.shr.aef.messaging.MessagingService service_proxy = null;

/**
 * Stores the MessagingServiceBean in the inherited _service field, which doEjbCreate needs because
 * it builds the proxy from it.
 */
public MessagingServiceEJB() {
	//Have to create an instance of the service
	_service = new MessagingServiceBean();	
}

/**
 * Until this has run, service_proxy is null, and every business method below would throw a
 * NullPointerException when it delegates.
 */
protected void doEjbCreate() {
	service_proxy = (com.quaretec.shr.aef.messaging.MessagingService)super.getProxy(_service);	//call the proxy to get the object returned by service lookup
}


	public String publish(
			EpnyUserContext	userContext,	
			String eventName,
			Event body) 
			throws	RemoteException, 
					EpiSecurityException,
					AEFCatchableException{
		// Authentication comes first, so if it throws, the context is never installed, the try
		// block is not entered and the container flag is left as it was.
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			// The flag is raised inside the try so that the finally clears it whatever the
			// delegate throws.
			getServiceManager().setIsEJBContainer(true);
			String rtn;

			// The user context is not passed on here; it reaches the service manager only through
			// the call above.
			rtn = service_proxy.publish(eventName, body);
			// Clears the flag on the normal path before returning, and the finally then clears it
			// again.
			getServiceManager().setIsEJBContainer(false);
			return rtn;

		}  finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
	/**
	 * Same authenticate, set-context and flag sequence as the first publish, keyed by PublishInfo
	 * with a String body.
	 */
	public String publish(
			EpnyUserContext	userContext,	
			PublishInfo publishInfo,
			String body) 
			throws	RemoteException, 
					EpiSecurityException,
					AEFCatchableException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);
			String rtn;

			rtn = service_proxy.publish(publishInfo, body);
			getServiceManager().setIsEJBContainer(false);
			return rtn;

		}  finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * The parameter is named message here and is passed on as the String body.
	 */
	public String publish(
			EpnyUserContext	userContext,	
			String topicName,
			String message)
			throws	RemoteException, 
					EpiSecurityException,
					AEFCatchableException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);
			String rtn;

			rtn = service_proxy.publish(topicName, message);
			getServiceManager().setIsEJBContainer(false);
			return rtn;

		}  finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	public String publish(
			EpnyUserContext	userContext, 
			PublishInfo publishInfo,
			Event body) 
			throws	RemoteException, 
					EpiSecurityException,
					AEFCatchableException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);
			String rtn;

			rtn = service_proxy.publish(publishInfo, body);
			getServiceManager().setIsEJBContainer(false);
			return rtn;

		}  finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
			
	/**
	 * The proxy may also throw AEFPropagatedException, which passes out through the finally
	 * without being caught.
	 */
	public Event publishAndReturn(
			EpnyUserContext userContext, 
			PublishInfo publishInfo,
			String body) 
			throws RemoteException,
			EpiSecurityException,
			AEFCatchableException,
			AEFPropagatedException {
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);
			Event rtn;

			rtn = service_proxy.publishAndReturn(publishInfo, body);
			getServiceManager().setIsEJBContainer(false);
			return rtn;

		}  finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Passes serverRef to the proxy unchanged, between publishInfo and body.
	 */
	public Event publishAndReturn(
			EpnyUserContext userContext, 
			PublishInfo publishInfo,
			ServerRef serverRef,
			Event body) 
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException,
			AEFPropagatedException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);
			Event rtn;

			rtn = service_proxy.publishAndReturn(publishInfo, serverRef, body);
			getServiceManager().setIsEJBContainer(false);
			return rtn;

		}  finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
		
	public Event publishAndReturn(
			EpnyUserContext userContext, 
			PublishInfo publishInfo,
			Event body) 
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException,
			AEFPropagatedException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);
			Event rtn;

			rtn = service_proxy.publishAndReturn(publishInfo, body);
			getServiceManager().setIsEJBContainer(false);
			return rtn;

		}  finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
			
	/**
	 * Returns whatever String the proxy's createTopic produces for the EventDefinition.
	 */
	public String createTopic(
			EpnyUserContext userContext, 
			EventDefinition eventDefinition)
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);
			String rtn;

			rtn = service_proxy.createTopic(eventDefinition);
			getServiceManager().setIsEJBContainer(false);
			return rtn;

		}  finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public String createTopic(
			EpnyUserContext userContext, 
			String name)
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);
			String rtn;

			rtn = service_proxy.createTopic(name);
			getServiceManager().setIsEJBContainer(false);
			return rtn;

		}  finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Void variant of the same sequence, with no result to hold between clearing the flag and
	 * returning.
	 */
	public void createTopic(
			EpnyUserContext userContext, 
			TopicInfo topicInfo)
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);

			service_proxy.createTopic(topicInfo);
			getServiceManager().setIsEJBContainer(false);

		}  finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}


	/**
	 * Deletes the named topic through the proxy, with the same authentication and flag handling as
	 * the other methods.
	 */
	public void deleteTopic(
			EpnyUserContext userContext, 
			String name)
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);

			service_proxy.deleteTopic(name);
			getServiceManager().setIsEJBContainer(false);

		}  finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}		
}

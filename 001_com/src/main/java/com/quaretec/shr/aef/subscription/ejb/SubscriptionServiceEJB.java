/*
 * Stateless session bean that implements the remote operations. Each method authenticates the
 * supplied user context, stores it in the service manager, raises the manager's EJB-container
 * flag, calls the same operation on a proxy around a SubscriptionServiceBean, and clears the flag
 * in a finally block. The constructor creates the bean. doEjbCreate must run before any business
 * method, because it fills the proxy field.
 */
package com.quaretec.shr.aef.subscription.ejb;

import com.quaretec.shr.aef.element.AlertMessage;
import com.quaretec.shr.aef.element.Subscription;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.subscription.SubscriptionServiceBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;

public class SubscriptionServiceEJB extends EpnyStatelessBean implements SessionBean
{
	/**
	 * Proxy built in doEjbCreate from _service; it stays null until then, so a business call made
	 * before creation would fail with a NullPointerException.
	 */
	private com.quaretec.shr.aef.subscription.SubscriptionService service_proxy = null;

	public SubscriptionServiceEJB() 
	{
		// _service is inherited from EpnyStatelessBean and is the object handed to getProxy in
		// doEjbCreate.
		_service = new SubscriptionServiceBean();
	}

	protected void doEjbCreate()
	{
		// The cast requires getProxy to return an object that implements the local
		// SubscriptionService of the aef.subscription package, not the remote interface of the
		// same simple name.
		service_proxy = (com.quaretec.shr.aef.subscription.SubscriptionService) super.getProxy(_service);

	}
	

	// __XDOC_TAGS_BEGIN__
	// <ServiceAPI>
	// <<NAME:::subscribe:::VISIBILITY:::public:::>>
	// <<DESCRIPTION:::Request to subscribe:::>>
	// <<PARAM_DESCRIPTION:::subscriptionName:::the subscription name:::>>
	// <<PARAM_DESCRIPTION:::topicRef:::the topic definition handle:::>>
	// <<PARAM_DESCRIPTION:::filterExpression:::the filter expression:::>>
	// <<PARAM_DESCRIPTION:::destination:::the alert destination if any :::>>
	// <<PARAM_DESCRIPTION:::deliveryChannel:::the delivery channel.....:::>>
	// <<PARAM_DESCRIPTION:::subscriber:::the subscriber:::>>
	// <</ServiceAPI>>
	// __XDOC_TAGS_END__
	public void subscribe(EpnyUserContext userContext, 
			String subscriptionName,
			String topicRef,
			String filterExpression,
			String destination,
			int deliveryChannel,
			String subscriber ) 
			throws RemoteException, EpiSecurityException, AEFCatchableException 
	{
		// Authentication runs first, so an unauthenticated caller is rejected before its context
		// is stored or the flag is set; nothing needs undoing then, which is why these calls stay
		// outside the try.
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		
		try { 
			getServiceManager().setIsEJBContainer(true);
			service_proxy.subscribe( subscriptionName, topicRef, filterExpression, 
				destination, deliveryChannel, subscriber  );
		} finally {
			// The reset sits in finally, so the flag cannot stay true after the proxy throws;
			// stateless instances are reused for later calls.
			getServiceManager().setIsEJBContainer(false);
		}
	}

    // __XDOC_TAGS_BEGIN__
    // <ServiceAPI>
    // <<NAME:::subscribe:::VISIBILITY:::public:::>>
    // <<DESCRIPTION:::Request to subscribe:::>>
    // <<PARAM_DESCRIPTION:::subscription:::the subscription object:::>>
    // <<RETURN_DESCRIPTION:::the subscription id:::>>
    // <</ServiceAPI>>
    // __XDOC_TAGS_END__
    public String subscribe(EpnyUserContext userContext, 
	  Subscription subscription ) 
	  throws RemoteException, EpiSecurityException, AEFCatchableException {
	    getServiceManager().checkUserAuthentication(userContext);
	    getServiceManager().setUserContext(userContext);
	
	    try {
	      getServiceManager().setIsEJBContainer(true);
	      // The id comes straight from the delegate; the finally block still runs after the return
	      // value has been computed.
	      return service_proxy.subscribe(subscription);
	    } finally {
	      getServiceManager().setIsEJBContainer(false);
	    }
    }

	
	// __XDOC_TAGS_BEGIN__
	// <ServiceAPI>
	// <<NAME:::subscribe:::VISIBILITY:::public:::>>
	// <<DESCRIPTION:::Request to subscribe:::>>
	// <<PARAM_DESCRIPTION:::subscriptionName:::the subscription name:::>>
	// <<PARAM_DESCRIPTION:::topicRef:::the topic definition handle:::>>
	// <<PARAM_DESCRIPTION:::filterExpression:::the filter expression:::>>
	// <<PARAM_DESCRIPTION:::destination:::the alert destination if any:::>>
	// <<PARAM_DESCRIPTION:::deliveryChannel:::the deliveryChannel.....:::>>
	// <<PARAM_DESCRIPTION:::message:::the alert message:::>>
	// <</ServiceAPI>>
	// __XDOC_TAGS_END__
	  public void subscribe(EpnyUserContext userContext, 
			  String subscriptionName,
			  String topicRef,
			  String filterExpression,
			  String destination,
			  int deliveryChannel,
			  AlertMessage message ) 
			  throws RemoteException, EpiSecurityException, AEFCatchableException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		
		try { 
			getServiceManager().setIsEJBContainer(true);
			// Same sequence as the String-subscriber overload, except that the last argument is an
			// AlertMessage.
			service_proxy.subscribe( subscriptionName, topicRef, filterExpression, 
				destination, deliveryChannel, message );
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	
  
	  // __XDOC_TAGS_BEGIN__
	  // <ServiceAPI>
	  // <<NAME:::unsubscribe:::VISIBILITY:::public:::>>
	  // <<DESCRIPTION:::Request to unsubscribe:::>>
	  // <<PARAM_DESCRIPTION:::subscriptionName:::the subscription name:::>>
	  // <<RETURN_DESCRIPTION:::true if unsubscription was successful:::>>
	  // <</ServiceAPI>>
	  // __XDOC_TAGS_END__

	public boolean unsubscribe( EpnyUserContext userContext, 
		String subscriptionName) 
	  throws RemoteException, EpiSecurityException, AEFCatchableException  
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		
		try { 
			getServiceManager().setIsEJBContainer(true);
			// The name is forwarded unchanged as the key to remove, and the delegate's boolean is
			// returned as is.
			return service_proxy.unsubscribe( subscriptionName );
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
  
  
}

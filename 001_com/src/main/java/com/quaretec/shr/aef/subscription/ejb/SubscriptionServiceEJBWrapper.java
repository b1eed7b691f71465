/*
 * Client-side adapter that exposes the remote bean through the local SubscriptionService
 * interface. Each method takes the user context from the service manager and passes it first to
 * the matching remote call. EpiSecurityException and RemoteException are converted into
 * EpnyServiceRemoteException, tagged with the service name. An AEFCatchableException from the bean
 * passes through unchanged, and it is the only checked exception the local methods declare.
 */
package com.quaretec.shr.aef.subscription.ejb;

import com.quaretec.shr.aef.element.AlertMessage;
import com.quaretec.shr.aef.element.Subscription;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

public class SubscriptionServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.aef.subscription.SubscriptionService{
	/**
	 * The same remote stub is also handed to the superclass; it is kept here with its remote type
	 * so the business methods can be called on it directly.
	 */
	private SubscriptionService _ejb;
	/**
	 * Used only to label converted exceptions.
	 */
	private String _serviceName;

	public SubscriptionServiceEJBWrapper(String sName, SubscriptionService ejb, EpnyServiceManagerInternal manager) {
	super(ejb,manager);
	_ejb = ejb;
	_serviceName = sName;
	}

	// <METHODS>

  /*--------------------------------------------------------------------------------*
    *  subscribe
    *--------------------------------------------------------------------------------*/
	public void subscribe(String subscriptionId, String topicName, String filterExpression, 
	  String destination, int deliveryChannel,
	  String subscriber ) throws AEFCatchableException
	{
		try {
		   // The context is read at call time, not at construction, so each call carries whatever
		   // the service manager holds at that moment.
		   _ejb.subscribe(getServiceManager().getUserContext(), 
		    subscriptionId, topicName, filterExpression, 
			  destination, deliveryChannel, subscriber );	
		} catch(EpiSecurityException ese) {
			// Security and transport failures both end up as the same exception type, with the
			// original passed as the first constructor argument.
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch(RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
		
	}

    /*--------------------------------------------------------------------------------*
      *  subscribe
      *--------------------------------------------------------------------------------*/
    public String subscribe( Subscription subscription)
      throws AEFCatchableException {
          try {
            // Returns the id produced by the bean; exceptions are converted the same way as in the
            // other methods.
            return _ejb.subscribe(getServiceManager().getUserContext(), subscription);
          } catch(EpiSecurityException ese) {
              throw new EpnyServiceRemoteException(ese, _serviceName);
          } catch(RemoteException re) {
              throw new EpnyServiceRemoteException(re, _serviceName);
          }
      }

  /*--------------------------------------------------------------------------------*
    *  subscribe
    *--------------------------------------------------------------------------------*/
	public void subscribe(String subscriptionId, String topicName, 
	  String filterExpression, 
	  String destination, int deliveryChannel,
	  AlertMessage message ) throws AEFCatchableException
	{
		try {
		   // The local topicName argument fills the remote topicRef parameter.
		   _ejb.subscribe(getServiceManager().getUserContext(), 
		    subscriptionId, topicName, filterExpression, 
			  destination, deliveryChannel, message );	
		} catch(EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch(RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
		
	}
  
  
	/*--------------------------------------------------------------------------------*
	  *  unsubscribe
	  *--------------------------------------------------------------------------------*/
	public boolean unsubscribe(String subscriptionId) throws AEFCatchableException  
	{
		try {	
			// The remote boolean is returned directly, with no local interpretation.
			return _ejb.unsubscribe(getServiceManager().getUserContext(), subscriptionId);
		} catch(EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch(RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/*--------------------------------------------------------------------------------*/
	// </METHODS>

}
